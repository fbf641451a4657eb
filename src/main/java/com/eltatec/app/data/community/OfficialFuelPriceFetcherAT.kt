/*
 * Queries a station-search endpoint once per entry of FUELS around a position and keeps only
 * stations within radiusKm, measured with RoadGeo.distanceM. A station becomes one
 * CommunityPoiState per fuel when that query's price lies in (0, 5] EUR. The rows from all queries
 * go to repo.applyPulledPois in a single call. Unlike the French fetcher, there is no staleness
 * check, so each call that passes the setting checks sends every request again.
 */
package com.eltatec.app.data.community

import android.util.Log
import com.eltatec.app.data.AppSettings
import com.eltatec.app.data.RoadGeo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

/**
 * Austrian fuel prices from E-Control's Spritpreisrechner API: one query per fuel type returns
 * the stations nearest to the position (`id`, `name`, `location.latitude/longitude`) with their
 * `prices[{fuelType, amount}]`. Stations within the radius are kept.
 */
class OfficialFuelPriceFetcherAT(private val repo: CommunityRepository) {

    private val tag = "FuelPriceFetcherAT"

    /**
     * Returns true only when rows were stored. It returns false when the community feature is off,
     * when offline mode is on, when any request or JSON parse fails, or when no station in the
     * radius has a usable price.
     */
    suspend fun refreshAround(lat: Double, lon: Double, radiusKm: Double = 25.0): Boolean =
        withContext(Dispatchers.IO) {
            if (!AppSettings.INSTANCE.communityEnabled) return@withContext false
            if (AppSettings.INSTANCE.offlineMode) return@withContext false

            val now = System.currentTimeMillis()
            val rows = ArrayList<CommunityPoiState>()
            // The queries run one after another. A failure on a later fuel returns false before
            // applyPulledPois, so rows already gathered for earlier fuels are not stored.
            for ((fuelType, fuel) in FUELS) {
                val bytes = CommunityHttp.get(
                    "$API_URL?latitude=$lat&longitude=$lon&fuelType=$fuelType&includeClosed=false", tag,
                ) ?: return@withContext false
                val list = runCatching { JSONArray(String(bytes, Charsets.UTF_8)) }.getOrNull()
                    ?: return@withContext false
                for (i in 0 until list.length()) {
                    // The opt* lookups give null or NaN instead of throwing, so a malformed
                    // station is skipped and the rest of the list is still read.
                    val st = list.optJSONObject(i) ?: continue
                    val loc = st.optJSONObject("location") ?: continue
                    val slat = loc.optDouble("latitude")
                    val slon = loc.optDouble("longitude")
                    if (!slat.isFinite() || !slon.isFinite()) continue
                    // The radius is compared in metres. With the default 25 km, a station 25 001 m
                    // away is skipped.
                    if (RoadGeo.distanceM(lat, lon, slat, slon) > radiusKm * 1000.0) continue
                    val prices = st.optJSONArray("prices") ?: continue
                    // A station lists several prices. Only the entry whose fuelType equals this
                    // query's code counts, and an amount of 0, a negative amount or one above 5 is
                    // treated as no price.
                    val price = (0 until prices.length()).mapNotNull { prices.optJSONObject(it) }
                        .firstOrNull { it.optString("fuelType") == fuelType }
                        ?.optDouble("amount")
                        ?.takeIf { it > 0.0 && it <= 5.0 } ?: continue
                    val name = st.optString("name").takeIf { it.isNotBlank() }
                    rows.add(
                        CommunityPoiState(
                            poiId = "econtrol:${st.optLong("id")}:${fuel.wireId}",
                            type = PoiStateType.FUEL_PRICE,
                            lat = slat,
                            lon = slon,
                            reportedAt = now,
                            expiresAt = now + TTL_MS,
                            source = "econtrol",
                            stateJson = JSONObject().apply {
                                put("fuel", fuel.wireId)
                                put("price", price)
                                put("currency", "EUR")
                                put("source", "econtrol_at")
                                // A blank or missing name is written as JSON null, so the name key
                                // is present in every row.
                                put("name", name ?: JSONObject.NULL)
                                // optBoolean gives false when the open field is absent.
                                put("is_open", st.optBoolean("open"))
                            }.toString(),
                            confidence = 2,
                        )
                    )
                }
            }
            if (rows.isEmpty()) return@withContext false
            repo.applyPulledPois(rows)
            Log.i(tag, "e-control → ${rows.size} fuel-price rows applied")
            true
        }

    companion object {
        private const val API_URL = "https://api.e-control.at/sprit/1.0/search/gas-stations/by-address"
        /**
         * 26 hours, the same value as PoiStateType.FUEL_PRICE.ttlMs.
         */
        private const val TTL_MS: Long = 26L * 60L * 60L * 1000L

        /** E-Control fuel types: DIE diesel, SUP Super 95. */
        private val FUELS = listOf("DIE" to FuelKind.DIESEL_B7, "SUP" to FuelKind.E95)
    }
}
