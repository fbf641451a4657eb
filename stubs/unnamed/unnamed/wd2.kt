// Stand-in for shrunk statics from several libraries (shrunk name wd2): Icons.AutoMirrored.Filled.ArrowBack, foundation Canvas.
package unnamed

import androidx.compose.foundation.Canvas
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack

object wd2 {
    @JvmStatic
    fun A(): aj0 = aj0(Icons.AutoMirrored.Filled.ArrowBack)

    /** Canvas(modifier, onDraw); onDraw gets the DrawScope as z30. */
    @JvmStatic
    fun b(changed: Int, composer: vt, onDraw: (Any?) -> Any?, modifier: p01) {
        runComposable(composer) {
            Canvas(modifier.mod) { onDraw.invoke(z30(this)) }
        }
    }
}
