// Stand-in for androidx.compose.ui.Alignment (BiasAlignment; shrunk name bj).
package unnamed;

import androidx.compose.ui.Alignment;

public final class bj {
    final Alignment real;

    bj(Alignment real) {
        this.real = real;
    }
}
