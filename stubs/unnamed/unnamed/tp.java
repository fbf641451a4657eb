// Stand-in for kotlin.collections.CollectionsKt.collectionSizeOrDefault (shrunk name tp).
package unnamed;

import kotlin.collections.CollectionsKt;

public final class tp {
    private tp() {
    }

    public static int T(Iterable items) {
        return CollectionsKt.collectionSizeOrDefault(items, 10);
    }
}
