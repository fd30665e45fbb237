/*
 * Shows one menu's cards for an app theme: a header, a search box, a scrollable list of cards
 * built from stored JSON, and ad views at the bottom, all placed with absolute coordinates derived
 * from the panel height. onCreate picks EDIT, RELEASE or DEMO mode from the launching extras and
 * reads stored settings and menu data through DataRegister. It then loads the selected menu's
 * cards into jsonArrayTotalItems through updateListByJson, builds the fixed views and calls
 * updateList to draw. Each edit of the search text re-runs updateList, which lays out every card
 * for an empty word or calls buildSearchView to list matching text and link elements. In EDIT mode
 * two markers open chooser activities, and onActivityResult swaps the cards or the menu and
 * redraws by clearing the search text. Taps on cards or search rows open BluxItemActivity with the
 * card id, app id and path, and search rows also pass their matches.
 */
package ir.lorlelia.appche.themes.bluxtheme.core.theme.bluex.list;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsoluteLayout;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import ir.adad.client.Adad;
import ir.adad.client.Banner;
import ir.lorlelia.appche.themes.bluxtheme.R;
import ir.lorlelia.appche.themes.bluxtheme.core.data.DataRegister;
import ir.lorlelia.appche.themes.bluxtheme.core.theme.bluex.item.BluxItemActivity;
import ir.lorlelia.appche.themes.bluxtheme.core.theme.bluex.splash.BluxSplashActivity;
import ir.lorlelia.appche.themes.bluxtheme.core.theme.bluex.splash.RoundedImageView;
import ir.lorlelia.appche.themes.bluxtheme.core.utils.BitmapUtils;
import ir.lorlelia.appche.themes.bluxtheme.core.utils.DisplayUtils;
import ir.lorlelia.appche.themes.bluxtheme.core.utils.LoadFonts;
import ir.lorlelia.appche.themes.bluxtheme.core.utils.ScreenController;
import ir.lorlelia.appche.themes.bluxtheme.core.utils.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BluxListActivity extends Activity {

    /**
     * Round icon at the right end of the header, tinted by updateColors and passed to
     * BluxSplashActivity.updateColors.
     */
    private RoundedImageView menuImage;
    /**
     * Header title: it starts with the stored splash text and is overwritten with the selected
     * menu's title whenever updateListByJson runs.
     */
    private TextView pageTitle;
    /**
     * Shows a bundled asset GIF in the same bottom slot as the banner. It is hidden when ads are
     * off or in RELEASE mode, but its Y position is still read by updateList to pad the list.
     */
    private ImageView digikalaAd;
    /**
     * Header layers handed to BluxSplashActivity.updateColors; splashImageBorder is created with
     * zero width and height here.
     */
    private AbsoluteLayout splashBackgroundColor, splashBackgroundHover, splashImageBorder;
    private ImageView splashBackgroundImage;
    /**
     * Pixel size of the area this screen draws into: the sizes from the extras in EDIT mode, the
     * screen size otherwise. Nearly every size and offset below is scaled from panelHeight through
     * ScreenController.getPanelHeightInRelation.
     */
    public int panelWidth, panelHeight;
    /**
     * scrollBase is the only child of scrollView and listLayout holds the cards or search rows;
     * updateList throws both away and recreates them on every call.
     */
    private AbsoluteLayout scrollBase, searchBox,listLayout;
    /**
     * Frame images around the search results, recreated on every updateList call, so
     * hideAllSearchBorders and showAllSearchBorders only work after updateList has run at least
     * once.
     */
    private ImageView imageTopBorder, imageBottomBorder,imageLeftBorder,imageRightBorder,imageTopLeftBorder,imageTopRightBorder,imageBottomRightBorder,imageBottomLeftBorder;
    /**
     * Vertical gap between cards, 20 units scaled by panel height; assigned in onCreate before the
     * first updateList call, which needs it for the list height.
     */
    private int stepHeight;
    /**
     * True only when the stored "adad" value is exactly the string "true"; decides banner use and
     * the extra scroll space at the list bottom.
     */
    private boolean hasAdad;
    /**
     * Read from the extras in EDIT and DEMO modes; in RELEASE mode it stays 0. Forwarded to every
     * BluxItemActivity launch.
     */
    long appId;
    /**
     * Holds BluxSplashActivity.EDIT, RELEASE or DEMO, fixed once in onCreate; EDIT disables card
     * taps and shows the two chooser markers.
     */
    int appMode;
    /**
     * Id of the menu being shown; onActivityResult stores edited cards in DataRegister under this
     * key.
     */
    String menuId;
    ArrayList<ListItemObject> listItemObjects = new ArrayList<>();
    /**
     * Card views laid out by createList; each is expected to carry its card id string as its tag,
     * which its tap sends as selectedPageId.
     */
    ArrayList<AbsoluteLayout> showingItems = new ArrayList<>();
    ScrollView scrollView;
    /**
     * Card views from the latest full-list pass of updateList; cleared at the start of every pass,
     * so it never mixes old and new views.
     */
    ArrayList<AbsoluteLayout> totalItemsView = new ArrayList<>();
    /**
     * Index into mainMenuIds of the menu being shown; stays 0 in EDIT mode until the menu chooser
     * returns a different id.
     */
    int selectedPageIndex = 0;
    /**
     * Menu ids in stored order, so position i lines up with selectedPageIndex.
     */
    ArrayList<String> mainMenuIds = new ArrayList<>();
    /**
     * Menu id to title lookup used to set the header title for the selected menu.
     */
    HashMap<String,String> menuIdToTitle = new HashMap<>();
    /**
     * Image views whose drawables onDestroy sets to null.
     */
    ArrayList<ImageView> imageViews = new ArrayList<>();
    EditText searchField;
    /**
     * Cards of the current menu, each an object with "id" and a "content" array of typed elements;
     * both the full list and the search read from here.
     */
    JSONArray jsonArrayTotalItems = new JSONArray();
    /**
     * Height of each card in the full list, computed once in onCreate from panelHeight.
     */
    int cardHeight;
    private DataRegister dataRegister;
    /**
     * Stored header color string; updateColors derives the title and icon tint from it.
     */
    private String storedSplashColor;
    /**
     * Storage path from the extras, passed to DataRegister, GetItemView, BitmapUtils and each
     * launched BluxItemActivity.
     */
    String path;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bluex);
        LoadFonts.loadFont(this);
        // DataRegister is bound to this path before any stored value is read below.
        path = getIntent().getExtras().getString("path");
        dataRegister = new DataRegister(BluxListActivity.this,path);
        // Mode choice: a width extra means EDIT, sized from the passed width and height; otherwise
        // a "release" extra means RELEASE, else DEMO, both sized to the real screen.
        if(getIntent().getExtras() != null && getIntent().getExtras().containsKey(ScreenController.widthKey))
        {
            appMode = BluxSplashActivity.EDIT;
            panelWidth = getIntent().getExtras().getInt(ScreenController.widthKey);
            panelHeight = getIntent().getExtras().getInt(ScreenController.heightKey);
        } else{
            if(getIntent().getExtras() != null && getIntent().getExtras().containsKey("release"))
            {
                appMode = BluxSplashActivity.RELEASE;
            }else{
                appMode = BluxSplashActivity.DEMO;
            }
            panelWidth = DisplayUtils.getScreenWidth(BluxListActivity.this);
            panelHeight = DisplayUtils.getScreenHeight(BluxListActivity.this);
        }
        // RELEASE launches carry no appId, so it is read only in the other two modes.
        if(appMode != BluxSplashActivity.RELEASE) {
            appId = getIntent().getExtras().getLong("appId");
        }
        // EDIT launches always start on the first menu; the other modes resume the index they were
        // given.
        if(appMode != BluxSplashActivity.EDIT)
        {
            selectedPageIndex = getIntent().getExtras().getInt("selectedPageIndex");
        }
        // All stored values come back as strings from DataRegister; the menu data is kept final
        // because the page marker listener parses it again later.
        storedSplashColor = dataRegister.giveItToMe("splash_color");
        final String storedMenuData = dataRegister.giveItToMe("menu_list_data");
        String storedSplashImage = dataRegister.giveItToMe("splash_image");
        // The scaled value is cut to int, then multiplied by 284/662 and cut again: a scaled value
        // of 662 gives 284, and 500 gives 214 because 500/662*284 is about 214.5.
        cardHeight = (int) (((int) ScreenController.getPanelHeightInRelation(panelHeight, 475)/662.0)*284.0);
        AbsoluteLayout viewRoot = findViewById(R.id.view_root);
        // Light grey fills any part of the root not covered by other views.
        viewRoot.setBackgroundColor(Color.parseColor("#e8e8e8"));
        AbsoluteLayout panelBase = new AbsoluteLayout(BluxListActivity.this);
        viewRoot.addView(panelBase);
        panelBase.getLayoutParams().width = panelWidth;
        panelBase.getLayoutParams().height = panelHeight;
        panelBase.setX(0);
        panelBase.setY(0);
        // Header bar across the panel, 68 units high; the next three children stack inside it in
        // drawing order: plain color, cropped image, translucent overlay.
        AbsoluteLayout headerPlace= new AbsoluteLayout(BluxListActivity.this);
        headerPlace.setBackgroundColor(Color.parseColor("#67b0d6"));
        viewRoot.addView(headerPlace);
        headerPlace.getLayoutParams().width = panelWidth;
        headerPlace.getLayoutParams().height = (int) ScreenController.getPanelHeightInRelation(panelHeight, 68);
        headerPlace.setX(0);
        headerPlace.setY(0);
        splashBackgroundColor = new AbsoluteLayout(BluxListActivity.this);
        headerPlace.addView(splashBackgroundColor);
        splashBackgroundColor.getLayoutParams().width = panelWidth;
        splashBackgroundColor.getLayoutParams().height = headerPlace.getLayoutParams().height;
        splashBackgroundColor.setX(0);
        splashBackgroundColor.setY(0);
        splashBackgroundImage = new ImageView(BluxListActivity.this);
        splashBackgroundImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        headerPlace.addView(splashBackgroundImage);
        splashBackgroundImage.getLayoutParams().width = panelWidth;
        splashBackgroundImage.getLayoutParams().height = headerPlace.getLayoutParams().height;
        splashBackgroundImage.setX(0);
        splashBackgroundImage.setY(0);
        splashBackgroundHover = new AbsoluteLayout(BluxListActivity.this);
        // The leading 80 in this ARGB value sets alpha to about half, so the overlay darkens the
        // header image without hiding it.
        splashBackgroundHover.setBackgroundColor(Color.parseColor("#80344036"));
        headerPlace.addView(splashBackgroundHover);
        splashBackgroundHover.getLayoutParams().width = panelWidth;
        splashBackgroundHover.getLayoutParams().height = headerPlace.getLayoutParams().height;
        splashBackgroundHover.setX(0);
        splashBackgroundHover.setY(0);
        splashImageBorder = new AbsoluteLayout(BluxListActivity.this);
        headerPlace.addView(splashImageBorder);
        splashImageBorder.getLayoutParams().width = 0;
        splashImageBorder.getLayoutParams().height = 0;
        splashImageBorder.setX(0);
        splashImageBorder.setY(0);
        // Shadow strip, 7 units high, placed right under the header by adding the header height to
        // its Y.
        ImageView imageHeaderBorder = new ImageView(BluxListActivity.this);
        imageHeaderBorder.setScaleType(ImageView.ScaleType.FIT_XY);
        imageHeaderBorder.setImageResource(R.drawable.header_shadow);
        viewRoot.addView(imageHeaderBorder);
        imageHeaderBorder.getLayoutParams().width = panelWidth;
        imageHeaderBorder.getLayoutParams().height = (int) ScreenController.getPanelHeightInRelation(panelHeight, 7);
        imageHeaderBorder.setX(0);
        imageHeaderBorder.setY(headerPlace.getY()+headerPlace.getLayoutParams().height);
        // Menu icon is a square 32 units wide, kept 30 units from the right edge and centred
        // vertically: in a 68 px header a 32 px icon gets Y 34 - 16 = 18.
        menuImage= new RoundedImageView(BluxListActivity.this);
        final String storedSplashText = dataRegister.giveItToMe("splash_text");
        headerPlace.addView(menuImage);
        menuImage.getLayoutParams().height = (int)ScreenController.getPanelHeightInRelation(panelHeight, 32);
        menuImage.getLayoutParams().width =menuImage.getLayoutParams().height;
        menuImage.setX(panelWidth - menuImage.getLayoutParams().width - ScreenController.getPanelHeightInRelation(panelHeight, 30));
        menuImage.setY((headerPlace.getLayoutParams().height/2) - (menuImage.getLayoutParams().height/2));
        pageTitle = new TextView(BluxListActivity.this);
        pageTitle.setTextColor(Color.WHITE);
        pageTitle.setText(storedSplashText);
        pageTitle.setGravity(Gravity.TOP|Gravity.RIGHT);
        pageTitle.setSingleLine();
        pageTitle.setEllipsize(TextUtils.TruncateAt.END);
        pageTitle.setTypeface(LoadFonts.sansReg);
        // Title text size is 1.1 times the 24-unit scaled height, in raw pixels so it follows
        // panel scaling rather than the user's font scale.
        pageTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, 1.1f*ScreenController.getPanelHeightInRelation(panelHeight, 24));
        headerPlace.addView(pageTitle);
        // Measuring with unspecified size gives the single-line text height, used next to centre
        // the title vertically before its layout height is set.
        pageTitle.measure(0,0);
        pageTitle.getLayoutParams().height = headerPlace.getLayoutParams().height;
        // Title spans from 20 units on the left up to 40 units short of the menu icon, and the end
        // ellipsis cuts long titles.
        pageTitle.getLayoutParams().width = (int)( menuImage.getX() - ScreenController.getPanelHeightInRelation(panelHeight, 40));
        pageTitle.setY((headerPlace.getLayoutParams().height/2) - (pageTitle.getMeasuredHeight()/2));
        pageTitle.setX(ScreenController.getPanelHeightInRelation(panelHeight, 20));
        // The menu list is parsed only after pageTitle exists, because updateListByJson writes the
        // selected menu's title into it.
        try{
            JSONArray jsonArray = new JSONArray(storedMenuData);
            for(int i=0; i<jsonArray.length();i++){
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                // Ids and titles are gathered for every menu entry so later menu chooser results
                // can be matched back to an index.
                mainMenuIds.add(jsonObject.getString("id"));
                menuIdToTitle.put(jsonObject.getString("id"), jsonObject.getString("title"));
            }
            // Only the selected menu's cards are loaded; an index past the end of the array makes
            // getJSONObject throw, which is caught below and leaves the card list empty.
            if(jsonArray.length()>0){
                JSONObject jsonObject = jsonArray.getJSONObject(selectedPageIndex);
                menuId = jsonObject.getString("id");
                final String thisIdData = dataRegister.giveItToMe(menuId);
                // With no stored data for this menu, jsonArrayTotalItems keeps its initial empty
                // array and the list draws no cards.
                if(thisIdData !=null ){
                    updateListByJson(thisIdData);
                }
            }
        }catch (JSONException jsone){
            jsone.printStackTrace();
        }
        // Search box, 40 units narrower than the panel, centred, 73 units high and 30 units below
        // the header.
        searchBox = new AbsoluteLayout(BluxListActivity.this);
        searchBox.setBackgroundColor(Color.parseColor("#f8f8f8"));
        viewRoot.addView(searchBox);
        searchBox.getLayoutParams().width = panelWidth - (int)ScreenController.getPanelHeightInRelation(panelHeight, 40);
        searchBox.getLayoutParams().height = (int)ScreenController.getPanelHeightInRelation(panelHeight, 73);
        searchBox.setX(panelWidth/2-searchBox.getLayoutParams().width/2);
        searchBox.setY(headerPlace.getY()+headerPlace.getLayoutParams().height+ScreenController.getPanelHeightInRelation(panelHeight, 30));
        // Four border images on viewRoot frame the search box: side strips sit just outside its
        // left and right edges, top and bottom strips lie inside its top and bottom edges.
        ImageView searchBorderLeft = new ImageView(BluxListActivity.this);
        searchBorderLeft.setImageResource(R.drawable.seach_border_left);
        searchBorderLeft.setScaleType(ImageView.ScaleType.FIT_XY);
        viewRoot.addView(searchBorderLeft);
        searchBorderLeft.getLayoutParams().height = searchBox.getLayoutParams().height;
        searchBorderLeft.getLayoutParams().width = (int)ScreenController.getPanelHeightInRelation(panelHeight, 4);
        searchBorderLeft.setX(searchBox.getX() - searchBorderLeft.getLayoutParams().width);
        searchBorderLeft.setY(searchBox.getY());
        ImageView searchBorderRight = new ImageView(BluxListActivity.this);
        searchBorderRight.setImageResource(R.drawable.seach_border_right);
        searchBorderRight.setScaleType(ImageView.ScaleType.FIT_XY);
        viewRoot.addView(searchBorderRight);
        searchBorderRight.getLayoutParams().height = searchBox.getLayoutParams().height;
        searchBorderRight.getLayoutParams().width = (int)ScreenController.getPanelHeightInRelation(panelHeight, 4);
        searchBorderRight.setX(searchBox.getX() + searchBox.getLayoutParams().width);
        searchBorderRight.setY(searchBox.getY());
        ImageView searchBorderTop = new ImageView(BluxListActivity.this);
        searchBorderTop.setImageResource(R.drawable.seach_border_top);
        searchBorderTop.setScaleType(ImageView.ScaleType.FIT_XY);
        viewRoot.addView(searchBorderTop);
        searchBorderTop.getLayoutParams().height = (int)ScreenController.getPanelHeightInRelation(panelHeight, 5);
        searchBorderTop.setX(searchBorderLeft.getX() + searchBorderLeft.getLayoutParams().width);
        searchBorderTop.getLayoutParams().width = searchBox.getLayoutParams().width;
        searchBorderTop.setY(searchBox.getY());
        ImageView searchBorderBottom = new ImageView(BluxListActivity.this);
        searchBorderBottom.setImageResource(R.drawable.seach_border_bottom);
        searchBorderBottom.setScaleType(ImageView.ScaleType.FIT_XY);
        viewRoot.addView(searchBorderBottom);
        searchBorderBottom.getLayoutParams().height = (int)ScreenController.getPanelHeightInRelation(panelHeight, 5);
        searchBorderBottom.setX(searchBorderLeft.getX() + searchBorderLeft.getLayoutParams().width);
        searchBorderBottom.getLayoutParams().width = searchBox.getLayoutParams().width;
        searchBorderBottom.setY(searchBox.getY() + searchBox.getLayoutParams().height - searchBorderBottom.getLayoutParams().height);
        // Search icon, a 28-unit square, 46 units in from the box's right edge and centred
        // vertically.
        ImageView searchImage= new ImageView(BluxListActivity.this);
        searchImage.setImageResource(R.drawable.blux_search);
        searchBox.addView(searchImage);
        searchImage.getLayoutParams().height = (int)ScreenController.getPanelHeightInRelation(panelHeight, 28);
        searchImage.getLayoutParams().width = searchImage.getLayoutParams().height;
        searchImage.setX(searchBox.getLayoutParams().width - searchImage.getLayoutParams().width - ScreenController.getPanelHeightInRelation(panelHeight, 46));
        searchImage.setY((searchBox.getLayoutParams().height/2) - (searchImage.getLayoutParams().height/2));
        searchField = new EditText(BluxListActivity.this);
        searchField.setBackgroundColor(Color.TRANSPARENT);
        searchField.setTextColor(Color.parseColor("#525b62"));
        searchField.setHintTextColor(Color.parseColor("#a1a1a8"));
        searchField.setHint("جستجو ...");
        searchField.setSingleLine();
        searchField.setGravity(Gravity.CENTER_VERTICAL|Gravity.RIGHT);
        searchField.setTypeface(LoadFonts.sansReg);
        // Same 1.1 times 24-unit pixel size as the header title, so both texts scale together with
        // the panel.
        searchField.setTextSize(TypedValue.COMPLEX_UNIT_PX, 1.1f * ScreenController.getPanelHeightInRelation(panelHeight, 24));
        searchBox.addView(searchField);
        // The transparent field fills the box from its left edge up to 10 units before the icon,
        // with text aligned right.
        searchField.getLayoutParams().width = (int)(searchImage.getX() - ScreenController.getPanelHeightInRelation(panelHeight, 10));
        searchField.getLayoutParams().height = searchBox.getLayoutParams().height;
        searchField.setY(0);
        searchField.setX(0);
        // In EDIT mode the field cannot take focus, so typing and searching are off in the editor
        // preview.
        if(appMode == BluxSplashActivity.EDIT)
        {
            searchField.setFocusable(false);
        }
        // Scroll view holding the list: 10 units narrower than the panel, centred, 20 units below
        // the search box.
        scrollView = new ScrollView(BluxListActivity.this);
        ViewUtils.setScrollbarColor(BluxListActivity.this, scrollView);
        scrollView.setScrollBarStyle(ScrollView.SCROLLBARS_INSIDE_OVERLAY);
        viewRoot.addView(scrollView);
        scrollView.getLayoutParams().width = panelWidth - (int)ScreenController.getPanelHeightInRelation(panelHeight, 10);
        scrollView.setX(panelWidth/2 - scrollView.getLayoutParams().width/2);
        scrollView.setY(searchBox.getY()+searchBox.getLayoutParams().height+ScreenController.getPanelHeightInRelation(panelHeight, 20));
        // Height runs from the scroll view's top to the panel bottom; updateList sets the same
        // value again each time it redraws.
        scrollView.getLayoutParams().height = (int)(panelHeight-scrollView.getY());
        // Edit-only marker pinned just above the scroll view's left corner; it is added in every
        // mode but hidden outside EDIT.
        ImageView categoriesMarker = new ImageView(BluxListActivity.this);
        categoriesMarker.setImageResource(R.drawable.marker_top_left);
        viewRoot.addView(categoriesMarker);
        categoriesMarker.getLayoutParams().height = (int)ScreenController.getPanelHeightInRelation(panelHeight, 80);
        categoriesMarker.getLayoutParams().width = categoriesMarker.getLayoutParams().height;
        categoriesMarker.setX(scrollView.getX());
        categoriesMarker.setY(scrollView.getY()-categoriesMarker.getLayoutParams().height);
        if(appMode != BluxSplashActivity.EDIT){
            categoriesMarker.setVisibility(View.GONE);
        }
        // Sends the current cards as the "list" of a chooser request; the chooser's edited card
        // array comes back with request code 5334.
        categoriesMarker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("title","تعیین آیتم های دسته بندی");
                    jsonObject.put("default", "متن");
                    jsonObject.put("list", jsonArrayTotalItems);
                }catch (JSONException jsone){
                    jsone.printStackTrace();
                }
                Intent intent = new Intent(BluxListActivity.this, ChooseRichSubListComponent.class);
                intent.putExtra("package", BluxListActivity.this.getPackageName());
                intent.putExtra("data", jsonObject.toString());
                startActivityForResult(intent, 5334);
            }
        });
        // Assigned before the first updateList below, which multiplies it by the card count to get
        // the list height.
        stepHeight = (int)ScreenController.getPanelHeightInRelation(panelHeight, 20);
        ImageView pageSelectMarker = new ImageView(BluxListActivity.this);
        pageSelectMarker.setImageResource(R.drawable.marker_page);
        viewRoot.addView(pageSelectMarker);
        // Edit-only marker for switching menus, an 80-unit square near the panel's top-left
        // corner.
        pageSelectMarker.getLayoutParams().height = (int)ScreenController.getPanelHeightInRelation(panelHeight, 80);
        pageSelectMarker.getLayoutParams().width = pageSelectMarker.getLayoutParams().height;
        pageSelectMarker.setX(ScreenController.getPanelHeightInRelation(panelHeight, 6));
        // Y copies X so the marker sits at the same inset from the top and from the left.
        pageSelectMarker.setY(pageSelectMarker.getX());
        if(appMode != BluxSplashActivity.EDIT){
            pageSelectMarker.setVisibility(View.GONE);
        }
        pageSelectMarker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds the menu chooser request from the menu list read in onCreate plus the
                // current index, so the chooser can mark the menu being shown.
                JSONObject jsonObject = new JSONObject();
                try{
                    JSONArray jsonArray = new JSONArray(storedMenuData);
                    jsonObject.put("title","انتخاب دسته بندی");
                    jsonObject.put("default", "متن");
                    jsonObject.put("selected", selectedPageIndex);
                    jsonObject.put("list", jsonArray);
                    Intent intent = new Intent();
                    // An intent with only an action is resolved by the system to an activity
                    // declaring that action; the chosen menu id returns with request code 648.
                    intent.setAction("ir.lorlelia.appche.component.choose_list.ChooseListComponent");
                    intent.putExtra("package", BluxListActivity.this.getPackageName());
                    intent.putExtra("data", jsonObject.toString());
                    startActivityForResult(intent, 648);
                }catch (JSONException jsone){
                    jsone.printStackTrace();
                }
            }
        });
        searchField.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every edit redraws the list; trimming makes whitespace-only input count as
                // empty, which shows all cards instead of searching.
                updateList(s.toString().trim());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // The GIF comes from the app's assets through Glide; DiskCacheStrategy.SOURCE keeps the
        // source data in Glide's disk cache.
        digikalaAd = new ImageView(BluxListActivity.this);
        String digikalaAdGif = "file:///android_asset/digikalaad2.gif";
        viewRoot.addView(digikalaAd);
        Glide.with(this).load(Uri.parse(digikalaAdGif)).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(digikalaAd);
        digikalaAd.getLayoutParams().height = DisplayUtils.dpToPx(48);
        digikalaAd.getLayoutParams().width = DisplayUtils.dpToPx(320);
        // Ratio of panelHeight to ScreenController.screenHeight; the 320x48 dp ad slot is scaled
        // by it so it shrinks with a smaller preview panel.
        float scale = (panelHeight*1.0f)/ScreenController.screenHeight;
        digikalaAd.setScaleX(scale);
        digikalaAd.setScaleY(scale);
        // Scaling pivots on the view centre by default, so a scaled view looks inset by half of
        // these differences on each side; the X and Y below shift back to compensate.
        float resizeWidth = DisplayUtils.dpToPx(320) - DisplayUtils.dpToPx(320)*scale;
        float resizeHeight = DisplayUtils.dpToPx(48) - DisplayUtils.dpToPx(48)*scale;
        // With 640 by 96 px views and scale 0.5, X is panelWidth/2 - 160 - 160 and Y is
        // panelHeight - 48 - 24; after the centre pivot the visible ad is centred and its bottom
        // sits on the panel bottom.
        digikalaAd.setX(panelWidth/2 - (DisplayUtils.dpToPx(320)*scale)/2 - resizeWidth/2);
        digikalaAd.setY(panelHeight - (DisplayUtils.dpToPx(48)*scale) - resizeHeight/2);
        digikalaAd.measure(0,0);
        // Banner ads are enabled before the banner is created, then disabled again below if the
        // stored flag is off.
        Adad.enableBannerAds();
        final Banner banner = new Banner(this);
        viewRoot.addView(banner);
        banner.getLayoutParams().height = DisplayUtils.dpToPx(48);
        banner.getLayoutParams().width = DisplayUtils.dpToPx(320);
        banner.setScaleX(scale);
        banner.setScaleY(scale);
        banner.setX(panelWidth/2 - (DisplayUtils.dpToPx(320)*scale)/2 - resizeWidth/2);
        banner.setY(panelHeight - (DisplayUtils.dpToPx(48)*scale) - resizeHeight/2);
        // Any stored value other than "true" turns ads off here and hides the GIF.
        hasAdad = dataRegister.giveItToMe("adad").equals("true");
        if(!hasAdad){
            digikalaAd.setVisibility(View.GONE);
            Adad.disableBannerAds();
        }
        // RELEASE never shows the GIF. With ads on, the first banner is removed and a new one with
        // the same size, scale and position is added; with ads off, ads are disabled.
        if(appMode == BluxSplashActivity.RELEASE){
            digikalaAd.setVisibility(View.GONE);
            if(hasAdad) {
                viewRoot.removeView(banner);
                Banner releaseBanner = new Banner(this);
                viewRoot.addView(releaseBanner);
                releaseBanner.getLayoutParams().height = DisplayUtils.dpToPx(48);
                releaseBanner.getLayoutParams().width = DisplayUtils.dpToPx(320);
                releaseBanner.setScaleX(scale);
                releaseBanner.setScaleY(scale);
                releaseBanner.setX(panelWidth / 2 - (DisplayUtils.dpToPx(320) * scale) / 2 - resizeWidth / 2);
                releaseBanner.setY(panelHeight - (DisplayUtils.dpToPx(48) * scale) - resizeHeight / 2);
            }else
            {
                Adad.disableBannerAds();
            }
        }
        // First draw of the full card list, made only after the scroll view, stepHeight and
        // hasAdad are all set.
        updateList("");
        // Applies the stored color, text and image to the header layers, title and icon through
        // the splash screen's shared routine.
        BluxSplashActivity.updateColors(panelWidth,panelHeight,BluxListActivity.this,storedSplashColor, storedSplashText, storedSplashImage, splashBackgroundColor, splashBackgroundHover, splashBackgroundImage, appMode,dataRegister,path, menuImage, pageTitle, splashImageBorder, null);
        // Keeps the soft keyboard closed when the screen opens, even though the search field can
        // take focus outside EDIT mode.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    /**
     * Needs the eight frame views that updateList creates; updateList calls it for the full card
     * list, where no search frame is drawn.
     */
    public void hideAllSearchBorders(){
        imageTopLeftBorder.setVisibility(View.GONE);
        imageTopRightBorder.setVisibility(View.GONE);
        imageBottomLeftBorder.setVisibility(View.GONE);
        imageBottomRightBorder.setVisibility(View.GONE);
        imageTopBorder.setVisibility(View.GONE);
        imageBottomBorder.setVisibility(View.GONE);
        imageLeftBorder.setVisibility(View.GONE);
        imageRightBorder.setVisibility(View.GONE);
    }

    /**
     * Called by updateList just before buildSearchView sizes and places the same eight views
     * around the results.
     */
    public void showAllSearchBorders(){
        imageTopLeftBorder.setVisibility(View.VISIBLE);
        imageTopRightBorder.setVisibility(View.VISIBLE);
        imageBottomLeftBorder.setVisibility(View.VISIBLE);
        imageBottomRightBorder.setVisibility(View.VISIBLE);
        imageTopBorder.setVisibility(View.VISIBLE);
        imageBottomBorder.setVisibility(View.VISIBLE);
        imageLeftBorder.setVisibility(View.VISIBLE);
        imageRightBorder.setVisibility(View.VISIBLE);
    }


    /**
     * Rebuilds the whole list area on every call: an empty word lays out all cards of
     * jsonArrayTotalItems, any other word shows search rows. Ad padding goes under both.
     */
    public void updateList(String newWord){
        scrollView.getLayoutParams().height = (int)(panelHeight-scrollView.getY());
        // Old content is dropped from the scroll view, and the previous list layout is emptied,
        // before fresh containers are made.
        scrollView.removeAllViews();
        if(listLayout != null){
            listLayout.removeAllViews();
        }
        // scrollBase gets the scroll view's width, and listLayout the same width inside it, so
        // cards and search rows can centre on it.
        scrollBase = new AbsoluteLayout(BluxListActivity.this);
        scrollView.addView(scrollBase);
        scrollBase.getLayoutParams().width = scrollView.getLayoutParams().width;
        scrollBase.setX(scrollView.getLayoutParams().width/2 - scrollBase.getLayoutParams().width/2);
        scrollBase.setY(0);
        listLayout = new AbsoluteLayout(BluxListActivity.this);
        scrollBase.addView(listLayout);
        listLayout.getLayoutParams().width = scrollBase.getLayoutParams().width;
        listLayout.setX(0);
        listLayout.setY(0);
        // Frame images are added to scrollBase after listLayout, so they draw on top of the search
        // rows; buildSearchView gives them size and position.
        imageTopBorder = new ImageView(BluxListActivity.this);
        imageTopBorder.setScaleType(ImageView.ScaleType.FIT_XY);
        imageTopBorder.setImageResource(R.drawable.rich_search_top);
        scrollBase.addView(imageTopBorder);
        imageBottomBorder = new ImageView(BluxListActivity.this);
        imageBottomBorder.setScaleType(ImageView.ScaleType.FIT_XY);
        imageBottomBorder.setImageResource(R.drawable.rich_search_bottom);
        scrollBase.addView(imageBottomBorder);
        imageLeftBorder = new ImageView(BluxListActivity.this);
        imageLeftBorder.setScaleType(ImageView.ScaleType.FIT_XY);
        imageLeftBorder.setImageResource(R.drawable.rich_search_left);
        scrollBase.addView(imageLeftBorder);
        imageRightBorder = new ImageView(BluxListActivity.this);
        imageRightBorder.setScaleType(ImageView.ScaleType.FIT_XY);
        imageRightBorder.setImageResource(R.drawable.rich_search_right);
        scrollBase.addView(imageRightBorder);
        imageTopLeftBorder = new ImageView(BluxListActivity.this);
        imageTopLeftBorder.setImageResource(R.drawable.rich_search_top_left);
        scrollBase.addView(imageTopLeftBorder);
        imageTopRightBorder = new ImageView(BluxListActivity.this);
        imageTopRightBorder.setImageResource(R.drawable.rich_search_top_right);
        scrollBase.addView(imageTopRightBorder);
        imageBottomLeftBorder= new ImageView(BluxListActivity.this);
        imageBottomLeftBorder.setImageResource(R.drawable.rich_search_bottom_left);
        scrollBase.addView(imageBottomLeftBorder);
        imageBottomRightBorder = new ImageView(BluxListActivity.this);
        imageBottomRightBorder.setImageResource(R.drawable.rich_search_right_bottom);
        scrollBase.addView(imageBottomRightBorder);
        // Cleared so it only holds views built in this pass.
        totalItemsView.clear();
        if(newWord.equals(""))
        {
            hideAllSearchBorders();
            // Each card takes cardHeight plus stepHeight: three cards with cardHeight 214 and
            // stepHeight 20 give 3*214 + 3*20 = 702 px.
            listLayout.getLayoutParams().height = (jsonArrayTotalItems.length() * cardHeight) + (jsonArrayTotalItems.length() * stepHeight);
            for(int i=0; i<jsonArrayTotalItems.length();i++)
            {
                try {
                    final JSONObject jsonObject = jsonArrayTotalItems.getJSONObject(i);
                    // GetItemView receives listLayout as its placeholder along with the card's
                    // index and JSON; the returned view is the card's root.
                    AbsoluteLayout absoluteLayout = getItemView(this, listLayout, i, stepHeight, jsonObject);
                    // Card taps are wired only outside EDIT mode, and each tap opens
                    // BluxItemActivity for that card.
                    if(appMode != BluxSplashActivity.EDIT) {
                        absoluteLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    Intent intent = new Intent(BluxListActivity.this, BluxItemActivity.class);
                                    // The card id is read at tap time from the JSON object
                                    // captured for this card.
                                    intent.putExtra("selectedPageId", jsonObject.getString("id"));
                                    intent.putExtra("appId", appId);
                                    if (appMode == BluxSplashActivity.RELEASE) {
                                        intent.putExtra("release", "release");
                                    }
                                    // The path is re-read from the launching intent's extras at
                                    // tap time, not from the path field.
                                    intent.putExtra("path", getIntent().getExtras().getString("path"));
                                    startActivity(intent);
                                }catch (JSONException jsone){
                                    jsone.printStackTrace();
                                }
                            }
                        });
                    }
                    totalItemsView.add(absoluteLayout);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }else{
            // Non-empty words show the search frame and build result rows; a JSON error partway
            // leaves only the rows made so far.
            try {
                showAllSearchBorders();
                buildSearchView(newWord);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // With ads on, extra height equal to the ad slot's distance from the panel bottom lets the
        // last card or row scroll above the banner; in the ad example above that adds 48 + 24 = 72
        // px.
        if(hasAdad){
            ViewGroup.LayoutParams layoutParams = listLayout.getLayoutParams();
            layoutParams.height = (int) (layoutParams.height + (panelHeight - digikalaAd.getY()));
        }
    }

    public void buildSearchView(String newWord) throws JSONException{
        // The word is wrapped in a one-element array because the matching helpers and the item
        // launch all take a list of words.
        String[] findStrings = {newWord};
        // Row size is 481 by 84 units scaled by panel height, shared by every result row and by
        // the frame drawn around them.
        int searchItemHeight = (int)ScreenController.getPanelHeightInRelation(panelHeight, 84);
        int searchItemWidth = (int)ScreenController.getPanelHeightInRelation(panelHeight, 481);
        ArrayList<SearchItem> initialSearchItems = new ArrayList<>();
        // Every element of every card is checked: text elements match on "content", link elements
        // on "title", and other types are never matched.
        for(int i=0; i<jsonArrayTotalItems.length(); i++){
            JSONObject jsonObject = jsonArrayTotalItems.getJSONObject(i);
            JSONArray itemElements = jsonObject.getJSONArray("content");
            for(int k=0; k<itemElements.length(); k++){
                JSONObject elementItemJson = itemElements.getJSONObject(k);
                String elementType = elementItemJson.getString("type");
                if(elementType.equals("text")){
                    if(hasTextContainOneOfArray(findStrings, elementItemJson.getString("content"))){
                        // Each match records its card id, the element JSON, the matched text, the
                        // row size and the element id.
                        SearchItem searchItem = new SearchItem(BluxListActivity.this, jsonObject.getString("id"), elementItemJson, elementItemJson.getString("content"), searchItemWidth, searchItemHeight, elementItemJson.getString("id"));
                        initialSearchItems.add(searchItem);
                    }
                }
                if(elementType.equals("link")){
                    if(hasTextContainOneOfArray(findStrings, elementItemJson.getString("title"))){
                        SearchItem searchItem = new SearchItem(BluxListActivity.this, jsonObject.getString("id"), elementItemJson, elementItemJson.getString("title"), searchItemWidth, searchItemHeight, elementItemJson.getString("id"));
                        initialSearchItems.add(searchItem);
                    }
                }
            }
        }
        // Each first-pass match is expanded through getStringParts into the entries actually
        // listed, so one element can give several rows.
        final ArrayList<SearchItem> minimalSeachItems = new ArrayList<>();
        for(int i=0; i<initialSearchItems.size(); i++){
            minimalSeachItems.addAll(initialSearchItems.get(i).getStringParts(findStrings));
        }
        // Height is the row count times row height plus 20 units: three rows of 84 px with 20 px
        // padding give 272 px.
        listLayout.getLayoutParams().height = (int)((minimalSeachItems.size()*searchItemHeight)+(ScreenController.getPanelHeightInRelation(panelHeight, 20)));
        // Both stay -1 until at least one row is placed; X ends as the shared left edge of the
        // rows, Y as the bottom of the last row.
        float searchItemBoxX = -1, searchItemBoxY = -1;
        for(int i=0; i<minimalSeachItems.size(); i++){
            final AbsoluteLayout searchItemView = new AbsoluteLayout(BluxListActivity.this);
            searchItemView.setBackgroundColor(Color.parseColor("#f8f8f8"));
            listLayout.addView(searchItemView);
            searchItemView.getLayoutParams().width = searchItemWidth;
            searchItemView.getLayoutParams().height = searchItemHeight;
            // Rows are centred in listLayout and stacked with no gap, row i starting at i times
            // the row height.
            searchItemView.setX((listLayout.getLayoutParams().width/2) - (searchItemView.getLayoutParams().width/2));
            searchItemView.setY(searchItemView.getLayoutParams().height * i);
            searchItemBoxX = searchItemView.getX();
            if(i==minimalSeachItems.size()-1){
                searchItemBoxY = searchItemView.getY()+searchItemView.getLayoutParams().height;
            }
            JSONObject searchItemJsonElement = minimalSeachItems.get(i).getJsonObjectElement();
            final SearchItem currentSearchItem = minimalSeachItems.get(i);
            String type = searchItemJsonElement.getString("type");
            // Adds the styled, highlighted text view for this row; its return value is not needed
            // here.
            getSearchText(panelHeight, BluxListActivity.this, type, searchItemJsonElement, currentSearchItem, searchItemView, searchItemWidth, searchItemHeight);
            // Small arrow placed 25 units from the row's left edge and centred vertically.
            ImageView searchLeftArrow = new ImageView(BluxListActivity.this);
            searchLeftArrow.setImageResource(R.drawable.search_arrow);
            searchItemView.addView(searchLeftArrow);
            searchLeftArrow.getLayoutParams().width = (int)ScreenController.getPanelHeightInRelation(panelHeight, 7);
            searchLeftArrow.getLayoutParams().height = (int)ScreenController.getPanelHeightInRelation(panelHeight, 12);
            searchLeftArrow.setX(ScreenController.getPanelHeightInRelation(panelHeight, 25));
            searchLeftArrow.setY((searchItemView.getLayoutParams().height/2)-(searchLeftArrow.getLayoutParams().height/2));
            AbsoluteLayout dividerLine = new AbsoluteLayout(BluxListActivity.this);
            dividerLine.setBackgroundColor(Color.parseColor("#e1e1e2"));
            searchItemView.addView(dividerLine);
            dividerLine.getLayoutParams().width = searchItemView.getLayoutParams().width;
            // Divider is a fixed 2 px line on the bottom edge of each row, not scaled by panel
            // height.
            dividerLine.getLayoutParams().height = 2;
            dividerLine.setX(0);
            dividerLine.setY(searchItemView.getLayoutParams().height - dividerLine.getLayoutParams().height);
            searchItemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap opens BluxItemActivity for the row's card, passing the search words,
                    // every match in that card and which match was tapped.
                    Intent intent = new Intent(BluxListActivity.this, BluxItemActivity.class);
                    intent.putExtra("selectedPageId", currentSearchItem.getCardId());
                    intent.putExtra("appId", appId);
                    JSONArray searchWordsJsonArray = new JSONArray();
                    for(int k=0;k<findStrings.length; k++){
                        searchWordsJsonArray.put(findStrings[k]);
                    }
                    intent.putExtra("searchWords", searchWordsJsonArray.toString());
                    JSONArray thisPageSearchResults = new JSONArray();
                    // Only matches from the same card as the tapped row are collected, each with
                    // its element id, found word and absolute index.
                    for(int i=0; i<minimalSeachItems.size(); i++){
                        SearchItem nowSearchItem = minimalSeachItems.get(i);
                        if(nowSearchItem.getCardId().equals(currentSearchItem.getCardId())){
                            JSONObject searchItemInfo = new JSONObject();
                            try {
                                searchItemInfo.put("searchElementId", nowSearchItem.getElementId());
                                searchItemInfo.put("searchFoundWord", nowSearchItem.getWordThatFinded());
                                searchItemInfo.put("searchIndex", nowSearchItem.getIndexOfFindAbsolute());
                                thisPageSearchResults.put(searchItemInfo);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    intent.putExtra("searchItems", thisPageSearchResults.toString());
                    intent.putExtra("selectedSearchElementId", currentSearchItem.getElementId());
                    intent.putExtra("selectedSearchIndex", currentSearchItem.getIndexOfFindAbsolute());
                    if(appMode == BluxSplashActivity.RELEASE){
                        intent.putExtra("release", "release");
                    }
                    intent.putExtra("path", getIntent().getExtras().getString("path"));
                    startActivity(intent);
                }
            });
        }
        // Top and bottom strips are inset by the 5-unit corner size at each end: with 481 px rows
        // the strips are 481 - 10 = 471 px wide, starting 5 px right of the row box.
        imageTopBorder.getLayoutParams().width = searchItemWidth - (int)ScreenController.getPanelHeightInRelation(panelHeight, 5)*2;
        imageTopBorder.getLayoutParams().height = (int)ScreenController.getPanelHeightInRelation(panelHeight, 5);
        imageTopBorder.setX(searchItemBoxX+(int)ScreenController.getPanelHeightInRelation(panelHeight, 5));
        imageTopBorder.setY(listLayout.getY());
        imageBottomBorder.getLayoutParams().width = searchItemWidth - (int)ScreenController.getPanelHeightInRelation(panelHeight, 5)*2;
        imageBottomBorder.getLayoutParams().height = (int)ScreenController.getPanelHeightInRelation(panelHeight, 5);
        imageBottomBorder.setX(searchItemBoxX+(int)ScreenController.getPanelHeightInRelation(panelHeight, 5));
        // Bottom pieces end at the last row's bottom, which is listLayout's Y plus the recorded
        // box bottom.
        imageBottomBorder.setY(listLayout.getY()+searchItemBoxY-imageBottomBorder.getLayoutParams().height);
        imageLeftBorder.getLayoutParams().width = (int)ScreenController.getPanelHeightInRelation(panelHeight, 5);
        // Side strips fill the gap between the top and bottom strips: three rows of 84 px give 252
        // - 5 - 5 = 242 px.
        imageLeftBorder.getLayoutParams().height = (int)(searchItemBoxY - imageTopBorder.getLayoutParams().height - imageBottomBorder.getLayoutParams().height);
        imageLeftBorder.setX(searchItemBoxX);
        imageLeftBorder.setY(listLayout.getY()+imageTopBorder.getLayoutParams().height);
        imageRightBorder.getLayoutParams().width = (int)ScreenController.getPanelHeightInRelation(panelHeight, 5);
        imageRightBorder.getLayoutParams().height = (int)(searchItemBoxY - imageTopBorder.getLayoutParams().height - imageBottomBorder.getLayoutParams().height);
        imageRightBorder.setX(searchItemBoxX+searchItemWidth - imageRightBorder.getLayoutParams().width);
        imageRightBorder.setY(listLayout.getY()+imageTopBorder.getLayoutParams().height);
        imageTopLeftBorder.getLayoutParams().width = (int)ScreenController.getPanelHeightInRelation(panelHeight, 5);
        imageTopLeftBorder.getLayoutParams().height = (int)ScreenController.getPanelHeightInRelation(panelHeight, 5);
        imageTopLeftBorder.setX(searchItemBoxX);
        imageTopLeftBorder.setY(listLayout.getY());
        imageTopRightBorder.getLayoutParams().width = (int)ScreenController.getPanelHeightInRelation(panelHeight, 5);
        imageTopRightBorder.getLayoutParams().height = (int)ScreenController.getPanelHeightInRelation(panelHeight, 5);
        imageTopRightBorder.setX(searchItemBoxX+searchItemWidth- imageTopRightBorder.getLayoutParams().width);
        imageTopRightBorder.setY(listLayout.getY());
        imageBottomLeftBorder.getLayoutParams().width = (int)ScreenController.getPanelHeightInRelation(panelHeight, 5);
        imageBottomLeftBorder.getLayoutParams().height =(int) ScreenController.getPanelHeightInRelation(panelHeight, 5);
        imageBottomLeftBorder.setX(searchItemBoxX);
        imageBottomLeftBorder.setY(listLayout.getY()+searchItemBoxY- imageBottomLeftBorder.getLayoutParams().height);
        imageBottomRightBorder.getLayoutParams().width =(int) ScreenController.getPanelHeightInRelation(panelHeight, 5);
        imageBottomRightBorder.getLayoutParams().height =(int) ScreenController.getPanelHeightInRelation(panelHeight, 5);
        imageBottomRightBorder.setX(searchItemBoxX+searchItemWidth- imageBottomRightBorder.getLayoutParams().width);
        imageBottomRightBorder.setY(listLayout.getY()+searchItemBoxY- imageBottomRightBorder.getLayoutParams().height);
    }

    /**
     * Builds the text view for one search row and adds it to searchItemView. Style depends on
     * element type: small text wraps to two lines in grey at 21 units, while medium or large text
     * and links use one darker line at 25 units.
     */
    public static TextView getSearchText(int panelHeight, Activity bluxListActivity, String type, JSONObject searchItemJsonElement, SearchItem currentSearchItem, AbsoluteLayout searchItemView, int searchItemWidth, int searchItemHeight) throws JSONException
    {
        TextView searchTextView = new TextView(bluxListActivity);
        boolean changeColor = false;
        if(type.equals("text")){
            String sizeItem = searchItemJsonElement.getString("size");
            if(sizeItem.equals("small")){
                changeColor = true;
                searchTextView.setMaxLines(2);
                searchTextView.setTextColor(Color.parseColor("#9599a6"));
                searchTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenController.getPanelHeightInRelation(panelHeight, 21));
            }
            if(sizeItem.equals("medium") || sizeItem.equals("large")){
                changeColor = false;
                searchTextView.setSingleLine();
                searchTextView.setTextColor(Color.parseColor("#423f45"));
                searchTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenController.getPanelHeightInRelation(panelHeight, 25));
            }
        }
        if(type.equals("link")){
            searchTextView.setSingleLine();
            searchTextView.setTextColor(Color.parseColor("#423f45"));
            searchTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenController.getPanelHeightInRelation(panelHeight, 25));
        }
        // The matched word is made bold, and for small text also recoloured, from getIndexOfFind
        // through its length; a span error is caught so the text still shows without the
        // highlight.
        SpannableStringBuilder sb =
                new SpannableStringBuilder(currentSearchItem.getContaingText());
        CustomTypefaceSpan myriadBoldSpan = new CustomTypefaceSpan("",
                LoadFonts.sansBold);
        try{
            sb.setSpan(myriadBoldSpan, currentSearchItem.getIndexOfFind(),
                    currentSearchItem.getIndexOfFind() + currentSearchItem.getWordThatFinded().length(),
                    Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            if(changeColor){
                sb.setSpan(new ForegroundColorSpan(Color.parseColor("#6a6e78")), currentSearchItem.getIndexOfFind(),currentSearchItem.getIndexOfFind() + currentSearchItem.getWordThatFinded().length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        searchTextView.setEllipsize(TextUtils.TruncateAt.END);
        searchTextView.setText(sb);
        searchTextView.setTypeface(LoadFonts.sansReg);
        searchTextView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        searchItemView.addView(searchTextView);
        // Text fills the row height minus 3 units above and below, in a fixed 366-unit width.
        searchTextView.getLayoutParams().height = (int)(searchItemHeight - 2*ScreenController.getPanelHeightInRelation(panelHeight, 3));
        searchTextView.getLayoutParams().width = (int)ScreenController.getPanelHeightInRelation(panelHeight, 366);
        // Measures with width at most the layout width and an unspecified height before the text
        // is positioned.
        searchTextView.measure(
                View.MeasureSpec.makeMeasureSpec(
                        searchTextView.getLayoutParams().width,
                        View.MeasureSpec.AT_MOST), 0);
        searchTextView.setY((searchItemHeight/2)-(searchTextView.getLayoutParams().height/2));
        // Right edge of the text sits 43 units from the row's right edge, leaving the left side
        // for the arrow.
        searchTextView.setX(searchItemWidth - ScreenController.getPanelHeightInRelation(panelHeight, 43) - searchTextView.getLayoutParams().width);
        return searchTextView;
    }

    /**
     * True as soon as one word occurs anywhere in the text as a substring, so case matters; an
     * empty word would match every text, but updateList only searches non-empty words.
     */
    public boolean hasTextContainOneOfArray(String[] strings, String text){
        boolean result = false;
        for(int i=0; i<strings.length;i++){
            if(text.contains(strings[i])){
                result=true;
                break;
            }
        }
        return result;
    }

    /**
     * Lays out showingItems as full-width cards, each ringed by eight border images added straight
     * into listLayout. Cards are spaced by cardHeight plus stepHeight with a 4-unit inset, so with
     * cardHeight 214 and stepHeight 20 the third card's top is 2*20 + 2*214 + 4 = 472 px.
     */
    public void createList()
    {
        for(int i=0;i<showingItems.size();i++)
        {
            final AbsoluteLayout itemLayout = showingItems.get(i);
            listLayout.addView(itemLayout);
            // Card width leaves a 4-unit margin on each side for the left and right border images.
            itemLayout.getLayoutParams().width = (int)(listLayout.getLayoutParams().width - (2*ScreenController.getPanelHeightInRelation(panelHeight, 4)));
            itemLayout.getLayoutParams().height = cardHeight;
            itemLayout.setY((i*stepHeight)+(i*itemLayout.getLayoutParams().height)+ScreenController.getPanelHeightInRelation(panelHeight, 4));
            itemLayout.setX(ScreenController.getPanelHeightInRelation(panelHeight, 4));
            // Corners and edges are placed relative to the card: side pieces sit just outside its
            // left or right edge, top pieces just above it, bottom pieces just below it.
            ImageView imageTopLeftBorder= new ImageView(BluxListActivity.this);
            imageTopLeftBorder.setImageResource(R.drawable.list_item_top_left_border);
            listLayout.addView(imageTopLeftBorder);
            imageTopLeftBorder.getLayoutParams().width = (int)ScreenController.getPanelHeightInRelation(panelHeight, 4);
            imageTopLeftBorder.getLayoutParams().height = (int)ScreenController.getPanelHeightInRelation(panelHeight, 6);
            imageTopLeftBorder.setX(itemLayout.getX() - imageTopLeftBorder.getLayoutParams().width);
            imageTopLeftBorder.setY(itemLayout.getY() - imageTopLeftBorder.getLayoutParams().height);
            ImageView imageTopRightBorder= new ImageView(BluxListActivity.this);
            imageTopRightBorder.setImageResource(R.drawable.list_item_top_right_border);
            listLayout.addView(imageTopRightBorder);
            imageTopRightBorder.getLayoutParams().width = (int)ScreenController.getPanelHeightInRelation(panelHeight, 4);
            imageTopRightBorder.getLayoutParams().height = (int)ScreenController.getPanelHeightInRelation(panelHeight, 6);
            imageTopRightBorder.setX(itemLayout.getX() + itemLayout.getLayoutParams().width);
            imageTopRightBorder.setY(itemLayout.getY() - imageTopRightBorder.getLayoutParams().height);
            ImageView imageBottomLeftBorder= new ImageView(BluxListActivity.this);
            imageBottomLeftBorder.setImageResource(R.drawable.list_item_bottom_left_border);
            listLayout.addView(imageBottomLeftBorder);
            imageBottomLeftBorder.getLayoutParams().width = (int)ScreenController.getPanelHeightInRelation(panelHeight, 6);
            imageBottomLeftBorder.getLayoutParams().height = (int)ScreenController.getPanelHeightInRelation(panelHeight, 6);
            imageBottomLeftBorder.setX(itemLayout.getX() - imageBottomLeftBorder.getLayoutParams().width);
            imageBottomLeftBorder.setY(itemLayout.getY() + itemLayout.getLayoutParams().height);
            ImageView imageBottomRightBorder= new ImageView(BluxListActivity.this);
            imageBottomRightBorder.setImageResource(R.drawable.list_item_bottom_right_border);
            listLayout.addView(imageBottomRightBorder);
            imageBottomRightBorder.getLayoutParams().width = (int)ScreenController.getPanelHeightInRelation(panelHeight, 6);
            imageBottomRightBorder.getLayoutParams().height = (int)ScreenController.getPanelHeightInRelation(panelHeight, 6);
            imageBottomRightBorder.setX(itemLayout.getX() + itemLayout.getLayoutParams().width);
            imageBottomRightBorder.setY(itemLayout.getY() + itemLayout.getLayoutParams().height);
            ImageView imageTopBorder= new ImageView(BluxListActivity.this);
            imageTopBorder.setScaleType(ImageView.ScaleType.FIT_XY);
            imageTopBorder.setImageResource(R.drawable.list_item_top_border);
            listLayout.addView(imageTopBorder);
            imageTopBorder.getLayoutParams().width = itemLayout.getLayoutParams().width;
            imageTopBorder.getLayoutParams().height =  (int)ScreenController.getPanelHeightInRelation(panelHeight, 2);
            imageTopBorder.setX(itemLayout.getX());
            imageTopBorder.setY(itemLayout.getY() - imageTopBorder.getLayoutParams().height);
            ImageView imageBottomBorder= new ImageView(BluxListActivity.this);
            imageBottomBorder.setScaleType(ImageView.ScaleType.FIT_XY);
            imageBottomBorder.setImageResource(R.drawable.list_item_bottom_border);
            listLayout.addView(imageBottomBorder);
            imageBottomBorder.getLayoutParams().width = itemLayout.getLayoutParams().width;
            imageBottomBorder.getLayoutParams().height = (int)ScreenController.getPanelHeightInRelation(panelHeight, 6);
            imageBottomBorder.setX(itemLayout.getX());
            imageBottomBorder.setY(itemLayout.getY() + itemLayout.getLayoutParams().height);
            ImageView imageLeftBorder= new ImageView(BluxListActivity.this);
            imageLeftBorder.setScaleType(ImageView.ScaleType.FIT_XY);
            imageLeftBorder.setImageResource(R.drawable.list_item_left_border);
            listLayout.addView(imageLeftBorder);
            imageLeftBorder.getLayoutParams().width = (int)ScreenController.getPanelHeightInRelation(panelHeight, 6);
            imageLeftBorder.getLayoutParams().height = itemLayout.getLayoutParams().height;
            imageLeftBorder.setX(itemLayout.getX() - imageLeftBorder.getLayoutParams().width);
            imageLeftBorder.setY(itemLayout.getY());
            ImageView imageRightBorder= new ImageView(BluxListActivity.this);
            imageRightBorder.setScaleType(ImageView.ScaleType.FIT_XY);
            imageRightBorder.setImageResource(R.drawable.list_item_right_border);
            listLayout.addView(imageRightBorder);
            imageRightBorder.getLayoutParams().width = (int)ScreenController.getPanelHeightInRelation(panelHeight, 6);
            imageRightBorder.getLayoutParams().height = itemLayout.getLayoutParams().height;
            imageRightBorder.setX(itemLayout.getX()+itemLayout.getLayoutParams().width);
            imageRightBorder.setY(itemLayout.getY());
            // Outside EDIT mode a tap opens BluxItemActivity with the view's tag as the card id.
            if(appMode != BluxSplashActivity.EDIT) {
                itemLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(BluxListActivity.this, BluxItemActivity.class);
                        intent.putExtra("selectedPageId", (String) itemLayout.getTag());
                        intent.putExtra("appId", appId);
                        if (appMode == BluxSplashActivity.RELEASE) {
                            intent.putExtra("release", "release");
                        }
                        intent.putExtra("path", getIntent().getExtras().getString("path"));
                        startActivity(intent);
                    }
                });
            }
        }
    }

    /**
     * Delegates card construction to a new GetItemView for each card, passing the panel size,
     * mode, storage and path; returns null if GetItemView throws JSONException.
     */
    public AbsoluteLayout getItemView(BluxListActivity bluxListActivity, AbsoluteLayout placeHolder, int index, int stepHeight, JSONObject itemDetails)
    {
        AbsoluteLayout itemView = null;
        GetItemView getItemViewObject = new GetItemView(bluxListActivity, placeHolder, panelWidth, panelHeight, false);
        try {
            itemView = getItemViewObject.getItemView(index, itemDetails, stepHeight,appMode,dataRegister,path);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return itemView;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the drawable of every image view in imageViews when the activity is destroyed.
        for(int i=0;i<imageViews.size();i++)
        {
            imageViews.get(i).setImageDrawable(null);
        }
    }

    /**
     * Sets the header title for selectedPageIndex and parses the given card JSON into
     * jsonArrayTotalItems; it does not redraw, so callers must trigger updateList afterwards.
     */
    private void updateListByJson(String data) {
        try{
            listItemObjects.clear();
            // The title comes from the menu map, so selectedPageIndex must already point at the
            // menu whose data is passed in.
            pageTitle.setText(menuIdToTitle.get(mainMenuIds.get(selectedPageIndex)));
            JSONArray jsonArray = new JSONArray(data);
            // Cards without a "content" array use the old format and are converted
            boolean isOld = false;
            // One card without a "content" array is enough to mark the whole array as old and
            // convert every card.
            for (int i=0; i<jsonArray.length(); i++){
                try{
                    jsonArray.getJSONObject(i).getJSONArray("content");
                }
                catch (Exception e){
                    isOld = true;
                    e.printStackTrace();
                    break;
                }
            }
            if(isOld){
                jsonArrayTotalItems = convertOldJsonToNew(jsonArray);
            }else{
                jsonArrayTotalItems = jsonArray;
            }
        }catch (JSONException jsone){
            jsone.printStackTrace();
        }
    }

    /**
     * Converts every card that has an "id" into the new format; cards without an id are dropped
     * from the result.
     */
    public static JSONArray convertOldJsonToNew(JSONArray jsonArray) throws JSONException {
        JSONArray newJsonArray = new JSONArray();
        for(int i=0; i<jsonArray.length(); i++){
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            if(jsonObject.has("id")){
                newJsonArray.put(converOldJsobObjectToNew(jsonObject));
            }
        }
        return newJsonArray;
    }

    /**
     * Turns one old card holding title, image and desc into a card with four content elements in
     * order: a large middle-aligned title text, a line, the image path and a small right-aligned
     * description. A missing title, image or desc field makes the result null.
     */
    public static JSONObject converOldJsobObjectToNew(JSONObject jsonObject){
        JSONObject newItemJsonObject = new JSONObject();
        try {
            // For example, {"id":"a","title":"T","image":"p","desc":"D"} becomes
            // {"id":"a","content":[text T, line, image p, text D]}, using the same fixed element
            // ids for every card.
            newItemJsonObject.put("id", jsonObject.getString("id"));
            JSONArray contentJson = new JSONArray();
            JSONObject textElement = new JSONObject();
            textElement.put("id", "476456");
            textElement.put("type", "text");
            textElement.put("align", "middle");
            textElement.put("content", jsonObject.getString("title"));
            textElement.put("size", "large");
            contentJson.put(textElement);
            JSONObject lineElement = new JSONObject();
            lineElement.put("id","12344");
            lineElement.put("type", "line");
            contentJson.put(lineElement);
            JSONObject imageElement = new JSONObject();
            imageElement.put("id", "768");
            imageElement.put("type", "image");
            imageElement.put("path", jsonObject.getString("image"));
            contentJson.put(imageElement);
            JSONObject descElement = new JSONObject();
            descElement.put("id", "678");
            descElement.put("type", "text");
            descElement.put("align", "right");
            descElement.put("content", jsonObject.getString("desc"));
            descElement.put("size", "small");
            contentJson.put(descElement);

            newItemJsonObject.put("content", contentJson);
        } catch (JSONException e) {
            e.printStackTrace();
            newItemJsonObject = null;
        }
        return newItemJsonObject;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, so nothing changes unless the chooser returns
        // RESULT_OK.
        if(resultCode == Activity.RESULT_OK)
        {
            // Both choosers return their answer as a string under "data": a menu id for code 648,
            // a card array for code 5334.
            String resultData = data.getExtras().getString("data");
            if(requestCode == 648)
            {
                menuId = resultData;
                // The index is found by a linear search of mainMenuIds; an id not in the list
                // leaves selectedPageIndex as it was.
                for(int i=0;i<mainMenuIds.size();i++)
                {
                    if(resultData.equals(mainMenuIds.get(i)))
                    {
                        selectedPageIndex = i;
                        break;
                    }
                }
                // A menu with no stored data is loaded as an empty array, so the old cards are
                // cleared.
                final String thisIdData = dataRegister.giveItToMe(resultData);
                if(thisIdData != null)
                {
                    updateListByJson(thisIdData);
                }else{
                    updateListByJson(new JSONArray().toString());
                }
                // setText fires the TextWatcher added in onCreate, whose onTextChanged calls
                // updateList with an empty word and draws the newly loaded cards.
                searchField.setText("");
            }
            if(requestCode == 5334)
            {
                try {
                    // The new cards must be set before the search text is cleared, because
                    // clearing redraws from jsonArrayTotalItems right away.
                    jsonArrayTotalItems = new JSONArray(resultData);
                    searchField.setText("");
                    // The raw result string is saved under the current menu id, so it is the data
                    // loaded the next time this menu opens.
                    dataRegister.storeItForMe(menuId, resultData);
                    // Every image path and every video's "thumb_big" path in the new cards is
                    // passed to BitmapUtils.storeItInImages with the same DataRegister and path.
                    for(int i=0;i<jsonArrayTotalItems.length();i++)
                    {
                        JSONObject jsonObject = jsonArrayTotalItems.getJSONObject(i);
                        JSONArray cardContentJson = jsonObject.getJSONArray("content");
                        for(int k=0; k<cardContentJson.length(); k++){
                            JSONObject currentItem = cardContentJson.getJSONObject(k);
                            String type = currentItem.getString("type");
                            if(type.equals("image")){
                                String imagePath = currentItem.getString("path");
                                BitmapUtils.storeItInImages(BluxListActivity.this, dataRegister, imagePath, path);
                            }
                            if(type.equals("video")){
                                String imagePath = currentItem.getString("thumb_big");
                                BitmapUtils.storeItInImages(BluxListActivity.this, dataRegister, imagePath, path);
                            }
                        }
                    }
                }catch (JSONException jsone){
                    jsone.printStackTrace();
                }
            }
        }
    }

    /**
     * Picks a foreground color from the stored header color with DisplayUtils.calcForgroundColor
     * and applies it to the title text and as a filter on the menu icon.
     */
    public void updateColors(){
        int color = DisplayUtils.calcForgroundColor(storedSplashColor);
        pageTitle.setTextColor(color);
        menuImage.setColorFilter(color);
    }
}
