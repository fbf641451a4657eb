package com.eltatec.app.data

import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.os.HandlerThread
import android.os.Looper
import android.util.Log
import androidx.core.content.ContextCompat
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.Priority
import kotlin.math.abs
import kotlin.math.max
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Streams GPS-derived speed using Google Play Services' FusedLocationProviderClient.
 *
 * Output is `Location.getSpeed()` converted from m/s to km/h, gated on the
 * reported accuracies, slew-limited against the previous reading and smoothed
 * with an adaptive EMA.
 *
 * Emits `null` when the Fused client has not yet produced a fix, so the caller
 * can distinguish "stopped" (0 km/h) from "no signal".
 */
class GpsSpeedProvider(private val appContext: Context) {

    private val client: FusedLocationProviderClient =
        LocationServices.getFusedLocationProviderClient(appContext)

    private var handlerThread: HandlerThread? = null
    private var callback: LocationCallback? = null

    private val _speedKmh = MutableStateFlow<Float?>(null)
    val speedKmh: StateFlow<Float?> = _speedKmh.asStateFlow()

    private val _isMoving = MutableStateFlow(false)
    val isMoving: StateFlow<Boolean> = _isMoving.asStateFlow()

    // Structured fix — position, smoothed speed, altitude and bearing.
    // Published alongside speedKmh on every accepted position callback; null
    // until the Fused client has produced a fix.
    data class Fix(
        val lat: Double,
        val lon: Double,
        val speedKmh: Float,
        val altitudeM: Double = 0.0,
        val bearingDeg: Float? = null,
        // The accepted Location.time (ms): two fixes at one place but at different times differ.
        val timeMs: Long = 0L
    )
    private val _fix = MutableStateFlow<Fix?>(null)
    val fix: StateFlow<Fix?> = _fix.asStateFlow()

    // Previous slewed reading and its timestamp (from location.elapsedRealtimeNanos),
    // used by the acceleration/deceleration slew; lastEmittedKmh feeds the EMA.
    @Volatile private var lastKmh: Float? = null
    @Volatile private var lastElapsedMs: Long? = null
    @Volatile private var lastEmittedKmh: Float? = null

    /**
     * True once [start] has successfully registered callbacks.
     */
    val isRunning: Boolean get() = callback != null

    /**
     * Probe whether the OS currently lets us read the fine-location stream.
     * Safe to call from anywhere — does not start the provider.
     */
    fun hasLocationPermission(): Boolean = ContextCompat.checkSelfPermission(
        appContext, android.Manifest.permission.ACCESS_FINE_LOCATION
    ) == PackageManager.PERMISSION_GRANTED

    /**
     * Idempotently bring the location callback online if permission allows and
     * it isn't already running.
     */
    fun ensureRunning() {
        if (callback != null) return
        if (!hasLocationPermission()) return
        start()
    }

