/*
 * Builds one list card per JSON item inside an AbsoluteLayout placeholder and lets the user share
 * a picture of a card as a PNG. getItemView scans the item's content array, records in the mode
 * flags which media and text kinds are present, and passes the first entry of each kind to
 * buildDefaultCard. buildDefaultCard positions every child by hand from design units converted
 * through ScreenController. The mode flags and scale are instance state shared between these two
 * calls, so buildDefaultCard reads whatever getItemView last set. Outside edit mode, a share area
 * on each card calls shareShot, which swaps a few labels, renders the card through
 * storeSnapShotView and opens the system share chooser.
 */
package ir.lorlelia.appche.themes.bluxtheme.core.theme.bluex.list;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import ir.lorlelia.appche.themes.bluxtheme.R;
import ir.lorlelia.appche.themes.bluxtheme.core.data.DataRegister;
import ir.lorlelia.appche.themes.bluxtheme.core.theme.bluex.splash.BluxSplashActivity;
import ir.lorlelia.appche.themes.bluxtheme.core.utils.BitmapUtils;
import ir.lorlelia.appche.themes.bluxtheme.core.utils.LoadFonts;
import ir.lorlelia.appche.themes.bluxtheme.core.utils.ScreenController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fields hold one placeholder, and each built card is stacked vertically by its index, so the
 * same instance can be called repeatedly with increasing indices.
 */
public class GetItemView {
    Activity activity;
    AbsoluteLayout placeHolder;
    /**
     * isForEdit gives the compact edit layout with scale 0.75, no footer and right alignment.
     * isForEditShow gives a centered preview with scale 0.91 and a height derived from the width;
     * where the two disagree, isForEditShow wins.
     */
    boolean isForEdit;
    boolean isForEditShow;
    /**
     * Multiplier applied to all design units. It is reassigned at the start of every
     * buildDefaultCard call and read again by the share click handler.
     */
    float scale = 1f;
    /**
     * Every size conversion below passes panelHeight, including the conversions for widths.
     */
    int panelWidth;
    int panelHeight;


    /**
     * Leaves isForEditShow false, so this constructor can only produce the full list layout or the
     * plain edit layout.
     */
    public GetItemView(Activity activity, AbsoluteLayout placeHolder, int panelWidth, int panelHeight, boolean isForEdit) {
        this.activity = activity;
        this.placeHolder = placeHolder;
        this.panelWidth = panelWidth;
        this.panelHeight = panelHeight;
        this.isForEdit = isForEdit;

    }

    /**
     * Also sets isForEditShow. When both flags are true, buildDefaultCard uses the preview scale
     * because that check runs after the edit check.
     */
    public GetItemView(Activity activity, AbsoluteLayout placeHolder, int panelWidth, int panelHeight, boolean isForEdit, boolean isForEditShow) {
        this.activity = activity;
        this.placeHolder = placeHolder;
        this.panelWidth = panelWidth;
        this.panelHeight = panelHeight;
        this.isForEdit = isForEdit;
        this.isForEditShow = isForEditShow;


    }

