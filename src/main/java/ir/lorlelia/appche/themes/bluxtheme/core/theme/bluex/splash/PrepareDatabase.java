package ir.lorlelia.appche.themes.bluxtheme.core.theme.bluex.splash;

import android.content.Context;
import android.os.Environment;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import ir.lorlelia.appche.themes.bluxtheme.core.data.DataRegister;

// RELEASE: the built app ships the user's val.db in its assets; put it where the splash opens it
public class PrepareDatabase {

    public static void createDataBase(Context context) throws IOException {
        File folder = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/" + context.getPackageName() + "/");
        File database = new File(folder, DataRegister.dbName);
        if (database.exists()) {
            return;
        }
        folder.mkdirs();
        try (InputStream asset = context.getAssets().open(DataRegister.dbName)) {
            FileUtils.copyInputStreamToFile(asset, database);
        }
    }
}
