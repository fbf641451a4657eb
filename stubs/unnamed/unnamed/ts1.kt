// Stand-in for androidx.compose.ui.geometry.Size helpers (shrunk name ts1): minDimension of a packed Size.
package unnamed

import androidx.compose.ui.geometry.Size
import androidx.compose.ui.util.unpackFloat1
import androidx.compose.ui.util.unpackFloat2

object ts1 {
    @JvmStatic
    fun b(size: Long): Float = Size(unpackFloat1(size), unpackFloat2(size)).minDimension
}
