/*
 * Feeds hand-made GPS fixes through TripRecordingCollector into a TripRecorder backed by a
 * TripDatabase, a Robolectric-shadowed Geocoder and an AchievementManager, and checks the trip
 * rows that result. fix() advances a shared clock before each fix, so stepMs sets the length of
 * each stop or gap. address() preloads the reverse-geocoded line that the next trip start or end
 * will read. The tests cover when trips start and end, the auto-start threshold, business marking
 * through the screen helpers, and weather from the stub server flowing into the engine's render
 * state and the trip's achievements.
 */
package com.eltatec.app.data

import android.location.Address
import android.location.Geocoder
import android.location.Location
import androidx.test.core.app.ApplicationProvider
import com.eltatec.app.engine.EltaTecManager
import com.eltatec.app.ui.screens.clearClientName
import com.eltatec.app.ui.screens.markTripBusinessIfRecording
import com.eltatec.app.ui.screens.saveClientName
import com.eltatec.stubs.StubServer
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Trips recorded through TripRecordingCollector, business marking, weather and its trip flags. */
@RunWith(RobolectricTestRunner::class)
class TripRecorderTest {
    private val ctx = ApplicationProvider.getApplicationContext<android.content.Context>()
    private val db = TripDatabase(ctx)
    private val geocoder = Geocoder(ctx, Locale.FRANCE)
    private val achievements = AchievementManager(ctx)
    private val recorder = TripRecorder(db, geocoder, achievements)
    private val road = RoadContextProvider(ctx)
    private val weather = WeatherProvider()
    private val recording = TripRecordingCollector(road, weather, recorder)
    /**
     * A fixed starting clock that only fix() advances, so every timestamp in the assertions can be
     * exact.
     */
    private var now = 1_700_000_000_000L

    /**
     * The shadowed Geocoder answers any lookup with this single address until it is replaced.
     */
    private fun address(line: String) =
        shadowOf(geocoder).setFromLocation(listOf(Address(Locale.FRANCE).apply { setAddressLine(0, line) }))

    /** One fix timed a second later (or [stepMs]) through the first commit's collector. */
    private fun fix(lat: Double, speedKmh: Float, stepMs: Long = 1_000L, lon: Double = 4.85) = runBlocking {
        now += stepMs
        recording.emit(GpsSpeedProvider.Fix(lat, lon, speedKmh, timeMs = now))
    }

    /**
     * True once the achievement with this id has an unlock time; single() throws if the id is
     * missing or listed twice.
     */
    private fun unlocked(id: String) = achievements.achievements.value.single { it.id == id }.unlockedAt != null

