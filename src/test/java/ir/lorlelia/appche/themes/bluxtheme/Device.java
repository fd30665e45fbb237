package ir.lorlelia.appche.themes.bluxtheme;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.apache.commons.io.IOUtils;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** What a device gives the app (an ANDROID_ID, a signing certificate), and what a user sees on a screen. */
public class Device {

    public static final String PACKAGE = "ir.lorlelia.appche.themes.bluxtheme";

    public static void prepare() {
        Application app = RuntimeEnvironment.getApplication();
        // A fixed ANDROID_ID, so values tied to the device are the same on every run.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        try {
            // The package's signatures are replaced with the certificate from the test resources,
            // so signature checks see a known certificate.
            packageInfo().signatures = new Signature[]{new Signature(IOUtils.toByteArray(Device.class.getResourceAsStream("/signing-cert.der")))};
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public static PackageInfo packageInfo() {
        Application app = RuntimeEnvironment.getApplication();
        // The mutable record, so changes here are what the app reads from the package manager.
        return shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
    }

    /** The build tier the builder writes into the built app's manifest. */
    public static void setTier(String tier) {
        // Written into the app's manifest meta-data under "pstr".
        packageInfo().applicationInfo.metaData.putString("pstr", tier);
    }

    /** A new project folder of the builder app, as the host hands it in `path`. */
    public static String newProject() {
        // nanoTime keeps each project folder apart within one JVM.
        File folder = new File(RuntimeEnvironment.getApplication().getCacheDir(), "project" + System.nanoTime());
        folder.mkdirs();
        return folder.getAbsolutePath() + "/";
    }

    /** Runs the main looper for a while, giving the image loaders' threads time to post back. */
    public static void idle(long millis) {
        // Takes millis/100 + 1 steps of 100 ms. For example, idle(500) advances 600 ms of looper
        // time. The 5 ms real sleep lets background threads post.
        for (long waited = 0; waited <= millis; waited += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /** Runs the main looper while a server answers on other threads, until the condition holds or the time is up. */
    public static boolean within(long millis, BooleanSupplier condition) {
        // The server answers on real threads, so this sleeps real time, 10 ms per turn. One last
        // idle and check follow the timeout.
        for (long waited = 0; waited < millis && !condition.getAsBoolean(); waited += 10) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        return condition.getAsBoolean();
    }

    /** The views of a screen in the order of the views, those inside hidden ones too. */
    public static List<View> views(Activity activity) {
        List<View> views = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), views);
        return views;
    }

    private static void collect(View view, List<View> views) {
        views.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), views);
            }
        }
    }

    /** The texts a user sees on the screen, in the order of the views. */
    public static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<>();
        for (View view : views(activity)) {
            // Counts only visible, non-blank texts, trimmed.
            if (view.isShown() && view instanceof TextView && !((TextView) view).getText().toString().trim().isEmpty()) {
                texts.add(((TextView) view).getText().toString().trim());
            }
        }
        return texts;
    }

    /** The "made with Appche" banner: a full-width picture of 720x73 at the bottom of the splash, drawn. */
    public static boolean copyrightBannerShown(Activity activity) {
        for (View view : views(activity)) {
            ViewGroup.LayoutParams params = view.getLayoutParams();
            if (view.isShown() && view instanceof ImageView && ((ImageView) view).getDrawable() != null && view.hasOnClickListeners()
                    && params.width > 0 && params.height == (int) (params.width / 720.0 * 73.0)) {
                return true;
            }
        }
        return false;
    }
}
