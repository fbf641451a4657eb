// Stand-in for androidx.compose.foundation.layout.RowMeasurePolicy (shrunk name bl1).
package unnamed;

import androidx.compose.ui.layout.MeasurePolicy;

public final class bl1 {
    final MeasurePolicy real;

    bl1(MeasurePolicy real) {
        this.real = real;
    }
}
