// Stand-in for kotlin.text.StringsKt.equals(String?, String?, ignoreCase = true) (shrunk name zw1).
package unnamed;

import kotlin.text.StringsKt;

public final class zw1 {
    private zw1() {
    }

    public static boolean T(String a, String b) {
        return StringsKt.equals(a, b, true);
    }
}
