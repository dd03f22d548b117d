// Stand-in for Google Play services' place picker base (a device service; its UI belongs to
// the device): the picker is started with the builder's intent, and the picked place comes back
// in the result intent as the double extras "latitude" and "longitude".
package com.google.android.gms.location.places.a;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.d;
import com.google.android.gms.common.e;
import com.google.android.gms.maps.model.LatLng;

public class b_2 {

    /** The picked place in a result intent, or null when it holds none. */
    public static com.google.android.gms.location.places.a_2 b(Context context, Intent intent) {
        if (!intent.hasExtra("latitude") || !intent.hasExtra("longitude")) {
            return null;
        }
        return new com.google.android.gms.location.places.a_2(new LatLng(
                intent.getDoubleExtra("latitude", 0), intent.getDoubleExtra("longitude", 0)));
    }

    public static class a_2 {

        protected final Intent a;

        public a_2(String action) {
            a = new Intent(action);
        }

        /** The intent that starts the picker. */
        public Intent a(Activity activity) throws e, d {
            return a;
        }
    }
}
