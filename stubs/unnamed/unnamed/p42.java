// Stand-in for androidx.compose.runtime.Updater (shrunk name p42): set and reconcile on the node being composed.
package unnamed;

import androidx.compose.runtime.Composer;

import kotlin.jvm.internal.Intrinsics;

public final class p42 {
    private p42() {
    }

    /** Updater.set(value, block). */
    @SuppressWarnings("unchecked")
    public static void d(vt composer, ub block, Object value) {
        Composer c = fe0.unwrap(composer);
        Object v = Bridge.unwrapValue(value);
        if (c.getInserting() || !Intrinsics.areEqual(c.rememberedValue(), v)) {
            c.updateRememberedValue(v);
            c.apply(v, block.real);
        }
    }

    /** Updater.reconcile(block). */
    @SuppressWarnings("unchecked")
    public static void c(vt composer, h6 block) {
        fe0.unwrap(composer).apply(kotlin.Unit.INSTANCE, (Object node, kotlin.Unit unit) -> {
            block.real.invoke(node);
            return kotlin.Unit.INSTANCE;
        });
    }
}
