/*
 * Home screen of the app: it wires the feature icons to their activities and fills the screen with
 * ads. Ads come from three Google Mobile Ads chains: an interstitial with a backup unit, a native
 * ad with a fallback unit that replaces the map image, and an adaptive banner. onCreate must run
 * first, because it creates the shared interstitialAd and backupInterstitialAd fields that the
 * gift icon and openSelectedScreen later read. Each icon handler stores a code in selectedScreen,
 * and openScreen maps that code to an activity. Pressing back shows a promotion dialog for related
 * apps that are not installed before FirstPage opens.
 */
package com.dratara.route.finder.maps.navigations.directions.mobile.location.tracker.phone.locator;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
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
import androidx.appcompat.widget.ShareActionProvider;
import androidx.core.view.MenuItemCompat;

import com.facebook.ads.Ad;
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
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.dratara.route.finder.maps.navigations.directions.mobile.location.tracker.phone.locator.compass.CompassMainActivity;
import com.dratara.route.finder.maps.navigations.directions.mobile.location.tracker.phone.locator.gps.RateMe;
import com.dratara.route.finder.maps.navigations.directions.mobile.location.tracker.phone.locator.util.ConnectionChecker;

import java.util.List;

/**
 * Also implements the Facebook Audience Network InterstitialAdListener, but its callbacks only
 * toggle facebookAdLoaded or do nothing.
 */
