/*
 * Robolectric tests of the category list screen, plus the static helpers that ItemTest and
 * MenuTest import. project() makes a project folder and stores key/value pairs through
 * DataRegister, and demo() and edit() build the launch intents. open() builds an activity and
 * idles; views(), text(), images() and next() find visible views; started() takes the next intent
 * an activity started. Each test seeds a category, opens BluxListActivity, and checks the intents,
 * shared files or stored JSON that its taps produce.
 */
package ir.lorlelia.appche.themes.bluxtheme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import ir.lorlelia.appche.themes.bluxtheme.core.data.DataRegister;
import ir.lorlelia.appche.themes.bluxtheme.core.theme.bluex.item.BluxItemActivity;
import ir.lorlelia.appche.themes.bluxtheme.core.theme.bluex.list.BluxListActivity;
import ir.lorlelia.appche.themes.bluxtheme.core.theme.bluex.list.ChooseRichSubListComponent;
import ir.lorlelia.appche.themes.bluxtheme.core.theme.bluex.list.CustomTypefaceSpan;

@RunWith(RobolectricTestRunner.class)
public class ListTest {

    /**
     * Asset URI of a bundled picture, used for every category and card image.
     */
    static final String IMG = "file:///android_asset/images/blux_card.png";
    /**
     * Two categories, cat1 and cat2, sharing that picture.
     */
    static final String MENU = json("[{'id':'cat1','title':'میوه ها','image':'" + IMG + "'},{'id':'cat2','title':'سبزی ها','image':'" + IMG + "'}]");
    /**
     * Two cards. c1 has a large text, an image and a small text holding the search word once. c2
     * has a 65 s video (uid v0), a medium text with the word once, and a small text with it twice,
     * at indexes 0 and 13.
     */
    static final String CARDS = json("[{'id':'c1','content':["
            + "{'id':'t1','type':'text','align':'right','size':'large','content':'کارت اول'},"
            + "{'id':'i1','type':'image','path':'" + IMG + "'},"
            + "{'id':'d1','type':'text','align':'right','size':'small','content':'شرح با واژه سیب'}]},"
            + "{'id':'c2','content':["
            + "{'id':'v1','type':'video','thumb_big':'" + IMG + "','title':'فیلم','duration':'65','uid':'v0'},"
            + "{'id':'t2','type':'text','align':'middle','size':'medium','content':'کارت دوم سیب'},"
            + "{'id':'d2','type':'text','align':'left','size':'small','content':'سیب سرخ و یک سیب زرد بیشتر از ده حرف'}]}]");

    // ---- helpers shared by ListTest, ItemTest and AboutTest ----

    static String json(String quoted) {
        // Swaps every single quote for a double quote, text values included, so values passed
        // through it cannot contain an apostrophe.
        return quoted.replace('\'', '"');
    }

    /** A project folder holding val.db with the given key/value pairs over the seeded defaults. */
    static String project(String... keyValues) {
        String path = Device.newProject();
        DataRegister register = new DataRegister(RuntimeEnvironment.getApplication(), path);
        // keyValues alternates key and value and must have an even length; an odd length throws
        // ArrayIndexOutOfBoundsException on the last key. Passing no arguments stores nothing.
        for (int i = 0; i < keyValues.length; i += 2) {
            register.storeItForMe(keyValues[i], keyValues[i + 1]);
        }
        return path;
    }

    /**
     * Reads one stored value back through a fresh register on the same folder.
     */
    static String stored(String path, String key) {
        return new DataRegister(RuntimeEnvironment.getApplication(), path).giveItToMe(key);
    }

    /**
     * Demo launch intent: the project path and appId 7, with no release extra. MenuTest expects
     * these two extras to be forwarded to the screens it opens.
     */
    static Intent demo(String path) {
        return new Intent().putExtra("path", path).putExtra("appId", 7L);
    }

    static Intent edit(String path) {
        // Adds WIDTH 516 and HEIGHT 919, which the edit tests rely on to get the marker icons and
        // the chooser flow.
        return demo(path).putExtra("WIDTH", 516).putExtra("HEIGHT", 919);
    }

    static <T extends Activity> T open(Class<T> cls, Intent intent) {
        // setup() creates, starts and resumes the activity and makes it visible; the 300 ms idle
        // then lets posted work run.
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        Device.idle(300);
        return activity;
    }

    /** The views a user sees on the screen that pass the test, in the order of the views. */
    static List<View> views(Activity activity, Predicate<View> test) {
        // isShown() also fails when any ancestor is hidden or detached, so views inside a gone
        // container are skipped.
        return Device.views(activity).stream().filter(v -> v.isShown() && test.test(v)).collect(Collectors.toList());
    }

