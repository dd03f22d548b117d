// Stand-in for Google Maps' marker images (a map renderer).
package com.google.android.gms.maps.model;

public final class BitmapDescriptorFactory {

    public static final float HUE_BLUE = 240f;

    public static BitmapDescriptor defaultMarker(float hue) {
        return new BitmapDescriptor();
    }
}
