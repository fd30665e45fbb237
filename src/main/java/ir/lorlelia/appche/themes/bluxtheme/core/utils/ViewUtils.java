/*
 * Gives a ScrollView a thin rounded thumb in half-transparent black, 3 dp wide with 2 dp corners,
 * with alpha 120 of 255. Below API 29 the scroll bar is left unchanged.
 */
package ir.lorlelia.appche.themes.bluxtheme.core.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.widget.ScrollView;

public class ViewUtils {

    public static void setScrollbarColor(Context context, ScrollView scrollView) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            GradientDrawable thumb = new GradientDrawable();
            thumb.setColor(Color.argb(120, 0, 0, 0));
            thumb.setCornerRadius(DisplayUtils.dpToPx(2));
            thumb.setSize(DisplayUtils.dpToPx(3), 0);
            scrollView.setVerticalScrollbarThumbDrawable(thumb);
        }
    }
}
