package com.eltatec.app.ui.components

/** Reused x/y arrays for the sparkline points; they only grow, so a redraw allocates nothing. */
class PointBuffer {
    var xs = FloatArray(0)
        private set
    var ys = FloatArray(0)
        private set

    /** Makes room for [n] points and returns this buffer. */
    fun resize(n: Int): PointBuffer {
        if (xs.size < n) {
            xs = FloatArray(n)
            ys = FloatArray(n)
        }
        return this
    }
}
