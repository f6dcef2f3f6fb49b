/*
 * Sets last-known GPS and network locations in the shadow location manager, then opens each screen
 * and reads the location it chose: FirstPage's static lastLocation, TrafficActivity's lastLocation
 * after a granted permission result, and RouteActivity's map camera target. Cases vary the time,
 * accuracy and enabled providers, and tearDown clears FirstPage's statics because they outlive the
 * activity and would carry into the next test.
 */
package com.dratara.route.finder.maps.navigations.directions.mobile.location.tracker.phone.locator.gps;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

import com.dratara.route.finder.maps.navigations.directions.mobile.location.tracker.phone.locator.FirstPageTest;
import com.dratara.route.finder.maps.navigations.directions.mobile.location.tracker.phone.locator.FirstPage;
import com.dratara.route.finder.maps.navigations.directions.mobile.location.tracker.phone.locator.R;
import com.google.android.gms.maps.model.LatLng;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.concurrent.Executor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Which of the GPS and network fixes the current location, traffic and route screens use. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MapActivtiyTest.Geocoding.class)
public class BestFixTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowLocationManager locations = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));

    private void fixes(Location gps, Location network) {
        // Both providers are written on every call, so each case fully replaces the previous pair.
        locations.setLastKnownLocation(LocationManager.GPS_PROVIDER, gps);
        locations.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, network);
    }

    private static Location fix(String provider, double latitude, long time, float accuracy) {
        // Longitude is 77.0 for every reading, so latitude alone tells which one a screen picked.
        Location location = MapActivtiyTest.fix(provider, latitude, 77.0);
        location.setTime(time);
        location.setAccuracy(accuracy);
        return location;
    }

    private Location firstPageFix() {
        // A new FirstPage each call overwrites the static lastLocation; it is read only after the
        // looper idles.
        Robolectric.buildActivity(FirstPage.class, new Intent(app, FirstPage.class)).setup();
        ShadowLooper.idleMainLooper();
        return FirstPage.lastLocation;
    }

    private Location trafficFix() {
        TrafficActivity activity = TrafficActivityTest.open();
        // Request code 1 with a granted fine-location result; the activity's lastLocation is read
        // straight after.
        activity.onRequestPermissionsResult(1, new String[]{"android.permission.ACCESS_FINE_LOCATION"}, new int[]{PackageManager.PERMISSION_GRANTED});
        return activity.lastLocation;
    }

    @After
    public void tearDown() {
        FirstPage.lastLocation = null;
        FirstPage.lastAddress = null;
    }

    @Test
    public void newerFixWinsOnFirstPageAndTrafficAndTheMoreAccurateOnTheRouteMap() {
        // Background work is held, so that no 3 s "getting your location" task of TrafficActivity
        // outlives this test.
        ShadowPausedAsyncTask.overrideExecutor(new Executor() {
            @Override
            public void execute(Runnable command) {
            }
        });
        MapActivtiyTest.grantLocation();
        LocationTrackerHome1Test.locationProviders(true, true);
        FirstPageTest.startFirebaseAsAtProcessStart();
        Location olderGps = fix("gps", 10.0, 1000, 5f);
        Location newerNetwork = fix("network", 20.0, 2000, 50f);
        Location sameTimeNetwork = fix("network", 30.0, 1000, 50f);

        fixes(olderGps, newerNetwork);
        // Network at time 2000 beats GPS at 1000 here despite its worse accuracy, 50 against 5,
        // giving 20.0; the route map instead centres on the GPS reading at 10.0, the one with the
        // smaller accuracy value.
        assertEquals(20.0, firstPageFix().getLatitude(), 0);
        assertEquals(20.0, trafficFix().getLatitude(), 0);
        RouteActivity route = Robolectric.buildActivity(RouteActivity.class, new Intent(app, RouteActivity.class)).setup().get();
        assertEquals(new LatLng(10.0, 77.0), MapActivtiyTest.mapOf(route, R.id.map).getCameraPosition().target);

        // Equal times keep the GPS fix.
        fixes(olderGps, sameTimeNetwork);
        // Both readings at time 1000: the GPS latitude 10.0 is kept.
        assertEquals(10.0, firstPageFix().getLatitude(), 0);
        assertEquals(10.0, trafficFix().getLatitude(), 0);

        // A provider that is off gives no fix.
        LocationTrackerHome1Test.locationProviders(false, true);
        // With GPS off, its last-known reading is still set but ignored, leaving the network's
        // 30.0; with both off, neither screen has a location.
        assertEquals(30.0, firstPageFix().getLatitude(), 0);
        assertEquals(30.0, trafficFix().getLatitude(), 0);
        LocationTrackerHome1Test.locationProviders(false, false);
        assertNull(firstPageFix());
        assertNull(trafficFix());
    }
}
