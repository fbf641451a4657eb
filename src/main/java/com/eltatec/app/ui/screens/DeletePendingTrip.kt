/*
 * Deletes the pending trip by its id and swallows any thrown error. The main-thread step then
 * still removes its id from the selection and bumps the refresh counter.
 */
package com.eltatec.app.ui.screens

import androidx.compose.runtime.MutableState
import com.eltatec.app.data.Trip
import com.eltatec.app.data.TripDatabase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun deletePendingTrip(tripDb: TripDatabase, pendingDelete: Trip, selectedIds: MutableState<Set<Long>>, refreshKey: MutableState<Int>) {
    try { tripDb.deleteTrips(listOf(pendingDelete.id)) } catch (_: Throwable) {}
    withContext(Dispatchers.Main) { markTripDeleted(selectedIds, pendingDelete, refreshKey) }
}
