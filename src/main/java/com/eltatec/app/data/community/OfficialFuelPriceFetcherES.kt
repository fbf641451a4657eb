/*
 * Pulls the Spanish national fuel-station price feed over HTTP, keeps only stations within a
 * radius of a given point, and turns each station's per-fuel prices into community POI rows for
 * the repository. refreshAround is the only public entry: it checks two settings gates, runs
 * fetchAll and then parse on the IO dispatcher, and hands a non-empty result to the repository.
 * parse relies on parseEsDecimal for comma-decimal numbers and on haversineKm for the distance
 * filter. No mutable state is kept between calls.
 */
package com.eltatec.app.data.community

import android.util.Log
import com.eltatec.app.data.AppSettings
import com.eltatec.app.data.Telemetry
import java.io.BufferedReader
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * OfficialFuelPriceFetcherES — refreshes fuel prices from the Spanish
 * MINETUR open-data API.
 *
 * Endpoint:
 *   GET https://sedeaplicaciones.minetur.gob.es/ServiciosRESTCarburantes/
 *               PreciosCarburantes/EstacionesTerrestres/
 * The full station list is fetched and filtered client-side to stations
 * within the caller's radius (default 25 km).
 *
 * Multi-fuel: every station row carries one price column per fuel type. We
 * emit one [CommunityPoiState] per (station, fuel) pair.
 */
class OfficialFuelPriceFetcherES(private val repo: CommunityRepository) {

    private val tag = "FuelPriceFetcherES"

    /**
     * Refreshes fuel-price rows for stations within [radiusKm] of
     * [lat]/[lng]. Returns true when rows were applied, false when the
     * community feature is disabled, offline mode is on, the fetch fails
     * or no rows fall within the radius.
     */
    suspend fun refreshAround(lat: Double, lng: Double, radiusKm: Double = 25.0): Boolean =
        withContext(Dispatchers.IO) {
            // The settings gates come before any network work, so a disabled feature or offline
            // mode never opens a connection.
            if (!AppSettings.INSTANCE.communityEnabled) return@withContext false
            if (AppSettings.INSTANCE.offlineMode) return@withContext false

            // URL creation and openConnection run outside fetchAll's try block, so runCatching
            // catches their exceptions; a thrown error and a null body both end the refresh with
            // false.
            val payload = runCatching { fetchAll() }
                .onFailure { Log.w(tag, "minetur fetch failed: ${it.message}") }
                .getOrNull() ?: return@withContext false

            val rows = parse(payload, lat, lng, radiusKm)
            if (rows.isEmpty()) {
                Log.w(tag, "minetur returned no rows in radius")
                return@withContext false
            }
            // The repository is only called with a non-empty list; an empty parse makes no
            // repository call at all.
            repo.applyPulledPois(rows)
            Log.i(tag, "minetur → ${rows.size} fuel-price rows applied")
            true
        }

    /**
     * Returns the whole response body as one string, or null on a non-2xx status or on any error
     * while sending or reading.
     */
    private fun fetchAll(): String? {
        val conn = (URL(FEED_URL).openConnection() as HttpURLConnection).apply {
            requestMethod = "GET"
            connectTimeout = TIMEOUT_MS
            readTimeout = TIMEOUT_MS
            setRequestProperty("Accept", "application/json")
            setRequestProperty("User-Agent", Telemetry.INSTANCE.userAgent())
        }
        return try {
            // Reading responseCode sends the request; a redirect or error status such as 304 or
            // 500 falls outside 200..299 and yields null.
            val code = conn.responseCode
            if (code !in 200..299) {
                Log.w(tag, "minetur HTTP $code")
                null
            } else {
                BufferedReader(InputStreamReader(conn.inputStream, Charsets.UTF_8), 8192)
                    .use { it.readText() }
            }
        } catch (t: Throwable) {
            Log.w(tag, "fetchAll failed: ${t.message}")
            null
        } finally {
            // The finally block disconnects on every path, and runCatching keeps a failure there
            // from replacing the value already being returned.
            runCatching { conn.disconnect() }
        }
    }

