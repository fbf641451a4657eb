/*
 * Stores recorded trips and their GPS points in a local SQLite file, reached through one shared
 * helper from get. A trip row is inserted when recording starts, and points are appended against
 * its id while it runs. endTrip then fills in the end time and totals; a row whose end_time is
 * still NULL counts as unfinished. Most read methods catch failures, log them and fall back to an
 * empty list, null or false, and rows that fail to map are skipped. Foreign keys are switched on
 * for every opened connection, so deleting a trip also removes its points.
 */
package com.eltatec.app.data

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.util.Log
import java.io.IOException

/**
 * Direkter SQLite-Zugriff auf trips.db.
 */
class TripDatabase(context: Context) :
    SQLiteOpenHelper(context.applicationContext, "trips.db", null, 3) {

    // Fremdschlüssel aktivieren, damit ON DELETE CASCADE greift.
    override fun onOpen(db: SQLiteDatabase) {
        super.onOpen(db)
        db.execSQL("PRAGMA foreign_keys = ON")
    }

    /**
     * Builds the version 3 schema directly, so fresh installs never run onUpgrade. end_time stays
     * NULL until endTrip, which is how findUnfinishedTrip recognises an open trip.
     */
    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL(
            """
            CREATE TABLE trips (
                id INTEGER PRIMARY KEY AUTOINCREMENT,
                start_time INTEGER NOT NULL,
                end_time INTEGER,
                distance_km REAL NOT NULL DEFAULT 0,
                toll_distance_km REAL NOT NULL DEFAULT 0,
                toll_cost REAL,
                avg_speed_kmh REAL NOT NULL DEFAULT 0,
                max_speed_kmh REAL NOT NULL DEFAULT 0,
                start_lat REAL,
                start_lon REAL,
                end_lat REAL,
                end_lon REAL,
                start_address TEXT,
                end_address TEXT,
                is_business INTEGER NOT NULL DEFAULT 0,
                client_name TEXT
            )
            """.trimIndent()
        )
        db.execSQL(
            """
            CREATE TABLE trip_points (
                id INTEGER PRIMARY KEY AUTOINCREMENT,
                trip_id INTEGER NOT NULL,
                lat REAL NOT NULL,
                lon REAL NOT NULL,
                speed_kmh REAL NOT NULL,
                timestamp INTEGER NOT NULL,
                FOREIGN KEY (trip_id) REFERENCES trips(id) ON DELETE CASCADE
            )
            """.trimIndent()
        )
        // The trip_id index serves getPoints and the cascade on delete. The start_time index
        // serves the ordering and range filters used by every trip query.
        db.execSQL("CREATE INDEX idx_points_trip_id ON trip_points(trip_id)")
        db.execSQL("CREATE INDEX idx_trips_start_time ON trips(start_time)")
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        // IF NOT EXISTS keeps this step harmless on a database whose indexes were already created
        // by onCreate.
        if (oldVersion < 2) {
            db.execSQL("CREATE INDEX IF NOT EXISTS idx_points_trip_id ON trip_points(trip_id)")
            db.execSQL("CREATE INDEX IF NOT EXISTS idx_trips_start_time ON trips(start_time)")
        }
        // Each ALTER sits in its own runCatching, so a failure adding is_business does not stop
        // client_name from being added.
        if (oldVersion < 3) {
            // runCatching: Spalte evtl. schon vorhanden.
            runCatching {
                db.execSQL("ALTER TABLE trips ADD COLUMN is_business INTEGER NOT NULL DEFAULT 0")
            }
            runCatching { db.execSQL("ALTER TABLE trips ADD COLUMN client_name TEXT") }
        }
    }

    /**
     * A downgrade discards all trips and points and rebuilds the current schema. The points table
     * is dropped first because it references trips.
     */
    override fun onDowngrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        db.execSQL("DROP TABLE IF EXISTS trip_points")
        db.execSQL("DROP TABLE IF EXISTS trips")
        onCreate(db)
    }

    // Spaltenindizes einmal je Cursor; nur die v3-Spalten sind optional.
    class TripColumns(c: Cursor) {
        /**
         * getColumnIndexOrThrow throws IllegalArgumentException for a missing column, which
         * readAllTrips turns into an empty result.
         */
        val id = c.getColumnIndexOrThrow("id")
        val startTime = c.getColumnIndexOrThrow("start_time")
        val endTime = c.getColumnIndexOrThrow("end_time")
        val distanceKm = c.getColumnIndexOrThrow("distance_km")
        val tollDistanceKm = c.getColumnIndexOrThrow("toll_distance_km")
        val tollCost = c.getColumnIndexOrThrow("toll_cost")
        val avgSpeedKmh = c.getColumnIndexOrThrow("avg_speed_kmh")
        val maxSpeedKmh = c.getColumnIndexOrThrow("max_speed_kmh")
        val startLat = c.getColumnIndexOrThrow("start_lat")
        val startLon = c.getColumnIndexOrThrow("start_lon")
        val endLat = c.getColumnIndexOrThrow("end_lat")
        val endLon = c.getColumnIndexOrThrow("end_lon")
        val startAddress = c.getColumnIndexOrThrow("start_address")
        val endAddress = c.getColumnIndexOrThrow("end_address")
        // v3-Spalten → -1, wenn nicht vorhanden.
        val isBusiness: Int = c.getColumnIndex("is_business")
        val clientName: Int = c.getColumnIndex("client_name")
    }

    /**
     * Every nullable column is checked with isNull before reading, so SQL NULL becomes Kotlin null
     * rather than a numeric default. For the two v3 columns, an index of -1 (column absent) yields
     * false and null.
     */
    private fun cursorToTrip(c: Cursor, i: TripColumns): Trip = Trip(
        id = c.getLong(i.id),
        startTime = c.getLong(i.startTime),
        endTime = if (c.isNull(i.endTime)) null else c.getLong(i.endTime),
        distanceKm = c.getFloat(i.distanceKm),
        tollDistanceKm = c.getFloat(i.tollDistanceKm),
        tollCost = if (c.isNull(i.tollCost)) null else c.getFloat(i.tollCost),
        avgSpeedKmh = c.getFloat(i.avgSpeedKmh),
        maxSpeedKmh = c.getFloat(i.maxSpeedKmh),
        startLat = if (c.isNull(i.startLat)) null else c.getDouble(i.startLat),
        startLon = if (c.isNull(i.startLon)) null else c.getDouble(i.startLon),
        endLat = if (c.isNull(i.endLat)) null else c.getDouble(i.endLat),
        endLon = if (c.isNull(i.endLon)) null else c.getDouble(i.endLon),
        startAddress = if (c.isNull(i.startAddress)) null else c.getString(i.startAddress),
        endAddress = if (c.isNull(i.endAddress)) null else c.getString(i.endAddress),
        isBusiness = i.isBusiness >= 0 && !c.isNull(i.isBusiness) && c.getInt(i.isBusiness) != 0,
        clientName = if (i.clientName >= 0 && !c.isNull(i.clientName)) c.getString(i.clientName) else null,
    )

    /**
     * Liest alle Trips des Cursors. Fehlen Pflichtspalten, ergibt das eine leere Liste;
     * fehlerhafte Zeilen werden geloggt und übersprungen.
     */
    private fun readAllTrips(c: Cursor): List<Trip> {
        val idx = try { TripColumns(c) } catch (t: IllegalArgumentException) {
            Log.w(TAG, "Schema mismatch: ${t.message}")
            return emptyList()
        }
        val out = mutableListOf<Trip>()
        // A fresh cursor sits before the first row, so moveToNext visits every row exactly once.
        // Each row is mapped inside its own runCatching, so one bad row only drops itself.
        while (c.moveToNext()) {
            runCatching { cursorToTrip(c, idx) }
                .onSuccess { out.add(it) }
                .onFailure { Log.w(TAG, "Skip bad trip row: ${it.message}") }
        }
        return out
    }

    /**
     * insert returns the new row id, or -1 if SQLite rejects the row. Null location arguments are
     * simply not written, leaving those columns NULL.
     */
    fun startTrip(startTime: Long, lat: Double?, lon: Double?, address: String?): Long {
        val cv = ContentValues().apply {
            put("start_time", startTime)
            lat?.let { put("start_lat", it) }
            lon?.let { put("start_lon", it) }
            address?.let { put("start_address", it) }
        }
        return writableDatabase.insert("trips", null, cv)
    }

    /** Atomic combination: trip + first GPS point in one commit. */
    fun startTripWithFirstPoint(
        startTime: Long,
        lat: Double?, lon: Double?, address: String?,
        firstPointLat: Double, firstPointLon: Double, firstPointSpeed: Float,
    ): Long {
        val db = writableDatabase
        // If either insert throws, endTransaction runs without setTransactionSuccessful and both
        // rows are rolled back.
        db.beginTransaction()
        return try {
            val cv = ContentValues().apply {
                put("start_time", startTime)
                lat?.let { put("start_lat", it) }
                lon?.let { put("start_lon", it) }
                address?.let { put("start_address", it) }
            }
            val id = db.insert("trips", null, cv)
            val pcv = ContentValues().apply {
                put("trip_id", id)
                put("lat", firstPointLat)
                put("lon", firstPointLon)
                put("speed_kmh", firstPointSpeed)
                // The first point reuses the trip's start time as its timestamp.
                put("timestamp", startTime)
            }
            db.insert("trip_points", null, pcv)
            db.setTransactionSuccessful()
            id
        } finally {
            db.endTransaction()
        }
    }

    /**
     * The caller must pass an id of an existing trip. With foreign keys on, a point for a missing
     * trip is refused by SQLite.
     */
    fun addPoint(tripId: Long, lat: Double, lon: Double, speedKmh: Float, timestamp: Long) {
        val cv = ContentValues().apply {
            put("trip_id", tripId)
            put("lat", lat)
            put("lon", lon)
            put("speed_kmh", speedKmh)
            put("timestamp", timestamp)
        }
        writableDatabase.insert("trip_points", null, cv)
    }

    fun endTrip(
        tripId: Long,
        endTime: Long,
        distanceKm: Float,
        tollDistanceKm: Float,
        tollCost: Float?,
        avgSpeedKmh: Float,
        maxSpeedKmh: Float,
        endLat: Double?,
        endLon: Double?,
        endAddress: String?,
        isBusiness: Boolean,
        clientName: String?,
    ) {
        // Null tollCost or end coordinates are left out, so those columns keep their current
        // value. client_name, by contrast, is always written and explicitly set to NULL when no
        // name is given.
        val cv = ContentValues().apply {
            put("end_time", endTime)
            put("distance_km", distanceKm)
            put("toll_distance_km", tollDistanceKm)
            tollCost?.let { put("toll_cost", it) }
            put("avg_speed_kmh", avgSpeedKmh)
            put("max_speed_kmh", maxSpeedKmh)
            endLat?.let { put("end_lat", it) }
            endLon?.let { put("end_lon", it) }
            endAddress?.let { put("end_address", it) }
            put("is_business", if (isBusiness) 1 else 0)
            if (clientName != null) put("client_name", clientName) else putNull("client_name")
        }
        // Updates at most one row, matched by primary key; an unknown id changes nothing.
        writableDatabase.update("trips", cv, "id = ?", arrayOf(tripId.toString()))
    }

    /** Findet den neuesten Trip ohne end_time; bei Fehlern null. */
    fun findUnfinishedTrip(): Trip? = runCatching {
        // Because readAllTrips returns an empty list on a schema mismatch, firstOrNull yields null
        // in that case too.
        readableDatabase.rawQuery(
            "SELECT * FROM trips WHERE end_time IS NULL ORDER BY start_time DESC LIMIT 1",
            null
        ).use { c -> readAllTrips(c).firstOrNull() }
    }.getOrNull()

    fun getPoints(tripId: Long): List<TripPoint> = runCatching {
        readableDatabase.rawQuery(
            "SELECT lat, lon, speed_kmh, timestamp FROM trip_points WHERE trip_id = ? ORDER BY timestamp",
            arrayOf(tripId.toString())
        ).use { c ->
            val out = mutableListOf<TripPoint>()
            while (c.moveToNext()) {
                runCatching {
                    val lat = c.getDouble(0)
                    val lon = c.getDouble(1)
                    val speed = c.getFloat(2)
                    val ts = c.getLong(3)
                    // Skip invalid coordinates; a negative or non-finite speed becomes 0.
                    if (lat.isFinite() && lon.isFinite() && lat in -90.0..90.0 && lon in -180.0..180.0) {
                        out.add(TripPoint(lat, lon, speed.takeIf { it.isFinite() && it >= 0f } ?: 0f, ts))
                    }
                }
            }
            out
        }
    }.getOrElse { t ->
        Log.w(TAG, "getPoints($tripId) failed: ${t.message}"); emptyList()
    }

    fun allTrips(): List<Trip> = runCatching {
        // Any exception, including opening the database, is logged and reported as an empty list.
        readableDatabase.rawQuery("SELECT * FROM trips ORDER BY start_time DESC", null)
            .use { c -> readAllTrips(c) }
    }.getOrElse { t ->
        Log.w(TAG, "allTrips() failed: ${t.message}"); emptyList()
    }

    /** Id des zuletzt gestarteten Trips; null, wenn keiner existiert oder die Abfrage fehlschlägt. */
    fun latestTripId(): Long? = runCatching {
        // Ordering is by start_time, not by id, so the result is the trip that started last.
        readableDatabase.rawQuery("SELECT id FROM trips ORDER BY start_time DESC LIMIT 1", null)
            .use { c -> if (c.moveToNext()) c.getLong(0) else null }
    }.getOrNull()

    /** Ein Eintrag je lokalem Kalendertag mit mindestens einer Fahrt: die früheste start_time
     *  des Tages in ms, neueste Tage zuerst. */
    @Throws(IOException::class)
    fun tripDays(): List<Long> {
        // start_time is in milliseconds, so it is divided by 1000 before date() turns it into a
        // local calendar day. Example: trips starting at 08:00 and 17:00 on the same local day
        // form one group, reported with the 08:00 millisecond value.
        readableDatabase.rawQuery(
            """
            SELECT DISTINCT date(start_time / 1000, 'unixepoch', 'localtime') AS day,
                   MIN(start_time) AS day_ms
            FROM trips
            GROUP BY day
            ORDER BY day_ms DESC
            """.trimIndent(),
            null,
        ).use { c ->
            val out = mutableListOf<Long>()
            // Column 1 is day_ms; column 0, the date text, is only used for grouping.
            while (c.moveToNext()) out.add(c.getLong(1))
            return out
        }
    }

    /** Existiert irgendein Trip (beendet oder offen) mit exakt diesem start_time?
     *  Bei Fehlern false. */
    fun tripExistsAtStartTime(startTime: Long): Boolean = runCatching {
        // moveToFirst is true exactly when at least one matching row exists.
        readableDatabase.rawQuery(
            "SELECT 1 FROM trips WHERE start_time = ? LIMIT 1",
            arrayOf(startTime.toString()),
        ).use { it.moveToFirst() }
    }.getOrDefault(false)

    /** Trips, deren Start in [dayStart, dayEnd) liegt (halboffener Bereich). Neueste zuerst. */
    fun tripsForDay(dayStart: Long, dayEnd: Long): List<Trip> = runCatching {
        // With dayStart at one midnight and dayEnd at the next, a trip starting exactly at dayEnd
        // falls on the following day.
        readableDatabase.rawQuery(
            "SELECT * FROM trips WHERE start_time >= ? AND start_time < ? ORDER BY start_time DESC",
            arrayOf(dayStart.toString(), dayEnd.toString()),
        ).use { c -> readAllTrips(c) }
    }.getOrElse { t ->
        Log.w(TAG, "tripsForDay() failed: ${t.message}"); emptyList()
    }

    /** Business trips whose start lies in [from, to) (half-open), oldest first, for the CSV export. */
    fun loadBusinessTripsInRange(from: Long, to: Long): List<Trip> = runCatching {
        // is_business is only ever written as 1 or 0 by endTrip and setTripClientName, so equality
        // with 1 selects the business trips.
        readableDatabase.rawQuery(
            "SELECT * FROM trips WHERE is_business = 1 AND start_time >= ? AND start_time < ? ORDER BY start_time",
            arrayOf(from.toString(), to.toString()),
        ).use { c -> readAllTrips(c) }
    }.getOrElse { t ->
        Log.w(TAG, "loadBusinessTripsInRange() failed: ${t.message}"); emptyList()
    }

    /**
     * Setzt client_name und is_business in einem Update. newClientId=null löscht client_name.
     */
    fun setTripClientName(tripId: Long, newClientId: String?, toByClientId: Boolean = true) {
        // Both columns change in a single UPDATE, so the name and the business flag never disagree
        // midway. toByClientId decides the stored flag regardless of whether a name is given.
        val cv = ContentValues().apply {
            if (newClientId != null) put("client_name", newClientId) else putNull("client_name")
            put("is_business", if (toByClientId) 1 else 0)
        }
        writableDatabase.update("trips", cv, "id = ?", arrayOf(tripId.toString()))
    }

    companion object {
        private const val TAG = "TripDatabase"
        @Volatile private var instance: TripDatabase? = null
        /**
         * Double-checked locking: the volatile read avoids locking once the instance exists, and
         * the second check inside synchronized keeps two threads from each creating a helper. Only
         * the application context is kept.
         */
        fun get(ctx: Context): TripDatabase =
            instance ?: synchronized(this) {
                instance ?: TripDatabase(ctx.applicationContext).also { instance = it }
            }
    }

    /**
     * NUR die angegebenen Reisen löschen. Ihre GPS-Punkte entfernt die Kaskade,
     * da `PRAGMA foreign_keys = ON` in [onOpen] gesetzt wird.
     */
    fun deleteTrips(ids: List<Long>) {
        // An empty list returns early, since it would otherwise produce the invalid clause "id IN
        // ()".
        if (ids.isEmpty()) return
        // Example: ids [4, 7, 9] give "id IN (?,?,?)" with arguments "4", "7" and "9", so values
        // are bound rather than spliced into the SQL.
        val ph = ids.joinToString(",") { "?" }
        val args = ids.map { it.toString() }.toTypedArray()
        writableDatabase.delete("trips", "id IN ($ph)", args)
    }

    /** Alle Punkte und Trips löschen. */
    fun deleteAll() {
        // Points are removed first so that no point ever references a trip that is already gone.
        writableDatabase.delete("trip_points", null, null)
        writableDatabase.delete("trips", null, null)
    }
}
