/*
 * Draws a circular g-force gauge on a Compose Canvas in which longitudinal g moves a dot up (ACC)
 * or down (BRK) and lateral g moves it left or right. Both inputs are clamped to ±MAX_G and
 * smoothed by springs. One effect records the peak magnitude from the animated values. A second
 * loop runs every 80 ms: it decays that peak, ages and expires a ring-buffer trail, and appends
 * new trail samples. The Canvas reads this shared state to paint the bezel, dial, scale, trail,
 * peak cross, live dot and a total-G readout in a band below the dial.
 */
package com.eltatec.app.ui.components

import android.graphics.Paint
import android.graphics.Typeface
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.spring
import androidx.compose.foundation.Canvas
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.drawIntoCanvas
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.graphics.toArgb
import kotlinx.coroutines.delay
import kotlin.math.cos
import kotlin.math.hypot
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sin

/**
 * The value that maps to the dial radius dialR, so 0.75 g plots halfway from the center to the
 * edge.
 */
private const val MAX_G = 1.5f
private const val TRAIL_CAPACITY = 24
/**
 * Ages grow by 80 per loop tick, not by wall-clock time, so an entry expires after 15 ticks.
 */
private const val TRAIL_MAX_AGE_MS = 1200L

private val BgBlack       = Color(0xFF070707)
private val BgBlackMid    = Color(0xFF0E0E10)
private val BezelOuter    = Color(0xFF2A2A2E)
private val BezelMid      = Color(0xFF5C5C63)
private val BezelHi       = Color(0xFFB8B8BE)
private val DialDark      = Color(0xFF0A0A0C)
private val DialEdge      = Color(0xFF16171A)
private val White         = Color(0xFFFFFFFF)
private val WhiteDim      = Color(0xFFCFCFCF)
private val WhiteFaint    = Color(0x66FFFFFF)
private val AccentRed     = Color(0xFFE53935)
private val AccentAmber   = Color(0xFFFFB300)

/**
 * Reference circles, each drawn at level / MAX_G of dialR, so 1.5 lands on the dial edge.
 */
private val RING_G = listOf(0.5f, 1.0f, 1.5f)

