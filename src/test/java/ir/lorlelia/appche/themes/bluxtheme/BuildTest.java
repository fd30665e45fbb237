/*
 * Robolectric tests of the build screens, with the test answering every request. setUp gives each
 * test a fresh Appche root holding one app row and its project folder with a 1440x2560 picture and
 * a 192x192 icon. BuildProgressCheck, started with appId, mainRoot, ppath and buildMode, unpacks
 * the template into temp/ and starts its steps for result: AdadGetId for a free build with ads, or
 * SubmitAppComponent and then IapGetId for a paid build with a payment item. On success it returns
 * RESULT_OK with the build mode, and temp/ holds a scaled picture, the launcher icon and a filled
 * manifest; a refused step or a cancel deletes temp/. Other tests drive MakeItReady, the AdadGetId
 * form and small dialogs.
 */
package ir.lorlelia.appche.themes.bluxtheme;

import static ir.lorlelia.appche.themes.bluxtheme.ListTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.EditText;

import org.apache.commons.io.FileUtils;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import ir.lorlelia.appche.themes.bluxtheme.core.build.AdadGetId;
import ir.lorlelia.appche.themes.bluxtheme.core.build.AdadHelpPage;
import ir.lorlelia.appche.themes.bluxtheme.core.build.BuildProgressCheck;
import ir.lorlelia.appche.themes.bluxtheme.core.build.ContactWarningComponent;
import ir.lorlelia.appche.themes.bluxtheme.core.build.Decompress;
import ir.lorlelia.appche.themes.bluxtheme.core.build.MakeItReady;
import ir.lorlelia.appche.themes.bluxtheme.core.data.AppObject;
import ir.lorlelia.appche.themes.bluxtheme.core.data.DataRegister;
import ir.lorlelia.appche.themes.bluxtheme.core.data.DataStore;
import ir.lorlelia.appche.themes.bluxtheme.core.theme.bluex.menu.DemoAlertComponent;
import ir.lorlelia.appche.themes.bluxtheme.core.theme.bluex.menu.NotActiveAlertComponent;

/** The build screens, started by the builder app (the host), whose part the test plays. */
@RunWith(RobolectricTestRunner.class)
public class BuildTest {

    /**
     * File name of the large picture in the project's images/ folder; userPicture() maps a gallery
     * URI to it.
     */
    static final String BIG = "BIGPICTURE.0";
    Context context;
    String mainRoot;
    long appId;
    String appPath;
    DataRegister values;

    @Before
    public void setUp() throws Exception {
        Device.prepare();
        context = RuntimeEnvironment.getApplication();
        // the host's <external storage>/Appche/ (DataStore keeps the folder it saw first in this JVM), fresh per test
        mainRoot = DataStore.basePath;
        FileUtils.deleteDirectory(new File(mainRoot));
        new File(mainRoot).mkdirs();
        // insertApp returns the new row id, which names the project folder Apps/<id>/; the
        // manifest checks show the name, package, versionCode 7 and versionName 1.7 coming from
        // this row.
        appId = new DataStore(context).insertApp(new AppObject(0, "فروشگاه من", "com.example.shop", null, 7, "1.7", 1, 0));
        appPath = mainRoot + "Apps/" + appId + "/";
        new File(appPath).mkdirs();
        values = new DataRegister(context, appPath);
        // 1440x2560 is exactly twice the 720x1280 bound on both sides, so assertFits expects it
        // scaled to 720x1280.
        picture(new File(appPath + "images/" + BIG), 1440, 2560);
        // The icon the build copies to res/drawable-hdpi-v4/ic_launcher.png.
        picture(new File(appPath + "ic.png"), 192, 192);
    }

