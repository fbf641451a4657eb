package com.eltatec.app.engine

/**
 * Everything the phone and car screens draw, in one immutable value: [EltaTecManager.renderState]
 * replaces it on every update from the driver-aid collectors.
 */
data class GpsRenderState(
    // GPS: smoothed speed, position, altitude (NaN while unknown or imprecise), bearing.
    val speedKmh: Float = 0f,
    /** Average speed over the current trip, moving time only (readings below 4 km/h are left out). */
    val averageSpeedKmh: Float = 0f,
    val lat: Double? = null,
    val lon: Double? = null,
    val altitudeM: Double = Double.NaN,
    val bearingDeg: Float? = null,
    // Road context.
    val speedLimitKmh: Int? = null,
    val roadAlert: RoadAlertState? = null,
    val roadName: String? = null,
    val locality: String? = null,
    val country: String? = null,
    val isHighway: Boolean = false,
    // Tolls: the toll road under the car, the toll station ahead, the precise cost so far.
    val isTollRoad: Boolean = false,
    val tollOperator: String? = null,
    val tollDistanceKm: Float = 0f,
    val tollAheadName: String? = null,
    val tollAheadDistanceM: Int? = null,
    /** Precise toll total of the matched segments, in euros; null while none is matched. */
    val tollEstimatedCost: Float? = null,
    val tollSegmentCount: Int = 0,
    // Weather.
    val weatherCode: Int? = null,
    val weatherEmoji: String? = null,
    val weatherTempC: Int? = null,
    val weatherWindKmh: Int? = null,
    val isRaining: Boolean = false,
    // Trip and surroundings.
    val tripDistanceKm: Float = 0f,
    val nearbyPois: NearbyPois = NearbyPois(),
)