@Composable
fun GForceDisplay(
    gLon: Float,
    gLat: Float,
    modifier: Modifier = Modifier
) {
    // Clamping before animation keeps the spring target, and so the dot, inside the dial.
    val lonNorm = gLon.coerceIn(-MAX_G, MAX_G)
    val latNorm = gLat.coerceIn(-MAX_G, MAX_G)

    val animLon by animateFloatAsState(
        targetValue = lonNorm,
        animationSpec = spring(dampingRatio = 0.65f, stiffness = 180f),
        label = "gLon"
    )
    val animLat by animateFloatAsState(
        targetValue = latNorm,
        animationSpec = spring(dampingRatio = 0.65f, stiffness = 180f),
        label = "gLat"
    )

    // These are observable state, so the per-tick decay below triggers redraws of the peak cross.
    var peakMag by remember { mutableFloatStateOf(0f) }
    var peakLon by remember { mutableFloatStateOf(0f) }
    var peakLat by remember { mutableFloatStateOf(0f) }

    // Ring buffer of recent samples, oldest entry at (trailHead - trailCount)
    val trailLat = remember { FloatArray(TRAIL_CAPACITY) }
    val trailLon = remember { FloatArray(TRAIL_CAPACITY) }
    val trailAge = remember { LongArray(TRAIL_CAPACITY) }
    // trailHead is the next slot to write, so the live entries run from head - count up to head -
    // 1, modulo capacity.
    var trailHead by remember { mutableIntStateOf(0) }
    var trailCount by remember { mutableIntStateOf(0) }

    // Keyed on the animated values, so it reruns on every animation frame and stores the
    // components at the largest magnitude seen.
    LaunchedEffect(animLon, animLat) {
        val mag = hypot(animLon, animLat)
        if (mag > peakMag) {
            peakMag = mag
            peakLon = animLon
            peakLat = animLat
        }
    }

    // Runs for as long as the composable stays in composition and is cancelled when it leaves.
    LaunchedEffect(Unit) {
        // Starting at 0 makes the first qualifying tick sample at once.
        var lastSampleAt = 0L
        while (true) {
            delay(80L)

            // All three values shrink by the same factor, so the cross slides toward the center
            // along its own ray. From 1.0 g it falls below 0.05 after 99 ticks, about 7.9 s, and
            // is then zeroed.
            peakMag *= 0.97f
            peakLon *= 0.97f
            peakLat *= 0.97f
            if (peakMag < 0.05f) {
                peakMag = 0f
                peakLon = 0f
                peakLat = 0f
            }

            val now = System.currentTimeMillis()

            val count = trailCount
            val head = trailHead
            if (count > 0) {
                // Adding the capacity keeps the operand non-negative, because Kotlin's % takes the
                // dividend's sign; head 2 with count 5 gives (2 - 5 + 24) % 24 = 21.
                val tailStart = (head - count + TRAIL_CAPACITY) % TRAIL_CAPACITY
                for (i in 0 until count) {
                    trailAge[(tailStart + i) % TRAIL_CAPACITY] += 80L
                }
                // Drop expired entries from the oldest end
                var kept = count
                // Checks from the oldest entry (kept = count maps to tailStart) toward the newest.
                // Since ages fall from oldest to newest, stopping at the first young entry is
                // enough.
                while (kept > 0) {
                    val idx = (head - kept + TRAIL_CAPACITY) % TRAIL_CAPACITY
                    if (trailAge[idx] < TRAIL_MAX_AGE_MS) break
                    kept--
                }
                trailCount = kept
            }

            // A new sample needs at least 100 ms since the last one and a magnitude above 0.05 g,
            // so a dot at rest leaves no trail. With 80 ms ticks this samples about every second
            // tick.
            if ((now - lastSampleAt) >= 100L && hypot(animLon, animLat) > 0.05f) {
                trailLat[trailHead] = animLat
                trailLon[trailHead] = animLon
                trailAge[trailHead] = 0L
                // When the buffer is full the head overwrites the oldest slot and trailCount stays
                // at capacity.
                trailHead = (trailHead + 1) % TRAIL_CAPACITY
                if (trailCount < TRAIL_CAPACITY) trailCount = trailCount + 1
                lastSampleAt = now
            }
        }
    }

    // The paints are remembered so they are not reallocated per frame; text sizes are set inside
    // the draw block because they depend on canvas size.
    val tickTextPaint = remember {
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            textAlign = Paint.Align.CENTER
            typeface = Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL)
            color = WhiteDim.toArgb()
        }
    }
    val labelTextPaint = remember {
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            textAlign = Paint.Align.CENTER
            typeface = Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD)
            color = WhiteDim.toArgb()
            letterSpacing = 0.15f
        }
    }
    val valueTextPaint = remember {
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            textAlign = Paint.Align.CENTER
            typeface = Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL)
            color = White.toArgb()
        }
    }
    val brandPaint = remember {
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            textAlign = Paint.Align.CENTER
            typeface = Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD)
            color = White.toArgb()
        }
    }
    val gValuePaint = remember {
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            textAlign = Paint.Align.CENTER
            typeface = Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD)
            color = WhiteDim.toArgb()
            letterSpacing = 0.2f
        }
    }

    Canvas(modifier = modifier) {
        val w = size.width
        val h = size.height

        // The bottom 20% is kept for the total-G text, and the gauge is centered in the upper 80%.
        val gaugeBottomInset = h * 0.20f
        val gaugeAreaHeight = h - gaugeBottomInset

        val cx = w / 2f
        val cy = gaugeAreaHeight / 2f

        val minDim = min(w, gaugeAreaHeight)
        val bezelPad = minDim * 0.03f
        // For example, a 400×500 canvas gives a gauge area of 400, a pad of 12, radius 188 and
        // dialR = 169.2 - 3.76 = 165.44.
        val radius = (minDim - bezelPad * 2f) / 2f

        val outerR = radius
        val bezelR = radius * 0.95f
        val innerR = radius * 0.9f
        val tickEnd = innerR - 1f

        // Major ticks start further in than minor ones, so they are longer; both end just inside
        // innerR.
        val tickInOuter = innerR - radius * 0.04f
        val tickInMajor = innerR - radius * 0.065f

        val dialR = innerR - radius * 0.02f

        val center = Offset(cx, cy)

        // The circles are painted back to front, each smaller one covering the last, which leaves
        // visible bands for the background, bezel, highlight ring, dark rim and dial.
        drawCircle(
            brush = Brush.radialGradient(
                colors = listOf(BgBlackMid, BgBlack),
                center = center,
                radius = outerR * 1.02f
            ),
            radius = outerR * 1.02f,
            center = center
        )

        drawCircle(
            brush = Brush.radialGradient(
                colors = listOf(BezelMid, BezelOuter),
                center = center,
                radius = outerR
            ),
            radius = outerR,
            center = center
        )

        drawCircle(
            brush = Brush.linearGradient(
                colors = listOf(BezelHi, BezelOuter, BezelHi),
                start = Offset(cx - outerR, cy - outerR),
                end = Offset(cx + outerR, cy + outerR)
            ),
            radius = bezelR,
            center = center
        )
        drawCircle(
            color = BezelOuter,
            radius = innerR,
            center = center
        )

        drawCircle(
            brush = Brush.radialGradient(
                colors = listOf(DialEdge, DialDark, BgBlack),
                center = center,
                radius = dialR
            ),
            radius = dialR,
            center = center
        )

        // 72 ticks at 5° steps, with a major one every 30°; angle 0 points right and angles run
        // clockwise because canvas y grows downward.
        for (deg in 0 until 360 step 5) {
            val rad = Math.toRadians(deg.toDouble()).toFloat()
            val isMajor = deg % 30 == 0
            val tickOut = if (isMajor) tickInMajor else tickInOuter

            val outerX = cx + cos(rad) * tickOut
            val outerY = cy + sin(rad) * tickOut
            val innerX = cx + cos(rad) * tickEnd
            val innerY = cy + sin(rad) * tickEnd

            drawLine(
                color = if (isMajor) White.copy(alpha = 0.9f) else WhiteFaint,
                start = Offset(outerX, outerY),
                end = Offset(innerX, innerY),
                strokeWidth = if (isMajor) 1.6f else 0.8f
            )
        }

        for (level in RING_G) {
            val r = (level / MAX_G) * dialR
            drawCircle(
                color = White.copy(alpha = when {
                    // Outer rings are drawn fainter than inner ones.
                    level >= 1.5f -> 0.35f
                    level >= 1.0f -> 0.45f
                    else -> 0.55f
                }),
                radius = r,
                center = center,
                style = Stroke(width = 1f)
            )
        }

        val ringTextSize = max(8f, dialR * 0.10f)
        tickTextPaint.textSize = ringTextSize
        // Each label sits just inside the top of its ring and a little right of the vertical
        // crosshair. String.format uses the default locale, so the decimal separator can vary.
        for (level in RING_G) {
            val r = (level / MAX_G) * dialR
            drawIntoCanvas { canvas ->
                canvas.nativeCanvas.drawText(
                    String.format("%.1f", level),
                    cx + dialR * 0.12f,
                    cy - r + (ringTextSize * 0.88f),
                    tickTextPaint
                )
            }
        }

        val crosshairColor = WhiteFaint
        // Both dashed axes span the full dial diameter through the center.
        drawDashedLine(color = crosshairColor, start = Offset(cx - dialR, cy), end = Offset(cx + dialR, cy), strokeWidth = 1f, dashLength = 6f, gapLength = 5f)
        drawDashedLine(color = crosshairColor, start = Offset(cx, cy - dialR), end = Offset(cx, cy + dialR), strokeWidth = 1f, dashLength = 6f, gapLength = 5f)

        val axisLabelSize = max(8f, dialR * 0.11f)
        labelTextPaint.textSize = axisLabelSize

        // ACC sits at the top because positive longitudinal g is plotted upward, and BRK sits at
        // the bottom.
        drawIntoCanvas { canvas ->
            canvas.nativeCanvas.drawText("ACC", cx, cy - innerR - axisLabelSize * 0.25f, labelTextPaint)
            canvas.nativeCanvas.drawText("BRK", cx, cy + innerR + axisLabelSize * 1.05f, labelTextPaint)
            canvas.nativeCanvas.drawText("L", cx - innerR - axisLabelSize * 0.65f, cy + axisLabelSize * 0.35f, labelTextPaint)
            canvas.nativeCanvas.drawText("R", cx + innerR + axisLabelSize * 0.65f, cy + axisLabelSize * 0.35f, labelTextPaint)
        }

        val valSize = max(9f, dialR * 0.12f)
        valueTextPaint.textSize = valSize
        // The signed longitudinal value is split into two non-negative readouts; animLon = -0.4
        // shows 0.00 for ACC and 0.40 for BRK.
        val accVal = if (animLon < 0f) 0f else animLon
        val brkVal = if (-animLon < 0f) 0f else -animLon
        drawIntoCanvas { canvas ->
            canvas.nativeCanvas.drawText(
                String.format("%.2f", accVal), cx, cy - dialR + valSize * 1.1f, valueTextPaint
            )
            canvas.nativeCanvas.drawText(
                String.format("%.2f", brkVal), cx, cy + dialR - valSize * 0.25f, valueTextPaint
            )
        }

        // Drawing runs oldest to newest, so newer dots paint over older ones.
        if (trailCount > 0) {
            val tailStart = (trailHead - trailCount + TRAIL_CAPACITY) % TRAIL_CAPACITY
            for (i in 0 until trailCount) {
                val idx = (tailStart + i) % TRAIL_CAPACITY
                val age = trailAge[idx]
                // Age 600 gives fadeAlpha 0.5, so alpha is 0.225 and the radius is half of dialR *
                // 0.03, but never under 1 px.
                val fadeAlpha = 1f - (age.toFloat() / TRAIL_MAX_AGE_MS.toFloat())
                if (fadeAlpha <= 0f) continue
                val tLat = trailLat[idx]
                val tLon = trailLon[idx]
                val mag = hypot(tLon, tLat)
                val trailColor = when {
                    mag >= 1f -> AccentRed
                    mag >= 0.5f -> AccentAmber
                    else -> White
                }
                // Lateral maps to x and longitudinal to y, negated for the downward canvas y axis;
                // lon 0.75 with dialR 165 gives py = -82.5.
                val px = (tLat / MAX_G) * dialR
                val py = -(tLon / MAX_G) * dialR
                drawCircle(
                    color = trailColor.copy(alpha = fadeAlpha * 0.45f),
                    radius = max(1f, dialR * 0.03f * fadeAlpha),
                    center = Offset(cx + px, cy + py)
                )
            }
        }

        // The cross appears only above 0.12 g, even though a decaying peak stays tracked down to
        // 0.05.
        if (peakMag > 0.12f) {
            val dotRadius = dialR * 0.05f
            val px = (peakLat / MAX_G) * dialR
            val py = -(peakLon / MAX_G) * dialR
            drawLine(
                color = White.copy(alpha = 0.75f), start = Offset(cx + px - dotRadius, cy + py),
                end = Offset(cx + px + dotRadius, cy + py), strokeWidth = 1.4f
            )
            drawLine(
                color = White.copy(alpha = 0.75f), start = Offset(cx + px, cy + py - dotRadius),
                end = Offset(cx + px, cy + py + dotRadius), strokeWidth = 1.4f
            )
        }

        // The live dot is drawn last so it sits above the trail and cross: a soft glow, a solid
        // core and a small highlight offset up and to the left.
        val px = (animLat / MAX_G) * dialR
        val py = -(animLon / MAX_G) * dialR
        val dotMag = hypot(animLon, animLat)
        // The same thresholds color the trail, the dot and the readout: 1 g and above is red, 0.5
        // g and above is amber.
        val dotColor = when {
            dotMag >= 1f -> AccentRed
            dotMag >= 0.5f -> AccentAmber
            else -> White
        }
        drawCircle(
            brush = Brush.radialGradient(
                colors = listOf(dotColor.copy(alpha = 0.55f), Color.Transparent),
                center = Offset(cx + px, cy + py),
                radius = dialR * 0.18f
            ),
            radius = dialR * 0.18f,
            center = Offset(cx + px, cy + py)
        )
        drawCircle(
            color = dotColor,
            radius = dialR * 0.065f,
            center = Offset(cx + px, cy + py)
        )
        drawCircle(
            color = Color.White.copy(alpha = 0.85f),
            radius = dialR * 0.025f,
            center = Offset(cx + px - dialR * 0.02f, cy + py - dialR * 0.02f)
        )

        // The brand text sits at 0.55 dialR below the center, inside the lower half of the dial.
        val brandSize = max(7f, dialR * 0.09f)
        brandPaint.textSize = brandSize
        drawIntoCanvas { canvas ->
            canvas.nativeCanvas.drawText(
                "/// TrackLine", cx, cy + dialR * 0.55f, brandPaint
            )
        }

        // The magnitude of the clamped, smoothed values, which can reach hypot(1.5, 1.5) ≈ 2.12.
        val totalG = hypot(animLon, animLat)
        val gTextColor = when {
            totalG >= 1f -> AccentRed
            totalG >= 0.5f -> AccentAmber
            else -> White
        }
        // The color depends on the current value, so it is reset on every frame rather than fixed
        // when the paint is created.
        gValuePaint.color = gTextColor.toArgb()
        gValuePaint.textSize = max(14f, gaugeBottomInset * 0.62f)
        gValuePaint.setShadowLayer(14f, 0f, 0f, BgBlack.toArgb())
        // The baseline sits 72% of the way down the reserved bottom band.
        drawIntoCanvas { canvas ->
            canvas.nativeCanvas.drawText(
                String.format("%.2fG", totalG),
                cx,
                gaugeAreaHeight + gaugeBottomInset * 0.72f,
                gValuePaint
            )
        }
    }
}