    static void picture(File file, int width, int height) throws IOException {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A blank ARGB_8888 bitmap saved as PNG; only its size matters to the tests.
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** A picture the user took from the gallery: not an asset, cached in the app's images/ folder. */
    String userPicture() {
        String uri = "file:/sdcard/DCIM/big.png";
        // The cache entry tells the build to take the picture from images/BIG rather than from the
        // URI.
        values.storeCacheForMe(uri, BIG);
        return uri;
    }

    Intent build(String mode) {
        // mainRoot is passed both as mainRoot and as ppath.
        return new Intent().putExtra("appId", appId).putExtra("mainRoot", mainRoot).putExtra("ppath", mainRoot).putExtra("buildMode", mode);
    }

    static void assertFits(File file) {
        BitmapFactory.Options bounds = SplashTest.size(file.getPath());
        // The picture must fit inside 720x1280.
        assertTrue(bounds.outWidth > 0 && bounds.outWidth <= 720 && bounds.outHeight <= 1280);
        // At least one side must reach its bound, so the picture was scaled to the largest size
        // that fits; a 1000x1000 picture would pass only as 720x720.
        assertTrue(bounds.outWidth == 720 || bounds.outHeight == 1280);
    }

    static Intent answer(String key, String value) {
        return new Intent().putExtra(key, value);
    }

    String manifest() throws IOException {
        return FileUtils.readFileToString(new File(appPath + "temp/AndroidManifest.xml"), "UTF-8");
    }

    @Test
    public void freeBuildWithAdsPreparesTheTemplate() throws Exception {
        // adad "true" adds the AdadGetId step; the user picture reaches the build through
        // splash_color of type image, while splash_image is empty.
        values.storeItForMe("adad", "true");
        values.storeItForMe("splash_color", new JSONObject().put("type", "image").put("value", userPicture()).toString());
        values.storeItForMe("splash_image", new JSONObject().put("type", "empty").toString());
        Activity screen = Robolectric.buildActivity(BuildProgressCheck.class, build("FREEBUILD")).setup().get();
        ShadowActivity host = shadowOf(screen);
        // 2600 ms lets the template be unpacked and the first step be started.
        Device.idle(2600);

        Intent adad = host.getNextStartedActivityForResult().intent;
        assertEquals(AdadGetId.class.getName(), adad.getComponent().getClassName());
        assertEquals("com.example.shop", adad.getStringExtra("package"));
        // The id comes back in the "data" extra and should then appear in the project values, in
        // temp/assets/val.db and as the AdadToken meta-data.
        host.receiveResult(adad, Activity.RESULT_OK, answer("data", "ADAD-77"));
        Device.idle(3200);

        assertEquals(Activity.RESULT_OK, host.getResultCode());
        assertEquals("FREEBUILD", host.getResultIntent().getStringExtra("buildMode"));
        assertEquals("ADAD-77", values.giveItToMe("adadShenase"));
        String temp = appPath + "temp/";
        assertEquals("ADAD-77", new DataRegister(context, temp + "assets/").giveItToMe("adadShenase"));
        assertFits(new File(temp + "assets/images/" + BIG));
        assertTrue(new File(temp + "res/drawable-hdpi-v4/ic_launcher.png").isFile());
        String manifest = manifest();
        for (String attribute : new String[]{"package=\"com.example.shop\"", "android:versionCode=\"7\"", "android:versionName=\"1.7\"",
                "android:label=\"فروشگاه من\"", "android:name=\"AdadToken\"", "android:value=\"ADAD-77\""}) {
            assertTrue(attribute, manifest.contains(attribute));
        }
        assertFalse(manifest.contains("AdadApiKey"));
        // A free build asks for no step after the Adad id.
        assertNull(host.getNextStartedActivityForResult());
    }

    @Test
    public void paidBuildRegistersTheAppAndItsPayments() throws Exception {
        // A new project already holds menu_list_data; marking item 1 as a payment item with a user
        // picture adds the IapGetId step.
        JSONArray menu = new JSONArray(values.giveItToMe("menu_list_data"));
        menu.getJSONObject(1).put("iap", true).put("image", userPicture());
        values.storeItForMe("menu_list_data", menu.toString());
        Activity screen = Robolectric.buildActivity(BuildProgressCheck.class, build("PAIDBUILD")).setup().get();
        ShadowActivity host = shadowOf(screen);
        Device.idle(2600);

        Intent submit = host.getNextStartedActivityForResult().intent;
        assertEquals("ir.lorlelia.appche.core.finance.SubmitAppComponent", submit.getAction());
        assertEquals("PAIDBUILD", submit.getStringExtra("buildMode"));
        // The appDbId from the submit step is stored in the project values, and the IapGetId step
        // is started 1100 ms later.
        host.receiveResult(submit, Activity.RESULT_OK, answer("appDbId", "512"));
        Device.idle(1100);
        Intent iap = host.getNextStartedActivityForResult().intent;
        assertEquals("ir.lorlelia.appche.core.finance.IapGetId", iap.getAction());
        host.receiveResult(iap, Activity.RESULT_OK, answer("data", "MIIBRSAKEY"));
        Device.idle(3200);

        assertEquals(Activity.RESULT_OK, host.getResultCode());
        assertEquals("PAIDBUILD", host.getResultIntent().getStringExtra("buildMode"));
        assertEquals("512", values.giveItToMe("appDbId"));
        assertEquals("MIIBRSAKEY", values.giveItToMe("iapShenase"));
        assertFits(new File(appPath + "temp/assets/images/" + BIG));
        assertTrue(manifest().contains("package=\"com.example.shop\""));
    }

    @Test
    public void refusedStepOrCancelRemovesTheTemplate() {
        // The paid build's first step is refused with RESULT_CANCELED.
        ActivityController<BuildProgressCheck> refused = Robolectric.buildActivity(BuildProgressCheck.class, build("PAIDBUILD")).setup();
        Device.idle(2600);
        assertTrue(new File(appPath + "temp/AndroidManifest.xml").isFile());
        ShadowActivity host = shadowOf(refused.get());
        host.receiveResult(host.getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertTrue(refused.get().isFinishing());
        refused.pause().stop().destroy();
        // By the time the screen has been destroyed, temp/ is gone.
        assertFalse(new File(appPath + "temp").exists());

        ActivityController<BuildProgressCheck> canceled = Robolectric.buildActivity(BuildProgressCheck.class, build("FREEBUILD")).setup();
        Device.idle(1600);
        assertTrue(new File(appPath + "temp/AndroidManifest.xml").isFile());
        // The free build is cancelled from its own button before the Adad step.
        text(canceled.get(), "انصراف").performClick();
        assertTrue(canceled.get().isFinishing());
        canceled.pause().stop().destroy();
        Device.idle(5000);
        // Cancelling reports RESULT_CANCELED, and temp/ is removed within the 5 s of idling.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(canceled.get()).getResultCode());
        assertFalse(new File(appPath + "temp").exists());
    }

    @Test
    public void adadIdIsAskedForWithHelp() {
        // The screen shows the package and the id it was handed in adadShenase.
        Intent ask = new Intent().putExtra("package", "com.example.shop").putExtra("adadShenase", "ADAD-1");
        Activity screen = Robolectric.buildActivity(AdadGetId.class, ask).setup().get();
        assertTrue(Device.texts(screen).containsAll(java.util.Arrays.asList("com.example.shop", "ADAD-1")));
        EditText field = null;
        // Keeps the last enabled EditText among the touchable views, which is the id field.
        for (View v : screen.getWindow().getDecorView().getTouchables()) {
            if (v instanceof EditText && v.isEnabled()) {
                field = (EditText) v;
            }
        }
        // An empty id sets the field frame's error background and leaves the screen open.
        field.setText("");
        text(screen, "اعمال").performClick();
        View frame = (View) field.getParent();
        assertEquals(R.drawable.gallery_edit_round_error, shadowOf(frame.getBackground()).getCreatedFromResId());
        assertFalse(screen.isFinishing());

        // The help link opens AdadHelpPage, whose own link starts a VIEW intent with that address.
        text(screen, "( راهنمای دریافت شناسه عدد )").performClick();
        Intent help = shadowOf(screen).getNextStartedActivity();
        Activity helpPage = Robolectric.buildActivity(AdadHelpPage.class, help).setup().get();
        assertTrue(Device.texts(helpPage).contains("بر روی دکمه رسانه ی جدید کلیک کنید"));
        text(helpPage, "https://adad.ir/login/").performClick();
        assertEquals("https://adad.ir/login/", shadowOf(helpPage).getNextStartedActivity().getDataString());

        // A non-empty id returns RESULT_OK with the id in the "data" extra.
        field.setText("ADAD-77");
        text(screen, "اعمال").performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("ADAD-77", shadowOf(screen).getResultIntent().getStringExtra("data"));
    }

    @Test
    public void makeItReadyPreparesAnUnpackedTemplate() throws Exception {
        String temp = appPath + "temp/";
        Intent start = new Intent().putExtra("appId", appId).putExtra("mainRoot", mainRoot);
        // Without an unpacked template, MakeItReady finishes straight away.
        assertTrue(Robolectric.buildActivity(MakeItReady.class, start).setup().get().isFinishing());
        // The template asset is unpacked into temp/ here, and pictures are stored for splash_image
        // and a blux_cat_1 item, so the second start has something to prepare.
        Decompress.unzip(context, "BluxTheme.zip", temp, mainRoot);
        values.storeItForMe("splash_image", userPicture());
        values.storeItForMe("blux_cat_1", new JSONArray().put(new JSONObject().put("id", "1").put("title", "t").put("desc", "d").put("image", userPicture())).toString());
        Robolectric.buildActivity(MakeItReady.class, start).setup();

        // The second start writes val.db into the assets, scales the picture, copies the icon and
        // fills the manifest.
        assertTrue(new File(temp + "assets/val.db").isFile());
        assertFits(new File(temp + "assets/images/" + BIG));
        assertTrue(new File(temp + "res/drawable-hdpi-v4/ic_launcher.png").isFile());
        String manifest = manifest();
        assertTrue(manifest.contains("package=\"com.example.shop\"") && manifest.contains("android:label=\"فروشگاه من\""));
    }

    @Test
    public void hostDialogsAnswer() {
        // Continue returns RESULT_OK; cancel finishes with RESULT_CANCELED.
        Activity warning = Robolectric.buildActivity(ContactWarningComponent.class).setup().get();
        text(warning, "ادامه").performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(warning).getResultCode());
        warning = Robolectric.buildActivity(ContactWarningComponent.class).setup().get();
        text(warning, "انصراف").performClick();
        assertTrue(warning.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(warning).getResultCode());

        // NotActiveAlertComponent returns the selectedPageIndex it was given.
        Activity notActive = Robolectric.buildActivity(NotActiveAlertComponent.class, new Intent().putExtra("selectedPageIndex", 2)).setup().get();
        text(notActive, "باشه").performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(notActive).getResultCode());
        assertEquals(2, shadowOf(notActive).getResultIntent().getIntExtra("selectedPageIndex", -1));

        Intent demoIntent = new Intent().putExtra("selectedPageIndex", 1).putExtra("desc", "پیش نمایش");
        Activity demo = Robolectric.buildActivity(DemoAlertComponent.class, demoIntent).setup().get();
        assertTrue(Device.texts(demo).contains("پیش نمایش"));
        // Every touchable ImageView is clicked before OK, and the demo alert is then expected to
        // have written "done" under demoAlert in ALERTINFOS.
        for (View v : demo.getWindow().getDecorView().getTouchables()) {
            if (v instanceof android.widget.ImageView) {
                v.performClick();
            }
        }
        text(demo, "باشه").performClick();
        // The demo alert also returns the page index it was given.
        assertEquals(1, shadowOf(demo).getResultIntent().getIntExtra("selectedPageIndex", -1));
        assertEquals("done", context.getSharedPreferences("ALERTINFOS", 0).getString("demoAlert", null));
    }
}
