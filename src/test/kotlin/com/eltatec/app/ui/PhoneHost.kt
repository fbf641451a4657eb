package com.eltatec.app.ui

import android.Manifest
import android.app.Application
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.os.SystemClock
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.isRoot
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.eltatec.app.MainActivity
import com.eltatec.app.data.TripDatabase
import com.eltatec.app.engine.EngineHolder
import com.eltatec.stubs.StubServer
import java.io.File
import java.time.Duration
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/**
 * Plays the phone around the app for the start and the main-screen tests: the location
 * permission, the network stand-in, GPS fixes through the location shadow, simulated time.
 */
object PhoneHost {
    val app: Application get() = ApplicationProvider.getApplicationContext()

    fun prepare() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        StubServer.start()
    }

    /** The app as the launcher starts it, after [prepare]. */
    fun launch(): ActivityScenario<MainActivity> {
        prepare()
        TripDatabase.get(app).deleteAll()
        return ActivityScenario.launch(MainActivity::class.java).also { idle(200) }
    }

    /** Closes the activity and stops the engine (it is process-wide). */
    fun close(scenario: ActivityScenario<MainActivity>) {
        scenario.close()
        EngineHolder.stop()
    }

    /** The shared route file (stubs/data/route.csv). */
    val defaultRoute: File get() = File(System.getProperty("stub.data", "stubs/data"), "route.csv")

    /** One route line `lat,lon,speedKmh,bearingDeg,accuracyM,timeMs`. */
    fun fix(line: List<String>) {
        val loc = Location(LocationManager.GPS_PROVIDER).apply {
            latitude = line[0].toDouble()
            longitude = line[1].toDouble()
            speed = line[2].toFloat() / 3.6f
            bearing = line[3].toFloat()
            bearingAccuracyDegrees = 5f
            accuracy = line[4].toFloat()
            time = line[5].toLong()
            elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
        }
        shadowOf(app.getSystemService(LocationManager::class.java)).simulateLocation(loc)
        // The engine's collectors run on their own threads: wait (real time) until the fix reached it.
        val deadline = System.currentTimeMillis() + 2_000
        do {
            idleBackgroundLoopers()
            val state = EngineHolder.manager?.renderState?.value ?: break
            if (state.lat == loc.latitude && state.lon == loc.longitude) break
            Thread.sleep(5)
        } while (System.currentTimeMillis() < deadline)
    }

    /** The route file's fixes (comment lines start with #). */
    fun route(file: File): List<List<String>> =
        file.readLines().filter { it.isNotBlank() && !it.startsWith("#") }.map { it.split(',').map(String::trim) }

    /** Lets [ms] of simulated time pass on the main looper, and the engine's threads catch up. */
    fun idle(ms: Long) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
        idleBackgroundLoopers()
        Thread.sleep(15)
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun idleBackgroundLoopers() {
        ShadowLooper.getAllLoopers().filter { it != Looper.getMainLooper() && it.thread.isAlive }
            .forEach { shadowOf(it).idle() }
    }

    /** Waits (real time, at most 5 s) until [text] is on screen (as part of a text). */
    fun waitForText(rule: ComposeTestRule, text: String) {
        rule.waitUntil(5_000) {
            idle(50)
            rule.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty()
        }
    }

    /** Every text and content description on screen (all windows), in layout order. */
    fun texts(rule: ComposeTestRule): List<String> {
        val out = ArrayList<String>()
        fun walk(node: SemanticsNode) {
            node.config.getOrNull(SemanticsProperties.Text)?.forEach { out += it.text }
            node.config.getOrNull(SemanticsProperties.EditableText)?.let { out += it.text }
            node.config.getOrNull(SemanticsProperties.ContentDescription)?.forEach { out += "[$it]" }
            node.children.forEach(::walk)
        }
        rule.onAllNodes(isRoot(), useUnmergedTree = true).fetchSemanticsNodes().forEach(::walk)
        return out
    }
}