    /**
     * Returns the card added to placeHolder, with i as its vertical slot index. Throws
     * JSONException when content or type is missing, or when size is missing on a text entry.
     * strPath is only forwarded for non-release image caching.
     */
    public AbsoluteLayout getItemView(int i, JSONObject jsonObjectItem, int stepHeight, int appMode, DataRegister dataRegister, String strPath) throws JSONException {


        boolean hasImage = false;
        boolean hasText = false;
        boolean hasTitle = false;
        boolean hasVideo = false;
        JSONObject imageJson = null, textJson = null, titleJson = null, videoJson = null;

        JSONArray jsonArray = jsonObjectItem.getJSONArray("content");
        // Only the first entry of each kind is kept. For example, content [image, small text,
        // large text, image] gives imageJson entry 0, textJson entry 1 and titleJson entry 2, and
        // the second image is ignored.
        for (int j = 0; j < jsonArray.length(); j++) {

            JSONObject jsonObject = jsonArray.getJSONObject(j);


            if (jsonObject.getString("type").equals("image") && !hasImage) {
                hasImage = true;
                imageJson = jsonObject;
            }

            if (jsonObject.getString("type").equals("video") && !hasVideo) {
                hasVideo = true;
                videoJson = jsonObject;
            }
            if (jsonObject.getString("type").equals("text")) {
                // Medium or large text becomes the title; any other size value, including an
                // unexpected one, becomes the description.
                if (jsonObject.getString("size").equals("medium") || jsonObject.getString("size").equals("large")) {
                    if (!hasTitle) {
                        hasTitle = true;
                        titleJson = jsonObject;

                    }
                } else {
                    if (!hasText) {
                        hasText = true;
                        textJson = jsonObject;
                    }
                }

            }
        }
        // At most one of the ten mode flags can be true for an item. The video flags require no
        // image, so an item with both an image and a video gets a pic flag.
        picAloneMode = hasImage && !hasTitle && !hasText;
        picTitleMode = hasImage && hasTitle && !hasText;
        picDescMode = hasImage && !hasTitle && hasText;
        picComplexMode = hasImage && hasTitle && hasText;

        videoAloneMode = hasVideo && !hasImage && !hasTitle && !hasText;
        videoTitleMode = hasVideo && !hasImage && hasTitle && !hasText;
        videoDescMode = hasVideo && !hasImage && !hasTitle && hasText;
        videoComplexMode = hasVideo && !hasImage && hasTitle && hasText;

        // Without media, only text-only and title-plus-text get a flag. A lone title, or an empty
        // content array, sets no flag at all and so takes the side-thumbnail branch in
        // buildDefaultCard.
        descMode = !hasVideo && !hasImage && !hasTitle && hasText;
        complexMode = !hasVideo && !hasImage && hasTitle && hasText;

        // buildDefaultCard reads the flags just set alongside its arguments, so this assignment
        // order matters.
        return buildDefaultCard(i, imageJson, videoJson, titleJson, textJson, stepHeight, appMode, dataRegister, strPath);


    }


    /**
     * Precondition: the mode fields describe this same item, as set by getItemView. Adds the card
     * and a separate border image to placeHolder, then returns the card.
     */
    public AbsoluteLayout buildDefaultCard(int placeHolderCounter, JSONObject imgMedia, JSONObject videoMedia, JSONObject titleText, JSONObject descText, int stepHeight, int appMode, DataRegister dataRegister, String strPath) throws JSONException {
        // Reset on each call so an earlier flag combination cannot carry over. The width design
        // value is (int)(670*919/1280) = 481 at scale 1, 360 at 0.75 and 437 at 0.91.
        scale = 1f;

        if (isForEdit)
        {
            scale = 0.75f;

        }
        if (isForEditShow)
        {
            scale = 0.91f;
        }
        final AbsoluteLayout itemView = new AbsoluteLayout(activity);
        // The card is added before it is sized so that getLayoutParams() returns the default
        // params that addView assigns, rather than null.
        placeHolder.addView(itemView);
        itemView.setBackgroundColor(Color.parseColor("#f8f8f8"));
        if (isForEdit || isForEditShow) {
            itemView.setBackgroundColor(Color.parseColor("#ffffff"));
        }
        itemView.getLayoutParams().width = (int) ScreenController.getPanelHeightInRelation(panelHeight, (int) (scale * 670 * 919 / 1280));
        if (isForEdit) {
            itemView.getLayoutParams().height = (int) ScreenController.getPanelHeightInRelation(panelHeight, 116);
            if (isForEditShow) {
                // The preview is centered horizontally. Plain edit mode is right-aligned with an
                // 18-unit margin: x = placeholder width - margin - card width.
                itemView.setX(placeHolder.getLayoutParams().width / 2 - itemView.getLayoutParams().width / 2);

            } else
                itemView.setX(placeHolder.getLayoutParams().width - ScreenController.getPanelHeightInRelation(panelHeight, 18) - itemView.getLayoutParams().width);
        } else {
            itemView.getLayoutParams().height = (int) ScreenController.getPanelHeightInRelation(panelHeight, 203);
            itemView.setX(placeHolder.getLayoutParams().width / 2 - itemView.getLayoutParams().width / 2);
        }
        if (isForEditShow){
            // Preview height keeps a 670:284 ratio to the width using integer math, e.g. width 481
            // gives 481*284/670 = 203.
            itemView.getLayoutParams().height = itemView.getLayoutParams().width*284/670;
        }
        // Stacks cards by index, with each slot adding one gap and one card height. For example,
        // index 2 with stepHeight 10 and height 200 gives 20 + 400 = 420, plus the small 4-unit
        // top offset.
        itemView.setY((placeHolderCounter * stepHeight) + ( itemView.getLayoutParams().height * placeHolderCounter) + (ScreenController.getPanelHeightInRelation(panelHeight, (int) (4*scale))));

        if (isForEdit) {
            // Edit mode adds a further offset, converted with getFullHeightInRelation instead of
            // the panel-based conversion.
            itemView.setY(itemView.getY() + ScreenController.getFullHeightInRelation(22));
        }

        final ImageView imageView = new ImageView(activity);
        // Added before the text views and overlays so that those, drawn later in child order, sit
        // on top of the image.
        itemView.addView(imageView);
        TextView itemTitle = new TextView(activity);

        itemTitle.setTextColor(Color.parseColor("#00040b"));
        itemTitle.setTypeface(LoadFonts.sansReg);
        itemTitle.setSingleLine();
        itemTitle.setEllipsize(TextUtils.TruncateAt.END);


        // Sizes are in raw pixels, so the ScreenController value is used as is. At scale 1 the
        // title's design size is (int)(30*919/1280) = 21.
        itemTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenController.getPanelHeightInRelation(panelHeight, (int) (scale * 30 * 919 / 1280)));

