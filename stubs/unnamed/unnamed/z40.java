// Stand-in for androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags (shrunk name z40).
package unnamed;

import androidx.compose.runtime.RecomposeScopeImplKt;

public final class z40 {
    private z40() {
    }

    public static int W(int flags) {
        return RecomposeScopeImplKt.updateChangedFlags(flags);
    }
}
