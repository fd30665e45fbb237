package ir.lorlelia.appche.themes.bluxtheme.core.theme.bluex.splash;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.TextView;

import ir.lorlelia.appche.themes.bluxtheme.R;
import ir.lorlelia.appche.themes.bluxtheme.core.utils.LoadFonts;
import ir.lorlelia.appche.themes.bluxtheme.core.utils.ScreenController;

import org.json.JSONException;
import org.json.JSONObject;

public class ChooseListOfSplashTypeComponent extends Activity {

    AbsoluteLayout viewRoot;

    ImageView emptyPic;

    String type , imageData;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bluex);

        viewRoot = (AbsoluteLayout)findViewById(R.id.view_root);


        viewRoot.setBackgroundColor(Color.parseColor("#88000000"));


        ScreenController.init(this);



        AbsoluteLayout componentDialog = new AbsoluteLayout(this);
        viewRoot.addView(componentDialog);

        componentDialog.getLayoutParams().height = (int) ScreenController.getFullHeightInRelation(390);
        componentDialog.getLayoutParams().width = (int) (componentDialog.getLayoutParams().height * 1.7d);
        componentDialog.setX(ScreenController.screenWidth / 2 - componentDialog.getLayoutParams().width / 2);
        componentDialog.setY(ScreenController.screenHeight / 2 - componentDialog.getLayoutParams().height / 2);

        componentDialog.setBackgroundResource(R.drawable.dialog_view_round);


        TextView pageName = new TextView(this);

        pageName.setTextColor(Color.parseColor("#3e4447"));

        pageName.setGravity(Gravity.RIGHT);
        pageName.setText("پس زمینه");

        pageName.setTypeface(LoadFonts.sansRegMain);
        pageName.setTextSize(TypedValue.COMPLEX_UNIT_PX, 38 * ScreenController.heightRatio);

        componentDialog.addView(pageName);

        pageName.measure(0, 0);

        pageName.getLayoutParams().width = componentDialog.getLayoutParams().width - (int) (ScreenController.getFullHeightInRelation(39) * 2);

        pageName.setX(componentDialog.getLayoutParams().width / 2 - pageName.getLayoutParams().width / 2);

        pageName.setY(ScreenController.getFullHeightInRelation(35));



        AbsoluteLayout headerLine = new AbsoluteLayout(this);
        headerLine.setBackgroundColor(Color.parseColor("#f0f0f0"));

        componentDialog.addView(headerLine);

        headerLine.getLayoutParams().height = (int) ScreenController.getFullHeightInRelation(2);
        headerLine.getLayoutParams().width = componentDialog.getLayoutParams().width;

        headerLine.setX(0);
        headerLine.setY(pageName.getY() + pageName.getMeasuredHeight() + ScreenController.getFullHeightInRelation(30));



        emptyPic = new ImageView(this);

        emptyPic.setImageResource(R.drawable.splash_color_type);


        componentDialog.addView(emptyPic);

        emptyPic.getLayoutParams().height = (int) ScreenController.getFullHeightInRelation(81);
        emptyPic.getLayoutParams().width = (int) ScreenController.getFullHeightInRelation(80);


        emptyPic.setX(componentDialog.getLayoutParams().width - ScreenController.getFullHeightInRelation(30) - emptyPic.getLayoutParams().width);


        emptyPic.setY(headerLine.getY() + ScreenController.getFullHeightInRelation(33));






        AbsoluteLayout emptyPicTouchPlace = new AbsoluteLayout(this);
        componentDialog.addView(emptyPicTouchPlace);

        emptyPicTouchPlace.getLayoutParams().height = emptyPic.getLayoutParams().height;
        emptyPicTouchPlace.getLayoutParams().width = (int) (componentDialog.getLayoutParams().width - ScreenController.getFullHeightInRelation(30) * 2.0f);


        emptyPicTouchPlace.setX(ScreenController.getFullHeightInRelation(30));
        emptyPicTouchPlace.setY(emptyPic.getY());










        typeSelectValue = new TextView(this);

        typeSelectValue.setTextColor(Color.parseColor("#18222a"));

        typeSelectValue.setGravity(Gravity.RIGHT);

        typeSelectValue.setTypeface(LoadFonts.sansRegMain);

        typeSelectValue.setText("رنگ");

        typeSelectValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, 34 * ScreenController.heightRatio);


        componentDialog.addView(typeSelectValue);

        typeSelectValue.measure(0, 0);

        typeSelectValue.setX(emptyPic.getX() - ScreenController.getFullHeightInRelation(22) - typeSelectValue.getMeasuredWidth());
        typeSelectValue.setY(emptyPic.getY()  + emptyPic.getLayoutParams().height / 2 - (typeSelectValue.getMeasuredHeight() /2));






        emptyPic2 = new ImageView(this);

        emptyPic2.setImageResource(R.drawable.splash_pic_type);


        componentDialog.addView(emptyPic2);

        emptyPic2.getLayoutParams().height = (int) ScreenController.getFullHeightInRelation(81);
        emptyPic2.getLayoutParams().width = (int) ScreenController.getFullHeightInRelation(80);


        emptyPic2.setX(componentDialog.getLayoutParams().width - ScreenController.getFullHeightInRelation(30) - emptyPic2.getLayoutParams().width);


        emptyPic2.setY(emptyPic.getY() + emptyPic.getLayoutParams().height + ScreenController.getFullHeightInRelation(33));






        AbsoluteLayout emptyPic2TouchPlace = new AbsoluteLayout(this);
        componentDialog.addView(emptyPic2TouchPlace);

        emptyPic2TouchPlace.getLayoutParams().height = emptyPic2.getLayoutParams().height;
        emptyPic2TouchPlace.getLayoutParams().width = (int) (componentDialog.getLayoutParams().width - ScreenController.getFullHeightInRelation(30) * 2.0f);


        emptyPic2TouchPlace.setX(ScreenController.getFullHeightInRelation(30));
        emptyPic2TouchPlace.setY(emptyPic2.getY());



        typeSelectValue2 = new TextView(this);

        typeSelectValue2.setTextColor(Color.parseColor("#18222a"));

        typeSelectValue2.setGravity(Gravity.RIGHT);

        typeSelectValue2.setTypeface(LoadFonts.sansRegMain);

        typeSelectValue2.setText("تصویر");

        typeSelectValue2.setTextSize(TypedValue.COMPLEX_UNIT_PX, 34 * ScreenController.heightRatio);


        componentDialog.addView(typeSelectValue2);

        typeSelectValue2.measure(0, 0);

        typeSelectValue2.setX(emptyPic2.getX() - ScreenController.getFullHeightInRelation(22) - typeSelectValue2.getMeasuredWidth());
        typeSelectValue2.setY(emptyPic2.getY()  + emptyPic2.getLayoutParams().height / 2 - (typeSelectValue2.getMeasuredHeight() /2));



        // جلوگیری از رسیدن لمس کادر به لایه زیرین
        componentDialog.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
            }
        });


        emptyPicTouchPlace.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {



                JSONObject extraData = new JSONObject();


                try {
                    extraData.put("title","رنگ پس زمینه");
                } catch (JSONException e) {
                    e.printStackTrace();
                }


                // انتخاب رنگ پس زمینه

                Intent intent = new Intent();
                intent.setAction("ir.lorlelia.appche.component.color_activity.ColorComponentActivity");

                intent.putExtra("data",extraData.toString());

                startActivityForResult(intent,15);



            }
        });

        emptyPic2TouchPlace.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {



                JSONObject extraData = new JSONObject();


                try {
                    extraData.put("title","تصویر پس زمینه");
                    extraData.put("mode","pattern");
                } catch (JSONException e) {
                    e.printStackTrace();
                }


                // انتخاب تصویر پس زمینه

                Intent intent = new Intent();
                intent.setAction("ir.lorlelia.appche.component.choose_pic.ChoosePicComponent");

                intent.putExtra("data",extraData.toString());

                startActivityForResult(intent,17);


            }
        });




    }


    private ImageView emptyPic2;
    private TextView typeSelectValue;
    private TextView typeSelectValue2;


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // دریافت رنگ پس زمینه
        if(requestCode == 15 && resultCode == RESULT_OK){


            String resultSting = data.getExtras().getString("data");



            // جواب به درخواستی که از خود صفحرت کرده است

            JSONObject sendData = new JSONObject();

            try {

                sendData.put("type","color");
                sendData.put("value",resultSting);

            } catch (JSONException e) {
                e.printStackTrace();
            }


            Intent intent = new Intent();


            intent.putExtra("data",sendData.toString());

            setResult(RESULT_OK, intent);
            finish();

        }


        // دریافت نهایی تصویر پس زمینه تصویر
        if(requestCode == 956 && resultCode == RESULT_OK){


            String resultSting = data.getExtras().getString("data");



            // جواب به درخواستی که از خود صفحرت کرده است

            JSONObject sendData = new JSONObject();

            try {

                sendData.put("type","image");
                sendData.put("value",resultSting);

            } catch (JSONException e) {
                e.printStackTrace();
            }


            Intent intent = new Intent();


            intent.putExtra("data",sendData.toString());

            setResult(RESULT_OK, intent);
            finish();

        }



        // دریافت لینک تصویر برای برش کردن آن


        if(requestCode == 17 && resultCode == RESULT_OK){




            String resultSting = data.getExtras().getString("data");
            String sourceInput = data.getExtras().getString("source");
            boolean doNotCrop = false ;

            JSONObject info = new JSONObject();


            try {

                if(sourceInput.equals("gallery") || sourceInput.equals("web")) {


                    info.put("type","image");


                }else{


                    info.put("type","pattern");



                    doNotCrop = true ;



                    info.put("patternColor",data.getExtras().getString("patternColor"));


                }



                info.put("value",resultSting);

            } catch (JSONException e) {
                e.printStackTrace();
            }

            if(!doNotCrop){

                Intent intent = new Intent(ChooseListOfSplashTypeComponent.this, SplashCropComponent.class);

                intent.putExtra("source",resultSting);

                startActivityForResult(intent,956);

            }else{


                Intent intent = new Intent();


                intent.putExtra("data",info.toString());

                setResult(RESULT_OK, intent);
                finish();
            }


        }

    }
}
