/*
 * Shows a modal crop dialog that loads one image, lets the user slide a fixed-ratio selection
 * window across it, and returns the stored result to the calling activity. onCreate builds every
 * view by hand, stacking each one below the previous, then reads the "source" extra and either
 * decodes a local file or downloads the image with GetPictureAsync. Once a bitmap is held in
 * splashBitmap, checkRatioValid picks the path: narrow images are stored at once, and wider ones
 * get the draggable window. Dragging only changes leftHover's width, and updateOtherView places
 * the lines, circles and right shade from that width. StoreBitmapAsync crops if asked, writes a
 * PNG, puts its URI in the result intent and finishes.
 */
package ir.lorlelia.appche.themes.bluxtheme.core.theme.bluex.splash;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import ir.lorlelia.appche.themes.bluxtheme.R;
import ir.lorlelia.appche.themes.bluxtheme.core.utils.LoadFonts;
import ir.lorlelia.appche.themes.bluxtheme.core.utils.ScreenController;
import ir.lorlelia.appche.themes.bluxtheme.core.utils.UriUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.security.SecureRandom;
import java.util.Random;

/**
 * Activity whose whole UI lives in componentDialog on top of a dimmed root; the selection state is
 * held in view layout params, not in separate fields.
 */
public class SplashCropComponent extends Activity {
    AbsoluteLayout viewRoot;
    private AbsoluteLayout componentDialog;
    private ImageView cropImage;
    private ProgressBar progressBar;
    /**
     * The width of this left shade is the selection's offset in screen pixels from the image's
     * left edge; it is passed to the crop task as that offset.
     */
    private AbsoluteLayout leftHover;
    private AbsoluteLayout leftLine;
    private AbsoluteLayout rightLine;
    private AbsoluteLayout rightHover;
    private ImageView leftCircle;
    private ImageView rightCircle;
    private AbsoluteLayout middlePane;
    private AbsoluteLayout totalPane;
    /**
     * Decoded image shared by the UI thread and StoreBitmapAsync; the task recycles it and sets it
     * to null after writing.
     */
    Bitmap splashBitmap;
    /**
     * Width in pixels of the selection window; it is set once from the image height and never
     * changes while dragging.
     */
    private int activeWidth;
    /**
     * Distance from the window's left edge to the finger at ACTION_DOWN, kept so the window
     * doesn't jump under the finger on move.
     */
    float touchedX;

