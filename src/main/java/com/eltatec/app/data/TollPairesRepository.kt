package com.eltatec.app.data

import android.util.Log
import com.eltatec.app.BuildConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * Toll stations (gares) and the price of each pair of stations by vehicle class, fetched once
 * from the backend's get_peage.php and kept for the session.
 */
object TollPairesRepository {
    private const val TAG = "TollPaires"
    /** After a failed fetch, the next try waits this long. */
    private const val RETRY_AFTER_MS = 5 * 60_000L
    /** A station ahead lies within this angle of the bearing. */
    private const val AHEAD_DEG = 45.0

    data class Gare(val id: String, val name: String, val lat: Double, val lon: Double, val operator: String?)

    /** A station within the asked distance; [approaching] when it lies ahead of the bearing. */
    class NearbyGare(val gare: Gare, val distanceM: Int, val approaching: Boolean)

    private class Data(val gares: List<Gare>, val prices: Map<Pair<String, String>, List<Float>>)

    @Volatile private var data: Data? = null
    @Volatile private var failedAtMs = 0L
    private val mutex = Mutex()

    /**
     * The nearest station ahead within [thresholdM], else the nearest one within it (not
     * approaching), else null. Without a bearing no station counts as approached.
     */
    suspend fun findNearbyGare(lat: Double, lon: Double, bearing: Float?, thresholdM: Int): NearbyGare? {
        val near = gares().map { it to RoadGeo.distanceM(lat, lon, it.lat, it.lon) }
            .filter { it.second <= thresholdM }
            .sortedBy { it.second }
        fun ahead(g: Gare) = bearing != null &&
            RoadGeo.angleDiff(RoadGeo.bearingDeg(lat, lon, g.lat, g.lon), bearing.toDouble()) <= AHEAD_DEG
        val hit = near.firstOrNull { ahead(it.first) } ?: near.firstOrNull() ?: return null
        return NearbyGare(hit.first, hit.second.toInt(), ahead(hit.first))
    }

    /** Price in EUR between two stations (either way round) for vehicle class 1-5, or null. */
    suspend fun priceEur(fromId: String, toId: String, vehicleClass: Int): Float? {
        load()
        val prices = data?.prices ?: return null
        val list = prices[fromId to toId] ?: prices[toId to fromId] ?: return null
        return list.getOrNull(vehicleClass - 1)
    }

    suspend fun gares(): List<Gare> {
        load()
        return data?.gares.orEmpty()
    }

    private suspend fun load() {
        if (AppSettings.INSTANCE.offlineMode) return
        if (data != null || System.currentTimeMillis() - failedAtMs < RETRY_AFTER_MS) return
        mutex.withLock {
            if (data != null || System.currentTimeMillis() - failedAtMs < RETRY_AFTER_MS) return
            val body = withContext(Dispatchers.IO) {
                JylApiClient.postForm(BuildConfig.TELEMETRY_URL, mapOf("action" to "paires"))
            }
            data = body?.let { runCatching { parse(it) }.onFailure { Log.w(TAG, "bad answer: ${it.message}") }.getOrNull() }
            if (data == null) failedAtMs = System.currentTimeMillis()
        }
    }

    private fun parse(body: String): Data {
        val root = JSONObject(body)
        val gares = ArrayList<Gare>()
        val ga = root.getJSONArray("gares")
        for (i in 0 until ga.length()) {
            val o = ga.getJSONObject(i)
            gares += Gare(
                id = o.getString("id"),
                name = o.getString("name"),
                lat = o.getDouble("lat"),
                lon = o.getDouble("lon"),
                operator = o.optString("operator").takeIf { it.isNotBlank() },
            )
        }
        val prices = HashMap<Pair<String, String>, List<Float>>()
        val pa = root.getJSONArray("paires")
        for (i in 0 until pa.length()) {
            val o = pa.getJSONObject(i)
            val p = o.getJSONArray("prices")
            prices[o.getString("from") to o.getString("to")] = (0 until p.length()).map { p.getDouble(it).toFloat() }
        }
        return Data(gares, prices)
    }
}
