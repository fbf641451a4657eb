// Stand-in for androidx.compose.foundation.layout.RowKt (shrunk name al1): rowMeasurePolicy.
package unnamed;

import androidx.compose.foundation.layout.Arrangement;
import androidx.compose.foundation.layout.RowKt;

public final class al1 {
    private al1() {
    }

    public static bl1 a(Object horizontalArrangement, aj verticalAlignment, vt composer, int changed) {
        bl1 policy = new bl1(RowKt.rowMeasurePolicy((Arrangement.Horizontal) horizontalArrangement, verticalAlignment.real,
                fe0.unwrap(composer), changed));
        ((fe0) composer).sync();
        return policy;
    }
}
