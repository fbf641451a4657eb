/*
 * Draws three road-alert signs as vector shapes on a Compose Canvas, sized from the canvas so they
 * scale with whatever modifier the caller passes. Each composable is stateless and stands alone;
 * only the sign red is shared among them.
 */
package com.eltatec.app.ui.components

import androidx.compose.foundation.Canvas
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import kotlin.math.cos
import kotlin.math.min
import kotlin.math.sin

// Road-alert signs drawn as plain shapes.

private val SignRed = Color(0xFFD32F2F)

/** Warning triangle with a bent arrow. */
@Composable
fun DangerousCurvePanel(modifier: Modifier = Modifier) {
    Canvas(modifier) {
        // Shapes are laid out as fractions of the shorter side, measured from the top-left corner.
        // On a 100×60 canvas the triangle is 60 wide and sits at the left.
        val s = min(size.width, size.height)
        val triangle = Path().apply {
            moveTo(s / 2f, s * 0.06f)
            lineTo(s * 0.96f, s * 0.9f)
            lineTo(s * 0.04f, s * 0.9f)
            close()
        }
        drawPath(triangle, Color.White)
        // The fill goes first and the red outline over it. A stroke is centred on the path, so
        // half of its width lies inside the triangle.
        drawPath(triangle, SignRed, style = Stroke(width = s * 0.1f))
        // This is a four-point polyline rising from lower left to upper right. It is left open (no
        // close) and drawn as a stroke with round ends.
        val bend = Path().apply {
            moveTo(s * 0.4f, s * 0.8f)
            lineTo(s * 0.4f, s * 0.6f)
            lineTo(s * 0.6f, s * 0.45f)
            lineTo(s * 0.6f, s * 0.35f)
        }
        drawPath(bend, Color.Black, style = Stroke(width = s * 0.07f, cap = StrokeCap.Round))
    }
}

/** Red octagon with a white bar. */
@Composable
fun StopSignPanel(modifier: Modifier = Modifier) {
    Canvas(modifier) {
        val r = min(size.width, size.height) / 2f
        val c = Offset(size.width / 2f, size.height / 2f)
        val octagon = Path().apply {
            for (i in 0 until 8) {
                // Vertices start at 22.5° and step by 45°, so every edge sits square to an axis.
                // The octagon therefore has flat top, bottom and side edges.
                val a = Math.toRadians(22.5 + 45.0 * i)
                val x = c.x + r * cos(a).toFloat()
                val y = c.y + r * sin(a).toFloat()
                if (i == 0) moveTo(x, y) else lineTo(x, y)
            }
            close()
        }
        drawPath(octagon, SignRed)
        drawPath(octagon, Color.White, style = Stroke(width = r * 0.08f))
        // The bar is 1.2r wide and 0.28r tall, centred on c.
        drawRect(Color.White, Offset(c.x - r * 0.6f, c.y - r * 0.14f), Size(r * 1.2f, r * 0.28f))
    }
}

/** Dark housing with red, amber and green lamps. */
@Composable
fun TrafficLightPanel(modifier: Modifier = Modifier) {
    Canvas(modifier) {
        val w = size.width
        val h = size.height
        drawRoundRect(Color(0xFF212121), cornerRadius = CornerRadius(w * 0.3f, w * 0.3f))
        // The lamp radius is the smaller of 0.36 of the width and an eighth of the height, and the
        // lamp centres sit at 1/6, 1/2 and 5/6 of the height. For 60×150 this gives min(21.6,
        // 18.75) = 18.75, with centres at 25, 75 and 125, so each 37.5-wide lamp fits inside its
        // 50-high third.
        val lamp = min(w * 0.36f, h / 8f)
        listOf(SignRed, Color(0xFFFFB300), Color(0xFF43A047)).forEachIndexed { i, color ->
            drawCircle(color, lamp, Offset(w / 2f, h * (i + 0.5f) / 3f))
        }
    }
}
