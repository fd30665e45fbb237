/*
 * Builds one video card inside a caller-supplied AbsoluteLayout. The card is a thumbnail with
 * title, duration, share and play buttons, with a TextureView and seek-bar controls stacked at the
 * same position. Tapping play shows a spinner, fetches the video's details by uid on a background
 * task, then streams the returned file link into a MediaPlayer that draws on the TextureView's
 * surface. Several visibility methods switch the whole set of card views between states, and
 * isDefaultView tells the play listener whether to fetch or to toggle playback. Progress is polled
 * each second by runTimeChecker, controls hide four seconds after being shown, a Handler-driven
 * runnable rotates and scales the card into and out of full screen, and recycleIt releases the
 * player and surface.
 */
package ir.lorlelia.appche.themes.bluxtheme.core.theme.bluex.item;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import ir.lorlelia.appche.themes.bluxtheme.R;
import ir.lorlelia.appche.themes.bluxtheme.core.data.DataRegister;
import ir.lorlelia.appche.themes.bluxtheme.core.theme.bluex.splash.BluxSplashActivity;
import ir.lorlelia.appche.themes.bluxtheme.core.utils.BitmapUtils;
import ir.lorlelia.appche.themes.bluxtheme.core.utils.LoadFonts;
import ir.lorlelia.appche.themes.bluxtheme.core.utils.ScreenController;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HTTP;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps every child view in a field so the visibility methods and later listener calls can switch
 * states after the constructor returns; each instance creates its own MediaPlayer.
 */
public class VideoDetailViews {
    AbsoluteLayout itemView;
    ImageView         imageItem     , aparatLogo    , videoDurationBackground, shareImage, playImage;
    AbsoluteLayout imageGradientDown,imageGradientUp , sharePlace;
    ImageView imageGradientDownTimer, imageGradientUpTimer;
    TextView videoTitle, videoDuration,videoPassTimeText, videoTotalTimeText;
    MediaPlayer        mediaPlayer;
    JSONObject         videoJson;
    /**
     * Millisecond position that playback resumes from; it is stored on pause and on every seek
     * touch, and passed to seekTo just before start.
     */
    long playPosition;
    ProgressBar progressBarLoading;
    /**
     * Declared as Object and cast to TextureView wherever it is used; it stays null below API 14,
     * so each visibility method checks for null before casting.
     */
    Object videoView;
    /**
     * Wraps the TextureView's SurfaceTexture once that becomes available, and is kept so recycleIt
     * can release it.
     */
    Surface surface;
    AbsoluteLayout videoBaseBar      , videoPassBar  , videoPassCursor, videoBufferBar, videoBaseBarPlace;
    /**
     * The JSON "duration" in seconds times 1000, e.g. 125 becomes 125000; it is the divisor for
     * progress and the scale for seek touches.
     */
    long mediaFileLengthInMilliseconds;
    ImageView fullScreenIcon;
    AbsoluteLayout descPlace;
    ScrollView scrollView;
    AbsoluteLayout viewRoot;
    /**
     * Width given to the dim full-screen overlay; the overlay's height comes from the panelHeight
     * argument captured by the full-screen listener.
     */
    int panelWidth;
    /**
     * Created on the constructing thread, so the one-second progress checks it posts run on that
     * thread's looper.
     */
    Handler handler = new Handler();
    /**
     * True while the thumbnail state is shown; in that state the play button starts a fetch rather
     * than toggling playback.
     */
    boolean isDefaultView;
    /**
     * Semi-transparent black layer placed under the enlarged card in viewRoot; its alpha follows
     * the rotation step from 0 to 1.
     */
    AbsoluteLayout videoHoverView;

    /**
     * The card's position inside descPlace, saved before it moves to viewRoot and restored when
     * the shrink animation ends.
     */
    float videoRelativeX;
    float videoRelativeY;
    Activity activity;

    /**
     * Creates the children in drawing order, so each addView lands above the previous one, then
     * wires the listeners, copies the locals into fields and ends in defaultView. Every size is
     * ScreenController's scaling of a design value against panelHeight. A missing "thumb_big",
     * "title" or "duration" key throws JSONException out of the constructor, and a non-numeric
     * duration throws NumberFormatException.
     */
    public  VideoDetailViews(int appmode,DataRegister dataRegisterForIt,String strPathForImage,Activity activityForIt, AbsoluteLayout viewRootForIt, ScrollView scrollViewForIt, AbsoluteLayout descPlaceForIt,AbsoluteLayout itemViewForIt, JSONObject videoJsonForIt,int panelWidthForIt, int panelHeight) throws JSONException{

      panelWidth = panelWidthForIt;
        viewRoot = viewRootForIt;
        ImageView imageItemForIt = new ImageView(activityForIt);
        // Outside RELEASE mode the thumbnail loads from its remote URL and BitmapUtils stores it
        // under strPathForImage; in RELEASE mode it loads from the assets images folder under the
        // name DataRegister.giveCacheToMe returns for that URL.
        if (appmode!= BluxSplashActivity.RELEASE ){
            Glide.with(activityForIt).load(Uri.parse(videoJsonForIt.getString("thumb_big"))).into(imageItemForIt);
            BitmapUtils.storeItInImages(activityForIt, dataRegisterForIt, videoJsonForIt.getString("thumb_big"), strPathForImage);
        }else {
            Glide.with(activityForIt).load(Uri.parse("file:///android_asset/images/"+dataRegisterForIt.giveCacheToMe(videoJsonForIt.getString("thumb_big")))).into(imageItemForIt);
        }
        // Each child is added before its layout params are touched, because getLayoutParams is
        // null until AbsoluteLayout.addView assigns default params; reversing that order would
        // throw NullPointerException.
        itemViewForIt.addView(imageItemForIt);
        imageItemForIt.getLayoutParams().width = (int)ScreenController.getPanelHeightInRelation(panelHeight,389);
        // Height keeps a 175:100 ratio in integer math: a width of 700 gives 700*100/175 = 400.
        imageItemForIt.getLayoutParams().height = imageItemForIt.getLayoutParams().width*100/175;
        // Centres the thumbnail horizontally in the card: a card width of 1080 and an image width
        // of 700 give X = 540 - 350 = 190.
        imageItemForIt.setX((itemViewForIt.getLayoutParams().width)/2-(imageItemForIt.getLayoutParams().width)/2);
        imageItemForIt.setY(0);

        // The card is made exactly as tall as the thumbnail, so every overlay below is positioned
        // within that box.
        itemViewForIt.getLayoutParams().height  = imageItemForIt.getLayoutParams().height ;

        // TextureView exists only from API 14, so on older devices videoView stays null and no
        // surface listener is attached.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH){
            // video here
            videoView = null;
            // The video surface takes the thumbnail's exact size and position, and the thumbnail
            // is hidden whenever the video is shown.
            videoView = new TextureView(activityForIt);
            itemViewForIt.addView((TextureView)videoView);
            ((TextureView)videoView).getLayoutParams().width = imageItemForIt.getLayoutParams().width;
            ((TextureView)videoView).getLayoutParams().height =imageItemForIt.getLayoutParams().height ;
            ((TextureView)videoView).setX(imageItemForIt.getX());
            ((TextureView)videoView).setY(imageItemForIt.getY());

        }

