/*
 * Robolectric tests of the item screen, which shows one card's elements. Each test seeds a project
 * with a card built by card() from element JSON. It then opens BluxItemActivity, either with the
 * demo extras and a selectedPageId or with the intent the list screen started. It finds visible
 * views through ListTest's helpers and asserts on their texts, sizes, positions, drawables and
 * started intents. video() must run before the activity opens, because it registers the clip with
 * both the video API object and ShadowMediaPlayer. tearDown clears the one system property a test
 * sets, so later tests get the default player behaviour.
 */
package ir.lorlelia.appche.themes.bluxtheme;

import static ir.lorlelia.appche.themes.bluxtheme.ListTest.CARDS;
import static ir.lorlelia.appche.themes.bluxtheme.ListTest.IMG;
import static ir.lorlelia.appche.themes.bluxtheme.ListTest.MENU;
import static ir.lorlelia.appche.themes.bluxtheme.ListTest.demo;
import static ir.lorlelia.appche.themes.bluxtheme.ListTest.edit;
import static ir.lorlelia.appche.themes.bluxtheme.ListTest.images;
import static ir.lorlelia.appche.themes.bluxtheme.ListTest.json;
import static ir.lorlelia.appche.themes.bluxtheme.ListTest.next;
import static ir.lorlelia.appche.themes.bluxtheme.ListTest.open;
import static ir.lorlelia.appche.themes.bluxtheme.ListTest.project;
import static ir.lorlelia.appche.themes.bluxtheme.ListTest.started;
import static ir.lorlelia.appche.themes.bluxtheme.ListTest.text;
import static ir.lorlelia.appche.themes.bluxtheme.ListTest.views;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import ir.lorlelia.appche.themes.bluxtheme.core.data.DataRegister;
import ir.lorlelia.appche.themes.bluxtheme.core.theme.bluex.item.BluxItemActivity;
import ir.lorlelia.appche.themes.bluxtheme.core.theme.bluex.list.BluxListActivity;
import ir.lorlelia.appche.themes.bluxtheme.core.theme.bluex.list.ChooseSelectSubListComponent;
import ir.lorlelia.appche.themes.bluxtheme.core.theme.bluex.list.CustomTypefaceSpan;
import ir.lorlelia.appche.themes.bluxtheme.stubs.AparatApi;
import ir.lorlelia.appche.themes.bluxtheme.stubs.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ItemTest {

    @Before
    public void setUp() {
        Device.prepare();
        StandInServer.start();
    }

    @After
    public void tearDown() {
        System.clearProperty("robolectric.shadowMediaPlayer.invalidStateBehavior");
    }

    /**
     * Registers a clip under uid and returns its element JSON in single quotes. The link goes to
     * the API object, so a lookup of uid finds it, and to ShadowMediaPlayer with seconds * 1000 ms
     * of duration and no preparation delay. For example, video("7", "vid7", 65) makes a 65000 ms
     * clip whose duration "65" the item shows as 01:05.
     */
    static String video(String id, String uid, int seconds) {
        String link = "http://aparat.com/media/" + uid + ".mp4";
        AparatApi.INSTANCE.addVideo(uid, link);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(link), new ShadowMediaPlayer.MediaInfo(seconds * 1000, 0));
        return "{'id':'" + id + "','type':'video','thumb_big':'" + IMG + "','title':'فیلم " + id + "','duration':'" + seconds + "','uid':'" + uid + "'}";
    }

    /**
     * Joins the elements into the content of a single card inside a one-entry array, then turns
     * every single quote into a double quote.
     */
    static String card(String id, String... elements) {
        return json("[{'id':'" + id + "','content':[" + String.join(",", elements) + "]}]");
    }

    /** Runs the main looper without moving the clock until the server's answer has come back. */
    static void until(BooleanSupplier done) {
        // Fails the test when done is still false after the 6000 ms allowance.
        assertTrue(Device.within(6000, done));
    }

    /**
     * The item counts as playing while any visible TextureView exists; the tests read its absence
     * as the picture having come back.
     */
    static boolean playing(Activity item) {
        return !views(item, v -> v instanceof TextureView).isEmpty();
    }

    /**
     * Seeds card c1 with every element kind: texts in three alignments and sizes, a line, a link,
     * an image by file: URI, a 65 s video, and the same picture as a base64 data: URI.
     */
    @Test
    public void itemShowsEachElementKind() throws Exception {
        String path = project("menu_list_data", MENU);
        File picture = new File(path, "picture.png");
        FileUtils.copyFile(new File("src/main/assets/images/blux_card.png"), picture);
        String uri = "file:" + picture.getAbsolutePath();
        new DataRegister(RuntimeEnvironment.getApplication(), path).storeItForMe("cat1", card("c1",
                "{'id':'1','type':'text','align':'middle','size':'large','content':'عنوان بزرگ'}",
                "{'id':'2','type':'text','align':'left','size':'medium','content':'متن میانه'}",
                "{'id':'3','type':'text','align':'right','size':'small','content':'متن کوچک'}",
                "{'id':'4','type':'line'}",
                "{'id':'5','type':'link','align':'right','title':'پیوند','url':'http://example.com/x'}",
                "{'id':'6','type':'image','path':'" + uri + "'}", video("7", "vid7", 65),
                "{'id':'8','type':'image','path':'data:image/png;base64," + Base64.getEncoder().encodeToString(FileUtils.readFileToByteArray(picture)) + "'}"));
        Activity item = open(BluxItemActivity.class, demo(path).putExtra("selectedPageId", "c1"));
        Device.idle(700);

        List<String> texts = Device.texts(item);
        // The large text is shown twice, once in the page header and once as the card's own row,
        // so the card's copy is titles.get(1).
        assertEquals("header title and text", 2, Collections.frequency(texts, "عنوان بزرگ"));
        assertTrue(texts.containsAll(List.of("متن میانه", "متن کوچک", "پیوند", "فیلم 7", "01:05")));
        List<View> titles = views(item, v -> v instanceof TextView && ((TextView) v).getText().toString().equals("عنوان بزرگ"));
        TextView large = (TextView) titles.get(1), medium = text(item, "متن میانه"), small = text(item, "متن کوچک");
        assertTrue(small.getTextSize() < medium.getTextSize() && medium.getTextSize() < large.getTextSize());
        assertEquals(Gravity.CENTER, large.getGravity());
        assertEquals(Gravity.LEFT | Gravity.CENTER_VERTICAL, medium.getGravity());
        assertEquals(Gravity.RIGHT | Gravity.CENTER_VERTICAL, small.getGravity());
        // The text's grandparent is the column that holds one row per element.
        ViewGroup place = (ViewGroup) large.getParent().getParent();
        View last = place.getChildAt(place.getChildCount() - 1);
        // Each gap from one row's bottom (y plus layout height) to the next row's top must be
        // 14/25 of the first row's top offset, within 2 px. A first row at y = 50 means gaps of
        // 28.
        for (int i = 1; i < place.getChildCount(); i++) {
            View above = place.getChildAt(i - 1);
            assertEquals("items 14 apart under a 25 top margin", place.getChildAt(0).getY() * 14 / 25,
                    place.getChildAt(i).getY() - above.getY() - above.getLayoutParams().height, 2f);
        }
        assertTrue(last.getY() + last.getLayoutParams().height < place.getLayoutParams().height);
        assertTrue(place.getY() + place.getLayoutParams().height < ((View) place.getParent()).getLayoutParams().height);
        assertEquals(1, views(item, v -> v.getBackground() instanceof ColorDrawable
                && ((ColorDrawable) v.getBackground()).getColor() == 0xffefefef).size());

        // giveCacheToMe maps the file: URI to a file name under the project's images folder; that
        // file must exist, which shows that showing the image cached it.
        String cached = new DataRegister(item, path).giveCacheToMe(uri);
        assertTrue(new File(path + "images/" + cached).isFile());
        assertNotNull(((ImageView) ((ViewGroup) next((View) text(item, "پیوند").getParent())).getChildAt(0)).getDrawable());
        assertEquals(1, images(item, R.drawable.rich_play_icon_large2).size());

        text(item, "پیوند").performClick();
        Intent link = started(item);
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("http://example.com/x", link.getDataString());
    }

    @Test
    public void videoPlaysPausesSeeksGoesFullScreenAndShares() {
        String path = project("menu_list_data", MENU, "cat1", card("c1", video("v", "play1", 10)));
        Activity item = open(BluxItemActivity.class, demo(path).putExtra("selectedPageId", "c1"));

        next(images(item, R.drawable.rich_item_card_share_white2).get(0)).performClick();
        Intent share = started(item).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("http://www.aparat.com/v/play1", share.getStringExtra(Intent.EXTRA_TEXT));

        // Registering the same link again replaces the zero delay that video() gave it with a 1000
        // ms preparation delay, so preparing takes time on the shadow clock.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://aparat.com/media/play1.mp4"), new ShadowMediaPlayer.MediaInfo(10000, 1000));
        // The surface must appear in under 1000 ms of uptime, which is less than the preparation
        // delay, so the tap does not hold up the page while the clip prepares.
        long tapped = SystemClock.uptimeMillis();
        images(item, R.drawable.rich_play_icon_large2).get(0).performClick();
        until(() -> playing(item));
        assertTrue("the page runs on while the video prepares", SystemClock.uptimeMillis() - tapped < 1000);
        // 2100 ms covers the 1000 ms of preparation and about 1.1 s of play, so the clock shows
        // 00:01 beside the 00:10 duration.
        Device.idle(2100);
        assertTrue(Device.texts(item).containsAll(List.of("00:01", "00:10")));

        // barPlace is the second view after the full-screen icon among its siblings; bar is the
        // view after the 00:10 duration text, and its width fixes where to touch.
        View barPlace = next(next(images(item, R.drawable.rich_video_full_screen).get(0)));
        View bar = next(views(item, v -> v instanceof TextView && ((TextView) v).getText().toString().equals("00:10")).get(0));
        // A down touch at half the bar's width on a 10 s clip seeks to about 5 s; one more second
        // of play makes the clock read 00:06.
        barPlace.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, bar.getLayoutParams().width / 2f, 1, 0));
        Device.idle(1000);
        assertTrue(Device.texts(item).contains("00:06"));

        // Tapping the surface brings up the controls, and only then is the pause icon visible to
        // images().
        views(item, v -> v instanceof TextureView).get(0).performClick();
        images(item, R.drawable.rich_pause_icon_large2).get(0).performClick();
        Device.idle(1500);
        assertTrue(Device.texts(item).contains("00:06"));
        assertEquals(1, images(item, R.drawable.rich_play_icon_large2).size());

        View video = (View) barPlace.getParent();
        // The view after the full-screen icon enters full screen: it turns the video's container
        // 90 degrees and shows the exit icon.
        next(images(item, R.drawable.rich_video_full_screen).get(0)).performClick();
        Device.idle(1500);
        assertEquals(90f, video.getRotation(), 0f);
        assertEquals(1, images(item, R.drawable.rich_video_full_screen_exit).size());
        // Back leaves full screen first, turning the container back to 0, without finishing the
        // activity.
        item.onBackPressed();
        Device.idle(1500);
        assertEquals(0f, video.getRotation(), 0f);
        assertFalse(item.isFinishing());
    }

    @Test
    public void unknownVideoShowsErrorAndAPlayedVideoPlaysAgain() {
        System.setProperty("robolectric.shadowMediaPlayer.invalidStateBehavior", "EMULATE");
        // Element u names uid nosuch, which no video() call registered, so its lookup fails;
        // element v is a 2 s clip registered normally.
        String path = project("menu_list_data", MENU, "cat1", card("c1",
                json("{'id':'u','type':'video','thumb_big':'" + IMG + "','title':'گم','duration':'4','uid':'nosuch'}"),
                video("v", "again1", 2)));
        Activity item = open(BluxItemActivity.class, demo(path).putExtra("selectedPageId", "c1"));

        // The first play icon belongs to u. Its failed lookup shows the error toast and leaves
        // both play icons in place.
        images(item, R.drawable.rich_play_icon_large2).get(0).performClick();
        until(() -> "خطا در برقراری ارتیاط".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, images(item, R.drawable.rich_play_icon_large2).size());

        // Plays v twice. At 1100 ms the clock reads 00:01, and a further 1000 ms passes its 2 s
        // end, when the surface is gone; the second round shows that a finished clip can start
        // again.
        for (int time = 0; time < 2; time++) {
            images(item, R.drawable.rich_play_icon_large2).get(1).performClick();
            until(() -> playing(item));
            Device.idle(1100);
            assertTrue(Device.texts(item).contains("00:01"));
            Device.idle(1000);
            assertFalse("the end shows the picture again", playing(item));
        }
    }

    @Test
    public void searchHitsStepWithArrowsAndCounter() {
        String path = project("menu_list_data", MENU, "cat1", CARDS);
        Activity list = open(BluxListActivity.class, demo(path));
        ((EditText) views(list, v -> v instanceof EditText).get(0)).setText("سیب");
        // Typing the word into the list's search box marks the hits; the row clicked next is d2's
        // snippet, which shows that element's second hit.
        Device.idle(200);
        ((View) text(list, "...و یک سیب زرد بیشتر از ده حرف").getParent()).performClick();
        // The item opens with the very intent the list started, so it carries the search extras.
        Activity item = open(BluxItemActivity.class, started(list));

        // Card c2 holds three hits, one in t2 and two in d2, and the counter starts on the third,
        // which is the hit chosen in the list.
        assertTrue(Device.texts(item).contains("3 از 3"));
        TextView hits = text(item, "سیب سرخ و یک سیب زرد بیشتر از ده حرف");
        // Both hits in d2 are bold; 99 only serves as a bound past the text's end.
        assertEquals(2, ((Spanned) hits.getText()).getSpans(0, 99, CustomTypefaceSpan.class).length);
        View up = images(item, R.drawable.rich_search_down_up).get(0);
        View down = images(item, R.drawable.rich_search_down_arrow).get(0);
        up.performClick();
        assertTrue(Device.texts(item).contains("2 از 3"));
        Spanned marked = (Spanned) hits.getText();
        assertEquals(0, marked.getSpanStart(marked.getSpans(0, 99, BackgroundColorSpan.class)[0]));
        // Two more ups stop at the first hit, since the counter does not wrap below 1.
        up.performClick();
        up.performClick();
        assertTrue(Device.texts(item).contains("1 از 3"));
        down.performClick();
        assertTrue(Device.texts(item).contains("2 از 3"));
    }

    @Test
    public void editChoosesTheCardShown() {
        String path = project("menu_list_data", MENU, "cat2", CARDS);
        Activity item = open(BluxItemActivity.class, edit(path));
        assertTrue(Device.texts(item).contains("کارت اول"));

        images(item, R.drawable.marker_page).get(0).performClick();
        Intent chooser = started(item);
        Activity select = open(ChooseSelectSubListComponent.class, chooser);
        ((View) text(select, "کارت دوم سیب").getParent()).performClick();
        assertTrue(select.isFinishing());
        assertEquals("c2", shadowOf(select).getResultIntent().getStringExtra("data"));

        // Feeding the chooser's result back makes the item redraw with c2's text in place of c1's.
        shadowOf(item).receiveResult(chooser, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        Device.idle(300);
        assertTrue(Device.texts(item).contains("سیب سرخ و یک سیب زرد بیشتر از ده حرف"));
        assertFalse(Device.texts(item).contains("کارت اول"));
    }
}
