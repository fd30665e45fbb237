/*
 * Shows a dialog-styled progress screen for building a themed app project and drives the build as
 * a chain of steps on the main thread. onCreate reads the app id, root path, ppath and build mode
 * from the intent extras, lays out one row per step, and posts a Runnable that dispatches on the
 * step field. Each step updates its row, then either sets the next step and reposts, or starts a
 * helper activity whose result in onActivityResult sets the next step and reposts. The steps
 * unpack a project template into a temp folder, copy the database and images into its assets,
 * collect ids from helper activities depending on build mode, and rewrite the manifest and
 * launcher icon. A canceled flag blocks helper launches and withholds RESULT_OK, and onDestroy
 * deletes the temp folder unless the build finished.
 */
package ir.lorlelia.appche.themes.bluxtheme.core.build;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import ir.lorlelia.appche.themes.bluxtheme.R;
import ir.lorlelia.appche.themes.bluxtheme.core.data.AppObject;
import ir.lorlelia.appche.themes.bluxtheme.core.data.DataRegister;
import ir.lorlelia.appche.themes.bluxtheme.core.data.DataStore;
import ir.lorlelia.appche.themes.bluxtheme.core.theme.bluex.list.BluxListActivity;
import ir.lorlelia.appche.themes.bluxtheme.core.theme.bluex.splash.BluxSplashActivity;
import ir.lorlelia.appche.themes.bluxtheme.core.utils.LoadFonts;
import ir.lorlelia.appche.themes.bluxtheme.core.utils.ScreenController;
import ir.lorlelia.appche.themes.bluxtheme.core.utils.Urichecker;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.commons.io.FileUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class BuildProgressCheck extends Activity {

	/**
	 * Root of the inflated layout; the whole progress dialog is added to it as one child.
	 */
	AbsoluteLayout viewRoot;
	/**
	 * Current phase of the step machine; starts at FILES and is moved forward by the load methods,
	 * the Runnable and onActivityResult before each repost.
	 */
	int step = FILES;
	/**
	 * Step ids in run order; the Runnable compares step against them, and ADAD, IAP and ICON can
	 * be passed through without a helper activity depending on build mode and flags.
	 */
	static final int FILES = 1;
	static final int RESOURCES = 2;
	static final int SUBMIT = 3;
	static final int ADAD = 4;
	static final int IAP = 5;
	static final int ICON = 6;
	static final int MANIFEST = 7;
	static final int FINISH = 8;
	/**
	 * Set only when the FINISH step runs without cancellation; onDestroy keeps the temp project
	 * only when this is true.
	 */
	boolean finished;

	/**
	 * Created at the end of onCreate on the main thread, so every posted step and every view
	 * update runs on that thread, one at a time.
	 */
	Handler handler;

	/**
	 * Done icons, one per row, hidden until that row completes.
	 */
	private ImageView filesTik;
	private ImageView resourceTik;
	private ImageView submitTik;
	private ImageView adadTik;
	private ImageView iapTik;
	private ImageView iconTik;

	/**
	 * Spinners loaded by Glide from the load.gif asset, shown only while their row is running;
	 * each sits in the same spot as its row's tick.
	 */
	private ImageView filesProgress;
	private ImageView resourceProgress;
	private ImageView submitProgress;
	private ImageView adadProgress;
	private ImageView iapProgress;
	private ImageView iconProgress;

	/**
	 * Row labels; their color marks state: defaultTextColor for pending, loadColor for running,
	 * doneColor for done.
	 */
	private TextView filesText;
	private TextView resourceTex;
	private TextView submitText;
	private TextView adadText;
	private TextView iapText;
	private TextView iconText;

	/**
	 * Set by the cancel button, a non-OK helper result, a failed unzip, or a failure in
	 * copyResources or editManifest; it stops further helper launches and keeps FINISH from
	 * returning RESULT_OK.
	 */
	boolean canceled = false;
	
	/**
	 * Passed on unchanged to Decompress.unzip.
	 */
	String ppath;
	DataRegister dataRegister;
	DataStore dataStore;
	AppObject appObject;
	/**
	 * Read once in onCreate; picks the adad label, whether AdadGetId is launched, and whether the
	 * manifest meta-data is rewritten.
	 */
	boolean hasAdad;
	/**
	 * True when any menu_list_data entry has iap set to true; outside free mode it picks the iap
	 * label and whether the iap helper is launched.
	 */
	boolean hasIap;

	/**
	 * Per-app folder under mainRoot; projectPath is its temp/ subfolder, into which the template
	 * is unpacked and then edited.
	 */
	private String appPath;
	private String projectPath;

	/**
	 * Ids returned by the helper activities in onActivityResult; adadShenase is written into the
	 * manifest meta-data when hasAdad is set.
	 */
	String adadShenase;
	String iapShenase;
	private String appDbId;
	/**
	 * Mode name from the launching intent; compared against BuildModes constants to decide which
	 * rows run, and returned to the caller on success.
	 */
	String buildMode;
	

	/**
	 * Dispatches on step. FILES and RESOURCES always move on by themselves; SUBMIT, ADAD and IAP
	 * either move on inside their load method or wait for onActivityResult; ICON moves on in
	 * loadIcon. Each run handles one step, except that MANIFEST flows straight into FINISH below.
	 */
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			if (step == FILES) {
				// Only marks the files row as running; the actual file work happens in the
				// RESOURCES step, so the user sees this row before the unzip blocks the thread.
				loadFiles();
				step = RESOURCES;

				handler.postDelayed(runnable, 500);
			}
			else if (step == RESOURCES) {
				// Unpacks the template before the row changes; a failed unzip only sets canceled,
				// and the chain still proceeds to SUBMIT.
				extractFiles();
				loadResource();
				step = SUBMIT;
				handler.postDelayed(runnable, 500);
			}
			else if (step == SUBMIT) {

				// Database and images are copied into the unpacked assets folder first, so they
				// exist before any helper activity is started.
				copyResources();
				// Does not repost here: loadSubmit either posts ADAD itself or waits for the
				// submit helper's result.
				loadSubmit();

			}
			else if (step == ADAD) {
				loadAdad();
			}
			else if (step == IAP) {
				loadIap();
			}
			else if (step == ICON) {
				loadIcon();
			}
			else {
				// Tested with a plain if, not else-if: loadFinish sets step to FINISH, so the
				// FINISH block below also runs in this same pass, right after the manifest edit.
				// onDestroy removes any post of the Runnable still pending.
				if (step == MANIFEST) {
					editManifest(projectPath);
					loadFinish();
				}
				if (step == FINISH) {
					// When canceled, no result is set, so the caller receives the default
					// RESULT_CANCELED; finished stays false and onDestroy deletes the temp folder.
					if (!canceled) {
						finished = true;

						Intent output = new Intent();
						// The caller gets back the same build mode string it passed in.
						output.putExtra("buildMode", buildMode);
						setResult(RESULT_OK, output);
					}
					finish();
				}
			}

		}
	};
	/**
	 * Label colors for the three row states: pending, running and done.
	 */
	String defaultTextColor = "#959595";
	String loadColor = "#152020";
	String doneColor = "#67a34d";

	/**
	 * Parallel lists filled by copyResources: index i of the three menu lists describes the same
	 * menu entry, and index i of the two list-image lists the same content item.
	 */
	ArrayList<String> menuImagesIds = new ArrayList<String>();
	ArrayList<String> menuImagesUris = new ArrayList<String>();
	ArrayList<String> menuImagesCacheFiles = new ArrayList<String>();
	ArrayList<String> listImagesUris = new ArrayList<String>();
	ArrayList<String> listImagesCacheFiles = new ArrayList<String>();


	/**
	 * Builds the dialog by absolute positioning: each view is added, sized through its layout
	 * params and placed with setX and setY in ScreenController units, each row placed relative to
	 * the one above. It then reads the adad and iap flags, resets all rows and starts the step
	 * chain.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.bluex);

		LoadFonts.loadFont(this);
		viewRoot = findViewById(R.id.view_root);

		ScreenController.init(this);

		// appId selects both the stored app record and the app folder; the extras are read
		// straight from the launching intent.
		long appId = getIntent().getExtras().getLong("appId");
		String mainRoot = getIntent().getExtras().getString("mainRoot");
		ppath = getIntent().getExtras().getString("ppath");

		buildMode = getIntent().getExtras().getString("buildMode");

		// For example mainRoot "/m/" and appId 12 give appPath "/m/Apps/12/" and projectPath
		// "/m/Apps/12/temp/"; mainRoot must end with a separator for this to join correctly.
		appPath = mainRoot + "Apps/" + appId + "/";

		// DataRegister is bound to appPath and supplies stored settings; appObject supplies the
		// package, name and version used by helper intents and the manifest edit.
		dataRegister = new DataRegister(this, appPath);
		dataStore = new DataStore(this);

		appObject = dataStore.getAppFromId(appId);

		projectPath = appPath + "temp/";

		final AbsoluteLayout componentDialog = new AbsoluteLayout(this);
		viewRoot.addView(componentDialog);
		componentDialog.getLayoutParams().width = (int) ScreenController.getFullHeightInRelation(663);
		// Centers horizontally with integer math: half the screen width minus half the dialog
		// width. The vertical placement here is provisional and is redone near the end, once the
		// height is known.
		componentDialog.setX(ScreenController.screenWidth / 2 - componentDialog.getLayoutParams().width / 2);
		componentDialog.setY(ScreenController.screenHeight / 2 - componentDialog.getLayoutParams().height / 2);

		componentDialog.setBackgroundResource(R.drawable.dialog_view_round);

		final TextView pageName;
		// The fixed prefix is followed by the mode name from BuildModes; the colon separates the
		// two parts for the spans below.
		String buildtitle = "ساخت برنامه : " + BuildModes.getName(buildMode);

		SpannableStringBuilder sb = new SpannableStringBuilder(buildtitle);
		// Span to set text color to some RGB value
		final ForegroundColorSpan fcs = new ForegroundColorSpan(Color.parseColor("#1e84d8"));

		// Color the part after the colon
		sb.setSpan(fcs, buildtitle.indexOf(":") + 1, buildtitle.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

		// The same range after the colon is drawn at 0.9 of the base size; indexOf finds the first
		// colon, so a colon inside the mode name stays in the styled part.
		float insideTextSize = 0.9f;
		RelativeSizeSpan insideSize = new RelativeSizeSpan(insideTextSize);
		sb.setSpan(insideSize, buildtitle.indexOf(":") + 1, buildtitle.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		pageName = new TextView(this);
		pageName.setTextColor(Color.parseColor("#3e4447"));
		pageName.setGravity(Gravity.RIGHT);
		pageName.setText(sb);
		pageName.setTypeface(LoadFonts.sansRegMain);
		// Text sizes are pixel values scaled by heightRatio so the dialog keeps its proportions
		// across screen heights.
		pageName.setTextSize(TypedValue.COMPLEX_UNIT_PX, 38f * ScreenController.heightRatio);
		componentDialog.addView(pageName);
		// measure(0, 0) is an unspecified measure that gives the natural text size, used below for
		// placement before any layout pass has run.
		pageName.measure(0, 0);
		// The title is inset 39 units on each side and centered in the dialog.
		pageName.getLayoutParams().width = componentDialog.getLayoutParams().width - (int) (ScreenController.getFullHeightInRelation(39) * 2);
		pageName.setX(componentDialog.getLayoutParams().width / 2 - pageName.getLayoutParams().width / 2);
		pageName.setY(ScreenController.getFullHeightInRelation(40));

		AbsoluteLayout headerLine = new AbsoluteLayout(this);
		headerLine.setBackgroundColor(Color.parseColor("#f0f0f0"));
		componentDialog.addView(headerLine);
		headerLine.getLayoutParams().height = (int) ScreenController.getFullHeightInRelation(2);
		headerLine.getLayoutParams().width = componentDialog.getLayoutParams().width;
		headerLine.setX(0);
		// The header line sits 40 units below the title's measured bottom.
		headerLine.setY(pageName.getY() + pageName.getMeasuredHeight() + ScreenController.getFullHeightInRelation(40));

		// Only the exact stored string "true" turns adad on; any other value leaves it off.
		hasAdad = dataRegister.giveItToMe("adad").equals("true") ? true : false;

		String menuListJsonString = dataRegister.giveItToMe("menu_list_data");
		// Stops at the first menu entry whose iap flag is true; entries without the key are
		// skipped, and a parse error leaves hasIap false.
		try {
			JSONArray jsonArray = new JSONArray(menuListJsonString);

			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				if (jsonObject.has("iap")) {
					if (jsonObject.getBoolean("iap")) {
						hasIap = true;
						break;
					}

				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		filesText = new TextView(this);
		filesText.setTextColor(Color.parseColor("#525b62"));
		filesText.setGravity(Gravity.RIGHT);
		filesText.setText("آماده سازی فایل ها");
		filesText.setTypeface(LoadFonts.sansRegMain);
		filesText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 34f * ScreenController.heightRatio);
		componentDialog.addView(filesText);
		filesText.measure(0, 0);
		// Right-aligned: the label's right edge sits 45 units from the dialog's right edge, using
		// the width measured just above.
		filesText.setX(componentDialog.getLayoutParams().width - filesText.getMeasuredWidth() - ScreenController.getFullHeightInRelation(45));
		filesText.setY(headerLine.getY() + ScreenController.getFullHeightInRelation(50));

		filesTik = new ImageView(this);
		filesTik.setImageResource(R.drawable.tik);
		componentDialog.addView(filesTik);
		filesTik.getLayoutParams().height = (int) ScreenController.getFullHeightInRelation(50);
		filesTik.getLayoutParams().width = filesTik.getLayoutParams().height;
		filesTik.setX(ScreenController.getFullHeightInRelation(40));
		// Vertically centered on the label: label top plus half its height minus half the icon
		// height.
		filesTik.setY(filesText.getY() + filesText.getMeasuredHeight() / 2 - filesTik.getLayoutParams().height / 2);

		filesProgress = new ImageView(this);
		Glide.with(this).load(Uri.parse("file:///android_asset/load.gif")).into(filesProgress);
		componentDialog.addView(filesProgress);
		filesProgress.getLayoutParams().height = (int) (ScreenController.getFullHeightInRelation(32));
		filesProgress.getLayoutParams().width = filesProgress.getLayoutParams().height;
		// The tick is 50 units square at x 40 and the spinner 32 units square at x 49, so both are
		// centered on x 65 units and swap in place.
		filesProgress.setX(ScreenController.getFullHeightInRelation(49));
		filesProgress.setY(filesText.getY() + filesText.getMeasuredHeight() / 2 - filesProgress.getLayoutParams().height / 2);

		RelativeLayout line1 = new RelativeLayout(this);
		line1.setBackgroundColor(Color.parseColor("#ececec"));
		componentDialog.addView(line1);
		line1.getLayoutParams().width = (int) (componentDialog.getLayoutParams().width - ScreenController.getFullHeightInRelation(37) * 2);
		line1.getLayoutParams().height = (int) ScreenController.getFullHeightInRelation(1);
		line1.setX(ScreenController.getFullHeightInRelation(37));
		// Separators are inset 37 units on each side and sit 37 units below the spinner's bottom;
		// the next label starts 37 units below the separator.
		line1.setY(filesProgress.getY() + filesProgress.getLayoutParams().height + ScreenController.getFullHeightInRelation(37));

		resourceTex = new TextView(this);
		resourceTex.setTextColor(Color.parseColor("#525b62"));
		resourceTex.setGravity(Gravity.RIGHT);
		resourceTex.setText("انتقال منابع");
		resourceTex.setTypeface(LoadFonts.sansRegMain);
		resourceTex.setTextSize(TypedValue.COMPLEX_UNIT_PX, 34f * ScreenController.heightRatio);
		componentDialog.addView(resourceTex);
		resourceTex.measure(0, 0);
		resourceTex.setX(componentDialog.getLayoutParams().width - resourceTex.getMeasuredWidth() - ScreenController.getFullHeightInRelation(45));
		resourceTex.setY(line1.getY() + ScreenController.getFullHeightInRelation(37));

		resourceTik = new ImageView(this);
		resourceTik.setImageResource(R.drawable.tik);
		componentDialog.addView(resourceTik);
		resourceTik.getLayoutParams().height = (int) ScreenController.getFullHeightInRelation(50);
		resourceTik.getLayoutParams().width = resourceTik.getLayoutParams().height;
		resourceTik.setX(ScreenController.getFullHeightInRelation(40));
		resourceTik.setY(resourceTex.getY() + resourceTex.getMeasuredHeight() / 2 - resourceTik.getLayoutParams().height / 2);

		resourceProgress = new ImageView(this);
		Glide.with(this).load(Uri.parse("file:///android_asset/load.gif")).into(resourceProgress);
		componentDialog.addView(resourceProgress);
		resourceProgress.getLayoutParams().height = (int) (ScreenController.getFullHeightInRelation(32));
		resourceProgress.getLayoutParams().width = resourceProgress.getLayoutParams().height;
		resourceProgress.setX(ScreenController.getFullHeightInRelation(49));
		resourceProgress.setY(resourceTex.getY() + resourceTex.getMeasuredHeight() / 2 - resourceProgress.getLayoutParams().height / 2);

		RelativeLayout line2 = new RelativeLayout(this);
		line2.setBackgroundColor(Color.parseColor("#ececec"));
		componentDialog.addView(line2);
		line2.getLayoutParams().width = (int) (componentDialog.getLayoutParams().width - ScreenController.getFullHeightInRelation(37) * 2);
		line2.getLayoutParams().height = (int) ScreenController.getFullHeightInRelation(1);
		line2.setX(ScreenController.getFullHeightInRelation(37));
		line2.setY(resourceProgress.getY() + resourceProgress.getLayoutParams().height + ScreenController.getFullHeightInRelation(37));

		submitText = new TextView(this);
		submitText.setTextColor(Color.parseColor("#525b62"));
		submitText.setGravity(Gravity.RIGHT);

		// In free mode the submit row is dimmed to half opacity and loadSubmit passes over it.
		if (buildMode.equals(BuildModes.freeBuildMode)) {
			submitText.setText("ثبت برنامه (غیر فعال)");
			submitText.setAlpha(0.5f);
		}

		// A mode other than the three named ones leaves this label without text.
		if (buildMode.equals(BuildModes.paidBuildMode) || buildMode.equals(BuildModes.financeBuildMode)) {
			submitText.setText("ثبت برنامه");
		}

		submitText.setTypeface(LoadFonts.sansRegMain);
		submitText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 34f * ScreenController.heightRatio);
		componentDialog.addView(submitText);
		submitText.measure(0, 0);
		submitText.setX(componentDialog.getLayoutParams().width - submitText.getMeasuredWidth() - ScreenController.getFullHeightInRelation(45));
		submitText.setY(line2.getY() + ScreenController.getFullHeightInRelation(37));

		submitTik = new ImageView(this);
		submitTik.setImageResource(R.drawable.tik);
		componentDialog.addView(submitTik);
		submitTik.getLayoutParams().height = (int) ScreenController.getFullHeightInRelation(50);
		submitTik.getLayoutParams().width = submitTik.getLayoutParams().height;
		submitTik.setX(ScreenController.getFullHeightInRelation(40));
		submitTik.setY(submitText.getY() + submitText.getMeasuredHeight() / 2 - submitTik.getLayoutParams().height / 2);

		submitProgress = new ImageView(this);
		Glide.with(this).load(Uri.parse("file:///android_asset/load.gif")).into(submitProgress);
		componentDialog.addView(submitProgress);
		submitProgress.getLayoutParams().height = (int) ScreenController.getFullHeightInRelation(32);
		submitProgress.getLayoutParams().width = submitProgress.getLayoutParams().height;
		submitProgress.setX(ScreenController.getFullHeightInRelation(49));
		submitProgress.setY(submitText.getY() + submitText.getMeasuredHeight() / 2 - submitProgress.getLayoutParams().height / 2);

		RelativeLayout line4 = new RelativeLayout(this);
		line4.setBackgroundColor(Color.parseColor("#ececec"));
		componentDialog.addView(line4);
		line4.getLayoutParams().width = (int) (componentDialog.getLayoutParams().width - ScreenController.getFullHeightInRelation(37) * 2);
		line4.getLayoutParams().height = (int) ScreenController.getFullHeightInRelation(1);
		line4.setX(ScreenController.getFullHeightInRelation(37));
		line4.setY(submitProgress.getY() + submitProgress.getLayoutParams().height + ScreenController.getFullHeightInRelation(37));

		adadText = new TextView(this);
		adadText.setTextColor(Color.parseColor("#525b62"));
		adadText.setGravity(Gravity.RIGHT);

		// The label tells whether adad is in use; the row still runs in every mode.
		if (hasAdad) {
			adadText.setText("تبلیغات عدد");
		}
		else {
			adadText.setText("تبلیغات عدد  (عدم استفاده)");
		}

		adadText.setTypeface(LoadFonts.sansRegMain);
		adadText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 34f * ScreenController.heightRatio);
		componentDialog.addView(adadText);
		adadText.measure(0, 0);
		adadText.setX(componentDialog.getLayoutParams().width - adadText.getMeasuredWidth() - ScreenController.getFullHeightInRelation(45));
		adadText.setY(line4.getY() + ScreenController.getFullHeightInRelation(37));

		adadTik = new ImageView(this);
		adadTik.setImageResource(R.drawable.tik);
		componentDialog.addView(adadTik);
		adadTik.getLayoutParams().height = (int) ScreenController.getFullHeightInRelation(50);
		adadTik.getLayoutParams().width = adadTik.getLayoutParams().height;
		adadTik.setX(ScreenController.getFullHeightInRelation(40));
		adadTik.setY(adadText.getY() + adadText.getMeasuredHeight() / 2 - adadTik.getLayoutParams().height / 2);

		adadProgress = new ImageView(this);
		Glide.with(this).load(Uri.parse("file:///android_asset/load.gif")).into(adadProgress);
		componentDialog.addView(adadProgress);
		adadProgress.getLayoutParams().height = (int) ScreenController.getFullHeightInRelation(32);
		adadProgress.getLayoutParams().width = adadProgress.getLayoutParams().height;
		adadProgress.setX(ScreenController.getFullHeightInRelation(49));
		adadProgress.setY(adadText.getY() + adadText.getMeasuredHeight() / 2 - adadProgress.getLayoutParams().height / 2);

		RelativeLayout line21 = new RelativeLayout(this);
		line21.setBackgroundColor(Color.parseColor("#ececec"));
		componentDialog.addView(line21);
		line21.getLayoutParams().width = (int) (componentDialog.getLayoutParams().width - (ScreenController.getFullHeightInRelation(37) * 2));
		line21.getLayoutParams().height = (int) ScreenController.getFullHeightInRelation(1);
		line21.setX(ScreenController.getFullHeightInRelation(37));
		line21.setY(adadProgress.getY() + adadProgress.getLayoutParams().height + ScreenController.getFullHeightInRelation(37));

		iapText = new TextView(this);
		iapText.setTextColor(Color.parseColor("#525b62"));
		iapText.setGravity(Gravity.RIGHT);

		// In free mode the iap row is dimmed and loadIap passes over it; in paid or finance mode
		// hasIap picks the label.
		if (buildMode.equals(BuildModes.freeBuildMode)) {
			iapText.setText("پرداخت درون برنامه ای (غیر فعال)");
			iapText.setAlpha(0.5f);
		}

		if (buildMode.equals(BuildModes.paidBuildMode) || buildMode.equals(BuildModes.financeBuildMode)) {

			if (hasIap) {
				iapText.setText("پرداخت درون برنامه ای");
			}
			else {
				iapText.setText("پرداخت درون برنامه ای   (عدم استفاده)");
			}

		}

		iapText.setTypeface(LoadFonts.sansRegMain);
		iapText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 34f * ScreenController.heightRatio);
		componentDialog.addView(iapText);
		iapText.measure(0, 0);
		iapText.setX(componentDialog.getLayoutParams().width - iapText.getMeasuredWidth() - ScreenController.getFullHeightInRelation(45));
		iapText.setY(line21.getY() + ScreenController.getFullHeightInRelation(37));

		iapTik = new ImageView(this);
		iapTik.setImageResource(R.drawable.tik);
		componentDialog.addView(iapTik);
		iapTik.getLayoutParams().height = (int) ScreenController.getFullHeightInRelation(50);
		iapTik.getLayoutParams().width = iapTik.getLayoutParams().height;
		iapTik.setX(ScreenController.getFullHeightInRelation(40));
		iapTik.setY(iapText.getY() + iapText.getMeasuredHeight() / 2 - iapTik.getLayoutParams().height / 2);

		iapProgress = new ImageView(this);
		Glide.with(this).load(Uri.parse("file:///android_asset/load.gif")).into(iapProgress);
		componentDialog.addView(iapProgress);
		iapProgress.getLayoutParams().height = (int) ScreenController.getFullHeightInRelation(32);
		iapProgress.getLayoutParams().width = iapProgress.getLayoutParams().height;
		iapProgress.setX(ScreenController.getFullHeightInRelation(49));
		iapProgress.setY(iapText.getY() + iapText.getMeasuredHeight() / 2 - iapProgress.getLayoutParams().height / 2);

		RelativeLayout line3 = new RelativeLayout(this);
		line3.setBackgroundColor(Color.parseColor("#ececec"));
		componentDialog.addView(line3);
		line3.getLayoutParams().width = (int) (componentDialog.getLayoutParams().width - (ScreenController.getFullHeightInRelation(37) * 2));
		line3.getLayoutParams().height = (int) ScreenController.getFullHeightInRelation(1);
		line3.setX(ScreenController.getFullHeightInRelation(37));
		line3.setY(iapProgress.getY() + iapProgress.getLayoutParams().height + ScreenController.getFullHeightInRelation(37));

		iconText = new TextView(this);
		iconText.setTextColor(Color.parseColor("#525b62"));
		iconText.setGravity(Gravity.RIGHT);
		iconText.setText("نام و آیکن");
		iconText.setTypeface(LoadFonts.sansRegMain);
		iconText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 34f * ScreenController.heightRatio);
		componentDialog.addView(iconText);
		iconText.measure(0, 0);
		iconText.setX(componentDialog.getLayoutParams().width - iconText.getMeasuredWidth() - ScreenController.getFullHeightInRelation(45));
		iconText.setY(line3.getY() + ScreenController.getFullHeightInRelation(37));

		iconTik = new ImageView(this);
		iconTik.setImageResource(R.drawable.tik);
		componentDialog.addView(iconTik);
		iconTik.getLayoutParams().height = (int) ScreenController.getFullHeightInRelation(50);
		iconTik.getLayoutParams().width = iconTik.getLayoutParams().height;
		iconTik.setX(ScreenController.getFullHeightInRelation(40));
		iconTik.setY(iconText.getY() + iconText.getMeasuredHeight() / 2 - iconTik.getLayoutParams().height / 2);

		iconProgress = new ImageView(this);
		Glide.with(this).load(Uri.parse("file:///android_asset/load.gif")).into(iconProgress);
		componentDialog.addView(iconProgress);
		iconProgress.getLayoutParams().height = (int) ScreenController.getFullHeightInRelation(32);
		iconProgress.getLayoutParams().width = iconProgress.getLayoutParams().height;
		iconProgress.setX(ScreenController.getFullHeightInRelation(49));
		iconProgress.setY(iconText.getY() + iconText.getMeasuredHeight() / 2 - iconProgress.getLayoutParams().height / 2);

		RelativeLayout header1line1 = new RelativeLayout(this);
		header1line1.setBackgroundColor(Color.parseColor("#ececec"));
		componentDialog.addView(header1line1);
		header1line1.getLayoutParams().width = componentDialog.getLayoutParams().width;
		header1line1.getLayoutParams().height = (int) ScreenController.getFullHeightInRelation(1);
		header1line1.setX(0);
		header1line1.setY(iconTik.getY() + iconTik.getLayoutParams().height + ScreenController.getFullHeightInRelation(50));

		// ------------------------------------footer

		final TextView cancel = new TextView(this);
		cancel.setTextColor(Color.parseColor("#2772b3"));
		cancel.setGravity(Gravity.RIGHT);
		cancel.setText("انصراف");
		cancel.setTypeface(LoadFonts.sansMed);
		componentDialog.addView(cancel);
		cancel.setTextSize(TypedValue.COMPLEX_UNIT_PX, 36f * ScreenController.heightRatio);
		cancel.measure(0, 0);
		// Cancels at any step: canceled blocks further helper launches, and finish leads to
		// onDestroy, which drops pending steps and deletes the temp project.
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				canceled = true;
				finish();
			}

		});

		cancel.setX(ScreenController.getFullHeightInRelation(51));
		cancel.setY(header1line1.getY() + ScreenController.getFullHeightInRelation(50));

		// size the dialog to fit its content and center it vertically
		componentDialog.getLayoutParams().height = (int) ((cancel.getY() + cancel.getMeasuredHeight() + (int) ScreenController.getFullHeightInRelation(50)));
		// Re-centers vertically now that the final height has been set on the line above.
		componentDialog.setY(ScreenController.screenHeight / 2 - componentDialog.getLayoutParams().height / 2);

		// All rows start as pending; they change only as the steps run.
		setDefault();

		handler = new Handler();
		// The first step runs one second after creation; later steps are mostly spaced by 500 ms.
		handler.postDelayed(runnable, 1000);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops any pending step so nothing runs against a destroyed activity.
		handler.removeCallbacks(runnable);
		// A build that did not reach FINISH uncanceled leaves no temp folder behind; a finished
		// build keeps it.
		if (!finished) {
			try {
				FileUtils.deleteDirectory(new File(projectPath));
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Puts every row in the pending color with both its tick and spinner hidden.
	 */
	public void setDefault() {
		filesText.setTextColor(Color.parseColor(defaultTextColor));
		resourceTex.setTextColor(Color.parseColor(defaultTextColor));
		adadText.setTextColor(Color.parseColor(defaultTextColor));
		iapText.setTextColor(Color.parseColor(defaultTextColor));
		submitText.setTextColor(Color.parseColor(defaultTextColor));
		iconText.setTextColor(Color.parseColor(defaultTextColor));

		filesTik.setVisibility(View.GONE);
		resourceTik.setVisibility(View.GONE);
		adadTik.setVisibility(View.GONE);
		iapTik.setVisibility(View.GONE);
		submitTik.setVisibility(View.GONE);
		iconTik.setVisibility(View.GONE);

		filesProgress.setVisibility(View.GONE);
		resourceProgress.setVisibility(View.GONE);
		adadProgress.setVisibility(View.GONE);
		iapProgress.setVisibility(View.GONE);
		submitProgress.setVisibility(View.GONE);
		iconProgress.setVisibility(View.GONE);
	}

	public void loadFiles() {
		filesText.setTextColor(Color.parseColor(loadColor));
		filesProgress.setVisibility(View.VISIBLE);
	}

	/**
	 * Each load method closes the previous row (done color, spinner off, tick on) and opens its
	 * own (running color, spinner on).
	 */
	public void loadResource() {
		filesText.setTextColor(Color.parseColor(doneColor));
		filesProgress.setVisibility(View.GONE);
		filesTik.setVisibility(View.VISIBLE);

		resourceTex.setTextColor(Color.parseColor(loadColor));
		resourceProgress.setVisibility(View.VISIBLE);

	}

	/**
	 * The submit row is closed only outside free mode, because in free mode it never opened. Then
	 * either AdadGetId is launched and the chain waits, or it moves straight to IAP.
	 */
	public void loadAdad() {
		if (!buildMode.equals(BuildModes.freeBuildMode)) {
			submitText.setTextColor(Color.parseColor(doneColor));
			submitProgress.setVisibility(View.GONE);
			submitTik.setVisibility(View.VISIBLE);
		}

		adadText.setTextColor(Color.parseColor(loadColor));
		adadProgress.setVisibility(View.VISIBLE);

		// This local hides the adadShenase field: a previously stored id is only handed to
		// AdadGetId, while the field itself is set from the helper's result.
		String adadShenase = dataRegister.giveItToMe("adadShenase");

		if (hasAdad && !canceled) {
			Intent intent = new Intent(BuildProgressCheck.this, AdadGetId.class);
			intent.putExtra("package", appObject.getPackageName());
			if (adadShenase != null) {
				intent.putExtra("adadShenase", adadShenase);
			}

			// Request code 7452 is matched in onActivityResult, which stores the returned id and
			// moves on to IAP.
			startActivityForResult(intent, 7452);
		}
		else {
			step = IAP;
			handler.postDelayed(runnable, 500);
		}

	}

	/**
	 * Outside free mode the adad row is closed here; in free mode loadIcon closes it and the iap
	 * row is never opened.
	 */
	public void loadIap() {
		if (!buildMode.equals(BuildModes.freeBuildMode)) {
			adadText.setTextColor(Color.parseColor(doneColor));
			adadProgress.setVisibility(View.GONE);
			adadTik.setVisibility(View.VISIBLE);
		}

		if (buildMode.equals(BuildModes.freeBuildMode)) {
			step = ICON;
			handler.postDelayed(runnable, 500);
		}
		else {
			iapText.setTextColor(Color.parseColor(loadColor));
			iapProgress.setVisibility(View.VISIBLE);

			String rsaShenase = dataRegister.giveItToMe("iapShenase");
			if (hasIap && !canceled) {
				// Started by action string rather than by class; the helper receives the package
				// name and any previously stored id.
				Intent intent = new Intent("ir.lorlelia.appche.core.finance.IapGetId");
				intent.putExtra("package", appObject.getPackageName());
				if (rsaShenase != null) {
					intent.putExtra("iapShenase", rsaShenase);
				}

				// Request code 36478 is matched in onActivityResult, which stores the returned id
				// and moves on to ICON.
				startActivityForResult(intent, 36478);
			}
			else {
				step = ICON;
				handler.postDelayed(runnable, 500);
			}
		}

	}

	/**
	 * Free mode passes over submission. Otherwise the submit helper is started by action and the
	 * chain waits on request 71445; if canceled is already set, nothing is started and no step is
	 * posted from here.
	 */
	public void loadSubmit() {
		resourceTex.setTextColor(Color.parseColor(doneColor));
		resourceProgress.setVisibility(View.GONE);
		resourceTik.setVisibility(View.VISIBLE);

		// This local copy shadows the field with the same value.
		String buildMode = this.buildMode;

		if (buildMode.equals(BuildModes.freeBuildMode)) {
			step = ADAD;
			handler.postDelayed(runnable, 500);
		}
		else {
			submitText.setTextColor(Color.parseColor(loadColor));
			submitProgress.setVisibility(View.VISIBLE);
			if (!canceled) {
				Intent intent = new Intent("ir.lorlelia.appche.core.finance.SubmitAppComponent");
				intent.putExtra("package", appObject.getPackageName());
				intent.putExtra("label", appObject.getName());
				intent.putExtra("buildMode", buildMode);
				intent.putExtra("type", "blux");
				startActivityForResult(intent, 71445);
			}
		}

	}

	/**
	 * Closes the adad row in every mode, which covers free mode where loadIap left it open; the
	 * iap row is closed only outside free mode, the only case where it was opened.
	 */
	public void loadIcon() {
		adadText.setTextColor(Color.parseColor(doneColor));
		adadProgress.setVisibility(View.GONE);
		adadTik.setVisibility(View.VISIBLE);

		if (!buildMode.equals(BuildModes.freeBuildMode)) {
			iapText.setTextColor(Color.parseColor(doneColor));
			iapProgress.setVisibility(View.GONE);
			iapTik.setVisibility(View.VISIBLE);
		}

		iconText.setTextColor(Color.parseColor(loadColor));
		iconProgress.setVisibility(View.VISIBLE);

		// Moves on to the manifest step, which edits files and then finishes in the same run.
		step = MANIFEST;
		handler.postDelayed(runnable, 500);
	}

	public void loadFinish() {
		iconText.setTextColor(Color.parseColor(doneColor));
		iconProgress.setVisibility(View.GONE);
		iconTik.setVisibility(View.VISIBLE);

		step = FINISH;
		// Sets FINISH, which the Runnable also acts on right away in the current pass.
		handler.postDelayed(runnable, 1500);
	}

	/**
	 * Deletes any previous temp folder first so the template unpacks into an empty folder; a
	 * failed delete is only logged and the unzip still runs. A false result from unzip sets
	 * canceled.
	 */
	public void extractFiles() {
		try {
			FileUtils.deleteDirectory(new File(projectPath));
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (!Decompress.unzip(this, "BluxTheme.zip", projectPath, ppath)) {
			canceled = true;
		}
	}

	/**
	 * Copies the app's database file by name from appPath into the given folder; called from
	 * copyResources and again at the end of editManifest, after the submit, adad and iap steps
	 * have stored values through storeItForMe.
	 */
	public void copyDatabase(String assetsPath) throws IOException {
		// copy database
		FileUtils.copyFile(new File(appPath + DataRegister.dbName), new File(assetsPath + DataRegister.dbName));
	}

	/**
	 * Fills the unpacked project's assets: the database first, then each image whose URI is
	 * neither an assets nor a resource URI, copied by MakeItReady.copyImagesWithResizing from
	 * appPath images/ to assets/images/ under the cache name from giveCacheToMe. An IO or JSON
	 * failure outside the per-item try sets canceled and skips the remaining copies.
	 */
	public void copyResources() {

		String assetsPath = projectPath + "assets/";
		String imagesDirectory = appPath + "images/";
		try {

			copyDatabase(assetsPath);

			String splashImage = dataRegister.giveItToMe("splash_image");
			String splashColor = dataRegister.giveItToMe("splash_color");

			// Splash settings may be stored in an old or a new format; the helper methods read
			// both from the same two strings.
			boolean isOldSplashBgMode = BluxSplashActivity.isSplashBgOldMode(splashColor);
			boolean isOldSplashImageMode = BluxSplashActivity.isSplashImageOldMode(splashImage);

			int splashBackgroundMode = BluxSplashActivity.splashBgMode(isOldSplashBgMode, splashColor);

			String splashBgValue = BluxSplashActivity.splashBgValue(isOldSplashBgMode, splashColor);

			BluxSplashActivity.splashPatternColor(isOldSplashBgMode, splashColor);

			BluxSplashActivity.isLogoNeedBg(isOldSplashImageMode, splashImage);

			boolean hasLogo = BluxSplashActivity.hasLogo(isOldSplashImageMode, splashImage);

			String logoValue = BluxSplashActivity.logoValue(isOldSplashImageMode, splashImage);

			// Only image and pattern splash backgrounds refer to a file; other background modes
			// copy nothing.
			if (splashBackgroundMode == BluxSplashActivity.IMAGESPLASH || splashBackgroundMode == BluxSplashActivity.PATTERNSPLASH) {

				String splashImageCacheFile = dataRegister.giveCacheToMe(splashBgValue);

				// Assets and resource URIs fall into the empty branches and are not copied; only
				// other URIs reach the copy.
				if (Urichecker.isAssetsUri(splashBgValue)) {

				}
				else if (Urichecker.isResourceUri(splashBgValue)) {

				}
				else {
					// copying
					MakeItReady.copyImagesWithResizing(new File(imagesDirectory + splashImageCacheFile), new File(assetsPath + "images/" + splashImageCacheFile));
				}
			}

			String logoImageCacheFile = dataRegister.giveCacheToMe(logoValue);

			// Nothing is copied when there is no logo or the logo is an assets or resource URI.
			if (!hasLogo || Urichecker.isAssetsUri(logoValue)) {

			}
			else if (Urichecker.isResourceUri(logoValue)) {

			}
			else {
				// copying
				MakeItReady.copyImagesWithResizing(new File(imagesDirectory + logoImageCacheFile), new File(assetsPath + "images/" + logoImageCacheFile));
			}

			String aboutImageUri = dataRegister.giveItToMe("about_image");
			String aboutImageCacheFile = dataRegister.giveCacheToMe(aboutImageUri);

			String menuList = dataRegister.giveItToMe("menu_list_data");

			JSONArray jsonArray = new JSONArray(menuList);

			// The id, image URI and cache name of each menu entry are recorded in the parallel
			// lists; a missing id or image key throws JSONException and cancels.
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				menuImagesIds.add(jsonObject.getString("id"));
				String uriPath = jsonObject.getString("image");
				menuImagesUris.add(uriPath);
				menuImagesCacheFiles.add(dataRegister.giveCacheToMe(uriPath));
			}

			for (int i = 0; i < menuImagesIds.size(); i++) {

				String menuId = menuImagesIds.get(i);
				// Each menu id is also a key whose stored value, when present, is a JSON array of
				// that menu's sub-items.
				String thisIdData = dataRegister.giveItToMe(menuId);
				if (thisIdData != null) {

					JSONArray sublists = new JSONArray(thisIdData);

					for (int j = 0; j < sublists.length(); j++) {

						JSONObject sublist = sublists.getJSONObject(j);

						if (sublist.has("id")) {

							// Sub-items without a content array are converted to the content
							// format before reading.
							if (!sublist.has("content")) {
								sublist = BluxListActivity.converOldJsobObjectToNew(sublist);
							}

							// A JSON error inside one sub-item is only logged, so the rest of that
							// item's content is skipped while other sub-items still load.
							try {
								JSONArray mixedViewDataArray = sublist.getJSONArray("content");

								for (int k = 0; k < mixedViewDataArray.length(); k++) {
									JSONObject contentObject = mixedViewDataArray.getJSONObject(k);
									String type = contentObject.getString("type");

									// Image entries contribute their path and video entries their
									// thumb_big image; other types add nothing.
									if (type.equals("image")) {
										listImagesUris.add(contentObject.getString("path"));
										listImagesCacheFiles.add(dataRegister.giveCacheToMe(contentObject.getString("path")));
									}

									if (type.equals("video")) {
										listImagesUris.add(contentObject.getString("thumb_big"));
										listImagesCacheFiles.add(dataRegister.giveCacheToMe(contentObject.getString("thumb_big")));
									}
								}

							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				}
			}

			if (Urichecker.isAssetsUri(aboutImageUri)) {

			}
			else if (Urichecker.isResourceUri(aboutImageUri)) {

			}
			else {
				// copying
				MakeItReady.copyImagesWithResizing(new File(imagesDirectory + aboutImageCacheFile), new File(assetsPath + "images/" + aboutImageCacheFile));
			}

			// Menu images follow the same copy rule, using the URI to decide and the cache name at
			// the same index for the file paths.
			for (int i = 0; i < menuImagesCacheFiles.size(); i++) {

				if (Urichecker.isAssetsUri(menuImagesUris.get(i))) {

				}
				else if (Urichecker.isResourceUri(menuImagesUris.get(i))) {

				}
				else {
					// copying
					MakeItReady.copyImagesWithResizing(new File(imagesDirectory + menuImagesCacheFiles.get(i)), new File(assetsPath + "images/" + menuImagesCacheFiles.get(i)));
				}
			}

			// Content images and video thumbnails from the sub-items follow the same rule.
			for (int i = 0; i < listImagesCacheFiles.size(); i++) {

				if (Urichecker.isAssetsUri(listImagesUris.get(i))) {

				}
				else if (Urichecker.isResourceUri(listImagesUris.get(i))) {

				}
				else {
					// copying
					MakeItReady.copyImagesWithResizing(new File(imagesDirectory + listImagesCacheFiles.get(i)), new File(assetsPath + "images/" + listImagesCacheFiles.get(i)));
				}
			}

		} catch (IOException e) {

			e.printStackTrace();
			// Cancels the build; loadSubmit, which runs right after, then starts no helper outside
			// free mode.
			canceled = true;
		} catch (JSONException e) {

			e.printStackTrace();
			canceled = true;
		}

	}

	/**
	 * Every helper returns here. A non-OK result for any request cancels and closes the activity;
	 * an OK result stores the returned id and resumes the chain at the next step.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == 7452) {
				// The adad id arrives in the "data" extra and is kept in the field for
				// editManifest as well as stored.
				adadShenase = data.getExtras().getString("data");
				dataRegister.storeItForMe("adadShenase", adadShenase);
				step = IAP;
				handler.postDelayed(runnable, 500);
			}
			if (requestCode == 36478) {
				// The iap id arrives the same way and is stored under the key loadIap reads from.
				iapShenase = data.getExtras().getString("data");
				dataRegister.storeItForMe("iapShenase", iapShenase);
				step = ICON;
				handler.postDelayed(runnable, 500);
			}
			if (requestCode == 71445) {
				// The submit helper returns appDbId in its own extra; the chain then continues
				// with the adad step.
				appDbId = data.getExtras().getString("appDbId");
				dataRegister.storeItForMe("appDbId", appDbId);
				step = ADAD;
				handler.postDelayed(runnable, 500);
			}
		}
		else {
			canceled = true;
			finish();
		}
	}

	/**
	 * Parses the unpacked AndroidManifest.xml with a default DOM parser, which is not namespace
	 * aware, so attributes are looked up by literal prefixed names such as android:versionCode.
	 */
	private void editManifest(String projectPath) {

		try {
			String manifestPath = projectPath + "AndroidManifest.xml";

			DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
			DocumentBuilder docBuilder = docFactory.newDocumentBuilder();
			Document doc = docBuilder.parse(new File(manifestPath));

			// manifest
			NamedNodeMap attr = doc.getFirstChild().getAttributes();
			// The document's first child is taken as the manifest element; its package,
			// versionCode and versionName get the app record's values.
			Node nodeAttr = attr.getNamedItem("package");
			nodeAttr.setTextContent(appObject.getPackageName());

			Node versionAttr = attr.getNamedItem("android:versionCode");
			versionAttr.setTextContent("" + appObject.getVersionCode());

			Node versionNameAttr = attr.getNamedItem("android:versionName");
			versionNameAttr.setTextContent(appObject.getVersionName());

			// manifest/application

			Node appNode = doc.getElementsByTagName("application").item(0);
			NamedNodeMap appAttr = appNode.getAttributes();

			Node labelNameAttr = appAttr.getNamedItem("android:label");
			labelNameAttr.setTextContent(appObject.getName());

			// meta-data

			if (hasAdad) {

				// Each meta-data element named AdadApiKey is renamed to AdadToken and its value
				// set to the id returned by AdadGetId.
				NodeList metaDataS = doc.getElementsByTagName("meta-data");

				for (int i = 0; i < metaDataS.getLength(); i++) {
					Element metaDataItem = (Element) metaDataS.item(i);
					NamedNodeMap metaAttrs = metaDataItem.getAttributes();

					Node metaNameMeta = metaAttrs.getNamedItem("android:name");

					if (metaNameMeta.getNodeValue().equals("AdadApiKey")) {
						metaNameMeta.setNodeValue("AdadToken");
						Node adadValueMeta = metaAttrs.getNamedItem("android:value");
						adadValueMeta.setNodeValue(adadShenase);
					}
				}

			}

			// Writes the edited document back over the same file, with indentation turned on.
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");
			StreamResult result = new StreamResult(new File(manifestPath));
			DOMSource source = new DOMSource(doc);
			transformer.transform(source, result);

			// The app's ic.png replaces the launcher icon in the template's hdpi drawable folder.
			MakeItReady.copyImagesWithResizing(new File(appPath + "ic.png"), new File(projectPath + "res/drawable-hdpi-v4/ic_launcher.png"));

			String assetsPath = projectPath + "assets/";

			// The database is copied again so the project holds the values stored after
			// copyResources ran.
			copyDatabase(assetsPath);

		} catch (ParserConfigurationException e) {
			e.printStackTrace();
			// Any failure here sets canceled; loadFinish still runs afterwards, so FINISH closes
			// without RESULT_OK and the temp folder is deleted.
			canceled = true;
		} catch (SAXException e) {
			e.printStackTrace();
			canceled = true;
		} catch (TransformerConfigurationException e) {
			e.printStackTrace();
			canceled = true;
		} catch (TransformerException e) {
			e.printStackTrace();
			canceled = true;
		} catch (IOException e) {
			e.printStackTrace();
			canceled = true;
		}

	}

}
