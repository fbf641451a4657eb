// Stand-in for shrunk statics from several libraries (shrunk name cz0): RectangleShape, background, materialize, systemBarsPadding, an icon.
package unnamed

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.DeleteSweep
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.materialize

object cz0 {
    /** RectangleShape */
    @JvmField
    val h: Shape = RectangleShape

    /** Modifier.background(color, shape) */
    @JvmStatic
    fun i(modifier: p01, color: Long, shape: Any?): p01 = modifier.mod.background(color.color, Bridge.shape(shape)).wrap()

    /** Composer.materialize(modifier) */
    @JvmStatic
    fun B(composer: vt, modifier: p01): p01 {
        val materialized = fe0.unwrap(composer).materialize(modifier.mod)
        return materialized.wrap()
    }

    /** Modifier.systemBarsPadding() */
    @JvmStatic
    fun D(modifier: p01): p01 = modifier.mod.systemBarsPadding().wrap()

    /** Icons.Filled.DeleteSweep */
    @JvmStatic
    fun t(): aj0 = aj0(Icons.Filled.DeleteSweep)
}
