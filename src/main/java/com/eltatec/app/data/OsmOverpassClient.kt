/*
 * Downloads the map features for one cache tile from a list of Overpass mirrors and turns the JSON
 * reply into an OsmTile of schools, road segments and points of interest. fetchTile asks the cache
 * for the tile's bounds, builds one query for that box and passes it to postWithRetry under a
 * global deadline. postWithRetry walks the mirrors and calls throttle before each post; post maps
 * HTTP status codes to RateLimitException, TransientException or IOException, and these decide
 * whether to wait, retry or move to the next mirror. A successful body is read with a size cap and
 * sorted by parse, which uses centroid and the maxspeed, maxheight, maxweight and charging-power
 * parsers. Across calls one instance shares a blackout deadline, the last request time guarded by
 * a mutex, and the index of the mirror that last answered.
 */
package com.eltatec.app.data

import android.util.Log
import java.net.HttpURLConnection
import java.net.URL
import java.nio.charset.StandardCharsets
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import org.json.JSONObject

/**
 * Fetches OSM schools, road segments and POIs for a single [OsmTileCache] tile via Overpass API.
 *
 * - Throttle: global minimum [MIN_REQUEST_GAP_MS] between any two Overpass
 *   requests.
 * - 429 handling: parse Retry-After header, exponential backoff.
 * - Mirror rotation: on repeated 429 / transient errors, try the "next" mirror in the
 *   order listed.
 * - Retry + exponential backoff for transient network errors.
 */
