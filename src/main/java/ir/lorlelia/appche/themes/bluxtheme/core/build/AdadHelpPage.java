/*
 * Builds, entirely in code, a centered dialog-style help page that walks the user through a series
 * of instructional steps, each a right-aligned text followed by a screenshot, inside a scrollable
 * area. onCreate sets the content view, loads fonts and initialises ScreenController, then adds
 * views in a fixed order to AbsoluteLayout containers and places each one with setX/setY. Each
 * sizes and offsets come from ScreenController.getFullHeightInRelation and heightRatio. The page
 * has three interactive pieces: a link text that opens its own URL in another app, an animated
 * scroll hint that disappears on the first scroll, and a cancel text that finishes the activity.
 */
package ir.lorlelia.appche.themes.bluxtheme.core.build;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import ir.lorlelia.appche.themes.bluxtheme.R;
import ir.lorlelia.appche.themes.bluxtheme.core.utils.LoadFonts;
import ir.lorlelia.appche.themes.bluxtheme.core.utils.ScreenController;
import ir.lorlelia.appche.themes.bluxtheme.core.utils.ViewUtils;

/**
 * A single activity whose whole UI is created in onCreate, with no state kept between calls beyond
 * the root container.
 */
public class AdadHelpPage extends Activity {
    /**
     * Root container from R.layout.bluex; every generated view hangs below it, directly or through
     * componentDialog.
     */
    AbsoluteLayout viewRoot;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before findViewById, or view_root would not be found and viewRoot
        // would be null.
        setContentView(R.layout.bluex);


        // Fonts are loaded before any setTypeface below reads the static LoadFonts typefaces.
        LoadFonts.loadFont(AdadHelpPage.this);
        viewRoot = findViewById(R.id.view_root);

        // Called before the first read of any ScreenController value in this method.
        ScreenController.init(AdadHelpPage.this);

        AbsoluteLayout componentDialog = new AbsoluteLayout(AdadHelpPage.this);
        // The view is added before getLayoutParams is used, because a newly created view has no
        // layout params until a parent gives it defaults; the same add-then-size order is kept for
        // every view below.
        viewRoot.addView(componentDialog);
        componentDialog.getLayoutParams().height = (int) ScreenController.getFullHeightInRelation(1030);
        // The width is derived from the height with a fixed ratio, e.g. a height of 1030 units
        // gives a width of about 663 units.
        componentDialog.getLayoutParams().width = (int) (componentDialog.getLayoutParams().height * 0.6436893203883495);
        // Centers the dialog with integer division, e.g. screenWidth 1080 and width 663 gives x =
        // 540 - 331 = 209.
        componentDialog.setX(ScreenController.screenWidth / 2 - componentDialog.getLayoutParams().width / 2);
        componentDialog.setY(ScreenController.screenHeight / 2 - componentDialog.getLayoutParams().height / 2);
        componentDialog.setBackgroundResource(R.drawable.dialog_view_round);

        final TextView pageName = new TextView(AdadHelpPage.this);
        pageName.setTextColor(Color.parseColor("#3e4447"));
        pageName.setGravity(Gravity.RIGHT);
        pageName.setText("راهنمای دریافت شناسه عدد");
        pageName.setTypeface(LoadFonts.sansRegMain);
        // Text sizes are given in raw pixels, multiplying a base size by heightRatio, so 38
        // becomes 38 * heightRatio px.
        pageName.setTextSize(TypedValue.COMPLEX_UNIT_PX, 38 * ScreenController.heightRatio);
        componentDialog.addView(pageName);
        // An unspecified measure gives getMeasuredHeight a value now, before any layout pass, so
        // the header line below can be placed under the title.
        pageName.measure(0, 0);
        // The title spans the dialog width minus a 39-unit margin on each side, then is centered
        // horizontally.
        pageName.getLayoutParams().width = componentDialog.getLayoutParams().width - (int) (ScreenController.getFullHeightInRelation(39) * 2);
        pageName.setX(componentDialog.getLayoutParams().width / 2 - pageName.getLayoutParams().width / 2);
        pageName.setY(ScreenController.getFullHeightInRelation(40));

        AbsoluteLayout headerLine = new AbsoluteLayout(AdadHelpPage.this);
        headerLine.setBackgroundColor(Color.parseColor("#f0f0f0"));
        componentDialog.addView(headerLine);
        headerLine.getLayoutParams().height = (int) ScreenController.getFullHeightInRelation(2);
        headerLine.getLayoutParams().width = componentDialog.getLayoutParams().width;
        headerLine.setX(0);
        // The divider sits 40 units below the title's bottom edge, computed from the title's Y and
        // measured height.
        headerLine.setY(pageName.getY() + pageName.getMeasuredHeight() + ScreenController.getFullHeightInRelation(40));