    @Test
    fun driveIsRecordedFromStartToEndAfterTheStop() {
        address("1 Place Bellecour, Lyon")
        fix(45.75, 0f)
        assertTrue("standing starts nothing", db.allTrips().isEmpty())

        // 60 fixes 1 s apart, 0.000125° (about 13.9 m) north each, 50 km/h with one peak at 72.
        val startTime = now + 1_000L
        // The trip starts at the first moving fix, one step after the standing fix; 60 steps of
        // 0.000125° add up to 0.0075° of latitude.
        for (i in 1..60) fix(45.75 + i * 0.000125, if (i == 30) 72f else 50f)
        val trip = db.findUnfinishedTrip()!!
        assertEquals(startTime, trip.startTime)
        assertEquals("1 Place Bellecour, Lyon", trip.startAddress)
        // 0.82 km is 59 steps of about 13.9 m, so distance counts from the first moving fix, not
        // from the standing one.
        assertEquals(0.82f, recorder.currentTripKm.value!!, 0.01f)

        // Standing still: the trip ends once the stop lasted 5 minutes, not before.
        address("20 Cours Émile Zola, Villeurbanne")
        // Time of the last moving fix, which the ended trip must report as its end rather than the
        // moment the stop was detected.
        val lastMoving = now
        // Four minutes standing still is under the 5-minute stop, so the trip stays open.
        repeat(4) { fix(45.75 + 60 * 0.000125, 0f, stepMs = 60_000L) }
        assertNotNull(db.findUnfinishedTrip())
        // The fifth minute completes the 5-minute stop and closes the trip.
        fix(45.75 + 60 * 0.000125, 0f, stepMs = 60_000L)
        assertNull(db.findUnfinishedTrip())
        assertNull(recorder.currentTripKm.value)

        val done = db.allTrips().single()
        val points = db.getPoints(done.id)
        // The stored point count equals the number of moving fixes.
        assertEquals(60, points.size)
        // Expected distance is the straight line from the first moving fix at 45.750125 to the
        // last at 45.7575, about 0.82 km.
        val km = FloatArray(1).also { Location.distanceBetween(45.750125, 4.85, 45.7575, 4.85, it) }[0] / 1000f
        assertEquals(km, done.distanceKm, 0.002f)
        assertEquals(lastMoving, done.endTime)
        assertEquals(72f, done.maxSpeedKmh)
        // The moving fixes span 59 s, so the average is the distance over 59/3600 h, about 50
        // km/h.
        assertEquals(km / (59f / 3600f), done.avgSpeedKmh, 0.5f)
        assertEquals("20 Cours Émile Zola, Villeurbanne", done.endAddress)
        assertEquals(45.7575, done.endLat!!, 1e-9)
        assertTrue(unlocked(AchievementManager.FIRST_TRIP))

        // Moving again after 5 minutes with no fix: that trip ends at its last moving fix first.
        fix(45.76, 50f)
        // Last moving fix before a 5-minute silence.
        val drove = now
        // This fix arrives 300 s later while moving: the earlier trip is closed at drove, and a
        // new one starts at this fix.
        fix(45.7602, 50f, stepMs = 300_000L)
        // drop(1) skips the first trip, leaving the trip ended by the gap and the new open one.
        val (gap, next) = db.allTrips().sortedBy { it.startTime }.drop(1)
        assertEquals(drove, gap.endTime)
        assertEquals(now, next.startTime)
        assertNull(next.endTime)
        runBlocking { recorder.forceEndTrip() }

        // Recording off: the collector hands nothing on.
        AppSettings.INSTANCE.recordTrips = false
        // With recordTrips off, ten moving fixes add no row, and the count stays at the three
        // trips above.
        for (i in 1..10) fix(45.76 + i * 0.000125, 50f)
        assertEquals(3, db.allTrips().size)
    }

    @Test
    fun autoStartThresholdAndManualEnd() {
        // With the threshold at 15 km/h, 10 km/h stays below it and the 20 km/h fix crosses it.
        AppSettings.INSTANCE.autoStartTripEnabled = true
        AppSettings.INSTANCE.autoStartTripThresholdKmh = 15
        for (i in 1..5) fix(45.75 + i * 0.0001, 10f)
        assertTrue("below the threshold", db.allTrips().isEmpty())
        fix(45.7506, 20f)
        assertNotNull(db.findUnfinishedTrip())

        // Ended by hand while moving: no new trip until the car has stopped once.
        runBlocking { recorder.forceEndTrip() }
        for (i in 1..5) fix(45.751 + i * 0.0002, 40f)
        assertEquals(1, db.allTrips().size)
        // A single 0 km/h fix counts as the stop, so the next moving fix starts trip two.
        fix(45.752, 0f)
        fix(45.7522, 40f)
        assertEquals(2, db.allTrips().size)
        assertNotNull(db.findUnfinishedTrip())
        // Auto-start off: any movement starts a trip.
        runBlocking { recorder.forceEndTrip() }
        AppSettings.INSTANCE.autoStartTripEnabled = false
        // With auto-start off, 5 km/h after a stop starts trip three, even though the stored
        // threshold is still 15.
        fix(45.753, 0f)
        fix(45.7531, 5f)
        assertEquals(3, db.allTrips().size)
    }

