package com.dratara.route.finder.maps.navigations.directions.mobile.location.tracker.phone.locator;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Looks a number prefix up in the operator database, the SQLite file that AssetDatabaseCopier
 * copies from the assets into the app's database path. Its table "operators" has one row per
 * prefix: prefix, operator, state, icon (index into the operator icon arrays), lat and lng (text).
 */
public class OperatorLookup {

    static final String DATABASE_NAME = "mobileNumberfinderdatabase";

    private Context context;

    public OperatorLookup(Context context) {
        this.context = context;
    }

    /**
     * The operators stored for the prefix, for example "9876". The list is empty when the prefix
     * is null, has no row, or the database has not been copied yet.
     */
    public List<BlockedContact> getOperators(String prefix) {
        List<BlockedContact> operators = new ArrayList<BlockedContact>();
        File databaseFile = context.getDatabasePath(DATABASE_NAME);
        if (prefix == null || !databaseFile.exists()) {
            return operators;
        }
        SQLiteDatabase database = SQLiteDatabase.openDatabase(databaseFile.getPath(), null,
                SQLiteDatabase.OPEN_READONLY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
        Cursor cursor = null;
        try {
            cursor = database.query("operators",
                    new String[]{"icon", "operator", "state", "lat", "lng"},
                    "prefix = ?", new String[]{prefix}, null, null, null);
            while (cursor.moveToNext()) {
                operators.add(new BlockedContact(cursor.getInt(0), cursor.getString(1),
                        cursor.getString(2), cursor.getString(3), cursor.getString(4)));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            database.close();
        }
        return operators;
    }
}
