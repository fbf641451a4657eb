// Stand-in for kotlin.jvm.functions.Function1 (shrunk name gd0): e.g. a `DrawScope.() -> Unit` onDraw.
package unnamed;

public interface gd0 extends kotlin.jvm.functions.Function1<Object, Object> {
    @Override
    Object invoke(Object p1);
}
