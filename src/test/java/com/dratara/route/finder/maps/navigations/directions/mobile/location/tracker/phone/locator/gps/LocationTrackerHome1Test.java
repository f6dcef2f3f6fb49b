/*
 * Tests the GPS home LocationTrackerHome1 on a host prepared to look like a phone: helpers install
 * the store and Play services packages into the shadow package manager, switch location providers,
 * and open the home after starting Firebase. Tests check where each button leads by loading the
 * class named in the next started intent, the updates toggle with its stored preference and
 * service start and stop, the promo dialog on back, and the dialogs shown when Play services are
 * missing or old or location is off. Helpers change shared host state, so the order of calls
 * within a test decides what each newly opened home sees.
 */
package com.dratara.route.finder.maps.navigations.directions.mobile.location.tracker.phone.locator.gps;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.location.LocationManager;
import android.net.Uri;
import android.widget.ImageView;

import com.dratara.route.finder.maps.navigations.directions.mobile.location.tracker.phone.locator.FirstPageTest;
import com.dratara.route.finder.maps.navigations.directions.mobile.location.tracker.phone.locator.FirstPage;
import com.dratara.route.finder.maps.navigations.directions.mobile.location.tracker.phone.locator.R;
import com.dratara.route.finder.maps.navigations.directions.mobile.location.tracker.phone.locator.Setting;
import com.dratara.route.finder.maps.navigations.directions.mobile.location.tracker.phone.locator.compass.CompassMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The GPS home screen, LocationTrackerHome1. */
@RunWith(RobolectricTestRunner.class)
public class LocationTrackerHome1Test {

    /**
     * The host's side of Google Play services, as on a phone that has them: the Play Store and
     * Play services packages, system apps signed with Google's certificate (the one
     * play-services-basement checks them against), Play services at the given version.
     */
    static void handInPlayServices(int version) throws Exception {
        // The certificate bytes are read by reflection from classes inside the Play services
        // library; if a class or member is absent, the lookup throws and the test fails before
        // anything is installed.
        Field field = Class.forName("com.google.android.gms.common.zzn").getDeclaredField("zzc");
        field.setAccessible(true);
        Method bytes = Class.forName("com.google.android.gms.common.zzl").getDeclaredMethod("zzf");
        bytes.setAccessible(true);
        Signature google = new Signature((byte[]) bytes.invoke(field.get(null)));
        // The store package is installed at a fixed version every time; Play services only when
        // version is above 0, so 0 means store without Play services.
        install("com.android.vending", 83000000, google);
        if (version > 0) {
            install("com.google.android.gms", version, google);
        }
    }

