// Stand-in for the old Google Places API's Place (play-services-places, not served): a place with
// its name and position.
package com.google.android.gms.location.places;

import com.google.android.gms.maps.model.LatLng;

public interface Place {
    CharSequence getName();

    LatLng getLatLng();
}