    /**
     * Start pushing speed samples. Must be called after the fine-location
     * permission has been granted — [SecurityException] is swallowed defensively
     * in case permission is revoked before this call fires. Idempotent: a second
     * call while already running is a no-op.
     */
    fun start() {
        if (callback != null) return
        if (!hasLocationPermission()) {
            Log.w(TAG, "start() called without ACCESS_FINE_LOCATION")
            return
        }

        val request = LocationRequest.Builder(Priority.PRIORITY_HIGH_ACCURACY, UPDATE_INTERVAL_MS)
            .setMinUpdateIntervalMillis(MIN_UPDATE_INTERVAL_MS)
            .setWaitForAccurateLocation(false)
            .build()

        val cb = object : LocationCallback() {
            // Under the provider's lock, and dropped once stop() has taken the looper away, so a
            // result queued before stop() cannot refill the state that stop() cleared.
            override fun onLocationResult(result: LocationResult): Unit = synchronized(this@GpsSpeedProvider) {
                if (handlerThread?.looper !== Looper.myLooper()) return
                val loc = result.lastLocation ?: return
                // Accuracy ceilings depend on whether the previous reading
                // looked like motion (lastKmh is the slewed reading below).
                val hysteresisMoving = (lastKmh ?: 0f) >= IDLE_THRESHOLD_KMH
                // The previous slewed reading picks the ceilings. At 4 km/h or more it allows 80 m
                // and 4 m/s; below that it allows 30 m and 1.5 m/s.
                val accuracyThresh = if (hysteresisMoving) MAX_ACCURACY_M_MOVING else MAX_ACCURACY_M_IGNITION
                val speedAccThresh = if (hysteresisMoving) MAX_SPEED_ACCURACY_MPS_MOVING else MAX_SPEED_ACCURACY_MPS_IGNITION
                val hasPosAcc = loc.hasAccuracy()
                // A rejection clears lastKmh, so the next reading uses the stricter idle ceilings
                // and skips the slew cap. lastEmittedKmh is kept, so the EMA still starts from it.
                if (hasPosAcc && loc.accuracy > accuracyThresh) {
                    // Position too imprecise: drop the reading and reset the
                    // slew reference.
                    lastKmh = null
                    lastElapsedMs = null
                    return
                }
                // Drop the reading if the OS itself reports the speed figure as
                // unreliable.
                if (loc.hasSpeedAccuracy() && loc.speedAccuracyMetersPerSecond > speedAccThresh) {
                    lastKmh = null
                    lastElapsedMs = null
                    return
                }
                // 1 m/s is 3.6 km/h, so 5 m/s gives 18 km/h. A negative figure is clamped to 0.
                var raw = loc.speed * 3.6f
                if (raw < 0f) raw = 0f

                // Reported speed lies within its own error band.
                val speedIsJitter = loc.hasSpeedAccuracy() && raw < loc.speedAccuracyMetersPerSecond * 3.6f

                // Below the idle threshold, or slow with a coarse position fix
                // while not already moving, report 0. A slow reading with a
                // coarse fix while moving, or a reading within its speed error
                // band, holds the last value instead.
                val positionalJitter = hasPosAcc && loc.accuracy > 30f
                // Example: 6 km/h with 40 m accuracy gives 0 while idle, but holds the last value
                // while moving.
                val rawReading: Float = if (raw < IDLE_THRESHOLD_KMH ||
                    (positionalJitter && raw < 8f && !hysteresisMoving)) {
                    0f
                } else if (positionalJitter && raw < 8f) {
                    // The smoothed value is held in preference to the slewed one, and 0 is used
                    // only when neither exists yet.
                    lastEmittedKmh ?: lastKmh ?: 0f
                } else if (speedIsJitter) {
                    lastEmittedKmh ?: lastKmh ?: 0f
                } else {
                    raw
                }

                // elapsedRealtimeNanos is monotonic and ignores wall-clock changes, so it is safe
                // for dt.
                val now = loc.elapsedRealtimeNanos / 1_000_000L

                // Slew cap on the filtered reading. When the gap since the
                // previous reading exceeds [SLEW_RESET_GAP_MS] the reading
                // passes through unchanged.
                val prev = lastKmh
                val prevT = lastElapsedMs
                // The reading passes through unchanged with no reference, with a timestamp that
                // does not advance (so dt is never zero or negative), or after a gap over 3 s.
                val afterSlew: Float = if (prev == null || prevT == null || now <= prevT ||
                    (now - prevT) > SLEW_RESET_GAP_MS) {
                    rawReading
                } else {
                    // Example: prev 50 km/h and dt 1 s give a window of [25, 64]. A held value is
                    // capped the same way as a fresh one.
                    val dt = (now - prevT) / 1000f
                    val upper = prev + MAX_ACCEL_KMH_PER_S * dt
                    val lower = max(0f, prev - MAX_DECEL_KMH_PER_S * dt)
                    rawReading.coerceIn(lower, upper)
                }
                lastKmh = afterSlew
                lastElapsedMs = now

                // Adaptive EMA: the blend factor grows with the size of the
                // change, so large jumps pass through immediately.
                val last = lastEmittedKmh
                // The first reading, or a non-finite previous value, is taken as-is. A non-finite
                // new reading keeps the last value.
                val emitted: Float = if (last == null || !last.isFinite()) {
                    afterSlew
                } else if (!afterSlew.isFinite()) {
                    last
                } else {
                    val delta = abs(afterSlew - last)
                    val w = when {
                        delta >= EMA_DELTA_PASSTHROUGH_KMH -> 1f
                        delta <= EMA_DELTA_BLEND_KMH -> EMA_ALPHA_BLEND
                        else -> {
                            // Example: last 20 and afterSlew 24 give delta 4, t 0.5, w 0.725, and
                            // an output of 22.9 km/h.
                            val t = (delta - EMA_DELTA_BLEND_KMH) /
                                (EMA_DELTA_PASSTHROUGH_KMH - EMA_DELTA_BLEND_KMH)
                            EMA_ALPHA_BLEND + (1f - EMA_ALPHA_BLEND) * t
                        }
                    }
                    last + (afterSlew - last) * w
                }
                lastEmittedKmh = emitted
                _speedKmh.value = emitted
                // isMoving follows the smoothed value, while the accuracy hysteresis follows the
                // slewed lastKmh, so the two can differ briefly.
                _isMoving.value = emitted >= IDLE_THRESHOLD_KMH

                // Derived fix metadata — altitude gated on vertical accuracy,
                // bearing gated on speed + bearing accuracy so we don't
                // publish a noisy heading while stopped.
                val alt = if (loc.hasAltitude() && loc.hasVerticalAccuracy() && loc.verticalAccuracyMeters < 20f)
                    // NaN marks an altitude that failed the 20 m vertical gate, which keeps it
                    // distinct from a real 0 m.
                    loc.altitude else Double.NaN
                // A missing bearing accuracy is accepted. The speed gate uses the slewed reading,
                // not the smoothed one.
                val bearing = if (loc.hasBearing() && afterSlew >= IDLE_THRESHOLD_KMH && (!loc.hasBearingAccuracy() || loc.bearingAccuracyDegrees < 15f))
                    loc.bearing else null
                _fix.value = Fix(loc.latitude, loc.longitude, emitted, alt, bearing, loc.time)
            }
        }

        // Callbacks run on this dedicated looper. stop() resets the @Volatile fields from
        // whichever thread calls it, under the lock that the callback holds.
        val thread = HandlerThread(TAG).also { it.start() }
        handlerThread = thread
        try {
            client.requestLocationUpdates(request, cb, thread.looper)
            // callback is set only after registration succeeds, so on failure isRunning stays
            // false and a later start() can retry.
            callback = cb
        } catch (e: SecurityException) {
            Log.w(TAG, "Permission revoked: ${e.message}")
            handlerThread = null
            // The unused looper thread is shut down so failed starts leave no thread behind.
            thread.quitSafely()
        } catch (e: Throwable) {
            Log.w(TAG, "requestLocationUpdates failed: ${e.message}")
            handlerThread = null
            thread.quitSafely()
        }
    }

