/*
 * Builds a themed menu screen in code, using absolute positions, and shows a two-column grid of
 * menu items read from a DataRegister, along with a header, a title between two rules, a search
 * field, an ad area and purchase dialogs. onCreate picks EDIT, DEMO or RELEASE mode from the
 * launching Intent and sizes every view from the panel dimensions. In RELEASE it first compares
 * the signing key with manifest metadata and stops before drawing anything if they differ.
 * updateList and createList rebuild the grid on each search change or data update. Tapping an item
 * either opens BluxListActivity through showItem or, for items flagged iap, starts a purchase
 * chain: runBazaar, setupFinish, mGotInventoryListener, then mPurchaseFinishedListener, which
 * share mHelper, isPurchased, the lock view lists and the spinner runnable. In EDIT mode, marker
 * icons launch external editor components, and their results come back through onActivityResult
 * and are saved into the DataRegister.
 */
package ir.lorlelia.appche.themes.bluxtheme.core.theme.bluex.menu;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsoluteLayout;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import ir.adad.client.Adad;
import ir.adad.client.Banner;
import ir.lorlelia.appche.themes.bluxtheme.R;
import ir.lorlelia.appche.themes.bluxtheme.core.data.DeviceCodeUtil;
import ir.lorlelia.appche.themes.bluxtheme.core.data.DataRegister;
import ir.lorlelia.appche.themes.bluxtheme.core.theme.bluex.about.BluxAboutActivity;
import ir.lorlelia.appche.themes.bluxtheme.core.theme.bluex.blocks.BlockComponent;
import ir.lorlelia.appche.themes.bluxtheme.core.theme.bluex.blocks.BlockData;
import ir.lorlelia.appche.themes.bluxtheme.core.theme.bluex.blocks.OnSubmittedMeListener;
import ir.lorlelia.appche.themes.bluxtheme.core.theme.bluex.list.BluxListActivity;
import ir.lorlelia.appche.themes.bluxtheme.core.theme.bluex.menu.payments.PaymentEvent;
import ir.lorlelia.appche.themes.bluxtheme.core.theme.bluex.menu.payments.ServerAsync;
import ir.lorlelia.appche.themes.bluxtheme.core.theme.bluex.menu.payments.UserDataStore;
import ir.lorlelia.appche.themes.bluxtheme.core.theme.bluex.splash.BluxSplashActivity;
import ir.lorlelia.appche.themes.bluxtheme.core.theme.bluex.splash.RoundedImageView;
import ir.lorlelia.appche.themes.bluxtheme.core.util.IabHelper;
import ir.lorlelia.appche.themes.bluxtheme.core.util.IabResult;
import ir.lorlelia.appche.themes.bluxtheme.core.util.Inventory;
import ir.lorlelia.appche.themes.bluxtheme.core.util.Purchase;
import ir.lorlelia.appche.themes.bluxtheme.core.utils.BitmapUtils;
import ir.lorlelia.appche.themes.bluxtheme.core.utils.DisplayUtils;
import ir.lorlelia.appche.themes.bluxtheme.core.utils.LoadFonts;
import ir.lorlelia.appche.themes.bluxtheme.core.utils.ScreenController;
import ir.lorlelia.appche.themes.bluxtheme.core.utils.ViewUtils;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPublicKey;
import java.util.ArrayList;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BluxMenuActivity extends Activity {
    /**
     * Root container from the bluex layout; every top-level view, including the popups and the
     * loading overlay, is added to it, so later additions draw above earlier ones.
     */
    private AbsoluteLayout viewRoot;
    /**
     * Holds BluxSplashActivity.EDIT, DEMO or RELEASE, chosen once in onCreate; click handlers,
     * list building and image loading all branch on it.
     */
    int appMode;
    /**
     * Read from the Intent only outside RELEASE and forwarded to the about and list screens; it
     * stays 0 in RELEASE.
     */
    long appId;
    ScrollView scrollView;
    EditText searchField;
    AbsoluteLayout scrollBase, listLayout;
    RoundedImageView menuImage;
    TextView menuTitle,pageTitle;
    /**
     * Full, unfiltered menu data parsed by updateListByJson; an entry's position in this list is
     * the page index passed to BluxListActivity, even when the grid shows a filtered subset.
     */
    ArrayList<MenuItemObject> menuItemObjects = new ArrayList<>();
    private AbsoluteLayout line1;
    private ImageView tagImage;
    private AbsoluteLayout splashBackgroundColor, splashBackgroundHover;
    private ImageView splashBackgroundImage;
    private AbsoluteLayout splashImageBorder;
    ImageView textMarker;
    private ImageView digikalaAd, adMarker;
    /**
     * Size of the area the screen is drawn into: the caller's values in EDIT mode, otherwise the
     * device screen size. Nearly every size and offset is derived from panelHeight through
     * ScreenController.getPanelHeightInRelation.
     */
    public int panelHeight, panelWidth;
    private DataRegister dataRegister;
    String path;
    /**
     * Grid metrics computed once in onCreate and reused by updateList and createList; they must be
     * set before the first updateList call or every item would get zero size.
     */
    private int widthOfImages;
    private int stepWidth;
    private int itemPanelHeight;
    private int totalItemHeight;
    /**
     * Bottom edge of the header; the hidden search box, and through it the title rules and the
     * grid, are positioned from this value.
     */
    private float defaultBannerY;
    /**
     * totalImages holds one item view per menu entry, in menuItemObjects order; showingImages is
     * the subset whose titles match the current search text. Both are refilled on every updateList
     * call.
     */
    ArrayList<AbsoluteLayout> showingImages = new ArrayList<>();
    ArrayList<AbsoluteLayout> totalImages = new ArrayList<>();
    /**
     * A new instance is created by runBazaar for each purchase attempt and disposed in onDestroy;
     * the purchase listeners treat a null helper as a failure.
     */
    public IabHelper mHelper;

    /**
     * Set when a stored payment exists at startup or when a purchase completes; it hides the lock
     * badges and makes taps on iap items open the page directly.
     */
    boolean isPurchased = false;
    /**
     * Built once in onCreate and kept hidden; the purchase callbacks toggle their visibility, and
     * failure paths rewrite failDescTextView with a specific message.
     */
    AbsoluteLayout loadingDialog, successPurchaseDialog, failPurchaseDialog;
    TextView successTitleTextView, successDescTextView, failTitleTextView, failDescTextView;
    boolean hasAdad;
    ImageView loadingcircle;
    /**
     * Three parallel lists of the lock badge views drawn by createList, kept so a finished
     * purchase can hide every badge without rebuilding the grid; createList clears them on each
     * rebuild.
     */
    ArrayList<ImageView> lockBgs = new ArrayList<>();
    ArrayList<ImageView> lockColors = new ArrayList<>();
    ArrayList<ImageView> lockIcons = new ArrayList<>();
    /**
     * Header color string from the DataRegister, passed to BluxSplashActivity.updateColors and
     * reused by the no-argument updateColors below.
     */
    String storedSplashColor;

    // Returns the hex modulus of the RSA public key of the app's signing certificate.
    private String getCertificateSHA1Fingerprint() {
        PackageManager pm = getPackageManager();
        String packageName = getPackageName();
        int flags = PackageManager.GET_SIGNATURES;
        PackageInfo packageInfo = null;

        try {
            packageInfo = pm.getPackageInfo(packageName, flags);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Only the first signature of the package is used; its encoded bytes are parsed as an
        // X.509 certificate.
        Signature[] signatures = packageInfo.signatures;
        byte[] cert = signatures[0].toByteArray();

        InputStream input = new ByteArrayInputStream(cert);

        CertificateFactory cf = null;
        try {
            cf = CertificateFactory.getInstance("X509");
        } catch (CertificateException e) {
            e.printStackTrace();
        }
        X509Certificate c = null;
        try {
            c = (X509Certificate) cf.generateCertificate(input);
        } catch (CertificateException e) {
            e.printStackTrace();
        }
        // The cast assumes an RSA signing key. BigInteger.toString(16) gives lowercase hex with no
        // prefix, and that exact string is what onCreate compares against the cfier metadata.
        RSAPublicKey pk = (RSAPublicKey)c.getPublicKey();
        String modulus=pk.getModulus().toString(16);
        return modulus;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A width extra marks EDIT mode, where the screen is drawn into a panel of the caller's
        // size. Otherwise a release extra selects RELEASE and its absence selects DEMO, both using
        // the full screen size.
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey(ScreenController.widthKey)) {
            appMode= BluxSplashActivity.EDIT;
            panelWidth = getIntent().getExtras().getInt(ScreenController.widthKey);
            panelHeight = getIntent().getExtras().getInt(ScreenController.heightKey);
        } else {
            if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("release"))
                appMode = BluxSplashActivity.RELEASE;
            else
                appMode = BluxSplashActivity.DEMO;
            panelWidth = DisplayUtils.getScreenWidth(this);
            panelHeight = DisplayUtils.getScreenHeight(this);
        }
        // Extras must be present in every mode: appId is read here outside RELEASE, and path is
        // read below in all modes, neither with a null check.
        if (appMode != BluxSplashActivity.RELEASE) {
            appId = getIntent().getExtras().getLong("appId");
        }
        // Any stored payment counts as a purchase before the grid is built, so iap items can start
        // without lock badges (in RELEASE, depending on pstr).
        if(new UserDataStore(this).getPayments(true).size()!=0)
            isPurchased = true;
        Adad.initialize(getApplicationContext());
        setContentView(R.layout.bluex);
        LoadFonts.loadFont(this);
        // In RELEASE the signing key modulus must equal the cfier manifest string. On a mismatch,
        // missing metadata or any lookup error, the activity finishes with a toast and returns
        // before any view is built, so no field below is initialized.
        if (appMode == BluxSplashActivity.RELEASE) {
            String appKey = getCertificateSHA1Fingerprint();
            try {
                ApplicationInfo ai = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
                Bundle bundle = ai.metaData;
                String myApiKey = bundle.getString("cfier");
                if (!myApiKey.equals(appKey)) {
                    finish();
                    Toast.makeText(this,"نسخه نامعتبر است",Toast.LENGTH_LONG).show();
                    return;
                }
            } catch (Exception e) {
                finish();
                Toast.makeText(this,"نسخه نامعتبر است",Toast.LENGTH_LONG).show();
                return;
            }
        }
        // path selects the stored data set; every DataRegister read and write in this class, and
        // the about and list screens launched from here, use it.
        path = getIntent().getExtras().getString("path");
        dataRegister = new DataRegister(this, path);
        storedSplashColor = dataRegister.giveItToMe("splash_color");
        String status = dataRegister.giveItToMe("adad");
        // hasAdad becomes true only for the exact stored string "true"; any other value, including
        // an empty one, leaves ads off.
        hasAdad = false;
        if (status.equals("true"))
            hasAdad = true;
        String storedMenuTitle = dataRegister.giveItToMe("menu_title");
        String storedMenuData = dataRegister.giveItToMe("menu_list_data");
        String storedSplashImage = dataRegister.giveItToMe("splash_image");
        // Only parses the stored menu JSON into menuItemObjects. The item views are built later by
        // updateList, once the scroll view and grid metrics exist.
        updateListByJson(storedMenuData);
        viewRoot = findViewById(R.id.view_root);
        viewRoot.setBackgroundColor(Color.parseColor("#e8e8e8"));
        // Full-panel base layer added first, so it sits beneath everything else.
        AbsoluteLayout panelBase = new AbsoluteLayout(this);
        viewRoot.addView(panelBase);
        panelBase.getLayoutParams().width = panelWidth;
        panelBase.getLayoutParams().height = panelHeight;
        panelBase.setX(0);
        panelBase.setY(0);

        // The header is stacked in add order: solid color, then background image, then a
        // translucent overlay, then a zero-sized border layout. BluxSplashActivity.updateColors
        // fills these from the stored splash settings near the end of onCreate.
        AbsoluteLayout headerPlace = new AbsoluteLayout(this);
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
        splashBackgroundHover.setBackgroundColor(Color.parseColor("#80344036"));
        headerPlace.addView(splashBackgroundHover);
        splashBackgroundHover.getLayoutParams().width = panelWidth;
        splashBackgroundHover.getLayoutParams().height = headerPlace.getLayoutParams().height;
        splashBackgroundHover.setX(0);
        splashBackgroundHover.setY(0);

        splashImageBorder = new AbsoluteLayout(this);
        headerPlace.addView(splashImageBorder);
        splashImageBorder.getLayoutParams().width = 0;
        splashImageBorder.getLayoutParams().height = 0;
        splashImageBorder.setX(0);
        splashImageBorder.setY(0);

        // Shadow strip placed flush under the header's bottom edge; it is added to viewRoot rather
        // than the header, so it can extend below the header bounds.
        ImageView imageHeaderBorder = new ImageView(this);
        imageHeaderBorder.setScaleType(ImageView.ScaleType.FIT_XY);
        imageHeaderBorder.setImageResource(R.drawable.header_shadow);
        viewRoot.addView(imageHeaderBorder);
        imageHeaderBorder.getLayoutParams().width = panelWidth;
        imageHeaderBorder.getLayoutParams().height = (int) ScreenController.getPanelHeightInRelation(panelHeight, 7);
        imageHeaderBorder.setX(0);
        imageHeaderBorder.setY(headerPlace.getY()+headerPlace.getLayoutParams().height);

        // Square image on the header's right side, inset by 30 scaled units from the right edge
        // and vertically centered in the header.
        menuImage = new RoundedImageView(this);
        headerPlace.addView(menuImage);
        menuImage.getLayoutParams().height = (int) ScreenController.getPanelHeightInRelation(panelHeight, 32);
        menuImage.getLayoutParams().width = menuImage.getLayoutParams().height;
        menuImage.setX(panelWidth - menuImage.getLayoutParams().width - ScreenController.getPanelHeightInRelation(panelHeight, 30));
        menuImage.setY((headerPlace.getLayoutParams().height / 2) - (menuImage.getLayoutParams().height / 2));

        tagImage = new ImageView(this);
        tagImage.setImageResource(R.drawable.blux_tag_icon);
        headerPlace.addView(tagImage);
        tagImage.getLayoutParams().height = (int) ScreenController.getPanelHeightInRelation(panelHeight, 30);
        tagImage.getLayoutParams().width = tagImage.getLayoutParams().height;
        tagImage.setX(ScreenController.getPanelHeightInRelation(panelHeight, 15));
        tagImage.setY((headerPlace.getLayoutParams().height / 2) - (tagImage.getLayoutParams().height / 2));
        // The tag icon opens the about screen in DEMO and RELEASE only. Like showItem, it passes
        // either the release flag or appId, plus the same path.
        if (appMode != BluxSplashActivity.EDIT) {
            tagImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent i = new Intent(BluxMenuActivity.this, BluxAboutActivity.class);
                    if (appMode == BluxSplashActivity.RELEASE) {
                        i.putExtra("release", "release");
                    } else {
                        i.putExtra("appId", appId);
                    }
                    i.putExtra("path", getIntent().getExtras().getString("path"));
                    startActivity(i);
                }
            });
        }
        String storedSplashText = dataRegister.giveItToMe("splash_text");
        pageTitle = new TextView(this);
        pageTitle.setTextColor(Color.WHITE);
        pageTitle.setText(storedSplashText);
        pageTitle.setSingleLine();
        pageTitle.setEllipsize(TextUtils.TruncateAt.END);
        pageTitle.setGravity(Gravity.RIGHT | Gravity.TOP);
        pageTitle.setTypeface(LoadFonts.sansReg);
        pageTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenController.getPanelHeightInRelation(panelHeight, (24)) * 1.1f);
        headerPlace.addView(pageTitle);
        // measure(0, 0) uses unspecified specs, so the measured height is the natural single-line
        // text height used to center the title vertically.
        pageTitle.measure(0, 0);
        pageTitle.getLayoutParams().height = headerPlace.getLayoutParams().height;
        // The title fills the gap between the tag icon and menuImage. From menuImage's left edge
        // it subtracts the tag icon's right edge and 40 scaled units, and setX below puts 20 of
        // those units on the left, so 20 remain before menuImage.
        pageTitle.getLayoutParams().width = (int) (menuImage.getX() - ScreenController.getPanelHeightInRelation(panelHeight, (40)) - tagImage.getLayoutParams().width - tagImage.getX());
        pageTitle.setY((headerPlace.getLayoutParams().height / 2) - (pageTitle.getMeasuredHeight() / 2));
        pageTitle.setX(tagImage.getX() + tagImage.getLayoutParams().width + ScreenController.getPanelHeightInRelation(panelHeight, 20));

        defaultBannerY = headerPlace.getY() + headerPlace.getLayoutParams().height;

        // The search box is created hidden, but its Y still anchors line1, and through it the menu
        // title, line2 and the grid.
        AbsoluteLayout searchBox = new AbsoluteLayout(this);
        searchBox.setVisibility(View.GONE);
        searchBox.setBackgroundColor(Color.parseColor("#f8f8f8"));
        viewRoot.addView(searchBox);
        searchBox.getLayoutParams().width = panelWidth - (int) ScreenController.getPanelHeightInRelation(panelHeight, (40));
        searchBox.getLayoutParams().height = (int) ScreenController.getPanelHeightInRelation(panelHeight, (73));
        searchBox.setX((panelWidth / 2) - (searchBox.getLayoutParams().width / 2));
        searchBox.setY(defaultBannerY + ScreenController.getPanelHeightInRelation(panelHeight, 30));
        ImageView searchImage = new ImageView(this);
        searchImage.setImageResource(R.drawable.blux_search);
        searchBox.addView(searchImage);
        searchImage.getLayoutParams().height = (int) ScreenController.getPanelHeightInRelation(panelHeight, 28);
        searchImage.getLayoutParams().width = searchImage.getLayoutParams().height;
        // Search icon on the box's right, 46 scaled units from the edge; the text field takes
        // everything to its left minus 10 units.
        searchImage.setX(searchBox.getLayoutParams().width - searchImage.getLayoutParams().width - ScreenController.getPanelHeightInRelation(panelHeight, 46));
        searchImage.setY(searchBox.getLayoutParams().height / 2 - searchImage.getLayoutParams().height / 2);
        searchField = new EditText(this);
        searchField.setBackgroundColor(Color.TRANSPARENT);
        searchField.setTextColor(Color.parseColor("#525b62"));
        searchField.setHintTextColor(Color.parseColor("#a1a1a8"));
        searchField.setHint("جستجو ...");
        searchField.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
        searchField.setTypeface(LoadFonts.sansReg);
        searchField.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenController.getPanelHeightInRelation(panelHeight, (24)) * 1.1f);
        searchBox.addView(searchField);
        searchField.getLayoutParams().width = (int)(searchImage.getX()-ScreenController.getPanelHeightInRelation(panelHeight, (10)));
        searchField.getLayoutParams().height = searchBox.getLayoutParams().height;
        searchField.setY(0);
        searchField.setX(0);
        // In EDIT mode the field cannot take focus, so taps on the preview do not open the
        // keyboard.
        if (appMode == BluxSplashActivity.EDIT) {
            searchField.setFocusable(false);
        }
        line1 = new AbsoluteLayout(this);
        line1.setBackgroundColor(Color.parseColor("#b3b5b7"));
        viewRoot.addView(line1);
        line1.getLayoutParams().width = (int) ScreenController.getPanelHeightInRelation(panelHeight, (80));
        line1.getLayoutParams().height = (int) ScreenController.getPanelHeightInRelation(panelHeight, (3));
        line1.setX((panelWidth / 2) - (line1.getLayoutParams().width / 2));
        // line1 shares the search box's Y, so the title block starts where the hidden search box
        // would be.
        line1.setY(searchBox.getY());
        menuTitle = new TextView(this);
        menuTitle.setTextColor(Color.parseColor("#2a3538"));
        menuTitle.setText(storedMenuTitle);
        menuTitle.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        menuTitle.setTypeface(LoadFonts.sansBold);
        menuTitle.setSingleLine(true);
        menuTitle.setEllipsize(TextUtils.TruncateAt.END);
        menuTitle.setSelected(true);
        menuTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenController.getPanelHeightInRelation(panelHeight, (22)) * 1.2f);
        viewRoot.addView(menuTitle);
        // Measured with unspecified specs to get the natural one-line width and height before
        // clamping and centering.
        menuTitle.measure(0, 0);
        menuTitle.setX((panelWidth / 2) - (menuTitle.getMeasuredWidth() / 2));
        AbsoluteLayout line2 = new AbsoluteLayout(this);
        line2.setBackgroundColor(Color.parseColor("#b3b5b7"));
        viewRoot.addView(line2);
        line2.getLayoutParams().width = (int) ScreenController.getPanelHeightInRelation(panelHeight, (80));
        line2.getLayoutParams().height = (int) ScreenController.getPanelHeightInRelation(panelHeight, (3));
        line2.setX((panelWidth / 2) - (line2.getLayoutParams().width / 2));
        line2.setY(line1.getY() + ScreenController.getPanelHeightInRelation(panelHeight, 53));
        // Centers the title in the gap between the rules. For example, with line1 at y 200 and
        // height 3 and line2 at y 253, the gap spans 203 to 253, its middle is 228, and the
        // title's top is 228 minus half its measured height.
        menuTitle.setY(line1.getY() + (line1.getLayoutParams().height) + ((line2.getY() - line1.getY() - line1.getLayoutParams().height) / 2.0f) - (menuTitle.getMeasuredHeight() / 2));
        // Caps the title width at the panel width minus two 10-unit margins. With a panel 720 wide
        // and a 10-pixel unit, fixWidth is 700: a title measuring 900 is cut to 700 and
        // ellipsized, while one measuring 300 keeps 300. Either way it is recentered below.
        int fixWidth = panelWidth - ((int) ScreenController.getPanelHeightInRelation(panelHeight, (10)) * 2);
        if (menuTitle.getMeasuredWidth() < fixWidth) {
            menuTitle.getLayoutParams().width = menuTitle.getMeasuredWidth();
        } else {
            menuTitle.getLayoutParams().width = fixWidth;
        }
        menuTitle.setX((panelWidth / 2) - (menuTitle.getLayoutParams().width / 2));

        // Edit marker for the title, shown only in EDIT mode; updateTitleMarque places it, and the
        // same placement is repeated after the title changes.
        textMarker = new ImageView(this);
        textMarker.setTag("menuTitlePicker");
        textMarker.setImageResource(R.drawable.marker_top_right);
        viewRoot.addView(textMarker);
        textMarker.getLayoutParams().height = (int) ScreenController.getPanelHeightInRelation(panelHeight, (80));
        textMarker.getLayoutParams().width = textMarker.getLayoutParams().height;
        updateTitleMarque();
        if (appMode != BluxSplashActivity.EDIT)
            textMarker.setVisibility(View.GONE);
        // Stores the marker's initial position as a JSON string with x and y in the root view's
        // tag.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("x", textMarker.getX());
            jsonObject.put("y", textMarker.getY());
            viewRoot.setTag(jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Launches the text chooser component by action string with the current title as default.
        // Request code 342 routes its result back to onActivityResult, which updates, re-lays and
        // saves the title.
        textMarker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("title", "متن صفحه اصلی");
                    jsonObject.put("default", menuTitle.getText());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Intent i = new Intent();
                i.setAction("ir.lorlelia.appche.component.choose_text.ChooseTextComponent");
                i.putExtra("data", jsonObject.toString());
                startActivityForResult(i, 342);
            }
        });
        // Width is the panel width minus 10 scaled units, centered. Its height is set in
        // updateList, because it depends on this final Y position.
        scrollView = new ScrollView(this);
        scrollView.setVerticalScrollBarEnabled(false);
        scrollView.setScrollbarFadingEnabled(false);
        ViewUtils.setScrollbarColor(this, scrollView);
        scrollView.setScrollBarStyle(ScrollView.SCROLLBARS_INSIDE_OVERLAY);
        viewRoot.addView(scrollView);
        scrollView.getLayoutParams().width = (int) (panelWidth - ScreenController.getPanelHeightInRelation(panelHeight, (10)));
        scrollView.setX((panelWidth / 2) - (scrollView.getLayoutParams().width / 2));
        scrollView.setY(line2.getY() + line2.getLayoutParams().height + ScreenController.getPanelHeightInRelation(panelHeight, 34));

        // Category edit marker, placed above the grid's left edge; like the other markers, it is
        // visible only in EDIT mode.
        ImageView categoriesMarker = new ImageView(this);
        categoriesMarker.setImageResource(R.drawable.marker_top_left);
        viewRoot.addView(categoriesMarker);
        categoriesMarker.getLayoutParams().height = (int) ScreenController.getPanelHeightInRelation(panelHeight, (80));
        categoriesMarker.getLayoutParams().width = categoriesMarker.getLayoutParams().height;
        categoriesMarker.setX(scrollView.getX());
        categoriesMarker.setY(scrollView.getY() - categoriesMarker.getLayoutParams().height - ScreenController.getPanelHeightInRelation(panelHeight, 21));
        if (appMode != BluxSplashActivity.EDIT) {
            categoriesMarker.setVisibility(View.GONE);
        }
        // Sends the current list, with id, title, image and iap per entry, to the category
        // chooser. Request code 5334 brings the edited list back as JSON for updateListByJson.
        categoriesMarker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("title", "دسته بندی های برنامه");
                    jsonObject.put("default", menuTitle.getText());
                    JSONArray jsonArray = new JSONArray();
                    for (int i = 0; i < menuItemObjects.size(); i++) {
                        JSONObject jsonObject2 = new JSONObject();
                        jsonObject2.put("id", menuItemObjects.get(i).getId());
                        jsonObject2.put("title", menuItemObjects.get(i).getTitle());
                        jsonObject2.put("image", menuItemObjects.get(i).getImageData());
                        jsonObject2.put("iap", menuItemObjects.get(i).isIap());
                        jsonArray.put(jsonObject2);
                    }
                    jsonObject.put("list", jsonArray);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Intent i = new Intent();
                i.setAction("ir.lorlelia.appche.component.choose_category.ChooseMenuComponent");
                i.putExtra("data", jsonObject.toString());
                i.putExtra("package", getPackageName());
                startActivityForResult(i, 5334);
            }
        });

        // These metrics feed every grid calculation and must be set before updateList runs below.
        widthOfImages = (int) ScreenController.getPanelHeightInRelation(panelHeight, (226));
        stepWidth = (int) ScreenController.getPanelHeightInRelation(panelHeight, (21));
        itemPanelHeight = (int) ScreenController.getPanelHeightInRelation(panelHeight, (65));
        // The item image height is the width times about 1.527, plus the white caption strip. For
        // example, a width of 200 gives an image 305 high (200 × 1.52698 = 305.4, truncated), so
        // with a strip of 60 the item is 365 high.
        totalItemHeight = (int) ((widthOfImages * 1.52698412698412698412698412698413) + itemPanelHeight);

        searchField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Every text change rebuilds the whole grid with the trimmed text as a
                // case-sensitive substring filter.
                updateList(charSequence.toString().trim());


            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // Animated placeholder ad loaded by Glide from the app's assets; it shares the banner's
        // size and position below.
        digikalaAd = new ImageView(this);
        String assetPath = "file:///android_asset/digikalaad2.gif";
        viewRoot.addView(digikalaAd);
        Glide.with(this)
                .load(Uri.parse(assetPath))
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(digikalaAd);

        digikalaAd.getLayoutParams().height = DisplayUtils.dpToPx(48);
        digikalaAd.getLayoutParams().width = DisplayUtils.dpToPx(320);

        // Ratio of the panel to the real screen height, so in an EDIT preview the 320×48 dp ad
        // area shrinks with the panel; on the full screen it is 1.
        float scale = (panelHeight * 1f) / (ScreenController.screenHeight);

        digikalaAd.setScaleX(scale);
        digikalaAd.setScaleY(scale);

        // newWidth and newHeight are the pixels lost to scaling. Scaling pivots on the view's
        // center by default, so offsetting setX by half of newWidth puts the visible ad centered
        // horizontally, and offsetting setY by half of newHeight makes its visible bottom touch
        // the panel bottom. For example, with a width of 960 and a scale of 0.5, the visible width
        // is 480, X is panelWidth/2 − 240 − 240, and the visible left edge is panelWidth/2 − 240.
        float newWidth = DisplayUtils.dpToPx(320) - (DisplayUtils.dpToPx(320)*scale);
        float newHeight = DisplayUtils.dpToPx(48) - (DisplayUtils.dpToPx(48)*scale);

        digikalaAd.setX(panelWidth / 2 - (DisplayUtils.dpToPx(320)*scale)/2 - newWidth/2);
        digikalaAd.setY(panelHeight - (DisplayUtils.dpToPx(48)*scale) - newHeight/2);

        digikalaAd.measure(0,0);

        // The Adad banner uses the same geometry as the placeholder image, so the two overlap
        // exactly.
        Adad.enableBannerAds();
        Banner banner = new Banner(this);
        viewRoot.addView(banner);

        banner.getLayoutParams().height = DisplayUtils.dpToPx(48);
        banner.getLayoutParams().width = DisplayUtils.dpToPx(320);

        banner.setScaleX(scale);
        banner.setScaleY(scale);

        banner.setX(panelWidth / 2 - (DisplayUtils.dpToPx(320)*scale)/2 - newWidth/2);
        banner.setY(panelHeight - (DisplayUtils.dpToPx(48)*scale) - newHeight/2);


        // Ad edit marker placed relative to the placeholder's layout position; when ads are off it
        // drops to the panel's bottom edge instead.
        adMarker = new ImageView(this);
        adMarker.setImageResource(R.drawable.marker_top_left);
        viewRoot.addView(adMarker);
        adMarker.getLayoutParams().height = (int) ScreenController.getPanelHeightInRelation(panelHeight, (80));
        adMarker.getLayoutParams().width = adMarker.getLayoutParams().height;
        adMarker.setX(digikalaAd.getX() + adMarker.getLayoutParams().width);
        adMarker.setY(digikalaAd.getY() - adMarker.getLayoutParams().width);
        if (appMode != BluxSplashActivity.EDIT)
            adMarker.setVisibility(View.GONE);
        // Without ads the placeholder is hidden and banner ads are turned off; only the marker
        // stays, at the bottom, in EDIT mode.
        if (!hasAdad) {
            digikalaAd.setVisibility(View.GONE);
            Adad.disableBannerAds();
            adMarker.setY(panelHeight - adMarker.getLayoutParams().width);
        }

        // In RELEASE the placeholder is never shown. With ads on, the first banner is removed and
        // a new one is added with identical geometry; with ads off, banners are disabled.
        if(appMode==BluxSplashActivity.RELEASE){
            digikalaAd.setVisibility(View.GONE);
            if(hasAdad){
                viewRoot.removeView(banner);
                Banner bannerMain = new Banner(this);
                viewRoot.addView(bannerMain);

                bannerMain.getLayoutParams().height = DisplayUtils.dpToPx(48);
                bannerMain.getLayoutParams().width = DisplayUtils.dpToPx(320);

                bannerMain.setScaleX(scale);
                bannerMain.setScaleY(scale);

                bannerMain.setX(panelWidth / 2 - (DisplayUtils.dpToPx(320) * scale) / 2 - newWidth / 2);
                bannerMain.setY(panelHeight - (DisplayUtils.dpToPx(48) * scale) - newHeight / 2);
            }
            else
                Adad.disableBannerAds();
        }

        // Asks through the confirm component whether to enable click ads. Request code 6454
        // returns "0" or "1", and onActivityResult toggles ads from that value.
        adMarker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("title", "تبلیغات کلیکی عدد");
                    jsonObject.put("desc", "آیا مایل به درآمدزایی با استفاده از سیستم تبلیغات کلیکی عدد هستید ؟");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Intent i = new Intent();
                i.setAction("ir.lorlelia.appche.component.confirm.ConfirmComponent");
                i.putExtra("data", jsonObject.toString());
                startActivityForResult(i, 6454);
            }
        });
        // A banner extra hides all edit markers, turns off Adad banners, and redraws the
        // placeholder unscaled at a fixed 482×72 scaled units, centered at the bottom of the
        // panel.
        if (getIntent().hasExtra("banner")) {
            textMarker.setVisibility(View.GONE);
            categoriesMarker.setVisibility(View.GONE);
            adMarker.setVisibility(View.GONE);
            Adad.disableBannerAds();
            digikalaAd.getLayoutParams().height = (int) ScreenController.getPanelHeightInRelation(panelHeight, (72));
            digikalaAd.getLayoutParams().width = (int) ScreenController.getPanelHeightInRelation(panelHeight, (482));
            digikalaAd.setScaleX(1);
            digikalaAd.setScaleY(1);
            digikalaAd.setX((panelWidth / 2) - (digikalaAd.getLayoutParams().width / 2));
            digikalaAd.setY(panelHeight - digikalaAd.getLayoutParams().height);

        }

        // Applies the stored splash color, text and image to the header layers. The tag icon is
        // then tinted with whatever text color that call left on pageTitle.
        BluxSplashActivity.updateColors(panelWidth, panelHeight, this, storedSplashColor, storedSplashText,
                storedSplashImage, splashBackgroundColor, splashBackgroundHover, splashBackgroundImage, appMode,
                dataRegister, path, menuImage, pageTitle, splashImageBorder, null);
        tagImage.setColorFilter(pageTitle.getCurrentTextColor());

        // First grid build; it needs scrollView's final Y and the grid metrics, both set above.
        updateList("");

        // getPopup returns views by position: overlay, title and description, which the casts
        // below depend on.
        View[] sucessViews = getPopup("تبریک", "خرید شما با موفقیت ثبت شد،\nمی توانید بدون محدودیت از برنامه استفاده کنید.",R.drawable.dialog_view_round_green);
        successPurchaseDialog = (AbsoluteLayout) sucessViews[0];
        successTitleTextView = (TextView) sucessViews[1];
        successDescTextView = (TextView) sucessViews[2];
        View[] failViews = getPopup("خطا در ارتباط با کافه بازار", "لاگین بودن در کافه بازار را بررسی کنید،\nدر صورت وجود مشکل با بشتیبانی تماس بگیرید.",R.drawable.dialog_view_round_red);
        failPurchaseDialog = (AbsoluteLayout) failViews[0];
        failTitleTextView = (TextView) failViews[1];
        failDescTextView = (TextView) failViews[2];

        // The loading overlay is added after the two popups, so it draws above them while visible.
        loadingDialog = getLoading();
        successPurchaseDialog.setVisibility(View.GONE);
        failPurchaseDialog.setVisibility(View.GONE);
        loadingDialog.setVisibility(View.GONE);
        // Keeps the keyboard closed when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Nulling the helper after dispose makes any late IAB callback take its mHelper == null
        // failure branch.
        if (mHelper != null) mHelper.dispose();
        mHelper = null;
    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();
    }


    /**
     * Rebuilds the grid for a search filter. It recreates every item view, keeps those whose title
     * contains the filter (an empty filter keeps all), resizes the scroll content, and hands
     * layout to createList.
     */
    public void updateList(String filter) {

        totalImages.clear();
        // A new view is made for every entry on each call, so in non-release modes getItemView
        // also stores each image through BitmapUtils again on every keystroke.
        for(int i =  0 ; i<menuItemObjects.size();i++){
            AbsoluteLayout absoluteLayout = getItemView(BluxMenuActivity.this, i, menuItemObjects.get(i).getImageData(), menuItemObjects.get(i).getTitle(), widthOfImages, itemPanelHeight);
            // Replaces the index tag set in getItemView with the MenuItemObject itself; createList
            // reads the tag back as a MenuItemObject.
            absoluteLayout.setTag(menuItemObjects.get(i));
            totalImages.add(absoluteLayout);
        }

        showingImages.clear();

        // Filtering uses String.contains, so it is case-sensitive and matches anywhere in the
        // title.
        for (int i = 0; i < menuItemObjects.size(); i++) {
            if (menuItemObjects.get(i).getTitle().contains(filter))
                showingImages.add(totalImages.get(i));
        }

        // The scroll view runs from its Y down to the panel bottom.
        scrollView.getLayoutParams().height = (int) ((panelHeight) - scrollView.getY());

        // Drops the previous content and the old grid's children before a fresh scrollBase and
        // listLayout are built.
        scrollView.removeAllViews();
        if (listLayout != null)
            listLayout.removeAllViews();
        scrollBase = new AbsoluteLayout(this);
        scrollView.addView(scrollBase);
        scrollBase.getLayoutParams().width = panelWidth;
        scrollBase.setX(0);
        scrollBase.setY(0);

        listLayout = new AbsoluteLayout(this);
        scrollBase.addView(listLayout);
        // The grid width is two images, two step gaps and four 8-unit allowances for the corner
        // pieces that overhang each item.
        listLayout.getLayoutParams().width = (int)(stepWidth * 2 + widthOfImages * 2 +
                ScreenController.getPanelHeightInRelation(panelHeight, (8)) * 4);
        // Rows are (n − 1) / 2 + 1 with integer division; n = 5 gives 3 rows, and n = 0 gives 1,
        // since −1 / 2 truncates to 0. Each row adds an item height and a step. The bottom padding
        // is half a step without ads, or the height from the ad's Y to the panel bottom with ads,
        // so the last row can scroll clear of the banner.
        if(!hasAdad)
            listLayout.getLayoutParams().height = ((showingImages.size() - 1) / 2 + 1) * totalItemHeight +
                    ((showingImages.size() - 1) / 2 + 1) * stepWidth +stepWidth/2;
        else
            listLayout.getLayoutParams().height = ((showingImages.size() - 1) / 2 + 1) * totalItemHeight +
                    ((showingImages.size() - 1) / 2 + 1) * stepWidth +(panelHeight- (int)digikalaAd.getY());
        listLayout.setX((scrollView.getLayoutParams().width / 2) - (listLayout.getLayoutParams().width / 2));
        listLayout.setY(0);


        createList(widthOfImages, totalItemHeight, stepWidth);

    }

    /**
     * Places each view in showingImages into a two-column grid, adds corner and shadow pieces
     * around it, adds a lock badge for locked iap items, and wires its tap handler by mode and
     * purchase status.
     */
    public void createList(int widthOfImages, int totalItemHeight, int stepWidth) {
        lockBgs.clear();
        lockColors.clear();
        lockIcons.clear();
        // Outside RELEASE the status stays "nnp". In RELEASE it comes from pstr metadata, and a
        // failed lookup finishes the activity before any item is placed.
        String purchStatus = "nnp";
        if(appMode==BluxSplashActivity.RELEASE){
            try {
                purchStatus = getPurchStatus();
            } catch (Exception e1) {
                e1.printStackTrace();
                finish();

                Toast.makeText(this,"نسخه نامعتبر است",Toast.LENGTH_LONG).show();

                return;
            }

        }
        for (int i = 0; i < showingImages.size(); i++) {
            final AbsoluteLayout itemLayout = showingImages.get(i);
            final MenuItemObject menuItemObject = (MenuItemObject) itemLayout.getTag();
            listLayout.addView(itemLayout);
            itemLayout.getLayoutParams().width = widthOfImages;
            itemLayout.getLayoutParams().height =  totalItemHeight;
            // Row is i / 2 and column is i % 2. For i = 3 (row 1, column 1): Y = step + item
            // height, and X = step + step + image width, so columns are separated by one step.
            itemLayout.setY((i / 2) * stepWidth + (i / 2) * totalItemHeight);
            itemLayout.setX(stepWidth + (i % 2) * stepWidth + (i % 2) * widthOfImages);

            // The corners and shadows are siblings in listLayout rather than children of the item,
            // so they can overhang its edges. Bottom corners are centered on the item's bottom
            // corners, and top corners sit inside its top corners.
            ImageView imageBottomRightBorder = new ImageView(this);
            imageBottomRightBorder.setImageResource(R.drawable.menu_item_bottom_right_corner);
            listLayout.addView(imageBottomRightBorder);
            imageBottomRightBorder.getLayoutParams().width = (int) ScreenController.getPanelHeightInRelation(panelHeight, (8));
            imageBottomRightBorder.getLayoutParams().height = (int) ScreenController.getPanelHeightInRelation(panelHeight, (8));
            imageBottomRightBorder.setX(itemLayout.getX() + itemLayout.getLayoutParams().width - imageBottomRightBorder.getLayoutParams().width/2);
            imageBottomRightBorder.setY(itemLayout.getY() + itemLayout.getLayoutParams().height - imageBottomRightBorder.getLayoutParams().height/2);



            ImageView imageBottomLeftBorder = new ImageView(this);
            imageBottomLeftBorder.setImageResource(R.drawable.menu_item_bottom_left_corner);
            listLayout.addView(imageBottomLeftBorder);
            imageBottomLeftBorder.getLayoutParams().width = (int) ScreenController.getPanelHeightInRelation(panelHeight, (8));
            imageBottomLeftBorder.getLayoutParams().height = (int) ScreenController.getPanelHeightInRelation(panelHeight, (8));
            imageBottomLeftBorder.setX(itemLayout.getX()-imageBottomLeftBorder.getLayoutParams().width/2);
            imageBottomLeftBorder.setY(itemLayout.getY() + itemLayout.getLayoutParams().height - imageBottomLeftBorder.getLayoutParams().height/2);


            ImageView imageTopRightBorder = new ImageView(this);
            imageTopRightBorder.setImageResource(R.drawable.menu_item_top_right_corner);
            listLayout.addView(imageTopRightBorder);
            imageTopRightBorder.getLayoutParams().width = (int) ScreenController.getPanelHeightInRelation(panelHeight, (9));
            imageTopRightBorder.getLayoutParams().height = (int) ScreenController.getPanelHeightInRelation(panelHeight, (9));
            imageTopRightBorder.setX(itemLayout.getX() + itemLayout.getLayoutParams().width - imageTopRightBorder.getLayoutParams().width);
            imageTopRightBorder.setY(itemLayout.getY());


            ImageView itemRightShadow = new ImageView(this);
            itemRightShadow.setImageResource(R.drawable.menu_item_right_shadow);
            itemRightShadow.setScaleType(ImageView.ScaleType.FIT_XY);
            listLayout.addView(itemRightShadow);
            itemRightShadow.getLayoutParams().width = (int) ScreenController.getPanelHeightInRelation(panelHeight, (4));
            // Each side shadow runs from the bottom of its top corner down to where the bottom
            // corner begins, half of the bottom corner's height above the item's bottom edge.
            itemRightShadow.getLayoutParams().height = itemLayout.getLayoutParams().height-imageBottomRightBorder.getLayoutParams().height/2 - imageTopRightBorder.getLayoutParams().height;
            itemRightShadow.setX(itemLayout.getX()+itemLayout.getLayoutParams().width);
            itemRightShadow.setY(itemLayout.getY()+ imageTopRightBorder.getLayoutParams().height);


            ImageView imageTopLeftBorder = new ImageView(this);
            imageTopLeftBorder.setImageResource(R.drawable.menu_item_top_left_corner);
            listLayout.addView(imageTopLeftBorder);
            imageTopLeftBorder.getLayoutParams().width = (int) ScreenController.getPanelHeightInRelation(panelHeight, (9));
            imageTopLeftBorder.getLayoutParams().height = (int) ScreenController.getPanelHeightInRelation(panelHeight, (9));
            imageTopLeftBorder.setX(itemLayout.getX());
            imageTopLeftBorder.setY(itemLayout.getY());


            ImageView itemLeftShadow = new ImageView(this);
            itemLeftShadow.setImageResource(R.drawable.menu_item_left_shadow);
            itemLeftShadow.setScaleType(ImageView.ScaleType.FIT_XY);
            listLayout.addView(itemLeftShadow);
            itemLeftShadow.getLayoutParams().width = (int) ScreenController.getPanelHeightInRelation(panelHeight, (4));
            itemLeftShadow.getLayoutParams().height = itemLayout.getLayoutParams().height-imageBottomRightBorder.getLayoutParams().height/2 - imageTopLeftBorder.getLayoutParams().height;
            itemLeftShadow.setX(itemLayout.getX()-itemLeftShadow.getLayoutParams().width);
            itemLeftShadow.setY(itemLayout.getY()+ imageTopLeftBorder.getLayoutParams().height);


            ImageView itemBottomShadow = new ImageView(this);
            itemBottomShadow.setImageResource(R.drawable.menu_item_bottom_shadow);
            itemBottomShadow.setScaleType(ImageView.ScaleType.FIT_XY);
            listLayout.addView(itemBottomShadow);
            // The bottom shadow starts one side-shadow width in from the left and is two
            // side-shadow widths narrower than the item.
            itemBottomShadow.getLayoutParams().width = itemLayout.getLayoutParams().width - itemLeftShadow.getLayoutParams().width*2;
            itemBottomShadow.getLayoutParams().height = (int) ScreenController.getPanelHeightInRelation(panelHeight, (5));
            itemBottomShadow.setX(itemLayout.getX() + itemLeftShadow.getLayoutParams().width);
            itemBottomShadow.setY(itemLayout.getY() + itemLayout.getLayoutParams().height);

            // && binds tighter than ||, so an iap item is locked when nothing is purchased or when
            // the status is "nnp". Outside RELEASE the status is always "nnp", so every iap item
            // shows a lock there even after a payment.
            if (menuItemObject.isIap() && !isPurchased || menuItemObject.isIap() && purchStatus.equals("nnp")) {
                ImageView iapBackground = new ImageView(this);
                iapBackground.setImageResource(R.drawable.purchase_bg);
                iapBackground.setScaleType(ImageView.ScaleType.FIT_XY);
                listLayout.addView(iapBackground);
                iapBackground.getLayoutParams().width = (int) ScreenController.getPanelHeightInRelation(panelHeight, (61));
                iapBackground.getLayoutParams().height = (int) ScreenController.getPanelHeightInRelation(panelHeight, (35));
                iapBackground.setX(itemLayout.getX() - ScreenController.getPanelHeightInRelation(panelHeight, (7)));
                iapBackground.setY(itemLayout.getY() + ScreenController.getPanelHeightInRelation(panelHeight, (43)));

                int iapColorVal;
                // The badge takes the header's solid color, or a fixed teal when that layer is
                // hidden, presumably because a header image is used instead.
                if(splashBackgroundColor.getVisibility()==View.GONE){
                    iapColorVal = Color.parseColor("#007f7b");
                }
                else
                    iapColorVal = ((ColorDrawable)splashBackgroundColor.getBackground()).getColor();
                ImageView iapColor = new ImageView(this);
                iapColor.setImageResource(R.drawable.purchase_bg_color);
                iapColor.setScaleType(ImageView.ScaleType.FIT_XY);
                iapColor.setColorFilter(iapColorVal);
                listLayout.addView(iapColor);
                iapColor.getLayoutParams().width = (int) ScreenController.getPanelHeightInRelation(panelHeight, (61));
                iapColor.getLayoutParams().height = (int) ScreenController.getPanelHeightInRelation(panelHeight, (35));
                iapColor.setX(itemLayout.getX() - ScreenController.getPanelHeightInRelation(panelHeight, (7)));
                iapColor.setY(itemLayout.getY() + ScreenController.getPanelHeightInRelation(panelHeight, (43)));

                ImageView iapLuck = new ImageView(this);
                iapLuck.setImageResource(R.drawable.purchase_luck);
                // Masks off the alpha byte and formats six hex digits for calcForgroundColor; for
                // example, 0xFF007F7B becomes "#007F7B".
                iapLuck.setColorFilter(DisplayUtils.calcForgroundColor(String.format("#%06X", (0xFFFFFF & iapColorVal))));
                iapLuck.setScaleType(ImageView.ScaleType.FIT_XY);
                listLayout.addView(iapLuck);
                iapLuck.getLayoutParams().width = (int) ScreenController.getPanelHeightInRelation(panelHeight, (13));
                iapLuck.getLayoutParams().height = (int) ScreenController.getPanelHeightInRelation(panelHeight, (17));
                iapLuck.setX(iapBackground.getX() + (iapBackground.getLayoutParams().width / 2) - (iapLuck.getLayoutParams().width / 2));
                iapLuck.setY(iapBackground.getY() + (iapBackground.getLayoutParams().height / 2) - (iapLuck.getLayoutParams().height / 2) - ScreenController.getPanelHeightInRelation(panelHeight, 1));
                // Recorded so the purchase callbacks can hide the badges in place.
                lockBgs.add(iapBackground);
                lockColors.add(iapColor);
                lockIcons.add(iapLuck);
            }
            // Taps are resolved by appMode; the page index is the entry's position in the full
            // menuItemObjects list, not in the filtered grid.
            itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // In EDIT mode a tap does nothing.
                    if (appMode == BluxSplashActivity.EDIT) {

                    }
                    // In DEMO, iap items go through the demo alert once. If DemoAlertData already
                    // holds a value the page opens directly; otherwise DemoAlertComponent is shown
                    // with request code 31855, and its result opens the page.
                    if (appMode == BluxSplashActivity.DEMO) {
                        if(menuItemObject.isIap()){
                            if(DemoAlertData.getDemoAlert(BluxMenuActivity.this)!=null)
                                showItem(menuItemObjects.indexOf(menuItemObject));
                            else{
                                Intent i = new Intent(BluxMenuActivity.this,DemoAlertComponent.class);
                                i.putExtra("selectedPageIndex",menuItemObjects.indexOf(menuItemObject));
                                i.putExtra("desc","شما در حال مشاهده پیش نمایشی از برنامه هستید، به همین خاطر بخش پرداخت درون برنامه ای فعال نیست تا بتوانید صفحات ساخته شده خود را مشاهده کنید.\n\n" +
                                        "در حالت ساخته و نصب شده این برنامه پرداخت درون برنامه ای فعال خواهد بود."
                                        );
                                startActivityForResult(i,31855);
                            }
                        }
                        else
                            showItem(menuItemObjects.indexOf(menuItemObject));
                    }
                    // In RELEASE the pstr status is reread on every tap. "pyp" and "fmb" are
                    // handled identically, purchasing when an iap item is still unpaid, while
                    // "nnp" follows the demo-alert path. Any other value leaves the tap with no
                    // effect.
                    if (appMode == BluxSplashActivity.RELEASE) {
                        try {
                            String isPurch = getPurchStatus();
                            if (isPurch.equals("pyp")) {
                                if (menuItemObject.isIap() && !isPurchased) {
                                    try {
                                        runBazaar();
                                    } catch (Exception e) {
                                        // If the purchase flow cannot start, the loading overlay
                                        // and spinner are stopped and the fail dialog shows a
                                        // payment-id message.
                                        e.printStackTrace();
                                        successPurchaseDialog.setVisibility(View.GONE);
                                        failDescTextView.setText("شناسه پرداخت را بررسی کنید،\nدر صورت وجود مشکل با بشتیبانی تماس بگیرید.");
                                        failPurchaseDialog.setVisibility(View.VISIBLE);
                                        loadingDialog.setVisibility(View.GONE);
                                        handler.removeCallbacks(runnable);
                                    }
                                } else {
                                    showItem(menuItemObjects.indexOf(menuItemObject));

                                }
                            }
                            if (isPurch.equals("nnp")) {
                                if (menuItemObject.isIap()) {
                                    if(DemoAlertData.getDemoAlert(BluxMenuActivity.this)==null){
                                        Intent i = new Intent(BluxMenuActivity.this,DemoAlertComponent.class);
                                        i.putExtra("selectedPageIndex",menuItemObjects.indexOf(menuItemObject));
                                        i.putExtra("desc","برنامه در حالت ساخت رایگان است، به همین خاطر بخش پرداخت درون برنامه ای فعال نیست، می توانید تمامی صفحات ساخته شده خود را تست کنید.\n\n" +
                                                "اگر قصد انتشار رایگان برنامه را دارید آیتم های پولی را رایگان کنید."
                                                );
                                        startActivityForResult(i,31855);
                                    }
                                    else {
                                        showItem(menuItemObjects.indexOf(menuItemObject));
                                    }
                                } else
                                    showItem(menuItemObjects.indexOf(menuItemObject));
                            }
                            if (isPurch.equals("fmb")) {
                                if (menuItemObject.isIap()&& !isPurchased) {
                                    try {
                                        runBazaar();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        successPurchaseDialog.setVisibility(View.GONE);
                                        failDescTextView.setText("شناسه پرداخت را بررسی کنید،\nدر صورت وجود مشکل با بشتیبانی تماس بگیرید.");
                                        failPurchaseDialog.setVisibility(View.VISIBLE);
                                        loadingDialog.setVisibility(View.GONE);
                                        handler.removeCallbacks(runnable);
                                    }
                                } else {
                                    showItem(menuItemObjects.indexOf(menuItemObject));
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            finish();
                            Toast.makeText(BluxMenuActivity.this,"نسخه نامعتبر است",Toast.LENGTH_LONG).show();
                        }
                    }
                }
            });
        }

    }

    /**
     * Returns the pstr manifest metadata string. It throws if the package lookup fails, and both
     * callers respond to any exception by finishing the activity.
     */
    private String getPurchStatus() throws Exception {
        ApplicationInfo ai = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
        Bundle bundle = ai.metaData;
        String isPurch = bundle.getString("pstr");
        return isPurch;
    }

    /**
     * Opens BluxListActivity at the given page, passing the same release flag or appId and path
     * used for the about screen.
     */
    public void showItem(int index) {
        Intent i = new Intent(BluxMenuActivity.this, BluxListActivity.class);
        i.putExtra("selectedPageIndex", index);
        if (appMode == BluxSplashActivity.RELEASE) {
            i.putExtra("release", "release");
        } else {
            i.putExtra("appId", appId);
        }
        i.putExtra("path", getIntent().getExtras().getString("path"));
        startActivity(i);
    }

    /**
     * Builds one grid cell: a cropped image on top and a white strip with the ellipsized title
     * below. The index tag set here is replaced by updateList with the MenuItemObject.
     */
    public AbsoluteLayout getItemView(BluxMenuActivity bluxMenuActivity, int index, String res, String name, int widthOfImages, int itemPanelHeight) {

        AbsoluteLayout itemLayout = new AbsoluteLayout(BluxMenuActivity.this);
        itemLayout.setTag(index);
        ImageView itemImage = new ImageView(bluxMenuActivity);
        itemImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        itemLayout.addView(itemImage);
        itemImage.getLayoutParams().width = widthOfImages;
        itemImage.getLayoutParams().height = (int) (itemImage.getLayoutParams().width * 1.52698412698412698412698412698413);
        itemImage.setX(0);
        itemImage.setY(0);

        String showingMenuUri;
        // Outside RELEASE the image string is loaded as-is and also stored via BitmapUtils. In
        // RELEASE the image is loaded from the bundled images asset folder, using the file name
        // that dataRegister.giveCacheToMe maps it to.
        if (appMode != BluxSplashActivity.RELEASE) {
            showingMenuUri = res;
            BitmapUtils.storeItInImages(BluxMenuActivity.this,dataRegister,res,path);
        } else {
            showingMenuUri = "file:///android_asset/images/" + dataRegister.giveCacheToMe(res);
        }
        Glide.with(this)
                .load(Uri.parse(showingMenuUri))
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(itemImage);

        // The caption strip starts exactly at the image's bottom, so the cell is image height plus
        // itemPanelHeight, matching totalItemHeight.
        AbsoluteLayout itemInfoBox = new AbsoluteLayout(this);
        itemInfoBox.setBackgroundColor(Color.WHITE);
        itemLayout.addView(itemInfoBox);
        itemInfoBox.getLayoutParams().width = itemImage.getLayoutParams().width;
        itemInfoBox.getLayoutParams().height = itemPanelHeight;
        itemInfoBox.setX(0);
        itemInfoBox.setY(itemImage.getLayoutParams().height);

        TextView itemtitle = new TextView(this);
        itemtitle.setTextColor(Color.parseColor("#2a3538"));
        itemtitle.setText(name);
        itemtitle.setGravity(Gravity.CENTER);
        itemtitle.setTypeface(LoadFonts.sansReg);
        itemtitle.setSingleLine();
        itemtitle.setEllipsize(TextUtils.TruncateAt.END);
        itemtitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenController.getPanelHeightInRelation(panelHeight, (24)) * 1.1f);
        itemInfoBox.addView(itemtitle);
        // The title is inset 12 scaled units on each side of the strip and spans the strip's full
        // height, so gravity centers it.
        itemtitle.getLayoutParams().width = (int) (itemInfoBox.getLayoutParams().width - (ScreenController.getPanelHeightInRelation(panelHeight, (12)) * 2));
        itemtitle.getLayoutParams().height = itemInfoBox.getLayoutParams().height;
        itemtitle.setY(0);
        itemtitle.setX(ScreenController.getPanelHeightInRelation(panelHeight, (12)));
        return itemLayout;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results from the editor components are applied only on RESULT_OK, and their data extras
        // are assumed to be present.
        if (resultCode == RESULT_OK) {
            String resultData = data.getExtras().getString("data");
            // A new title is re-measured, clamped to the margins and recentered as in onCreate;
            // the marker is moved to its new right edge, and the text is saved.
            if (requestCode == 342) {
                menuTitle.setText(resultData);
                menuTitle.requestLayout();
                menuTitle.invalidate();
                menuTitle.measure(0, 0);
                int fixWidth = panelWidth - ((int) ScreenController.getPanelHeightInRelation(panelHeight, (10)) * 2);
                if (menuTitle.getMeasuredWidth() < fixWidth) {
                    menuTitle.getLayoutParams().width = menuTitle.getMeasuredWidth();
                } else {
                    menuTitle.getLayoutParams().width = fixWidth;
                }
                menuTitle.setX((panelWidth / 2) - (menuTitle.getLayoutParams().width / 2));
                updateTitleMarque();
                dataRegister.storeItForMe("menu_title", resultData);
            }
            // After parsing and saving the list, clearing the search text fires the text watcher,
            // which rebuilds the grid through updateList.
            if (requestCode == 5334) {
                updateListByJson(resultData);
                dataRegister.storeItForMe("menu_list_data", resultData);
                searchField.setText("");
            }
            // "0" disables ads and drops the marker to the panel bottom; "1" enables them and puts
            // the marker back above the ad. Either way the value is saved and the grid is rebuilt,
            // since its bottom padding depends on hasAdad.
            if (requestCode == 6454) {
                if (resultData.equals("0")) {
                    Adad.disableBannerAds();
                    dataRegister.storeItForMe("adad", "false");
                    digikalaAd.setVisibility(View.GONE);
                    adMarker.setY(panelHeight - adMarker.getLayoutParams().width);
                    hasAdad = false;
                }
                if (resultData.equals("1")) {
                    Adad.enableBannerAds();
                    dataRegister.storeItForMe("adad", "true");
                    digikalaAd.setVisibility(View.VISIBLE);
                    adMarker.setY(digikalaAd.getY() - adMarker.getLayoutParams().width);
                    hasAdad = true;
                }
                updateList("");
            }
        }
        // The demo alert result is handled whatever the result code, and it reads
        // selectedPageIndex from data, so that component must return an Intent.
        if(requestCode==31855){
            showItem(data.getExtras().getInt("selectedPageIndex"));
        }
        // Results are forwarded to the IAB helper so the purchase flow started with RC_REQUEST can
        // complete.
        if (mHelper != null) {
            // Pass on the activity result to the helper for handling
            if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
                // not handled, so handle it ourselves
                super.onActivityResult(requestCode, resultCode, data);
            } else {
                Log.d("", "onActivityResult handled by IABUtil.");
            }
        }
    }

    /**
     * Replaces menuItemObjects with the entries of a JSON array of objects with id, title, image
     * and an optional iap flag (false when absent). A parse error stops the loop, keeping only the
     * entries read before it.
     */
    private void updateListByJson(String data) {
        try {
            menuItemObjects.clear();
            JSONArray jsonArray = new JSONArray(data);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject2 = jsonArray.getJSONObject(i);
                MenuItemObject menuItemObject = new MenuItemObject();
                menuItemObject.setId(jsonObject2.getString("id"));
                menuItemObject.setTitle(jsonObject2.getString("title"));
                menuItemObject.setImageData(jsonObject2.getString("image"));
                if(jsonObject2.has("iap")){
                    menuItemObject.setIap(jsonObject2.getBoolean("iap"));
                }
                else
                    menuItemObject.setIap(false);
                menuItemObjects.add(menuItemObject);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Aligns the marker's right edge with the title's right edge, using the title's measured
     * width, and sets it just above line1.
     */
    public void updateTitleMarque() {
        textMarker.setX(menuTitle.getX() + menuTitle.getMeasuredWidth() - textMarker.getLayoutParams().width);
        textMarker.setY(line1.getY() - textMarker.getLayoutParams().height);
    }

    /**
     * Derives a foreground color from storedSplashColor and tints the header title, menu image and
     * tag icon with it.
     */
    public void updateColors() {
        int calColor = DisplayUtils.calcForgroundColor(storedSplashColor);
        pageTitle.setTextColor(calColor);
        menuImage.setColorFilter(calColor);
        tagImage.setColorFilter(calColor);
    }

    /**
     * First step after runBazaar. A failed setup shows error CMA2 and stops the spinner; a
     * successful one queries the inventory for the single SKU with details, so the price is
     * available.
     */
    IabHelper.OnIabSetupFinishedListener setupFinish = new IabHelper.OnIabSetupFinishedListener() {
        @Override
        public void onIabSetupFinished(IabResult result) {

            if (mHelper == null || !result.isSuccess()) {
                successPurchaseDialog.setVisibility(View.GONE);
                failDescTextView.setText("کد خطا : CMA2،\nدر صورت وجود مشکل با بشتیبانی تماس بگیرید.");
                failPurchaseDialog.setVisibility(View.VISIBLE);
                loadingDialog.setVisibility(View.GONE);
                handler.removeCallbacks(runnable);
                return;
            }
            skuList.clear();
            skuList.add(skuName);
            mHelper.queryInventoryAsync(true, skuList, mGotInventoryListener);
        }
    };

    /**
     * Reused request list; setupFinish clears it and adds only skuName before each query.
     */
    ArrayList<String> skuList = new ArrayList<>();

    /**
     * The single product that unlocks all iap items.
     */
    String skuName = "blux_gold";

    /**
     * Second step of the purchase chain. A failed query shows CMA3; otherwise it records the
     * price, then either restores an existing purchase or launches a new one.
     */
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        @Override
        public void onQueryInventoryFinished(IabResult result,
                                             Inventory inventory) {

            if (mHelper == null || result.isFailure()) {
                successPurchaseDialog.setVisibility(View.GONE);
                failDescTextView.setText("کد خطا : CMA3،\nدر صورت وجود مشکل با بشتیبانی تماس بگیرید.");
                failPurchaseDialog.setVisibility(View.VISIBLE);
                loadingDialog.setVisibility(View.GONE);
                handler.removeCallbacks(runnable);
                return;
            }
            // The price is kept in priceAmount for storePayment; a missing SKU shows error CMA7.
            try {
                priceAmount = inventory.getSkuDetails(skuName).getPrice();
            } catch (Exception e) {
                e.printStackTrace();
                successPurchaseDialog.setVisibility(View.GONE);
                failDescTextView.setText("کد خطا : CMA7،\nدر صورت وجود مشکل با بشتیبانی تماس بگیرید.");
                failPurchaseDialog.setVisibility(View.VISIBLE);
                loadingDialog.setVisibility(View.GONE);
                handler.removeCallbacks(runnable);
            }
            boolean alreadyPurchased = false;
            try {
                alreadyPurchased = inventory.hasPurchase(skuName);
            } catch (Exception e) {
                e.printStackTrace();
                successPurchaseDialog.setVisibility(View.GONE);
                failDescTextView.setText("کد خطا : CMA9،\nدر صورت وجود مشکل با بشتیبانی تماس بگیرید.");
                failPurchaseDialog.setVisibility(View.VISIBLE);
                loadingDialog.setVisibility(View.GONE);
                handler.removeCallbacks(runnable);
            }
            // An already-owned SKU is recorded as a payment and unlocks the grid without a new
            // purchase.
            if (alreadyPurchased) {
                storePayment(inventory.getPurchase(skuName));
                isPurchased = true;
                try{
                    for (int i = 0; i < lockBgs.size(); i++)
                        lockBgs.get(i).setVisibility(View.GONE);
                    for (int i = 0; i < lockColors.size(); i++)
                        lockColors.get(i).setVisibility(View.GONE);
                    for (int i = 0; i < lockIcons.size(); i++)
                        lockIcons.get(i).setVisibility(View.GONE);
                }catch (Exception e){
                    e.printStackTrace();
                }

                successPurchaseDialog.setVisibility(View.VISIBLE);
                failPurchaseDialog.setVisibility(View.GONE);
                loadingDialog.setVisibility(View.GONE);
                handler.removeCallbacks(runnable);
            } else {
                // A fresh UUID with hyphens removed (32 hex characters) serves as the developer
                // payload, which mPurchaseFinishedListener requires to come back unchanged.
                UUID uuid = UUID.randomUUID();
                randomText = uuid.toString();
                randomText = randomText.replace("-","");
                mHelper.launchPurchaseFlow(BluxMenuActivity.this, skuName, RC_REQUEST,
                        mPurchaseFinishedListener, randomText);
            }
        }
    };
    /**
     * Request code for the purchase flow; onActivityResult hands it to
     * mHelper.handleActivityResult.
     */
    static final int RC_REQUEST = 356456;

    /**
     * Final step. A purchase counts only if it succeeded and its payload equals randomText; then
     * all lock badges are hidden, the payment is stored, and the success dialog replaces the
     * loading overlay.
     */
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        @Override
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            if (mHelper == null || result.isFailure()
                    || !randomText.equals(purchase.getDeveloperPayload())) {
                successPurchaseDialog.setVisibility(View.GONE);
                failDescTextView.setText("خرید انجام نشد،در صورت وجود مشکل با بشتیبانی تماس بگیرید.");
                failPurchaseDialog.setVisibility(View.VISIBLE);
                loadingDialog.setVisibility(View.GONE);
                handler.removeCallbacks(runnable);
                return;
            }
            isPurchased = true;
            try{
                for (int i = 0; i < lockBgs.size(); i++)
                    lockBgs.get(i).setVisibility(View.GONE);
                for (int i = 0; i < lockColors.size(); i++)
                    lockColors.get(i).setVisibility(View.GONE);
                for (int i = 0; i < lockIcons.size(); i++)
                    lockIcons.get(i).setVisibility(View.GONE);
            }catch (Exception e){
                e.printStackTrace();
            }
            storePayment(purchase);
            successPurchaseDialog.setVisibility(View.VISIBLE);
            failPurchaseDialog.setVisibility(View.GONE);
            loadingDialog.setVisibility(View.GONE);
            handler.removeCallbacks(runnable);
        }
    };

    /**
     * Starts the purchase chain: it shows the loading overlay, starts the spinner, creates a new
     * IabHelper with the public key stored under iapShenase, and begins setup with setupFinish as
     * the callback.
     */
    public void runBazaar() {
        loadingDialog.setVisibility(View.VISIBLE);
        // The spinner keeps reposting itself until a callback calls
        // handler.removeCallbacks(runnable), which every success and failure path does.
        handler.post(runnable);

        String rsaKey = dataRegister.giveItToMe("iapShenase");
        mHelper = new IabHelper(this, rsaKey);
        mHelper.enableDebugLogging(true);
        mHelper.startSetup(setupFinish);
    }

    /**
     * Set per purchase attempt by mGotInventoryListener: randomText before launching the flow,
     * priceAmount from the SKU details.
     */
    String randomText;
    String priceAmount;

    /**
     * Saves the purchase locally through UserDataStore, which is the store that onCreate checks
     * for isPurchased, then sends it with ServerAsync. If BlockData has no id for this install
     * yet, BlockComponent.submitMe registers it first, and the send runs from its callback.
     */
    public void storePayment(Purchase purchase) {
        PaymentEvent paymentEvent = new PaymentEvent(this);
        paymentEvent.setOrderId(purchase.getOrderId());
        paymentEvent.setPayload(purchase.getDeveloperPayload());
        paymentEvent.setSku(purchase.getSku());
        paymentEvent.setAmount(priceAmount);
        paymentEvent.setAppVersionCode(DeviceCodeUtil.getVersionCode(this));
        paymentEvent.setTime(purchase.getPurchaseTime());
        new UserDataStore(this).storePayment(paymentEvent);
        if(BlockData.getMyDbId(this)!=null) {
            new ServerAsync(this, false).execute();
        }
        else{
            BlockComponent.submitMe(this, BlockData.getAppDbId(this), new OnSubmittedMeListener() {
                @Override
                public void onSubmitted() {
                    new ServerAsync(BluxMenuActivity.this, false).execute();
                }
            });
        }
    }
    /**
     * Builds the full-panel dimmed overlay with the spinner image and the connecting text,
     * centered horizontally at fixed scaled heights. It is added to viewRoot immediately, and the
     * caller hides it.
     */
    public AbsoluteLayout getLoading() {
        final AbsoluteLayout backgroundHover = new AbsoluteLayout(this);
        backgroundHover.setBackgroundColor(Color.parseColor("#88000000"));
        viewRoot.addView(backgroundHover);
        backgroundHover.getLayoutParams().width = panelWidth;
        backgroundHover.getLayoutParams().height = panelHeight;
        backgroundHover.setX(0);
        backgroundHover.setY(0);

        loadingcircle = new ImageView(this);
        loadingcircle.setImageResource(R.drawable.menu_loading);
        backgroundHover.addView(loadingcircle);
        loadingcircle.getLayoutParams().width = (int) ScreenController.getPanelHeightInRelation(panelHeight, (112));
        loadingcircle.getLayoutParams().height = (int) ScreenController.getPanelHeightInRelation(panelHeight, (112));
        loadingcircle.setX(panelWidth / 2 - loadingcircle.getLayoutParams().width / 2);
        loadingcircle.setY(ScreenController.getPanelHeightInRelation(panelHeight, (432)));

        TextView pageTitle = new TextView(this);
        pageTitle.setTextColor(Color.parseColor("#ffffff"));
        pageTitle.setText("برقراری ارتباط با کافه بازار ...");
        pageTitle.setSingleLine();
        pageTitle.setTypeface(LoadFonts.sansBold);
        pageTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenController.getPanelHeightInRelation(panelHeight, 25));
        backgroundHover.addView(pageTitle);
        pageTitle.measure(0, 0);
        pageTitle.setX(panelWidth / 2 - pageTitle.getMeasuredWidth() / 2);
        pageTitle.setY(ScreenController.getPanelHeightInRelation(panelHeight, (547)));

        return backgroundHover;

    }

    /**
     * Builds a full-panel dimmed overlay holding a centered dialog with a title, a short rule, a
     * wrapped description and an OK button. bgColor is a drawable resource used as the dialog
     * background, not a color value.
     */
    public View[] getPopup(String title, String text,int bgColor) {
        final AbsoluteLayout backgroundHover = new AbsoluteLayout(this);
        backgroundHover.setBackgroundColor(Color.parseColor("#88000000"));
        viewRoot.addView(backgroundHover);
        backgroundHover.getLayoutParams().width = panelWidth;
        backgroundHover.getLayoutParams().height = panelHeight;
        backgroundHover.setX(0);
        backgroundHover.setY(0);

        AbsoluteLayout backgroundDialog = new AbsoluteLayout(this);
        backgroundDialog.setBackgroundResource(bgColor);
        backgroundHover.addView(backgroundDialog);
        backgroundDialog.getLayoutParams().width = (int) ScreenController.getPanelHeightInRelation(panelHeight, (409));
        backgroundDialog.getLayoutParams().height = (int) ScreenController.getPanelHeightInRelation(panelHeight, (288));
        backgroundDialog.setX(panelWidth / 2 - backgroundDialog.getLayoutParams().width / 2);
        backgroundDialog.setY(panelHeight / 2 - backgroundDialog.getLayoutParams().height / 2);

        TextView titleTextView = new TextView(this);
        titleTextView.setTextColor(Color.parseColor("#323c3f"));
        titleTextView.setText(title);
        titleTextView.setSingleLine();
        titleTextView.setTypeface(LoadFonts.sansBold);
        titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenController.getPanelHeightInRelation(panelHeight, 25));
        backgroundDialog.addView(titleTextView);
        titleTextView.measure(0, 0);
        titleTextView.setX(backgroundDialog.getLayoutParams().width / 2 - titleTextView.getMeasuredWidth() / 2);
        titleTextView.setY(ScreenController.getPanelHeightInRelation(panelHeight, (44)) - titleTextView.getMeasuredHeight() / 2);

        AbsoluteLayout dialogLine = new AbsoluteLayout(this);
        dialogLine.setBackgroundColor(Color.parseColor("#38474f"));
        backgroundDialog.addView(dialogLine);
        dialogLine.getLayoutParams().width = (int) ScreenController.getPanelHeightInRelation(panelHeight, (16));
        dialogLine.getLayoutParams().height = (int) ScreenController.getPanelHeightInRelation(panelHeight, (1));
        dialogLine.setX(backgroundDialog.getLayoutParams().width / 2 - dialogLine.getLayoutParams().width / 2);
        dialogLine.setY(ScreenController.getPanelHeightInRelation(panelHeight, (75)));

        TextView descTextView = new TextView(this);
        descTextView.setTextColor(Color.parseColor("#323c3f"));
        descTextView.setText(text);
        descTextView.setGravity(Gravity.CENTER);
        descTextView.setTypeface(LoadFonts.sansRegMain);
        descTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenController.getPanelHeightInRelation(panelHeight, 19));
        backgroundDialog.addView(descTextView);
        descTextView.getLayoutParams().width = (int)(backgroundDialog.getLayoutParams().width - 2*(ScreenController.getPanelHeightInRelation(panelHeight, (21))));
        // The AT_MOST width spec lets the description wrap within the dialog width, so its
        // measured height reflects the line count.
        descTextView.measure(View.MeasureSpec.makeMeasureSpec(descTextView.getLayoutParams().width, View.MeasureSpec.AT_MOST), 0);
        descTextView.setX(ScreenController.getPanelHeightInRelation(panelHeight, (21)));
        descTextView.setY(ScreenController.getPanelHeightInRelation(panelHeight, (100)));

        AbsoluteLayout buttonBg = new AbsoluteLayout(this);
        buttonBg.setBackgroundResource(R.drawable.dialog_view_round);
        backgroundDialog.addView(buttonBg);
        buttonBg.getLayoutParams().width = (int) ScreenController.getPanelHeightInRelation(panelHeight, (137));
        buttonBg.getLayoutParams().height = (int) ScreenController.getPanelHeightInRelation(panelHeight, (53));
        buttonBg.setX(backgroundDialog.getLayoutParams().width / 2 - buttonBg.getLayoutParams().width / 2);
        buttonBg.setY(ScreenController.getPanelHeightInRelation(panelHeight, (195)));

        TextView buttonText = new TextView(this);
        buttonText.setTextColor(Color.parseColor("#323c3f"));
        buttonText.setText("باشه");
        buttonText.setGravity(Gravity.CENTER);
        buttonText.setTypeface(LoadFonts.sansBold);
        buttonText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenController.getPanelHeightInRelation(panelHeight, 19));
        buttonBg.addView(buttonText);
        buttonText.measure(0, 0);
        buttonText.setX(buttonBg.getLayoutParams().width / 2 - buttonText.getMeasuredWidth() / 2 - ScreenController.getPanelHeightInRelation(panelHeight, 3));
        buttonText.setY(buttonBg.getLayoutParams().height / 2 - buttonText.getMeasuredHeight() / 2 - ScreenController.getPanelHeightInRelation(panelHeight, 3));

        // The OK button only hides this overlay; it can be shown again by setting it visible.
        buttonBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                backgroundHover.setVisibility(View.GONE);
            }
        });

        // Callers read index 0 as the overlay, 1 as the title and 2 as the description.
        View[] views = {backgroundHover,titleTextView,descTextView};
        return views;

    }

    /**
     * Created with the activity on the main thread, so the spinner runnable updates the view on
     * the UI thread.
     */
    Handler handler = new Handler();
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Rotates the spinner 10 degrees every 50 ms, 200 degrees per second, so a full turn
            // takes 36 steps or 1.8 seconds, and reschedules itself until removed.
            loadingcircle.setRotation(loadingcircle.getRotation() + 10);
            handler.postDelayed(this, 50);
        }
    };

}
