// Stand-in for kotlin.jvm.functions.Function1 (shrunk name Callback): a `DrawScope.() -> Unit` onDraw.
package unnamed;

public interface Callback extends kotlin.jvm.functions.Function1<Object, Object> {
    @Override
    Object invoke(Object p1);
}
