// Stand-in for androidx.compose.ui.node.ComposeUiNode (shrunk name ot): `c` is its Companion.
package unnamed;

import androidx.compose.ui.node.ComposeUiNode;

public final class ot {
    public static final ComposeUiNode.Companion c = ComposeUiNode.Companion;

    private ot() {
    }
}
