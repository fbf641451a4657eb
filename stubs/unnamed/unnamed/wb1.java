// Stand-in for androidx.compose.runtime.CompositionLocalMap (shrunk name wb1): the composer's current locals, set on a layout node.
package unnamed;

import androidx.compose.runtime.CompositionLocalMap;

public final class wb1 {
    final CompositionLocalMap real;

    wb1(CompositionLocalMap real) {
        this.real = real;
    }
}
