// Stand-in for androidx.compose.foundation.layout.ColumnScope (shrunk name pq): the receiver of column content.
package unnamed;

import androidx.compose.foundation.layout.ColumnScope;

public class pq {
    final ColumnScope real;

    pq(ColumnScope real) {
        this.real = real;
    }
}