public class HomePage extends AppCompatActivity implements InterstitialAdListener {
    private AdView bannerAdView;
    private FrameLayout adViewContainer;
    private InterstitialAd interstitialAd, backupInterstitialAd;
    /**
     * onActivityResult acts only on results that carry this request code; all other results are
     * ignored.
     */
    public static int overlayRequestCode = 1239;
    /**
     * All of these except the gift icons are looked up in onCreate inside try blocks, so any of
     * them can stay null if a lookup throws.
     */
    ImageView  searchIcon, contactsIcon,callLogsIcon,callBlockIcon,stdCodesIcon,isdCodesIcon,settingsIcon,moreAppsIcon , rateThisAppIcon,giftIcon,giftSplashIcon;
    SharedPreferences defaultPrefs;
    /**
     * Set to true by the installed-package scan in showOfflineAdDialog and never reset, so they
     * keep their value for the life of the activity; the promotion click handler reads them in the
     * same order the scan uses.
     */
    boolean callerIdInstalled=false,callerLocationInstalled=false,nameAnnouncerInstalled=false;
    SharedPreferences appContextPrefs;
    SharedPreferences.Editor defaultPrefsEditor;
    /**
     * isOnline is written once in onCreate from ConnectionChecker; both flags are static, so every
     * instance shares them.
     */
    public static boolean isOnline,adsEnabled;
    /**
     * Becomes true only when the small ad layout is clicked while panelLayout is non-null.
     */
    public static boolean panelOpened=false;
    /**
     * Screen code from 1 to 8 that the icon handlers set before calling openScreen or
     * openSelectedScreen; it defaults to the search screen.
     */
    int selectedScreen = 1;
    public boolean isFirstConnection = false;
    RelativeLayout mapImageLayout;
    AlertDialog.Builder alertDialogBuilder;
    Toast toast;
    SharedPreferences myPrefs;
    SharedPreferences preferences;
    SharedPreferences.Editor preferencesEditor;
    /**
     * Compared case-insensitively with Build.MANUFACTURER in the overlay permission check.
     */
    String manufacturerName = "xiaomi";
    boolean adShownFlag=false;
    /**
     * facebookAdLoaded follows the Facebook onAdLoaded and onError callbacks.
     */
    boolean facebookAdLoaded=false,adClickedFlag=false;
    private FrameLayout fbAdContainer;
    FrameLayout panelLayout;
    private FirebaseAnalytics analytics;
    static boolean isAdReady;
    static boolean isBannerShown;
    private ShareActionProvider shareActionProvider;
    private FirebaseRemoteConfig remoteConfig;
    RelativeLayout homeAdLayout, smallAdLayout,adLayout;
    ImageView smallAdImage,bannerImage,adPlaceholderImage;
    AnimationDrawable toastAnimation;
    View adLayoutView;
    ImageView offlineAd1Image,offlineAdCloseImage;
    /**
     * Built again on every showOfflineAdDialog call, so each back press gets a fresh dialog and
     * fresh click listeners.
     */
    Dialog offlineAdDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call below; otherwise every lookup
        // returns null.
        setContentView(R.layout.home_page);
        analytics = FirebaseAnalytics.getInstance(this);
        // Reports this activity as the current screen, so analytics events are tied to the home
        // page.
        analytics.setCurrentScreen(this, "HomePage", "HomePage");
        mapImageLayout = findViewById(R.id.map_img);
        mapImageLayout.setVisibility(View.VISIBLE);
        alertDialogBuilder = new AlertDialog.Builder(this);
        View toastLayout = getLayoutInflater().inflate(R.layout.toast_layout, (ViewGroup) findViewById(R.id.custom_toast_layout));
        ImageView image = toastLayout.findViewById(R.id.toast_anim_image);
        remoteConfig = FirebaseRemoteConfig.getInstance();
        // Developer mode lifts the fetch throttling, and fetch(0) sets a cache expiry of zero, so
        // every launch asks the server again instead of using cached values.
        remoteConfig.setConfigSettings(new FirebaseRemoteConfigSettings.Builder().setDeveloperModeEnabled(true).build());
        remoteConfig.setDefaults(R.xml.default_strings);
        remoteConfig.fetch(0).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                if (task.isSuccessful()) {
                    // Fetched values are activated only on success; after a failed fetch the
                    // defaults from R.xml.default_strings stay in effect.
                    remoteConfig.activateFetched();
                }
            }
        });

        image.setBackgroundResource(R.drawable.toastanim);
        toast = new Toast(getApplicationContext());
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(toastLayout);
        // Reads back the drawable set as the background a few lines above; the order matters
        // because getBackground returns whatever was set last.
        toastAnimation = (AnimationDrawable) image.getBackground();
        bannerImage=findViewById(R.id.iv);
        smallAdImage=findViewById(R.id.adsmallid);
        homeAdLayout = findViewById(R.id.homerelad);
        smallAdLayout = findViewById(R.id.smalladid);
        // Initializes the Mobile Ads SDK before any interstitial, native or banner request below.
        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
        Animation shakeAnim= AnimationUtils.loadAnimation(this,R.anim.shaking);
        smallAdLayout.startAnimation(shakeAnim);
        // Inflated with attachToRoot false and then added by hand, so adLayoutView is the inflated
        // view itself and not the parent.
        adLayoutView = getLayoutInflater().inflate(R.layout.ad_layout, homeAdLayout, false);
        homeAdLayout.addView(adLayoutView);
        adLayout = adLayoutView.findViewById(R.id.rel_ad_lay);
        myPrefs = getSharedPreferences("MyPrefs", MODE_PRIVATE);
        // Reads a stored first-connection flag; a missing key gives false.
        isFirstConnection = myPrefs.getBoolean("isFirstcon", false);
        giftIcon = findViewById(R.id.giftid);
        giftSplashIcon = findViewById(R.id.giftidsplash);
        giftIcon.setBackgroundResource(R.drawable.framesanim);
        // Both gift frame animations start here; the click handler later only swaps their
        // visibility.
        giftSplashIcon.setBackgroundResource(R.drawable.framesbang);
        ((AnimationDrawable) giftIcon.getBackground()).start();
        ((AnimationDrawable) giftSplashIcon.getBackground()).start();

        // Ask for the overlay permission when it has not been granted yet
        try {
            // Settings.canDrawOverlays exists only from API 23, hence the version guard. Both
            // inner branches start Condition, so on any such device without overlay permission
            // that activity opens, whatever the manufacturer. Any exception is swallowed and
            // startup continues.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this)) {
                if ((manufacturerName.equalsIgnoreCase(Build.MANUFACTURER) || "vivo".equalsIgnoreCase(Build.MANUFACTURER)) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    startActivity(new Intent(this, Condition.class));
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    startActivity(new Intent(this, Condition.class));
                }
            }

        } catch (Exception e) {

        }

        // This preference store is the one onActivityResult writes the overlay decision into.
        preferences = PreferenceManager.getDefaultSharedPreferences(this);

        // If building or loading the interstitial throws, the exception is dropped and loading
        // goes on.
        try {
            interstitialAd = new InterstitialAd(this);
            backupInterstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000001");
            AdRequest adRequest = new AdRequest.Builder()   .build();
            interstitialAd.loadAd(adRequest);
        } catch (Exception e) {
        }


        // Primary interstitial listener: a failed load switches to the backup unit, and closing
        // the ad requests a new one so the next show has a loaded ad.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {

            }
            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                try {
                    // An InterstitialAd accepts its unit id only once, so a second primary failure
                    // after a reload throws here; the catch drops it and the unit set earlier
                    // stays in place.
                    backupInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000002");
                    AdRequest adRequest = new AdRequest.Builder()      .build();
                    backupInterstitialAd.loadAd(adRequest);

                } catch (Exception e) {
                }
                // Once the backup has been used, it requests again after each failure and after
                // each close, so it keeps trying until one ad loads.
                backupInterstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {

                    }
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        super.onAdFailedToLoad(errorCode);
                        // Requests again at once after a failure, with no delay between attempts.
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
                AdRequest adRequest = new AdRequest.Builder().build();
                interstitialAd.loadAd(adRequest);
            }
        });
        // Starts the native ad chain; the map image stays visible unless a native ad arrives.
        loadNativeAd();

        // Tapping the small shaking ad hides the small and banner images and shows the ad layout.
        // The panel and the placeholder are touched only when they are non-null, and panelOpened
        // is set only in that case.
        smallAdLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                smallAdImage.setVisibility(View.GONE);
                bannerImage.setVisibility(View.GONE);
                adLayout.setVisibility(View.VISIBLE);
                if (panelLayout != null) {
                    panelOpened = true;
                    adLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
                    panelLayout.setVisibility(View.VISIBLE);
                }
                if (adPlaceholderImage!= null) {
                    adPlaceholderImage.setVisibility(View.VISIBLE);
                }
                // Keeps the tapped layout visible after its images are hidden.
                v.setVisibility(View.VISIBLE);


            }
        });
        // Swaps the looping gift animation for the burst animation, then tries an interstitial 500
        // ms later, preferring the primary over the backup. If neither is loaded, nothing is shown
        // and the splash icon stays visible.
        giftIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                giftIcon.setVisibility(View.GONE);
                giftSplashIcon.setVisibility(View.VISIBLE);
                // A Handler created on the UI thread posts back to the main looper, so the delayed
                // ad show runs on the UI thread.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {

                        if (interstitialAd.isLoaded()) {
                            interstitialAd.show();
                            giftSplashIcon.setVisibility(View.GONE);
                        } else {
                            if (backupInterstitialAd.isLoaded())
                            {
                                backupInterstitialAd.show();
                                giftSplashIcon.setVisibility(View.GONE);
                            }
                        }
                    }
                }, 500);
            }
        });
        // The banner loads independently of the other ad chains.
        loadBannerAd();
        try {
            // The connection state is read once at startup; it is not refreshed later in this
            // class.
            isOnline = ConnectionChecker.isConnected(getApplicationContext());

            try {
                searchIcon = findViewById(R.id.search);
                contactsIcon = findViewById(R.id.contacts);
                callLogsIcon = findViewById(R.id.calllogs);
                // Guarded separately, so a failed call-block lookup does not stop the icons after
                // it from being found.
                try {
                    callBlockIcon = findViewById(R.id.callblock);
                } catch (Exception e) {
                }
                stdCodesIcon = findViewById(R.id.stdcodes);
                isdCodesIcon = findViewById(R.id.isdcodes);
                settingsIcon = findViewById(R.id.settings);
                moreAppsIcon = findViewById(R.id.moreapps);
                rateThisAppIcon = findViewById(R.id.ratethisapp);


            } catch (Exception e) {

            }

            try {
                // The editor is created here but is not written to anywhere in this class.
                defaultPrefs = PreferenceManager.getDefaultSharedPreferences(this);
                defaultPrefsEditor = defaultPrefs.edit();
            } catch (Exception e) {
            }

            appContextPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            // Each handler sets the screen code and then opens it; openSelectedScreen also tries
            // to show an interstitial.
            searchIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    // The same string serves as both the analytics event name and its single
                    // parameter.
                    String name = "Home_search";
                    bundle.putString("Home_search", name);
                    analytics.logEvent(name, bundle);
                    selectedScreen = 1;
                    openSelectedScreen();
                }
            });
            contactsIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Code 4 maps to Contacts in openScreen.
                    selectedScreen = 4;
                    openSelectedScreen();

                }
            });
            callLogsIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedScreen = 2;
                    openSelectedScreen();
                }
            });

            try {
                // Call block and settings call openScreen directly, so they never show an
                // interstitial.
                callBlockIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        selectedScreen = 3;
                        openScreen(selectedScreen);

                    }
                });
            } catch (Exception e) {
            }
            stdCodesIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedScreen = 5;
                    openSelectedScreen();
                }
            });
            isdCodesIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedScreen = 6;
                    openSelectedScreen();


                }
            });
            settingsIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    selectedScreen = 7;
                    // Code 7 opens the preference screen without an interstitial.
                    openScreen(selectedScreen);
                }
            });
            moreAppsIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Code 8 maps to CompassMainActivity in openScreen.
                    selectedScreen = 8;
                    openSelectedScreen();
                }
            });
            rateThisAppIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The extra marks the rating screen as opened from this page.
                    Intent i = new Intent(HomePage.this, RateMe.class);
                    i.putExtra("isFromMainpage", true);
                    startActivity(i);
                }
            });
        } catch (Exception e) {

        }

    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        // The share item's ActionProvider gets its intent when the menu is created, so the share
        // text is fixed for the menu's lifetime.
        menuInflater.inflate(R.menu.menushare, menu);
        MenuItem menuItem = menu.findItem(R.id.menu_share);
        shareActionProvider = (ShareActionProvider) MenuItemCompat.getActionProvider(menuItem);
        shareActionProvider.setShareIntent(createShareIntent());
        return true;


    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {

        int id = item.getItemId();
        // The two handled items open a web page with ACTION_VIEW and return true even when
        // starting fails, since the exception is swallowed. All other items go to the superclass.
        switch (id) {

            case R.id.aboutus:
                try {
                    // String.format with no arguments returns the string unchanged.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(String.format("http://www.sampledev.example"))));

                } catch (Exception e) {
                }
                return true;

            case R.id.likeus:
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(String.format("https://www.facebook.com/SampleDev"))));
                } catch (Exception e) {
                }
                return true;


        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds a plain-text ACTION_SEND intent with a subject and a message that the share provider
     * passes to the app the user picks.
     */
    private Intent createShareIntent() {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Caller Location Tracker App");
        shareIntent.putExtra(Intent.EXTRA_TEXT, "Please Download Caller Location Tracker App from Google Play: https://play.google.com/store/apps/details?id=com.sampledev.callerlocation");
        return shareIntent;
    }


    /**
     * Back opens the promotion dialog instead of finishing. The default back behavior runs only if
     * building the dialog throws before its own inner try block, for example on a missing view.
     */
    @Override
    public void onBackPressed() {
        try {
            showOfflineAdDialog();

        } catch (Exception e) {
            super.onBackPressed();

        }

    }

    /**
     * onError and onAdLoaded only keep facebookAdLoaded in step; the other Facebook callbacks are
     * empty.
     */
    @Override
    public void onError(Ad ad, AdError adError) {
        facebookAdLoaded = false;
    }


    @Override
    public void onAdLoaded(Ad ad) {
        facebookAdLoaded = true;
    }

    @Override
    public void onAdClicked(Ad ad) {

    }

    @Override
    public void onInterstitialDisplayed(Ad ad) {

    }

    @Override
    public void onInterstitialDismissed(Ad ad) {

    }

    @Override
    public void onLoggingImpression(Ad ad) {

    }
    /**
     * TargetApi M is needed because canDrawOverlays exists only from API 23.
     */
    @Override
    @TargetApi(Build.VERSION_CODES.M)
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results with other request codes fall into this empty branch and are ignored.
        if (requestCode != overlayRequestCode) {
        } else if (!Settings.canDrawOverlays(this)) {
            // Stores whether overlay permission is granted now, read again after the settings
            // screen returns, and not what resultCode reports.
            preferencesEditor = preferences.edit();
            preferencesEditor.putBoolean("isAcceptedCL", false);
            // commit writes synchronously, so the flag is on disk before this method returns.
            preferencesEditor.commit();
        } else {
            preferencesEditor = preferences.edit();
            preferencesEditor.putBoolean("isAcceptedCL", true);
            preferencesEditor.commit();
        }
    }

    public void showInterstitialAd() {

        // Shows the primary interstitial only if it has finished loading; otherwise nothing
        // happens.
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }
    /**
     * Starts the chosen activity first and then shows an interstitial over it, preferring the
     * primary unit. If neither ad is loaded, only the activity opens. Exceptions are printed, not
     * rethrown.
     */
    public void openSelectedScreen() {

        try {
                openScreen(selectedScreen);
            if (interstitialAd.isLoaded()) {
                showInterstitialAd();
            } else if (backupInterstitialAd.isLoaded()) {
                showBackupInterstitialAd();

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void openScreen(int screen) {
        // Codes outside 1 to 8 match no case and open nothing.
        switch (screen) {
            case 1:
                startScreen(SearchEasy.class);
                break;
            case 2:
                startScreen(CallLogs.class);
                break;
            case 3:
                startScreen(CallBlock.class);
                break;
            case 4:
                startScreen(Contacts.class);
                break;
            case 5:
                startScreen(STDcodes.class);
                break;
            case 6:
                startScreen(ISDcodes.class);
                break;
            case 7:
                startScreen(PreferenceClass.class);
                break;
            case 8:
                startScreen(CompassMainActivity.class);
                break;
        }
    }

    /**
     * Launches the given activity with a plain intent that carries no extras, using the
     * application context.
     */
    public void startScreen(Class screenClass) {
        Intent intent = new Intent(getApplicationContext(), screenClass);
        startActivity(intent);
    }


    public void showBackupInterstitialAd() {
        // Same guard as showInterstitialAd, applied to the backup unit.
        if (backupInterstitialAd.isLoaded()) {
            backupInterstitialAd.show();
        }
    }

    /**
     * Requests a native ad. On success it hides the map image and puts a filled ad view into the
     * placeholder. On failure it hands off to loadFallbackNativeAd, which is tried once.
     */
    public void loadNativeAd() {
        AdLoader.Builder builder = new AdLoader.Builder(this, "ca-app-pub-0000000000000000/0000000003");
        {
            builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                @Override
                public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                    FrameLayout adPlaceholder = findViewById(R.id.fl_adplaceholder);
                    // Inflated without a parent, since it is added to the placeholder only after
                    // it has been filled.
                    UnifiedNativeAdView unifiedNativeAdView = (UnifiedNativeAdView) getLayoutInflater().inflate(R.layout.ad_app_install_cust, null);
                    mapImageLayout.setVisibility(View.GONE);
                    adPlaceholder.setVisibility(View.VISIBLE);
                    populateNativeAdView(unifiedNativeAd, unifiedNativeAdView);
                    // Clearing the placeholder first means only the latest native ad is ever
                    // shown.
                    adPlaceholder.removeAllViews();
                    adPlaceholder.addView(unifiedNativeAdView);

                }
            });
           builder.withAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {

                    loadFallbackNativeAd();
                }
            }).build().loadAd(new AdRequest.Builder().build());
        }

    }

    /**
     * Second native unit with the same rendering as loadNativeAd; its failure handler is empty, so
     * after two failures the map image simply stays.
     */
    private void loadFallbackNativeAd() {
        AdLoader.Builder builder = new AdLoader.Builder(this, "ca-app-pub-0000000000000000/0000000004");
        {
            builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                @Override
                public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                    FrameLayout adPlaceholder = findViewById(R.id.fl_adplaceholder);
                    UnifiedNativeAdView unifiedNativeAdView = (UnifiedNativeAdView) getLayoutInflater().inflate(R.layout.ad_app_install_cust, null);
                    mapImageLayout.setVisibility(View.GONE);
                    adPlaceholder.setVisibility(View.VISIBLE);
                    populateNativeAdView(unifiedNativeAd, unifiedNativeAdView);
                    adPlaceholder.removeAllViews();
                    adPlaceholder.addView(unifiedNativeAdView);

                }
            });
            builder.withAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {
                }
            }).build().loadAd(new AdRequest.Builder().build());
        }

    }
    /**
     * Registers each asset view before setNativeAd. A missing body or call to action becomes
     * INVISIBLE and keeps its space, while a missing icon becomes GONE and collapses. The headline
     * is always set.
     */
    private void populateNativeAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        adView.setMediaView((MediaView) adView.findViewById(R.id.ad_media));
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        if (nativeAd.getBody() == null) {
            adView.getBodyView().setVisibility(View.INVISIBLE);
        }
        else {
            adView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        }

        if (nativeAd.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        }
        else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }

        if (nativeAd.getIcon() == null)
        {
            adView.getIconView().setVisibility(View.GONE);
        }
        else {
            ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }
        // Called after all asset views are registered and filled, so the SDK can track impressions
        // and clicks on them.
        adView.setNativeAd(nativeAd);
        // Video callbacks are attached only when the ad has video; onVideoEnd just calls the
        // superclass.
        VideoController mediaController = nativeAd.getVideoController();
        if (mediaController.hasVideoContent()) {
            mediaController.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
                @Override
                public void onVideoEnd() {
                    super.onVideoEnd();
                }
            });
        }

    }
    private void loadBannerAd() {
        // fbAdContainer is looked up but not used further in this method.
        fbAdContainer = findViewById(R.id.load_FB_AdMob_ad);
        adViewContainer= findViewById(R.id.ad_view_container);
        bannerAdView=new AdView(this);
        bannerAdView.setAdUnitId("ca-app-pub-0000000000000000/0000000005");
        // Clearing the container keeps one banner in it even if this runs again.
        adViewContainer.removeAllViews();
        adViewContainer.addView(bannerAdView);
        AdRequest adRequest = new AdRequest.Builder().build();
        // The size must be set before loadAd, since an AdView cannot load without one.
        AdSize adSize = getBannerAdSize();
        bannerAdView.setAdSize(adSize);
        bannerAdView.loadAd(adRequest);
        bannerAdView.setAdListener(new AdListener(){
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
     * Turns the screen width from pixels into dp for an adaptive banner in the current
     * orientation. For example, 1080 px at density 2.75 gives 392.7, which the int cast cuts to
     * 392 dp.
     */
    private AdSize getBannerAdSize(){

        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);
        return AdSize.getCurrentOrientationBannerAdSizeWithWidth(this, adWidth);
    }
    public void showOfflineAdDialog() {
        offlineAdDialog = new Dialog(this, R.style.Theme_Transparent_dialog);
        // The no-title feature must be requested before setContentView; the platform throws if it
        // is requested after content is set.
        offlineAdDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // Not cancelable, so back and outside touches don't close it; only the two image taps do.
        offlineAdDialog.setCancelable(false);
        offlineAdDialog.setContentView(R.layout.activity_offline_ads);
        offlineAd1Image = offlineAdDialog.findViewById(R.id.offline_ad1);
        offlineAdCloseImage = offlineAdDialog.findViewById(R.id.offline_ad1_close);
        offlineAd1Image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                offlineAdDialog.dismiss();
                startActivity(new Intent(getApplicationContext(), FirstPage.class));
                // The same priority order as the scan below, so the store page opened matches the
                // promotion image shown.
                if (!callerIdInstalled) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(String.format("market://details?id=%1$s", "com.exampleco.mobilenumberlocator.callerid.mobile.number.locator.caller.location.tracker")));
                        startActivity(intent);
                    } catch (Exception e) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(String.format("market://details?id=%1$s", "com.exampleco.mobilenumberlocator.callerid.mobile.number.locator.caller.location.tracker")));
                        startActivity(intent);
                    }
                } else if (!callerLocationInstalled) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(String.format("market://details?id=%1$s", "com.sampledev.callerlocation")));
                        startActivity(intent);
                    } catch (Exception e) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(String.format("market://details?id=%1$s", "com.sampledev.callerlocation")));
                        startActivity(intent);
                    }
                } else if (!nameAnnouncerInstalled) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(String.format("market://details?id=%1$s", "com.sampledev.callernameannouncer")));
                        startActivity(intent);
                    } catch (Exception e) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(String.format("market://details?id=%1$s", "com.sampledev.callernameannouncer")));
                        startActivity(intent);
                    }
                }
            }
        });
        // The close button dismisses the dialog and goes on to FirstPage without opening any store
        // page.
        offlineAdCloseImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                offlineAdDialog.dismiss();
                startActivity(new Intent(getApplicationContext(),FirstPage.class));

            }
        });
        // Promote the first of the related apps that is not installed yet
        try {
            // Flag value 0 asks for basic package info only, which is enough to compare package
            // names.
            List<PackageInfo> packList = getPackageManager().getInstalledPackages(0);
            for (int i = 0; i < packList.size(); i++) {
                PackageInfo packInfo = packList.get(i);
                // System apps are skipped, so only user-installed packages can set the flags.
                if (!isSystemApp(packInfo)) {

                    // Names are compared case-insensitively, and each package can set at most one
                    // flag.
                    if (packInfo.applicationInfo.packageName.equalsIgnoreCase("com.exampleco.mobilenumberlocator.callerid.mobile.number.locator.caller.location.tracker")) {
                        callerIdInstalled = true;
                    } else if (packInfo.applicationInfo.packageName.equalsIgnoreCase("com.sampledev.callerlocation")) {
                        callerLocationInstalled = true;
                    } else if (packInfo.applicationInfo.packageName.equalsIgnoreCase("com.sampledev.callernameannouncer")) {
                        nameAnnouncerInstalled = true;
                    }
                }
            }
            // Shows the image for the first missing app. The close button gets its image and a
            // fade-in only 2000 ms after the dialog appears.
            if (!callerIdInstalled) {
                offlineAd1Image.setImageResource(R.drawable.ad_1);
                offlineAdDialog.show();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        offlineAdCloseImage.setImageResource(R.drawable.close_ad1);
                        Animation fadeAnim= AnimationUtils.loadAnimation(getApplicationContext(),R.anim.offline_fade);
                        offlineAdCloseImage.startAnimation(fadeAnim);
                    }
                }, 2000);
            } else if (!callerLocationInstalled) {
                offlineAd1Image.setImageResource(R.drawable.ad_2);
                offlineAdDialog.show();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        offlineAdCloseImage.setImageResource(R.drawable.close_ad2);
                        Animation fadeAnim= AnimationUtils.loadAnimation(getApplicationContext(),R.anim.offline_fade);
                        offlineAdCloseImage.startAnimation(fadeAnim);
                    }
                }, 2000);
            } else if (!nameAnnouncerInstalled) {
                offlineAd1Image.setImageResource(R.drawable.ad_3);
                offlineAdDialog.show();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        offlineAdCloseImage.setImageResource(R.drawable.close_ad3);
                        Animation fadeAnim= AnimationUtils.loadAnimation(getApplicationContext(),R.anim.offline_fade);
                        offlineAdCloseImage.startAnimation(fadeAnim);
                    }
                }, 2000);
            }
            else
            {
                // All three apps are installed, so no dialog is built up and FirstPage opens at
                // once.
                startActivity(new Intent(getApplicationContext(),FirstPage.class));
            }

        } catch (Exception e) {
            // Any exception during the scan or the display also falls through to FirstPage.
            startActivity(new Intent(getApplicationContext(),FirstPage.class));
        }
    }
    /**
     * A package counts as a system app when FLAG_SYSTEM is set in its application flags.
     */
    private boolean isSystemApp(PackageInfo pInfo) {
        return (pInfo.applicationInfo.flags & android.content.pm.ApplicationInfo.FLAG_SYSTEM) != 0;
    }
}
