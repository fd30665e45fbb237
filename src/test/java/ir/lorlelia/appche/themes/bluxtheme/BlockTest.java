/*
 * Robolectric tests of the block check run by the splash with tier "fmb" in the manifest
 * meta-data. The splash records the device id and the time of its last check in BlockData. When
 * the maker's answer stored there says "true", the splash starts BlockComponent for a result. The
 * block screen either exits, which finishes the splash, or rechecks; a successful recheck clears
 * the block and returns RESULT_OK, so the splash goes on to the menu, while a failure starts
 * ErrorComponent with a code. MakerApi.INSTANCE sets the server's answers and is set back up after
 * each test.
 */
package ir.lorlelia.appche.themes.bluxtheme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;

import ir.lorlelia.appche.themes.bluxtheme.core.data.DataRegister;
import ir.lorlelia.appche.themes.bluxtheme.core.theme.bluex.blocks.BlockComponent;
import ir.lorlelia.appche.themes.bluxtheme.core.theme.bluex.blocks.BlockData;
import ir.lorlelia.appche.themes.bluxtheme.core.theme.bluex.blocks.ErrorComponent;
import ir.lorlelia.appche.themes.bluxtheme.core.theme.bluex.menu.BluxMenuActivity;
import ir.lorlelia.appche.themes.bluxtheme.core.theme.bluex.splash.BluxSplashActivity;
import ir.lorlelia.appche.themes.bluxtheme.stubs.MakerApi;
import ir.lorlelia.appche.themes.bluxtheme.stubs.StandInServer;

/** B1, B2: the RELEASE splash of a paid tier registers the device and checks the block against the maker's API. */
@RunWith(RobolectricTestRunner.class)
public class BlockTest {