    fun stop() = synchronized(this) {
        callback?.let { client.removeLocationUpdates(it) }
        callback = null
        handlerThread?.quitSafely()
        handlerThread = null
        // Returning to null restores the "no signal" state. The cleared slew and EMA state let a
        // restart begin fresh. _fix keeps its last value.
        _speedKmh.value = null
        _isMoving.value = false
        lastKmh = null
        lastElapsedMs = null
        lastEmittedKmh = null
    }

    private companion object {
        const val TAG = "GpsSpeed"
        const val UPDATE_INTERVAL_MS = 1000L
        const val MIN_UPDATE_INTERVAL_MS = 500L
        // Below this reading we report 0; also the moving/idle boundary.
        const val IDLE_THRESHOLD_KMH = 4f
        // Accuracy ceilings per state: stricter while idle, looser once moving.
        const val MAX_ACCURACY_M_IGNITION = 30f
        const val MAX_SPEED_ACCURACY_MPS_IGNITION = 1.5f
        const val MAX_ACCURACY_M_MOVING = 80f
        const val MAX_SPEED_ACCURACY_MPS_MOVING = 4f
        // Slew window around the previous value.
        const val MAX_ACCEL_KMH_PER_S = 14f
        const val MAX_DECEL_KMH_PER_S = 25f
        // Above EMA_DELTA_PASSTHROUGH_KMH the reading passes through
        // instantly; below EMA_DELTA_BLEND_KMH the fixed blend alpha applies;
        // in between the alpha is interpolated.
        const val EMA_ALPHA_BLEND = 0.45f
        const val EMA_DELTA_BLEND_KMH = 2f
        const val EMA_DELTA_PASSTHROUGH_KMH = 6f
        // Gap threshold (elapsed ms) after which the slew reference is
        // ignored and the next reading passes through instantly.
        const val SLEW_RESET_GAP_MS = 3_000L
    }
}
