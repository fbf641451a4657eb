package com.eltatec.app.data.community

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.eltatec.app.data.RoadGeo
import java.util.UUID
import kotlin.math.cos
import kotlin.math.floor
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Local store of the community data (community.db): road reports, POI states (fuel prices,
 * chargers), this phone's votes, and the fetch marks that throttle the feeds. Rows created on
 * the phone stay `sent = 0` until [CommunitySync] has posted them.
 */
class CommunityRepository private constructor(context: Context) :
    SQLiteOpenHelper(context.applicationContext, "community.db", null, 1) {

    /** Called with a key ("report:TYPE", "poi:TYPE", "vote:up"/"vote:down") after each own contribution. */
    @Volatile var onContribution: ((String) -> Unit)? = null

    /** A vote of this phone not yet sent. */
    data class PendingVote(val id: Long, val reportUid: String, val up: Boolean, val votedAt: Long)

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL(
            """
            CREATE TABLE reports (
                id INTEGER PRIMARY KEY AUTOINCREMENT,
                uid TEXT NOT NULL UNIQUE,
                type TEXT NOT NULL,
                lat REAL NOT NULL,
                lon REAL NOT NULL,
                reported_at INTEGER NOT NULL,
                expires_at INTEGER NOT NULL,
                source TEXT NOT NULL,
                upvotes INTEGER NOT NULL DEFAULT 0,
                downvotes INTEGER NOT NULL DEFAULT 0,
                my_vote INTEGER,
                sent INTEGER NOT NULL DEFAULT 0
            )
            """.trimIndent()
        )
        db.execSQL(
            """
            CREATE TABLE poi_states (
                id INTEGER PRIMARY KEY AUTOINCREMENT,
                poi_id TEXT NOT NULL UNIQUE,
                type TEXT NOT NULL,
                lat REAL NOT NULL,
                lon REAL NOT NULL,
                reported_at INTEGER NOT NULL,
                expires_at INTEGER NOT NULL,
                source TEXT NOT NULL,
                state_json TEXT NOT NULL,
                confidence INTEGER NOT NULL,
                sent INTEGER NOT NULL DEFAULT 0
            )
            """.trimIndent()
        )
        db.execSQL(
            """
            CREATE TABLE votes (
                id INTEGER PRIMARY KEY AUTOINCREMENT,
                report_uid TEXT NOT NULL,
                up INTEGER NOT NULL,
                voted_at INTEGER NOT NULL,
                sent INTEGER NOT NULL DEFAULT 0
            )
            """.trimIndent()
        )
        db.execSQL("CREATE TABLE tile_fetches (tile_key TEXT PRIMARY KEY, fetched_at INTEGER NOT NULL)")
        db.execSQL("CREATE INDEX idx_reports_pos ON reports(lat, lon)")
        db.execSQL("CREATE INDEX idx_poi_states_pos ON poi_states(lat, lon)")
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) = Unit

    // ---- own contributions -------------------------------------------------------------

    /** Stores a report of this phone at the position; returns its local id. */
    suspend fun createReport(type: ReportType, lat: Double, lon: Double): Long = withContext(Dispatchers.IO) {
        val now = System.currentTimeMillis()
        val id = writableDatabase.insert("reports", null, ContentValues().apply {
            put("uid", UUID.randomUUID().toString())
            put("type", type.name)
            put("lat", lat)
            put("lon", lon)
            put("reported_at", now)
            put("expires_at", now + type.ttlMs)
            put("source", SOURCE_LOCAL)
            put("sent", 0)
        })
        onContribution?.invoke("report:${type.name}")
        id
    }

    /** Stores a state of this phone for the place at the position; returns its local id. */
    suspend fun createPoiState(type: PoiStateType, lat: Double, lon: Double, payload: String): Long =
        withContext(Dispatchers.IO) {
            val now = System.currentTimeMillis()
            val id = writableDatabase.insert("poi_states", null, poiValues(
                CommunityPoiState(
                    poiId = "$SOURCE_LOCAL:${UUID.randomUUID()}",
                    type = type,
                    lat = lat,
                    lon = lon,
                    reportedAt = now,
                    expiresAt = now + type.ttlMs,
                    source = SOURCE_LOCAL,
                    stateJson = payload,
                    confidence = 1,
                ),
                sent = false,
            ))
            onContribution?.invoke("poi:${type.name}")
            id
        }

    /** Records this phone's vote on the report (true: still there, false: gone). */
    suspend fun voteOnReport(reportLocalId: Long, up: Boolean) = withContext(Dispatchers.IO) {
        val db = writableDatabase
        val uid = db.rawQuery("SELECT uid FROM reports WHERE id = ?", arrayOf(reportLocalId.toString())).use {
            if (it.moveToFirst()) it.getString(0) else null
        } ?: return@withContext
        db.beginTransaction()
        try {
            db.update("reports", ContentValues().apply { put("my_vote", if (up) 1 else 0) },
                "id = ?", arrayOf(reportLocalId.toString()))
            db.insert("votes", null, ContentValues().apply {
                put("report_uid", uid)
                put("up", if (up) 1 else 0)
                put("voted_at", System.currentTimeMillis())
                put("sent", 0)
            })
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
        onContribution?.invoke(if (up) "vote:up" else "vote:down")
    }

    // ---- pulled data -------------------------------------------------------------------

    /** Inserts or replaces (by `poiId`) states fetched from a feed or the backend. */
    fun applyPulledPois(rows: List<CommunityPoiState>) {
        val db = writableDatabase
        db.beginTransaction()
        try {
            for (row in rows) {
                val values = poiValues(row, sent = true)
                if (db.update("poi_states", values, "poi_id = ?", arrayOf(row.poiId)) == 0) {
                    db.insert("poi_states", null, values)
                }
            }
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
    }

    /** Inserts reports pulled from the backend, or refreshes their counts and expiry (by `uid`). */
    fun applyPulledReports(rows: List<CommunityReport>) {
        val db = writableDatabase
        db.beginTransaction()
        try {
            for (r in rows) {
                val counts = ContentValues().apply {
                    put("upvotes", r.upvotes)
                    put("downvotes", r.downvotes)
                    put("expires_at", r.expiresAt)
                }
                if (db.update("reports", counts, "uid = ?", arrayOf(r.uid)) == 0) {
                    db.insert("reports", null, counts.apply {
                        put("uid", r.uid)
                        put("type", r.type.name)
                        put("lat", r.lat)
                        put("lon", r.lon)
                        put("reported_at", r.reportedAt)
                        put("source", r.source)
                        put("sent", 1)
                    })
                }
            }
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
    }

    // ---- what the proximity engines read -----------------------------------------------

    /** Unexpired POI states within [radiusM] of the position. */
    fun activePoiStatesNear(lat: Double, lon: Double, radiusM: Double = 10_000.0): List<CommunityPoiState> =
        readableDatabase.rawQuery(
            "SELECT * FROM poi_states WHERE expires_at > ? AND lat BETWEEN ? AND ? AND lon BETWEEN ? AND ?",
            boxArgs(lat, lon, radiusM),
        ).use { c -> readAll(c) { toPoiState(it) } }
            .filter { RoadGeo.distanceM(lat, lon, it.lat, it.lon) <= radiusM }

    /** Unexpired reports within [radiusM] of the position. */
    fun activeReportsNear(lat: Double, lon: Double, radiusM: Double): List<CommunityReport> =
        readableDatabase.rawQuery(
            "SELECT * FROM reports WHERE expires_at > ? AND lat BETWEEN ? AND ? AND lon BETWEEN ? AND ?",
            boxArgs(lat, lon, radiusM),
        ).use { c -> readAll(c) { toReport(it) } }
            .filter { RoadGeo.distanceM(lat, lon, it.lat, it.lon) <= radiusM }

    // ---- what CommunitySync sends ------------------------------------------------------

    fun unsentReports(): List<CommunityReport> =
        readableDatabase.rawQuery("SELECT * FROM reports WHERE sent = 0", null).use { c -> readAll(c) { toReport(it) } }

    fun unsentPoiStates(): List<CommunityPoiState> =
        readableDatabase.rawQuery("SELECT * FROM poi_states WHERE sent = 0", null).use { c -> readAll(c) { toPoiState(it) } }

    /** Votes not yet sent, on reports the backend already knows (sent or pulled). */
    fun unsentVotes(): List<PendingVote> =
        readableDatabase.rawQuery(
            "SELECT v.id, v.report_uid, v.up, v.voted_at FROM votes v JOIN reports r ON r.uid = v.report_uid " +
                "WHERE v.sent = 0 AND r.sent = 1",
            null,
        ).use { c -> readAll(c) { PendingVote(it.getLong(0), it.getString(1), it.getInt(2) != 0, it.getLong(3)) } }

    fun markReportsSent(ids: List<Long>) = markSent("reports", ids)
    fun markPoiStatesSent(ids: List<Long>) = markSent("poi_states", ids)
    fun markVotesSent(ids: List<Long>) = markSent("votes", ids)

    private fun markSent(table: String, ids: List<Long>) {
        val db = writableDatabase
        val values = ContentValues().apply { put("sent", 1) }
        db.beginTransaction()
        try {
            for (id in ids) db.update(table, values, "id = ?", arrayOf(id.toString()))
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
    }

    // ---- fetch marks and purges --------------------------------------------------------

    /** True when the tile of the position was never fetched, or last fetched [cooldownMs] ago or more. */
    fun shouldFetchTile(lat: Double, lon: Double, cooldownMs: Long): Boolean {
        val fetchedAt = readableDatabase.rawQuery(
            "SELECT fetched_at FROM tile_fetches WHERE tile_key = ?", arrayOf(tileKey(lat, lon)),
        ).use { if (it.moveToFirst()) it.getLong(0) else null } ?: return true
        return System.currentTimeMillis() - fetchedAt >= cooldownMs
    }

    fun markTileFetched(lat: Double, lon: Double) {
        writableDatabase.insertWithOnConflict("tile_fetches", null, ContentValues().apply {
            put("tile_key", tileKey(lat, lon))
            put("fetched_at", System.currentTimeMillis())
        }, SQLiteDatabase.CONFLICT_REPLACE)
    }

    /** Deletes expired reports and states, and the votes no longer needed. */
    fun purgeExpired() {
        val db = writableDatabase
        val now = arrayOf(System.currentTimeMillis().toString())
        db.delete("reports", "expires_at <= ?", now)
        db.delete("poi_states", "expires_at <= ?", now)
        db.delete("votes", "sent = 1 OR report_uid NOT IN (SELECT uid FROM reports)", null)
    }

    /** Forgets the fetch marks older than [generatedWithinMs], so those tiles are fetched again. */
    fun purgeStaleTiles(generatedWithinMs: Long) {
        writableDatabase.delete("tile_fetches", "fetched_at < ?",
            arrayOf((System.currentTimeMillis() - generatedWithinMs).toString()))
    }

    // ---- rows --------------------------------------------------------------------------

    private fun poiValues(s: CommunityPoiState, sent: Boolean) = ContentValues().apply {
        put("poi_id", s.poiId)
        put("type", s.type.name)
        put("lat", s.lat)
        put("lon", s.lon)
        put("reported_at", s.reportedAt)
        put("expires_at", s.expiresAt)
        put("source", s.source)
        put("state_json", s.stateJson)
        put("confidence", s.confidence)
        put("sent", if (sent) 1 else 0)
    }

    private fun toPoiState(c: Cursor) = CommunityPoiState(
        id = c.getLong(c.getColumnIndexOrThrow("id")),
        poiId = c.getString(c.getColumnIndexOrThrow("poi_id")),
        type = PoiStateType.valueOf(c.getString(c.getColumnIndexOrThrow("type"))),
        lat = c.getDouble(c.getColumnIndexOrThrow("lat")),
        lon = c.getDouble(c.getColumnIndexOrThrow("lon")),
        reportedAt = c.getLong(c.getColumnIndexOrThrow("reported_at")),
        expiresAt = c.getLong(c.getColumnIndexOrThrow("expires_at")),
        source = c.getString(c.getColumnIndexOrThrow("source")),
        stateJson = c.getString(c.getColumnIndexOrThrow("state_json")),
        confidence = c.getInt(c.getColumnIndexOrThrow("confidence")),
    )

    private fun toReport(c: Cursor): CommunityReport {
        val myVote = c.getColumnIndexOrThrow("my_vote")
        return CommunityReport(
            id = c.getLong(c.getColumnIndexOrThrow("id")),
            uid = c.getString(c.getColumnIndexOrThrow("uid")),
            type = ReportType.valueOf(c.getString(c.getColumnIndexOrThrow("type"))),
            lat = c.getDouble(c.getColumnIndexOrThrow("lat")),
            lon = c.getDouble(c.getColumnIndexOrThrow("lon")),
            reportedAt = c.getLong(c.getColumnIndexOrThrow("reported_at")),
            expiresAt = c.getLong(c.getColumnIndexOrThrow("expires_at")),
            source = c.getString(c.getColumnIndexOrThrow("source")),
            upvotes = c.getInt(c.getColumnIndexOrThrow("upvotes")),
            downvotes = c.getInt(c.getColumnIndexOrThrow("downvotes")),
            myVote = if (c.isNull(myVote)) null else c.getInt(myVote) != 0,
        )
    }

    /** Maps each row; a row with an unknown type (from a newer app) is skipped. */
    private fun <T> readAll(c: Cursor, map: (Cursor) -> T): List<T> {
        val out = ArrayList<T>(c.count)
        while (c.moveToNext()) runCatching { map(c) }.onSuccess { out.add(it) }
        return out
    }

    private fun boxArgs(lat: Double, lon: Double, radiusM: Double): Array<String> {
        val dLat = radiusM / 111_320.0
        val dLon = radiusM / (111_320.0 * cos(Math.toRadians(lat)).coerceAtLeast(0.01))
        return arrayOf(
            System.currentTimeMillis().toString(),
            (lat - dLat).toString(), (lat + dLat).toString(),
            (lon - dLon).toString(), (lon + dLon).toString(),
        )
    }

    companion object {
        const val SOURCE_LOCAL = "local"

        @Volatile private var instance: CommunityRepository? = null
        fun get(context: Context): CommunityRepository =
            instance ?: synchronized(this) {
                instance ?: CommunityRepository(context.applicationContext).also { instance = it }
            }

        /** Fetch marks are kept per 0.1° cell. */
        private fun tileKey(lat: Double, lon: Double): String =
            "${floor(lat * 10).toInt()}:${floor(lon * 10).toInt()}"
    }
}
