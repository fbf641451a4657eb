// Stand-in for androidx.compose.ui.graphics.drawscope.DrawScope (shrunk name z30): size and drawCircle.
package unnamed

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.DrawStyle
import androidx.compose.ui.graphics.drawscope.Fill
import androidx.compose.ui.util.unpackFloat1
import androidx.compose.ui.util.unpackFloat2

class z30 internal constructor(internal val real: DrawScope) {
    /** size, packed */
    fun d(): Long = pack(real.size.width, real.size.height)

    companion object {
        /** drawCircle(color, radius, center, alpha, style, colorFilter, blendMode) with $default mask (bit 4 style: Fill). */
        @JvmStatic
        fun J(scope: z30, color: Long, radius: Float, center: Long, style: ax1?, mask: Int) {
            val drawStyle: DrawStyle = if (mask and 16 != 0 || style == null) Fill else style.real
            scope.real.drawCircle(color.color, radius, Offset(unpackFloat1(center), unpackFloat2(center)), style = drawStyle)
        }
    }
}
