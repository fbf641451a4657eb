/*
 * Function object that stores the trip it is given in the shared nullable corruptedTrip state.
 */
package com.eltatec.app.ui.screens

import androidx.compose.runtime.MutableState
import com.eltatec.app.data.Trip

internal class CorruptedTripSetter(private val corruptedTrip: MutableState<Trip?>) : (Trip) -> Unit {
        override fun invoke(trip: Trip) { corruptedTrip.value = trip }
    }
