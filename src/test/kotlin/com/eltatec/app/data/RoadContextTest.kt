/*
 * Drives RoadContextProvider and EltaTecManager along a recorded route, passing each fix through
 * the road, context and POI collectors and checking the render state the engine publishes. Tiles
 * come from StubServer, and the geocoder shadow always answers with one fixed address.
 * AppSettings.INSTANCE is reset before and after each test because it is shared. The tests cover
 * speed limits and road names with country defaults and rain, alerts filtered by direction, toggle
 * and vehicle, nearby POIs with distances, and how cached tiles keep the drive going when Overpass
 * is offline or unreachable.
 */
package com.eltatec.app.data

import android.app.Application
import android.location.Address
import android.location.Location
import androidx.test.core.app.ApplicationProvider
import com.eltatec.app.engine.EltaTecManager
import com.eltatec.app.engine.GpsRenderState
import com.eltatec.app.engine.RoadAlertState
import com.eltatec.stubs.StubServer
import java.util.Locale
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The road layer on the stand-in route, joined to the engine by the first commit's collectors. */
@RunWith(RobolectricTestRunner::class)
class RoadContextTest {
    private val app: Application = ApplicationProvider.getApplicationContext()
    private val settings = AppSettings.INSTANCE
    /**
     * Each data line of route.csv holds latitude, longitude, speed in km/h and bearing; blank
     * lines and lines starting with # are skipped.
     */
    private val route = StubServer.data("route.csv").readLines()
        .filter { it.isNotBlank() && !it.startsWith("#") }
        .map { l -> l.split(",").let { GpsSpeedProvider.Fix(it[0].toDouble(), it[1].toDouble(), it[2].toFloat(), bearingDeg = it[3].toFloat()) } }
    /**
     * The three Overpass hosts, named as StubServer keys its failures and recorded bodies.
     */
    private val overpassHosts = listOf("maps.mail.ru", "overpass.private.coffee", "overpass-api.de")

    /** One road provider and engine, fed like setupDriverAid feeds them. */
    private inner class Drive {
        val road = RoadContextProvider(app)
        val engine = EltaTecManager()

        init {
            val address = Address(Locale.FRANCE).apply { countryCode = "FR"; countryName = "France"; locality = "Saint-Priest" }
            // Every reverse lookup answers with this address, which supplies the locality and
            // country in the render state.
            shadowOf(road.geocoder).setFromLocation(listOf(address))
        }

        // Order matters here. The provider first takes the fix, then its current context and
        // nearby POIs are passed to the engine, whose state is returned.
        fun fix(f: GpsSpeedProvider.Fix): GpsRenderState = runBlocking {
            RoadFixCollector(road).emit(f)
            RoadContextCollector(engine, road).emit(road.context.value)
            NearbyPoisCollector(engine).emit(road.nearby.value)
            engine.renderState.value
        }

        // Pairs each route fix, in route order, with the render state it produced on this one
        // Drive, so state carries over from fix to fix.
        fun route(): List<Pair<GpsSpeedProvider.Fix, GpsRenderState>> = route.map { it to fix(it) }
    }

    @Before
    fun setUp() {
        StubServer.start()
        StubServer.clearFailures()
        defaults()
    }

    @After
    fun tearDown() = defaults()

    /**
     * AppSettings.INSTANCE outlives each test, so every setting a test changes is put back here.
     */
    private fun defaults() {
        settings.offlineMode = false
        settings.vehicleType = AppSettings.VehicleType.CAR
        settings.customVehicleHeightM = null
        settings.alertLeadTimeSeconds = 10
        settings.rainSpeedLimitEnabled = false
        settings.schoolAlertsEnabled = true
        settings.cameraAlertsEnabled = true
        settings.trafficSignalAlertsEnabled = true
        settings.levelCrossingAlertsEnabled = true
        settings.stopSignAlertsEnabled = true
        settings.curveAlertsEnabled = true
    }

    /**
     * distanceBetween writes the distance in meters into index 0 of the array.
     */
    private fun distanceM(lat1: Double, lon1: Double, lat2: Double, lon2: Double): Float =
        FloatArray(1).also { Location.distanceBetween(lat1, lon1, lat2, lon2, it) }[0]

