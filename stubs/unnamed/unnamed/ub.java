// Stand-in for the class of the androidx.compose.ui.node.ComposeUiNode setters (shrunk name ub): ComposeUiNode.(T) -> Unit.
package unnamed;

import kotlin.jvm.functions.Function2;

public final class ub {
    final Function2 real;

    ub(Function2 real) {
        this.real = real;
    }
}
