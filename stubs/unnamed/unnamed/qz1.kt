// Stand-in for androidx.compose.ui.text.style.TextAlign, boxed (shrunk name qz1).
package unnamed

import androidx.compose.ui.text.style.TextAlign

class qz1(private val value: Int) {
    internal val real: TextAlign
        get() = when (value) {
            1 -> TextAlign.Left
            2 -> TextAlign.Right
            3 -> TextAlign.Center
            4 -> TextAlign.Justify
            5 -> TextAlign.Start
            6 -> TextAlign.End
            else -> TextAlign.Unspecified
        }
}
