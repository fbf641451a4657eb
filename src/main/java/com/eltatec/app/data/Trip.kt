package com.eltatec.app.data

/**
 * One row of `trips` in [TripDatabase]. [endTime] is null while the trip is still recording;
 * [tollCost] is null when no toll was priced.
 */
data class Trip(
    val id: Long,
    val startTime: Long,
    val endTime: Long?,
    val distanceKm: Float,
    val tollDistanceKm: Float,
    val tollCost: Float?,
    val avgSpeedKmh: Float,
    val maxSpeedKmh: Float,
    val startLat: Double?,
    val startLon: Double?,
    val endLat: Double?,
    val endLon: Double?,
    val startAddress: String?,
    val endAddress: String?,
    val isBusiness: Boolean,
    val clientName: String?,
)

/** One recorded GPS point of a trip (`trip_points`). */
data class TripPoint(
    val lat: Double,
    val lon: Double,
    val speedKmh: Float,
    val timestamp: Long,
)