        if (titleText != null) {
            itemTitle.setText(titleText.getString("content"));
            String titleAlign = titleText.getString("align");
            // Only left, middle and right are matched; any other align value keeps the TextView's
            // default gravity.
            if (titleAlign.equals("left")) {
                itemTitle.setGravity(Gravity.LEFT);
            }


            if (titleAlign.equals("middle")) {
                itemTitle.setGravity(Gravity.CENTER);
            }
            if (titleAlign.equals("right")) {
                itemTitle.setGravity(Gravity.RIGHT);
            }
            itemView.addView(itemTitle);

            // Without media, the title spans the card minus 30-unit margins on both sides. With
            // media, it is also narrowed and shifted right past the 182-unit thumbnail column.
            if (imgMedia == null && videoMedia == null) {
                itemTitle.getLayoutParams().width = (int) (itemView.getLayoutParams().width - 2.0f * ScreenController.getPanelHeightInRelation(panelHeight, (int) (scale * 30 * 919 / 1280)));
                // The width spec is AT_MOST and the height spec is 0 (unspecified), so the
                // single-line title is measured at its natural height within the allowed width.
                itemTitle.measure(View.MeasureSpec.makeMeasureSpec(itemTitle.getLayoutParams().width, View.MeasureSpec.AT_MOST), 0);
                itemTitle.setY(ScreenController.getPanelHeightInRelation(panelHeight, (int) (scale * 15 * 919 / 1280)));
                itemTitle.setX(ScreenController.getPanelHeightInRelation(panelHeight, (int) (scale * 30 * 919 / 1280)));

            } else {
                itemTitle.getLayoutParams().width = (int) (itemView.getLayoutParams().width - 2.0f * ScreenController.getPanelHeightInRelation(panelHeight, (int) (scale * 30 * 919 / 1280)) - ScreenController.getPanelHeightInRelation(panelHeight, (int) (scale * 182 * 919 / 1280)));
                itemTitle.measure(View.MeasureSpec.makeMeasureSpec(itemTitle.getLayoutParams().width, View.MeasureSpec.AT_MOST), 0);
                itemTitle.setY(ScreenController.getPanelHeightInRelation(panelHeight, (int) (scale * 15 * 919 / 1280)));
                itemTitle.setX(ScreenController.getPanelHeightInRelation(panelHeight, (int) (scale * 30 * 919 / 1280)) + ScreenController.getPanelHeightInRelation(panelHeight, (int) (scale * 182 * 919 / 1280)));
            }

        }