    /**
     * Each package is a flagged system app, enabled, with exactly one signature.
     */
    private static void install(String name, int version, Signature signature) {
        PackageInfo info = new PackageInfo();
        info.packageName = name;
        info.versionCode = version;
        info.signatures = new Signature[]{signature};
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = name;
        info.applicationInfo.flags = ApplicationInfo.FLAG_SYSTEM;
        info.applicationInfo.enabled = true;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    static void locationProviders(boolean gps, boolean network) {
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // Location counts as enabled when either provider is on, so (false, true) leaves location
        // on with GPS off.
        shadowOf(manager).setLocationEnabled(gps || network);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, gps);
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, network);
    }

    /** Opens the GPS home as FirstPage's "current location" button does. */
    static LocationTrackerHome1 openHome() {
        Application app = RuntimeEnvironment.getApplication();
        FirstPageTest.startFirebaseAsAtProcessStart();
        LocationTrackerHome1 home = Robolectric.buildActivity(LocationTrackerHome1.class,
                new Intent(app, LocationTrackerHome1.class)).setup().get();
        // Idling after setup lets launch-time dialogs and service start requests land before
        // callers assert on them.
        ShadowLooper.idleMainLooper();
        return home;
    }

    private static Class<?> opens(LocationTrackerHome1 home, int buttonId) {
        home.findViewById(buttonId).performClick();
        return loadClass(shadowOf(home).getNextStartedActivity());
    }

    /**
     * Returns null for no intent or an implicit one without a component; an unknown class becomes
     * an AssertionError so the test fails with the cause.
     */
    private static Class<?> loadClass(Intent intent) {
        if (intent == null || intent.getComponent() == null) {
            return null;
        }
        try {
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void homeOpensItsScreensTogglesUpdatesAndShowsThePromoOnBack() throws Exception {
        // Play services present and both providers on, so no dialog opens at launch, as the null
        // check confirms.
        handInPlayServices(250000000);
        locationProviders(true, true);
        LocationTrackerHome1 home = openHome();
        SharedPreferences prefs = home.getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // A first launch with no stored choice stores updates as on and starts the recording
        // service.
        assertTrue(prefs.getBoolean("isserviceon", false));
        assertEquals(LocationUpdatesService.class, loadClass(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()));

        // Each click's intent is popped right away, so every assertion reads only its own button's
        // target.
        assertEquals(CurrentLocation.class, opens(home, R.id.currentlocation));
        assertEquals(MapActivtiy.class, opens(home, R.id.addresssearch));
        assertEquals(TrafficActivity.class, opens(home, R.id.trafficfinder));
        assertEquals(Setting.class, opens(home, R.id.settings));
        assertEquals(CompassMainActivity.class, opens(home, R.id.compass1));
        assertEquals(RateMe.class, opens(home, R.id.moreapps));
        assertEquals(LocationHistory.class, opens(home, R.id.locationhistory));
        assertEquals(RouteActivity.class, opens(home, R.id.findroute));

        ImageView toggle = home.findViewById(R.id.serviceon);
        // Switching off stores false, shows the OFF toast, swaps the icon and requests the service
        // stop.
        toggle.performClick();
        assertFalse(prefs.getBoolean("isserviceon", true));
        assertEquals("Location Updates are OFF", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.serviceoff_n, shadowOf(toggle.getDrawable()).getCreatedFromResId());
        assertEquals(LocationUpdatesService.class, loadClass(shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService()));
        home.finish();

        // A later launch keeps the stored choice, shows it, and the toggle switches back on from it.
        home = openHome();
        assertFalse(prefs.getBoolean("isserviceon", true));
        toggle = home.findViewById(R.id.serviceon);
        assertEquals(R.drawable.serviceoff_n, shadowOf(toggle.getDrawable()).getCreatedFromResId());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        toggle.performClick();
        assertTrue(prefs.getBoolean("isserviceon", false));
        assertEquals("Location Updates are ON", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.serviceon_n, shadowOf(toggle.getDrawable()).getCreatedFromResId());

        // Back shows the promo dialog; closing it dismisses the dialog and starts FirstPage.
        home.onBackPressed();
        Dialog promo = ShadowDialog.getLatestDialog();
        assertTrue(promo.isShowing());
        assertEquals(R.drawable.ad_1, shadowOf(((ImageView) promo.findViewById(R.id.offline_ad1)).getDrawable()).getCreatedFromResId());
        promo.findViewById(R.id.offline_ad1_close).performClick();
        assertFalse(promo.isShowing());
        assertEquals(FirstPage.class, loadClass(shadowOf(home).getNextStartedActivity()));
    }

    /** With no store app, the promo image opens the promoted app's store page in the browser. */
    @Test
    public void promoImageWithoutAStoreAppOpensTheWebStorePage() throws Exception {
        handInPlayServices(250000000);
        locationProviders(true, true);
        LocationTrackerHome1 home = openHome();
        Intent page = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id="
                + "com.example.mobilenumberlocator.callerid.mobile.number.locator.caller.location.tracker"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.android.browser";
        browser.activityInfo.name = "com.android.browser.BrowserActivity";
        shadowOf(home.getPackageManager()).addResolveInfoForIntent(page, browser);
        // With activity checking on, a start must resolve to an activity, so the browser entry is
        // registered for exactly this page intent.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);

        home.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.offline_ad1).performClick();
        // Newest first: the store page over FirstPage.
        assertEquals(page.getData(), shadowOf(home).getNextStartedActivity().getData());
        assertEquals(FirstPage.class, loadClass(shadowOf(home).getNextStartedActivity()));
    }

    @Test
    public void playServicesAndLocationSettingsDialogsStandInTheWay() throws Exception {
        // Play Store but no Play services: the home asks to download them, and its buttons stop there.
        handInPlayServices(0);
        locationProviders(false, true);
        LocationTrackerHome1 home = openHome();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Get Google Play services", shadowOf(dialog).getTitle().toString());
        assertTrue(shadowOf(dialog).getMessage().toString().contains("missing from your phone"));
        home.findViewById(R.id.trafficfinder).performClick();
        // While Play services are missing a button click starts nothing and raises the dialog
        // again.
        assertNull(shadowOf(home).getNextStartedActivity());
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Download Google Play Services", dialog.getButton(DialogInterface.BUTTON_NEUTRAL).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        ShadowLooper.idleMainLooper();
        // The neutral button opens the store listing for the Play services package.
        assertEquals("market://details?id=com.google.android.gms", shadowOf(home).getNextStartedActivity().getDataString());

        // Play services too old: the dialog asks for an update.
        handInPlayServices(1000);
        // Reinstalling at version 1000 replaces the earlier Play services entry with one the home
        // rejects as too old.
        home = openHome();
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("This app won't run unless you update Google Play services.", shadowOf(dialog).getMessage().toString());
        assertEquals("Update", dialog.getButton(DialogInterface.BUTTON_NEUTRAL).getText().toString());

        // Location off altogether: the home sends the user to the location settings.
        handInPlayServices(250000000);
        locationProviders(false, false);
        home = openHome();
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Enable Location at Settings", shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // The positive button starts the system location settings screen.
        assertEquals("android.settings.LOCATION_SOURCE_SETTINGS", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());

        // Only the network provider on: no dialog at launch, but switching updates on asks for GPS.
        locationProviders(false, true);
        home = openHome();
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        home.findViewById(R.id.serviceon).performClick();
        // The first click raises no new dialog; only the second click brings up the GPS request.
        assertEquals(dialog, ShadowAlertDialog.getLatestAlertDialog());
        home.findViewById(R.id.serviceon).performClick();
        assertEquals("Enable GPS", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }
}
