/*
 * Returns whatever tripDb.allTrips yields, with no filtering or sorting here.
 */
package com.eltatec.app.ui.screens

import com.eltatec.app.data.Trip
import com.eltatec.app.data.TripDatabase

internal fun loadAllTrips(tripDb: TripDatabase): List<Trip> = tripDb.allTrips()
