/*
 * Exercises location history end to end: LocationUpdatesService saves readings with geocoded
 * addresses into LocationDatabase, LocationHistory lists the rows, and tapping a row opens
 * LocationPoygon mapping that date's points. Further tests cover the empty list, the Play services
 * dialog, a load finishing after its screen was destroyed, and date queries. Each test overrides
 * the AsyncTask executor to run loads inline, drop them, or collect them. Rows written through one
 * LocationDatabase instance are read through others, so rows inserted directly mix with recorded
 * ones.
 */
package com.dratara.route.finder.maps.navigations.directions.mobile.location.tracker.phone.locator.gps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.location.LocationManager;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.ListView;
import android.widget.TextView;

import com.dratara.route.finder.maps.navigations.directions.mobile.location.tracker.phone.locator.R;
import com.dratara.route.finder.maps.navigations.directions.mobile.location.tracker.phone.locator.database.LocationDatabase;
import com.dratara.route.finder.maps.navigations.directions.mobile.location.tracker.phone.locator.database.LocationRecord;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class LocationHistoryTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Updates turned on at the GPS home: each fix is saved with its address, and the history opened
     * from its button lists them; a tap maps that date's points. Turned off: fixes are not saved.
     */
    @Test
    @Config(shadows = MapActivtiyTest.Geocoding.class)
    public void fixesRecordedWhileUpdatesAreOnAreListedAndATapMapsThatDate() throws Exception {
        // This row on another date makes three rows in all; it takes list position 0, so the two
        // recorded rows sit at positions 1 and 2.
        new LocationDatabase(app).insertLocation("Karol Bagh, New Delhi", "13-05-2024", "18:40", "28.6519", "77.1909");
        // Play services at a version the home accepts (the home tests show 1000 is rejected), so
        // no dialog blocks its buttons.
        LocationTrackerHome1Test.handInPlayServices(250000000);
        LocationTrackerHome1Test.locationProviders(true, true);
        MapActivtiyTest.grantLocation();
        // Two answers in order, one per simulated reading: the GPS reading gets the first address,
        // the network reading the second.
        MapActivtiyTest.Geocoding.answer(MapActivtiyTest.Geocoding.address(null, "Connaught Place, New Delhi", 28.6315, 77.2167),
                MapActivtiyTest.Geocoding.address(null, "India Gate, New Delhi", 28.6129, 77.2295));
        // Inline execution makes every load and save finish before the next statement.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // With isserviceon stored as false the home opens without starting the service, as the
        // null check below confirms, and the toggle click then turns updates on.
        app.getSharedPreferences("myPrefs", 0).edit().putBoolean("firsttime", false).putBoolean("isserviceon", false).commit();

        // The home asks for the recorder when updates are turned on; the host starts it.
        LocationTrackerHome1 home = LocationTrackerHome1Test.openHome();
        assertNull(shadowOf(app).getNextStartedService());
        home.findViewById(R.id.serviceon).performClick();
        // The host only records the start request, so the service is built from that captured
        // intent and given a start command to begin listening.
        ServiceController<LocationUpdatesService> recorder = Robolectric.buildService(LocationUpdatesService.class,
                shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).simulateLocation(MapActivtiyTest.fix("gps", 28.6315, 77.2167));
        shadowOf(manager).simulateLocation(MapActivtiyTest.fix("network", 28.6129, 77.2295));
        ShadowLooper.idleMainLooper();

        home.findViewById(R.id.locationhistory).performClick();
        LocationHistory history = Robolectric.buildActivity(LocationHistory.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper();
        ListView list = history.findViewById(R.id.log_list);
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("Connaught Place, New Delhi", text(list.getAdapter().getView(1, null, list), R.id.address));
        View row = list.getAdapter().getView(2, null, list);
        assertEquals("India Gate, New Delhi", text(row, R.id.address));
        // Recorded rows carry the current day in dd-MM-yyyy, the same format the inserted rows
        // use.
        assertEquals(new SimpleDateFormat("dd-MM-yyyy").format(new Date()), text(row, R.id.date));

        // Only the two recorded rows share the current date, so the plot has two markers and one
        // two-point line.
        list.performItemClick(row, 2, 2);
        ShadowLooper.idleMainLooper();
        Intent opened = shadowOf(history).getNextStartedActivity();
        assertEquals(LocationPoygon.class.getName(), opened.getComponent().getClassName());
        LocationPoygon plot = Robolectric.buildActivity(LocationPoygon.class, opened).setup().get();
        ShadowLooper.idleMainLooper();
        GoogleMap map = MapActivtiyTest.mapOf(plot, R.id.map);
        List<Marker> markers = map.getMarkers();
        assertEquals(2, markers.size());
        // Marker titles are the row's time, a space, a newline, a space, then the address.
        assertEquals(text(row, R.id.time) + " \n India Gate, New Delhi", markers.get(1).getTitle());
        List<Polyline> lines = map.getPolylines();
        assertEquals(1, lines.size());
        assertEquals(Color.BLUE, lines.get(0).getColor());
        List<LatLng> points = lines.get(0).getPoints();
        assertEquals(2, points.size());
        // The first point has the first simulated reading's latitude and the second the second's
        // longitude, so points follow recording order.
        assertEquals(28.6315, points.get(0).latitude, 1e-9);
        assertEquals(77.2295, points.get(1).longitude, 1e-9);

        // A second toggle click switches updates off and requests the stop; after the service is
        // destroyed a new reading adds no row, so the count stays at three.
        home.findViewById(R.id.serviceon).performClick();
        assertEquals(LocationUpdatesService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        recorder.destroy();
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        shadowOf(manager).simulateLocation(MapActivtiyTest.fix("gps", 28.6519, 77.1909));
        ShadowLooper.idleMainLooper();
        assertEquals(3, new LocationDatabase(app).getAllLocations().size());
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** No rows: the screen says so. Play Store without Play services: a tap shows their dialog, no map. */
    @Test
    public void emptyHistoryAndMissingPlayServices() throws Exception {
        // Version 0 installs only the store package, leaving Play services missing.
        LocationTrackerHome1Test.handInPlayServices(0);
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        LocationHistory empty = Robolectric.buildActivity(LocationHistory.class,
                new Intent(app, LocationHistory.class)).setup().get();
        ShadowLooper.idleMainLooper();
        TextView info = empty.findViewById(R.id.info);
        assertEquals(View.VISIBLE, info.getVisibility());
        assertEquals("No Locations found.", info.getText().toString());

        // A single row gives the list something to tap.
        new LocationDatabase(app).insertLocation("Connaught Place, New Delhi", "12-05-2024", "09:10", "28.6315", "77.2167");
        LocationHistory history = Robolectric.buildActivity(LocationHistory.class,
                new Intent(app, LocationHistory.class)).setup().get();
        ShadowLooper.idleMainLooper();
        ListView list = history.findViewById(R.id.log_list);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        ShadowLooper.idleMainLooper();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Get Google Play services", shadowOf(dialog).getTitle().toString());
        // The tap shows the Play services dialog instead of opening the map screen.
        assertNull(shadowOf(history).getNextStartedActivity());
    }

    /** The screen goes (rotated, left) while the history still loads: the load then ends quietly. */
    @Test
    public void aLoadEndingAfterTheScreenWentDoesNotCrash() {
        List<Runnable> loads = new ArrayList<>();
        // Loads are collected, not run, so the one started by setup is still pending when the
        // screen is destroyed.
        ShadowPausedAsyncTask.overrideExecutor(loads::add);
        ActivityController<LocationHistory> screen = Robolectric.buildActivity(LocationHistory.class,
                new Intent(app, LocationHistory.class)).setup();
        screen.pause().stop().destroy();
        // As the system does after destroying an activity: windows left on its token are removed.
        WindowManagerGlobal.getInstance().closeAll(ReflectionHelpers.callInstanceMethod(screen.get(), "getActivityToken"),
                "LocationHistory", "Activity");
        // The held load runs only now, after destruction and window removal; the test passes if
        // this and the idle do not throw.
        loads.get(0).run();
        ShadowLooper.idleMainLooper();
    }

    /** Only the rows saved on exactly that date, oldest first; the date is a parameter, not SQL. */
    @Test
    public void locationsByDate() {
        new LocationDatabase(app).insertLocation("Connaught Place, New Delhi", "12-05-2024", "09:10", "28.6315", "77.2167");
        new LocationDatabase(app).insertLocation("Karol Bagh, New Delhi", "13-05-2024", "18:40", "28.6519", "77.1909");
        // Within one date, rows come back in insertion order, not time order: 09:10 was inserted
        // before 07:25 and is returned first.
        new LocationDatabase(app).insertLocation("India Gate, New Delhi", "12-05-2024", "07:25", "28.6129", "77.2295");
        LocationDatabase database = new LocationDatabase(app);

        List<LocationRecord> day = database.getLocationsByDate("12-05-2024");
        assertEquals(2, day.size());
        assertEquals("Connaught Place, New Delhi", day.get(0).getAddress());
        assertEquals("07:25", day.get(1).getTime());
        assertEquals("28.6129", day.get(1).getLat());
        assertEquals("77.2295", day.get(1).getLng());
        assertEquals("13-05-2024", database.getLocationsByDate("13-05-2024").get(0).getDate());
        assertTrue(database.getLocationsByDate("14-05-2024").isEmpty());
        // A partial date matches nothing, so matching is exact rather than by prefix.
        assertTrue(database.getLocationsByDate("12-05").isEmpty());
        // A value containing quotes is matched as a literal and returns no rows.
        assertTrue(database.getLocationsByDate("x' OR '1'='1").isEmpty());
        // A null date yields an empty list rather than an exception.
        assertTrue(database.getLocationsByDate(null).isEmpty());
    }
}
