/*
 * Settings screen whose preferences come from R.xml.settings. It also listens for a Facebook
 * interstitial: if that ad reports an error, onError creates and loads an AdMob interstitial and
 * shows it through showInterstitial once it has loaded. The other Facebook callbacks do nothing.
 */
package com.dratara.route.finder.maps.navigations.directions.mobile.location.tracker.phone.locator;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class PreferenceClass extends PreferenceActivity implements InterstitialAdListener {
    private InterstitialAd interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // If the preference XML fails to inflate, the exception is dropped and the screen
            // shows no preferences.
            addPreferencesFromResource(R.xml.settings);

        } catch (Exception e) {
        }

    }

    public void showInterstitial() {
        try {
            // Shows only an ad that has finished loading. Until onError has created interstitialAd
            // the field is null, and the call ends in the catch.
            if (interstitialAd.isLoaded()) {
                interstitialAd.show();
            }
        } catch (Exception e) {
        }
    }

    // Falls back to an AdMob interstitial when the Facebook ad fails
    @Override
    public void onError(Ad ad, AdError adError) {
        try {
            interstitialAd = new InterstitialAd(PreferenceClass.this);
            interstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/YYYYYYYYYY");
            AdRequest adRequest = new AdRequest.Builder().build();
            interstitialAd.loadAd(adRequest);

        } catch (Exception e) {
        }
        try {
            // The listener is attached after loadAd, and its onAdLoaded shows the ad as soon as it
            // is ready.
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    showInterstitial();
                }
            });
        } catch (Exception e) {
        }
    }

    @Override
    public void onAdLoaded(Ad ad) {

    }

    @Override
    public void onAdClicked(Ad ad) {

    }

    @Override
    public void onLoggingImpression(Ad ad) {

    }

    @Override
    public void onInterstitialDisplayed(Ad ad) {

    }

    @Override
    public void onInterstitialDismissed(Ad ad) {

    }
}