        final ScrollView scrollView = new ScrollView(AdadHelpPage.this);
        scrollView.setScrollbarFadingEnabled(true);
        ViewUtils.setScrollbarColor(AdadHelpPage.this, scrollView);

        componentDialog.addView(scrollView);
        // The scroll area is 10 units narrower than the dialog and has a fixed height of 700
        // units.
        scrollView.getLayoutParams().width = (int) (componentDialog.getLayoutParams().width - ScreenController.getFullHeightInRelation(10));
        scrollView.getLayoutParams().height = (int) ScreenController.getFullHeightInRelation(700);
        scrollView.setX(0);
        // The scroll area starts 5 units below the divider's top.
        scrollView.setY(headerLine.getY() + ScreenController.getFullHeightInRelation(5));


        // An animated GIF loaded from the app's assets through Glide, overlaid near the lower
        // corner of the scroll area as a scroll hint.
        String pathImage = "file:///android_asset/scroll_down6.gif";
        final ImageView scrollHelp = new ImageView(AdadHelpPage.this);
        Glide.with(AdadHelpPage.this).load(Uri.parse(pathImage)).into(scrollHelp);
        componentDialog.addView(scrollHelp);
        scrollHelp.getLayoutParams().height = (int) ScreenController.getFullHeightInRelation(42);
        scrollHelp.getLayoutParams().width = (int) ScreenController.getFullHeightInRelation(27);
        // The hint's right edge sits 45 units inside the scroll area's right edge.
        scrollHelp.setX(scrollView.getLayoutParams().width - ScreenController.getFullHeightInRelation(45) - scrollHelp.getLayoutParams().width);
        // The hint's bottom edge sits 10 units above the scroll area's bottom edge.
        scrollHelp.setY(scrollView.getY() + scrollView.getLayoutParams().height - ScreenController.getFullHeightInRelation(10) - scrollHelp.getLayoutParams().height);

