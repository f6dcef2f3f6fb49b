/*
 * Lets the user pick a start and a destination with two place-autocomplete fields, marks both on a
 * Google map, and draws the route between them for the travel mode chosen in a radio group. Each
 * pick or mode change builds a Directions URL from the first entry of sourcePoints and
 * destinationPoints. It then runs DirectionsDownloadTask, which fetches the JSON off the UI thread
 * and hands it to RouteDrawTask, which parses it off the UI thread and draws the line and distance
 * text on it. buildDirectionsUrl records the mode in travelMode, and drawRoute later reads it to
 * color the line, so the two must run in that order. The map-dependent listeners rely on
 * onMapReady having stored googleMap.
 */
package com.dratara.route.finder.maps.navigations.directions.mobile.location.tracker.phone.locator.gps;

import android.content.Context;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.Places;
import com.google.android.gms.location.places.ui.PlaceSelectionListener;
import com.google.android.gms.location.places.ui.SupportPlaceAutocompleteFragment;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.dratara.route.finder.maps.navigations.directions.mobile.location.tracker.phone.locator.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class RouteActivity extends FragmentActivity implements GoogleApiClient.OnConnectionFailedListener, OnMapReadyCallback {

    /**
     * Set only in onMapReady; the place listeners and drawRoute all draw on it.
     */
    GoogleMap googleMap;
    TextView distanceTimeView;
    SupportPlaceAutocompleteFragment sourceFragment, destinationFragment;
    /**
     * Gets every place picked in either field and is never trimmed here.
     */
    ArrayList<LatLng> allRoutePoints;
    /**
     * After any pick this holds at most one point, the current start, at index 0; the listener
     * trims older entries.
     */
    ArrayList<LatLng> sourcePoints;
    ArrayList<LatLng> destinationPoints;
    /**
     * Maps "src" and "dst" to the same list objects as sourcePoints and destinationPoints, so it
     * reflects later trims too.
     */
    HashMap<String, ArrayList<LatLng>> pointsByEndpoint;
    RadioButton drivingButton, bicyclingButton, walkingButton;
    RadioGroup modeGroup;

    private GoogleApiClient apiClient;
    /**
     * Holds one of modeDriving, modeBicycling or modeWalking (0, 1, 2), as last set by
     * buildDirectionsUrl.
     */
    int travelMode = 0;
    final int modeDriving = 0;
    final int modeBicycling = 1;
    final int modeWalking = 2;

    /**
     * Each flag turns true the first time a route of its mode is drawn and is not reset anywhere
     * in this class.
     */
    Boolean drivingDrawn = false, walkingDrawn = false, bicyclingDrawn = false;
    /** The route line drawn last, of any mode; drawRoute removes it before drawing the next. */
    Polyline routeLine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.route_layout);


        // Must run before the listener setup below, because it assigns modeGroup and both
        // autocomplete fragments.
        initViews();

        // Ad setup sits in its own try so a missing view or ad failure does not stop the route
        // screen from being set up.
        try {

            RelativeLayout top = findViewById(R.id.top);
            top.setVisibility(View.VISIBLE);
            AdView adView = findViewById(R.id.adView);AdRequest request = new AdRequest.Builder().build();adView.loadAd(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
        modeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                // A mode change only re-requests a route when both ends are set; with either list
                // empty it does nothing. The new mode reaches the URL because buildDirectionsUrl
                // reads the radio buttons at call time.
                if (sourcePoints.size() >= 1 && destinationPoints.size() >= 1) {
                    LatLng src = sourcePoints.get(0);
                    LatLng dst = destinationPoints.get(0);
                    String url = buildDirectionsUrl(src, dst);
                    DirectionsDownloadTask downloadTask = new DirectionsDownloadTask();
                    downloadTask.execute(url);
                }
            }
        });
        sourceFragment.setHint("Choose starting point");
        destinationFragment.setHint("Choose destination");

        sourceFragment.setOnPlaceSelectedListener(
                new PlaceSelectionListener() {
                    // Called after a place has been selected from the selection list of the AutocompleteFragment.
                    @Override
                    public void onPlaceSelected(final Place place) {
                        // The point is added before trimming, so right after a second pick the
                        // list briefly has two entries.
                        allRoutePoints.add(place.getLatLng());
                        sourcePoints.add(place.getLatLng());
                        pointsByEndpoint.put("src", sourcePoints);
                        // From the second source on, the older source is dropped, so
                        // sourcePoints.get(0) is the newest choice.
                        if (sourcePoints.size() <= 1) {

                        } else {
                            // clear() wipes every marker and polyline, so the destination marker
                            // has to be re-added below.
                            googleMap.clear();
                            sourcePoints.remove(0);
                            // The destination's marker is put back only when one has been chosen.
                            if (destinationPoints.size() >= 1) {
                                googleMap.addMarker(new MarkerOptions()
                                        .position(destinationPoints.get(0)).icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN)));
                            }
                        }

                        LatLng latLng = place.getLatLng();

                        googleMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));
                        googleMap.addMarker(new MarkerOptions().position(latLng).title((String) place.getName()).icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED)));
                        googleMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));

                        // Draw the route once both a source and a destination are set
                        if (!(sourcePoints.size() < 1) && !(destinationPoints.size() < 1)) {
                            // Each call starts a fresh download chain, and earlier chains are not
                            // cancelled, so results are drawn in the order they finish.
                            String url = buildDirectionsUrl(sourcePoints.get(0), destinationPoints.get(0));
                            DirectionsDownloadTask downloadTask = new DirectionsDownloadTask();
                            downloadTask.execute(url);
                        }
                    }

                    @Override
                    public void onError(Status status) {
                        // Handle the error.
                        Log.i("error", "An error occurred: " + status);
                    }
                }
        );

        destinationFragment.setOnPlaceSelectedListener(
                new PlaceSelectionListener() {
                    // Called after a place has been selected from the selection list of the AutocompleteFragment.
                    @Override
                    public void onPlaceSelected(final Place place) {
                        // Mirrors the source listener: add, then on a second pick clear the map,
                        // trim to the newest point and restore the other end's marker.
                        allRoutePoints.add(place.getLatLng());
                        destinationPoints.add(place.getLatLng());
                        pointsByEndpoint.put("dst", destinationPoints);
                        if (destinationPoints.size() <= 1) {


                        } else {
                            googleMap.clear();
                            // From the second destination on, the older one is dropped so
                            // destinationPoints keeps only the newest one at index 0.
                            destinationPoints.remove(0);
                            // The source's marker is put back only when one has been chosen.
                            if (sourcePoints.size() >= 1) {
                                // The restored start marker uses the default icon and no title.
                                googleMap.addMarker(new MarkerOptions()
                                        .position(sourcePoints.get(0)));
                            }
                        }

                        LatLng latLng = place.getLatLng();
                        // Destination markers are green and start markers red, in both listeners.
                        googleMap.addMarker(new MarkerOptions().position(latLng).title((String) place.getName())
                                .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN)));
                        googleMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));

                        if (!(sourcePoints.size() < 1) && !(destinationPoints.size() < 1)) {
                            String url = buildDirectionsUrl(sourcePoints.get(0), destinationPoints.get(0));
                            DirectionsDownloadTask downloadTask = new DirectionsDownloadTask();
                            downloadTask.execute(url);
                        }
                    }

                    @Override
                    public void onError(Status status) {
                    }
                }
        );
    }

    /**
     * Besides finding views, it creates the point lists and requests the map asynchronously, so
     * googleMap stays unset until onMapReady is called back.
     */
    public void initViews() {
        distanceTimeView = findViewById(R.id.distance_time);
        allRoutePoints = new ArrayList<>();
        pointsByEndpoint = new HashMap<>();
        sourcePoints = new ArrayList<>();
        destinationPoints = new ArrayList<>();
        drivingButton = findViewById(R.id.rb_driving);
        bicyclingButton = findViewById(R.id.rb_bicycling);
        walkingButton = findViewById(R.id.rb_walking);
        modeGroup = findViewById(R.id.rg_modes);


        // Request the map; onMapReady is called once it is available
        ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(this);
        // enableAutoManage ties the client's connection to this activity's lifecycle and reports
        // connection failures to onConnectionFailed.
        apiClient = new GoogleApiClient.Builder(this).addApi(Places.GEO_DATA_API).addApi(Places.PLACE_DETECTION_API).enableAutoManage(this, this)
                .build();

        sourceFragment = (SupportPlaceAutocompleteFragment) getSupportFragmentManager().findFragmentById(R.id.place_autocomplete_source);
        destinationFragment = (SupportPlaceAutocompleteFragment) getSupportFragmentManager().findFragmentById(R.id.place_autocomplete_destination);
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    private String buildDirectionsUrl(LatLng origin, LatLng dest) {
        String str_origin = "origin=" + origin.latitude + "," + origin.longitude;
        String str_dest = "destination=" + dest.latitude + "," + dest.longitude;

        // If no button is checked the URL still says driving, but travelMode keeps whatever value
        // it had before.
        String mode = "mode=driving";

        if (drivingButton.isChecked()) {
            mode = "mode=driving";
            travelMode = modeDriving;
        } else if (bicyclingButton.isChecked()) {
            mode = "mode=bicycling";
            travelMode = modeBicycling;
        } else if (walkingButton.isChecked()) {
            mode = "mode=walking";
            travelMode = modeWalking;
        }

        String parameters = str_origin + "&" + str_dest + "&sensor=false&" + mode;
        String output = "json";
        String directionsUrl = "https://maps.googleapis.com/maps/api/directions/" + output + "?" + parameters;

        return directionsUrl;
    }

    @Override
    public void onMapReady(GoogleMap map) {

        googleMap = map;


        // A null result, meaning no enabled provider has a last fix, leaves the camera where the
        // map put it.
        Location myLocation = findBestLocation();
        if (myLocation != null) {
            moveCameraToLocation(myLocation, googleMap);
        }
    }

    public void moveCameraToLocation(Location location, GoogleMap googleMap) {

        double lat = location.getLatitude();
        double lng = location.getLongitude();
        googleMap.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(lat, lng)));
        // The zoom is animated after the instant move, so the map jumps to the spot and then zooms
        // to street level (15).
        googleMap.animateCamera(CameraUpdateFactory.zoomTo(15.0F));
    }

    /**
     * Picks, among the enabled providers' last known fixes, the one with the smallest accuracy
     * radius. Example: a gps fix of 10 m and a network fix of 50 m gives the gps fix. Returns null
     * when no provider has a fix.
     */
    private Location findBestLocation() {
        Context context = getApplicationContext();
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location bestLocation = null;
        for (String provider : lm.getProviders(true)) {
            Location location = lm.getLastKnownLocation(provider);
            if (location != null &&
                    (bestLocation == null || location.getAccuracy() < bestLocation.getAccuracy())) {
                bestLocation = location;
            }
        }
        return bestLocation;
    }

    /**
     * A method to download json data from url
     */
    private String downloadUrl(String strUrl) throws IOException {
        // Stays "" when any step in the try fails, since the exception is only printed; callers
        // then get an empty body.
        String data = "";
        InputStream iStream = null;
        HttpURLConnection urlConnection = null;
        URL url;
        try {
            url = new URL(strUrl);

            // Creating an http connection to communicate with url
            urlConnection = (HttpURLConnection) url.openConnection();

            // Connecting to url
            urlConnection.connect();

            // Reading data from url
            iStream = urlConnection.getInputStream();

            BufferedReader br = new BufferedReader(new InputStreamReader(
                    iStream));

            StringBuffer sb = new StringBuffer();

            String line = "";
            // readLine drops line breaks, so the body is joined into one line, which leaves JSON
            // parsing unaffected.
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }

            data = sb.toString();

            br.close();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs on success and failure alike, closing the stream and releasing the connection.
            if (iStream != null) {
                iStream.close();
            }
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        return data;
    }

    /**
     * A class to download data from Google Directions URL
     */
    private class DirectionsDownloadTask extends AsyncTask<String, Void, String> {

        // Downloading data in non-ui thread
        @Override
        protected String doInBackground(String... url) {

            // For storing data from web service
            String data = "";

            // Any failure yields "", which RouteDrawTask then fails to parse, ending in "Route not
            // available".
            try {
                // Fetching the data from the web service
                data = downloadUrl(url[0]);
            } catch (Exception e) {
                Log.d("Background Task", e.toString());
            }
            return data;
        }

        // Executes in UI thread, after the execution of doInBackground()
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Parsing is chained from here so it starts only once the download has finished.
            RouteDrawTask routeDrawTask = new RouteDrawTask();
            routeDrawTask.execute(result);
        }
    }

    /**
     * A class to parse the Google Directions in JSON format
     */
    private class RouteDrawTask extends AsyncTask<String, Integer, List<List<HashMap<String, String>>>> {

        @Override
        protected List<List<HashMap<String, String>>> doInBackground(String... jsonData) {

            JSONObject jObject;
            // Stays null if the JSON cannot be built or parsed; drawRoute treats null like an
            // empty result.
            List<List<HashMap<String, String>>> routes = null;

            try {
                // An empty or malformed body throws here, for example the "" returned after a
                // failed download.
                jObject = new JSONObject(jsonData[0]);
                DirectionsParser parser = new DirectionsParser();

                // Starts parsing data
                routes = parser.parse(jObject);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return routes;
        }

        // Executes in UI thread, after the parsing process
        @Override
        protected void onPostExecute(List<List<HashMap<String, String>>> result) {
            drawRoute(result);
        }

        /**
         * Expects each route as a list of maps where index 0 holds "distance", index 1 holds
         * "duration", and every later entry holds "lat" and "lng" strings. For example, a route
         * with 5 entries yields 3 points.
         */
        protected void drawRoute(List<List<HashMap<String, String>>> result) {
            String distance = "";
            String duration = "";

            try {
                // Both null and an empty list end here with the text set and nothing drawn.
                if (result == null || result.size() < 1) {
                    distanceTimeView.setText("Route not available");
                    return;

                }
            } catch (Exception e) {

            }

            // Removes the line from the previous draw before any new one is added.
            // googleMap.clear() in the place listeners may already have wiped it.
            if (routeLine != null) {
                routeLine.remove();
            }

            // Traversing through all the routes
            for (int i = 0; i < result.size(); i++) {
                ArrayList<LatLng> points = new ArrayList<>();
                PolylineOptions polyline = new PolylineOptions();
                List<HashMap<String, String>> path = result.get(i);

                for (int j = 0; j < path.size(); j++) {
                    HashMap<String, String> point = path.get(j);

                    if (j == 0) {    // Get distance from the list
                        distance = point.get("distance");
                        continue;
                    } else if (j == 1) { // Get duration from the list
                        duration = point.get("duration");
                        continue;
                    }

                    // parseDouble throws if a point lacks "lat" or "lng", since a null string
                    // cannot be parsed.
                    double lat = Double.parseDouble(point.get("lat"));
                    double lng = Double.parseDouble(point.get("lng"));
                    LatLng position = new LatLng(lat, lng);
                    points.add(position);
                }

                polyline.addAll(points);
                polyline.width(4.0F);
                // Color depends on travelMode from the latest buildDirectionsUrl call, not on the
                // mode this result was requested with: red for driving, green for bicycling, blue
                // for walking.
                if (travelMode == modeDriving) {
                    if (drivingDrawn) {

                        googleMap.addPolyline(polyline).remove();
                        polyline.color(Color.RED);
                        routeLine = googleMap.addPolyline(polyline);
                        drivingDrawn = true;

                    } else {
                        drivingDrawn = true;
                        polyline.color(Color.RED);
                        routeLine = googleMap.addPolyline(polyline);
                    }

                } else if (travelMode == modeBicycling) {
                    if (bicyclingDrawn) {
                        googleMap.addPolyline(polyline).remove();
                        polyline.color(Color.GREEN);
                        routeLine = googleMap.addPolyline(polyline);
                        bicyclingDrawn = true;

                    } else {
                        bicyclingDrawn = true;
                        polyline.color(Color.GREEN);
                        routeLine = googleMap.addPolyline(polyline);
                    }

                } else if (travelMode == modeWalking) {
                    if (walkingDrawn) {
                        googleMap.addPolyline(polyline).remove();
                        polyline.color(Color.BLUE);
                        routeLine = googleMap.addPolyline(polyline);
                        walkingDrawn = true;
                    } else {
                        walkingDrawn = true;
                        polyline.color(Color.BLUE);
                        routeLine = googleMap.addPolyline(polyline);

                    }

                }
                // Set inside the loop, so each route overwrites the text and the last one wins.
                distanceTimeView.setText("Distance:" + distance + ", Duration:" + duration);
            }
        }
    }
}
