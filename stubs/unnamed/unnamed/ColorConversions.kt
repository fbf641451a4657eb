// Stand-in for androidx.compose.ui.graphics.ColorKt (readable shrunk name ColorConversions): toArgb.
package unnamed

import androidx.compose.ui.graphics.toArgb

object ColorConversions {
    @JvmStatic
    fun toArgb(color: Long): Int = color.color.toArgb()
}
