// Stand-in for Google Maps' on-map controls (a map renderer): nothing is drawn, so the
// switches change nothing.
package com.google.android.gms.maps;

public final class UiSettings {

    /** Shows or hides the my-location button. */
    public void a(boolean enabled) {
    }

    /** Shows or hides the map toolbar. */
    public void b(boolean enabled) {
    }
}
