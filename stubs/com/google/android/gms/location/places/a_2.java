// Stand-in for Google Play services' place record (a device service): the place the place
// picker returns.
package com.google.android.gms.location.places;

import com.google.android.gms.maps.model.LatLng;

public class a_2 implements Place {

    private final LatLng latLng;

    public a_2(LatLng latLng) {
        this.latLng = latLng;
    }

    @Override
    public LatLng a() {
        return latLng;
    }
}
