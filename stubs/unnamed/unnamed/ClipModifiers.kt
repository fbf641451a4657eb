// Stand-in for androidx.compose.ui.draw.ClipKt (readable shrunk name ClipModifiers): clip.
package unnamed

import androidx.compose.ui.draw.clip

object ClipModifiers {
    @JvmStatic
    fun clip(modifier: Modifier, shape: Any): Modifier = modifier.mod.clip(Bridge.shape(shape)).wrap()
}
