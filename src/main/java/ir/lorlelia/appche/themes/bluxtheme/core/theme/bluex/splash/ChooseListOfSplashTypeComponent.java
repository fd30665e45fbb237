/*
 * Shows a centred dialog over a dimmed screen that lets the user choose a background from a colour
 * or an image, then hands the choice back to its caller as a JSON string with type and value keys.
 * A tap on the colour row starts a picker with request 15, and its answer is returned as type
 * color. A tap on the image row starts a picker with request 17. A gallery or web source then goes
 * to SplashCropComponent with request 956, and the cropped answer is returned as type image. Any
 * other source is returned at once as type pattern, together with its patternColor. Every size and
 * position comes from ScreenController, so it must be initialised before the layout code runs.
 */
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

    ImageView colorTypePic;

    String type , imageData;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bluex);

        viewRoot = findViewById(R.id.view_root);


        // ARGB colour with alpha 0x88, so the screen behind the dialog shows through darkened.
        viewRoot.setBackgroundColor(Color.parseColor("#88000000"));


        // The lines below read screenWidth, screenHeight and heightRatio, so this call must come
        // first.
        ScreenController.init(this);



        AbsoluteLayout componentDialog = new AbsoluteLayout(this);
        viewRoot.addView(componentDialog);

        // Height is 390 units scaled to the screen, and the width is 1.7 times that height. For
        // example, a height of 400px gives a width of 680px.
        componentDialog.getLayoutParams().height = (int) ScreenController.getFullHeightInRelation(390);
        componentDialog.getLayoutParams().width = (int) (componentDialog.getLayoutParams().height * 1.7d);
        // The dialog is centred by taking half its size from half the screen size; the integer
        // division can shift it by at most a pixel.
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

        // The title spans the dialog width less a 39-unit margin on each side, and the next line
        // centres it.
        pageName.getLayoutParams().width = componentDialog.getLayoutParams().width - (int) (ScreenController.getFullHeightInRelation(39) * 2);

        pageName.setX(componentDialog.getLayoutParams().width / 2 - pageName.getLayoutParams().width / 2);

        pageName.setY(ScreenController.getFullHeightInRelation(35));



        AbsoluteLayout headerLine = new AbsoluteLayout(this);
        headerLine.setBackgroundColor(Color.parseColor("#f0f0f0"));

        componentDialog.addView(headerLine);

        headerLine.getLayoutParams().height = (int) ScreenController.getFullHeightInRelation(2);
        headerLine.getLayoutParams().width = componentDialog.getLayoutParams().width;

        headerLine.setX(0);
        // The divider sits 30 units below the bottom of the title.
        headerLine.setY(pageName.getY() + pageName.getMeasuredHeight() + ScreenController.getFullHeightInRelation(30));



        colorTypePic = new ImageView(this);

        colorTypePic.setImageResource(R.drawable.splash_color_type);


        componentDialog.addView(colorTypePic);

        colorTypePic.getLayoutParams().height = (int) ScreenController.getFullHeightInRelation(81);
        colorTypePic.getLayoutParams().width = (int) ScreenController.getFullHeightInRelation(80);


        // The icon is right-aligned with a 30-unit inset, matching the right-to-left text.
        colorTypePic.setX(componentDialog.getLayoutParams().width - ScreenController.getFullHeightInRelation(30) - colorTypePic.getLayoutParams().width);


        colorTypePic.setY(headerLine.getY() + ScreenController.getFullHeightInRelation(33));






        // Invisible tap target as tall as the icon, running from the left inset to the right
        // inset. A tap anywhere along the row, not only on the icon, selects the colour option.
        AbsoluteLayout colorTypeTouchPlace = new AbsoluteLayout(this);
        componentDialog.addView(colorTypeTouchPlace);

        colorTypeTouchPlace.getLayoutParams().height = colorTypePic.getLayoutParams().height;
        colorTypeTouchPlace.getLayoutParams().width = (int) (componentDialog.getLayoutParams().width - ScreenController.getFullHeightInRelation(30) * 2.0f);


        colorTypeTouchPlace.setX(ScreenController.getFullHeightInRelation(30));
        colorTypeTouchPlace.setY(colorTypePic.getY());










        colorTypeText = new TextView(this);

        colorTypeText.setTextColor(Color.parseColor("#18222a"));

        colorTypeText.setGravity(Gravity.RIGHT);

        colorTypeText.setTypeface(LoadFonts.sansRegMain);

        colorTypeText.setText("رنگ");

        colorTypeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 34 * ScreenController.heightRatio);


        componentDialog.addView(colorTypeText);

        colorTypeText.measure(0, 0);

        // The label sits 22 units left of the icon and is centred on it vertically; the measure
        // call just before supplies its width and height.
        colorTypeText.setX(colorTypePic.getX() - ScreenController.getFullHeightInRelation(22) - colorTypeText.getMeasuredWidth());
        colorTypeText.setY(colorTypePic.getY()  + colorTypePic.getLayoutParams().height / 2 - (colorTypeText.getMeasuredHeight() /2));






        imageTypePic = new ImageView(this);

        imageTypePic.setImageResource(R.drawable.splash_pic_type);


        componentDialog.addView(imageTypePic);

        imageTypePic.getLayoutParams().height = (int) ScreenController.getFullHeightInRelation(81);
        imageTypePic.getLayoutParams().width = (int) ScreenController.getFullHeightInRelation(80);


        imageTypePic.setX(componentDialog.getLayoutParams().width - ScreenController.getFullHeightInRelation(30) - imageTypePic.getLayoutParams().width);


        // The image row starts 33 units below the bottom of the colour icon, so the two rows stack
        // with equal spacing.
        imageTypePic.setY(colorTypePic.getY() + colorTypePic.getLayoutParams().height + ScreenController.getFullHeightInRelation(33));






        // Tap target for the image row, sized and placed like the colour row's target.
        AbsoluteLayout imageTypeTouchPlace = new AbsoluteLayout(this);
        componentDialog.addView(imageTypeTouchPlace);

        imageTypeTouchPlace.getLayoutParams().height = imageTypePic.getLayoutParams().height;
        imageTypeTouchPlace.getLayoutParams().width = (int) (componentDialog.getLayoutParams().width - ScreenController.getFullHeightInRelation(30) * 2.0f);


        imageTypeTouchPlace.setX(ScreenController.getFullHeightInRelation(30));
        imageTypeTouchPlace.setY(imageTypePic.getY());



        imageTypeText = new TextView(this);

        imageTypeText.setTextColor(Color.parseColor("#18222a"));

        imageTypeText.setGravity(Gravity.RIGHT);

        imageTypeText.setTypeface(LoadFonts.sansRegMain);

        imageTypeText.setText("تصویر");

        imageTypeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 34 * ScreenController.heightRatio);


        componentDialog.addView(imageTypeText);

        imageTypeText.measure(0, 0);

        imageTypeText.setX(imageTypePic.getX() - ScreenController.getFullHeightInRelation(22) - imageTypeText.getMeasuredWidth());
        imageTypeText.setY(imageTypePic.getY()  + imageTypePic.getLayoutParams().height / 2 - (imageTypeText.getMeasuredHeight() /2));



        // جلوگیری از رسیدن لمس کادر به لایه زیرین
        componentDialog.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
            }
        });


        colorTypeTouchPlace.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {



                JSONObject extraData = new JSONObject();


                try {
                    // The picker gets its title in a JSON string under the "data" extra.
                    extraData.put("title","رنگ پس زمینه");
                } catch (JSONException e) {
                    e.printStackTrace();
                }


                // انتخاب رنگ پس زمینه

                Intent intent = new Intent();
                // Implicit intent resolved by this action string. Request code 15 is matched in
                // onActivityResult.
                intent.setAction("ir.lorlelia.appche.component.color_activity.ColorComponentActivity");

                intent.putExtra("data",extraData.toString());

                startActivityForResult(intent,15);



            }
        });

        imageTypeTouchPlace.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {



                JSONObject extraData = new JSONObject();


                try {
                    extraData.put("title","تصویر پس زمینه");
                    // Along with the title, the image picker gets mode "pattern". Its answer comes
                    // back under request code 17.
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


    /**
     * Assigned in onCreate, although declared here.
     */
    private ImageView imageTypePic;
    private TextView colorTypeText;
    private TextView imageTypeText;


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Codes handled: 15 is the colour answer, 17 the image picker answer and 956 the crop
        // answer. With any other code or a result that is not OK, the dialog stays open and sets
        // no result.
        super.onActivityResult(requestCode, resultCode, data);

        // دریافت رنگ پس زمینه
        if(requestCode == 15 && resultCode == RESULT_OK){


            // The picked colour arrives in the "data" extra and goes back unchanged as the value
            // of a type color answer.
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
            // Finishing here passes the result straight to whoever opened this dialog.
            finish();

        }


        // دریافت نهایی تصویر پس زمینه تصویر
        if(requestCode == 956 && resultCode == RESULT_OK){


            // The cropped image from SplashCropComponent is wrapped as type image and returned,
            // closing the dialog.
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
            // The source extra decides the path: gallery or web images are cropped first, anything
            // else is treated as a pattern.
            String sourceInput = data.getExtras().getString("source");
            boolean doNotCrop = false ;

            JSONObject info = new JSONObject();


            try {

                if(sourceInput.equals("gallery") || sourceInput.equals("web")) {


                    info.put("type","image");


                }else{


                    info.put("type","pattern");



                    // Patterns skip cropping, so the answer is sent at once further down.
                    doNotCrop = true ;



                    // The pattern's colour is forwarded alongside the value.
                    info.put("patternColor",data.getExtras().getString("patternColor"));


                }



                info.put("value",resultSting);

            } catch (JSONException e) {
                e.printStackTrace();
            }

            // On the crop path, info is not sent. The caller is answered only when the crop result
            // arrives under request 956.
            if(!doNotCrop){

                Intent intent = new Intent(ChooseListOfSplashTypeComponent.this, SplashCropComponent.class);

                // The picked image is handed to the cropper in the "source" extra.
                intent.putExtra("source",resultSting);

                startActivityForResult(intent,956);

            }else{


                Intent intent = new Intent();


                // Pattern answer, for example {"type":"pattern","patternColor":...,"value":...},
                // returned at once and the dialog closes.
                intent.putExtra("data",info.toString());

                setResult(RESULT_OK, intent);
                finish();
            }


        }

    }
}
