// Stand-in for androidx.compose.runtime.internal.ComposableLambdaImpl (shrunk name os): a composable lambda around a shrunk body (Function2 or Function3).
package unnamed;

import androidx.compose.foundation.layout.ColumnScope;
import androidx.compose.foundation.layout.RowScope;
import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

public final class os implements Function2, Function3 {
    private final ComposableLambda real;

    /** composableLambdaInstance(key, tracked, block); the body gets the composer as its wrapper fe0. */
    public os(int key, Object block, boolean tracked) {
        Object body;
        if (block instanceof Function3) {
            Function3 b = (Function3) block;
            body = (Function3<Object, Object, Object, Object>) (receiver, c, changed) -> b.invoke(scope(receiver), fe0.wrap(c), changed);
        } else {
            Function2 b = (Function2) block;
            body = (Function2<Object, Object, Object>) (c, changed) -> b.invoke(fe0.wrap(c), changed);
        }
        real = ComposableLambdaKt.composableLambdaInstance(key, tracked, body);
    }

    /** A real RowScope/ColumnScope receiver as its stand-in (cl1/pq). */
    private static Object scope(Object receiver) {
        if (receiver instanceof RowScope) {
            return new cl1((RowScope) receiver);
        }
        if (receiver instanceof ColumnScope) {
            return new pq((ColumnScope) receiver);
        }
        return receiver;
    }

    /** As `@Composable () -> Unit`: (composer, changed). */
    @Override
    public Object invoke(Object composer, Object changed) {
        return real.invoke(fe0.unwrap(composer), ((Integer) changed).intValue());
    }

    /** As `@Composable X.() -> Unit`: (receiver, composer, changed). */
    @Override
    public Object invoke(Object receiver, Object composer, Object changed) {
        return real.invoke(receiver, fe0.unwrap(composer), ((Integer) changed).intValue());
    }
}
