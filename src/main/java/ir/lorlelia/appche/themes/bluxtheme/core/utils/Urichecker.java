package ir.lorlelia.appche.themes.bluxtheme.core.utils;

/**
 * Checks a URI string's prefix against the asset and resource forms that UriUtils builds.
 */
public class Urichecker {

    public static boolean isAssetsUri(String uri){
        return uri.startsWith("file:///android_asset/");
    }

    public static boolean isResourceUri(String uri){
        return uri.startsWith("android.resource://");
    }

}
