// Stand-in for a material icon holder (shrunk name k32): Icons.Filled.WaterDrop (rain).
package unnamed

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.WaterDrop

object k32 {
    @JvmStatic
    fun c(): aj0 = aj0(Icons.Filled.WaterDrop)
}
