/*
 * Settings screen that keeps its choices in the default SharedPreferences. Two checkboxes store
 * "inChecked" and "outChecked", which are true when absent, and a spinner stores the chosen index
 * as the string "pos". onCreate loads the saved values into the views, then attaches listeners
 * that commit each change at once. It also loads a banner ad. As a Facebook interstitial listener
 * it shows that ad when it loads, and on an error it starts an AdMob chain: a first unit is shown
 * when loaded, and if it fails a second unit is loaded and then reloaded after each failure or
 * close.
 */
package com.dratara.route.finder.maps.navigations.directions.mobile.location.tracker.phone.locator;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.Spinner;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.dratara.route.finder.maps.navigations.directions.mobile.location.tracker.phone.locator.gps.SpinnerAdapterFactory;

public class Setting extends Activity implements InterstitialAdListener {
    CheckBox incomingCheckBox, outgoingCheckBox;
    private boolean outChecked, inChecked;
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    AdView adView;
    Spinner positionSpinner;
    /**
     * The spinner index into this array is what gets stored, so "BOTTOM" is saved as "2".
     */
    String[] positions = {"TOP", "CENTER", "BOTTOM"};
    int position;
    private InterstitialAd interstitialAd;
    private InterstitialAd secondInterstitialAd;
    private com.facebook.ads.InterstitialAd facebookInterstitial;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting);

        try {

            prefs = PreferenceManager.getDefaultSharedPreferences(Setting.this);
            prefsEditor = prefs.edit();

            incomingCheckBox = findViewById(R.id.incoming);
            outgoingCheckBox = findViewById(R.id.outgoing);
            inChecked = prefs.getBoolean("inChecked", true);
            outChecked = prefs.getBoolean("outChecked", true);

            positionSpinner = findViewById(R.id.infoPos);

            // "pos" is stored as a string. A value that is not a number throws
            // NumberFormatException, and the outer catch then skips all setup below, including the
            // listeners.
            position = Integer.parseInt(prefs.getString("pos", "0"));

            incomingCheckBox.setChecked(inChecked);
            outgoingCheckBox.setChecked(outChecked);

            try {
                adView = findViewById(R.id.adView);
                AdRequest adRequest = new AdRequest.Builder().build();

                // A banner failure is only logged, so the spinner and checkboxes are still set up.
                adView.loadAd(adRequest);

            } catch (Exception e) {
                e.printStackTrace();
            }

            ArrayAdapter<String> posAdapter = new SpinnerAdapterFactory().create(
                    positions, getApplicationContext());
            positionSpinner.setAdapter(posAdapter);
            positionSpinner
                    .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                        @Override
                        public void onItemSelected(AdapterView<?> arg0,
                                                   View arg1, int pos, long arg3) {
                            // Selecting CENTER commits "pos" = "1". commit writes synchronously
                            // before returning.
                            SharedPreferences.Editor editor = prefs.edit();
                            editor.putString("pos", String.valueOf(pos));
                            editor.commit();

                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> arg0) {

                        }
                    });

            // This runs after the listener is attached, so the spinner's first selection event
            // writes the restored index back to "pos" and leaves the stored value unchanged.
            positionSpinner.setSelection(position);

            incomingCheckBox.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // The checkbox has already toggled when onClick runs, so isChecked gives the
                    // new state to store. Both checkboxes share the single prefsEditor made in
                    // onCreate.
                    if (incomingCheckBox.isChecked()) {
                        prefsEditor.putBoolean("inChecked", true);
                        prefsEditor.commit();
                    } else {
                        prefsEditor.putBoolean("inChecked", false);
                        prefsEditor.commit();
                    }
                }
            });
            outgoingCheckBox.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (outgoingCheckBox.isChecked()) {
                        prefsEditor.putBoolean("outChecked", true);
                        prefsEditor.commit();
                    } else {
                        prefsEditor.putBoolean("outChecked", false);
                        prefsEditor.commit();
                    }
                }
            });
        } catch (Exception e) {
        }
    }

    public void showInterstitial() {
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

    @Override
    public void onAdLoaded(Ad ad) {
        // Shows the Facebook interstitial held in facebookInterstitial as soon as it reports
        // loaded.
        facebookInterstitial.show();
    }

    // Falls back to AdMob interstitials when the Facebook ad fails
    @Override
    public void onError(Ad ad, AdError adError) {
        try {
            interstitialAd = new InterstitialAd(Setting.this);
            // The second ad is created here, before any failure, so the failure listener below can
            // give it a unit id and load it.
            secondInterstitialAd = new InterstitialAd(Setting.this);

            interstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/YYYYYYYYYY");
            AdRequest adRequest = new AdRequest.Builder().build();
            interstitialAd.loadAd(adRequest);

        } catch (Exception e) {

        }

        try {
            // Order of events: the first unit loads and is shown. If it fails to load, the second
            // unit is set up and loaded, and from then on the second unit drives itself through
            // its own listener.
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    showInterstitial();
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);

                    try {
                        secondInterstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/ZZZZZZZZZZ");
                        AdRequest adRequest = new AdRequest.Builder().build();
                        secondInterstitialAd.loadAd(adRequest);
                    } catch (Exception e) {

                    }

                    // The listener is set after loadAd has already started, so it applies to the
                    // callbacks of that first load.
                    secondInterstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdLoaded() {
                            showSecondInterstitial();
                        }

                        @Override
                        public void onAdFailedToLoad(int errorCode) {

                            // Every failure starts a new load at once, with no delay and no limit
                            // on retries.
                            super.onAdFailedToLoad(errorCode);
                            AdRequest adRequest = new AdRequest.Builder()
                                    .build();
                            secondInterstitialAd.loadAd(adRequest);

                        }

                        @Override
                        public void onAdClosed() {

                            super.onAdClosed();
                            // Reloading after a close leads to onAdLoaded and
                            // showSecondInterstitial again, so the second ad is shown once more
                            // after each time it is closed.
                            AdRequest adRequest = new AdRequest.Builder()
                                    .build();
                            secondInterstitialAd.loadAd(adRequest);

                        }
                    });

                }
            });
        } catch (Exception e) {
        }
    }

    public void showSecondInterstitial() {
        // Shows the second ad only if its load has finished.
        if (secondInterstitialAd.isLoaded()) {
            secondInterstitialAd.show();
        }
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
