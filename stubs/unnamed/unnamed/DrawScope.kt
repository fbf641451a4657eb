// Stand-in for androidx.compose.ui.graphics.drawscope.DrawScope (readable shrunk name DrawScope) and its $default draw helpers.
package unnamed

import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.drawscope.DrawContext
import androidx.compose.ui.graphics.drawscope.DrawStyle
import androidx.compose.ui.graphics.drawscope.Fill
import androidx.compose.ui.util.unpackFloat1
import androidx.compose.ui.util.unpackFloat2
import androidx.compose.ui.graphics.drawscope.DrawScope as RealDrawScope
import androidx.compose.ui.graphics.drawscope.Stroke as RealStroke

class DrawScope internal constructor(internal val real: RealDrawScope) {
    /** size, packed */
    fun getSize(): Long = pack(real.size.width, real.size.height)

    fun getDrawContext(): DrawContext = real.drawContext

    companion object {
        private fun offset(packed: Long) = Offset(unpackFloat1(packed), unpackFloat2(packed))

        /**
         * A null style gives Fill here even with its mask bit clear, whereas the library's style
         * parameter is non-null.
         */
        private fun style(style: Any?, defaulted: Boolean): DrawStyle =
            if (defaulted || style == null) Fill else (style as Stroke).real

        /** drawRoundRect(color, topLeft, size, cornerRadius, style, ...) with its $default mask. */
        @JvmStatic
        fun drawRoundRect(scope: DrawScope, color: Long, topLeft: Long, size: Long, cornerRadius: Long, style: Any?, mask: Int) {
            val s = scope.real
            val origin = if (mask and 2 != 0) Offset.Zero else offset(topLeft)
            // Alpha, colorFilter and blendMode are not taken, so they stay at the library defaults
            // of 1, null and SrcOver.
            s.drawRoundRect(
                color = color.color,
                topLeft = origin,
                size = if (mask and 4 != 0) Size(s.size.width - origin.x, s.size.height - origin.y) else Size(unpackFloat1(size), unpackFloat2(size)),
                cornerRadius = if (mask and 8 != 0) CornerRadius.Zero else CornerRadius(unpackFloat1(cornerRadius), unpackFloat2(cornerRadius)),
                style = style(style, mask and 16 != 0),
            )
        }

        /** drawPath(path, color, alpha, style, ...) with its $default mask (alpha was dropped: 1). */
        @JvmStatic
        fun drawPath(scope: DrawScope, path: Path, color: Long, style: Any?, mask: Int) {
            scope.real.drawPath((path as PlatformPath).real, color.color, style = style(style, mask and 8 != 0))
        }

        /** drawPath(path, brush, alpha, style, ...) with its $default mask (bit 2 alpha: 1). */
        @JvmStatic
        fun drawPathWithBrush(scope: DrawScope, path: Path, brush: Any, alpha: Float, style: Any?, mask: Int) {
            scope.real.drawPath(
                (path as PlatformPath).real,
                brush as Brush,
                alpha = if (mask and 4 != 0) 1f else alpha,
                style = style(style, mask and 8 != 0),
            )
        }

        /** drawCircle(color, radius, center, alpha, style, ...) with its $default mask. */
        @JvmStatic
        fun drawCircle(scope: DrawScope, color: Long, radius: Float, center: Long, style: Any?, mask: Int) {
            val s = scope.real
            // As with drawRoundRect, alpha is not taken, so mask bit 8, the library's alpha bit,
            // has no effect.
            s.drawCircle(
                color = color.color,
                radius = if (mask and 2 != 0) s.size.minDimension / 2f else radius,
                center = if (mask and 4 != 0) s.center else offset(center),
                style = style(style, mask and 16 != 0),
            )
        }

        /** drawLine(color, start, end, strokeWidth, cap, pathEffect, ...) with its $default mask. */
        @JvmStatic
        fun drawLine(scope: DrawScope, color: Long, start: Long, end: Long, strokeWidth: Float, cap: Int, pathEffect: Any?, mask: Int) {
            scope.real.drawLine(
                color = color.color,
                start = offset(start),
                end = offset(end),
                strokeWidth = if (mask and 8 != 0) RealStroke.HairlineWidth else strokeWidth,
                cap = if (mask and 16 != 0) RealStroke.DefaultCap else capOf(cap),
                pathEffect = if (mask and 32 != 0) null else pathEffect as PathEffect?,
            )
        }
    }
}
