/*
 * Shows a modal dialog whose title and body text come from the launching Intent's "title" and
 * "desc" extras. It offers a recheck button, an exit button that returns RESULT_CANCELED, and a
 * back button that starts hidden. Recheck shows a loading overlay and calls checkIsBlocked. That
 * method posts identifiers to a server through RequestServer.ServerConnectAsync and, depending on
 * the JSON reply, sets or clears the block flag in BlockData, finishes with RESULT_OK, or opens
 * ErrorComponent via showError. submitMe registers with the server and stores a reply value with
 * BlockData.storeMyDbId, which checkIsBlocked later reads back.
 */
package ir.lorlelia.appche.themes.bluxtheme.core.theme.bluex.blocks;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ir.lorlelia.appche.themes.bluxtheme.R;
import ir.lorlelia.appche.themes.bluxtheme.core.data.ByteConverter;
import ir.lorlelia.appche.themes.bluxtheme.core.data.ChecksumEncoder;
import ir.lorlelia.appche.themes.bluxtheme.core.data.DeviceCodeUtil;
import ir.lorlelia.appche.themes.bluxtheme.core.data.LicenseHelper;
import ir.lorlelia.appche.themes.bluxtheme.core.data.TextTransformer;
import ir.lorlelia.appche.themes.bluxtheme.core.data.ThemeData;
import ir.lorlelia.appche.themes.bluxtheme.core.theme.bluex.menu.ErrorObject;
import ir.lorlelia.appche.themes.bluxtheme.core.theme.bluex.menu.ServerResultListener;
import ir.lorlelia.appche.themes.bluxtheme.core.utils.LoadFonts;
import ir.lorlelia.appche.themes.bluxtheme.core.utils.ScreenController;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity hosting the block dialog; its static methods also run without an instance when callers
 * pass a null blockComponent.
 */