    /**
     * BlockData reads and writes through this application context, the same one the activities
     * use, so the test sees what the splash stored.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        StandInServer.start();
        Device.prepare();
        // The tier is written before any splash is launched, so every launch in this class runs
        // the check.
        Device.setTier("fmb");
    }

    @After
    public void tearDown() {
        // Only the down flag is reset; each test uses its own appDbId (b1, b2, b3), so a block set
        // on the server in one test does not affect another.
        MakerApi.INSTANCE.setDown(false);
    }

    @Test
    public void splashRegistersTheDeviceAndChecksTheBlockOnceADay() {
        releaseApp("b1");
        Activity splash = launch();
        // The last-connect time reads -1 until a check has run; within() polls the main looper for
        // up to 5 s while the answer arrives.
        assertTrue(Device.within(5000, () -> BlockData.getLastConnect(app) != -1));
        assertNotNull(BlockData.getMyDbId(app));
        assertEquals(BluxMenuActivity.class.getName(), next(splash));

        MakerApi.INSTANCE.block("b1", true);
        splash = launch();
        // A second launch on the same day does not fetch the new block, so no block gets stored
        // within 500 ms and the splash still opens the menu.
        assertFalse(Device.within(500, () -> BlockData.getBlock(app) != null));
        assertEquals(BluxMenuActivity.class.getName(), next(splash));

        // Moving the last check back 25 hours, more than a day, makes the next launch check again.
        BlockData.storeLastConnect(app, BlockData.getLastConnect(app) - Duration.ofHours(25).toMillis()); // the last check was yesterday
        splash = launch();
        assertTrue(Device.within(5000, () -> "true".equals(BlockData.getBlock(app))));
        // The same 1600 ms wait as next() and blockScreen() gives the splash time to start its
        // next screen.
        Device.idle(1600);
        assertEquals(BlockComponent.class.getName(), shadowOf(splash).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void blockScreenExitsOrOpensTheMenuOnceUnblocked() {
        releaseApp("b2");
        MakerApi.INSTANCE.block("b2", true);
        Activity splash = launch();
        assertTrue(Device.within(5000, () -> "true".equals(BlockData.getBlock(app))));
        Intent request = blockScreen(splash);
        Activity block = Robolectric.buildActivity(BlockComponent.class, request).setup().get();
        assertTrue(Device.texts(block).contains("برنامه در حال حاضر غیرفعال می باشد، در صورت وجود مشکل با پشتیبانی تماس بگیرید.\n\nemail : info@example.com"));
        click(block, "خروج");
        // Robolectric does not pass results between activities, so the block screen's result is
        // handed to the splash by hand; the exit answer makes the splash finish.
        shadowOf(splash).receiveResult(request, shadowOf(block).getResultCode(), shadowOf(block).getResultIntent());
        assertTrue(splash.isFinishing());

        // The block stored by the earlier launch sends this launch to the block screen again.
        splash = launch();
        request = blockScreen(splash);
        block = Robolectric.buildActivity(BlockComponent.class, request).setup().get();
        // Unblocking on the server before the recheck makes the recheck clear the stored block and
        // finish with RESULT_OK.
        MakerApi.INSTANCE.block("b2", false);
        click(block, "بررسی مجدد");
        assertTrue(Device.within(5000, block::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(block).getResultCode());
        assertNull(BlockData.getBlock(app));
        shadowOf(splash).receiveResult(request, Activity.RESULT_OK, shadowOf(block).getResultIntent());
        assertEquals(BluxMenuActivity.class.getName(), next(splash));
    }

    @Test
    public void recheckShowsTheServersErrorOrNoConnection() {
        // Device id "0" with appDbId b3 makes the server reply "unknown device", shown with code
        // MK3; with the server down the code is BXFC4, and the block screen stays open in both
        // cases.
        BlockData.storeMyDbId(app, "0");
        Intent request = new Intent(app, BlockComponent.class).putExtra("appDbId", "b3").putExtra("title", "خطا").putExtra("desc", "");
        Activity block = Robolectric.buildActivity(BlockComponent.class, request).setup().get();
        assertEquals("unknown device\nکد خطا : MK3", recheckError(block));
        MakerApi.INSTANCE.setDown(true);
        assertTrue(recheckError(block).endsWith("کد خطا : BXFC4"));
        assertFalse(block.isFinishing());
    }

    /**
     * Clicks recheck, waits for any started activity, checks that it is ErrorComponent, builds it
     * and returns its second visible text, which holds the message and code.
     */
    private String recheckError(Activity block) {
        click(block, "بررسی مجدد");
        assertTrue(Device.within(5000, () -> shadowOf(block).peekNextStartedActivity() != null));
        Intent error = shadowOf(block).getNextStartedActivity();
        assertEquals(ErrorComponent.class.getName(), error.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(ErrorComponent.class, error).setup().get();
        return Device.texts(screen).get(1);
    }

    /** The build wrote the app's id on the maker's server into val.db, which the RELEASE app opens. */
    private void releaseApp(String appDbId) {
        // The same folder PrepareDatabase fills: <external storage>/Android/data/<package>/, given
        // to DataRegister with a trailing slash.
        File folder = new File(Environment.getExternalStorageDirectory(), "Android/data/" + Device.PACKAGE);
        folder.mkdirs();
        new DataRegister(app, folder.getAbsolutePath() + "/").storeItForMe("appDbId", appDbId);
    }

    private Activity launch() {
        // Each call builds a new splash through create, start and resume with a MAIN intent.
        return Robolectric.buildActivity(BluxSplashActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
    }

    private Intent blockScreen(Activity splash) {
        Device.idle(1600);
        Intent request = shadowOf(splash).getNextStartedActivityForResult().intent;
        assertEquals(BlockComponent.class.getName(), request.getComponent().getClassName());
        return request;
    }

    private String next(Activity splash) {
        // Returns the class name of the activity the splash started without asking for a result,
        // after its wait.
        Device.idle(1600);
        return shadowOf(splash).getNextStartedActivity().getComponent().getClassName();
    }

    private static void click(Activity activity, String text) {
        View view = find(activity.getWindow().getDecorView(), text);
        assertNotNull(text, view);
        view.performClick();
    }

    /**
     * Depth-first search for the first TextView whose whole text equals the given one; null when
     * none matches, which click() turns into a failure naming the text.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        // The instanceof test is part of the loop condition, so a leaf view skips the loop and
        // falls through to null.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
