/*
 * Function object that stores a date key, its trips and their point lists as one Triple. A single
 * state write then replaces all three together.
 */
package com.eltatec.app.ui.screens

import androidx.compose.runtime.MutableState
import com.eltatec.app.data.Trip
import com.eltatec.app.data.TripPoint

internal class MapDayDataSetter(private val mapDayData: MutableState<Triple<String, List<Trip>, List<List<TripPoint>>>?>) : (String, List<Trip>, List<List<TripPoint>>) -> Unit {
        override fun invoke(dateKey: String, trips: List<Trip>, points: List<List<TripPoint>>) {
            mapDayData.value = Triple(dateKey, trips, points)
        }
    }
