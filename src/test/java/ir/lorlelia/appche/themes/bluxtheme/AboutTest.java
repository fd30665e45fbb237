/*
 * Robolectric tests of the about screen. Each test builds a project folder from key/value pairs
 * with the ListTest helpers and opens BluxAboutActivity in demo or edit mode. It then checks the
 * texts a user sees and the intents started by clicks. In edit mode it also checks the values
 * stored once an editor's result is handed back.
 */
package ir.lorlelia.appche.themes.bluxtheme;

import static ir.lorlelia.appche.themes.bluxtheme.ListTest.IMG;
import static ir.lorlelia.appche.themes.bluxtheme.ListTest.demo;
import static ir.lorlelia.appche.themes.bluxtheme.ListTest.edit;
import static ir.lorlelia.appche.themes.bluxtheme.ListTest.images;
import static ir.lorlelia.appche.themes.bluxtheme.ListTest.json;
import static ir.lorlelia.appche.themes.bluxtheme.ListTest.next;
import static ir.lorlelia.appche.themes.bluxtheme.ListTest.open;
import static ir.lorlelia.appche.themes.bluxtheme.ListTest.project;
import static ir.lorlelia.appche.themes.bluxtheme.ListTest.result;
import static ir.lorlelia.appche.themes.bluxtheme.ListTest.started;
import static ir.lorlelia.appche.themes.bluxtheme.ListTest.stored;
import static ir.lorlelia.appche.themes.bluxtheme.ListTest.text;
import static ir.lorlelia.appche.themes.bluxtheme.ListTest.views;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import ir.lorlelia.appche.themes.bluxtheme.core.theme.bluex.about.BluxAboutActivity;

@RunWith(RobolectricTestRunner.class)
public class AboutTest {

    /**
     * One URL inside Persian text, so the first test can expect exactly one ClickableSpan and a
     * VIEW intent carrying only that URL.
     */
    static final String DESC = "ببینید http://example.com/a را";

    @Before
    public void setUp() {
        // Sets the ANDROID_ID, the phone-state permission and the signing certificate before every
        // test.
        Device.prepare();
    }

    @Test
    public void aboutShowsBannerBoxesAndStripWithLinks() {
        String path = project("splash_text", "نوار بالا", "about_banner_title", "بنر ما", "about_item1_title", "بخش یک",
                "about_item1_desc", DESC, "about_item2_title", "بخش دو", "about_item2_desc", "متن دو");
        Activity about = open(BluxAboutActivity.class, demo(path));
        // Gives the image loading 500 ms of main-looper time, so the strip's ImageView already has
        // a drawable when it is checked below.
        Device.idle(500);
        assertTrue(Device.texts(about).containsAll(List.of("درباره ما", "نوار بالا", "بنر ما", "بخش یک", DESC, "بخش دو", "متن دو")));
        // The strip picture is taken as the view that follows the parent of the strip's text; a
        // non-null drawable shows it was drawn.
        assertNotNull(((ImageView) next((View) text(about, "نوار بالا").getParent())).getDrawable());

        TextView box = text(about, DESC);
        ClickableSpan[] links = ((Spanned) box.getText()).getSpans(0, DESC.length(), ClickableSpan.class);
        assertEquals(1, links.length);
        // The span is clicked with its own TextView, as the framework would do on a tap.
        links[0].onClick(box);
        Intent view = started(about);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://example.com/a", view.getDataString());
    }

    @Test
    public void contactSendsTheTypedEmailOrDials() {
        // Only a send value is set and no send type, and the email button shows while the call
        // button does not, so email is what the screen uses when about_send_type is absent.
        Activity about = open(BluxAboutActivity.class, demo(project("about_send_value", "info@site.ir")));
        assertFalse(Device.texts(about).contains("برقراری تماس"));
        ((EditText) views(about, v -> v instanceof EditText).get(0)).setText("سلام دوست");
        ((View) text(about, "ارسال ایمیل").getParent()).performClick();
        // The started intent carries the SENDTO intent inside EXTRA_INTENT, so the mail details
        // are read from that inner intent.
        Intent mail = started(about).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        assertEquals("info@site.ir", mail.getData().getSchemeSpecificPart());
        assertEquals("سلام دوست", mail.getStringExtra(Intent.EXTRA_TEXT));

        // With the type set to "call", the screen swaps the email button for the call button.
        Activity call = open(BluxAboutActivity.class, demo(project("about_send_type", "call", "about_send_value", "02188776655")));
        assertFalse(Device.texts(call).contains("ارسال ایمیل"));
        ((View) text(call, "برقراری تماس").getParent()).performClick();
        Intent dial = started(call);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The dial URI is tel: followed by the stored value unchanged.
        assertEquals("tel:02188776655", dial.getDataString());
    }

    @Test
    public void editorsStoreTheirResultsAndRedraw() {
        String path = project();
        Activity about = open(BluxAboutActivity.class, edit(path));
        // Edit mode shows three top-left markers: index 0 opens the banner editor and indexes 1
        // and 2 the two item editors, while the contact editor sits behind the single bottom-right
        // marker.
        List<View> markers = images(about, R.drawable.marker_top_left);
        assertEquals(3, markers.size());

        markers.get(0).performClick();
        Intent banner = started(about);
        assertEquals("ir.lorlelia.appche.component.choose_banner.ChooseBannerComponent", banner.getAction());
        // receiveResult delivers the editor's answer as if it finished with RESULT_OK; the stored
        // values are read straight after it, so the screen must store them while handling the
        // result.
        shadowOf(about).receiveResult(banner, Activity.RESULT_OK, result(json("{'text':'بنر نو','bannerUri':'" + IMG + "'}")));
        assertEquals("بنر نو", stored(path, "about_banner_title"));
        assertEquals(IMG, stored(path, "about_image"));

        images(about, R.drawable.marker_bottom_right).get(0).performClick();
        Intent contact = started(about);
        assertEquals("ir.lorlelia.appche.component.choose_send_type.ChooseSendTypeComponent", contact.getAction());
        // The contact editor answers with a type and a value, stored under about_send_type and
        // about_send_value.
        shadowOf(about).receiveResult(contact, Activity.RESULT_OK, result(json("{'type':'call','value':'0912'}")));
        assertEquals("call", stored(path, "about_send_type"));
        assertEquals("0912", stored(path, "about_send_value"));

        // Marker index box maps to item number box, so markers 1 and 2 write about_item1_* and
        // about_item2_*.
        for (int box = 1; box <= 2; box++) {
            markers.get(box).performClick();
            Intent item = started(about);
            assertEquals("ir.lorlelia.appche.component.choose_about_item.ChooseAboutItemComponent", item.getAction());
            shadowOf(about).receiveResult(item, Activity.RESULT_OK, result(json("{'titleVal':'عنوان " + box + "','descVal':'شرح " + box + "'}")));
            assertEquals("عنوان " + box, stored(path, "about_item" + box + "_title"));
            assertEquals("شرح " + box, stored(path, "about_item" + box + "_desc"));
        }
        // After 200 ms the screen shows every new text, and the call button has replaced the email
        // button because the contact editor stored the type "call".
        Device.idle(200);
        assertTrue(Device.texts(about).containsAll(List.of("بنر نو", "برقراری تماس", "عنوان 1", "شرح 1", "عنوان 2", "شرح 2")));
        assertFalse(Device.texts(about).contains("ارسال ایمیل"));
    }
}
