/*
 * Function object that flips one id's selection. For example, {1, 2} toggled with 2 gives {1}, and
 * toggled with 3 gives {1, 2, 3}.
 */
package com.eltatec.app.ui.screens

import androidx.compose.runtime.MutableState

internal class TripSelectionToggle(private val selectedIds: MutableState<Set<Long>>) : (Long) -> Unit {
        override fun invoke(tripId: Long) { selectedIds.value = if (selectedIds.value.contains(tripId)) selectedIds.value - tripId else selectedIds.value + tripId }
    }
