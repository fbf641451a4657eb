// Stand-in for androidx.compose.ui.graphics.Color, boxed (readable shrunk name Color), with Color helpers.
package unnamed

import androidx.compose.ui.graphics.Color as RealColor

class Color(@JvmField val value: Long) {
    companion object {
        /** Color.Transparent */
        @JvmField
        val TRANSPARENT: Long = RealColor.Transparent.packed

        /** color.copy(alpha = alpha) */
        @JvmStatic
        fun withAlpha(alpha: Float, color: Long): Long = color.color.copy(alpha = alpha).packed
    }
}