        // This listener is registered on the scroll view's tree observer and stays registered
        // after the hint is hidden.
        scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                // GONE is never reverted, so once any scroll change is reported the hint stays
                // hidden.
                scrollHelp.setVisibility(View.GONE);
            }
        });


        // ScrollView takes only one direct child, so this container holds all scrolling content
        // through scrollRoot.
        AbsoluteLayout fakeLayout = new AbsoluteLayout(AdadHelpPage.this);
        scrollView.addView(fakeLayout);
        // Both inner containers are given the full screen width, wider than the dialog, while the
        // children inside are positioned relative to the dialog width.
        fakeLayout.getLayoutParams().width = ScreenController.screenWidth;
        fakeLayout.setX(0);
        fakeLayout.setY(0);

        AbsoluteLayout scrollRoot = new AbsoluteLayout(AdadHelpPage.this);
        // All step views are added here and placed with absolute coordinates relative to this
        // container's top.
        fakeLayout.addView(scrollRoot);
        scrollRoot.getLayoutParams().width = ScreenController.screenWidth;
        scrollRoot.setX(0);
        scrollRoot.setY(0);

        // Each step text follows the same pattern: right-aligned, 34 * heightRatio px, a 47-unit
        // side margin, then measured so the next view can be placed below it.
        final TextView desc1 = new TextView(AdadHelpPage.this);
        desc1.setTextColor(Color.parseColor("#4c565f"));
        desc1.setGravity(Gravity.RIGHT);
        desc1.setText("ابتدا وارد سایت زیر شوید");
        desc1.setTypeface(LoadFonts.sansRegMain);
        desc1.setTextSize(TypedValue.COMPLEX_UNIT_PX, 34 * ScreenController.heightRatio);
        scrollRoot.addView(desc1);
        // The text width is the dialog width minus a 47-unit margin on both sides.
        desc1.getLayoutParams().width = (int) ((componentDialog.getLayoutParams().width) - 2 * ScreenController.getFullHeightInRelation(47));
        // Measuring with AT_MOST at the fixed width makes the text wrap, so getMeasuredHeight
        // counts every wrapped line; without it, a long step would overlap the view below it.
        desc1.measure(View.MeasureSpec.makeMeasureSpec(desc1.getLayoutParams().width, View.MeasureSpec.AT_MOST), 0);
        desc1.setX(ScreenController.getFullHeightInRelation(47));
        desc1.setY(ScreenController.getFullHeightInRelation(50));


        final TextView siteUrl = new TextView(AdadHelpPage.this);
        siteUrl.setTextColor(Color.parseColor("#3f8ac1"));
        siteUrl.setGravity(Gravity.RIGHT);
        siteUrl.setText("https://adad.ir/login/");
        siteUrl.setTypeface(LoadFonts.roboReg);
        siteUrl.setTextSize(TypedValue.COMPLEX_UNIT_PX, 30 * ScreenController.heightRatio);
        scrollRoot.addView(siteUrl);
        siteUrl.measure(0, 0);
        siteUrl.setX(ScreenController.getFullHeightInRelation(47));
        // The link sits 20 units below the first text; each later view is chained the same way
        // from the Y and height of the view just above it.
        siteUrl.setY(desc1.getY() + desc1.getMeasuredHeight() + ScreenController.getFullHeightInRelation(20));
        siteUrl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The URL is read from the displayed text, so changing the shown address also
                // changes where the click leads.
                String url = siteUrl.getText().toString();
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
            }
        });

        final TextView desc2 = new TextView(AdadHelpPage.this);
        desc2.setTextColor(Color.parseColor("#4c565f"));
        desc2.setGravity(Gravity.RIGHT);
        desc2.setText("از طریق یکی از اکانت های زیر لاگین کنید");
        desc2.setTypeface(LoadFonts.sansRegMain);
        desc2.setTextSize(TypedValue.COMPLEX_UNIT_PX, 34 * ScreenController.heightRatio);
        scrollRoot.addView(desc2);
        desc2.getLayoutParams().width = (int) ((componentDialog.getLayoutParams().width) - 2 * ScreenController.getFullHeightInRelation(47));
        desc2.measure(View.MeasureSpec.makeMeasureSpec(desc2.getLayoutParams().width, View.MeasureSpec.AT_MOST), 0);
        desc2.setX(ScreenController.getFullHeightInRelation(47));
        // Gaps between steps are 50 units, e.g. desc2 starts at siteUrl's Y plus its measured
        // height plus 50 units.
        desc2.setY(siteUrl.getY() + siteUrl.getMeasuredHeight() + ScreenController.getFullHeightInRelation(50));


        final ImageView ha1 = new ImageView(AdadHelpPage.this);
        ha1.setImageResource(R.drawable.ha1);
        scrollRoot.addView(ha1);
        ha1.getLayoutParams().height = (int) ScreenController.getFullHeightInRelation(410);
        ha1.getLayoutParams().width = (int) ScreenController.getFullHeightInRelation(314);
        // Each screenshot has a fixed size in units and is centered against the dialog width
        // rather than the wider scrollRoot.
        ha1.setX(componentDialog.getLayoutParams().width / 2 - ha1.getLayoutParams().width / 2);
        // The screenshot is placed below the text's measured height, which is why that text had to
        // be measured first.
        ha1.setY(desc2.getY() + desc2.getMeasuredHeight() + ScreenController.getFullHeightInRelation(50));


        final TextView desc3 = new TextView(AdadHelpPage.this);
        desc3.setTextColor(Color.parseColor("#4c565f"));
        desc3.setGravity(Gravity.RIGHT);
        desc3.setText("پس از وارد شدن بر روی رسانه های من کلیک کنید");
        desc3.setTypeface(LoadFonts.sansRegMain);
        desc3.setTextSize(TypedValue.COMPLEX_UNIT_PX, 34 * ScreenController.heightRatio);
        scrollRoot.addView(desc3);
        desc3.getLayoutParams().width = (int) ((componentDialog.getLayoutParams().width) - 2 * ScreenController.getFullHeightInRelation(47));
        desc3.measure(View.MeasureSpec.makeMeasureSpec(desc3.getLayoutParams().width, View.MeasureSpec.AT_MOST), 0);
        desc3.setX(ScreenController.getFullHeightInRelation(47));
        // After an image, the next text is placed from the image's layout-param height, since
        // images are never measured.
        desc3.setY(ha1.getY() + ha1.getLayoutParams().height + ScreenController.getFullHeightInRelation(50));


        final ImageView ha2 = new ImageView(AdadHelpPage.this);
        ha2.setImageResource(R.drawable.ha2);
        scrollRoot.addView(ha2);
        ha2.getLayoutParams().height = (int) ScreenController.getFullHeightInRelation(472);
        ha2.getLayoutParams().width = (int) ScreenController.getFullHeightInRelation(419);
        ha2.setX(componentDialog.getLayoutParams().width / 2 - ha2.getLayoutParams().width / 2);
        // The chain continues in strict top-to-bottom order; reordering these blocks would break
        // the Y values, which read the previous view's position.
        ha2.setY(desc3.getY() + desc3.getMeasuredHeight() + ScreenController.getFullHeightInRelation(50));


        final TextView desc4 = new TextView(AdadHelpPage.this);
        desc4.setTextColor(Color.parseColor("#4c565f"));
        desc4.setGravity(Gravity.RIGHT);
        desc4.setText("بر روی دکمه رسانه ی جدید کلیک کنید");
        desc4.setTypeface(LoadFonts.sansRegMain);
        desc4.setTextSize(TypedValue.COMPLEX_UNIT_PX, 34 * ScreenController.heightRatio);
        scrollRoot.addView(desc4);
        desc4.getLayoutParams().width = (int) ((componentDialog.getLayoutParams().width) - 2 * ScreenController.getFullHeightInRelation(47));
        desc4.measure(View.MeasureSpec.makeMeasureSpec(desc4.getLayoutParams().width, View.MeasureSpec.AT_MOST), 0);
        desc4.setX(ScreenController.getFullHeightInRelation(47));
        desc4.setY(ha2.getY() + ha2.getLayoutParams().height + ScreenController.getFullHeightInRelation(50));


        final ImageView ha3 = new ImageView(AdadHelpPage.this);
        ha3.setImageResource(R.drawable.ha3);
        scrollRoot.addView(ha3);
        ha3.getLayoutParams().height = (int) ScreenController.getFullHeightInRelation(191);
        ha3.getLayoutParams().width = (int) ScreenController.getFullHeightInRelation(459);
        ha3.setX(componentDialog.getLayoutParams().width / 2 - ha3.getLayoutParams().width / 2);
        ha3.setY(desc4.getY() + desc4.getMeasuredHeight() + ScreenController.getFullHeightInRelation(50));


        final TextView desc5 = new TextView(AdadHelpPage.this);
        desc5.setTextColor(Color.parseColor("#4c565f"));
        desc5.setGravity(Gravity.RIGHT);
        desc5.setText("نوع رسانه را اندروید و قسمت نام بسته ی برنامه ی شما را مطابق تصویر با مقدار نمایش داده شده در صفحه قبل پر کنید");
        desc5.setTypeface(LoadFonts.sansRegMain);
        desc5.setTextSize(TypedValue.COMPLEX_UNIT_PX, 34 * ScreenController.heightRatio);
        scrollRoot.addView(desc5);
        desc5.getLayoutParams().width = (int) ((componentDialog.getLayoutParams().width) - 2 * ScreenController.getFullHeightInRelation(47));
        desc5.measure(View.MeasureSpec.makeMeasureSpec(desc5.getLayoutParams().width, View.MeasureSpec.AT_MOST), 0);
        desc5.setX(ScreenController.getFullHeightInRelation(47));
        desc5.setY(ha3.getY() + ha3.getLayoutParams().height + ScreenController.getFullHeightInRelation(50));


        final ImageView ha4 = new ImageView(AdadHelpPage.this);
        ha4.setImageResource(R.drawable.ha4);
        scrollRoot.addView(ha4);
        ha4.getLayoutParams().height = (int) ScreenController.getFullHeightInRelation(628);
        ha4.getLayoutParams().width = (int) ScreenController.getFullHeightInRelation(469);
        ha4.setX(componentDialog.getLayoutParams().width / 2 - ha4.getLayoutParams().width / 2);
        ha4.setY(desc5.getY() + desc5.getMeasuredHeight() + ScreenController.getFullHeightInRelation(50));


        final TextView desc6 = new TextView(AdadHelpPage.this);
        desc6.setTextColor(Color.parseColor("#4c565f"));
        desc6.setGravity(Gravity.RIGHT);
        desc6.setText("با مشاهده پیام زیر بر روی \"اینجا\" کلیک کنید");
        desc6.setTypeface(LoadFonts.sansRegMain);
        desc6.setTextSize(TypedValue.COMPLEX_UNIT_PX, 34 * ScreenController.heightRatio);
        scrollRoot.addView(desc6);
        desc6.getLayoutParams().width = (int) ((componentDialog.getLayoutParams().width) - 2 * ScreenController.getFullHeightInRelation(47));
        desc6.measure(View.MeasureSpec.makeMeasureSpec(desc6.getLayoutParams().width, View.MeasureSpec.AT_MOST), 0);
        desc6.setX(ScreenController.getFullHeightInRelation(47));
        // The same text-after-image rule applies here, using ha4's fixed height of 628 units.
        desc6.setY(ha4.getY() + ha4.getLayoutParams().height + ScreenController.getFullHeightInRelation(50));


        final ImageView ha5 = new ImageView(AdadHelpPage.this);
        ha5.setImageResource(R.drawable.ha5);
        scrollRoot.addView(ha5);
        ha5.getLayoutParams().height = (int) ScreenController.getFullHeightInRelation(236);
        ha5.getLayoutParams().width = (int) ScreenController.getFullHeightInRelation(468);
        ha5.setX(componentDialog.getLayoutParams().width / 2 - ha5.getLayoutParams().width / 2);
        ha5.setY(desc6.getY() + desc6.getMeasuredHeight() + ScreenController.getFullHeightInRelation(50));


        final TextView desc7 = new TextView(AdadHelpPage.this);
        desc7.setTextColor(Color.parseColor("#4c565f"));
        desc7.setGravity(Gravity.RIGHT);
        desc7.setText("تبریک! شناسه ای که دریافت کردید را در بخش قبلی قرار دهید و تمام!");
        desc7.setTypeface(LoadFonts.sansRegMain);
        desc7.setTextSize(TypedValue.COMPLEX_UNIT_PX, 34 * ScreenController.heightRatio);
        scrollRoot.addView(desc7);
        desc7.getLayoutParams().width = (int) ((componentDialog.getLayoutParams().width) - 2 * ScreenController.getFullHeightInRelation(47));
        desc7.measure(View.MeasureSpec.makeMeasureSpec(desc7.getLayoutParams().width, View.MeasureSpec.AT_MOST), 0);
        desc7.setX(ScreenController.getFullHeightInRelation(47));
        // The last text follows ha5 with the usual 50-unit gap.
        desc7.setY(ha5.getY() + ha5.getLayoutParams().height + ScreenController.getFullHeightInRelation(50));

        final ImageView ha6 = new ImageView(AdadHelpPage.this);
        ha6.setImageResource(R.drawable.ha6);
        scrollRoot.addView(ha6);
        ha6.getLayoutParams().height = (int) ScreenController.getFullHeightInRelation(389);
        ha6.getLayoutParams().width = (int) ScreenController.getFullHeightInRelation(493);
        ha6.setX(componentDialog.getLayoutParams().width / 2 - ha6.getLayoutParams().width / 2);
        // ha6 is the final item in the scrolling content.
        ha6.setY(desc7.getY() + desc7.getMeasuredHeight() + ScreenController.getFullHeightInRelation(50));


        // The scrollable height comes from this fixed value, not from the children's positions, so
        // adding or enlarging steps needs this value raised to keep the lower items reachable.
        scrollRoot.getLayoutParams().height = (int) ScreenController.getFullHeightInRelation(3700);


        final RelativeLayout header1line1 = new RelativeLayout(AdadHelpPage.this);
        header1line1.setBackgroundColor(Color.parseColor("#ececec"));
        componentDialog.addView(header1line1);
        header1line1.getLayoutParams().width = componentDialog.getLayoutParams().width;
        header1line1.getLayoutParams().height = (int) ScreenController.getFullHeightInRelation(1);
        header1line1.setX(0);
        // The footer divider is placed 50 units below the scroll area's bottom, outside the
        // scrolling content.
        header1line1.setY(scrollView.getY() + scrollView.getLayoutParams().height + ScreenController.getFullHeightInRelation(50));


        // The cancel text is added before its size and position are set, as with every other view
        // here.
        final TextView cancel = new TextView(AdadHelpPage.this);
        cancel.setTextColor(Color.parseColor("#2772b3"));
        cancel.setGravity(Gravity.RIGHT);
        cancel.setText("انصراف");
        cancel.setTypeface(LoadFonts.sansMed);
        componentDialog.addView(cancel);
        cancel.setTextSize(TypedValue.COMPLEX_UNIT_PX, 36 * ScreenController.heightRatio);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the page without setting a result, returning to whatever activity started
                // it.
                AdadHelpPage.this.finish();
            }
        });
        cancel.setX(ScreenController.getFullHeightInRelation(51));
        // Cancel sits 51 units from the dialog's left and 50 units below the footer divider.
        cancel.setY(header1line1.getY() + ScreenController.getFullHeightInRelation(50));

    }


}
