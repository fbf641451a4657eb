// Stand-in for shrunk builders (readable shrunk name Builders): animation-core tween.
package unnamed

import androidx.compose.animation.core.AnimationConstants
import androidx.compose.animation.core.Easing
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween

object Builders {
    /** tween(durationMillis, delayMillis, easing) with its $default mask (bit 0 duration, bit 1 delay, bit 2 easing). */
    @JvmStatic
    fun tween(durationMillis: Int, mask: Int, easing: Any?): Any = tween<Float>(
        durationMillis = if (mask and 1 != 0) AnimationConstants.DefaultDurationMillis else durationMillis,
        delayMillis = 0,
        easing = if (mask and 4 != 0) FastOutSlowInEasing else easing as Easing,
    )
}
