package com.eltatec.app.engine

/**
 * The road alert on screen: what it is, its text, how far ahead it is and, for a speed alert,
 * the limit it announces. Built by [EltaTecManager.updateRoadContext] from the road context.
 */
data class RoadAlertState(
    val kind: Kind,
    val label: String,
    val distanceM: Int,
    val limitKmh: Int? = null,
    val placeName: String? = null,
) {
    /** The alert kinds the screens can draw (one-for-one with the road layer's own kinds). */
    enum class Kind {
        SCHOOL,
        HAZARD,
        SPEED_DROP,
        OVERSPEED,
        SPEED_CAMERA,
        TRAFFIC_SIGNAL,
        LEVEL_CROSSING,
        STOP_SIGN,
        DANGEROUS_CURVE,
        HEIGHT_LIMIT,
        WEIGHT_LIMIT,
    }
}
