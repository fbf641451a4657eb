// Stand-in for kotlin.text.StringsKt (shrunk name StringUtils): isBlank, split.
package unnamed;

import java.util.List;

import kotlin.text.StringsKt;

public final class StringUtils {
    private StringUtils() {
    }

    public static boolean isBlank(String s) {
        return StringsKt.isBlank(s);
    }

    public static List split(String s, String[] delimiters) {
        return StringsKt.split(s, delimiters, false, 0);
    }
}
