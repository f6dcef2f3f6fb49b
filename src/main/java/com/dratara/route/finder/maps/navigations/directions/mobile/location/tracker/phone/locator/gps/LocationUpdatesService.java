package com.dratara.route.finder.maps.navigations.directions.mobile.location.tracker.phone.locator.gps;

import android.app.Service;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;

import com.dratara.route.finder.maps.navigations.directions.mobile.location.tracker.phone.locator.database.LocationDatabase;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Records location updates for the history while they are on ("isserviceon"): each new fix from
 * the GPS and network providers is saved as one row with its address, date, time, lat and lang.
 * LocationTrackerHome1 starts it when updates are on and stops it when they are turned off.
 */
public class LocationUpdatesService extends Service implements LocationListener {

    LocationManager locationManager;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (locationManager == null) {
            locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
            for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                try {
                    locationManager.requestLocationUpdates(provider, 5000, 1.0f, this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return START_STICKY;
    }

    /**
     * The address is the geocoder's first line, or "lat, lng" when there is none. The date text is
     * the same for every fix of one day, because LocationHistory groups rows by it.
     */
    @Override
    public void onLocationChanged(Location location) {
        String address = location.getLatitude() + ", " + location.getLongitude();
        try {
            List<Address> addresses = new Geocoder(this, Locale.getDefault()).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (addresses != null && addresses.size() > 0 && addresses.get(0).getAddressLine(0) != null) {
                address = addresses.get(0).getAddressLine(0);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        Date now = new Date();
        new LocationDatabase(this).insertLocation(address, new SimpleDateFormat("dd-MM-yyyy").format(now),
                new SimpleDateFormat("HH:mm").format(now), String.valueOf(location.getLatitude()), String.valueOf(location.getLongitude()));
    }

    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    public void onProviderEnabled(String provider) {
    }

    public void onProviderDisabled(String provider) {
    }

    @Override
    public void onDestroy() {
        if (locationManager != null) {
            locationManager.removeUpdates(this);
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
