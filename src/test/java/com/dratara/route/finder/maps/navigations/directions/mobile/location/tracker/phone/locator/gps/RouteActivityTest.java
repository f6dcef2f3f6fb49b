/*
 * Exercises the route screen and DirectionsParser without a network. refuseRequests swaps in a
 * ProxySelector that records and refuses every connection URL and makes AsyncTasks run at once;
 * answer builds the screen's inner RouteDrawTask by reflection to feed it a Directions JSON reply
 * directly. type resolves an autocomplete field by giving that field's own Geocoder the place,
 * then sending the search action. The tests cover request URLs per travel mode, marker replacement
 * when an end is picked again, polyline replacement and colour, and how the parser flattens legs
 * or stops on bad data; the JVM-wide proxy selector is restored after each test.
 */
package com.dratara.route.finder.maps.navigations.directions.mobile.location.tracker.phone.locator.gps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dratara.route.finder.maps.navigations.directions.mobile.location.tracker.phone.locator.R;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class RouteActivityTest {

    /**
     * Captured when the test instance is built, before any test swaps it. ProxySelector.setDefault
     * is JVM-wide, so without the restore the refusing selector would reach later tests.
     */
    private final ProxySelector original = ProxySelector.getDefault();

    @After
    public void restoreProxySelector() {
        ProxySelector.setDefault(original);
    }

    /** Start and destination typed and resolved by the Geocoder; the Directions service can't be had here. */
    @Test
    public void typedStartAndDestinationRequestTheCheckedModeAndShowRouteNotAvailable() throws Exception {
        LocationTrackerHome1Test.handInPlayServices(250000000);
        LocationTrackerHome1 home = LocationTrackerHome1Test.openHome();
        home.findViewById(R.id.findroute).performClick();
        // Installed after the click but before the route screen is built, so the screen's
        // downloads are caught from the start.
        List<String> requests = refuseRequests();

        // The route screen is built from the very intent that the home screen's findroute button
        // started.
        RouteActivity activity = Robolectric.buildActivity(RouteActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper();

        type(activity, R.id.place_autocomplete_source, "Connaught Place", 28.6315, 77.2167);
        type(activity, R.id.place_autocomplete_destination, "India Gate", 28.6129, 77.2295);

        String base = "https://maps.googleapis.com/maps/api/directions/json?origin=28.6315,77.2167"
                + "&destination=28.6129,77.2295&sensor=false&mode=";
        // One request, and only once both ends are known: origin before destination, in the
        // driving mode the screen starts with.
        assertEquals(Arrays.asList(base + "driving"), requests);
        TextView distanceTime = activity.findViewById(R.id.distance_time);
        // The refused download ends in this text rather than in a drawn route.
        assertEquals("Route not available", distanceTime.getText().toString());
        // Markers keep the order of the picks: the start first, then the destination.
        List<Marker> markers = MapActivtiyTest.mapOf(activity, R.id.map).getMarkers();
        assertEquals(2, markers.size());
        assertEquals("Connaught Place", markers.get(0).getTitle());
        assertEquals(28.6315, markers.get(0).getPosition().latitude, 1e-9);
        assertEquals("India Gate", markers.get(1).getTitle());
        assertEquals(77.2295, markers.get(1).getPosition().longitude, 1e-9);

        // Choosing walking repeats the request for the same ends with mode=walking; the URL is
        // added to the same list.
        activity.findViewById(R.id.rb_walking).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals(Arrays.asList(base + "driving", base + "walking"), requests);
        assertEquals("Route not available", distanceTime.getText().toString());
    }

    /** A start or destination picked again replaces the one before, in any order of picks. */
    @Test
    public void anEndPickedAgainReplacesTheOneBefore() throws Exception {
        List<String> requests = refuseRequests();
        RouteActivity activity = open();
        type(activity, R.id.place_autocomplete_source, "Connaught Place", 28.6315, 77.2167);
        type(activity, R.id.place_autocomplete_source, "Karol Bagh", 28.6519, 77.1909);
        type(activity, R.id.place_autocomplete_source, "India Gate", 28.6129, 77.2295);
        // Three picks of the start leave a single marker, the last one picked.
        assertEquals(Arrays.asList("India Gate"), titles(activity));

        activity = open();
        type(activity, R.id.place_autocomplete_destination, "Connaught Place", 28.6315, 77.2167);
        type(activity, R.id.place_autocomplete_destination, "Karol Bagh", 28.6519, 77.1909);
        type(activity, R.id.place_autocomplete_destination, "India Gate", 28.6129, 77.2295);
        assertEquals(Arrays.asList("India Gate"), titles(activity));
        // No request at all: an end picked alone never starts a download.
        assertTrue(requests.isEmpty());

        // Two starts, then a destination: the route is asked from the newer start to it.
        activity = open();
        type(activity, R.id.place_autocomplete_source, "Connaught Place", 28.6315, 77.2167);
        type(activity, R.id.place_autocomplete_source, "Karol Bagh", 28.6519, 77.1909);
        type(activity, R.id.place_autocomplete_destination, "India Gate", 28.6129, 77.2295);
        assertEquals(Arrays.asList("Karol Bagh", "India Gate"), titles(activity));
        // The origin is Karol Bagh at 28.6519,77.1909, the newer start, not Connaught Place.
        assertEquals(Arrays.asList("https://maps.googleapis.com/maps/api/directions/json?origin=28.6519,77.1909"
                + "&destination=28.6129,77.2295&sensor=false&mode=driving"), requests);
    }

    /** The service's route is drawn in the mode's colour; a new one, in any mode, takes its place. */
    @Test
    public void aRouteDrawnAgainReplacesTheOneShown() throws Exception {
        // Called for its side effects only: the request made once both ends are typed is refused,
        // and tasks run at once.
        refuseRequests();
        RouteActivity activity = open();
        type(activity, R.id.place_autocomplete_source, "Connaught Place", 28.6315, 77.2167);
        type(activity, R.id.place_autocomplete_destination, "India Gate", 28.6129, 77.2295);
        String json = "{\"routes\":[{\"legs\":[{\"distance\":{\"text\":\"3 km\"},\"duration\":{\"text\":\"9 mins\"},"
                + "\"steps\":[{\"polyline\":{\"points\":\"_p~iF~ps|U_ulLnnqC\"}}]}]}]}";
        GoogleMap map = MapActivtiyTest.mapOf(activity, R.id.map);
        // The same reply twice still leaves one polyline, because each draw takes the place of the
        // route shown before.
        answer(activity, json);
        answer(activity, json);
        assertEquals(1, map.getPolylines().size());
        // A driving route is drawn red; the walking route below is blue.
        assertEquals(Color.RED, map.getPolylines().get(0).getColor());

        activity.findViewById(R.id.rb_walking).performClick();
        ShadowLooper.idleMainLooper();
        answer(activity, json);
        assertEquals(1, map.getPolylines().size());
        assertEquals(Color.BLUE, map.getPolylines().get(0).getColor());
        // The distance and duration text of the first leg is shown as "Distance:<distance>,
        // Duration:<duration>".
        assertEquals("Distance:3 km, Duration:9 mins", ((TextView) activity.findViewById(R.id.distance_time)).getText().toString());
    }

    /** Legs are flattened into distance, duration and the decoded points of each step, in order. */
    @Test
    public void parserDecodesTheEncodedPolylinesOfEveryLeg() throws Exception {
        String json = "{\"routes\":[{\"legs\":["
                + "{\"distance\":{\"text\":\"880 km\"},\"duration\":{\"text\":\"9 hours\"},\"steps\":["
                + "{\"polyline\":{\"points\":\"_p~iF~ps|U_ulLnnqC\"}},"
                + "{\"polyline\":{\"points\":\"_mqNvxq`@\"}}]},"
                + "{\"distance\":{\"text\":\"1 m\"},\"duration\":{\"text\":\"1 min\"},\"steps\":["
                + "{\"polyline\":{\"points\":\"A@\"}}]}]}]}";

        // Returns one list per route, each a flat list of maps: distance and duration entries and
        // lat/lng points, in order.
        List<List<HashMap<String, String>>> routes = new DirectionsParser().parse(new JSONObject(json));

        assertEquals(1, routes.size());
        List<HashMap<String, String>> path = routes.get(0);
        // Worked count: leg one gives distance, duration and 2 + 1 step points, which is 5; leg
        // two gives distance, duration and 1 point, which is 3; 5 + 3 = 8.
        assertEquals(8, path.size());
        assertEquals("880 km", path.get(0).get("distance"));
        assertEquals("9 hours", path.get(1).get("duration"));
        assertPoint(path.get(2), "38.5", "-120.2");
        assertPoint(path.get(3), "40.7", "-120.95");
        // each step's polyline starts again from 0,0
        assertPoint(path.get(4), "2.552", "-5.503");
        assertEquals("1 m", path.get(5).get("distance"));
        assertEquals("1 min", path.get(6).get("duration"));
        // Points are String forms of doubles, so a tiny value reads in scientific notation, as
        // "1.0E-5".
        assertPoint(path.get(7), "1.0E-5", "-1.0E-5");
    }

    /** Bad input: no routes, or a cut-off polyline, which ends the parse with the routes done so far. */
    @Test
    public void parserStopsAtMissingOrBrokenData() throws Exception {
        // A reply without routes, or with an empty routes array, yields an empty list rather than
        // an exception.
        assertTrue(new DirectionsParser().parse(new JSONObject("{\"status\":\"REQUEST_DENIED\"}")).isEmpty());
        assertTrue(new DirectionsParser().parse(new JSONObject("{\"routes\":[]}")).isEmpty());

        String leg = "{\"distance\":{\"text\":\"1 m\"},\"duration\":{\"text\":\"1 min\"},"
                + "\"steps\":[{\"polyline\":{\"points\":\"%s\"}}]}";
        // The first route holds a complete one-point polyline; the second route's polyline is cut
        // short.
        String json = "{\"routes\":[{\"legs\":[" + String.format(leg, "_p~iF~ps|U") + "]},"
                + "{\"legs\":[" + String.format(leg, "_p~iF") + "]}]}";
        List<List<HashMap<String, String>>> routes = new DirectionsParser().parse(new JSONObject(json));
        // Only the first route survives, with distance, duration and one point: 3 entries.
        assertEquals(1, routes.size());
        assertEquals(3, routes.get(0).size());
        assertPoint(routes.get(0).get(2), "38.5", "-120.2");
    }

    private static void assertPoint(HashMap<String, String> point, String lat, String lng) {
        // Compares strings, so the expected text must match the parser's number form exactly, not
        // just in value.
        assertEquals(lat, point.get("lat"));
        assertEquals(lng, point.get("lng"));
    }

    private static RouteActivity open() throws Exception {
        LocationTrackerHome1Test.handInPlayServices(250000000);
        // Built without an intent, unlike the first test's screen started from the home screen.
        RouteActivity activity = Robolectric.buildActivity(RouteActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private static List<String> titles(RouteActivity activity) {
        List<String> titles = new ArrayList<>();
        // Asks the map fragment for its map on each call and keeps the markers' order.
        for (Marker marker : MapActivtiyTest.mapOf(activity, R.id.map).getMarkers()) {
            titles.add(marker.getTitle());
        }
        return titles;
    }

    /**
     * The download's connection asks the proxy selector first: records its URL and refuses it, as
     * the unreachable service does here. Tasks run at once.
     */
    private static List<String> refuseRequests() {
        final List<String> requests = new ArrayList<>();
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                // The URL is recorded before throwing, so a refused request is still counted.
                requests.add(uri.toString());
                // Throwing from select makes the connection attempt fail, so no request ever
                // leaves the JVM.
                throw new IllegalStateException("no route to " + uri.getHost());
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
        // A static override: AsyncTask background work runs on the thread that calls execute,
        // instead of on a pool.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        return requests;
    }

    /** Hands the screen's route task the Directions service's answer, as a download would. */
    @SuppressWarnings("unchecked")
    private static void answer(RouteActivity activity, String json) throws Exception {
        ((AsyncTask<String, ?, ?>) ReflectionHelpers.callConstructor(Class.forName(RouteActivity.class.getName() + "$RouteDrawTask"),
                ReflectionHelpers.ClassParameter.from(RouteActivity.class, activity))).execute(json);
        // With the immediate executor the parse has already run; idling delivers the result posted
        // to the main looper, so the drawing is done before the assertions.
        ShadowLooper.idleMainLooper();
    }

    /** Types the place name into the autocomplete field and sends it; its Geocoder finds the place. */
    private static void type(RouteActivity activity, int fieldId, String name, double lat, double lng) {
        // The autocomplete fragment, whose root view is the EditText filled in below.
        Fragment field = activity.getSupportFragmentManager().findFragmentById(fieldId);
        Address address = new Address(Locale.US);
        address.setFeatureName(name);
        address.setLatitude(lat);
        address.setLongitude(lng);
        // Reads the fragment's private geocoder field so the answer reaches the very Geocoder
        // instance the field uses; a shadow's answers belong to one Geocoder object.
        Geocoder geocoder = ReflectionHelpers.getField(field, "geocoder");
        shadowOf(geocoder).setFromLocation(Arrays.asList(address));
        EditText input = (EditText) field.getView();
        input.setText(name);
        // The search action sets off the field's lookup; the idle after it lets any posted
        // follow-up work run.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ShadowLooper.idleMainLooper();
    }

}
