// Stand-in for a material icon holder (shrunk name ny0): Icons.Filled.Delete (delete).
package unnamed

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete

object ny0 {
    @JvmStatic
    fun y(): aj0 = aj0(Icons.Filled.Delete)
}
