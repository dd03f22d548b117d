// Stand-in for the crash reporting kit (not served): built from its core and does nothing.
package com.a.a;

import com.a.a.c.f;

public class a_2 {

    public static class a_3 {

        public a_3 a(f core) {
            return this;
        }

        public a_2 a() {
            return new a_2();
        }
    }
}