/**
 * Steps along the unit vector in strides of dash + gap and clips the last dash to the line end.
 * For a 30 px line with dash 6 and gap 5, it draws 0–6, 11–17 and 22–28, then stops at 33. Lines
 * under 0.5 px are skipped, which also avoids dividing by a zero length.
 */
private fun DrawScope.drawDashedLine(
    color: Color,
    start: Offset,
    end: Offset,
    strokeWidth: Float,
    dashLength: Float,
    gapLength: Float
) {
    val sx = start.x
    val sy = start.y
    val dx = end.x - sx
    val dy = end.y - sy
    val len = hypot(dx, dy)
    if (len < 0.5f) return
    val nx = dx / len
    val ny = dy / len
    var pos = 0f
    while (pos < len) {
        val segStart = pos
        val segEnd = min(pos + dashLength, len)
        drawLine(
            color = color,
            start = Offset(sx + nx * segStart, sy + ny * segStart),
            end = Offset(sx + nx * segEnd, sy + ny * segEnd),
            strokeWidth = strokeWidth
        )
        pos += dashLength + gapLength
    }
}

/**
 * A longitudinal-only variant; lateral g is fixed at 0, so the dot moves only along the vertical
 * axis.
 */
@Composable
fun GForceDisplay(
    gLon: Float,
    modifier: Modifier = Modifier
) {
    GForceDisplay(
        gLon = gLon,
        gLat = 0f,
        modifier = modifier
    )
}
