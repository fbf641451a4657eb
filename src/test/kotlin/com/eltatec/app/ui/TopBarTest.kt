/*
 * Launches the full app through PhoneHost and checks navigation from the main screen's top bar:
 * each button replaces the main screen with its own, and a back press brings the main screen back.
 * A second test picks languages in settings and checks that the main screen's labels follow.
 * Expected texts come from AppSettings.label or LABELS_BY_LANGUAGE, so the checks track the active
 * language.
 */
package com.eltatec.app.ui

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import com.eltatec.app.data.AppSettings
import com.eltatec.app.data.i18n.LABELS_BY_LANGUAGE
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The top-bar buttons open their screens in place of the main screen; back returns; a picked language shows. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h760dp")
class TopBarTest {
    @get:Rule val rule = createEmptyComposeRule()

    @Test
    fun eachButtonOpensItsScreenAndBackReturns() {
        val s = AppSettings.INSTANCE
        val scenario = PhoneHost.launch()
        // The start-recording label serves as a marker that only the main screen shows. Its
        // absence proves another screen took its place.
        val mainOnly = s.label("trip_record_start")
        // button (content description) -> a text only its screen shows
        for ((button, shown) in listOf(
            "history_title" to s.label("history_title"),
            "achievements_title" to s.label("achievements_title"),
            "nearby_pois" to s.label("nearby_none"),
            "cd_info" to s.label("info_gps_title"),
            "settings" to s.label("settings_section_general"),
        )) {
            // Each button is found by its content description, itself a label key. Its screen is
            // then recognised by one text that only that screen shows.
            rule.onNodeWithContentDescription(s.label(button)).performClick()
            PhoneHost.waitForText(rule, shown)
            rule.onNodeWithText(mainOnly).assertDoesNotExist()
            // Back goes through the activity's OnBackPressedDispatcher inside onActivity, as a
            // system back press would.
            scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
            PhoneHost.waitForText(rule, mainOnly)
            rule.onNodeWithText(shown).assertDoesNotExist()
        }
        PhoneHost.close(scenario)
    }

    @Test
    fun languagePickedInSettingsTurnsTheMainScreen() {
        val s = AppSettings.INSTANCE
        val scenario = PhoneHost.launch()
        // German comes first, then English, which leaves the shared settings in English at the
        // end. Each pass waits for the main screen's start label in the language just picked.
        for ((chip, language) in listOf("Deutsch" to AppSettings.Language.DE, "English" to AppSettings.Language.EN)) {
            rule.onNodeWithContentDescription(s.label("settings")).performClick()
            rule.onNodeWithText(chip).performScrollTo().performClick()
            scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
            PhoneHost.waitForText(rule, LABELS_BY_LANGUAGE.getValue(language).getValue("trip_record_start"))
        }
        PhoneHost.close(scenario)
    }
}
