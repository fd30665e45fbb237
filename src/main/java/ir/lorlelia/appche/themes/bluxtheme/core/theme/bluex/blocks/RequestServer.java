/*
 * Sends URL-encoded form parameters by HTTP POST and returns the response body as one string.
 * ServerConnectAsync runs that call on an AsyncTask background thread and keeps any thrown
 * exception. Back on the main thread, it hands either the exception or the result to a
 * ServerResultListener.
 */
package ir.lorlelia.appche.themes.bluxtheme.core.theme.bluex.blocks;

import android.os.AsyncTask;

import ir.lorlelia.appche.themes.bluxtheme.core.theme.bluex.menu.ServerResultListener;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;

public class RequestServer {

    /**
     * Blocks until the whole response is read, so it must not run on the main thread; network
     * failures and error statuses surface as exceptions. Parameters follow HashMap order, which is
     * unspecified. For example, {a: "x y"} gives the body a=x+y, and an empty map posts an empty
     * body.
     */
    public static String requestServer(String inputUrl, HashMap<String, String> params) throws Exception {

        URL url = new URL(inputUrl);
        HttpURLConnection con = (HttpURLConnection) url.openConnection();
        con.setRequestMethod("POST");
        StringBuilder result = new StringBuilder();
        boolean first = true;

        for (String key : params.keySet()) {
            if (first) {
                first = false;
            } else {
                result.append("&");
            }
            result.append(URLEncoder.encode(key, "UTF-8"));
            result.append("=");
            if (params.get(key) != null) {
                result.append(URLEncoder.encode(params.get(key), "UTF-8"));
            } else {
                // A null value is sent as this fixed marker, so the key still appears in the body.
                result.append(URLEncoder.encode("null_fd12_1", "UTF-8"));
            }
        }

        // Send post request
        con.setDoOutput(true);
        // writeBytes keeps only the low byte of each char, which is enough because the body is
        // URL-encoded ASCII.
        DataOutputStream wr = new DataOutputStream(con.getOutputStream());
        wr.writeBytes(new String(result));
        wr.flush();
        wr.close();


        try {
            BufferedReader in = new BufferedReader(
                    new InputStreamReader(con.getInputStream()));
            String inputLine;
            StringBuffer response = new StringBuffer();

            // readLine drops line breaks, so a body of "a\nb" comes back as "ab".
            while ((inputLine = in.readLine()) != null) {
                response.append(inputLine);
            }
            in.close();

            return new String(response);
        } finally {
            // Runs whether reading succeeds or throws.
            con.disconnect();
        }

    }

    public static class ServerConnectAsync extends AsyncTask<String, Integer, String> {
        private String url;
        private HashMap<String, String> params;
        private ServerResultListener serverResultListener;
        /**
         * Set on the background thread when the request fails, then checked in onPostExecute.
         */
        Exception exception;

        public ServerConnectAsync(String url, HashMap<String, String> params, ServerResultListener serverResultListener) {
            this.url = url;
            this.params = params;
            this.serverResultListener = serverResultListener;
        }

        @Override
        protected String doInBackground(String... strings) {
            String result = null;
            try {

                result = RequestServer.requestServer(url, params);

            } catch (Exception e) {
                e.printStackTrace();
                exception = e;
            }
            return result;
        }

        @Override
        protected void onPostExecute(final String result) {
            super.onPostExecute(result);
            // Exactly one callback fires, and the listener must not be null; on failure the result
            // is null anyway.
            if (exception != null) {
                serverResultListener.onException(exception);
            } else {
                serverResultListener.onResult(result);
            }
        }
    }


}
