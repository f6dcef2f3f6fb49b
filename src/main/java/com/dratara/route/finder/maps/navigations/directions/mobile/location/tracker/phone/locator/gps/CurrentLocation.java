/*
 * Reads the last fix and address that FirstPage keeps in static fields, in two separate steps. At
 * creation it fills the address text, falling back from the address to "lat, lng" and then to a
 * not-available message. It then asks the map fragment for its map asynchronously. When the map
 * arrives, onMapReady reads the same fields again, so each step handles a null location on its
 * own.
 */
package com.dratara.route.finder.maps.navigations.directions.mobile.location.tracker.phone.locator.gps;

import android.location.Location;
import android.os.Bundle;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.dratara.route.finder.maps.navigations.directions.mobile.location.tracker.phone.locator.FirstPage;
import com.dratara.route.finder.maps.navigations.directions.mobile.location.tracker.phone.locator.R;

/**
 * Shows the last known location read by FirstPage (FirstPage.lastLocation) as a marker on the map,
 * with its address (FirstPage.lastAddress) in the marker title and below the map.
 */
public class CurrentLocation extends FragmentActivity implements OnMapReadyCallback {

    TextView addressView;
    GoogleMap googleMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_current_location);
        addressView = findViewById(R.id.current_address);

        // Read once for the text; onMapReady reads FirstPage.lastLocation afresh later, so it uses
        // whatever value the field holds by then.
        Location location = FirstPage.lastLocation;
        if (location == null) {
            addressView.setText("Current location not available");
        } else if (FirstPage.lastAddress != null) {
            addressView.setText(FirstPage.lastAddress);
        } else {
            // With no address, the doubles are joined by string concatenation: latitude 28.6 and
            // longitude 77.2 show as "28.6, 77.2".
            addressView.setText(location.getLatitude() + ", " + location.getLongitude());
        }

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.current_map);
        // If the layout has no fragment with this id, no map callback ever comes, but the address
        // text is still shown.
        if (mapFragment != null) {
            mapFragment.getMapAsync(this);
        }
    }

    @Override
    public void onMapReady(GoogleMap map) {
        googleMap = map;
        Location location = FirstPage.lastLocation;
        if (location == null) {
            // Without a fix, no marker is added and the camera stays where the map starts.
            return;
        }
        LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
        String title = FirstPage.lastAddress != null ? FirstPage.lastAddress : "You are here";
        googleMap.addMarker(new MarkerOptions().position(latLng).title(title));
        // Centers on the marker at zoom level 15 without animating.
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15f));
    }
}
