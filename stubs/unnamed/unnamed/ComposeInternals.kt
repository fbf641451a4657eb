// Stand-in for the class of Composer.Empty and for Brush.Companion (readable shrunk name ComposeInternals).
package unnamed

import androidx.compose.ui.graphics.Brush

interface ComposeInternals {
    companion object {
        /** Brush.verticalGradient(colors, startY, endY) */
        @JvmStatic
        fun verticalGradient(colors: List<*>, startY: Float, endY: Float): Any =
            Brush.verticalGradient(colors.map { (it as Color).value.color }, startY, endY)
    }
}
