// Stand-in for androidx.compose.ui.Modifier (readable shrunk name Modifier): the modifier type of the readable-scheme composables.
package unnamed

import androidx.compose.ui.Modifier as RealModifier

interface Modifier : RealModifier
