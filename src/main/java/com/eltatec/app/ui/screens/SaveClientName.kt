package com.eltatec.app.ui.screens

import com.eltatec.app.data.TripDatabase
import com.eltatec.app.data.TripRecorder

// Marks the current trip as business with the given client name (empty means none) and
// stores the name on the trip row; storage failures are ignored.
internal suspend fun saveClientName(rec: TripRecorder?, trimmed: String, tripId: Long?, db: TripDatabase?) {
    // An empty name becomes null in both calls.
    rec?.markCurrentTripBusiness(trimmed.ifEmpty { null })
    // Runs even without a recorder; skipped when tripId or db is null.
    tripId?.let { id -> db?.runCatching { setTripClientName(id, trimmed.ifEmpty { null }) } }
}
