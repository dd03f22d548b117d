package com.google.android.gms.location.places.a;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.c;
import com.google.android.gms.common.d;
import com.google.android.gms.common.e;

public class a_2 extends b_2 {

	public static com.google.android.gms.location.places.a_2 a(Context context, Intent intent) {
		return b_2.b(context, intent);
	}

	public static class a_3 extends b_2.a_2 {
		public a_3() {
			super("com.google.android.gms.location.places.ui.PICK_PLACE");
			this.a.putExtra("gmscore_client_jar_version", c.a);
		}

		@Override
		public Intent a(Activity activity)
				throws e, d {
			return super.a(activity);
		}
	}
}