    /**
     * Returns an empty list when the body is not JSON or has no ListaEESSPrecio array; otherwise
     * it adds one row per valid price at each in-radius station.
     */
    private fun parse(
        body: String, lat: Double, lng: Double, radiusKm: Double
    ): List<CommunityPoiState> {
        val out = ArrayList<CommunityPoiState>(256)
        val root = runCatching { JSONObject(body) }.getOrNull() ?: return out
        val list = root.optJSONArray("ListaEESSPrecio") ?: return out
        // now and expiry are computed once, so every row from a single refresh shares the same
        // reportedAt and expiresAt.
        val now = System.currentTimeMillis()
        val expiry = now + MINETUR_TTL_MS
        val n = list.length()
        for (i in 0 until n) {
            val st = list.optJSONObject(i) ?: continue
            // A malformed station row is logged and skipped.
            try {
                val id = st.optString("IDEESS")
                if (id.isNullOrBlank()) continue
                val slat = parseEsDecimal(st.optString("Latitud")) ?: continue
                // The WGS84 longitude column is tried first, and the plain Longitud column is the
                // fallback.
                val slon = parseEsDecimal(st.optString("Longitud (WGS84)"))
                    ?: parseEsDecimal(st.optString("Longitud"))
                    ?: continue
                if (!slat.isFinite() || !slon.isFinite()) continue
                if (slat !in -90.0..90.0 || slon !in -180.0..180.0) continue
                // A station exactly radiusKm away is kept, because only distances greater than the
                // radius are skipped.
                if (haversineKm(lat, lng, slat, slon) > radiusKm) continue

                val brand = st.optString("Rótulo").takeIf { it.isNotBlank() }
                val openHoursRaw = st.optString("Horario")
                // isOpen is true only for these three exact strings, ignoring case; any other
                // schedule, including an empty one, gives false.
                val isOpen = openHoursRaw.equals("L-D: 24H", ignoreCase = true) ||
                    openHoursRaw.equals("L-D 24H", ignoreCase = true) ||
                    openHoursRaw.equals("24 H", ignoreCase = true)

                for ((fuel, priceCol) in FUEL_KEYS) {
                    val priceStr = st.optString(priceCol)
                    if (priceStr.isNullOrBlank()) continue
                    val price = parseEsDecimal(priceStr) ?: continue
                    // For example, "1,459" parses to 1.459 and is kept, "0,000" is dropped, and
                    // 5.0 is the largest price kept.
                    if (!price.isFinite() || price <= 0.0 || price > 5.0) {
                        // drop prices outside (0, 5]
                        continue
                    }
                    val obj = JSONObject().apply {
                        put("fuel", fuel.wireId)
                        put("price", price)
                        put("currency", "EUR")
                        put("source", "minetur_es")
                        if (brand != null) put("brand", brand)
                        put("name", JSONObject.NULL)
                        put("is_open", isOpen)
                    }
                    // The poiId takes the form minetur:<IDEESS>:<wireId>, so one station yields up
                    // to seven distinct rows, one for each FUEL_KEYS entry that has a valid price.
                    out.add(
                        CommunityPoiState(
                            poiId = "minetur:$id:${fuel.wireId}",
                            type = PoiStateType.FUEL_PRICE,
                            lat = slat,
                            lon = slon,
                            reportedAt = now,
                            expiresAt = expiry,
                            source = "minetur",
                            stateJson = obj.toString(),
                            confidence = 2,
                        )
                    )
                }
            } catch (t: Throwable) {
                // The catch sits inside the loop, so a failure on one station skips only that
                // station and keeps the rows already collected.
                Log.v(tag, "skip malformed station: ${t.message}")
                continue
            }
        }
        return out
    }

    private fun parseEsDecimal(s: String?): Double? {
        if (s.isNullOrBlank()) return null
        // Spanish feed uses ',' as the decimal separator.
        val cleaned = s.trim().replace(',', '.')
        return cleaned.toDoubleOrNull()
    }

    /**
     * Great-circle distance in kilometres, using the atan2 form of the haversine formula with a
     * mean Earth radius of 6371 km; one degree of latitude comes out near 111.2 km.
     */
    private fun haversineKm(lat1: Double, lng1: Double, lat2: Double, lng2: Double): Double {
        val r = 6371.0
        val dLat = Math.toRadians(lat2 - lat1)
        val dLng = Math.toRadians(lng2 - lng1)
        val a = sin(dLat / 2).let { it * it } +
            cos(Math.toRadians(lat1)) * cos(Math.toRadians(lat2)) *
            sin(dLng / 2).let { it * it }
        return 2 * r * kotlin.math.atan2(sqrt(a), sqrt(1 - a))
    }

    companion object {
        // MINETUR JSON feed.
        private const val FEED_URL =
            "https://sedeaplicaciones.minetur.gob.es/ServiciosRESTCarburantes/" +
            "PreciosCarburantes/EstacionesTerrestres/"
        /**
         * The timeout applies separately to connecting and to each read, so it does not cap the
         * total request time.
         */
        private const val TIMEOUT_MS = 15_000
        // Rows expire 26h after they are fetched.
        private const val MINETUR_TTL_MS: Long = 26L * 60L * 60L * 1_000L

        /** (FuelKind, MINETUR column name) pairs. */
        private val FUEL_KEYS: List<Pair<FuelKind, String>> = listOf(
            FuelKind.E95        to "Precio Gasolina 95 E5",
            FuelKind.E10        to "Precio Gasolina 95 E10",
            FuelKind.SP98       to "Precio Gasolina 98 E5",
            FuelKind.DIESEL_B7  to "Precio Gasoleo A",
            FuelKind.DIESEL_XTL to "Precio Gasoleo Premium",
            FuelKind.E85        to "Precio Bioetanol",
            FuelKind.LPG        to "Precio Gases licuados del petróleo",
        )
    }
}
