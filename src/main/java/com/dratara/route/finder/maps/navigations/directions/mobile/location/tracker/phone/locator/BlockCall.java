/*
 * Reacts to phone-state broadcasts. Each broadcast opens the block-list database, builds a
 * timestamp and, when the phone is ringing, scans the stored numbers for one the caller's number
 * ends with. On a match it ends the call through the telephony interface reached by reflection and
 * writes a call-log row. The cursor, database helper and telephony interface live in fields shared
 * with recordBlockedCall, so that method has to run while the cursor is still on the matched row,
 * before the cleanup at the end of onReceive closes it.
 */
package com.dratara.route.finder.maps.navigations.directions.mobile.location.tracker.phone.locator;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.phone.telephony.internal.ITelephony;

import java.lang.reflect.Method;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class BlockCall extends BroadcastReceiver {
    CallBlockDatabase dbHelper;

    /**
     * Holds a day-month-year date followed by the time in the default locale's format; it stays
     * null if formatting throws.
     */
    String callTime;

    Cursor cursor;

    TelephonyManager telephonyManager;

    Context context;

    Boolean blocked = false;

    ITelephony telephonyService;

    private String incomingNumber;

    @Override
    public void onReceive(Context c, Intent intent) {
        context = c;
        try {
            // If opening or querying fails, only a toast is shown and cursor stays null; the later
            // loop then throws into its own catch and nothing is blocked.
            dbHelper = new CallBlockDatabase(c);
            dbHelper.open();
            cursor = dbHelper.queryBlockedNumbers();

        } catch (Exception ex) {
            Toast.makeText(c, "exception at db" + ex.getMessage(), Toast.LENGTH_LONG).show();
        }
        try {
            Calendar cal = Calendar.getInstance();

            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
            callTime = sdf.format(cal.getTime()) + " "
                    + DateFormat.getTimeInstance().format(Calendar.getInstance().getTime());

        } catch (Exception ex) {

        }
        Bundle bundle = intent.getExtras();
        // Reset on every broadcast so a match from an earlier broadcast cannot end this call.
        blocked = false;

        // Only the ringing state is checked; other states skip straight to the cleanup.
        if (bundle
                .getString("state")
                .equalsIgnoreCase(TelephonyManager.EXTRA_STATE_RINGING)) {
            incomingNumber = bundle.getString("incoming_number");

            try {
                // The loop walks the cursor by position, and break leaves it on the matched row,
                // which recordBlockedCall then reads.
                for (int x = 0; x < cursor.getCount(); x++) {
                    cursor.moveToPosition(x);
                    // obtain the hidden telephony interface via reflection so the call can be ended
                    telephonyManager = (TelephonyManager) c
                            .getSystemService(Context.TELEPHONY_SERVICE);
                    Class telephonyClass = Class.forName(telephonyManager.getClass().getName());
                    Method getITelephony = telephonyClass.getDeclaredMethod("getITelephony");
                    getITelephony.setAccessible(true);
                    telephonyService = (ITelephony) getITelephony.invoke(telephonyManager);
                    // This is a suffix match on column 2. A stored "5551234" matches both
                    // "5551234" and "+15551234"; an empty one (a private caller blocked from the
                    // call log) matches none, not every number.
                    if (cursor.getString(2).length() > 0 && incomingNumber.endsWith(cursor.getString(2))) {
                        blocked = true;
                        break;
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            // Reached only after a match, so telephonyService is already set and the cursor is
            // positioned on the blocked row.
            if (blocked) {
                recordBlockedCall();
            }

        }
        try {
            // Exceptions are ignored here, for example when cursor is null because the query
            // failed.
            cursor.close();
            dbHelper.close();
        } catch (Exception ex) {
        }

    }


    /**
     * Ends the call first, then logs columns 1 and 2 of the current cursor row together with
     * callTime. If endCall throws, the log row is not written and a toast is shown.
     */
    public void recordBlockedCall() {
        try {
            telephonyService.endCall();
            dbHelper.insertCallLog(cursor.getString(1), cursor.getString(2), callTime);
        } catch (Exception ex) {
            Toast.makeText(context, "exception at insert.", Toast.LENGTH_LONG).show();
        }
    }
}
