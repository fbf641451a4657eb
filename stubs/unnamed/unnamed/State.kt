// Stand-in for androidx.compose.runtime.State (readable shrunk name State).
package unnamed

class State internal constructor(private val real: androidx.compose.runtime.State<*>) {
    fun getValue(): Any? = real.value
}
