/*
 * Keeps payment events in one SQLite table named payments and reads them back as PaymentEvent
 * objects. storePayment inserts a row and writes the new row id back onto the event,
 * setPaymentSynced later marks that row as synced by the same id, and getPayments rebuilds either
 * every row or only the unsynced ones. Each method opens a writable database and closes it before
 * returning. A schema upgrade drops the table and recreates it, so every stored payment is lost on
 * a version change.
 */
package ir.lorlelia.appche.themes.bluxtheme.core.theme.bluex.menu.payments;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public class UserDataStore extends SQLiteOpenHelper {



    /**
     * File name handed to the superclass; the constructor fixes the schema version at 1, so
     * onUpgrade runs only if that number is raised.
     */
    static String dbName = "user.db";

    /**
     * Kept so getPayments can pass it to every PaymentEvent it rebuilds.
     */
    Context context = null;


    public UserDataStore(Context context) {
        super(context, dbName, null, 1);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase database) {

        // orderId is UNIQUE, so inserting a second event with the same orderId fails rather than
        // adding a row. sync holds the int form of the event's synced flag.
        String query3 = "CREATE TABLE `payments` (`id` INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,`orderId` TEXT NOT NULL UNIQUE,`payload` TEXT NOT NULL ,`sku` TEXT NOT NULL,`buildTime` INTEGER NOT NULL,`appVersionCode` INTEGER NOT NULL,`amount` TEXT NOT NULL,`sync` INTEGER NOT NULL);";
        database.execSQL(query3);
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int version_old, int current_version) {
        // Drops every stored row before onCreate rebuilds the empty schema.
        String query3 = "DROP TABLE IF EXISTS payments";
        database.execSQL(query3);

        onCreate(database);
    }




    public void setPaymentSynced(long id){

        SQLiteDatabase database = this.getWritableDatabase();

        // The id is the row id that storePayment assigned to the event.
        String query = "UPDATE payments SET sync = " + PaymentEvent.SYNC + " WHERE id = "+id+";";

        database.execSQL(query);

        database.close();


    }

    public void storePayment(PaymentEvent paymentEvent){

        SQLiteDatabase database = this.getWritableDatabase();

        ContentValues values = new ContentValues();

        values.put("orderId",paymentEvent.getOrderId());
        values.put("payload",paymentEvent.getPayload());
        values.put("sku",paymentEvent.getSku());
        values.put("amount",paymentEvent.getAmount());
        values.put("appVersionCode",paymentEvent.getAppVersionCode());
        values.put("buildTime",paymentEvent.getTime());
        values.put("sync",paymentEvent.isSyncedInt());

        // SQLiteDatabase.insert returns the new row id, or -1 when the insert fails, for example
        // on a duplicate orderId. That value becomes the event's id either way.
        long insertId = database.insert("payments", null, values);

        paymentEvent.setId(insertId);

        database.close();
    }



    public ArrayList<PaymentEvent> getPayments(boolean total){

        ArrayList<PaymentEvent> paymentEventObjects = new ArrayList<>();



        String selectQuery = "SELECT  * FROM payments";
        // With total false, only rows whose sync equals PaymentEvent.UNSYNC are returned.
        if(!total){
            selectQuery += " where sync = "+PaymentEvent.UNSYNC ;
        }


        SQLiteDatabase database = this.getWritableDatabase();
        Cursor cursor = database.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {


                PaymentEvent paymentEvent = new PaymentEvent(context);


                paymentEvent.setId(cursor.getLong(cursor.getColumnIndex("id")));
                paymentEvent.setOrderId(cursor.getString(cursor.getColumnIndex("orderId")));
                paymentEvent.setPayload(cursor.getString(cursor.getColumnIndex("payload")));
                paymentEvent.setSku(cursor.getString(cursor.getColumnIndex("sku")));
                paymentEvent.setAmount(cursor.getString(cursor.getColumnIndex("amount")));
                paymentEvent.setAppVersionCode(cursor.getInt(cursor.getColumnIndex("appVersionCode")));
                paymentEvent.setTime(cursor.getLong(cursor.getColumnIndex("buildTime")));
                // Any stored value other than PaymentEvent.SYNC reads back as not synced.
                paymentEvent.setIsSynced(cursor.getInt(cursor.getColumnIndex("sync"))==PaymentEvent.SYNC );

                paymentEventObjects.add(paymentEvent);

            } while (cursor.moveToNext());
        }
        // The cursor is closed before the database it reads from.
        cursor.close();
        database.close();
        return paymentEventObjects ;
    }


}
