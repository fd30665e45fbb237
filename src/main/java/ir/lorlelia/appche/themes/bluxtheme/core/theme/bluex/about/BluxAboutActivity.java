/*
 * Builds an about screen entirely in code: a header band, a banner image with a title and contact
 * buttons, and two text cards. Every view is placed absolutely, with sizes taken from
 * ScreenController.getPanelHeightInRelation applied to the panel height. All texts and images come
 * from a DataRegister opened on the "path" extra. In EDIT mode, marker icons launch editor
 * activities by intent action, and onActivityResult writes their JSON replies back into both the
 * views and the DataRegister. The card helpers must run in a fixed order: card one's height, then
 * card two's position, then card two's height.
 */
package ir.lorlelia.appche.themes.bluxtheme.core.theme.bluex.about;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import ir.lorlelia.appche.themes.bluxtheme.R;
import ir.lorlelia.appche.themes.bluxtheme.core.data.DataRegister;
import ir.lorlelia.appche.themes.bluxtheme.core.theme.bluex.splash.BluxSplashActivity;
import ir.lorlelia.appche.themes.bluxtheme.core.theme.bluex.splash.RoundedImageView;
import ir.lorlelia.appche.themes.bluxtheme.core.utils.BitmapUtils;
import ir.lorlelia.appche.themes.bluxtheme.core.utils.DisplayUtils;
import ir.lorlelia.appche.themes.bluxtheme.core.utils.LoadFonts;
import ir.lorlelia.appche.themes.bluxtheme.core.utils.ScreenController;

