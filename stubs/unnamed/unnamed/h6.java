// Stand-in for the class of ComposeUiNode.ApplyOnDeactivatedNodeAssertion (shrunk name h6): a ComposeUiNode.() -> Unit.
package unnamed;

import kotlin.jvm.functions.Function1;

public final class h6 {
    final Function1 real;

    h6(Function1 real) {
        this.real = real;
    }
}
