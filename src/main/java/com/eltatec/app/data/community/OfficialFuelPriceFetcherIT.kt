/*
 * On every call, downloads a station register and a price list, each as CSV. It first builds a map
 * of station ids within radiusKm, holding their coordinates and brand. It then scans the prices
 * and keeps the lowest valid price per station and fuel. Data moves stations → best → rows: the
 * price pass filters ids through stations, and the row pass reads the coordinates back from it.
 * There is no staleness check, so each call repeats both downloads before handing all rows to
 * repo.applyPulledPois at once.
 */
package com.eltatec.app.data.community

import android.util.Log
import com.eltatec.app.data.AppSettings
import com.eltatec.app.data.RoadGeo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * Italian fuel prices from the ministry's (MIMIT) open-data CSV files: the register of active
 * stations (`idImpianto|...|Latitudine|Longitudine`) and the prices at 8 am
 * (`idImpianto|descCarburante|prezzo|isSelf|dtComu`). Each file starts with an extraction-date
 * line before its header. Stations within the radius are kept, with the cheapest price
 * (self-service or served) of each fuel.
 */
class OfficialFuelPriceFetcherIT(private val repo: CommunityRepository) {

    private val tag = "FuelPriceFetcherIT"

    /**
     * Returns true only when rows were stored. It returns false when the feature is off, offline
     * mode is on, either download fails, no station lies in the radius, or no in-radius station
     * has a matching price.
     */
    suspend fun refreshAround(lat: Double, lon: Double, radiusKm: Double = 25.0): Boolean =
        withContext(Dispatchers.IO) {
            if (!AppSettings.INSTANCE.communityEnabled) return@withContext false
            if (AppSettings.INSTANCE.offlineMode) return@withContext false

            val stationsCsv = CommunityHttp.get(STATIONS_URL, tag) ?: return@withContext false
            // Both files are fully downloaded before any parsing, and a failure of either returns
            // false.
            val pricesCsv = CommunityHttp.get(PRICES_URL, tag) ?: return@withContext false

            // id -> (lat, lon, brand) of the stations in the radius.
            val stations = HashMap<String, Triple<Double, Double, String?>>()
            // The bytes are decoded as UTF-8. table yields rows lazily, so the whole register is
            // scanned but only stations in the radius are kept.
            for (row in table(String(stationsCsv, Charsets.UTF_8))) {
                val id = row["idImpianto"] ?: continue
                val slat = row["Latitudine"]?.toDoubleOrNull() ?: continue
                val slon = row["Longitudine"]?.toDoubleOrNull() ?: continue
                if (RoadGeo.distanceM(lat, lon, slat, slon) > radiusKm * 1000.0) continue
                // A repeated idImpianto overwrites the earlier entry, so the last row wins.
                stations[id] = Triple(slat, slon, row["Bandiera"]?.takeIf { it.isNotBlank() })
            }
            // Returning here skips parsing the price file when no station is near.
            if (stations.isEmpty()) return@withContext false

            // (id, fuel) -> cheapest price.
            val best = HashMap<Pair<String, FuelKind>, Double>()
            for (row in table(String(pricesCsv, Charsets.UTF_8))) {
                // This lookup drops the prices of every station outside the radius.
                val id = row["idImpianto"]?.takeIf { it in stations } ?: continue
                // Only fuel names equal to a FUELS key after lowercasing count, so "Benzina" and
                // "BENZINA" both give E95, and any other name is skipped.
                val fuel = FUELS[row["descCarburante"]?.lowercase()] ?: continue
                val price = row["prezzo"]?.toDoubleOrNull() ?: continue
                if (price <= 0.0 || price > 5.0) continue
                val key = id to fuel
                // Self-service and served rows of one fuel share this key. For example, 1.799
                // self-service and 1.949 served leave 1.799.
                if (price < (best[key] ?: Double.MAX_VALUE)) best[key] = price
            }
            val now = System.currentTimeMillis()
            val rows = best.map { (key, price) ->
                val (id, fuel) = key
                // getValue cannot miss, because every id in best passed the stations check above.
                val (slat, slon, brand) = stations.getValue(id)
                CommunityPoiState(
                    poiId = "mimit:$id:${fuel.wireId}",
                    type = PoiStateType.FUEL_PRICE,
                    lat = slat,
                    lon = slon,
                    reportedAt = now,
                    expiresAt = now + TTL_MS,
                    source = "mimit",
                    stateJson = JSONObject().apply {
                        put("fuel", fuel.wireId)
                        put("price", price)
                        put("currency", "EUR")
                        put("source", "mimit_it")
                        if (brand != null) put("brand", brand)
                    }.toString(),
                    confidence = 2,
                )
            }
            if (rows.isEmpty()) return@withContext false
            repo.applyPulledPois(rows)
            Log.i(tag, "mimit → ${rows.size} fuel-price rows applied")
            true
        }

    /** Rows of a MIMIT CSV as header -> value maps; the lines before the header are skipped. */
    private fun table(text: String): Sequence<Map<String, String>> {
        // Trailing carriage returns are stripped so CRLF files split cleanly, and blank lines are
        // removed before the header search.
        val lines = text.lineSequence().map { it.trimEnd('\r') }.filter { it.isNotBlank() }
        // The header is the first line starting with idImpianto, which steps over the
        // extraction-date line. A file without such a line gives no rows.
        val header = lines.firstOrNull { it.startsWith("idImpianto") } ?: return emptySequence()
        // The files have used both ';' and '|' as separator.
        val sep = if ('|' in header) '|' else ';'
        // Header names are not trimmed, while field values below are.
        val names = header.split(sep)
        // The lazy sequence is walked again from its start, and dropWhile skips everything up to
        // the header. zip stops at the shorter list: missing trailing fields become absent keys,
        // which read as null in refreshAround, and extra fields are dropped.
        return lines.dropWhile { it != header }.drop(1).map { line ->
            names.zip(line.split(sep).map { it.trim() }).toMap()
        }
    }

    companion object {
        private const val STATIONS_URL = "https://www.mimit.gov.it/images/exportCSV/anagrafica_impianti_attivi.csv"
        private const val PRICES_URL = "https://www.mimit.gov.it/images/exportCSV/prezzo_alle_8.csv"
        private const val TTL_MS: Long = 26L * 60L * 60L * 1000L

        /**
         * The keys are lowercase to match the lowercased descCarburante. The key type is nullable,
         * so a row without that column looks up null and misses.
         */
        private val FUELS: Map<String?, FuelKind> = mapOf(
            "benzina" to FuelKind.E95,
            "gasolio" to FuelKind.DIESEL_B7,
            "gpl" to FuelKind.LPG,
        )
    }
}
