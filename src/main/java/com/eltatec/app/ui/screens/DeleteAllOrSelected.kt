/*
 * Deletes every trip when deleteAll is set, otherwise only the selected ids, then clears the
 * selection on the main thread. If a delete throws, that clearing step never runs.
 */
package com.eltatec.app.ui.screens

import androidx.compose.runtime.MutableState
import com.eltatec.app.data.TripDatabase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun deleteAllOrSelected(tripDb: TripDatabase, selectedIds: MutableState<Set<Long>>, deleteAll: MutableState<Boolean>, refreshKey: MutableState<Int>) {
    if (deleteAll.value) tripDb.deleteAll() else tripDb.deleteTrips(selectedIds.value.toList())
    withContext(Dispatchers.Main) { clearSelectedIds(selectedIds, refreshKey) }
}
