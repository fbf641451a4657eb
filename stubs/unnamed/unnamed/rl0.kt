// Stand-in for foundation modifier statics (shrunk name rl0): padding, clip, clickable, rememberScrollState, verticalScroll.
package unnamed

import androidx.compose.foundation.Indication
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer as RealComposer
import androidx.compose.ui.draw.clip
import androidx.compose.ui.semantics.Role

object rl0 {
    /** padding(all) */
    @JvmStatic
    fun Q(modifier: p01, all: Float): p01 = modifier.mod.padding(all.dpv).wrap()

    /** padding(horizontal, vertical) */
    @JvmStatic
    fun R(modifier: p01, horizontal: Float, vertical: Float): p01 = modifier.mod.padding(horizontal.dpv, vertical.dpv).wrap()

    /** padding(horizontal, vertical) with $default mask (bit 0 horizontal, bit 1 vertical: 0.dp) */
    @JvmStatic
    fun S(modifier: p01, horizontal: Float, vertical: Float, mask: Int): p01 =
        modifier.mod.padding(
            horizontal = if (mask and 1 != 0) 0f.dpv else horizontal.dpv,
            vertical = if (mask and 2 != 0) 0f.dpv else vertical.dpv,
        ).wrap()

    /** padding(start, top, end, bottom) with $default mask (a defaulted side is 0.dp) */
    @JvmStatic
    fun U(modifier: p01, start: Float, top: Float, end: Float, bottom: Float, mask: Int): p01 =
        modifier.mod.padding(
            start = if (mask and 1 != 0) 0f.dpv else start.dpv,
            top = if (mask and 2 != 0) 0f.dpv else top.dpv,
            end = if (mask and 4 != 0) 0f.dpv else end.dpv,
            bottom = if (mask and 8 != 0) 0f.dpv else bottom.dpv,
        ).wrap()

    /** clip(shape) */
    @JvmStatic
    fun o(modifier: p01, shape: Any?): p01 = modifier.mod.clip(Bridge.shape(shape)).wrap()

    /**
     * clickable(interactionSource, indication, enabled, onClickLabel, role, onClick) with $default
     * mask (bit 2 enabled: true, bit 3 onClickLabel: null, bit 4 role: null); one of onClickLabel and
     * role was dropped, [x] is the other (always defaulted as called).
     */
    @JvmStatic
    fun m(modifier: p01, interactionSource: g21?, indication: Any?, enabled: Boolean, x: Any?, onClick: () -> Any?, mask: Int): p01 =
        modifier.mod.clickable(
            interactionSource = interactionSource?.real,
            indication = indication as Indication?,
            enabled = if (mask and 4 != 0) true else enabled,
            onClickLabel = if (mask and 8 != 0) null else x as? String,
            role = if (mask and 16 != 0) null else x as? Role,
            onClick = { onClick.invoke() },
        ).wrap()

    /** rememberScrollState() */
    @JvmStatic
    @Suppress("UNCHECKED_CAST")
    fun c0(composer: vt): Any {
        val remember: @Composable () -> ScrollState = { rememberScrollState() }
        val state = (remember as Function2<RealComposer, Int, ScrollState>).invoke(fe0.unwrap(composer), 0)
        (composer as fe0).sync()
        return state
    }

    /** verticalScroll(state, enabled) */
    @JvmStatic
    fun d0(modifier: p01, state: Any, enabled: Boolean): p01 = modifier.mod.verticalScroll(state as ScrollState, enabled).wrap()
}
