/*
 * Builds android.net.Uri values from a resource id, a URL, an asset-relative path or a file path
 * by adding the matching scheme prefix before parsing.
 */
package ir.lorlelia.appche.themes.bluxtheme.core.utils;

import android.content.Context;
import android.net.Uri;

public class UriUtils {

    public static Uri getUriFromResource(Context context, int res){
        return Uri.parse("android.resource://"+context.getPackageName()+"/"+res);
    }

    public static Uri getUriFromUrl(String url){
        return Uri.parse(url);
    }

    public static Uri getUriFromAssets(String path){
        return Uri.parse("file:///android_asset/" + path);
    }

    public static Uri getUriFromStorage(String path){
        // The path follows "file:" with no slashes added, so /sdcard/a.png gives
        // file:/sdcard/a.png.
        return Uri.parse("file:" + path);
    }
}
