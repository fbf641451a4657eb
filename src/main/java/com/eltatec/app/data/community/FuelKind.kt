package com.eltatec.app.data.community

/**
 * Fuel kinds as the feeds and `AppSettings.preferredFuels` name them; [wireId] is the id stored
 * in a fuel-price state and in the settings ("E10", "DIESEL_B7", ...).
 */
enum class FuelKind {
    E95, E10, SP98, DIESEL_B7, DIESEL_XTL, E85, LPG;

    val wireId: String get() = name

    companion object {
        /** The kind for [id], or null for an unknown or blank id. */
        fun fromWireId(id: String): FuelKind? = entries.firstOrNull { it.wireId == id }
    }
}
