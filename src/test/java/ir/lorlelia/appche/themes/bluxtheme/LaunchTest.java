/*
 * Robolectric tests of the splash screen's two launches: a bare ACTION_MAIN intent, and a demo
 * intent carrying a fresh project path and an appId. Each test builds BluxSplashActivity through
 * setup(), idles 1600 ms in all so its timer can fire, then reads the next started intent. The
 * demo test also opens the menu with that intent and checks the seeded categories.
 */
package ir.lorlelia.appche.themes.bluxtheme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ir.lorlelia.appche.themes.bluxtheme.core.theme.bluex.menu.BluxMenuActivity;
import ir.lorlelia.appche.themes.bluxtheme.core.theme.bluex.splash.BluxSplashActivity;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Before
    public void setUp() {
        Device.prepare();
    }

    @Test
    public void releaseLaunchShowsSeededSplashWithBannerThenOpensMenu() {
        Activity splash = Robolectric.buildActivity(BluxSplashActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        Device.idle(300);
        assertTrue(Device.texts(splash).contains("برنامه من"));
        assertTrue(Device.copyrightBannerShown(splash));

        // The 300 ms already idled plus 1300 ms reaches the hand-off: the menu starts with the
        // release extra and the splash finishes.
        Device.idle(1300);
        Intent menu = shadowOf(splash).getNextStartedActivity();
        assertEquals(BluxMenuActivity.class.getName(), menu.getComponent().getClassName());
        assertEquals("release", menu.getStringExtra("release"));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void demoLaunchShowsSeededMenu() {
        Intent intent = new Intent().putExtra("path", Device.newProject()).putExtra("appId", 1L);
        Activity splash = Robolectric.buildActivity(BluxSplashActivity.class, intent).setup().get();
        Device.idle(1600);
        assertFalse(Device.copyrightBannerShown(splash));
        Intent next = shadowOf(splash).getNextStartedActivity();

        Activity menu = Robolectric.buildActivity(BluxMenuActivity.class, next).setup().get();
        Device.idle(300);
        // Nothing was stored beyond the new project's defaults, so the title and both category
        // names come from the seeded data.
        assertTrue(Device.texts(menu).containsAll(java.util.Arrays.asList("دسته بندی ها", "دسته اول", "دسته دوم")));
    }
}
