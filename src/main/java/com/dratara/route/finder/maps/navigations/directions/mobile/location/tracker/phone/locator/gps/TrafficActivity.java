/*
 * Shows a map with the traffic layer, a place search that drops one red marker, a spinner for the
 * map type, an adaptive banner ad and a fine-location permission flow. onCreate wires up the ad,
 * Places, the search fragment and the spinner, shows the permission dialog when needed and asks
 * for the map. onMapReady centers on the location kept by FirstPage and, with permission, builds
 * the location client and turns on my-location and traffic. A grant in onRequestPermissionsResult
 * picks the best last fix and geocodes it, then LocationLoadTask waits three seconds behind a
 * progress dialog before recentering. googleMap, marker, apiClient, lastLocation and
 * progressDialog are shared among these callbacks.
 */
package com.dratara.route.finder.maps.navigations.directions.mobile.location.tracker.phone.locator.gps;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.net.PlacesClient;
import com.google.android.libraries.places.widget.AutocompleteSupportFragment;
import com.google.android.libraries.places.widget.listener.PlaceSelectionListener;
import com.dratara.route.finder.maps.navigations.directions.mobile.location.tracker.phone.locator.FirstPage;
import com.dratara.route.finder.maps.navigations.directions.mobile.location.tracker.phone.locator.R;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class TrafficActivity extends FragmentActivity implements AdapterView.OnItemSelectedListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, com.google.android.gms.location.LocationListener, com.google.android.gms.maps.OnMapReadyCallback {
    /**
     * The order matches the positions that onItemSelected maps, from index 0 for normal to 3 for
     * terrain.
     */
    String[] mapTypes = {"NORMAL", "HYBRID", "SATELLITE", "TERRAIN"};
    LatLng latLng;
    com.google.android.gms.maps.model.Marker marker;
    SupportMapFragment mapFragment;
    PlacesClient placesClient;
    GoogleApiClient apiClient;
    LocationRequest locationRequest;
    Activity activity;
    Location lastLocation;
    Spinner mapTypeSpinner;
    /**
     * All its callbacks are empty. onDestroy must pass this same object to removeUpdates to end
     * the registrations made in getBestLastLocation.
     */
    LocationListener locationListener = new LocationListener() {
        public void onLocationChanged(Location location) {
        }

        public void onProviderDisabled(String provider) {
        }

        public void onProviderEnabled(String provider) {
        }

        public void onStatusChanged(String provider, int status, Bundle extras) {
        }
    };
    /**
     * Set by fetchAddressFromLocation to the first address line, or to null when geocoding finds
     * nothing or fails.
     */
    String address;
    /**
     * Assigned only in onMapReady. onPlaceSelected and LocationLoadTask.handleResult use it
     * without a null check, so they need the map to be ready first.
     */
    private GoogleMap googleMap;
    LocationManager locationManager;
    /**
     * Kept in a field so that onDestroy can dismiss a dialog opened by LocationLoadTask.
     */
    ProgressDialog progressDialog;
    private FrameLayout adContainer, adMobContainer;
    private AdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.traffic_layoutl);
        activity = this;
        // Runs after setContentView because it looks up its container views in this layout.
        loadAdBanner();
        String key = getString(R.string.api_key);
        // Initialization happens once per process; later creations of this screen skip it and only
        // create a client.
        if (!Places.isInitialized()) {
            Places.initialize(getApplicationContext(), key);
        }
        placesClient = Places.createClient(this);

        final AutocompleteSupportFragment autocompleteFragment =
                (AutocompleteSupportFragment) getSupportFragmentManager().findFragmentById(R.id.autocomplete_fragment);

        // onPlaceSelected reads the name and the position, so both fields must stay in this list
        // for those getters to return values.
        autocompleteFragment.setPlaceFields(Arrays.asList(Place.Field.ID, Place.Field.NAME, Place.Field.LAT_LNG));
        autocompleteFragment.setOnPlaceSelectedListener(new PlaceSelectionListener() {
            @Override
            public void onPlaceSelected(@NonNull Place place) {
                // Only one search marker is kept: the previous one gets remove() before the new one is
                // stored.
                if (marker != null) {
                    marker.remove();
                }

                LatLng placeLatLng = new LatLng(place.getLatLng().latitude, place.getLatLng().longitude);
                com.google.android.gms.maps.model.MarkerOptions markerOptions = new com.google.android.gms.maps.model.MarkerOptions();
                markerOptions.position(placeLatLng);
                markerOptions.title(place.getName().trim());
                markerOptions.icon(com.google.android.gms.maps.model.BitmapDescriptorFactory.defaultMarker(com.google.android.gms.maps.model.BitmapDescriptorFactory.HUE_RED));
                marker = googleMap.addMarker(markerOptions);
                googleMap.moveCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLngZoom(placeLatLng, 16.0f));
                // Below Android M the permission is granted at install, so no runtime check is
                // made. At M or above, the client and both map layers start only once fine
                // location is granted.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                        buildApiClient();
                        googleMap.setMyLocationEnabled(true);
                        googleMap.setTrafficEnabled(true);
                    }

                } else {
                    buildApiClient();
                    googleMap.setMyLocationEnabled(true);
                    googleMap.setTrafficEnabled(true);
                }

            }

            @Override
            public void onError(@NonNull Status status) {

            }
        });
        mapTypeSpinner = findViewById(R.id.spinner1);
        mapTypeSpinner.setOnItemSelectedListener(this);
        // The items come from mapTypes, so spinner positions line up with the cases in
        // onItemSelected.
        ArrayAdapter adapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, mapTypes);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mapTypeSpinner.setAdapter(adapter);


        // Only the explaining dialog is shown here. Its allow image makes the real request, and a
        // grant continues in onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

            showLocationPermissionDialog();
        }
        mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        // The map arrives later in onMapReady; until then googleMap is null.
        mapFragment.getMapAsync(this);
    }

    public void onMapReady(GoogleMap map) {
        googleMap = map;
        if (marker != null) {
            marker.remove();
        }
        // FirstPage.lastLocation is static state shared with another screen. When it is null, the
        // camera stays at the map's default position.
        if (FirstPage.lastLocation != null) {
            latLng = new LatLng(FirstPage.lastLocation.getLatitude(), FirstPage.lastLocation.getLongitude());
            googleMap.moveCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLngZoom(latLng, 16.0f));
        }
        // Updates tied to the previous client are removed before a later buildApiClient call
        // replaces it.
        if (apiClient != null) {
            com.google.android.gms.location.LocationServices.FusedLocationApi.removeLocationUpdates(apiClient, this);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                buildApiClient();
                googleMap.setMyLocationEnabled(true);
                googleMap.setTrafficEnabled(true);
            }

        } else {
            buildApiClient();
            googleMap.setMyLocationEnabled(true);
            googleMap.setTrafficEnabled(true);
        }
    }

    /**
     * Each call builds and connects a fresh client and overwrites apiClient, after disconnecting
     * the one before, which also ends the location updates asked for through it. This activity is
     * registered for both callback interfaces.
     */
    protected synchronized void buildApiClient() {
        if (apiClient != null) {
            apiClient.disconnect();
        }
        apiClient = new GoogleApiClient.Builder(this).addConnectionCallbacks(this).addOnConnectionFailedListener(this)
                .addApi(com.google.android.gms.location.LocationServices.API).build();
        apiClient.connect();
    }

    public void onConnected(Bundle bundle) {
        // Both intervals are 1000 ms. The request is sent only when fine location is granted.
        locationRequest = new LocationRequest();
        locationRequest.setInterval(1000);
        locationRequest.setFastestInterval(1000);
        locationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
           com.google.android.gms.location.LocationServices.FusedLocationApi.requestLocationUpdates(apiClient, locationRequest, this);
        }
    }

    public void onConnectionFailed(ConnectionResult result) {
    }

    @Override
    protected void onDestroy() {
        // What the screen started ends with it: the updates asked for in getBestLastLocation, and
        // the client, whose disconnect also ends the updates asked for in onConnected. A location
        // task still waiting then finds its dialog closed, not torn down with this window.
        if (locationManager != null) {
            locationManager.removeUpdates(locationListener);
        }
        if (apiClient != null) {
            apiClient.disconnect();
        }
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * The fused updates requested in onConnected arrive here and are not used.
     */
    public void onLocationChanged(Location location) {
    }

    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        // Child 0 is the view showing the current selection, and it can be null before the spinner
        // is laid out.
        TextView textView = (TextView) adapterView.getChildAt(0);
        if (textView != null) {
            textView.setTextColor(android.graphics.Color.BLACK);
        }
        // A selection made before onMapReady is not applied later, so the map keeps its current
        // type until the user selects again. Positions above 3 change nothing.
        if (googleMap != null) {
            if (position == 0) {
                googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
            } else if (position == 1) {
                googleMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
            } else if (position == 2) {
                googleMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
            } else if (position == 3) {
                googleMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
            }
        }
    }

    public void onNothingSelected(AdapterView<?> adapterView) {
    }

    public void onConnectionSuspended(int cause) {
    }

    private void loadAdBanner() {
        adContainer = findViewById(R.id.ad_view_container);
        adMobContainer = findViewById(R.id.load_FB_AdMob_ad);

        adView = new AdView(this);
        adView.setAdUnitId("YOUR_AD_UNIT_ID");
        adContainer.removeAllViews();
        adContainer.addView(adView);

        AdRequest adRequest = new AdRequest.Builder().build();
        AdSize adSize = getAdSize();
        adView.setAdSize(adSize);
        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // The container is made visible only once an ad has loaded; on failure it keeps
                // the visibility set by the layout.
                adContainer.setVisibility(View.VISIBLE);

            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
            }
        });

    }

    /**
     * The width in dp is pixels over density: 1080 px at density 3.0 gives 360. The adaptive
     * banner height is then chosen for that width in the current orientation.
     */
    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);

        return AdSize.getCurrentOrientationBannerAdSizeWithWidth(this, adWidth);
    }

    /**
     * Neither back nor an outside touch closes this full-screen dialog. Only the close button,
     * which dismisses it without asking, or the allow image, which dismisses it and asks for fine
     * location with request code 1, can close it.
     */
    public void showLocationPermissionDialog() {

        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.loc_permission);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        final Button closeButton = dialog.findViewById(R.id.close_p);
        final ImageView allowButton = dialog.findViewById(R.id.allowper);

        final RelativeLayout relativeLayout = dialog.findViewById(R.id.per_dilog);

        closeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        allowButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dialog.dismiss();
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
            }
        });
        dialog.show();
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Code 1 is the one sent by the allow image in showLocationPermissionDialog.
        if (requestCode != 1) {
            return;
        }
        // grantResults can be empty when the request is interrupted.
        // "3" is the delay in seconds for LocationLoadTask.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // lastLocation must be set first, because fetchAddressFromLocation reads it at once
            // and handleResult reads it after the delay.
            this.lastLocation = getBestLastLocation();
            fetchAddressFromLocation();
            new LocationLoadTask().execute(new String[]{"3"});
        }
    }

    /**
     * For each enabled provider, registers updates at 5000 ms and 1 m, then reads that provider's
     * last known fix. It returns the more recent fix by getTime, and on a tie the GPS fix wins
     * because the comparison is strict. For example, GPS at time 1000 and network at 2000 gives
     * the network fix. It returns null when neither provider has a fix, or when any other
     * exception is thrown, such as the SecurityException for a missing permission.
     */
    private Location getBestLastLocation() {
        try {
            if (this.locationManager == null) {
                this.locationManager = (LocationManager) getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
            }
        } catch (Exception e) {
            return null;
        }
        try {
            Location gpsLocation = null;
            Location networkLocation;
            try {
                if (this.locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    this.locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 5000, 1.0f, this.locationListener);
                    gpsLocation = this.locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                } else {
                    gpsLocation = null;
                }
                if (this.locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                    this.locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 5000, 1.0f, this.locationListener);
                    networkLocation = this.locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                } else {
                    networkLocation = null;
                }
            } catch (IllegalArgumentException e) {
                // A GPS fix read before the throw is still kept and compared below.
                Log.e("error", e.toString());
                networkLocation = null;
            }
            if (gpsLocation == null && networkLocation == null) {
                return null;
            }
            if (!(gpsLocation == null || networkLocation == null)) {
                if (gpsLocation.getTime() < networkLocation.getTime()) {
                    return networkLocation;
                }
                return gpsLocation;
            } else if (gpsLocation == null) {
                return networkLocation;
            } else {
                if (networkLocation == null) {
                    return gpsLocation;
                }
                return null;
            }
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Reverse-geocodes lastLocation, asks for at most one result and keeps only its first address
     * line. If lastLocation is null, the call on it throws, and the outer catch only prints the
     * trace, leaving address as it was.
     */
    public void fetchAddressFromLocation() {
        try {
            Geocoder geocoder = new Geocoder(getBaseContext(), Locale.getDefault());
            try {
                List<Address> addresses = geocoder.getFromLocation(this.lastLocation.getLatitude(), this.lastLocation.getLongitude(), 1);
                if (addresses == null || addresses.size() <= 0) {
                    this.address = null;
                } else {
                    this.address = null;
                    Address address = addresses.get(0);
                    StringBuilder addressFragments = new StringBuilder("");
                    for (int i = 0; i < address.getMaxAddressLineIndex(); i++) {
                        addressFragments.append(address.getAddressLine(i));
                        addressFragments.append("\n");
                    }
                    this.address = address.getAddressLine(0);
                }
            } catch (IOException e) {
                e.printStackTrace();
                this.address = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private class LocationLoadTask extends AsyncTask {
        private LocationLoadTask() {
        }

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before the sleep. The dialog goes into the activity's field so
            // that onDestroy can close it.
            progressDialog = ProgressDialog.show(TrafficActivity.this,"", "Getting your location details...");

        }

        @Override
        protected Object doInBackground(Object[] params) {
            // The only work is a sleep on a background thread, and the result is always null.
            return waitForDelay((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            handleResult((String) result);
        }

        protected String waitForDelay(String... params) {
            try {
                // params[0] is in seconds, so "3" gives 3000 ms.
                Thread.sleep((long) (Integer.parseInt(params[0]) * 1000));
                return null;
            } catch (InterruptedException e) {
                e.printStackTrace();
                return null;
            }
        }

        /**
         * Runs on the UI thread after the delay. It closes the dialog, drops the search marker,
         * recenters at zoom 16 on lastLocation when there is one, and restarts the client with
         * my-location and traffic turned on.
         */
        protected void handleResult(String result) {
            super.onPostExecute(result);
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (marker != null) {
                marker.remove();
            }


            if (lastLocation != null) {
                latLng = new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude());
                googleMap.moveCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLngZoom(latLng, 16.0f));
            }

            // No permission check is made here, because this task is started only from
            // onRequestPermissionsResult after a grant.
            buildApiClient();
            googleMap.setMyLocationEnabled(true);
            googleMap.setTrafficEnabled(true);
        }
    }
}
