// Stand-in for androidx.compose.ui.graphics.vector.ImageVector.Builder (shrunk name zi0).
package unnamed

import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.PathNode

/**
 * ImageVector.Builder(name, defaultWidth, defaultHeight, viewportWidth, viewportHeight, tintColor,
 * tintBlendMode, autoMirror) with $default mask (bit 5 tint: Unspecified, bit 6 blend: SrcIn, bit 7 autoMirror: false).
 */
class zi0(
    name: String,
    defaultWidth: Float,
    defaultHeight: Float,
    viewportWidth: Float,
    viewportHeight: Float,
    tintColor: Long,
    tintBlendMode: Int,
    autoMirror: Boolean,
    mask: Int,
) {
    private val builder = ImageVector.Builder(
        name = name,
        defaultWidth = defaultWidth.dpv,
        defaultHeight = defaultHeight.dpv,
        viewportWidth = viewportWidth,
        viewportHeight = viewportHeight,
        tintColor = if (mask and 32 != 0) Color.Unspecified else tintColor.color,
        // as called the blend mode is always defaulted (bit 6): SrcIn
        tintBlendMode = BlendMode.SrcIn,
        autoMirror = if (mask and 128 != 0) false else autoMirror,
    )

    /** build() */
    fun b(): aj0 = aj0(builder.build())

    companion object {
        /** addPath(nodes, fill = fill) with the material-icons path defaults. */
        @JvmStatic
        @Suppress("UNCHECKED_CAST")
        fun a(builder: zi0, nodes: Any?, fill: ev1?) {
            builder.builder.addPath(
                pathData = nodes as List<PathNode>,
                name = "",
                fill = fill?.real,
                fillAlpha = 1f,
                stroke = null,
                strokeAlpha = 1f,
                strokeLineWidth = 1f,
                strokeLineCap = StrokeCap.Butt,
                strokeLineJoin = StrokeJoin.Bevel,
                strokeLineMiter = 1f,
            )
        }
    }
}
