package ir.lorlelia.appche.themes.bluxtheme.core.data;

// second step of the string decoding: drops the leading marker char
public class ChecksumEncoder {

    public String encode(String ser) {
        return ser.substring(1);
    }
}
