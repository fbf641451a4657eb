// Stand-in for androidx.compose.ui.graphics.vector.ImageVector (shrunk name aj0).
package unnamed

import androidx.compose.ui.graphics.vector.ImageVector

class aj0 internal constructor(internal val real: ImageVector)
