/*
 * Draws a speedometer dial on a Compose Canvas for a speed from 0 to 200, with a needle, ticks, an
 * over-limit arc and a digital readout, styled by the theme chosen in app settings. AnalogGauge
 * clamps and animates the speed, runs coroutine loops that set the retro jitter and lamp states,
 * and draws the layers in order from bezel to outer ring. Later layers paint over earlier ones, so
 * the needle and cap come after the ticks and arcs. The private DrawScope helpers draw the needle,
 * its glow, the retro lamps and the digital box. AnalogGauge owns the remembered Paint and Path
 * objects and passes them to these helpers, which change them on every frame.
 */
package com.eltatec.app.ui.components

import android.graphics.Paint
import android.graphics.Typeface
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import com.eltatec.app.data.AppSettings
import com.eltatec.app.data.findSpeedProfile
import com.eltatec.app.ui.theme.ErrRed
import com.eltatec.app.ui.theme.WarnYellow
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlin.math.cos
import kotlin.math.min
import kotlin.math.sin
import kotlin.random.Random

/**
 * Major ticks (labelled, longest) fall on every multiple of 20. Multiples of 10 that are not major
 * get mid ticks.
 */
private const val MAJOR_STEP = 20
/**
 * Top of the dial scale. Speeds, limits and needle angles are all clamped or checked against this
 * value.
 */
private const val MAX_SPEED = 200f
/**
 * Spacing of the tick loop, so the 0..200 scale gets 41 ticks.
 */
private const val MINOR_STEP = 5
/**
 * Angles are in degrees, clockwise from the positive x axis, because screen y grows downward. 135
 * puts zero at the lower left.
 */
private const val START_ANGLE = 135f
/**
 * The scale spans 270 degrees. Value v maps to v / 200 * 270 + 135: 0 gives 135, 100 gives 270
 * (straight up) and 200 gives 405, the same as 45 at the lower right.
 */
private const val SWEEP_ANGLE = 270f

/**
 * Takes the speed in the unit settings report. speedColor is compared by equality with ErrRed and
 * WarnYellow in drawDigitalBox to pick the box colours. Avg speed and trip distance are drawn only
 * when greater than zero.
 */
