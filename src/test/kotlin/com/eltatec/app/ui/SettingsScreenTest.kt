/*
 * Drives the settings screen through clicks and checks each change in three places: the on-screen
 * control, the AppSettings property behind it, and both again after the settings are re-read from
 * storage and the screen is recomposed. setUp starts the stub server, initialises the shared
 * AppSettings singleton on the test activity, and sets the content once. The content is keyed on
 * the opened counter, so bumping the counter throws the old composition away. The node and button
 * helpers scroll before returning, because the screen is a long scrolled list. Other tests fill
 * and clear the tile cache through the screen, and make an update appear by pointing the stub.data
 * property at a temporary folder.
 */
package com.eltatec.app.ui

import androidx.activity.ComponentActivity
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.assertIsOff
import androidx.compose.ui.test.assertIsOn
import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.assertTextContains
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import com.eltatec.app.data.AppSettings
import com.eltatec.app.data.OsmRoadSegment
import com.eltatec.app.data.OsmTile
import com.eltatec.app.data.OsmTileCache
import com.eltatec.app.ui.screens.SettingsScreen
import com.eltatec.stubs.StubServer
import java.io.File
import java.nio.file.Files
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The settings screen as the main screen opens it, over the real AppSettings. */
@RunWith(RobolectricTestRunner::class)
class SettingsScreenTest {
    /**
     * createAndroidComposeRule launches a real ComponentActivity, whose context AppSettings.init,
     * OsmTileCache and the content all need.
     */
    @get:Rule val rule = createAndroidComposeRule<ComponentActivity>()

    /**
     * AppSettings.INSTANCE is one shared object. The switch test reads each value before flipping
     * it, so it holds whatever the stored starting value is.
     */
    private val s = AppSettings.INSTANCE
    /** Bumped to open the screen afresh, as after a restart. */
    private var opened by mutableIntStateOf(0)
    /** The tile cache the screen is handed (the road layer's, in the app). */
    private val cache by lazy { OsmTileCache(rule.activity) }

    /**
     * The stub server and the settings are made ready before setContent, because setContent
     * composes SettingsScreen straight away.
     */
    @Before fun setUp() {
        StubServer.start()
        s.init(rule.activity)
        // key(opened) ties the whole screen to the counter: each increment drops its remembered
        // state and composes it again from the current settings, without recreating the activity.
        rule.setContent { key(opened) { SettingsScreen(cache, onClose = {}) } }
    }

    /**
     * performScrollTo brings the node into view first, since a click on a node outside the visible
     * part of the scrolled screen would not land.
     */
    private fun node(text: String): SemanticsNodeInteraction = rule.onNodeWithText(text).performScrollTo()

    /**
     * Stepper buttons are found by a content description such as "Map zoom +", not by text.
     */
    private fun button(description: String): SemanticsNodeInteraction =
        rule.onNode(hasContentDescription(description)).performScrollTo()

