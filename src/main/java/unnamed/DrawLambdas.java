/*
 * Dispatches a one-argument call by the id fixed at construction: id 6 casts the argument to z30
 * and returns drawRing's result, and any other id throws IllegalStateException.
 */
package unnamed;

import com.eltatec.app.ui.screens.SpeedLimitSignKt;

import kotlin.jvm.functions.Function1;

/** Merged one-argument lambdas (draw blocks); the id picks the body. */
public final class DrawLambdas implements Function1<Object, Object> {
    private final int id;

    public DrawLambdas(int id) {
        this.id = id;
    }

    @Override
    public Object invoke(Object arg) {
        switch (id) {
            case 6: return SpeedLimitSignKt.drawRing((z30) arg);
            default: throw new IllegalStateException("DrawLambdas: unknown id " + id);
        }
    }
}
