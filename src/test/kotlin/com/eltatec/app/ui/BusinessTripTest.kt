package com.eltatec.app.ui

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import com.eltatec.app.data.AppSettings
import com.eltatec.app.data.TripDatabase
import com.eltatec.app.engine.EngineHolder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The business-trip flow of the main screen on the trip being recorded. */
@RunWith(RobolectricTestRunner::class)
// Robolectric's default screen: at 360dp the client dialog's text field re-lays itself out without end
// under Robolectric (as a bare Material3 AlertDialog with an OutlinedTextField does there).
class BusinessTripTest {
    @get:Rule val rule = createEmptyComposeRule()
    private val s = AppSettings.INSTANCE

    @Test
    fun activateEnterClientSaveThenMarkPersonal() {
        s.businessModeEnabled = true
        val scenario = PhoneHost.launch()
        val db = TripDatabase.get(PhoneHost.app)
        val recorder = EngineHolder.driverAidOrNull!!.tripRecorder
        PhoneHost.fix(PhoneHost.route(PhoneHost.defaultRoute).first())
        // Recording is on: the moving car starts a trip; the button ends it and starts a new one.
        PhoneHost.waitForText(rule, s.label("trip_record_stop"))
        rule.onNodeWithText(s.label("trip_record_stop")).performClick()
        PhoneHost.waitForText(rule, s.label("trip_record_start"))
        rule.onNodeWithText(s.label("trip_record_start")).performClick()
        rule.waitUntil(5_000) { PhoneHost.idle(50); recorder.currentTripKm.value != null }
        PhoneHost.waitForText(rule, s.label("trip_record_stop"))

        // Activate -> client dialog -> save: the running trip is business with that client.
        rule.onNodeWithText(s.label("business_trip_toggle")).performClick()
        PhoneHost.waitForText(rule, s.label("business_activate_message"))
        rule.onNodeWithText(s.label("business_activate_confirm")).performClick()
        PhoneHost.waitForText(rule, s.label("business_client_title"))
        rule.onNode(hasSetTextAction()).performTextReplacement("  ACME Lyon ")
        rule.onNodeWithText(s.label("business_client_save")).performClick()
        rule.waitUntil(5_000) { PhoneHost.idle(50); db.allTrips().maxBy { it.id }.clientName != null }
        val trip = db.allTrips().maxBy { it.id }
        assertTrue(trip.isBusiness)
        assertEquals("ACME Lyon", trip.clientName)
        assertTrue(s.businessTripActive)

        // The active chip reopens the client dialog; "mark personal" clears it.
        rule.onNodeWithText(s.label("business_trip_toggle")).performClick()
        PhoneHost.waitForText(rule, s.label("business_mark_personal"))
        rule.onNodeWithText(s.label("business_mark_personal")).performClick()
        rule.waitUntil(5_000) { PhoneHost.idle(50); !db.allTrips().maxBy { it.id }.isBusiness }
        assertNull(db.allTrips().maxBy { it.id }.clientName)
        assertFalse(s.businessTripActive)
        PhoneHost.close(scenario)
    }
}
