package ir.lorlelia.appche.themes.bluxtheme.core.data;

// first step of the string decoding: undoes LicenseHelper.p6, which adds 8 to every char
public class ByteConverter {

    public String convert(String ser) {
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < ser.length(); i++) {
            result.append((char) (ser.charAt(i) - 8));
        }
        return result.toString();
    }
}
