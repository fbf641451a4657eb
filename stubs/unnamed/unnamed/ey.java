// Stand-in for shrunk statics from several libraries (shrunk name ey): activity-compose BackHandler, listOf(element).
package unnamed;

import java.util.List;

import androidx.activity.compose.BackHandlerKt;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;

public final class ey {
    private ey() {
    }

    /** BackHandler(onBack = onBack); `enabled` was left at its default (true), the false is a placeholder. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void a(boolean enabled, Function0 onBack, vt composer, int changed) {
        BackHandlerKt.BackHandler(true, (Function0) onBack, fe0.unwrap(composer), changed & 0x70, 0);
        ((fe0) composer).sync();
    }

    /** listOf(element) */
    public static List x(Object element) {
        return CollectionsKt.listOf(element);
    }
}
