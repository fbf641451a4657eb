// Stand-in for androidx.compose.ui.Alignment.Vertical (BiasAlignment.Vertical; shrunk name aj).
package unnamed;

import androidx.compose.ui.Alignment;

public final class aj {
    final Alignment.Vertical real;

    aj(Alignment.Vertical real) {
        this.real = real;
    }
}
