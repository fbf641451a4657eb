// Stand-in for androidx.compose.runtime.MutableFloatState (shrunk name a21).
package unnamed

import androidx.compose.runtime.MutableFloatState

interface a21 : MutableFloatState
