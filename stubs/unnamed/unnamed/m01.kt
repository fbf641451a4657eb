// Stand-in for androidx.compose.ui.Modifier.Companion (shrunk name m01): `a` is the empty Modifier; an m01 wraps any real Modifier.
package unnamed

import androidx.compose.ui.Modifier as RealModifier

/** A real Modifier seen as p01 (and as the readable Modifier): every Modifier member goes to [real]. */
open class m01(@JvmField val real: RealModifier) : p01, Modifier, RealModifier by real {
    override fun equals(other: Any?): Boolean = other is m01 && other.real == real

    override fun hashCode(): Int = real.hashCode()

    override fun toString(): String = real.toString()

    companion object {
        /** Modifier (the empty one). */
        @JvmField
        val a = m01(RealModifier)
    }
}
