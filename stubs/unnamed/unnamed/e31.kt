// Stand-in for kotlinx.coroutines.flow.MutableStateFlow (shrunk name e31).
package unnamed

import kotlinx.coroutines.flow.MutableStateFlow

interface e31 : MutableStateFlow<Any?>
