/*
 * Makes one request per call with the position and radius, then turns each station's price columns
 * into one CommunityPoiState per fuel priced in (0, 5] EUR. All rows go to repo.applyPulledPois in
 * one batch. A response whose ok flag is false is logged with its message and counts as a failure.
 * There is no staleness check, so every call that passes the setting checks queries the API.
 */
package com.eltatec.app.data.community

import android.util.Log
import com.eltatec.app.data.AppSettings
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * German fuel prices (MTS-K) through Tankerkönig's free API, `list.php`: the stations within
 * `rad` km of the position with their `e5`, `e10` and `diesel` prices.
 */
class TankerKoenigFetcher(private val repo: CommunityRepository) {

    private val tag = "TankerKoenigFetcher"

    /** Returns the number of stations stored (0 on any failure). */
    suspend fun fetchAround(lat: Double, lon: Double, radiusKm: Double): Int = withContext(Dispatchers.IO) {
        if (!AppSettings.INSTANCE.communityEnabled) return@withContext 0
        if (AppSettings.INSTANCE.offlineMode) return@withContext 0

        val bytes = CommunityHttp.get(
            "$API_URL?lat=$lat&lng=$lon&rad=$radiusKm&sort=dist&type=all&apikey=$API_KEY", tag,
        ) ?: return@withContext 0
        // runCatching turns a body that is not a JSON object into a result of 0.
        val root = runCatching { JSONObject(String(bytes, Charsets.UTF_8)) }.getOrNull() ?: return@withContext 0
        if (!root.optBoolean("ok")) {
            Log.w(tag, "tankerkoenig: ${root.optString("message")}")
            return@withContext 0
        }
        val list = root.optJSONArray("stations") ?: return@withContext 0
        val now = System.currentTimeMillis()
        val rows = ArrayList<CommunityPoiState>()
        var stations = 0
        for (i in 0 until list.length()) {
            val st = list.optJSONObject(i) ?: continue
            // A station without an id is skipped, since the id forms part of its poiId.
            val id = st.optString("id").takeIf { it.isNotBlank() } ?: continue
            val slat = st.optDouble("lat")
            val slon = st.optDouble("lng")
            if (!slat.isFinite() || !slon.isFinite()) continue
            // For example, a station priced only for diesel adds one row and counts once, while
            // one with all three prices adds three rows and still counts once.
            var any = false
            for ((column, fuel) in FUELS) {
                // Closed stations or fuels not sold come as null or false.
                val price = st.optDouble(column).takeIf { it > 0.0 && it <= 5.0 } ?: continue
                any = true
                rows.add(
                    CommunityPoiState(
                        poiId = "tankerkoenig:$id:${fuel.wireId}",
                        type = PoiStateType.FUEL_PRICE,
                        lat = slat,
                        lon = slon,
                        reportedAt = now,
                        expiresAt = now + TTL_MS,
                        source = "tankerkoenig",
                        stateJson = JSONObject().apply {
                            put("fuel", fuel.wireId)
                            put("price", price)
                            put("currency", "EUR")
                            put("source", "tankerkoenig_de")
                            // A blank brand leaves the key out, whereas a blank name is written as
                            // JSON null.
                            st.optString("brand").takeIf { it.isNotBlank() }?.let { put("brand", it) }
                            put("name", st.optString("name").takeIf { it.isNotBlank() } ?: JSONObject.NULL)
                            // optBoolean gives false when isOpen is absent.
                            put("is_open", st.optBoolean("isOpen"))
                        }.toString(),
                        confidence = 2,
                    )
                )
            }
            if (any) stations++
        }
        // When no station had a price, nothing is written and stations is already 0.
        if (rows.isNotEmpty()) repo.applyPulledPois(rows)
        Log.i(tag, "tankerkoenig → $stations stations, ${rows.size} rows")
        stations
    }

    companion object {
        private const val API_URL = "https://creativecommons.tankerkoenig.de/json/list.php"
        /** Tankerkönig's published demo key; a personal key from tankerkoenig.de replaces it. */
        private const val API_KEY = "00000000-0000-0000-0000-000000000002"
        private const val TTL_MS: Long = 26L * 60L * 60L * 1000L

        /**
         * Each column name is read directly from the station object: e5 becomes E95, e10 becomes
         * E10 and diesel becomes DIESEL_B7.
         */
        private val FUELS = listOf("e5" to FuelKind.E95, "e10" to FuelKind.E10, "diesel" to FuelKind.DIESEL_B7)
    }
}
