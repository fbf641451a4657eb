package com.eltatec.app.data.community

import android.Manifest
import android.app.Application
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.os.SystemClock
import androidx.test.core.app.ApplicationProvider
import com.eltatec.app.data.AppSettings
import com.eltatec.app.data.Telemetry
import com.eltatec.app.data.community.FuelPriceRefresher.Result
import com.eltatec.app.engine.EngineHolder
import com.eltatec.stubs.StubServer
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/** The session fuel-price refresh, with the engine and its GPS fix set up as the app does. */
@RunWith(RobolectricTestRunner::class)
class FuelPriceRefresherTest {
    private val app: Application = ApplicationProvider.getApplicationContext()
    private lateinit var repo: CommunityRepository

    @Before
    fun setUp() {
        StubServer.start()
        StubServer.clearFailures()
        AppSettings.INSTANCE.init(app)
        Telemetry.INSTANCE.init(app)
        AppSettings.INSTANCE.communityEnabled = true
        AppSettings.INSTANCE.showStationInfo = true
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        dropSingleton(FuelPriceRefresher::class.java)
        repo = freshRepository(app)
        EngineHolder.start(app)
    }

    @After
    fun tearDown() = EngineHolder.stop()

    /** A GPS fix at the position, in [country] (as the road layer remembers it). */
    private fun driveTo(country: String, lat: Double, lon: Double) {
        Telemetry.INSTANCE.rememberCountry(country)
        // The next update is due a few seconds later.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        val loc = Location(LocationManager.GPS_PROVIDER).apply {
            latitude = lat
            longitude = lon
            speed = 0f
            accuracy = 5f
            time = System.currentTimeMillis()
            elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
        }
        shadowOf(app.getSystemService(LocationManager::class.java)).simulateLocation(loc)
        ShadowLooper.getAllLoopers().filter { it.thread.isAlive && it.thread.name == "GpsSpeed" }
            .forEach { shadowOf(it).idle() }
        assertEquals(lat, EngineHolder.driverAidOrNull!!.gps.fix.value!!.lat, 1e-9)
    }

    /** A new session: the refresher and the store start empty (no cooldown). */
    private fun newSession(): FuelPriceRefresher {
        dropSingleton(FuelPriceRefresher::class.java)
        repo = freshRepository(app)
        return FuelPriceRefresher.get(app)
    }

    private fun fuelPricesAround(lat: Double, lon: Double): Map<String, Double> =
        repo.activePoiStatesNear(lat, lon, 30_000.0).filter { it.type == PoiStateType.FUEL_PRICE }
            .associate { it.poiId to JSONObject(it.stateJson).getDouble("price") }

    @Test
    fun eachCountryFeedStoresPricesAroundTheFix() = runBlocking {
        data class Case(val country: String, val lat: Double, val lon: Double, val poiId: String, val price: Double)
        val cases = listOf(
            Case("FR", 45.75, 4.85, "prixcarburants:69003001:DIESEL_B7", 1.689),
            Case("IT", 45.4642, 9.19, "mimit:48001:E95", 1.879), // the self-service price, not the served one
            Case("ES", 40.4168, -3.7038, "minetur:4375:DIESEL_B7", 1.559),
            Case("AT", 48.2082, 16.3738, "econtrol:1402:E95", 1.659),
            Case("DE", 52.52, 13.405, "tankerkoenig:4d6a6e1c-0000-4000-8000-000000000001:E10", 1.779),
        )
        for (c in cases) {
            val refresher = newSession()
            driveTo(c.country, c.lat, c.lon)
            assertEquals(c.country, Result.OK, refresher.refreshNow())
            val prices = fuelPricesAround(c.lat, c.lon)
            assertEquals(c.country, c.price, prices[c.poiId]!!, 1e-9)
            // Only stations within the feed's radius: none from the far station of each data file.
            assertTrue(c.country, prices.keys.none { it.contains(":51004:") || it.contains(":9120:") || it.contains(":1404:") || it.endsWith("00000004:E10") })
        }
        // A second tap within 24 h does not fetch again.
        assertEquals(Result.COOLDOWN, FuelPriceRefresher.get(app).refreshNow())
    }

    @Test
    fun refusalsAndFailuresLeaveTheNextTapFree() = runBlocking {
        // No official feed in Belgium.
        var refresher = newSession()
        driveTo("BE", 50.85, 4.35)
        assertEquals(Result.UNAVAILABLE_HERE, refresher.refreshNow())

        // Italy needs a position: none yet in this session.
        EngineHolder.stop()
        EngineHolder.start(app)
        Telemetry.INSTANCE.rememberCountry("IT")
        assertEquals(Result.NO_FIX, refresher.refreshNow())

        // Opted out with the community or the station info off.
        driveTo("FR", 45.75, 4.85)
        AppSettings.INSTANCE.communityEnabled = false
        assertEquals(Result.OPTED_OUT, refresher.refreshNow())
        AppSettings.INSTANCE.communityEnabled = true
        AppSettings.INSTANCE.showStationInfo = false
        assertEquals(Result.OPTED_OUT, refresher.refreshNow())
        AppSettings.INSTANCE.showStationInfo = true

        // The feed fails: nothing stored, no cooldown, the next tap succeeds.
        StubServer.fail("donnees.roulez-eco.fr", 503, 1)
        assertEquals(Result.NETWORK_ERROR, refresher.refreshNow())
        assertTrue(fuelPricesAround(45.75, 4.85).isEmpty())
        assertEquals(Result.OK, refresher.refreshNow())

        // Germany with no station in the radius counts as a failure too.
        refresher = newSession()
        driveTo("DE", 48.14, 11.58)
        assertEquals(Result.NETWORK_ERROR, refresher.refreshNow())
    }
}
