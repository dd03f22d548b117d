// Stand-in for Google Play services' argument check (a device service): a null reference
// is refused.
package com.google.android.gms.common.internal;

public class c {

    public static <T> T a(T reference) {
        if (reference == null) {
            throw new NullPointerException("null reference");
        }
        return reference;
    }
}
