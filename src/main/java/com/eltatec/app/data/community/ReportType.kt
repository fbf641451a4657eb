package com.eltatec.app.data.community

/** Kinds of community reports on the road; [ttlMs] is how long a new report stays active. */
enum class ReportType(val ttlMs: Long) {
    ACCIDENT(60L * 60L * 1000L),
    POLICE(60L * 60L * 1000L),
    HAZARD(2L * 60L * 60L * 1000L),
    TRAFFIC_JAM(60L * 60L * 1000L),
    ROADWORKS(3L * 24L * 60L * 60L * 1000L),
}
