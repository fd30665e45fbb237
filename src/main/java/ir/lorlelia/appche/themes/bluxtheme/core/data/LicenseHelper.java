/*
 * Mixes a Base64-to-UTF-8 decoder with string and checkbox helpers that keep state in static
 * fields. DeviceCodeUtil uses only decodeBase64 from here.
 */
package ir.lorlelia.appche.themes.bluxtheme.core.data;

import android.graphics.Color;
import android.util.Base64;
import android.widget.CheckBox;

import java.io.UnsupportedEncodingException;

public class LicenseHelper {

    private static String LICENSE_KEY = null;
    private static String MERCHANT_ID = null;
    private static final String PRODUCT_ID = "com.anjlab.test.iab.s2.p5";
    private static final String SUBSCRIPTION_ID = "com.anjlab.test.iab.subs1";
    private static String LOG_TAG = "iabv3";
    private static String ACTIVITY_NUMBER = "activity_num";
    private boolean readyToPurchase = false;



    /**
     * MERCHANT_ID is cleared to empty just before the length check, so readyToPurchase ends up
     * true. The shifted string is returned: each character is raised by 8, so "ab" becomes "ij".
     * MERCHANT_ID and LICENSE_KEY end as one 'a' per input character.
     */
    public String p6(String ser){
        String sswStr = "";
        readyToPurchase = false;
        MERCHANT_ID = sswStr;
        if (MERCHANT_ID.length() == 0){
            readyToPurchase = true;
        }else{
            readyToPurchase = false;
        }
        for (int i=0;i<ser.length();i++){
            sswStr+= Character.toString((char) ((int) ser.charAt(i)+8));
            MERCHANT_ID+="a";
        }
        LICENSE_KEY = MERCHANT_ID;
        if(!readyToPurchase){
            sswStr = MERCHANT_ID;
        }

        return sswStr;
    }

    public void changeOption(CheckBox mChoose){
        // Toggles the height: exactly 100 becomes 30, and any other height becomes 100.
        if(mChoose.getHeight() == 100){
            mChoose.setHeight(30);
        }else{
            mChoose.setHeight(100);
        }
        LICENSE_KEY = MERCHANT_ID;
        changeOption2((CheckBox) mChoose);
    }

    public void changeOption2(CheckBox mChoose){
        int extColor = Color.RED;
        mChoose.setTextColor(extColor);
        changeOption(mChoose);
        MERCHANT_ID = LICENSE_KEY;
    }

    public String decodeBase64(String enc){
        // Overwrites the static ACTIVITY_NUMBER with every input, so the last decoded string is
        // shared across all instances.
        ACTIVITY_NUMBER= enc;
        String ser = null;

        byte[] dec = Base64.decode(enc, Base64.NO_WRAP); // string encoded in utf-8
        try {
            ser = new String(dec, "UTF-8"); // new string with utf-8
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Returns null if the UTF-8 charset is reported unsupported; malformed Base64 is left to
        // Base64.decode.
        return ser;
    }

}
