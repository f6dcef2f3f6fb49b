// Stand-in for Google Maps' BitmapDescriptor (the Maps SDK needs Google Play services): a marker
// image, here only the hue of a default marker.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
    final float hue;

    BitmapDescriptor(float hue) {
        this.hue = hue;
    }

    @Override
    public String toString() {
        return "defaultMarker(" + hue + ")";
    }
}
