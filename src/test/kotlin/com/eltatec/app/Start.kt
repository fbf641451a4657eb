package com.eltatec.app

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import com.eltatec.app.data.AppSettings
import com.eltatec.app.data.TripDatabase
import com.eltatec.app.engine.EngineHolder
import com.eltatec.app.ui.PhoneHost
import java.io.File
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * THE START: plays the phone around the app. Robolectric creates the Application from the
 * manifest; this grants the location permission, starts the network stand-in, launches
 * MainActivity, feeds the GPS fixes of the route file (system property `route`, default
 * stubs/data/route.csv) with simulated time between them, then saves a screenshot of the main
 * screen and of each screen the top bar opens (the history with its newest day opened; PNG in
 * system property `shot.dir`) and prints the texts on screen. Run only on purpose: `-Dtest=Start`.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "fr-rFR-w360dp-h760dp-xhdpi")
class Start {
    @get:Rule val rule = createEmptyComposeRule()

    private val root = File(System.getProperty("stub.data", "stubs/data")).absoluteFile.parentFile.parentFile
    private val shots = File(System.getProperty("shot.dir", "."))

    @Test
    fun start() {
        PhoneHost.prepare()
        val routeName = System.getProperty("route")?.takeIf { it.isNotBlank() } ?: "stubs/data/route.csv"
        val route = File(routeName).let { if (it.isAbsolute) it else File(root, routeName) }
        val scenario = ActivityScenario.launch(MainActivity::class.java)
        PhoneHost.idle(500)
        println("== route ${route.path}")
        var last: Long? = null
        for (line in PhoneHost.route(route)) {
            val t = line[5].toLong()
            last?.let { PhoneHost.idle(t - it) }
            last = t
            PhoneHost.fix(line)
        }
        PhoneHost.idle(2_000)
        show(scenario, "main")
        val settings = AppSettings.INSTANCE
        for ((key, name) in listOf(
            "history_title" to "history", "achievements_title" to "achievements", "nearby_pois" to "nearby",
            "cd_info" to "info", "settings" to "settings",
        )) {
            rule.onNodeWithContentDescription(settings.label(key)).performClick()
            PhoneHost.idle(1_000)
            if (name == "history" && TripDatabase.get(PhoneHost.app).allTrips().isNotEmpty()) {
                // The list loads off the main thread: wait for the newest day, then open its trips.
                val count = Regex("\\d+ " + Regex.escape(settings.label("history_trips")))
                val day = SemanticsMatcher("day header") { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().any { count.matches(it.text) } }
                rule.waitUntil(5_000) { PhoneHost.idle(50); rule.onAllNodes(day).fetchSemanticsNodes().isNotEmpty() }
                rule.onAllNodes(day)[0].performClick()
                PhoneHost.waitForText(rule, settings.label("history_avg"))
            }
            show(scenario, name)
            scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
            PhoneHost.idle(500)
        }
        scenario.close()
        EngineHolder.stop()
    }

    /** Screenshot of the activity's window and the texts on screen. */
    private fun show(scenario: ActivityScenario<MainActivity>, name: String) {
        // The screen's layers are recorded when Compose is idle (a frame): wait for it, then draw them.
        rule.waitForIdle()
        scenario.onActivity { activity ->
            val view = activity.window.decorView
            val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
            view.draw(Canvas(bitmap))
            val file = File(shots, "start-$name.png")
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("== screen $name: $file")
        }
        println(PhoneHost.texts(rule).joinToString(" | "))
    }
}
