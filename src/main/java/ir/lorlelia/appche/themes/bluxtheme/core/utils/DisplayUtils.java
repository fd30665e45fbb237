/*
 * Reads screen size from the full display and converts dp to pixels. It also picks a readable text
 * colour for a given background.
 */
package ir.lorlelia.appche.themes.bluxtheme.core.utils;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.DisplayMetrics;

public class DisplayUtils {

    public static int getScreenWidth(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        // getRealMetrics counts the whole display, system bars included.
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        return metrics.widthPixels;
    }

    public static int getScreenHeight(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        return metrics.heightPixels;
    }

    public static int dpToPx(int dp) {
        // Uses the system's density and rounds it: 3 dp at density 2.625 gives 7.875, which rounds
        // to 8.
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    // black text over a light background, white text over a dark one
    public static int calcForgroundColor(String backgroundColor) {
        int color = Color.parseColor(backgroundColor);
        // The weights add up to 1, so the result runs 0 to 255. For "#1E84D8" it gives about 111,
        // below 186, so the text is white.
        double luminance = 0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color);
        return luminance > 186 ? Color.BLACK : Color.WHITE;
    }
}
