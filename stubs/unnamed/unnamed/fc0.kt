// Stand-in for androidx.compose.ui.text.font.FontWeight (shrunk name fc0): i SemiBold, j Bold, k ExtraBold.
package unnamed

import androidx.compose.ui.text.font.FontWeight

class fc0 internal constructor(internal val real: FontWeight) {
    companion object {
        @JvmField
        val i = fc0(FontWeight.SemiBold)

        @JvmField
        val j = fc0(FontWeight.Bold)

        @JvmField
        val k = fc0(FontWeight.ExtraBold)
    }
}
