/*
 * Shows a notice as its own Activity, with the panel built in code inside the layout's root. Each
 * child gets an absolute X/Y from ScreenController scaling and from the measured size of the view
 * above it, so the steps must run top to bottom. The notice text comes from the launching Intent's
 * "desc" extra. The dontRemind toggle decides whether DemoAlertData.storeDemoAlert is called on
 * confirm. Both confirming and pressing back finish with RESULT_OK and echo the incoming
 * "selectedPageIndex" extra to the caller.
 */
package ir.lorlelia.appche.themes.bluxtheme.core.theme.bluex.menu;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ir.lorlelia.appche.themes.bluxtheme.R;
import ir.lorlelia.appche.themes.bluxtheme.core.utils.LoadFonts;
import ir.lorlelia.appche.themes.bluxtheme.core.utils.ScreenController;
import ir.lorlelia.appche.themes.bluxtheme.core.utils.TextViewEx;

public class DemoAlertComponent extends Activity {

    ImageView emptyPic;
    AbsoluteLayout viewRoot;
    /**
     * Starts false on every creation because nothing restores it from savedInstanceState, so the
     * checkbox always opens unchecked; the checkbox click flips it and the confirm click reads it.
     */
    boolean dontRemind;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.bluex);

        viewRoot = findViewById(R.id.view_root);

        // A partly transparent ARGB colour, so the root reads as a dimmed backdrop behind the
        // panel.
        viewRoot.setBackgroundColor(Color.parseColor("#88000000"));

        // Runs before every read of ScreenController's sizes and ratios below, and all positions
        // in this method are computed from those values.
        ScreenController.init(this);


        final AbsoluteLayout componentDialog = new AbsoluteLayout(this);

        // The panel must be added before getLayoutParams() is used: a view built in code has no
        // layout params until addView supplies default ones, so swapping these steps would throw a
        // NullPointerException.
        viewRoot.addView(componentDialog);

        componentDialog.getLayoutParams().width = (int) ScreenController.getFullHeightInRelation(663);
        // Centres horizontally; for example, a 1080-wide screen and a 600-wide panel give X = 540
        // - 300 = 240.
        componentDialog.setX((ScreenController.screenWidth / 2) - componentDialog.getLayoutParams().width / 2);
        // Provisional only, because the height is still the default wrap value here; the panel is
        // re-centred at the end once its real height is known.
        componentDialog.setY((ScreenController.screenHeight / 2) - componentDialog.getLayoutParams().height / 2);
        componentDialog.setBackgroundResource(R.drawable.dialog_view_round);


        final TextView pageName = new TextView(this);

        pageName.setTextColor(Color.parseColor("#3e4447"));
        pageName.setGravity(Gravity.RIGHT);
        pageName.setText("نکته");

        pageName.setTypeface(LoadFonts.sansRegMain);

        pageName.setTextSize(TypedValue.COMPLEX_UNIT_PX, 38 * ScreenController.heightRatio);

        componentDialog.addView(pageName);

        // Measured with an unspecified spec before its width is set, so the measured height is
        // that of the unwrapped title, and the divider below is placed from it.
        pageName.measure(0, 0);

        // The width is the panel width less one margin on each side, and the centring on the next
        // line leaves that same margin left and right.
        pageName.getLayoutParams().width = componentDialog.getLayoutParams().width - (int) (2 * ScreenController.getFullHeightInRelation(39));

        pageName.setX((componentDialog.getLayoutParams().width / 2) - (pageName.getLayoutParams().width / 2));
        pageName.setY(ScreenController.getFullHeightInRelation(40));


        RelativeLayout header1line1 = new RelativeLayout(this);

        header1line1.setBackgroundColor(Color.parseColor("#ececec"));

        componentDialog.addView(header1line1);

        header1line1.getLayoutParams().width = componentDialog.getLayoutParams().width;
        header1line1.getLayoutParams().height = (int) ScreenController.getFullHeightInRelation(1);


        header1line1.setX(0);
        header1line1.setY(pageName.getY() + pageName.getMeasuredHeight() + ScreenController.getFullHeightInRelation(40));


        final TextViewEx noticText = new TextViewEx(this);

        noticText.setTextColor(Color.parseColor("#525b62"));
        noticText.setGravity(Gravity.RIGHT);
        // getExtras() returns null when the Intent carries no extras, so the launcher must always
        // pass extras; the notice text is read from the "desc" key.
        noticText.setText(getIntent().getExtras().getString("desc"), true);

        noticText.setTypeface(LoadFonts.sansRegMain);

        noticText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 34 * ScreenController.heightRatio);

        componentDialog.addView(noticText);

        noticText.getLayoutParams().width = (int) (componentDialog.getLayoutParams().width - 2 * ScreenController.getFullHeightInRelation(39));

        // Measured with AT_MOST at its set width so the text wraps; the resulting multi-line
        // height decides where the checkbox row goes.
        noticText.measure(View.MeasureSpec.makeMeasureSpec(noticText.getLayoutParams().width, View.MeasureSpec.AT_MOST), 0);
        noticText.setX((componentDialog.getLayoutParams().width / 2) - (noticText.getLayoutParams().width / 2));
        noticText.setY(header1line1.getY() + ScreenController.getFullHeightInRelation(20));


        final ImageView dontRemindCheckbox = new ImageView(this);

        dontRemindCheckbox.setScaleType(ImageView.ScaleType.FIT_XY);
        // The field is still false at this point, so the unchecked drawable is shown first.
        if (dontRemind) {
            dontRemindCheckbox.setImageResource(R.drawable.act_checkbox);
        } else {
            dontRemindCheckbox.setImageResource(R.drawable.deact_checkbox);

        }


        componentDialog.addView(dontRemindCheckbox);

        dontRemindCheckbox.getLayoutParams().height = (int) ScreenController.getFullHeightInRelation(37);
        dontRemindCheckbox.getLayoutParams().width = (int) ScreenController.getFullHeightInRelation(37);

        // Anchored from the panel's right edge to match the right-aligned text; the label is then
        // laid out to the checkbox's left.
        dontRemindCheckbox.setX(componentDialog.getLayoutParams().width - ScreenController.getFullHeightInRelation(88));
        dontRemindCheckbox.setY(noticText.getY() + noticText.getMeasuredHeight() + ScreenController.getFullHeightInRelation(65));


        dontRemindCheckbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Flips the flag and swaps the image so that the drawable always matches the value
                // the confirm button will read.
                dontRemind=!dontRemind;
                if (dontRemind) {
                    dontRemindCheckbox.setImageResource(R.drawable.act_checkbox);
                } else {
                    dontRemindCheckbox.setImageResource(R.drawable.deact_checkbox);

                }
            }
        });


        final TextView dontRemindTitle = new TextView(this);

        dontRemindTitle.setTextColor(Color.parseColor("#363e45"));
        dontRemindTitle.setGravity(Gravity.RIGHT);
        dontRemindTitle.setSingleLine();
        dontRemindTitle.setText("دیگر این نکته را یادآوری نکن");

        dontRemindTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, 30 * ScreenController.heightRatio);

        dontRemindTitle.setTypeface(LoadFonts.sansRegMain);


        componentDialog.addView(dontRemindTitle);

        // Measuring first is required because both the label's X and Y are computed from its
        // measured width and height.
        dontRemindTitle.measure(0, 0);

        dontRemindTitle.setX(dontRemindCheckbox.getX() - dontRemindTitle.getMeasuredWidth() - ScreenController.getFullHeightInRelation(16));
        // Centres the label vertically on the checkbox; for example, a checkbox at Y 500 and 40
        // high with a 30-high label gives 500 + 20 - 15 = 505.
        dontRemindTitle.setY(dontRemindCheckbox.getY() + dontRemindCheckbox.getLayoutParams().height / 2 - dontRemindTitle.getMeasuredHeight() / 2);


        RelativeLayout header1line2 = new RelativeLayout(this);

        header1line2.setBackgroundColor(Color.parseColor("#ececec"));

        componentDialog.addView(header1line2);

        header1line2.getLayoutParams().width = componentDialog.getLayoutParams().width;
        header1line2.getLayoutParams().height = (int) ScreenController.getFullHeightInRelation(1);


        header1line2.setX(0);
        header1line2.setY(dontRemindTitle.getY() + dontRemindTitle.getMeasuredHeight() + ScreenController.getFullHeightInRelation(50));


        final TextView done = new TextView(this);

        done.setTextColor(Color.parseColor("#2772b3"));
        done.setGravity(Gravity.RIGHT);
        done.setText("باشه");

        done.setTypeface(LoadFonts.sansMed);


        componentDialog.addView(done);
        done.setTextSize(TypedValue.COMPLEX_UNIT_PX, 36 * ScreenController.heightRatio);

        // Must be measured because its measured height sets the panel's final height below.
        done.measure(0, 0);

        done.setX(ScreenController.getFullHeightInRelation(51));
        done.setY(header1line2.getY() + ScreenController.getFullHeightInRelation(40));


        final TextView cancel = new TextView(this);

        cancel.setTextColor(Color.parseColor("#2772b3"));
        cancel.setGravity(Gravity.RIGHT);
        cancel.setText("انصراف");

        cancel.setTypeface(LoadFonts.sansMed);
        // Hidden with GONE, so only the confirm action shows; its listener ends the Activity
        // without calling setResult.
        cancel.setVisibility(View.GONE);


        componentDialog.addView(cancel);
        cancel.setTextSize(TypedValue.COMPLEX_UNIT_PX, 36 * ScreenController.heightRatio);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        cancel.setX(ScreenController.getFullHeightInRelation(167));
        cancel.setY(done.getY());


        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The preference is stored only if the box is checked at the moment of confirming;
                // unchecking it again before confirming stores nothing.
                if (dontRemind) {
                    DemoAlertData.storeDemoAlert(DemoAlertComponent.this);
                }
                Intent output = new Intent();

                // Bundle.getInt yields 0 when "selectedPageIndex" is absent, so the caller
                // receives 0 in that case.
                output.putExtra("selectedPageIndex", DemoAlertComponent.this.getIntent().getExtras().getInt("selectedPageIndex"));

                setResult(RESULT_OK, output);

                finish();
            }
        });

        // Attaching a listener makes the panel clickable, so taps on it are consumed there and do
        // not reach the root behind it.
        componentDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                return;
            }
        });


        // The final height ends 40 scaled units under the confirm label; for example, done at Y
        // 700 with a measured height of 50 gives 790.
        componentDialog.getLayoutParams().height = (int) (done.getY() + done.getMeasuredHeight() + ScreenController.getFullHeightInRelation(40));

        // Re-centres now that the height is real; with a 1920-high screen and a height of 790, Y =
        // 960 - 395 = 565.
        componentDialog.setY((ScreenController.screenHeight / 2) - componentDialog.getLayoutParams().height / 2);


    }

    /**
     * For the caller, back acts like confirming, returning RESULT_OK with the same index, but it
     * never stores the preference whatever the checkbox shows.
     */
    @Override
    public void onBackPressed() {

        Intent output = new Intent();

        output.putExtra("selectedPageIndex", getIntent().getExtras().getInt("selectedPageIndex"));

        setResult(RESULT_OK, output);

        finish();

    }

}
