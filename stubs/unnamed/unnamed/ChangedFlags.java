// Stand-in for androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags (readable shrunk name ChangedFlags).
package unnamed;

import androidx.compose.runtime.RecomposeScopeImplKt;

public final class ChangedFlags {
    private ChangedFlags() {
    }

    public static int update(int flags) {
        return RecomposeScopeImplKt.updateChangedFlags(flags);
    }
}
