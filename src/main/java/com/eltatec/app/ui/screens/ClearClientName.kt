package com.eltatec.app.ui.screens

import com.eltatec.app.data.TripDatabase
import com.eltatec.app.data.TripRecorder

// Clears the business flag on the current trip and wipes the stored client name.
internal suspend fun clearClientName(rec: TripRecorder?, tripId: Long?, db: TripDatabase?) {
    rec?.clearCurrentTripBusiness()
    // Failures are discarded; nothing is written when tripId or db is null.
    tripId?.let { id -> db?.runCatching { setTripClientName(id, null, false) } }
}