        // Darkening layer over the lower two thirds: for a 400 px thumbnail, height = 400*2/3 =
        // 266 and Y = 400/3 = 133.
        AbsoluteLayout imageGradientDown = new AbsoluteLayout(activityForIt);
        imageGradientDown.setBackgroundResource(R.drawable.pic_item_gradient_down);itemViewForIt.addView(imageGradientDown);
        imageGradientDown.getLayoutParams().width  = imageItemForIt.getLayoutParams().width;
        imageGradientDown.getLayoutParams().height = imageItemForIt.getLayoutParams().height*2/3;
        imageGradientDown.setX(imageItemForIt.getX());
        imageGradientDown.setY(imageItemForIt.getY()+imageItemForIt.getLayoutParams().height/3);


        // Strip behind the time and seek-bar controls, stretched with FIT_XY and bottom-aligned by
        // subtracting its own height from the thumbnail's bottom edge.
        ImageView imageGradientDownTimerForIt = new ImageView(activityForIt);
        imageGradientDownTimerForIt.setImageResource(R.drawable.rich_video_bar_bg);imageGradientDownTimerForIt.setScaleType(ImageView.ScaleType.FIT_XY);
        itemViewForIt.addView(imageGradientDownTimerForIt);
        imageGradientDownTimerForIt.getLayoutParams().width  = imageItemForIt.getLayoutParams().width;
        imageGradientDownTimerForIt.getLayoutParams().height = (int)ScreenController.getPanelHeightInRelation(panelHeight, 38);
        imageGradientDownTimerForIt.setX(imageItemForIt.getX());
        imageGradientDownTimerForIt.setY(imageItemForIt.getY()+imageItemForIt.getLayoutParams().height-imageGradientDownTimerForIt.getLayoutParams().height);


        // Matching strip along the top edge, shown together with the bottom strip in the control
        // states.
        ImageView imageGradientUpTimerForIt = new ImageView(activityForIt);
        imageGradientUpTimerForIt.setImageResource(R.drawable.rich_video_bar_bg_up);imageGradientUpTimerForIt.setScaleType(ImageView.ScaleType.FIT_XY);
        itemViewForIt.addView(imageGradientUpTimerForIt);
        imageGradientUpTimerForIt.getLayoutParams().width  = imageItemForIt.getLayoutParams().width;
        imageGradientUpTimerForIt.getLayoutParams().height = (int)ScreenController.getPanelHeightInRelation(panelHeight,38);
        imageGradientUpTimerForIt.setX(imageItemForIt.getX());
        imageGradientUpTimerForIt.setY(0);



        // Top-anchored gradient covering two thirds of the image, shown only in the thumbnail
        // states.
        AbsoluteLayout imageGradientUp = new AbsoluteLayout(activityForIt);
        imageGradientUp.setBackgroundResource(R.drawable.pic_item_gradient_up);itemViewForIt.addView(imageGradientUp);
        imageGradientUp.getLayoutParams().width  = imageItemForIt.getLayoutParams().width;
        imageGradientUp.getLayoutParams().height =  imageItemForIt.getLayoutParams().height *2/3;
        imageGradientUp.setX(imageItemForIt.getX());
        imageGradientUp.setY(imageItemForIt.getY());

        ImageView aparatLogoForIt = new ImageView(activityForIt);
        aparatLogoForIt.setImageResource(R.drawable.aparat_logo2);itemViewForIt.addView(aparatLogoForIt);
        aparatLogoForIt.getLayoutParams().width = (int)ScreenController.getPanelHeightInRelation(panelHeight, 45);
        aparatLogoForIt.getLayoutParams().height = (int)ScreenController.getPanelHeightInRelation(panelHeight,14);
        // Top-right corner with a 10-unit inset: right edge of the image, minus the logo width,
        // minus the scaled inset.
        aparatLogoForIt.setX(imageItemForIt.getX()+imageItemForIt.getLayoutParams().width-aparatLogoForIt.getLayoutParams().width -ScreenController.getPanelHeightInRelation(panelHeight, 10));
        aparatLogoForIt.setY(imageItemForIt.getY()+ScreenController.getPanelHeightInRelation(panelHeight, 10));

        // Badge behind the duration text, 10 units in from the left and 9 from the top.
        ImageView  videoDurationBackgroundForIt = new ImageView(activityForIt);
        videoDurationBackgroundForIt.setImageResource(R.drawable.video_duration_background);itemViewForIt.addView(videoDurationBackgroundForIt);
        videoDurationBackgroundForIt.getLayoutParams().width    = (int)ScreenController.getPanelHeightInRelation(panelHeight, 52);
        videoDurationBackgroundForIt.getLayoutParams().height   = (int)ScreenController.getPanelHeightInRelation(panelHeight, 23);
        videoDurationBackgroundForIt.setX(imageItemForIt.getX()+ScreenController.getPanelHeightInRelation(panelHeight, 10));
        videoDurationBackgroundForIt.setY(imageItemForIt.getY()+ScreenController.getPanelHeightInRelation(panelHeight, 9));

