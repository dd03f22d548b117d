/*
 * Entry point for the place-picking screen. IntentBuilder sets up its superclass with the pick
 * action and adds Play services' version code under a fixed extra key. getPlace passes its context
 * and result intent straight to b_2.b and returns that Place.
 */
package com.google.android.gms.location.places.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.location.places.Place;

public class PlacePicker extends b_2 {

	public static Place getPlace(Context context, Intent intent) {
		return b_2.b(context, intent);
	}

	public static class IntentBuilder extends b_2.a_2 {
		public IntentBuilder() {
			super("com.google.android.gms.location.places.ui.PICK_PLACE");
			// Added after super(...) so that the intent field it fills is the one the superclass
			// holds.
			this.intent.putExtra("gmscore_client_jar_version", GoogleApiAvailability.GOOGLE_PLAY_SERVICES_VERSION_CODE);
		}

		@Override
		public Intent build(Activity activity)
				throws GooglePlayServicesRepairableException, GooglePlayServicesNotAvailableException {
			// Only calls the superclass; the override is there to state its two checked Play
			// services exceptions.
			return super.build(activity);
		}
	}
}
