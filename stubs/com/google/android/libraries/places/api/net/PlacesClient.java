// Stand-in for the Google Places SDK's PlacesClient (com.google.android.libraries.places does not
// resolve here; Google's place service can't be had): the client Places.createClient returns.
package com.google.android.libraries.places.api.net;

public interface PlacesClient {
}
