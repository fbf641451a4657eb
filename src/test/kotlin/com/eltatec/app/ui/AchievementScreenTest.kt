/*
 * Renders AchievementScreen for a new AchievementManager and checks the counter and each
 * achievement's status while the manager changes under the open screen. A status is matched as a
 * node holding the status text with a sibling that holds the achievement's localized title. This
 * ties "Unlocked" or "Locked" to one card rather than to any card on screen.
 */
package com.eltatec.app.ui

import androidx.activity.ComponentActivity
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import com.eltatec.app.data.AchievementManager
import com.eltatec.app.data.AppSettings
import com.eltatec.app.ui.screens.AchievementScreen
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1400dp")
class AchievementScreenTest {
    @get:Rule val rule = createAndroidComposeRule<ComponentActivity>()

    private fun title(id: String) = AppSettings.INSTANCE.label("ach_${id}_title")

    private fun assertState(id: String, status: String) =
        rule.onNode(hasText(status, substring = true) and hasAnySibling(hasText(title(id)))).assertExists()

    @Test fun lockedAndUnlockedAchievementsAreShown() {
        AppSettings.INSTANCE.init(rule.activity)
        val manager = AchievementManager(rule.activity)
        // A live speed of 140 km/h unlocks MOTORWAY alone, so the counter reads 1/7.
        manager.checkLiveSpeed(140f)
        rule.setContent { AchievementScreen(manager) {} }

        rule.onNodeWithText("1/7").assertExists()
        assertState(AchievementManager.MOTORWAY, "Unlocked")
        assertState(AchievementManager.FIRST_TRIP, "Locked")
        assertState(AchievementManager.REPORTER, "Locked")

        // A trip ends while the screen is open.
        manager.checkAfterTrip(150f, raining = false, snowing = false)
        // Lets the screen recompose from the manager's new state before the checks run.
        rule.waitForIdle()
        rule.onNodeWithText("3/7").assertExists()
        assertState(AchievementManager.FIRST_TRIP, "Unlocked")
        assertState(AchievementManager.LONG_TRIP, "Unlocked")
        assertState(AchievementManager.RAIN_DRIVER, "Locked")
    }
}
