// Stand-in for the crash reporting core (not served): its builder takes the "disabled" flag,
// and the core does nothing.
package com.a.a.c;

public class f {

    public static class a_2 {

        public a_2 a(boolean disabled) {
            return this;
        }

        public f a() {
            return new f();
        }
    }
}
