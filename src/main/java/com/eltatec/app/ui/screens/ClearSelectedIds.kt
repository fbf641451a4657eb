/*
 * Clears the whole trip selection and bumps the refresh counter, for example from 3 to 4, so
 * observers see a change.
 */
package com.eltatec.app.ui.screens

import androidx.compose.runtime.MutableState

internal fun clearSelectedIds(selectedIds: MutableState<Set<Long>>, refreshKey: MutableState<Int>) {
    selectedIds.value = emptySet()
    refreshKey.value = refreshKey.value + 1
}
