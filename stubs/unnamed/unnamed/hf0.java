// Stand-in for androidx.compose.foundation.layout.BoxScopeInstance (shrunk name hf0), which also holds the Alignment.Companion constants.
package unnamed;

import androidx.compose.foundation.layout.BoxScopeInstance;
import androidx.compose.ui.Alignment;

public final class hf0 implements ak {
    public static final bj g = new bj(Alignment.Companion.getTopStart());
    public static final bj i = new bj(Alignment.Companion.getTopEnd());
    public static final bj k = new bj(Alignment.Companion.getCenter());
    public static final bj o = new bj(Alignment.Companion.getBottomEnd());
    public static final aj q = new aj(Alignment.Companion.getCenterVertically());
    public static final zi s = new zi(Alignment.Companion.getStart());
    public static final zi t = new zi(Alignment.Companion.getCenterHorizontally());
    /** BoxScopeInstance */
    public static final hf0 y = new hf0();

    private hf0() {
    }

    @Override
    public p01 a(p01 modifier, bj alignment) {
        return new m01(BoxScopeInstance.INSTANCE.align(Bridge.modifier(modifier), alignment.real));
    }
}
