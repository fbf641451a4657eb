package com.eltatec.app.data.community

/**
 * State of a place (fuel price, charger availability, ...). [id] is the local row id (0 before
 * it is stored); [poiId] is the source's id, unique per place and kind (for example
 * `"minetur:<station>:<fuel>"`), so a new fetch replaces the older row.
 */
data class CommunityPoiState(
    val id: Long = 0L,
    val poiId: String,
    val type: PoiStateType,
    val lat: Double,
    val lon: Double,
    val reportedAt: Long,
    val expiresAt: Long,
    val source: String,
    val stateJson: String,
    val confidence: Int,
)

/**
 * A road report. [id] is the local row id; [uid] identifies it on every phone and the backend.
 * [myVote] is this phone's vote (true up, false down), null when it has not voted.
 */
data class CommunityReport(
    val id: Long,
    val uid: String,
    val type: ReportType,
    val lat: Double,
    val lon: Double,
    val reportedAt: Long,
    val expiresAt: Long,
    val source: String,
    val upvotes: Int,
    val downvotes: Int,
    val myVote: Boolean?,
)
