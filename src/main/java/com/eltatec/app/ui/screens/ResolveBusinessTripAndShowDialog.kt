package com.eltatec.app.ui.screens

import androidx.compose.runtime.MutableState
import com.eltatec.app.data.TripDatabase
import com.eltatec.app.data.TripRecorder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Marks the current trip as business; when that yields no id, falls back to the newest
// stored trip. The client-name dialog is then opened for that trip on the main thread.
internal suspend fun resolveBusinessTripAndShowDialog(
    rec: TripRecorder?,
    db: TripDatabase?,
    pendingBusinessTripId: MutableState<Any?>,
    showClientDialog: MutableState<Any?>,
) {
    // tid stays null when neither the recorder nor the database yields an id.
    val tid = rec?.markCurrentTripBusiness(null) ?: db?.latestTripId()
    // Only the slot updates move to Main; the lookups above run on the caller's dispatcher.
    withContext(Dispatchers.Main) { setClientDialogTarget(pendingBusinessTripId, showClientDialog, tid) }
}
