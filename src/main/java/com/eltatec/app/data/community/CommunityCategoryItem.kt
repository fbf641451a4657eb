package com.eltatec.app.data.community

/**
 * One entry of the community menu: a road report to create, or a state to post on the place
 * where the driver stands. [labelKey] is its `AppSettings.label` key.
 */
sealed class CommunityCategoryItem {
    abstract val labelKey: String

    data class Report(val type: ReportType) : CommunityCategoryItem() {
        override val labelKey: String get() = "community_report_" + type.name.lowercase()
    }

    data class Poi(val type: PoiStateType) : CommunityCategoryItem() {
        override val labelKey: String get() = "community_poi_" + type.name.lowercase()
    }

    companion object {
        /** The menu: every report type, then the one state that needs no payload. */
        val ALL: List<CommunityCategoryItem> =
            ReportType.entries.map { Report(it) } + Poi(PoiStateType.CHARGING_OUT_OF_ORDER)
    }
}
