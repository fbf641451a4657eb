// Stand-in for androidx.compose.ui.graphics.drawscope.Stroke (shrunk name ax1).
package unnamed

import androidx.compose.ui.graphics.drawscope.Stroke

class ax1(width: Float, miter: Float, cap: Int, join: Int, pathEffect: Any?, mask: Int) {
    internal val real: Stroke = strokeOf(width, miter, cap, join, pathEffect, mask)
}
