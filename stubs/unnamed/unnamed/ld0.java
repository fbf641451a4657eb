// Stand-in for kotlin.jvm.functions.Function3 (shrunk name ld0): a `@Composable X.() -> Unit` as (X, Composer, Int) -> Unit.
package unnamed;

public interface ld0 extends kotlin.jvm.functions.Function3<Object, Object, Object, Object> {
    @Override
    Object invoke(Object p1, Object p2, Object p3);
}
