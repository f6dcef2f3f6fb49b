/*
 * Covers CurrentLocation when reached through FirstPage's GPS button and when opened directly.
 * Addresses come from MapActivtiyTest's geocoding shadow, and the map is read back through
 * MapActivtiyTest.mapOf for its markers and camera. FirstPage.lastLocation is static state the
 * screen reads, so tearDown resets it and lastAddress after every test.
 */
package com.dratara.route.finder.maps.navigations.directions.mobile.location.tracker.phone.locator.gps;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.widget.TextView;

import com.dratara.route.finder.maps.navigations.directions.mobile.location.tracker.phone.locator.FirstPageTest;
import com.dratara.route.finder.maps.navigations.directions.mobile.location.tracker.phone.locator.FirstPage;
import com.dratara.route.finder.maps.navigations.directions.mobile.location.tracker.phone.locator.R;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The current location, gps.CurrentLocation. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MapActivtiyTest.Geocoding.class)
public class CurrentLocationTest {

    private static CurrentLocation open(Intent intent) {
        // Idling after setup lets work posted during launch run before the test reads views or the
        // map.
        CurrentLocation activity = Robolectric.buildActivity(CurrentLocation.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    @After
    public void tearDown() {
        FirstPage.lastLocation = null;
        FirstPage.lastAddress = null;
    }

    @Test
    public void firstPagesGpsButtonShowsTheLastFixAndItsAddress() {
        Application app = RuntimeEnvironment.getApplication();
        MapActivtiyTest.grantLocation();
        LocationTrackerHome1Test.locationProviders(true, true);
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, MapActivtiyTest.fix("gps", 28.6129, 77.2295));
        // The geocoder answer is queued before any screen opens; the address text and marker title
        // below must equal it.
        MapActivtiyTest.Geocoding.answer(MapActivtiyTest.Geocoding.address(null, "Rajpath, India Gate, New Delhi", 28.6129, 77.2295));
        FirstPageTest.startFirebaseAsAtProcessStart();

        FirstPage firstPage = Robolectric.buildActivity(FirstPage.class, new Intent(app, FirstPage.class)).setup().get();
        ShadowLooper.idleMainLooper();
        firstPage.findViewById(R.id.gps).performClick();
        // Building the screen from this captured intent gives it exactly what FirstPage sent.
        Intent intent = shadowOf(firstPage).getNextStartedActivity();
        assertEquals(CurrentLocation.class.getName(), intent.getComponent().getClassName());

        CurrentLocation activity = open(intent);
        assertEquals("Rajpath, India Gate, New Delhi", ((TextView) activity.findViewById(R.id.current_address)).getText().toString());
        GoogleMap map = MapActivtiyTest.mapOf(activity, R.id.current_map);
        Marker marker = map.getMarkers().get(0);
        assertEquals(new LatLng(28.6129, 77.2295), marker.getPosition());
        assertEquals("Rajpath, India Gate, New Delhi", marker.getTitle());
        assertEquals(new LatLng(28.6129, 77.2295), map.getCameraPosition().target);
    }

    @Test
    public void withoutAFixOrAnAddressTheScreenSaysSo() {
        Application app = RuntimeEnvironment.getApplication();
        CurrentLocation activity = open(new Intent(app, CurrentLocation.class));
        // With no stored location the screen shows this fallback text and puts no marker on the
        // map.
        assertEquals("Current location not available", ((TextView) activity.findViewById(R.id.current_address)).getText().toString());
        assertTrue(MapActivtiyTest.mapOf(activity, R.id.current_map).getMarkers().isEmpty());

        // Stored location set directly, with no geocoder answer queued: the text becomes latitude
        // and longitude joined by a comma and a space, e.g. 19.076 and 72.8777 give "19.076,
        // 72.8777", and the marker title falls back to "You are here".
        FirstPage.lastLocation = MapActivtiyTest.fix("network", 19.076, 72.8777);
        activity = open(new Intent(app, CurrentLocation.class));
        assertEquals("19.076, 72.8777", ((TextView) activity.findViewById(R.id.current_address)).getText().toString());
        assertEquals("You are here", MapActivtiyTest.mapOf(activity, R.id.current_map).getMarkers().get(0).getTitle());
    }
}
