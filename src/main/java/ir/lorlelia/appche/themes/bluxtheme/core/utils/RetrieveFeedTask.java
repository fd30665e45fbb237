/*
 * Downloads or decodes one image into a local file on a background thread, then records it in
 * DataRegister. doInBackground expects the source, the target path and the cache id, in that
 * order. Sources starting with "data:image" are base64-decoded, and any other source is read
 * through java.net.URL. A failure is kept in a field, and that blocks the listener callback that
 * onPostExecute would otherwise make on the main thread.
 */
package ir.lorlelia.appche.themes.bluxtheme.core.utils;

import android.os.AsyncTask;
import android.util.Base64;

import ir.lorlelia.appche.themes.bluxtheme.core.data.DataRegister;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

public class RetrieveFeedTask extends AsyncTask<String, Void, Void> {

    /**
     * Written on the background thread and read in onPostExecute. AsyncTask runs onPostExecute
     * after doInBackground has finished.
     */
    private Exception exception;
    String storePath;
    DataRegister dataRegister;
    CacheReadyListener cacheReadyListener;

    public RetrieveFeedTask(DataRegister dataRegister, CacheReadyListener cacheReadyListener){
        this.dataRegister = dataRegister;
        this.cacheReadyListener = cacheReadyListener;
    }

    @Override
    protected Void doInBackground(String... urls) {
        try {
            // Saved first so that onPostExecute has the path to report.
            storePath = urls[1];
            if(urls[0].startsWith("data:image")){
                saveImageFromData(urls[0], urls[1]);
            } else {
                saveImageFromUrl(urls[0], urls[1]);
            }
            // Reached only when the save did not throw, so a failed download leaves no cache entry
            // and a later call will try again.
            dataRegister.storeCacheForMe(urls[0], urls[2]);
        } catch (Exception e) {
            exception = e;
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Streams the response bytes unchanged in 2 KB chunks.
     */
    public static void saveImageFromUrl(String imageUrl, String destinationFile) throws IOException {
        URL url = new URL(imageUrl);
        InputStream is = url.openStream();
        File file = new File(destinationFile);
        file.getParentFile().mkdirs();
        OutputStream os = new FileOutputStream(destinationFile);

        byte[] b = new byte[2048];
        int length;

        try {
            while ((length = is.read(b)) != -1) {
                os.write(b, 0, length);
            }
        } finally {
            is.close();
            os.close();
        }
    }

    public static void saveImageFromData(String imageData, String destinationFile) throws IOException {
        // Keeps the text after the first comma, e.g. "data:image/png;base64,XYZ" gives "XYZ". With
        // no comma, indexOf returns -1 and the whole string is decoded.
        String encodedDataString = imageData.substring(imageData.indexOf(",")+1);
        byte[] imageAsBytes = Base64.decode(encodedDataString.getBytes(), Base64.DEFAULT);
        File file = new File(destinationFile);
        file.getParentFile().mkdirs();
        FileOutputStream fos = new FileOutputStream(destinationFile);
        try {
            fos.write(imageAsBytes);
        } finally {
            fos.close();
        }
    }

    @Override
    protected void onPostExecute(Void feed) {
        // The listener is notified only on success, and only if one was supplied.
        if(exception == null && cacheReadyListener != null){
            cacheReadyListener.onImageReady(storePath);
        }
    }
}