    static TextView text(Activity activity, String text) {
        List<View> found = views(activity, v -> v instanceof TextView && ((TextView) v).getText().toString().equals(text));
        // The failure message lists every text on screen, showing what was there instead.
        assertFalse("no text " + text + " in " + Device.texts(activity), found.isEmpty());
        return (TextView) found.get(0);
    }

    /** The visible pictures drawn from that drawable resource, in the order of the views. */
    static List<View> images(Activity activity, int drawable) {
        // Matches by the resource id the shadow drawable was created from, so drawables loaded
        // from files or assets never match.
        return views(activity, v -> v instanceof ImageView && ((ImageView) v).getDrawable() != null
                && shadowOf(((ImageView) v).getDrawable()).getCreatedFromResId() == drawable);
    }

    static View next(View view) {
        ViewGroup parent = (ViewGroup) view.getParent();
        // Returns the following sibling; for the last child, getChildAt is out of range and gives
        // null.
        return parent.getChildAt(parent.indexOfChild(view) + 1);
    }

    static Intent started(Activity activity) {
        // Each call consumes one started intent, so two calls in a row return the first intent and
        // then the second.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull(intent);
        return intent;
    }

    /**
     * The result shape the choosers return: the chosen value under "data".
     */
    static Intent result(String data) {
        return new Intent().putExtra("data", data);
    }

    // ---- jobs ----

    @Before
    public void setUp() {
        Device.prepare();
    }

    @Test
    public void listShowsCategoryCardsAndTapOpensItem() {
        String path = project("menu_list_data", MENU, "cat2", CARDS);
        // selectedPageIndex 1 picks the second category, cat2, which holds the cards.
        Activity list = open(BluxListActivity.class, demo(path).putExtra("selectedPageIndex", 1));
        Device.idle(700);
        assertTrue(Device.texts(list).containsAll(List.of("کارت اول", "شرح با واژه سیب", "کارت دوم سیب")));
        View first = (View) text(list, "کارت اول").getParent();
        View second = (View) text(list, "کارت دوم سیب").getParent();
        // On each card row the first child is the picture: c1's image, or c2's video thumbnail.
        assertNotNull("card picture", ((ImageView) ((ViewGroup) first).getChildAt(0)).getDrawable());
        assertNotNull("video thumbnail", ((ImageView) ((ViewGroup) second).getChildAt(0)).getDrawable());
        assertEquals(1, images(list, R.drawable.rich_play_icon_large).size());

        second.performClick();
        Intent item = started(list);
        assertEquals(BluxItemActivity.class.getName(), item.getComponent().getClassName());
        assertEquals("c2", item.getStringExtra("selectedPageId"));
        assertEquals(path, item.getStringExtra("path"));
    }

    @Test
    public void releaseLoadsSeededCardPicturesFromAssets() {
        String path = project();
        // project() with no pairs leaves only the seeded data; one seeded title is renamed so the
        // test can find that card by a known text.
        new DataRegister(RuntimeEnvironment.getApplication(), path).storeItForMe("blux_cat_1", stored(path, "blux_cat_1").replace("مطلب اول", "مطلب من"));
        Activity list = open(BluxListActivity.class, new Intent().putExtra("path", path).putExtra("release", "release"));
        Device.idle(500);
        ViewGroup card = (ViewGroup) text(list, "مطلب من").getParent();
        assertNotNull(((ImageView) card.getChildAt(0)).getDrawable());
        card.performClick();
        Intent itemIntent = started(list);
        assertEquals("release", itemIntent.getStringExtra("release"));

        Activity item = open(BluxItemActivity.class, itemIntent);
        Device.idle(500);
        // The renamed title appears twice on the item, and get(1) is the card's own row.
        View text = views(item, v -> v instanceof TextView && ((TextView) v).getText().toString().equals("مطلب من")).get(1);
        assertNotNull(((ImageView) ((ViewGroup) next((View) text.getParent())).getChildAt(0)).getDrawable());
    }

    @Test
    public void shareSendsTheDrawnCardAsPng() {
        String path = project("menu_list_data", MENU, "cat1", CARDS);
        Activity list = open(BluxListActivity.class, demo(path));
        ViewGroup card = (ViewGroup) text(list, "کارت اول").getParent();
        // Among the card's ImageView children, the second one's next sibling is the share button,
        // which starts a chooser around an ACTION_SEND of image/png.
        next(views(list, v -> v.getParent() == card && v instanceof ImageView).get(1)).performClick();

        Intent chooser = started(list);
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/png", send.getType());
        // The stream Uri points at the card written to a file, which must not be empty.
        File shot = new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        assertTrue(shot.length() > 0);
    }

