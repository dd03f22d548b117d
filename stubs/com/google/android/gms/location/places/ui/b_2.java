// Stand-in for Google Play services' place picker base (a device service; its UI belongs to
// the device): the picker is started with the builder's intent, and the picked place comes back
// in the result intent as the double extras "latitude" and "longitude".
package com.google.android.gms.location.places.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.maps.model.LatLng;

public class b_2 {

    /** The picked place in a result intent, or null when it holds none. */
    public static Place b(Context context, Intent intent) {
        if (!intent.hasExtra("latitude") || !intent.hasExtra("longitude")) {
            return null;
        }
        return new Place(new LatLng(
                intent.getDoubleExtra("latitude", 0), intent.getDoubleExtra("longitude", 0)));
    }

    public static class a_2 {

        protected final Intent intent;

        public a_2(String action) {
            intent = new Intent(action);
        }

        /** The intent that starts the picker. */
        public Intent build(Activity activity)
                throws GooglePlayServicesRepairableException, GooglePlayServicesNotAvailableException {
            return intent;
        }
    }
}
