package com.dratara.route.finder.maps.navigations.directions.mobile.location.tracker.phone.locator;

import android.app.Activity;
import android.os.Bundle;

/**
 * Opened by the exit dialog's Yes: closes every screen of the app's task and itself.
 */
public class ExitActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finishAffinity();
    }
}
