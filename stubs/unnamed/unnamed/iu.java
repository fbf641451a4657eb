// Stand-in for the class of androidx.compose.ui.node.ComposeUiNode.Constructor (shrunk name iu): the layout node factory.
package unnamed;

import kotlin.jvm.functions.Function0;

public final class iu implements Function0<Object> {
    private final Function0<?> real;

    iu(Function0<?> real) {
        this.real = real;
    }

    @Override
    public Object invoke() {
        return real.invoke();
    }
}
