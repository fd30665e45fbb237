/*
 * Loads seven typefaces from the app's asset folder into public static fields, so other code can
 * read them without reloading each time. loadFont must run before any field is read, because until
 * then every field is null.
 */
package ir.lorlelia.appche.themes.bluxtheme.core.utils;

import android.content.Context;
import android.graphics.Typeface;

public class LoadFonts {

    public static Typeface sansBoldMain;
    public static Typeface sansBold;
    public static Typeface sansMed;
    public static Typeface sansRegMain;
    public static Typeface sansReg;
    public static Typeface roboReg;
    public static Typeface sansWebReg;

    /**
     * Each call re-creates all seven typefaces from the given context's assets. A missing asset
     * makes Typeface.createFromAsset throw, leaving the fields assigned before it set and the
     * later ones unchanged.
     */
    public static void loadFont(Context context){

        sansBoldMain = Typeface.createFromAsset(context.getAssets(),  "font/IRANSANSBOLD.TTF");
        sansBold = Typeface.createFromAsset(context.getAssets(), "font/Bahij_Myriad_Arabic-Bold.ttf");
        sansMed = Typeface.createFromAsset(context.getAssets(), "font/IRANSans(Small)_Medium.ttf");

        sansRegMain = Typeface.createFromAsset(context.getAssets(),  "font/IRANSANS.TTF");
        sansReg = Typeface.createFromAsset(context.getAssets(), "font/Bahij_Myriad_Arabic-Regular.ttf");
        roboReg = Typeface.createFromAsset(context.getAssets(), "font/roboto-regular.ttf");
        sansWebReg = Typeface.createFromAsset(context.getAssets(), "font/IRANSansWeb.ttf");
    }
}
