/*
 * Fetches one point list per trip, in the same order as dayTrips. Empty input gives empty output.
 */
package com.eltatec.app.ui.screens

import com.eltatec.app.data.Trip
import com.eltatec.app.data.TripDatabase
import com.eltatec.app.data.TripPoint

internal fun loadDayTripPoints(dayTrips: List<Trip>, tripDb: TripDatabase): List<List<TripPoint>> = dayTrips.map { tripDb.getPoints(it.id) }
