// Stand-in for androidx.compose.foundation.layout.ColumnKt (shrunk name mq): columnMeasurePolicy.
package unnamed;

import androidx.compose.foundation.layout.Arrangement;
import androidx.compose.foundation.layout.ColumnKt;

public final class mq {
    private mq() {
    }

    public static oq a(Object verticalArrangement, Object horizontalAlignment, vt composer, int changed) {
        oq policy = new oq(ColumnKt.columnMeasurePolicy((Arrangement.Vertical) verticalArrangement, ((zi) horizontalAlignment).real,
                fe0.unwrap(composer), changed));
        ((fe0) composer).sync();
        return policy;
    }
}
