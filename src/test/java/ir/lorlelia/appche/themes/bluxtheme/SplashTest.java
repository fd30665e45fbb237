package ir.lorlelia.appche.themes.bluxtheme;

import static ir.lorlelia.appche.themes.bluxtheme.ListTest.result;
import static ir.lorlelia.appche.themes.bluxtheme.ListTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.json.JSONObject;
import org.apache.commons.io.FileUtils;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import ir.lorlelia.appche.themes.bluxtheme.core.data.DataRegister;
import ir.lorlelia.appche.themes.bluxtheme.core.theme.bluex.splash.BluxSplashActivity;
import ir.lorlelia.appche.themes.bluxtheme.core.theme.bluex.splash.ChooseListOfSplashTypeComponent;
import ir.lorlelia.appche.themes.bluxtheme.core.theme.bluex.splash.RoundedImageView;
import ir.lorlelia.appche.themes.bluxtheme.core.theme.bluex.splash.SplashCropComponent;

/**
 * Drives the splash screen in demo, release and edit modes, and the editing round trips through
 * the type chooser, picture crop and text chooser. Views in view_root are checked by position.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    static final String ASSET = "file:///android_asset/images/";
    // children of the splash's view_root, in the order the splash adds them
    static final int BG_COLOR = 0, BG_IMAGE = 1, BG_HOVER = 2, LOGO_BORDER = 3, LOGO = 4, TEXT = 5, LOGO_MARKER = 6, BG_MARKER = 7, TEXT_MARKER = 8;

    /**
     * A fresh project folder for each test, made in setUp.
     */
    String path;

    @Before
    public void setUp() {
        Device.prepare();
        path = Device.newProject();
    }

    Activity splash(Intent intent) {
        return ListTest.open(BluxSplashActivity.class, intent);
    }

    Intent demo() {
        return ListTest.demo(path);
    }

    Intent edit() {
        return ListTest.edit(path);
    }

    /**
     * index is one of the constants above, so reordering the splash's children breaks every test.
     */
    static View child(Activity activity, int index) {
        return ((ViewGroup) activity.findViewById(R.id.view_root)).getChildAt(index);
    }

    // what an image loader (Picasso, Glide: own threads) has put into the view, waiting up to 5 s
    static Object drawable(ImageView view) {
        // Gives null when nothing arrives in time, and callers assert on that.
        for (int i = 0; i < 50 && view.getDrawable() == null; i++) {
            Device.idle(100);
        }
        return view.getDrawable();
    }

    // waits up to 5 s for a screen's background work to finish it
    static void finished(Activity activity) {
        // Returns quietly on timeout, and the assertions that follow report the failure.
        for (int i = 0; i < 50 && !activity.isFinishing(); i++) {
            Device.idle(100);
        }
    }

    static Canvas drawn(View view) {
        // Bitmap.createBitmap rejects a zero width or height, which an unmeasured view has, so
        // each side is at least 1. The shadow canvas records the draw calls the tests count.
        Canvas canvas = new Canvas(Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888));
        view.draw(canvas);
        return canvas;
    }

    /**
     * Built in the same colour and mode as the splash's logo tint, so assertEquals can compare it
     * with getColorFilter().
     */
    static PorterDuffColorFilter tint(int color) {
        return new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP);
    }

    @Test
    public void patternBackgroundWithOfflineLogoIsDrawnRoundedWithBorder() {
        DataRegister data = new DataRegister(RuntimeEnvironment.getApplication(), path);
        // patternColor FF0000 also colours the text: Color.RED is 0xFFFF0000.
        data.storeItForMe("splash_color", "{\"type\":\"pattern\",\"value\":\"" + ASSET + "blux_card.png\",\"patternColor\":\"FF0000\"}");
        data.storeItForMe("splash_text", "{\"type\":\"text\",\"value\":\"سلام\"}");
        data.storeItForMe("splash_image", "{\"type\":\"offline\",\"value\":\"" + ASSET + "blux_logo.png\"}");
        Activity splash = splash(demo());

        assertEquals(View.GONE, child(splash, BG_COLOR).getVisibility());
        assertNotNull(drawable((ImageView) child(splash, BG_IMAGE)));
        assertEquals(View.GONE, child(splash, BG_HOVER).getVisibility());
        TextView text = (TextView) child(splash, TEXT);
        assertEquals("سلام", text.getText().toString());
        assertEquals(Color.RED, text.getCurrentTextColor());
        assertEquals(View.GONE, child(splash, LOGO_BORDER).getVisibility());
        RoundedImageView logo = (RoundedImageView) child(splash, LOGO);
        assertNull(logo.getColorFilter());
        assertNotNull(drawable(logo));
        // The logo is kept square.
        assertEquals(logo.getLayoutParams().width, logo.getLayoutParams().height);
        Canvas canvas = drawn(logo);
        // The border is one round rect drawn on the logo in the pattern colour, while the separate
        // LOGO_BORDER view stays hidden.
        assertEquals(1, shadowOf(canvas).getRoundRectPaintHistoryCount());
        assertEquals(Color.RED, shadowOf(canvas).getDrawnRoundRect(0).paint.getColor());
    }

    @Test
    public void releaseUsesPreparedFolderAndShowsImageBackgroundWithTintedOnlineLogo() {
        // A release launch has no path extra and reads its data from this folder on external
        // storage.
        String release = Environment.getExternalStorageDirectory() + "/Android/data/" + Device.PACKAGE + "/";
        new File(release).mkdirs();
        DataRegister data = new DataRegister(RuntimeEnvironment.getApplication(), release);
        data.storeItForMe("splash_color", "{\"type\":\"image\",\"value\":\"" + ASSET + "blux_card.png\"}");
        // Plain text, not JSON, is accepted for splash_text.
        data.storeItForMe("splash_text", "کتاب");
        data.close();
        // ACTION_MAIN without extras starts release mode, as the launcher would.
        Activity splash = splash(new Intent(Intent.ACTION_MAIN));

        assertEquals(View.VISIBLE, child(splash, BG_HOVER).getVisibility());
        assertNotNull(drawable((ImageView) child(splash, BG_IMAGE)));
        TextView text = (TextView) child(splash, TEXT);
        assertEquals("کتاب", text.getText().toString());
        assertEquals(Color.WHITE, text.getCurrentTextColor());
        RoundedImageView logo = (RoundedImageView) child(splash, LOGO);
        // With no splash_image stored, the logo is tinted white and drawn without a rounded
        // border.
        assertEquals(tint(Color.WHITE), logo.getColorFilter());
        assertNotNull(drawable(logo));
        assertEquals(0, shadowOf(drawn(logo)).getRoundRectPaintHistoryCount());

        ViewGroup root = splash.findViewById(R.id.view_root);
        // The last child, after the indexed ones, opens the details page of ir.lorlelia.appche in
        // the store app the intent names.
        root.getChildAt(root.getChildCount() - 1).performClick();
        Intent bazaar = shadowOf(splash).getNextStartedActivity();
        assertEquals(Uri.parse("bazaar://details?id=ir.lorlelia.appche"), bazaar.getData());
        assertEquals("com.farsitel.bazaar", bazaar.getPackage());
    }

    @Test
    public void emptyTextAndLogoAreHidden() {
        DataRegister data = new DataRegister(RuntimeEnvironment.getApplication(), path);
        data.storeItForMe("splash_text", "{\"type\":\"empty\"}");
        data.storeItForMe("splash_image", "{\"type\":\"empty\"}");
        Activity splash = splash(demo());
        assertEquals(View.GONE, child(splash, TEXT).getVisibility());
        assertEquals(View.GONE, child(splash, LOGO).getVisibility());
        assertEquals(View.GONE, child(splash, LOGO_BORDER).getVisibility());
    }

    @Test
    public void releaseWithoutTierRefuses() {
        // Without the pstr meta-data the release refuses: a toast, finish, and no next screen.
        Device.packageInfo().applicationInfo.metaData.remove("pstr");
        Activity splash = splash(new Intent(Intent.ACTION_MAIN));
        // Idles past the splash's timed work before checking the toast.
        Device.idle(1600);
        assertEquals("نسخه نامعتبر است", ShadowToast.getTextOfLatestToast());
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void editColourBackgroundThroughTypeChooser() throws Exception {
        Activity splash = splash(edit());
        Device.idle(1600);
        // In edit mode the splash stays put after the wait instead of moving on.
        assertNull(shadowOf(splash).getNextStartedActivity());
        child(splash, BG_MARKER).performClick();
        Intent toChooser = shadowOf(splash).getNextStartedActivityForResult().intent;
        Activity chooser = Robolectric.buildActivity(ChooseListOfSplashTypeComponent.class, toChooser).setup().get();
        assertTrue(Device.texts(chooser).containsAll(java.util.Arrays.asList("پس زمینه", "رنگ", "تصویر")));

        // Row 0 is the colour row, and it opens the colour component by action.
        choice(chooser, 0).performClick();
        Intent toColour = shadowOf(chooser).getNextStartedActivityForResult().intent;
        assertEquals("ir.lorlelia.appche.component.color_activity.ColorComponentActivity", toColour.getAction());
        shadowOf(chooser).receiveResult(toColour, Activity.RESULT_OK, result("#F0F0F0"));
        // chosen hands the chooser's answer to the splash, which stores it as splash_color.
        String chosen = chosen(splash, chooser, toChooser);

        assertEquals("color", new JSONObject(chosen).getString("type"));
        assertEquals(chosen, new DataRegister(splash, path).giveItToMe("splash_color"));
        assertEquals(Color.parseColor("#F0F0F0"), ((ColorDrawable) child(splash, BG_COLOR).getBackground()).getColor());
        // On the light #F0F0F0 background the text turns black.
        assertEquals(Color.BLACK, ((TextView) child(splash, TEXT)).getCurrentTextColor());
    }

    @Test
    public void editPatternBackgroundThroughTypeChooser() throws Exception {
        Activity splash = splash(edit());
        child(splash, BG_MARKER).performClick();
        Intent toChooser = shadowOf(splash).getNextStartedActivityForResult().intent;
        Activity chooser = Robolectric.buildActivity(ChooseListOfSplashTypeComponent.class, toChooser).setup().get();
        // Row 1 opens the picture chooser, here in pattern mode.
        choice(chooser, 1).performClick();
        Intent toPic = shadowOf(chooser).getNextStartedActivityForResult().intent;
        assertEquals("ir.lorlelia.appche.component.choose_pic.ChoosePicComponent", toPic.getAction());
        assertEquals("pattern", new JSONObject(toPic.getStringExtra("data")).getString("mode"));
        // A pattern answer carries patternColor, and 00FF00 makes the text Color.GREEN.
        shadowOf(chooser).receiveResult(toPic, Activity.RESULT_OK,
                result(ASSET + "blux_card.png").putExtra("source", "pattern").putExtra("patternColor", "00FF00"));
        JSONObject chosen = new JSONObject(chosen(splash, chooser, toChooser));

        assertEquals("pattern", chosen.getString("type"));
        assertEquals("00FF00", chosen.getString("patternColor"));
        assertEquals(chosen.toString(), new DataRegister(splash, path).giveItToMe("splash_color"));
        assertEquals(View.GONE, child(splash, BG_COLOR).getVisibility());
        assertNotNull(drawable((ImageView) child(splash, BG_IMAGE)));
        assertEquals(Color.GREEN, ((TextView) child(splash, TEXT)).getCurrentTextColor());
    }

    @Test
    public void editGalleryBackgroundIsCroppedToPortrait() throws Exception {
        // A landscape 1000 × 800 gallery picture, wider than the 720:1280 portrait frame.
        File picture = png(1000, 800);
        Activity splash = splash(edit());
        child(splash, BG_MARKER).performClick();
        Intent toChooser = shadowOf(splash).getNextStartedActivityForResult().intent;
        Activity chooser = Robolectric.buildActivity(ChooseListOfSplashTypeComponent.class, toChooser).setup().get();
        choice(chooser, 1).performClick();
        Intent toPic = shadowOf(chooser).getNextStartedActivityForResult().intent;
        // A gallery answer is not used directly: the chooser sends it on to SplashCropComponent
        // first.
        shadowOf(chooser).receiveResult(toPic, Activity.RESULT_OK, result("file:" + picture.getAbsolutePath()).putExtra("source", "gallery"));

        Intent toCrop = shadowOf(chooser).getNextStartedActivityForResult().intent;
        assertEquals(SplashCropComponent.class.getName(), toCrop.getComponent().getClassName());
        Activity crop = Robolectric.buildActivity(SplashCropComponent.class, toCrop).setup().get();
        assertTrue(Device.texts(crop).contains("ناحیه مورد نظر را انتخاب کنید"));
        ViewGroup dialog = (ViewGroup) ((ViewGroup) crop.findViewById(R.id.view_root)).getChildAt(0);
        // Child 11 is the crop window and child 4 the shade on its left.
        View window = dialog.getChildAt(11), leftShade = dialog.getChildAt(4);
        // The press starts one pixel past the left shade's width, and the drag spans the window's
        // own width. The crop size must stay the same.
        float start = leftShade.getLayoutParams().width + 1;
        window.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, start, 10, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, start + window.getLayoutParams().width, 10, 0));
        text(crop, "اعمال").performClick();
        // Cropping runs off the main thread, so wait until the screen finishes.
        finished(crop);
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        String cropped = shadowOf(crop).getResultIntent().getStringExtra("data");
        BitmapFactory.Options size = size(cropped);
        // Full height with the width cut to the 720:1280 ratio: 800 × 720 / 1280 = 450.
        assertEquals(800 * 720 / 1280, size.outWidth);
        assertEquals(800, size.outHeight);
        // Cropped files go under Appche/tempImages on external storage.
        assertTrue(cropped.startsWith("file:" + Environment.getExternalStorageDirectory() + "/Appche/tempImages/"));

        shadowOf(chooser).receiveResult(toCrop, Activity.RESULT_OK, shadowOf(crop).getResultIntent());
        JSONObject chosen = new JSONObject(chosen(splash, chooser, toChooser));
        assertEquals("image", chosen.getString("type"));
        assertEquals(cropped, chosen.getString("value"));
        DataRegister data = new DataRegister(splash, path);
        assertEquals(chosen.toString(), data.giveItToMe("splash_color"));
        // The picture is also copied into the project's images folder, under the name
        // giveCacheToMe gives for its URI.
        assertTrue(new File(path + "images/" + data.giveCacheToMe(cropped)).isFile());
        assertEquals(View.VISIBLE, child(splash, BG_HOVER).getVisibility());
    }

    @Test
    public void editTextAndLogo() throws Exception {
        Activity splash = splash(edit());
        child(splash, TEXT_MARKER).performClick();
        Intent toText = shadowOf(splash).getNextStartedActivityForResult().intent;
        assertEquals("ir.lorlelia.appche.component.choose_text.ChooseTextComponent", toText.getAction());
        // The text chooser offers this default, and the answer is stored as plain text, not JSON.
        assertEquals("برنامه من", new JSONObject(toText.getStringExtra("data")).getString("default"));
        shadowOf(splash).receiveResult(toText, Activity.RESULT_OK, result("خوش آمدید"));
        assertEquals("خوش آمدید", new DataRegister(splash, path).giveItToMe("splash_text"));
        assertTrue(Device.texts(splash).contains("خوش آمدید"));

        child(splash, LOGO_MARKER).performClick();
        Intent toPic = shadowOf(splash).getNextStartedActivityForResult().intent;
        // The logo chooser opens in flat mode.
        assertEquals("flat", new JSONObject(toPic.getStringExtra("data")).getString("mode"));
        String picture = "file:" + png(300, 200).getAbsolutePath();
        // A gallery logo is stored as offline with splash_source gallery. It is copied into images
        // and drawn untinted with a rounded border.
        shadowOf(splash).receiveResult(toPic, Activity.RESULT_OK, result(picture).putExtra("source", "gallery"));
        DataRegister data = new DataRegister(splash, path);
        JSONObject logoData = new JSONObject(data.giveItToMe("splash_image"));
        assertEquals("offline", logoData.getString("type"));
        assertEquals(picture, logoData.getString("value"));
        assertEquals("gallery", data.giveItToMe("splash_source"));
        assertTrue(new File(path + "images/" + data.giveCacheToMe(picture)).isFile());
        RoundedImageView logo = (RoundedImageView) child(splash, LOGO);
        assertNull(logo.getColorFilter());
        assertNotNull(drawable(logo));
        assertEquals(1, shadowOf(drawn(logo)).getRoundRectPaintHistoryCount());

        // A second answer to the same request replaces the logo. An icons pick is online, and the
        // same view turns white-tinted.
        shadowOf(splash).receiveResult(toPic, Activity.RESULT_OK, result(ASSET + "blux_logo.png").putExtra("source", "icons"));
        assertEquals("online", new JSONObject(data.giveItToMe("splash_image")).getString("type"));
        assertEquals(tint(Color.WHITE), logo.getColorFilter());
    }

    @Test
    public void cropKeepsNarrowPictureWholeAndLeavesOnPictureItCannotGetOrStore() throws Exception {
        // 500 / 1000 = 0.5 is narrower than 720 / 1280 = 0.5625, so nothing is cut.
        String narrow = "file:" + png(500, 1000).getAbsolutePath();
        // Started directly with a source, the crop finishes on its own without a drag.
        Activity crop = Robolectric.buildActivity(SplashCropComponent.class, new Intent().putExtra("source", narrow)).setup().get();
        finished(crop);
        BitmapFactory.Options size = size(shadowOf(crop).getResultIntent().getStringExtra("data"));
        assertEquals(500, size.outWidth);
        assertEquals(1000, size.outHeight);

        // A host under .invalid never resolves, so the download fails with a toast and a cancelled
        // result.
        crop = Robolectric.buildActivity(SplashCropComponent.class, new Intent().putExtra("source", "http://pictures.invalid/a.png")).setup().get();
        finished(crop);
        assertEquals("خطا در برقراری ارتباط", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(crop).getResultCode());

        File store = new File(Environment.getExternalStorageDirectory(), "Appche/tempImages");
        FileUtils.deleteQuietly(store);
        // A plain file where the tempImages folder belongs leaves nowhere to write, so the crop
        // cancels.
        FileUtils.write(store, "storage that takes no pictures", "UTF-8");
        crop = Robolectric.buildActivity(SplashCropComponent.class, new Intent().putExtra("source", narrow)).setup().get();
        finished(crop);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(crop).getResultCode());
    }

    // a picture in the phone's gallery
    static File png(int width, int height) {
        // nanoTime keeps names apart between calls.
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "gallery" + System.nanoTime() + ".png");
        try {
            BuildTest.picture(picture, width, height);
        } catch (java.io.IOException e) {
            // Unchecked, so tests calling png need no throws clause.
            throw new IllegalStateException(e);
        }
        return picture;
    }

    static BitmapFactory.Options size(String fileUri) {
        BitmapFactory.Options size = new BitmapFactory.Options();
        // Reads only the size, so decodeFile loads no pixels and returns null.
        size.inJustDecodeBounds = true;
        // Turns the file: URI into a plain path.
        BitmapFactory.decodeFile(fileUri.replace("file:", ""), size);
        return size;
    }

    // the chooser's rows: colour first, picture second
    static View choice(Activity chooser, int row) {
        // Counts only clickable children, so titles and other plain views don't shift the row
        // numbers.
        ViewGroup dialog = (ViewGroup) ((ViewGroup) chooser.findViewById(R.id.view_root)).getChildAt(0);
        int seen = 0;
        for (int i = 0; i < dialog.getChildCount(); i++) {
            // seen++ compares before counting, so row 0 is the first clickable child.
            if (dialog.getChildAt(i).hasOnClickListeners() && seen++ == row) {
                return dialog.getChildAt(i);
            }
        }
        // Reached when there are fewer clickable rows than asked for.
        throw new AssertionError("no row " + row);
    }

    // the chooser's answer, handed back to the splash as the host would
    static String chosen(Activity splash, Activity chooser, Intent toChooser) {
        // The chooser must have closed itself with RESULT_OK.
        assertTrue(chooser.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
        Intent answer = shadowOf(chooser).getResultIntent();
        // Passing toChooser lets the splash match the answer to the request it made.
        shadowOf(splash).receiveResult(toChooser, Activity.RESULT_OK, answer);
        return answer.getStringExtra("data");
    }

}
