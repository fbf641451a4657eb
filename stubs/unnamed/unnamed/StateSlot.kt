// Stand-in for androidx.compose.runtime.MutableState (shrunk name StateSlot; only Kotlin uses it).
package unnamed

import androidx.compose.runtime.MutableState

typealias StateSlot = MutableState<Any?>
