package com.eltatec.app.data.community

import android.util.Log
import android.util.Xml
import com.eltatec.app.data.AppSettings
import java.io.ByteArrayInputStream
import java.util.zip.ZipInputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject
import org.xmlpull.v1.XmlPullParser

/**
 * French fuel prices from the government's open-data "flux instantané" (prix-carburants):
 * a ZIP holding one XML file with every station of France, `<pdv id latitude longitude>` (PTV
 * coordinates: degrees × 100 000) and its `<prix nom valeur>` entries. The feed is national and
 * takes no position, so every station is kept; one [CommunityPoiState] per station and fuel.
 */
class OfficialFuelPriceFetcher(private val repo: CommunityRepository) {

    private val tag = "FuelPriceFetcherFR"

    /**
     * Fetches the feed unless it was fetched less than an hour ago (then the stored prices are
     * current and this returns true). False when the community feature is off, offline mode is
     * on, the fetch fails or the file holds no price.
     */
    suspend fun refreshIfStaleFr(): Boolean = withContext(Dispatchers.IO) {
        if (!AppSettings.INSTANCE.communityEnabled) return@withContext false
        if (AppSettings.INSTANCE.offlineMode) return@withContext false
        if (!repo.shouldFetchTile(FR_ANCHOR_LAT, FR_ANCHOR_LON, STALE_MS)) return@withContext true

        val zip = CommunityHttp.get(FEED_URL, tag) ?: return@withContext false
        val rows = runCatching { parse(zip) }
            .onFailure { Log.w(tag, "bad feed: ${it.message}") }
            .getOrNull().orEmpty()
        if (rows.isEmpty()) return@withContext false
        repo.applyPulledPois(rows)
        repo.markTileFetched(FR_ANCHOR_LAT, FR_ANCHOR_LON)
        Log.i(tag, "prix-carburants → ${rows.size} fuel-price rows applied")
        true
    }

    private fun parse(zip: ByteArray): List<CommunityPoiState> {
        val out = ArrayList<CommunityPoiState>()
        val now = System.currentTimeMillis()
        val expiry = now + TTL_MS
        ZipInputStream(ByteArrayInputStream(zip)).use { zin ->
            while (true) {
                val entry = zin.nextEntry ?: break
                if (!entry.name.endsWith(".xml", ignoreCase = true)) continue
                val p = Xml.newPullParser()
                // The encoding comes from the file's own declaration (ISO-8859-1).
                p.setInput(zin, null)
                var id: String? = null
                var lat = Double.NaN
                var lon = Double.NaN
                var address: String? = null
                while (p.next() != XmlPullParser.END_DOCUMENT) {
                    if (p.eventType != XmlPullParser.START_TAG) continue
                    when (p.name) {
                        "pdv" -> {
                            id = p.getAttributeValue(null, "id")
                            lat = p.getAttributeValue(null, "latitude")?.toDoubleOrNull()?.div(PTV_SCALE) ?: Double.NaN
                            lon = p.getAttributeValue(null, "longitude")?.toDoubleOrNull()?.div(PTV_SCALE) ?: Double.NaN
                            address = null
                        }
                        "adresse" -> address = p.nextText().trim().takeIf { it.isNotEmpty() }
                        "prix" -> {
                            val station = id ?: continue
                            if (!lat.isFinite() || !lon.isFinite()) continue
                            val fuel = FUELS[p.getAttributeValue(null, "nom")] ?: continue
                            var price = p.getAttributeValue(null, "valeur")?.toDoubleOrNull() ?: continue
                            // Older files give thousandths of a euro (1789 for 1.789).
                            if (price > 100.0) price /= 1000.0
                            if (price <= 0.0 || price > 5.0) continue
                            val state = JSONObject().apply {
                                put("fuel", fuel.wireId)
                                put("price", price)
                                put("currency", "EUR")
                                put("source", "prix_carburants_fr")
                                if (address != null) put("address", address)
                            }
                            out.add(
                                CommunityPoiState(
                                    poiId = "prixcarburants:$station:${fuel.wireId}",
                                    type = PoiStateType.FUEL_PRICE,
                                    lat = lat,
                                    lon = lon,
                                    reportedAt = now,
                                    expiresAt = expiry,
                                    source = "prixcarburants",
                                    stateJson = state.toString(),
                                    confidence = 2,
                                )
                            )
                        }
                    }
                }
            }
        }
        return out
    }

    companion object {
        private const val FEED_URL = "https://donnees.roulez-eco.fr/opendata/instantane"
        private const val PTV_SCALE = 100_000.0
        private const val STALE_MS: Long = 60L * 60L * 1000L
        private const val TTL_MS: Long = 26L * 60L * 60L * 1000L
        /** The fetch mark of the national feed sits on a fixed point in France. */
        private const val FR_ANCHOR_LAT = 46.6
        private const val FR_ANCHOR_LON = 2.4

        private val FUELS: Map<String, FuelKind> = mapOf(
            "Gazole" to FuelKind.DIESEL_B7,
            "SP95" to FuelKind.E95,
            "E10" to FuelKind.E10,
            "SP98" to FuelKind.SP98,
            "E85" to FuelKind.E85,
            "GPLc" to FuelKind.LPG,
        )
    }
}
