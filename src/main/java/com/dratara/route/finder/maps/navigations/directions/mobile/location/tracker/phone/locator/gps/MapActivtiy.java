/*
 * Shows a Google map on which the user either taps a point or searches a place through Places
 * autocomplete. Both paths clear the map, drop one titled marker, fill the address panel and set
 * the shared fields address, selectedLat and selectedLng. The Copy and Share buttons read those
 * fields. onCreate requests the map asynchronously, and only onMapReady stores it and hands it to
 * configureMap, which applies the saved map type, registers the tap listener and places the first
 * camera.
 */
package com.dratara.route.finder.maps.navigations.directions.mobile.location.tracker.phone.locator.gps;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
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

public class MapActivtiy extends FragmentActivity implements GoogleMap.OnMapClickListener, OnMapReadyCallback{

	/**
	 * Assigned only in onMapReady, so every map call here depends on the asynchronous map having
	 * arrived.
	 */
	private GoogleMap googleMap;
	ImageView copyButton;
	/**
	 * Read from the "mapType" preference with default 0; configureMap turns 0 to 3 into normal,
	 * hybrid, satellite and terrain, and any other value leaves the map's own type.
	 */
	int mapType;
	int timeOption,networkOption;
	SharedPreferences prefs;
	Context appContext;
	