    @Test
    public void searchShowsBoldHitsAndOpensItemAtHit() {
        String path = project("menu_list_data", MENU, "cat1", CARDS);
        Activity list = open(BluxListActivity.class, demo(path));
        ((EditText) views(list, v -> v instanceof EditText).get(0)).setText("سیب");
        Device.idle(200);
        List<View> rows = views(list, v -> v instanceof TextView && ((TextView) v).getText() instanceof Spanned
                && ((Spanned) ((TextView) v).getText()).getSpans(0, 1000, CustomTypefaceSpan.class).length > 0);
        // Four rows carry a bold span. The last one, d2's snippet, begins with "..." and bolds
        // exactly the search word.
        assertEquals(4, rows.size());
        Spanned last = (Spanned) ((TextView) rows.get(3)).getText();
        CustomTypefaceSpan bold = last.getSpans(0, last.length(), CustomTypefaceSpan.class)[0];
        assertEquals("سیب", last.subSequence(last.getSpanStart(bold), last.getSpanEnd(bold)).toString());
        assertTrue(last.toString().startsWith("..."));

        ((View) rows.get(3).getParent()).performClick();
        Intent item = started(list);
        assertEquals("c2", item.getStringExtra("selectedPageId"));
        assertEquals("d2", item.getStringExtra("selectedSearchElementId"));
        // 13 is the start of the word's second occurrence in d2's text, the hit the clicked
        // snippet shows.
        assertEquals(13, item.getIntExtra("selectedSearchIndex", -1));
    }

    @Test
    public void editChoosesCategoryAndEditsItsCards() throws Exception {
        String path = project("menu_list_data", MENU, "cat2", CARDS);
        Activity list = open(BluxListActivity.class, edit(path));
        // c1's text stays absent until cat2 is chosen through the page marker.
        assertFalse(Device.texts(list).contains("کارت اول"));

        images(list, R.drawable.marker_page).get(0).performClick();
        Intent choose = started(list);
        assertEquals("ir.lorlelia.appche.component.choose_list.ChooseListComponent", choose.getAction());
        shadowOf(list).receiveResult(choose, Activity.RESULT_OK, result("cat2"));
        Device.idle(200);
        assertTrue(Device.texts(list).contains("کارت اول"));

        // The top-left marker opens the card editor with this category's cards. There, adding
        // returns c3 at the end, editing the first card renames it, and the second delete icon
        // removes c2, leaving c1 and c3.
        images(list, R.drawable.marker_top_left).get(0).performClick();
        Intent richIntent = started(list);
        ChooseRichSubListComponent rich = open(ChooseRichSubListComponent.class, richIntent);
        next(text(rich, "اضافه کردن آیتم جدید")).performClick();
        Intent add = started(rich);
        assertEquals("ir.lorlelia.appche.component.choose_rich_item.ChooseRichItemComponent", add.getAction());
        shadowOf(rich).receiveResult(add, Activity.RESULT_OK, result(json(
                "{'id':'c3','content':[{'id':'t3','type':'text','align':'right','size':'large','content':'کارت سوم'}]}")));
        images(rich, R.drawable.rich_item_edit).get(0).performClick();
        Intent change = started(rich);
        assertTrue(change.getStringExtra("data").contains("کارت اول"));
        shadowOf(rich).receiveResult(change, Activity.RESULT_OK, result(change.getStringExtra("data").replace("کارت اول", "کارت نو")));
        images(rich, R.drawable.rich_item_delete).get(1).performClick();
        Device.idle(100);
        assertTrue(Device.texts(rich).containsAll(List.of("کارت نو", "کارت سوم")));
        assertFalse(Device.texts(rich).contains("کارت دوم سیب"));

        // Applying finishes the editor with the new list, which the list screen stores under cat2:
        // two cards, with c3 second.
        text(rich, "اعمال").performClick();
        assertTrue(rich.isFinishing());
        shadowOf(list).receiveResult(richIntent, shadowOf(rich).getResultCode(), shadowOf(rich).getResultIntent());
        Device.idle(200);
        JSONArray cards = new JSONArray(stored(path, "cat2"));
        assertEquals(2, cards.length());
        assertEquals("c3", cards.getJSONObject(1).getString("id"));
        assertTrue(Device.texts(list).containsAll(List.of("کارت نو", "کارت سوم")));

        // Reopening with the same intent and cancelling after a delete finishes with
        // RESULT_CANCELED.
        ChooseRichSubListComponent cancelled = open(ChooseRichSubListComponent.class, richIntent);
        images(cancelled, R.drawable.rich_item_delete).get(0).performClick();
        text(cancelled, "انصراف").performClick();
        assertTrue(cancelled.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(cancelled).getResultCode());
    }
}
