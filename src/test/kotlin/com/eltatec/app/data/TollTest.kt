/*
 * Drives a route read from the stub server's route.csv through a fixed sequence of collectors, and
 * checks the toll stations shown ahead, the proximity tone, the station-pair price and the toll
 * cost saved on the trip. drive() hands each fix to the road, toll observation, proximity, cost
 * and recording collectors in turn, then reads tollAheadName from the engine's render state. The
 * TollDetector is passed in from outside so that its totals can be checked afterwards and reused
 * for a second trip. AppSettings is a shared singleton, so setUp turns the toll sound on and
 * tearDown resets both it and the vehicle type.
 */
package com.eltatec.app.data

import android.app.Application
import android.media.ToneGenerator
import androidx.test.core.app.ApplicationProvider
import com.eltatec.app.audio.AlertSoundManager
import com.eltatec.app.engine.EltaTecManager
import com.eltatec.stubs.StubServer
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToneGenerator

/** Toll stations ahead and the station-pair price, on the stand-in route through the collectors. */
@RunWith(RobolectricTestRunner::class)
class TollTest {
    private val app: Application = ApplicationProvider.getApplicationContext()
    private val settings = AppSettings.INSTANCE
    /**
     * Each non-blank line not starting with # is lat,lon,speed,bearing; the fix time is left at
     * the Fix default.
     */
    private val route = StubServer.data("route.csv").readLines()
        .filter { it.isNotBlank() && !it.startsWith("#") }
        .map { l -> l.split(",").let { GpsSpeedProvider.Fix(it[0].toDouble(), it[1].toDouble(), it[2].toFloat(), bearingDeg = it[3].toFloat()) } }

    @Before
    fun setUp() {
        StubServer.start()
        // Clears failures queued on the stub server so that earlier tests cannot leak them into
        // this drive.
        StubServer.clearFailures()
        settings.tollProximitySoundEnabled = true
    }

    @After
    fun tearDown() {
        settings.tollProximitySoundEnabled = false
        // Restores CAR so that later tests using the shared settings see that vehicle class.
        settings.vehicleType = AppSettings.VehicleType.CAR
    }

    /**
     * Drives the route as setupDriverAid wires it, recording the trip, which ends after the route;
     * returns the toll station ahead at each fix.
     */
    private fun drive(engine: EltaTecManager, detector: TollDetector): List<String?> = runBlocking {
        val road = RoadContextProvider(app)
        // The empty reference is created once per drive, so whatever the collector keeps in it
        // persists across that drive's fixes but not into the next drive.
        val proximity = TollProximityCollector(engine, Ref.ObjectRef<String?>())
        // The recorder writes to the shared TripDatabase; forceEndTrip after the last fix closes
        // the trip so that its toll cost is stored.
        val recorder = TripRecorder(TripDatabase.get(app), null, AchievementManager(app))
        // Starting a trip resets the detector, which is why the second drive starts from no price
        // even though it reuses the same detector.
        recorder.onTripStarted = { detector.reset() }
        val recording = TripRecordingCollector(road, WeatherProvider(), recorder)
        // For each fix, road context is updated before collectors read road.context.value, and the
        // detector's price is read only after that fix's toll observation.
        route.map { f ->
            RoadFixCollector(road).emit(f)
            RoadContextCollector(engine, road).emit(road.context.value)
            TollObservationCollector(road, detector).emit(f)
            proximity.emit(f)
            PreciseTollCostCollector(engine, detector).emit(detector.preciseTotalEur.value)
            recording.emit(f)
            // The value collected for each fix is the name of the station ahead, or null.
            engine.renderState.value.tollAheadName
        }.also { recorder.forceEndTrip() }
    }

    @Test
    fun stationsAheadAnnouncedOnceAndThePairPricedForTheVehicleClass() {
        // Clears tones recorded earlier so that the count below covers only this drive.
        ShadowToneGenerator.reset()
        val engine = EltaTecManager().apply { attachSoundManager(AlertSoundManager()) }
        val detector = TollDetector()
        val ahead = drive(engine, detector)
        // Consecutive repeats are folded away, so each station must appear once and in driving
        // order.
        assertEquals(
            listOf("Péage de Saint-Priest", "Péage de Chaponnay"),
            ahead.filterNotNull().fold(listOf<String>()) { acc, n -> if (acc.lastOrNull() == n) acc else acc + n },
        )
        assertNull(ahead.last()) // past the exit, nothing ahead
        // Two acknowledge tones, one for each station announced.
        assertEquals(2, ShadowToneGenerator.getPlayedTones().count { it.type() == ToneGenerator.TONE_PROP_ACK })

        // Entered at Saint-Priest, left at Chaponnay: the car price of that pair.
        assertEquals(1.90f, detector.preciseTotalEur.value!!, 0.001f)
        // Only one entry-exit pair is matched, priced at 1.90 € for a car.
        assertEquals(1, detector.matchedSegmentCount.value)
        assertEquals(1.90f, engine.renderState.value.tollEstimatedCost!!, 0.001f)
        assertEquals(1, engine.renderState.value.tollSegmentCount)
        // The trip with the highest id is the one this drive recorded.
        val trip = TripDatabase.get(app).allTrips().maxBy { it.id }
        assertEquals(1.90f, trip.tollCost!!, 0.001f)
        // About 1 km of tolled road, within 0.15 km.
        assertEquals(1.0f, trip.tollDistanceKm, 0.15f)
        assertEquals("1.90 €", TollEstimator.formatCost(trip.tollCost!!))

        // The next trip starts from nothing; a truck (class 3) pays its own price.
        settings.vehicleType = AppSettings.VehicleType.TRUCK
        // A fresh engine but the same detector, which the trip start resets; the truck pays 4.60 €
        // for the same pair.
        drive(EltaTecManager(), detector)
        assertEquals(4.60f, detector.preciseTotalEur.value!!, 0.001f)
        assertEquals(1, detector.matchedSegmentCount.value)
        assertEquals(4.60f, TripDatabase.get(app).allTrips().maxBy { it.id }.tollCost!!, 0.001f)
    }
}
