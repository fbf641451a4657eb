// Stand-in for androidx.compose.foundation.layout.ColumnScopeInstance (shrunk name qq).
package unnamed;

import androidx.compose.foundation.layout.ColumnScopeInstance;

public final class qq extends pq {
    public static final qq a = new qq();

    private qq() {
        super(ColumnScopeInstance.INSTANCE);
    }
}
