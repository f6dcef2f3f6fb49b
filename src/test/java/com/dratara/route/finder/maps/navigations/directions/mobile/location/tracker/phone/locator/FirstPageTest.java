/*
 * Robolectric tests for the hub FirstPage, each run after Firebase is initialised as a manifest
 * provider would be at process start. The first test follows the hub's start: the operator
 * database is copied on the serial AsyncTask executor, a dialog requests four permissions with
 * code 1, and each of six buttons starts its screen. The others check that GPS updates registered
 * with location granted are removed on destroy, and that back shows an exit dialog whose no button
 * keeps the hub and whose yes button starts ExitActivity, which finishes at once.
 */
package com.dratara.route.finder.maps.navigations.directions.mobile.location.tracker.phone.locator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.AsyncTask;

import com.dratara.route.finder.maps.navigations.directions.mobile.location.tracker.phone.locator.gps.CurrentLocation;
import com.dratara.route.finder.maps.navigations.directions.mobile.location.tracker.phone.locator.gps.LocationTrackerHome1;
import com.google.firebase.FirebaseApp;
import com.google.firebase.provider.FirebaseInitProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

/** The hub FirstPage, as CountryPick opens it. */
@RunWith(RobolectricTestRunner.class)
public class FirstPageTest {

    /**
     * Does the host's part a phone does at process start: the manifest's FirebaseInitProvider
     * initializes the default FirebaseApp before any screen. Robolectric installs no provider by
     * itself, and FirebaseApp keeps the app of an earlier test in its statics, so that is dropped
     * first.
     */
    public static void startFirebaseAsAtProcessStart() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        // Clearing must come first, or the earlier test's FirebaseApp would stay in place;
        // setupContentProvider then runs the provider's onCreate, which creates the default app.
        FirebaseApp.clearInstancesForTest();
        Robolectric.setupContentProvider(FirebaseInitProvider.class,
                app.getPackageName() + ".firebaseinitprovider");
    }

    @Before
    public void setUp() {
        // Run before every test here; HomePageTest calls the same method for the same reason.
        startFirebaseAsAtProcessStart();
    }

    private FirstPage startFromCountryPick() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FirstPage.class);
        return Robolectric.buildActivity(FirstPage.class, intent).setup().get();
    }

    /**
     * Takes the next started intent off the queue, so each call sees a different one; it throws if
     * nothing was started.
     */
    private static String nextScreen(ShadowActivity shadow) {
        return shadow.getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void hubCopiesDatabaseAsksPermissionsAndOpensItsScreens() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        File db = app.getDatabasePath("mobileNumberfinderdatabase");
        // The database is absent at first, so its later presence shows the hub copied it.
        assertFalse(db.exists());

        FirstPage page = startFromCountryPick();
        // The default FirebaseApp must belong to this test's Application, which shows the earlier
        // instance was cleared.
        assertSame(app, FirebaseApp.getInstance().getApplicationContext());
        // The database is copied by an AsyncTask; a task queued behind it runs once it is done.
        FutureTask<Void> behind = new FutureTask<>(() -> null);
        // SERIAL_EXECUTOR runs tasks one at a time in order, so this empty task completes only
        // after the copy queued before it; get waits at most 30 s.
        AsyncTask.SERIAL_EXECUTOR.execute(behind);
        behind.get(30, TimeUnit.SECONDS);
        // Idling runs whatever the copy posted back to the main thread.
        ShadowLooper.idleMainLooper();
        // The prefix "9876" resolves to an operator read from the copied database.
        assertEquals("Airtel", new OperatorLookup(app).getOperators("9876").get(0).getOperator());

        // No permission is granted yet: the permission dialog asks for all four.
        Dialog permissions = ShadowDialog.getLatestDialog();
        assertTrue(permissions.isShowing());
        permissions.findViewById(R.id.allowper).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(page).getLastRequestedPermission();
        // The request uses code 1 and asks for four permissions in one call.
        assertEquals(1, request.requestCode);
        assertEquals(4, request.requestedPermissions.length);

        ShadowActivity shadow = shadowOf(page);
        // Buttons and screens pair by index: caller and compass both open HomePage, and search_new
        // and aroundme both open SearchEasy.
        int[] buttons = {R.id.caller, R.id.compass, R.id.gps, R.id.search_new, R.id.aroundme, R.id.cur_loc};
        String[] screens = {HomePage.class.getName(), HomePage.class.getName(),
                CurrentLocation.class.getName(), SearchEasy.class.getName(),
                SearchEasy.class.getName(), LocationTrackerHome1.class.getName()};
        for (int i = 0; i < buttons.length; i++) {
            page.findViewById(buttons[i]).performClick();
            assertEquals(screens[i], nextScreen(shadow));
        }
    }

    @Test
    public void locationUpdatesStopWhenTheHubIsDestroyed() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        // Granting location before setup lets the hub register for GPS updates as it starts.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        ActivityController<FirstPage> hub = Robolectric.buildActivity(FirstPage.class).setup();
        ShadowLocationManager location = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        // Exactly one listener is registered, on the GPS provider.
        assertEquals(1, location.getLocationUpdateListeners(LocationManager.GPS_PROVIDER).size());
        hub.destroy();
        // After destroy no listener remains on any provider.
        assertTrue(location.getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void backOpensExitDialogWhoseYesClosesTheApp() {
        FirstPage page = startFromCountryPick();
        ShadowLooper.idleMainLooper();
        // Idling shows the permission dialog; it is dismissed so the next latest dialog is the
        // exit one.
        ShadowDialog.getLatestDialog().dismiss();

        page.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        // Back alone must not finish the hub; the dialog decides.
        assertFalse(page.isFinishing());
        // button2 answers no: it closes the dialog and leaves the hub running.
        exit.findViewById(R.id.button2).performClick();
        assertFalse(exit.isShowing());

        page.onBackPressed();
        // button1 answers yes, which starts ExitActivity instead of finishing the hub directly.
        ShadowDialog.getLatestDialog().findViewById(R.id.button1).performClick();
        Intent exitIntent = shadowOf(page).getNextStartedActivity();
        assertEquals(ExitActivity.class.getName(), exitIntent.getComponent().getClassName());
        ExitActivity exitActivity = Robolectric.buildActivity(ExitActivity.class, exitIntent).setup().get();
        // ExitActivity finishes during its own setup.
        assertTrue(exitActivity.isFinishing());
    }
}
