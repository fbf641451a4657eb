package com.eltatec.app.engine

import android.content.Context
import com.eltatec.app.audio.AlertSoundManager
import com.eltatec.app.data.AppSettings
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.flow.updateAndGet

/**
 * The driver-aid engine: the collectors of `setupDriverAid` feed it through the `update*` calls,
 * it keeps what the screens draw in [renderState] and sounds the alerts the settings allow:
 * a new road alert, a toll station ahead, and the speed going above the limit plus the tolerance.
 */
class EltaTecManager {

    private val _renderState = MutableStateFlow(GpsRenderState())
    val renderState: StateFlow<GpsRenderState> = _renderState.asStateFlow()

    private var soundManager: AlertSoundManager? = null

    // Alert suppression: the signature of the last road alert sounded, whether the speed is
    // already above the limit, and the toll station already announced.
    private var lastAlertSignature: String? = null
    private var overspeeding = false
    private var tollProximityKey: String? = null

    // Trip average: moving readings summed since the trip began.
    private var speedSum = 0.0
    private var speedCount = 0
    private var lastTripKm = 0f

    fun attachSoundManager(soundManager: AlertSoundManager) {
        this.soundManager = soundManager
    }

    /** Gives the attached sound manager the application context it plays through. */
    fun attachContext(context: Context) {
        soundManager?.attachContext(context.applicationContext)
    }

    /** Lets the current road alert, overspeed and toll station sound again (an alert setting changed). */
    @Synchronized
    fun resetAlertSuppression() {
        lastAlertSignature = null
        overspeeding = false
        tollProximityKey = null
    }

    @Synchronized
    fun updateGpsSpeed(speedKmh: Float) {
        if (speedKmh >= MOVING_KMH) {
            speedSum += speedKmh
            speedCount++
        }
        val average = if (speedCount > 0) (speedSum / speedCount).toFloat() else 0f
        val state = _renderState.updateAndGet { it.copy(speedKmh = speedKmh, averageSpeedKmh = average) }
        checkOverspeed(speedKmh, state.speedLimitKmh)
    }

    fun updateGpsPosition(lat: Double, lon: Double) {
        _renderState.update { it.copy(lat = lat, lon = lon) }
    }

    fun updateAltitude(altitudeM: Double) {
        _renderState.update { it.copy(altitudeM = altitudeM) }
    }

    fun updateBearing(bearingDeg: Float?) {
        _renderState.update { it.copy(bearingDeg = bearingDeg) }
    }

    fun updateNearbyPois(pois: NearbyPois) {
        _renderState.update { it.copy(nearbyPois = pois) }
    }

    @Synchronized
    fun updateRoadContext(
        speedLimitKmh: Int?,
        alertKind: RoadAlertState.Kind?,
        alertLabel: String?,
        alertDistanceM: Int?,
        alertLimitKmh: Int?,
        cameraSignature: String?,
        roadName: String?,
        locality: String?,
        country: String?,
        isTollRoad: Boolean,
        tollOperator: String?,
        tollDistanceKm: Float,
        isHighway: Boolean,
        alertPlaceName: String?,
    ) {
        val alert = alertKind?.let {
            RoadAlertState(it, alertLabel.orEmpty(), alertDistanceM ?: 0, alertLimitKmh, alertPlaceName)
        }
        val state = _renderState.updateAndGet {
            it.copy(
                speedLimitKmh = speedLimitKmh,
                roadAlert = alert,
                roadName = roadName,
                locality = locality,
                country = country,
                isTollRoad = isTollRoad,
                tollOperator = tollOperator,
                tollDistanceKm = tollDistanceKm,
                isHighway = isHighway,
            )
        }
        // One sound per alert: the same signature stays quiet until resetAlertSuppression; an
        // alert that goes away and comes back with the same signature stays quiet too.
        if (alert != null && cameraSignature != null && cameraSignature != lastAlertSignature) {
            lastAlertSignature = cameraSignature
            val settings = AppSettings.INSTANCE
            if (settings.soundDangerEnabled && alertEnabled(alert.kind)) {
                soundManager?.play(AlertSoundManager.Sound.ROAD_ALERT)
            }
        }
        checkOverspeed(state.speedKmh, speedLimitKmh)
    }

