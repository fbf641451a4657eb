/*
 * Groups a network id, label and Compose color into one private value type.
 */
package com.eltatec.app.ui.community

import androidx.compose.ui.graphics.Color

private data class ChargingNetworkTile(
    val networkId: String,
    val label: String,
    val color: Color,
)
