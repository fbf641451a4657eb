/*
 * Drives the main screen through two community cards. The first is a fuel-price card filled from
 * the French official feed, fetched into a fresh repository before launch. The second is a "still
 * there?" prompt for a police report pulled into the same repository. GPS fixes from PhoneHost
 * place the car so that each item lies ahead. The checks read the screen texts and the
 * repository's unsent votes.
 */
package com.eltatec.app.ui

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.eltatec.app.data.AppSettings
import com.eltatec.app.data.community.CommunityReport
import com.eltatec.app.data.community.OfficialFuelPriceFetcher
import com.eltatec.app.data.community.ReportType
import com.eltatec.app.data.community.freshRepository
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The community joins of the main screen: the fuel station ahead (acknowledged) and a report ahead (confirmed). */
@RunWith(RobolectricTestRunner::class)
class CommunityCardsTest {
    @get:Rule val rule = createEmptyComposeRule()

    @Test
    fun fuelAlertIsAcknowledgedAndAReportAheadIsConfirmed() {
        val s = AppSettings.INSTANCE
        s.communityEnabled = true
        s.showStationInfo = true
        s.preferredFuels = setOf("E10", "DIESEL_B7")
        PhoneHost.prepare()
        val repo = freshRepository(PhoneHost.app)
        // The fetch must succeed before launch, so the card has prices to show once the car is
        // placed.
        assertTrue(runBlocking { OfficialFuelPriceFetcher(repo).refreshIfStaleFr() })
        val scenario = PhoneHost.launch()

        // Heading north-east: the station 500 m ahead with its prices, until OK.
        PhoneHost.fix(listOf("45.75", "4.85", "50", "45", "5", "1717236000000"))
        PhoneHost.waitForText(rule, s.label("info_fuel_title"))
        // 1.689 is the same DIESEL_B7 price the stub feed gives for this position in the fuel
        // refresher tests.
        rule.onNodeWithText("1.689", substring = true).assertExists()
        rule.onNodeWithText(s.label("rest_alert_ok")).performClick()
        // 200 ms of simulated time lets the card close before the check that it is gone.
        PhoneHost.idle(200)
        rule.onNodeWithText(s.label("info_fuel_title"), substring = true).assertDoesNotExist()

        // A police report 250 m ahead on the road north: "still there?" -> yes votes for it.
        val now = System.currentTimeMillis()
        // The report sits 0.0023° of latitude north of the next fix, about 256 m.
        repo.applyPulledReports(listOf(CommunityReport(0, "ahead", ReportType.POLICE, 45.7524, 4.85, now, now + 3_600_000, "community", 0, 0, null)))
        PhoneHost.idle(1_000)
        // Bearing 0 at 90 km/h puts the report straight ahead.
        PhoneHost.fix(listOf("45.7501", "4.85", "90", "0", "5", "1717236001000"))
        PhoneHost.waitForText(rule, s.label("community_still_there"))
        rule.onNodeWithText(s.label("community_yes")).performClick()
        // The vote is written asynchronously, so the test idles until it appears; then there must
        // be exactly one vote and no prompt.
        rule.waitUntil(5_000) { PhoneHost.idle(50); repo.unsentVotes().isNotEmpty() }
        assertEquals(1, repo.unsentVotes().size)
        rule.onNodeWithText(s.label("community_still_there")).assertDoesNotExist()
        PhoneHost.close(scenario)
    }
}
