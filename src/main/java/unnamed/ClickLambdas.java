/*
 * Implements a no-argument function whose body is chosen by the id. Id 1 calls
 * RestAlertModalKt.scrimClick and returns its result. Any other id throws IllegalStateException
 * when invoked, not when constructed.
 */
package unnamed;

import com.eltatec.app.ui.screens.RestAlertModalKt;

import kotlin.jvm.functions.Function0;

/** Merged `() -> Unit` lambdas; the id picks the body. */
public final class ClickLambdas implements Function0<Object> {
    private final int id;

    public ClickLambdas(int id) {
        this.id = id;
    }

    @Override
    public Object invoke() {
        switch (id) {
            case 1: return RestAlertModalKt.scrimClick();
            default: throw new IllegalStateException("ClickLambdas: unknown id " + id);
        }
    }
}