        TextView videoTitle = new TextView(activityForIt);
        videoTitle.setSingleLine();
        videoTitle.setEllipsize(TextUtils.TruncateAt.END);
        videoTitle.setTextColor(Color.WHITE);
        videoTitle.setText(videoJsonForIt.getString("title"));
        videoTitle.setGravity(Gravity.RIGHT | Gravity.TOP);
        videoTitle.setTypeface(LoadFonts.sansReg);videoTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenController.getPanelHeightInRelation(panelHeight, 19));
        // measure(0, 0) passes UNSPECIFIED specs, so measured sizes are the text's natural size;
        // the time labels below depend on those measured values for their placement.
        itemViewForIt.addView(videoTitle);videoTitle.measure(0, 0);
        videoTitle.getLayoutParams().width = imageItemForIt.getLayoutParams().width * 2/3;
        // Title spans two thirds of the image width and is right-aligned 15 units from the right
        // edge, just below the logo.
        videoTitle.setX(imageItemForIt.getX()+imageItemForIt.getLayoutParams().width-ScreenController.getPanelHeightInRelation(panelHeight, 15)-videoTitle.getLayoutParams().width);
        videoTitle.setY(aparatLogoForIt.getY()+aparatLogoForIt.getLayoutParams().height+ScreenController.getPanelHeightInRelation(panelHeight, 0));

        // duration time
        TextView videoDurationForIt = new TextView(activityForIt);videoDurationForIt.setSingleLine();
        videoDurationForIt.setTextColor(Color.WHITE);
        // Duration arrives as a string of seconds and is formatted by convertSecondToPrepareTime,
        // e.g. "125" shows as 02:05.
        videoDurationForIt.setText(convertSecondToPrepareTime(Long.parseLong(videoJsonForIt.getString("duration"))));
        videoDurationForIt.setGravity(Gravity.CENTER);
        // The duration text takes the badge's size and position, and its CENTER gravity centres it
        // inside the badge.
        videoDurationForIt.setTypeface(LoadFonts.sansRegMain);videoDurationForIt.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenController.getPanelHeightInRelation(panelHeight, 16));itemViewForIt.addView(videoDurationForIt);videoDurationForIt.measure(0, 0);videoDurationForIt.getLayoutParams().width = videoDurationBackgroundForIt.getLayoutParams().width;videoDurationForIt.getLayoutParams().height = videoDurationBackgroundForIt.getLayoutParams().height;videoDurationForIt.setX(videoDurationBackgroundForIt.getX());videoDurationForIt.setY(videoDurationBackgroundForIt.getY());
        ImageView shareImageForIt = new ImageView(activityForIt);
        shareImageForIt.setImageResource(R.drawable.rich_item_card_share_white2);itemViewForIt.addView(shareImageForIt);
        shareImageForIt.getLayoutParams().width = (int)ScreenController.getPanelHeightInRelation(panelHeight,16);
        shareImageForIt.getLayoutParams().height = (int)ScreenController.getPanelHeightInRelation(panelHeight,17);
        // Share icon sits 20 units from the right edge and 14 units above the bottom edge of the
        // image.
        shareImageForIt.setX(imageItemForIt.getX()+imageItemForIt.getLayoutParams().width-ScreenController.getPanelHeightInRelation(panelHeight, 20)-shareImageForIt.getLayoutParams().width);
        shareImageForIt.setY(imageItemForIt.getY()+imageItemForIt.getLayoutParams().height-ScreenController.getPanelHeightInRelation(panelHeight, 14) - shareImageForIt.getLayoutParams().height);

        // button share
        AbsoluteLayout sharePlaceForIt = new AbsoluteLayout(activityForIt);
        itemViewForIt.addView(sharePlaceForIt);
        // Tap target twice the icon's size, centred on it: a 16x17 icon at (500,300) gives a 32x34
        // area at (492,291.5).
        sharePlaceForIt.getLayoutParams().width = shareImageForIt.getLayoutParams().width*2;
        sharePlaceForIt.getLayoutParams().height = shareImageForIt.getLayoutParams().height * 2;
        sharePlaceForIt.setX(shareImageForIt.getX() - shareImageForIt.getLayoutParams().width / 2);
        sharePlaceForIt.setY(shareImageForIt.getY() - shareImageForIt.getLayoutParams().height/2);
        sharePlaceForIt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If "uid" is missing the JSON error is only printed, and the chooser still opens
                // with a null text extra.
                String shareBody = null;
                try {
                    // The shared text is a fixed web address prefix followed by the video's uid.
                    shareBody = "http://www.aparat.com/v/"+videoJsonForIt.getString("uid");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
                // createChooser lets the user pick a target app instead of opening a default one.
                activityForIt.startActivity(Intent.createChooser(sharingIntent, "Share :"));
            }
        });
        ImageView playImageForIt = new ImageView(activityForIt);
        playImageForIt.setImageResource(R.drawable.rich_play_icon_large2);itemViewForIt.addView(playImageForIt);
        playImageForIt.getLayoutParams().width = (int)ScreenController.getPanelHeightInRelation(panelHeight,52);
        // Play icon centred on the thumbnail: image centre minus half the icon size on each axis.
        playImageForIt.getLayoutParams().height = (int)ScreenController.getPanelHeightInRelation(panelHeight, 52);playImageForIt.setX((int)(imageItemForIt.getX() + imageItemForIt.getLayoutParams().width/2 - playImageForIt.getLayoutParams().width/2));playImageForIt.setY((int)(imageItemForIt.getY() + imageItemForIt.getLayoutParams().height/2 - playImageForIt.getLayoutParams().height/2));
        playImageForIt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (videoView==null){
                    sharePlace.performClick();
                }
            }
        });

        // Spinner takes the play icon's box and starts hidden; only defaultInsteadLoading shows
        // it.
        ProgressBar progressBarLoadingForIt = new ProgressBar(activityForIt);progressBarLoadingForIt.setVisibility(View.GONE);itemViewForIt.addView(progressBarLoadingForIt);progressBarLoadingForIt.getLayoutParams().width = playImageForIt.getLayoutParams().width;progressBarLoadingForIt.getLayoutParams().height = playImageForIt.getLayoutParams().height;progressBarLoadingForIt.setX(playImageForIt.getX());progressBarLoadingForIt.setY(playImageForIt.getY());

        TextView videoPassTimeTextForIt = new TextView(activityForIt);videoPassTimeTextForIt.setSingleLine();
        videoPassTimeTextForIt.setTextColor(Color.WHITE);videoPassTimeTextForIt.setVisibility(View.GONE);
        // This sample text is only there for the measure call; its measured width and height
        // position the label and size the seek bar, and runTimeChecker replaces the text later.
        videoPassTimeTextForIt.setText("00:29");
        videoPassTimeTextForIt.setGravity(Gravity.CENTER);
        videoPassTimeTextForIt.setTypeface(LoadFonts.sansRegMain);videoPassTimeTextForIt.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenController.getPanelHeightInRelation(panelHeight, 17));itemViewForIt.addView(videoPassTimeTextForIt);videoPassTimeTextForIt.measure(0, 0);
        // Elapsed-time label sits bottom-left, 10 units in and 7 units above the bottom edge,
        // using its measured height.
        videoPassTimeTextForIt.setX(imageItemForIt.getX()+ScreenController.getPanelHeightInRelation(panelHeight, 10));videoPassTimeTextForIt.setY(imageItemForIt.getY()+imageItemForIt.getLayoutParams().height-videoPassTimeTextForIt.getMeasuredHeight()-ScreenController.getPanelHeightInRelation(panelHeight, 7));

        TextView videoTotalTimeTextForIt = new TextView(activityForIt);videoTotalTimeTextForIt.setSingleLine();
        videoTotalTimeTextForIt.setVisibility(View.GONE);videoTotalTimeTextForIt.setTextColor(Color.WHITE);videoTotalTimeTextForIt.setText(convertSecondToPrepareTime(Long.parseLong(videoJsonForIt.getString("duration"))));
        // Total-time label starts with the full duration and is right-aligned 10 units from the
        // image's right edge, on the same row as the elapsed label.
        videoTotalTimeTextForIt.setGravity(Gravity.CENTER);videoTotalTimeTextForIt.setTypeface(LoadFonts.sansRegMain);videoTotalTimeTextForIt.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenController.getPanelHeightInRelation(panelHeight, 17));itemViewForIt.addView(videoTotalTimeTextForIt);videoTotalTimeTextForIt.measure(0, 0);videoTotalTimeTextForIt.setX(imageItemForIt.getX() + imageItemForIt.getLayoutParams().width-videoTotalTimeTextForIt.getMeasuredWidth()-ScreenController.getPanelHeightInRelation(panelHeight, 10));videoTotalTimeTextForIt.setY(videoPassTimeTextForIt.getY());

        AbsoluteLayout videoBaseBarForIt = new AbsoluteLayout(activityForIt);videoBaseBarForIt.setVisibility(View.GONE);
        videoBaseBarForIt.setBackgroundColor(Color.parseColor("#3b3330"));itemViewForIt.addView(videoBaseBarForIt);
        // The bar fills the gap between the two labels, leaving 10 units on each side. With passX
        // 10, pass width 60, totalX 600 and a gap of 10, width = 600-10-60-20 = 510 and X = 80, so
        // the bar ends at 590. It is centred vertically on the label's middle.
        videoBaseBarForIt.getLayoutParams().width = (int)(videoTotalTimeTextForIt.getX()-videoPassTimeTextForIt.getX()-videoPassTimeTextForIt.getMeasuredWidth()-2* ScreenController.getPanelHeightInRelation(panelHeight, 10));videoBaseBarForIt.getLayoutParams().height = (int)ScreenController.getPanelHeightInRelation(panelHeight, 5);videoBaseBarForIt.setX(videoPassTimeTextForIt.getX()+videoPassTimeTextForIt.getMeasuredWidth()+ScreenController.getPanelHeightInRelation(panelHeight, 10));videoBaseBarForIt.setY(videoPassTimeTextForIt.getY()+videoPassTimeTextForIt.getMeasuredHeight()/2-videoBaseBarForIt.getLayoutParams().height/2);

        // Full-screen icon at the top-left corner, in the same spot the duration badge uses in the
        // thumbnail state.
        ImageView fullScreenIconForIt = new ImageView(activityForIt);fullScreenIconForIt.setImageResource(R.drawable.rich_video_full_screen);itemViewForIt.addView(fullScreenIconForIt);fullScreenIconForIt.getLayoutParams().width = (int)ScreenController.getPanelHeightInRelation(panelHeight, 16);fullScreenIconForIt.getLayoutParams().height = (int)ScreenController.getPanelHeightInRelation(panelHeight, 16);fullScreenIconForIt.setX(imageItemForIt.getX()+ScreenController.getPanelHeightInRelation(panelHeight, 10));fullScreenIconForIt.setY(imageItemForIt.getY()+ScreenController.getPanelHeightInRelation(panelHeight, 10));
        // Tap area twice the icon's size, centred on it; the visibility methods never hide this
        // area itself, so its listener checks whether the icon is visible.
        final AbsoluteLayout fullScreenIconPlaceForIt = new AbsoluteLayout(activityForIt);itemViewForIt.addView(fullScreenIconPlaceForIt);fullScreenIconPlaceForIt.getLayoutParams().width=fullScreenIconForIt.getLayoutParams().width*2;fullScreenIconPlaceForIt.getLayoutParams().height=fullScreenIconForIt.getLayoutParams().height*2;fullScreenIconPlaceForIt.setX(fullScreenIconForIt.getX()-fullScreenIconForIt.getLayoutParams().width/2);fullScreenIconPlaceForIt.setY(fullScreenIconForIt.getY()-fullScreenIconForIt.getLayoutParams().height/2);
        // Touch strip with the bar's width and X but four times its height, centred on the same
        // row, so seeking takes less precise taps; touch X inside it maps directly onto the bar.
        AbsoluteLayout videoBaseBarPlace = new AbsoluteLayout(activityForIt);videoBaseBarPlace.setVisibility(View.GONE);itemViewForIt.addView(videoBaseBarPlace);videoBaseBarPlace.getLayoutParams().width =videoBaseBarForIt.getLayoutParams().width;videoBaseBarPlace.getLayoutParams().height = videoBaseBarForIt.getLayoutParams().height*4;videoBaseBarPlace.setX(videoBaseBarForIt.getX());videoBaseBarPlace.setY(videoPassTimeTextForIt.getY()+videoPassTimeTextForIt.getMeasuredHeight()/2-videoBaseBarPlace.getLayoutParams().height/2);
        // Buffered-range bar drawn above the base bar; its starting width is replaced when
        // justTimers(true) zeroes it and by later buffering updates.
        AbsoluteLayout videoBufferBarForIt = new AbsoluteLayout(activityForIt);videoBufferBarForIt.setVisibility(View.GONE);videoBufferBarForIt.setBackgroundColor(Color.parseColor("#979291"));itemViewForIt.addView(videoBufferBarForIt);videoBufferBarForIt.getLayoutParams().width =(int)ScreenController.getPanelHeightInRelation(panelHeight, 112);videoBufferBarForIt.getLayoutParams().height = videoBaseBarForIt.getLayoutParams().height;videoBufferBarForIt.setX(videoBaseBarForIt.getX());videoBufferBarForIt.setY(videoBaseBarForIt.getY());
        // Played-range bar drawn above the buffer bar from the same left edge; runTimeChecker sets
        // its width.
        AbsoluteLayout videoPassBarForIt = new AbsoluteLayout(activityForIt);videoPassBarForIt.setVisibility(View.GONE);videoPassBarForIt.setBackgroundColor(Color.parseColor("#fc6463"));itemViewForIt.addView(videoPassBarForIt);videoPassBarForIt.getLayoutParams().width = (int)ScreenController.getPanelHeightInRelation(panelHeight, 82);videoPassBarForIt.getLayoutParams().height = videoBaseBarForIt.getLayoutParams().height;videoPassBarForIt.setX(videoBaseBarForIt.getX());videoPassBarForIt.setY(videoBaseBarForIt.getY());
        // Thin cursor at the played bar's right end, centred vertically on it; runTimeChecker
        // moves it as playback advances.
        AbsoluteLayout videoPassCursorForIt = new AbsoluteLayout(activityForIt);videoPassCursorForIt.setVisibility(View.GONE);videoPassCursorForIt.setBackgroundColor(Color.parseColor("#ffffff"));itemViewForIt.addView(videoPassCursorForIt);videoPassCursorForIt.getLayoutParams().width = (int)ScreenController.getPanelHeightInRelation(panelHeight, 2);videoPassCursorForIt.getLayoutParams().height = (int)ScreenController.getPanelHeightInRelation(panelHeight,8);videoPassCursorForIt.setX(videoPassBarForIt.getX()+videoPassBarForIt.getLayoutParams().width);videoPassCursorForIt.setY(videoPassBarForIt.getY()+videoPassBarForIt.getLayoutParams().height/2-videoPassCursorForIt.getLayoutParams().height/2);
        // The player is a final local so the anonymous listeners below can use it, and it is
        // copied into the field afterwards.
        final MediaPlayer mediaPlayer = new MediaPlayer();
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            ((TextureView)videoView).setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
                // When the texture is ready its SurfaceTexture is wrapped in a Surface and given
                // to the player as its video output, with audio on the music stream.
                @Override
                public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int i, int i1) {
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH){
                        surface = new Surface(surfaceTexture);
                        mediaPlayer.setSurface(surface);
                        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    }
                }

                @Override
                public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int i, int i1) {

                }

                @Override
                public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
                    return false;
                }

                @Override
                public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {

                }
            });
            ((TextureView) videoView).setOnClickListener(new View.OnClickListener() {
                // Tapping the video only redraws the controls for the current playing state; it
                // does not pause or resume.
                @Override
                public void onClick(View view) {
                    // While playing, the pause icon is shown and the controls hide after four
                    // seconds; while paused, the play icon is shown and the pending hide is
                    // cancelled.
                    if (mediaPlayer.isPlaying()){
                        timersWithPauseButton();
                    }else {
                        timersWithPlayButton();
                    }
                }
            });
        }


        // Fields are assigned only here, after all views exist, so no listener that reads a field
        // can run before it is set.
        activity = activityForIt;
        itemView = itemViewForIt;
        this.mediaPlayer = mediaPlayer;
        videoJson = videoJsonForIt;
        imageItem = imageItemForIt;
        this.imageGradientDown = imageGradientDown;
        imageGradientDownTimer = imageGradientDownTimerForIt;
        imageGradientUpTimer = imageGradientUpTimerForIt;
        this.imageGradientUp = imageGradientUp;
        aparatLogo = aparatLogoForIt;
        videoDurationBackground = videoDurationBackgroundForIt;
        this.videoTitle = videoTitle;
        videoDuration = videoDurationForIt;
        shareImage = shareImageForIt;
        sharePlace = sharePlaceForIt;
        playImage = playImageForIt;
        progressBarLoading = progressBarLoadingForIt;
        videoPassTimeText = videoPassTimeTextForIt;
        videoTotalTimeText = videoTotalTimeTextForIt;
        videoBaseBar = videoBaseBarForIt;
        fullScreenIcon = fullScreenIconForIt;
        this.videoBaseBarPlace = videoBaseBarPlace;
        videoBufferBar = videoBufferBarForIt;
        videoPassBar = videoPassBarForIt;
        videoPassCursor = videoPassCursorForIt;
        descPlace = descPlaceForIt;
        // percent is the buffered share from 0 to 100. At 40 with a 400 px base bar, the new width
        // is 0.4*400 = 160, and it is applied only if it exceeds the current width, so the bar
        // never shrinks during one playback.
        mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mediaPlayer, int i) {
                int oldBufferSize = videoBufferBar.getLayoutParams().width;
                int newBufferSize = (int)((i*1.0f/100)*videoBaseBar.getLayoutParams().width);
                if (newBufferSize>oldBufferSize){
                    videoBufferBar.getLayoutParams().width = newBufferSize;
                    // Changing the layout params alone does not relayout the child;
                    // updateViewLayout makes the new width take effect.
                    itemViewForIt.updateViewLayout(videoBufferBar, videoBufferBar.getLayoutParams());
                }
            }
        });
        try {
            // The progress and seek math below divides and scales by this value.
            mediaFileLengthInMilliseconds = Long.parseLong(videoJsonForIt.getString("duration"))*1000;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // In the thumbnail state a tap switches to the spinner and starts the detail fetch.
        // Otherwise a tap pauses and stores the position, or seeks back to playPosition and
        // starts, and runTimeChecker then redraws the bar at once and resumes polling if playing.
        playImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isDefaultView){
                    defaultInsteadLoading();
                    try {
                        new GetAparatVideoDetailsAsync().execute(videoJsonForIt.getString("uid"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }else {
                    if (mediaPlayer.isPlaying()){
                        mediaPlayer.pause();
                        playPosition = mediaPlayer.getCurrentPosition();
                        timersWithPlayButton();
                    }else {
                        // seekTo runs before start so playback resumes from the stored pause or
                        // seek position.
                        mediaPlayer.seekTo((int)playPosition);
                        mediaPlayer.start();
                        timersWithPauseButton();
                    }
                    runTimeChecker();
                }
            }
        });
        // Acts only when the full-screen icon is visible, i.e. while the control bar is shown. On
        // enlarge it moves the card from descPlace into viewRoot above a dim overlay and computes
        // the animation endpoints. In both directions it posts rotateRunnable, which reads
        // isLargingModeActive to choose the direction.
        fullScreenIconPlaceForIt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (fullScreenIconForIt.getVisibility()==View.VISIBLE){
                    if (isLargingModeActive){
                        videoRelativeX = itemViewForIt.getX();
                        videoRelativeY = itemViewForIt.getY();
                        descPlace.removeView(itemViewForIt);
                // A leftover overlay from an earlier enlarge is removed before a new one is added,
                // so only one overlay is in viewRoot.
                if (videoHoverView!=null)
                                viewRoot.removeView(videoHoverView);
                            videoHoverView = new AbsoluteLayout(activityForIt);
                            videoHoverView.setBackgroundColor(Color.parseColor("#88000000"));
                            viewRoot.addView(videoHoverView);
                            videoHoverView.getLayoutParams().width = panelWidth;
                            videoHoverView.getLayoutParams().height  = panelHeight;
                            videoHoverView.setX(0);
                            videoHoverView.setY(0);
                        // The card is added after the overlay, so it draws above it.
                        viewRoot.addView(itemViewForIt);
                        // Converts descPlace coordinates to viewRoot coordinates, assuming
                        // descPlace is centred horizontally: a panel width of 1080 and a descPlace
                        // width of 1000 add 40 to X.
                        itemViewForIt.setX(itemViewForIt.getX()+panelWidth/2-descPlaceForIt.getLayoutParams().width / 2);
                        // Adds descPlace's Y and a scaled 68 units, and subtracts the scroll
                        // offset, so the card starts where it appeared on screen.
                        itemViewForIt.setY(itemViewForIt.getY() + descPlaceForIt.getY()  + (int)ScreenController.getPanelHeightInRelation(panelHeight, 68)-scrollViewForIt.getScrollY());
                        // A centre pivot makes rotation and scaling keep the card's middle in
                        // place.
                        itemViewForIt.setPivotX(itemViewForIt.getLayoutParams().width/2);itemViewForIt.setPivotY(itemViewForIt.getLayoutParams().height/2);

                        videoScreenStartScaleX = 1;
                        videoScreenStartScaleY = 1;
                        // The target scale makes the image width span the panel height once turned
                        // 90 degrees: a panelHeight of 1920 and a width of 700 give about 2.74.
                        // rotateRunnable applies this X scale to both axes.
                        videoScreenEndScaleX = panelHeight*1.0f / imageItemForIt.getLayoutParams().width;
                        videoScreenEndScaleY = panelHeight*1.0f / itemViewForIt.getLayoutParams().height;

                        // Start-to-end scale difference, which rotateRunnable multiplies by the
                        // remaining fraction (1 - step/90).
                        videoDiffScaleX =videoScreenStartScaleX - videoScreenEndScaleX;
                        videoDiffScaleY =videoScreenStartScaleY -videoScreenEndScaleY;

                        videoScreenStartX =itemViewForIt.getX();
                        videoScreenStartY = itemViewForIt.getY();
                        videoScreenEndX = -itemViewForIt.getLayoutParams().width/2+itemViewForIt.getLayoutParams().height/2+itemViewForIt.getLayoutParams().height/4*videoScreenEndScaleX;
                        // Target Y for the rotated card, e.g. 1920/2 - (190+2)*2.74 = about 434.
                        videoScreenEndY = panelHeight/2-(imageItemForIt.getX()+2)*videoScreenEndScaleX;

                        videoDiffX = videoScreenStartX-videoScreenEndX;
                        // Y travel that rotateRunnable interpolates; at step 0 it puts the card
                        // back at videoScreenStartY.
                        videoDiffY = videoScreenStartY-videoScreenEndY;





                        // Alpha starts at 0 so the overlay fades in as the step rises.
                        videoHoverView.setVisibility(View.VISIBLE);
                        videoHoverView.setAlpha(0);
                    }
                    rotateHandler.post(rotateRunnable);
                }
            }
        });
        // Every touch event, not only the first, maps the touch X on the strip to a time. X 100 on
        // a 400 px bar with 200000 ms seeks to 50000. The auto-hide is restarted so controls stay
        // for four more seconds after the last touch.
        videoBaseBarPlace.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                float currentIndexOfMotion = motionEvent.getX();
                float percentOfGoingForward = currentIndexOfMotion/videoBaseBar.getLayoutParams().width;
                int seekToVal = (int)(mediaFileLengthInMilliseconds*percentOfGoingForward);
                hideViewsHandler.removeCallbacks(hideAll);
                mediaPlayer.seekTo(seekToVal);
                hideViewsHandler.postDelayed(hideAll,4000);

                // Storing the seek target means a later pause/play toggle resumes from here.
                playPosition = seekToVal;
                // Redraws the bar at the new position straight away instead of waiting for the
                // next one-second check.
                runTimeChecker();
                return true;
            }
        });
        // The card always starts in the thumbnail state, so the first play tap fetches details.
        isDefaultView = true;
        defaultView();


    }

    /**
     * Animation endpoints and differences, filled by the full-screen listener and read by
     * rotateRunnable on every frame.
     */
    float videoScreenStartScaleX;
    float videoScreenStartScaleY;
    float videoScreenEndScaleX;
    float videoScreenEndScaleY;
    float videoDiffScaleX;
    float videoDiffScaleY;
    float videoScreenStartX;
    float videoScreenStartY;
    float videoScreenEndX;
    float videoScreenEndY;
    float videoDiffX;
    float videoDiffY;
    /**
     * Runs hideAll four seconds after controls are shown; timersWithPlayButton and seek touches
     * remove that pending callback.
     */
    Handler hideViewsHandler = new Handler();
    /**
     * Splits seconds into hours, minutes and seconds. Minutes and seconds get two digits, while
     * hours are unpadded and appear only when non-zero: 3725 gives hour 1, remainder 125, minute
     * 2, second 5, so "1:02:05", and 65 gives "01:05".
     */
    public static String convertSecondToPrepareTime(long time){
        long second =  time;

        int hour = (int) second / 3600;
        int mod  = hour*3600;
        second = second - mod;
        int minute = (int)second/60;
        mod = minute*60;
        second = second - mod;
        second = (int)second;
        String minuteS = (minute<10?"0":"")+minute;
        String secondS = (second<10?"0":"")+second;
        return hour>0?""+hour+":"+minuteS+":"+secondS:""+minuteS+":"+secondS;
    }
    /**
     * Sets the played bar to position/length of the base bar: 50000 of 200000 ms on a 400 px bar
     * gives 100 px. It updates the elapsed label and cursor, and returns to defaultView once the
     * ratio passes 0.9999. While playing it reschedules itself every second; after recycleIt nulls
     * the player, the pending check does nothing.
     */
    public void runTimeChecker(){
        if (mediaPlayer!=null){
            // Float division keeps the fraction; integer division of position by length would give
            // 0 until the end.
            float passtimePercent = 1.0f*mediaPlayer.getCurrentPosition()/mediaFileLengthInMilliseconds;
            videoPassBar.getLayoutParams().width = (int)(videoBaseBar.getLayoutParams().width*passtimePercent);
            videoPassTimeText.setText(formatPassTime(mediaPlayer.getCurrentPosition()/1000));
            videoPassCursor.setX(videoPassBar.getX()+videoPassBar.getLayoutParams().width);
            itemView.updateViewLayout(videoPassBar, videoPassBar.getLayoutParams());
            // The 0.9999 threshold treats a position within a hair of the end as finished, since
            // the player's last position may not exactly equal the JSON duration.
            if (passtimePercent>0.9999){
              defaultView();
            }else {
                // Polling stops on its own once playback pauses; the play and seek handlers call
                // this method again to restart it.
                if (mediaPlayer.isPlaying()){
                    Runnable nextCheck = new Runnable() {
                        public void run() {
                            if (mediaPlayer!=null){
                                runTimeChecker();
                            }
                        }
                    };
                    handler.postDelayed(nextCheck,1000);
                }
            }
        }
    }
    /**
     * Thumbnail state: image, overlays, title, duration, share and play icon shown, video and
     * controls hidden. isDefaultView is set so the next play tap fetches again.
     */
    public void defaultView(){
        isDefaultView = true;
        imageItem.setVisibility(View.VISIBLE);if (videoView!=null)((TextureView)videoView).setVisibility(View.GONE);imageGradientDown.setVisibility(View.VISIBLE);imageGradientDownTimer.setVisibility(View.GONE);imageGradientUpTimer.setVisibility(View.GONE);imageGradientUp.setVisibility(View.VISIBLE);aparatLogo.setVisibility(View.VISIBLE);videoDurationBackground.setVisibility(View.VISIBLE);videoTitle.setVisibility(View.VISIBLE);videoDuration.setVisibility(View.VISIBLE);shareImage.setVisibility(View.VISIBLE);sharePlace.setVisibility(View.VISIBLE);playImage.setVisibility(View.VISIBLE);playImage.setImageResource(R.drawable.rich_play_icon_large2);progressBarLoading.setVisibility(View.GONE);videoPassTimeText.setVisibility(View.GONE);videoTotalTimeText.setVisibility(View.GONE);videoBaseBar.setVisibility(View.GONE);fullScreenIcon.setVisibility(View.GONE);videoBaseBarPlace.setVisibility(View.GONE);videoBufferBar.setVisibility(View.GONE);videoPassBar.setVisibility(View.GONE);videoPassCursor.setVisibility(View.GONE);
    }
    /**
     * Loading state: like the thumbnail state, but with the spinner in place of the play icon;
     * isDefaultView is cleared so later play taps toggle playback.
     */
    public void defaultInsteadLoading(){
        isDefaultView = false;
        imageItem.setVisibility(View.VISIBLE);if (videoView!=null)((TextureView)videoView).setVisibility(View.GONE);imageGradientDown.setVisibility(View.VISIBLE);imageGradientDownTimer.setVisibility(View.GONE);imageGradientUpTimer.setVisibility(View.GONE);imageGradientUp.setVisibility(View.VISIBLE);aparatLogo.setVisibility(View.VISIBLE);videoDurationBackground.setVisibility(View.VISIBLE);videoTitle.setVisibility(View.VISIBLE);videoDuration.setVisibility(View.VISIBLE);shareImage.setVisibility(View.VISIBLE);sharePlace.setVisibility(View.VISIBLE);playImage.setVisibility(View.GONE);playImage.setImageResource(R.drawable.rich_play_icon_large2);progressBarLoading.setVisibility(View.VISIBLE);videoPassTimeText.setVisibility(View.GONE);videoTotalTimeText.setVisibility(View.GONE);videoBaseBar.setVisibility(View.GONE);fullScreenIcon.setVisibility(View.GONE);videoBaseBarPlace.setVisibility(View.GONE);videoBufferBar.setVisibility(View.GONE);videoPassBar.setVisibility(View.GONE);videoPassCursor.setVisibility(View.GONE);
    }
    /**
     * Video and control bar shown with no play icon. With timeToReset the elapsed text goes to
     * 00:00, the cursor to the bar start and both progress bars to zero width. The controls then
     * hide after four seconds.
     */
    public void justTimers(boolean timeToReset){
        imageItem.setVisibility(View.GONE);if (videoView!=null)((TextureView)videoView).setVisibility(View.VISIBLE);imageGradientDown.setVisibility(View.GONE);imageGradientDownTimer.setVisibility(View.VISIBLE);imageGradientUpTimer.setVisibility(View.VISIBLE);imageGradientUp.setVisibility(View.GONE);aparatLogo.setVisibility(View.VISIBLE);videoDurationBackground.setVisibility(View.GONE);videoTitle.setVisibility(View.GONE);videoDuration.setVisibility(View.GONE);shareImage.setVisibility(View.GONE);sharePlace.setVisibility(View.GONE);playImage.setVisibility(View.GONE);playImage.setImageResource(R.drawable.rich_play_icon_large2);progressBarLoading.setVisibility(View.GONE);videoPassTimeText.setVisibility(View.VISIBLE);videoTotalTimeText.setVisibility(View.VISIBLE);videoBaseBar.setVisibility(View.VISIBLE);fullScreenIcon.setVisibility(View.VISIBLE);videoBaseBarPlace.setVisibility(View.VISIBLE);videoBufferBar.setVisibility(View.VISIBLE);videoPassBar.setVisibility(View.VISIBLE);videoPassCursor.setVisibility(View.VISIBLE);
        if (timeToReset){
            videoPassTimeText.setText(formatPassTime(0));
            videoPassCursor.setX(videoBaseBar.getX());
            videoBufferBar.getLayoutParams().width = 0;
            videoPassBar.getLayoutParams().width = 0;
            itemView.updateViewLayout(videoBufferBar, videoBufferBar.getLayoutParams());
            itemView.updateViewLayout(videoPassBar, videoPassBar.getLayoutParams());

        }
        hideViewsHandler.postDelayed(hideAll,4000);
    }
    /**
     * Controls with the pause icon, used while playing; they hide after four seconds.
     */
    public void timersWithPauseButton(){
        imageItem.setVisibility(View.GONE);if (videoView!=null)((TextureView)videoView).setVisibility(View.VISIBLE);imageGradientDown.setVisibility(View.GONE);imageGradientDownTimer.setVisibility(View.VISIBLE);imageGradientUpTimer.setVisibility(View.VISIBLE);imageGradientUp.setVisibility(View.GONE);aparatLogo.setVisibility(View.VISIBLE);videoDurationBackground.setVisibility(View.GONE);videoTitle.setVisibility(View.GONE);videoDuration.setVisibility(View.GONE);shareImage.setVisibility(View.GONE);sharePlace.setVisibility(View.GONE);playImage.setVisibility(View.VISIBLE);playImage.setImageResource(R.drawable.rich_pause_icon_large2);progressBarLoading.setVisibility(View.GONE);videoPassTimeText.setVisibility(View.VISIBLE);videoTotalTimeText.setVisibility(View.VISIBLE);videoBaseBar.setVisibility(View.VISIBLE);fullScreenIcon.setVisibility(View.VISIBLE);videoBaseBarPlace.setVisibility(View.VISIBLE);videoBufferBar.setVisibility(View.VISIBLE);videoPassBar.setVisibility(View.VISIBLE);videoPassCursor.setVisibility(View.VISIBLE);hideViewsHandler.postDelayed(hideAll,4000);
    }
    /**
     * Controls with the play icon, used while paused; removing the pending hideAll keeps them on
     * screen until the next tap.
     */
    public void timersWithPlayButton(){
        imageItem.setVisibility(View.GONE);if (videoView!=null)((TextureView)videoView).setVisibility(View.VISIBLE);imageGradientDown.setVisibility(View.GONE);imageGradientDownTimer.setVisibility(View.VISIBLE);imageGradientUpTimer.setVisibility(View.VISIBLE);imageGradientUp.setVisibility(View.GONE);aparatLogo.setVisibility(View.VISIBLE);videoDurationBackground.setVisibility(View.GONE);videoTitle.setVisibility(View.GONE);videoDuration.setVisibility(View.GONE);shareImage.setVisibility(View.GONE);sharePlace.setVisibility(View.GONE);playImage.setVisibility(View.VISIBLE);playImage.setImageResource(R.drawable.rich_play_icon_large2);progressBarLoading.setVisibility(View.GONE);videoPassTimeText.setVisibility(View.VISIBLE);videoTotalTimeText.setVisibility(View.VISIBLE);videoBaseBar.setVisibility(View.VISIBLE);fullScreenIcon.setVisibility(View.VISIBLE);videoBaseBarPlace.setVisibility(View.VISIBLE);videoBufferBar.setVisibility(View.VISIBLE);videoPassBar.setVisibility(View.VISIBLE);videoPassCursor.setVisibility(View.VISIBLE);hideViewsHandler.removeCallbacks(hideAll);
    }
    /**
     * Leaves only the video surface and the logo visible; posted through hideAll after the
     * four-second delay.
     */
    public void hideAllViews(){
        imageItem.setVisibility(View.GONE);if (videoView!=null)((TextureView)videoView).setVisibility(View.VISIBLE);imageGradientDown.setVisibility(View.GONE);imageGradientDownTimer.setVisibility(View.GONE);imageGradientUpTimer.setVisibility(View.GONE);imageGradientUp.setVisibility(View.GONE);aparatLogo.setVisibility(View.VISIBLE);videoDurationBackground.setVisibility(View.GONE);videoTitle.setVisibility(View.GONE);videoDuration.setVisibility(View.GONE);shareImage.setVisibility(View.GONE);sharePlace.setVisibility(View.GONE);playImage.setVisibility(View.GONE);playImage.setImageResource(R.drawable.rich_play_icon_large2);progressBarLoading.setVisibility(View.GONE);videoPassTimeText.setVisibility(View.GONE);videoTotalTimeText.setVisibility(View.GONE);videoBaseBar.setVisibility(View.GONE);fullScreenIcon.setVisibility(View.GONE);videoBaseBarPlace.setVisibility(View.GONE);videoBufferBar.setVisibility(View.GONE);videoPassBar.setVisibility(View.GONE);videoPassCursor.setVisibility(View.GONE);
    }
    /**
     * Takes whole seconds, e.g. a 65432 ms position divided by 1000 gives 65 and shows "01:05".
     */
    public String formatPassTime(int time){
        return convertSecondToPrepareTime(time);
    }
    /**
     * Leaves the video and the logo visible and hides everything else, the same set hideAllViews
     * shows.
     */
    public void playingMode(){
        if (videoView!=null)((TextureView)videoView).setVisibility(View.VISIBLE);imageItem.setVisibility(View.GONE);imageGradientDown.setVisibility(View.GONE);imageGradientDownTimer.setVisibility(View.GONE);imageGradientUpTimer.setVisibility(View.GONE);imageGradientUp.setVisibility(View.GONE);aparatLogo.setVisibility(View.VISIBLE);videoDurationBackground.setVisibility(View.GONE);videoTitle.setVisibility(View.GONE);videoDuration.setVisibility(View.GONE);shareImage.setVisibility(View.GONE);sharePlace.setVisibility(View.GONE);playImage.setVisibility(View.GONE);playImage.setImageResource(R.drawable.rich_play_icon_large2);progressBarLoading.setVisibility(View.GONE);videoPassTimeText.setVisibility(View.GONE);videoTotalTimeText.setVisibility(View.GONE);videoBaseBar.setVisibility(View.GONE);fullScreenIcon.setVisibility(View.GONE);videoBaseBarPlace.setVisibility(View.GONE);videoBufferBar.setVisibility(View.GONE);videoPassBar.setVisibility(View.GONE);videoPassCursor.setVisibility(View.GONE);

    }

    /**
     * Runs the HTTP request in doInBackground off the main thread, then hands the body to
     * onVideoDetailsReady in onPostExecute on the main thread, where views may be changed.
     */
    class GetAparatVideoDetailsAsync extends AsyncTask<String, Void, String>{
        public GetAparatVideoDetailsAsync() {

        }
        @Override
        protected String doInBackground(String... params) {
            // params[0] is the video uid appended to the details endpoint path.
            String jsonResult = getUrlResponse("http://aparat.com/etc/api/videoshow/videohash/" + params[0]);
            return jsonResult;
        }
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            onVideoDetailsReady(result);
        }
        /**
         * Sends a POST with an empty UTF-8 form body. BasicResponseHandler returns the body as a
         * string and throws for status 300 and above; any exception is printed and leaves the
         * result null, which onVideoDetailsReady reports as a connection error.
         */
        public String getUrlResponse(String url)
        {
            HttpClient httpclient = new DefaultHttpClient();
            HttpPost httppost = new HttpPost(url);


            String response = null;
            try {
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                UrlEncodedFormEntity entity = new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8);
                httppost.setEntity(entity);

                ResponseHandler<String> responseHandler = new BasicResponseHandler();
                response = httpclient.execute(httppost, responseHandler);

            } catch(Exception e)
            {
                e.printStackTrace();
            }
            // The connection manager is shut down whether or not the request succeeded, since it
            // sits after the catch.
            httpclient.getConnectionManager().shutdown();
            return response;
        }
    }
    /**
     * A null body shows a long error toast and returns to the thumbnail state. Otherwise it reads
     * videoshow.file_link, resets the controls, and prepares the player asynchronously; once
     * prepared it starts playback, schedules the control hide and begins progress polling.
     */
    public void onVideoDetailsReady(String result){
        if (result==null){
            Toast.makeText(activity, "خطا در برقراری ارتیاط", Toast.LENGTH_LONG).show();
            defaultView();
        }else {
            try {
                // Missing "videoshow" or "file_link" keys land in the JSONException branch, which
                // shows the same toast as a failed request.
                JSONObject videoShow = new JSONObject(result).getJSONObject("videoshow");
                String videoAssetUrl = videoShow.getString("file_link");
                Uri videoUri = Uri.parse(videoAssetUrl);
                justTimers(true);
                // reset returns the player to its idle state, which setDataSource requires,
                // including when an earlier stream was already loaded.
                mediaPlayer.reset();

                // getMediaPlayer returns the instance field, the same player the constructor
                // created unless setMediaPlayer replaced it.
                final MediaPlayer mediaPlayerGet = getMediaPlayer();
                mediaPlayerGet.setDataSource(videoAssetUrl);
                mediaPlayerGet.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mediaPlayer) {
                        mediaPlayerGet.start();
                        justTimers(false);
                        runTimeChecker();
                    }
                });
                // prepareAsync keeps the main thread free while the stream buffers; the spinner
                // from defaultInsteadLoading has already been swapped for the timer controls by
                // justTimers(true).
                mediaPlayerGet.prepareAsync();
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(activity, "خطا در برقراری ارتیاط", Toast.LENGTH_LONG).show();
                defaultView();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
    private static Set<MediaPlayer> activePlayers = new HashSet<MediaPlayer>();

    /**
     * Replaces the field only; the buffering and click listeners set in the constructor stay on
     * the original player.
     */
    public void setMediaPlayer(MediaPlayer mediaPlayer) {
        this.mediaPlayer = mediaPlayer;
    }

    /**
     * Returns the field, which is null after recycleIt.
     */
    public MediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    /**
     * Posts rotateRunnable frames every 5 ms on the constructing thread.
     */
    Handler rotateHandler = new Handler();
    /**
     * stepRotate is the rotation in degrees and portion the step count for a full 90-degree turn.
     * After enlarging stepRotate is left at 92, after shrinking at -2, and the next run starts
     * from that value.
     */
    int stepRotate=0;float portion = 90;
    // Steps the rotate/scale animation into full screen and back, 2 degrees per frame
    Runnable rotateRunnable = new Runnable() {
        @Override
        public void run() {
            // Each frame sets the rotation to the current step, then derives scale, overlay alpha
            // and Y from the same step.
            itemView.setRotation(stepRotate);
            float localPortion = portion;
            float localStep = stepRotate;
            float newScaleVal = localStep/localPortion;
            float modScale = 1-newScaleVal;
            // At step 0 the scale is end + (1 - end) = 1, and at step 90 it is end: with an end
            // scale of 2.74, step 45 gives 2.74 + 0.5*(-1.74) = 1.87.
            float actualScale = videoScreenEndScaleX + modScale*videoDiffScaleX;
            itemView.setScaleX(actualScale);
            // Overlay alpha equals step/90, fully dim at 90 degrees.
            itemView.setScaleY(actualScale); videoHoverView.setAlpha(1 - modScale);
            // Y goes from videoScreenStartY at step 0 to videoScreenEndY at step 90; X is not
            // animated here.
            itemView.setY(videoScreenEndY + modScale*videoDiffY);
            // The flag is still true during an enlarge, so the step climbs; it is flipped only
            // when an animation ends.
            if (isLargingModeActive){
                stepRotate+=2;
            }else {
                stepRotate-=2;
            }
            // Frames continue while the step is between 0 and 90 inclusive, so steps 0, 2, ... 90
            // are each drawn.
            if (stepRotate<91 && stepRotate>-1) {
                rotateHandler.postDelayed(this, 5);
            }else {
                // End of enlarge: show the exit icon and flip the flag so the next run shrinks.
                if (stepRotate>=91){
                    fullScreenIcon.setImageResource(R.drawable.rich_video_full_screen_exit);
                    isLargingModeActive = false;
                }
                // End of shrink: restore the enter icon, hide the overlay, flip the flag, and move
                // the card back into descPlace at its saved position.
                if (stepRotate<=-1){
                    fullScreenIcon.setImageResource(R.drawable.rich_video_full_screen);
                    videoHoverView.setVisibility(View.GONE);
                    isLargingModeActive = true;
                    viewRoot.removeView(itemView);
                    descPlace.addView(itemView);
                    itemView.setX(videoRelativeX);itemView.setY(videoRelativeY);
                }
            }
        }
    };
    /**
     * True when the next animation should enlarge; each completed animation flips it.
     */
    boolean isLargingModeActive = true;

    public boolean isLargingModeActive(){
        return isLargingModeActive;
    }
    /**
     * Runs the animation in whatever direction the flag gives, so it shrinks only after an enlarge
     * has finished.
     */
    public void smallIt(){
        rotateHandler.post(rotateRunnable);
    }
    /**
     * Stops and releases the player, and nulls the field so pending runTimeChecker calls stop. It
     * then releases the Surface created in onSurfaceTextureAvailable, if one exists.
     */
    public void recycleIt(){
        if (mediaPlayer!=null){
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer  =null;
        }
        if (surface!=null && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            surface.release();
            surface = null;
        }
    }
    /**
     * Posted with a four-second delay by the control states and seek touches, and removed by
     * timersWithPlayButton so paused controls stay visible.
     */
    Runnable hideAll = new Runnable() {
        @Override
        public void run() {
            hideAllViews();
        }
    };
}
