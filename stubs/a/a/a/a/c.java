// Stand-in for the crash reporting service's entry point (not served): it accepts the kits
// and reports nothing.
package a.a.a.a;

import android.content.Context;

public class c {

    public static void a(Context context, Object... kits) {
    }
}
