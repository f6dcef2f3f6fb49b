/*
 * Drives the address-map screen under Robolectric, with a Geocoder shadow whose answers come from
 * one static list set per test, so every Geocoder the screen creates sees the same places. Helpers
 * open the screen, fetch its GoogleMap, type a search and tap a point, and each one idles the main
 * looper so posted work has finished before anything is asserted. setUp clears the geocoder
 * answers, grants location permissions and seeds FirstPage.lastLocation with the fix the map is
 * expected to centre on; tearDown clears that fix. The tests check markers, the name and address
 * views, the clipboard and the share chooser intent for searched and tapped places.
 */
package com.dratara.route.finder.maps.navigations.directions.mobile.location.tracker.phone.locator.gps;

import android.Manifest;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.SystemClock;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.dratara.route.finder.maps.navigations.directions.mobile.location.tracker.phone.locator.FirstPage;
import com.dratara.route.finder.maps.navigations.directions.mobile.location.tracker.phone.locator.R;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.function.Predicate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The address map, MapActivtiy. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MapActivtiyTest.Geocoding.class)
public class MapActivtiyTest {

    /**
     * The platform's geocoder service, knowing the places given last: a point finds the places at
     * it, a name the places of that name. Robolectric's own ShadowGeocoder keeps its answers per
     * Geocoder object, and the app makes a new one for every lookup, and it does not answer name
     * lookups.
     */
    @Implements(Geocoder.class)
    public static class Geocoding {
        /**
         * Static, so it is shared by every Geocoding instance. answer(...) replaces it whole
         * rather than changing it, and setUp resets it to empty so one test's places cannot carry
         * over into the next.
         */
        static List<Address> answer = new ArrayList<>();

        static void answer(Address... addresses) {
            // Copies the varargs into a new list. Calling answer() with no arguments leaves an
            // empty list, and then every lookup finds nothing.
            answer = new ArrayList<>(Arrays.asList(addresses));
        }

        static Address address(String featureName, String line, double latitude, double longitude) {
            Address address = new Address(Locale.US);
            address.setFeatureName(featureName);
            address.setAddressLine(0, line);
            address.setLatitude(latitude);
            address.setLongitude(longitude);
            return address;
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            // Uses exact double equality, so a point lookup finds only an address whose stored
            // coordinates are the very same values: 28.6315 matches 28.6315 and nothing near it.
            return find(maxResults, a -> a.getLatitude() == latitude && a.getLongitude() == longitude);
        }

        @Implementation
        protected List<Address> getFromLocationName(String locationName, int maxResults) {
            // The name match ignores case, so "india gate" finds "India Gate". An address whose
            // feature name is null is never found by name, because equalsIgnoreCase(null) is
            // false.
            return find(maxResults, a -> locationName.equalsIgnoreCase(a.getFeatureName()));
        }

        private static List<Address> find(int maxResults, Predicate<Address> asked) {
            List<Address> found = new ArrayList<>();
            for (Address address : answer) {
                // Keeps the order of answer and stops adding once maxResults addresses are found,
                // but still walks the whole list. With maxResults 0 the result is empty.
                if (asked.test(address) && found.size() < maxResults) {
                    found.add(address);
                }
            }
            return found;
        }
    }

    /**
     * Stamps the fix with the current wall-clock time and elapsed-realtime, so neither time field
     * is left at zero.
     */
    static Location fix(String provider, double latitude, double longitude) {
        Location location = new Location(provider);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        return location;
    }

