// Stand-in for Google Play services' "not available" error (a device service): thrown when
// the services are missing from the device.
package com.google.android.gms.common;

public class GooglePlayServicesNotAvailableException extends Exception {
}
