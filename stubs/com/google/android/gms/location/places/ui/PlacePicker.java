// Stand-in for Google Play services' place picker (a device service) under its public names,
// joined to com.google.android.gms.location.places.a.a_2.
package com.google.android.gms.location.places.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.d;
import com.google.android.gms.common.e;
import com.google.android.gms.location.places.Place;

public class PlacePicker extends com.google.android.gms.location.places.a.a_2 {

    public static Place getPlace(Context context, Intent intent) {
        return a(context, intent);
    }

    public static class IntentBuilder extends com.google.android.gms.location.places.a.a_2.a_3 {

        public Intent build(Activity activity) throws e, d {
            return a(activity);
        }
    }
}
