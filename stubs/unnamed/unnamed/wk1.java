// Stand-in for androidx.compose.foundation.shape.RoundedCornerShape (shrunk name wk1).
package unnamed;

import androidx.compose.ui.graphics.Shape;

public final class wk1 {
    final Shape real;

    wk1(Shape real) {
        this.real = real;
    }
}
