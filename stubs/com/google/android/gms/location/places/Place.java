// Stand-in for Google Play services' place (a device service): what the app reads of a
// picked place.
package com.google.android.gms.location.places;

import com.google.android.gms.maps.model.LatLng;

public interface Place {

    /** Where the place is. */
    LatLng a();
}