    @Test
    fun speedLimitAndRoadNameFollowTheRoadWithTheCountryDefault() {
        val drive = Drive()
        val states = drive.route().map { it.second }
        val byRoad = states.filter { it.roadName != null }.groupBy { it.roadName }
        // The fold drops consecutive repeats, which gives the order in which the route meets each
        // named road.
        assertEquals(
            listOf("Rue Garibaldi", "Route de Genas", "Passage de la Rize", "Pont de la Rize", "Autoroute A43", "Rue de Chaponnay"),
            states.mapNotNull { it.roadName }.fold(listOf<String>()) { acc, n -> if (acc.lastOrNull() == n) acc else acc + n },
        )
        val limits = byRoad.mapValues { (_, s) -> s.map { it.speedLimitKmh }.toSet() }
        assertEquals(setOf(50), limits["Rue Garibaldi"])
        assertEquals(setOf(80), limits["Route de Genas"]) // tertiary, no maxspeed: FR rural
        assertEquals(setOf(130), limits["Autoroute A43"])
        assertEquals(setOf(50), limits["Rue de Chaponnay"]) // residential, no maxspeed: FR urban
        assertTrue(byRoad.getValue("Autoroute A43").all { it.isTollRoad && it.tollOperator == "AREA" && it.isHighway })
        assertTrue(byRoad.getValue("Rue Garibaldi").none { it.isTollRoad || it.isHighway || it.tollOperator != null })
        // On the last A43 state more than 0.8 km of toll road has been counted, and the count is
        // back to 0 at the end of the route.
        assertTrue(byRoad.getValue("Autoroute A43").last().tollDistanceKm > 0.8f)
        assertEquals(0f, states.last().tollDistanceKm)
        assertEquals("Saint-Priest", states.last().locality)
        assertEquals("France", states.last().country)
        // The country code from the geocoded address also reaches Telemetry.
        assertEquals("FR", Telemetry.INSTANCE.lastCountryIso())

        // Rain (through the weather collector) lowers the limit when the setting is on.
        val onA43 = route.first { drive.fix(it).roadName == "Autoroute A43" }
        val weather = WeatherStateCollector(drive.engine, drive.road)
        runBlocking { weather.emit(WeatherState(61, "🌧", 12, 10)) }
        // The weather state alone leaves the 130 km/h limit unchanged. Only once
        // rainSpeedLimitEnabled is set does the limit drop to 110, and the second weather state
        // brings it back to 130.
        assertEquals(130, drive.fix(onA43).speedLimitKmh)
        settings.rainSpeedLimitEnabled = true
        assertEquals(110, drive.fix(onA43).speedLimitKmh)
        runBlocking { weather.emit(WeatherState(0, "☀", 20, 5)) }
        assertEquals(130, drive.fix(onA43).speedLimitKmh)
    }

    @Test
    fun roadAlertsAheadByToggleAndVehicle() {
        // Keeps only the fixes whose render state carried a road alert, each paired with that
        // alert.
        fun alerts(drive: Drive) = drive.route().mapNotNull { (f, s) -> s.roadAlert?.let { f to it } }

        val car = alerts(Drive())
        assertEquals(
            setOf(
                RoadAlertState.Kind.TRAFFIC_SIGNAL, RoadAlertState.Kind.SCHOOL, RoadAlertState.Kind.SPEED_CAMERA,
                RoadAlertState.Kind.STOP_SIGN, RoadAlertState.Kind.LEVEL_CROSSING, RoadAlertState.Kind.DANGEROUS_CURVE,
            ),
            car.map { it.second.kind }.toSet(),
        )
        // Every alert lies within the lead distance (10 s at the fix's speed).
        for ((f, a) in car) assertTrue("$a at ${f.speedKmh}", a.distanceM <= 10 * f.speedKmh / 3.6f + 1)
        val (f, school) = car.first { it.second.kind == RoadAlertState.Kind.SCHOOL }
        assertEquals("École Jean Macé", school.placeName)
        assertEquals("School zone", school.label)
        // The school alert's distance must be within 1.5 m of the straight-line distance from the
        // fix to the school's coordinates.
        assertEquals(distanceM(f.lat, f.lon, 45.751529, 4.849678), school.distanceM.toFloat(), 1.5f)
        val camera = car.first { it.second.kind == RoadAlertState.Kind.SPEED_CAMERA }.second
        // The camera alert carries the limit it enforces, 50 km/h here.
        assertEquals(50, camera.limitKmh)

        settings.cameraAlertsEnabled = false
        settings.schoolAlertsEnabled = false
        val fewer = alerts(Drive()).map { it.second.kind }.toSet()
        assertFalse(RoadAlertState.Kind.SPEED_CAMERA in fewer)
        assertFalse(RoadAlertState.Kind.SCHOOL in fewer)
        assertTrue(RoadAlertState.Kind.TRAFFIC_SIGNAL in fewer && RoadAlertState.Kind.LEVEL_CROSSING in fewer)
        settings.cameraAlertsEnabled = true
        settings.schoolAlertsEnabled = true

        // A truck (3.5 m, 7.5 t) is warned of the 3.2 m underpass and the 5.5 t bridge.
        settings.vehicleType = AppSettings.VehicleType.TRUCK
        val truck = alerts(Drive()).map { it.second }
        val height = truck.first { it.kind == RoadAlertState.Kind.HEIGHT_LIMIT }
        // Height and weight alerts name the road they sit on, and the height label gives the limit
        // to one decimal.
        assertEquals("Height limit 3.2 m", height.label)
        assertEquals("Passage de la Rize", height.placeName)
        assertEquals("Pont de la Rize", truck.first { it.kind == RoadAlertState.Kind.WEIGHT_LIMIT }.placeName)

        // Only ahead: 30 m past the traffic lights going north nothing is said of them; going
        // south towards them they are announced 30 m ahead.
        settings.vehicleType = AppSettings.VehicleType.CAR
        val drive = Drive()
        // 30 m converted to degrees of latitude is added to the lights' latitude, which puts the
        // fix 30 m north of them.
        val past = GpsSpeedProvider.Fix(45.75063 + 30 / 111_195.0, 4.85, 40f, bearingDeg = 0f)
        assertNotEquals(RoadAlertState.Kind.TRAFFIC_SIGNAL, drive.fix(past).roadAlert?.kind)
        // Only the bearing differs between the two fixes, so direction alone decides whether the
        // lights are reported.
        val back = drive.fix(past.copy(bearingDeg = 180f)).roadAlert!!
        assertEquals(RoadAlertState.Kind.TRAFFIC_SIGNAL, back.kind)
        assertEquals(30f, back.distanceM.toFloat(), 1.5f)
    }

