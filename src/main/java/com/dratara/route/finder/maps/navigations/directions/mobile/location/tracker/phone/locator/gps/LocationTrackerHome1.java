/*
 * Runs the home screen of the location tracker. onCreate inflates the layout, builds an animated
 * custom toast whose texts come from remote config, sets up banner, native and two interstitial
 * ads, checks Play services and location providers, and binds every feature button. Most buttons
 * store a numeric target in pendingTarget and call showAdThenOpen, which opens the screen through
 * openFeature and startScreen and then shows whichever interstitial is loaded. initViews must run
 * before the first-launch preference writes and the service toggle setup, because it loads
 * appPrefs and the views they use. Pressing back opens a cross-promotion dialog that normally
 * leads on to FirstPage.
 */
package com.dratara.route.finder.maps.navigations.directions.mobile.location.tracker.phone.locator.gps;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.dratara.route.finder.maps.navigations.directions.mobile.location.tracker.phone.locator.FirstPage;
import com.dratara.route.finder.maps.navigations.directions.mobile.location.tracker.phone.locator.R;
import com.dratara.route.finder.maps.navigations.directions.mobile.location.tracker.phone.locator.Setting;
import com.dratara.route.finder.maps.navigations.directions.mobile.location.tracker.phone.locator.util.ConnectionChecker;
import com.dratara.route.finder.maps.navigations.directions.mobile.location.tracker.phone.locator.compass.CompassMainActivity;

import java.util.List;

/**
 * Serves both as the home activity and as a Facebook interstitial listener. Those callbacks only
 * update interstitialReady or do nothing.
 */
public class LocationTrackerHome1 extends AppCompatActivity implements InterstitialAdListener

{

