/*
 * Shows a fixed notice as its own Activity, with the panel built in code over the layout's root
 * and placed absolutely using ScreenController scaling. Each child's Y follows from the measured
 * bottom of the view above it, so the build order matters. The panel's width and height are fixed
 * up front instead of being derived from the content. Confirming and pressing back both finish
 * with RESULT_OK and echo the incoming "selectedPageIndex" extra back to the caller.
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

public class NotActiveAlertComponent extends Activity {

    ImageView emptyPic;
    AbsoluteLayout viewRoot;
    boolean dontRemind;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.bluex);

        viewRoot = findViewById(R.id.view_root);

        viewRoot.setBackgroundColor(Color.parseColor("#88000000"));

        // Called before any ScreenController value below is read, since every size and position
        // here is computed from those values.
        ScreenController.init(this);


        final AbsoluteLayout componentDialog = new AbsoluteLayout(this);

        // Added before getLayoutParams() is touched, since a view created in code has no layout
        // params until its parent supplies default ones.
        viewRoot.addView(componentDialog);

        componentDialog.getLayoutParams().height = (int) ScreenController.getFullHeightInRelation(810);
        // The width is a fixed fraction of the height; for example, a height of 810 px gives 810 ×
        // 0.8185185185185185 = 663 px.
        componentDialog.getLayoutParams().width = (int) (0.8185185185185185 * componentDialog.getLayoutParams().height);
        // Centres horizontally; on a 1080-wide screen with a 663-wide panel, integer division
        // gives X = 540 - 331 = 209.
        componentDialog.setX((ScreenController.screenWidth / 2) - componentDialog.getLayoutParams().width / 2);
        // The height is already set, so this vertical centring is final; nothing below resizes the
        // panel to fit the text.
        componentDialog.setY((ScreenController.screenHeight / 2) - componentDialog.getLayoutParams().height / 2);
        componentDialog.setBackgroundResource(R.drawable.dialog_view_round);


        final TextView pageName = new TextView(this);

        pageName.setTextColor(Color.parseColor("#3e4447"));
        pageName.setGravity(Gravity.RIGHT);
        pageName.setText("توجه");

        pageName.setTypeface(LoadFonts.sansRegMain);

        pageName.setTextSize(TypedValue.COMPLEX_UNIT_PX, 38 * ScreenController.heightRatio);

        componentDialog.addView(pageName);

        // An unspecified measure gives the title's one-line height, which places the first divider
        // 40 scaled units under it.
        pageName.measure(0, 0);

        // The width is the panel width less one margin on each side, so the centring on the next
        // line leaves equal margins.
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
        // The text is fixed in code here rather than read from the Intent.
        noticText.setText("پرداخت درون برنامه ای در حالت ساخت رایگان فعال نخواهد بود.", true);

        noticText.setTypeface(LoadFonts.sansRegMain);

        noticText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 34 * ScreenController.heightRatio);

        componentDialog.addView(noticText);

        noticText.getLayoutParams().width = (int) (componentDialog.getLayoutParams().width - 2 * ScreenController.getFullHeightInRelation(39));

        // AT_MOST at the set width makes the text wrap, and the wrapped height places the second
        // divider 50 scaled units below it.
        noticText.measure(View.MeasureSpec.makeMeasureSpec(noticText.getLayoutParams().width, View.MeasureSpec.AT_MOST), 0);
        noticText.setX((componentDialog.getLayoutParams().width / 2) - (noticText.getLayoutParams().width / 2));
        noticText.setY(header1line1.getY() + ScreenController.getFullHeightInRelation(20));


        RelativeLayout header1line2 = new RelativeLayout(this);

        header1line2.setBackgroundColor(Color.parseColor("#ececec"));

        componentDialog.addView(header1line2);

        header1line2.getLayoutParams().width = componentDialog.getLayoutParams().width;
        header1line2.getLayoutParams().height = (int) ScreenController.getFullHeightInRelation(1);


        header1line2.setX(0);
        header1line2.setY(noticText.getY() + noticText.getMeasuredHeight() + ScreenController.getFullHeightInRelation(50));


        final TextView done = new TextView(this);

        done.setTextColor(Color.parseColor("#2772b3"));
        done.setGravity(Gravity.RIGHT);
        done.setText("باشه");

        done.setTypeface(LoadFonts.sansMed);


        componentDialog.addView(done);
        done.setTextSize(TypedValue.COMPLEX_UNIT_PX, 36 * ScreenController.heightRatio);

        // Not measured, as nothing reads its size; it sits at a fixed left offset, 40 scaled units
        // under the second divider.
        done.setX(ScreenController.getFullHeightInRelation(51));
        done.setY(header1line2.getY() + ScreenController.getFullHeightInRelation(40));


        final TextView cancel = new TextView(this);

        cancel.setTextColor(Color.parseColor("#2772b3"));
        cancel.setGravity(Gravity.RIGHT);
        cancel.setText("انصراف");

        cancel.setTypeface(LoadFonts.sansMed);
        // Hidden with GONE, so only the confirm action is shown; its listener ends the Activity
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
                if (dontRemind) {
                    DemoAlertData.storeDemoAlert(NotActiveAlertComponent.this);
                }
                Intent output = new Intent();

                // getExtras() returns null if the Intent has no extras, so the launcher must pass
                // them; getInt yields 0 when the key is absent.
                output.putExtra("selectedPageIndex", NotActiveAlertComponent.this.getIntent().getExtras().getInt("selectedPageIndex"));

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


    }

    /**
     * Back returns the same RESULT_OK and index as confirming, so the caller cannot tell the two
     * apart.
     */
    @Override
    public void onBackPressed() {

        Intent output = new Intent();

        output.putExtra("selectedPageIndex", getIntent().getExtras().getInt("selectedPageIndex"));

        setResult(RESULT_OK, output);

        finish();

    }

}
