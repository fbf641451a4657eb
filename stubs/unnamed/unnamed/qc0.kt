// Stand-in for androidx.compose.ui.graphics.vector.PathBuilder (shrunk name qc0): `a` is its node list.
package unnamed

import androidx.compose.ui.graphics.vector.PathBuilder
import androidx.compose.ui.graphics.vector.PathNode
import kotlin.Unit

/** The constructor argument is the merged-class id of the shrunk build; it does not matter here. */
class qc0(@Suppress("UNUSED_PARAMETER") classId: Int) {
    private val builder = PathBuilder()

    /** nodes */
    @JvmField
    var a: List<PathNode> = builder.nodes

    private fun step(op: PathBuilder.() -> Unit) {
        builder.op()
        a = builder.nodes
    }

    /** moveTo */
    fun j(x: Float, y: Float) = step { moveTo(x, y) }

    /** horizontalLineToRelative */
    fun g(dx: Float) = step { horizontalLineToRelative(dx) }

    /** verticalLineTo */
    fun m(y: Float) = step { verticalLineTo(y) }

    /** horizontalLineTo */
    fun f(x: Float) = step { horizontalLineTo(x) }

    /** verticalLineToRelative */
    fun n(dy: Float) = step { verticalLineToRelative(dy) }

    /** curveTo */
    fun c(x1: Float, y1: Float, x2: Float, y2: Float, x3: Float, y3: Float) = step { curveTo(x1, y1, x2, y2, x3, y3) }

    /** curveToRelative */
    fun d(dx1: Float, dy1: Float, dx2: Float, dy2: Float, dx3: Float, dy3: Float) =
        step { curveToRelative(dx1, dy1, dx2, dy2, dx3, dy3) }

    /** close */
    fun b() = step { close() }
}
