package ir.lorlelia.appche.themes.bluxtheme.core.data;

// third step of the string decoding: drops the trailing marker char
public class TextTransformer {

    public String transform(String ser) {
        return ser.substring(0, ser.length() - 1);
    }
}
