/*
 * Keeps one boolean in a private preferences file, which the onboarding flow reads and updates.
 */
package com.dratara.route.finder.maps.navigations.directions.mobile.location.tracker.phone.locator;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The first-launch flag WelcomeActivity reads: true until the onboarding has been passed once.
 */
public class FirstLaunchPrefs {

    static final String PREF_NAME = "welcome_prefs";
    static final String IS_FIRST_TIME_LAUNCH = "IsFirstTimeLaunch";

    private SharedPreferences prefs;

    public FirstLaunchPrefs(Context context) {
        prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public boolean isFirstTimeLaunch() {
        // Defaults to true when the key was never written, as after a fresh install or cleared
        // data.
        return prefs.getBoolean(IS_FIRST_TIME_LAUNCH, true);
    }

    public void setFirstTimeLaunch(boolean isFirstTime) {
        // apply writes to disk in the background, but reads in this process see the new value at
        // once.
        prefs.edit().putBoolean(IS_FIRST_TIME_LAUNCH, isFirstTime).apply();
    }
}
