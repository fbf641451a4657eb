// Stand-in for androidx.compose.animation.core.AnimateAsStateKt (readable shrunk name AnimateAsState): animateFloatAsState.
package unnamed

import androidx.compose.animation.core.AnimationSpec
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer as RealComposer

object AnimateAsState {
    /** animateFloatAsState(targetValue, animationSpec, label = label) */
    @JvmStatic
    @Suppress("UNCHECKED_CAST")
    fun animateFloatAsState(target: Float, animationSpec: Any, label: String, composer: ComposerImpl, changed: Int): State {
        val animate: @Composable () -> androidx.compose.runtime.State<Float> =
            { animateFloatAsState(target, animationSpec as AnimationSpec<Float>, label = label) }
        // changed is ignored and 0 is passed, so the real function rechecks each argument.
        val state = (animate as Function2<RealComposer, Int, androidx.compose.runtime.State<Float>>).invoke(composer.real, 0)
        composer.sync()
        return State(state)
    }
}
