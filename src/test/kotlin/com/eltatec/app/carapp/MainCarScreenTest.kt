/*
 * Runs the Android Auto screen in Robolectric against a test car context. The first test starts
 * the car service's session, feeds up to eight route fixes through the location shadow, and checks
 * the rows against the engine's render state and the header action against the started activity.
 * The second registers a hand-built engine and varies weather, toll and alert to see what the
 * third row shows. setUp and tearDown stop the engine and reset the settings and CarRegistry
 * between tests.
 */
package com.eltatec.app.carapp

import android.Manifest
import android.app.Application
import android.content.Intent
import android.location.Address
import android.location.Location
import android.location.LocationManager
import androidx.car.app.OnDoneCallback
import androidx.car.app.SessionInfo
import androidx.car.app.model.MessageTemplate
import androidx.car.app.model.PaneTemplate
import androidx.car.app.model.Row
import androidx.car.app.testing.SessionController
import androidx.car.app.testing.ScreenController
import androidx.car.app.testing.TestCarContext
import androidx.car.app.testing.TestScreenManager
import androidx.lifecycle.Lifecycle
import androidx.test.core.app.ApplicationProvider
import com.eltatec.app.MainActivity
import com.eltatec.app.data.AppSettings
import com.eltatec.app.engine.EltaTecManager
import com.eltatec.app.engine.EngineHolder
import com.eltatec.app.engine.GpsRenderState
import com.eltatec.app.engine.RoadAlertState
import com.eltatec.stubs.StubServer
import java.util.Locale
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/** The Android Auto screen, hosted by app-testing's TestCarContext. */
@RunWith(RobolectricTestRunner::class)
class MainCarScreenTest {
    private val app: Application = ApplicationProvider.getApplicationContext()
    private val settings = AppSettings.INSTANCE
    private val carContext = TestCarContext.createCarContext(app)

    @Before
    fun setUp() {
        StubServer.start()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        // Stops an engine an earlier test may have left running.
        EngineHolder.stop()
        // All flags are turned on here; the second test switches weather and toll off itself to
        // reach the dash.
        settings.showWeather = true
        settings.showToll = true
        settings.showAverageSpeed = true
        settings.unitSystem = AppSettings.UnitSystem.METRIC
    }

    @After
    fun tearDown() {
        EngineHolder.stop()
        // Cleared because the second test sets it by hand.
        CarRegistry.manager = null
    }

    /**
     * Throws ClassCastException while the screen returns a MessageTemplate.
     */
    private fun rows(screen: MainCarScreen): List<Row> =
        (screen.onGetTemplate() as PaneTemplate).pane.rows

    private fun texts(row: Row) = row.texts.map { it.toString() }

