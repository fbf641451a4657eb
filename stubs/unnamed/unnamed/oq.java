// Stand-in for androidx.compose.foundation.layout.ColumnMeasurePolicy (shrunk name oq).
package unnamed;

import androidx.compose.ui.layout.MeasurePolicy;

public final class oq {
    final MeasurePolicy real;

    oq(MeasurePolicy real) {
        this.real = real;
    }
}
