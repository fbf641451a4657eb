/*
 * Holds the colour sets of the speedometer. GaugeTheme carries one look's colours, the private
 * theme builder fills it from packed ARGB longs, GAUGE_THEMES lists the seven built-in looks, and
 * gaugeThemeById picks one by id. The four getters with explicit JVM names keep the names the Java
 * gauge code calls, so renaming them breaks that caller. Lookup never fails: a null or unknown id
 * falls back to the first list entry, so "classic" must stay first.
 */
package com.eltatec.app.ui.components

import androidx.compose.ui.graphics.Color

/**
 * Colours of one speedometer look. The getters read from Java (SevenSegmentGaugeKt) carry the
 * names that caller uses.
 */
class GaugeTheme(
    val id: String,
    @get:JvmName("getBezelOuter_0d7_KjU") val bezelOuter: Color,
    val hasBezelGradient: Boolean,
    val bezelHighlight: Color,
    @get:JvmName("getFaceBg_0d7_KjU") val faceBg: Color,
    val tickLabelColor: Color,
    val tickColor: Color,
    val redZone: Color,
    @get:JvmName("getUnitLabelColor_0d7_KjU") val unitLabelColor: Color,
    val centerCapColor: Color,
    val centerCapHighlight: Color,
    @get:JvmName("getAvgColor_0d7_KjU") val avgColor: Color,
    val digitalBg: Color,
    val digitalBorder: Color,
    @get:JvmName("getDigitalText_0d7_KjU") val digitalText: Color,
    val needleColor: Color,
    val needleHighlight: Color,
)

/**
 * Builds a theme from 0xAARRGGBB longs, each passed to Color(Long). Some colours are shared: ticks
 * sets both the tick labels and the tick marks, and highlight sets both the bezel highlight and
 * the centre-cap highlight. The needle highlight is the same fixed colour in every theme. All
 * twelve colour parameters are Long, so two swapped arguments still compile; keep the order of the
 * call sites below in line with this signature.
 */
private fun theme(
    id: String, bezel: Long, gradient: Boolean, highlight: Long, face: Long, ticks: Long, red: Long,
    unit: Long, cap: Long, avg: Long, digitalBg: Long, digitalBorder: Long, digital: Long, needle: Long,
) = GaugeTheme(
    id = id, bezelOuter = Color(bezel), hasBezelGradient = gradient, bezelHighlight = Color(highlight),
    faceBg = Color(face), tickLabelColor = Color(ticks), tickColor = Color(ticks), redZone = Color(red),
    unitLabelColor = Color(unit), centerCapColor = Color(cap), centerCapHighlight = Color(highlight),
    avgColor = Color(avg), digitalBg = Color(digitalBg), digitalBorder = Color(digitalBorder),
    digitalText = Color(digital), needleColor = Color(needle), needleHighlight = Color(0xCCFFFFFF),
)

/** The themes by id; "classic" is the default of `AppSettings.gaugeTheme`. */
val GAUGE_THEMES: List<GaugeTheme> = listOf(
    theme("classic", 0xFF2A2D33, true, 0xFF6B7280, 0xFF121417, 0xFFE8EAED, 0xFFE53935,
        0xFF9AA0A6, 0xFF3C4043, 0xFF9AA0A6, 0xFF0B0C0E, 0xFF3C4043, 0xFFE8EAED, 0xFFFF5722),
    theme("retro", 0xFF3E2F1C, true, 0xFFBFA06B, 0xFFF3E7C9, 0xFF2B2118, 0xFFB71C1C,
        0xFF5D4A33, 0xFF2B2118, 0xFF6D5A40, 0xFF1F1A12, 0xFF5D4A33, 0xFFFFB300, 0xFFC62828),
    theme("neon", 0xFF05060A, false, 0xFF00D9FF, 0xFF070A12, 0xFF00FFD1, 0xFFFF2D92,
        0xFF00D9FF, 0xFF101828, 0xFFFF2D92, 0xFF04060C, 0xFF00D9FF, 0xFF00FFD1, 0xFFFF2D92),
    theme("hud", 0xFF06121A, false, 0xFF4FC3F7, 0xFF061018, 0xFF81D4FA, 0xFFFF5252,
        0xFF4FC3F7, 0xFF0D2230, 0xFF81D4FA, 0xFF040C12, 0xFF4FC3F7, 0xFF81D4FA, 0xFF4FC3F7),
    theme("tactical", 0xFF1B1B16, false, 0xFFFF6D00, 0xFF0F100C, 0xFFC5CAB0, 0xFFFF3D00,
        0xFF8D9270, 0xFF2A2B22, 0xFFFF9E40, 0xFF0A0B08, 0xFF4A4C3A, 0xFFFF9E40, 0xFFFF3D00),
    theme("violet", 0xFF140A1F, false, 0xFFE040FB, 0xFF0E0716, 0xFFEA80FC, 0xFFFF4081,
        0xFFCE93D8, 0xFF2A1440, 0xFFEA80FC, 0xFF0A0510, 0xFF7B1FA2, 0xFFEA80FC, 0xFFE040FB),
    theme("aqua", 0xFF06181C, true, 0xFF4DD0E1, 0xFF071A1F, 0xFFB2EBF2, 0xFFFF7043,
        0xFF80DEEA, 0xFF0E3238, 0xFF80DEEA, 0xFF041114, 0xFF26C6DA, 0xFFB2EBF2, 0xFF00BCD4),
)

/** The theme with this id, or the first ("classic") for an unknown id. */
fun gaugeThemeById(id: String?): GaugeTheme = GAUGE_THEMES.firstOrNull { it.id == id } ?: GAUGE_THEMES[0]
