// Stand-in for Google Maps' on-map controls (a map renderer): nothing is drawn, so the
// switches change nothing.
package com.google.android.gms.maps;

public final class UiSettings {

    public void setMyLocationButtonEnabled(boolean enabled) {
    }

    public void setMapToolbarEnabled(boolean enabled) {
    }
}
