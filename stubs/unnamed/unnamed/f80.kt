// Stand-in for androidx.compose.foundation.layout.FillElement (shrunk name f80): a fill modifier.
package unnamed

import androidx.compose.ui.Modifier as RealModifier

class f80(real: RealModifier) : m01(real)
