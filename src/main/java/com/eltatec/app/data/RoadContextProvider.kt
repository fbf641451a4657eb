package com.eltatec.app.data

import android.content.Context
import android.location.Geocoder
import java.util.Locale
import kotlin.math.abs
import kotlin.math.asin
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.min
import kotlin.math.roundToInt
import kotlin.math.sin
import kotlin.math.sqrt
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull

// Classes only in this file: a top-level function or property would make a facade class
// RoadContextProviderKt, which is the Java file holding toRenderKind.

/** What the road layer knows about the current position. */
data class RoadContext(
    /** Limit of the road driven (its maxspeed, else the country default), lowered in the rain. */
    val speedLimitKmh: Int? = null,
    val currentRoadName: String? = null,
    /** Motorway or trunk road. */
    val isHighway: Boolean = false,
    val isTollRoad: Boolean = false,
    val tollOperator: String? = null,
    /** Distance driven on the toll road; as it grows the context is new, so collectors see it. */
    val tollDistanceKm: Float = 0f,
    /** The nearest hazard ahead within the alert lead distance. */
    val alert: RoadAlert? = null,
    val locality: String? = null,
    val country: String? = null,
    val countryCode: String? = null,
)

/** One road alert ahead: [distanceM] from the car; [limitKmh] the limit there, where it matters. */
data class RoadAlert(
    val kind: Kind,
    val label: String,
    val distanceM: Int,
    val limitKmh: Int? = null,
    val placeName: String? = null,
) {
    /** One constant per RoadAlertState.Kind (RoadContextProviderKt.toRenderKind maps them). */
    enum class Kind {
        SCHOOL, HAZARD, SPEED_DROP, OVERSPEED, SPEED_CAMERA, TRAFFIC_SIGNAL, LEVEL_CROSSING,
        STOP_SIGN, DANGEROUS_CURVE, HEIGHT_LIMIT, WEIGHT_LIMIT,
    }
}

/** Fuel stations, free parkings, service areas and charging stations near the car, nearest first. */
data class NearbyPoiSnapshot(
    val fuel: List<Item> = emptyList(),
    val parking: List<Item> = emptyList(),
    val services: List<Item> = emptyList(),
    val charging: List<Item> = emptyList(),
) {
    data class Item(val name: String, val distanceM: Int, val lat: Double, val lon: Double)
}

/**
 * The road layer. On each fix it takes the OSM tiles around the car from [OsmTileCache] (fetching
 * missing ones with [OsmOverpassClient], refreshing old ones in the background), finds the road
 * driven and the hazards ahead, and publishes them as [context]; [nearby] lists the POIs around.
 * Without network (offline mode, Overpass unreachable) it keeps working from the cached tiles.
 */
class RoadContextProvider(appContext: Context) {
    /** The tile cache in use (the settings page shows its size and clears it). */
    internal val cache = OsmTileCache(appContext)
    private val client = OsmOverpassClient(appContext = appContext)
    internal val geocoder: Geocoder? = runCatching { Geocoder(appContext, Locale.getDefault()) }.getOrNull()
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    private val _context = MutableStateFlow(RoadContext())
    val context: StateFlow<RoadContext> = _context.asStateFlow()

    private val _nearby = MutableStateFlow(NearbyPoiSnapshot())
    val nearby: StateFlow<NearbyPoiSnapshot> = _nearby.asStateFlow()

    /** Distance driven on the current toll road, 0 off toll roads. */
    @Volatile var currentTollDistanceKm: Float = 0f
        private set

    @Volatile private var raining = false
    private val refreshing = HashSet<String>()
    private var lastLat = Double.NaN
    private var lastLon = Double.NaN
    private var lastGeocodeAtMs = 0L
    private var locality: String? = null
    private var country: String? = null
    private var countryCode: String? = null

    /** Weather input for the rain speed limit. */
    fun setRaining(raining: Boolean) {
        this.raining = raining
    }

