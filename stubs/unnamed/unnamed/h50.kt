// Stand-in for a material icon holder (shrunk name h50): Icons.Filled.History (trip history).
package unnamed

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.History

object h50 {
    @JvmStatic
    fun k(): aj0 = aj0(Icons.Filled.History)
}