        TextView itemDesc = new TextView(activity);


        itemDesc.setTextColor(Color.parseColor("#72787c"));
        itemDesc.setTypeface(LoadFonts.sansReg);
        itemDesc.setEllipsize(TextUtils.TruncateAt.END);


        itemDesc.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenController.getPanelHeightInRelation(panelHeight, (int) (scale * 26 * 919 / 1280)));


        if (descText != null) {
            // The multiline pattern drops empty and whitespace-only lines. For example, the lines
            // a, an empty line, a line of spaces, then b become just a and b.
            itemDesc.setText(descText.getString("content").replaceAll("(?m)^[ \t]*\r?\n", ""));


            String titleAlign = descText.getString("align");
            if (titleAlign.equals("left")) {
                itemDesc.setGravity(Gravity.LEFT);
            }


            if (titleAlign.equals("middle")) {
                itemDesc.setGravity(Gravity.CENTER);
            }
            if (titleAlign.equals("right")) {
                itemDesc.setGravity(Gravity.RIGHT);
            }


            itemView.addView(itemDesc);


            if (imgMedia == null && videoMedia == null) {
                itemDesc.getLayoutParams().width = (int) (itemView.getLayoutParams().width - 2.0f * ScreenController.getPanelHeightInRelation(panelHeight, (int) (scale * 30 * 919 / 1280)));
                itemDesc.measure(View.MeasureSpec.makeMeasureSpec(itemDesc.getLayoutParams().width, View.MeasureSpec.AT_MOST), 0);
                itemDesc.setX(ScreenController.getPanelHeightInRelation(panelHeight, (int) (scale * 30 * 919 / 1280)));

            } else {
                itemDesc.getLayoutParams().width = (int) (itemView.getLayoutParams().width - 2.0f * ScreenController.getPanelHeightInRelation(panelHeight, (int) (scale * 30 * 919 / 1280)) - ScreenController.getPanelHeightInRelation(panelHeight, (int) (scale * 182 * 919 / 1280)));
                itemDesc.measure(View.MeasureSpec.makeMeasureSpec(itemDesc.getLayoutParams().width, View.MeasureSpec.AT_MOST), 0);
                itemDesc.setX(ScreenController.getPanelHeightInRelation(panelHeight, (int) (scale * 30 * 919 / 1280)) + ScreenController.getPanelHeightInRelation(panelHeight, (int) (scale * 182 * 919 / 1280)));
            }

            // Without a title, the description starts at the top with room for four lines. With a
            // title, it starts 67 units down, below the title, and is capped at three lines.
            if (titleText == null) {
                itemDesc.setMaxLines(4);
                itemDesc.getLayoutParams().height = (int) ScreenController.getPanelHeightInRelation(panelHeight, (int) (scale * 185 * 919 / 1280));
                itemDesc.setY(ScreenController.getPanelHeightInRelation(panelHeight, (int) (scale * 15 * 919 / 1280)));

            } else {
                itemDesc.setMaxLines(3);
                itemDesc.getLayoutParams().height = (int) ScreenController.getPanelHeightInRelation(panelHeight, (int) (scale * 120 * 919 / 1280));
                itemDesc.setY(ScreenController.getPanelHeightInRelation(panelHeight, (int) (scale * 67 * 919 / 1280)));
            }


        }
        // Text-only cards hide the image view. Every other case, including a lone title, keeps a
        // center-cropped image slot.
        if (descMode || complexMode) {
            imageView.setVisibility(View.GONE);
        } else {
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Cards with media alone fill the whole card with the image.
            if (picAloneMode || videoAloneMode) {
                imageView.getLayoutParams().width = itemView.getLayoutParams().width;
                imageView.getLayoutParams().height = itemView.getLayoutParams().height;
                imageView.setX(0);
                imageView.setY(0);
                if (!isForEdit) {
                    AbsoluteLayout imgGradient = new AbsoluteLayout(activity);

                    imgGradient.setBackgroundResource(R.drawable.pic_item_gradient_card);
                    itemView.addView(imgGradient);

                    imgGradient.getLayoutParams().width = imageView.getLayoutParams().width;
                    // The gradient covers the bottom two thirds, e.g. a 300 px image gets a 200 px
                    // gradient starting at y 100.
                    imgGradient.getLayoutParams().height = imageView.getLayoutParams().height * 2 / 3;
                    imgGradient.setX(imageView.getX());
                    imgGradient.setY(imageView.getY() + imageView.getLayoutParams().height / 3);
                }
                if (videoMedia != null) {
                    ImageView imgPlayVideo = new ImageView(activity);
                    imgPlayVideo.setImageResource(R.drawable.rich_play_icon_large);
                    itemView.addView(imgPlayVideo);
                    imgPlayVideo.getLayoutParams().width = (int) ScreenController.getPanelHeightInRelation(panelHeight, (int) (73 * scale * 919 / 1280));
                    imgPlayVideo.getLayoutParams().height = (int) ScreenController.getPanelHeightInRelation(panelHeight, (int) (73 * scale * 919 / 1280));

                    // Centers the play icon on the image, e.g. an image 481 wide with an icon 50
                    // wide gives x = 240 - 25 = 215.
                    imgPlayVideo.setX((imageView.getLayoutParams().width / 2) - (imgPlayVideo.getLayoutParams().width / 2));
                    imgPlayVideo.setY((imageView.getLayoutParams().height / 2) - (imgPlayVideo.getLayoutParams().height / 2));
                }
            } else {

                // Otherwise the image is a 182 by 212 unit column at the left, which the title and
                // description offsets above leave free.
                imageView.getLayoutParams().width = (int) ScreenController.getPanelHeightInRelation(panelHeight, (int) (182 * scale * 919 / 1280));
                imageView.getLayoutParams().height = (int) ScreenController.getPanelHeightInRelation(panelHeight, (int) (212 * scale * 919 / 1280));
                imageView.setX(0);
                imageView.setY(0);
                if (videoMedia != null) {
                    ImageView imgPlayVideo = new ImageView(activity);
                    imgPlayVideo.setImageResource(R.drawable.rich_play_icon_large);
                    itemView.addView(imgPlayVideo);
                    imgPlayVideo.getLayoutParams().width = (int) ScreenController.getPanelHeightInRelation(panelHeight, (int) (64 * scale * 919 / 1280));
                    imgPlayVideo.getLayoutParams().height = (int) ScreenController.getPanelHeightInRelation(panelHeight, (int) (64 * scale * 919 / 1280));

                    imgPlayVideo.setX((imageView.getLayoutParams().width / 2) - (imgPlayVideo.getLayoutParams().width / 2));
                    imgPlayVideo.setY((imageView.getLayoutParams().height / 2) - (imgPlayVideo.getLayoutParams().height / 2));
                }
            }


            if (imgMedia != null) {


                // With a DataRegister, non-release modes load the source path and also pass it to
                // BitmapUtils.storeItInImages. Release mode loads from the app assets under
                // images/, using the name giveCacheToMe returns for that path. Without a
                // DataRegister, the path is loaded directly in any mode.
                if (dataRegister != null) {


                    if (appMode != BluxSplashActivity.RELEASE) {
                        Glide.with(activity).load(Uri.parse(imgMedia.getString("path"))).into(imageView);
                        BitmapUtils.storeItInImages(activity, dataRegister, imgMedia.getString("path"), strPath);

                    } else {
                        Glide.with(activity).load(Uri.parse("file:///android_asset/images/" + dataRegister.giveCacheToMe(imgMedia.getString("path")))).into(imageView);

                    }
                } else {
                    Glide.with(activity).load(Uri.parse(imgMedia.getString("path"))).into(imageView);

                }


            }
            // For video, the large thumbnail fills the same image view, chosen by the same
            // mode-dependent source rules.
            if (videoMedia != null) {
                if (dataRegister != null) {

                    if (appMode != BluxSplashActivity.RELEASE) {
                        Glide.with(activity).load(Uri.parse(videoMedia.getString("thumb_big"))).into(imageView);
                        BitmapUtils.storeItInImages(activity, dataRegister, videoMedia.getString("thumb_big"), strPath);

                    } else {
                        Glide.with(activity).load(Uri.parse("file:///android_asset/images/" + dataRegister.giveCacheToMe(videoMedia.getString("thumb_big")))).into(imageView);

                    }
                } else {
                    Glide.with(activity).load(Uri.parse(videoMedia.getString("thumb_big"))).into(imageView);

                }


            }

        }
        // The footer items (divider, label and share control) exist only outside edit mode.
        if (!isForEdit) {

            // The divider sits at 212 units, the bottom edge of the side thumbnail, and is skipped
            // for cards whose media fills the whole card.
            if (!picAloneMode && !videoAloneMode) {
                AbsoluteLayout absoluteLayoutLine = new AbsoluteLayout(activity);
                absoluteLayoutLine.setBackgroundColor(Color.parseColor("#e9e9e9"));
                itemView.addView(absoluteLayoutLine);


                absoluteLayoutLine.getLayoutParams().width = itemView.getLayoutParams().width;
                absoluteLayoutLine.getLayoutParams().height = (int) ScreenController.getPanelHeightInRelation(panelHeight, (int) (3 * scale * 919 / 1280));
                absoluteLayoutLine.setX(0);
                absoluteLayoutLine.setY(ScreenController.getPanelHeightInRelation(panelHeight, (int) (212 * scale * 919 / 1280)));
            }
            final TextView textView = new TextView(activity);
            // Light text goes over full-card media; gray text goes on the plain background.
            if (picAloneMode || videoAloneMode) {
                textView.setTextColor(Color.parseColor("#f5f5f5"));

            } else {
                textView.setTextColor(Color.parseColor("#9e9e9e"));

            }
            textView.setText("بیشتر");
            textView.setGravity(Gravity.CENTER);
            textView.setTypeface(LoadFonts.sansReg);
            textView.setSingleLine();
            textView.setEllipsize(TextUtils.TruncateAt.END);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenController.getPanelHeightInRelation(panelHeight, (int) (30 * scale * 919 / 1280)));
            itemView.addView(textView);


            // measure(0, 0) uses unspecified specs to get the natural size, which the bottom-right
            // placement needs before layout has run: y = card height - 14 units - measured height.
            textView.measure(0, 0);
            textView.setY((itemView.getLayoutParams().height) - (ScreenController.getPanelHeightInRelation(panelHeight, (int) (14 * scale * 919 / 1280))) - textView.getMeasuredHeight());
            textView.setX(itemView.getLayoutParams().width - ScreenController.getPanelHeightInRelation(panelHeight, (int) (43 * scale * 919 / 1280)) - textView.getMeasuredWidth());


            // Caption shown only while the share snapshot is taken
            final TextView shareCaption = new TextView(activity);
            if (picAloneMode || videoAloneMode) {
                shareCaption.setTextColor(Color.parseColor("#f5f5f5"));

            } else {
                shareCaption.setTextColor(Color.parseColor("#9e9e9e"));

            }
            // The caption text embeds the application label returned by getApplicationName.
            shareCaption.setText("جزئیات بیشتر را در اپلیکیشن \"" + getApplicationName(activity) + "\" دنبال کن");
            shareCaption.setGravity(Gravity.CENTER);
            shareCaption.setTypeface(LoadFonts.sansReg);
            // Starts invisible at the same bottom-right anchor as the label; shareShot shows it
            // only while the snapshot is drawn.
            shareCaption.setVisibility(View.INVISIBLE);
            shareCaption.setSingleLine();
            shareCaption.setEllipsize(TextUtils.TruncateAt.END);
            shareCaption.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenController.getPanelHeightInRelation(panelHeight, (int) (30 * scale * 919 / 1280)));
            itemView.addView(shareCaption);


            shareCaption.measure(0, 0);
            shareCaption.setY((itemView.getLayoutParams().height) - (ScreenController.getPanelHeightInRelation(panelHeight, (int) (14 * scale * 919 / 1280))) - shareCaption.getMeasuredHeight());
            shareCaption.setX(itemView.getLayoutParams().width - ScreenController.getPanelHeightInRelation(panelHeight, (int) (43 * scale * 919 / 1280)) - shareCaption.getMeasuredWidth());


            final ImageView imgShare = new ImageView(activity);
            if (picAloneMode || videoAloneMode) {
                imgShare.setImageResource(R.drawable.rich_item_card_share_white);

            } else {
                imgShare.setImageResource(R.drawable.rich_item_card_share_gray);

            }
            itemView.addView(imgShare);
            imgShare.getLayoutParams().width = (int) ScreenController.getPanelHeightInRelation(panelHeight, (int) (23 * scale * 919 / 1280));
            imgShare.getLayoutParams().height = (int) ScreenController.getPanelHeightInRelation(panelHeight, (int) (25 * scale * 919 / 1280));
            // The share icon is anchored bottom-left, 28 units from the left edge and 20 units
            // above the bottom.
            imgShare.setX(ScreenController.getPanelHeightInRelation(panelHeight, (int) (28 * scale * 919 / 1280)));
            imgShare.setY((itemView.getLayoutParams().height) - (ScreenController.getPanelHeightInRelation(panelHeight, (int) (20 * scale * 919 / 1280))) - imgShare.getLayoutParams().height);

            // Larger touch area around the share icon
            AbsoluteLayout absoluteLayoutShare = new AbsoluteLayout(activity);
            itemView.addView(absoluteLayoutShare);
            // Twice the icon size, shifted half an icon each way so the icon stays centered. For
            // example, a 20 by 22 icon gets a 40 by 44 area starting 10 left of it and 11 above
            // it.
            absoluteLayoutShare.getLayoutParams().width = imgShare.getLayoutParams().width * 2;
            absoluteLayoutShare.getLayoutParams().height = imgShare.getLayoutParams().height * 2;
            absoluteLayoutShare.setX(imgShare.getX() - imgShare.getLayoutParams().width / 2);
            absoluteLayoutShare.setY(imgShare.getY() - imgShare.getLayoutParams().height / 2);

            // This area is added after the icon, so it lies on top and receives the taps.
            absoluteLayoutShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Clicks already arrive on the UI thread, where runOnUiThread runs the action
                    // immediately. scale here reads the field's value at click time.
                    activity.runOnUiThread(
                            new Runnable() {
                                @Override
                                public void run() {
                                    shareShot(itemView, textView, shareCaption, imgShare, scale);
                                }
                            }

                    );
                }
            });


        }
        ImageView border = new ImageView(activity);
        // The border goes into placeHolder rather than the card and is added after it, so it draws
        // over the card edges. It is centered using the card's position and size.
        placeHolder.addView(border);
        if (!isForEdit) {

            border.setImageResource(R.drawable.list_item_total_border);
            border.getLayoutParams().width = (int) ScreenController.getPanelHeightInRelation(panelHeight, (int) (676 * scale * 919 / 1280));
            border.getLayoutParams().height = (int) ScreenController.getPanelHeightInRelation(panelHeight, (int) (294 * scale * 919 / 1280));

            // Preview mode replaces the list border image and size, because this branch runs after
            // the default assignment.
            if (isForEditShow) {
                border.setImageResource(R.drawable.rich_item_show_border2);
                border.getLayoutParams().width = (int) ScreenController.getPanelHeightInRelation(panelHeight, 442);
                border.getLayoutParams().height = (int) ScreenController.getPanelHeightInRelation(panelHeight, 190);

            }
        } else {
            border.setImageResource(R.drawable.rich_item_edit_border_mode2);
            border.getLayoutParams().width = (int) ScreenController.getPanelHeightInRelation(panelHeight, 364);
            border.getLayoutParams().height = (int) ScreenController.getPanelHeightInRelation(panelHeight, 120);

        }
        // Centering example: a card at x 100 with width 481 and a border width of 486 gives 100 +
        // 240 - 243 = 97.
        border.setX(itemView.getX() + ((itemView.getLayoutParams().width / 2)) - (border.getLayoutParams().width / 2));
        border.setY(itemView.getY() + ((itemView.getLayoutParams().height / 2)) - (border.getLayoutParams().height / 2));
        return itemView;
    }


    /**
     * Writes a PNG with a fixed name under the app folder in external storage, so each share
     * overwrites the previous file.
     */
    public void shareShot(AbsoluteLayout absoluteLayoutView, TextView textView, TextView shareCaption, ImageView imgShare, float scale) {
        String paths = Environment.getExternalStorageDirectory() + "/Android/data/"
                + activity.getPackageName() + "/" + "bluxShareShot" + ".png";
        File imagFile = new File(paths);
        File imgDirectory = new File(imagFile.getParent());
        // Parent directories are created first because FileOutputStream fails when they are
        // missing.
        imgDirectory.mkdirs();
        // Visibilities are swapped before drawing, so the snapshot shows the caption in place of
        // the label and share icon.
        shareCaption.setVisibility(View.VISIBLE);

        textView.setVisibility(View.INVISIBLE);
        imgShare.setVisibility(View.INVISIBLE);

        boolean stored = storeSnapShotView(absoluteLayoutView, paths);
        // Restored before the result is checked, so a failed write still leaves the card as it
        // was.
        shareCaption.setVisibility(View.INVISIBLE);
        textView.setVisibility(View.VISIBLE);

        imgShare.setVisibility(View.VISIBLE);
        if (!stored) {
            return;
        }
        Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
        // The chooser receives a file Uri pointing at the PNG just written.
        Uri screenshotUri = Uri.fromFile(new File(paths));
        sharingIntent.setType("image/png");

        sharingIntent.putExtra(android.content.Intent.EXTRA_STREAM, screenshotUri);
        activity.startActivity(Intent.createChooser(sharingIntent, "Share game level : "));


    }

    /**
     * Written by getItemView for the most recent item and read by buildDefaultCard; at most one of
     * these ten is true at a time.
     */
    boolean picAloneMode;
    boolean picTitleMode;
    boolean picDescMode;
    boolean picComplexMode;
    boolean videoAloneMode;
    boolean videoTitleMode;
    boolean videoDescMode;
    boolean videoComplexMode;
    boolean descMode;
    boolean complexMode;


    /**
     * Uses the label resource when labelRes is set, and otherwise the literal label text from the
     * application info.
     */
    public static String getApplicationName(Context context) {
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        int stringId = applicationInfo.labelRes;
        return stringId == 0 ? applicationInfo.nonLocalizedLabel.toString() : context.getString(stringId);
    }

    /**
     * Renders the view into an ARGB_8888 bitmap the size of its layout params and writes it as a
     * PNG. Returns compress's result, or false if opening or writing throws. Bitmap creation sits
     * outside the try, so a zero width or height throws IllegalArgumentException to the caller.
     */
    public boolean storeSnapShotView(AbsoluteLayout absoluteLayoutView, String path) {
        Bitmap returnedBitmap = Bitmap.createBitmap(absoluteLayoutView.getLayoutParams().width, absoluteLayoutView.getLayoutParams().height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(returnedBitmap);
        // draw runs synchronously, so the visibility changes shareShot made just before are
        // captured in the bitmap.
        absoluteLayoutView.draw(canvas);

        FileOutputStream output = null;
        try {
            output = new FileOutputStream(path);

            // The quality argument is ignored for PNG, which is lossless.
            return returnedBitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
        } catch (Exception e) {
            e.printStackTrace();
            return false;

        } finally {
            // The stream is closed on both success and failure. A close error is only logged and
            // does not change the value already being returned.
            if (null != output) {
                try {
                    output.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }


    }
}
