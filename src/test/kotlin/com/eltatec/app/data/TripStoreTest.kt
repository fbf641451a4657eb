/*
 * Exercises TripDatabase directly, without the recorder: a trip is started with its first point,
 * given more points and ended with its totals, then trips are listed by day, filtered as business
 * over a time range, relabelled by client name and deleted. The single test runs in order, and
 * later steps depend on the two trips created earlier. t0 and day give fixed timestamps so that
 * range boundaries can be hit exactly. pointRows counts trip_points rows with raw SQL, which shows
 * points left behind by a delete that the API's own reads would not.
 */
package com.eltatec.app.data

import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TripStoreTest {
    private val db = TripDatabase(ApplicationProvider.getApplicationContext())
    private val day = 86_400_000L
    private val t0 = 1_700_000_000_000L

    private fun pointRows(tripId: Long): Int =
        db.readableDatabase.rawQuery("SELECT COUNT(*) FROM trip_points WHERE trip_id = ?", arrayOf(tripId.toString()))
            .use { it.moveToFirst(); it.getInt(0) }

    @Test
    fun recordsListsMarksAndDeletesTrips() {
        // start, points, unfinished, end
        val a = db.startTripWithFirstPoint(t0, 45.75, 4.85, "Lyon", 45.75, 4.85, 0f)
        db.addPoint(a, 45.751, 4.851, 42f, t0 + 1_000)
        db.addPoint(a, 95.0, 4.852, 43f, t0 + 2_000) // impossible latitude: not read back
        db.addPoint(a, 45.752, 4.853, -5f, t0 + 3_000) // negative speed: read back as 0
        assertEquals(a, db.findUnfinishedTrip()?.id)
        // Three speeds from four stored points: the 95° latitude row is dropped on read, and -5
        // comes back as 0.
        assertEquals(listOf(0f, 42f, 0f), db.getPoints(a).map { it.speedKmh })
        // The fifth argument, 1.8f, comes back as tollCost; the last two come back as isBusiness
        // and clientName.
        db.endTrip(a, t0 + 600_000, 1.2f, 0.5f, 1.8f, 40f, 50f, 45.76, 4.86, "Villeurbanne", true, "ACME")
        assertNull(db.findUnfinishedTrip())
        val ended = db.allTrips().single()
        assertEquals(t0 + 600_000, ended.endTime)
        assertEquals("ACME", ended.clientName)
        assertTrue(ended.isBusiness)
        assertEquals(1.8f, ended.tollCost)

        // a second, personal trip the next day; list by day
        val b = db.startTrip(t0 + day, null, null, null)
        db.addPoint(b, 45.7, 4.8, 30f, t0 + day + 1_000)
        // Listed newest start first.
        assertEquals(listOf(b, a), db.allTrips().map { it.id })
        assertEquals(2, db.tripDays().size)
        // The day window [t0, t0+day) holds only a, because b starts exactly at t0+day.
        assertEquals(listOf(a), db.tripsForDay(t0, t0 + day).map { it.id })
        assertTrue(db.tripExistsAtStartTime(t0 + day))
        assertEquals(b, db.latestTripId())

        // business range is half-open [from, to) and leaves personal trips out
        assertEquals(listOf(a), db.loadBusinessTripsInRange(t0, t0 + 2 * day).map { it.id })
        assertTrue(db.loadBusinessTripsInRange(t0 - day, t0).isEmpty())
        // Starting the range one millisecond after a's start leaves a out, so the filter applies
        // to the start time.
        assertTrue(db.loadBusinessTripsInRange(t0 + 1, t0 + 2 * day).isEmpty())

        // client name marks business; clearing it with toByClientId=false makes it personal again
        db.setTripClientName(b, "Bob")
        // Setting a name alone makes b business; results are ordered oldest start first.
        assertEquals(listOf(a, b), db.loadBusinessTripsInRange(t0, t0 + 2 * day).map { it.id })
        db.setTripClientName(b, null, false)
        val personal = db.allTrips().first { it.id == b }
        assertFalse(personal.isBusiness)
        assertNull(personal.clientName)

        // delete selected: the points go with the trip by cascade
        db.deleteTrips(listOf(a))
        assertEquals(0, pointRows(a))
        assertEquals(listOf(b), db.allTrips().map { it.id })
        // Deleting a leaves b's single point in place.
        assertEquals(1, pointRows(b))

        // deleteAll empties the trips and, through the same cascade, their points.
        db.deleteAll()
        assertTrue(db.allTrips().isEmpty())
        assertEquals(0, pointRows(b))
    }
}
