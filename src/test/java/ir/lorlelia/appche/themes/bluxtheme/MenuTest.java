/*
 * Robolectric tests of the category menu screen. setUp seeds a fresh project with a white splash
 * colour, a header text, a menu title, ads on, and three categories of which only c1 is marked
 * iap; it then closes its register. Each test opens BluxMenuActivity through ListTest.open with
 * demo, edit or release extras. item(), the ad lookup and this class's views() find category
 * cards, the ad picture and views by class, hidden ones included. Edit tests pass results back
 * with receiveResult and check both the stored value and the redrawn screen.
 */
package ir.lorlelia.appche.themes.bluxtheme;

import static ir.lorlelia.appche.themes.bluxtheme.ListTest.images;
import static ir.lorlelia.appche.themes.bluxtheme.ListTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import ir.adad.client.Banner;
import ir.lorlelia.appche.themes.bluxtheme.core.data.DataRegister;
import ir.lorlelia.appche.themes.bluxtheme.core.theme.bluex.about.BluxAboutActivity;
import ir.lorlelia.appche.themes.bluxtheme.core.theme.bluex.list.BluxListActivity;
import ir.lorlelia.appche.themes.bluxtheme.core.theme.bluex.menu.BluxMenuActivity;
import ir.lorlelia.appche.themes.bluxtheme.core.theme.bluex.menu.DemoAlertComponent;
import ir.lorlelia.appche.themes.bluxtheme.core.utils.DisplayUtils;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {

    static final String ASSET = "file:///android_asset/images/";

    /**
     * A new project folder for each test, set by setUp.
     */
    String path;

    @Before
    public void setUp() throws Exception {
        Device.prepare();
        path = Device.newProject();
        DataRegister data = new DataRegister(RuntimeEnvironment.getApplication(), path);
        data.storeItForMe("splash_color", "#FFFFFF");
        data.storeItForMe("splash_text", "فروشگاه");
        data.storeItForMe("menu_title", "همه");
        data.storeItForMe("menu_list_data", new JSONArray()
                .put(category("c1", "کتاب", "blux_menu1.png").put("iap", true))
                .put(category("c2", "فیلم", "blux_menu2.png"))
                .put(category("c3", "کتاب صوتی", "blux_card.png")).toString());
        // "true" turns both ads on; adsOffHidesBanners stores "false" instead.
        data.storeItForMe("adad", "true");
        // Closes this register before any activity opens its own on the same folder.
        data.close();
    }

    static JSONObject category(String id, String title, String image) throws Exception {
        return new JSONObject().put("id", id).put("title", title).put("image", ASSET + image);
    }

    Activity menu(Intent intent) {
        return ListTest.open(BluxMenuActivity.class, intent);
    }

    Intent demo() {
        return ListTest.demo(path);
    }

    @Test
    public void demoMenuShowsHeaderGridLocksSearchAndAds() {
        Activity menu = menu(demo());
        TextView header = text(menu, "فروشگاه");
        // Against the white splash colour from setUp, the header text is black, and the tag icon
        // carries the matching black tint from SplashTest.tint.
        assertEquals(Color.BLACK, header.getCurrentTextColor());
        assertEquals(SplashTest.tint(Color.BLACK), ((ImageView) images(menu, R.drawable.blux_tag_icon).get(0)).getColorFilter());
        assertTrue(Device.texts(menu).containsAll(Arrays.asList("همه", "کتاب", "فیلم", "کتاب صوتی")));
        View first = item(menu, "کتاب"), second = item(menu, "فیلم"), third = item(menu, "کتاب صوتی");
        // The first two cards share a row, and the third starts a lower one.
        assertEquals(first.getY(), second.getY(), 0);
        assertTrue(first.getX() != second.getX());
        assertTrue(third.getY() > first.getY());
        // One purchase icon, for c1, the only iap category.
        assertEquals(1, images(menu, R.drawable.purchase_luck).size());
        assertNotNull(SplashTest.drawable((ImageView) ((ViewGroup) first).getChildAt(0)));
        assertEquals(View.VISIBLE, digikalaAd(menu).getVisibility());
        assertEquals(View.VISIBLE, views(menu, Banner.class).get(0).getVisibility());

        // Typing into the search box filters the grid to titles containing the text, so the two
        // titles that contain it stay and the third goes.
        views(menu, EditText.class).get(0).setText("کتاب");
        List<String> texts = Device.texts(menu);
        assertTrue(texts.containsAll(Arrays.asList("کتاب", "کتاب صوتی")));
        assertFalse(texts.contains("فیلم"));
    }

    @Test
    public void releaseMenuRefusesWithoutSignatureKey() {
        // The release path points at the app's external data folder, which holds no signature key,
        // so the menu shows its refusal toast and finishes.
        Activity menu = menu(new Intent().putExtra("path", Environment.getExternalStorageDirectory() + "/Android/data/" + Device.PACKAGE + "/").putExtra("release", "release"));
        assertEquals("نسخه نامعتبر است", ShadowToast.getTextOfLatestToast());
        assertTrue(menu.isFinishing());
    }

    @Test
    public void editTitleCategoriesAndAds() throws Exception {
        Activity menu = menu(demo().putExtra("WIDTH", 516).putExtra("HEIGHT", 919));
        ShadowActivity host = shadowOf(menu);
        // In edit mode, a tap on a category starts nothing.
        item(menu, "فیلم").performClick();
        assertNull(host.getNextStartedActivity());

        // The title picker is found by tag. It sends the current title as "default" in JSON, and
        // the returned text is stored under menu_title and shown.
        menu.getWindow().getDecorView().findViewWithTag("menuTitlePicker").performClick();
        Intent toText = host.getNextStartedActivityForResult().intent;
        assertEquals("ir.lorlelia.appche.component.choose_text.ChooseTextComponent", toText.getAction());
        assertEquals("همه", new JSONObject(toText.getStringExtra("data")).getString("default"));
        host.receiveResult(toText, Activity.RESULT_OK, new Intent().putExtra("data", "موضوعات"));
        DataRegister data = new DataRegister(menu, path);
        assertEquals("موضوعات", data.giveItToMe("menu_title"));
        assertTrue(Device.texts(menu).contains("موضوعات"));

        // The first top-left marker sends all three categories under "list", with the iap flag
        // kept; the returned array is stored verbatim and the grid is redrawn.
        images(menu, R.drawable.marker_top_left).get(0).performClick();
        Intent toCategories = host.getNextStartedActivityForResult().intent;
        assertEquals("ir.lorlelia.appche.component.choose_category.ChooseMenuComponent", toCategories.getAction());
        JSONArray sent = new JSONObject(toCategories.getStringExtra("data")).getJSONArray("list");
        assertEquals(3, sent.length());
        assertTrue(sent.getJSONObject(0).getBoolean("iap"));
        String categories = new JSONArray().put(category("c4", "موسیقی", "blux_menu1.png")).toString();
        host.receiveResult(toCategories, Activity.RESULT_OK, new Intent().putExtra("data", categories));
        assertEquals(categories, data.giveItToMe("menu_list_data"));
        assertTrue(Device.texts(menu).contains("موسیقی"));
        assertFalse(Device.texts(menu).contains("فیلم"));

        // The second marker asks about ads through a confirm dialog: "0" stores "false" and hides
        // the ad picture, and "1" stores "true" and shows it. The same request is answered twice.
        images(menu, R.drawable.marker_top_left).get(1).performClick();
        Intent toConfirm = host.getNextStartedActivityForResult().intent;
        assertEquals("ir.lorlelia.appche.component.confirm.ConfirmComponent", toConfirm.getAction());
        host.receiveResult(toConfirm, Activity.RESULT_OK, new Intent().putExtra("data", "0"));
        assertEquals("false", data.giveItToMe("adad"));
        assertEquals(View.GONE, digikalaAd(menu).getVisibility());
        host.receiveResult(toConfirm, Activity.RESULT_OK, new Intent().putExtra("data", "1"));
        assertEquals("true", data.giveItToMe("adad"));
        assertEquals(View.VISIBLE, digikalaAd(menu).getVisibility());
    }

    @Test
    public void adsOffHidesBanners() {
        new DataRegister(RuntimeEnvironment.getApplication(), path).storeItForMe("adad", "false");
        Activity menu = menu(demo());
        // With ads off before opening, both the picture and the Banner are gone.
        assertEquals(View.GONE, digikalaAd(menu).getVisibility());
        assertEquals(View.GONE, views(menu, Banner.class).get(0).getVisibility());
    }

    @Test
    public void categoryOpensListAndTagOpensAbout() {
        Activity menu = menu(demo());
        item(menu, "فیلم").performClick();
        Intent list = shadowOf(menu).getNextStartedActivity();
        assertEquals(BluxListActivity.class.getName(), list.getComponent().getClassName());
        // The second card gives selectedPageIndex 1. The path and appId 7 from the demo intent are
        // forwarded, as they are to the about screen.
        assertEquals(1, list.getIntExtra("selectedPageIndex", -1));
        assertEquals(path, list.getStringExtra("path"));
        assertEquals(7L, list.getLongExtra("appId", 0));

        images(menu, R.drawable.blux_tag_icon).get(0).performClick();
        Intent about = shadowOf(menu).getNextStartedActivity();
        assertEquals(BluxAboutActivity.class.getName(), about.getComponent().getClassName());
        assertEquals(path, about.getStringExtra("path"));
        assertEquals(7L, about.getLongExtra("appId", 0));
    }

    @Test
    public void paidItemInDemoShowsNoticeUntilToldNotToRemind() {
        Activity menu = menu(demo());
        // Taps the iap category twice through the demo notice. The first round leaves the checkbox
        // alone, so no preference is written; the second ticks it, storing "done" under demoAlert.
        // Both rounds still open the list at index 0 once the result returns, and the final tap
        // goes to the list without the notice.
        for (boolean dontRemind : new boolean[]{false, true}) {
            item(menu, "کتاب").performClick();
            ShadowActivity.IntentForResult toAlert = shadowOf(menu).getNextStartedActivityForResult();
            assertEquals(DemoAlertComponent.class.getName(), toAlert.intent.getComponent().getClassName());
            assertEquals(31855, toAlert.requestCode);
            Activity alert = Robolectric.buildActivity(DemoAlertComponent.class, toAlert.intent).setup().get();
            assertTrue(Device.texts(alert).containsAll(Arrays.asList("نکته", toAlert.intent.getStringExtra("desc"), "دیگر این نکته را یادآوری نکن")));
            if (dontRemind) {
                images(alert, R.drawable.deact_checkbox).get(0).performClick();
            }
            text(alert, "باشه").performClick();
            assertTrue(alert.isFinishing());
            assertEquals(dontRemind ? "done" : null, menu.getSharedPreferences("ALERTINFOS", 0).getString("demoAlert", null));
            shadowOf(menu).receiveResult(toAlert.intent, shadowOf(alert).getResultCode(), shadowOf(alert).getResultIntent());
            Intent list = shadowOf(menu).getNextStartedActivity();
            assertEquals(BluxListActivity.class.getName(), list.getComponent().getClassName());
            assertEquals(0, list.getIntExtra("selectedPageIndex", -1));
        }
        item(menu, "کتاب").performClick();
        Intent list = shadowOf(menu).getNextStartedActivity();
        assertEquals(BluxListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals(0, list.getIntExtra("selectedPageIndex", -1));
    }

    // a category's card in the grid: the title's box's parent
    static View item(Activity menu, String title) {
        for (TextView text : views(menu, TextView.class)) {
            // Takes the text's grandparent as the card, skipping a match whose grandparent is the
            // root view. Hidden views count too, so a card the search filtered out can still be
            // found.
            if (title.contentEquals(text.getText()) && text.getParent().getParent() != menu.findViewById(R.id.view_root)) {
                return (View) text.getParent().getParent();
            }
        }
        // Throws instead of returning null, so a missing card fails at the lookup.
        throw new AssertionError("no category " + title);
    }

    // the ad picture under the grid, 320x48 dp (the Adad banner is a plain view of the same size)
    static ImageView digikalaAd(Activity menu) {
        for (ImageView image : views(menu, ImageView.class)) {
            // The ad picture is the first ImageView in view order whose layout height is 48 dp,
            // whether hidden or not.
            if (image.getLayoutParams().height == DisplayUtils.dpToPx(48)) {
                return image;
            }
        }
        throw new AssertionError("no ad picture");
    }

    /** The views of that kind on the screen, hidden ones too. */
    static <T extends View> List<T> views(Activity activity, Class<T> type) {
        // Unlike ListTest.views, keeps hidden views, which the visibility asserts rely on.
        return Device.views(activity).stream().filter(type::isInstance).map(type::cast).collect(Collectors.toList());
    }
}