    /**
     * Builds the dialog top-down, with each Y taken from the view above, then starts loading the
     * image and finally shrinks the dialog to fit its content.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.bluex);

        viewRoot = findViewById(R.id.view_root);
        // Tapping the dimmed area outside the dialog closes the activity without setting a result.
        viewRoot.setBackgroundColor(Color.parseColor("#88000000"));
        viewRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Initialised before the first ScreenController size is read below.
        ScreenController.init(this);

        componentDialog = new AbsoluteLayout(this);
        viewRoot.addView(componentDialog);

        // This first height only fixes the dialog width; the height is recomputed near the end of
        // onCreate once the buttons are placed.
        componentDialog.getLayoutParams().height = (int) ( ScreenController.getFullHeightInRelation(676) );
        componentDialog.getLayoutParams().width = (int) (componentDialog.getLayoutParams().height * 0.9807692307692307 );
        componentDialog.setX( ScreenController.screenWidth / 2 - componentDialog.getLayoutParams().width / 2 );
        componentDialog.setY( ScreenController.screenHeight / 2 - componentDialog.getLayoutParams().height / 2 );
        componentDialog.setBackgroundResource(R.drawable.dialog_view_round);

        TextView pageName = new TextView(this);
        pageName.setTextColor(Color.parseColor("#3e4447"));
        pageName.setGravity(Gravity.RIGHT);
        pageName.setText("ویرایش تصویر");
        pageName.setTypeface(LoadFonts.sansRegMain);
        pageName.setTextSize(TypedValue.COMPLEX_UNIT_PX, 38 * ScreenController.heightRatio);
        componentDialog.addView(pageName);

        // A zero spec is UNSPECIFIED, so the measured height is the single-line text height used
        // to place the divider below.
        pageName.measure(0,0);
        pageName.getLayoutParams().width = componentDialog.getLayoutParams().width - (int) (2 * ScreenController.getFullHeightInRelation(39));
        pageName.setX(componentDialog.getLayoutParams().width / 2 - pageName.getLayoutParams().width / 2);
        pageName.setY( ScreenController.getFullHeightInRelation(40) );

        RelativeLayout header1line1 = new RelativeLayout(this);
        header1line1.setBackgroundColor(Color.parseColor("#ececec"));
        componentDialog.addView(header1line1);
        header1line1.getLayoutParams().width = componentDialog.getLayoutParams().width;
        header1line1.getLayoutParams().height = (int) ScreenController.getFullHeightInRelation(1);
        header1line1.setX(0);
        header1line1.setY(pageName.getY() + pageName.getMeasuredHeight() + ScreenController.getFullHeightInRelation(40));

        final TextView noticText = new TextView(this);
        noticText.setTextColor(Color.parseColor("#525b62"));
        noticText.setGravity(Gravity.RIGHT);
        noticText.setText("ناحیه مورد نظر را انتخاب کنید");
        noticText.setTypeface(LoadFonts.sansRegMain);
        noticText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 34 * ScreenController.heightRatio);
        componentDialog.addView(noticText);
        noticText.getLayoutParams().width =(int)  ( componentDialog.getLayoutParams().width - 2 * ScreenController.getFullHeightInRelation( 39 ) );
        // Measured with an AT_MOST width so wrapped text gives the true height that positions the
        // image below it.
        noticText.measure( View.MeasureSpec.makeMeasureSpec(noticText.getLayoutParams().width, View.MeasureSpec.AT_MOST) , 0 );
        noticText.setX(componentDialog.getLayoutParams().width / 2 - noticText.getLayoutParams().width / 2 );
        noticText.setY(header1line1.getY() + ScreenController.getFullHeightInRelation(50) );

        cropImage = new ImageView(this);
        cropImage.setImageResource(R.drawable.splash_pic_type);
        componentDialog.addView(cropImage);
        // Height is fixed, while this width is a placeholder that is replaced from the image's
        // aspect ratio once it is decoded.
        cropImage.getLayoutParams().height = (int) ScreenController.getFullHeightInRelation(270);
        cropImage.getLayoutParams().width = (int) ScreenController.getFullHeightInRelation(80);
        cropImage.setX(componentDialog.getLayoutParams().width / 2 - cropImage.getLayoutParams().width / 2);
        cropImage.setY(noticText.getY() + noticText.getMeasuredHeight() + ScreenController.getFullHeightInRelation(33) );
        cropImage.setVisibility(View.GONE);

        // For a crop height of 540 px, 540 * 720 / 1280 = 303 after integer division, so the
        // window keeps a 720:1280 shape.
        activeWidth = cropImage.getLayoutParams().height * 720 / 1280;

        // The shade, line, window, line and shade views form a left-to-right chain whose positions
        // updateOtherView recomputes from leftHover's width.
        leftHover = new AbsoluteLayout(this);
        leftHover.setBackgroundColor(Color.parseColor("#80344036"));
        componentDialog.addView(leftHover);
        leftHover.getLayoutParams().height = cropImage.getLayoutParams().height;
        leftHover.getLayoutParams().width = (int) ScreenController.getFullHeightInRelation(80);
        leftHover.setX(cropImage.getX());
        leftHover.setY(cropImage.getY());

        leftLine = new AbsoluteLayout(this);
        leftLine.setBackgroundColor(Color.parseColor("#fefeff"));
        componentDialog.addView(leftLine);
        leftLine.getLayoutParams().height = cropImage.getLayoutParams().height;
        leftLine.getLayoutParams().width = 1;
        leftLine.setX( leftHover.getX() + leftHover.getLayoutParams().width );
        leftLine.setY(cropImage.getY());

        middlePane = new AbsoluteLayout(this);
        componentDialog.addView(middlePane);
        middlePane.getLayoutParams().height = cropImage.getLayoutParams().height;
        middlePane.getLayoutParams().width = activeWidth;
        middlePane.setX( leftLine.getX() + leftLine.getLayoutParams().width );
        middlePane.setY(cropImage.getY());

        rightLine = new AbsoluteLayout(this);
        rightLine.setBackgroundColor(Color.parseColor("#fefeff"));
        componentDialog.addView(rightLine);
        rightLine.getLayoutParams().height = cropImage.getLayoutParams().height;
        rightLine.getLayoutParams().width = 1;
        rightLine.setX( leftLine.getX() + activeWidth );
        rightLine.setY(cropImage.getY());

        rightHover = new AbsoluteLayout(this);
        rightHover.setBackgroundColor(Color.parseColor("#80344036"));
        componentDialog.addView(rightHover);
        rightHover.getLayoutParams().height = cropImage.getLayoutParams().height;
        rightHover.getLayoutParams().width = (int) ScreenController.getFullHeightInRelation(80);
        rightHover.setX(cropImage.getX());
        rightHover.setY(cropImage.getY());

        leftCircle = new ImageView(this);
        leftCircle.setImageResource(R.drawable.rich_crop_circle);
        componentDialog.addView(leftCircle);
        leftCircle.getLayoutParams().height = (int) ScreenController.getFullHeightInRelation(15);
        leftCircle.getLayoutParams().width = (int) ScreenController.getFullHeightInRelation(15);
        leftCircle.setX( leftLine.getX() - leftCircle.getLayoutParams().width / 2 );
        leftCircle.setY(cropImage.getY() + (cropImage.getLayoutParams().height / 2) - leftCircle.getLayoutParams().height / 2);

        rightCircle = new ImageView(this);
        rightCircle.setImageResource(R.drawable.rich_crop_circle);
        componentDialog.addView(rightCircle);
        rightCircle.getLayoutParams().height = (int) ScreenController.getFullHeightInRelation(15);
        rightCircle.getLayoutParams().width = (int) ScreenController.getFullHeightInRelation(15);
        rightCircle.setX( rightLine.getX() - rightCircle.getLayoutParams().width / 2 );
        rightCircle.setY(cropImage.getY() + (cropImage.getLayoutParams().height / 2) - rightCircle.getLayoutParams().height / 2);

        // Transparent touch layer spanning the whole image; its touch coordinates are relative to
        // the image's left edge once updateEditView aligns it.
        totalPane = new AbsoluteLayout(this);
        componentDialog.addView(totalPane);
        totalPane.getLayoutParams().height = cropImage.getLayoutParams().height;
        totalPane.getLayoutParams().width = activeWidth;
        totalPane.setX(0) ;
        totalPane.setY(cropImage.getY());


        // All editing views stay hidden until an image with a valid ratio is shown.
        leftHover.setVisibility(View.GONE);
        leftLine.setVisibility(View.GONE);
        rightLine.setVisibility(View.GONE);
        rightHover.setVisibility(View.GONE);
        leftCircle.setVisibility(View.GONE);
        rightCircle.setVisibility(View.GONE);
        middlePane.setVisibility(View.GONE);
        totalPane.setVisibility(View.GONE);

        // Dragging inside the selected area moves the crop window horizontally
        totalPane.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {

                int eventAction = event.getAction();

                int x = (int) event.getX();
                float y = event.getY();

                switch (eventAction) {

                    case MotionEvent.ACTION_DOWN :

                        // A drag starts only inside the window, from its left edge to 2 px past
                        // its right edge to include both 1 px lines; other touches are refused.
                        if( x >= leftHover.getLayoutParams().width && x <= leftHover.getLayoutParams().width + activeWidth + 2 ) {

                            touchedX = x - leftHover.getLayoutParams().width;

                        } else return false;

                        break;

                    // No break here, so a move runs the same repositioning code as the release.
                    case MotionEvent.ACTION_MOVE :


                    case MotionEvent.ACTION_UP :

                        int changeValue = (int) ( x - touchedX );

                        // Clamps the new offset to [0, imageWidth - activeWidth - 2]; for an image
                        // width of 600, activeWidth 303, touchedX 50 and x 400, changeValue is
                        // 350, and 350 + 305 is at least 600, so the offset becomes 295.
                        if(changeValue > 0 && changeValue + activeWidth + 2 < cropImage.getLayoutParams().width ) {

                            leftHover.getLayoutParams().width = changeValue;

                        } else  if(changeValue <= 0 ) leftHover.getLayoutParams().width = 0;
                        else leftHover.getLayoutParams().width = cropImage.getLayoutParams().width - activeWidth - 2;

                        // Re-lays the rest of the chain from the new left shade width.
                        updateOtherView();

                        break;
                }

                return true;
            }
        });

        // Spinner centred on the image area, shown while the image is loaded or stored.
        progressBar = new ProgressBar(this);
        progressBar.setVisibility(View.VISIBLE);
        componentDialog.addView(progressBar);
        progressBar.getLayoutParams().height = (int) ScreenController.getFullHeightInRelation(50);
        progressBar.getLayoutParams().width = (int) ScreenController.getFullHeightInRelation(50);
        progressBar.setX(componentDialog.getLayoutParams().width / 2 - progressBar.getLayoutParams().width / 2);
        progressBar.setY(cropImage.getY() + (cropImage.getLayoutParams().height / 2) - progressBar.getLayoutParams().height / 2);

        try {

            // A source beginning with "file" is decoded from disk; anything else is treated as a
            // URL for GetPictureAsync.
            String theSrc = getIntent().getExtras().getString("source");

            if ( theSrc.startsWith("file") ) {

                progressBar.setVisibility(View.GONE);
                cropImage.setVisibility(View.VISIBLE);

                File theFile = new File(new URI(theSrc));
                String filePath = theFile.getAbsolutePath();
                BitmapFactory.Options options= new BitmapFactory.Options();
                options.inPreferredConfig=Bitmap.Config.ARGB_8888;
                // decodeFile also fills options.outWidth and outHeight, which are used below to
                // size the view.
                final Bitmap bitmap = BitmapFactory.decodeFile(filePath,options);

                splashBitmap = bitmap ;

                // An unreadable file closes the dialog with no result.
                if (bitmap == null) {
                    finish();
                } else if(!checkRatioValid()) {

                    progressBar.setVisibility(View.VISIBLE);
                    leftHover.setVisibility(View.GONE);
                    leftLine.setVisibility(View.GONE);
                    rightLine.setVisibility(View.GONE);
                    rightHover.setVisibility(View.GONE);
                    leftCircle.setVisibility(View.GONE);
                    rightCircle.setVisibility(View.GONE);
                    middlePane.setVisibility(View.GONE);
                    totalPane.setVisibility(View.GONE);
                    cropImage.setVisibility(View.GONE);
                    progressBar.setVisibility(View.VISIBLE);
                    // With false the task ignores both arguments and stores the bitmap uncropped.
                    new StoreBitmapAsync(false).execute(leftHover.getLayoutParams().width, cropImage.getLayoutParams().width);

                } else {

                    // Scales the view width to the image aspect at the fixed height; a 1920x1080
                    // image at height 338 gets width 338 * 1920 / 1080 = 600.
                    cropImage.getLayoutParams().width = cropImage.getLayoutParams().height * options.outWidth / options.outHeight;
                    cropImage.setX(componentDialog.getLayoutParams().width / 2 - cropImage.getLayoutParams().width / 2);
                    // The on-screen copy is loaded by Glide, while splashBitmap keeps the
                    // full-size decode for cropping.
                    Glide.with(this).load(UriUtils.getUriFromStorage(filePath)).into(cropImage);
                    updateEditView();

                }

            } else {

                progressBar.setVisibility(View.VISIBLE);
                // The spinner stays visible until onServerPictureReady runs on the UI thread.
                new GetPictureAsync().execute(theSrc);

            }

        } catch (URISyntaxException e) {

            // A malformed file URI is only logged, so the dialog stays open with the spinner
            // showing.
            e.printStackTrace();

        }

        RelativeLayout header1line2 = new RelativeLayout(this);
        header1line2.setBackgroundColor(Color.parseColor("#ececec"));
        componentDialog.addView(header1line2);
        header1line2.getLayoutParams().width = componentDialog.getLayoutParams().width;
        header1line2.getLayoutParams().height = (int) ScreenController.getFullHeightInRelation(1);
        header1line2.setX(0);
        // Uses the fixed image height, so this divider's position doesn't depend on when the image
        // arrives.
        header1line2.setY(cropImage.getY() + cropImage.getLayoutParams().height + ScreenController.getFullHeightInRelation(50) );

        TextView done = new TextView(this);
        done.setTextColor(Color.parseColor("#2772b3"));
        done.setGravity(Gravity.RIGHT);
        done.setText("اعمال");
        done.setTypeface(LoadFonts.sansMed);
        done.setTextSize(TypedValue.COMPLEX_UNIT_PX, 36 * ScreenController.heightRatio);
        componentDialog.addView(done);
        // Measured so its height can size the dialog at the end of onCreate.
        done.measure(0, 0);
        done.setX( ScreenController.getFullHeightInRelation(51) );
        done.setY(header1line2.getY() + ScreenController.getFullHeightInRelation(50));

        TextView cancel = new TextView(this);
        cancel.setTextColor(Color.parseColor("#2772b3"));
        cancel.setGravity(Gravity.RIGHT);
        cancel.setText("انصراف");
       cancel.setTypeface(LoadFonts.sansMed);
        cancel.setTextSize(TypedValue.COMPLEX_UNIT_PX, 36 * ScreenController.heightRatio);
        componentDialog.addView(cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               finish();
            }
        });
        // Cancel finishes without calling setResult.
        cancel.setX( ScreenController.getFullHeightInRelation(167) );
        cancel.setY(done.getY());

        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Ignored until a bitmap is held, and again after the store task has cleared it.
                if(splashBitmap != null) {

                    leftHover.setVisibility(View.GONE);
                    leftLine.setVisibility(View.GONE);
                    rightLine.setVisibility(View.GONE);
                    rightHover.setVisibility(View.GONE);
                    leftCircle.setVisibility(View.GONE);
                    rightCircle.setVisibility(View.GONE);
                    middlePane.setVisibility(View.GONE);
                    totalPane.setVisibility(View.GONE);
                    cropImage.setVisibility(View.GONE);
                    progressBar.setVisibility(View.VISIBLE);
                    // Sends the current offset and displayed image width so the task can convert
                    // screen pixels to bitmap pixels.
                    new StoreBitmapAsync(true).execute(leftHover.getLayoutParams().width, cropImage.getLayoutParams().width);

                }

            }
        });

        // Shrinks the dialog to end 60 scaled units below the buttons and re-centres it
        // vertically; the width keeps its first value.
        componentDialog.getLayoutParams().height = (int) ( done.getY() + done.getMeasuredHeight() + (int) ScreenController.getFullHeightInRelation(60) );
        componentDialog.setY( ScreenController.screenHeight / 2 - componentDialog.getLayoutParams().height / 2 );

        // Swallows clicks so they don't reach the root view and close the dialog
        componentDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


            }
        });
    }

    /**
     * Runs storing off the UI thread; its result is passed through destinationFile, not the
     * returned value, which is always null.
     */
    class StoreBitmapAsync extends AsyncTask<Integer, Void, String> {

