package com.dratara.route.finder.maps.navigations.directions.mobile.location.tracker.phone.locator.gps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LocationHistoryTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** Saved rows are listed; a tap maps that row's date: its points as markers joined by a line. */
    @Test
    public void tappedRowOpensItsDatesPointsAsMarkersJoinedByALine() throws Exception {
        save("Connaught Place, New Delhi", "12-05-2024", "09:10", "28.6315", "77.2167");
        save("Karol Bagh, New Delhi", "13-05-2024", "18:40", "28.6519", "77.1909");
        save("India Gate, New Delhi", "12-05-2024", "11:25", "28.6129", "77.2295");
        LocationTrackerHome1Test.handInPlayServices(250000000);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);

        LocationHistory history = Robolectric.buildActivity(LocationHistory.class,
                new Intent(app, LocationHistory.class)).setup().get();
        ShadowLooper.idleMainLooper();

        ListView list = history.findViewById(R.id.log_list);
        assertEquals(3, list.getAdapter().getCount());
        View row = list.getAdapter().getView(2, null, list);
        assertEquals("India Gate, New Delhi", ((TextView) row.findViewById(R.id.address)).getText().toString());
        assertEquals("12-05-2024", ((TextView) row.findViewById(R.id.date)).getText().toString());
        assertEquals("11:25", ((TextView) row.findViewById(R.id.time)).getText().toString());

        list.performItemClick(row, 2, 2);
        ShadowLooper.idleMainLooper();
        Intent opened = shadowOf(history).getNextStartedActivity();
        assertEquals(LocationPoygon.class.getName(), opened.getComponent().getClassName());

        LocationPoygon plot = Robolectric.buildActivity(LocationPoygon.class, opened).setup().get();
        ShadowLooper.idleMainLooper();
        GoogleMap map = MapActivtiyTest.mapOf(plot, R.id.map);
        List<Marker> markers = map.getMarkers();
        assertEquals(2, markers.size());
        assertEquals("09:10 \n Connaught Place, New Delhi", markers.get(0).getTitle());
        assertEquals("11:25 \n India Gate, New Delhi", markers.get(1).getTitle());
        List<Polyline> lines = map.getPolylines();
        assertEquals(1, lines.size());
        assertEquals(Color.BLUE, lines.get(0).getColor());
        List<LatLng> points = lines.get(0).getPoints();
        assertEquals(2, points.size());
        assertEquals(28.6315, points.get(0).latitude, 1e-9);
        assertEquals(77.2295, points.get(1).longitude, 1e-9);
    }

    /** No rows: the screen says so. Play Store without Play services: a tap shows their dialog, no map. */
    @Test
    public void emptyHistoryAndMissingPlayServices() throws Exception {
        LocationTrackerHome1Test.handInPlayServices(0);
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        LocationHistory empty = Robolectric.buildActivity(LocationHistory.class,
                new Intent(app, LocationHistory.class)).setup().get();
        ShadowLooper.idleMainLooper();
        TextView info = empty.findViewById(R.id.info);
        assertEquals(View.VISIBLE, info.getVisibility());
        assertEquals("No Locations found.", info.getText().toString());

        save("Connaught Place, New Delhi", "12-05-2024", "09:10", "28.6315", "77.2167");
        LocationHistory history = Robolectric.buildActivity(LocationHistory.class,
                new Intent(app, LocationHistory.class)).setup().get();
        ShadowLooper.idleMainLooper();
        ListView list = history.findViewById(R.id.log_list);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        ShadowLooper.idleMainLooper();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Get Google Play services", shadowOf(dialog).getTitle().toString());
        assertNull(shadowOf(history).getNextStartedActivity());
    }

    /** Only the rows saved on exactly that date, oldest first; the date is a parameter, not SQL. */
    @Test
    public void locationsByDate() {
        save("Connaught Place, New Delhi", "12-05-2024", "09:10", "28.6315", "77.2167");
        save("Karol Bagh, New Delhi", "13-05-2024", "18:40", "28.6519", "77.1909");
        save("India Gate, New Delhi", "12-05-2024", "07:25", "28.6129", "77.2295");
        LocationDatabase database = new LocationDatabase(app);

        List<LocationRecord> day = database.getLocationsByDate("12-05-2024");
        assertEquals(2, day.size());
        assertEquals("Connaught Place, New Delhi", day.get(0).getAddress());
        assertEquals("07:25", day.get(1).getTime());
        assertEquals("28.6129", day.get(1).getLat());
        assertEquals("77.2295", day.get(1).getLang());
        assertEquals("13-05-2024", database.getLocationsByDate("13-05-2024").get(0).getDate());
        assertTrue(database.getLocationsByDate("14-05-2024").isEmpty());
        assertTrue(database.getLocationsByDate("12-05").isEmpty());
        assertTrue(database.getLocationsByDate("x' OR '1'='1").isEmpty());
        assertTrue(database.getLocationsByDate(null).isEmpty());
    }

    /** Nothing in the app writes rows: they are put into the table the app reads. */
    private void save(String address, String date, String time, String lat, String lang) {
        LocationDatabase database = new LocationDatabase(app);
        ContentValues row = new ContentValues();
        row.put("address", address);
        row.put("date", date);
        row.put("time", time);
        row.put("lat", lat);
        row.put("lang", lang);
        database.getWritableDatabase().insert("locations", null, row);
        database.close();
    }

}
