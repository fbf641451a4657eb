/*
 * Stores two untyped values and a changed mask for later replay; for id 9, invoke hands them, with
 * the composer and the unboxed second argument, to restartInfoCard.
 */
package unnamed;

import com.eltatec.app.ui.screens.InfoScreenKt;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

/** Merged restart blocks of composables with two captured values; the id picks the composable. */
public final class PairRestartBlock implements Function2<Object, Object, Object> {
    private final int changed;
    private final int id;
    private final Object a;
    private final Object b;

    public PairRestartBlock(int changed, int id, Object a, Object b) {
        this.changed = changed;
        this.id = id;
        this.a = a;
        this.b = b;
    }

    @Override
    public Object invoke(Object composer, Object force) {
        int f = (Integer) force;
        switch (id) {
            // Because the fields are typed Object, a wrong type in a or b only shows up here as a
            // ClassCastException, not at construction.
            case 9: return InfoScreenKt.restartInfoCard((String) a, (Function3) b, changed, (vt) composer, f);
            default: throw new IllegalStateException("PairRestartBlock: unknown id " + id);
        }
    }
}
