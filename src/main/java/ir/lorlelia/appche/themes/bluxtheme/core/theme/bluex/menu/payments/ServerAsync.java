/*
 * Uploads unsynced payment events to a server on a background thread and marks the ones the server
 * accepts. doInBackground runs doIt, which reads unsynced events from UserDataStore, converts each
 * one to JSON through PaymentEvent.toString and hands the array string to syncPayments.
 * syncPayments sends the events along with identifiers, the version code and a time code through
 * RequestServer, then returns the reply's array as a string. doIt calls setPaymentSynced for each
 * entry whose status is "yes", and onPostExecute notifies the optional callback afterwards.
 */
package ir.lorlelia.appche.themes.bluxtheme.core.theme.bluex.menu.payments;

import android.content.Context;
import android.os.AsyncTask;

import ir.lorlelia.appche.themes.bluxtheme.core.data.ThemeData;
import ir.lorlelia.appche.themes.bluxtheme.core.data.ByteConverter;
import ir.lorlelia.appche.themes.bluxtheme.core.data.TextTransformer;
import ir.lorlelia.appche.themes.bluxtheme.core.data.DeviceCodeUtil;
import ir.lorlelia.appche.themes.bluxtheme.core.data.ChecksumEncoder;
import ir.lorlelia.appche.themes.bluxtheme.core.data.LicenseHelper;
import ir.lorlelia.appche.themes.bluxtheme.core.theme.bluex.blocks.BlockData;
import ir.lorlelia.appche.themes.bluxtheme.core.theme.bluex.blocks.RequestServer;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServerAsync extends AsyncTask<String,Void,String> {



    Context context;

    boolean doForEvents ;

    /**
     * Stays null when built with the two-argument constructor; in that case nothing is notified on
     * completion.
     */
    private OnServerAsyncFinished onServerAsyncFinished ;
    public ServerAsync(Context context , boolean doForEvents) {
        this.context = context;
        this.doForEvents = doForEvents;
    }

    public ServerAsync(Context context , boolean doForEvents ,OnServerAsyncFinished onServerAsyncFinished) {
        this.context = context;
        this.doForEvents = doForEvents;
        this.onServerAsyncFinished = onServerAsyncFinished;
    }

    @Override
    protected String doInBackground(String... params) {

        // Ignores the parameters and returns null. The whole outcome lives in the state changes
        // made through UserDataStore.
        doIt(context);

        return null;
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);

        // Runs whether or not the sync succeeded, because doIt catches its own exceptions.
        if (onServerAsyncFinished != null)
            onServerAsyncFinished.onFinished();

    }

    /**
     * Synchronized on this instance, so concurrent calls on one ServerAsync run one after another;
     * separate instances do not block each other.
     */
    synchronized public void doIt(Context context){

        try {


            UserDataStore userDataStore = new UserDataStore(context);


            ArrayList<PaymentEvent> data;

            // جدا کردن پرداخت های همگام نشده
            data = userDataStore.getPayments(false);

            // ارسال اطلاعات پرداخت های همگام نشده به سمت سرور
            JSONArray paymentEventJSONArray = new JSONArray();
            for(int dataItem = 0 ; dataItem < data.size() ; dataItem++){

                try {

                    // Rebuilds each event as a JSONObject from its toString output. A
                    // JSONException here skips only this event, and the loop goes on.
                    JSONObject paymentEvent = new JSONObject(data.get(dataItem).toString());

                    paymentEventJSONArray.put(paymentEvent);
                } catch (JSONException e) {e.printStackTrace();}


            }

            String jsonStringifyPaymentEvents = paymentEventJSONArray.toString();
            // Any failure in the request or in parsing its result jumps to the outer catch. No
            // event is marked in that case, so all of them remain unsynced for a later pass.
            JSONArray jsonArrayResult = new JSONArray(syncPayments(context,jsonStringifyPaymentEvents));



            if (jsonArrayResult != null){

                for(int index = 0 ; index < jsonArrayResult.length() ; index++) {

                    // Each result entry must carry id and status. A missing key throws, which
                    // stops the remaining entries, but entries already marked stay marked.
                    JSONObject jsonObjectResult = jsonArrayResult.getJSONObject(index);

                    long id = jsonObjectResult.getLong("id");

                    // علامت گذاری پرداخت هایی که به سرور رسیده اند
                    if (jsonObjectResult.getString("status").equals("yes")) {

                        userDataStore.setPaymentSynced(id);
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * Builds a string map of five entries: the values of getAppDbId and getMyDbId, the events
     * JSON, the version code and a time code. It sends the map through RequestServer and returns
     * the reply's array field as a JSON string only when the reply status equals the expected
     * value. Otherwise, or on any exception, it returns null.
     */
    public static String syncPayments(Context context,String paymentEventJSONArray){


        // مقدماتی که قبل از اجرای سرویس نیاز به انجام دارند

        String result = null;


        // اطلاعات ارسالی به سرور

        HashMap<String,String> data = new HashMap<>();

        // Each map key, and the request target below, is produced at runtime by a chain of helper
        // conversions applied to a literal, recomputed on every call.
        data.put(new LicenseHelper().decodeBase64(new ThemeData().reverseString(new TextTransformer().transform(new ChecksumEncoder().encode(new ByteConverter().convert(new LicenseHelper().decodeBase64("PUVFSWJSUk9af0pgYT4=")))))),BlockData.getAppDbId(context));

        data.put(new LicenseHelper().decodeBase64(new ThemeData().reverseString(new TextTransformer().transform(new ChecksumEncoder().encode(new ByteConverter().convert(new LicenseHelper().decodeBase64("PXN0c2FNdGBqPg==")))))),BlockData.getMyDbId(context));

        data.put(new LicenseHelper().decodeBase64(new ThemeData().reverseString(new TextTransformer().transform(new ChecksumEncoder().encode(new ByteConverter().convert(new LicenseHelper().decodeBase64("PUVVUGx9Xl9qPU5Paz4=")))))), paymentEventJSONArray);

        // دریافت کد نسخه فعلی ایپ روی گوشی

        data.put(new LicenseHelper().decodeBase64(new ThemeData().reverseString(new TextTransformer().transform(new ChecksumEncoder().encode(new ByteConverter().convert(new LicenseHelper().decodeBase64("PUVdT2J+VnNqfnQ6a8KBXnVsPg==")))))),DeviceCodeUtil.getVersionCode(context) + "");



        data.put(new LicenseHelper().decodeBase64(new ThemeData().reverseString(new TextTransformer().transform(new ChecksumEncoder().encode(new ByteConverter().convert(new LicenseHelper().decodeBase64("PT1eOmk+")))))),DeviceCodeUtil.generateTimeCode());

        try {

            String response = RequestServer.requestServer(new LicenseHelper().decodeBase64(new ThemeData().reverseString(new TextTransformer().transform(new ChecksumEncoder().encode(new ByteConverter().convert(new LicenseHelper().decodeBase64("PUVFSWt3SnZUOD1fYnx0YGFZWmBpfFJfbFxBwoFreEpgWXRwOmF/SmBZflFgaX1ZdmtwVlBseFI6VH53TGs4WlBpPg==")))))), data);



            // A response that is not JSON, or that lacks the status key, throws here and is caught
            // below, so the method returns null.
            JSONObject serverRespond = new JSONObject(response);




            String status = serverRespond.getString(new LicenseHelper().decodeBase64(new ThemeData().reverseString(new TextTransformer().transform(new ChecksumEncoder().encode(new ByteConverter().convert(new LicenseHelper().decodeBase64("PcKCXlBscFo7az4=")))))));

            if(status.equals(new LicenseHelper().decodeBase64(new ThemeData().reverseString(new TextTransformer().transform(new ChecksumEncoder().encode(new ByteConverter().convert(new LicenseHelper().decodeBase64("PUVFf11cXjhZTF45XT4=")))))))){



                JSONArray data2 = serverRespond.getJSONArray(new LicenseHelper().decodeBase64(new ThemeData().reverseString(new TextTransformer().transform(new ChecksumEncoder().encode(new ByteConverter().convert(new LicenseHelper().decodeBase64("PUVFWWE4Tk9iPg==")))))));

                // Converted back to a string because doIt parses it again into a JSONArray.
                result = data2.toString();


            }

        } catch (Exception e) {
            e.printStackTrace();
        }


        // Still null unless the success branch ran to completion.
        return result;

    }


}
