/*
 * Draws the car screen's road-sign bitmaps. Each public method picks a shape, colour and text and
 * hands them to sign, which allocates a new 128-pixel square bitmap on every call, fills the shape
 * and centres white text on it. Triangles and octagons come from polygon paths. Nothing is cached
 * or shared between calls apart from the two colour constants.
 */
package com.eltatec.app.carapp

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import com.eltatec.app.engine.RoadAlertState
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.sin

/**
 * The car screen's road signs as plain bitmaps: one solid shape each (warning triangle, round
 * sign, stop octagon, square panel) with its number or word on it.
 */
object RoadSignFactory {

    private const val SIZE = 128

    private enum class Shape { TRIANGLE, CIRCLE, OCTAGON, SQUARE }

    /**
     * The when has no else branch, so every constant of RoadAlertState.Kind needs its own branch
     * here before the code compiles.
     */
    fun alertSign(kind: RoadAlertState.Kind): Bitmap = when (kind) {
        RoadAlertState.Kind.SCHOOL -> sign(Shape.TRIANGLE, WARNING_RED, "SCHOOL")
        RoadAlertState.Kind.HAZARD -> sign(Shape.TRIANGLE, WARNING_RED, "!")
        RoadAlertState.Kind.SPEED_DROP -> sign(Shape.CIRCLE, WARNING_RED, "SLOW")
        RoadAlertState.Kind.OVERSPEED -> sign(Shape.CIRCLE, WARNING_RED, "SPEED")
        RoadAlertState.Kind.SPEED_CAMERA -> sign(Shape.SQUARE, PANEL_BLUE, "CAM")
        RoadAlertState.Kind.TRAFFIC_SIGNAL -> sign(Shape.TRIANGLE, WARNING_RED, "LIGHTS")
        RoadAlertState.Kind.LEVEL_CROSSING -> sign(Shape.TRIANGLE, WARNING_RED, "TRAIN")
        RoadAlertState.Kind.STOP_SIGN -> sign(Shape.OCTAGON, WARNING_RED, "STOP")
        RoadAlertState.Kind.DANGEROUS_CURVE -> sign(Shape.TRIANGLE, WARNING_RED, "CURVE")
        RoadAlertState.Kind.HEIGHT_LIMIT -> sign(Shape.CIRCLE, WARNING_RED, "HEIGHT")
        RoadAlertState.Kind.WEIGHT_LIMIT -> sign(Shape.CIRCLE, WARNING_RED, "WEIGHT")
    }

    fun tollRoad(): Bitmap = sign(Shape.SQUARE, PANEL_BLUE, "TOLL")

    /**
     * The limit runs through the same text sizing as the words, so "130" is treated as a
     * three-character label.
     */
    fun speedLimitSign(limit: Int): Bitmap = sign(Shape.CIRCLE, WARNING_RED, limit.toString())

    fun mapLoading(): Bitmap = sign(Shape.CIRCLE, Color.GRAY, "…")

    private fun sign(shape: Shape, color: Int, text: String): Bitmap {
        // Each call returns a fresh bitmap that belongs to the caller.
        val bitmap = Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        val fill = Paint(Paint.ANTI_ALIAS_FLAG).apply { this.color = color }
        val c = SIZE / 2f
        when (shape) {
            Shape.CIRCLE -> canvas.drawCircle(c, c, c, fill)
            Shape.SQUARE -> canvas.drawRect(0f, 0f, SIZE.toFloat(), SIZE.toFloat(), fill)
            // The start angle of -PI/2 puts the first corner at the top centre (64, 0), because
            // screen y grows downward; the other two corners land at about (119, 96) and (9, 96),
            // leaving a flat bottom edge.
            Shape.TRIANGLE -> canvas.drawPath(polygon(3, -PI / 2), fill)
            // Starting at 22.5 degrees puts the corners at 22.5 + 45k degrees, which gives flat
            // top, bottom and side edges.
            Shape.OCTAGON -> canvas.drawPath(polygon(8, PI / 8), fill)
        }
        // The text size is 128 times the smaller of 0.45 and 1.6 divided by the length. "50" gives
        // 0.8, capped at 0.45, so 57.6 px; "SCHOOL" gives about 0.267, so about 34 px.
        // coerceAtLeast(1) avoids dividing by zero on empty text.
        val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            this.color = Color.WHITE
            textAlign = Paint.Align.CENTER
            isFakeBoldText = true
            // The word shrinks to fit; a two- or three-digit limit stays large.
            textSize = SIZE * minOf(0.45f, 1.6f / text.length.coerceAtLeast(1))
        }
        // The triangle's centre of mass sits lower than the middle of the bitmap.
        val y = (if (shape == Shape.TRIANGLE) c + SIZE / 8f else c) - (textPaint.ascent() + textPaint.descent()) / 2f
        // The baseline y subtracts half of ascent plus descent, and ascent is negative, so the
        // glyphs centre on 64, or on 80 for the triangle.
        canvas.drawText(text, c, y, textPaint)
        return bitmap
    }

    /** A regular polygon filling the bitmap, its first corner at [startAngle]. */
    private fun polygon(corners: Int, startAngle: Double): Path {
        val c = SIZE / 2.0
        return Path().apply {
            for (i in 0 until corners) {
                // Corners sit on a circle of radius 64 around the centre, so the polygon touches
                // the bitmap's edges.
                val a = startAngle + 2 * PI * i / corners
                val x = (c + c * cos(a)).toFloat()
                val y = (c + c * sin(a)).toFloat()
                if (i == 0) moveTo(x, y) else lineTo(x, y)
            }
            close()
        }
    }

    private val WARNING_RED = Color.rgb(0xC6, 0x28, 0x28)
    private val PANEL_BLUE = Color.rgb(0x15, 0x65, 0xC0)
}