    suspend fun onFix(lat: Double, lon: Double, speedKmh: Float = 0f, bearingDeg: Float? = null) {
        val leadM = AppSettings.INSTANCE.alertLeadTimeSeconds * speedKmh / 3.6
        val tiles = tilesFor(lat, lon, leadM, bearingDeg)
        geocode(lat, lon)
        val code = countryCode ?: Telemetry.INSTANCE.lastCountryIso().ifBlank { null }

        val road = nearestRoad(tiles, lat, lon, bearingDeg)
        val limit = road?.let { limitFor(it, code) }
        val isToll = road?.toll == true
        if (isToll && !lastLat.isNaN()) {
            currentTollDistanceKm += (RoadGeo.distanceM(lastLat, lastLon, lat, lon) / 1000).toFloat()
        } else if (!isToll) {
            currentTollDistanceKm = 0f
        }
        lastLat = lat
        lastLon = lon

        _context.value = RoadContext(
            speedLimitKmh = limit,
            currentRoadName = road?.name,
            isHighway = road?.highway?.removeSuffix("_link") in setOf("motorway", "trunk"),
            isTollRoad = isToll,
            tollOperator = road?.operator?.takeIf { isToll },
            tollDistanceKm = currentTollDistanceKm,
            alert = alertAhead(tiles, lat, lon, bearingDeg, leadM, limit, road),
            locality = locality,
            country = country,
            countryCode = code,
        )
        _nearby.value = nearbyPois(tiles, lat, lon)
    }

    /** The tile of the fix and, when the lead distance reaches into another, that one too. */
    private suspend fun tilesFor(lat: Double, lon: Double, leadM: Double, bearingDeg: Float?): List<OsmTile> {
        val ids = linkedSetOf(cache.tileIdFor(lat, lon))
        if (bearingDeg != null && leadM > 0) {
            val (aLat, aLon) = RoadGeo.offset(lat, lon, bearingDeg.toDouble(), leadM)
            ids += cache.tileIdFor(aLat, aLon)
        }
        return ids.mapNotNull { tile(it) }
    }

    private suspend fun tile(id: String): OsmTile? {
        val cached = cache.get(id)
        if (cached != null) {
            if (cache.shouldBackgroundRefresh(cached) && synchronized(refreshing) { refreshing.add(id) }) {
                scope.launch {
                    try {
                        client.fetchTile(cache, id)?.let { cache.put(it) }
                    } finally {
                        synchronized(refreshing) { refreshing.remove(id) }
                    }
                }
            }
            return cached
        }
        // A miss is fetched now; offline or unreachable gives null until a later fix succeeds.
        return client.fetchTile(cache, id)?.also { cache.put(it) }
    }

    /** Locality and country of the position, at most once per [GEOCODE_EVERY_MS]. */
    private suspend fun geocode(lat: Double, lon: Double) {
        val g = geocoder ?: return
        val now = System.currentTimeMillis()
        if (now - lastGeocodeAtMs < GEOCODE_EVERY_MS) return
        lastGeocodeAtMs = now
        val address = withTimeoutOrNull(GEOCODE_TIMEOUT_MS) { g.reverseOne(lat, lon) } ?: return
        locality = address.locality ?: address.subAdminArea ?: locality
        country = address.countryName ?: country
        address.countryCode?.uppercase()?.let {
            countryCode = it
            Telemetry.INSTANCE.rememberCountry(it)
        }
    }

    /** The road within [SNAP_M] of the fix, preferring roads running along the bearing. */
    private fun nearestRoad(tiles: List<OsmTile>, lat: Double, lon: Double, bearingDeg: Float?): OsmRoadSegment? {
        var best: OsmRoadSegment? = null
        var bestScore = Double.MAX_VALUE
        for (road in tiles.flatMap { it.roads }) {
            val (d, heading) = RoadGeo.toPolyline(road.points, lat, lon)
            if (d > SNAP_M) continue
            // A road crossing the driving direction only wins when clearly nearer.
            val across = bearingDeg != null && RoadGeo.axisDiff(heading, bearingDeg.toDouble()) > 45
            val score = d + if (across) SNAP_M else 0.0
            if (score < bestScore) {
                bestScore = score
                best = road
            }
        }
        return best
    }

    private fun limitFor(road: OsmRoadSegment, countryCode: String?): Int? {
        val limit = road.maxSpeed ?: findSpeedProfile(countryCode)?.let { p ->
            when (road.highway.removeSuffix("_link")) {
                "motorway" -> p.motorway
                "trunk" -> p.expressway
                "residential", "living_street" -> p.urban
                else -> p.rural
            }.takeIf { it > 0 }
        } ?: return null
        if (!(raining && AppSettings.INSTANCE.rainSpeedLimitEnabled)) return limit
        // Wet-road limits: 130 -> 110, 110 -> 100, 90 -> 80; lower limits stay.
        return when {
            limit >= 130 -> limit - 20
            limit >= 90 -> limit - 10
            else -> limit
        }
    }

