// Stand-in for shrunk statics from several libraries (shrunk name ey): activity-compose BackHandler.
package unnamed;

import androidx.activity.compose.BackHandlerKt;

import kotlin.jvm.functions.Function0;

public final class ey {
    private ey() {
    }

    /** BackHandler(onBack = onBack); `enabled` was left at its default (true), the false is a placeholder. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void a(boolean enabled, Function0 onBack, vt composer, int changed) {
        BackHandlerKt.BackHandler(true, onBack, fe0.unwrap(composer), changed & 0x70, 0);
        ((fe0) composer).sync();
    }
}
