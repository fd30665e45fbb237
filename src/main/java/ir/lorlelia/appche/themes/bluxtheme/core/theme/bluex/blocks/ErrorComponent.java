/*
 * Shows a modal confirmation card over a dimmed background. The card's title and description come
 * from the launching intent's "title" and "desc" extras. All views are built in code inside an
 * AbsoluteLayout and placed by hand. ScreenController must be initialised before any size is
 * computed, and each element's Y is derived from the measured height of the element above it.
 * After the bottom button is placed, the card's height is recomputed to fit and the card is
 * re-centred. The caller receives RESULT_OK with a "data" extra of "1" from the done button, or
 * "0" from cancel, which is kept GONE.
 */
package ir.lorlelia.appche.themes.bluxtheme.core.theme.bluex.blocks;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.AbsoluteLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ir.lorlelia.appche.themes.bluxtheme.R;
import ir.lorlelia.appche.themes.bluxtheme.core.utils.LoadFonts;
import ir.lorlelia.appche.themes.bluxtheme.core.utils.ScreenController;

public class ErrorComponent extends Activity {
    /**
     * Root container from the bluex layout; the card is added to it as an absolutely positioned
     * child.
     */
    AbsoluteLayout viewRoot;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bluex);

        viewRoot = findViewById(R.id.view_root);
        viewRoot.setBackgroundColor(Color.parseColor("#88000000"));
        // Swallow clicks on the dimmed background
        viewRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // Must run before any ScreenController size, ratio or screen dimension below is read.
        ScreenController.init(this);

        final AbsoluteLayout componentDialog = new AbsoluteLayout(this);
        viewRoot.addView(componentDialog);

        componentDialog.getLayoutParams().height = (int) ScreenController.getFullHeightInRelation(490);
        // The width keeps a fixed ratio to the starting height: a 490 px height gives a 663 px
        // width. The height is only a first estimate and is replaced near the end, while the width
        // stays.
        componentDialog.getLayoutParams().width = (int) (componentDialog.getLayoutParams().height * 1.353061224489796);
        // Centres the card horizontally; the vertical centring on the next line is redone once the
        // real height is known.
        componentDialog.setX(ScreenController.screenWidth / 2 - componentDialog.getLayoutParams().width / 2);
        componentDialog.setY(ScreenController.screenHeight / 2 - componentDialog.getLayoutParams().height / 2);

        componentDialog.setBackgroundResource(R.drawable.dialog_view_round);

        final TextView pageName = new TextView(this);
        pageName.setTextColor(Color.parseColor("#3e4447"));
        pageName.setGravity(Gravity.RIGHT);
        // The launching intent must carry extras, since getExtras() returns null otherwise and
        // this call would throw; a missing key just leaves the text empty.
        pageName.setText(getIntent().getExtras().getString("title"));
        pageName.setTypeface(LoadFonts.sansRegMain);
        pageName.setTextSize(TypedValue.COMPLEX_UNIT_PX, 38 * ScreenController.heightRatio);
        componentDialog.addView(pageName);
        // Two zero specs mean UNSPECIFIED, so the title is measured at its natural size; that
        // measured height decides where the separator goes.
        pageName.measure(0, 0);
        // The text spans the card width minus a 39-unit margin on each side, and the next line
        // centres it.
        pageName.getLayoutParams().width = componentDialog.getLayoutParams().width - (int) (2 * ScreenController.getFullHeightInRelation(39));
        pageName.setX(componentDialog.getLayoutParams().width / 2 - pageName.getLayoutParams().width/2);
        pageName.setY(ScreenController.getFullHeightInRelation(40));

        final RelativeLayout header1line1 = new RelativeLayout(this);
        header1line1.setBackgroundColor(Color.parseColor("#ececec"));
        componentDialog.addView(header1line1);

        header1line1.getLayoutParams().width = componentDialog.getLayoutParams().width;
        header1line1.getLayoutParams().height = (int) ScreenController.getFullHeightInRelation(1);

        header1line1.setX(0);
        // The separator sits 40 units below the bottom of the title.
        header1line1.setY(pageName.getY() + pageName.getMeasuredHeight() + ScreenController.getFullHeightInRelation(40));

        final TextView noticText = new TextView(this);
        noticText.setTextColor(Color.parseColor("#525b62"));
        noticText.setGravity(Gravity.RIGHT);
        noticText.setText(getIntent().getExtras().getString("desc"));
        noticText.setTypeface(LoadFonts.sansWebReg);
        noticText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 30 * ScreenController.heightRatio);
        componentDialog.addView(noticText);

        noticText.getLayoutParams().width = (int) (componentDialog.getLayoutParams().width - (2 * ScreenController.getFullHeightInRelation(39)));
        // Measuring with the real width as an upper bound counts wrapped lines in the measured
        // height, which places the second separator.
        noticText.measure(MeasureSpec.makeMeasureSpec(noticText.getLayoutParams().width, MeasureSpec.AT_MOST), 0);
        noticText.setX(componentDialog.getLayoutParams().width / 2 - noticText.getLayoutParams().width / 2);
        // Offset from the separator's top edge, not from its bottom.
        noticText.setY(header1line1.getY() + ScreenController.getFullHeightInRelation(50));

        final RelativeLayout header1line2 = new RelativeLayout(this);
        header1line2.setBackgroundColor(Color.parseColor("#ececec"));
        componentDialog.addView(header1line2);

        header1line2.getLayoutParams().width = componentDialog.getLayoutParams().width;
        header1line2.getLayoutParams().height = (int) ScreenController.getFullHeightInRelation(1);

        header1line2.setX(0);
        header1line2.setY(noticText.getY() + noticText.getMeasuredHeight() + ScreenController.getFullHeightInRelation(50));

        final TextView done = new TextView(ErrorComponent.this);
        done.setTextColor(Color.parseColor("#2772b3"));
        done.setGravity(Gravity.RIGHT);
        done.setText("باشه");
        done.setTypeface(LoadFonts.sansMed);
        done.setTextSize(TypedValue.COMPLEX_UNIT_PX, 36 * ScreenController.heightRatio);
        componentDialog.addView(done);

        // Measured so its height can size the card at the end.
        done.measure(0, 0);
        done.setX(ScreenController.getFullHeightInRelation(51));
        done.setY(header1line2.getY() + ScreenController.getFullHeightInRelation(50));

        final TextView cancel = new TextView(ErrorComponent.this);
        cancel.setTextColor(Color.parseColor("#2772b3"));
        cancel.setGravity(Gravity.RIGHT);
        // Nothing here makes it visible, yet it is still positioned on the done button's row.
        cancel.setVisibility(View.GONE);
        cancel.setText("خیر");
        cancel.setTypeface(LoadFonts.sansMed);
        cancel.setTextSize(TypedValue.COMPLEX_UNIT_PX, 36 * ScreenController.heightRatio);
        componentDialog.addView(cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports "0" under the same "data" key that done uses for "1".
                String data = "0";
                Intent output = new Intent();
                output.putExtra("data", data);
                setResult(RESULT_OK, output);
                finish();
            }
        });


        cancel.setX(ScreenController.getFullHeightInRelation(167));
        cancel.setY(done.getY());

        final TextView bikhial = new TextView(ErrorComponent.this);
        bikhial.setTextColor(Color.parseColor("#2772b3"));
        bikhial.setGravity(Gravity.RIGHT);
        bikhial.setVisibility(View.GONE);
        bikhial.setText("بازگشت");
        bikhial.setTypeface(LoadFonts.sansMed);
        bikhial.setTextSize(TypedValue.COMPLEX_UNIT_PX, 36 * ScreenController.heightRatio);
        componentDialog.addView(bikhial);

        bikhial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes without setResult, so the caller gets RESULT_CANCELED and no data extra.
                finish();
            }
        });

        bikhial.setX(ScreenController.getFullHeightInRelation(273));
        bikhial.setY(done.getY());





        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports "1" with RESULT_OK, then closes.
                String data = "1";
                Intent output = new Intent();
                output.putExtra("data", data);
                setResult(RESULT_OK, output);
                finish();
            }
        });

        // The final card height is the bottom of the done button plus a 60-unit margin. Editing
        // layout params directly takes effect because this runs in onCreate, before the first
        // layout pass.
        componentDialog.getLayoutParams().height = (int) (done.getY() + done.getMeasuredHeight() + (int) ScreenController.getFullHeightInRelation(60));
        // Re-centres vertically using the recomputed height.
        componentDialog.setY(ScreenController.screenHeight / 2 - componentDialog.getLayoutParams().height / 2);

        // An empty listener makes the card clickable, so taps on its blank areas are consumed by
        // the card.
        componentDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

    }

    // Back press is ignored; the dialog closes only through its buttons
    @Override
    public void onBackPressed() {
    }
}
