// Stand-in for Google Play services' "repairable" error (a device service): thrown when the
// services need an update or to be enabled.
package com.google.android.gms.common;

public class GooglePlayServicesRepairableException extends Exception {
}