        boolean shouldChangeRatio;

        String destinationFile;

        StoreBitmapAsync(boolean shouldChangeRatio) {

            this.shouldChangeRatio = shouldChangeRatio;

        }

        /**
         * params[0] is the selection offset and params[1] the displayed image width, both in
         * screen pixels.
         */
        @Override
        protected String doInBackground(Integer... params) {

            if (splashBitmap != null) {
                if (shouldChangeRatio) {

                    // The output keeps the full bitmap height and a 720:1280 width; a
                    // 1080-pixel-high image gives 1080 * 720 / 1280 = 607.
                    int newWidth = splashBitmap.getHeight() * 720 / 1280;
                    // Maps the screen offset into bitmap pixels; with offset 295, displayed width
                    // 600 and bitmap width 1920, newX = 296 * 1920 / 600 = 947.
                    int newX = ( (params[0] + 1) * splashBitmap.getWidth() / (params[1]) );
                    splashBitmap = Bitmap.createBitmap(splashBitmap, newX, 0, newWidth, splashBitmap.getHeight());

                }

                // Output goes under Appche/tempImages on external storage, and the folder is
                // created if absent.
                File theDirectory = new File( Environment.getExternalStorageDirectory() + "/Appche/tempImages/" );
                String thepath = theDirectory.toString() + "/";

                theDirectory.mkdirs();

                // A random ten-character name plus ".0" gives each stored image its own file.
                destinationFile = thepath + getADestination();

                // A failed write clears the path so onPostExecute sets no result.
                if (!storeBitmap(destinationFile)) {
                    destinationFile = null;
                }

                // Frees the pixel memory once written, so splashBitmap is null after the task and
                // a second Done tap does nothing.
                if(splashBitmap != null) {
                    splashBitmap.recycle();
                    splashBitmap = null;
                }

            }

            return null;
        }