    private fun alertAhead(
        tiles: List<OsmTile>, lat: Double, lon: Double, bearingDeg: Float?, leadM: Double,
        limit: Int?, road: OsmRoadSegment?,
    ): RoadAlert? {
        if (leadM <= 0) return null
        val s = AppSettings.INSTANCE
        var best: RoadAlert? = null
        fun consider(kind: RoadAlert.Kind, pLat: Double, pLon: Double, place: String?, labelSuffix: String = "", limitKmh: Int? = null) {
            val d = RoadGeo.distanceM(lat, lon, pLat, pLon)
            if (d > leadM || (best?.distanceM ?: Int.MAX_VALUE) <= d.roundToInt()) return
            if (bearingDeg != null && d > AT_M &&
                RoadGeo.angleDiff(RoadGeo.bearingDeg(lat, lon, pLat, pLon), bearingDeg.toDouble()) > AHEAD_DEG) return
            best = RoadAlert(kind, s.label(LABEL_KEYS.getValue(kind)) + labelSuffix, d.roundToInt(), limitKmh, place)
        }
        if (s.schoolAlertsEnabled) {
            for (school in tiles.flatMap { it.schools }) consider(RoadAlert.Kind.SCHOOL, school.lat, school.lon, school.name)
        }
        for (poi in tiles.flatMap { it.pois }) {
            val (kind, on) = when (poi.kind) {
                PoiKind.SPEED_CAMERA -> RoadAlert.Kind.SPEED_CAMERA to s.cameraAlertsEnabled
                PoiKind.TRAFFIC_SIGNAL -> RoadAlert.Kind.TRAFFIC_SIGNAL to s.trafficSignalAlertsEnabled
                PoiKind.LEVEL_CROSSING -> RoadAlert.Kind.LEVEL_CROSSING to s.levelCrossingAlertsEnabled
                PoiKind.STOP_SIGN -> RoadAlert.Kind.STOP_SIGN to s.stopSignAlertsEnabled
                PoiKind.DANGEROUS_CURVE -> RoadAlert.Kind.DANGEROUS_CURVE to s.curveAlertsEnabled
                else -> continue
            }
            if (on) {
                consider(kind, poi.lat, poi.lon, poi.name ?: road?.name,
                    limitKmh = limit.takeIf { kind == RoadAlert.Kind.SPEED_CAMERA })
            }
        }
        // Height and weight limits of roads ahead that the vehicle exceeds.
        val height = s.effectiveVehicleHeightM()
        val weight = s.vehicleDefaultWeightT()
        for (r in tiles.flatMap { it.roads }) {
            val mh = r.maxHeightM?.takeIf { it < height }
            val mw = r.maxWeightT?.takeIf { it < weight }
            if (mh == null && mw == null) continue
            // On the limited road itself the limit applies here and now.
            val (pLat, pLon) = if (r === road) lat to lon else RoadGeo.nearestPoint(r.points, lat, lon)
            if (mh != null) consider(RoadAlert.Kind.HEIGHT_LIMIT, pLat, pLon, r.name, " %.1f m".format(Locale.US, mh))
            if (mw != null) consider(RoadAlert.Kind.WEIGHT_LIMIT, pLat, pLon, r.name, " %.1f t".format(Locale.US, mw))
        }
        return best
    }

    private fun nearbyPois(tiles: List<OsmTile>, lat: Double, lon: Double): NearbyPoiSnapshot {
        val near = tiles.flatMap { it.pois }.distinctBy { it.id }.mapNotNull { p ->
            val d = RoadGeo.distanceM(lat, lon, p.lat, p.lon)
            if (d > NEARBY_RADIUS_M) null else p to d
        }.sortedBy { it.second }
        fun of(kind: PoiKind, labelKey: String) = near.filter { it.first.kind == kind }.take(NEARBY_MAX).map { (p, d) ->
            NearbyPoiSnapshot.Item(
                name = p.name ?: p.brand ?: p.chargeNetwork ?: AppSettings.INSTANCE.label(labelKey),
                distanceM = d.roundToInt(), lat = p.lat, lon = p.lon,
            )
        }
        return NearbyPoiSnapshot(
            fuel = of(PoiKind.FUEL_STATION, "poi_fuel"),
            parking = of(PoiKind.PARKING_FREE, "poi_parking"),
            services = of(PoiKind.SERVICES, "poi_services"),
            charging = of(PoiKind.CHARGING_STATION, "poi_charging"),
        )
    }