    static void grantLocation() {
        // Grants fine and coarse location on the shadow application, so permission checks against
        // the application report them as granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    public static GoogleMap mapOf(FragmentActivity activity, int fragmentId) {
        // The one-element array lets the anonymous callback hand the map back to this method.
        final GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(fragmentId)).getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                map[0] = googleMap;
            }
        });
        // Idles the main looper so that a map-ready callback posted there has run before map[0] is
        // read. If it has not run, the method returns null.
        ShadowLooper.idleMainLooper();
        return map[0];
    }

    /** Types a place into the screen's search field and sends the field's search action. */
    static void search(FragmentActivity activity, String text) {
        // The autocomplete fragment's root view is expected to be the EditText itself. The cast
        // throws ClassCastException if it is any other view.
        EditText field = (EditText) activity.getSupportFragmentManager().findFragmentById(R.id.autocomplete_fragment).getView();
        field.setText(text);
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ShadowLooper.idleMainLooper();
    }

    /** Pans the map to a point and taps it there. */
    private static void tap(MapActivtiy activity, GoogleMap map, LatLng point) {
        // A click on the map view carries no coordinates, so the point tapped is the one the
        // camera is moved to here first.
        map.moveCamera(CameraUpdateFactory.newLatLng(point));
        activity.getSupportFragmentManager().findFragmentById(R.id.map).getView().performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Opens the address map as LocationTrackerHome1's address-search button does. */
    private static MapActivtiy open() {
        Application app = RuntimeEnvironment.getApplication();
        // setup() drives the activity through create, start, postCreate, resume and visible. The
        // intent carries no extras.
        MapActivtiy activity = Robolectric.buildActivity(MapActivtiy.class, new Intent(app, MapActivtiy.class)).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    @Before
    public void setUp() {
        // With no arguments every lookup finds nothing until a test supplies places.
        Geocoding.answer();
        grantLocation();
        // The screen's first camera target is asserted to be this fix, 28.6139,77.2090.
        FirstPage.lastLocation = fix("gps", 28.6139, 77.2090);
    }

    @After
    public void tearDown() {
        // lastLocation is static, so clearing it keeps this fix from reaching later tests.
        FirstPage.lastLocation = null;
    }

    @Test
    public void searchedAndTappedPlacesAreMarkedWithTheirAddressCopiedAndShared() {
        MapActivtiy activity = open();
        GoogleMap map = mapOf(activity, R.id.map);
        assertEquals(new LatLng(28.6139, 77.2090), map.getCameraPosition().target);

        // The answer must be set before search(), because the lookup runs while search() idles the
        // looper.
        Geocoding.answer(Geocoding.address("India Gate", "Rajpath, India Gate, New Delhi", 28.6129, 77.2295));
        search(activity, "india gate");
        TextView name = activity.findViewById(R.id.loc_name);
        TextView address = activity.findViewById(R.id.address);
        assertEquals("India Gate", name.getText().toString());
        assertEquals(View.VISIBLE, name.getVisibility());
        assertEquals("Rajpath, India Gate, New Delhi", address.getText().toString());
        // The marker sits at the searched place's coordinates and is titled with its address line,
        // not its feature name.
        Marker marker = map.getMarkers().get(0);
        assertEquals(new LatLng(28.6129, 77.2295), marker.getPosition());
        assertEquals("Rajpath, India Gate, New Delhi", marker.getTitle());

        activity.findViewById(R.id.copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("Rajpath, India Gate, New Delhi", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // A null feature name means the name view must turn GONE while the address line is shown.
        Geocoding.answer(Geocoding.address(null, "Connaught Place, New Delhi", 28.6315, 77.2167));
        tap(activity, map, new LatLng(28.6315, 77.2167));
        assertEquals("Connaught Place, New Delhi", address.getText().toString());
        assertEquals(View.GONE, name.getVisibility());
        // Still one marker: the tapped point's marker takes the place of the searched place's
        // marker.
        assertEquals(1, map.getMarkers().size());
        assertEquals(new LatLng(28.6315, 77.2167), map.getMarkers().get(0).getPosition());
        assertEquals("Connaught Place, New Delhi", map.getMarkers().get(0).getTitle());

        activity.findViewById(R.id.sharemyloc).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // Expected text: "Address:", then the address line, followed straight away by a maps URL
        // whose q= holds the tapped point's latitude and longitude, here 28.6315,77.2167.
        assertEquals("Address:Connaught Place, New Delhihttp://maps.google.com/maps?q=28.6315,77.2167&iwloc=A",
                send.getStringExtra(Intent.EXTRA_TEXT));
    }

    /** A tapped point, then a searched place: Share does not pair the place's address with the tap. */
    @Test
    public void aSearchAfterATapIsNotSharedWithTheTappedPoint() {
        MapActivtiy activity = open();
        GoogleMap map = mapOf(activity, R.id.map);
        // Both places are answered at once: the tap finds Connaught Place by its coordinates, and
        // the search finds India Gate by its name.
        Geocoding.answer(Geocoding.address(null, "Connaught Place, New Delhi", 28.6315, 77.2167),
                Geocoding.address("India Gate", "Rajpath, India Gate, New Delhi", 28.6129, 77.2295));
        tap(activity, map, new LatLng(28.6315, 77.2167));
        search(activity, "india gate");
        activity.findViewById(R.id.sharemyloc).performClick();
        // After the search, share starts no activity and shows the tap prompt instead, so the
        // earlier tapped point is not shared.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("Please touch on Map to find any Address.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutATappedPointOrAnAddressTheScreenSaysSo() {
        MapActivtiy activity = open();
        GoogleMap map = mapOf(activity, R.id.map);
        TextView address = activity.findViewById(R.id.address);

        // Nothing chosen yet: copy copies nothing, and share asks for a tap.
        activity.findViewById(R.id.copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // No primary clip at all: copy with nothing chosen leaves the clipboard untouched.
        assertFalse(clipboard.hasPrimaryClip());
        activity.findViewById(R.id.sharemyloc).performClick();
        assertEquals("Please touch on Map to find any Address.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // A searched place that the geocoder does not know changes nothing.
        search(activity, "nowhere at all");
        // A name the geocoder cannot find adds no marker, and the address view keeps its
        // placeholder text.
        assertTrue(map.getMarkers().isEmpty());
        assertEquals("Search a place or touch the map", address.getText().toString());

        // A searched place is not a tapped point: share still asks for a tap.
        Geocoding.answer(Geocoding.address("India Gate", "Rajpath, India Gate, New Delhi", 28.6129, 77.2295));
        search(activity, "india gate");
        activity.findViewById(R.id.sharemyloc).performClick();
        // Still no chooser: a searched place alone never enables share.
        assertNull(shadowOf(activity).getNextStartedActivity());

        // A tapped point without an address is still marked and shared with its coordinates.
        Geocoding.answer();
        // Answers are empty here, so the point 10.5,20.25 gets "No Address found." both as the
        // shown text and as the marker title.
        tap(activity, map, new LatLng(10.5, 20.25));
        assertEquals("No Address found.", address.getText().toString());
        assertEquals("No Address found.", map.getMarkers().get(0).getTitle());
        assertEquals(1, map.getMarkers().size());
        activity.findViewById(R.id.sharemyloc).performClick();
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // Only the ending is checked, since the address part is the no-address text; the URL
        // carries the tapped coordinates 10.5,20.25.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("http://maps.google.com/maps?q=10.5,20.25&iwloc=A"));
    }
}
