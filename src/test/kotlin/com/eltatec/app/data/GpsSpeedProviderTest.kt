package com.eltatec.app.data

import android.Manifest
import android.app.Application
import android.location.Location
import android.location.LocationManager
import androidx.test.core.app.ApplicationProvider
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/** GpsSpeedProvider fed through the Play-services stand-in by Robolectric's location shadow. */
@RunWith(RobolectricTestRunner::class)
class GpsSpeedProviderTest {
    private val app: Application = ApplicationProvider.getApplicationContext()
    private lateinit var gps: GpsSpeedProvider

    @Before
    fun setUp() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        gps = GpsSpeedProvider(app).apply { start() }
        assertTrue(gps.isRunning)
    }

    @After
    fun tearDown() = gps.stop()

    /** One GPS fix at [sec] seconds; it reaches the provider's callback on its own looper. */
    private fun fix(
        sec: Double, kmh: Float, accuracyM: Float = 5f, speedAccMps: Float? = null,
        altitudeM: Double? = null, verticalAccM: Float = 3f, bearing: Float? = null,
        lat: Double = 45.75 + sec * 1e-4,
    ) {
        val loc = Location(LocationManager.GPS_PROVIDER).apply {
            latitude = lat
            longitude = 4.85
            speed = kmh / 3.6f
            accuracy = accuracyM
            speedAccMps?.let { speedAccuracyMetersPerSecond = it }
            altitudeM?.let { altitude = it; verticalAccuracyMeters = verticalAccM }
            bearing?.let { this.bearing = it; bearingAccuracyDegrees = 5f }
            time = 1_717_236_000_000L + (sec * 1000).toLong()
            elapsedRealtimeNanos = ((1000 + sec) * 1e9).toLong()
        }
        shadowOf(app.getSystemService(LocationManager::class.java)).simulateLocation(loc)
        ShadowLooper.getAllLoopers().filter { it.thread.name == "GpsSpeed" && it.thread.isAlive }
            .forEach { shadowOf(it).idle() }
    }

    private fun speed(): Float = gps.speedKmh.value!!

    @Test
    fun fixesGiveSmoothedSpeedMovingStateAndFix() {
        assertNull(gps.speedKmh.value)
        assertNull(gps.fix.value)

        // The first reading passes as it is, with altitude and bearing inside their gates.
        fix(0.0, 20f, altitudeM = 170.0, bearing = 10f)
        assertEquals(20f, speed(), 0.01f)
        assertTrue(gps.isMoving.value)
        val first = gps.fix.value!!
        assertEquals(45.75, first.lat, 1e-9)
        assertEquals(170.0, first.altitudeM, 1e-9)
        assertEquals(10f, first.bearingDeg!!, 0.01f)

        // The EMA example of the comments: last 20, reading 24 -> 22.9 km/h.
        fix(1.0, 24f, altitudeM = 171.0, bearing = 10f)
        assertEquals(22.9f, speed(), 0.01f)
        assertEquals(22.9f, gps.fix.value!!.speedKmh, 0.01f)

        // Stopped after a gap: below 4 km/h is 0, the altitude fails its 20 m vertical gate
        // (NaN) and a standing car publishes no bearing.
        fix(10.0, 2f, altitudeM = 175.0, verticalAccM = 30f, bearing = 90f)
        assertEquals(0f, speed(), 0f)
        assertFalse(gps.isMoving.value)
        assertTrue(gps.fix.value!!.altitudeM.isNaN())
        assertNull(gps.fix.value!!.bearingDeg)
    }

    @Test
    fun accuracyGatesFollowTheMovingState() {
        // Idle ceilings: 30 m position, 1.5 m/s speed accuracy.
        fix(0.0, 30f, accuracyM = 40f)
        fix(1.0, 30f, accuracyM = 20f, speedAccMps = 2f)
        assertNull(gps.speedKmh.value)
        assertNull(gps.fix.value)
        fix(2.0, 30f, accuracyM = 20f, speedAccMps = 1f)
        assertEquals(30f, speed(), 0.01f)

        // Moving: 60 m passes (80 m ceiling), then 90 m is dropped and resets the reference ...
        fix(3.0, 31f, accuracyM = 60f)
        assertEquals(30.45f, speed(), 0.01f)
        fix(4.0, 50f, accuracyM = 90f)
        // ... so the idle ceiling applies again and 60 m is dropped as well.
        fix(5.0, 50f, accuracyM = 60f)
        assertEquals(30.45f, speed(), 0.01f)
        assertEquals(45.75 + 3e-4, gps.fix.value!!.lat, 1e-9)
    }

    @Test
    fun slewLimitCapsChangesUntilAGap() {
        fix(0.0, 50f)
        // +14 km/h per second at most, -25 km/h per second at most.
        fix(1.0, 100f)
        assertEquals(64f, speed(), 0.01f)
        fix(2.0, 0f)
        assertEquals(39f, speed(), 0.01f)
        // More than 3 s since the last reading: it passes unchanged.
        fix(6.0, 100f)
        assertEquals(100f, speed(), 0.01f)
        // Slow with a coarse position while moving holds the last value.
        fix(7.0, 6f, accuracyM = 40f)
        assertEquals(100f, speed(), 0.01f)
    }
}
