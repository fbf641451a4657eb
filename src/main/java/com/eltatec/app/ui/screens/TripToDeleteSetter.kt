/*
 * Function object that stores the trip it is given in the shared nullable tripToDelete state.
 */
package com.eltatec.app.ui.screens

import androidx.compose.runtime.MutableState
import com.eltatec.app.data.Trip

internal class TripToDeleteSetter(private val tripToDelete: MutableState<Trip?>) : (Trip) -> Unit {
        override fun invoke(trip: Trip) { tripToDelete.value = trip }
    }
