// Stand-in for the crash reporting core (not served): its builder takes the "disabled" flag,
// and the core does nothing.
package com.crashlytics.android.core;

public class CrashlyticsCore {

    public static class Builder {

        public Builder disabled(boolean disabled) {
            return this;
        }

        public CrashlyticsCore build() {
            return new CrashlyticsCore();
        }
    }
}
