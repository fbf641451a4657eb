// Stand-in for androidx.compose.ui.graphics.SolidColor (shrunk name ev1).
package unnamed

import androidx.compose.ui.graphics.SolidColor

class ev1(color: Long) {
    internal val real = SolidColor(color.color)
}