class OsmOverpassClient(
    private val endpoints: List<String> = DEFAULT_ENDPOINTS,
    private val userAgent: String = Telemetry.INSTANCE.userAgent(),
    private val connectTimeoutMs: Int = 8_000,
    private val readTimeoutMs: Int = 25_000,
    private val appContext: android.content.Context? = null,
) {

    /**
     * Wall-clock deadline shared by fetchTile and postWithRetry. While the current time is below
     * it, fetchTile returns null without touching the network. A failed walk over every mirror and
     * a global timeout both push it 30 s ahead, so tile requests in that window skip the network
     * entirely.
     */
    @Volatile private var blackoutUntilMs: Long = 0L

    /** Detect if current link is slow or unusable. Returns false if no context. */
    private fun isSlowLink(): Boolean {
        // Without a context the link is treated as fast, so the normal timeouts apply.
        val ctx = this.appContext ?: return false
        val cm = ctx.getSystemService(android.content.Context.CONNECTIVITY_SERVICE)
            as? android.net.ConnectivityManager ?: return false
        // No active network, or no capabilities for it, counts as slow. That only selects the
        // longer timeouts; it does not stop the fetch.
        val net = cm.activeNetwork ?: return true
        val caps = cm.getNetworkCapabilities(net) ?: return true
        // No internet capability or not validated → slow.
        if (!caps.hasCapability(android.net.NetworkCapabilities.NET_CAPABILITY_INTERNET)) return true
        if (!caps.hasCapability(android.net.NetworkCapabilities.NET_CAPABILITY_VALIDATED)) return true
        // A reported bandwidth of 0 falls outside the 1..255 check, so only the cellular check
        // below can still mark such a link slow. For example, Wi-Fi at 200 Kbps is slow, cellular
        // at 800 Kbps is slow, and Wi-Fi at 800 Kbps is not.
        val bw = caps.linkDownstreamBandwidthKbps
        if (bw in 1..255) return true   // < 256 Kbps — точно slow
        if (caps.hasTransport(android.net.NetworkCapabilities.TRANSPORT_CELLULAR) &&
            caps.linkDownstreamBandwidthKbps < 1_000) return true  // < 1 Mbps cellular
        return false
    }

    companion object {
        private const val TAG = "OsmOverpass"

        /**
         * Tried in this order, starting at currentEndpointIdx and wrapping around to the start of
         * the list.
         */
        val DEFAULT_ENDPOINTS = listOf(
            "https://maps.mail.ru/osm/tools/overpass/api/interpreter",
            "https://overpass.private.coffee/api/interpreter",
            "https://overpass-api.de/api/interpreter",
        )

        // Школы, дороги и POI в пределах bbox.
        private fun buildQuery(south: Double, west: Double, north: Double, east: Double): String = """
            [out:json][timeout:25];
            (
              node["amenity"="school"]($south,$west,$north,$east);
              way["amenity"="school"]($south,$west,$north,$east);
              way["highway"~"^(motorway|motorway_link|trunk|trunk_link|primary|primary_link|secondary|secondary_link|tertiary|tertiary_link|unclassified|residential|living_street)$"]($south,$west,$north,$east);
              node["highway"="speed_camera"]($south,$west,$north,$east);
              node["highway"="traffic_signals"]($south,$west,$north,$east);
              node["railway"="level_crossing"]($south,$west,$north,$east);
              node["highway"="stop"]($south,$west,$north,$east);
              node["hazard"~"^(curve|curves|turn|dangerous_curve)$"]($south,$west,$north,$east);
              way["hazard"~"^(curve|curves|turn|dangerous_curve)$"]($south,$west,$north,$east);
              node["warning"="curve"]($south,$west,$north,$east);
              way["warning"="curve"]($south,$west,$north,$east);
              node["amenity"="fuel"]($south,$west,$north,$east);
              node["amenity"="charging_station"]($south,$west,$north,$east);
              way["amenity"="charging_station"]($south,$west,$north,$east);
              way["amenity"="parking"]["fee"!="yes"]($south,$west,$north,$east);
              node["amenity"="parking"]["fee"!="yes"]($south,$west,$north,$east);
              node["highway"="services"]($south,$west,$north,$east);
              way["highway"="services"]($south,$west,$north,$east);
              node["amenity"="toilets"]($south,$west,$north,$east);
            );
            out body geom;
        """.trimIndent()

        /**
         * Upper bound on the whole network phase of one fetchTile call on a normal link, covering
         * every mirror, retry, backoff and throttle wait.
         */
        private const val GLOBAL_FETCH_TIMEOUT_MS = 45_000L
        // На медленных сетях: общий таймаут 90 s + read timeout 45 s.
        private const val SLOW_GLOBAL_FETCH_TIMEOUT_MS = 90_000L
        /**
         * Replaces the constructor's readTimeoutMs when isSlowLink reports a slow link; the
         * connect timeout stays at the constructor value.
         */
        private const val SLOW_READ_TIMEOUT_MS = 45_000
        /**
         * How long fetchTile refuses to fetch after a global timeout, or after every mirror has
         * failed.
         */
        private const val BLACKOUT_MS = 30_000L
        /**
         * Limit that readBounded checks against its running count of decoded characters.
         */
        private const val MAX_RESPONSE_BYTES = 8L * 1024 * 1024

        /**
         * Minimum spacing between the starts of any two requests sent by this instance, across all
         * mirrors and callers.
         */
        private const val MIN_REQUEST_GAP_MS = 1_500L
        // Попыток на одном mirror перед переходом к следующему.
        private const val MAX_RETRIES = 3
        /**
         * First backoff step; each further attempt on the same mirror doubles it.
         */
        private const val BASE_BACKOFF_MS = 2_000L
    }

    /**
     * Serialises throttle, so concurrent fetchTile calls queue for their turn instead of reading
     * the same lastRequestAtMs and firing together.
     */
    private val throttleMutex = kotlinx.coroutines.sync.Mutex()
    /**
     * Time at which throttle last released a request; it is read and written only while
     * throttleMutex is held.
     */
    @Volatile private var lastRequestAtMs: Long = 0L

    // Current mirror rotation pointer — persisted across calls so the app sticks
    // to a working mirror and only rotates on failure.
    @Volatile private var currentEndpointIdx = 0

    // Raised by post() for HTTP 429 and for 408 / 5xx; postWithRetry retries or
    // rotates mirrors on them.
    class RateLimitException(val retryAfterSec: Int?) : Exception()
    class TransientException(code: Int) : Exception("HTTP $code")

    /**
     * Returns the parsed tile, or null in these cases: offline mode, an active blackout, a cache
     * that cannot give bounds, a network phase that times out or exhausts every mirror, or a reply
     * that fails to parse. It runs on the IO dispatcher because post blocks on HttpURLConnection.
     */
    suspend fun fetchTile(
        cache: OsmTileCache,
        tileId: String,
    ): OsmTile? = withContext(Dispatchers.IO) {
        if (AppSettings.INSTANCE.offlineMode) return@withContext null
        val now = System.currentTimeMillis()
        if (now < blackoutUntilMs) return@withContext null
        /**
         * Any exception from the cache, such as one for an unknown tile id, becomes a null tile
         * instead of propagating.
         */
        val bbox = try { cache.tileBbox(tileId) } catch (_: Throwable) { return@withContext null }
        /**
         * The cache returns bounds as south, north, west, east; parse relies on the same order
         * when it fills the tile's fields.
         */
        val south = bbox[0]; val north = bbox[1]
        val west = bbox[2]; val east = bbox[3]
        // Адаптация под медленные каналы: увеличиваем timeouts, чтобы не abort'ить сразу.
        val slow = isSlowLink()
        val effectiveReadTimeout = if (slow) SLOW_READ_TIMEOUT_MS else readTimeoutMs
        val effectiveGlobalTimeout = if (slow) SLOW_GLOBAL_FETCH_TIMEOUT_MS else GLOBAL_FETCH_TIMEOUT_MS
        val query = buildQuery(south, west, north, east)

        // Try ALL mirrors before giving up — each mirror gets up to MAX_RETRIES
        // attempts. Single tile request must survive temporary outage of the
        // primary endpoint.
        val body = withTimeoutOrNull(effectiveGlobalTimeout) {
            // withTimeoutOrNull yields null in two cases, when the deadline passes and when
            // postWithRetry itself gives up with null, so the block below handles both.
            postWithRetry(query, effectiveReadTimeout)
        } ?: run {
            // A blackout already in force means postWithRetry gave up and logged its own failures.
            // The call returns here without extending the window or logging a timeout.
            if (System.currentTimeMillis() < blackoutUntilMs) return@withContext null
            // Reached on a real timeout, where the walk was cancelled before it could set the
            // blackout, so the blackout is set here. After a 45 s deadline, tile requests in the
            // next 30 s return null at once.
            blackoutUntilMs = System.currentTimeMillis() + BLACKOUT_MS
            Log.w(TAG, "Global fetch timeout for $tileId — blackout ${BLACKOUT_MS / 1000}s")
            return@withContext null
        }

        /**
         * Malformed JSON and the runtime-error remark raised by parse both end here as null, so no
         * partial tile is returned.
         */
        try {
            return@withContext parse(tileId, bbox, body)
        } catch (t: Throwable) {
            Log.w(TAG, "Parse failed for $tileId: ${t.message}")
            return@withContext null
        }
    }

    /**
     * Walks the mirror list starting at currentEndpointIdx, trying each mirror
     * in order. Gives up only when every mirror has failed for this one request.
     * This keeps a tile request resilient to single-mirror outages — rotation
     * still persists to bias future calls toward the mirror that worked.
     */
    private suspend fun postWithRetry(query: String, readTimeoutMs: Int): String? {
        // Example with three mirrors and currentEndpointIdx 2: the order tried is 2, 0, 1.
        for (offset in endpoints.indices) {
            val idx = (currentEndpointIdx + offset) % endpoints.size
            val endpoint = endpoints[idx]

            // The counter restarts for each mirror, so each mirror gets its own MAX_RETRIES
            // attempts.
            var attempt = 0

            // Per-mirror retry ladder
            while (attempt < MAX_RETRIES) {
                // Called before every attempt, retries included. After a backoff of 2 s or more
                // the 1.5 s gap has normally passed, unless another caller sent a request in the
                // meantime.
                throttle()
                try {
                    val body = post(endpoint, query, readTimeoutMs)
                    // Remembering the mirror that answered makes the next call start there instead
                    // of at the first mirror.
                    currentEndpointIdx = idx
                    return body
                } catch (e: RateLimitException) {
                    attempt++
                    if (attempt >= MAX_RETRIES) {
                        Log.w(TAG, "Rate-limited on $endpoint, rotating to next mirror")
                        break
                    }
                    // A Retry-After value in seconds wins, and 0 means no wait at all. Otherwise
                    // attempt 1 waits 2000 ms and attempt 2 waits 4000 ms. A third 429 breaks out
                    // above without waiting.
                    val waitMs = e.retryAfterSec?.times(1000L) ?: (BASE_BACKOFF_MS shl (attempt - 1))
                    kotlinx.coroutines.delay(waitMs)
                } catch (e: TransientException) {
                    attempt++
                    if (attempt >= MAX_RETRIES) {
                        Log.w(TAG, "Transient error on $endpoint, rotating to next mirror")
                        break
                    }
                    // Same ladder as for 429 but with no server hint: wait 2 s, then 4 s, then
                    // move to the next mirror.
                    kotlinx.coroutines.delay(BASE_BACKOFF_MS shl (attempt - 1))
                } catch (t: Throwable) {
                    // Any other failure moves straight to the next mirror without a retry on this
                    // one. That covers an IOException for a status such as 400 or 404, a socket
                    // timeout and a connection error.
                    Log.w(TAG, "Fetch failed on $endpoint: ${t.javaClass.simpleName}: ${t.message}")
                    break
                }
            }
        }

        // Every mirror has failed for this request. The blackout set here makes fetchTile skip the
        // network for 30 s.
        blackoutUntilMs = System.currentTimeMillis() + BLACKOUT_MS
        return null
    }

    /**
     * Example: last request at 10 000 ms and now 10 600 ms gives a wait of 1500 − 600 = 900 ms.
     */
    private suspend fun throttle() {
        throttleMutex.withLock {
            val now = System.currentTimeMillis()
            val wait = (lastRequestAtMs + MIN_REQUEST_GAP_MS) - now
            if (wait > 0) kotlinx.coroutines.delay(wait)
            // Stamped after the delay and still inside the lock, so the next caller measures its
            // gap from this request's actual start.
            lastRequestAtMs = System.currentTimeMillis()
        }
    }

    /**
     * Blocking call that returns the body only for 2xx. Every other status becomes one of the
     * exceptions that postWithRetry branches on.
     */
    private fun post(endpoint: String, query: String, readTimeoutMs: Int): String {
        val url = URL(endpoint)
        val conn = (url.openConnection() as HttpURLConnection).apply {
            requestMethod = "POST"
            connectTimeout = this@OsmOverpassClient.connectTimeoutMs
            this.readTimeout = readTimeoutMs
            doOutput = true
            setRequestProperty("User-Agent", userAgent)
            setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
            setRequestProperty("Accept", "application/json")
        }
        try {
            // The query goes out URL-encoded as the form field data, matching the form
            // Content-Type set above.
            conn.outputStream.use { os ->
                val payload = "data=" + java.net.URLEncoder.encode(query, "UTF-8")
                os.write(payload.toByteArray(StandardCharsets.UTF_8))
            }
            // Reading responseCode sends the request and waits for the headers, so connect and
            // read timeouts surface here as IOExceptions.
            val code = conn.responseCode
            return when {
                code in 200..299 -> readBounded(conn.inputStream)
                code == 429 -> {
                    // Only a whole number of seconds is understood. A missing header or the
                    // HTTP-date form of Retry-After gives null, which falls back to exponential
                    // backoff.
                    val retry = conn.getHeaderField("Retry-After")?.toIntOrNull()
                    throw RateLimitException(retry)
                }
                // Server-side timeouts and 5xx errors are retried on the same mirror. Any other
                // non-2xx code becomes a plain IOException, which postWithRetry treats as a reason
                // to move to the next mirror.
                code in 500..599 || code == 408 -> throw TransientException(code)
                else -> throw java.io.IOException("HTTP $code")
            }
        } finally {
            // Runs on success and on every exception alike. A failure to disconnect is swallowed
            // so that it cannot replace the result or the original exception.
            try { conn.disconnect() } catch (_: Throwable) {}
        }
    }

    /**
     * Reads the whole body as UTF-8 text in chunks of 16 K characters. It throws an IOException as
     * soon as the running total passes MAX_RESPONSE_BYTES.
     */
    private fun readBounded(stream: java.io.InputStream): String {
        val sb = StringBuilder()
        stream.bufferedReader(StandardCharsets.UTF_8).use { reader ->
            val buf = CharArray(16 * 1024)
            var total = 0L
            while (true) {
                val n = reader.read(buf)
                if (n < 0) break
                // The total counts decoded characters, and the exception is thrown before the
                // chunk that crosses the limit is appended.
                total += n
                if (total > MAX_RESPONSE_BYTES) {
                    throw java.io.IOException("Overpass response exceeds 8 MB")
                }
                sb.appendRange(buf, 0, n)
            }
        }
        return sb.toString()
    }

    /**
     * Turns the Overpass JSON into one tile. Each tagged element lands in at most one list,
     * decided by the first matching branch of the when below.
     */
    private fun parse(tileId: String, bbox: DoubleArray, json: String): OsmTile {
        val root = JSONObject(json)
        // A query that timed out or ran out of memory on the server still answers 200, with a
        // runtime-error remark and no or only some elements: no tile, so none is cached as fetched.
        root.optString("remark").takeIf { "runtime error" in it }?.let { throw java.io.IOException(it) }
        // A reply without an elements array gives a tile with no schools or roads, stamped as
        // fetched now.
        val elements = root.optJSONArray("elements") ?: return OsmTile(
            id = tileId,
            south = bbox[0], west = bbox[2], north = bbox[1], east = bbox[3],
            fetchedAtMs = System.currentTimeMillis(),
            schools = emptyList(),
            roads = emptyList(),
        )
        val out = ArrayList<OsmSchool>()
        val roads = ArrayList<OsmRoadSegment>()
        val pois = ArrayList<OsmPoi>()
        for (i in 0 until elements.length()) {
            val e = elements.getJSONObject(i)
            val type = e.optString("type")
            // Elements without tags are skipped.
            val tags = e.optJSONObject("tags") ?: continue
            // Order matters here, because an element matching several branches takes only the
            // first. A way tagged highway=services becomes a SERVICES point, not a road segment,
            // and a school that also carries a highway tag is kept only as a school.
            when {
                tags.optString("amenity") == "school" -> {
                    // When centroid returns null the element is skipped rather than placed at a
                    // default position; the same holds in every branch below.
                    val (lat, lon) = centroid(e) ?: continue
                    val name = tags.optString("name").takeIf { it.isNotBlank() }
                    out += OsmSchool(id = e.optLong("id"), lat = lat, lon = lon, name = name)
                }
                tags.optString("highway") == "speed_camera" -> {
                    val (lat, lon) = centroid(e) ?: continue
                    pois += OsmPoi(
                        id = e.optLong("id"),
                        lat = lat, lon = lon,
                        kind = PoiKind.SPEED_CAMERA,
                        name = tags.optString("name").takeIf { it.isNotBlank() },
                    )
                }
                // Only nodes count here. A way tagged highway=traffic_signals falls through to the
                // road branch at the end.
                tags.optString("highway") == "traffic_signals" && type == "node" -> {
                    val (lat, lon) = centroid(e) ?: continue
                    pois += OsmPoi(e.optLong("id"), lat, lon, PoiKind.TRAFFIC_SIGNAL)
                }
                tags.optString("railway") == "level_crossing" -> {
                    val (lat, lon) = centroid(e) ?: continue
                    // Only an explicit crossing:barrier=no marks a crossing as unbarriered; a
                    // missing tag counts as barriered.
                    val unbarriered = tags.optString("crossing:barrier") == "no"
                    pois += OsmPoi(
                        id = e.optLong("id"),
                        lat = lat, lon = lon,
                        kind = PoiKind.LEVEL_CROSSING,
                        name = tags.optString("name").takeIf { it.isNotBlank() },
                        unbarriered = unbarriered,
                    )
                }
                tags.optString("highway") == "stop" -> {
                    val (lat, lon) = centroid(e) ?: continue
                    pois += OsmPoi(e.optLong("id"), lat, lon, PoiKind.STOP_SIGN)
                }
                // Опасные повороты — узлы OSM тегов
                // hazard=curve / hazard=curves / hazard=turn / hazard=dangerous_curve.
                tags.optString("hazard") in listOf("curve", "curves", "turn", "dangerous_curve") ||
                    tags.optString("warning") == "curve" -> {
                    val (lat, lon) = centroid(e) ?: continue
                    pois += OsmPoi(
                        id = e.optLong("id"),
                        lat = lat, lon = lon,
                        kind = PoiKind.DANGEROUS_CURVE,
                        name = tags.optString("name").takeIf { it.isNotBlank() },
                    )
                }
                // Заправки — узлы OSM amenity=fuel.
                tags.optString("amenity") == "fuel" -> {
                    val (lat, lon) = centroid(e) ?: continue
                    pois += OsmPoi(
                        id = e.optLong("id"),
                        lat = lat, lon = lon,
                        kind = PoiKind.FUEL_STATION,
                        name = tags.optString("name").takeIf { it.isNotBlank() },
                        brand = tags.optString("brand").takeIf { it.isNotBlank() },
                    )
                }
                // Подробные данные о зарядных станциях, бесплатных парковках и зонах отдыха.
                tags.optString("amenity") == "charging_station" -> {
                    val (lat, lon) = centroid(e) ?: continue
                    // OSM tags: maxpower:output=50kw, capacity=4, network="EA|BB E"
                    val chargeKw = parseChargingKw(
                        tags.optString("maxpower:output"),
                        tags.optString("charging_station:output"),
                        tags.optString("socket:type2:output"),
                        tags.optString("socket:type2_combo:output"), // ccs
                        tags.optString("socket:chademo:output"),
                    )
                    // The connector count prefers capacity and falls back to the type2 socket
                    // count. Non-numeric values give null.
                    val capacity = tags.optString("capacity").toIntOrNull()
                        ?: tags.optString("socket:type2").toIntOrNull()
                    // network wins over operator, and the field is null when both are blank.
                    val network = tags.optString("network").ifBlank { tags.optString("operator") }
                        .takeIf { it.isNotBlank() }
                    pois += OsmPoi(
                        id = e.optLong("id"),
                        lat = lat, lon = lon,
                        kind = PoiKind.CHARGING_STATION,
                        name = tags.optString("name").takeIf { it.isNotBlank() },
                        brand = tags.optString("brand").takeIf { it.isNotBlank() },
                        chargePowerKw = chargeKw,
                        chargeConnectors = capacity,
                        chargeNetwork = network,
                    )
                }
                // Repeats the query's fee filter, so a parking element tagged fee=yes never
                // becomes a free-parking point.
                tags.optString("amenity") == "parking" &&
                    tags.optString("fee") != "yes" -> {
                    // Бесплатная парковка (на дорогах и обособленная поверхность)
                    val (lat, lon) = centroid(e) ?: continue
                    pois += OsmPoi(
                        id = e.optLong("id"),
                        lat = lat, lon = lon,
                        kind = PoiKind.PARKING_FREE,
                        name = tags.optString("name").takeIf { it.isNotBlank() },
                        capacity = tags.optString("capacity").toIntOrNull(),
                    )
                }
                tags.optString("highway") == "services" -> {
                    // Зона отдыха / площадка с услугами (на автобанах)
                    val (lat, lon) = centroid(e) ?: continue
                    pois += OsmPoi(
                        id = e.optLong("id"),
                        lat = lat, lon = lon,
                        kind = PoiKind.SERVICES,
                        name = tags.optString("name").takeIf { it.isNotBlank() },
                    )
                }
                tags.optString("amenity") == "toilets" -> {
                    val (lat, lon) = centroid(e) ?: continue
                    pois += OsmPoi(
                        id = e.optLong("id"),
                        lat = lat, lon = lon,
                        kind = PoiKind.TOILETS,
                        name = tags.optString("name").takeIf { it.isNotBlank() },
                    )
                }
                // Catch-all for ways with any highway tag not taken above. The query limits these
                // to the listed road classes.
                type == "way" && tags.has("highway") -> {
                    val highway = tags.optString("highway")
                    val maxspeedRaw = tags.optString("maxspeed")
                    val maxspeed = parseMaxSpeed(maxspeedRaw)
                    val toll = tags.optString("toll") == "yes"
                    val operatorName = tags.optString("operator").takeIf { it.isNotBlank() }
                    val maxHeightM = parseMaxHeight(tags.optString("maxheight"))
                    val maxWeightT = parseMaxWeight(tags.optString("maxweight"))
                    // The geometry comes from the query's out geom; a way without it is skipped.
                    val geom = e.optJSONArray("geometry") ?: continue
                    val points = ArrayList<DoubleArray>(geom.length())
                    for (j in 0 until geom.length()) {
                        val g = geom.getJSONObject(j)
                        points += doubleArrayOf(g.getDouble("lat"), g.getDouble("lon"))
                    }
                    // A segment needs at least two points to form a line, so shorter geometry is
                    // dropped.
                    if (points.size >= 2) {
                        roads += OsmRoadSegment(
                            id = e.optLong("id"),
                            maxSpeed = maxspeed,
                            name = tags.optString("name").takeIf { it.isNotBlank() },
                            highway = highway,
                            points = points,
                            toll = toll,
                            operator = operatorName,
                            maxHeightM = maxHeightM,
                            maxWeightT = maxWeightT,
                        )
                    }
                }
            }
        }
        // Bounds are mapped from the cache's south, north, west, east order.
        return OsmTile(
            id = tileId,
            south = bbox[0], west = bbox[2], north = bbox[1], east = bbox[3],
            fetchedAtMs = System.currentTimeMillis(),
            schools = out,
            roads = roads,
            pois = pois,
        )
    }

    /**
     * Nodes use their own lat/lon and elements with a center use that. Ways fall back to the plain
     * mean of their geometry points; for example, points (10, 20) and (12, 24) give (11, 22).
     */
    private fun centroid(element: JSONObject): Pair<Double, Double>? {
        if (element.has("lat") && element.has("lon")) {
            return element.getDouble("lat") to element.getDouble("lon")
        }
        val center = element.optJSONObject("center")
        if (center != null) {
            return center.getDouble("lat") to center.getDouble("lon")
        }
        val geom = element.optJSONArray("geometry") ?: return null
        // An empty geometry returns null instead of dividing by zero.
        if (geom.length() == 0) return null
        var sumLat = 0.0
        var sumLon = 0.0
        for (i in 0 until geom.length()) {
            val pt = geom.getJSONObject(i)
            sumLat += pt.getDouble("lat")
            sumLon += pt.getDouble("lon")
        }
        return (sumLat / geom.length()) to (sumLon / geom.length())
    }

    /**
     * Parses OSM maxspeed tag to km/h.
     *
     * Formats handled:
     *   "50"        → 50
     *   "50 km/h"   → 50
     *   "30 mph"    → 48   (mph × 1.609)
     *   "walk"      → 20 (pedestrian-only; max_speed for cars = walking)
     *   "none"      → null (German autobahn – no limit)
     *   "FR:urban"  → 50
     *   "FR:rural"  → 80
     */
    internal fun parseMaxSpeed(raw: String): Int? {
        // Blank means the tag is absent, so the result is null.
        if (raw.isBlank()) return null
        val s = raw.trim().lowercase()
        return when (s) {
            "none" -> null            // no upper limit (German autobahn)
            "signals" -> null         // limit shown by variable signs
            "walk" -> 20              // pedestrian-only — assume car max speed ~ walking
            "fr:urban" -> 50
            "fr:rural" -> 80
            "fr:motorway" -> 130
            "fr:trunk" -> 110
            "fr:zone30" -> 30
            "fr:walk" -> 20
            else -> {
                // mph variant: "30 mph" → 48
                if (s.endsWith("mph")) {
                    // Example: "30 mph" gives 30 × 1.609 = 48.27, truncated to 48. A decimal such
                    // as "17.5 mph" fails toIntOrNull and gives null.
                    val n = s.removeSuffix("mph").trim().toIntOrNull() ?: return null
                    return (n * 1.609).toInt()
                }
                // km/h or plain number: leading digits only
                val clean = s.takeWhile { it.isDigit() }
                // Only leading digits count: "50 km/h" gives 50 and "50;30" gives 50. A value with
                // no leading digit, such as an unlisted country code, gives null.
                clean.toIntOrNull()
            }
        }
    }

    // OSM tag maxheight=3.8 / maxheight=12'6" => метры.

    /**
     * Парсит максимальную высоту проезда из OSM тега.
     * Форматы: "3.8" / "3,8" / "3.8 m" / "12'6\"" (фут-дюйм)
     */
    internal fun parseMaxHeight(raw: String): Float? {
        // Blank means the tag is absent, so the result is null.
        if (raw.isBlank()) return null
        val s = raw.trim().lowercase()
        // фут-дюйм: 12'6" → 12.5 ft → 3.81 m
        Regex("""^(\d+)'(?:\s*(\d+)"?)?$""").matchEntire(s)?.let { m ->
            val ft = m.groupValues[1].toFloatOrNull() ?: return null
            // Feet without inches, such as "12'", give 12 × 0.3048 = 3.66 m. "12'6\"" gives 3.6576
            // + 0.1524 = 3.81 m.
            val inch = m.groupValues[2].toFloatOrNull() ?: 0f
            return ft * 0.3048f + inch * 0.0254f
        }
        // метры: "3.8" / "3,8"
        val match = Regex("""^[0-9]+(?:[.,][0-9]+)?""").find(s) ?: return null
        // The number must start the string, and a comma decimal is accepted. Any trailing unit is
        // ignored and the value is read as metres, so "3.8 m" and "3,8" both give 3.8, while text
        // such as "default" gives null.
        return match.value.replace(',', '.').toFloatOrNull()
    }

    /**
     * Парсит OSM maxweight тэг в тоннах.
     * Форматы: "3.5" / "3.5 t" / "3500 kg" / "30 t"
     */
    internal fun parseMaxWeight(raw: String): Float? {
        // Blank means the tag is absent, so the result is null.
        if (raw.isBlank()) return null
        val s = raw.trim().lowercase()
        val match = Regex("""^[0-9]+(?:[.,][0-9]+)?""").find(s) ?: return null
        val num = match.value.replace(',', '.').toFloatOrNull() ?: return null
        // Kilograms are assumed when the text contains kg, or when the value exceeds 100 and there
        // is no t anywhere. Examples: "3500 kg" and "3500" give 3.5, "30 t" gives 30, and "150 t"
        // stays 150.
        return when {
            "kg" in s || (num > 100f && "t" !in s) -> num / 1000f   // 3500 → 3.5 t
            else -> num
        }
    }

    /**
     * Парсит киловатты зарядной станции из OSM тегов мощности (первый подходящий).
     * Форматы: "50" / "50kw" / "50 kW" / "22kW AC" / "150"
     * Возвращает INT в диапазоне 3..400 кВт.
     */
    internal fun parseChargingKw(vararg raw: String): Int? {
        // Arguments are tried in order, so maxpower:output wins over the per-socket outputs
        // whenever it yields a value in range.
        for (r in raw) {
            if (r.isBlank()) continue
            val s = r.trim().lowercase()
            // The first number anywhere in the string is taken, so "22kW AC" reads as 22.
            val match = Regex("""[0-9]+(?:[.,][0-9]+)?""").find(s) ?: continue
            var v = match.value.replace(',', '.').toFloatOrNull() ?: continue
            // Heuristic: значение >400 = вероятно ватты → перевести в кВт
            if ("kw" !in s && ("w" in s || v > 400f)) v /= 1000f
            val iv = v.toInt()
            // A truncated value outside 3..400, such as 1 from "1.5", is skipped and the next
            // argument is tried.
            if (iv in 3..400) return iv
        }
        return null
    }
}
