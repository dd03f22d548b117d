// Stand-in for Google Play services' version info (a device service): the client version
// the place picker intent carries.
package com.google.android.gms.common;

public class c {

    public static final int a = 1;
}
