/*
 * Appends PascalFormatter's output for 6 to a given key.
 */
package ir.lorlelia.appche.themes.bluxtheme.core.data;

public class PascalCodeBuilder {
    String prefix = "1";
    String suffix;
    int asdf;

    public String p4(String key){
        // The "1" prefix is removed again by substring(1), so the result is key plus getPascal6();
        // get6 is sqrt(4*6+12) = 6.
        return (prefix+key+getPascal6()).substring(1);
    }

    public int get6(){
        return (int) Math.sqrt((4*6) + 12);
    }

    public String getPascal6(){
        return ""+PascalFormatter.format(get6());
    }
}
