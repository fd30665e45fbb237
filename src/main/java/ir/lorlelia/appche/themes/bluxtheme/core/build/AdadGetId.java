/*
 * Builds a dialog-style panel in code, with no XML layout of its own, centred inside the view_root
 * container of the bluex layout. It shows the app's package name read-only and an editable field
 * for the Adad identifier. The package name comes from the launching intent's "package" extra, and
 * an existing identifier is prefilled from "adadShenase". Each view is positioned absolutely, and
 * most take their Y from the view above it (its Y, plus its measured or set height, plus a gap),
 * so views must be created in this order. Tapping done with a non-empty field returns the text
 * under "data" with RESULT_OK. Tapping cancel simply finishes.
 */
package ir.lorlelia.appche.themes.bluxtheme.core.build;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ir.lorlelia.appche.themes.bluxtheme.R;
import ir.lorlelia.appche.themes.bluxtheme.core.utils.LoadFonts;
import ir.lorlelia.appche.themes.bluxtheme.core.utils.ScreenController;

public class AdadGetId extends Activity {

    /**
     * Container from R.layout.bluex that receives the whole panel; it is assigned in onCreate
     * before any child is added.
     */
    AbsoluteLayout viewRoot;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bluex);
        // LoadFonts and ScreenController are set up here, before any of their static fields or
        // sizing helpers are read further down.
        LoadFonts.loadFont(this);
        viewRoot=findViewById(R.id.view_root);
        ScreenController.init(this);

        final AbsoluteLayout componentDialog=new AbsoluteLayout(this);
        // The panel is added before its layout params are touched because addView assigns default
        // params; getLayoutParams() would return null before that.
        viewRoot.addView(componentDialog);
        componentDialog.getLayoutParams().height= (int) (ScreenController.getFullHeightInRelation(1000));
        // Keeps a fixed 663:1000 aspect ratio, so a 1000 px tall panel comes out 663 px wide.
        componentDialog.getLayoutParams().width= (int) (componentDialog.getLayoutParams().height*663.0/1000);
        // Centres the panel: with a 1080-wide screen and a 663-wide panel, X is 540 - 331 = 209,
        // because the int half-width is truncated.
        componentDialog.setX(ScreenController.screenWidth/2-componentDialog.getLayoutParams().width/2);
        componentDialog.setY(ScreenController.screenHeight/2-componentDialog.getLayoutParams().height/2);
        componentDialog.setBackgroundResource(R.drawable.dialog_view_round);


        TextView pageName=new TextView(this);
        pageName.setTextColor(Color.parseColor("#3e4447"));
        pageName.setGravity(Gravity.RIGHT);
        pageName.setText("شناسه تبلیغات عدد");
        pageName.setTypeface(LoadFonts.sansRegMain);
        pageName.setTextSize(TypedValue.COMPLEX_UNIT_PX,38* ScreenController.heightRatio);
        componentDialog.addView(pageName);
        // Measuring with unspecified specs gives getMeasuredHeight() a value now, before any
        // layout pass; headerLine relies on it for its Y.
        pageName.measure(0,0);
        // The title spans the panel width minus a 39-unit margin on each side, then is centred
        // horizontally.
        pageName.getLayoutParams().width=componentDialog.getLayoutParams().width-((int) (2*ScreenController.getFullHeightInRelation(39)));
        pageName.setX(componentDialog.getLayoutParams().width/2-pageName.getLayoutParams().width/2);
        pageName.setY(ScreenController.getFullHeightInRelation(40));

        AbsoluteLayout headerLine=new AbsoluteLayout(this);
        headerLine.setBackgroundColor(Color.parseColor("#f0f0f0"));
        componentDialog.addView(headerLine);
        headerLine.getLayoutParams().height=(int)ScreenController.getFullHeightInRelation(2);
        headerLine.getLayoutParams().width=componentDialog.getLayoutParams().width;
        headerLine.setX(0);
        headerLine.setY(pageName.getY()+pageName.getMeasuredHeight()+ScreenController.getFullHeightInRelation(40));


        TextView desc=new TextView(this);
        desc.setTextColor(Color.parseColor("#4c565f"));
        desc.setGravity(Gravity.RIGHT);
        desc.setText("شما مایل به استفاده از تبلیغات عدد در برنامه خود هستید و برای این کار باید شناسه عدد را تهیه کنید.");
        desc.setTypeface(LoadFonts.sansRegMain);
        desc.setTextSize(TypedValue.COMPLEX_UNIT_PX,34* ScreenController.heightRatio);
        componentDialog.addView(desc);
        desc.getLayoutParams().width=(int)(componentDialog.getLayoutParams().width-(2* ScreenController.getFullHeightInRelation(47)));
        // An AT_MOST width spec makes the measurement wrap the text at the set width, so the
        // measured height reflects the real line count. adadHelp uses that height to sit below
        // this text.
        desc.measure(View.MeasureSpec.makeMeasureSpec(desc.getLayoutParams().width, View.MeasureSpec.AT_MOST), 0);


        desc.setX(ScreenController.getFullHeightInRelation(47));
        desc.setY(headerLine.getY()+ ScreenController.getFullHeightInRelation(50));


        TextView adadHelp=new TextView(this);
        adadHelp.setTextColor(Color.parseColor("#3f8ac1"));
        adadHelp.setGravity(Gravity.RIGHT);
        adadHelp.setText("( راهنمای دریافت شناسه عدد )");
        adadHelp.setTypeface(LoadFonts.sansRegMain);
        adadHelp.setTextSize(TypedValue.COMPLEX_UNIT_PX,34* ScreenController.heightRatio);
        componentDialog.addView(adadHelp);
        adadHelp.measure(0,0);
        // Right-aligns the help link: panel width minus its measured width minus the 47-unit
        // margin. The labels below use the same formula.
        adadHelp.setX(componentDialog.getLayoutParams().width-adadHelp.getMeasuredWidth()- ScreenController.getFullHeightInRelation(47));
        adadHelp.setY(desc.getY()+desc.getMeasuredHeight()+ScreenController.getFullHeightInRelation(20));
        adadHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the help screen as a plain activity; no result is expected back from it.
                Intent intent=new Intent(AdadGetId.this,AdadHelpPage.class);
                startActivity(intent);
            }
        });

        AbsoluteLayout minLine=new AbsoluteLayout(this);
        minLine.setBackgroundColor(Color.parseColor("#f0f0f0"));
        componentDialog.addView(minLine);
        minLine.getLayoutParams().height=(int)ScreenController.getFullHeightInRelation(2);
        // The divider is inset 27 units from each side, unlike headerLine, which spans the full
        // panel width.
        minLine.getLayoutParams().width=(int)(componentDialog.getLayoutParams().width-(2* ScreenController.getFullHeightInRelation(27)));
        minLine.setX(ScreenController.getFullHeightInRelation(27));
        minLine.setY(adadHelp.getY()+adadHelp.getMeasuredHeight()+ScreenController.getFullHeightInRelation(40));


        TextView packageTitle=new TextView(this);
        packageTitle.setTextColor(Color.parseColor("#525b62"));
        packageTitle.setGravity(Gravity.RIGHT);
        packageTitle.setText("نام بسته‌ی برنامه‌ی شما");
        packageTitle.setTypeface(LoadFonts.sansRegMain);
        packageTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, 34* ScreenController.heightRatio);
        componentDialog.addView(packageTitle);
        packageTitle.measure(0,0);
        packageTitle.setX(componentDialog.getLayoutParams().width-packageTitle.getMeasuredWidth()-ScreenController.getFullHeightInRelation(47));
        packageTitle.setY(minLine.getY() + ScreenController.getFullHeightInRelation(40));

        AbsoluteLayout textFieldPlace=new AbsoluteLayout(this);
        componentDialog.addView(textFieldPlace);
        textFieldPlace.getLayoutParams().height=(int)ScreenController.getFullHeightInRelation(84);
        // Width is derived from the height with a fixed ratio, so an 84 px tall field box is about
        // 613 px wide.
        textFieldPlace.getLayoutParams().width=(int)(textFieldPlace.getLayoutParams().height*7.2976190476190474);
        textFieldPlace.setX(componentDialog.getLayoutParams().width/2-textFieldPlace.getLayoutParams().width/2);
        textFieldPlace.setY(packageTitle.getY()+packageTitle.getMeasuredHeight()+ScreenController.getFullHeightInRelation(20));
        textFieldPlace.setBackgroundResource(R.drawable.text_edit_round_deactive);

        final EditText textField = new EditText(this);
        textField.setTextColor(Color.parseColor("#545b65"));
        // Disabled, so the package name is display-only and never part of the returned result.
        textField.setEnabled(false);
        textField.setGravity(Gravity.LEFT);
        textField.setHintTextColor(Color.parseColor("#999ea4"));
        // Needs the launching intent to carry an extras bundle. The value comes from its "package"
        // key.
        textField.setText(getIntent().getExtras().getString("package"));
        textField.setTypeface(LoadFonts.roboReg);

        textFieldPlace.addView(textField);
        textField.setTextSize(TypedValue.COMPLEX_UNIT_PX,30* ScreenController.heightRatio);
        // The inner field is inset 21 units on each side of its box and gets the box's full
        // height. The centring Y on the following lines therefore works out to 0.
        textField.getLayoutParams().width=textFieldPlace.getLayoutParams().width-(int)(2* ScreenController.getFullHeightInRelation(21));
        textField.getLayoutParams().height=textFieldPlace.getLayoutParams().height;
        textField.setX(textFieldPlace.getLayoutParams().width/2-textField.getLayoutParams().width/2);
        textField.setY(textFieldPlace.getLayoutParams().height/2-textField.getLayoutParams().height/2);
        textField.setBackgroundColor(Color.TRANSPARENT);



        TextView shenaseTitle=new TextView(this);
        shenaseTitle.setTextColor(Color.parseColor("#525b62"));
        shenaseTitle.setGravity(Gravity.RIGHT);
        shenaseTitle.setText("شناسه عدد مربوطه");
        shenaseTitle.setTypeface(LoadFonts.sansRegMain);
        shenaseTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, 34* ScreenController.heightRatio);
        componentDialog.addView(shenaseTitle);
        shenaseTitle.measure(0,0);
        shenaseTitle.setX(componentDialog.getLayoutParams().width-shenaseTitle.getMeasuredWidth()-ScreenController.getFullHeightInRelation(47));
        shenaseTitle.setY(textFieldPlace.getY()+textFieldPlace.getLayoutParams().height+ScreenController.getFullHeightInRelation(45));

        final AbsoluteLayout shenaseTextFieldPlace=new AbsoluteLayout(this);
        componentDialog.addView(shenaseTextFieldPlace);
        shenaseTextFieldPlace.getLayoutParams().height=(int)ScreenController.getFullHeightInRelation(84);
        // Same size and aspect ratio as the package box above, so the two fields line up.
        shenaseTextFieldPlace.getLayoutParams().width=(int)(shenaseTextFieldPlace.getLayoutParams().height*7.2976190476190474);
        shenaseTextFieldPlace.setX(componentDialog.getLayoutParams().width/2-shenaseTextFieldPlace.getLayoutParams().width/2);
        shenaseTextFieldPlace.setY(shenaseTitle.getY()+shenaseTitle.getMeasuredHeight()+ScreenController.getFullHeightInRelation(20));
        shenaseTextFieldPlace.setBackgroundResource(R.drawable.text_edit_round_deactive);

        final EditText shenaseTextField = new EditText(this);
        shenaseTextField.setTextColor(Color.parseColor("#545b65"));
        shenaseTextField.setGravity(Gravity.RIGHT);
        shenaseTextField.setHintTextColor(Color.parseColor("#999ea4"));
        shenaseTextField.setHint("شناسه عدد مربوط به نام بسته فوق");
        // Single line, so pressing enter doesn't grow the field past its fixed-height box.
        shenaseTextField.setSingleLine(true);
        shenaseTextField.setTypeface(LoadFonts.sansRegMain);

        shenaseTextFieldPlace.addView(shenaseTextField);
        shenaseTextField.setTextSize(TypedValue.COMPLEX_UNIT_PX,30* ScreenController.heightRatio);
        shenaseTextField.getLayoutParams().width=shenaseTextFieldPlace.getLayoutParams().width-(int)(2* ScreenController.getFullHeightInRelation(21));
        shenaseTextField.getLayoutParams().height=shenaseTextFieldPlace.getLayoutParams().height;
        shenaseTextField.setX(shenaseTextFieldPlace.getLayoutParams().width/2-shenaseTextField.getLayoutParams().width/2);
        // Positioned like the package field but nudged 3 units lower inside its box.
        shenaseTextField.setY(shenaseTextFieldPlace.getLayoutParams().height/2-shenaseTextField.getLayoutParams().height/2+ ScreenController.getFullHeightInRelation(3));
        shenaseTextField.setBackgroundColor(Color.TRANSPARENT);

        // Once any edit happens, the box takes the active background, clearing the error
        // background that done may have set. Gravity flips to left when text is present and back
        // to right when empty, so the hint stays right-aligned.
        shenaseTextField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                shenaseTextFieldPlace.setBackgroundResource(R.drawable.gallery_edit_round_active);
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if(shenaseTextField.getText().toString().length()>0){
                    shenaseTextField.setGravity(Gravity.LEFT);
                }else{
                    shenaseTextField.setGravity(Gravity.RIGHT);
                }
            }
        });
        // The active background is applied up front, so the box already looks active before any
        // typing.
        shenaseTextFieldPlace.setBackgroundResource(R.drawable.gallery_edit_round_active);
        shenaseTextField.setTextColor(Color.parseColor("#545b65"));
        // The watcher is already registered, so a non-empty prefill runs afterTextChanged and
        // left-aligns the text straight away.
        if (getIntent().hasExtra("adadShenase"))
            shenaseTextField.setText(getIntent().getExtras().getString("adadShenase"));

        RelativeLayout header1line1 = new RelativeLayout(this);
        header1line1.setBackgroundColor(Color.parseColor("#ececec"));
        componentDialog.addView(header1line1);
        header1line1.getLayoutParams().width=componentDialog.getLayoutParams().width;
        header1line1.getLayoutParams().height=(int)ScreenController.getFullHeightInRelation(1);
        header1line1.setX(0);
        // Full-width separator placed 50 units below the identifier box; the done and cancel
        // buttons sit on a row beneath it.
        header1line1.setY(shenaseTextFieldPlace.getY()+shenaseTextFieldPlace.getLayoutParams().height+ ScreenController.getFullHeightInRelation(50));

        TextView done=new TextView(this);
        done.setTextColor(Color.parseColor("#2772b3"));
        done.setGravity(Gravity.RIGHT);
        done.setText("اعمال");
        done.setTypeface(LoadFonts.sansMed);
        componentDialog.addView(done);
        done.setTextSize(TypedValue.COMPLEX_UNIT_PX,36* ScreenController.heightRatio);

        // Done and cancel share one row: done is at 51 units from the left, and cancel is at 167
        // with done's Y.
        done.setX(ScreenController.getFullHeightInRelation(51));
        done.setY(header1line1.getY()+ScreenController.getFullHeightInRelation(50));
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only an empty field is rejected, by showing the error background;
                // whitespace-only input passes. The panel stays open either way until valid input
                // is given.
                if(shenaseTextField.length()==0){
                    shenaseTextFieldPlace.setBackgroundResource(R.drawable.gallery_edit_round_error);
                }else {
                    Intent output=new Intent();
                    // The caller reads the identifier from the "data" extra of the result intent.
                    output.putExtra("data",shenaseTextField.getText().toString());
                    setResult(RESULT_OK, output);
                    finish();
                }
            }
        });

        TextView cancel=new TextView(this);
        cancel.setTextColor(Color.parseColor("#2772b3"));
        cancel.setGravity(Gravity.RIGHT);
        cancel.setText("انصراف");
        cancel.setTypeface(LoadFonts.sansMed);
        componentDialog.addView(cancel);
        cancel.setTextSize(TypedValue.COMPLEX_UNIT_PX,36* ScreenController.heightRatio);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishes without setResult, so the caller receives RESULT_CANCELED and no data.
                finish();
            }
        });
        cancel.setX(ScreenController.getFullHeightInRelation(167));
        cancel.setY(done.getY());

        // Focus goes to the identifier field so the user can type as soon as the panel opens.
        shenaseTextField.requestFocus();
    }
}