    @Test
    fun theRouteOnTheCarScreen() {
        // No engine yet: the no-data message.
        val waiting = MainCarScreen(carContext).onGetTemplate() as MessageTemplate
        assertEquals(settings.label("carapp_nodata"), waiting.message.toString())

        // The service's session starts the engine and shows the main screen.
        val service = Robolectric.setupService(EltaTecCarAppService::class.java)
        val session = service.onCreateSession(SessionInfo.DEFAULT_SESSION_INFO)
        SessionController(session, carContext, Intent()).moveToState(Lifecycle.State.RESUMED)
        val screen = carContext.getCarService(TestScreenManager::class.java).top as MainCarScreen
        // The head unit shows it (ScreenController plays the host's side of the screen's lifecycle).
        val shown = ScreenController(screen).moveToState(Lifecycle.State.RESUMED)
        // The !! fails at once if no driver-aid object was left in EngineHolder.
        val setup = EngineHolder.driverAidOrNull!!
        val address = Address(Locale.FRANCE).apply { locality = "Saint-Priest"; countryName = "France"; countryCode = "FR" }
        // Reverse geocoding now returns this address, which supplies the road row's text checked
        // later.
        shadowOf(setup.road.geocoder).setFromLocation(listOf(address))
        // Before the first fix: nothing known yet (the loading sign, no context).
        rows(screen).let { r ->
            assertEquals("…", r[1].title.toString())
            assertNotNull(r[1].image)
            assertEquals("—", r[2].title.toString())
        }

        // The first fixes of the route, with an altitude, through the location shadow.
        val lm = shadowOf(app.getSystemService(LocationManager::class.java))
        val manager = EngineHolder.manager!!
        // Drops blank lines and lines starting with #, so indexes count fixes only.
        val route = StubServer.data("route.csv").readLines().filter { it.isNotBlank() && !it.startsWith("#") }
        val t0 = route[0].split(",")[5].toLong()
        route.take(8).forEach { line ->
            val v = line.split(",")
            val loc = Location(LocationManager.GPS_PROVIDER).apply {
                // Converts km/h to m/s: 36 km/h becomes 10 m/s.
                latitude = v[0].toDouble(); longitude = v[1].toDouble(); speed = v[2].toFloat() / 3.6f
                bearing = v[3].toFloat(); accuracy = v[4].toFloat(); time = v[5].toLong()
                altitude = 173.0; verticalAccuracyMeters = 3f
                // The first fix gets 1 s, and each later fix adds the file's millisecond gap: a
                // fix 2 000 ms later gets 3 000 000 000 ns.
                elapsedRealtimeNanos = (v[5].toLong() - t0 + 1_000L) * 1_000_000L
            }
            lm.simulateLocation(loc)
            // Idles each live looper thread named GpsSpeed so its queued work runs before the wait
            // below.
            ShadowLooper.getAllLoopers().filter { it.thread.name == "GpsSpeed" && it.thread.isAlive }
                .forEach { shadowOf(it).idle() }
            // Feeds fixes one at a time by waiting until this fix's latitude is in the render
            // state.
            await { it.lat == loc.latitude }
        }
        // Anything still null after 10 s ends the test with a timeout.
        await { it.roadName != null && it.locality != null && it.roadAlert != null && it.weatherTempC != null }
        ShadowLooper.idleMainLooper()

        // The screen redrew itself on the engine's changes.
        assertTrue(shown.templatesReturned.size > 1)
        assertTrue(shown.templatesReturned.last() is PaneTemplate)

        // The road layer may still be on the last fixes: the rows are compared with the state they
        // were built from.
        var s: GpsRenderState
        var shownRows: List<Row>
        do {
            s = manager.renderState.value
            shownRows = rows(screen)
        } while (s != manager.renderState.value)
        // A pane with fewer than three rows throws IndexOutOfBoundsException.
        val (speed, road, context) = shownRows
        assertEquals("${settings.formatSpeed(s.speedKmh)} km/h", speed.title.toString())
        assertEquals(listOf("${settings.label("avg_label")} ${settings.formatSpeed(s.averageSpeedKmh)} km/h · ⛰ 175 m"), texts(speed))
        assertNotNull(speed.image) // the limit sign
        assertEquals("Rue Garibaldi", road.title.toString())
        assertEquals(listOf("Saint-Priest – France"), texts(road))
        val alert = s.roadAlert!!
        // Uses the snapshot's distance, which can change between fixes.
        assertEquals("${alert.label} · ${alert.distanceM} m", context.title.toString())

        // "Open on phone" starts the phone app.
        val open = (screen.onGetTemplate() as PaneTemplate).header!!.endHeaderActions.single()
        assertEquals(settings.label("carapp_open_phone"), open.title.toString())
        // An empty OnDoneCallback is enough because its methods have default bodies.
        open.onClickDelegate!!.sendClick(object : OnDoneCallback {})
        ShadowLooper.idleMainLooper()
        // A null intent here means no activity was started.
        assertEquals(MainActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }

    @Test
    fun contextRowIsAlertElseTollElseWeatherElseADash() {
        // Registered in CarRegistry for the screen to read; this test sets its data only through
        // the update calls below.
        val engine = EltaTecManager()
        CarRegistry.manager = engine
        val screen = MainCarScreen(carContext)
        // A non-null alert adds a 400 m alert and a camera signature, and toll picks whether the
        // road is tolled.
        fun road(alert: RoadAlertState.Kind?, toll: Boolean) = engine.updateRoadContext(
            speedLimitKmh = 130, alertKind = alert, alertLabel = "Speed camera", alertDistanceM = 400,
            alertLimitKmh = 130, cameraSignature = alert?.let { "$it:Speed camera:" }, roadName = "A43",
            locality = null, country = "France", isTollRoad = toll, tollOperator = "AREA",
            tollDistanceKm = 12.34f, isHighway = true, alertPlaceName = null,
        )
        // Calls rows afresh, so each check sees the latest change.
        fun context() = rows(screen)[2]

        assertEquals("—", context().title.toString())
        engine.updateWeather("🌧", 11, 22, true, 63)
        assertEquals("🌧  11°C · 💨 22 km/h", context().title.toString())
        assertEquals(listOf(settings.label("carapp_rain")), texts(context()))
        settings.showWeather = false
        assertEquals("—", context().title.toString())

        road(null, toll = true)
        engine.updatePreciseTollCost(4.5f, 1)
        // Weather is off, so this does not show whether toll outranks weather.
        assertEquals("AREA", context().title.toString())
        // 4.5 gives 4.50 and 12.34 gives 12.3, with the default locale's decimal separator.
        assertEquals(listOf("~ %.2f € – %.1f km".format(4.5f, 12.34f)), texts(context()))
        settings.showToll = false
        assertEquals("—", context().title.toString())
        settings.showToll = true

        road(RoadAlertState.Kind.SPEED_CAMERA, toll = true)
        // The toll road is still set, yet the alert wins.
        assertEquals("Speed camera · 400 m", context().title.toString())
        // The road row: no locality, so the country alone under the road name.
        assertEquals(listOf("France"), texts(rows(screen)[1]))
    }

    /** Waits (real time: the collectors run on their own threads) for the engine state to match. */
    private fun await(until: (GpsRenderState) -> Boolean): GpsRenderState = runBlocking {
        // first returns at once if the current value matches; otherwise withTimeout throws
        // TimeoutCancellationException after 10 s.
        withTimeout(10_000) { EngineHolder.manager!!.renderState.first(until) }
    }
}
