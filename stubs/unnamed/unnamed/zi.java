// Stand-in for androidx.compose.ui.Alignment.Horizontal (BiasAlignment.Horizontal; shrunk name zi).
package unnamed;

import androidx.compose.ui.Alignment;

public final class zi {
    final Alignment.Horizontal real;

    zi(Alignment.Horizontal real) {
        this.real = real;
    }
}
