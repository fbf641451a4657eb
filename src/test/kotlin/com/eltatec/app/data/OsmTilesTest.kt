/*
 * Tests the Overpass client and the OSM tile cache against replies from StubServer. For fetchTile,
 * the test checks the tile's bounds and the schools, roads and POIs parsed from the reply. For the
 * cache, it checks the memory and disk round trip, the sweep of legacy files, trimming on memory
 * pressure and eviction by size. For the client, it checks that a rate-limited mirror is retried
 * before rotating to the next, and that a blackout follows once all mirrors fail. @Before clears
 * queued failures so they cannot carry over between tests.
 */
package com.eltatec.app.data

import android.app.Application
import android.content.ComponentCallbacks2
import androidx.test.core.app.ApplicationProvider
import com.eltatec.stubs.StubServer
import java.io.File
import java.io.RandomAccessFile
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class OsmTilesTest {
    private val app: Application = ApplicationProvider.getApplicationContext()
    /**
     * The hosts of these two endpoints are the keys that StubServer.fail and StubServer.lastBody
     * use below.
     */
    private val mirrorA = "https://maps.mail.ru/osm/tools/overpass/api/interpreter"
    private val mirrorB = "https://overpass-api.de/api/interpreter"

    @Before
    fun startStandIn() {
        StubServer.start()
        StubServer.clearFailures()
    }

    @Test
    fun fetchTileGivesSchoolsRoadsAndPoisOfEachKind() = runBlocking {
        val cache = OsmTileCache(app)
        val id = cache.tileIdFor(45.75, 4.85)
        val tile = OsmOverpassClient().fetchTile(cache, id)!!
        assertEquals(id, tile.id)
        // The point 45.75, 4.85 lies in the tile from 45.74 to 45.76 and 4.84 to 4.86, so this
        // tile spans 0.02° each way; bounds are rounded to two decimals for comparison.
        assertEquals(listOf(45.74, 45.76, 4.84, 4.86), listOf(tile.south, tile.north, tile.west, tile.east).map { Math.round(it * 100) / 100.0 })
        assertEquals("École Jean Macé", tile.schools.single { it.id == 203L }.name)

        val roads = tile.roads.associateBy { it.id }
        assertEquals(50, roads.getValue(101).maxSpeed)
        // A road with no speed tag keeps a null limit; no default is filled in when the tile is
        // parsed.
        assertNull(roads.getValue(102).maxSpeed)
        assertEquals(30, roads.getValue(107).maxSpeed)
        assertEquals(3.2f, roads.getValue(103).maxHeightM)
        assertEquals(5.5f, roads.getValue(104).maxWeightT)
        val a43 = roads.getValue(105)
        assertEquals(130, a43.maxSpeed)
        assertTrue(a43.toll)
        assertEquals("AREA", a43.operator)
        assertEquals("motorway", a43.highway)
        // A way whose points all fall outside the tile's bounds is dropped.
        assertFalse(106L in roads) // wholly outside the tile

        val pois = tile.pois.associateBy { it.id }
        assertEquals(PoiKind.TRAFFIC_SIGNAL, pois.getValue(201).kind)
        assertEquals("TotalEnergies", pois.getValue(202).brand)
        assertEquals(40, pois.getValue(204).capacity)
        assertEquals(PoiKind.SPEED_CAMERA, pois.getValue(205).kind)
        assertEquals(PoiKind.STOP_SIGN, pois.getValue(206).kind)
        assertEquals(PoiKind.LEVEL_CROSSING, pois.getValue(207).kind)
        assertFalse(pois.getValue(207).unbarriered) // crossing:barrier=full
        assertEquals(PoiKind.DANGEROUS_CURVE, pois.getValue(208).kind)
        assertFalse(211L in pois) // paid parking

        // A point further east falls in another tile, and that tile holds the service area and the
        // charger.
        val east = OsmOverpassClient().fetchTile(cache, cache.tileIdFor(45.756, 4.866))!!
        val eastPois = east.pois.associateBy { it.id }
        assertEquals(PoiKind.SERVICES, eastPois.getValue(209).kind)
        val charger = eastPois.getValue(210)
        assertEquals(PoiKind.CHARGING_STATION, charger.kind)
        assertEquals(150, charger.chargePowerKw)
        assertEquals(4, charger.chargeConnectors)
        assertEquals("Ionity", charger.chargeNetwork)
    }

    @Test
    fun tileCacheRoundTripMemoryTrimSizeLimitAndLegacySweep() {
        val dir = File(app.cacheDir, "osm").apply { mkdirs() }
        // A tile file named without the v2_ prefix is removed when the cache is constructed, while
        // a file that is not a tile is left alone.
        val legacy = File(dir, "2287_242.json").apply { writeText("{}") }
        val other = File(dir, "notes.txt").apply { writeText("kept") }
        val cache = OsmTileCache(app)
        assertFalse(legacy.exists())
        assertTrue(other.exists())

        val id = cache.tileIdFor(45.75, 4.85)
        val tile = OsmTile(
            id = id, south = 45.74, west = 4.84, north = 45.76, east = 4.86, fetchedAtMs = 1_234L,
            schools = listOf(OsmSchool(id = 1, lat = 45.75, lon = 4.85, name = "École")),
            roads = listOf(OsmRoadSegment(id = 2, maxSpeed = 50, name = null, highway = "primary",
                points = listOf(doubleArrayOf(45.75, 4.85), doubleArrayOf(45.751, 4.851)),
                toll = true, operator = "APRR", maxHeightM = 3.5f, maxWeightT = null)),
            pois = listOf(
                OsmPoi(id = 3, lat = 45.752, lon = 4.852, kind = PoiKind.LEVEL_CROSSING, unbarriered = true),
                OsmPoi(id = 4, lat = 45.753, lon = 4.853, kind = PoiKind.PARKING_FREE, name = "P", capacity = 12),
            ),
        )
        cache.put(tile)
        // Right after put, get answers from memory with the very same instance.
        assertSame(tile, cache.get(id))

        // The app's trim-memory call empties the memory mirror; the tile comes back from disk.
        app.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW)
        val back = cache.get(id)!!
        // After the trim the tile is read back from disk, so it is a new object. All its fields
        // must survive the round trip, including the null weight limit and the parking's unset
        // unbarriered flag reading false.
        assertNotSame(tile, back)
        assertEquals(listOf(45.74, 45.76, 4.84, 4.86), listOf(back.south, back.north, back.west, back.east))
        assertEquals(1_234L, back.fetchedAtMs)
        assertEquals(tile.schools, back.schools)
        val road = back.roads.single()
        assertEquals(listOf(50, "primary", true, "APRR", 3.5f, null), listOf(road.maxSpeed, road.highway, road.toll, road.operator, road.maxHeightM, road.maxWeightT))
        assertEquals(listOf(45.751, 4.851), road.points[1].toList())
        val (crossing, parking) = back.pois
        assertTrue(crossing.unbarriered)
        assertEquals(PoiKind.LEVEL_CROSSING, crossing.kind)
        assertEquals(listOf<Any?>("P", 12, false), listOf(parking.name, parking.capacity, parking.unbarriered))

        // Over the size limit (10 MB), the least recently modified tiles go first.
        AppSettings.INSTANCE.cacheSizeLimitMb = 10
        // With a 10 MB limit, two 6 MB files plus the new tile exceed it. Deleting only the
        // oldest, modified at 1,000,000 ms, brings usage back to about 6 MB plus the small tiles,
        // so the older file stays.
        val oldest = File(dir, "v2_1_1.json")
        val older = File(dir, "v2_1_2.json")
        for ((f, mtime) in listOf(oldest to 1_000_000L, older to 2_000_000L)) {
            RandomAccessFile(f, "rw").use { it.setLength(6L * 1024 * 1024) }
            f.setLastModified(mtime)
        }
        cache.put(tile.copy(id = cache.tileIdFor(45.77, 4.85)))
        assertFalse(oldest.exists())
        assertTrue(older.exists())
        // The tile written earlier is newer than both padded files and survives the eviction.
        assertNotNull(cache.get(id))
        assertTrue(cache.diskUsageBytes() <= 10L * 1024 * 1024)
    }

    @Test
    fun rateLimitRetriesTheMirrorThenRotates() = runBlocking {
        val cache = OsmTileCache(app)
        StubServer.fail("maps.mail.ru", 429, 3)
        // Mirror B's record is cleared so that finding it afterwards proves B received a request
        // in this test.
        StubServer.lastBody.remove("overpass-api.de")
        val client = OsmOverpassClient(endpoints = listOf(mirrorA, mirrorB))
        assertNotNull(client.fetchTile(cache, cache.tileIdFor(45.75, 4.85)))
        // Mirror A answered three times (all three 429s are used up), then B served the tile.
        assertTrue(StubServer.lastBody.containsKey("overpass-api.de"))
        // A direct POST to mirror A now gets 200. This shows the client used up all three queued
        // 429s by retrying A before moving on.
        val probe = URL(mirrorA).openConnection() as HttpURLConnection
        probe.requestMethod = "POST"
        probe.doOutput = true
        probe.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
        probe.outputStream.use { it.write("data=[out:json];out;".toByteArray()) }
        assertEquals(200, probe.responseCode)
    }

    @Test
    fun allMirrorsFailingSetsTheBlackout() = runBlocking {
        val cache = OsmTileCache(app)
        val id = cache.tileIdFor(45.75, 4.85)
        StubServer.fail("maps.mail.ru", 400, 1)
        StubServer.fail("overpass-api.de", 400, 1)
        val client = OsmOverpassClient(endpoints = listOf(mirrorA, mirrorB))
        // Each mirror fails once with 400, so the first fetch ends with no tile.
        assertNull(client.fetchTile(cache, id))
        // During the blackout no mirror is asked, although both would answer now.
        StubServer.lastBody.remove("maps.mail.ru")
        StubServer.lastBody.remove("overpass-api.de")
        // The same client returns null without contacting either mirror, though both would now
        // answer.
        assertNull(client.fetchTile(cache, id))
        assertFalse(StubServer.lastBody.containsKey("maps.mail.ru") || StubServer.lastBody.containsKey("overpass-api.de"))
        // A new client succeeds at once, so the blackout is held by the client instance and not by
        // the shared cache.
        assertNotNull(OsmOverpassClient(endpoints = listOf(mirrorA, mirrorB)).fetchTile(cache, id))

        // A query that ran out of time on the server gives no tile, and the next fetch asks again.
        StubServer.fail("maps.mail.ru", 200, 1)
        val timedOut = OsmOverpassClient(endpoints = listOf(mirrorA))
        assertNull(timedOut.fetchTile(cache, id))
        // Unlike the 400s above, a timed-out query does not start a blackout: the same client
        // succeeds on the very next call.
        assertNotNull(timedOut.fetchTile(cache, id))
    }
}
