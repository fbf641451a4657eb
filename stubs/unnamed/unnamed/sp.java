// Stand-in for kotlin.collections.CollectionsKt (shrunk name sp): joinToString, plus, take, toSet.
package unnamed;

import java.util.Collection;
import java.util.List;
import java.util.Set;

import kotlin.collections.CollectionsKt;

public final class sp {
    private sp() {
    }

    /** joinToString(separator); the three placeholders and the mask stand for the defaulted parameters. */
    public static String e0(Iterable items, String separator, Object a, Object b, Object c, int mask) {
        return CollectionsKt.joinToString(items, separator, "", "", -1, "...", null);
    }

    public static List k0(List first, List second) {
        return CollectionsKt.plus((Collection) first, (Iterable) second);
    }

    public static List m0(List items, int n) {
        return CollectionsKt.take(items, n);
    }

    public static Set p0(Iterable items) {
        return CollectionsKt.toSet(items);
    }
}
