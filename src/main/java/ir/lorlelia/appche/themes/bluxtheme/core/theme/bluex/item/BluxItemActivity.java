/*
 * Shows one content page, picked from the items of the stored menus, as a scrollable white card
 * under a colored header, and can highlight search hits passed in the launching Intent. onCreate
 * reads the mode and panel size from the extras, builds the header, flattens the menu sub-lists
 * into itemsJson, sets up the scroll area and ad views, then calls updateItemView. updateItemView
 * rebuilds the card and its frame and hands the selected item to updateItemByData, which turns the
 * item's content array into stacked views through addItems and then fits the frame around them.
 * Search state lives in two parallel lists filled by searchPrepare and walked by the header
 * arrows, and images that finish downloading later re-stack the items through updateViewPositions.
 */
package ir.lorlelia.appche.themes.bluxtheme.core.theme.bluex.item;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.TypefaceSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import ir.adad.client.Adad;
import ir.adad.client.Banner;
import ir.lorlelia.appche.themes.bluxtheme.R;
import ir.lorlelia.appche.themes.bluxtheme.core.data.DataRegister;
import ir.lorlelia.appche.themes.bluxtheme.core.theme.bluex.list.BluxListActivity;
import ir.lorlelia.appche.themes.bluxtheme.core.theme.bluex.list.ChooseSelectSubListComponent;
import ir.lorlelia.appche.themes.bluxtheme.core.theme.bluex.list.CustomTypefaceSpan;
import ir.lorlelia.appche.themes.bluxtheme.core.theme.bluex.splash.BluxSplashActivity;
import ir.lorlelia.appche.themes.bluxtheme.core.theme.bluex.splash.RoundedImageView;
import ir.lorlelia.appche.themes.bluxtheme.core.utils.BitmapUtils;
import ir.lorlelia.appche.themes.bluxtheme.core.utils.CacheReadyListener;
import ir.lorlelia.appche.themes.bluxtheme.core.utils.DisplayUtils;
import ir.lorlelia.appche.themes.bluxtheme.core.utils.LoadFonts;
import ir.lorlelia.appche.themes.bluxtheme.core.utils.ScreenController;
import ir.lorlelia.appche.themes.bluxtheme.core.utils.UriUtils;
import ir.lorlelia.appche.themes.bluxtheme.core.utils.Urichecker;
import ir.lorlelia.appche.themes.bluxtheme.core.utils.ViewUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every view is built in code on AbsoluteLayout containers with explicit X/Y and layout-param
 * sizes. Most sizes and offsets come from ScreenController.getPanelHeightInRelation(panelHeight,
 * n) rather than fixed pixels; the 5-pixel divider height in addItems is one exception.
 */
public class BluxItemActivity extends Activity {

    DataRegister dataRegister;
    private AbsoluteLayout viewRoot;
    private AbsoluteLayout splashBackgroundColor;
    private AbsoluteLayout splashBackgroundHover;
    private ImageView splashBackgroundImage;
    private RoundedImageView menuImage;
    private TextView pageTitle;
    private AbsoluteLayout splashImageBorder;
    private AbsoluteLayout headerPlace;
    /**
     * Holds BluxSplashActivity.EDIT, RELEASE or DEMO, set once in onCreate from which extras are
     * present. It decides which extras are read, whether the page marker shows, how the ad views
     * are set up and where images are loaded from.
     */
    int appMode;
    private ScrollView descScrollView;
    private AbsoluteLayout scrollRoot;
    private AbsoluteLayout scrollBase;
    private AbsoluteLayout descPlace;
    /**
     * Holds the id last returned by the page chooser in onActivityResult.
     */
    String itemId;
    private TextView descTitle;
    TextView itemDesc;
    String thisItemJsonData;
    long appId;
    /**
     * Id of the page to open, read from the selectedPageId extra outside EDIT mode. In EDIT mode
     * it stays null, so no id matches it and selectedPageIndex stays 0 until a page is picked
     * through the marker.
     */
    String selectedNotDemoPageId;
    String itemsJsonString;
    private String storedSplashText;
    private String storedSplashColor;
    private String storedSplashImage;
    private boolean hasAdad;
    private ImageView digikalaAd;
    private String path;
    /**
     * Index into itemsJson of the item on show. It is set from selectedNotDemoPageId in onCreate
     * and from the chooser result in onActivityResult, and only ever to a position that exists in
     * itemsJson.
     */
    int selectedPageIndex = 0;
    /**
     * Flat list of every sub-list item that has an id, across all stored menus in menu order.
     * Items that lack a content key are stored already passed through
     * BluxListActivity.converOldJsobObjectToNew.
     */
    JSONArray itemsJson = new JSONArray();
    /**
     * Size of the drawing area: the width and height extras in EDIT mode, otherwise the screen
     * size from DisplayUtils. All layout math below works from these two values.
     */
    public int panelWidth;
    public int panelHeight;
    /**
     * Content array of the item on show. updateItemByData writes it and addItems reads it, so
     * addItems has to run after it is set.
     */
    JSONArray jsonArray;


    TextView searchNumber;
    private ImageView topArrowSearch;
    private ImageView downArrowSearch;
    /**
     * Search hits from the searchItems extra. Each object gives a searchElementId, the searchIndex
     * where the hit starts in that element's text, and the searchFoundWord.
     */
    JSONArray jsonArraySearchItems;
    /**
     * Position of the highlighted hit in searchYPlaces and searchSpanItemsArrayList. searchPrepare
     * sets it to the first selected hit, and the arrow handlers keep it between 0 and size - 1.
     */
    int showCurrentSearchIndex;
    String[] searchWords;
    int selectedSearchIndex;
    /**
     * Non-null only when search extras were given. It switches on the arrows and counter, turns
     * off line justification in addItems, and together with selectedSearchIndex marks the hit to
     * highlight first.
     */
    String selectedSearchElementId;

    /**
     * Scroll offsets of the hits. This list runs parallel to searchSpanItemsArrayList, so entry k
     * in both lists describes the same hit, in the order searchPrepare found them. addItems clears
     * both lists before refilling them.
     */
    ArrayList<Integer> searchYPlaces = new ArrayList<>();
    ArrayList<SearchSpanItems> searchSpanItemsArrayList = new ArrayList<>();


