/*
 * Keeps string key/value pairs in a SQLite database file named by dbPath plus dbName, with one
 * table for settings (app_values) and one for cached values (app_cache). onCreate builds both
 * tables and then hands the open handle to BluxInitializer to seed defaults. storeItForMe and
 * storeCacheForMe upsert one pair each through a compiled statement, and giveItToMe and
 * giveCacheToMe read a value back by key. simpleQuery and storeCacheForMeQuery write through a
 * handle the caller supplies.
 */
package ir.lorlelia.appche.themes.bluxtheme.core.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import ir.lorlelia.appche.themes.bluxtheme.core.theme.bluex.init.BluxInitializer;

public class DataRegister extends SQLiteOpenHelper {

    /**
     * Public and not final, so a change here only affects helpers constructed afterwards.
     */
    public static String dbName = "val.db";
    Context context;

    public DataRegister(Context con,String dbPath) {
        // dbPath is joined straight onto the file name, so it must end with its own separator; the
        // schema version is fixed at 1.
        super(con, dbPath+dbName, null,  1);
        context = con;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String q = "CREATE TABLE `app_values` ("+
                "`key`\tTEXT NOT NULL UNIQUE,"+
                "`value`\tTEXT NOT NULL);";
        db.execSQL(q);

        q = "CREATE TABLE `app_cache` ("+
                "`key`\tTEXT NOT NULL UNIQUE,"+
                "`value`\tTEXT NOT NULL);";
        db.execSQL(q);

        // Seeding uses the db handle being created, because calling getWritableDatabase from
        // inside onCreate is rejected by SQLiteOpenHelper as a recursive open.
        BluxInitializer.setDefaultDatas(context,this,db);

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int version_old, int current_version) {
        String q = "DROP TABLE IF EXISTS apch_themes";
        db.execSQL(q);
        q = "DROP TABLE IF EXISTS apch_apps";
        db.execSQL(q);
        onCreate(db);
    }

    public void storeItForMe(String key, String value){
        SQLiteDatabase db = this.getWritableDatabase();
        // Because key is UNIQUE, storing ("a","1") and then ("a","2") leaves one row holding "2";
        // bindString rejects a null key or value.
        String query = "INSERT OR REPLACE INTO app_values (key, value)VALUES ( ?, ?);";
        SQLiteStatement statement = db.compileStatement(query);
        statement.bindString(1, key);
        statement.bindString(2, value);
        statement.execute();
        statement.close();
    }

    /**
     * A plain insert with no replace, so an existing key breaks the UNIQUE constraint and execute
     * throws; it writes through the caller's handle.
     */
    public void simpleQuery(SQLiteDatabase db,String key, String value){
        String query = "insert into app_values (key,value) values  (?, ?) ;";
        SQLiteStatement statement = db.compileStatement(query);
        statement.bindString(1, key);
        statement.bindString(2, value);
        statement.execute();
        statement.close();
    }

    public String giveItToMe(String key){
        String selectQuery = "select value from app_values where key = ?;";

        SQLiteDatabase db = this.getReadableDatabase();
        // String.valueOf turns a null key into the text "null", which is then matched like any
        // other key.
        Cursor c = db.rawQuery(selectQuery, new String[]{String.valueOf(key)});
        String value = null;
        // The UNIQUE key allows at most one row, so the loop yields that value, or null when the
        // key is absent.
        if (c .moveToFirst()) {
            do {
                value = c.getString(c.getColumnIndex("value"));

            } while (c. moveToNext());
        }
        c.close();
        return value;
    }

    public void storeCacheForMe(String key, String value){
        SQLiteDatabase db = this.getWritableDatabase();
        storeCacheForMeQuery(db,key,value);
    }

    /**
     * Lets a caller that already holds an open handle, such as code running during onCreate, write
     * cache entries without reopening the database.
     */
    public void storeCacheForMeQuery(SQLiteDatabase db,String key, String value){

        String query = "INSERT OR REPLACE INTO app_cache (key, value)VALUES ( ?, ?);";
        SQLiteStatement statement = db.compileStatement(query);
        statement.bindString(1, key);
        statement.bindString(2, value);
        statement.execute();
        statement.close();
    }

    public String giveCacheToMe(String key){
        String selectQuery = "select value from app_cache where key = ?;";

        SQLiteDatabase db = this.getReadableDatabase();
        // Same lookup as giveItToMe, but against app_cache: null when nothing matches.
        Cursor c = db.rawQuery(selectQuery, new String[]{String.valueOf(key)});
        String value = null;
        if (c .moveToFirst()) {
            do {
                value = c.getString(c.getColumnIndex("value"));

            } while (c. moveToNext());
        }
        c.close();
        return value;
    }

}
