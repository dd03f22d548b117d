// Stand-in for Google Maps' marker image (a map renderer): nothing is drawn, so it holds
// nothing.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
}
