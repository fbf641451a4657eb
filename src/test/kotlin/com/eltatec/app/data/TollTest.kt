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
    private val route = StubServer.data("route.csv").readLines()
        .filter { it.isNotBlank() && !it.startsWith("#") }
        .map { l -> l.split(",").let { GpsSpeedProvider.Fix(it[0].toDouble(), it[1].toDouble(), it[2].toFloat(), bearingDeg = it[3].toFloat()) } }

    @Before
    fun setUp() {
        StubServer.start()
        StubServer.clearFailures()
        settings.tollProximitySoundEnabled = true
    }

    @After
    fun tearDown() {
        settings.tollProximitySoundEnabled = false
        settings.vehicleType = AppSettings.VehicleType.CAR
    }

    /** Drives the route as setupDriverAid wires it; returns the toll station ahead at each fix. */
    private fun drive(engine: EltaTecManager, detector: TollDetector): List<String?> = runBlocking {
        val road = RoadContextProvider(app)
        val proximity = TollProximityCollector(engine, Ref.ObjectRef<String?>())
        route.map { f ->
            RoadFixCollector(road).emit(f)
            RoadContextCollector(engine, road).emit(road.context.value)
            TollObservationCollector(road, detector).emit(f)
            proximity.emit(f)
            PreciseTollCostCollector(engine, detector).emit(detector.preciseTotalEur.value)
            engine.renderState.value.tollAheadName
        }
    }

    @Test
    fun stationsAheadAnnouncedOnceAndThePairPricedForTheVehicleClass() {
        ShadowToneGenerator.reset()
        val engine = EltaTecManager().apply { attachSoundManager(AlertSoundManager()) }
        val detector = TollDetector()
        val ahead = drive(engine, detector)
        assertEquals(
            listOf("Péage de Saint-Priest", "Péage de Chaponnay"),
            ahead.filterNotNull().fold(listOf<String>()) { acc, n -> if (acc.lastOrNull() == n) acc else acc + n },
        )
        assertNull(ahead.last()) // past the exit, nothing ahead
        assertEquals(2, ShadowToneGenerator.getPlayedTones().count { it.type() == ToneGenerator.TONE_PROP_ACK })

        // Entered at Saint-Priest, left at Chaponnay: the car price of that pair.
        assertEquals(1.90f, detector.preciseTotalEur.value!!, 0.001f)
        assertEquals(1, detector.matchedSegmentCount.value)
        assertEquals(1.90f, engine.renderState.value.tollEstimatedCost!!, 0.001f)
        assertEquals(1, engine.renderState.value.tollSegmentCount)
        assertEquals(1.90f, TollEstimator.currentTripCost()!!, 0.001f)
        assertEquals("1.90 €", TollEstimator.formatCost(detector.preciseTotalEur.value!!))

        // A new trip starts from nothing; a truck (class 3) pays its own price.
        detector.reset()
        assertNull(TollEstimator.currentTripCost())
        settings.vehicleType = AppSettings.VehicleType.TRUCK
        drive(EltaTecManager(), detector)
        assertEquals(4.60f, detector.preciseTotalEur.value!!, 0.001f)
    }
}
