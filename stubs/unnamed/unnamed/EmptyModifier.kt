// Stand-in for androidx.compose.ui.Modifier.Companion (readable shrunk name EmptyModifier): the empty Modifier.
package unnamed

import androidx.compose.ui.Modifier as RealModifier

object EmptyModifier : m01(RealModifier)
