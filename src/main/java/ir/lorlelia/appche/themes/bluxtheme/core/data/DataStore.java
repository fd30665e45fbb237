/*
 * Stores theme and generated-app records in a SQLite file on external storage, beside per-theme
 * and per-app folders, and links those records to the device. A SQLiteOpenHelper subclass creates
 * two tables when the file is first opened. Each query or write method opens the database, maps
 * rows to or from ThemeObject and AppObject, then closes it, so no connection is held between
 * calls. Theme screenshot lists and actions are kept as JSON array text, converted by paired
 * helper methods on write and read. Other helpers check installed packages, check for or install a
 * theme's file.apk, delete an app's folder, and read or write string preferences.
 */
package ir.lorlelia.appche.themes.bluxtheme.core.data;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.apache.commons.io.FileUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataStore extends SQLiteOpenHelper {
    /**
     * The themes and apps folders below are built on this root, and so is the database file, so
     * all app data sits under one external-storage directory.
     */
    public final static String basePath = Environment.getExternalStorageDirectory() + "/Appche/";
    public static final String themesPath = basePath + "Themes/";
    public static final String appsPath = basePath + "Apps/";
    /**
     * Joined to basePath both in the constructor and in isDbFileExist, so the file the helper
     * opens and the file that check looks for are always the same.
     */
    static String dbName = "info.db";
    /**
     * Used for the PackageManager lookup and for starting the installer activity.
     */
    Context context;
    public DataStore(Context context) {
        // Passing an absolute path as the name makes the helper open that file instead of one in
        // the app's private databases folder; the version 4 is compared with the version stored in
        // the file each time it is opened.
        super(context, basePath + dbName, null, 4);
        this.context = context;
    }
    @Override
    public void onCreate(SQLiteDatabase db) {
        // The screen_shots and actions columns hold JSON array text produced by
        // javaArrayToJsonArray and actionsToJsonArray and read back by their parsing counterparts.
        String sql="CREATE TABLE `apch_themes` (" +
                "`id`	INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT UNIQUE," +
                "`name`	TEXT NOT NULL," +
                "`desc`	TEXT NOT NULL," +
                "`packageName`	TEXT NOT NULL," +
                "`thumb_path`	INTEGER NOT NULL," +
                "`screen_shots`	TEXT NOT NULL," +
                "`actions`	TEXT NOT NULL" +
                ");";
        db.execSQL(sql);
        // Because package is UNIQUE, inserting a second app with the same package name fails and
        // insertApp gets -1 back.
        sql="" +
                "CREATE TABLE `apch_apps` (" +
                "`id`	INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT UNIQUE," +
                "`name`	TEXT NOT NULL," +
                "`package`	TEXT UNIQUE," +
                "`icon_path`	TEXT," +
                "`versionCode`	INTEGER," +
                "`versionName`	TEXT," +
                "`themeId`	INTEGER NOT NULL," +
                "`buildTime`	INTEGER NOT NULL" +
                ");";
        db.execSQL(sql);
    }
    @Override
    public void onUpgrade(SQLiteDatabase db, int version_old, int current_version) {
    }
    /**
     * Returns an empty list when the table has no rows, because moveToFirst is false and the loop
     * is skipped.
     */
    public ArrayList<AppObject> getApps(){
        ArrayList<AppObject> appObjects = new ArrayList<>();
        String selectQuery = "SELECT  * FROM apch_apps";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);
        if (c.moveToFirst()) {
            do {
                AppObject appObject = new AppObject();
                // Columns are looked up by name on every row, so these strings must match the
                // CREATE TABLE column names exactly.
                appObject.setDbId(c.getLong(c.getColumnIndex("id")));
                appObject.setName(c.getString(c.getColumnIndex("name")));
                appObject.setPackageName(c.getString(c.getColumnIndex("package")));
                appObject.setIconPath(c.getString(c.getColumnIndex("icon_path")));
                appObject.setVersionCode(c.getInt(c.getColumnIndex("versionCode")));
                appObject.setVersionName(c.getString(c.getColumnIndex("versionName")));
                appObject.setThemeId(c.getLong(c.getColumnIndex("themeId")));
                appObject.setBuildTime(c.getLong(c.getColumnIndex("buildTime")));
                appObjects.add(appObject);
            } while (c.moveToNext());
        }
        c.close();
        // The database is closed after every read, so the next call reopens it through the helper.
        db.close();
        return appObjects;
    }
    public ArrayList<ThemeObject> getThemes(){
        ArrayList<ThemeObject> themeObjects = new ArrayList<>();
        String selectQuery = "SELECT  * FROM apch_themes";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);
        if (c.moveToFirst()) {
            do {
                ThemeObject themeObject = new ThemeObject();
                themeObject.setDbId(c.getLong(c.getColumnIndex("id")));
                themeObject.setName(c.getString(c.getColumnIndex("name")));
                themeObject.setDesc(c.getString(c.getColumnIndex("desc")));
                themeObject.setPackageName(c.getString(c.getColumnIndex("packageName")));
                themeObject.setThumbPath(c.getString(c.getColumnIndex("thumb_path")));
                // Malformed JSON in either column produces an empty or partial list rather than an
                // exception, because the parsers catch JSONException.
                themeObject.setScreenShots(jsonArrayToJavaArray(c.getString(c.getColumnIndex("screen_shots"))));
                themeObject.setActions(parseActionsFromJson(c.getString(c.getColumnIndex("actions"))));
                themeObjects.add(themeObject);
            } while (c.moveToNext());
        }
        c.close();
        db.close();
        return themeObjects;
    }
    /**
     * Returns null when no row has this id; both branches close the cursor and database before
     * returning.
     */
    public ThemeObject getThemeFromId(long id){
        ThemeObject themeObject = null;
        String selectQuery = "SELECT  * FROM apch_themes where id = " + id;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);
        if (c.moveToFirst()) {
                themeObject = new ThemeObject();
                themeObject.setDbId(c.getLong(c.getColumnIndex("id")));
                themeObject.setName(c.getString(c.getColumnIndex("name")));
                themeObject.setDesc(c.getString(c.getColumnIndex("desc")));
                themeObject.setPackageName(c.getString(c.getColumnIndex("packageName")));
                themeObject.setThumbPath(c.getString(c.getColumnIndex("thumb_path")));
                themeObject.setScreenShots(jsonArrayToJavaArray(c.getString(c.getColumnIndex("screen_shots"))));
                themeObject.setActions(parseActionsFromJson(c.getString(c.getColumnIndex("actions"))));
            c.close();
            db.close();
        }else {
            c.close();
            db.close();
        }
        return themeObject;
    }
    /**
     * The id column is filled by AUTOINCREMENT, not taken from app; the new row id, or -1 if the
     * insert fails, is written back with setDbId, so the object can be passed to updateApp
     * afterwards.
     */
    public long insertApp(AppObject app) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("name", app.getName());
        values.put("package", app.getPackageName());
        values.put("icon_path", app.getIconPath());
        values.put("versionCode", app.getVersionCode());
        values.put("versionName", app.getVersionName());
        values.put("themeId", app.getThemeId());
        values.put("buildTime", app.getBuildTime());
        long rowId = db.insert("apch_apps", null, values);
        app.setDbId(rowId);
        db.close();
        return rowId;
    }
    /**
     * The row is matched by getDbId, so app must come from insertApp or a read method; every
     * column is overwritten, including package, which must stay unique.
     */
    public void updateApp(AppObject app) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("name", app.getName());
        values.put("package", app.getPackageName());
        values.put("icon_path", app.getIconPath());
        values.put("versionCode", app.getVersionCode());
        values.put("versionName", app.getVersionName());
        values.put("themeId", app.getThemeId());
        values.put("buildTime", app.getBuildTime());
        String where = "id=?";
        String[] selection={String.valueOf(app.getDbId())};
        db.update("apch_apps", values, where, selection);
        db.close();
    }
    /**
     * Same row mapping as getApps, applied to one row; returns null when the id is absent.
     */
    public AppObject getAppFromId(long id){
        AppObject appObject = null;
        String selectQuery = "SELECT  * FROM apch_apps where id = " + id;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);
        if (c.moveToFirst()) {
            appObject = new AppObject();
            appObject.setDbId(c.getLong(c.getColumnIndex("id")));
            appObject.setName(c.getString(c.getColumnIndex("name")));
            appObject.setPackageName(c.getString(c.getColumnIndex("package")));
            appObject.setIconPath(c.getString(c.getColumnIndex("icon_path")));
            appObject.setVersionCode(c.getInt(c.getColumnIndex("versionCode")));
            appObject.setVersionName(c.getString(c.getColumnIndex("versionName")));
            appObject.setThemeId(c.getLong(c.getColumnIndex("themeId")));
            appObject.setBuildTime(c.getLong(c.getColumnIndex("buildTime")));
            c.close();
            db.close();
        }else {
            c.close();
            db.close();
        }
        return  appObject;
    }
    /**
     * getScreenShots and getActions must be non-null, because both converters iterate over their
     * argument.
     */
    public long insertTheme(ThemeObject theme) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("name", theme.getName());
        values.put("desc", theme.getDesc());
        values.put("packageName", theme.getPackageName());
        values.put("thumb_path", theme.getThumbPath());
        values.put("screen_shots", javaArrayToJsonArray(theme.getScreenShots()));
        values.put("actions", actionsToJsonArray(theme.getActions()));
        long rowId = db.insert("apch_themes", null, values);
        theme.setDbId(rowId);
        db.close();
        return rowId;
    }
    /**
     * Each element is turned into text with toString, so [1,"a"] becomes the strings "1" and "a";
     * if the text is not a JSON array, the constructor throws and an empty list is returned.
     */
    public ArrayList<String> jsonArrayToJavaArray(String json){
        ArrayList<String> resultArray = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(json);
            if (jsonArray!=null){
                int len = jsonArray.length();
                for (int i=0;i<len;i++){
                    resultArray.add(jsonArray.get(i).toString());
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return  resultArray;
    }
    /**
     * Inverse of jsonArrayToJavaArray: the strings "a" and "b" become ["a","b"].
     */
    public String javaArrayToJsonArray(ArrayList<String> javaArray){
        JSONArray resultArray = new JSONArray();
        for (int x=0;x<javaArray.size();x++){
            resultArray.put(javaArray.get(x));
        }
        return  resultArray.toString();
    }
    /**
     * getPackageInfo throws NameNotFoundException when the package is not installed; the
     * GET_ACTIVITIES flag only changes what info is returned, not the result of this check.
     */
    public boolean isAppInstalled(String packageName) {
        PackageManager pm = context.getPackageManager();
        boolean installed = false;
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }
    /**
     * Theme id 7 maps to basePath + "Themes/7/file.apk"; requestThemeInstall builds the same path,
     * so the two must change together.
     */
    public boolean isThemeFileExist(long themeId){
        String themePath = themesPath + themeId + "/file.apk";
        File themeFile = new File(themePath);
        return themeFile.exists();
    }
    public void requestThemeInstall(long themeId){
        String themePath = themesPath + themeId + "/file.apk";
        // An ACTION_VIEW intent with the APK MIME type asks the system package installer to open
        // the file.
        Intent promptInstall = new Intent(Intent.ACTION_VIEW)
                .setDataAndType(Uri.fromFile(new File(themePath)),"application/vnd.android.package-archive");
        // Starting an activity from a Context that is not an Activity requires
        // FLAG_ACTIVITY_NEW_TASK, and context here may be any Context.
        promptInstall.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(promptInstall); // open activity to install apk file
     }
    /**
     * appName is used as the preferences file name, so values are shared only among callers that
     * pass the same name; commit writes synchronously before returning.
     */
    public static void storeItForMe(Activity activity, String appName , String key , String value ) {
        SharedPreferences sharedPref = activity.getSharedPreferences(appName,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(key, value);
        editor.commit();
    }
    /**
     * Returns null when the key was never stored under this preferences name.
     */
    public static String giveItToMe(Activity activity, String appName , String key) {
        SharedPreferences sharedPref = activity.getSharedPreferences(appName,Context.MODE_PRIVATE);
        String values = sharedPref.getString(key, null);
        return values;
    }
    /**
     * Checks the same path the helper opens without opening it, so it can be called before the
     * first getWritableDatabase call creates the file.
     */
    public boolean isDbFileExist(){
        String dbPath = basePath + dbName;
        File dbFile = new File(dbPath);
        return dbFile.exists();
    }
    /**
     * Each element must be an object with string "name" and "action" keys; a bad element stops
     * parsing there and keeps the actions read so far, so [{"name":"A","action":"x"},5] yields one
     * Action.
     */
    public ArrayList<Action> parseActionsFromJson(String jsonString){
        ArrayList<Action> resultArray = new ArrayList<>();
        JSONArray jarray = null;
        Action action;
        try {
            jarray = new JSONArray(jsonString);
            for (int x=0;x<jarray.length();x++){
                JSONObject jobject = null;
                jobject = jarray.getJSONObject(x);
                action = new Action(jobject.getString("name") , jobject.getString("action"));
                resultArray.add(action);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return resultArray;
    }
    /**
     * Writes the keys "name" and "action", the same keys parseActionsFromJson reads, with action
     * taken from getActionUri.
     */
    public String actionsToJsonArray(ArrayList<Action> actions){
        JSONArray jsonArray = new JSONArray();
        try {
            for (int x=0;x<actions.size();x++){
                Action action = actions.get(x);
                JSONObject obj = new JSONObject();
                obj.put("name",action.getName());
                obj.put("action",action.getActionUri());
                jsonArray.put(obj);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonArray.toString();
    }

    /**
     * id is the primary key, so the count is 0 or 1.
     */
    public boolean isAppIdExist(long id) {
        SQLiteDatabase db = getWritableDatabase();
        String sql = "SELECT id FROM apch_apps WHERE id="+id;
        Cursor cursor = db.rawQuery(sql, null);
        if(cursor.getCount() > 0){
            cursor.close();
            db.close();
            return true;
        }else {
            cursor.close();
            db.close();
            return false;
        }
    }

    /**
     * Deletes appsPath + appId + "/" recursively; Commons IO returns without error when the folder
     * does not exist, and any IOException is printed and not rethrown.
     */
    public void deleteAppDirectory(long appId) {
        String appPath = appsPath + appId + "/";
        File appFile = new File(appPath);
        try {
            FileUtils.deleteDirectory(appFile);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Synchronized on this instance. The row is removed before the folder, so if the folder delete
     * fails, its files remain with no matching row.
     */
    public synchronized  void  deleteApp(long appId){
        SQLiteDatabase db = getWritableDatabase();
        db.execSQL("delete from apch_apps where id="+appId);
        db.close();
        deleteAppDirectory(appId);
    }
}
