// Stand-in for androidx.compose.ui.graphics.AndroidPath (readable shrunk name PlatformPath).
package unnamed

import androidx.compose.ui.graphics.Path as RealPath

/**
 * Exposes only five of the library Path's operations.
 */
class PlatformPath internal constructor(internal val real: RealPath) : Path {
    fun reset() = real.reset()

    fun moveTo(x: Float, y: Float) = real.moveTo(x, y)

    fun lineTo(x: Float, y: Float) = real.lineTo(x, y)

    fun cubicTo(x1: Float, y1: Float, x2: Float, y2: Float, x3: Float, y3: Float) = real.cubicTo(x1, y1, x2, y2, x3, y3)

    fun close() = real.close()
}