	 static boolean mapEnabled;
	 RelativeLayout mapLayout;
	 RelativeLayout showLayout;
	/**
	 * Holds the place's address after a search, or the first geocoded line after a tap, and null
	 * when a tap found no address; Copy does nothing while it is null.
	 */
	String address;
	double selectedLat;
	double selectedLng;
	TextView addressView,locationNameView;
	Button shareButton;
	 PlacesClient placesClient;
	    AutocompleteSupportFragment autocompleteFragment;
	    
	    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.map);
		
        mapLayout=findViewById(R.id.map_img);
		showLayout=findViewById(R.id.show_lay);
        MobileAds.initialize(this, "ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX");
			try {
				// The top bar is made visible only from onAdLoaded, so it appears once an ad has
				// actually loaded; any failure while setting up the banner is printed and skipped.
				final RelativeLayout topLayout = findViewById(R.id.top);
				AdView mAdView = findViewById(R.id.adView);
				AdRequest adRequest = new AdRequest.Builder().build();
				mAdView.loadAd(adRequest);
				mAdView.setAdListener(new AdListener() {
					@Override
					public void onAdLoaded() {
						super.onAdLoaded();
						topLayout.setVisibility(View.VISIBLE);
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
		appContext=getApplicationContext();
		// The same private "myPrefs" file the rating screen writes its "isRated" flag to.
		prefs=appContext.getSharedPreferences("myPrefs",Context.MODE_PRIVATE);
		mapType=prefs.getInt("mapType",0);
        timeOption=prefs.getInt("time", 0);
        networkOption=prefs.getInt("network", 0);
		addressView=findViewById(R.id.address);
		locationNameView=findViewById(R.id.loc_name);
		try{
         final SupportMapFragment mapFragment = 
                 (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
			 // onMapReady is called later with the map; if the fragment lookup throws, the
			 // exception is swallowed and the map is never set.
			 mapFragment.getMapAsync(this);
		 }catch(Exception e){
			 
		 }
	         String apiKey = getString(R.string.api_key);

	        // Setup Places Client
	        if (!Places.isInitialized()) {
	            Places.initialize(getApplicationContext(), apiKey);
	        }

	        // Create a new Places client instance
	        placesClient = Places.createClient(this);

	        autocompleteFragment = (AutocompleteSupportFragment)
	                getSupportFragmentManager().findFragmentById(R.id.autocomplete_fragment);

	        // onPlaceSelected reads the place's LAT_LNG, ADDRESS and NAME, so those fields must
	        // stay in this list.
	        autocompleteFragment.setPlaceFields(Arrays.asList(Place.Field.ID,
	                Place.Field.NAME,Place.Field.LAT_LNG,Place.Field.ADDRESS));
	        autocompleteFragment.setOnPlaceSelectedListener(new PlaceSelectionListener() {
	            @Override
	            public void onPlaceSelected(Place place) {
	            	LatLng placeLatLng=new LatLng(place.getLatLng().latitude, place.getLatLng().longitude);
	            	address=place.getAddress();
	            	// A searched place is not a tapped point: an earlier tap's point is dropped, so
	            	// Share does not pair it with this place's address.
	            	selectedLat=0.0;
	            	selectedLng=0.0;
	            	addressView.setText(address);
	            	locationNameView.setVisibility(View.VISIBLE);
	            	locationNameView.setText(place.getName());
	            	// newLatLng keeps the current zoom and only recentres the camera.
	            	googleMap.animateCamera(CameraUpdateFactory.newLatLng(placeLatLng));
	            	addMarker(place.getLatLng().latitude, place.getLatLng().longitude, address);
	            	 
	            }

	           
				@Override
				public void onError(Status status) {
					
				}
	        });
		try{
			shareButton=findViewById(R.id.sharemyloc);
			copyButton=findViewById(R.id.copy);
			copyButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Before any selection, or after a tap with no address found, address is null
					// and nothing is copied.
					if(address!=null){
						ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
						ClipData clip = ClipData.newPlainText("label", address);
						clipboard.setPrimaryClip(clip);
						Toast.makeText(getApplicationContext(),"Address text has been copied to system clipboard.", Toast.LENGTH_SHORT).show();
					}
				}
			});
			shareButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {

					try{
						// selectedLat and selectedLng start at 0.0, are set in onMapClick and put
						// back to 0.0 by a search. A place picked through search therefore gets
						// this prompt, and so does a tap at exactly 0,0.
						if(selectedLat==0.0&&selectedLng==0.0){
							Toast.makeText(getApplicationContext(),"Please touch on Map to find any Address.", Toast.LENGTH_LONG).show();
						}else{
							// A point with no address found is shared by its link alone.
							String link=(address!=null?"Address:"+address:"")+ "http://maps.google.com/maps?q="+String.valueOf(selectedLat)+","+String.valueOf(selectedLng)+"&iwloc=A";
							// create the send intent
							Intent shareIntent =
									new Intent(android.content.Intent.ACTION_SEND);

							shareIntent.setAction(Intent.ACTION_SEND);
							shareIntent.putExtra(Intent.EXTRA_TEXT,link );
							shareIntent.setType("text/plain");

							// start the chooser for sharing
							startActivity(Intent.createChooser(shareIntent,
									"Share Via"));
						}

					}catch(Exception e){
						// Any exception while building or starting the share shows the same prompt
						// as an unset point.
						Toast.makeText(getApplicationContext(),"Please touch on Map to find any Address.", Toast.LENGTH_LONG).show();
					}
				}
			});
		}catch(Exception e){
			
		}
    }
    /**
     * Shows the result panel, turns on the my-location layer and map controls, clears every
     * marker, then adds one marker at the given point. Any exception is swallowed, for example a
     * SecurityException from setMyLocationEnabled without location permission, and the marker is
     * then not added.
     */
    private void addMarker(Double lat,Double lng,String title){
		try{
			showLayout.setVisibility(View.VISIBLE);
			googleMap.setMyLocationEnabled(true);
			googleMap.getUiSettings().setZoomControlsEnabled(true);
			googleMap.getUiSettings().setMyLocationButtonEnabled(true);
			googleMap.getUiSettings().setCompassEnabled(true);
			googleMap.getUiSettings().setScrollGesturesEnabled(true);
			googleMap.getUiSettings().setRotateGesturesEnabled(true);
			// Removes the previous marker, so the map shows only the latest selection.
			googleMap.clear();
			MarkerOptions markerOptions = new MarkerOptions().position(new LatLng(lat, lng)).title(title);
			googleMap.addMarker(markerOptions);
		}catch(Exception e){
			
		}
	}

    @Override
    public void onMapClick(LatLng latLng) {
    	try{
			// Kept in its own try so that a camera failure does not stop the address lookup below.
			googleMap.animateCamera(CameraUpdateFactory.newLatLng(latLng));
		}catch(Exception e){
			
		}
    	try{
        Geocoder geoCoder = new Geocoder(this.getBaseContext(), Locale.getDefault());
        try {
            // Synchronous reverse geocoding of the tapped point, asking for at most one result.
            List<Address> addresses = geoCoder.getFromLocation( latLng.latitude, latLng.longitude, 1);
            if(addresses != null && addresses.size() > 0 ){
                address = null;
                Address foundAddress = addresses.get(0);
                StringBuilder addressText = new StringBuilder("");

                for(int i = 0; i < foundAddress.getMaxAddressLineIndex(); i++)
                    addressText.append(foundAddress.getAddressLine(i)).append("\n");

                // Only the first address line becomes the stored address.
                address = foundAddress.getAddressLine(0);
            }else{
                address = null;
            }
        } catch (IOException e) {
            e.printStackTrace();
            // An IOException, such as an unreachable geocoding service, is handled the same way as
            // an empty result.
            address = null;
        }
        if(address!=null){
			try {
				// Clears the search box so it no longer shows an earlier searched place.
				autocompleteFragment.setText("");
				addressView.setText(address);
				locationNameView.setVisibility(View.GONE);
				addMarker(latLng.latitude, latLng.longitude, address);
				selectedLat=latLng.latitude;
				selectedLng=latLng.longitude;
			} catch (Exception e) {
				e.printStackTrace();
			}

        }else{
			try {
				addMarker(latLng.latitude, latLng.longitude, "No Address found.");
				// The point is stored even without an address, so Share still works for it.
				selectedLat=latLng.latitude;
				selectedLng=latLng.longitude;
				autocompleteFragment.setText("");
				addressView.setText("No Address found.");
				locationNameView.setVisibility(View.GONE);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		}catch(Exception e){
			e.printStackTrace();
		}
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Stored before configureMap so that later taps and searches can use it.
        this.googleMap = googleMap;
        configureMap(googleMap);
    }

    private void configureMap(GoogleMap googleMap) {
       try{
		   // Set some properties
		   if(mapType==0){
			   googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
		   }
		   if(mapType==1){
			   googleMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
		   }
		   if(mapType==2){
			   googleMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
		   }
		   if(mapType==3){
			   googleMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
		   }
		   googleMap.setOnMapClickListener(MapActivtiy.this);
		   // Center the camera on the last known location, if there is one
		   CameraPosition cPos=null;
		   // The camera starts on FirstPage.lastLocation only when there is one and both
		   // coordinates are nonzero. Otherwise cPos stays null and the camera stays where it is.
		   if(FirstPage.lastLocation!=null&&FirstPage.lastLocation.getLatitude()!=0.0&&FirstPage.lastLocation.getLongitude()!=0.0){
			    // Zoom 5 gives a wide view around the last known location.
			    cPos = new CameraPosition.Builder().target(new LatLng(FirstPage.lastLocation.getLatitude(),FirstPage.lastLocation.getLongitude())).zoom(5f).build();
		   }
		   if(cPos!=null)
			   googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cPos));
		   // The same map settings addMarker applies again on every selection.
		   googleMap.setMyLocationEnabled(true);
		   googleMap.getUiSettings().setZoomControlsEnabled(true);
			googleMap.getUiSettings().setMyLocationButtonEnabled(true);
			googleMap.getUiSettings().setCompassEnabled(true);
			googleMap.getUiSettings().setScrollGesturesEnabled(true);
			googleMap.getUiSettings().setRotateGesturesEnabled(true);}catch(Exception e){e.printStackTrace();}
    }

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	
}
