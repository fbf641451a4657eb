// Stand-in for a material icon holder (shrunk name y40): Icons.Filled.Share (CSV export).
package unnamed

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Share

object y40 {
    @JvmStatic
    fun q(): aj0 = aj0(Icons.Filled.Share)
}