        /**
         * Runs on the UI thread; on success it returns the stored file's URI string under "data"
         * with RESULT_OK, and it always closes the activity.
         */
        @Override
        protected void onPostExecute( String result) {
            super.onPostExecute(result);

            if (destinationFile != null) {
                Intent returnIntent = new Intent();
                returnIntent.putExtra("data", UriUtils.getUriFromStorage(destinationFile).toString() );
                setResult(Activity.RESULT_OK,returnIntent);
            }
            finish();

        }
    }

    /**
     * Writes splashBitmap to the given path as PNG and returns whether compress succeeded; any
     * exception returns false, and the stream is closed in finally either way.
     */
    public boolean storeBitmap(String destinationFile) {

        FileOutputStream out = null;

        try {

            out = new FileOutputStream(destinationFile);
            // PNG is lossless, so the quality value has no effect on the output.
            return splashBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);

        } catch (Exception e) {

            e.printStackTrace();
            return false;

        } finally {

            if(out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }

    }

    /**
     * Shows the editing views, aligns the shade and touch layer with the image's left edge, and
     * starts with the window centred.
     */
    public void updateEditView()
    {
        leftHover.setVisibility(View.VISIBLE);
        leftLine.setVisibility(View.VISIBLE);
        rightLine.setVisibility(View.VISIBLE);
        rightHover.setVisibility(View.VISIBLE);
        leftCircle.setVisibility(View.VISIBLE);
        rightCircle.setVisibility(View.VISIBLE);
        middlePane.setVisibility(View.VISIBLE);
        totalPane.setVisibility(View.VISIBLE);
        leftHover.setX( cropImage.getX());
        totalPane.setX( cropImage.getX());

        // With image width 600 and activeWidth 303 this gives 300 - 151 = 149 px of left shade.
        leftHover.getLayoutParams().width = cropImage.getLayoutParams().width / 2 - activeWidth / 2;

        updateOtherView();
    }

