// Stand-in for kotlinx.coroutines.flow.StateFlowImpl (shrunk name dw1): a MutableStateFlow.
package unnamed

import kotlinx.coroutines.flow.MutableStateFlow

class dw1(private val real: MutableStateFlow<Any?>) : e31, MutableStateFlow<Any?> by real {
    /** updateState(expectedState, newState): with no expected state this is `value = newState`. */
    fun j(expectedState: Any?, newState: Any?): Boolean {
        if (expectedState == null) {
            real.value = newState
            return true
        }
        return real.compareAndSet(expectedState, newState)
    }
}
