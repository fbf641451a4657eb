// Stand-in for kotlin.jvm.functions.Function0 (shrunk name vc0): a `() -> Unit` callback.
package unnamed;

public interface vc0 extends kotlin.jvm.functions.Function0<Object> {
    @Override
    Object invoke();
}
