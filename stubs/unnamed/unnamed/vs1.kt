// Stand-in for androidx.compose.foundation.layout.SizeKt (shrunk name vs1): fillMaxSize, fillMaxWidth, height, size, width.
package unnamed

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.ui.Modifier as RealModifier

object vs1 {
    /** Modifier.fillMaxSize() */
    @JvmField
    val c = f80(RealModifier.fillMaxSize())

    /** fillMaxWidth(fraction) */
    @JvmStatic
    fun e(modifier: p01, fraction: Float): p01 = modifier.mod.fillMaxWidth(fraction).wrap()

    /** height(dp) */
    @JvmStatic
    fun g(modifier: p01, height: Float): p01 = modifier.mod.height(height.dpv).wrap()

    /** size(dp) */
    @JvmStatic
    fun j(modifier: p01, size: Float): p01 = modifier.mod.size(size.dpv).wrap()

    /** size(width, height) */
    @JvmStatic
    fun k(modifier: p01, width: Float, height: Float): p01 = modifier.mod.size(width.dpv, height.dpv).wrap()

    /** width(dp) */
    @JvmStatic
    fun n(modifier: p01, width: Float): p01 = modifier.mod.width(width.dpv).wrap()
}