    @Test
    fun nearbyPoisWithDistances() {
        val drive = Drive()
        val start = route.first()
        val town = drive.fix(start).nearbyPois
        val fuel = town.fuel.first()
        assertEquals("Station Total Garibaldi", fuel.name)
        // The fuel station's distance must be within 1.5 m of the straight-line distance from the
        // start of the route.
        assertEquals(distanceM(start.lat, start.lon, fuel.lat, fuel.lon), fuel.distanceM.toFloat(), 1.5f)
        assertEquals(listOf("Parking Garibaldi"), town.parking.map { it.name }) // the paid one is left out

        // The fix chosen is on the A43 east of longitude 4.865, the part of the route where the
        // service area and charger appear.
        val onA43 = route.first { drive.fix(it).roadName == "Autoroute A43" && it.lon > 4.865 }
        val motorway = drive.fix(onA43).nearbyPois
        assertEquals("Aire de Saint-Priest", motorway.services.single().name)
        assertEquals("Ionity Saint-Priest", motorway.charging.single().name)
        assertEquals("Relais A43", motorway.fuel.first().name)
        // Fuel stations are listed by increasing distance.
        assertTrue(motorway.fuel.zipWithNext().all { (a, b) -> a.distanceM <= b.distanceM })
        val services = motorway.services.single()
        assertEquals(distanceM(onA43.lat, onA43.lon, services.lat, services.lon), services.distanceM.toFloat(), 1.5f)
    }

    @Test
    fun offlineAndUnreachableOverpassKeepTheCachedTiles() {
        val start = route.first()
        val elsewhere = GpsSpeedProvider.Fix(45.80, 4.95, 50f, bearingDeg = 90f)
        // This first drive fetches the tile and leaves it in the disk cache for the later drives.
        assertEquals("Rue Garibaldi", Drive().fix(start).roadName) // tile now in the disk cache
        // An old cached tile is used at once and refreshed in the background.
        val cache = OsmTileCache(app)
        val id = cache.tileIdFor(start.lat, start.lon)
        // Rewriting the cached tile with fetchedAtMs set to 1,000 makes it look old.
        cache.put(cache.get(id)!!.copy(fetchedAtMs = 1_000L))
        assertEquals("Rue Garibaldi", Drive().fix(start).roadName)
        val deadline = System.currentTimeMillis() + 10_000
        // Polls for up to 10 s, with a new cache each time, until the background refresh has
        // written a newer fetchedAtMs.
        while (OsmTileCache(app).get(id)!!.fetchedAtMs == 1_000L && System.currentTimeMillis() < deadline) Thread.sleep(100)
        assertTrue(OsmTileCache(app).get(id)!!.fetchedAtMs > 1_000L)

        settings.offlineMode = true
        // Clearing the recorded bodies lets the check below prove that no Overpass host was asked
        // while offline.
        overpassHosts.forEach { StubServer.lastBody.remove(it) }
        val offline = Drive()
        assertEquals("Rue Garibaldi", offline.fix(start).roadName)
        assertEquals(50, offline.engine.renderState.value.speedLimitKmh)
        // A point with no cached tile gets no road name while offline.
        assertNull(offline.fix(elsewhere).roadName)
        assertTrue(overpassHosts.none { it in StubServer.lastBody })

        settings.offlineMode = false
        // Each host fails its next request with 404.
        overpassHosts.forEach { StubServer.fail(it, 404, 1) }
        val unreachable = Drive()
        assertNull(unreachable.fix(elsewhere).roadName)
        // The uncached point still has no road, while the cached start keeps its road name and its
        // fuel stations.
        assertEquals("Rue Garibaldi", unreachable.fix(start).roadName)
        assertEquals("Station Total Garibaldi", unreachable.engine.renderState.value.nearbyPois.fuel.first().name)
    }
}
