// Stand-in for androidx.compose.material3.ColorScheme (shrunk name dq).
package unnamed;

import androidx.compose.material3.ColorScheme;

public final class dq {
    final ColorScheme real;

    dq(ColorScheme real) {
        this.real = real;
    }
}
