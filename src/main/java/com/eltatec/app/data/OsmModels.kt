package com.eltatec.app.data

/**
 * One [OsmTileCache] cell as fetched by [OsmOverpassClient]: its bounds, the fetch time and the
 * schools, road segments and POIs inside it.
 *
 * Kotlin builds it with named arguments (south/west/north/east); the Java cache builds it
 * positionally in the order of [OsmTileCache.tileBbox] (minLat, maxLat, minLon, maxLon) and reads
 * it through the getter names of its file format.
 */
data class OsmTile(
    val id: String,
    @get:JvmName("getMinLat") val south: Double,
    @get:JvmName("getMaxLat") val north: Double,
    @get:JvmName("getMinLon") val west: Double,
    @get:JvmName("getMaxLon") val east: Double,
    /** Wall-clock ms of the Overpass fetch. */
    @get:JvmName("getFetchedAt") val fetchedAtMs: Long,
    val schools: List<OsmSchool>,
    val roads: List<OsmRoadSegment>,
    val pois: List<OsmPoi> = emptyList(),
)

/** An OSM school (node, or the centroid of a way); [id] is the OSM element id. */
data class OsmSchool(
    @get:JvmName("getOsmId") val id: Long,
    val lat: Double,
    val lon: Double,
    val name: String?,
)

/**
 * An OSM highway way: [maxSpeed] in km/h (null when untagged or unlimited), [points] its
 * geometry as {lat, lon} pairs, [maxHeightM] / [maxWeightT] its vehicle limits.
 */
data class OsmRoadSegment(
    @get:JvmName("getOsmId") val id: Long,
    @get:JvmName("getMaxSpeedKmh") val maxSpeed: Int?,
    val name: String?,
    val highway: String,
    @get:JvmName("getGeometry") val points: List<DoubleArray>,
    val toll: Boolean,
    val operator: String?,
    val maxHeightM: Float?,
    val maxWeightT: Float?,
)

/**
 * A point of interest of one [PoiKind]. For a level crossing, [unbarriered] is set from
 * `crossing:barrier=no` (the cache stores it as "nb").
 */
class OsmPoi(
    @get:JvmName("getOsmId") val id: Long,
    val lat: Double,
    val lon: Double,
    val kind: PoiKind,
    val name: String? = null,
    val brand: String? = null,
    /** Parking spaces. */
    val capacity: Int? = null,
    /** True for a level crossing without barrier. */
    val unbarriered: Boolean = false,
    val chargePowerKw: Int? = null,
    val chargeConnectors: Int? = null,
    val chargeNetwork: String? = null,
) {
    /**
     * The Java form of a default-argument call (OsmTileCache.fromJson): bit 8 + i of [mask] takes
     * the default (null) of the i-th charging parameter; [marker] is unused.
     */
    constructor(
        id: Long, lat: Double, lon: Double, kind: PoiKind, name: String?, brand: String?,
        capacity: Int?, unbarriered: Boolean,
        chargePowerKw: Int?, chargeConnectors: Int?, chargeNetwork: String?,
        mask: Int, @Suppress("UNUSED_PARAMETER") marker: Any?,
    ) : this(
        id, lat, lon, kind, name, brand, capacity, unbarriered,
        chargePowerKw.takeIf { mask and 0x100 == 0 },
        chargeConnectors.takeIf { mask and 0x200 == 0 },
        chargeNetwork.takeIf { mask and 0x400 == 0 },
    )
}
