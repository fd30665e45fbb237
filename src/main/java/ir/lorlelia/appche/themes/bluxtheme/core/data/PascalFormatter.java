/*
 * Gives the plain decimal digits of an int, with no padding or grouping.
 */
package ir.lorlelia.appche.themes.bluxtheme.core.data;

public class PascalFormatter {

    public static String format(int number) {
        return String.valueOf(number);
    }
}
