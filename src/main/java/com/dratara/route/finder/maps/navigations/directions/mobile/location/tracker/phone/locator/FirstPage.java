/*
 * Home screen of the app. It reads a last known location and turns it into an address, both kept
 * in static fields. It prepares a bundled database in the background and asks for location,
 * phone-state and contacts permissions. Button taps store a target code in selectedTarget, which
 * navigateToTarget maps to an activity; navigateWithAd also shows an interstitial after starting
 * it. Several ad chains run alongside: a primary interstitial with a secondary fallback, a native
 * ad that falls back from one unit to a second and then to an Audience Network ad, and an adaptive
 * banner.
 */
package com.dratara.route.finder.maps.navigations.directions.mobile.location.tracker.phone.locator;

import android.Manifest;
import android.app.Dialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.dratara.route.finder.maps.navigations.directions.mobile.location.tracker.phone.locator.gps.CurrentLocation;
import com.dratara.route.finder.maps.navigations.directions.mobile.location.tracker.phone.locator.gps.LocationTrackerHome1;
import com.dratara.route.finder.maps.navigations.directions.mobile.location.tracker.phone.locator.util.ConnectionChecker;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Also implements InterstitialAdListener; of those callbacks, only onError and onAdLoaded do
 * anything, and they only flip fbAdLoaded.
 */
public class FirstPage extends AppCompatActivity implements InterstitialAdListener {
    /**
     * Bound in onCreate from the first_page layout, where each button also gets its click handler.
     */
    ImageView searchButton, gpsButton, compassButton, callerButton, aroundMeButton, addApp1Button, addApp2Button, bannerImage;
    FrameLayout fullScreenAdFrame;
    private FrameLayout adViewContainer, fbAdMobContainer;
    private NativeAd facebookNativeAd;
    private LinearLayout nativeAdContainer;
    private LinearLayout nativeAdView;
    Button exitYesButton, exitNoButton;
    /**
     * The "newdb" preference as read in onCreate, before DatabaseSetupTask writes it, so it holds
     * the value left by an earlier launch and not the one this launch writes.
     */
    private boolean newDbCreated;
    FrameLayout adPlaceholder;
    RelativeLayout adContainerLayout, smallAdContainer, adInnerLayout;
    ImageView smallAdImage, giftButton, giftSplashImage;
    private AdView bannerAdView;
    /**
     * startupInterstitial is created in onCreate but gets no unit or request in this class. The
     * primary and secondary form the fallback pair used by the gift button, navigateWithAd and the
     * exit dialog.
     */
    private InterstitialAd startupInterstitial, primaryInterstitial, secondaryInterstitial;
    private FirebaseAnalytics analytics;
    Intent intent;
    /**
     * Set by this activity's own Audience Network callbacks: true in onAdLoaded, false in onError.
     */
    boolean fbAdLoaded = false;
    /**
     * Request code passed to startUpdateFlowForResult when the immediate in-app update flow
     * starts.
     */
    private static final int REQUEST_CODE = 123;
    AppUpdateManager appUpdateManager;

    /**
     * Both lists are rebuilt by checkPermissions. allPermissions holds the full manifest names
     * that are not granted, and it is the array that gets requested. missingPermissions holds
     * short labels.
     */
    List<String> missingPermissions, allPermissions;
    RelativeLayout mapImageLayout;
    View adLayoutView;
    /**
     * Target code read by navigateToTarget: 0 and 2 open HomePage, 1 opens CurrentLocation, 3
     * opens SearchEasy and 4 opens LocationTrackerHome1. Any other value opens nothing.
     */
    int selectedTarget = 0;

