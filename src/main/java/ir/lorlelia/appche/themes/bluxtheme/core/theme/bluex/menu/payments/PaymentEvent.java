/*
 * Holds one payment record in memory and serializes it to JSON for upload. The constructor stamps
 * the package name and app version code from the given Context. toString builds a JSON string from
 * the record's fields, and ServerAsync parses that string back into a JSONObject when it builds
 * the upload array.
 */
package ir.lorlelia.appche.themes.bluxtheme.core.theme.bluex.menu.payments;

import android.content.Context;

import ir.lorlelia.appche.themes.bluxtheme.core.data.DeviceCodeUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * پرداخت‌های انجام بگیرد در بند به صورت موقت در این کلاس ذخیره می‌شوند
 */
public class PaymentEvent {



    /**
     * Integer encodings of the sync flag, returned by isSyncedInt. Both are mutable statics, so
     * reassigning either changes what every instance reports.
     */
    public static int SYNC = 1;
    public static int UNSYNC = 0;



    Context context;


    // کلید یکانه پرداختهای صورت گرفته
    String orderId ;

    String payload ;

    /**
     * شناسه مورد خریداری شده
     */
    String sku ;

    /**
     * میزان خریداری شده
     */
    String amount;

    /**
     * Record identifier. It goes into the JSON, and the server echoes it back so ServerAsync can
     * pass it to setPaymentSynced.
     */
    long id ;

    /**
     * Left out of toString output and only exposed as SYNC or UNSYNC through isSyncedInt.
     */
    boolean isSynced;
    String packageName;

    /**
     * زمان ثبت رخداد
     */
    long time ;

    /**
     * کد نسخه اپلیکیشن
     */
    int appVersionCode ;

    /**
     * Reads package name and version code from the context here, so a non-null Context is
     * required. Both values can still be overwritten through their setters.
     */
    public PaymentEvent(Context context) {

        this.context = context;

        packageName = context.getPackageName();

        appVersionCode = DeviceCodeUtil.getVersionCode(context);
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPayload() {
        return payload;
    }

    public String getSku() {
        return sku;
    }

    public String getAmount() {
        return amount;
    }

    public int getAppVersionCode() {
        return appVersionCode;
    }

    public long getTime() {
        return time;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setPayload(String payload) {
        this.payload = payload;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setAppVersionCode(int appVersionCode) {
        this.appVersionCode = appVersionCode;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getPackageName() {
        return packageName;
    }

    public int isSyncedInt() {
        // With the default constants, true maps to 1 and false maps to 0.
        return isSynced ? SYNC : UNSYNC;
    }

    public void setIsSynced(boolean isSynced) {
        this.isSynced = isSynced;
    }

    @Override
    public String toString() {

        String paymentEventObject = null;
        try {

            JSONObject paymentEventJSONObject = new JSONObject();

            paymentEventJSONObject.put("id",id);
            paymentEventJSONObject.put("packageName",packageName);
            paymentEventJSONObject.put("orderId",orderId);
            paymentEventJSONObject.put("payload",payload);
            paymentEventJSONObject.put("sku",sku);
            paymentEventJSONObject.put("amount",amount);
            paymentEventJSONObject.put("appVersionCode",appVersionCode);
            paymentEventJSONObject.put("time",time);

            paymentEventObject = paymentEventJSONObject.toString();

        } catch (JSONException e) {
            e.printStackTrace();
        }


        return paymentEventObject ;
    }
}
