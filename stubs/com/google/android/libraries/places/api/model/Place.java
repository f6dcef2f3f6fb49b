// Stand-in for the Google Places SDK's Place (com.google.android.libraries.places does not resolve
// here): a place's name, address and position; a field not asked for comes back null.
package com.google.android.libraries.places.api.model;

import com.google.android.gms.maps.model.LatLng;

public abstract class Place {
    public enum Field {
        ID, NAME, LAT_LNG, ADDRESS
    }

    public abstract String getName();

    public abstract String getAddress();

    public abstract LatLng getLatLng();
}