    /**
     * Returns false when width divided by height is below the threshold, and true otherwise.
     */
    public boolean checkRatioValid() {

        // Images narrower than this width/height ratio are stored without cropping
        double minScale = 0.6328125;

        // A 720x1280 image gives 0.5625, which is below the threshold, so it is stored as is.
        double theRatio = splashBitmap.getWidth() * 1d / splashBitmap.getHeight();

        if (theRatio < minScale) {
            return false;
        }

        return true;
    }

    /**
     * Derives every other selection view from leftHover's X and width; call it after any change to
     * either.
     */
    public void updateOtherView()
    {
        leftLine.setX( leftHover.getX() + leftHover.getLayoutParams().width );
        rightLine.setX( leftLine.getX() + activeWidth );

        // The right shade fills what is left after the left shade, the window and the two 1 px
        // lines: 600 - 149 - 2 - 303 = 146.
        rightHover.getLayoutParams().width = cropImage.getLayoutParams().width - leftHover.getLayoutParams().width - 2 - activeWidth;
        rightHover.setX( rightLine.getX() + rightLine.getLayoutParams().width );

        leftCircle.setX( leftLine.getX() - leftCircle.getLayoutParams().width / 2 );
        leftCircle.setY(cropImage.getY() + (cropImage.getLayoutParams().height / 2) - leftCircle.getLayoutParams().height / 2);

        rightCircle.setX( rightLine.getX() - rightCircle.getLayoutParams().width / 2 );
        rightCircle.setY(cropImage.getY() + (cropImage.getLayoutParams().height / 2) - rightCircle.getLayoutParams().height / 2);

        middlePane.setX( leftLine.getX() + leftLine.getLayoutParams().width );

        totalPane.getLayoutParams().width = cropImage.getLayoutParams().width;

        // Keeps the width non-negative when the image is narrower than the window plus lines.
        if(rightHover.getLayoutParams().width < 0) rightHover.getLayoutParams().width = 0;

        // Width changes made through layout params take effect only when pushed back to the
        // parent; the lines and circles moved through setX and need no call.
        componentDialog.updateViewLayout(middlePane, middlePane.getLayoutParams());

        componentDialog.updateViewLayout(leftHover, leftHover.getLayoutParams());
        componentDialog.updateViewLayout(rightHover, rightHover.getLayoutParams());
    }


