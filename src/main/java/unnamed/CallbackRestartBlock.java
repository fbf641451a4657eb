/*
 * Implements a Function2 that takes a composer and an integer flag. It forwards to InfoScreen's or
 * RestAlertModal's restart function according to the id given at construction, passing along the
 * stored callback and changed value. Any other id throws IllegalStateException.
 */
package unnamed;

import com.eltatec.app.ui.screens.InfoScreenKt;
import com.eltatec.app.ui.screens.RestAlertModalKt;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

/** Merged restart blocks of composables with one captured callback; the id picks the composable. */
public final class CallbackRestartBlock implements Function2<Object, Object, Object> {
    /**
     * This value is passed through unchanged to whichever restart function is called.
     */
    private final int changed;
    private final int id;
    private final Object captured;

    public CallbackRestartBlock(int changed, int id, Object captured) {
        this.changed = changed;
        this.id = id;
        this.captured = captured;
    }

    @Override
    public Object invoke(Object composer, Object force) {
        // The second argument must be an Integer. A null or any other type fails here before any
        // restart function runs.
        int f = (Integer) force;
        switch (id) {
            case 1: return InfoScreenKt.restartInfoScreen((Function0) captured, changed, (vt) composer, f);
            case 2: return RestAlertModalKt.restartRestAlertModal((Function0) captured, changed, (vt) composer, f);
            default: throw new IllegalStateException("CallbackRestartBlock: unknown id " + id);
        }
    }
}
