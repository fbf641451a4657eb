// Stand-in for a material icon holder (shrunk name f50): Icons.Filled.Info (info).
package unnamed

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Info

object f50 {
    @JvmStatic
    fun w(): aj0 = aj0(Icons.Filled.Info)
}
