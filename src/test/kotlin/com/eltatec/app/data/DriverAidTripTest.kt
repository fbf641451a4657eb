/*
 * Exercises the trip side of setupDriverAid against the real TripDatabase and Robolectric's widget
 * and location shadows. The first test seeds unfinished trips straight into the database and lets
 * setup close or resume them. It then feeds one fix through TripRecordingCollector and ends the
 * trip by hand. The second test takes the same path from simulated GPS locations delivered on the
 * GpsSpeed looper, and the third feeds speeds and a community report to the achievement manager,
 * then reloads it. Every setup call registers its coroutine scope so @After can cancel it.
 */
package com.eltatec.app.data

import android.Manifest
import android.app.Application
import android.appwidget.AppWidgetManager
import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.eltatec.app.R
import com.eltatec.app.data.community.CommunityRepository
import com.eltatec.app.data.community.ReportType
import com.eltatec.app.engine.EltaTecManager
import com.eltatec.app.widget.LastTripWidgetProvider
import com.eltatec.stubs.StubServer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/** The trip parts as setupDriverAid wires them: unfinished trips, the widget, achievements. */
@RunWith(RobolectricTestRunner::class)
class DriverAidTripTest {
    private val ctx = ApplicationProvider.getApplicationContext<Context>()
    /**
     * The database is emptied each time a test instance is built, so allTrips().single() sees only
     * the trips that test writes.
     */
    private val db = TripDatabase.get(ctx).apply { deleteAll() }
    private val hour = 3_600_000L
    /**
     * Holds the scopes from every setup() call so cancel() can stop their coroutines after each
     * test; a test that calls setup() twice leaves two here.
     */
    private val scopes = ArrayList<CoroutineScope>()