    @Test
    fun businessTripWithClientNamesAndKnownClients() = runBlocking {
        // Four moving fixes open a trip, so the business helpers below have a current trip to
        // mark.
        for (i in 0..3) fix(45.75 + i * 0.0002, 40f)
        val id = db.latestTripId()!!
        fun row() = db.allTrips().single { it.id == id }

        // A second name replaces the first on the trip, while both stay in the known clients with
        // the newest first.
        saveClientName(recorder, "ACME", id, db)
        saveClientName(recorder, "Globex", id, db)
        assertTrue(row().isBusiness)
        assertEquals("Globex", row().clientName)
        assertTrue(AppSettings.INSTANCE.businessTripActive)
        assertEquals(listOf("Globex", "ACME"), AppSettings.INSTANCE.knownClients.take(2))

        // Clearing the name also turns the trip back to personal and drops the active business
        // flag.
        clearClientName(recorder, id, db)
        assertFalse(row().isBusiness)
        assertNull(row().clientName)
        assertFalse(AppSettings.INSTANCE.businessTripActive)

        // Marked again without a name; the trip keeps the flag when it ends.
        markTripBusinessIfRecording(recorder)
        recorder.forceEndTrip()
        assertTrue(row().isBusiness)
        assertNotNull(row().endTime)
        assertFalse(AppSettings.INSTANCE.businessTripActive)
        // With no trip open, marking returns null.
        assertNull(recorder.markCurrentTripBusiness("ACME"))
    }

    @Test
    fun weatherFollowsThePositionAndFlagsTheTrip() = runBlocking {
        StubServer.start()
        // The stub server keeps the last request body per host, which is used below to tell
        // whether a weather request was made.
        val host = "api.open-meteo.com"
        val weatherFix = WeatherFixCollector(CoroutineScope(Dispatchers.IO), weather)
        val engine = EltaTecManager()
        val weatherState = WeatherStateCollector(engine, road)
        // Each position goes first to the fetcher, then the resulting weather value is pushed to
        // the engine through the state collector.
        suspend fun at(lat: Double) {
            weatherFix.emit(GpsSpeedProvider.Fix(lat, 4.85, 50f))
            weatherState.emit(weather.weather.value)
        }

        at(45.75)
        assertEquals(WeatherState(2, "🌤️", 14, 9), weather.weather.value)
        assertEquals(14, engine.renderState.value.weatherTempC)
        assertFalse(engine.renderState.value.isRaining)
        // Moving fixes open a trip, so the weather seen next is flagged on it.
        for (i in 0..3) fix(45.75 + i * 0.0002, 40f)

        // 2 km further: no new request; 11 km north: rain.
        StubServer.lastBody.remove(host)
        // 45.768 is about 2 km from the last fetch point, and no request reaches the host.
        at(45.768)
        assertFalse(StubServer.lastBody.containsKey(host))
        // 45.85 is about 11 km north; this fetch returns code 63 with 22 km/h of wind, which the
        // engine reports as rain.
        at(45.85)
        assertEquals(63, weather.weather.value?.weatherCode)
        assertTrue(engine.renderState.value.isRaining)
        assertEquals(22, engine.renderState.value.weatherWindKmh)
        fix(45.7508, 40f)

        // Code 73 here; with fixes feeding the open trip around both fetches, the rain and snow
        // achievements both unlock when the trip ends.
        at(45.65)
        assertEquals(73, weather.weather.value?.weatherCode)
        fix(45.751, 40f)
        recorder.forceEndTrip()
        assertTrue(unlocked(AchievementManager.RAIN_DRIVER))
        assertTrue(unlocked(AchievementManager.SNOW_DRIVER))

        // A failed request keeps the last weather.
        StubServer.fail(host, 500, 1)
        // 45.75 is far enough from 45.65 that a fetch is made; the queued 500 fails it, and the
        // state keeps the last code received.
        at(45.75)
        assertEquals(73, weather.weather.value?.weatherCode)
    }
}
