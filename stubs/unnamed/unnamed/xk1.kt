// Stand-in for androidx.compose.foundation.shape.RoundedCornerShapeKt (shrunk name xk1): CircleShape, RoundedCornerShape(size).
package unnamed

import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape

object xk1 {
    /** CircleShape */
    @JvmField
    val a = wk1(CircleShape)

    /** RoundedCornerShape(size.dp) */
    @JvmStatic
    fun a(size: Float): wk1 = wk1(RoundedCornerShape(size.dpv))
}
