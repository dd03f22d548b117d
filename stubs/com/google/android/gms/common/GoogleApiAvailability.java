// Stand-in for Google Play services' version info (a device service): the client version
// the place picker intent carries.
package com.google.android.gms.common;

public class GoogleApiAvailability {

    public static final int GOOGLE_PLAY_SERVICES_VERSION_CODE = 1;
}
