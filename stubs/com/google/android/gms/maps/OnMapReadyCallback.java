// Stand-in for Google Maps' ready callback (a map renderer).
package com.google.android.gms.maps;

public interface OnMapReadyCallback {

    void onMapReady(GoogleMap googleMap);
}
