// Stand-in for kotlin.collections.EmptyList (shrunk name q60): emptyList().
package unnamed;

import java.util.List;

import kotlin.collections.CollectionsKt;

public final class q60 {
    public static final List e = CollectionsKt.emptyList();

    private q60() {
    }
}
