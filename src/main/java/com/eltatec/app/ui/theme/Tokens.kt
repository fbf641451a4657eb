/*
 * Defines the app's colours and the theme that applies them. Accent, ErrRed and WarnYellow are
 * fixed. The text, background and card colours read LocalDarkTheme and return a dark or light
 * value. EltaTecTheme turns the saved theme mode into that flag, provides it, and builds the
 * Material colour scheme from the same getters. Anything read outside EltaTecTheme's content gets
 * the local's default of true, so it sees the dark values.
 */
package com.eltatec.app.ui.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color
import com.eltatec.app.data.AppSettings
import java.time.LocalTime
import kotlinx.coroutines.flow.StateFlow

// The colour tokens of the app. Java callers use the plain getter names (getAccent(),
// getTextMuted(composer, 0)), so every getter carries its Java name.

val Accent: Color
    /**
     * Each read builds a new Color value, and the value is the same in both palettes.
     */
    @JvmName("getAccent") get() = Color(0xFF00B4D8)

val ErrRed: Color
    @JvmName("getErrRed") get() = Color(0xFFE53935)

val WarnYellow: Color
    @JvmName("getWarnYellow") get() = Color(0xFFFFC107)

/** Whether the dark palette is in use; provided by [EltaTecTheme] from `AppSettings.themeMode`. */
val LocalDarkTheme = staticCompositionLocalOf { true }

val TextPrimary: Color
    @Composable @JvmName("getTextPrimary") get() =
        if (LocalDarkTheme.current) Color(0xFFECEFF1) else Color(0xFF15181C)

val TextMuted: Color
    @Composable @JvmName("getTextMuted") get() =
        if (LocalDarkTheme.current) Color(0xFF8A93A0) else Color(0xFF5F6670)

val BgDark: Color
    @Composable @JvmName("getBgDark") get() =
        if (LocalDarkTheme.current) Color(0xFF0D0F12) else Color(0xFFF2F3F5)

val CardDark: Color
    @Composable @JvmName("getCardDark") get() =
        if (LocalDarkTheme.current) Color(0xFF1A1D22) else Color(0xFFFFFFFF)

/**
 * LIGHT and DARK are fixed, SYSTEM follows the phone, AUTO is dark from 19:00 to 07:00.
 */
@Composable
fun EltaTecTheme(content: @Composable () -> Unit) {
    // Collecting the settings flow as state recomposes the theme whenever the saved mode changes.
    // The cast requires the flow to carry ThemeMode values.
    @Suppress("UNCHECKED_CAST")
    val mode by (AppSettings.INSTANCE.themeModeFlow as StateFlow<AppSettings.ThemeMode>).collectAsState()
    // The else branch covers AUTO and any other mode. It is dark when the hour is 19 or more, or
    // less than 7, so 06:59 is dark and 07:00 is light. The hour is read only when this composable
    // recomposes.
    val dark = when (mode) {
        AppSettings.ThemeMode.LIGHT -> false
        AppSettings.ThemeMode.DARK -> true
        AppSettings.ThemeMode.SYSTEM -> isSystemInDarkTheme()
        else -> LocalTime.now().hour.let { it >= 19 || it < 7 }
    }
    // The colour scheme is built inside the provider, so the getters below see the new dark value
    // rather than the outer one.
    CompositionLocalProvider(LocalDarkTheme provides dark) {
        val colors = if (dark) {
            // Background, surface and text take the app's own tokens, so Material components match
            // the screens that use those tokens directly.
            darkColorScheme(primary = Accent, background = BgDark, surface = CardDark, onBackground = TextPrimary, onSurface = TextPrimary)
        } else {
            lightColorScheme(primary = Accent, background = BgDark, surface = CardDark, onBackground = TextPrimary, onSurface = TextPrimary)
        }
        MaterialTheme(colorScheme = colors, content = content)
    }
}
