// Stand-in for a material icon holder (shrunk name p50): Icons.Filled.Place (nearby POIs), Icons.Filled.Settings.
package unnamed

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Place
import androidx.compose.material.icons.filled.Settings

object p50 {
    @JvmStatic
    fun w(): aj0 = aj0(Icons.Filled.Place)

    @JvmStatic
    fun x(): aj0 = aj0(Icons.Filled.Settings)
}