@Composable
fun AnalogGauge(
    speed: Float,
    speedLimit: Int?,
    speedColor: Color,
    avgSpeed: Float = 0f,
    countryCode: String? = null,
    tripKm: Float = 0f,
    modifier: Modifier = Modifier
) {
    // Settings and theme are read on each recomposition, not observed, so a theme change shows up
    // only when something else recomposes the gauge.
    val settings = AppSettings.INSTANCE
    val theme = gaugeThemeById(settings.gaugeTheme)

    // Negative or overlarge speeds are pinned to the scale before animation, so the needle never
    // sweeps past either end.
    val target = speed.coerceIn(0f, MAX_SPEED)

    // Rising speed springs up, falling speed eases back
    var lastTarget by remember { mutableStateOf(target) }
    // lastTarget is still the previous target here, because the effect below updates it only after
    // this composition. Going 40 to 60 gives rising = true and a spring; 60 to 40 gives a 600 ms
    // linear tween. An unchanged target counts as rising.
    val rising = target >= lastTarget
    // Keyed on target, so it runs once per new target and records it for the next comparison.
    LaunchedEffect(target) {
        lastTarget = target
    }
    // The animation spec is chosen on each composition, so a reversal mid-animation switches
    // between spring and tween.
    val animatedSpeed by animateFloatAsState(
        targetValue = target,
        animationSpec = if (rising) {
            spring(dampingRatio = 0.55f, stiffness = 35f)
        } else {
            tween(durationMillis = 600, easing = LinearEasing)
        },
        label = "needle"
    )

    val isRetro = theme.id == "retro"

    // Retro theme: the needle wobbles randomly around its value
    var jitter by remember { mutableStateOf(0f) }
    // Restarts whenever the theme flag or target changes. Leaving the retro theme cancels the loop
    // and resets the jitter to zero, so other themes draw the plain animated value.
    LaunchedEffect(isRetro, target) {
        if (!isRetro) {
            jitter = 0f
            return@LaunchedEffect
        }
        while (isActive) {
            // nextFloat is in [0, 1), so the jitter falls in [-5, 5) and gets a new value every 50
            // ms.
            jitter = (Random.nextFloat() - 0.5f) * 2f * 5f
            delay(50L)
        }
    }
    // The clamp keeps the jitter from pushing the needle below 0 at rest or past 200.
    val needleValue = if (isRetro) {
        (animatedSpeed + jitter).coerceIn(0f, MAX_SPEED)
    } else {
        animatedSpeed
    }

    // Retro theme: warning lamps flicker at random intervals
    var oilOn by remember { mutableStateOf(false) }
    var engineOn by remember { mutableStateOf(false) }
    var lightsOn by remember { mutableStateOf(false) }
    // Keyed only on the theme flag, so lamps keep flickering through speed changes. Switching away
    // clears all three lamps.
    LaunchedEffect(isRetro) {
        if (!isRetro) {
            oilOn = false
            engineOn = false
            lightsOn = false
            return@LaunchedEffect
        }
        while (isActive) {
            // The thresholds set how often each lamp is lit: oil about 85%, engine about 20%,
            // lights about 45% of intervals.
            oilOn = Random.nextFloat() > 0.15f
            engineOn = Random.nextFloat() > 0.8f
            lightsOn = Random.nextFloat() > 0.55f
            // Each interval lasts between 200 and 899 ms, because nextLong(0, 700) returns 0..699.
            delay(Random.nextLong(0L, 700L) + 200L)
        }
    }

    // The Paints are remembered across frames and changed while drawing. Colour, size and shadow
    // are set again before each use, so values from a previous frame or theme do not leak through.
    val tickPaint = remember {
        Paint().apply {
            isAntiAlias = true
            textAlign = Paint.Align.CENTER
            typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
        }
    }
    val unitPaint = remember {
        Paint().apply {
            isAntiAlias = true
            textAlign = Paint.Align.CENTER
            typeface = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL)
        }
    }
    val digitalPaint = remember {
        Paint().apply {
            isAntiAlias = true
            textAlign = Paint.Align.CENTER
            typeface = Typeface.MONOSPACE
        }
    }
    val digitalSubPaint = remember {
        Paint().apply {
            isAntiAlias = true
            textAlign = Paint.Align.CENTER
            typeface = Typeface.create(Typeface.MONOSPACE, Typeface.NORMAL)
        }
    }
    val lampPaint = remember {
        Paint().apply {
            isAntiAlias = true
            textAlign = Paint.Align.CENTER
            typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
        }
    }
    // Both paths are reused by drawNeedle, which resets them before building each frame's outline.
    val needlePath = remember { Path() }
    val shadowPath = remember { Path() }

    // Looked up again only when the country code changes. A null profile skips the limit marks.
    val speedProfile = remember(countryCode) { findSpeedProfile(countryCode) }

    val isNeon = theme.id == "neon"
    val isHud = theme.id == "hud"
    val isTactical = theme.id == "tactical"
    val isViolet = theme.id == "violet"
    val isAqua = theme.id == "aqua"
    // Only neon and aqua draw the sweep arc. Neon, HUD and violet give tick and unit text a
    // coloured shadow.
    val hasSweepArc = isNeon || isAqua
    val hasGlow = isNeon || isHud || isViolet

    val aquaColors = remember {
        listOf(Color(0xFFB2EBF2), Color(0xFF4DD0E1), Color(0xFF00BCD4))
    }
    val neonColors = remember {
        listOf(Color(0xFF00D9FF), Color(0xFF00FFD1), Color(0xFFFF2D92))
    }
    val aquaArcColor = remember { Color(0xFF4DD0E1) }
    val neonArcColor = remember { Color(0xFF00D9FF) }

    val unit = settings.speedUnit()
    // limitText is null without a limit, so the description then holds only the speed and unit.
    val limitText = speedLimit?.let {
        " " + settings.label("speed_limit_enabled") + " " + it + " " + unit
    }
    // Screen readers get the raw speed truncated to an integer, not the animated or jittered
    // needle value.
    val description = speed.toInt().toString() + " " + unit + (limitText ?: "")

    Canvas(
        modifier = modifier.semantics(mergeDescendants = true) {
            contentDescription = description
        }
    ) {
        val cx = size.width / 2f
        val cy = size.height / 2f
        val pivot = Offset(cx, cy)
        // 0.96 of the smaller half-dimension leaves room for the 8 px over-limit ring drawn
        // outside the bezel.
        val bezelRadius = min(cx, cy) * 0.96f

        // Bezel
        drawCircle(theme.bezelOuter, bezelRadius, pivot)
        if (theme.hasBezelGradient) {
            drawCircle(
                brush = Brush.radialGradient(
                    listOf(theme.bezelHighlight, theme.faceBg),
                    center = Offset(cx, cy - bezelRadius * 0.3f),
                    radius = bezelRadius * 2f
                ),
                radius = bezelRadius,
                center = pivot
            )
        }

        // Face
        val faceRadius = bezelRadius * 0.88f
        // Styled themes get a thin double ring around the face. Other themes get a single 3 px
        // ring.
        val styled = isNeon || isHud || isTactical || isViolet || isAqua
        if (styled) {
            drawCircle(
                theme.bezelHighlight.copy(alpha = 0.22f), faceRadius + 8f, pivot,
                style = Stroke(width = 6f)
            )
            drawCircle(
                theme.bezelHighlight, faceRadius + 2f, pivot,
                style = Stroke(width = 1.2f)
            )
        } else {
            drawCircle(
                theme.bezelHighlight, faceRadius + 2f, pivot,
                style = Stroke(width = 3f)
            )
        }
        drawCircle(theme.faceBg, faceRadius, pivot)
        // Transparent at the centre and darker toward the rim, giving the face a vignette over
        // faceBg.
        drawCircle(
            brush = Brush.radialGradient(
                listOf(Color(0), Color(0x40000000)),
                center = pivot,
                radius = faceRadius
            ),
            radius = faceRadius,
            center = pivot
        )

        // Themed inner glow
        if (styled) {
            // ARGB ints for the Color(Int) constructor. The radial gradient fades each one to
            // fully transparent at 0.85 of the face radius.
            val glow = when {
                isNeon -> 0x1400D9FF
                isHud -> 0x1481D4FA
                isTactical -> 0x18FF3D00
                isViolet -> 0x18E040FB
                isAqua -> 0x184DD0E1
                else -> 0
            }
            val glowRadius = faceRadius * 0.85f
            drawCircle(
                brush = Brush.radialGradient(
                    listOf(Color(glow), Color(0)),
                    center = pivot,
                    radius = glowRadius
                ),
                radius = glowRadius,
                center = pivot
            )
        }

        // Violet: perspective grid on the lower half of the face
        if (isViolet) {
            val gridColor = Color(0xFFE040FB).copy(alpha = 0.3f)
            val gridTop = faceRadius * 0.3f + cy
            for (i in 1..6) {
                val t = i / 6f
                val y = t * t * (0.55f * faceRadius) + gridTop
                if (y >= faceRadius * 0.9f + cy) break
                val half = faceRadius * 0.8f
                drawLine(
                    gridColor.copy(alpha = 0.3f - t * 0.2f),
                    Offset(cx - half, y),
                    Offset(half + cx, y),
                    1f
                )
            }
            for (k in -3..3) {
                if (k != 0) {
                    // Each converging line runs from k times 0.08 faceRadius beside the centre at
                    // the grid top to k times 0.18 faceRadius near the bottom, giving a
                    // vanishing-point look. k = 0 is skipped.
                    val dx = k * faceRadius
                    drawLine(
                        gridColor.copy(alpha = 0.18f),
                        Offset(dx * 0.08f + cx, gridTop),
                        Offset(dx * 0.18f + cx, faceRadius * 0.85f + cy),
                        1f
                    )
                }
            }
        }

        // HUD: corner brackets and scanlines
        if (isHud) {
            val bracketColor = Color(0xFF4FC3F7)
            // 0.707 is about cos 45°, which puts each bracket corner on a diagonal at 0.82 of the
            // face radius.
            val inset = 0.82f * faceRadius * 0.707f
            val left = cx - inset
            val top = cy - inset
            val right = cx + inset
            val bottom = cy + inset
            val arm = faceRadius * 0.1f
            // Each direction pair gives the x and y signs of the bracket arms, so they point
            // inward from every corner.
            val corners = listOf(
                Pair(Offset(left, top), Pair(1f, 1f)),
                Pair(Offset(right, top), Pair(-1f, 1f)),
                Pair(Offset(left, bottom), Pair(1f, -1f)),
                Pair(Offset(right, bottom), Pair(-1f, -1f))
            )
            for ((corner, direction) in corners) {
                drawLine(
                    bracketColor, corner,
                    Offset(direction.first * arm + corner.x, corner.y),
                    2.5f, StrokeCap.Round
                )
                drawLine(
                    bracketColor, corner,
                    Offset(corner.x, direction.second * arm + corner.y),
                    2.5f, StrokeCap.Round
                )
            }
            val span = faceRadius * 0.8f
            var y = cy - span
            // Scanlines every 6 px from 0.8 faceRadius above the centre to just before 0.8 below
            // it, each 1.56 faceRadius wide.
            while (y < cy + span) {
                val half = 0.78f * faceRadius
                drawLine(
                    Color(0xFF4FC3F7).copy(alpha = 0.05f),
                    Offset(cx - half, y),
                    Offset(cx + half, y),
                    0.8f
                )
                y += 6f
            }
        }

        val tickRadius = 0.92f * faceRadius

        // Neon / aqua: gradient arc following the needle
        if (hasSweepArc && needleValue > 1f) {
            val arcRadius = tickRadius * 1.02f
            val arcWidth = tickRadius * 0.08f
            val ratio = needleValue / MAX_SPEED
            // Three passes on the same arc get narrower and more opaque, and the last uses the
            // sweep gradient for the core line. A needle at 100 gives a sweep of 135 degrees.
            val sweep = (if (ratio > 1f) 1f else ratio) * SWEEP_ANGLE
            val (arcColor, arcBrush) = if (isAqua) {
                Pair(aquaArcColor, Brush.sweepGradient(aquaColors, pivot))
            } else {
                Pair(neonArcColor, Brush.sweepGradient(neonColors, pivot))
            }
            val arcTopLeft = Offset(cx - arcRadius, cy - arcRadius)
            val arcSize = Size(arcRadius * 2f, arcRadius * 2f)
            drawArc(
                arcColor.copy(alpha = 0.18f), START_ANGLE, sweep, false, arcTopLeft, arcSize,
                style = Stroke(width = arcWidth * 2.6f, cap = StrokeCap.Round)
            )
            drawArc(
                arcColor.copy(alpha = 0.35f), START_ANGLE, sweep, false, arcTopLeft, arcSize,
                style = Stroke(width = arcWidth * 1.6f, cap = StrokeCap.Round)
            )
            drawArc(
                arcBrush, START_ANGLE, sweep, false, arcTopLeft, arcSize,
                style = Stroke(width = arcWidth * 0.7f, cap = StrokeCap.Round)
            )
        }

        // Tactical: one segment per 10 units, green / orange / red
        if (isTactical && needleValue > 1f) {
            val segmentRadius = tickRadius * 1.02f
            val segmentWidth = tickRadius * 0.065f
            // One segment per full 10 units. At 85 that is 8 segments, and 200 gives the cap of
            // 20.
            var count = (needleValue / 10f).toInt()
            if (count > 20) {
                count = 20
            }
            for (i in 0 until count) {
                // Segment i starts 13.5 degrees (10 units) after the previous one, offset by 0.75,
                // and spans 12 degrees, leaving a 1.5 degree gap. Segments 0-3 (up to 40) are
                // green, 4-11 orange, 12 and up red.
                val segmentStart = 0.75f + (i * 10f / MAX_SPEED * SWEEP_ANGLE + START_ANGLE)
                val segmentColor = when {
                    i < 4 -> Color(0xFF4CAF50)
                    i < 12 -> Color(0xFFFF9100)
                    else -> Color(0xFFFF1744)
                }
                val segmentTopLeft = Offset(cx - segmentRadius, cy - segmentRadius)
                val segmentSize = Size(segmentRadius * 2f, segmentRadius * 2f)
                drawArc(
                    segmentColor.copy(alpha = 0.45f), segmentStart, 12f, false,
                    segmentTopLeft, segmentSize,
                    style = Stroke(width = segmentWidth * 2f, cap = StrokeCap.Butt)
                )
                drawArc(
                    segmentColor, segmentStart, 12f, false,
                    segmentTopLeft, segmentSize,
                    style = Stroke(width = segmentWidth, cap = StrokeCap.Butt)
                )
            }
        }

        // Ticks and labels
        val majorLength = 0.15f * tickRadius
        val midLength = tickRadius * 0.1f
        val minorLength = tickRadius * 0.06f
        val glowArgb = when {
            isNeon -> 0xFF00D9FF.toInt()
            isHud -> 0xFF4FC3F7.toInt()
            isViolet -> 0xFFE040FB.toInt()
            else -> 0
        }
        tickPaint.color = theme.tickLabelColor.toArgb()
        tickPaint.textSize = 0.16f * tickRadius
        if (hasGlow) {
            tickPaint.setShadowLayer(tickRadius * 0.05f, 0f, 0f, glowArgb)
        } else {
            tickPaint.clearShadowLayer()
        }
        for (value in 0..MAX_SPEED.toInt() step MINOR_STEP) {
            // Same value-to-angle mapping as the needle, so ticks and needle line up.
            val rad = Math.toRadians((value / MAX_SPEED * SWEEP_ANGLE + START_ANGLE).toDouble())
            val cos = cos(rad).toFloat()
            val sin = sin(rad).toFloat()
            val isMajor = value % MAJOR_STEP == 0
            val isMid = value % 10 == 0 && !isMajor
            val tickWidth = if (isMajor) 3.5f else if (isMid) 2f else 1.2f
            // Ticks run inward from tickRadius, so all outer ends sit on one circle and only the
            // inner ends differ by tick class.
            val innerRadius = tickRadius - (if (isMajor) majorLength else if (isMid) midLength else minorLength)
            drawLine(
                theme.tickColor,
                Offset(tickRadius * cos + cx, tickRadius * sin + cy),
                Offset(innerRadius * cos + cx, innerRadius * sin + cy),
                tickWidth
            )
            if (isMajor) {
                val labelRadius = tickRadius - majorLength - 0.09f * tickRadius
                // drawText places the baseline at y, so shifting down by 0.38 of the text size
                // roughly centres the label on its radial point.
                val labelY = tickPaint.textSize * 0.38f + (labelRadius * sin + cy)
                drawContext.canvas.nativeCanvas.drawText(
                    value.toString(), labelRadius * cos + cx, labelY, tickPaint
                )
            }
        }

        // Marks for the country's speed limits
        if (speedProfile != null) {
            // The set drops duplicate limits, so a profile with equal urban and rural values draws
            // one mark. Zero or out-of-range limits are skipped.
            for (limit in setOf(
                speedProfile.urban, speedProfile.rural,
                speedProfile.expressway, speedProfile.motorway
            )) {
                if (limit > 0 && limit <= MAX_SPEED) {
                    val rad = Math.toRadians((limit / MAX_SPEED * SWEEP_ANGLE + START_ANGLE).toDouble())
                    val cos = cos(rad).toFloat()
                    val sin = sin(rad).toFloat()
                    val outer = tickRadius + 2f
                    val inner = tickRadius - 1.1f * majorLength
                    drawLine(
                        theme.redZone,
                        Offset(outer * cos + cx, outer * sin + cy),
                        Offset(cos * inner + cx, inner * sin + cy),
                        3.5f, StrokeCap.Round
                    )
                }
            }
        }

        // Arc from the speed limit up to the current needle position
        if (speedLimit != null && needleValue > speedLimit) {
            // The arc turns red once the needle passes the limit by more than the configured
            // threshold, otherwise yellow. With limit 50 and threshold 10, a needle at 65 is
            // yellow and at 61 already red.
            val overColor = if (needleValue > AppSettings.INSTANCE.overspeedRedThresholdKmh + speedLimit) {
                ErrRed
            } else {
                WarnYellow
            }
            val limitAngle = speedLimit / MAX_SPEED * SWEEP_ANGLE + START_ANGLE
            // The end angle is capped at 200. With limit 50 and needle 70, the arc runs from 202.5
            // to 229.5 degrees, a 27 degree sweep.
            val needleAngle = (if (needleValue > MAX_SPEED) MAX_SPEED else needleValue) / MAX_SPEED * SWEEP_ANGLE + START_ANGLE
            val overRadius = 0.97f * tickRadius
            val overTopLeft = Offset(cx - overRadius, cy - overRadius)
            val overSize = Size(overRadius * 2f, overRadius * 2f)
            drawArc(
                overColor.copy(alpha = 0.35f), limitAngle, needleAngle - limitAngle, false,
                overTopLeft, overSize,
                style = Stroke(width = minorLength * 2.5f, cap = StrokeCap.Butt)
            )
            drawArc(
                overColor.copy(alpha = 0.85f), limitAngle, needleAngle - limitAngle, false,
                overTopLeft, overSize,
                style = Stroke(width = minorLength, cap = StrokeCap.Butt)
            )
        }

        // Unit label
        unitPaint.color = theme.unitLabelColor.toArgb()
        // The unit text reuses midLength as its size and is drawn just above the pivot.
        unitPaint.textSize = midLength
        if (hasGlow) {
            unitPaint.setShadowLayer(minorLength, 0f, 0f, glowArgb)
        } else {
            unitPaint.clearShadowLayer()
        }
        drawContext.canvas.nativeCanvas.drawText(
            AppSettings.INSTANCE.speedUnit(), cx, cy - 0.08f * tickRadius, unitPaint
        )

        // Needle
        if (isNeon || isHud || isViolet || isTactical) {
            // The glow is drawn before the needle, so the solid needle sits on top of it.
            drawNeedleGlow(cx, cy, tickRadius, needleValue, theme)
        }
        drawNeedle(cx, cy, tickRadius, needleValue, needlePath, shadowPath, theme)

        // Center cap
        val capRadius = tickRadius * 0.065f
        drawCircle(theme.centerCapColor, capRadius, pivot)
        drawCircle(
            brush = Brush.radialGradient(
                listOf(theme.centerCapHighlight, theme.centerCapColor),
                center = Offset(cx - 2f, cy - 2f),
                radius = capRadius
            ),
            radius = minorLength,
            center = pivot
        )

        if (isRetro) {
            drawRetroWarningLamps(cx, cy, tickRadius, oilOn, engineOn, lightsOn, lampPaint)
        }

        // The box is centred 0.72 tickRadius below the pivot and shows the unanimated speed.
        drawDigitalBox(
            cx, 0.72f * tickRadius + cy, tickRadius, speed, speedColor, avgSpeed,
            digitalPaint, digitalSubPaint, theme
        )

        // Trip distance below the digital box
        if (tripKm > 0f) {
            // The box is 0.24 radius tall without the avg row and 0.36 with it, so its bottom
            // falls at 0.84 or 0.90 radius. The trip text starts there.
            val tripY = tickRadius * (if (!settings.showAverageSpeed || !(avgSpeed > 0f)) 0.84f else 0.9f) + cy
            digitalSubPaint.color = theme.avgColor.toArgb()
            digitalSubPaint.textSize = 0.085f * tickRadius
            drawContext.canvas.nativeCanvas.drawText(
                String.format("\u23f1 %.1f km", tripKm),
                cx,
                digitalSubPaint.textSize * 1.35f + tripY,
                digitalSubPaint
            )
        }

        // Outer ring when over the limit
        if (speedLimit != null && needleValue > speedLimit) {
            // This ring uses a fixed 5-unit margin for red, not the configured threshold used by
            // the over-limit arc.
            drawCircle(
                (if (needleValue > speedLimit + 5) ErrRed else WarnYellow).copy(alpha = 0.12f),
                bezelRadius + 4f,
                pivot,
                style = Stroke(width = 8f)
            )
        }
    }
}

