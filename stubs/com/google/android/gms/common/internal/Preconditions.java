// Stand-in for Google Play services' argument check (a device service): a null reference
// is refused.
package com.google.android.gms.common.internal;

public class Preconditions {

    public static <T> T checkNotNull(T reference) {
        if (reference == null) {
            throw new NullPointerException("null reference");
        }
        return reference;
    }
}
