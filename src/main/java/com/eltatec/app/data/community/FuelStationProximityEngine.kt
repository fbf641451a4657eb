/*
 * Chooses at most one nearby community station report to alert the driver about and publishes it
 * as a StateFlow value until it is acknowledged. Callers push the current report list through
 * onActivePois and each position through onFix. Both calls share a lock-guarded list and a set of
 * already-alerted ids. onFix filters reports by settings, relevance, radius and heading, then
 * scores them by price and distance. For a fuel winner it also gathers preferred-fuel prices
 * reported within SAME_STATION_M of it.
 */
package com.eltatec.app.data.community

import com.eltatec.app.data.AppSettings
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import org.json.JSONObject
import kotlin.math.abs
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

class FuelStationProximityEngine {

    data class FuelPriceEntry(val fuel: FuelKind, val priceEur: Double)

    data class PendingFuelAlert(
        val poiLocalId: Long,
        val type: PoiStateType,
        val lat: Double,
        val lon: Double,
        val distanceM: Int,
        val stateJson: String,
        val fuelPrices: List<FuelPriceEntry> = emptyList(),
    )

    /**
     * Holds at most one alert; onFix returns early while it is non-null, so a new alert needs
     * acknowledge or reset first.
     */
    private val _pending = MutableStateFlow<PendingFuelAlert?>(null)
    val pending: StateFlow<PendingFuelAlert?> = _pending.asStateFlow()

    private val lock = Any()
    private var activePois: List<CommunityPoiState> = emptyList()
    /**
     * Ids of reports that have already alerted. Only reset clears it, so acknowledge alone never
     * lets the same report alert again.
     */
    private val triggeredIds = HashSet<Long>()

    fun onActivePois(activePois: List<CommunityPoiState>) {
        synchronized(lock) { this.activePois = activePois }
    }

    fun onFix(lat: Double, lon: Double, speedKmh: Float, bearing: Float?, isVehicle: Boolean) {
        synchronized(lock) {
            val settings = AppSettings.INSTANCE
            if (!settings.communityEnabled || !settings.showStationInfo) return
            // Only one alert is outstanding at a time; later fixes are ignored until the pending
            // one is cleared.
            if (_pending.value != null) return

            val triggerRadiusM = triggerRangeM(speedKmh, isVehicle)
            val isEv = settings.isElectricVehicle
            val preferredFuels = settings.preferredFuels

            var best: CommunityPoiState? = null
            var bestScore = Double.MAX_VALUE
            var bestDistanceM = Double.MAX_VALUE

            for (poi in activePois) {
                if (poi.id in triggeredIds) continue
                if (!isRelevant(poi, isEv, preferredFuels)) continue

                val dM = haversineM(lat, lon, poi.lat, poi.lon)
                if (dM > triggerRadiusM) continue

                if (bearing != null && !isApproaching(lat, lon, poi.lat, poi.lon, bearing)) continue

                // Cheaper stations win; among unpriced ones the nearest wins.
                val price = priceFromState(poi)
                // Any priced station beats any unpriced one, because a priced score stays under
                // 505,000 (price below 5, distance at most 5,000 m). Example: 1.80 at 2,000 m
                // scores 182,000, while 1.75 at 4,000 m scores 179,000 and wins.
                val score = if (price != null) dM + price * 100_000 else dM + 1_000_000_000
                if (score < bestScore) {
                    bestScore = score
                    bestDistanceM = dM
                    best = poi
                }
            }

            val winner = best ?: return
            // The winner is marked before the alert is built, so it stays excluded after
            // acknowledge.
            triggeredIds.add(winner.id)

            // The winner itself passes the same-station filter. Sorting ascending before
            // distinctBy keeps the cheapest report for each fuel, since distinctBy keeps the first
            // occurrence.
            val allPrices = if (winner.type == PoiStateType.FUEL_PRICE) {
                activePois.asSequence()
                    .filter { it.type == PoiStateType.FUEL_PRICE }
                    .filter { matchesPreferredFuel(preferredFuels, it) }
                    .filter { isSameStation(winner, it) }
                    .mapNotNull { it.toFuelPriceEntry() }
                    .sortedBy { it.priceEur }
                    .distinctBy { it.fuel.wireId }
                    .toList()
            } else {
                emptyList()
            }

            val curated = allPrices
            _pending.value = PendingFuelAlert(
                poiLocalId = winner.id,
                type = winner.type,
                lat = winner.lat,
                lon = winner.lon,
                distanceM = bestDistanceM.toInt(),
                stateJson = winner.stateJson,
                fuelPrices = curated,
            )
        }
    }

    fun acknowledge() {
        synchronized(lock) { _pending.value = null }
    }

    fun reset() {
        synchronized(lock) {
            triggeredIds.clear()
            _pending.value = null
        }
    }

