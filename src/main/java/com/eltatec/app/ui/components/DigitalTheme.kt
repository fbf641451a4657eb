/*
 * Holds an id, a name key and the display colors for one digital theme.
 */
package com.eltatec.app.ui.components

import androidx.compose.ui.graphics.Color

data class DigitalTheme(
    val id: String,
    val nameKey: String,
    val bgColor: Color,
    val speedColor: Color,
    val approachLimitColor: Color,
    val overLimitColor: Color,
    val mutedColor: Color,
    val primaryColor: Color,
)
