package com.eltatec.app.data

/**
 * A country's general speed limits in km/h by road class: built-up area, rural road, expressway
 * (dual carriageway / motor road) and motorway. 0 means no general limit (German Autobahn).
 */
data class SpeedProfile(
    val urban: Int,
    val rural: Int,
    val expressway: Int,
    val motorway: Int,
)

// Mph limits (GB) are converted like OsmOverpassClient.parseMaxSpeed: mph × 1.609, truncated.
private val SPEED_PROFILES: Map<String, SpeedProfile> = mapOf(
    "AT" to SpeedProfile(urban = 50, rural = 100, expressway = 100, motorway = 130),
    "BE" to SpeedProfile(urban = 50, rural = 90, expressway = 120, motorway = 120),
    "CH" to SpeedProfile(urban = 50, rural = 80, expressway = 100, motorway = 120),
    "DE" to SpeedProfile(urban = 50, rural = 100, expressway = 100, motorway = 0),
    "ES" to SpeedProfile(urban = 50, rural = 90, expressway = 100, motorway = 120),
    "FI" to SpeedProfile(urban = 50, rural = 80, expressway = 100, motorway = 120),
    "FR" to SpeedProfile(urban = 50, rural = 80, expressway = 110, motorway = 130),
    "GB" to SpeedProfile(urban = 48, rural = 96, expressway = 112, motorway = 112),
    "IT" to SpeedProfile(urban = 50, rural = 90, expressway = 110, motorway = 130),
    "LU" to SpeedProfile(urban = 50, rural = 90, expressway = 110, motorway = 130),
    "NL" to SpeedProfile(urban = 50, rural = 80, expressway = 100, motorway = 100),
    "NO" to SpeedProfile(urban = 50, rural = 80, expressway = 90, motorway = 110),
    "PL" to SpeedProfile(urban = 50, rural = 90, expressway = 120, motorway = 140),
    "PT" to SpeedProfile(urban = 50, rural = 90, expressway = 100, motorway = 120),
    "RO" to SpeedProfile(urban = 50, rural = 90, expressway = 100, motorway = 130),
    "SE" to SpeedProfile(urban = 50, rural = 70, expressway = 100, motorway = 110),
)

/** The general limits of the country with this ISO code ("FR", "de"...), or null if unknown. */
fun findSpeedProfile(countryCode: String?): SpeedProfile? =
    countryCode?.trim()?.uppercase()?.let { SPEED_PROFILES[it] }