    /**
     * Polls for up to 5 seconds until at least one node shows exactly this text. It is used where
     * the screen updates after background work, such as the cache size or the update check.
     */
    private fun waitForText(text: String) =
        rule.waitUntil(5_000) { rule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

    /** Every switch: its label and the setting it stands for. */
    private val toggles: List<Pair<String, () -> Boolean>> = listOf(
        "Keep screen on" to { s.keepScreenOn },
        "Digital speedometer" to { s.gaugeMode },
        "Average speed" to { s.showAverageSpeed },
        "Speed graph" to { s.showSpeedGraph },
        "Weather" to { s.showWeather },
        "Toll costs" to { s.showToll },
        "Nearby places" to { s.showNearbyPois },
        "Bird's-eye map" to { s.birdEyeMode },
        "Speed limit" to { s.speedLimitEnabled },
        "Rain speed limit" to { s.rainSpeedLimitEnabled },
        "Overspeed alert" to { s.overspeedAlertsEnabled },
        "Speed cameras" to { s.cameraAlertsEnabled },
        "Schools" to { s.schoolAlertsEnabled },
        "Level crossings" to { s.levelCrossingAlertsEnabled },
        "Dangerous curves" to { s.curveAlertsEnabled },
        "Stop signs" to { s.stopSignAlertsEnabled },
        "Traffic lights" to { s.trafficSignalAlertsEnabled },
        "Break reminder" to { s.restAlertEnabled },
        "Overspeed sound" to { s.soundOverspeedEnabled },
        "Danger sound" to { s.soundDangerEnabled },
        "Toll booth sound" to { s.tollProximitySoundEnabled },
        "Lower music during alerts" to { s.duckMusicOnAlerts },
        "Electric vehicle" to { s.isElectricVehicle },
        "Record trips" to { s.recordTrips },
        "Start trips automatically" to { s.autoStartTripEnabled },
        "Business mode" to { s.businessModeEnabled },
        "Community reports" to { s.communityEnabled },
        "Fuel station info" to { s.showStationInfo },
        "Share anonymous usage statistics" to { s.shareUsageStats },
        "Offline mode" to { s.offlineMode },
        "Check for updates at start" to { s.autoUpdateCheckEnabled },
    )

    /**
     * Flips every switch, then sets the chips, the vehicle height field and the steppers, and
     * checks that all of it survives a re-read of storage.
     */
    @Test fun everyChangeIsShownPersistedAndReadBackAfterRestart() {
        // Each entry reads its setting before the click, so the test works from any starting
        // state. The returned label-to-value pairs are what the restart half checks against.
        val flipped = toggles.map { (text, get) ->
            val before = get()
            node(text).performClick()
            // The switch's visual state must follow the click at once, not only the stored value.
            if (before) node(text).assertIsOff() else node(text).assertIsOn()
            assertEquals(text, !before, get())
            text to !before
        }
        node("mph").performClick()
        node("Dark").performClick()
        node("Neon").performClick()
        node("Truck").performClick()
        node("LPG").performClick()
        // onNode fails unless exactly one node matches, so the custom vehicle height field must be
        // the screen's only editable text field.
        rule.onNode(hasSetTextAction()).performScrollTo().performTextReplacement("3.2")
        // Steppers stop at the setters' bounds.
        repeat(12) { button("Alert lead time +").performClick() }
        // Twelve clicks push past the upper bound, so the + button must end disabled, with the
        // value shown at its top of 20 s.
        button("Alert lead time +").assertIsNotEnabled()
        node("20 s").assertExists()
        repeat(6) { button("Overspeed tolerance -").performClick() }
        // Six clicks down bring the tolerance to its floor, which the restart half reads back as
        // 0.
        button("Overspeed tolerance -").assertIsNotEnabled()
        // One step down on the cache limit and one step up on the zoom. After the restart these
        // read 40 MB and 10.0.
        button("Map cache limit -").performClick()
        button("Map zoom +").performClick()
        node("10.0").assertExists()

        // Restart: settings read back from storage, the screen opened afresh.
        s.init(rule.activity)
        // The two steps together stand in for a restart: init replaces the in-memory values from
        // storage, and the bump recreates the screen so none of its remembered state survives.
        opened++
        rule.waitForIdle()
        for ((text, value) in flipped) {
            // The getter is looked up by label, so the flipped list and the toggles list stay in
            // step even if either is reordered.
            assertEquals(text, value, toggles.first { it.first == text }.second())
            if (value) node(text).assertIsOn() else node(text).assertIsOff()
        }
        assertEquals(AppSettings.UnitSystem.IMPERIAL, s.unitSystem)
        assertEquals(AppSettings.ThemeMode.DARK, s.themeMode)
        assertEquals("neon", s.gaugeTheme)
        assertEquals(AppSettings.VehicleType.TRUCK, s.vehicleType)
        assertTrue(s.preferredFuels.contains("LPG"))
        // The !! fails the test if no height was stored at all, and the 0f delta demands an exact
        // float match.
        assertEquals(3.2f, s.customVehicleHeightM!!, 0f)
        assertEquals(20, s.alertLeadTimeSeconds)
        assertEquals(0, s.overspeedTolerancePercent)
        assertEquals(40, s.cacheSizeLimitMb)
        assertEquals(10f, s.birdEyeZoom, 0f)
        // The chips picked before the restart must now show as selected, with nothing left from
        // the old composition.
        for (chip in listOf("mph", "Dark", "Neon", "Truck", "LPG")) node(chip).assertIsSelected()
        rule.onNode(hasSetTextAction()).performScrollTo().assertTextContains("3.2")
        node("20 s").assertExists()
        node("0 %").assertExists()
        node("40 MB").assertExists()
        node("10.0").assertExists()
    }

    /**
     * Two tiles are written straight into the cache the screen was handed. The screen is then
     * reopened so it reports their size, and the clear button must empty both disk and memory.
     */
    @Test fun clearCacheEmptiesTheTileCacheAndUpdatesTheSize() {
        for (i in 0..1) {
            // A long road makes the tile about a megabyte on disk.
            val points = List(60_000) { doubleArrayOf(45.75 + it * 1e-7, 4.85 + i * 0.02) }
            val road = OsmRoadSegment(i.toLong(), 50, "Rue $i", "residential", points, false, null, null, null)
            cache.put(OsmTile(cache.tileIdFor(45.75, 4.85 + i * 0.02), 45.74, 45.76, 4.84, 4.86, 0L, emptyList(), listOf(road)))
        }
        // Integer division rounds down to whole megabytes, for example 1.5 MB becomes 1. The
        // assertion below makes sure the label is not checked at 0.
        val mb = cache.diskUsageBytes() / (1024 * 1024)
        assertTrue(mb >= 1)
        // Reopening makes the screen measure the cache again, since setUp composed it before these
        // tiles existed.
        opened++
        waitForText("Map cache used: $mb MB")
        node("Clear map cache").performClick()
        waitForText("Cache cleared: 2 tiles removed")
        waitForText("Map cache used: 0 MB")
        assertEquals(0L, cache.diskUsageBytes())
        // get must miss after the clear, so the cache drops its in-memory copy as well as the
        // files.
        assertNull(cache.get(cache.tileIdFor(45.75, 4.85))) // nor kept in memory
    }

    /**
     * The stub server's usual data gives the up-to-date reply. A version.json in a temporary
     * folder, named through the stub.data system property, then offers 1.5.0.
     */
    @Test fun updateCheckReportsUpToDateOrFound() {
        node("Check for updates").performClick()
        waitForText("You have the latest version")
        // The backend now offers a newer release.
        val data = Files.createTempDirectory("stub-data").toFile()
        File(data, "version.json").writeText("{\"version\": \"1.5.0\"}")
        val previous = System.getProperty("stub.data")
        System.setProperty("stub.data", data.path)
        try {
            node("Check for updates").performClick()
            waitForText("A new version is available")
        } finally {
            // Putting the old property back in finally keeps the stub's usual data for later
            // checks, even if the wait fails.
            System.setProperty("stub.data", previous)
        }
    }
}
