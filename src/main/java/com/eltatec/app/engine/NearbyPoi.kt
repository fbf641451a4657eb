package com.eltatec.app.engine

/** One point of interest near the car, as the road layer's snapshot gives it. */
data class NearbyPoi(
    val name: String,
    val distanceM: Int,
    val lat: Double,
    val lon: Double,
)
