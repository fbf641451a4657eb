// Stand-in for androidx.compose.ui.unit.TextUnitKt (shrunk name o32): Int.sp, packed.
package unnamed

import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.TextUnitType
import androidx.compose.ui.unit.sp

object o32 {
    private const val SP = 0x1_0000_0000L
    private const val EM = 0x2_0000_0000L

    /** value.sp as its packed Long (unit type in the high word, the float bits in the low one) */
    @JvmStatic
    fun j(value: Int): Long = pack(value.sp)

    internal fun pack(unit: TextUnit): Long = when (unit.type) {
        TextUnitType.Sp -> SP or (unit.value.toRawBits().toLong() and 0xffffffffL)
        TextUnitType.Em -> EM or (unit.value.toRawBits().toLong() and 0xffffffffL)
        else -> 0L
    }

    internal fun unpack(packed: Long): TextUnit = when (packed and 0xff_0000_0000L) {
        SP -> TextUnit(Float.fromBits(packed.toInt()), TextUnitType.Sp)
        EM -> TextUnit(Float.fromBits(packed.toInt()), TextUnitType.Em)
        else -> TextUnit.Unspecified
    }
}