    fun updateTollAhead(distanceM: Int?, name: String?) {
        _renderState.update { it.copy(tollAheadDistanceM = distanceM, tollAheadName = name) }
    }

    /** A toll station is ahead: one tone per station while [AppSettings.tollProximitySoundEnabled]. */
    @Synchronized
    fun dispatchTollProximityAlert(distanceM: Int, name: String) {
        if (name == tollProximityKey) return
        tollProximityKey = name
        if (AppSettings.INSTANCE.tollProximitySoundEnabled) {
            soundManager?.play(AlertSoundManager.Sound.TOLL_PROXIMITY)
        }
    }

    /** The toll station is gone: the next one (or the same one again) is announced anew. */
    @Synchronized
    fun clearTollProximityKey() {
        tollProximityKey = null
    }

    fun updatePreciseTollCost(totalEur: Float?, segmentCount: Int) {
        _renderState.update { it.copy(tollEstimatedCost = totalEur, tollSegmentCount = segmentCount) }
    }

    /** A distance below the last one means a new trip: the average speed starts again. */
    @Synchronized
    fun updateTripDistance(distanceKm: Float) {
        if (distanceKm < lastTripKm) {
            speedSum = 0.0
            speedCount = 0
        }
        lastTripKm = distanceKm
        _renderState.update { it.copy(tripDistanceKm = distanceKm) }
    }

    fun updateWeather(emoji: String?, tempC: Int?, windKmh: Int?, raining: Boolean, weatherCode: Int) {
        _renderState.update {
            it.copy(
                weatherEmoji = emoji,
                weatherTempC = tempC,
                weatherWindKmh = windKmh,
                isRaining = raining,
                weatherCode = weatherCode,
            )
        }
    }

    /** Sounds once when the speed goes above the limit plus [AppSettings.overspeedTolerancePercent]. */
    private fun checkOverspeed(speedKmh: Float, limitKmh: Int?) {
        val settings = AppSettings.INSTANCE
        val over = limitKmh != null && limitKmh > 0 &&
            speedKmh > limitKmh * (1f + settings.overspeedTolerancePercent / 100f)
        if (over && !overspeeding && settings.overspeedAlertsEnabled && settings.soundOverspeedEnabled) {
            soundManager?.play(AlertSoundManager.Sound.OVERSPEED)
        }
        overspeeding = over
    }

    /** The alert setting of each kind; kinds without one always sound. */
    private fun alertEnabled(kind: RoadAlertState.Kind): Boolean {
        val s = AppSettings.INSTANCE
        return when (kind) {
            RoadAlertState.Kind.SCHOOL -> s.schoolAlertsEnabled
            RoadAlertState.Kind.LEVEL_CROSSING -> s.levelCrossingAlertsEnabled
            RoadAlertState.Kind.DANGEROUS_CURVE -> s.curveAlertsEnabled
            RoadAlertState.Kind.STOP_SIGN -> s.stopSignAlertsEnabled
            RoadAlertState.Kind.TRAFFIC_SIGNAL -> s.trafficSignalAlertsEnabled
            RoadAlertState.Kind.SPEED_CAMERA -> s.cameraAlertsEnabled
            RoadAlertState.Kind.OVERSPEED, RoadAlertState.Kind.SPEED_DROP -> s.overspeedAlertsEnabled
            RoadAlertState.Kind.HAZARD, RoadAlertState.Kind.HEIGHT_LIMIT, RoadAlertState.Kind.WEIGHT_LIMIT -> true
        }
    }

    private companion object {
        /** Readings below this are standing still (GpsSpeedProvider's idle threshold). */
        const val MOVING_KMH = 4f
    }
}