    /**
     * Receives the downloaded bitmap on the UI thread; null means the download or decode failed,
     * and the user is told before the dialog closes.
     */
    public void onServerPictureReady(Bitmap bitmap)
    {
        if(bitmap == null) {

            Toast.makeText(SplashCropComponent.this, "خطا در برقراری ارتباط", Toast.LENGTH_LONG).show();

            finish();

        } else {

            splashBitmap = bitmap;

            // Uses the same ratio split as the file path, but shows the bitmap directly instead of
            // loading it through Glide.
            if(!checkRatioValid()) {

                progressBar.setVisibility(View.VISIBLE);
                leftHover.setVisibility(View.GONE);
                leftLine.setVisibility(View.GONE);
                rightLine.setVisibility(View.GONE);
                rightHover.setVisibility(View.GONE);
                leftCircle.setVisibility(View.GONE);
                rightCircle.setVisibility(View.GONE);
                middlePane.setVisibility(View.GONE);
                totalPane.setVisibility(View.GONE);
                cropImage.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                new StoreBitmapAsync(false).execute(leftHover.getLayoutParams().width, cropImage.getLayoutParams().width);

            } else {

                progressBar.setVisibility(View.GONE);
                cropImage.setVisibility(View.VISIBLE);
                cropImage.setImageBitmap( bitmap );
                // The view width follows the bitmap's own size, since no decode options exist on
                // this path.
                cropImage.getLayoutParams().width = cropImage.getLayoutParams().height * bitmap.getWidth() / bitmap.getHeight();
                cropImage.setX(componentDialog.getLayoutParams().width / 2 - cropImage.getLayoutParams().width / 2);

                updateEditView();

            }

        }

    }



