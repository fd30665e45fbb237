/*
 * Shows a confirmation card over a translucent full-screen backdrop. The continue label returns
 * RESULT_OK to the caller and closes the activity. The cancel label and any tap on the backdrop
 * close it without setting a result, so the caller gets the framework default, RESULT_CANCELED.
 * Every view is placed by absolute pixel offsets scaled through ScreenController. Each child's y
 * position is derived from the view above it, so the views must be built top to bottom in this
 * order.
 */
package ir.lorlelia.appche.themes.bluxtheme.core.build;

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

import org.json.JSONObject;

public class ContactWarningComponent extends Activity {

    JSONObject  jsonObject=null;
    AbsoluteLayout viewRoot;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bluex);
        viewRoot = findViewById(R.id.view_root);
        // The backdrop is semi-transparent black and covers the whole window, so a tap anywhere
        // outside the card dismisses the activity.
        viewRoot.setBackgroundColor(Color.parseColor("#88000000"));
        viewRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // ScreenController is initialised with this activity before any of its sizes, ratios or
        // screen dimensions are read below.
        ScreenController.init(this);
        final AbsoluteLayout componentDialog = new AbsoluteLayout(this);
        // Each view is added to its parent before getLayoutParams() is touched, because a new view
        // has no layout params until a parent gives it defaults.
        viewRoot.addView(componentDialog);
        componentDialog.getLayoutParams().height=(int)ScreenController.getFullHeightInRelation(670);
        // The width is the height times 663/670, so the card is nearly square: a height of 670 px
        // gives a width of 663 px.
        componentDialog.getLayoutParams().width=(int)(componentDialog.getLayoutParams().height*0.9895522388059701);
        // Centres the card. On a 720 px wide screen with a 663 px card, x = 360 - 331 = 29, using
        // integer division.
        componentDialog.setX(ScreenController.screenWidth/2-componentDialog.getLayoutParams().width/2);
        componentDialog.setY(ScreenController.screenHeight/2-componentDialog.getLayoutParams().height/2);
        componentDialog.setBackgroundResource(R.drawable.dialog_view_round);

        TextView pageName = new TextView(this);
        pageName.setTextColor(Color.parseColor("#3e4447"));
        pageName.setGravity(Gravity.RIGHT);
        pageName.setText("یادآوری");
        pageName.setTypeface(LoadFonts.sansRegMain);
        pageName.setTextSize(TypedValue.COMPLEX_UNIT_PX, 38 * ScreenController.heightRatio);
        componentDialog.addView(pageName);
        // Measured with unspecified specs so getMeasuredHeight() is filled in; the first divider
        // is placed from it below.
        pageName.measure(0,0);
        // The title is the card width minus a 39-unit margin on each side. It is centred on the
        // next line, so both margins come out equal.
        pageName.getLayoutParams().width=componentDialog.getLayoutParams().width-(int)(2*ScreenController.getFullHeightInRelation(39));
        pageName.setX(componentDialog.getLayoutParams().width/2 - pageName.getLayoutParams().width/2);
        pageName.setY(ScreenController.getFullHeightInRelation(40));

        RelativeLayout header1line1 = new RelativeLayout(this);
        header1line1.setBackgroundColor(Color.parseColor("#ececec"));
        componentDialog.addView(header1line1);
        header1line1.getLayoutParams().width=componentDialog.getLayoutParams().width;
        header1line1.getLayoutParams().height=(int)ScreenController.getFullHeightInRelation(1);
        header1line1.setX(0);
        // The first divider sits 40 units below the bottom of the title.
        header1line1.setY(pageName.getY()+pageName.getMeasuredHeight()+ScreenController.getFullHeightInRelation(40));


        TextView noticText = new TextView(this);
        noticText.setTextColor(Color.parseColor("#525b62"));
        noticText.setGravity(Gravity.RIGHT);
        noticText.setText("اطلاع تماس زیر را تغییر ندادید، ادامه میدهید ؟");
        noticText.setTypeface(LoadFonts.sansRegMain);
        noticText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 34 * ScreenController.heightRatio);
        componentDialog.addView(noticText);
        noticText.getLayoutParams().width=(int)(componentDialog.getLayoutParams().width-(2*ScreenController.getFullHeightInRelation(39)));
        // Measured with AT_MOST the assigned width so the wrapped height of the prompt is known;
        // the image below is positioned from that height.
        noticText.measure(View.MeasureSpec.makeMeasureSpec(noticText.getLayoutParams().width, View.MeasureSpec.AT_MOST),
                0);
        noticText.setX(componentDialog.getLayoutParams().width/2 - noticText.getLayoutParams().width/2);
        noticText.setY(
                header1line1.getY()+
                        ScreenController.getFullHeightInRelation(50)
        );



        ImageView hc = new ImageView(this);
        hc.setImageResource(R.drawable.hc);
        componentDialog.addView(hc);
        // The image has a fixed scaled size of 500 by 174 units and is centred horizontally in the
        // card.
        hc.getLayoutParams().height=(int)ScreenController.getFullHeightInRelation(174);
        hc.getLayoutParams().width=(int)ScreenController.getFullHeightInRelation(500);
        hc.setX(componentDialog.getLayoutParams().width/2-hc.getLayoutParams().width/2);
        hc.setY(noticText.getY()+noticText.getMeasuredHeight()+ScreenController.getFullHeightInRelation(50));


        RelativeLayout header1line2 = new RelativeLayout(this);
        header1line2.setBackgroundColor(Color.parseColor("#ececec"));
        componentDialog.addView(header1line2);
        header1line2.getLayoutParams().width=componentDialog.getLayoutParams().width;
        header1line2.getLayoutParams().height=(int)ScreenController.getFullHeightInRelation(1);
        header1line2.setX(0);
        // The second divider sits 50 units below the image's bottom edge, computed from its layout
        // height rather than a measurement.
        header1line2.setY(hc.getY()+hc.getLayoutParams().height+ScreenController.getFullHeightInRelation(50));



        TextView done = new TextView(this);
        done.setTextColor(Color.parseColor("#2772b3"));
        done.setGravity(Gravity.RIGHT);
        done.setText("ادامه");
        done.setTypeface(LoadFonts.sansMed);
        done.setTextSize(TypedValue.COMPLEX_UNIT_PX, 36*ScreenController.heightRatio);
        componentDialog.addView(done);
        // The continue and cancel labels share one row, at x offsets of 51 and 167 units; cancel
        // copies continue's y.
        done.setX(ScreenController.getFullHeightInRelation(51));
        done.setY(header1line2.getY()+ScreenController.getFullHeightInRelation(50));


        TextView cancel = new TextView(this);
        cancel.setTextColor(Color.parseColor("#2772b3"));
        cancel.setGravity(Gravity.RIGHT);
        cancel.setText("انصراف");
        cancel.setTypeface(LoadFonts.sansMed);
        cancel.setTextSize(TypedValue.COMPLEX_UNIT_PX, 36*ScreenController.heightRatio);
        componentDialog.addView(cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        cancel.setX(ScreenController.getFullHeightInRelation(167));
        cancel.setY(done.getY());




        // Sets RESULT_OK with an empty Intent before finish(), so the caller's onActivityResult
        // can tell confirmation apart from every other way of closing.
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent output = new Intent();
                ContactWarningComponent.this.setResult(RESULT_OK,output);
                finish();
            }
        });



        // consume clicks so taps inside the dialog don't close it
        componentDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

    }


}
