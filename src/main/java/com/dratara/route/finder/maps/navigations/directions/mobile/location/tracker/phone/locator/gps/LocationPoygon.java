/*
 * Plots the stored points for one date on a Google map. Each point gets a marker titled with its
 * time and address, a blue polyline joins the points in list order, and the camera is fitted to
 * their bounds. onCreate reads the map type from preferences, takes the points from
 * LocationHistory.dateLocations, and requests the map. onMapReady then draws everything. If the
 * camera cannot fit the bounds before the map is laid out, it fits them on the next layout pass.
 */
package com.dratara.route.finder.maps.navigations.directions.mobile.location.tracker.phone.locator.gps;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.dratara.route.finder.maps.navigations.directions.mobile.location.tracker.phone.locator.R;

import java.util.ArrayList;
import java.util.HashMap;

public class LocationPoygon extends FragmentActivity implements InterstitialAdListener, OnMapReadyCallback {

    /**
     * Static; onCreate points it at the same list object as LocationHistory.dateLocations, so a
     * later clear there also empties what this screen reads.
     */
    static ArrayList<HashMap<String, String>> locations = new ArrayList<HashMap<String, String>>();
    Context context;
    TextView addressView;
    int mapType, timeType, networkType;
    Boolean showRatePopup;
    SharedPreferences preferences;
    int cycleCount = 1;
    RelativeLayout mapContainer;
    public void onCreate(android.os.Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.polygon);

        mapContainer=findViewById(R.id.map_img);

        mapContainer.setVisibility(View.VISIBLE);

        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");

        context = getApplicationContext();
        preferences=context.getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
        showRatePopup=preferences.getBoolean("showRatePopup", false);
        // Values 0 to 3 select normal, hybrid, satellite or terrain in drawRoute; any other value
        // leaves the map's default type.
        mapType = preferences.getInt("mapType", 0);
        timeType=preferences.getInt("time", 0);
        networkType=preferences.getInt("network", 0);
        locations = LocationHistory.dateLocations;

        addressView = findViewById(R.id.address);
        cycleCount++;
        if(cycleCount==3) {
            cycleCount=1;
        }

        try {
            initMap();
        }catch (Exception e)
        {

        }


    }

    private void initMap() {
        try {
            SupportMapFragment supportMapFragment = null;
            supportMapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
            // onMapReady is called on the main thread once the map exists. If the fragment is not
            // found, the exception is logged and nothing is drawn.
            supportMapFragment.getMapAsync(this);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    @Override
    public void onMapReady(final GoogleMap googleMap) {

        drawRoute(googleMap);
    }

    private void drawRoute(final GoogleMap googleMap) {
        try {

            if (mapType == 0) {
                googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
            }
            if (mapType == 1) {
                googleMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
            }
            if (mapType == 2) {
                googleMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
            }
            if (mapType == 3) {
                googleMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
            }

            // Without granted location permission this throws SecurityException. The outer catch
            // swallows it, so no markers or line get drawn.
            googleMap.setMyLocationEnabled(true);

            googleMap.getUiSettings().setZoomControlsEnabled(true);
            googleMap.getUiSettings().setMyLocationButtonEnabled(true);
            googleMap.getUiSettings().setCompassEnabled(true);
            googleMap.getUiSettings().setScrollGesturesEnabled(true);
            googleMap.getUiSettings().setRotateGesturesEnabled(true);

            // Removes any overlays from an earlier draw before the points are added again.
            googleMap.clear();

            final LatLngBounds.Builder builder = new LatLngBounds.Builder();
            PolylineOptions options = new PolylineOptions().color(Color.BLUE);

            // Each point feeds the bounds, the polyline and a marker. For example, "lan"="12.5"
            // and "lon"="77.1" become LatLng(12.5, 77.1) in all three. A non-numeric or missing
            // value throws and ends the whole draw in the outer catch.
            for(int i=0;i<locations.size();i++) {

                builder.include(new LatLng(Double.parseDouble(locations.get(i).get("lan").toString()), Double.parseDouble(locations.get(i).get("lon").toString())));

                options.add(new LatLng(Double.parseDouble(locations.get(i).get("lan").toString()), Double.parseDouble(locations.get(i).get("lon").toString())));

                googleMap.addMarker(new MarkerOptions().position(new LatLng(Double.parseDouble(locations.get(i).get("lan").toString()), Double.parseDouble(locations.get(i).get("lon").toString()))).
                        title(locations.get(i).get("time").toString()+" \n "+locations.get(i).get("addrs").toString()));

            }

                    googleMap.addPolyline(options);

                    // build() throws IllegalStateException when no point was included, so an empty
                    // list leaves the map without a camera move.
                    final LatLngBounds bounds = builder.build();
                    try {
                        // A bounds update with 20 px padding throws IllegalStateException if the
                        // map view has no size yet. That case is handled below.
                        googleMap.animateCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLngBounds(bounds, 20), null);
                    } catch (final Exception e) {

                        // the map has no size yet; fit the bounds once it is laid out
                        try {

                            View mapView = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getView();

                            if (mapView.getViewTreeObserver().isAlive()) {

                                final View view = mapView;

                                view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                                    @SuppressLint({"NewApi"})
                                    public void onGlobalLayout() {

                                        // The listener removes itself before moving the camera, so
                                        // the fit runs once. Older API levels use the deprecated
                                        // method name.
                                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {

                                            view.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                                        } else {

                                            view.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                                        }

                                        // By now the view has a size, so the bounds can be
                                        // applied, here with 50 px padding.
                                        googleMap.moveCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLngBounds(bounds, 50));

                                    }
                                });

                            }
                        } catch (final Exception e1) {

                            try {

                                e1.printStackTrace();
                            } catch (final Exception ex) {

                            }
                        }

                    }

        } catch (final Exception e) {
        }

    }

    /**
     * The ad listener callbacks have no effect in this class.
     */
    @Override
    public void onInterstitialDisplayed(Ad ad) {

    }


    @Override
    public void onInterstitialDismissed(Ad ad) {

    }

    @Override
    public void onError(Ad ad, AdError adError) {

    }

    @Override
    public void onAdLoaded(Ad ad) {

    }

    @Override
    public void onAdClicked(Ad ad) {

    }

    @Override
    public void onLoggingImpression(Ad ad) {

    }

}
