package com.eltatec.app.data

import android.location.Address
import android.location.Geocoder
import android.location.Location
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Records trips into [TripDatabase] from the GPS fixes that [TripRecordingCollector] hands on.
 *
 * - A trip starts when the speed reaches [AppSettings.autoStartTripThresholdKmh] (auto-start on)
 *   or as soon as the car moves (auto-start off); its first point and start address go in with
 *   [TripDatabase.startTripWithFirstPoint].
 * - While it runs, each fix at least [MIN_POINT_DISTANCE_M] from the last point is stored; the
 *   distance and the toll-road distance follow the stored points, the maximum speed every fix.
 * - It ends after the car stood still for [STOP_END_MS], or when it moves again after standing (or
 *   getting no fix) that long; end time and position are those of the last moving fix, the end
 *   address comes from [Geocoder.reverseOne], the toll cost from [TollEstimator.currentTripCost].
 *   Rain or snow met on the way go to the achievements.
 * - Its times are those of the fixes (the wall clock only before the first fix).
 * - When [setSuspendIntake] was set (an open trip under a day old was found at start-up), the
 *   next fix resumes that trip instead of starting a new one.
 */
class TripRecorder(
    private val db: TripDatabase,
    private val geocoder: Geocoder?,
    private val achievements: AchievementManager,
) {
    private val mutex = Mutex()

    private val _currentTripKm = MutableStateFlow<Float?>(null)
    /** Distance of the trip being recorded, null when none is. */
    val currentTripKm: StateFlow<Float?> = _currentTripKm.asStateFlow()

    var onTripStarted: (() -> Unit)? = null
    var onTripEnded: (() -> Unit)? = null

    /** The trip being recorded. */
    private class Active(
        val id: Long,
        val startTime: Long,
        var distanceKm: Float,
        var tollDistanceKm: Float,
        var maxSpeedKmh: Float,
        var lastLat: Double?,
        var lastLon: Double?,
        var lastMovingAt: Long,
        var isBusiness: Boolean,
        var clientName: String?,
        var raining: Boolean = false,
        var snowing: Boolean = false,
    )

    private var active: Active? = null
    private var resumePending = false
    /** After [forceEndTrip] a new trip waits until the car has stopped once. */
    private var holdUntilStopped = false
    private var lastFixLat: Double? = null
    private var lastFixLon: Double? = null
    private var lastFixTime: Long? = null
    /** Client of a business marking made while no trip ran; the next trip takes it. */
    private var pendingClient: String? = null

    /** true: the next fix resumes the newest unfinished trip instead of starting a new one. */
    fun setSuspendIntake(suspend: Boolean) {
        resumePending = suspend
    }

    suspend fun onFix(
        lat: Double,
        lon: Double,
        speedKmh: Float,
        isTollRoad: Boolean,
        country: String?,
        countryCode: String?,
        tollOperator: String?,
        snowing: Boolean,
        raining: Boolean,
        time: Long,
    ) {
        var started = false
        var ended = false
        locked {
            val now = time
            lastFixLat = lat
            lastFixLon = lon
            lastFixTime = time
            val resumed = resumeIfPending()
            val moving = speedKmh >= MOVING_KMH
            if (!moving) holdUntilStopped = false
            var trip = active
            if (trip != null && moving && !resumed && now - trip.lastMovingAt >= STOP_END_MS) {
                // Moving again after a stop (or no fix) that would have ended it: end it there first.
                finish(trip, trip.lastMovingAt)
                ended = true
                trip = null
            }
            if (trip == null) {
                val threshold = if (AppSettings.INSTANCE.autoStartTripEnabled) {
                    AppSettings.INSTANCE.autoStartTripThresholdKmh.toFloat()
                } else {
                    MOVING_KMH
                }
                if (holdUntilStopped || speedKmh < threshold) return@locked
                trip = start(now, lat, lon, speedKmh)
                started = true
            } else if (moving) {
                val lastLat = trip.lastLat
                val lastLon = trip.lastLon
                val stepM = if (lastLat != null && lastLon != null) distanceM(lastLat, lastLon, lat, lon) else 0f
                if (lastLat == null || stepM >= MIN_POINT_DISTANCE_M) {
                    db.addPoint(trip.id, lat, lon, speedKmh, now)
                    trip.distanceKm += stepM / 1000f
                    if (isTollRoad) trip.tollDistanceKm += stepM / 1000f
                    trip.lastLat = lat
                    trip.lastLon = lon
                }
            }
            if (moving) {
                trip.lastMovingAt = now
                trip.maxSpeedKmh = maxOf(trip.maxSpeedKmh, speedKmh)
                trip.raining = trip.raining || raining
                trip.snowing = trip.snowing || snowing
                _currentTripKm.value = trip.distanceKm
            } else if (now - trip.lastMovingAt >= STOP_END_MS) {
                finish(trip, trip.lastMovingAt)
                ended = true
            }
        }
        if (ended) onTripEnded?.invoke()
        if (started) onTripStarted?.invoke()
    }

    /** Starts a trip now at the last known position, unless one is running. */
    suspend fun forceStartTrip() {
        var started = false
        locked {
            val now = lastFixTime ?: System.currentTimeMillis()
            resumeIfPending()
            if (active == null) {
                start(now, lastFixLat, lastFixLon, 0f)
                holdUntilStopped = false
                started = true
            }
        }
        if (started) onTripStarted?.invoke()
    }

    /** Ends the running trip now; a new one starts only after the car has stopped. */
    suspend fun forceEndTrip() {
        var ended = false
        locked {
            val now = lastFixTime ?: System.currentTimeMillis()
            resumeIfPending()
            val trip = active ?: return@locked
            finish(trip, now)
            holdUntilStopped = true
            ended = true
        }
        if (ended) onTripEnded?.invoke()
    }

    /**
     * Marks the running trip as business with [client] (null: no name) and remembers the client;
     * with no trip running, the next trip starts as business. Returns the running trip's id.
     */
    suspend fun markCurrentTripBusiness(client: String?): Long? = locked {
        resumeIfPending()
        AppSettings.INSTANCE.businessTripActive = true
        if (client != null) AppSettings.INSTANCE.recordClient(client)
        pendingClient = client
        active?.let { trip ->
            trip.isBusiness = true
            trip.clientName = client
            db.setTripClientName(trip.id, client, true)
            trip.id
        }
    }

    /** The running trip (and the next one) is personal again. */
    suspend fun clearCurrentTripBusiness() {
        locked {
            resumeIfPending()
            AppSettings.INSTANCE.businessTripActive = false
            pendingClient = null
            active?.let { trip ->
                trip.isBusiness = false
                trip.clientName = null
                db.setTripClientName(trip.id, null, false)
            }
        }
    }

    /** Closes an old open trip from its stored points (end = last point). */
    suspend fun finalizeUnfinished(trip: Trip, points: List<TripPoint>) {
        locked {
            val last = points.lastOrNull()
            val km = pathKm(points)
            val endTime = maxOf(last?.timestamp ?: trip.startTime, trip.startTime)
            db.endTrip(
                tripId = trip.id,
                endTime = endTime,
                distanceKm = km,
                tollDistanceKm = trip.tollDistanceKm,
                tollCost = trip.tollCost,
                avgSpeedKmh = averageKmh(km, trip.startTime, endTime),
                maxSpeedKmh = maxOf(trip.maxSpeedKmh, points.maxOfOrNull { it.speedKmh } ?: 0f),
                endLat = last?.lat,
                endLon = last?.lon,
                endAddress = last?.let { address(it.lat, it.lon) },
                isBusiness = trip.isBusiness,
                clientName = trip.clientName,
            )
        }
        onTripEnded?.invoke()
    }

    private suspend fun start(now: Long, lat: Double?, lon: Double?, speedKmh: Float): Active {
        val business = AppSettings.INSTANCE.businessTripActive
        val address = if (lat != null && lon != null) address(lat, lon) else null
        val id = if (lat != null && lon != null) {
            db.startTripWithFirstPoint(now, lat, lon, address, lat, lon, speedKmh)
        } else {
            db.startTrip(now, null, null, null)
        }
        val client = if (business) pendingClient else null
        if (business) db.setTripClientName(id, client, true)
        val trip = Active(
            id = id, startTime = now, distanceKm = 0f, tollDistanceKm = 0f, maxSpeedKmh = speedKmh,
            lastLat = lat, lastLon = lon, lastMovingAt = now, isBusiness = business, clientName = client,
        )
        active = trip
        _currentTripKm.value = 0f
        return trip
    }

    private suspend fun finish(trip: Active, endTime: Long) {
        val lat = trip.lastLat
        val lon = trip.lastLon
        db.endTrip(
            tripId = trip.id,
            endTime = endTime,
            distanceKm = trip.distanceKm,
            tollDistanceKm = trip.tollDistanceKm,
            tollCost = TollEstimator.currentTripCost(),
            avgSpeedKmh = averageKmh(trip.distanceKm, trip.startTime, endTime),
            maxSpeedKmh = trip.maxSpeedKmh,
            endLat = lat,
            endLon = lon,
            endAddress = if (lat != null && lon != null) address(lat, lon) else null,
            isBusiness = trip.isBusiness,
            clientName = trip.clientName,
        )
        active = null
        _currentTripKm.value = null
        if (trip.isBusiness) {
            AppSettings.INSTANCE.businessTripActive = false
            pendingClient = null
        }
        achievements.checkAfterTrip(trip.distanceKm, trip.raining, trip.snowing)
    }

    /**
     * Takes over the newest open trip, rebuilding its figures from its stored points. Its last
     * point counts as the last movement, so a car that stood since then ends the trip there.
     */
    private fun resumeIfPending(): Boolean {
        if (!resumePending) return false
        resumePending = false
        if (active != null) return false
        val trip = db.findUnfinishedTrip() ?: return false
        val points = db.getPoints(trip.id)
        val km = pathKm(points)
        val last = points.lastOrNull()
        active = Active(
            id = trip.id,
            startTime = trip.startTime,
            distanceKm = km,
            tollDistanceKm = trip.tollDistanceKm,
            maxSpeedKmh = maxOf(trip.maxSpeedKmh, points.maxOfOrNull { it.speedKmh } ?: 0f),
            lastLat = last?.lat ?: trip.startLat,
            lastLon = last?.lon ?: trip.startLon,
            lastMovingAt = last?.timestamp ?: trip.startTime,
            isBusiness = trip.isBusiness,
            clientName = trip.clientName,
        )
        _currentTripKm.value = km
        return true
    }

    private suspend fun address(lat: Double, lon: Double): String? {
        val g = geocoder ?: return null
        // Bounded, as the road layer's lookup: the recorder's lock is held meanwhile.
        return withTimeoutOrNull(GEOCODE_TIMEOUT_MS) { g.reverseOne(lat, lon) }?.line()
    }

    private suspend fun <T> locked(block: suspend () -> T): T =
        mutex.withLock { withContext(Dispatchers.IO) { block() } }

    companion object {
        /** Below this speed the car counts as standing. */
        const val MOVING_KMH = 3f
        const val MIN_POINT_DISTANCE_M = 10f
        const val STOP_END_MS = 5 * 60_000L
        private const val GEOCODE_TIMEOUT_MS = 5_000L

        private fun averageKmh(km: Float, startTime: Long, endTime: Long): Float {
            val hours = (endTime - startTime) / 3_600_000f
            return if (hours > 0f) km / hours else 0f
        }

        private fun pathKm(points: List<TripPoint>): Float =
            points.zipWithNext { a, b -> distanceM(a.lat, a.lon, b.lat, b.lon) / 1000f }.sum()

        private fun distanceM(lat1: Double, lon1: Double, lat2: Double, lon2: Double): Float {
            val out = FloatArray(1)
            Location.distanceBetween(lat1, lon1, lat2, lon2, out)
            return out[0]
        }

        /** One line for an address: its first address line, else street, number and town. */
        private fun Address.line(): String? =
            getAddressLine(0)?.takeIf { it.isNotBlank() }
                ?: listOfNotNull(thoroughfare, subThoroughfare, locality)
                    .filter { it.isNotBlank() }.joinToString(" ").ifBlank { null }
    }
}
