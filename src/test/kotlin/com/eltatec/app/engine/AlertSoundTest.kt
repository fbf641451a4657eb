/*
 * Checks the sounds the driver-aid engine plays for road alerts and overspeed. The engine is wired
 * by setupDriverAid and fed through the same collectors the app uses. setUp turns the alert and
 * sound settings on, builds the engine and its wiring, and waits until the wiring's first road
 * context has reached the render state. It then clears the tone record, so each test counts only
 * its own tones. The helpers road and speed push one value through a fresh collector and block
 * until emit returns, and tones reads the ToneGenerator shadow.
 */
package com.eltatec.app.engine

import android.Manifest
import android.app.Application
import android.media.AudioManager
import android.media.ToneGenerator
import androidx.test.core.app.ApplicationProvider
import com.eltatec.app.audio.AlertSoundManager
import com.eltatec.app.data.AppSettings
import com.eltatec.app.data.DriverAidSetup
import com.eltatec.app.data.GpsSpeedCollector
import com.eltatec.app.data.RoadAlert
import com.eltatec.app.data.RoadContext
import com.eltatec.app.data.RoadContextCollector
import com.eltatec.app.data.setupDriverAid
import com.eltatec.stubs.StubServer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToneGenerator

/** Alert sounds of the engine as setupDriverAid wires it, fed by the first commit's collectors. */
@RunWith(RobolectricTestRunner::class)
class AlertSoundTest {
    private val app: Application = ApplicationProvider.getApplicationContext()
    private val settings = AppSettings.INSTANCE
    /**
     * A SupervisorJob keeps one failing child from cancelling the others; tearDown cancels the
     * whole scope.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    private lateinit var setup: DriverAidSetup

    @Before
    fun setUp() {
        StubServer.start()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        settings.schoolAlertsEnabled = true
        settings.soundDangerEnabled = true
        settings.duckMusicOnAlerts = true
        settings.overspeedAlertsEnabled = true
        settings.soundOverspeedEnabled = true
        // With this 10 % tolerance, a 50 km/h limit gives a 55 km/h threshold and a 30 km/h limit
        // gives 33 km/h.
        settings.overspeedTolerancePercent = 10
        // The wiring's own first road context (the empty one) clears this name: after that, only
        // what the test feeds reaches the engine.
        val engine = EltaTecManager()
        engine.updateRoadContext(null, null, null, null, null, null, "before", null, null, false, null, 0f, false, null)
        setup = setupDriverAid(app, scope, engine)
        // Blocks for at most 5 s until the road name is null; if it never clears, withTimeout
        // throws and setUp fails.
        runBlocking { withTimeout(5_000) { engine.renderState.first { it.roadName == null } } }
        // The record is cleared only after the wiring has started, so every count in a test starts
        // from zero.
        ShadowToneGenerator.reset()
    }

    @After
    fun tearDown() {
        scope.cancel()
        setup.gps.stop()
        // settings is AppSettings.INSTANCE, so its values outlive this test; only the overspeed
        // switch is put back here.
        settings.overspeedAlertsEnabled = false
    }

    /**
     * A new collector is built on each call, so the expectation that a repeated alert stays quiet
     * rests on state held in setup.alertManager or setup.road, not in the collector.
     */
    private fun road(alert: RoadAlert?, limitKmh: Int? = null) = runBlocking {
        RoadContextCollector(setup.alertManager, setup.road).emit(RoadContext(speedLimitKmh = limitKmh, alert = alert))
    }

    private fun speed(kmh: Float) = runBlocking {
        GpsSpeedCollector(setup.alertManager, setup.achievementManager).emit(kmh)
    }

    /**
     * Counts every played tone of the given type since setUp, so the counts in a test are
     * cumulative.
     */
    private fun tones(type: Int) = ShadowToneGenerator.getPlayedTones().count { it.type() == type }

    /**
     * The hazard, stop and school alerts below are all counted against this one tone type.
     */
    private val beep = AlertSoundManager.Sound.ROAD_ALERT.toneType

    @Test
    fun aNewRoadAlertSoundsOnceUntilAnAlertToggleChanges() {
        val school = RoadAlert(RoadAlert.Kind.SCHOOL, "School", 150, placeName = "École Jean Macé")
        road(school)
        // The first sighting of the school alert plays exactly one beep.
        assertEquals(1, tones(beep))
        // Music is ducked for the tone.
        val focus = shadowOf(app.getSystemService(AudioManager::class.java)).lastAudioFocusRequest
        assertNotNull(focus)
        // AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK lets other audio keep playing at a lower volume while
        // the tone sounds.
        assertEquals(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK, focus.durationHint)

        // Closer, gone and back: the same alert stays quiet.
        road(school.copy(distanceM = 90))
        road(null)
        road(school.copy(distanceM = 60))
        assertEquals(1, tones(beep))

        // A changed alert toggle lifts the suppression (AppSettings -> resetAlertSuppression).
        settings.cameraAlertsEnabled = !settings.cameraAlertsEnabled
        // The two flips leave cameraAlertsEnabled at its starting value, so the rise to 2 shows
        // that the write itself lifts the suppression.
        settings.cameraAlertsEnabled = !settings.cameraAlertsEnabled
        road(school.copy(distanceM = 40))
        assertEquals(2, tones(beep))

        // Another alert sounds, unless its own toggle or the danger sound is off.
        road(RoadAlert(RoadAlert.Kind.HAZARD, "Hazard", 200))
        // A hazard is a different alert, so it beeps and the count goes from 2 to 3.
        assertEquals(3, tones(beep))
        settings.soundDangerEnabled = false
        // With the danger sound off, the stop sign plays nothing.
        road(RoadAlert(RoadAlert.Kind.STOP_SIGN, "Stop", 80))
        settings.soundDangerEnabled = true
        settings.schoolAlertsEnabled = false
        road(RoadAlert(RoadAlert.Kind.SCHOOL, "School", 120, placeName = "Lycée Ampère"))
        // With school alerts off, a school at another place stays silent too, so both cases leave
        // the count at 3.
        assertEquals(3, tones(beep))
    }

    @Test
    fun overspeedSoundsAboveTheTolerance() {
        val tone = AlertSoundManager.Sound.OVERSPEED.toneType
        road(null, limitKmh = 50)
        // 50 km/h + 10 % = 55 km/h.
        speed(55f)
        // 55 is not above 55, so the threshold is strict and no tone plays.
        assertEquals(0, tones(tone))
        speed(56f)
        speed(70f)
        // 56 km/h crosses the threshold once; 70 km/h, still over it, does not sound again.
        assertEquals(1, tones(tone))
        // Back under the limit re-arms it; a lower limit ahead counts like a higher speed.
        speed(45f)
        road(null, limitKmh = 30)
        // 45 km/h is under 50 and re-arms the alert; the new limit of 30 km/h puts the threshold
        // at 33, so 45 sounds again and the count reaches 2.
        assertEquals(2, tones(tone))

        // Off when either overspeed toggle is off.
        speed(20f)
        settings.soundOverspeedEnabled = false
        speed(60f)
        // Each drop to 20 km/h re-arms the alert, so only the toggles can explain the silence at
        // 60 km/h.
        speed(20f)
        settings.soundOverspeedEnabled = true
        settings.overspeedAlertsEnabled = false
        speed(60f)
        assertEquals(2, tones(tone))
        // No TONE_PROP_BEEP2 is played anywhere in this test.
        assertEquals(0, tones(ToneGenerator.TONE_PROP_BEEP2))
    }
}
