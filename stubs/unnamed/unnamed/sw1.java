// Stand-in for kotlin.text.StringsKt (shrunk name sw1): trim, split, isBlank.
package unnamed;

import java.util.List;

import kotlin.text.StringsKt;

public final class sw1 {
    private sw1() {
    }

    public static CharSequence r0(String s) {
        return StringsKt.trim((CharSequence) s);
    }

    public static List m0(String s, char[] delimiters) {
        return StringsKt.split(s, delimiters, false, 0);
    }

    public static List n0(String s, String[] delimiters) {
        return StringsKt.split(s, delimiters, false, 0);
    }

    public static boolean g0(String s) {
        return StringsKt.isBlank(s);
    }
}
