/*
 * Keeps a one-time flag in the private "ALERTINFOS" preferences file, where getDemoAlert returns
 * null until storeDemoAlert has written "done".
 */
package ir.lorlelia.appche.themes.bluxtheme.core.theme.bluex.menu;

import android.content.Context;
import android.content.SharedPreferences;

public class DemoAlertData {


    static String MY_PREFS_NAME = "ALERTINFOS";


    public static String getDemoAlert(Context context) {


        SharedPreferences pref = context.getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);

        return pref.getString("demoAlert", null);

    }

    public static void storeDemoAlert(Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE).edit();
        editor.putString("demoAlert", "done");

        // commit writes synchronously, so a read made right after storing sees the flag.
        editor.commit();
    }
}
