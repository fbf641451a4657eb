// Stand-in for an androidx.compose.animation.core Easing constant (readable shrunk name Easings): FastOutSlowInEasing.
package unnamed

import androidx.compose.animation.core.Easing
import androidx.compose.animation.core.FastOutSlowInEasing

object Easings {
    @JvmField
    val DEFAULT: Easing = FastOutSlowInEasing
}
