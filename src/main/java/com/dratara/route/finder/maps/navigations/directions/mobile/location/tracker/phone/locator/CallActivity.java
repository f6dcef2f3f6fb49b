/*
 * Detail screen for one call-log entry. It reads the map at CallLogs.selectedPosition from the
 * shared static list CallLogs.callLogs and fills the text and icon views from it, so CallLogs must
 * fill that list and set the position before this screen starts. Two buttons act on the number
 * shown in the "no" field: one opens an SMS composer, the other places a call. The screen also
 * resets the shared CallLogs.clickCount, and it creates an OperatorLookup on each resume.
 */
package com.dratara.route.finder.maps.navigations.directions.mobile.location.tracker.phone.locator;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.MobileAds;

public class CallActivity extends Activity {

    Button msgButton, callButton;
    ImageView typeView, iconView;
    OperatorLookup operatorLookup;
    protected static final String LOCATION_CLASS_NAME = Location.class.getSimpleName();
    TextView phoneView, dateView, stateView, operatorView, durationView, numberView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call);
        // Initialises the mobile ads SDK with the app id string before any ad is requested from
        // this screen.
        MobileAds.initialize(this, "YOUR_ADMOB_APP_ID");


        // The text views map to entry keys in order: tv1 "phno", tv2 "no", tv3 "operator", tv4
        // "state", tv5 "date", tv6 "duration".
        phoneView = findViewById(R.id.tv1);
        numberView = findViewById(R.id.tv2);
        operatorView = findViewById(R.id.tv3);
        stateView = findViewById(R.id.tv4);
        dateView = findViewById(R.id.tv5);
        durationView = findViewById(R.id.tv6);
        msgButton = findViewById(R.id.msg);
        callButton = findViewById(R.id.call);
        iconView = findViewById(R.id.icon);
        typeView = findViewById(R.id.calltype);
        try {
            // "calltype" and "icon" hold drawable resource ids. A call of another type (rejected,
            // blocked) has no "calltype" and shows no type icon; a missing "icon" or a bad position
            // throws, and the catch leaves the remaining views unset.
            Integer typeIcon = (Integer) CallLogs.callLogs.get(CallLogs.selectedPosition).get("calltype");
            // Unboxing to int throws if the "icon" entry is absent, which ends the whole block
            // early.
            int icon = (Integer) CallLogs.callLogs.get(CallLogs.selectedPosition).get("icon");
            typeView.setImageDrawable(typeIcon == null ? null : getResources().getDrawable(typeIcon));
            iconView.setImageDrawable(getResources().getDrawable(icon));
            // A missing key here gives a NullPointerException from toString, which the catch
            // swallows, leaving this view and those after it empty.
            phoneView.setText(CallLogs.callLogs.get(CallLogs.selectedPosition).get("phno").toString());
            numberView.setText(CallLogs.callLogs.get(CallLogs.selectedPosition).get("no").toString());
            durationView.setText(CallLogs.callLogs.get(CallLogs.selectedPosition).get("duration").toString());
            dateView.setText(CallLogs.callLogs.get(CallLogs.selectedPosition).get("date").toString());
            operatorView.setText(CallLogs.callLogs.get(CallLogs.selectedPosition).get("operator").toString());
            stateView.setText(CallLogs.callLogs.get(CallLogs.selectedPosition).get("state").toString());
        } catch (Exception e) {

        }
        // The shared counter resets only when it equals exactly 4; any other value is left
        // unchanged.
        if (CallLogs.clickCount == 4) {
            CallLogs.clickCount = 0;
        }

        msgButton.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                try {
                    Intent smsIntent = new Intent(Intent.ACTION_VIEW);
                    smsIntent.putExtra("sms_body", "");
                    // The recipient comes from the displayed "no" value, trimmed of surrounding
                    // spaces.
                    smsIntent.putExtra("address", numberView.getText().toString().trim());
                    // This MIME type asks the system for a messaging app rather than a general
                    // viewer.
                    smsIntent.setType("vnd.android-dir/mms-sms");
                    startActivity(smsIntent);
                } catch (Exception e) {
                    Toast.makeText(CallActivity.this, "Exception Occured", Toast.LENGTH_SHORT).show();
                }
            }
        });
        callButton.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                try {

                    String mobileNumber = numberView.getText().toString().trim();
                    // ACTION_CALL dials at once without the dialer screen and needs the CALL_PHONE
                    // permission; a refusal throws SecurityException, which the catch turns into a
                    // toast and a log entry.
                    Intent callIntent = new Intent(Intent.ACTION_CALL);
                    callIntent.setData(Uri.parse("tel:" + mobileNumber));
                    startActivity(callIntent);
                } catch (Exception e) {
                    Toast.makeText(CallActivity.this, "Sorry, Exception Occured", Toast.LENGTH_SHORT).show();
                    Log.e("call exception", e.getMessage());
                }
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        // A new OperatorLookup is built each time the screen comes back to the foreground.
        operatorLookup = new OperatorLookup(CallActivity.this);

        getApplicationContext().getDatabasePath("mobileNumberfinderdatabase").exists();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.call, menu);
        return true;

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        if (item.getItemId() == R.id.action_settings) {
            // The settings item is consumed without any action.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

}