    /**
     * Pieces of the frame drawn around the card descPlace: four fixed corners plus stretched top,
     * bottom, left and right strips. updateItemView creates them and updateItemByData positions
     * them once descPlace's height is known.
     */
    private ImageView imageTopLeftBorder;
    private ImageView imageTopRightBorder;
    private ImageView imageBottomLeftBorder;
    private ImageView imageBottomRightBorder;
    private ImageView imageTopBorder;
    private ImageView imageBottomBorder;
    private ImageView imageLeftBorder;
    private ImageView imageRightBorder;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bluex);

        // Called before any LoadFonts typeface is read below.
        LoadFonts.loadFont(this);

        // path is later used to build cache file paths (path + "images/") and is handed to
        // DataRegister and to the splash and video helpers.
        path = getIntent().getExtras().getString("path");
        dataRegister = new DataRegister(this, getIntent().getExtras().getString("path"));

        // The search extras are a JSON array of words, a JSON array of hit objects, the selected
        // hit's start index and its element id. A JSONException stops parsing partway through:
        // searchWords may already be set while selectedSearchElementId stays null, and search mode
        // then stays off.
        if (getIntent().hasExtra("searchWords")) {
            try {
                JSONArray searchWordsJsonArray = new JSONArray(getIntent().getExtras().getString("searchWords"));
                searchWords = new String[searchWordsJsonArray.length()];
                for (int i = 0; i < searchWords.length; i++) {
                    searchWords[i] = searchWordsJsonArray.getString(i);
                }

                String searchItemsText = getIntent().getExtras().getString("searchItems");
                jsonArraySearchItems = new JSONArray(searchItemsText);
                selectedSearchIndex = getIntent().getExtras().getInt("selectedSearchIndex");
                selectedSearchElementId = getIntent().getExtras().getString("selectedSearchElementId");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Mode choice: a width key in the extras means EDIT and gives the panel size. Otherwise a
        // release key means RELEASE and anything else DEMO, and both use the full screen. For
        // example, extras holding only release and selectedPageId give RELEASE at screen size.
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey(ScreenController.widthKey)) {
            appMode = BluxSplashActivity.EDIT;
            panelWidth = getIntent().getExtras().getInt(ScreenController.widthKey);
            panelHeight = getIntent().getExtras().getInt(ScreenController.heightKey);
        } else {
            if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("release")) {
                appMode = BluxSplashActivity.RELEASE;
            } else {
                appMode = BluxSplashActivity.DEMO;
            }
            panelWidth = DisplayUtils.getScreenWidth(this);
            panelHeight = DisplayUtils.getScreenHeight(this);
        }

        // appId is read in DEMO and EDIT, and selectedPageId in DEMO and RELEASE, so the launching
        // Intent has to carry the extra its mode needs.
        if (appMode != BluxSplashActivity.RELEASE) {
            appId = getIntent().getExtras().getLong("appId");
        }
        if (appMode != BluxSplashActivity.EDIT) {
            selectedNotDemoPageId = getIntent().getExtras().getString("selectedPageId");
        }

        storedSplashColor = dataRegister.giveItToMe("splash_color");

        String storedMenuData = dataRegister.giveItToMe("menu_list_data");
        storedSplashImage = dataRegister.giveItToMe("splash_image");

        viewRoot = findViewById(R.id.view_root);
        viewRoot.setBackgroundColor(Color.parseColor("#e8e8e8"));
        // An empty layer of panel size, added first so it sits beneath everything added to
        // viewRoot later.
        AbsoluteLayout panelBase = new AbsoluteLayout(this);
        viewRoot.addView(panelBase);
        panelBase.getLayoutParams().width = panelWidth;
        panelBase.getLayoutParams().height = panelHeight;
        panelBase.setX(0);
        panelBase.setY(0);

        // The header is 68 units tall and stacks its layers in add order, from bottom to top: the
        // plain color, the cropped background image, a dark hover overlay, the image border and
        // the menu icon.
        headerPlace = new AbsoluteLayout(this);
        viewRoot.addView(headerPlace);
        headerPlace.getLayoutParams().width = panelWidth;
        headerPlace.getLayoutParams().height = (int) ScreenController.getPanelHeightInRelation(panelHeight, 68);
        headerPlace.setX(0);
        headerPlace.setY(0);
        splashBackgroundColor = new AbsoluteLayout(this);
        headerPlace.addView(splashBackgroundColor);
        splashBackgroundColor.getLayoutParams().width = panelWidth;
        splashBackgroundColor.getLayoutParams().height = headerPlace.getLayoutParams().height;
        splashBackgroundColor.setX(0);
        splashBackgroundColor.setY(0);
        splashBackgroundImage = new ImageView(this);
        splashBackgroundImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        headerPlace.addView(splashBackgroundImage);
        splashBackgroundImage.getLayoutParams().width = panelWidth;
        splashBackgroundImage.getLayoutParams().height = headerPlace.getLayoutParams().height;
        splashBackgroundImage.setX(0);
        splashBackgroundImage.setY(0);
        splashBackgroundHover = new AbsoluteLayout(this);
        // The leading 80 in this color is its alpha byte, so the overlay is about half transparent
        // over the image.
        splashBackgroundHover.setBackgroundColor(Color.parseColor("#80344036"));
        headerPlace.addView(splashBackgroundHover);
        splashBackgroundHover.getLayoutParams().width = panelWidth;
        splashBackgroundHover.getLayoutParams().height = headerPlace.getLayoutParams().height;
        splashBackgroundHover.setX(0);
        splashBackgroundHover.setY(0);
        // Starts at zero size and is handed to BluxSplashActivity.updateColors in updateItemView
        // together with the other header layers.
        splashImageBorder = new AbsoluteLayout(this);
        headerPlace.addView(splashImageBorder);
        splashImageBorder.getLayoutParams().width = 0;
        splashImageBorder.getLayoutParams().height = 0;
        splashImageBorder.setX(0);
        splashImageBorder.setY(0);

        // Square icon 32 units high, set 30 units in from the right edge and centered vertically
        // in the header.
        menuImage = new RoundedImageView(this);
        headerPlace.addView(menuImage);
        menuImage.getLayoutParams().height = (int) ScreenController.getPanelHeightInRelation(panelHeight, 32);
        menuImage.getLayoutParams().width = menuImage.getLayoutParams().height;
        menuImage.setX(panelWidth - menuImage.getLayoutParams().width - ScreenController.getPanelHeightInRelation(panelHeight, 30));
        menuImage.setY(headerPlace.getLayoutParams().height / 2 - menuImage.getLayoutParams().height / 2);

        // The search controls sit at the left of the header: the up arrow 15 units from the edge,
        // the down arrow right after it, and the counter 17 units beyond that.
        if (selectedSearchElementId != null) {
            topArrowSearch = new ImageView(this);
            topArrowSearch.setImageResource(R.drawable.rich_search_down_up);
            headerPlace.addView(topArrowSearch);
            topArrowSearch.getLayoutParams().height = (int) ScreenController.getPanelHeightInRelation(panelHeight, 43);
            topArrowSearch.getLayoutParams().width = (int) ScreenController.getPanelHeightInRelation(panelHeight, 43);
            topArrowSearch.setX(ScreenController.getPanelHeightInRelation(panelHeight, 15));
            topArrowSearch.setY(headerPlace.getLayoutParams().height / 2 - topArrowSearch.getLayoutParams().height / 2);
            downArrowSearch = new ImageView(this);
            downArrowSearch.setImageResource(R.drawable.rich_search_down_arrow);
            headerPlace.addView(downArrowSearch);
            downArrowSearch.getLayoutParams().height = (int) ScreenController.getPanelHeightInRelation(panelHeight, 43);
            downArrowSearch.getLayoutParams().width = (int) ScreenController.getPanelHeightInRelation(panelHeight, 43);
            downArrowSearch.setX(topArrowSearch.getX() + topArrowSearch.getLayoutParams().width);
            downArrowSearch.setY(headerPlace.getLayoutParams().height / 2 - downArrowSearch.getLayoutParams().height / 2);
            searchNumber = new TextView(this);
            searchNumber.setSingleLine();
            searchNumber.setGravity(Gravity.TOP | Gravity.RIGHT);
            searchNumber.setTypeface(LoadFonts.sansBoldMain);
            searchNumber.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenController.getPanelHeightInRelation(panelHeight, 19));
            headerPlace.addView(searchNumber);
            // measure(0, 0) passes UNSPECIFIED specs, so the measured height is the text's natural
            // height, which is used here to center it vertically.
            searchNumber.measure(0, 0);
            searchNumber.setY(headerPlace.getLayoutParams().height / 2 - searchNumber.getMeasuredHeight() / 2);
            searchNumber.setX(downArrowSearch.getX() + downArrowSearch.getLayoutParams().width + ScreenController.getPanelHeightInRelation(panelHeight, 17));


            // Each arrow click moves the highlight one hit back or forward. It removes the span
            // from the current hit, clamps the new index, dims the arrow at each end, updates the
            // counter, scrolls to the hit's stored offset and adds a fresh highlight span. The
            // handlers index the lists with showCurrentSearchIndex, so they rely on addItems
            // having recorded at least one hit.
            topArrowSearch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // change old new colors
                    SearchSpanItems searchSpanItems = searchSpanItemsArrayList.get(showCurrentSearchIndex);
                    searchSpanItems.getSpannableStringBuilder().removeSpan(searchSpanItems.getBackgroundColorSpan());
                    // setText is called again after each span change so that the TextView shows
                    // the edited builder.
                    searchSpanItems.getTextView().setText(searchSpanItems.getSpannableStringBuilder());


                    // Clamped at 0, so a click on the first hit keeps it selected and only
                    // re-applies its highlight.
                    showCurrentSearchIndex--;
                    if (showCurrentSearchIndex < 0) {
                        showCurrentSearchIndex = 0;
                    }
                    // An arrow is drawn at half alpha when no hit lies beyond it. For example,
                    // with three hits at index 0 the up arrow is dimmed and the down arrow is at
                    // full alpha.
                    if (showCurrentSearchIndex == 0) {
                        topArrowSearch.setAlpha(0.5f);
                    } else {
                        topArrowSearch.setAlpha(1.0f);
                    }
                    if (showCurrentSearchIndex == searchYPlaces.size() - 1) {
                        downArrowSearch.setAlpha(0.5f);
                    } else {
                        downArrowSearch.setAlpha(1.0f);
                    }
                    // The counter is built from the 1-based position and the total, for example 2
                    // and 5 for the second of five hits.
                    searchNumber.setText((showCurrentSearchIndex + 1) + " از " + searchYPlaces.size());
                    descScrollView.scrollTo(0, searchYPlaces.get(showCurrentSearchIndex));

                    SearchSpanItems searchSpanItemsNew = searchSpanItemsArrayList.get(showCurrentSearchIndex);
                    BackgroundColorSpan backgroundColorSpan = new BackgroundColorSpan(Color.parseColor("#d9d9dd"));
                    // The new span is stored in the hit's record so that the next click can remove
                    // exactly this span.
                    searchSpanItemsNew.getSpannableStringBuilder().setSpan(backgroundColorSpan, searchSpanItemsNew.getFoundIndex(), searchSpanItemsNew.getFoundIndex() + searchSpanItemsNew.getFoundedWord().length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    searchSpanItemsNew.setBackgroundColorSpan(backgroundColorSpan);
                    searchSpanItemsNew.getTextView().setText(searchSpanItemsNew.getSpannableStringBuilder());
                }
            });
            // Mirror of the up handler, moving forward instead. With three hits, a click at index
            // 2 computes 3, which is clamped back to 2.
            downArrowSearch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // change old new colors
                    SearchSpanItems searchSpanItems = searchSpanItemsArrayList.get(showCurrentSearchIndex);
                    searchSpanItems.getSpannableStringBuilder().removeSpan(searchSpanItems.getBackgroundColorSpan());
                    searchSpanItems.getTextView().setText(searchSpanItems.getSpannableStringBuilder());

                    showCurrentSearchIndex++;
                    if (showCurrentSearchIndex >= searchYPlaces.size()) {
                        showCurrentSearchIndex = searchYPlaces.size() - 1;
                    }
                    if (showCurrentSearchIndex == 0) {
                        topArrowSearch.setAlpha(0.5f);
                    } else {
                        topArrowSearch.setAlpha(1.0f);
                    }
                    if (showCurrentSearchIndex == searchYPlaces.size() - 1) {
                        downArrowSearch.setAlpha(0.5f);
                    } else {
                        downArrowSearch.setAlpha(1.0f);
                    }
                    searchNumber.setText((showCurrentSearchIndex + 1) + " از " + searchYPlaces.size());
                    descScrollView.scrollTo(0, searchYPlaces.get(showCurrentSearchIndex));

                    SearchSpanItems searchSpanItemsNew = searchSpanItemsArrayList.get(showCurrentSearchIndex);
                    BackgroundColorSpan backgroundColorSpan = new BackgroundColorSpan(Color.parseColor("#d9d9dd"));
                    searchSpanItemsNew.getSpannableStringBuilder().setSpan(backgroundColorSpan, searchSpanItemsNew.getFoundIndex(), searchSpanItemsNew.getFoundIndex() + searchSpanItemsNew.getFoundedWord().length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    searchSpanItemsNew.setBackgroundColorSpan(backgroundColorSpan);
                    searchSpanItemsNew.getTextView().setText(searchSpanItemsNew.getSpannableStringBuilder());
                }
            });
        }


        // The title starts as the stored splash text, but addItems first sets it to "..." and then
        // to the first text or link it lays out.
        storedSplashText = dataRegister.giveItToMe("splash_text");
        pageTitle = new TextView(this);
        pageTitle.setTextColor(Color.WHITE);
        pageTitle.setText(storedSplashText);
        pageTitle.setGravity(Gravity.TOP | Gravity.RIGHT);
        pageTitle.setSingleLine();
        pageTitle.setEllipsize(TextUtils.TruncateAt.END);
        pageTitle.setTypeface(LoadFonts.sansReg);
        pageTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, 1.1f * ScreenController.getPanelHeightInRelation(panelHeight, 24));
        headerPlace.addView(pageTitle);
        pageTitle.measure(0, 0);
        pageTitle.getLayoutParams().height = headerPlace.getLayoutParams().height;
        pageTitle.setY(headerPlace.getLayoutParams().height / 2 - pageTitle.getMeasuredHeight() / 2);

        // With search controls shown, the title starts 80 units after the counter. Without them it
        // starts 20 units from the left. In both cases it ends 20 units before the menu icon.
        if (searchNumber != null) {
            pageTitle.setX(searchNumber.getX() + searchNumber.getMeasuredWidth() + ScreenController.getPanelHeightInRelation(panelHeight, 80));
            pageTitle.getLayoutParams().width = (int) ((menuImage.getX() - ScreenController.getPanelHeightInRelation(panelHeight, 20)) - pageTitle.getX());
        } else {
            pageTitle.getLayoutParams().width = (int) (menuImage.getX() - ScreenController.getPanelHeightInRelation(panelHeight, 40));
            pageTitle.setX(ScreenController.getPanelHeightInRelation(panelHeight, 20));
        }

        // Flattens the sub-lists of all menus into itemsJson. Each menu id names a DataRegister
        // entry holding a JSON array, and menus whose entry is null are skipped. For example,
        // menus with 3 and 2 items, where the page to open is the second item of the second menu,
        // give selectedPageIndex 4.
        try {
            JSONArray jsonArray = new JSONArray(storedMenuData);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                String menuId = jsonObject.getString("id");
                String thisIdData = dataRegister.giveItToMe(menuId);
                if (thisIdData != null) {
                    JSONArray subListJson = new JSONArray(thisIdData);
                    for (int j = 0; j < subListJson.length(); j++) {
                        JSONObject subListItem = subListJson.getJSONObject(j);
                        // Items without an id are left out of itemsJson, so they can neither be
                        // shown nor selected.
                        if (subListItem.has("id")) {
                            if (!subListItem.has("content")) {
                                itemsJson.put(BluxListActivity.converOldJsobObjectToNew(subListItem));
                            } else {
                                itemsJson.put(subListItem);
                            }
                            // The id is read from the stored item rather than the converted copy,
                            // and the index is that of the entry just appended.
                            if (subListItem.getString("id").equals(selectedNotDemoPageId)) {
                                selectedPageIndex = itemsJson.length() - 1;
                            }
                        }
                    }
                }
            }
            // A JSONException breaks off the whole loop, leaving itemsJson with whatever was added
            // before it and itemsJsonString unset.
            itemsJsonString = itemsJson.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // description place
        descScrollView = new ScrollView(this);
        // The scroll area fills the panel below the header, from its bottom edge to the panel's
        // bottom.
        ViewUtils.setScrollbarColor(this, descScrollView);
        descScrollView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        viewRoot.addView(descScrollView);
        descScrollView.setX(0);
        descScrollView.setY(headerPlace.getLayoutParams().height);
        descScrollView.getLayoutParams().width = panelWidth;
        descScrollView.getLayoutParams().height = (int) (panelHeight - descScrollView.getY());

        // An animated asset loaded through Glide with DiskCacheStrategy.SOURCE, sized to the same
        // 320x48 dp box as the banner below it and placed in the same spot.
        digikalaAd = new ImageView(this);
        String assetPath = "file:///android_asset/digikalaad2.gif";
        viewRoot.addView(digikalaAd);
        Glide.with(this)
                .load(Uri.parse(assetPath))
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(digikalaAd);
        digikalaAd.getLayoutParams().height = DisplayUtils.dpToPx(48);
        digikalaAd.getLayoutParams().width = DisplayUtils.dpToPx(320);
        // scale is panelHeight divided by ScreenController.screenHeight, so the ad box shrinks
        // when the panel is shorter than that height.
        float scale = (float) 1.0 * panelHeight / ScreenController.screenHeight;
        digikalaAd.setScaleX(scale);
        digikalaAd.setScaleY(scale);
        // newWidth and newHeight are the pixels lost by scaling. Views scale about their center by
        // default, so the visual left edge is X + newWidth / 2. If dpToPx(320) gives 960, scale is
        // 0.5 and panelWidth is 1080, then newWidth is 480 and X = 540 - 240 - 240 = 60. The
        // visual box spans 300 to 780, centered on 540, and the Y formula likewise puts its bottom
        // on the panel bottom.
        float newWidth = DisplayUtils.dpToPx(320) - ((float) DisplayUtils.dpToPx(320) * scale);
        float newHeight = DisplayUtils.dpToPx(48) - ((float) DisplayUtils.dpToPx(48) * scale);
        digikalaAd.setX(panelWidth / 2 - (float) DisplayUtils.dpToPx(320) * scale / 2 - newWidth / 2);
        digikalaAd.setY(panelHeight - (float) DisplayUtils.dpToPx(48) * scale - newHeight / 2);
        digikalaAd.measure(0, 0);

        // Banner ads are enabled before the first Banner is built, and they are disabled again
        // below when the adad flag is not true.
        Adad.enableBannerAds();

        Banner banner = new Banner(this);
        viewRoot.addView(banner);
        banner.getLayoutParams().height = DisplayUtils.dpToPx(48);
        banner.getLayoutParams().width = DisplayUtils.dpToPx(320);
        banner.setScaleX(scale);
        banner.setScaleY(scale);
        banner.setX(panelWidth / 2 - (float) DisplayUtils.dpToPx(320) * scale / 2 - newWidth / 2);
        banner.setY(panelHeight - (float) DisplayUtils.dpToPx(48) * scale - newHeight / 2);


        // The adad entry in DataRegister turns both ad views on only when it holds the text true.
        hasAdad = dataRegister.giveItToMe("adad").equals("true");

        if (!hasAdad) {
            digikalaAd.setVisibility(View.GONE);
            Adad.disableBannerAds();
        }

        // In RELEASE the digikalaAd image is always hidden. With adad on, the banner is swapped
        // for a new one with identical geometry; otherwise banner ads are disabled.
        if (appMode == BluxSplashActivity.RELEASE) {
            digikalaAd.setVisibility(View.GONE);
            if (hasAdad) {
                viewRoot.removeView(banner);
                Banner bannerMain = new Banner(this);
                viewRoot.addView(bannerMain);
                bannerMain.getLayoutParams().height = DisplayUtils.dpToPx(48);
                bannerMain.getLayoutParams().width = DisplayUtils.dpToPx(320);
                bannerMain.setScaleX(scale);
                bannerMain.setScaleY(scale);
                bannerMain.setX(panelWidth / 2 - (float) DisplayUtils.dpToPx(320) * scale / 2 - newWidth / 2);
                bannerMain.setY(panelHeight - (float) DisplayUtils.dpToPx(48) * scale - newHeight / 2);
            } else {
                Adad.disableBannerAds();
            }
        }

        // Runs last, after the header, the itemsJson list and the scroll view all exist, because
        // it reads all three.
        updateItemView();
    }

    /**
     * Rebuilds everything below the header for the item at selectedPageIndex. It recreates the
     * card, the header shadow, the page marker and the frame pieces, reapplies the header colors,
     * then lays out the item through updateItemByData. onActivityResult calls it again after each
     * page change.
     */
    public void updateItemView() {
        descScrollView.getLayoutParams().height = (int) (panelHeight - descScrollView.getY());
        // Clearing the scroll view and the old scrollBase drops the previous page's views before
        // new containers are created.
        descScrollView.removeAllViews();
        if (scrollBase != null) {
            scrollBase.removeAllViews();
        }

        // The nesting is scrollRoot, then scrollBase, then descPlace. descPlace is a white card
        // 481 units wide, centered horizontally and placed 30 units from the top. Its height is
        // set later by addItems.
        scrollRoot = new AbsoluteLayout(this);
        descScrollView.addView(scrollRoot);
        scrollRoot.getLayoutParams().width = panelWidth;
        scrollBase = new AbsoluteLayout(this);
        scrollRoot.addView(scrollBase);
        scrollBase.getLayoutParams().width = panelWidth;
        descPlace = new AbsoluteLayout(this);
        descPlace.setBackgroundColor(Color.WHITE);
        scrollBase.addView(descPlace);
        descPlace.getLayoutParams().width = (int) ScreenController.getPanelHeightInRelation(panelHeight, 481);
        descPlace.setX(panelWidth / 2 - descPlace.getLayoutParams().width / 2);
        descPlace.setY(ScreenController.getPanelHeightInRelation(panelHeight, 30));


        // The old shadow and marker are removed before new ones are added, so repeated rebuilds do
        // not stack copies. On the first call both fields are still null.
        viewRoot.removeView(imageHeaderBorder);
        viewRoot.removeView(pageSelectMarker);
        imageHeaderBorder = new ImageView(this);
        imageHeaderBorder.setScaleType(ImageView.ScaleType.FIT_XY);
        imageHeaderBorder.setImageResource(R.drawable.header_shadow);
        viewRoot.addView(imageHeaderBorder);
        imageHeaderBorder.getLayoutParams().width = panelWidth;
        imageHeaderBorder.getLayoutParams().height = (int) ScreenController.getPanelHeightInRelation(panelHeight, 7);
        imageHeaderBorder.setX(0);
        // The shadow strip is 7 units high and sits just under the header's bottom edge.
        imageHeaderBorder.setY(headerPlace.getY() + headerPlace.getLayoutParams().height);


        pageSelectMarker = new ImageView(this);
        pageSelectMarker.setImageResource(R.drawable.marker_page);
        viewRoot.addView(pageSelectMarker);
        pageSelectMarker.getLayoutParams().height = (int) ScreenController.getPanelHeightInRelation(panelHeight, 80);
        pageSelectMarker.getLayoutParams().width = pageSelectMarker.getLayoutParams().height;
        // The marker is an 80-unit square at (6, 6) units, since its Y is copied from its X.
        pageSelectMarker.setX(ScreenController.getPanelHeightInRelation(panelHeight, 6));
        pageSelectMarker.setY(pageSelectMarker.getX());
        // The marker exists in every mode but is visible and clickable only in EDIT.
        if (appMode != BluxSplashActivity.EDIT) {
            pageSelectMarker.setVisibility(View.GONE);
        }
        // Opens ChooseSelectSubListComponent with a JSON object whose list holds every item in
        // itemsJson. Its result comes back to onActivityResult under request code 648.
        pageSelectMarker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("title", "تعیین آیتم های دسته بندی");
                    jsonObject.put("default", "متن");
                    jsonObject.put("list", itemsJson);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Intent i = new Intent(BluxItemActivity.this, ChooseSelectSubListComponent.class);
                i.putExtra("package", getPackageName());
                i.putExtra("data", jsonObject.toString());
                startActivityForResult(i, 648);
            }
        });

        // The frame pieces are created empty here and positioned only in updateItemByData. When
        // itemsJson is empty that call is skipped and they keep default placement.
        imageTopLeftBorder = new ImageView(this);
        imageTopLeftBorder.setImageResource(R.drawable.item_top_left_border);
        scrollBase.addView(imageTopLeftBorder);
        imageTopRightBorder = new ImageView(this);
        imageTopRightBorder.setImageResource(R.drawable.item_top_right_border);
        scrollBase.addView(imageTopRightBorder);
        imageBottomLeftBorder = new ImageView(this);
        imageBottomLeftBorder.setImageResource(R.drawable.item_bottom_left_border);
        scrollBase.addView(imageBottomLeftBorder);
        imageBottomRightBorder = new ImageView(this);
        imageBottomRightBorder.setImageResource(R.drawable.item_bottom_right_border);
        scrollBase.addView(imageBottomRightBorder);


        imageTopBorder = new ImageView(this);
        imageTopBorder.setScaleType(ImageView.ScaleType.FIT_XY);
        imageTopBorder.setImageResource(R.drawable.item_top_border);
        scrollBase.addView(imageTopBorder);
        imageBottomBorder = new ImageView(this);
        imageBottomBorder.setScaleType(ImageView.ScaleType.FIT_XY);
        imageBottomBorder.setImageResource(R.drawable.item_bottom_border);
        scrollBase.addView(imageBottomBorder);


        imageLeftBorder = new ImageView(this);
        imageLeftBorder.setScaleType(ImageView.ScaleType.FIT_XY);
        imageLeftBorder.setImageResource(R.drawable.item_left_border);
        scrollBase.addView(imageLeftBorder);
        imageRightBorder = new ImageView(this);
        imageRightBorder.setScaleType(ImageView.ScaleType.FIT_XY);
        imageRightBorder.setImageResource(R.drawable.item_right_border);
        scrollBase.addView(imageRightBorder);


        // The arrows and counter are tinted after BluxSplashActivity.updateColors has run, so they
        // take the title's text color as it stands after that call.
        BluxSplashActivity.updateColors(panelWidth, panelHeight, this, storedSplashColor, storedSplashText, storedSplashImage, splashBackgroundColor, splashBackgroundHover, splashBackgroundImage, appMode, dataRegister, path, menuImage, pageTitle, splashImageBorder, null);
        if (topArrowSearch != null) {
            topArrowSearch.setColorFilter(pageTitle.getCurrentTextColor());
            downArrowSearch.setColorFilter(pageTitle.getCurrentTextColor());
            searchNumber.setTextColor(pageTitle.getCurrentTextColor());
        }


        //update items place

        try {
            // Skipped when no menu item was collected. selectedPageIndex always points at an
            // existing entry because it is only ever set from positions in itemsJson.
            if (itemsJson.length() > 0) {
                updateItemByData(itemsJson.getJSONObject(selectedPageIndex));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Lays out one item's content and then fits the frame around it. It converts an old-format
     * item, stores its content array in jsonArray, runs addItems to fill descPlace and set its
     * height, sizes scrollBase from that height, and places the eight frame pieces on descPlace's
     * edges.
     */
    private void updateItemByData(JSONObject jsonObject) {
        JSONObject object;
        if (!jsonObject.has("content")) {
            object = BluxListActivity.converOldJsobObjectToNew(jsonObject);
        } else {
            object = jsonObject;
        }
        try {
            // If the content key is missing, the exception is only printed and jsonArray keeps the
            // array from the previous item.
            jsonArray = object.getJSONArray("content");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            addItems();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // scrollBase is made tall enough to hold the card's bottom edge plus a 20-unit margin.
        scrollBase.getLayoutParams().height = (int) (descPlace.getY() + descPlace.getLayoutParams().height + ScreenController.getPanelHeightInRelation(panelHeight, 20));


        if (hasAdad) {
            ViewGroup.LayoutParams layoutParams = scrollBase.getLayoutParams();
            // Adds the height of the ad strip at the panel bottom (panelHeight minus the ad's Y),
            // so the end of the card can scroll clear of it.
            layoutParams.height = (int) (layoutParams.height + (panelHeight - digikalaAd.getY()));

        }


        // The top corners are 11x8 units and the bottom corners 11x14, each pinned to a corner of
        // descPlace.
        imageTopLeftBorder.getLayoutParams().width = (int) ScreenController.getPanelHeightInRelation(panelHeight, 11);
        imageTopLeftBorder.getLayoutParams().height = (int) ScreenController.getPanelHeightInRelation(panelHeight, 8);
        imageTopLeftBorder.setX(descPlace.getX());
        imageTopLeftBorder.setY(descPlace.getY());
        imageTopRightBorder.getLayoutParams().width = (int) ScreenController.getPanelHeightInRelation(panelHeight, 11);
        imageTopRightBorder.getLayoutParams().height = (int) ScreenController.getPanelHeightInRelation(panelHeight, 8);
        imageTopRightBorder.setX(descPlace.getX() + descPlace.getLayoutParams().width - imageTopRightBorder.getLayoutParams().width);
        imageTopRightBorder.setY(descPlace.getY());
        imageBottomLeftBorder.getLayoutParams().width = (int) ScreenController.getPanelHeightInRelation(panelHeight, 11);
        imageBottomLeftBorder.getLayoutParams().height = (int) ScreenController.getPanelHeightInRelation(panelHeight, 14);
        imageBottomLeftBorder.setX(descPlace.getX());
        imageBottomLeftBorder.setY(descPlace.getY() + descPlace.getLayoutParams().height - imageBottomLeftBorder.getLayoutParams().height);
        imageBottomRightBorder.getLayoutParams().width = (int) ScreenController.getPanelHeightInRelation(panelHeight, 11);
        imageBottomRightBorder.getLayoutParams().height = (int) ScreenController.getPanelHeightInRelation(panelHeight, 14);
        imageBottomRightBorder.setX(descPlace.getX() + descPlace.getLayoutParams().width - imageBottomRightBorder.getLayoutParams().width);
        imageBottomRightBorder.setY(descPlace.getY() + descPlace.getLayoutParams().height - imageBottomRightBorder.getLayoutParams().height);

        // The top and bottom strips fill the space between the corners. For example, a 481-pixel
        // card with 11-pixel corners gives 459-pixel strips.
        imageTopBorder.getLayoutParams().width = descPlace.getLayoutParams().width - imageBottomRightBorder.getLayoutParams().width * 2;
        imageTopBorder.getLayoutParams().height = (int) ScreenController.getPanelHeightInRelation(panelHeight, 8);
        imageTopBorder.setX(descPlace.getX() + imageBottomLeftBorder.getLayoutParams().width);
        imageTopBorder.setY(descPlace.getY());
        imageBottomBorder.getLayoutParams().width = descPlace.getLayoutParams().width - imageBottomRightBorder.getLayoutParams().width * 2;
        imageBottomBorder.getLayoutParams().height = (int) ScreenController.getPanelHeightInRelation(panelHeight, 14);
        imageBottomBorder.setX(descPlace.getX() + imageBottomRightBorder.getLayoutParams().width);
        imageBottomBorder.setY(descPlace.getY() + descPlace.getLayoutParams().height - imageBottomBorder.getLayoutParams().height);

        imageLeftBorder.getLayoutParams().width = (int) ScreenController.getPanelHeightInRelation(panelHeight, 11);
        // The side strips fill what the top (8) and bottom (14) strips leave. For example, a
        // 600-pixel card gets 578-pixel sides.
        imageLeftBorder.getLayoutParams().height = descPlace.getLayoutParams().height - imageTopBorder.getLayoutParams().height - imageBottomBorder.getLayoutParams().height;
        imageLeftBorder.setX(descPlace.getX());
        imageLeftBorder.setY(descPlace.getY() + imageTopBorder.getLayoutParams().height);
        imageRightBorder.getLayoutParams().width = (int) ScreenController.getPanelHeightInRelation(panelHeight, 11);
        imageRightBorder.getLayoutParams().height = descPlace.getLayoutParams().height - imageTopBorder.getLayoutParams().height - imageBottomBorder.getLayoutParams().height;
        imageRightBorder.setX(descPlace.getX() + descPlace.getLayoutParams().width - imageRightBorder.getLayoutParams().width);
        imageRightBorder.setY(descPlace.getY() + imageTopBorder.getLayoutParams().height);
    }

    public void updateTextPlace(int height) {
    }

    /**
     * Handles the page chooser started from pageSelectMarker. On RESULT_OK with request code 648,
     * the data extra is an item id, which is looked up in itemsJson before the page is rebuilt. An
     * id that matches nothing leaves selectedPageIndex as it was, and the rebuild shows the same
     * page again.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            String resultData = data.getExtras().getString("data");
            if (requestCode == 648) {
                itemId = resultData;
                for (int i = 0; i < itemsJson.length(); i++) {
                    try {
                        if (resultData.equals(itemsJson.getJSONObject(i).getString("id"))) {
                            selectedPageIndex = i;
                            break;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                updateItemView();
            }
        }
    }

    /**
     * Tints the title and the menu icon with a foreground color that
     * DisplayUtils.calcForgroundColor derives from the stored splash color.
     */
    public void updateColors() {
        int calColor = DisplayUtils.calcForgroundColor(storedSplashColor);
        pageTitle.setTextColor(calColor);
        menuImage.setColorFilter(calColor);
    }

    /**
     * Returns the app's label from PackageManager, or "Unknown" when the package lookup fails.
     */
    public String getAppLable(Context context) {
        PackageManager pm = context.getPackageManager();
        ApplicationInfo ai;
        try {
            ai = pm.getApplicationInfo(context.getApplicationInfo().packageName, 0);
        } catch (final PackageManager.NameNotFoundException e) {
            ai = null;
            e.printStackTrace();
        }
        return (String) (ai != null ? pm.getApplicationLabel(ai) : "Unknown");
    }


    /**
     * Builds one wrapper view per entry of jsonArray (text, line, link, image or video) and stacks
     * them down descPlace. Each wrapper's Y is the running total, which then grows by the
     * wrapper's height plus a 14-unit gap. Text and link entries also pass through searchPrepare,
     * the first of them becomes the page title, and descPlace's height is set at the end. Entries
     * of any other type still get an empty wrapper and a gap.
     */
    public void addItems() throws JSONException {

        // Stacking starts 25 units down inside the card.
        int totalHeight = (int) ScreenController.getPanelHeightInRelation(panelHeight, 25);
        boolean hasPageTitleDefined = false;
        // Holds "..." until the first text or link entry replaces it.
        pageTitle.setText("...");
        // The search lists are refilled from scratch, so their positions match only the current
        // page.
        searchSpanItemsArrayList.clear();
        searchYPlaces.clear();
        totalItems.clear();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            String type = jsonObject.getString("type");

            // Each wrapper is as wide as descPlace. totalItems keeps the wrappers in order so
            // updateViewPositions can re-stack them later.
            AbsoluteLayout itemView = new AbsoluteLayout(this);
            totalItems.add(itemView);
            descPlace.addView(itemView);
            itemView.getLayoutParams().width = descPlace.getLayoutParams().width;
            itemView.setX(0);
            itemView.setY(totalHeight);

            if (type.equals("text")) {
                TextView richText = new TextView(this);
                // A hidden twin of the text view with left gravity. The justification pass uses it
                // only as a scratch view for measuring lines.
                final TextView richTextCopy = new TextView(this);
                richTextCopy.setVisibility(View.GONE);

                String alignItem = jsonObject.getString("align");
                if (alignItem.equals("left")) {
                    richText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                    richTextCopy.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                }
                if (alignItem.equals("middle")) {
                    richText.setGravity(Gravity.CENTER);
                    richTextCopy.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                }
                if (alignItem.equals("right")) {
                    richText.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                    richTextCopy.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                }

                // Small text is gray at 21 units, medium 25 units and large 30 units. Only small
                // sets shouldChangeColor, which makes searchPrepare recolor hits in a darker gray.
                // An align or size value outside these leaves the TextView defaults.
                boolean shouldChangeColor = false;
                String sizeItem = jsonObject.getString("size");
                if (sizeItem.equals("small")) {
                    shouldChangeColor = true;
                    richText.setTextColor(Color.parseColor("#9599a6"));
                    richText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenController.getPanelHeightInRelation(panelHeight, 21));
                    richTextCopy.setTextColor(Color.parseColor("#9599a6"));
                    richTextCopy.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenController.getPanelHeightInRelation(panelHeight, 21));
                }
                if (sizeItem.equals("medium")) {
                    shouldChangeColor = false;
                    richText.setTextColor(Color.parseColor("#423f45"));
                    richText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenController.getPanelHeightInRelation(panelHeight, 25));
                    richTextCopy.setTextColor(Color.parseColor("#423f45"));
                    richTextCopy.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenController.getPanelHeightInRelation(panelHeight, 25));
                }
                if (sizeItem.equals("large")) {
                    shouldChangeColor = false;
                    richText.setTextColor(Color.parseColor("#423f45"));
                    richText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenController.getPanelHeightInRelation(panelHeight, 30));
                    richTextCopy.setTextColor(Color.parseColor("#423f45"));
                    richTextCopy.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenController.getPanelHeightInRelation(panelHeight, 30));
                }

                final String itemContent = jsonObject.getString("content");

                SpannableStringBuilder sb = new SpannableStringBuilder(itemContent);

                int heightOfBeforeText = 0;

                richText.setText(sb);
                richTextCopy.setText(sb);

                richText.setTypeface(LoadFonts.sansReg);
                itemView.addView(richText);
                // The text is inset 41 units on each side of the wrapper.
                richText.getLayoutParams().width = (int) (itemView.getLayoutParams().width - 2 * ScreenController.getPanelHeightInRelation(panelHeight, 41));

                // The width spec is AT_MOST the set width and the height spec 0 means UNSPECIFIED,
                // so the measured height is the wrapped text's full height.
                richText.measure(View.MeasureSpec.makeMeasureSpec(richText.getLayoutParams().width, View.MeasureSpec.AT_MOST), 0);

                richText.setX(ScreenController.getPanelHeightInRelation(panelHeight, 41));
                richText.setY(0);

                richTextCopy.setTypeface(LoadFonts.sansReg);
                itemView.addView(richTextCopy);
                richTextCopy.getLayoutParams().width = (int) (itemView.getLayoutParams().width - 2 * ScreenController.getPanelHeightInRelation(panelHeight, 41));

                richTextCopy.measure(View.MeasureSpec.makeMeasureSpec(richTextCopy.getLayoutParams().width, View.MeasureSpec.AT_MOST), 0);

                richTextCopy.setX(ScreenController.getPanelHeightInRelation(panelHeight, 41));
                richTextCopy.setY(0);

                // The wrapper takes the height measured for the full text, before searchPrepare
                // re-measures the view.
                itemView.getLayoutParams().height = richText.getMeasuredHeight();

                //search prepare
                searchPrepare(jsonObject, shouldChangeColor, sb, richText, heightOfBeforeText, itemView, itemContent);


                // Justification runs only outside search mode and only for small and medium text.
                // It waits for the first global layout of the twin view, then removes its own
                // listener.
                if (selectedSearchElementId == null) {
                    if (sizeItem.equals("small") || sizeItem.equals("medium")) {
                        ViewTreeObserver vto = richTextCopy.getViewTreeObserver();
                        // justify lines by widening the spaces between words
                        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                try {
                                    // Nothing changes when the text fits on one line or has no
                                    // layout yet.
                                    Layout layout = richTextCopy.getLayout();
                                    CharSequence oldText = richTextCopy.getText();
                                    String newText = "";
                                    if (layout != null && layout.getLineCount() > 1) {
                                        // Measuring a single space gives spaceWidth, the unit used
                                        // for widening the gaps.
                                        richTextCopy.setText(" ");
                                        richTextCopy.measure(0, 0);
                                        int spaceWidth = richTextCopy.getMeasuredWidth();
                                        boolean affected = false;

                                        // Each laid-out line is trimmed and split on runs of
                                        // whitespace, then rebuilt as words with a single-space
                                        // token between each pair, so the gap tokens sit at odd
                                        // indices.
                                        for (int i = 0; i < layout.getLineCount(); i++) {
                                            int startIndex = layout.getLineStart(i);
                                            int endIndex = layout.getLineEnd(i);
                                            String trimedLine = oldText.subSequence(startIndex, endIndex).toString().trim();
                                            String[] words = trimedLine.split("\\s+");
                                            ArrayList<String> lineTokens = new ArrayList<>();
                                            for (int j = 0; j < words.length; j++) {
                                                lineTokens.add(words[j]);
                                                if (j != words.length - 1) {
                                                    lineTokens.add(" ");
                                                }
                                            }

                                            String newWord = "";
                                            for (int k = 0; k < lineTokens.size(); k++) {
                                                newWord +=lineTokens.get(k);
                                            }
                                            richTextCopy.setText(newWord);
                                            richTextCopy.measure(0, 0);
                                            // Only lines wider than 80% of the view are widened,
                                            // which leaves short lines such as a paragraph's last
                                            // line alone. For a 400-pixel view the threshold is
                                            // 320.
                                            int minSizeToJustify =(richTextCopy.getLayoutParams().width * 8) / 10;
                                            if (richTextCopy.getMeasuredWidth() > minSizeToJustify && words.length > 1) {
                                                affected = true;
                                                // Extra spaces are spread round-robin over the gaps.
                                                // For example, a 340-pixel line in a 400-pixel view
                                                // with 10-pixel spaces needs 6. With three words the
                                                // gaps at indices 1 and 3 take turns, so each gets
                                                // three more spaces. Because a widened line has more
                                                // than one word, index 1 always exists.
                                                int numSpacesNeed = (richTextCopy.getLayoutParams().width - richTextCopy.getMeasuredWidth()) / spaceWidth;
                                                int iteratorIndex = 1;
                                                for (int k = 0; k < numSpacesNeed; k++) {
                                                    lineTokens.set(iteratorIndex, lineTokens.get(iteratorIndex) + " ");
                                                    iteratorIndex += 2;
                                                    if (iteratorIndex >= lineTokens.size()) {
                                                        iteratorIndex = 1;
                                                    }
                                                }

                                                String finalText = "";
                                                for (int k = 0; k < lineTokens.size(); k++) {
                                                    finalText += lineTokens.get(k);
                                                }
                                                richTextCopy.setText(finalText);

                                            }

                                            // Every line, widened or not, is appended with a
                                            // trailing newline, including the last one.
                                            newText += richTextCopy.getText().toString() + "\n";
                                        }

                                        // When at least one line was widened, the visible view
                                        // gets the rebuilt plain string, which holds none of the
                                        // spans set on sb, and is re-measured.
                                        if (affected) {
                                            richText.setText(newText);
                                            richText.measure(View.MeasureSpec.makeMeasureSpec(richText.getLayoutParams().width, View.MeasureSpec.AT_MOST), 0);

                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                // API levels above 15 use removeOnGlobalLayoutListener, and older
                                // ones the earlier name of the same call.
                                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                                    richTextCopy.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                } else {
                                    richTextCopy.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                                }
                            }
                        });
                    }
                }

                if (!hasPageTitleDefined) {
                    pageTitle.setText(itemContent);
                    hasPageTitleDefined = true;
                }
            }


            // A divider 5 pixels high and inset 41 units on each side; its wrapper takes that same
            // height.
            if (type.equals("line")) {
                AbsoluteLayout lineItem = new AbsoluteLayout(this);
                lineItem.setBackgroundColor(Color.parseColor("#efefef"));
                itemView.addView(lineItem);
                lineItem.getLayoutParams().width = (int) (itemView.getLayoutParams().width - 2 * ScreenController.getPanelHeightInRelation(panelHeight, 41));
                lineItem.getLayoutParams().height = 5;
                lineItem.setX(ScreenController.getPanelHeightInRelation(panelHeight, 41));
                lineItem.setY(0);

                itemView.getLayoutParams().height = lineItem.getLayoutParams().height;


            }

            // A link is laid out like a text item in blue at 21 units with its title as text. A
            // tap opens its url with ACTION_VIEW, and a failure to start the activity is caught
            // and shown as a toast.
            if (type.equals("link")) {
                TextView richText = new TextView(this);

                String alignItem = jsonObject.getString("align");
                if (alignItem.equals("left")) {
                    richText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                }
                if (alignItem.equals("middle")) {
                    richText.setGravity(Gravity.CENTER);
                }
                if (alignItem.equals("right")) {
                    richText.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                }


                richText.setTextColor(Color.parseColor("#57a0d7"));
                richText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenController.getPanelHeightInRelation(panelHeight, 21));

                richText.setText(jsonObject.getString("title"));

                richText.setTypeface(LoadFonts.sansReg);
                itemView.addView(richText);
                richText.getLayoutParams().width = (int) (itemView.getLayoutParams().width - 2 * ScreenController.getPanelHeightInRelation(panelHeight, 41));

                richText.measure(View.MeasureSpec.makeMeasureSpec(richText.getLayoutParams().width, View.MeasureSpec.AT_MOST), 0);

                richText.setX(ScreenController.getPanelHeightInRelation(panelHeight, 41));
                richText.setY(0);

                itemView.getLayoutParams().height = richText.getMeasuredHeight();

                richText.setOnClickListener(new View.OnClickListener() {
                    void handleClick() {
                        Intent browserIntent = null;
                        try {
                            browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(jsonObject.getString("url")));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        try {
                            startActivity(browserIntent);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(BluxItemActivity.this, "مشکل در آدرس لینک", Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onClick(View view) {
                        handleClick();
                    }
                });

                // The link's title goes through the same search highlighting as text.
                // shouldChangeColor is false here, so hits are only made bold.
                final String itemContent = jsonObject.getString("title");

                SpannableStringBuilder sb = new SpannableStringBuilder(itemContent);

                if (!hasPageTitleDefined) {
                    pageTitle.setText(richText.getText());
                    hasPageTitleDefined = true;
                }


                boolean shouldChangeColor = false;
                int heightOfBeforeText = 0;
                searchPrepare(jsonObject, shouldChangeColor, sb, richText, heightOfBeforeText, itemView, itemContent);


            }

            // Starts as a 389x210-unit box centered in the wrapper, with a 35-unit spinner in its
            // middle. handleShowImage then gives it the image's own aspect ratio.
            if (type.equals("image")) {
                ImageView imageItem = new ImageView(this);

                itemView.addView(imageItem);
                imageItem.getLayoutParams().width = (int) ScreenController.getPanelHeightInRelation(panelHeight, 389);
                imageItem.getLayoutParams().height = (int) ScreenController.getPanelHeightInRelation(panelHeight, 210);
                imageItem.setX(itemView.getLayoutParams().width / 2 - imageItem.getLayoutParams().width / 2);
                imageItem.setY(0);


                itemView.getLayoutParams().height = imageItem.getLayoutParams().height;


                ProgressBar progressBar = new ProgressBar(this);
                itemView.addView(progressBar);

                progressBar.getLayoutParams().width = (int) ScreenController.getPanelHeightInRelation(panelHeight, 35);
                progressBar.getLayoutParams().height = (int) ScreenController.getPanelHeightInRelation(panelHeight, 35);
                progressBar.setX(imageItem.getX() + imageItem.getLayoutParams().width / 2 - progressBar.getLayoutParams().width / 2);
                progressBar.setY(imageItem.getLayoutParams().height / 2 - progressBar.getLayoutParams().height / 2);


                String imagePath = jsonObject.getString("path");
                handleShowImage(imagePath, progressBar, imageItem, itemView);


            }

            // A black box 389 units wide with height width * 100 / 175, so a 350-pixel box is 200
            // pixels high. VideoDetailViews builds the player on top of it.
            if (type.equals("video")) {

                AbsoluteLayout videoBackground = new AbsoluteLayout(this);
                videoBackground.setBackgroundColor(Color.BLACK);
                itemView.addView(videoBackground);
                videoBackground.getLayoutParams().width = (int) ScreenController.getPanelHeightInRelation(panelHeight, 389);
                videoBackground.getLayoutParams().height = videoBackground.getLayoutParams().width * 100 / 175;
                videoBackground.setX(itemView.getLayoutParams().width / 2 - videoBackground.getLayoutParams().width / 2);
                videoBackground.setY(0);

                VideoDetailViews videoDetailsView = new VideoDetailViews(appMode,  dataRegister,  path,  this,  viewRoot,  descScrollView,   descPlace,  itemView,  jsonObject,  panelWidth,  panelHeight);
                if (videoDetailsView.videoView != null) {
                    // Players with a TextureView are kept in totalVideoDetailsView so that
                    // onBackPressed and onDestroy can reach them.
                    totalVideoDetailsView.put((TextureView) videoDetailsView.videoView, videoDetailsView);
                }

                addBorderForImage(itemView, videoBackground);

            }


            // Each step adds the wrapper's height plus a 14-unit gap. With a 25-unit start and
            // items of 100 and 60, the wrappers land at 25 and 139, and the total reaches 213.
            float gapBetweenItem = ScreenController.getPanelHeightInRelation(panelHeight, 14);
            totalHeight = (int) (totalHeight + (itemView.getLayoutParams().height + gapBetweenItem));
        }

        // The counter and arrow alphas are set once, after every hit on the page has been
        // collected.
        if (searchNumber != null) {
            searchNumber.setText((showCurrentSearchIndex + 1) + " از " + searchYPlaces.size());
            if (showCurrentSearchIndex == 0) {
                topArrowSearch.setAlpha(0.5f);
            } else {
                topArrowSearch.setAlpha(1.0f);
            }
            if (showCurrentSearchIndex == searchYPlaces.size() - 1) {
                downArrowSearch.setAlpha(0.5f);
            } else {
                downArrowSearch.setAlpha(1.0f);
            }
        }

        // The card ends 18 units below the running total, which already includes a gap after the
        // last item.
        descPlace.getLayoutParams().height = (int) (totalHeight + (ScreenController.getPanelHeightInRelation(panelHeight, 18)));
    }

    /**
     * For the text element in jsonObject, looks up every hit whose searchElementId matches the
     * element's id. Each hit is made bold on sb and gets a scroll offset and a SearchSpanItems
     * record, added in hit order to the parallel lists. The hit matching selectedSearchElementId
     * and selectedSearchIndex is also highlighted and scrolled to. It does nothing when search
     * mode is off.
     */
    public void searchPrepare(JSONObject jsonObject, boolean shouldChangeColor, SpannableStringBuilder sb, TextView richText, int heightOfBeforeText, AbsoluteLayout itemView, String itemContent) throws JSONException {
        if (selectedSearchElementId != null) {
            for (int j = 0; j < jsonArraySearchItems.length(); j++) {
                JSONObject searchInfoItemJsonObg = jsonArraySearchItems.getJSONObject(j);
                if (searchInfoItemJsonObg.getString("searchElementId").equals(jsonObject.getString("id"))) {
                    final int foundedIndex = searchInfoItemJsonObg.getInt("searchIndex");
                    final String wordThatFounded = searchInfoItemJsonObg.getString("searchFoundWord");

                    try {
                        // A failure to set the bold or color span is printed and skipped, and the
                        // hit is still recorded.
                        TypefaceSpan myriadBoldSpan = new CustomTypefaceSpan("", LoadFonts.sansBold);
                        sb.setSpan(myriadBoldSpan, foundedIndex, wordThatFounded.length() + foundedIndex, Spanned.SPAN_INCLUSIVE_INCLUSIVE);

                        if (shouldChangeColor) {
                            sb.setSpan(new ForegroundColorSpan(Color.parseColor("#6a6e78")), foundedIndex, wordThatFounded.length() + foundedIndex, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The text before the hit is measured at the view's width, giving the height
                    // of the lines that come before it.
                    String beforeResultText = itemContent.substring(0, foundedIndex);
                    richText.setText(beforeResultText);
                    richText.measure(View.MeasureSpec.makeMeasureSpec(richText.getLayoutParams().width, View.MeasureSpec.AT_MOST), 0);
                    int measuredHeight = richText.getMeasuredHeight();


                    // A short sample string measured at the same width. Only its height is used,
                    // as the height of one line.
                    String oneLineTexf = "شبث";
                    richText.setText(oneLineTexf);
                    richText.measure(View.MeasureSpec.makeMeasureSpec(richText.getLayoutParams().width, View.MeasureSpec.AT_MOST), 0);
                    int oneLineHeight = richText.getMeasuredHeight();
                    final int finalHeightOfBeforeText = measuredHeight;

                    SearchSpanItems searchSpanItems = new SearchSpanItems(richText, sb, wordThatFounded, foundedIndex);
                    // The hit's index is the list size before it is added, which is why
                    // showCurrentSearchIndex is set before the add below.
                    if (selectedSearchElementId.equals(jsonObject.getString("id")) && selectedSearchIndex == foundedIndex) {
                        showCurrentSearchIndex = searchYPlaces.size();

                        BackgroundColorSpan backgroundColorSpan = new BackgroundColorSpan(Color.parseColor("#d9d9dd"));
                        sb.setSpan(backgroundColorSpan, foundedIndex, wordThatFounded.length() + foundedIndex, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                        searchSpanItems.setBackgroundColorSpan(backgroundColorSpan);

                        // The scroll is posted 100 ms later, after the new content has had a
                        // chance to lay out, since ScrollView.scrollTo is limited by the child's
                        // measured size.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                descScrollView.scrollTo(0, (int) (itemView.getY() + finalHeightOfBeforeText - oneLineHeight / 3));
                            }
                        }, 100);
                    }
                    searchSpanItemsArrayList.add(searchSpanItems);
                    // The offset puts the hit's line near the top of the view with a third of a
                    // line above it. For example, a wrapper at 500, 180 pixels of text before the
                    // hit and a 60-pixel line give 500 + 180 - 20 = 660.
                    searchYPlaces.add((int) (itemView.getY() + finalHeightOfBeforeText - oneLineHeight / 3));
                    // Restores the full text, now carrying the spans, after the measuring passes
                    // replaced it.
                    richText.setText(sb);
                    richText.measure(View.MeasureSpec.makeMeasureSpec(richText.getLayoutParams().width, View.MeasureSpec.AT_MOST), 0);

                }
            }
        }
    }

    /**
     * Loads an image item and resizes its box to the image's aspect ratio. Outside RELEASE a
     * cached file is shown at once, from assets or from path + "images/", and an uncached one is
     * first fetched by BitmapUtils, with its box resized when ready. In RELEASE the file always
     * comes from the images folder in the APK assets. Each path also adds the corner pieces and
     * sets the wrapper's height.
     */
    public void handleShowImage(final String imagePath, final ProgressBar progressBar, final ImageView imageItem, final AbsoluteLayout itemView) {
        final String cacheFileName = dataRegister.giveCacheToMe(imagePath);
        if (appMode != BluxSplashActivity.RELEASE) {


            if (cacheFileName != null) {
                // have it
                progressBar.setVisibility(View.GONE);
                BitmapFactory.Options options = new BitmapFactory.Options();
                // inJustDecodeBounds reads only the image's width and height, which are enough to
                // size the box before Glide loads the pixels.
                options.inJustDecodeBounds = true;
                if (Urichecker.isAssetsUri(imagePath)) {
                    AssetManager assetManager = getAssets();
                    try (InputStream stream = assetManager.open(imagePath.replace("file:///android_asset/", ""))) {
                        BitmapFactory.decodeStream(stream, null, options);
                        // height = width * outHeight / outWidth, multiplied before dividing in
                        // integer math. For a 400-pixel box and an 800x600 image this gives 300.
                        imageItem.getLayoutParams().height = imageItem.getLayoutParams().width * options.outHeight / options.outWidth;
                        Glide.with(this).load(Uri.parse(imagePath)).into(imageItem);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    String cacheFilePath = path + "images/" + cacheFileName;
                    BitmapFactory.decodeFile(cacheFilePath, options);
                    imageItem.getLayoutParams().height = imageItem.getLayoutParams().width * options.outHeight / options.outWidth;

                    Glide.with(this).load(UriUtils.getUriFromStorage(cacheFilePath)).into(imageItem);
                }

                addBorderForImage(itemView, imageItem);
                itemView.getLayoutParams().height = imageItem.getLayoutParams().height;

            } else {
                // download it before
                progressBar.setVisibility(View.VISIBLE);
                // The spinner stays visible until the listener fires, and the box keeps its
                // placeholder size until then.
                BitmapUtils.storeItInImagesBitmapSplash(this, dataRegister, imagePath, path, new CacheReadyListener() {
                    @Override
                    public void onImageReady(String sdPath) {
                        progressBar.setVisibility(View.GONE);
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inJustDecodeBounds = true;
                        BitmapFactory.decodeFile(sdPath, options);
                        imageItem.getLayoutParams().height = imageItem.getLayoutParams().width * options.outHeight / options.outWidth;
                        itemView.getLayoutParams().height = imageItem.getLayoutParams().height;
                        Glide.with(BluxItemActivity.this).load(UriUtils.getUriFromStorage(sdPath)).into(imageItem);
                        addBorderForImage(itemView, imageItem);
                        // By now addItems has stacked the wrappers using the placeholder height,
                        // so they are re-stacked and the card is grown to fit the new height.
                        updateViewPositions();
                    }
                });
            }
        } else {
            progressBar.setVisibility(View.GONE);
            String assetsaPath = "file:///android_asset/images/" + dataRegister.giveCacheToMe(imagePath);

            AssetManager assetManager = getAssets();
            BitmapFactory.Options options = new BitmapFactory.Options();
            try (InputStream stream = assetManager.open(assetsaPath.replace("file:///android_asset/", ""))) {
                BitmapFactory.decodeStream(stream, null, options);
                imageItem.getLayoutParams().height = imageItem.getLayoutParams().width * options.outHeight / options.outWidth;

                Glide.with(this).load(Uri.parse(assetsaPath)).into(imageItem);

                addBorderForImage(itemView, imageItem);
            } catch (IOException e) {
                e.printStackTrace();
            }

            // Runs even when the asset cannot be opened, in which case the box keeps its
            // placeholder height.
            itemView.getLayoutParams().height = imageItem.getLayoutParams().height;
        }
    }

    /**
     * Adds four 2-unit corner pieces at the corners of imageItem, using its position and layout
     * size at call time. It has to run after the image's final height is set, or the bottom
     * corners sit at the old height.
     */
    public void addBorderForImage(AbsoluteLayout itemView, View imageItem) {
        ImageView imageBorderTopLeft = new ImageView(this);
        imageBorderTopLeft.setImageResource(R.drawable.rich_item_image_border_top_left);
        itemView.addView(imageBorderTopLeft);
        imageBorderTopLeft.getLayoutParams().width = (int) ScreenController.getPanelHeightInRelation(panelHeight, 2);
        imageBorderTopLeft.getLayoutParams().height = (int) ScreenController.getPanelHeightInRelation(panelHeight, 2);
        imageBorderTopLeft.setX(imageItem.getX());
        imageBorderTopLeft.setY(imageItem.getY());
        ImageView imageBorderTopRight = new ImageView(this);
        imageBorderTopRight.setImageResource(R.drawable.rich_item_image_border_top_right);
        itemView.addView(imageBorderTopRight);
        imageBorderTopRight.getLayoutParams().width = (int) ScreenController.getPanelHeightInRelation(panelHeight, 2);
        imageBorderTopRight.getLayoutParams().height = (int) ScreenController.getPanelHeightInRelation(panelHeight, 2);
        imageBorderTopRight.setX(imageItem.getX() + imageItem.getLayoutParams().width - imageBorderTopRight.getLayoutParams().width);
        imageBorderTopRight.setY(imageItem.getY());
        ImageView imageBorderBottemLeft = new ImageView(this);
        imageBorderBottemLeft.setImageResource(R.drawable.rich_item_image_border_bottom_left);
        itemView.addView(imageBorderBottemLeft);
        imageBorderBottemLeft.getLayoutParams().width = (int) ScreenController.getPanelHeightInRelation(panelHeight, 2);
        imageBorderBottemLeft.getLayoutParams().height = (int) ScreenController.getPanelHeightInRelation(panelHeight, 2);
        imageBorderBottemLeft.setX(imageItem.getX());
        imageBorderBottemLeft.setY(imageItem.getY() + imageItem.getLayoutParams().height - imageBorderBottemLeft.getLayoutParams().height);

        ImageView imageBorderBottemRight = new ImageView(this);
        imageBorderBottemRight.setImageResource(R.drawable.rich_item_image_border_bottom_right);
        itemView.addView(imageBorderBottemRight);
        imageBorderBottemRight.getLayoutParams().width = (int) ScreenController.getPanelHeightInRelation(panelHeight, 2);
        imageBorderBottemRight.getLayoutParams().height = (int) ScreenController.getPanelHeightInRelation(panelHeight, 2);
        imageBorderBottemRight.setX(imageItem.getX() + imageItem.getLayoutParams().width - imageBorderBottemRight.getLayoutParams().width);
        imageBorderBottemRight.setY(imageItem.getY() + imageItem.getLayoutParams().height - imageBorderBottemRight.getLayoutParams().height);
    }

    /**
     * The wrapper of each content entry in stack order, refilled by addItems and read by
     * updateViewPositions.
     */
    ArrayList<View> totalItems = new ArrayList<>();
    /**
     * Both are null until the first updateItemView and are replaced on every rebuild.
     */
    ImageView imageHeaderBorder, pageSelectMarker;

    /**
     * Re-stacks the wrappers with the same start (25 units) and gap (14 units) as addItems, then
     * grows descPlace and scrollBase by the change in total. For example, an image that grows from
     * 210 to 300 pixels moves every later wrapper down 90 and adds 90 to both heights. The frame
     * pieces are not moved here.
     */
    public void updateViewPositions() {


        int totalHeight = (int) ScreenController.getPanelHeightInRelation(panelHeight, 25);

        for (int i = 0; i < totalItems.size(); i++) {
            totalItems.get(i).setY(totalHeight);
            totalHeight = (int) (totalItems.get(i).getLayoutParams().height + ScreenController.getPanelHeightInRelation(panelHeight, 14) + totalHeight);
        }
        int grow = (int) (totalHeight + ScreenController.getPanelHeightInRelation(panelHeight, 18)) - descPlace.getLayoutParams().height;
        descPlace.getLayoutParams().height += grow;
        scrollBase.getLayoutParams().height += grow;
    }

    /**
     * One entry per player whose video view is not null, keyed by that view. It is filled in
     * addItems and never cleared.
     */
    HashMap<TextureView, VideoDetailViews> totalVideoDetailsView = new HashMap<>();

    /**
     * Goes through the players, and at the first one whose isLargingModeActive returns false it
     * calls smallIt and consumes the back press. Only when every player returns true does the
     * activity handle back as usual.
     */
    @Override
    public void onBackPressed() {
        Iterator<Map.Entry<TextureView, VideoDetailViews>> it = totalVideoDetailsView.entrySet().iterator();

        while (it.hasNext()) {
            Map.Entry<TextureView, VideoDetailViews> pair = it.next();
            VideoDetailViews videoDetailViews = pair.getValue();
            if (!videoDetailViews.isLargingModeActive()) {
                videoDetailViews.smallIt();
                return;
            }
        }

        super.onBackPressed();
    }

    /**
     * Calls recycleIt on every registered player before the activity is torn down.
     */
    @Override
    protected void onDestroy() {
        Iterator<Map.Entry<TextureView, VideoDetailViews>> it = totalVideoDetailsView.entrySet().iterator();

        while (it.hasNext()) {
            Map.Entry<TextureView, VideoDetailViews> pair = it.next();
            VideoDetailViews videoDetailViews = pair.getValue();
            videoDetailViews.recycleIt();
        }
        super.onDestroy();
    }


    /**
     * Links one search hit to the TextView and the SpannableStringBuilder that show it, along with
     * the word found and its start index in that text, so the arrow handlers can move the
     * highlight span.
     */
    class SearchSpanItems {
        TextView textView;
        SpannableStringBuilder spannableStringBuilder;
        String foundedWord;
        int foundIndex;

        /**
         * The highlight span currently set on the builder; null until this hit is highlighted.
         */
        BackgroundColorSpan backgroundColorSpan;

        public SearchSpanItems(TextView textView, SpannableStringBuilder spannableStringBuilder, String foundedWord, int foundIndex) {
            this.textView = textView;
            this.spannableStringBuilder = spannableStringBuilder;
            this.foundedWord = foundedWord;
            this.foundIndex = foundIndex;
        }

        public int getFoundIndex() {
            return foundIndex;
        }

        public void setFoundIndex(int foundIndex) {
            this.foundIndex = foundIndex;
        }

        public TextView getTextView() {
            return textView;
        }

        public SpannableStringBuilder getSpannableStringBuilder() {
            return spannableStringBuilder;
        }

        public String getFoundedWord() {
            return foundedWord;
        }

        public BackgroundColorSpan getBackgroundColorSpan() {
            return backgroundColorSpan;
        }

        public void setTextView(TextView textView) {
            this.textView = textView;
        }

        public void setSpannableStringBuilder(SpannableStringBuilder spannableStringBuilder) {
            this.spannableStringBuilder = spannableStringBuilder;
        }

        public void setFoundedWord(String foundedWord) {
            this.foundedWord = foundedWord;
        }

        public void setBackgroundColorSpan(BackgroundColorSpan backgroundColorSpan) {
            this.backgroundColorSpan = backgroundColorSpan;
        }


    }
}
