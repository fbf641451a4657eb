/*
 * Removes the deleted trip's id from the selection, if present, and increments the refresh counter
 * so observers see a change.
 */
package com.eltatec.app.ui.screens

import androidx.compose.runtime.MutableState
import com.eltatec.app.data.Trip

internal fun markTripDeleted(selectedIds: MutableState<Set<Long>>, pendingDelete: Trip, refreshKey: MutableState<Int>) {
    selectedIds.value = selectedIds.value - pendingDelete.id
    refreshKey.value = refreshKey.value + 1
}
