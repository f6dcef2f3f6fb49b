/*
 * Robolectric tests drive TrafficActivity through its map, its search field, its map type spinner
 * and its location permission flow, then check the resulting GoogleMap state. Searches go through
 * MapActivtiyTest's helpers: Geocoding, installed as a shadow, is handed the addresses that the
 * next searches resolve to, and search sends the query. FirstPage.lastLocation is static state
 * that some tests set before opening the screen and that tearDown clears. The lifecycle test holds
 * back AsyncTask work and keeps a Play services binding silent, so it can see which clients and
 * location listeners end when a search is replaced or the screen is destroyed.
 */
package com.dratara.route.finder.maps.navigations.directions.mobile.location.tracker.phone.locator.gps;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Binder;
import android.view.WindowManagerGlobal;
import android.widget.Spinner;

import com.dratara.route.finder.maps.navigations.directions.mobile.location.tracker.phone.locator.FirstPage;
import com.dratara.route.finder.maps.navigations.directions.mobile.location.tracker.phone.locator.R;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The traffic map, TrafficActivity. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MapActivtiyTest.Geocoding.class)
public class TrafficActivityTest {

    /** Opens the traffic map as LocationTrackerHome1's traffic button does. */
    static TrafficActivity open() {
        // setup() runs create, start and resume. Idling the main looper afterwards runs work the
        // activity posted during setup, so the tests inspect a settled screen.
        Application app = RuntimeEnvironment.getApplication();
        TrafficActivity activity = Robolectric.buildActivity(TrafficActivity.class, new Intent(app, TrafficActivity.class)).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    @After
    public void tearDown() {
        // lastLocation is static, so a fix set by one test would otherwise carry into the next
        // test's screen.
        FirstPage.lastLocation = null;
    }

    @Test
    public void searchedPlaceIsMarkedOnTheTrafficMapOfTheChosenType() throws Exception {
        LocationTrackerHome1Test.handInPlayServices(250000000);
        MapActivtiyTest.grantLocation();
        // The fix is set before the screen opens, and the camera check below expects exactly these
        // coordinates as the map's starting target.
        FirstPage.lastLocation = MapActivtiyTest.fix("gps", 19.076, 72.8777);
        TrafficActivity activity = open();
        GoogleMap map = MapActivtiyTest.mapOf(activity, R.id.map);
        assertEquals(new LatLng(19.076, 72.8777), map.getCameraPosition().target);
        assertTrue(map.isTrafficEnabled());
        assertTrue(map.isMyLocationEnabled());

        // The queued address decides the result: its name becomes the marker title, and its
        // coordinates become both the marker position and the camera target, at zoom 16.
        MapActivtiyTest.Geocoding.answer(MapActivtiyTest.Geocoding.address("Gateway of India", "Apollo Bandar, Colaba, Mumbai", 18.922, 72.8347));
        MapActivtiyTest.search(activity, "gateway of india");
        Marker marker = map.getMarkers().get(0);
        assertEquals("Gateway of India", marker.getTitle());
        assertEquals(new LatLng(18.922, 72.8347), marker.getPosition());
        assertEquals(new LatLng(18.922, 72.8347), map.getCameraPosition().target);
        assertEquals(16.0f, map.getCameraPosition().zoom, 0f);

        // A second search replaces the marker.
        MapActivtiyTest.Geocoding.answer(MapActivtiyTest.Geocoding.address("Marine Drive", "Marine Drive, Mumbai", 18.943, 72.823));
        MapActivtiyTest.search(activity, "marine drive");
        // A count of one, not two, shows that the first marker was cleared before the new one was
        // added.
        assertEquals(1, map.getMarkers().size());
        assertEquals("Marine Drive", map.getMarkers().get(0).getTitle());

        Spinner spinner = activity.findViewById(R.id.spinner1);
        // Position 2 is "SATELLITE" in the spinner's order (NORMAL, HYBRID, SATELLITE, TERRAIN).
        // The looper idle lets the selection callback run.
        spinner.setSelection(2);
        ShadowLooper.idleMainLooper();
        assertEquals(GoogleMap.MAP_TYPE_SATELLITE, map.getMapType());
    }

    @Test
    public void withoutLocationPermissionTheScreenAsksForIt() throws Exception {
        // Location is not granted here while both providers are on, so the only thing holding the
        // map back is the missing permission.
        LocationTrackerHome1Test.locationProviders(true, true);
        TrafficActivity activity = open();
        GoogleMap map = MapActivtiyTest.mapOf(activity, R.id.map);
        assertFalse(map.isTrafficEnabled());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Closing with close_p dismisses the prompt without asking the system, so no permission
        // request is recorded.
        dialog.findViewById(R.id.close_p).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(null, shadowOf(activity).getLastRequestedPermission());

        // A fresh screen shows a fresh prompt. Its allow button asks for fine location with
        // request code 1.
        activity = open();
        map = MapActivtiyTest.mapOf(activity, R.id.map);
        dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.allowper).performClick();
        assertFalse(dialog.isShowing());
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(1, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, request.requestedPermissions);

        // Denied: nothing changes.
        activity.onRequestPermissionsResult(1, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertFalse(map.isTrafficEnabled());

        // Granted: after its "getting your location" wait, the map centres on the fix and shows traffic.
        MapActivtiyTest.grantLocation();
        LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, MapActivtiyTest.fix("gps", 12.9716, 77.5946));
        activity.onRequestPermissionsResult(1, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        // After a grant, the latest dialog is the activity's progress dialog for the location
        // wait, not the permission prompt.
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        // The wait runs on wall-clock time, so the loop sleeps 100 ms and then idles the looper to
        // deliver whatever the wait posted back. It stops once the dialog hides; after 20 seconds
        // it gives up, and the assertion below fails.
        for (long end = System.currentTimeMillis() + 20000; progress.isShowing() && System.currentTimeMillis() < end; ) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        assertFalse(progress.isShowing());
        assertEquals(new LatLng(12.9716, 77.5946), map.getCameraPosition().target);
        assertTrue(map.isTrafficEnabled());
    }

    /**
     * Each search's client replaces the one before; leaving the screen ends the location updates
     * and the client it started, and a location wait still running then ends quietly.
     */
    @Test
    public void clientsAndLocationUpdatesEndWhenReplacedOrWhenTheScreenGoes() throws Exception {
        LocationTrackerHome1Test.handInPlayServices(250000000);
        LocationTrackerHome1Test.locationProviders(true, true);
        // Play services takes the bind and stays silent, so a client stays connecting until let go.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName("com.google.android.gms", "LocationService"), new Binder());
        List<Runnable> tasks = new ArrayList<>();
        // AsyncTask work is only collected, so the location wait started by the grant stays
        // pending until the test runs it by hand after the screen is destroyed.
        ShadowPausedAsyncTask.overrideExecutor(tasks::add);
        // The controller is kept so that the test can later drive pause, stop and destroy itself.
        ActivityController<TrafficActivity> screen = Robolectric.buildActivity(TrafficActivity.class).setup();
        ShadowLooper.idleMainLooper();
        TrafficActivity activity = screen.get();
        MapActivtiyTest.grantLocation();
        // Calling the result callback directly skips the prompt. Location updates must then be
        // registered, as the next assertion checks.
        activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_GRANTED});
        LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        assertFalse(shadowOf(manager).getLocationUpdateListeners().isEmpty());

