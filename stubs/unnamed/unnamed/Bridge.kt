// Internal helpers of the `unnamed` stand-ins (no library class): unwrapping the stand-in wrappers, running a real composable.
package unnamed

import androidx.compose.runtime.Composable
import kotlin.Unit
import androidx.compose.runtime.Composer as RealComposer
import androidx.compose.ui.Modifier as RealModifier
import androidx.compose.ui.graphics.Color as RealColor
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.util.packFloats

object Bridge {
    /** The real value behind a stand-in wrapper that goes into a layout node (modifier, measure policy, locals). */
    @JvmStatic
    fun unwrapValue(value: Any?): Any? = when (value) {
        is m01 -> value.real
        is wb1 -> value.real
        is uy0 -> value.real
        is oq -> value.real
        is bl1 -> value.real
        else -> value
    }

    /** The real Modifier behind a stand-in (null: the empty Modifier). */
    @JvmStatic
    fun modifier(modifier: Any?): RealModifier = modifier.mod

    /** The real Shape behind a stand-in. */
    @JvmStatic
    fun shape(shape: Any?): Shape = when (shape) {
        is wk1 -> shape.real
        else -> shape as Shape
    }
}

/** The real Modifier behind a stand-in (null: the empty Modifier). */
internal val Any?.mod: RealModifier
    get() = when (this) {
        null -> RealModifier
        is m01 -> real
        else -> this as RealModifier
    }

/** A real Modifier as the stand-in type. */
internal fun RealModifier.wrap(): m01 = m01(this)

/** A packed colour (Color.value as Long). */
internal val Long.color: RealColor get() = RealColor(toULong())

internal val RealColor.packed: Long get() = value.toLong()

/** A packed colour, Color.Unspecified where the caller left the default. */
internal fun Long.colorOr(defaulted: Boolean): RealColor = if (defaulted) RealColor.Unspecified else color

internal val Float.dpv: Dp get() = Dp(this)

internal fun pack(x: Float, y: Float): Long = packFloats(x, y)

/** Runs a real composable with the real composer behind [composer]. */
@Suppress("UNCHECKED_CAST")
internal fun runComposable(composer: Any, content: @Composable () -> Unit) {
    (content as Function2<RealComposer, Int, Unit>).invoke(fe0.unwrap(composer), 1)
    (composer as? fe0)?.sync()
}

/** Stroke(width, miter, cap, join, pathEffect) with the $default mask of its constructor (bits 0-4). */
internal fun strokeOf(width: Float, miter: Float, cap: Int, join: Int, pathEffect: Any?, mask: Int): Stroke = Stroke(
    width = if (mask and 1 != 0) 0f else width,
    miter = if (mask and 2 != 0) Stroke.DefaultMiter else miter,
    cap = if (mask and 4 != 0) Stroke.DefaultCap else capOf(cap),
    join = if (mask and 8 != 0) Stroke.DefaultJoin else when (join) {
        1 -> StrokeJoin.Round
        2 -> StrokeJoin.Bevel
        else -> StrokeJoin.Miter
    },
    pathEffect = if (mask and 16 != 0) null else pathEffect as PathEffect?,
)

/** StrokeCap by its value (0 Butt, 1 Round, 2 Square). */
internal fun capOf(cap: Int): StrokeCap = when (cap) {
    1 -> StrokeCap.Round
    2 -> StrokeCap.Square
    else -> StrokeCap.Butt
}
