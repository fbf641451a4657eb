// Stand-in for androidx.compose.material3.ButtonColors (shrunk name ml): the four colours, packed.
package unnamed

import androidx.compose.material3.ButtonColors

/**
 * Equality is identity here; ButtonColors compares its colours.
 */
class ml(
    @JvmField val a: Long,
    @JvmField val b: Long,
    @JvmField val c: Long,
    @JvmField val d: Long,
) {
    constructor(colors: ButtonColors) : this(
        colors.containerColor.packed,
        colors.contentColor.packed,
        colors.disabledContainerColor.packed,
        colors.disabledContentColor.packed,
    )

    fun toReal(): ButtonColors = ButtonColors(a.color, b.color, c.color, d.color)
}
