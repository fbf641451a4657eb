package com.eltatec.app.data.community

/**
 * What a [CommunityPoiState] tells about its place. [ttlMs] is how long a state created on the
 * phone stays active; the feeds set their own expiry.
 */
enum class PoiStateType(val ttlMs: Long) {
    /** `{"fuel": FuelKind.wireId, "price": EUR per litre, ...}` */
    FUEL_PRICE(26L * 60L * 60L * 1000L),
    /** `{"points": Int, "power_kw": Double?, "network": String?, "name": String?}` */
    CHARGING_AVAILABILITY(6L * 60L * 60L * 1000L),
    /** `{"price_kwh": EUR per kWh, ...}` */
    CHARGING_PRICE(7L * 24L * 60L * 60L * 1000L),
    /** A charger reported or listed as out of order. */
    CHARGING_OUT_OF_ORDER(24L * 60L * 60L * 1000L),
}