    private fun setup(): DriverAidSetup {
        // SupervisorJob keeps one failing child coroutine from cancelling the others in the scope.
        val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default).also { scopes += it }
        return setupDriverAid(ctx, scope, EltaTecManager())
    }

    @After
    fun cancel() = scopes.forEach { it.cancel() }

    /**
     * Reads the text of one view from the layout Robolectric rendered for the widget id; the !!
     * turns a missing view into a test failure.
     */
    private fun widgetText(id: Int, view: Int) =
        shadowOf(AppWidgetManager.getInstance(ctx)).getViewFor(id).findViewById<TextView>(view)!!.text.toString()

    @Test
    fun unfinishedTripClosedWhenOldResumedWhenYoungAndShownByTheWidget() = runBlocking {
        val t = System.currentTimeMillis()
        // Open for two days: closed from its points at setup.
        val old = db.startTripWithFirstPoint(t - 48 * hour, 45.75, 4.85, "Lyon", 45.75, 4.85, 30f)
        db.addPoint(old, 45.76, 4.85, 80f, t - 48 * hour + 600_000)
        // The trip opened 48 hours ago is not resumed, and the test then waits up to 5 s for it to
        // be closed in the background.
        assertNull(setup().activeTrip)
        withTimeout(5_000) { while (db.findUnfinishedTrip() != null) delay(20) }
        val closed = db.allTrips().single()
        // End time, distance and speeds come from the two stored points. 0.01° of latitude is
        // about 1.11 km, covered in 10 minutes, so the average is 1.11 / (10/60) ≈ 6.7 km/h, and
        // the maximum is the 80 km/h point.
        assertEquals(t - 48 * hour + 600_000, closed.endTime)
        assertEquals(1.11f, closed.distanceKm, 0.01f)
        assertEquals(80f, closed.maxSpeedKmh)
        assertEquals(1.11f / (10f / 60f), closed.avgSpeedKmh, 0.1f)

        val widget = shadowOf(AppWidgetManager.getInstance(ctx))
            .createWidget(LastTripWidgetProvider::class.java, R.layout.widget_last_trip)
        // The widget created after the closing shows that trip's distance rounded to one decimal.
        assertEquals("1.1 km", widgetText(widget, R.id.widget_distance))

        // Open for an hour: the next fix continues it.
        val young = db.startTripWithFirstPoint(t - hour, 45.70, 4.85, null, 45.70, 4.85, 30f)
        db.addPoint(young, 45.72, 4.85, 50f, t - hour + 60_000)
        val aid = setup()
        // A trip open for only an hour is handed back as the active one instead of being closed.
        assertEquals(young, aid.activeTrip?.id)
        // The collector is built by hand from the setup's parts and given one fix directly.
        TripRecordingCollector(aid.road, aid.weather, aid.tripRecorder).emit(GpsSpeedProvider.Fix(45.7202, 4.85, 40f, timeMs = t))
        assertEquals(2, db.allTrips().size)
        assertEquals(3, db.getPoints(young).size)
        // Points at 45.70, 45.72 and 45.7202 add up to about 2.224 km plus 0.022 km, so the
        // current trip reads 2.25 km.
        assertEquals(2.25f, aid.tripRecorder.currentTripKm.value!!, 0.01f)

        // Ending it refreshes the widget (setupDriverAid's onTripEnded).
        aid.tripRecorder.forceEndTrip()
        assertNotNull(db.allTrips().single { it.id == young }.endTime)
        assertEquals("2.2 km", widgetText(widget, R.id.widget_distance))
        // The duration runs from the trip start an hour before t to the forced end, so it shows
        // 1h00.
        assertEquals("1h00", widgetText(widget, R.id.widget_duration))
    }

    @Test
    fun timedFixesFromTheGpsEndTheTripAfterSixMinutesStanding() = runBlocking {
        StubServer.start()
        shadowOf(ctx as Application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val widget = shadowOf(AppWidgetManager.getInstance(ctx))
            .createWidget(LastTripWidgetProvider::class.java, R.layout.widget_last_trip)
        val aid = setup()
        val t0 = 1_717_236_000_000L
        // Simulates one GPS location sec seconds after t0, then idles the live GpsSpeed looper so
        // the provider's callback runs before fix() returns.
        fun fix(sec: Int, lat: Double, kmh: Float) {
            val loc = Location(LocationManager.GPS_PROVIDER).apply {
                latitude = lat; longitude = 4.85; speed = kmh / 3.6f; accuracy = 5f
                time = t0 + sec * 1_000L; elapsedRealtimeNanos = (1_000L + sec) * 1_000_000_000L
            }
            shadowOf(ctx.getSystemService(LocationManager::class.java)).simulateLocation(loc)
            ShadowLooper.getAllLoopers().filter { it.thread.name == "GpsSpeed" && it.thread.isAlive }
                .forEach { shadowOf(it).idle() }
        }
        // Two minutes north at 54 km/h, a fix every 2 s (30 m), then 6 minutes parked, a fix every 10 s.
        val step = 30 / 111_195.0
        fix(0, 45.75, 54f)
        // The trip is opened asynchronously, so the loop waits for it before the moving fixes are
        // sent.
        withTimeout(5_000) { while (db.findUnfinishedTrip() == null) delay(10) }
        for (i in 1..60) fix(2 * i, 45.75 + i * step, 54f)
        // 60 steps of 30 m make 1.8 km; waiting until the recorder reaches 1.79 km makes sure the
        // moving fixes were recorded before the standing ones arrive.
        withTimeout(5_000) { while ((aid.tripRecorder.currentTripKm.value ?: 0f) < 1.79f) delay(10) }
        // 36 fixes 10 s apart cover the 6 standing minutes, all at the last moving position.
        for (i in 1..36) fix(120 + 10 * i, 45.75 + 60 * step, 0f)
        // The widget is refreshed once the trip has ended (setupDriverAid's onTripEnded).
        val noTrip = AppSettings.INSTANCE.label("widget_no_trip")
        withTimeout(5_000) { while (widgetText(widget, R.id.widget_distance) == noTrip) delay(20) }

        // The trip ends at the last moving fix, 120 s after t0, and 1.8 km in 2 minutes averages
        // 54 km/h, shown as "2 min".
        val trip = db.allTrips().single()
        assertEquals(t0, trip.startTime)
        assertEquals(t0 + 120_000L, trip.endTime)
        assertEquals(1.8f, trip.distanceKm, 0.01f)
        assertEquals(54f, trip.avgSpeedKmh, 0.5f)
        assertEquals("1.8 km", widgetText(widget, R.id.widget_distance))
        assertEquals("2 min", widgetText(widget, R.id.widget_duration))
    }

    @Test
    fun achievementsUnlockFromLiveSpeedAndCommunityAndStayAfterRestart() = runBlocking {
        val aid = setup()
        GpsSpeedCollector(aid.alertManager, aid.achievementManager).emit(120f)
        // 120 km/h is not enough for MOTORWAY; the 131 km/h reading below unlocks it.
        assertNull(aid.achievementManager.achievements.value.single { it.id == AchievementManager.MOTORWAY }.unlockedAt)
        GpsSpeedCollector(aid.alertManager, aid.achievementManager).emit(131f)
        CommunityRepository.get(ctx).createReport(ReportType.HAZARD, 45.75, 4.85)

        // A new AchievementManager on the same context must still see the unlocks, so they outlive
        // the instance that made them.
        val restarted = AchievementManager(ctx).achievements.value.associateBy { it.id }
        assertNotNull(restarted.getValue(AchievementManager.MOTORWAY).unlockedAt)
        assertNotNull(restarted.getValue(AchievementManager.FIRST_REPORT).unlockedAt)
        // A single report unlocks FIRST_REPORT but leaves REPORTER locked.
        assertNull(restarted.getValue(AchievementManager.REPORTER).unlockedAt)
    }
}