public class BlockComponent extends Activity {
    private AbsoluteLayout loadingHoverBg;
    /**
     * Package-visible so the static callbacks in checkIsBlocked can hide it through the
     * blockComponent argument.
     */
    AbsoluteLayout loadingHover;
    AbsoluteLayout viewRoot;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bluex);
        viewRoot = findViewById(R.id.view_root);
        // Dims the whole screen with black at alpha 0x88 behind the dialog.
        viewRoot.setBackgroundColor(Color.parseColor("#88000000"));
        // The empty listener makes the dimmed backdrop clickable, so taps there are consumed and
        // do nothing instead of closing the dialog.
        viewRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
            }
        });
        // Must run first, because every getFullHeightInRelation, screenWidth, screenHeight and
        // heightRatio use below depends on it.
        ScreenController.init(BlockComponent.this);

        AbsoluteLayout componentDialog = new AbsoluteLayout(this);
        viewRoot.addView(componentDialog);
        // Provisional height, replaced once the buttons are placed; the width is derived from this
        // first height and is not updated afterwards. For example, a scaled height of 490 px gives
        // a width of 490 × 1.353061224489796 = 663 px.
        componentDialog.getLayoutParams().height = (int) ScreenController.getFullHeightInRelation(490);
        componentDialog.getLayoutParams().width = (int) (componentDialog.getLayoutParams().height * 1.353061224489796);
        // Centres the dialog horizontally; the vertical position is recomputed after the final
        // height is known.
        componentDialog.setX(ScreenController.screenWidth / 2 - (componentDialog.getLayoutParams().width / 2));
        componentDialog.setY(ScreenController.screenHeight / 2 - (componentDialog.getLayoutParams().height / 2));
        componentDialog.setBackgroundResource(R.drawable.dialog_view_round);

        TextView pageName = new TextView(this);
        pageName.setTextColor(Color.parseColor("#3e4447"));
        pageName.setGravity(Gravity.RIGHT);
        // The launching Intent must carry extras, since "title", "desc" and later "appDbId" are
        // read from them.
        pageName.setText(getIntent().getExtras().getString("title"));
        pageName.setTypeface(LoadFonts.sansRegMain);
        pageName.setTextSize(TypedValue.COMPLEX_UNIT_PX, 38.0f * ScreenController.heightRatio);
        componentDialog.addView(pageName);
        // measure(0, 0) uses UNSPECIFIED specs, so the measured height is the natural single-line
        // height; it is used below to place the first separator.
        pageName.measure(0, 0);
        // Width is the dialog width minus a 39-unit margin on each side, and the next line centres
        // it with those equal margins.
        pageName.getLayoutParams().width = componentDialog.getLayoutParams().width - (int) (2.0f * ScreenController.getFullHeightInRelation(39));
        pageName.setX(componentDialog.getLayoutParams().width / 2 - pageName.getLayoutParams().width / 2);
        pageName.setY(ScreenController.getFullHeightInRelation(40));

        RelativeLayout header1line1 = new RelativeLayout(this);
        header1line1.setBackgroundColor(Color.parseColor("#ececec"));
        componentDialog.addView(header1line1);
        header1line1.getLayoutParams().width = componentDialog.getLayoutParams().width;
        header1line1.getLayoutParams().height = (int) ScreenController.getFullHeightInRelation(1);
        header1line1.setX(0);
        // The separator sits 40 units below the measured bottom of the title.
        header1line1.setY(pageName.getY() + pageName.getMeasuredHeight() + ScreenController.getFullHeightInRelation(40));

        TextView noticText = new TextView(this);
        noticText.setTextColor(Color.parseColor("#525b62"));
        noticText.setGravity(Gravity.RIGHT);
        noticText.setText(getIntent().getExtras().getString("desc"));
        noticText.setTypeface(LoadFonts.sansWebReg);
        noticText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 30.0f * ScreenController.heightRatio);
        componentDialog.addView(noticText);
        noticText.getLayoutParams().width = (int) (componentDialog.getLayoutParams().width - (2.0f * ScreenController.getFullHeightInRelation(39)));
        // Measuring with an AT_MOST width makes the height account for wrapped lines, so the
        // second separator lands below the whole description.
        noticText.measure(View.MeasureSpec.makeMeasureSpec(noticText.getLayoutParams().width, View.MeasureSpec.AT_MOST), 0);
        noticText.setX(componentDialog.getLayoutParams().width / 2 - noticText.getLayoutParams().width / 2);
        // The description starts 50 units below the first separator, and the second separator sits
        // 50 units below its measured bottom.
        noticText.setY(header1line1.getY() + ScreenController.getFullHeightInRelation(50));

        RelativeLayout header1line2 = new RelativeLayout(this);
        header1line2.setBackgroundColor(Color.parseColor("#ececec"));
        componentDialog.addView(header1line2);
        header1line2.getLayoutParams().width = componentDialog.getLayoutParams().width;
        header1line2.getLayoutParams().height = (int) ScreenController.getFullHeightInRelation(1);
        header1line2.setX(0);
        header1line2.setY(noticText.getY() + noticText.getMeasuredHeight() + ScreenController.getFullHeightInRelation(50));

        TextView done = new TextView(this);
        done.setTextColor(Color.parseColor("#2772b3"));
        done.setGravity(Gravity.RIGHT);
        done.setText("بررسی مجدد");
        done.setTypeface(LoadFonts.sansMed);
        done.setTextSize(TypedValue.COMPLEX_UNIT_PX, 36.0f * ScreenController.heightRatio);
        componentDialog.addView(done);
        // Measured so that its height can set the dialog's final height below.
        done.measure(0, 0);
        // The recheck button sits 51 units from the left; the exit and back buttons reuse its Y
        // position.
        done.setX(ScreenController.getFullHeightInRelation(51));
        done.setY(header1line2.getY() + ScreenController.getFullHeightInRelation(50));

        TextView cancel = new TextView(this);
        cancel.setTextColor(Color.parseColor("#2772b3"));
        cancel.setGravity(Gravity.RIGHT);
        cancel.setText("خروج");
        cancel.setTypeface(LoadFonts.sansMed);
        cancel.setTextSize(TypedValue.COMPLEX_UNIT_PX, 36.0f * ScreenController.heightRatio);
        componentDialog.addView(cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent output = new Intent();
                // Signals that the user left without unblocking; a successful recheck instead
                // returns RESULT_OK from checkIsBlocked.
                setResult(RESULT_CANCELED, output);
                finish();
            }
        });
        cancel.setX(ScreenController.getFullHeightInRelation(120 * 2));
        cancel.setY(done.getY());

        final TextView bikhial = new TextView(this);
        bikhial.setTextColor(Color.parseColor("#2772b3"));
        bikhial.setGravity(Gravity.RIGHT);
        // Starts hidden, and nothing in this class makes it visible; its click finishes without
        // setting a result, so the caller gets the Activity default, RESULT_CANCELED.
        bikhial.setVisibility(View.GONE);
        bikhial.setText("بازگشت");
        bikhial.setTypeface(LoadFonts.sansMed);
        bikhial.setTextSize(TypedValue.COMPLEX_UNIT_PX, 36.0f * ScreenController.heightRatio);
        componentDialog.addView(bikhial);
        bikhial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        bikhial.setX(ScreenController.getFullHeightInRelation(273));
        bikhial.setY(done.getY());

        // This listener reads loadingHover, which is assigned later in onCreate; clicks can only
        // arrive after onCreate returns, so the field is set by then.
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                loadingHover.setVisibility(View.VISIBLE);
                // Passes this activity both as the context and as blockComponent, so the callbacks
                // can hide the overlay, show errors or finish this dialog; the listener is empty
                // because that handling happens inside checkIsBlocked.
                checkIsBlocked(BlockComponent.this, getIntent().getExtras().getString("appDbId"), BlockComponent.this, new OnBlockCheckedListener() {
                    @Override
                    public void onBlockChecked() {

                    }
                });
            }
        });

        // Final height is the recheck button's bottom plus 60 units of padding; the width keeps
        // the value derived from the provisional height.
        componentDialog.getLayoutParams().height = (int) (done.getY() + done.getMeasuredHeight() + (int) ScreenController.getFullHeightInRelation(60));
        // Recentres vertically because the height has changed.
        componentDialog.setY(ScreenController.screenHeight / 2 - (componentDialog.getLayoutParams().height / 2));


        // Added after all other children so it draws on top of them; it covers everything from the
        // first separator down and leaves the title visible.
        loadingHover = new AbsoluteLayout(this);
        loadingHover.setVisibility(View.GONE);
        componentDialog.addView(loadingHover);
        loadingHover.getLayoutParams().width = componentDialog.getLayoutParams().width;
        // Height is the final dialog height minus the separator's Y, so the overlay reaches
        // exactly to the dialog's bottom edge.
        loadingHover.getLayoutParams().height = (int) (componentDialog.getLayoutParams().height - header1line1.getY());
        loadingHover.setX(0);
        loadingHover.setY(header1line1.getY());
        // The empty listener absorbs taps so the buttons beneath cannot be pressed while a request
        // is running.
        loadingHover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        loadingHoverBg = new AbsoluteLayout(this);
        loadingHoverBg.setBackgroundColor(Color.parseColor("#ffffff"));
        // Half-transparent white, so the covered content stays faintly visible behind the spinner.
        loadingHoverBg.setAlpha(0.5f);
        loadingHover.addView(loadingHoverBg);
        loadingHoverBg.getLayoutParams().width = loadingHover.getLayoutParams().width;
        loadingHoverBg.getLayoutParams().height = loadingHover.getLayoutParams().height;
        loadingHoverBg.setX(0);
        loadingHoverBg.setY(0);

        ProgressBar progressBar = new ProgressBar(this);
        loadingHover.addView(progressBar);
        progressBar.getLayoutParams().width = (int) ScreenController.getFullHeightInRelation(50);
        progressBar.getLayoutParams().height = (int) ScreenController.getFullHeightInRelation(50);
        progressBar.setX(loadingHover.getLayoutParams().width / 2 - (progressBar.getLayoutParams().width / 2));
        // Centres the 50-unit spinner within the overlay on both axes.
        progressBar.setY(loadingHover.getLayoutParams().height / 2 - (progressBar.getLayoutParams().height / 2));


        componentDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

            }
        });
    }

    /**
     * Opens ErrorComponent with a fixed title and a body that joins the message and code with a
     * newline; for example, msg "X" and code "BXFC4" give "X", then a line ending in ": BXFC4".
     * This activity stays open beneath it.
     */
    public void showError(ErrorObject errorObject) {
        Intent intent = new Intent(BlockComponent.this, ErrorComponent.class);
        intent.putExtra("title", "خطا");
        intent.putExtra("desc", errorObject.getMsg() + "\nکد خطا : " + errorObject.getCode());
        startActivity(intent);
    }

    /**
     * Sends the app id, the device code, the version code as a string and a time code. On the
     * success status it stores a value from the reply and calls onSubmitted; other replies, parse
     * failures and exceptions are only printed, and the listener is not called.
     */
    public static void submitMe(final Context context, String appDbId, final OnSubmittedMeListener onSubmittedMeListener) {
        HashMap<String, String> params = new HashMap<String, String>();
        // Each parameter name and the URL are computed at run time by passing a literal through
        // the same LicenseHelper, ByteConverter, ChecksumEncoder, TextTransformer and ThemeData
        // chain. checkIsBlocked uses the same literals for the app id, version and time keys, so
        // the two methods send matching names.
        params.put(new LicenseHelper().decodeBase64(new ThemeData().reverseString(new TextTransformer().transform(new ChecksumEncoder().encode(new ByteConverter().convert(new LicenseHelper().decodeBase64("PUVFSWJSUk9af0pgYT4=")))))), appDbId);
        params.put(new LicenseHelper().decodeBase64(new ThemeData().reverseString(new TextTransformer().transform(new ChecksumEncoder().encode(new ByteConverter().convert(new LicenseHelper().decodeBase64("PXRWX2k6Xk9iPg==")))))), DeviceCodeUtil.getDeviceCode(context));
        params.put(new LicenseHelper().decodeBase64(new ThemeData().reverseString(new TextTransformer().transform(new ChecksumEncoder().encode(new ByteConverter().convert(new LicenseHelper().decodeBase64("PUVdT2J+VnNqfnQ6a8KBXnVsPg==")))))), "" + DeviceCodeUtil.getVersionCode(context));
        params.put(new LicenseHelper().decodeBase64(new ThemeData().reverseString(new TextTransformer().transform(new ChecksumEncoder().encode(new ByteConverter().convert(new LicenseHelper().decodeBase64("PT1eOmk+")))))), DeviceCodeUtil.generateTimeCode());
        // The request starts only when execute() is called, and its outcome arrives through
        // onResult or onException on the listener.
        new RequestServer.ServerConnectAsync(new LicenseHelper().decodeBase64(new ThemeData().reverseString(new TextTransformer().transform(new ChecksumEncoder().encode(new ByteConverter().convert(new LicenseHelper().decodeBase64("PUVJUGl/PVtiVlpgaXxSX2xcQcKBa3hKYFl0cDphf0pgWX5RYGl9WXZrcFZQbHhSOlR+d0xrOFpQaT4=")))))), params, new ServerResultListener() {
            @Override
            public void onResult(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String status = jsonObject.getString(new LicenseHelper().decodeBase64(new ThemeData().reverseString(new TextTransformer().transform(new ChecksumEncoder().encode(new ByteConverter().convert(new LicenseHelper().decodeBase64("PcKCXlBscFo7az4=")))))));
                    if (status.equals(new LicenseHelper().decodeBase64(new ThemeData().reverseString(new TextTransformer().transform(new ChecksumEncoder().encode(new ByteConverter().convert(new LicenseHelper().decodeBase64("PUVFf11cXjhZTF45XT4=")))))))) {
                        String myDbId = jsonObject.getString(new LicenseHelper().decodeBase64(new ThemeData().reverseString(new TextTransformer().transform(new ChecksumEncoder().encode(new ByteConverter().convert(new LicenseHelper().decodeBase64("PXN0c2FNdGBqPg==")))))));
                        // The stored value is what checkIsBlocked later sends as its second
                        // parameter.
                        BlockData.storeMyDbId(context, myDbId);
                        onSubmittedMeListener.onSubmitted();
                    }
                    if (status.equals(new LicenseHelper().decodeBase64(new ThemeData().reverseString(new TextTransformer().transform(new ChecksumEncoder().encode(new ByteConverter().convert(new LicenseHelper().decodeBase64("PUVROVxbUl5aPg==")))))))) {

                    }
                } catch (JSONException e) {
                    // JSON error

                    e.printStackTrace();
                }
            }

            @Override
            public void onException(Exception exception) {
                // exception
                exception.printStackTrace();
            }
        }).execute();
    }

    /**
     * activity supplies SharedPreferences and the version code. blockComponent may be null when
     * the check runs outside this dialog; then only BlockData and the listener are affected, with
     * no overlay, result or error UI.
     */
    public static void checkIsBlocked(final Activity activity, String appDbId, final BlockComponent blockComponent, final OnBlockCheckedListener onBlockCheckedListener) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put(new LicenseHelper().decodeBase64(new ThemeData().reverseString(new TextTransformer().transform(new ChecksumEncoder().encode(new ByteConverter().convert(new LicenseHelper().decodeBase64("PUVFSWJSUk9af0pgYT4=")))))), appDbId);
        // This is null if submitMe has never stored an id on this device.
        params.put(new LicenseHelper().decodeBase64(new ThemeData().reverseString(new TextTransformer().transform(new ChecksumEncoder().encode(new ByteConverter().convert(new LicenseHelper().decodeBase64("PXN0c2FNdGBqPg==")))))), BlockData.getMyDbId(activity));
        params.put(new LicenseHelper().decodeBase64(new ThemeData().reverseString(new TextTransformer().transform(new ChecksumEncoder().encode(new ByteConverter().convert(new LicenseHelper().decodeBase64("PUVdT2J+VnNqfnQ6a8KBXnVsPg==")))))), "" + DeviceCodeUtil.getVersionCode(activity));
        params.put(new LicenseHelper().decodeBase64(new ThemeData().reverseString(new TextTransformer().transform(new ChecksumEncoder().encode(new ByteConverter().convert(new LicenseHelper().decodeBase64("PT1eOmk+")))))), DeviceCodeUtil.generateTimeCode());
        new RequestServer.ServerConnectAsync(new LicenseHelper().decodeBase64(new ThemeData().reverseString(new TextTransformer().transform(new ChecksumEncoder().encode(new ByteConverter().convert(new LicenseHelper().decodeBase64("PUVJUGl/PcKBaXJBT2pLWk9qOUFPaVxKUGtKQcKBa3hKYFl0cDphf0pgWX5RYGl9WXZrcFZQbHhSOlR+d0xrOFpQaT4=")))))), params, new ServerResultListener() {
            @Override
            public void onResult(String result) {
                // Hides the overlay as soon as any reply arrives, before parsing, so a parse
                // failure does not leave it showing.
                if (blockComponent != null) {
                    blockComponent.loadingHover.setVisibility(View.GONE);
                }
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String status = jsonObject.getString(new LicenseHelper().decodeBase64(new ThemeData().reverseString(new TextTransformer().transform(new ChecksumEncoder().encode(new ByteConverter().convert(new LicenseHelper().decodeBase64("PcKCXlBscFo7az4=")))))));
                    if (status.equals(new LicenseHelper().decodeBase64(new ThemeData().reverseString(new TextTransformer().transform(new ChecksumEncoder().encode(new ByteConverter().convert(new LicenseHelper().decodeBase64("PUVFf11cXjhZTF45XT4=")))))))) {
                        // Only two values of this field act: one stores the block flag, and the
                        // other clears it and closes the dialog; any other value leaves the stored
                        // state unchanged.
                        String appBlock = jsonObject.getString(new LicenseHelper().decodeBase64(new ThemeData().reverseString(new TextTransformer().transform(new ChecksumEncoder().encode(new ByteConverter().convert(new LicenseHelper().decodeBase64("PUV7OmF+woB1YT4=")))))));
                        if (appBlock.equals(new LicenseHelper().decodeBase64(new ThemeData().reverseString(new TextTransformer().transform(new ChecksumEncoder().encode(new ByteConverter().convert(new LicenseHelper().decodeBase64("PUVFSWx4fDphfsKAdWE+")))))))) {
                            BlockData.storeBlock(activity);
                        }
                        if (appBlock.equals(new LicenseHelper().decodeBase64(new ThemeData().reverseString(new TextTransformer().transform(new ChecksumEncoder().encode(new ByteConverter().convert(new LicenseHelper().decodeBase64("PUVFf2lyQU9qS0F1aj4=")))))))) {
                            // When a dialog is present, the unblock case finishes it with
                            // RESULT_OK and an extra holding an empty JSON object, "{}".
                            BlockData.removeBlock(activity);
                            if (blockComponent != null) {
                                Intent output = new Intent();
                                output.putExtra(new LicenseHelper().decodeBase64(new ThemeData().reverseString(new TextTransformer().transform(new ChecksumEncoder().encode(new ByteConverter().convert(new LicenseHelper().decodeBase64("PUVFWWE4Tk9iPg==")))))), new JSONObject().toString());
                                blockComponent.setResult(RESULT_OK, output);
                                // RESULT_OK, so tell the UI...
                                blockComponent.finish();
                            }
                        }
                        // Runs for every success status whatever appBlock held, including after
                        // finish() has been called on the dialog.
                        onBlockCheckedListener.onBlockChecked();
                    }
                    if (status.equals(new LicenseHelper().decodeBase64(new ThemeData().reverseString(new TextTransformer().transform(new ChecksumEncoder().encode(new ByteConverter().convert(new LicenseHelper().decodeBase64("PUVROVxbUl5aPg==")))))))) {
                        if (blockComponent != null) {
                            // getString throws JSONException if "msg" or "code" is missing; the
                            // catch below then shows the BXFC3 error instead.
                            ErrorObject errorObject = new ErrorObject(jsonObject.getString("msg"), jsonObject.getString("code"), false, false, false);
                            blockComponent.loadingHover.setVisibility(View.GONE);
                            blockComponent.showError(errorObject);
                        }
                    }
                } catch (JSONException e) {
                    // JSON error
                    e.printStackTrace();
                    if (blockComponent != null) {
                        // BXFC3 marks an unparseable reply or missing fields, while BXFC4 below
                        // marks a failed connection; both are shown only when a dialog is present.
                        ErrorObject errorObject = new ErrorObject("خطا در فرایند ارتباط با سرور", "BXFC3", false, false, false);
                        blockComponent.loadingHover.setVisibility(View.GONE);
                        blockComponent.showError(errorObject);
                    }
                }
            }

            @Override
            public void onException(Exception exception) {
                // exception
                exception.printStackTrace();
                if (blockComponent != null) {
                    exception.printStackTrace();
                    ErrorObject errorObject = new ErrorObject("خطا در برقراری ارتباط، اتصال اینترنت خود را چک کنید.", "BXFC4", false, false, false);
                    blockComponent.loadingHover.setVisibility(View.GONE);
                    blockComponent.showError(errorObject);
                }
            }
        }).execute();

    }

}
