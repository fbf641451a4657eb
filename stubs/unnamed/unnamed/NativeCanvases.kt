// Stand-in for androidx.compose.ui.graphics.AndroidCanvas_androidKt (readable shrunk name NativeCanvases): nativeCanvas.
package unnamed

import androidx.compose.ui.graphics.Canvas
import androidx.compose.ui.graphics.nativeCanvas

object NativeCanvases {
    @JvmStatic
    fun from(canvas: Any): android.graphics.Canvas = (canvas as Canvas).nativeCanvas
}