/**
 * Draws a rounded readout box centred at (cx, cy). It shows the formatted speed and, when the
 * setting is on and avgSpeed is positive, an avg row under a divider. Both Paints are changed
 * here.
 */
private fun DrawScope.drawDigitalBox(
    cx: Float,
    cy: Float,
    radius: Float,
    speed: Float,
    speedColor: Color,
    avgSpeed: Float,
    valuePaint: Paint,
    avgPaint: Paint,
    theme: GaugeTheme
) {
    val settings = AppSettings.INSTANCE
    val showAvg = settings.showAverageSpeed && avgSpeed > 0f
    val boxWidth = (if (showAvg) 0.72f else 0.62f) * radius
    val boxHeight = (if (showAvg) 0.36f else 0.24f) * radius
    // Exact colour equality decides the alert styling. Any other speedColor falls back to the
    // theme's digital colours.
    val isErr = speedColor == ErrRed
    val isWarn = speedColor == WarnYellow
    val background = when {
        isErr -> Color(0xFF2A1010)
        isWarn -> Color(0xFF2A2A10)
        else -> theme.digitalBg
    }
    val border = when {
        isErr -> Color(0xFF3A0A0A)
        isWarn -> Color(0xFF3A3A0A)
        else -> theme.digitalBorder
    }
    val left = cx - boxWidth / 2f
    val top = cy - boxHeight / 2f
    // The border colour fills the full box, then the background is drawn 1.5 px inside it, leaving
    // a 1.5 px border.
    drawRoundRect(border, Offset(left, top), Size(boxWidth, boxHeight), CornerRadius(4f, 4f))
    drawRoundRect(
        background,
        Offset(left + 1.5f, top + 1.5f),
        Size(boxWidth - 3f, boxHeight - 3f),
        CornerRadius(3f, 3f)
    )
    val textColor = when {
        isErr -> Color(0xFFFF6666)
        isWarn -> Color(0xFFCCCC66)
        else -> theme.digitalText
    }
    // Baselines with the avg row: speed at 0.1 box height above centre, divider at 0.07 below, avg
    // text at 0.35 below. Without it, the single speed line sits 0.25 below so the larger text
    // looks centred.
    val textY = if (showAvg) cy - 0.1f * boxHeight else 0.25f * boxHeight + cy
    valuePaint.color = textColor.toArgb()
    valuePaint.textSize = (if (showAvg) 0.52f else 0.75f) * boxHeight
    drawContext.canvas.nativeCanvas.drawText(settings.formatSpeed(speed), cx, textY, valuePaint)
    if (showAvg) {
        val dividerY = 0.07f * boxHeight + cy
        val halfDivider = boxWidth * 0.38f
        drawLine(
            border.copy(alpha = 0.6f),
            Offset(cx - halfDivider, dividerY),
            Offset(cx + halfDivider, dividerY),
            1f
        )
        avgPaint.color = theme.avgColor.toArgb()
        val avgTextSize = boxHeight * 0.35f
        avgPaint.textSize = avgTextSize
        val avgText = settings.label("avg_label") + " " + settings.formatSpeed(avgSpeed)
        drawContext.canvas.nativeCanvas.drawText(avgText, cx, cy + avgTextSize, avgPaint)
    }
}

