// Stand-in for the old Google Places API's PlaceSelectionListener (play-services-places, not
// served): told the place picked in an autocomplete fragment, or the error.
package com.google.android.gms.location.places.ui;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.places.Place;

public interface PlaceSelectionListener {
    void onPlaceSelected(Place place);

    void onError(Status status);
}