    /**
     * File name for a stored image: ten random characters followed by ".0".
     */
    private String getADestination() {

        return ( random() +  ".0") ;

    }

    /**
     * Builds a ten-character string from A–Z and 0–9, drawing each character from a new
     * SecureRandom.
     */
    public static String random() {

        Random RANDOM = new SecureRandom();

        char[] result = new char[10];
        char[] CHARSET_AZ_09 = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789".toCharArray();
        for (int i = 0; i < result.length; i++) {
            int randomCharIndex = RANDOM.nextInt(CHARSET_AZ_09.length);
            result[i] = CHARSET_AZ_09[randomCharIndex];
        }
        return new String(result);

    }

    /**
     * Downloads and decodes the image in the background, then hands it to onServerPictureReady.
     */
    class GetPictureAsync extends AsyncTask<String, Void, Bitmap> {

        @Override
        protected Bitmap doInBackground(String... params) {

            Bitmap theBitmap = null;

            try {
                URL aURL = new URL(params[0]);
                // The stream is closed by try-with-resources, and any failure leaves the result
                // null.
                try (InputStream stream = aURL.openConnection().getInputStream()) {
                    theBitmap = BitmapFactory.decodeStream(stream);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return theBitmap;
        }

        /**
         * Runs on the UI thread, so the callback can touch views.
         */
        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);

            onServerPictureReady(bitmap);
        }
    }

}
