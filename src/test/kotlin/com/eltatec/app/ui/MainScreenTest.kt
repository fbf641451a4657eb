/*
 * Launches the app through PhoneHost, drives it with fixes from the shared route file, and checks
 * the main screen against the engine's render state. The first test follows the town start and
 * then the move onto the toll motorway. The second switches the gauge mode and unit system between
 * two launches. The third, in French at a small size with native graphics, taps the report button
 * and checks the stored report. Each test closes its own activity, which also stops the
 * process-wide engine.
 */
package com.eltatec.app.ui

import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.SemanticsMatcher
import com.eltatec.app.data.AppSettings
import com.eltatec.app.data.community.ReportType
import com.eltatec.app.data.community.freshRepository
import com.eltatec.app.engine.EngineHolder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** The app as it starts: the main screen follows the route and the display settings. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h760dp")
class MainScreenTest {
    @get:Rule val rule = createEmptyComposeRule()
    private val s = AppSettings.INSTANCE

    /**
     * Reads every content description in the unmerged tree and keeps those that contain the
     * current speed unit, so the dial's description is found whatever else the screen describes.
     */
    private fun gaugeDescriptions(): List<String> =
        rule.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsProperties.ContentDescription), useUnmergedTree = true)
            .fetchSemanticsNodes().flatMap { it.config[SemanticsProperties.ContentDescription] }
            .filter { it.contains(s.speedUnit()) }

    @Test
    fun startsOnMainScreenAndFollowsTheRoute() {
        s.unitSystem = AppSettings.UnitSystem.METRIC // the test phone's locale (en-US) chose mph
        val scenario = PhoneHost.launch()
        // Set after launch: the temperature check below relies on the running screen picking this
        // setting up.
        s.showWeather = true
        val route = PhoneHost.route(PhoneHost.defaultRoute)
        // Rue Garibaldi (50 km/h) with the traffic lights, school and camera ahead.
        for (line in route.take(12)) {
            PhoneHost.fix(line)
            PhoneHost.idle(1_000)
        }
        PhoneHost.waitForText(rule, "Rue Garibaldi")
        // The temperature is not there at once, so the test idles until weatherTempC is set.
        rule.waitUntil(5_000) { PhoneHost.idle(50); EngineHolder.manager!!.renderState.value.weatherTempC != null }
        val state = EngineHolder.manager!!.renderState.value
        assertEquals(50, state.speedLimitKmh)
        // The weather and the alert panel show what the engine holds.
        PhoneHost.waitForText(rule, "${state.weatherTempC}°C")
        val alert = state.roadAlert!!
        rule.onNodeWithText(alert.label).assertExists()
        // The analog gauge tells its speed and limit.
        val gauge = gaugeDescriptions().single()
        // The speed is truncated, not rounded: 49.7 km/h must read "49 km/h".
        assertTrue(gauge, gauge.startsWith(state.speedKmh.toInt().toString() + " km/h"))
        // The description ends with the limit label and 50 km/h, the same limit asserted above.
        assertTrue(gauge, gauge.endsWith(s.label("speed_limit_enabled") + " 50 km/h"))

        // Later the route joins the toll motorway: name, limit and toll line follow.
        var fed = 12
        // At most 100 more fixes; the loop stops at the first fix whose render state reports a
        // toll road.
        for (line in route.drop(12).take(100)) {
            PhoneHost.fix(line)
            PhoneHost.idle(1_000)
            fed++
            if (EngineHolder.manager!!.renderState.value.isTollRoad) break
        }
        PhoneHost.waitForText(rule, "Autoroute A43")
        assertEquals(130, EngineHolder.manager!!.renderState.value.speedLimitKmh)
        PhoneHost.waitForText(rule, "AREA")
        // Ten fixes on, the distance driven on the toll road has grown and shows.
        for (line in route.drop(fed).take(10)) {
            PhoneHost.fix(line)
            PhoneHost.idle(1_000)
        }
        val tollKm = EngineHolder.manager!!.renderState.value.tollDistanceKm
        // Above 0.1 km, the one-decimal text cannot read "0.0 km".
        assertTrue("$tollKm", tollKm > 0.1f)
        // Formatted in the default locale, so a value of 1.27 must show as "1.3 km".
        PhoneHost.waitForText(rule, "%.1f km".format(tollKm))
        PhoneHost.close(scenario)
    }

    @Test
    fun digitalGaugeAndUnitsFollowTheSettings() {
        s.gaugeMode = true
        s.unitSystem = AppSettings.UnitSystem.IMPERIAL
        val scenario = PhoneHost.launch()
        for (line in PhoneHost.route(PhoneHost.defaultRoute).take(8)) {
            PhoneHost.fix(line)
            PhoneHost.idle(1_000)
        }
        // Waits until there is an average to compare before reading it.
        rule.waitUntil(5_000) { PhoneHost.idle(50); EngineHolder.manager!!.renderState.value.averageSpeedKmh > 0f }
        // The seven-segment gauge replaces the dial (which alone describes itself); speeds in mph.
        assertTrue(gaugeDescriptions().isEmpty())
        val avg = EngineHolder.manager!!.renderState.value.averageSpeedKmh
        // km/h are converted with 0.621371 and truncated: an average of 40 km/h reads "24 mph"
        // (24.85 truncated to 24).
        PhoneHost.waitForText(rule, s.label("avg_label") + " " + (avg * 0.621371f).toInt() + " mph")
        PhoneHost.close(scenario)

        // The settings are put back before a second launch, which must show km/h and exactly one
        // described dial.
        s.gaugeMode = false
        s.unitSystem = AppSettings.UnitSystem.METRIC
        val again = PhoneHost.launch()
        PhoneHost.waitForText(rule, "km/h")
        assertEquals(1, gaugeDescriptions().size)
        PhoneHost.close(again)
    }

    // Real text widths (as in Start), at Robolectric's default size.
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "fr-rFR-w320dp-h470dp")
    fun frenchReportButtonStaysTappableBesideRecordingAndBusinessTrip() {
        s.businessModeEnabled = true
        s.communityEnabled = true
        // A fresh repository, so unsentReports holds only the report made in this test.
        val repo = freshRepository(PhoneHost.app)
        val scenario = PhoneHost.launch()
        // One fix of the route's first line starts a trip, so the button reads "Arrêter le
        // trajet".
        PhoneHost.fix(PhoneHost.route(PhoneHost.defaultRoute).first())
        PhoneHost.waitForText(rule, "Arrêter le trajet")
        rule.onNodeWithText("Trajet professionnel").assertExists()
        rule.onNodeWithText("Signaler").performClick()
        PhoneHost.waitForText(rule, s.label("community_report_accident"))
        rule.onNodeWithText(s.label("community_report_accident")).performClick()
        // The report is stored asynchronously; the test idles until one is unsent, and that one
        // must be the accident.
        rule.waitUntil(5_000) { PhoneHost.idle(50); repo.unsentReports().isNotEmpty() }
        assertEquals(ReportType.ACCIDENT, repo.unsentReports().single().type)
        PhoneHost.close(scenario)
    }
}
