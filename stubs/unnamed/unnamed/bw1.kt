// Stand-in for kotlinx.coroutines.flow.StateFlow (shrunk name bw1).
package unnamed

import kotlinx.coroutines.flow.StateFlow

interface bw1 : StateFlow<Any?>
