// Stand-in for androidx.compose.ui.Modifier (shrunk name p01): the modifier type of the shrunk composables.
package unnamed

import androidx.compose.ui.Modifier as RealModifier

interface p01 : RealModifier
