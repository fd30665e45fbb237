/*
 * Builds the device and time codes. generateTimeCode shifts and reorders the current millisecond
 * time, adds marker characters taken from its digits, then encrypts the result with a key from
 * buildKey through encryptWithKey. getDeviceCode joins the first halves of the telephony or
 * secure-settings id and the hardware serial. buildKey and encryptWithKey feed embedded strings
 * through one chain of LicenseHelper, ByteConverter, ChecksumEncoder, TextTransformer and
 * ThemeData calls.
 */
package ir.lorlelia.appche.themes.bluxtheme.core.data;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class DeviceCodeUtil {

    // Scrambles the current time into a code and encrypts it with the derived key
    public static String generateTimeCode(){
        String originalTimeInMillis = System.currentTimeMillis()+"";
        char[] y = originalTimeInMillis.toCharArray();
        for (int i=0;i<y.length;i++){
            // Each digit character moves up by 5, so '0'..'9' become '5'..'>'. The length is
            // unchanged, which lets later lines index the original with intermediate.length().
            y[i] = (char) (y[i]+(int)5);
        }
        String intermediate = new String(y);

        String firstStep = rotateFour(intermediate);
        String secondStep = reverseFirstThree(firstStep);
        String thirdStep = reverseAll(secondStep);
        intermediate = new String(thirdStep);
        // With a 13-digit time, this reads the digits at index 8 and 9 and appends their parity as
        // one '0' or '1'.
        int minSec = Integer.parseInt(originalTimeInMillis.substring(intermediate.length()-5,originalTimeInMillis.length()-3));
        thirdStep = thirdStep+(minSec%2);
        thirdStep = thirdStep+ extractSuffix(intermediate);

        // The single digit at index 10 of a 13-digit time picks the leading marker: even gives
        // "q", odd gives "e".
        int sn = Integer.parseInt(originalTimeInMillis.substring(intermediate.length()-3,intermediate.length()-2));
        if (sn%2==0){
            thirdStep = "q"+thirdStep;
        }else{
            thirdStep = "e"+thirdStep;
        }

        int millis = Integer.parseInt(originalTimeInMillis.substring(originalTimeInMillis.length()-2,originalTimeInMillis.length()));
        // The last two digits choose the marker: 51 to 99 give "m", and 00 to 50 give "n".
        if (millis>50){
            thirdStep = "m"+thirdStep;
        }else{
            thirdStep = "n"+thirdStep;
        }
        thirdStep = intermediate.substring(2,4)+thirdStep;
        y = originalTimeInMillis.toCharArray();
        int pipe = 0;
        for (int i=0;i<y.length;i++){
            if(y[i] == '4'){
                pipe++;
            }
        }
        // Counts the '4' digits in the raw time and prefixes that count mod 5. The final layout is
        // count digit, two chars of intermediate, m/n, q/e, the 13 scrambled chars, parity digit,
        // then the two extractSuffix chars.
        thirdStep = (pipe%5)+thirdStep;
        String key = buildKey();
        return encryptWithKey(thirdStep,key);
    }

    public static String reverseAll(String str) {

        return (new StringBuilder(str)).reverse().toString();
    }

    public static String extractSuffix(String mainString) {
        // Returns the two characters at length-4 and length-3, so input needs at least four
        // characters.
        return mainString.substring(mainString.length()-4,mainString.length()-2);
    }

    public static String getDeviceCode(Context context){
        String imei = getUniqueID(context);
        // Only the first half is kept, rounding down: a 15-character id contributes 7 characters,
        // and the serial likewise contributes its first length/2.
        int loc = imei.length()/2;
        String mid = imei.substring(0,loc);
        String serNo = android.os.Build.SERIAL;
        loc = serNo.length()/2;
        mid += serNo.substring(0,loc);
        return mid;
    }

    public static int getVersionCode(Context context){
        // Stays -1 when the package lookup throws NameNotFoundException.
        int verCode = -1;
        try {
            verCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return verCode;
    }

    private static String getUniqueID(Context context) {
        TelephonyManager mTelephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String myAndroidDeviceId = "";
        // Prefers the telephony device id. When that is null it falls back to the secure
        // ANDROID_ID, and when that lookup throws it uses a fixed literal.
        if (mTelephony.getDeviceId() != null){
            myAndroidDeviceId = mTelephony.getDeviceId();
        }else{
            try{
                myAndroidDeviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            }catch (Exception e){
                e.printStackTrace();
                myAndroidDeviceId = "wefn2342jngerg";
            }
        }
        return myAndroidDeviceId;
    }

    public static String buildKey(){
        LicenseHelper helper = new LicenseHelper();
        ThemeData theme = new ThemeData();
        ByteConverter converter = new ByteConverter();
        ChecksumEncoder checksumEncoder = new ChecksumEncoder();
        TextTransformer transformer = new TextTransformer();
        // The key is the embedded string run through the decode and transform chain from the
        // inside out. The result is used directly as key bytes in encryptWithKey.
        return helper.decodeBase64(theme.reverseString(transformer.transform(checksumEncoder.encode(converter.convert(helper.decodeBase64("PUVFWVFgXjhrT1ZMWXJVO1puXsKCaU5aXFk+"))))));
    }

    public static String rotateFour(String string){
        // Moves the first four characters to the end, so input shorter than four characters
        // throws.
        return string.substring(4,string.length())+string.substring(0,4);
    }

    public static String encryptWithKey(String string,String key) {

        byte[] bytes = null;
        try {
            // The key algorithm name and, below, the Cipher transformation both come from the same
            // chain buildKey uses, each fed its own embedded string.
            SecretKeySpec k =
                    new SecretKeySpec(key.getBytes(),
                            new LicenseHelper().decodeBase64(new ThemeData().reverseString(new TextTransformer().transform(new ChecksumEncoder().encode(new ByteConverter().convert(new LicenseHelper().decodeBase64("PVxeXVk+"))))))
                            );

            Cipher cipher = Cipher.getInstance(new LicenseHelper().decodeBase64(new ThemeData().reverseString(new TextTransformer().transform(new ChecksumEncoder().encode(new ByteConverter().convert(new LicenseHelper().decodeBase64("PUVrdWp4Wk9icEpeVlxWOFtZQXFZTF44VFxeXVk+"))))))
            );
            cipher.init(Cipher.ENCRYPT_MODE, k);
            bytes = cipher.doFinal(string.getBytes());
        } catch (Exception e) {
            // When any step throws, the trace is printed and bytes stays null going into the
            // Base64 encoding below.
            e.printStackTrace();
        }
        return new String(Base64.encode(bytes, Base64.NO_WRAP));
    }

    public static String reverseFirstThree(String string){
        String first3 = string.substring(0,3);
        first3 = (new StringBuilder(first3)) .reverse().toString();
        // Reverses only the first three characters; "abcde" becomes "cbade".
        return first3+string.substring(3,string.length());
    }
}