    /**
     * Out-of-order chargers and unlisted types never alert. Fuel reports need a non-EV setting and
     * a preferred fuel, while charging reports need the EV setting.
     */
    private fun isRelevant(poi: CommunityPoiState, isEv: Boolean, preferredFuels: Set<String>): Boolean {
        return when (poi.type) {
            PoiStateType.CHARGING_AVAILABILITY -> isEv
            PoiStateType.CHARGING_PRICE -> isEv
            PoiStateType.CHARGING_OUT_OF_ORDER -> false
            PoiStateType.FUEL_PRICE -> !isEv && matchesPreferredFuel(preferredFuels, poi)
            else -> false
        }
    }

    /**
     * A missing key gives NaN from optDouble, which fails both comparisons, so missing, unparsable
     * and out-of-range prices all return null.
     */
    private fun priceFromState(poi: CommunityPoiState): Double? {
        return when (poi.type) {
            PoiStateType.CHARGING_PRICE -> try {
                val v = JSONObject(poi.stateJson).optDouble("price_kwh")
                if (v > 0 && v < 2.0) v else null
            } catch (_: Throwable) { null }
            PoiStateType.FUEL_PRICE -> try {
                val v = JSONObject(poi.stateJson).optDouble("price")
                if (v > 0 && v < 5.0) v else null
            } catch (_: Throwable) { null }
            else -> null
        }
    }

    /** Build a [FuelPriceEntry] from a fuel-price POI; null when malformed. */
    private fun CommunityPoiState.toFuelPriceEntry(): FuelPriceEntry? {
        val fuel = try {
            FuelKind.fromWireId(JSONObject(stateJson).optString("fuel")) ?: return null
        } catch (_: Throwable) { return null }
        val price = priceFromState(this) ?: return null
        return FuelPriceEntry(fuel, price)
    }

    private fun triggerRangeM(speedKmh: Float, isVehicle: Boolean): Double {
        if (isVehicle) return HIGHWAY_TRIGGER_M
        // Example: at 72 km/h, 20 m/s times 90 s gives 1,800 m. Below about 32 km/h the radius
        // clamps to 800 m, and above 200 km/h it clamps to 5,000 m, the radius isVehicle always
        // gets.
        val speedMs = (speedKmh / 3.6f).coerceAtLeast(0f)
        return (speedMs * DRIVER_LEAD_TIME_S).coerceIn(MIN_TRIGGER_M, HIGHWAY_TRIGGER_M)
    }

    private fun haversineM(lat1: Double, lon1: Double, lat2: Double, lon2: Double): Double {
        val dLat = Math.toRadians(lat2 - lat1)
        val dLon = Math.toRadians(lon2 - lon1)
        val a = sin(dLat / 2).let { it * it } +
            cos(Math.toRadians(lat1)) * cos(Math.toRadians(lat2)) *
            sin(dLon / 2).let { it * it }
        // Uses a mean Earth radius of 6,371 km, so the result is in metres.
        return 6_371_000.0 * 2 * atan2(sqrt(a), sqrt(1 - a))
    }

    private fun bearingTo(lat1: Double, lon1: Double, lat2: Double, lon2: Double): Float {
        val lat1r = Math.toRadians(lat1)
        val lat2r = Math.toRadians(lat2)
        val dLon = Math.toRadians(lon2 - lon1)
        val y = sin(dLon) * cos(lat2r)
        val x = cos(lat1r) * sin(lat2r) - sin(lat1r) * cos(lat2r) * cos(dLon)
        val bearing = Math.toDegrees(atan2(y, x)).toFloat()
        // atan2 returns -180 to 180 degrees; this maps the result onto a 0 to 360 compass bearing.
        return if (bearing < 0) bearing + 360f else bearing
    }

    private fun isApproaching(
        fromLat: Double,
        fromLon: Double,
        toLat: Double,
        toLon: Double,
        currentBearing: Float,
    ): Boolean {
        var diff = bearingTo(fromLat, fromLon, toLat, toLon) - currentBearing
        // Wraps the difference into -180 to 180. Example: a target at 350 with heading 10 gives
        // -20, which is inside the 60 degree cone.
        while (diff > 180f) diff -= 360f
        while (diff < -180f) diff += 360f
        return abs(diff) <= APPROACH_CONE_DEG
    }

    private fun isSameStation(reference: CommunityPoiState, candidate: CommunityPoiState): Boolean =
        haversineM(reference.lat, reference.lon, candidate.lat, candidate.lon) <= SAME_STATION_M

    companion object {
        const val MIN_TRIGGER_M = 800.0
        const val DRIVER_LEAD_TIME_S = 90.0
        const val HIGHWAY_TRIGGER_M = 5_000.0
        const val APPROACH_CONE_DEG = 60f
        const val SAME_STATION_M = 50.0

        /**
         * Returns false when the JSON cannot be parsed or the fuel id is not recognized.
         */
        private fun matchesPreferredFuel(preferredFuels: Set<String>, poi: CommunityPoiState): Boolean {
            val fuel = try {
                FuelKind.fromWireId(JSONObject(poi.stateJson).optString("fuel"))
            } catch (_: Throwable) { null } ?: return false
            return fuel.wireId in preferredFuels
        }
    }
}
