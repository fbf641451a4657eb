// Stand-in for kotlin.jvm.functions.Function2 (shrunk name kd0): a `@Composable () -> Unit` as (Composer, Int) -> Unit.
package unnamed;

public interface kd0 extends kotlin.jvm.functions.Function2<Object, Object, Object> {
    @Override
    Object invoke(Object p1, Object p2);
}
