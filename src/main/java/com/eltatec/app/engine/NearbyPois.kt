package com.eltatec.app.engine

/** The nearby points of interest by group; each snapshot replaces the whole set. */
data class NearbyPois(
    val fuel: List<NearbyPoi> = emptyList(),
    val parking: List<NearbyPoi> = emptyList(),
    val services: List<NearbyPoi> = emptyList(),
    val charging: List<NearbyPoi> = emptyList(),
)
