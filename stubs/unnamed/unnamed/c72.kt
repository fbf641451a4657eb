// Stand-in for androidx.compose.foundation.layout.OffsetKt (shrunk name c72): offset(x, y).
package unnamed

import androidx.compose.foundation.layout.offset

object c72 {
    @JvmStatic
    fun A(modifier: p01, x: Float, y: Float): p01 = modifier.mod.offset(x.dpv, y.dpv).wrap()
}
