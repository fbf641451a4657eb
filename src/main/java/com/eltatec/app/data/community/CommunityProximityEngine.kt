package com.eltatec.app.data.community

import com.eltatec.app.data.AppSettings
import com.eltatec.app.data.RoadGeo
import kotlin.math.abs
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Watches the community reports ahead on the road. When the driver comes close to one that others
 * posted and this phone has not voted on, it becomes [pending]: the screen asks "still there?" and
 * votes with `upvotePendingApproach` / `downvotePendingApproach`, then calls [dismiss].
 */
class CommunityProximityEngine(private val repo: CommunityRepository) {

    /** A report ahead, [distanceM] from the fix that raised it. */
    data class PendingApproach(
        val reportLocalId: Long,
        val type: ReportType,
        val lat: Double,
        val lon: Double,
        val distanceM: Int,
    )

    private val _pending = MutableStateFlow<PendingApproach?>(null)
    val pending: StateFlow<PendingApproach?> = _pending.asStateFlow()

    private val lock = Any()
    private val askedIds = HashSet<Long>()

    /** Reads the reports near the fix (a database read: call it off the main thread). */
    fun onFix(lat: Double, lon: Double, speedKmh: Float, bearing: Float?) {
        synchronized(lock) {
            if (!AppSettings.INSTANCE.communityEnabled) return
            // One question at a time, until dismiss().
            if (_pending.value != null) return
            val rangeM = ((speedKmh / 3.6f).coerceAtLeast(0f) * LEAD_TIME_S).toDouble().coerceIn(MIN_RANGE_M, MAX_RANGE_M)
            val nearest = repo.activeReportsNear(lat, lon, rangeM)
                .asSequence()
                // Own reports and reports already voted on or asked about are not asked again.
                .filter { it.source != CommunityRepository.SOURCE_LOCAL && it.myVote == null && it.id !in askedIds }
                .filter { bearing == null || isAhead(lat, lon, it.lat, it.lon, bearing) }
                .map { it to RoadGeo.distanceM(lat, lon, it.lat, it.lon) }
                .minByOrNull { it.second } ?: return
            val (report, dM) = nearest
            askedIds.add(report.id)
            _pending.value = PendingApproach(report.id, report.type, report.lat, report.lon, dM.toInt())
        }
    }

    /** Clears the question (answered or ignored); the same report is not asked again. */
    fun dismiss() {
        synchronized(lock) { _pending.value = null }
    }

    private fun isAhead(lat: Double, lon: Double, toLat: Double, toLon: Double, bearing: Float): Boolean {
        val dLon = Math.toRadians(toLon - lon)
        val y = sin(dLon) * cos(Math.toRadians(toLat))
        val x = cos(Math.toRadians(lat)) * sin(Math.toRadians(toLat)) -
            sin(Math.toRadians(lat)) * cos(Math.toRadians(toLat)) * cos(dLon)
        var diff = Math.toDegrees(atan2(y, x)).toFloat() - bearing
        while (diff > 180f) diff -= 360f
        while (diff < -180f) diff += 360f
        return abs(diff) <= AHEAD_CONE_DEG
    }

    companion object {
        const val LEAD_TIME_S = 30f
        const val MIN_RANGE_M = 300.0
        const val MAX_RANGE_M = 1_500.0
        const val AHEAD_CONE_DEG = 45f
    }
}
