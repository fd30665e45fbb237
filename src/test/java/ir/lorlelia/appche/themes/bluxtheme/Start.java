/*
 * Runs either as a JUnit test or, through main, as a program whose exit status gives the test
 * result. Starting from BluxSplashActivity, it handles up to eight screens. Each screen is built
 * with the intent that started it, the looper is idled, and the screen is printed. The walk then
 * follows the next activity started, but only if it is in the app's own package; a screen that
 * starts nothing, or starts another package, ends the walk.
 */
package ir.lorlelia.appche.themes.bluxtheme;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import ir.lorlelia.appche.themes.bluxtheme.core.theme.bluex.splash.BluxSplashActivity;

/**
 * Starts the app under Robolectric, the Android host here: with no argument as Android's launcher
 * does (RELEASE), with `demo` as the builder app previews a new app. It follows each screen that a
 * screen starts and prints what each shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    public static void main(String[] args) {
        // JUnitCore honours @RunWith, so the Android host is set up just as in a normal test run;
        // the exit status is 1 on any failure.
        System.exit(new JUnitCore().run(Start.class).wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() {
        Device.prepare();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        // The mode comes from the start.mode system property; no value, or any value but demo,
        // gives the launcher's plain MAIN intent.
        if ("demo".equals(System.getProperty("start.mode"))) {
            intent.putExtra("path", Device.newProject());
            // appId is put as a long, so a screen must read it with getLongExtra; Android returns
            // the default for a mismatched type.
            intent.putExtra("appId", 1L);
        }
        Class<? extends Activity> screen = BluxSplashActivity.class;
        System.out.println("external storage: " + Environment.getExternalStorageDirectory());
        // The cap of eight ends the walk even when screens keep starting one another.
        for (int step = 0; step < 8 && screen != null; step++) {
            // setup() runs create, start, postCreate, resume and visible, so the screen is fully
            // shown before printing.
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen, intent).setup();
            Activity activity = controller.get();
            Device.idle(300);
            print(activity);
            // The longer idle gives delayed work time to start the next screen before it is looked
            // for.
            Device.idle(1500);
            Intent next = shadowOf(activity).getNextStartedActivity();
            // The screen is cleared first, so a screen that starts nothing ends the loop.
            screen = null;
            if (next != null && next.getComponent() != null && next.getComponent().getPackageName().equals(activity.getPackageName())) {
                // The started intent replaces the previous one, so its extras reach the next
                // screen as they would on a device.
                intent = next;
                screen = loadScreen(next.getComponent().getClassName());
            } else if (next != null) {
                System.out.println("  starts outside the app: " + next);
            }
        }
    }

    private static void print(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName() + (activity.isFinishing() ? " (finished)" : ""));
        for (String text : Device.texts(activity)) {
            System.out.println("  text: " + text.replace('\n', ' '));
        }
        if (Device.copyrightBannerShown(activity)) {
            System.out.println("  banner: made with Appche");
        }
        if (ShadowToast.shownToastCount() > 0) {
            System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
        }
        // ShadowToast is reset here so that each screen reports only the toasts shown while it
        // ran.
        ShadowToast.reset();
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> loadScreen(String name) {
        try {
            // This cast is unchecked, so a class that is not an Activity fails only when the next
            // screen is built.
            return (Class<? extends Activity>) Class.forName(name);
        } catch (ClassNotFoundException e) {
            // A component in the app's package that is not on the classpath stops the walk.
            throw new IllegalStateException(e);
        }
    }
}
