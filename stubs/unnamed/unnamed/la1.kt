// Stand-in for androidx.compose.runtime.ParcelableSnapshotMutableFloatState (shrunk name la1): mutableFloatStateOf.
package unnamed

import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.mutableFloatStateOf

class la1(value: Float) : a21, MutableFloatState by mutableFloatStateOf(value) {
    /** floatValue getter. */
    fun g(): Float = floatValue

    /** floatValue setter. */
    fun h(value: Float) {
        floatValue = value
    }
}
