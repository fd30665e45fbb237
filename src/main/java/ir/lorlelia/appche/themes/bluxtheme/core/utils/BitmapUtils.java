/*
 * Copies an image named by a URL-like string into the project's images folder under a random name,
 * and records the source-to-name mapping in DataRegister so each source is stored only once.
 * storeItInImagesBitmapSplash picks the route from the string's form. App resources, assets and
 * local files are written at once, and anything else goes to RetrieveFeedTask on a background
 * thread. The optional listener receives the stored file path once the file exists. storeBitmap
 * and random are standalone helpers for writing a Bitmap and naming files.
 */
package ir.lorlelia.appche.themes.bluxtheme.core.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import ir.lorlelia.appche.themes.bluxtheme.core.data.DataRegister;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.SecureRandom;
import java.util.Random;

import org.apache.commons.io.FileUtils;

public class BitmapUtils {

    /**
     * Creates any missing parent folders before opening the file. Errors are only printed, never
     * thrown, so the caller cannot tell whether the write succeeded.
     */
    public static void storeBitmap(Bitmap bmp, String storePath){
        FileOutputStream out = null;
        File file = new File(storePath);
        File dir = file.getParentFile();
        dir.mkdirs();

        try {
            out = new FileOutputStream(storePath);
            bmp.compress(Bitmap.CompressFormat.PNG, 80, out);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try{
                if (out != null) {
                    out.close();
                }
            } catch(IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Draws 10 symbols from 36 letters and digits using SecureRandom, giving names such as
     * "7QK2Z0A9MB".
     */
    public static String random() {
        Random generator = new SecureRandom();
        char[] values = {'A','B','C','D','E','F','G','H','I','J','K','L','M','N','O','P','Q',
                'R','S','T','U','V','W','X','Y','Z','0','1','2','3','4','5','6','7','8','9'};

        char[] randomString = new char[10];

        for (int i = 0; i < randomString.length; i++) {
            int index = generator.nextInt(values.length);
            randomString[i] = values[index];
        }
        return new String(randomString);
    }

    /**
     * Same as storeItInImagesBitmapSplash, but nobody is notified when the file is ready.
     */
    public static void storeItInImages(final Context context, final DataRegister dataRegister, String url, final String project){
        storeItInImagesBitmapSplash(context, dataRegister, url, project, null);
    }

    public static void storeItInImagesBitmapSplash(final Context context, final DataRegister dataRegister, String url, final String project, final CacheReadyListener cacheReadyListener){
        // When the url already has a cache entry nothing is done, and the listener is not called
        // either.
        if(dataRegister.giveCacheToMe(url) == null){
            // Only the bare file name is registered. The full path depends on project ending with
            // a separator, e.g. "/data/p/" gives "/data/p/images/AB12CD34EF.0".
            final String id = random() + ".0";
            final String storePath = project + "images/" + id;

            if(Urichecker.isResourceUri(url)) {
                try {
                    saveImageFromResource(context, url.replace("android.resource://"+context.getPackageName()+"/", ""), storePath);
                    // Registered only after the file was written, so a failed write leaves the url
                    // uncached.
                    dataRegister.storeCacheForMe(url, id);
                    if(cacheReadyListener != null){
                        cacheReadyListener.onImageReady(storePath);
                    }
                    // Returning here stops the later branches from storing the same image again.
                    // If an IOException occurs instead, control falls through to the next checks
                    // and finally to the background task.
                    return;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if(Urichecker.isAssetsUri(url)){
                try {
                    saveImageFromAssets(context, url.replace("file:///android_asset/", ""), storePath);
                    dataRegister.storeCacheForMe(url, id);
                    if(cacheReadyListener != null){
                        cacheReadyListener.onImageReady(storePath);
                    }
                    return;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if(url.startsWith("file:/")){
                try {
                    // Removing "file:" turns "file:/sdcard/a.png" into "/sdcard/a.png".
                    FileUtils.copyFile(new File(url.replace("file:", "")), new File(storePath));
                    dataRegister.storeCacheForMe(url, id);
                    if(cacheReadyListener != null){
                        cacheReadyListener.onImageReady(storePath);
                    }
                    return;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // Anything not handled locally is downloaded or decoded in the background
            RetrieveFeedTask task = new RetrieveFeedTask(dataRegister, cacheReadyListener);
            // doInBackground reads this array by position (source, path, id), so the order must
            // stay as it is.
            task.execute(new String[]{url, storePath, id});
        }
    }

    /**
     * Copies the asset's raw bytes in 1 KB chunks, with no decoding. Both streams are closed in
     * the finally block, even when a read fails.
     */
    public static void saveImageFromAssets(Context context, String imagePath, String destinationFile) throws IOException {
        AssetManager assetManager = context.getAssets();

        InputStream  is = assetManager.open(imagePath);

        File file = new File(destinationFile);
        file.getParentFile().mkdirs();
        FileOutputStream fos = new FileOutputStream(file);

        byte[] buffer = new byte[1024];

        int length = 0;
        try {
            while((length = is.read(buffer))!=-1) {
                fos.write(buffer, 0, length);
            }

            fos.flush();
        } finally {
            fos.close();
            is.close();
        }
    }

    public static void saveImageFromResource(Context context, String res, String destinationFile) throws IOException {
        // res must be a decimal resource id. Any other text throws NumberFormatException.
        Bitmap bm = BitmapFactory.decodeResource(context.getResources(), Integer.parseInt(res));

        File file = new File(destinationFile);
        file.getParentFile().mkdirs();
        FileOutputStream outStream = null;
        outStream = new FileOutputStream(file);
        // The image is re-encoded as PNG, whatever format the resource had.
        bm.compress(Bitmap.CompressFormat.PNG, 100, outStream);
        outStream.flush();
        outStream.close();
    }
}
