/*
 * Maps three build-mode tag strings to Persian display labels through public static tag fields and
 * one lookup method.
 */
package ir.lorlelia.appche.themes.bluxtheme.core.build;

public class BuildModes {
    public static String freeBuildMode = "FREEBUILD";
    public static String financeBuildMode = "FINANCEBUILD";
    public static String paidBuildMode = "PAIDBUILD";

    /**
     * Compares the tag against each field in turn; an unmatched tag returns the empty string, and
     * a null tag throws because equals is called on it.
     */
    public static String getName(String buildModeTag) {
        String name = "";
        if (buildModeTag.equals(freeBuildMode)) {
            name = "رایگان";
        } else if (buildModeTag.equals(financeBuildMode)) {
            name = "شراکتی";
        } else if (buildModeTag.equals(paidBuildMode)) {
            name = "پولی";
        }
        return name;
    }


}