    LocationManager locationManager;
    /**
     * These fields are static, so they outlive this instance and can be read through the class.
     * lastLocation and lastAddress are refreshed in onCreate and again after each permission
     * result.
     */
    public static boolean isReady = false;
    /**
     * Assigned once in onCreate from ConnectionChecker; nothing in this class refreshes it
     * afterwards.
     */
    public static boolean isOnline;
    /**
     * Becomes true when the small ad container is tapped while fullScreenAdFrame is non-null;
     * nothing in this class sets it back to false.
     */
    public static boolean adRevealed = false;
    public static Location lastLocation = null;
    public static String lastAddress;
    public static boolean isBackupEnabled = false;
    ImageView secondaryImage, currentLocationButton;
    /**
     * Private "myPrefs1" preferences. They must be assigned before DatabaseSetupTask starts,
     * because migrateDatabase writes the "newdb" flag through this field.
     */
    SharedPreferences prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.first_page);
        // The default Firebase app is initialized before the analytics and messaging instances are
        // fetched further down in onCreate.
        FirebaseApp.initializeApp(this);
        appUpdateManager = AppUpdateManagerFactory.create(this);
        // The update check is asynchronous. startUpdateFlow runs only when the info request
        // succeeds; a failed request has no listener and is ignored.
        appUpdateManager.getAppUpdateInfo().addOnSuccessListener(this::startUpdateFlow);
        // Location is read before checkPermissions runs. On a first launch without location
        // permission, the provider calls throw and lastLocation becomes null. updateAddress then
        // fails on the null and leaves lastAddress as it was.
        lastLocation = getLastKnownLocation();
        updateAddress();
        searchButton = findViewById(R.id.search_new);
        currentLocationButton = findViewById(R.id.cur_loc);
        this.bannerImage = findViewById(R.id.iv);
        smallAdImage = findViewById(R.id.adsmallid);
        adContainerLayout = findViewById(R.id.relad);
        smallAdContainer = findViewById(R.id.smalladid);
        giftButton = findViewById(R.id.giftid);
        giftSplashImage = findViewById(R.id.giftidsplash);
        // Mobile Ads is initialized before any ad request in this activity; the native ad chain
        // started a few lines below is the first request.
        MobileAds.initialize(this, "YOUR_ADMOB_APP_ID");
        // Both backgrounds must be animation-list drawables, because they are cast to
        // AnimationDrawable and started further down; any other drawable type would throw
        // ClassCastException there.
        this.giftButton.setBackgroundResource(R.drawable.framesanim);
        this.giftSplashImage.setBackgroundResource(R.drawable.framesbang);
        this.mapImageLayout = findViewById(R.id.map_img);
        this.mapImageLayout.setVisibility(View.VISIBLE);
        this.adPlaceholder = findViewById(R.id.fl_adplaceholder);
        // Starts the native ad chain. On success the map image is hidden and the ad fills
        // adPlaceholder, so adPlaceholder must already be bound when a callback arrives.
        this.loadPrimaryNativeAd();
        ((AnimationDrawable) this.giftButton.getBackground()).start();
        ((AnimationDrawable) this.giftSplashImage.getBackground()).start();
        this.prefs = this.getBaseContext().getSharedPreferences("myPrefs1", MODE_PRIVATE);
        this.newDbCreated = this.prefs.getBoolean("newdb", false);
        Animation animation_shaking = AnimationUtils.loadAnimation(this, R.anim.shaking);
        this.smallAdContainer.startAnimation(animation_shaking);
        // The inflated ad_layout is attached to relad. Its rel_ad_lay child is the layout that a
        // tap on the small ad reveals.
        adLayoutView = this.getLayoutInflater().inflate(R.layout.ad_layout, this.adContainerLayout, false);
        adContainerLayout.addView(adLayoutView);
        this.adInnerLayout = adLayoutView.findViewById(R.id.rel_ad_lay);
        this.startupInterstitial = new InterstitialAd(this);
        // Runs after prefs and newDbCreated are set, which migrateDatabase relies on. Its result
        // is not awaited, so the screen keeps loading while the database work runs.
        new DatabaseSetupTask().execute();
        // Runtime permission prompts exist only from Android 6.0 (API 23). Older versions grant at
        // install time, so no dialog is shown there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkPermissions();
        }
        // Tapping the shaking small ad hides the small image and the banner image and shows the ad
        // layout. The full-screen frame and the secondary image change only when they are
        // non-null.
        this.smallAdContainer.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                                smallAdImage.setVisibility(View.GONE);
                bannerImage.setVisibility(View.GONE);
                adInnerLayout.setVisibility(View.VISIBLE);
                //show full page ad
                if (fullScreenAdFrame != null) {
                    adRevealed = true;
                    adInnerLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
                    fullScreenAdFrame.setVisibility(View.VISIBLE);
                }
                if (secondaryImage != null) {
                    secondaryImage.setVisibility(View.VISIBLE);
                }
                view.setVisibility(View.VISIBLE);
            }
        });






        this.analytics = FirebaseAnalytics.getInstance(this);
        this.analytics.setCurrentScreen(this, "FirstPage", "FirstPage");

        // Notification channels exist only from Android 8.0. The channel id and name come from
        // string resources, and the channel is created with high importance.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = getString(R.string.default_notification_channel_id);
            String channelName = getString(R.string.default_notification_channel_name);
            getSystemService(NotificationManager.class).createNotificationChannel(
                    new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH));
        }
        // Data accompanying a tapped notification message arrives in the intent extras.
        if (getIntent().getExtras() != null) {
            for (String key : getIntent().getExtras().keySet()) {
                Object value = getIntent().getExtras().get(key);
            }
        }

