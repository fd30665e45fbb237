/*
 * Keeps block-related state in one private SharedPreferences file, each value under its own key:
 * the block flag, the server-assigned id, the app id and a last-connect timestamp. Setters write
 * with commit(), so the value is on disk before they return; getters return null, or -1 for the
 * timestamp, when nothing is stored. The block flag is written only as "true" and is removed when
 * cleared rather than set to false.
 */
package ir.lorlelia.appche.themes.bluxtheme.core.theme.bluex.blocks;

import android.content.Context;
import android.content.SharedPreferences;

public class BlockData {
    /**
     * Not final and read on every call, so reassigning it switches all later reads and writes to
     * another preferences file.
     */
    static String MY_PREFS_NAME = "BLOCKDATA";

    public static String getBlock(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);
        // null means unblocked, since storeBlock writes only "true" and removeBlock deletes the
        // key.
        return prefs.getString("block", null);
    }

    public static void storeBlock(Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE).edit();
        editor.putString("block", "true");
        // commit() writes synchronously, so a getBlock call right after this sees the new value.
        editor.commit();
    }

    public static void removeBlock(Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE).edit();
        editor.remove("block");
        editor.commit();
    }

    public static String getMyDbId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);
        return prefs.getString("myDbId", null);
    }

    public static void storeMyDbId(Context context, String myDbId) {
        SharedPreferences.Editor editor = context.getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE).edit();
        editor.putString("myDbId", myDbId);
        editor.commit();
    }

    public static String getAppDbId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);
        return prefs.getString("appDbId", null);
    }

    public static void storeAppDbId(Context context, String appDbId) {
        SharedPreferences.Editor editor = context.getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE).edit();
        editor.putString("appDbId", appDbId);
        editor.commit();
    }

    public static long getLastConnect(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);
        // -1 means no timestamp has been stored yet.
        return prefs.getLong("lastConnect", -1);
    }

    public static void storeLastConnect(Context context, long lastConnect) {
        SharedPreferences.Editor editor = context.getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE).edit();
        editor.putLong("lastConnect", lastConnect);
        editor.commit();
    }
}
