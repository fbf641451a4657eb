// Stand-in for kotlinx.coroutines.flow.ReadonlyStateFlow (shrunk name wg1): a read-only view (asStateFlow()).
package unnamed

import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class wg1(flow: dw1) : bw1, StateFlow<Any?> by flow.asStateFlow()