/**
 * Builds a needle pointing at value's angle from the pivot. It reaches 0.78 radius out and 0.15
 * radius behind, is 6 halfWidths wide at the pivot and 3 at the tail. A copy offset by (2, 2) is
 * drawn first as the shadow.
 */
private fun DrawScope.drawNeedle(
    cx: Float,
    cy: Float,
    radius: Float,
    value: Float,
    needlePath: Path,
    shadowPath: Path,
    theme: GaugeTheme
) {
    val rad = Math.toRadians((value / MAX_SPEED * SWEEP_ANGLE + START_ANGLE).toDouble())
    val cos = cos(rad).toFloat()
    val sin = sin(rad).toFloat()
    val length = 0.78f * radius
    val tail = 0.15f * radius
    val halfWidth = 0.018f * radius
    val tipX = length * cos + cx
    val tipY = length * sin + cy
    val tailX = cx - tail * cos
    val tailY = cy - tail * sin

    // Shadow, offset by 2 px
    shadowPath.reset()
    shadowPath.moveTo(tipX + 2f, tipY + 2f)
    // (-sin, cos) is the direction's perpendicular, used to set the left and right corners at the
    // pivot.
    val perpX = -sin * halfWidth
    val baseDx = perpX * 3f
    val leftX = cx + baseDx
    val perpY = cos * halfWidth
    val baseDy = 3f * perpY
    val leftY = cy + baseDy
    shadowPath.lineTo(leftX + 2f, leftY + 2f)
    shadowPath.lineTo(tailX + 2f, tailY + 2f)
    val rightX = cx - baseDx
    val rightY = cy - baseDy
    shadowPath.lineTo(rightX + 2f, 2f + rightY)
    shadowPath.close()
    // The shadow is a four-point outline of tip, left base, tail centre and right base. It has no
    // tail width, unlike the needle itself.
    drawPath(shadowPath, Color(0x40000000))

    needlePath.reset()
    needlePath.moveTo(tipX, tipY)
    needlePath.lineTo(leftX, leftY)
    val tailDx = perpX * 1.5f
    val tailDy = perpY * 1.5f
    needlePath.lineTo(tailX + tailDx, tailY + tailDy)
    needlePath.lineTo(tailX - tailDx, tailY - tailDy)
    needlePath.lineTo(rightX, rightY)
    needlePath.close()
    drawPath(needlePath, theme.needleColor)
    // A thin line from pivot to tip over the filled shape gives the needle a centre highlight.
    drawLine(theme.needleHighlight, Offset(cx, cy), Offset(tipX, tipY), 1.5f)
}

