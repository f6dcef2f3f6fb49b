package com.dratara.route.finder.maps.navigations.directions.mobile.location.tracker.phone.locator.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * SQLite table of saved locations, one row per fix: address, date, time, lat and lang, all text.
 * Rows come back in the order they were saved.
 */
public class LocationDatabase extends SQLiteOpenHelper {

    static final String DATABASE_NAME = "locations.db";
    static final int DATABASE_VERSION = 1;

    static final String TABLE_LOCATIONS = "locations";

    static final String KEY_ID = "_id";
    static final String KEY_ADDRESS = "address";
    static final String KEY_DATE = "date";
    static final String KEY_TIME = "time";
    static final String KEY_LAT = "lat";
    static final String KEY_LANG = "lang";

    private static final String[] COLUMNS = {KEY_ADDRESS, KEY_DATE, KEY_TIME, KEY_LAT, KEY_LANG};

    public LocationDatabase(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_LOCATIONS + " ("
                + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + KEY_ADDRESS + " TEXT, "
                + KEY_DATE + " TEXT, "
                + KEY_TIME + " TEXT, "
                + KEY_LAT + " TEXT, "
                + KEY_LANG + " TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_LOCATIONS);
        onCreate(db);
    }

    /**
     * Saves one location; the values go in as parameters.
     */
    public void insertLocation(String address, String date, String time, String lat, String lng) {
        ContentValues values = new ContentValues();
        values.put(KEY_ADDRESS, address);
        values.put(KEY_DATE, date);
        values.put(KEY_TIME, time);
        values.put(KEY_LAT, lat);
        values.put(KEY_LANG, lng);
        getWritableDatabase().insert(TABLE_LOCATIONS, null, values);
        close();
    }

    /**
     * Every saved location, oldest first.
     */
    public List<LocationRecord> getAllLocations() {
        return readLocations(null, null);
    }

    /**
     * The locations saved on the given date (the same text as getDate returns), oldest first.
     */
    public List<LocationRecord> getLocationsByDate(String date) {
        if (date == null) {
            return new ArrayList<LocationRecord>();
        }
        return readLocations(KEY_DATE + " = ?", new String[]{date});
    }

    private List<LocationRecord> readLocations(String selection, String[] selectionArgs) {
        List<LocationRecord> locations = new ArrayList<LocationRecord>();
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.query(TABLE_LOCATIONS, COLUMNS, selection, selectionArgs,
                null, null, KEY_ID + " ASC");
        try {
            while (cursor.moveToNext()) {
                locations.add(new LocationRecord(cursor.getString(0), cursor.getString(1),
                        cursor.getString(2), cursor.getString(3), cursor.getString(4)));
            }
        } finally {
            cursor.close();
            // LocationHistory makes a new helper for every load, so each read closes its own.
            close();
        }
        return locations;
    }
}