    private companion object {
        const val SNAP_M = 40.0
        /** Closer than this, a hazard counts as reached whatever the bearing. */
        const val AT_M = 5.0
        const val AHEAD_DEG = 45.0
        const val NEARBY_RADIUS_M = 5_000.0
        const val NEARBY_MAX = 5
        const val GEOCODE_EVERY_MS = 60_000L
        const val GEOCODE_TIMEOUT_MS = 5_000L
        val LABEL_KEYS = mapOf(
            RoadAlert.Kind.SCHOOL to "alert_school",
            RoadAlert.Kind.SPEED_CAMERA to "alert_speed_camera",
            RoadAlert.Kind.TRAFFIC_SIGNAL to "alert_traffic_signal",
            RoadAlert.Kind.LEVEL_CROSSING to "alert_level_crossing",
            RoadAlert.Kind.STOP_SIGN to "alert_stop_sign",
            RoadAlert.Kind.DANGEROUS_CURVE to "alert_dangerous_curve",
            RoadAlert.Kind.HEIGHT_LIMIT to "alert_height_limit",
            RoadAlert.Kind.WEIGHT_LIMIT to "alert_weight_limit",
        )
    }
}

/** Small spherical geometry for the road and toll layers (metres and degrees). */
internal object RoadGeo {
    private const val R = 6_371_000.0

    fun distanceM(lat1: Double, lon1: Double, lat2: Double, lon2: Double): Double {
        val dLat = Math.toRadians(lat2 - lat1)
        val dLon = Math.toRadians(lon2 - lon1)
        val a = sin(dLat / 2) * sin(dLat / 2) +
            cos(Math.toRadians(lat1)) * cos(Math.toRadians(lat2)) * sin(dLon / 2) * sin(dLon / 2)
        return 2 * R * asin(min(1.0, sqrt(a)))
    }

    /** Initial bearing from the first point to the second, 0..360. */
    fun bearingDeg(lat1: Double, lon1: Double, lat2: Double, lon2: Double): Double {
        val p1 = Math.toRadians(lat1)
        val p2 = Math.toRadians(lat2)
        val dl = Math.toRadians(lon2 - lon1)
        val y = sin(dl) * cos(p2)
        val x = cos(p1) * sin(p2) - sin(p1) * cos(p2) * cos(dl)
        return (Math.toDegrees(atan2(y, x)) + 360) % 360
    }

    /** Difference of two bearings, 0..180. */
    fun angleDiff(a: Double, b: Double): Double {
        val d = abs(a - b) % 360
        return if (d > 180) 360 - d else d
    }

    /** Difference of two directions regardless of sense (a road runs both ways), 0..90. */
    fun axisDiff(a: Double, b: Double): Double = angleDiff(a, b).let { if (it > 90) 180 - it else it }

    /** The point [distM] from the start along [bearing]. */
    fun offset(lat: Double, lon: Double, bearing: Double, distM: Double): Pair<Double, Double> {
        val b = Math.toRadians(bearing)
        val dLat = distM * cos(b) / R
        val dLon = distM * sin(b) / (R * cos(Math.toRadians(lat)))
        return (lat + Math.toDegrees(dLat)) to (lon + Math.toDegrees(dLon))
    }

    /** Distance from the point to the polyline, and the heading of its nearest piece. */
    fun toPolyline(points: List<DoubleArray>, lat: Double, lon: Double): Pair<Double, Double> {
        var best = Double.MAX_VALUE
        var heading = 0.0
        for (i in 1 until points.size) {
            val (pLat, pLon) = project(points[i - 1], points[i], lat, lon)
            val d = distanceM(lat, lon, pLat, pLon)
            if (d < best) {
                best = d
                heading = bearingDeg(points[i - 1][0], points[i - 1][1], points[i][0], points[i][1])
            }
        }
        return best to heading
    }

    /** The point of the polyline nearest to the given one. */
    fun nearestPoint(points: List<DoubleArray>, lat: Double, lon: Double): Pair<Double, Double> {
        if (points.size == 1) return points[0][0] to points[0][1]
        return (1 until points.size).map { project(points[it - 1], points[it], lat, lon) }
            .minBy { distanceM(lat, lon, it.first, it.second) }
    }

    /** Foot of the perpendicular from the point onto segment a-b (flat-earth, fine at road scale). */
    private fun project(a: DoubleArray, b: DoubleArray, lat: Double, lon: Double): Pair<Double, Double> {
        val k = cos(Math.toRadians(lat))
        val bx = (b[1] - a[1]) * k
        val by = b[0] - a[0]
        val px = (lon - a[1]) * k
        val py = lat - a[0]
        val len2 = bx * bx + by * by
        val t = if (len2 == 0.0) 0.0 else ((px * bx + py * by) / len2).coerceIn(0.0, 1.0)
        return (a[0] + by * t) to (a[1] + (b[1] - a[1]) * t)
    }
}
