/*
 * Holds one cs, which is checked non-null when constructed. UserProperty, Param and Event have no
 * members.
 */
package com.google.firebase.analytics;

import com.google.android.gms.b.cs;
import com.google.android.gms.common.internal.Preconditions;

public final class FirebaseAnalytics {
	private final cs a;

	public FirebaseAnalytics(cs a) {
		Preconditions.checkNotNull(a);
		this.a = a;
	}

	public static class UserProperty {
	}

	public static class Param {
	}

	public static class Event {
	}
}
