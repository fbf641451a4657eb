/*
 * Holds one captured text and a changed mask for replay; for id 1, invoke casts the text to String
 * and passes it, the mask, the composer and the unboxed second argument to restartInfoText.
 */
package unnamed;

import com.eltatec.app.ui.screens.InfoScreenKt;

import kotlin.jvm.functions.Function2;

/** Merged restart blocks of composables with one captured text; the id picks the composable. */
public final class TextRestartBlock implements Function2<Object, Object, Object> {
    private final int changed;
    private final int id;
    /**
     * Typed Object, so a non-String only fails when invoke runs.
     */
    private final Object captured;

    public TextRestartBlock(int changed, int id, Object captured) {
        this.changed = changed;
        this.id = id;
        this.captured = captured;
    }

    @Override
    public Object invoke(Object composer, Object force) {
        int f = (Integer) force;
        switch (id) {
            case 1: return InfoScreenKt.restartInfoText((String) captured, changed, (vt) composer, f);
            default: throw new IllegalStateException("TextRestartBlock: unknown id " + id);
        }
    }
}
