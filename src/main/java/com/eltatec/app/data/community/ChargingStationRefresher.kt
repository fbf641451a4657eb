/*
 * Fetches charging stations near a point from Open Charge Map, turns each into community POI state
 * rows and hands them to CommunityRepository in one batch. refreshAround runs on the IO dispatcher
 * and returns 0 when community is off, the app is offline, the request fails or the body is not a
 * JSON array. It skips any listing without an id above 0, without AddressInfo or without finite
 * coordinates. For each remaining station it combines the connections into a best power and a
 * point count, builds rows through a local helper and parses the cost text with pricePerKwh. get
 * hands out one shared instance.
 */
package com.eltatec.app.data.community

import android.content.Context
import android.util.Log
import com.eltatec.app.data.AppSettings
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

/**
 * Charging stations around the position from Open Charge Map (`/v3/poi`, JSON): per station a
 * [PoiStateType.CHARGING_AVAILABILITY] state (points, best power, network), or
 * [PoiStateType.CHARGING_OUT_OF_ORDER] when the listing says it is not operational, plus a
 * [PoiStateType.CHARGING_PRICE] state when its `UsageCost` text gives a price per kWh.
 */
class ChargingStationRefresher private constructor(private val repo: CommunityRepository) {

    private val tag = "ChargingStationRefresher"

    /** Returns the number of stations stored (0 when off, offline or on failure). */
    suspend fun refreshAround(lat: Double, lon: Double, radiusKm: Double = 15.0): Int = withContext(Dispatchers.IO) {
        if (!AppSettings.INSTANCE.communityEnabled) return@withContext 0
        if (AppSettings.INSTANCE.offlineMode) return@withContext 0

        val bytes = CommunityHttp.get(
            "$API_URL?output=json&latitude=$lat&longitude=$lon&distance=$radiusKm&distanceunit=KM" +
                "&maxresults=$MAX_RESULTS&verbose=false",
            tag,
        ) ?: return@withContext 0
        // runCatching turns a malformed body into 0 stored stations instead of an exception.
        val list = runCatching { JSONArray(String(bytes, Charsets.UTF_8)) }.getOrNull()
            ?: return@withContext 0
        val now = System.currentTimeMillis()
        val rows = ArrayList<CommunityPoiState>()
        var stations = 0
        for (i in 0 until list.length()) {
            val st = list.optJSONObject(i) ?: continue
            // optLong gives 0 for a missing or non-numeric ID, so such entries are skipped; the id
            // keys both rows of the station.
            val id = st.optLong("ID").takeIf { it > 0 } ?: continue
            val info = st.optJSONObject("AddressInfo") ?: continue
            val slat = info.optDouble("Latitude")
            val slon = info.optDouble("Longitude")
            // optDouble yields NaN for a missing coordinate, which this check rejects.
            if (!slat.isFinite() || !slon.isFinite()) continue
            val connections = st.optJSONArray("Connections")
            var powerKw = 0.0
            var points = 0
            if (connections != null) for (j in 0 until connections.length()) {
                val c = connections.optJSONObject(j) ?: continue
                // Keeps the highest finite PowerKW across connections: connections of 22 and 50
                // give 50.
                powerKw = maxOf(powerKw, c.optDouble("PowerKW").takeIf { it.isFinite() } ?: 0.0)
                // A connection without Quantity counts as one point: quantities 2 and absent give
                // 3.
                points += c.optInt("Quantity", 1)
            }
            // Without StatusType or IsOperational the station counts as operational.
            val operational = st.optJSONObject("StatusType")?.optBoolean("IsOperational", true) ?: true
            val network = st.optJSONObject("OperatorInfo")?.optString("Title")?.takeIf { it.isNotBlank() }
            val name = info.optString("Title").takeIf { it.isNotBlank() }
            // One row for the station's status (in order or not), one for its price.
            fun state(type: PoiStateType, json: JSONObject) = CommunityPoiState(
                poiId = "ocm:$id:" + if (type == PoiStateType.CHARGING_PRICE) "price" else "status",
                type = type,
                lat = slat,
                lon = slon,
                reportedAt = now,
                expiresAt = now + type.ttlMs,
                source = "openchargemap",
                stateJson = json.apply {
                    // A blank or absent name or network is stored as JSON null, in the status row
                    // and the price row alike.
                    put("name", name ?: JSONObject.NULL)
                    put("network", network ?: JSONObject.NULL)
                }.toString(),
                confidence = 2,
            )
            rows.add(
                state(
                    if (operational) PoiStateType.CHARGING_AVAILABILITY else PoiStateType.CHARGING_OUT_OF_ORDER,
                    JSONObject().apply {
                        // Takes the larger of the summed quantities and NumberOfPoints: 3 and 4
                        // give 4.
                        put("points", points.coerceAtLeast(st.optInt("NumberOfPoints", 0)))
                        if (powerKw > 0.0) put("power_kw", powerKw)
                    },
                )
            )
            pricePerKwh(st.optString("UsageCost"))?.let { price ->
                rows.add(state(PoiStateType.CHARGING_PRICE, JSONObject().apply {
                    put("price_kwh", price)
                    // The currency is always written as EUR, whatever the cost text says.
                    put("currency", "EUR")
                }))
            }
            // Counts every station that passed the checks, whether or not it got a price row.
            stations++
        }
        // Nothing is written when no row was built, but the station count is still returned.
        if (rows.isNotEmpty()) repo.applyPulledPois(rows)
        Log.i(tag, "openchargemap → $stations stations, ${rows.size} rows")
        stations
    }

    /** The first amount of a free-text cost such as "0,39 €/kWh"; null when it is not per kWh. */
    private fun pricePerKwh(cost: String): Double? {
        if (!cost.contains("kwh", ignoreCase = true)) return null
        // The first decimal number wins: "0,39 €/kWh, 1,00 € per session" gives 0.39, while "1
        // €/kWh" has no decimal part and gives null.
        val m = PRICE_RE.find(cost) ?: return null
        // A comma decimal becomes a dot; amounts outside (0, 2) are rejected, so "2,50 €/kWh"
        // gives null.
        return m.value.replace(',', '.').toDoubleOrNull()?.takeIf { it > 0.0 && it < 2.0 }
    }

    companion object {
        private const val API_URL = "https://api.openchargemap.io/v3/poi/"
        private const val MAX_RESULTS = 100
        private val PRICE_RE = Regex("""\d+[.,]\d+""")

        @Volatile private var instance: ChargingStationRefresher? = null
        fun get(context: Context): ChargingStationRefresher =
            instance ?: synchronized(this) {
                // The second null check inside the lock stops two threads from each creating an
                // instance.
                instance ?: ChargingStationRefresher(CommunityRepository.get(context)).also { instance = it }
            }
    }
}
