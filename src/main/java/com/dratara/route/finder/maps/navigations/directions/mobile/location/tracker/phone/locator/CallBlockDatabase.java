package com.dratara.route.finder.maps.navigations.directions.mobile.location.tracker.phone.locator;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * SQLite store of the blocked numbers and of the calls that BlockCall ended. Callers open it and
 * close it when they are done; the cursors they get back are theirs to read and close.
 */
public class CallBlockDatabase extends SQLiteOpenHelper {

    static final String DATABASE_NAME = "callblock.db";
    static final int DATABASE_VERSION = 1;

    static final String TABLE_BLOCKED = "blocked_numbers";
    static final String TABLE_CALL_LOG = "blocked_calls";

    static final String KEY_ID = "_id";
    static final String KEY_NAME = "name";
    static final String KEY_NUMBER = "number";
    static final String KEY_TIME = "time";

    private SQLiteDatabase database;

    public CallBlockDatabase(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The name may be null: SearchEasy blocks a number that matched no contact.
        db.execSQL("CREATE TABLE " + TABLE_BLOCKED + " ("
                + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + KEY_NAME + " TEXT, "
                + KEY_NUMBER + " TEXT NOT NULL)");
        // time is the text BlockCall builds, for example "05-03-2024 10:15:30 AM".
        db.execSQL("CREATE TABLE " + TABLE_CALL_LOG + " ("
                + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + KEY_NAME + " TEXT, "
                + KEY_NUMBER + " TEXT, "
                + KEY_TIME + " TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_BLOCKED);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_CALL_LOG);
        onCreate(db);
    }

    /**
     * Opens the database for reading and writing, creating it on first use.
     */
    public CallBlockDatabase open() {
        database = getWritableDatabase();
        return this;
    }

    /**
     * Every blocked number in the order added. Columns: 0 id, 1 name, 2 number.
     */
    public Cursor queryBlockedNumbers() {
        return writableDatabase().query(TABLE_BLOCKED,
                new String[]{KEY_ID, KEY_NAME, KEY_NUMBER},
                null, null, null, null, KEY_ID + " ASC");
    }

    /**
     * Adds a number to the block list and returns its row id, or -1 when the insert fails.
     */
    public long insertBlockedNumber(String name, String number) {
        ContentValues values = new ContentValues();
        values.put(KEY_NAME, name);
        values.put(KEY_NUMBER, number);
        return writableDatabase().insert(TABLE_BLOCKED, null, values);
    }

    /**
     * Records a call that was blocked and returns its row id, or -1 when the insert fails.
     */
    public long insertCallLog(String name, String number, String time) {
        ContentValues values = new ContentValues();
        values.put(KEY_NAME, name);
        values.put(KEY_NUMBER, number);
        values.put(KEY_TIME, time);
        return writableDatabase().insert(TABLE_CALL_LOG, null, values);
    }

    /**
     * The blocked calls, newest first. Columns: 0 name, 1 number, 2 time.
     */
    public Cursor queryCallLog() {
        return writableDatabase().query(TABLE_CALL_LOG,
                new String[]{KEY_NAME, KEY_NUMBER, KEY_TIME},
                null, null, null, null, KEY_ID + " DESC");
    }

    private SQLiteDatabase writableDatabase() {
        if (database == null || !database.isOpen()) {
            open();
        }
        return database;
    }
}
