// Stand-in for kotlin.jvm.functions.Function0 (shrunk name NoArgFunction): a `() -> Unit` callback.
package unnamed;

public interface NoArgFunction extends kotlin.jvm.functions.Function0<Object> {
    @Override
    Object invoke();
}
