/*
 * Sends the user to the system screen where this app can be allowed to draw over other apps, then
 * closes. Allow starts that screen for a result, and onActivityResult checks the permission and
 * closes the activity whether or not it was given.
 */
package com.dratara.route.finder.maps.navigations.directions.mobile.location.tracker.phone.locator;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

/**
 * Asks for the draw-over-apps permission that the caller overlay needs: Allow opens the system's
 * overlay-permission screen for this package; Later, or coming back from that screen, closes.
 */
public class Condition extends Activity {

    /**
     * Request code sent with the settings screen and matched when its result comes back.
     */
    static final int overlayRequestCode = 5469;
    Button allowButton, laterButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_condition);
        allowButton = findViewById(R.id.condition_allow);
        laterButton = findViewById(R.id.condition_later);

        allowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If no activity can handle the intent, starting it throws; the user gets a hint
                // and the activity closes.
                try {
                    Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                            Uri.parse("package:" + getPackageName()));
                    startActivityForResult(intent, overlayRequestCode);
                } catch (Exception e) {
                    Toast.makeText(Condition.this, "Please allow drawing over other apps in Settings", Toast.LENGTH_SHORT).show();
                    finish();
                }
            }
        });
        laterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == overlayRequestCode) {
            // The result code is not used. The permission itself is read, and only on API 23 and
            // later, where canDrawOverlays exists.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Settings.canDrawOverlays(this)) {
                Toast.makeText(this, "Permission granted", Toast.LENGTH_SHORT).show();
            }
            finish();
        }
    }
}
