/*
 * Keeps one SQLiteOpenHelper for the whole process in a static field. init creates it from the
 * application context, getInstance hands it out, and saveVoucherEvent appends a row to
 * voucher_event. The database file and table are created on the first getWritableDatabase call,
 * which runs onCreate.
 */
package com.umpay.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.com.lanlenor.nfc.model.VoucherEvent;

/**
 * The app's local database: the voucher purchases it has seen. init(Context) must run once (at
 * application start) before getInstance.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "umpay.db";

    private static final int DATABASE_VERSION = 1;

    private static final String TABLE_VOUCHER_EVENT = "voucher_event";

    private static DatabaseHelper instance;

    private DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    public static synchronized void init(Context context) {
        if (instance == null) {
            // The application context is kept, so the static instance never holds on to an
            // activity; later init calls are ignored.
            instance = new DatabaseHelper(context.getApplicationContext());
        }
    }

    public static synchronized DatabaseHelper getInstance() {
        if (instance == null) {
            throw new IllegalStateException("DatabaseHelper.init(Context context)");
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_VOUCHER_EVENT + " ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "order_id TEXT, order_date TEXT, card TEXT, amt TEXT, pay_mode TEXT, "
                + "ret_code TEXT, ret_msg TEXT, saved_at INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops the table, so stored rows are lost when DATABASE_VERSION is
        // raised.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_VOUCHER_EVENT);
        onCreate(db);
    }

    /**
     * Stores one purchase result as one row.
     */
    public void saveVoucherEvent(VoucherEvent event) {
        // Values are passed as bind arguments, so quotes in the event text cannot break the
        // statement; saved_at is the insert time in epoch milliseconds.
        getWritableDatabase().execSQL("INSERT INTO " + TABLE_VOUCHER_EVENT
                + " (order_id, order_date, card, amt, pay_mode, ret_code, ret_msg, saved_at)"
                + " VALUES (?, ?, ?, ?, ?, ?, ?, ?)",
                new Object[] { event.orderId, event.orderDate, event.card, event.amt, event.payMode,
                        event.retCode, event.retMsg, System.currentTimeMillis() });
    }
}
