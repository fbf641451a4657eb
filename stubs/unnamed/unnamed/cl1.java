// Stand-in for androidx.compose.foundation.layout.RowScope (shrunk name cl1): the receiver of Button/TextButton content.
package unnamed;

import androidx.compose.foundation.layout.RowScope;

public final class cl1 {
    final RowScope real;

    cl1(RowScope real) {
        this.real = real;
    }
}
