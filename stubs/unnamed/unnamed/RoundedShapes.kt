// Stand-in for androidx.compose.foundation.shape.RoundedCornerShapeKt (readable shrunk name RoundedShapes).
package unnamed

import androidx.compose.foundation.shape.RoundedCornerShape

object RoundedShapes {
    @JvmStatic
    fun of(size: Float): Any = RoundedCornerShape(size.dpv)
}
