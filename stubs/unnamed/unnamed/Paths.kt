// Stand-in for androidx.compose.ui.graphics.AndroidPath_androidKt (readable shrunk name Paths): Path().
package unnamed

import androidx.compose.ui.graphics.Path as RealPath

object Paths {
    @JvmStatic
    fun create(): PlatformPath = PlatformPath(RealPath())
}