import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class BluxAboutActivity extends Activity {

	/**
	 * Header layers handed to BluxSplashActivity.updateColors at the end of onCreate, which styles
	 * them from the stored splash values.
	 */
	private AbsoluteLayout splashBackgroundColor;
	private AbsoluteLayout splashBackgroundHover;
	private ImageView splashBackgroundImage;
	/**
	 * Created with zero width and height, then passed to updateColors along with the other header
	 * layers.
	 */
	private AbsoluteLayout splashImageBorder;

	private AbsoluteLayout viewRoot;

	/**
	 * Multiplies each design size before it is cut to an int and passed to
	 * getPanelHeightInRelation; for example, scale * 35f is 25.1, which becomes 25.
	 */
	float scale = 0.7171875f;
	private ImageView returnImage;
	private TextView pageTitle;

	/**
	 * Read from the extras only when the mode is not RELEASE.
	 */
	private long appId;

	/**
	 * The "path" extra; it keys the DataRegister and is also passed to BitmapUtils.storeItInImages
	 * and updateColors.
	 */
	private String path;

	/**
	 * Holds BluxSplashActivity.EDIT, RELEASE or DEMO. It decides whether the return icon closes
	 * the screen, whether markers show, whether the message field takes focus and where the banner
	 * image is loaded from.
	 */
	int appMode;
	private DataRegister dataRegister;

	/**
	 * Base for every getPanelHeightInRelation call, so nearly all sizes and offsets, horizontal
	 * ones included, scale with the panel height rather than the width.
	 */
	public int panelHeight;


	public int panelWidth;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bluex);

		// The same extra opens the DataRegister that supplies every stored text and image read
		// below.
		path = getIntent().getExtras().getString("path");
		dataRegister = new DataRegister(this, getIntent().getExtras().getString("path"));

		// Fonts must be loaded and ScreenController initialised before any typeface or size below
		// is applied.
		LoadFonts.loadFont(this);
		ScreenController.init(this);
		// A width key means an editor preview of a given size. For example, extras {widthKey: 720,
		// heightKey: 1280} give EDIT with a 720x1280 panel, extras {"release": ...} give RELEASE
		// with the screen size, and anything else gives DEMO with the screen size.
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

		// The appId extra is read only outside RELEASE mode.
		if (appMode != BluxSplashActivity.RELEASE) {
			appId = this.getIntent().getExtras().getLong("appId");
		}


		// Kept in a field so updateColors can later derive the header foreground colour from it.
		storedSplashColor = dataRegister.giveItToMe("splash_color");
		viewRoot = findViewById(R.id.view_root);
		viewRoot.setBackgroundColor(Color.parseColor("#e8e8e8"));
		// Fixing the root height to panelHeight makes an EDIT preview match the size the extras
		// supplied.
		viewRoot.getLayoutParams().height = panelHeight;

		// Header band, 68 in panel-height units. Its children are drawn in the order they are
		// added: colour, image, translucent hover, border, return icon and title, so each later
		// child is drawn over the earlier ones.
		AbsoluteLayout headerPlace = new AbsoluteLayout(this);
		viewRoot.addView(headerPlace);
		headerPlace.getLayoutParams().width = panelWidth;
		headerPlace.getLayoutParams().height = (int) (ScreenController.getPanelHeightInRelation(panelHeight, 68));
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
		// The leading 0x80 in this ARGB value is about 50% alpha, so the background image shows
		// through under a tint.
		splashBackgroundHover.setBackgroundColor(Color.parseColor("#80344036"));
		headerPlace.addView(splashBackgroundHover);
		splashBackgroundHover.getLayoutParams().width = panelWidth;
		splashBackgroundHover.getLayoutParams().height = headerPlace.getLayoutParams().height;
		splashBackgroundHover.setX(0);
		splashBackgroundHover.setY(0);

		splashImageBorder = new AbsoluteLayout(this);
		headerPlace.addView(splashImageBorder);
		// Starts at zero size; only updateColors can give it a visible size.
		splashImageBorder.getLayoutParams().width = 0;
		splashImageBorder.getLayoutParams().height = 0;
		splashImageBorder.setX(0);
		splashImageBorder.setY(0);

		returnImage = new ImageView(this);
		returnImage.setImageResource(R.drawable.return_b);
		headerPlace.addView(returnImage);
		returnImage.getLayoutParams().height = (int) ScreenController.getPanelHeightInRelation(panelHeight, 45);
		returnImage.getLayoutParams().width = returnImage.getLayoutParams().height;
		// Square icon right-aligned with a 15-unit margin, then centred vertically using the two
		// heights.
		returnImage.setX(panelWidth - returnImage.getLayoutParams().width
				- ScreenController.getPanelHeightInRelation(panelHeight, 15));
		returnImage.setY(headerPlace.getLayoutParams().height / 2 - returnImage.getLayoutParams().height / 2);

		// In EDIT mode tapping the icon does nothing, so the preview is never closed from inside.
		if (appMode != BluxSplashActivity.EDIT) {
			returnImage.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					finish();
				}
			});
		}

		pageTitle = new TextView(this);
		pageTitle.setTextColor(Color.WHITE);
		pageTitle.setText("درباره ما");
		pageTitle.setGravity(Gravity.TOP | Gravity.RIGHT);

		pageTitle.setTypeface(LoadFonts.sansReg);
		pageTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				ScreenController.getPanelHeightInRelation(panelHeight, (int) (scale * 35f)));

		headerPlace.addView(pageTitle);
		// measure(0, 0) uses UNSPECIFIED specs, so getMeasuredHeight returns the natural text
		// height needed to centre the title vertically.
		pageTitle.measure(0, 0);
		pageTitle.getLayoutParams().height = headerPlace.getLayoutParams().height;
		// The width stops 40 units short of the return icon's x, so right-gravity text ends before
		// the icon.
		pageTitle.getLayoutParams().width = (int) (returnImage.getX() - ScreenController.getPanelHeightInRelation(
				panelHeight, 40));
		pageTitle.setY(headerPlace.getLayoutParams().height / 2 - pageTitle.getMeasuredHeight() / 2);
		pageTitle.setX(ScreenController.getPanelHeightInRelation(panelHeight, 30));

		// Strip placed directly under the header: its y is the header's y plus the header's
		// height. Its height comes from scale * 96 = 68.
		AbsoluteLayout aboutUs = new AbsoluteLayout(this);
		aboutUs.setBackgroundColor(Color.parseColor("#38474f"));
		viewRoot.addView(aboutUs);
		aboutUs.getLayoutParams().width = panelWidth;
		aboutUs.getLayoutParams().height = (int) (ScreenController.getPanelHeightInRelation(panelHeight,
				(int) (scale * 96f)));
		aboutUs.setX(0);
		aboutUs.setY(headerPlace.getY() + headerPlace.getLayoutParams().height);

		TextView aboutTitle = new TextView(this);
		aboutTitle.setTextColor(Color.parseColor("#f7f7f7"));
		aboutTitle.setText(dataRegister.giveItToMe("splash_text"));
		aboutTitle.setGravity(Gravity.CENTER);

		aboutTitle.setTypeface(LoadFonts.sansReg);
		aboutTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				ScreenController.getPanelHeightInRelation(panelHeight, (int) (scale * 31f)));

		aboutUs.addView(aboutTitle);
		aboutTitle.measure(0, 0);
		aboutTitle.getLayoutParams().height = aboutUs.getLayoutParams().height;
		aboutTitle.getLayoutParams().width = panelWidth;
		aboutTitle.setY(0);
		aboutTitle.setX(0);

		// The banner shares aboutUs's y and is added after it, so it is drawn over that strip. Its
		// height comes from scale * 302 = 216.59, passed as 216.
		aboutBannerImage = new ImageView(this);
		aboutBannerImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
		viewRoot.addView(aboutBannerImage);
		aboutBannerImage.getLayoutParams().height = (int) (ScreenController.getPanelHeightInRelation(panelHeight,
				(int) (scale * 302f)));
		aboutBannerImage.getLayoutParams().width = panelWidth;
		aboutBannerImage.setX(0);
		aboutBannerImage.setY(aboutUs.getY());

		// Outside RELEASE, the stored value is used as a URI directly and also handed to
		// storeItInImages. In RELEASE, it is replaced by an asset URI built from giveCacheToMe's
		// result.
		storedAboutImage = dataRegister.giveItToMe("about_image");
		if (appMode != BluxSplashActivity.RELEASE) {
			BitmapUtils.storeItInImages(this, dataRegister, storedAboutImage, path);
		} else {
			storedAboutImage = "file:///android_asset/images/" + dataRegister.giveCacheToMe(storedAboutImage);
		}

		// Glide loads asynchronously, so the banner fills in after onCreate returns.
		Glide.with(this).load(Uri.parse(storedAboutImage)).centerCrop().into(aboutBannerImage);

		// Copies the banner's bounds exactly, so it tints the whole image.
		AbsoluteLayout imageHover = new AbsoluteLayout(this);
		imageHover.setBackgroundColor(Color.parseColor("#80344036"));
		viewRoot.addView(imageHover);
		imageHover.getLayoutParams().width = aboutBannerImage.getLayoutParams().width;
		imageHover.getLayoutParams().height = aboutBannerImage.getLayoutParams().height;
		imageHover.setX(aboutBannerImage.getX());
		imageHover.setY(aboutBannerImage.getY());

		ImageView aboutBannerImageShadow = new ImageView(this);
		aboutBannerImageShadow.setImageResource(R.drawable.about_image_shadow);
		aboutBannerImageShadow.setScaleType(ImageView.ScaleType.FIT_XY);
		viewRoot.addView(aboutBannerImageShadow);
		aboutBannerImageShadow.getLayoutParams().height = (int) (ScreenController.getPanelHeightInRelation(panelHeight,
				(int) (scale * 10f)));
		aboutBannerImageShadow.getLayoutParams().width = panelWidth;
		aboutBannerImageShadow.setX(0);
		// Thin shadow strip (scale * 10 = 7) placed directly under the banner's bottom edge.
		aboutBannerImageShadow.setY(aboutBannerImage.getY() + aboutBannerImage.getLayoutParams().height);

		ImageView bannerMarker = new ImageView(this);
		bannerMarker.setImageResource(R.drawable.marker_top_left);
		viewRoot.addView(bannerMarker);
		// Its y is the banner's top minus half the marker's height, so the marker straddles the
		// banner's top edge.
		bannerMarker.getLayoutParams().height = (int) (ScreenController.getPanelHeightInRelation(panelHeight, 80));
		bannerMarker.getLayoutParams().width = bannerMarker.getLayoutParams().height;
		bannerMarker.setX(ScreenController.getPanelHeightInRelation(panelHeight, 24));
		bannerMarker.setY((int) (aboutBannerImage.getY() - bannerMarker.getLayoutParams().height / 2));

		// Read once here and captured by the marker's click listener below.
		String aboutBannerTitle = dataRegister.giveItToMe("about_banner_title");
		// Outside EDIT the marker is GONE. The listener is still attached, but a GONE view
		// receives no clicks.
		if (appMode != BluxSplashActivity.EDIT) {
			bannerMarker.setVisibility(View.GONE);
		}
		bannerMarker.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Payload for the banner editor. put only throws for invalid values such as
				// non-finite numbers; if it does, the trace is printed and the partly filled
				// object is still sent.
				JSONObject jsonObject = new JSONObject();
				try {
					jsonObject.put("title", "اطلاعات بنر درباره ما");
					jsonObject.put("picTitle", "تصویر پس زمینه");
					jsonObject.put("bannerUri", storedAboutImage);
					jsonObject.put("default", "عنوان بنر ...");
					jsonObject.put("text", aboutBannerTitle);
				} catch (JSONException e) {
					e.printStackTrace();
				}

				Intent i = new Intent();
				// Implicit intent resolved by this custom action. Request code 16 is matched in
				// onActivityResult, and the package name lets the editor know which app called it.
				i.setAction("ir.lorlelia.appche.component.choose_banner.ChooseBannerComponent");
				i.putExtra("data", jsonObject.toString());
				i.putExtra("package", getPackageName());
				startActivityForResult(i, 16);
			}
		});

		imageTitle = new TextView(this);
		imageTitle.setTextColor(Color.parseColor("#f7f7f7"));
		imageTitle.setText(aboutBannerTitle);
		imageTitle.setGravity(Gravity.CENTER);

		imageTitle.setTypeface(LoadFonts.sansBold);
		imageTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				ScreenController.getPanelHeightInRelation(panelHeight, (int) (scale * 45f)));

		viewRoot.addView(imageTitle);
		// The title is measured unconstrained and its measured width is used to centre it
		// horizontally. onActivityResult repeats this after the text changes.
		imageTitle.measure(0, 0);
		imageTitle.setY(aboutBannerImage.getY()
				+ ScreenController.getPanelHeightInRelation(panelHeight, (int) (scale * 55f)));
		imageTitle.setX(panelWidth / 2 - imageTitle.getMeasuredWidth() / 2);

		// Starts GONE. updateContactType makes it visible only when the send type is "email".
		commentField = new AbsoluteLayout(this);
		commentField.setVisibility(View.GONE);
		commentField.setBackgroundResource(R.drawable.about_comment_round);
		viewRoot.addView(commentField);
		commentField.getLayoutParams().width = (int) (ScreenController.getPanelHeightInRelation(panelHeight,
				(int) (scale * 438f)));
		commentField.getLayoutParams().height = (int) (ScreenController.getPanelHeightInRelation(panelHeight,
				(int) (scale * 69f)));
		// Right-aligned with a margin of scale * 28 = 20 units, mirroring the send button's left
		// margin.
		commentField.setX(panelWidth - ScreenController.getPanelHeightInRelation(panelHeight, (int) (scale * 28f))
				- commentField.getLayoutParams().width);
		// The comment field, send button and call button share this y: the title's bottom plus
		// scale * 50 = 35 units. updateContactType keeps either the email pair or the call button
		// showing.
		commentField
				.setY(imageTitle.getY() + imageTitle.getMeasuredHeight()
						+ ScreenController.getPanelHeightInRelation(panelHeight, (int) (scale * 50f)));

		textField = new EditText(this);
		textField.setTextColor(Color.parseColor("#ffffff"));
		textField.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
		textField.setBackgroundColor(Color.RED);
		textField.setPadding(0, 0, 0, 0);

		textField.setHintTextColor(Color.parseColor("#eaeaea"));
		textField.setHint("متن پیام ...");
		textField.setTypeface(LoadFonts.sansReg);
		textField.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				ScreenController.getPanelHeightInRelation(panelHeight, (int) (scale * 30f)));
		commentField.addView(textField);
		textField.measure(0, 0);
		// Width is the comment field's width minus 2 × (scale * 55 = 39) units, and the next lines
		// centre it inside the field.
		textField.getLayoutParams().width = commentField.getLayoutParams().width
				- (int) (2 * ScreenController.getPanelHeightInRelation(panelHeight, (int) (scale * 55f)));
		// In the editor preview the field cannot take focus, so no keyboard opens in the preview.
		if (appMode == BluxSplashActivity.EDIT) {
			textField.setFocusable(false);
		}
		textField.setX(commentField.getLayoutParams().width / 2 - textField.getLayoutParams().width / 2);
		// Centred vertically, then raised by scale * 4 = 2 units.
		textField.setY(commentField.getLayoutParams().height / 2 - textField.getMeasuredHeight() / 2
				- ScreenController.getPanelHeightInRelation(panelHeight, (int) (scale * 4f)));
		textField.setBackgroundColor(Color.TRANSPARENT);

		// Read into fields because the email and dial listeners and updateContactType use them,
		// and onActivityResult replaces them.
		aboutSendType = dataRegister.giveItToMe("about_send_type");
		aboutSendValue = dataRegister.giveItToMe("about_send_value");

		sendButton = new AbsoluteLayout(this);
		sendButton.setBackgroundResource(R.drawable.about_send_round);
		viewRoot.addView(sendButton);
		sendButton.getLayoutParams().width = (int) (ScreenController.getPanelHeightInRelation(panelHeight,
				(int) (scale * 208f)));
		sendButton.getLayoutParams().height = (int) (ScreenController.getPanelHeightInRelation(panelHeight,
				(int) (scale * 69f)));
		// Left margin of scale * 28 = 20 units, matching the comment field's right margin.
		sendButton.setX(ScreenController.getPanelHeightInRelation(panelHeight, (int) (scale * 28f)));
		sendButton.setY(imageTitle.getY() + imageTitle.getMeasuredHeight()
				+ ScreenController.getPanelHeightInRelation(panelHeight, (int) (scale * 50f)));

		TextView sendTitle = new TextView(this);
		sendTitle.setTextColor(Color.parseColor("#323c3f"));
		sendTitle.setText("ارسال ایمیل");
		sendTitle.setGravity(Gravity.CENTER);

		sendTitle.setTypeface(LoadFonts.sansReg);
		sendTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				ScreenController.getPanelHeightInRelation(panelHeight, (int) (scale * 27f)));

		sendButton.addView(sendTitle);
		sendTitle.measure(0, 0);
		sendTitle.setY(sendButton.getLayoutParams().height / 2 - sendTitle.getMeasuredHeight() / 2
				- ScreenController.getPanelHeightInRelation(panelHeight, (int) (scale * 2f)));
		sendTitle.setX(sendButton.getLayoutParams().width / 2 - sendTitle.getMeasuredWidth() / 2);

		callButton = new AbsoluteLayout(this);
		callButton.setBackgroundResource(R.drawable.about_send_round);
		viewRoot.addView(callButton);
		callButton.getLayoutParams().width = (int) (ScreenController.getPanelHeightInRelation(panelHeight, 160));
		callButton.getLayoutParams().height = (int) (ScreenController.getPanelHeightInRelation(panelHeight,
				(int) (scale * 69f)));
		// Centred horizontally; in "call" mode it is the only button in the row.
		callButton.setX(panelWidth / 2 - callButton.getLayoutParams().width / 2);
		callButton.setY(imageTitle.getY() + imageTitle.getMeasuredHeight()
				+ ScreenController.getPanelHeightInRelation(panelHeight, (int) (scale * 50f)));


		ImageView callIcon = new ImageView(this);
		callIcon.setImageResource(R.drawable.call_icon);
		callButton.addView(callIcon);
		callIcon.getLayoutParams().height = (int) (ScreenController.getPanelHeightInRelation(panelHeight, 49));
		callIcon.getLayoutParams().width = callIcon.getLayoutParams().height;
		// Icon sits 8 units in from the button's right edge. The label is placed 3 units left of
		// the icon using the label's measured width.
		callIcon.setX(callButton.getLayoutParams().width - ScreenController.getPanelHeightInRelation(panelHeight, 8)
				- callIcon.getLayoutParams().width);
		callIcon.setY(0);

		TextView callTitle = new TextView(this);
		callTitle.setTextColor(Color.parseColor("#323c3f"));
		callTitle.setText("برقراری تماس");
		callTitle.setGravity(Gravity.CENTER);

		callTitle.setTypeface(LoadFonts.sansReg);
		callTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				ScreenController.getPanelHeightInRelation(panelHeight, (int) (scale * 27f)));

		callButton.addView(callTitle);
		callTitle.measure(0, 0);
		callTitle.setY(callButton.getLayoutParams().height / 2 - callTitle.getMeasuredHeight() / 2
				- ScreenController.getPanelHeightInRelation(panelHeight, (int) (scale * 2f)));
		callTitle.setX(callIcon.getX() - callTitle.getMeasuredWidth()
				- ScreenController.getPanelHeightInRelation(panelHeight, 3));

		// Card one has a width of the panel width minus scale * 60 = 43 units. Its height is set
		// later by updateItem1ByChangeDesc, once the description has been measured.
		itemLayout = new AbsoluteLayout(this);
		itemLayout.setBackgroundResource(R.drawable.about_item_round);
		viewRoot.addView(itemLayout);
		itemLayout.getLayoutParams().width = (int) (panelWidth - ScreenController.getPanelHeightInRelation(panelHeight,
				(int) (scale * 30f * 2f)));
		// Placed below the banner shadow with a gap of scale * 35 = 25 units.
		itemLayout.setY(aboutBannerImageShadow.getY() + aboutBannerImageShadow.getLayoutParams().height
				+ ScreenController.getPanelHeightInRelation(panelHeight, (int) (scale * 35f)));
		itemLayout.setX(panelWidth / 2 - itemLayout.getLayoutParams().width / 2);

		// Four shadow images frame the card: bottom, right, left and top. The bottom and top are
		// scale * 4 = 2 units wider than the card. The side heights and the bottom y are filled in
		// by updateItem1ByChangeDesc.
		headerShadow = new ImageView(this);
		headerShadow.setImageResource(R.drawable.about_item_bottom);
		headerShadow.setScaleType(ImageView.ScaleType.FIT_XY);
		viewRoot.addView(headerShadow);
		headerShadow.getLayoutParams().height = (int) (ScreenController.getPanelHeightInRelation(panelHeight,
				(int) (scale * 8f)));
		headerShadow.getLayoutParams().width = itemLayout.getLayoutParams().width
				+ (int) (ScreenController.getPanelHeightInRelation(panelHeight, (int) (scale * 4f)));
		headerShadow.setX(panelWidth / 2 - headerShadow.getLayoutParams().width / 2);

		headerShadowRight = new ImageView(this);
		headerShadowRight.setImageResource(R.drawable.about_item_right);
		headerShadowRight.setScaleType(ImageView.ScaleType.FIT_XY);
		viewRoot.addView(headerShadowRight);
		headerShadowRight.getLayoutParams().width = (int) (ScreenController.getPanelHeightInRelation(panelHeight,
				(int) (scale * 7f)));
		// The right shadow starts exactly at the card's right edge, and the left one ends exactly
		// at its left edge.
		headerShadowRight.setX(panelWidth / 2 + itemLayout.getLayoutParams().width / 2);
		headerShadowRight.setY(itemLayout.getY());

		headerShadowLeft = new ImageView(this);
		headerShadowLeft.setImageResource(R.drawable.about_item_left);
		headerShadowLeft.setScaleType(ImageView.ScaleType.FIT_XY);
		viewRoot.addView(headerShadowLeft);
		headerShadowLeft.getLayoutParams().width = (int) (ScreenController.getPanelHeightInRelation(panelHeight,
				(int) (scale * 7f)));
		headerShadowLeft.setX(panelWidth / 2 - itemLayout.getLayoutParams().width / 2
				- headerShadowLeft.getLayoutParams().width);
		headerShadowLeft.setY(itemLayout.getY());

		headerShadowTop = new ImageView(this);
		headerShadowTop.setImageResource(R.drawable.about_item_top);
		headerShadowTop.setScaleType(ImageView.ScaleType.FIT_XY);
		viewRoot.addView(headerShadowTop);
		headerShadowTop.getLayoutParams().height = (int) (ScreenController.getPanelHeightInRelation(panelHeight,
				(int) (scale * 4f)));
		headerShadowTop.getLayoutParams().width = itemLayout.getLayoutParams().width
				+ (int) (ScreenController.getPanelHeightInRelation(panelHeight, (int) (scale * 4f)));
		headerShadowTop.setX(panelWidth / 2 - headerShadowTop.getLayoutParams().width / 2);
		headerShadowTop.setY(itemLayout.getY() - headerShadowTop.getLayoutParams().height);

		// The circle is scale * 43 = 30 units square, inset scale * 30 = 21 units from the card's
		// right edge.
		ImageView circleItemView = new ImageView(this);
		circleItemView.setImageResource(R.drawable.circle_about);
		itemLayout.addView(circleItemView);
		circleItemView.getLayoutParams().height = (int) (ScreenController.getPanelHeightInRelation(panelHeight,
				(int) (scale * 43f)));
		circleItemView.getLayoutParams().width = (int) (ScreenController.getPanelHeightInRelation(panelHeight,
				(int) (scale * 43f)));
		circleItemView
				.setX(itemLayout.getLayoutParams().width
						- ScreenController.getPanelHeightInRelation(panelHeight, (int) (scale * 30f))
						- circleItemView.getLayoutParams().width);
		// Circle top is scale * 38 = 27 units below the card's top.
		circleItemView.setY(ScreenController.getPanelHeightInRelation(panelHeight, (int) (scale * 38f)));

		aboutItem1Title = dataRegister.giveItToMe("about_item1_title");
		aboutFieldTitle = new TextView(this);
		aboutFieldTitle.setTextColor(Color.parseColor("#323c3f"));
		aboutFieldTitle.setText(aboutItem1Title);
		aboutFieldTitle.setGravity(Gravity.RIGHT);

		aboutFieldTitle.setTypeface(LoadFonts.sansBold);
		aboutFieldTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				ScreenController.getPanelHeightInRelation(panelHeight, (int) (scale * 26f)));
		itemLayout.addView(aboutFieldTitle);
		aboutFieldTitle.measure(0, 0);
		aboutFieldTitle.setX(ScreenController.getPanelHeightInRelation(panelHeight, (int) (scale * 47f)));
		// The title spans from x = 33 units up to 30 units short of the circle, so right-aligned
		// text stops before the circle.
		aboutFieldTitle.getLayoutParams().width = (int) (circleItemView.getX()
				- ScreenController.getPanelHeightInRelation(panelHeight, (int) (scale * 43f)) - aboutFieldTitle.getX());
		aboutFieldTitle.setY(ScreenController.getPanelHeightInRelation(panelHeight, (int) (scale * 40f)));

		String aboutItem1Desc = dataRegister.giveItToMe("about_item1_desc");
		aboutFieldDesc = new TextView(this);
		aboutFieldDesc.setTextColor(Color.parseColor("#7f7f87"));
		// URLs in the stored description become tappable spans; LinkMovementMethod below is what
		// routes taps to them.
		aboutFieldDesc.setText(makeLinks(aboutItem1Desc));
		aboutFieldDesc.setGravity(Gravity.RIGHT);

		aboutFieldDesc.setTypeface(LoadFonts.sansReg);
		aboutFieldDesc.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				ScreenController.getPanelHeightInRelation(panelHeight, (int) (scale * 26f)));
		aboutFieldDesc.setMovementMethod(LinkMovementMethod.getInstance());
		itemLayout.addView(aboutFieldDesc);
		aboutFieldDesc.getLayoutParams().width = aboutFieldTitle.getLayoutParams().width;
		// Measuring with an AT_MOST width equal to the title width makes the text wrap. The
		// measured height then counts every wrapped line, and updateItem1ByChangeDesc relies on
		// that height.
		aboutFieldDesc.measure(View.MeasureSpec.makeMeasureSpec(aboutFieldDesc.getLayoutParams().width,
				View.MeasureSpec.AT_MOST), 0);
		aboutFieldDesc.setY(aboutFieldTitle.getY() + aboutFieldTitle.getMeasuredHeight()
				+ ScreenController.getPanelHeightInRelation(panelHeight, (int) (scale * 6f)));
		aboutFieldDesc.setX(ScreenController.getPanelHeightInRelation(panelHeight, (int) (scale * 47f)));

		// Passes false because itemLayout2 and its shadows do not exist yet, and the true branch
		// would use them.
		updateItem1ByChangeDesc(false);

		itemLayout2 = new AbsoluteLayout(this);
		itemLayout2.setBackgroundResource(R.drawable.about_item_round);
		viewRoot.addView(itemLayout2);
		itemLayout2.getLayoutParams().width = (int) (panelWidth - ScreenController.getPanelHeightInRelation(panelHeight,
				(int) (scale * 30f * 2f)));

		// Needs card one's height, which was set just above, to place card two below it.
		updateItem2ByItem1();
		itemLayout2.setX(panelWidth / 2 - itemLayout2.getLayoutParams().width / 2);

		// Card two's four shadows are built the same way as card one's.
		headerShadow2 = new ImageView(this);
		headerShadow2.setImageResource(R.drawable.about_item_bottom);
		headerShadow2.setScaleType(ImageView.ScaleType.FIT_XY);
		viewRoot.addView(headerShadow2);
		headerShadow2.getLayoutParams().height = (int) (ScreenController.getPanelHeightInRelation(panelHeight,
				(int) (scale * 8f)));
		headerShadow2.getLayoutParams().width = itemLayout2.getLayoutParams().width
				+ (int) (ScreenController.getPanelHeightInRelation(panelHeight, (int) (scale * 4f)));
		headerShadow2.setX(panelWidth / 2 - headerShadow2.getLayoutParams().width / 2);

		headerShadowRight2 = new ImageView(this);
		headerShadowRight2.setImageResource(R.drawable.about_item_right);
		headerShadowRight2.setScaleType(ImageView.ScaleType.FIT_XY);
		viewRoot.addView(headerShadowRight2);
		headerShadowRight2.getLayoutParams().width = (int) (ScreenController.getPanelHeightInRelation(panelHeight,
				(int) (scale * 7f)));
		headerShadowRight2.setX(panelWidth / 2 + itemLayout2.getLayoutParams().width / 2);
		// Provisional y values; updateItem2ByChangeDesc sets them again from card two's position.
		headerShadowRight2.setY(itemLayout2.getY());

		headerShadowLeft2 = new ImageView(this);
		headerShadowLeft2.setImageResource(R.drawable.about_item_left);
		headerShadowLeft2.setScaleType(ImageView.ScaleType.FIT_XY);
		viewRoot.addView(headerShadowLeft2);
		headerShadowLeft2.getLayoutParams().width = (int) (ScreenController.getPanelHeightInRelation(panelHeight,
				(int) (scale * 7f)));
		headerShadowLeft2.setX(panelWidth / 2 - itemLayout2.getLayoutParams().width / 2
				- headerShadowLeft2.getLayoutParams().width);
		headerShadowLeft2.setY(itemLayout2.getY());

		headerShadowTop2 = new ImageView(this);
		headerShadowTop2.setImageResource(R.drawable.about_item_top);
		headerShadowTop2.setScaleType(ImageView.ScaleType.FIT_XY);
		viewRoot.addView(headerShadowTop2);
		headerShadowTop2.getLayoutParams().height = (int) (ScreenController.getPanelHeightInRelation(panelHeight,
				(int) (scale * 4f)));
		headerShadowTop2.getLayoutParams().width = itemLayout2.getLayoutParams().width
				+ (int) (ScreenController.getPanelHeightInRelation(panelHeight, (int) (scale * 4f)));
		headerShadowTop2.setX(panelWidth / 2 - headerShadowTop2.getLayoutParams().width / 2);
		headerShadowTop2.setY(itemLayout2.getY() - headerShadowTop2.getLayoutParams().height);

		ImageView circleItemView2 = new ImageView(this);
		circleItemView2.setImageResource(R.drawable.circle_about);
		itemLayout2.addView(circleItemView2);
		circleItemView2.getLayoutParams().height = (int) (ScreenController.getPanelHeightInRelation(panelHeight,
				(int) (scale * 43f)));
		circleItemView2.getLayoutParams().width = (int) (ScreenController.getPanelHeightInRelation(panelHeight,
				(int) (scale * 43f)));
		circleItemView2.setX(itemLayout2.getLayoutParams().width
				- ScreenController.getPanelHeightInRelation(panelHeight, (int) (scale * 30f))
				- circleItemView2.getLayoutParams().width);
		circleItemView2.setY(ScreenController.getPanelHeightInRelation(panelHeight, (int) (scale * 38f)));

		String aboutItem2Title = dataRegister.giveItToMe("about_item2_title");
		aboutFieldTitle2 = new TextView(this);
		aboutFieldTitle2.setTextColor(Color.parseColor("#323c3f"));
		aboutFieldTitle2.setText(aboutItem2Title);
		aboutFieldTitle2.setGravity(Gravity.RIGHT);

		aboutFieldTitle2.setTypeface(LoadFonts.sansBold);
		aboutFieldTitle2.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				ScreenController.getPanelHeightInRelation(panelHeight, (int) (scale * 26f)));
		itemLayout2.addView(aboutFieldTitle2);
		aboutFieldTitle2.measure(0, 0);
		aboutFieldTitle2.setX(ScreenController.getPanelHeightInRelation(panelHeight, (int) (scale * 47f)));
		aboutFieldTitle2.getLayoutParams().width = (int) (circleItemView2.getX()
				- ScreenController.getPanelHeightInRelation(panelHeight, (int) (scale * 43f)) - aboutFieldTitle2.getX());
		aboutFieldTitle2.setY(ScreenController.getPanelHeightInRelation(panelHeight, (int) (scale * 40f)));

		String aboutItem2Desc = dataRegister.giveItToMe("about_item2_desc");
		aboutFieldDesc2 = new TextView(this);
		aboutFieldDesc2.setTextColor(Color.parseColor("#7f7f87"));
		// The second description gets the same link treatment and AT_MOST measuring as the first.
		aboutFieldDesc2.setText(makeLinks(aboutItem2Desc));
		aboutFieldDesc2.setGravity(Gravity.RIGHT);

		aboutFieldDesc2.setTypeface(LoadFonts.sansReg);
		aboutFieldDesc2.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				ScreenController.getPanelHeightInRelation(panelHeight, (int) (scale * 26f)));
		aboutFieldDesc2.setMovementMethod(LinkMovementMethod.getInstance());
		itemLayout2.addView(aboutFieldDesc2);
		aboutFieldDesc2.getLayoutParams().width = aboutFieldTitle2.getLayoutParams().width;
		aboutFieldDesc2.measure(View.MeasureSpec.makeMeasureSpec(aboutFieldDesc2.getLayoutParams().width,
				View.MeasureSpec.AT_MOST), 0);
		aboutFieldDesc2.setY(aboutFieldTitle2.getY() + aboutFieldTitle2.getMeasuredHeight()
				+ ScreenController.getPanelHeightInRelation(panelHeight, (int) (scale * 6f)));
		aboutFieldDesc2.setX(ScreenController.getPanelHeightInRelation(panelHeight, (int) (scale * 47f)));

		// Sets card two's height from its measured description and places its bottom shadow.
		updateItem2ByChangeDesc();

		ImageView sendMarker = new ImageView(this);
		sendMarker.setImageResource(R.drawable.marker_bottom_right);
		viewRoot.addView(sendMarker);
		sendMarker.getLayoutParams().height = (int) (ScreenController.getPanelHeightInRelation(panelHeight, 80));
		sendMarker.getLayoutParams().width = sendMarker.getLayoutParams().height;
		// Placed 20 units right of the call button. Its y puts its centre on the banner's bottom
		// edge.
		sendMarker.setX(callButton.getX() + callButton.getLayoutParams().width
				+ ScreenController.getPanelHeightInRelation(panelHeight, 20));
		sendMarker.setY((int) (aboutBannerImage.getY() + aboutBannerImage.getLayoutParams().height - sendMarker
				.getLayoutParams().height / 2));

		if (appMode != BluxSplashActivity.EDIT) {
			sendMarker.setVisibility(View.GONE);
		}
		sendMarker.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Payload for the contact editor carries the current type and value; the reply
				// comes back under request code 20.
				JSONObject jsonObject = new JSONObject();
				try {
					jsonObject.put("title", "مشخصات ارتباطی");
					jsonObject.put("type", aboutSendType);
					jsonObject.put("value", aboutSendValue);
				} catch (JSONException e) {
					e.printStackTrace();
				}

				Intent i = new Intent();
				i.setAction("ir.lorlelia.appche.component.choose_send_type.ChooseSendTypeComponent");
				i.putExtra("data", jsonObject.toString());
				startActivityForResult(i, 20);
			}
		});

		ImageView item1Marker = new ImageView(this);
		item1Marker.setImageResource(R.drawable.marker_top_left);
		viewRoot.addView(item1Marker);
		item1Marker.getLayoutParams().height = (int) (ScreenController.getPanelHeightInRelation(panelHeight, 80));
		item1Marker.getLayoutParams().width = item1Marker.getLayoutParams().height;
		item1Marker.setX(ScreenController.getPanelHeightInRelation(panelHeight, 24));
		// Sits 5 units below the top of the banner shadow, beside card one.
		item1Marker.setY(aboutBannerImageShadow.getY() + ScreenController.getPanelHeightInRelation(panelHeight, 5));

		if (appMode != BluxSplashActivity.EDIT) {
			item1Marker.setVisibility(View.GONE);
		}
		item1Marker.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				JSONObject jsonObject = new JSONObject();
				try {
					jsonObject.put("title", "ویرایش بخش اول");
					jsonObject.put("titleDef", "عنوان ...");
					// The current view texts are sent. getText().toString() drops the link spans,
					// so the editor receives plain text.
					jsonObject.put("titleVal", aboutFieldTitle.getText().toString());
					jsonObject.put("descDef", "توضیحات ...");
					jsonObject.put("descVal", aboutFieldDesc.getText().toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}

				Intent i = new Intent();
				i.setAction("ir.lorlelia.appche.component.choose_about_item.ChooseAboutItemComponent");
				i.putExtra("data", jsonObject.toString());
				startActivityForResult(i, 18);
			}
		});

		ImageView item2Marker = new ImageView(this);
		item2Marker.setImageResource(R.drawable.marker_top_left);
		viewRoot.addView(item2Marker);
		item2Marker.getLayoutParams().height = (int) (ScreenController.getPanelHeightInRelation(panelHeight, 80));
		item2Marker.getLayoutParams().width = item2Marker.getLayoutParams().height;
		item2Marker.setX(ScreenController.getPanelHeightInRelation(panelHeight, 24));
		// headerShadow's y is set by updateItem1ByChangeDesc, so this line must run after that
		// call.
		item2Marker.setY(headerShadow.getY() + ScreenController.getPanelHeightInRelation(panelHeight, 5));

		if (appMode != BluxSplashActivity.EDIT) {
			item2Marker.setVisibility(View.GONE);
		}

		item2Marker.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				JSONObject jsonObject = new JSONObject();
				try {
					jsonObject.put("title", "ویرایش بخش دوم");
					jsonObject.put("titleDef", "عنوان ...");
					jsonObject.put("titleVal", aboutFieldTitle2.getText().toString());
					jsonObject.put("descDef", "توضیحات ...");
					jsonObject.put("descVal", aboutFieldDesc2.getText().toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}

				Intent i = new Intent();
				i.setAction("ir.lorlelia.appche.component.choose_about_item.ChooseAboutItemComponent");
				i.putExtra("data", jsonObject.toString());
				startActivityForResult(i, 19);
			}
		});

		sendButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// ACTION_SENDTO with a mailto URI built from aboutSendValue. The body is whatever
				// is typed in the message field, and a chooser lets the user pick the mail app.
				Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
				emailIntent.setData(Uri.fromParts("mailto", aboutSendValue, null));
				emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{aboutSendValue});
				emailIntent.putExtra(Intent.EXTRA_SUBJECT, "پیام جدید");
				emailIntent.putExtra(Intent.EXTRA_TEXT, textField.getText().toString());

				startActivity(Intent.createChooser(emailIntent, "Send Email :"));
			}
		});

		callButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// ACTION_DIAL only opens the dialer with the number filled in, so no call
				// permission is needed.
				Intent intent = new Intent(Intent.ACTION_DIAL);
				intent.setData(Uri.parse("tel:" + aboutSendValue));
				startActivity(intent);
			}
		});

		// sampleText is a scratch view: updateColors sets its text colour, and that colour is then
		// copied to the header title and used to tint the return icon.
		TextView sampleText = new TextView(this);
		BluxSplashActivity.updateColors(panelWidth, panelHeight, this, storedSplashColor,
				dataRegister.giveItToMe("splash_text"), dataRegister.giveItToMe("splash_image"), splashBackgroundColor,
				splashBackgroundHover, splashBackgroundImage, appMode, dataRegister, path, new RoundedImageView(this),
				sampleText, splashImageBorder, null);

		pageTitle.setTextColor(sampleText.getCurrentTextColor());
		returnImage.setColorFilter(sampleText.getCurrentTextColor());

		// Runs last because it toggles views created above, based on the stored send type.
		updateContactType();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK replies are handled; each one carries a JSON string in the "data" extra.
		if (resultCode == Activity.RESULT_OK) {
			String resultData = data.getExtras().getString("data");
			// One try covers every branch, so a missing key or bad JSON is printed and skipped.
			// Steps already done stay done: a view can change without its value being stored.
			try {
				// Banner reply: retitle and recentre, store the title and image, then reload the
				// image caching the source, and store a copy through BitmapUtils.
				if (requestCode == 16) {
					JSONObject jsonObject = new JSONObject(resultData);
					imageTitle.setText(jsonObject.getString("text"));
					imageTitle.requestLayout();
					imageTitle.invalidate();
					imageTitle.measure(0, 0);
					imageTitle.setX(panelWidth / 2 - imageTitle.getMeasuredWidth() / 2);
					dataRegister.storeItForMe("about_banner_title", jsonObject.getString("text"));
					dataRegister.storeItForMe("about_image", jsonObject.getString("bannerUri"));
					Glide.with(this).load(Uri.parse(jsonObject.getString("bannerUri")))
							.diskCacheStrategy(DiskCacheStrategy.SOURCE).into(aboutBannerImage);
					BitmapUtils.storeItInImages(this, dataRegister, jsonObject.getString("bannerUri"), path);
				}

				// Card one reply: update the title and the linked description and re-measure at
				// the fixed width. Passing true then moves and resizes card two as well.
				if (requestCode == 18) {
					JSONObject jsonObject = new JSONObject(resultData);
					aboutFieldTitle.setText(jsonObject.getString("titleVal"));
					dataRegister.storeItForMe("about_item1_title", jsonObject.getString("titleVal"));
					aboutFieldDesc.setText(makeLinks(jsonObject.getString("descVal")));
					aboutFieldDesc.requestLayout();
					aboutFieldDesc.invalidate();
					aboutFieldDesc.measure(View.MeasureSpec.makeMeasureSpec(aboutFieldDesc.getLayoutParams().width,
							View.MeasureSpec.AT_MOST), 0);
					dataRegister.storeItForMe("about_item1_desc", jsonObject.getString("descVal"));
					updateItem1ByChangeDesc(true);
				}

				// Card two reply: only card two's height and shadows change, because nothing sits
				// below it.
				if (requestCode == 19) {
					JSONObject jsonObject = new JSONObject(resultData);
					aboutFieldTitle2.setText(jsonObject.getString("titleVal"));
					dataRegister.storeItForMe("about_item2_title", jsonObject.getString("titleVal"));
					aboutFieldDesc2.setText(makeLinks(jsonObject.getString("descVal")));
					aboutFieldDesc2.requestLayout();
					aboutFieldDesc2.invalidate();
					aboutFieldDesc2.measure(View.MeasureSpec.makeMeasureSpec(aboutFieldDesc2.getLayoutParams().width,
							View.MeasureSpec.AT_MOST), 0);
					dataRegister.storeItForMe("about_item2_desc", jsonObject.getString("descVal"));
					updateItem2ByChangeDesc();
				}

				// Contact reply: replace the type and value used by the listeners, store both,
				// then switch which buttons show.
				if (requestCode == 20) {
					JSONObject jsonObject = new JSONObject(resultData);
					aboutSendType = jsonObject.getString("type");
					dataRegister.storeItForMe("about_send_type", jsonObject.getString("type"));
					aboutSendValue = jsonObject.getString("value");
					dataRegister.storeItForMe("about_send_value", jsonObject.getString("value"));
					updateContactType();
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * "email" shows the message field and send button, "call" shows only the call button. Any
	 * other value leaves visibility as it was. In onCreate that means both buttons show and the
	 * message field stays hidden.
	 */
	public void updateContactType() {
		if (aboutSendType.equals("email")) {
			commentField.setVisibility(View.VISIBLE);
			sendButton.setVisibility(View.VISIBLE);
			callButton.setVisibility(View.GONE);
		}
		if (aboutSendType.equals("call")) {
			commentField.setVisibility(View.GONE);
			sendButton.setVisibility(View.GONE);
			callButton.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Card height is the description's y plus its measured height plus scale * 50 = 35 units, so
	 * the description must be measured first. The bottom shadow moves to the card's bottom, and
	 * the side shadows become 2 units taller than the card.
	 */
	public void updateItem1ByChangeDesc(boolean doForItem2) {
		itemLayout.getLayoutParams().height = (int) (aboutFieldDesc.getY() + aboutFieldDesc.getMeasuredHeight() + ScreenController
				.getPanelHeightInRelation(panelHeight, (int) (scale * 50f)));
		headerShadow.setY(itemLayout.getY() + itemLayout.getLayoutParams().height);
		headerShadowRight.getLayoutParams().height = itemLayout.getLayoutParams().height
				+ (int) (ScreenController.getPanelHeightInRelation(panelHeight, (int) (scale * 4f)));
		headerShadowLeft.getLayoutParams().height = itemLayout.getLayoutParams().height
				+ (int) (ScreenController.getPanelHeightInRelation(panelHeight, (int) (scale * 4f)));

		// With true, card two is moved below the resized card one and then resized, in that order.
		if (doForItem2) {
			updateItem2ByItem1();
			updateItem2ByChangeDesc();
		}
	}

	/**
	 * Same height rule as card one. It also resets the side and top shadow y values, because
	 * updateItem2ByItem1 may have moved the card.
	 */
	public void updateItem2ByChangeDesc() {
		itemLayout2.getLayoutParams().height = (int) (aboutFieldDesc2.getY() + aboutFieldDesc2.getMeasuredHeight() + ScreenController
				.getPanelHeightInRelation(panelHeight, (int) (scale * 50f)));
		headerShadow2.setY(itemLayout2.getY() + itemLayout2.getLayoutParams().height);
		headerShadowRight2.getLayoutParams().height = itemLayout2.getLayoutParams().height
				+ (int) (ScreenController.getPanelHeightInRelation(panelHeight, (int) (scale * 4f)));
		headerShadowLeft2.getLayoutParams().height = itemLayout2.getLayoutParams().height
				+ (int) (ScreenController.getPanelHeightInRelation(panelHeight, (int) (scale * 4f)));

		headerShadowRight2.setY(itemLayout2.getY());
		headerShadowLeft2.setY(itemLayout2.getY());
		headerShadowTop2.setY(itemLayout2.getY() - headerShadowTop2.getLayoutParams().height);
	}

	/**
	 * Card two's top is card one's bottom plus a gap of scale * 38 = 27 units.
	 */
	public void updateItem2ByItem1() {
		itemLayout2.setY(itemLayout.getY() + itemLayout.getLayoutParams().height
				+ ScreenController.getPanelHeightInRelation(panelHeight, (int) (scale * 38f)));
	}

	/**
	 * Takes the foreground colour that DisplayUtils derives from the stored splash colour and
	 * applies it to the title and the return icon.
	 */
	public void updateColors() {
		int calColor = DisplayUtils.calcForgroundColor(storedSplashColor);
		pageTitle.setTextColor(calColor);
		returnImage.setColorFilter(calColor);
	}

	public SpannableString makeLinks(String text) {
		SpannableString spannable = new SpannableString(text);
		String[] words = text.split("\\s+");
		for (String item : words) {
			try {
				// throws for words that are not URLs, so only URLs become links
				new URL(item);
				// Searching again from index + 1 finds every occurrence. A repeated URL word is
				// handled once per repetition, so its ranges receive duplicate spans.
				for (int index = text.indexOf(item); index >= 0; index = text.indexOf(item, index + 1)) {
					ClickableSpan clickableSpan = new ClickableSpan() {
						String item;

						// Stores the URL string and returns the span, so it can be built and
						// configured in one expression.
						public ClickableSpan init(String item) {
							this.item = item;
							return this;
						}

						@Override
						public void onClick(View view) {
							try {
								// Opens the URL with ACTION_VIEW; failures, such as no app to
								// handle it, are printed.
								Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(item));
								BluxAboutActivity.this.startActivity(browserIntent);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}.init(item);
					// The span covers exactly the word. EXCLUSIVE_EXCLUSIVE means text later
					// inserted at either edge is not part of the link.
					spannable.setSpan(clickableSpan, index, index + item.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			} catch (Exception e1) {

			}

		}
		return spannable;
	}

	/**
	 * Assigned in onCreate and read again by the layout helpers and onActivityResult, so those
	 * calls must come after onCreate builds them.
	 */
	private AbsoluteLayout itemLayout;
	private AbsoluteLayout itemLayout2;
	private ImageView headerShadow;
	private ImageView headerShadow2;
	private ImageView headerShadowLeft;
	private ImageView headerShadowLeft2;
	private ImageView headerShadowRight;
	private ImageView headerShadowRight2;
	private ImageView headerShadowTop2;

	/**
	 * Read only in onCreate to fill card one's title.
	 */
	private String aboutItem1Title;
	private TextView aboutFieldTitle;
	private TextView aboutFieldTitle2;
	private TextView aboutFieldDesc;
	private TextView aboutFieldDesc2;
	private ImageView aboutBannerImage;
	private ImageView headerShadowTop;
	private TextView imageTitle;
	private AbsoluteLayout commentField;
	private EditText textField;
	private AbsoluteLayout sendButton;
	private String storedSplashColor;
	private String aboutSendType;
	private String aboutSendValue;
	/**
	 * URI string loaded into the banner and sent to the banner editor; in RELEASE mode it holds
	 * the asset URI built in onCreate.
	 */
	String storedAboutImage;
	private AbsoluteLayout callButton;
}