    /**
     * Becomes true when the small ad tile is tapped while frameOverlay is non-null. Being static,
     * it outlives this activity instance.
     */
    public static boolean adContainerShown;
    /**
     * Copy of the "time" preference. initViews rereads it, and so does each service toggle tap.
     * The first launch writes it as 0.
     */
    static int savedTime = 0;
    public static boolean fallbackActive = false;
    public static boolean nativeAdLoaded = false;
    public static int requestCode = 1239;
    public static Boolean isOnline;
    /**
     * Static flag that onCreate loads from the "isserviceon" preference and that every toggle tap
     * flips. Which branch a tap takes is decided by the stored preference, not by this flag.
     */
    static Boolean serviceOn = false;
    static Boolean startupDone = true;
    ImageView serviceToggle;
    ImageView trafficButton, currentLocationButton, addressSearchButton, locationHistoryButton, findRouteButton, compassButton, moreAppsButton, settingsButton, giftButton, giftSplashImage;
    RelativeLayout mapImageLayout;
    ImageView offlineAdImage, offlineAdClose;
    Dialog offlineAdDialog;
    ImageView mainIcon, secondaryIcon, smallAdImage;
    RelativeLayout locationAdLayout, smallAdLayout, adLayoutContainer;
    View adLayoutView;
    FrameLayout frameOverlay;
    AnimationDrawable toastAnimation;
    Toast toast;
    AlertDialog.Builder dialogBuilder;
    SharedPreferences.Editor prefsEditor;
    Context context;
    SharedPreferences prefs, appPrefs;
    TextView headingText;
    TextView subHeadingText;
    boolean pendingAdShown = false;
    /**
     * Set by the Facebook callbacks: true after onAdLoaded and false after onError.
     */
    boolean interstitialReady = false;
    boolean adFallbackDone = false;
    /**
     * Feature code read by showAdThenOpen and openFeature. 1 is history, 3 current location, 4 or
     * 7 route, 5 map search, 6 traffic, 8 compass and 9 settings. 0 or any other value opens
     * nothing, so only an interstitial can appear.
     */
    int pendingTarget = 1;
    /**
     * Each flag is set by showOfflineAds when the matching promoted package is installed as a
     * non-system app. Nothing shown resets them, so once true they stay true for this activity's
     * life.
     */
    boolean hasCallerIdApp = false;
    boolean hasCallerLocationApp = false;
    boolean hasCallerNameApp = false;
    /**
     * Obtained lazily the first time showLocationSettingsDialog runs, then reused.
     */
    LocationManager gpsManager = null;
    /**
     * Results of the last provider checks. A check that throws keeps the earlier value, which
     * starts as false.
     */
    boolean gpsEnabled = false, networkEnabled = false;
    int dialogMode = 1;
    /**
     * Loaded in initViews from "firsttime" with default true, so a fresh install takes the
     * first-launch branch in onCreate.
     */
    Boolean firstTime = true;
    Boolean isRated;
    public boolean adsEnabled = false;
    private FrameLayout adViewContainer;
    private FrameLayout fbAdMobContainer;
    private AdView bannerAdView;
    private FirebaseRemoteConfig remoteConfig;
    /**
     * The backup interstitial is constructed in onCreate, but it only gets its ad unit and first
     * request after the primary one fails to load.
     */
    private InterstitialAd interstitialAd;
    private InterstitialAd backupInterstitialAd;
    private LocationManager locationManager;
    String deviceBrand = "xiaomi";
    /**
     * Asks the user to open location settings, but only when the GPS and network providers are
     * both off. If either one is on, nothing is shown.
     */
    public void showLocationSettingsDialog(){

        // Fetched once, so later calls reuse the same LocationManager.
        if (gpsManager == null) {
            gpsManager = (LocationManager) getApplicationContext().getSystemService(LOCATION_SERVICE);
        }
        try {
            // Each provider check has its own try, so a failure on one provider still lets the
            // other be read.
            gpsEnabled = gpsManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception ignored) {
        }
        //network provider status
        try {
            networkEnabled = gpsManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch (Exception ignored) {
        }

        //show dialog only if both are disabled

        if (!gpsEnabled && !networkEnabled) {

            // Uses the activity as context, as a dialog needs a window token.
            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            dialog.create();
            dialog.setTitle("Enable Location at Settings");
            dialog.setMessage("Location disabled in your device. This app won't work without location.\nPlease enable it.");
            dialog.setPositiveButton("Goto Settings", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    Intent myIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    // The settings screen is started from the application context, which is not an
                    // activity, so Android requires FLAG_ACTIVITY_NEW_TASK.
                    myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    //get gps
                    getApplicationContext().startActivity(myIntent);

                }
            });
            // Cancel does nothing extra; the dialog closes itself on any button press.
            dialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                }
            });
            dialog.show();

        }
    }

    /**
     * A failed Facebook load marks the interstitial as not ready.
     */
    @Override
    public void onError(com.facebook.ads.Ad ad, AdError adError) {
        interstitialReady = false;
    }

    /**
     * Marks the Facebook interstitial as ready to show.
     */
    @Override
    public void onAdLoaded(com.facebook.ads.Ad ad) {
        interstitialReady = true;
    }

    @Override
    public void onAdClicked(com.facebook.ads.Ad ad) {
    }

    @Override
    public void onLoggingImpression(com.facebook.ads.Ad ad) {
    }

    @Override
    public void onInterstitialDisplayed(com.facebook.ads.Ad ad) {
    }

    @Override
    public void onInterstitialDismissed(com.facebook.ads.Ad ad) {
    }

    /**
     * Order matters here. setContentView comes before every findViewById. initViews comes before
     * the first-launch block and the listeners that use serviceToggle and the feature buttons. The
     * interstitials are built before the gift and feature handlers can show them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.location_tracker_home);
        mapImageLayout = findViewById(R.id.map_img);
        mapImageLayout.setVisibility(View.VISIBLE);
        context = this;

        // prefs here and appPrefs from initViews open the same "myPrefs" file. This handle only
        // supplies the rating flag and an editor.
        prefs = this.getSharedPreferences(
                "myPrefs", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        isRated = prefs.getBoolean("is_Rated2", false);
        dialogBuilder = new AlertDialog.Builder(this);

        LayoutInflater inflater = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));///toast layout
        // Inflates the custom toast content that is attached to the Toast further down.
        View toastLayout = inflater.inflate(R.layout.toast_layout, (ViewGroup) findViewById(R.id.custom_toast_layout));

        ImageView toastAnim = toastLayout.findViewById(R.id.toast_anim_image);
        Typeface font = Typeface.createFromAsset(getAssets(), "fonts/Righteous-Regular.ttf");
        headingText = toastLayout.findViewById(R.id.toast_heading);
        subHeadingText = toastLayout.findViewById(R.id.toast_sub_heading);
        headingText.setTypeface(font);
        subHeadingText.setTypeface(font);

        remoteConfig = FirebaseRemoteConfig.getInstance();
        // Turns on developer mode for remote config, which together with the zero expiration below
        // allows a fetch on every launch.
        remoteConfig.setConfigSettings(new FirebaseRemoteConfigSettings.Builder().setDeveloperModeEnabled(true).build()); ///developer mode
        remoteConfig.setDefaults(R.xml.default_strings);  // When the app is launched for the first time, this default file gets into action

        // With a zero cache expiration, each launch asks for fresh values. The toast texts change
        // only when the fetch succeeds and is activated; otherwise they keep what the layout
        // defines.
        remoteConfig.fetch(0L).addOnCompleteListener(new OnCompleteListener<Void>() {

            public void onComplete(@NonNull Task<Void> task) {
                if (task.isSuccessful()) {
                    remoteConfig.activateFetched();
                    headingText.setText(remoteConfig.getString("gps_main_toast_text_heading"));
                    subHeadingText.setText(remoteConfig.getString("gps_main_toast_sub_heading"));
                }
            }
        });


        toastAnim.setBackgroundResource(R.drawable.toastanim); /// toast animation
        toast = new Toast(getApplicationContext());
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(toastLayout);

        // The cast only holds because the toastanim drawable set above is an animation-list. The
        // animation is kept in a field and is not started here.
        toastAnimation = (AnimationDrawable) toastAnim.getBackground();

        mainIcon = findViewById(R.id.iv);
        smallAdImage = findViewById(R.id.adsmallid);
        locationAdLayout = findViewById(R.id.locrelad);
        smallAdLayout = findViewById(R.id.smalladid);
        giftButton = findViewById(R.id.giftid);
        giftSplashImage = findViewById(R.id.giftidsplash);
        Animation shake = AnimationUtils.loadAnimation(this, R.anim.shaking);
        // The small ad tile shakes from the start to draw attention to itself.
        smallAdLayout.startAnimation(shake);

        // Inflated with attachToRoot false and then added by hand, so adLayoutContainer sits
        // inside locationAdLayout where the small ad tile's click handler can reveal it.
        adLayoutView = getLayoutInflater().inflate(R.layout.ad_layout, locationAdLayout, false);
        locationAdLayout.addView(adLayoutView);
        adLayoutContainer = adLayoutView.findViewById(R.id.rel_ad_lay);

        giftButton.setBackgroundResource(R.drawable.framesanim);
        giftSplashImage.setBackgroundResource(R.drawable.framesbang);

        // Like the toast, these casts rely on the framesanim and framesbang drawables being
        // animation-lists. Both animations start at once.
        AnimationDrawable giftAnimation = (AnimationDrawable) giftButton.getBackground();
        giftAnimation.start();
        AnimationDrawable giftSplashAnimation = (AnimationDrawable) giftSplashImage.getBackground();
        giftSplashAnimation.start();

        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000"
        );

        // The native ad request goes out before the interstitials are set up. Its result only
        // replaces the map image when it arrives.
        loadNativeAd();
        // The primary interstitial gets its unit and first request right away; the backup is only
        // constructed here.
        try {
            interstitialAd = new InterstitialAd(this);
            backupInterstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000001");
            AdRequest adRequest = new AdRequest.Builder().build();
            interstitialAd.loadAd(adRequest);

        } catch (Exception e) {

        }
        // On failure the listener chain moves to the backup unit. After a close, the same unit is
        // reloaded, because a shown interstitial cannot be shown again.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {

            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);

                try {
                    // The backup is configured and loaded only from this failure path. Any
                    // exception here is swallowed, so its listener below is still attached.
                    backupInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000002");
                    AdRequest adRequest = new AdRequest.Builder().build();
                    backupInterstitialAd.loadAd(adRequest);
                } catch (Exception e) {

                }
                backupInterstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {

                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        super.onAdFailedToLoad(errorCode);

                        // Requests the backup again right after each failure, and again after each
                        // close, so a backup may be ready for the next tap.
                        AdRequest adRequest = new AdRequest.Builder().build();
                        backupInterstitialAd.loadAd(adRequest);
                    }

                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        AdRequest adRequest = new AdRequest.Builder().build();
                        backupInterstitialAd.loadAd(adRequest);
                    }
                });
            }

            @Override
            public void onAdClosed() {

                // Reloads the primary after it is closed, so the next showAdThenOpen or gift tap
                // can find it loaded.
                AdRequest adRequest = new AdRequest.Builder().build();
                interstitialAd.loadAd(adRequest);
            }
        });
        // Tapping the tile hides the small ad image and the main icon and reveals the inflated ad
        // container. The overlay and the secondary icon are only touched when they are non-null.
        smallAdLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                smallAdImage.setVisibility(View.GONE);
                mainIcon.setVisibility(View.GONE);
                adLayoutContainer.setVisibility(View.VISIBLE);
                if (frameOverlay != null) {
                    adContainerShown = true;
                    adLayoutContainer.setBackgroundColor(getResources().getColor(R.color.transparent));
                    frameOverlay.setVisibility(View.VISIBLE);
                }
                if (secondaryIcon != null) {
                    secondaryIcon.setVisibility(View.VISIBLE);
                }
                view.setVisibility(View.VISIBLE);
            }
        });
        giftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                giftButton.setVisibility(View.GONE);
                giftSplashImage.setVisibility(View.VISIBLE);
                // A 500 ms delay lets the splash animation play first. If neither interstitial is
                // loaded, the gift button comes back in place of the splash.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // When both interstitials are loaded, the primary one wins.
                        if (interstitialAd.isLoaded()) {
                            interstitialAd.show();
                            giftSplashImage.setVisibility(View.GONE);
                        } else if (backupInterstitialAd.isLoaded()) {
                            backupInterstitialAd.show();
                            giftSplashImage.setVisibility(View.GONE);
                        } else {
                            giftSplashImage.setVisibility(View.GONE);
                            giftButton.setVisibility(View.VISIBLE);
                        }
                    }
                }, 500);

            }
        });

        // Sets up an adaptive banner in ad_view_container; see getBannerAdSize.
        setupBannerAd();

        // Must run before the code below reads appPrefs, firstTime or serviceToggle. Otherwise
        // those are still null.
        initViews();

        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);///check for google play services
        // Only missing or outdated Play services lead to a dialog; any other value continues without one.
        if (resultCode == ConnectionResult.SERVICE_MISSING || resultCode == ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED) {
            // Its return value is ignored, so onCreate goes on to the location check either way.
            showPlayServicesDialog();
        }

        // ask to turn on location at settings
        showLocationSettingsDialog();

        // First-launch defaults turn location updates on and reset the time. So on a fresh install
        // the service starts a few lines below.
        if (firstTime) {
            //initialize editor
            SharedPreferences.Editor appEditor = appPrefs.edit();
            //adding value to editor
            appEditor.putBoolean("firsttime", false);
            // Each put is committed at once and synchronously, so "firsttime" is already stored as
            // false before the other two values are written.
            appEditor.commit();
            appEditor.putBoolean("isserviceon", true);
            appEditor.commit();
            appEditor.putInt("time", 0);
            appEditor.commit();

        }
        // Defaults to false here, but the first-launch branch above has just stored true.
        serviceOn = appPrefs.getBoolean("isserviceon", false);
        serviceToggle.setImageResource(serviceOn ? R.drawable.serviceon_n : R.drawable.serviceoff_n);
        if (serviceOn) {
            startService(new Intent(getApplicationContext(), LocationUpdatesService.class));
        }

        // The icon, the stored preference and the running service all change together in each
        // branch. The toast confirms the new state.
        serviceToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (serviceOn) {
                    serviceOn = false;
                } else {
                    serviceOn = true;
                }

                SharedPreferences.Editor appEditor = appPrefs.edit();
                // The branch follows the stored value with default true. A stored false means the
                // service is off, so this tap turns it on; any other value turns it off.
                if (!appPrefs.getBoolean("isserviceon", true)) {
                    try {
                        savedTime = appPrefs.getInt("time", 0);
                        serviceToggle.setImageResource(R.drawable.serviceon_n);
                        appEditor.putBoolean("isserviceon", true);
                        appEditor.commit();
                        startService(new Intent(getApplicationContext(), LocationUpdatesService.class));
                        // Only turning the service on leads to the GPS-only check and its dialog.
                        checkGpsProvider();
                        Toast.makeText(getBaseContext(), "Location Updates are ON", Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {

                    }
                } else {
                    // Target 0 matches no case in openFeature, so turning the service off opens no
                    // screen. It only shows a loaded interstitial, and then the service is
                    // stopped.
                    pendingTarget = 0;
                    showAdThenOpen();
                    try {
                        savedTime = appPrefs.getInt("time", 0);
                        serviceToggle.setImageResource(R.drawable.serviceoff_n);
                        appEditor.putBoolean("isserviceon", false);
                        appEditor.commit();
                        stopService(new Intent(getApplicationContext(), LocationUpdatesService.class));
                        Toast.makeText(getBaseContext(), "Location Updates are OFF", Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {

                    }
                }

            }
        });

        locationHistoryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pendingTarget = 1;////location History
                showAdThenOpen();
            }
        });

        findRouteButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                pendingTarget = 7;////Find Route
                showAdThenOpen();
            }
        });
        // Address search calls openFeature directly, so no interstitial follows it.
        addressSearchButton.setOnClickListener(new View.OnClickListener() {         ////Adderss Search
            @Override
            public void onClick(View v) {
                pendingTarget = 5;
                openFeature(pendingTarget);
            }
        });

        currentLocationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public  void onClick(View v) {
                pendingTarget = 3;
                showAdThenOpen();
            }
        });
        trafficButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pendingTarget = 6;
                showAdThenOpen();
            }
        });
        // Settings also calls openFeature directly. Its case starts the screen without going
        // through startScreen, so neither an interstitial nor the Play services check runs.
        settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pendingTarget = 9;
                openFeature(pendingTarget);

            }
        });
        compassButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pendingTarget = 8;
                showAdThenOpen();
            }
        });


        // This button opens RateMe and does not touch pendingTarget or any ad.
        moreAppsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LocationTrackerHome1.this, RateMe.class);      ////Rating
                startActivity(intent);
            }
        });
    }

    /**
     * Play services are checked again on every navigation. When they are missing or outdated, the dialog
     * is shown instead of the screen.
     */
    public void startScreen(Class targetClass) {
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if (resultCode == ConnectionResult.SERVICE_MISSING || resultCode == ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED) {
            showPlayServicesDialog();
        } else {
            // The intent is built with the application context, but it is started from this
            // activity, so it needs no NEW_TASK flag.
            Intent intent = new Intent(getApplicationContext(), targetClass);
            startActivity(intent);
        }
    }

    /**
     * Loads the shared preferences, the feature buttons and the connection state that onCreate
     * uses right after this call. Calling it again just rereads the same preferences and views.
     */
    public void initViews() {
        appPrefs = getSharedPreferences("myPrefs", MODE_PRIVATE);
        firstTime = appPrefs.getBoolean("firsttime", true);
        savedTime = appPrefs.getInt("time", 0);
        serviceToggle = findViewById(R.id.serviceon);
        compassButton = findViewById(R.id.compass1);
        locationHistoryButton = findViewById(R.id.locationhistory);
        addressSearchButton = findViewById(R.id.addresssearch);
        currentLocationButton = findViewById(R.id.currentlocation);
        trafficButton = findViewById(R.id.trafficfinder);
        moreAppsButton = findViewById(R.id.moreapps);
        findRouteButton = findViewById(R.id.findroute);
        settingsButton = findViewById(R.id.settings);
        // A snapshot taken once per onCreate. It is static and is not refreshed when connectivity
        // changes.
        isOnline = ConnectionChecker.isConnected(getApplicationContext());
    }

    /**
     * The default back behavior runs only when showOfflineAds throws. Otherwise the dialog, or a
     * direct start of FirstPage, takes over.
     */
    @Override
    public void onBackPressed() {
        try {            /// call Offline ads
            showOfflineAds();
        } catch (Exception e) {
            super.onBackPressed();
        }
    }


    /**
     * Checks only the GPS provider, unlike showLocationSettingsDialog, which waits until both GPS
     * and network are off.
     */
    public void checkGpsProvider() {
        locationManager = (LocationManager) getApplicationContext().getSystemService(
                Context.LOCATION_SERVICE);
        if (!(locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER))) {
            showGpsDisabledDialog();       // Dialog box for GPS
        }
    }

    /**
     * Any exception while building or showing the dialog is swallowed, so the toggle tap that
     * called it still completes.
     */
    private void showGpsDisabledDialog() {
        try {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            alertDialogBuilder.setTitle("Enable GPS");
            alertDialogBuilder
                    .setMessage("GPS is disabled in your device.\nThis App will track your location using Mobile Network/GPS/Wifi Connection.and also works without GPS connection.\nTo find exact locations Please enable GPS in your device.")
                    .setPositiveButton("Goto Settings", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            Intent callGPSSettingIntent = new Intent(
                                    Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            // Started from the activity itself, so no NEW_TASK flag is needed
                            // here.
                            startActivity(callGPSSettingIntent);
                        }
                    });
            alertDialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            });
            AlertDialog alert = alertDialogBuilder.create();
            alert.show();
        } catch (Exception e) {

        }
    }


    /**
     * Checks Play services again and shows the dialog only for a missing or outdated install. It
     * returns true only when the dialog was shown; for any other status, or if an exception
     * occurs, it returns false.
     */
    public boolean showPlayServicesDialog() {

        boolean dialog_show = false;
        try{
            //check whether play services are available or not

            int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            String dialog_text = null;

            builder.setTitle("Get Google Play services");
            String label = null;

            // Only these two statuses fill in the text and the button label and set dialog_show.
            // Every other status leaves the dialog unshown.
            switch (resultCode) {
                case ConnectionResult.SERVICE_MISSING:
                    dialog_text = "To view the Maps in your device Google Play services required, which are missing from your phone.";
                    label = "Download Google Play Services";
                    dialog_show = true;

                    break;
                case ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED:
                    dialog_text = "This app won't run unless you update Google Play services.";
                    label = "Update";
                    dialog_show = true;

                    break;
            }
            builder.setMessage(dialog_text);
            builder.setNeutralButton(label, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    //application should be opened at Google Play
                    try {
                        // Tries the store app first. If nothing handles the market scheme,
                        // startActivity throws and the web store page opens instead.
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(String.format("market://details?id=%1$s", "com.google.android.gms")));
                        startActivity(intent);

                    } catch (Exception e) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.google.android.gms"));
                        startActivity(intent);
                    }

                }
            });

            //check for dialog display

            if(dialog_show){
                // The builder is shown only when one of the two cases above matched.
                builder.show();
            }
        }catch (Exception e){

        }
        return dialog_show;

    }



    /**
     * Shows the primary interstitial only if it is loaded; otherwise it does nothing.
     */
    public void showInterstitial() {
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

    /**
     * Opens the target screen first and then launches the interstitial. The ad therefore starts
     * after the new screen and appears in front of it. With target 0, only the ad part has any
     * effect.
     */
    public void showAdThenOpen() {
        try {
            openFeature(pendingTarget);
            if (interstitialAd.isLoaded()) {
                showInterstitial();
            } else if (backupInterstitialAd.isLoaded()) {
                showBackupInterstitial();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps a feature code to a screen. 4 and 7 both open RouteActivity, and unknown codes, such as
     * the 0 set by the service toggle, do nothing.
     */
    public void openFeature(int feature) {
        switch (feature) {
            case 1:
                startScreen(LocationHistory.class);
                break;

            case 3:
                startScreen(CurrentLocation.class);
                break;

            // No button in this class sets 4; it opens the same screen as code 7.
            case 4:
                startScreen(RouteActivity.class);
                break;

            case 5:
                startScreen(MapActivtiy.class);
                break;

            case 6:
                startScreen(TrafficActivity.class);
                break;
            case 7:
                startScreen(RouteActivity.class);
                break;
            case 8:
                startScreen(CompassMainActivity.class);
                break;
            // Settings is started directly rather than through startScreen, so it skips the Play
            // services check.
            case 9:
                if (Build.VERSION.SDK_INT < 3.0) {
                    Intent intent = new Intent(getApplicationContext(), Setting.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getApplicationContext(), Setting.class);
                    startActivity(intent);
                }
                break;
        }
    }


    public void showBackupInterstitial() {
        if (backupInterstitialAd.isLoaded()) {
            backupInterstitialAd.show();
        }
    }


    /**
     * Requests one native ad. If it loads, it replaces the map image; if it fails, one request to
     * the fallback unit follows.
     */
    public void loadNativeAd() {
        AdLoader.Builder builder = new AdLoader.Builder(this, "ca-app-pub-0000000000000000/0000000003");
        builder.forUnifiedNativeAd(
                new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                        FrameLayout frameLayout = findViewById(R.id.fl_adplaceholder);
                        UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater()
                                .inflate(R.layout.ad_app_install_cust, null);
                        // The map image is hidden only once an ad has actually arrived, so without
                        // any ad the placeholder map stays visible.
                        mapImageLayout.setVisibility(View.GONE);
                        frameLayout.setVisibility(View.VISIBLE);
                        populateNativeAdView(unifiedNativeAd, adView);
                        // Clearing the frame first means a later load replaces the shown ad
                        // instead of stacking a second one.
                        frameLayout.removeAllViews();
                        frameLayout.addView(adView);
                    }


                });

        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                // The fallback has its own empty failure handler, so at most one extra native
                // request follows a failure.
                loadFallbackNativeAd();
            }
        }).build();

        adLoader.loadAd(new AdRequest.Builder().build());
    }


    /**
     * Mirrors loadNativeAd with another unit. If this load fails too, nothing happens and the map
     * image stays visible.
     */
    private void loadFallbackNativeAd() {
        AdLoader.Builder builder = new AdLoader.Builder(this, "ca-app-pub-0000000000000000/0000000004");
        builder.forUnifiedNativeAd(
                new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                        FrameLayout frameLayout = findViewById(R.id.fl_adplaceholder);
                        UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater()
                                .inflate(R.layout.ad_app_install_cust, null);
                        mapImageLayout.setVisibility(View.GONE);
                        frameLayout.setVisibility(View.VISIBLE);
                        populateNativeAdView(unifiedNativeAd, adView);
                        frameLayout.removeAllViews();
                        frameLayout.addView(adView);
                    }
                });

        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
            }
        }).build();

        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Registers each asset view with the native ad view, fills in the values that are present and
     * hides those that are missing. Only then is the ad attached.
     */
    private void populateNativeAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {

        MediaView mediaView = adView.findViewById(R.id.ad_media);
        adView.setMediaView(mediaView);

        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));

        // A missing headline leaves whatever text the layout already holds.
        if (nativeAd.getHeadline() != null) {
            ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        }

        if (nativeAd.getBody() == null) {
            // INVISIBLE keeps the view's space in the layout, while a missing icon below uses GONE
            // and frees its space.
            adView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            adView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        }

        if (nativeAd.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }
        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(
                    nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }
        // Called after all asset views are registered, so the SDK can track clicks on each of
        // them.
        adView.setNativeAd(nativeAd);

        VideoController vc = nativeAd.getVideoController();

        // Video callbacks are attached only when the ad has video. The end callback only calls the
        // superclass.
        if (vc.hasVideoContent()) {
            vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
                @Override
                public void onVideoEnd() {
                // video stops here
                    super.onVideoEnd();
                }
            });
        }
    }



    /**
     * Builds the banner in code. The adaptive size is set before loadAd, because the ad size must
     * be set before a request is made.
     */
    private void setupBannerAd() {
        adViewContainer = findViewById(R.id.ad_view_container);
        fbAdMobContainer = findViewById(R.id.load_FB_AdMob_ad);
        bannerAdView = new AdView(this);
        bannerAdView.setAdUnitId("ca-app-pub-0000000000000000/0000000005");
        // Clearing the container first means a repeated call leaves one banner, not two.
        adViewContainer.removeAllViews();
        adViewContainer.addView(bannerAdView);
        AdRequest request = new AdRequest.Builder().build();
        AdSize adSize = getBannerAdSize();
        bannerAdView.setAdSize(adSize);
        bannerAdView.loadAd(request);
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
     * Converts the screen width from pixels to dp for an adaptive banner. For example, 1080 px at
     * density 3.0 gives 360 dp, and the SDK picks a banner height that fits 360 dp in the current
     * orientation.
     */
    private AdSize getBannerAdSize() {

        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;

        float adWidthPixels = outMetrics.widthPixels;

        int adWidth = (int) (adWidthPixels / density);
        return AdSize.getCurrentOrientationBannerAdSizeWithWidth(this, adWidth);

    }


    /**
     * Scans the installed apps for three promoted packages and shows the ad image of the first one
     * that is missing, in a fixed order. If all three are present, it goes straight to FirstPage.
     * A failed scan also leads to FirstPage.
     */
    public void showOfflineAds() {
        offlineAdDialog = new Dialog(this, R.style.Theme_Transparent_dialog); /////Offline Ads
        offlineAdDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // Not cancelable, so back and outside taps do nothing. Only the image or the close button
        // dismiss the dialog, and both go on to FirstPage.
        offlineAdDialog.setCancelable(false);
        offlineAdDialog.setContentView(R.layout.activity_offline_ads);

        offlineAdImage = offlineAdDialog.findViewById(R.id.offline_ad1);
        offlineAdClose = offlineAdDialog.findViewById(R.id.offline_ad1_close);

        // Dismisses the dialog and starts FirstPage, then opens the store page of the first
        // missing app, using the same order that picked the image.
        offlineAdImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                offlineAdDialog.dismiss();
                startActivity(new Intent(getApplicationContext(), FirstPage.class));
                if (!hasCallerIdApp) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(String.format("market://details?id=%1$s", "com.example.mobilenumberlocator.callerid.mobile.number.locator.caller.location.tracker")));
                        startActivity(intent);
                    } catch (Exception e) {
                        // Web store fallback used when no app handles the market scheme.
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(String.format("https://play.google.com/store/apps/details?id=%1$s", "com.example.mobilenumberlocator.callerid.mobile.number.locator.caller.location.tracker")));
                        startActivity(intent);
                    }
                } else if (!hasCallerLocationApp) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(String.format("market://details?id=%1$s", "com.example.callerlocation")));
                        startActivity(intent);
                    } catch (Exception e) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(String.format("https://play.google.com/store/apps/details?id=%1$s", "com.example.callerlocation")));
                        startActivity(intent);
                    }
                } else if (!hasCallerNameApp) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(String.format("market://details?id=%1$s", "com.example.callernameannouncer")));
                        startActivity(intent);
                    } catch (Exception e) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(String.format("https://play.google.com/store/apps/details?id=%1$s", "com.example.callernameannouncer")));
                        startActivity(intent);
                    }
                }
            }
        });


        // Closing skips the store page and goes only to FirstPage.
        offlineAdClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                offlineAdDialog.dismiss();
                startActivity(new Intent(getApplicationContext(), FirstPage.class));
            }
        });

        try {
            // Flags 0 asks only for basic package info, which is enough to compare package names.
            List<PackageInfo> packList = getPackageManager().getInstalledPackages(0);
            for (int i = 0; i < packList.size(); i++) {
                PackageInfo packInfo = packList.get(i);
                // System apps are skipped, so only user-installed copies count as present.
                if (!isSystemApp(packInfo)) {
                    if (packInfo.applicationInfo.packageName.equalsIgnoreCase("com.example.mobilenumberlocator.callerid.mobile.number.locator.caller.location.tracker")) {
                        hasCallerIdApp = true;
                    } else if (packInfo.applicationInfo.packageName.equalsIgnoreCase("com.example.callerlocation")) {
                        hasCallerLocationApp = true;
                    } else if (packInfo.applicationInfo.packageName.equalsIgnoreCase("com.example.callernameannouncer")) {
                        hasCallerNameApp = true;
                    }
                }
            }

            // The first promoted app that is missing decides which image is shown. Each image has
            // its own close artwork.
            if (!hasCallerIdApp) {
                offlineAdImage.setImageResource(R.drawable.ad_1);
                offlineAdDialog.show();
                // The close button gets its image and fade-in only after 2000 ms, so the ad stays
                // on screen for at least that long.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        offlineAdClose.setImageResource(R.drawable.close_ad1);
                        Animation anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.offline_fade);
                        offlineAdClose.startAnimation(anim);
                    }
                }, 2000);
            } else if (!hasCallerLocationApp) {
                offlineAdImage.setImageResource(R.drawable.ad_2);
                offlineAdDialog.show();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        offlineAdClose.setImageResource(R.drawable.close_ad2);
                        Animation anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.offline_fade);
                        offlineAdClose.startAnimation(anim);
                    }
                }, 2000);
            } else if (!hasCallerNameApp) {
                offlineAdImage.setImageResource(R.drawable.ad_3);
                offlineAdDialog.show();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        offlineAdClose.setImageResource(R.drawable.close_ad3);
                        Animation anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.offline_fade);
                        offlineAdClose.startAnimation(anim);
                    }
                }, 2000);
            } else {
                // All three apps are installed, so no dialog is shown and FirstPage opens
                // directly.
                startActivity(new Intent(getApplicationContext(), FirstPage.class));
            }
        } catch (Exception e) {
            // Any failure during the scan or while showing the dialog still ends on FirstPage.
            startActivity(new Intent(getApplicationContext(), FirstPage.class));
        }

    }

    /**
     * Tests the FLAG_SYSTEM bit of the application flags; any nonzero result after masking means a
     * system app.
     */
    private boolean isSystemApp(PackageInfo pInfo) {
        return (pInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
    }
}
