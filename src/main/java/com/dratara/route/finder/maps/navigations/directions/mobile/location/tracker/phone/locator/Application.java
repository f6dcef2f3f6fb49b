/*
 * Installs multidex support and keeps one shared interstitial ad that other code sets up, loads,
 * checks and shows through this object. initInterstitialAd must run before loadInterstitialAd or
 * showInterstitialAd, because those two dereference the field directly. isInterstitialLoaded is
 * the only one of the three that checks for null first.
 */
package com.dratara.route.finder.maps.navigations.directions.mobile.location.tracker.phone.locator;

import android.content.Context;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class Application extends MultiDexApplication {

    static String firstSetting;
    static String secondSetting;
    static String thirdSetting;
    static boolean firstFlag = false;
    static boolean secondFlag = false;
    public InterstitialAd interstitialAd;

    @Override
    public void onCreate() {
        try {
            // Loads and initialises the class on the thread running onCreate, before
            // super.onCreate; any failure is silently ignored.
            Class.forName("android.os.AsyncTask");
        } catch (Throwable ignore) {

        }
        super.onCreate();

    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs after super.attachBaseContext because multidex installation needs the base context
        // to be attached.
        MultiDex.install(this);
    }


    public void initInterstitialAd() {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
    }

    public void loadInterstitialAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
    }

    public boolean isInterstitialLoaded() {
        // Returns false rather than throwing when initInterstitialAd has not been called yet.
        return interstitialAd != null && interstitialAd.isLoaded();
    }

    public void showInterstitialAd() {
        interstitialAd.show();
    }
}