/**
 * Draws two translucent round-capped strokes from the pivot to the needle tip, a wide faint one
 * then a narrower brighter one, using the needle's angle and length.
 */
private fun DrawScope.drawNeedleGlow(
    cx: Float,
    cy: Float,
    radius: Float,
    value: Float,
    theme: GaugeTheme
) {
    val rad = Math.toRadians((value / MAX_SPEED * SWEEP_ANGLE + START_ANGLE).toDouble())
    val length = 0.78f * radius
    val tipX = cos(rad).toFloat() * length + cx
    val tipY = length * sin(rad).toFloat() + cy
    drawLine(
        theme.needleColor.copy(alpha = 0.22f),
        Offset(cx, cy), Offset(tipX, tipY),
        radius * 0.1f, StrokeCap.Round
    )
    drawLine(
        theme.needleColor.copy(alpha = 0.45f),
        Offset(cx, cy), Offset(tipX, tipY),
        radius * 0.055f, StrokeCap.Round
    )
}

/**
 * Draws three lamps on a circle at 0.4 radius around the pivot, each with a text label below. Lit
 * lamps get two halo circles, a solid core and a shine dot. Unlit lamps get a faint fill and an
 * outline.
 */
private fun DrawScope.drawRetroWarningLamps(
    cx: Float,
    cy: Float,
    radius: Float,
    oilOn: Boolean,
    engineOn: Boolean,
    lightsOn: Boolean,
    paint: Paint
) {
    val lampRadius = radius * 0.038f
    val ringRadius = 0.4f * radius

    data class Lamp(val deg: Double, val on: Boolean, val onColor: Color, val label: String)

    // 90 degrees points straight down on screen, so the lamps sit below the pivot with the engine
    // lamp in the middle, oil to its left and lights to its right.
    for (lamp in listOf(
        Lamp(105.0, oilOn, Color(0xFFFFB300), "OIL"),
        Lamp(90.0, engineOn, Color(0xFFFF3D00), "ENG"),
        Lamp(75.0, lightsOn, Color(0xFF64B5F6), "LGT")
    )) {
        val rad = Math.toRadians(lamp.deg)
        val x = cos(rad).toFloat() * ringRadius + cx
        val y = sin(rad).toFloat() * ringRadius + cy
        if (lamp.on) {
            drawCircle(lamp.onColor.copy(alpha = 0.28f), lampRadius * 2.8f, Offset(x, y))
            drawCircle(lamp.onColor.copy(alpha = 0.55f), lampRadius * 1.7f, Offset(x, y))
            drawCircle(lamp.onColor, lampRadius, Offset(x, y))
            // Small specular highlight
            val shine = 0.25f * lampRadius
            drawCircle(Color.White.copy(alpha = 0.55f), lampRadius * 0.35f, Offset(x - shine, y - shine))
        } else {
            drawCircle(lamp.onColor.copy(alpha = 0.18f), lampRadius, Offset(x, y))
            drawCircle(
                lamp.onColor.copy(alpha = 0.35f), lampRadius, Offset(x, y),
                style = Stroke(width = 1f)
            )
        }
        /**
         * The Int literal is ARGB for unlit labels. The label is drawn 2.5 lampRadius below the
         * lamp centre, nudged by 0.35 of the text size so the baseline clears the halo.
         */
        paint.color = if (lamp.on) lamp.onColor.toArgb() else 0x66BFA06B
        paint.textSize = 1.5f * lampRadius
        drawContext.canvas.nativeCanvas.drawText(
            lamp.label, x, paint.textSize * 0.35f + (2.5f * lampRadius + y), paint
        )
    }
}
