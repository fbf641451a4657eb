// Stand-in for androidx.compose.ui.node.ComposeUiNode.Companion (shrunk name nt): the layout node factory and setters.
package unnamed;

import androidx.compose.ui.node.ComposeUiNode;

public final class nt {
    public static final iu b = new iu(ComposeUiNode.Companion.getConstructor());
    public static final ub d = new ub(ComposeUiNode.Companion.getSetModifier());
    public static final ub e = new ub(ComposeUiNode.Companion.getSetResolvedCompositionLocals());
    public static final ub f = new ub(ComposeUiNode.Companion.getSetMeasurePolicy());
    public static final ub g = new ub(ComposeUiNode.Companion.getSetCompositeKeyHash());
    /** ApplyOnDeactivatedNodeAssertion: Compose UI 1.7 has no such check, so it asserts nothing. */
    public static final h6 h = new h6(node -> kotlin.Unit.INSTANCE);

    private nt() {
    }
}
