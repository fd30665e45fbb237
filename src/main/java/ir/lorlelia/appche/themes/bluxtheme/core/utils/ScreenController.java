/*
 * Scales sizes designed for a 720x1280 reference screen, or for a 516x919 panel, to the real
 * device. init must run first to store the screen size. The full-screen ratios are then computed
 * on first use and kept in static fields.
 */
package ir.lorlelia.appche.themes.bluxtheme.core.utils;

import android.app.Activity;
import android.widget.AbsoluteLayout;

public class ScreenController {
    public static int screenWidth;
    public static int screenHeight;
    public static float widthRatio;
    public static float heightRatio;

    public static float heightRatioPanel;
    public static float widthRatioPanel;

    public static String widthKey = "WIDTH";
    public static String heightKey = "HEIGHT";

    AbsoluteLayout viewRoot;

    public static void init(Activity act) {
        screenWidth = DisplayUtils.getScreenWidth(act);
        screenHeight = DisplayUtils.getScreenHeight(act);

    }

    public static float getFullWidthInRelation(int modelX) {
        // The ratio is recomputed only while it is zero, so a later init on a different screen
        // keeps the old ratio. Example: 1080 px wide gives 1.5, so modelX 100 becomes 150.
        if (widthRatio == 0) {
            widthRatio = screenWidth / 720f;
        }
        return modelX * widthRatio;
    }

    public static float getFullHeightInRelation(int modelY) {
        if (heightRatio == 0) {
            heightRatio = screenHeight / 1280f;
        }
        return modelY * heightRatio;
    }
    public static float getPanelWidthInRelation(int parantWidth,int modelX) {
        // Unlike the full-screen ratios, this is recomputed on every call from the given parent
        // size. For example, parent 1032 gives 2, so modelX 10 returns 20.
        widthRatioPanel = parantWidth / 516f;
        return modelX * widthRatioPanel;
    }

    public static float getPanelHeightInRelation(int parentHeight,int modelY) {

        heightRatioPanel= parentHeight / 919f;
        return modelY * heightRatioPanel;
    }

    public static float getMobilePanelHeight (){
        return getFullHeightInRelation(919);

    }

    public static float getMobilePanelWidth (){
        // Keeps the 516:919 panel aspect. On a 1280-high screen the height is 919 and the width is
        // 516.
        return getMobilePanelHeight() * 516 / 919;

    }



}
