/*
 * Writes the default content of a new app as key/value rows through DataRegister.simpleQuery.
 * Every default image is first copied from assets into an images folder beside the database file
 * and registered in the cache. The menu list is stored first, and then each category's cards are
 * stored under that category's id. A single catch covers all writes, so an exception stops at the
 * failing write and leaves the earlier rows in place.
 */
package ir.lorlelia.appche.themes.bluxtheme.core.theme.bluex.init;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;

import ir.lorlelia.appche.themes.bluxtheme.core.data.DataRegister;
import ir.lorlelia.appche.themes.bluxtheme.core.utils.BitmapUtils;

// the content of a new app: every key that the screens and the build read
public class BluxInitializer {

    /**
     * The value stored for an image is this asset URL plus the file name, not the path of the
     * copied file.
     */
    static final String ASSET_IMAGES = "file:///android_asset/images/";

    public static void setDefaultDatas(Context context, DataRegister dataRegister, SQLiteDatabase db) {
        // For a database at /a/b/val.db this gives "/a/b/", and images go to /a/b/images/.
        String folder = new File(db.getPath()).getParent() + "/";
        try {
            dataRegister.simpleQuery(db, "splash_color", new JSONObject().put("type", "color").put("value", "#1E84D8").toString());
            dataRegister.simpleQuery(db, "splash_text", "برنامه من");
            // The splash image is wrapped in a JSON object with type "online", unlike about_image
            // further down, which stores the bare URL.
            dataRegister.simpleQuery(db, "splash_image", new JSONObject().put("type", "online").put("value", defaultImage(context, dataRegister, db, folder, "blux_logo.png")).toString());

            dataRegister.simpleQuery(db, "menu_title", "دسته بندی ها");
            JSONArray menu = new JSONArray();
            // Each category's id is also the key its cards are stored under by the loop below.
            menu.put(category("blux_cat_1", "دسته اول", defaultImage(context, dataRegister, db, folder, "blux_menu1.png")));
            menu.put(category("blux_cat_2", "دسته دوم", defaultImage(context, dataRegister, db, folder, "blux_menu2.png")));
            dataRegister.simpleQuery(db, "menu_list_data", menu.toString());
            // Copied once and shared by every category's card.
            String cardImage = defaultImage(context, dataRegister, db, folder, "blux_card.png");
            for (int i = 0; i < menu.length(); i++) {
                JSONArray content = new JSONArray();
                content.put(new JSONObject().put("id", "1").put("type", "text").put("align", "right").put("size", "large").put("content", "مطلب اول"));
                content.put(new JSONObject().put("id", "2").put("type", "image").put("path", cardImage));
                content.put(new JSONObject().put("id", "3").put("type", "text").put("align", "right").put("size", "small").put("content", "متن مطلب را اینجا بنویسید."));
                // Category i gets a single card with id i + 1, whose content has three blocks with
                // ids 1 to 3: a large heading, the shared image and a small text.
                JSONArray cards = new JSONArray().put(new JSONObject().put("id", String.valueOf(i + 1)).put("content", content));
                dataRegister.simpleQuery(db, menu.getJSONObject(i).getString("id"), cards.toString());
            }
            dataRegister.simpleQuery(db, "adad", "false");

            dataRegister.simpleQuery(db, "about_image", defaultImage(context, dataRegister, db, folder, "blux_about.png"));
            dataRegister.simpleQuery(db, "about_banner_title", "درباره ما");
            dataRegister.simpleQuery(db, "about_item1_title", "معرفی");
            dataRegister.simpleQuery(db, "about_item1_desc", "معرفی برنامه را اینجا بنویسید.");
            dataRegister.simpleQuery(db, "about_item2_title", "ارتباط با ما");
            dataRegister.simpleQuery(db, "about_item2_desc", "راه های ارتباط با خود را اینجا بنویسید.");
            dataRegister.simpleQuery(db, "about_send_type", "email");
            dataRegister.simpleQuery(db, "about_send_value", "info@example.com");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    static JSONObject category(String id, String title, String image) throws JSONException {
        return new JSONObject().put("id", id).put("title", title).put("image", image).put("iap", false);
    }

    // a default image is an asset: cached under its own name, in the app's images/ folder as in assets/images/
    static String defaultImage(Context context, DataRegister dataRegister, SQLiteDatabase db, String folder, String name) {
        try {
            BitmapUtils.saveImageFromAssets(context, "images/" + name, folder + "images/" + name);
        } catch (IOException e) {
            e.printStackTrace();
        }
        dataRegister.storeCacheForMeQuery(db, ASSET_IMAGES + name, name);
        return ASSET_IMAGES + name;
    }
}
