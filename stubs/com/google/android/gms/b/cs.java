// Stand-in for a Google Play services internal type (a device service) that Firebase's
// analytics wrapper (com.google.firebase.analytics.FirebaseAnalytics) holds; it has no members.
package com.google.android.gms.b;

public class cs {
}
