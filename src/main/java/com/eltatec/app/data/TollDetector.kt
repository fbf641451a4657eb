package com.eltatec.app.data

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Follows the toll stations passed on toll roads: the station entered at, the one left at, and
 * the price of that pair for the vehicle class, summed over the trip in [preciseTotalEur].
 */
class TollDetector {
    private val _preciseTotalEur = MutableStateFlow<Float?>(null)
    /** Sum of the matched pairs' prices; null until one matched. */
    val preciseTotalEur: StateFlow<Float?> = _preciseTotalEur.asStateFlow()

    private val _matchedSegmentCount = MutableStateFlow(0)
    val matchedSegmentCount: StateFlow<Int> = _matchedSegmentCount.asStateFlow()

    private var entry: TollPairesRepository.Gare? = null
    private var lastPassed: TollPairesRepository.Gare? = null

    init {
        current = this
    }

    /** A fix with its road: [roadType] is the vehicle class 1-5 of the price lists. */
    suspend fun observe(lat: Double, lon: Double, isTollRoad: Boolean, operator: String?, roadType: Int) {
        val passed = if (isTollRoad) {
            TollPairesRepository.gares()
                .filter { operator == null || it.operator == null || it.operator == operator }
                .map { it to RoadGeo.distanceM(lat, lon, it.lat, it.lon) }
                .filter { it.second <= PASS_RADIUS_M }
                .minByOrNull { it.second }?.first
        } else {
            null
        }
        if (passed == null) {
            // Off the toll road away from the last station: the ticket is closed.
            val e = entry
            if (!isTollRoad && e != null && RoadGeo.distanceM(lat, lon, e.lat, e.lon) > PASS_RADIUS_M) {
                entry = null
                lastPassed = null
            }
            return
        }
        if (passed.id == lastPassed?.id) return
        lastPassed = passed
        val from = entry
        if (from != null) {
            val price = TollPairesRepository.priceEur(from.id, passed.id, roadType)
            if (price != null) {
                _preciseTotalEur.value = (_preciseTotalEur.value ?: 0f) + price
                _matchedSegmentCount.value += 1
            }
        }
        // The station left at opens the next stretch if the toll road goes on.
        entry = passed
    }

    /** A new trip: nothing passed, nothing to pay. */
    fun reset() {
        entry = null
        lastPassed = null
        _preciseTotalEur.value = null
        _matchedSegmentCount.value = 0
    }

    companion object {
        /** A station closer than this is being passed. */
        private const val PASS_RADIUS_M = 150.0

        /** The detector of the running driver aid (the last one made), for the trip's toll cost. */
        @Volatile internal var current: TollDetector? = null
            private set
    }
}