// Subscribes to the "news" messaging topic on every launch. Repeating the subscription for an
// already subscribed instance leaves the topic unchanged.
subscribeToNews();

        Bundle bundle = new Bundle();
        bundle.putString("First_page", "First_page");
        this.analytics.logEvent("First_page", bundle);
        this.analytics.logEvent("select_content", bundle);

        // Builds the adaptive banner; its width comes from getAdSize.
        this.loadBannerAd();
        // Only the primary interstitial loads now. The secondary gets its unit id and first
        // request only after the primary reports a load failure.
        try {
            this.primaryInterstitial = new InterstitialAd(this);
            this.secondaryInterstitial = new InterstitialAd(this);
            this.primaryInterstitial.setAdUnitId("YOUR_PRIMARY_INTERSTITIAL_AD_UNIT_ID");
            AdRequest adRequest = new AdRequest.Builder().build();
            this.primaryInterstitial.loadAd(adRequest);
        } catch (Exception ex) {

        }

        // A primary load failure switches to the secondary unit. Closing the primary reloads it
        // with a new request, so it can be ready for the next tap.
        primaryInterstitial.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                try {
                    secondaryInterstitial.setAdUnitId("YOUR_SECONDARY_INTERSTITIAL_AD_UNIT_ID");
                    AdRequest adRequest = new AdRequest.Builder().build();
                    secondaryInterstitial.loadAd(adRequest);
                } catch (Exception ex) {

                }
                // The secondary's listener is attached after its first loadAd call. It retries on
                // failure and reloads after each close, so once started the secondary keeps a
                // request in flight.
                secondaryInterstitial.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        super.onAdFailedToLoad(errorCode);
                        AdRequest adRequest = new AdRequest.Builder().build();
                        // A failed secondary load is requested again at once with a fresh
                        // AdRequest.
                        secondaryInterstitial.loadAd(adRequest);
                    }

                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        AdRequest adRequest = new AdRequest.Builder().build();
                        secondaryInterstitial.loadAd(adRequest);
                    }
                });
            }

            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                AdRequest adRequest = new AdRequest.Builder().build();
                primaryInterstitial.loadAd(adRequest);
            }
        });


        giftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                giftButton.setVisibility(View.GONE);
                giftSplashImage.setVisibility(View.VISIBLE);
                // After 500 ms the splash is hidden. If an interstitial was ready it is shown;
                // if none was, the gift button comes back.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The primary is preferred; the secondary is shown only when the primary
                        // has not loaded.
                        if (primaryInterstitial.isLoaded()) {
                            primaryInterstitial.show();
                            giftSplashImage.setVisibility(View.GONE);
                        } else if (secondaryInterstitial.isLoaded()) {
                            secondaryInterstitial.show();
                            giftSplashImage.setVisibility(View.GONE);
                        } else {
                            giftSplashImage.setVisibility(View.GONE);
                            giftButton.setVisibility(View.VISIBLE);
                        }
                    }
                }, 500);

            }
        });
        // Connectivity is sampled once, when the screen is created.
        isOnline = ConnectionChecker.isConnected(getApplicationContext());
        this.callerButton = findViewById(R.id.caller);
        this.gpsButton = findViewById(R.id.gps);
        this.compassButton = findViewById(R.id.compass);
        this.aroundMeButton = findViewById(R.id.aroundme);
        this.addApp1Button = findViewById(R.id.add1);
        this.addApp2Button = findViewById(R.id.add2);
        this.addApp1Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens another package's store page through a market: URI; the %1$s slot takes
                // the package id.
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(String.format("market://details?id=%1$s", new Object[]{"com.example.callerlocation"})));
                startActivity(intent);
            }
        });
        this.addApp2Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(String.format("market://details?id=%1$s", new Object[]{"com.example.callernameannouncer"})));
                startActivity(intent);
            }
        });
        // Search and around-me both use code 3 (SearchEasy). Search goes through navigateWithAd
        // and may show an interstitial; around-me navigates directly.
        this.searchButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                selectedTarget = 3;
                navigateWithAd();
            }
        });
        // Caller and compass open HomePage (codes 0 and 2) without any interstitial.
        this.callerButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                selectedTarget = 0;
                navigateToTarget(selectedTarget);
            }
        });
        this.currentLocationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Code 4 opens LocationTrackerHome1, followed by an interstitial if one is loaded.
                selectedTarget = 4;
                navigateWithAd();
            }
        });
        this.gpsButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Logs a Main_location analytics event before opening CurrentLocation with a
                // possible interstitial.
                Bundle bundle = new Bundle();
                bundle.putString("Main_location", "Main_location");
                analytics.logEvent("Main_location", bundle);
                selectedTarget = 1;
                navigateWithAd();
            }
        });
        this.compassButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                selectedTarget = 2;
                navigateToTarget(selectedTarget);
            }
        });
        this.aroundMeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                selectedTarget = 3;
                navigateToTarget(selectedTarget);
            }
        });


    }


    /**
     * Only an immediate update is started. Its result comes back with REQUEST_CODE.
     */
    private void startUpdateFlow(AppUpdateInfo appUpdateInfo) {
        if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
            try {
                appUpdateManager.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.IMMEDIATE, this, REQUEST_CODE);
            } catch (IntentSender.SendIntentException e) {
                // A failure to start the flow is only printed, and the activity continues on the
                // installed version.
                e.printStackTrace();
            }
        }

    }


    @Override
    public void onInterstitialDisplayed(Ad ad) {
    }

    @Override
    public void onInterstitialDismissed(Ad ad) {
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        // The Audience Network callbacks below only track load state in fbAdLoaded; displayed,
        // dismissed, click and impression events are ignored.
        fbAdLoaded = false;
    }

    @Override
    public void onAdLoaded(Ad ad) {
        fbAdLoaded = true;

    }

    @Override
    public void onAdClicked(Ad ad) {

    }

    @Override
    public void onLoggingImpression(Ad ad) {

    }

    @Override
    public void onBackPressed() {
        // Back never closes this screen directly; the exit dialog decides whether to leave.
        showExitDialog();
    }

    public void showExitDialog() {
        // Builds a cancelable, centered exit dialog. When online it starts a new native ad request
        // and then points adPlaceholder at the dialog's own placeholder. A load callback that
        // arrives after that reassignment therefore puts the ad in the dialog instead of on the
        // home screen.
        final Dialog d = new Dialog(this);
        d.setContentView(R.layout.exit_dilog);
        d.setCanceledOnTouchOutside(true);
        d.setCancelable(true);
        d.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        Window window = d.getWindow();
        window.setLayout(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);
        if (ConnectionChecker.isConnected(getApplicationContext())) {
            loadPrimaryNativeAd();
        }
        adPlaceholder = d.findViewById(R.id.fl_adplaceholder);
        exitYesButton = d.findViewById(R.id.button1);
        exitNoButton = d.findViewById(R.id.button2);
        exitYesButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // ExitActivity starts first, and an interstitial is shown afterwards if one is
                // loaded, so the ad appears over ExitActivity. This dialog is not dismissed here.
                startActivity(new Intent(getApplicationContext(), ExitActivity.class));
                try {
                    if (primaryInterstitial.isLoaded()) {
                        showPrimaryInterstitial();
                    } else if (secondaryInterstitial.isLoaded()) {
                        showSecondaryInterstitial();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        exitNoButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                d.dismiss();
            }
        });
        d.show();
    }

    /**
     * Each show helper checks isLoaded again, so calling it when nothing has loaded does nothing.
     */
    public void showPrimaryInterstitial() {
        if (primaryInterstitial.isLoaded()) {
            primaryInterstitial.show();
        }
    }

    public void showSecondaryInterstitial() {
        if (secondaryInterstitial.isLoaded()) {
            secondaryInterstitial.show();
        }
    }

    /**
     * Starts the activity for selectedTarget first, then shows the primary interstitial or, if the
     * primary has not loaded, the secondary. With neither loaded, only the navigation happens. Any
     * exception is printed and swallowed.
     */
    public void navigateWithAd() {
        try {
            this.navigateToTarget(this.selectedTarget);
            if (this.primaryInterstitial.isLoaded()) {
                this.showPrimaryInterstitial();
            } else if (this.secondaryInterstitial.isLoaded()) {
                this.showSecondaryInterstitial();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void navigateTo(Class otherClass) {
        // The intent is built with the application context but started from this activity, so it
        // joins this activity's task.
        this.startActivity(new Intent(getApplicationContext(), otherClass));
    }

    public void navigateToTarget(int targetID) {
        // There is no default branch, so codes outside 0 to 4 start nothing.
        switch (targetID) {
            case 0:
                this.navigateTo(HomePage.class);
                break;
            case 1:
                this.navigateTo(CurrentLocation.class);
                break;
            case 2:
                this.navigateTo(HomePage.class);
                break;
            case 3:
                this.navigateTo(SearchEasy.class);
                break;
            case 4:
                this.navigateTo(LocationTrackerHome1.class);
                break;
        }

    }

    /**
     * Runs migrateDatabase on a worker thread. The result is always null, and onMigrated ignores
     * it, so nothing on screen depends on the task finishing.
     */
    private class DatabaseSetupTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... params) {
            return migrateDatabase(params);
        }

        @Override
        protected void onPostExecute(String result) {
            onMigrated(result);
        }

        protected void onMigrated(String result) {
        }

        /**
         * If the database file exists, the newdb flag is set. On API 17 and above the file is then
         * deleted and AssetDatabaseCopier.copyDatabaseIfMissing runs; if newDbCreated was false at
         * launch, the delete and copy run a second time. Below API 17, only a launch with
         * newDbCreated false deletes and copies. If the file is missing, the flag is set and the
         * copy runs once. Any exception ends the task with null.
         */
        protected String migrateDatabase(String... params) {
            try {
                File databaseFile = getApplicationContext().getDatabasePath("mobileNumberfinderdatabase");
                if (databaseFile.exists()) {
                    SharedPreferences.Editor edit = prefs.edit();
                    edit.putBoolean("newdb", true);
                    // commit writes synchronously, which is acceptable on this worker thread. The
                    // flag is written before any copy, so a copy that throws still leaves newdb
                    // true for the next launch.
                    edit.commit();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        databaseFile.delete();
                        new AssetDatabaseCopier(getApplicationContext()).copyDatabaseIfMissing();
                    }
                    if (!newDbCreated) {
                        databaseFile.delete();
                        new AssetDatabaseCopier(getApplicationContext()).copyDatabaseIfMissing();
                    }
                } else {
                    SharedPreferences.Editor edit = prefs.edit();
                    edit.putBoolean("newdb", true);
                    edit.commit();
                    new AssetDatabaseCopier(getApplicationContext()).copyDatabaseIfMissing();
                }
                return null;
            } catch (Exception ex) {
                return null;
            }
        }
    }

    private void checkPermissions() {
        // Each check adds the full name of an ungranted permission to allPermissions. The dialog
        // appears only when at least one of the four is missing. For example, if only
        // READ_CONTACTS is ungranted, allPermissions holds that one name and only it is requested.
        List<String> missingPermissions = new ArrayList<>();
        this.missingPermissions = missingPermissions;
        List<String> allPermissions = new ArrayList<>();
        this.allPermissions = allPermissions;

        if (!collectMissingPermission(allPermissions, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            this.missingPermissions.add("ACCESS_COARSE_LOCATION");
        }
        if (!collectMissingPermission(allPermissions, Manifest.permission.ACCESS_FINE_LOCATION)) {
            this.missingPermissions.add("ACCESS_FINE_LOCATION");
        }
        if (!collectMissingPermission(allPermissions, Manifest.permission.READ_PHONE_STATE)) {
            this.missingPermissions.add("READ_PHONE_STATE");
        }
        if (!collectMissingPermission(allPermissions, Manifest.permission.READ_CONTACTS)) {
            this.missingPermissions.add("READ_CONTACTS");
        }
        if (allPermissions.size() > 0) {
            showPermissionDialog();
        }
    }

    public void showPermissionDialog() {
        // Full-screen dialog that neither back nor an outside tap can dismiss. Close dismisses it
        // without requesting anything; the allow image dismisses it and starts the request.
        final Dialog d = new Dialog(this);
        d.setContentView(R.layout.custom_dilog_per);
        d.setCanceledOnTouchOutside(false);
        d.setCancelable(false);
        d.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        d.getWindow().setLayout(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

        Button btnClose = d.findViewById(R.id.close_p);
        ImageView allowImage = d.findViewById(R.id.allowper);
        RelativeLayout dialogLayout = d.findViewById(R.id.per_dilog);
        btnClose.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                d.dismiss();
            }
        });
        allowImage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                d.dismiss();

                // Both branches request the same allPermissions array with request code 1, which
                // is the code onRequestPermissionsResult checks.
                if (missingPermissions.size() > 0) {
                    try {

                        String message = "You need to grant access to " + missingPermissions.get(0);
                        for (int i = 1; i < missingPermissions.size(); i++) {
                            message = message + ", " + missingPermissions.get(i);
                        }
                        ActivityCompat.requestPermissions(FirstPage.this, allPermissions.toArray(new String[allPermissions.size()]), 1);
                        return;

                    } catch (Exception ex) {

                    }
                }

                // Also reached when the request above failed.
                ActivityCompat.requestPermissions(FirstPage.this, allPermissions.toArray(new String[allPermissions.size()]), 1);
            }
        });
        d.show();

    }

    /**
     * Returns true when the permission is already granted. Otherwise the
     * full name is appended to allPermissions and the result is
     * shouldShowRequestPermissionRationale, so the caller records a label only for ungranted
     * permissions whose rationale flag is false.
     */
    private boolean collectMissingPermission(List<String> allPermissions, String permission) {
        if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        allPermissions.add(permission);
        return ActivityCompat.shouldShowRequestPermissionRationale(this, permission);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Example: four names requested and results granted, granted, denied, granted give
        // grantCount 3, which differs from 4, so the denied dialog is shown. An interrupted
        // request with an empty grantResults also leaves the count at 0 and takes the denied path.
        // Both paths then reread the location and address.
        if (requestCode == 1) {
            int grantCount = 0;
            // Results are counted against allPermissions, the names the request asked for; the
            // granted path runs only when each of them was granted.
            if (grantResults.length == this.allPermissions.size()) {
                for (int i = 0; i < this.allPermissions.size(); i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        grantCount++;
                    }
                }
            }
            if (grantCount == this.allPermissions.size()) {
                lastLocation = getLastKnownLocation();
                updateAddress();
                return;
            }
            showPermissionDeniedDialog();
            lastLocation = getLastKnownLocation();
            updateAddress();
        }
    }

    public void showPermissionDeniedDialog() {
        // The OK button only closes the dialog, and setCancelable(false) stops back from
        // dismissing it.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Sorry, Permissions Denied.");
        builder.setMessage("Sorry, This app may not work properly with out permissions. Please re-open the app & accept those permissions.");
        builder.setCancelable(false);
        builder.setNeutralButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.create().show();
    }


    /**
     * Last step of the native chain, reached only after both Mobile Ads native units fail. It
     * inflates native_ad_layout into native_ad_container and requests an Audience Network native
     * ad. The views are filled only in onAdLoaded; onError does nothing.
     */
    private void loadFacebookNativeAd() {
        nativeAdContainer = findViewById(R.id.native_ad_container);
        nativeAdView = (LinearLayout) LayoutInflater.from(getApplicationContext())
                .inflate(R.layout.native_ad_layout, nativeAdContainer, false);
        nativeAdContainer.addView(nativeAdView);

        facebookNativeAd = new NativeAd(getApplicationContext(), "YOUR_FACEBOOK_PLACEMENT_ID");
        facebookNativeAd.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onAdLoaded(Ad ad) {

                // On load, the map image gives way to the native ad container.
                mapImageLayout.setVisibility(View.GONE);
                nativeAdContainer.setVisibility(View.VISIBLE);

                // Unregister last ad
                facebookNativeAd.unregisterView();

                // Create native UI using the ad metadata.
                AdIconView nativeAdIcon = nativeAdView.findViewById(R.id.native_ad_icon);
                TextView nativeAdTitle = nativeAdView.findViewById(R.id.native_ad_title);
                MediaView nativeAdMedia = nativeAdView.findViewById(R.id.native_ad_media);
                TextView nativeAdBody = nativeAdView.findViewById(R.id.native_ad_body);
                Button nativeAdCallToAction = nativeAdView.findViewById(R.id.native_ad_call_to_action);

                // Set the Text.
                nativeAdTitle.setText(facebookNativeAd.getAdvertiserName());
                nativeAdBody.setText(facebookNativeAd.getAdBodyText());
                nativeAdCallToAction.setText(facebookNativeAd.getAdCallToAction());

                // An AdChoicesView for this ad is added to its container each time an ad loads.
                LinearLayout adChoicesContainer = nativeAdView.findViewById(R.id.ad_choices_container);
                AdChoicesView adChoicesView = new AdChoicesView(getApplicationContext(), facebookNativeAd, true);
                adChoicesContainer.addView(adChoicesView);


                // Only the call-to-action button is registered as clickable. The media view and
                // icon are passed so the SDK can render the ad's media and icon into them.
                List<View> clickableViews = new ArrayList<>();
                clickableViews.add(nativeAdCallToAction);
                facebookNativeAd.registerViewForInteraction(
                        nativeAdView, nativeAdMedia, nativeAdIcon, clickableViews);
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
        facebookNativeAd.loadAd();

    }

    /**
     * First step of the native chain. On load, a fresh ad_app_install_cust view is inflated and
     * populated. The placeholder is cleared with removeAllViews before the new view is added, so
     * it holds one ad at a time. On failure, loadSecondaryNativeAd runs.
     */
    public void loadPrimaryNativeAd() {
        AdLoader.Builder builder = new AdLoader.Builder(this, "YOUR_PRIMARY_NATIVE_AD_UNIT_ID");
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                // Show the ad.
                UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater()
                        .inflate(R.layout.ad_app_install_cust, null);
                mapImageLayout.setVisibility(View.GONE);
                adPlaceholder.setVisibility(View.VISIBLE);
                populateNativeAdView(unifiedNativeAd, adView);
                adPlaceholder.removeAllViews();
                adPlaceholder.addView(adView);
            }
        });

        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                loadSecondaryNativeAd();
            }
        }).build();

        adLoader.loadAd(new AdRequest.Builder().build());
    }

    private void loadSecondaryNativeAd() {
        // Same flow as the primary with a second unit; when this unit fails too, the chain moves
        // to the Audience Network native ad.
        AdLoader.Builder builder = new AdLoader.Builder(this, "YOUR_SECONDARY_NATIVE_AD_UNIT_ID");
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                // Show the ad.
                UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater()
                        .inflate(R.layout.ad_app_install_cust, null);
                mapImageLayout.setVisibility(View.GONE);
                adPlaceholder.setVisibility(View.VISIBLE);
                populateNativeAdView(unifiedNativeAd, adView);
                adPlaceholder.removeAllViews();
                adPlaceholder.addView(adView);
            }
        });

        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {

                loadFacebookNativeAd();
            }
        }).build();

        adLoader.loadAd(new AdRequest.Builder().build());
    }

    // Populates a UnifiedNativeAdView object with data from a given UnifiedNativeAd.
    private void populateNativeAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        // Set the media view.
        com.google.android.gms.ads.formats.MediaView mediaView = adView.findViewById(R.id.ad_media);
        // Each asset view is registered on adView before setNativeAd is called at the end, so the
        // ad knows which views to track.
        adView.setMediaView(mediaView);

        // Set other ad assets.
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));

        ((TextView) adView.getHeadlineView()).setText(String.valueOf(nativeAd.getHeadline()));

        // Optional assets are hidden when the ad does not provide them.
        if (nativeAd.getBody() == null) {
            // A missing body or call to action uses INVISIBLE, so the layout keeps their space. A
            // missing icon uses GONE, so its space collapses.
            adView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            adView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) adView.getBodyView()).setText(String.valueOf(nativeAd.getBody()));
        }

        if (nativeAd.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((Button) adView.getCallToActionView()).setText(String.valueOf(nativeAd.getCallToAction()));
        }

        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }
        // setNativeAd comes after every asset view is set and filled.
        adView.setNativeAd(nativeAd);
        // For ads with video content, lifecycle callbacks are attached; onVideoEnd only calls
        // through to the default.
        VideoController vc = nativeAd.getVideoController();
        if (vc.hasVideoContent()) {
            vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
                @Override
                public void onVideoEnd() {

                    super.onVideoEnd();
                }
            });
        }
    }

    private void subscribeToNews() {
        // The completion callback only chooses between a success and a failure message string,
        // depending on task.isSuccessful.
        FirebaseMessaging.getInstance().subscribeToTopic("news").addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                String msg = getString(R.string.msg_subscribed);
                if (!task.isSuccessful()) {
                    msg = getString(R.string.msg_subscribe_failed);
                }
            }
        });
    }


    private void loadBannerAd() {

        // Any earlier banner is removed from ad_view_container before the new AdView is added. The
        // adaptive size is set before loadAd, and the listener callbacks only call through.
        adViewContainer = findViewById(R.id.ad_view_container);
        fbAdMobContainer = findViewById(R.id.load_FB_AdMob_ad);
        bannerAdView = new AdView(this);
        bannerAdView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
        adViewContainer.removeAllViews();
        adViewContainer.addView(bannerAdView);
        AdRequest adRequest = new AdRequest.Builder().build();
        AdSize adSize = getAdSize();
        bannerAdView.setAdSize(adSize);
        bannerAdView.loadAd(adRequest);
        bannerAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
            }
        });
    }

    /**
     * Converts the screen width from pixels to dp for the adaptive banner. For example, 1080 px at
     * density 2.625 gives 411.43, which the int cast truncates to 411 dp.
     */
    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        int adWidth = (int) ((widthPixels / density));
        return AdSize.getCurrentOrientationBannerAdSizeWithWidth(this, adWidth);
    }

    /**
     * Registers the no-op listener on each enabled provider (every 5000 ms or 1 m, until onDestroy)
     * and reads each provider's cached fix. It returns the newer fix by getTime, with a tie going to
     * GPS. If only one fix is present, that one is returned. It returns null when there is no fix,
     * or when an exception such as SecurityException reaches the outer catch.
     */
    private Location getLastKnownLocation() {
        try {
            // Created lazily and kept in the field, so onDestroy removes updates through the same
            // manager.
            if (locationManager == null) {
                locationManager = (LocationManager) getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
            }
            Location gpsLocation = null;
            Location networkLocation = null;
            try {
                if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    // Requesting again with the same listener on a later call replaces its earlier
                    // request instead of adding a second one.
                    locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 5000, 1.0f, locationListener);
                    gpsLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                }
                if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                    locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 5000, 1.0f, locationListener);
                    networkLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                }
            } catch (IllegalArgumentException e) {
                Log.e("error", e.toString());
            }
            // Example: a GPS fix at time 1000 ms and a network fix at 2000 ms returns the network
            // fix; equal times return the GPS fix.
            if (gpsLocation == null && networkLocation == null) {
                return null;
            }
            if (gpsLocation == null || networkLocation == null) {
                if (gpsLocation != null) {
                    return gpsLocation;
                }
                return networkLocation;
            } else if (gpsLocation.getTime() >= networkLocation.getTime()) {
                return gpsLocation;
            } else {
                return networkLocation;
            }
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Reverse-geocodes lastLocation with the default locale, asking for one result, and stores
     * that result's first address line in lastAddress. The call runs on the calling thread. No
     * result or an IOException sets lastAddress to null. A null lastLocation throws before the
     * lookup, lands in the outer catch, and leaves lastAddress unchanged.
     */
    public void updateAddress() {
        try {
            Geocoder geocoder = new Geocoder(getBaseContext(),Locale.getDefault());
            try{
                List<Address> addresses = geocoder.getFromLocation(lastLocation.getLatitude(),lastLocation.getLongitude(),1);
                if(addresses != null && addresses.size()>0) {
                    lastAddress = null;
                    Address address = addresses.get(0);
                    StringBuilder strReturnedAddress = new StringBuilder("");
                    for (int i = 0; i <address.getMaxAddressLineIndex(); i++) {
                        strReturnedAddress.append(address.getAddressLine(i)).append("\n");
                    }
                    lastAddress = address.getAddressLine(0);

                } else {
                    lastAddress = null;
                }
            } catch (IOException e) {
                e.printStackTrace();
                lastAddress = null;
            }




        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the updates that getLastKnownLocation registered; locationManager is assigned
        // during onCreate's first call to that method.
        locationManager.removeUpdates(locationListener);
    }

    /**
     * Every callback does nothing. Location values are read only through getLastKnownLocation, and
     * this listener exists so that the update requests can be made and later removed.
     */
    LocationListener locationListener = new LocationListener() {
        public void onLocationChanged(Location location) {
        }

        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        public void onProviderEnabled(String provider) {
        }

        public void onProviderDisabled(String provider) {
        }
    };
}
