// Stand-in for androidx.compose.foundation.CanvasKt (readable shrunk name Canvases): Canvas, arguments reversed.
package unnamed

import androidx.compose.foundation.Canvas

object Canvases {
    /** Canvas(modifier, onDraw); onDraw gets the DrawScope as the readable DrawScope. */
    @JvmStatic
    fun canvas(changed: Int, composer: Composer, onDraw: (Any?) -> Any?, modifier: Modifier) {
        runComposable(composer) {
            Canvas(modifier.mod) { onDraw.invoke(DrawScope(this)) }
        }
    }
}
