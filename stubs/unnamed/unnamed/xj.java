// Stand-in for androidx.compose.foundation.layout.BoxKt (shrunk name xj): maybeCachedBoxMeasurePolicy.
package unnamed;

import androidx.compose.foundation.layout.BoxKt;

public final class xj {
    private xj() {
    }

    public static uy0 d(bj alignment, boolean propagateMinConstraints) {
        return new uy0(BoxKt.maybeCachedBoxMeasurePolicy(alignment.real, propagateMinConstraints));
    }
}