        // Two answers are queued, one for each of the two searches, in order.
        MapActivtiyTest.Geocoding.answer(MapActivtiyTest.Geocoding.address("Gateway of India", "Colaba, Mumbai", 18.922, 72.8347),
                MapActivtiyTest.Geocoding.address("Marine Drive", "Marine Drive, Mumbai", 18.943, 72.823));
        MapActivtiyTest.search(activity, "gateway of india");
        GoogleApiClient first = activity.apiClient;
        assertTrue(first.isConnecting());
        MapActivtiyTest.search(activity, "marine drive");
        // The second search stops the first client from connecting and leaves its own client
        // connecting.
        assertFalse(first.isConnecting());
        assertTrue(activity.apiClient.isConnecting());

        // Destroying the screen must unregister every location listener and stop the current
        // client.
        screen.pause().stop().destroy();
        assertTrue(shadowOf(manager).getLocationUpdateListeners().isEmpty());
        assertFalse(activity.apiClient.isConnecting());
        // As the system does after destroying an activity: windows left on its token are removed.
        WindowManagerGlobal.getInstance().closeAll(ReflectionHelpers.callInstanceMethod(activity, "getActivityToken"),
                "TrafficActivity", "Activity");
        tasks.get(0).run();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void mapTypeFollowsTheChosenNameOnBothMaps() {
        MapActivtiyTest.grantLocation();
        TrafficActivity activity = open();
        GoogleMap map = MapActivtiyTest.mapOf(activity, R.id.map);
        Spinner spinner = activity.findViewById(R.id.spinner1);
        // Both arrays are indexed by spinner position, so names[i] is the entry shown and types[i]
        // the map type expected.
        String[] names = {"NORMAL", "HYBRID", "SATELLITE", "TERRAIN"};
        int[] types = {GoogleMap.MAP_TYPE_NORMAL, GoogleMap.MAP_TYPE_HYBRID, GoogleMap.MAP_TYPE_SATELLITE, GoogleMap.MAP_TYPE_TERRAIN};
        // Each position differs from the one before it, so every setSelection is a real change of
        // selection.
        for (int position : new int[]{3, 1, 2, 0}) {
            spinner.setSelection(position);
            ShadowLooper.idleMainLooper();
            assertEquals(names[position], spinner.getSelectedItem());
            // names[position] labels the failure with the entry that was chosen.
            assertEquals(names[position], types[position], map.getMapType());
        }

        // The address map takes the same four types from the stored choice.
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
        FirstPage.lastLocation = MapActivtiyTest.fix("gps", 19.076, 72.8777);
        for (int stored = 0; stored < types.length; stored++) {
            prefs.edit().putInt("mapType", stored).commit();
            // A new screen is built for each stored value, since the stored type is read when the
            // screen is set up.
            MapActivtiy mapActivity = Robolectric.buildActivity(MapActivtiy.class).setup().get();
            assertEquals(names[stored], types[stored], MapActivtiyTest.mapOf(mapActivity, R.id.map).getMapType());
        }
    }
}
