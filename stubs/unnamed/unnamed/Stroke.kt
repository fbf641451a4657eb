// Stand-in for androidx.compose.ui.graphics.drawscope.Stroke (readable shrunk name Stroke).
package unnamed

class Stroke(width: Float, miter: Float, cap: Int, join: Int, pathEffect: Any?, mask: Int) {
    internal val real: androidx.compose.ui.graphics.drawscope.Stroke = strokeOf(width, miter, cap, join, pathEffect, mask)
}
