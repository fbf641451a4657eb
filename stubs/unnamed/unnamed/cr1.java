// Stand-in for kotlin.collections.SetsKt.setOf(vararg) (shrunk name cr1).
package unnamed;

import java.util.Set;

import kotlin.collections.SetsKt;

public final class cr1 {
    private cr1() {
    }

    public static Set Q(String[] elements) {
        return SetsKt.setOf(elements);
    }
}
