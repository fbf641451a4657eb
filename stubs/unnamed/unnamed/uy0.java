// Stand-in for androidx.compose.ui.layout.MeasurePolicy (a Box measure policy; shrunk name uy0).
package unnamed;

import androidx.compose.ui.layout.MeasurePolicy;

public final class uy0 {
    final MeasurePolicy real;

    uy0(MeasurePolicy real) {
        this.real = real;
    }
}
