// Stand-in for androidx.compose.ui.graphics.Color.Companion and Color.copy (shrunk name zp), packed colours.
package unnamed

import androidx.compose.ui.graphics.Color

object zp {
    /** Color.Black */
    @JvmField
    val b: Long = Color.Black.packed

    /** Color.White */
    @JvmField
    val c: Long = Color.White.packed

    /** Color.Unspecified */
    @JvmField
    val g: Long = Color.Unspecified.packed

    /** color.copy(alpha = alpha) */
    @JvmStatic
    fun b(alpha: Float, color: Long): Long = color.color.copy(alpha = alpha).packed
}
