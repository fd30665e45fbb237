/*
 * Unpacks a zip from the app's assets entry by entry into a destination folder, making folders for
 * directory entries and copying file entries, and returns false on the first I/O failure and true
 * otherwise.
 */
package ir.lorlelia.appche.themes.bluxtheme.core.build;

import android.content.Context;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.input.CloseShieldInputStream;

import java.io.File;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

// unpacks a zip of the APK's assets (the template of the built app) into a folder; false when it fails
public class Decompress {

    public static boolean unzip(Context context, String assetZip, String destDir, String ppath) {
        File dest = new File(destDir);
        try (ZipInputStream zip = new ZipInputStream(context.getAssets().open(assetZip))) {
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                File file = new File(dest, entry.getName());
                // Entries whose resolved path falls outside the destination, for example names
                // containing ../, are skipped rather than written.
                if (!file.getCanonicalPath().startsWith(dest.getCanonicalPath())) {
                    continue;
                }
                if (entry.isDirectory()) {
                    file.mkdirs();
                } else {
                    // The close shield stops copyToFile from closing the zip stream, which the
                    // loop still needs to read the next entry.
                    FileUtils.copyToFile(CloseShieldInputStream.wrap(zip), file);
                }
            }
        } catch (IOException e) {
            // Files written before the failure stay on disk, so a false result can leave a partly
            // unpacked folder.
            e.printStackTrace();
            return false;
        }
        return true;
    }
}
