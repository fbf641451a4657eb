package com.eltatec.app.ui

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.eltatec.app.data.AppSettings
import com.eltatec.app.ui.screens.REST_ALERT_AFTER_MS
import java.time.Duration
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowSystemClock

/** The rest alert after the set driving time, closed by its button. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h760dp")
class RestAlertTest {
    @get:Rule val rule = createEmptyComposeRule()

    private var fixes = 0

    /** [minutes] pass, then a fix a little further north at 60 km/h. */
    private fun drive(minutes: Long) {
        ShadowSystemClock.advanceBy(Duration.ofMinutes(minutes))
        val lat = 45.75 + 0.0002 * fixes++
        PhoneHost.fix(listOf(lat.toString(), "4.85", "60", "0", "5", System.currentTimeMillis().toString()))
        PhoneHost.idle(1_000)
    }

    @Test
    fun showsAfterTheDrivingTimeAndClosesWithItsButton() {
        val s = AppSettings.INSTANCE
        val scenario = PhoneHost.launch()
        val title = s.label("alert_rest")
        drive(0)
        // Driving without a break of 15 minutes: nothing until the set time has passed.
        for (step in 1..(REST_ALERT_AFTER_MS / 60_000 / 10 - 1)) drive(10)
        rule.onNodeWithText(title).assertDoesNotExist()
        drive(10)
        PhoneHost.waitForText(rule, title)
        rule.onNodeWithText(s.label("rest_alert_ok")).performClick()
        PhoneHost.idle(500)
        rule.onNodeWithText(title).assertDoesNotExist()
        PhoneHost.close(scenario)
    }
}
