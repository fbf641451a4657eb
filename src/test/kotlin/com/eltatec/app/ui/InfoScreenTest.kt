/*
 * Opens the info screen with the main screen's info button and scrolls to each section's title and
 * content, then to the map attribution. It then closes the screen and checks that the main screen
 * is back. performScrollTo fails when no node matches, so each scroll also asserts that its text
 * is there.
 */
package com.eltatec.app.ui

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import com.eltatec.app.data.AppSettings
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The info screen opened from the main screen: its sections, then its close button. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h760dp")
class InfoScreenTest {
    @get:Rule val rule = createEmptyComposeRule()

    @Test
    fun showsItsSectionsAndCloses() {
        val s = AppSettings.INSTANCE
        val scenario = PhoneHost.launch()
        rule.onNodeWithContentDescription(s.label("cd_info")).performClick()
        PhoneHost.waitForText(rule, s.label("info_copyright"))
        for (key in listOf("gps", "alerts", "weather", "fuel", "legal")) {
            rule.onNodeWithText(s.label("info_${key}_title")).performScrollTo()
            rule.onNodeWithText(s.label("info_${key}_content")).performScrollTo()
        }
        rule.onNodeWithText(s.label("osm_attribution")).performScrollTo()
        rule.onNodeWithText(s.label("info_close")).performClick()
        PhoneHost.waitForText(rule, s.label("trip_record_start"))
        rule.onNodeWithText(s.label("info_copyright")).assertDoesNotExist()
        PhoneHost.close(scenario)
    }
}
