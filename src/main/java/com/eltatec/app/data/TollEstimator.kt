package com.eltatec.app.data

import java.util.Locale

/** Toll amounts for display and for the trip record. */
object TollEstimator {
    /** "12.40 €". */
    fun formatCost(cost: Float): String = String.format(Locale.US, "%.2f €", cost)

    /**
     * Toll cost of the running trip: the summed station-pair prices of the driver aid's
     * [TollDetector] (reset when a trip starts), null when no pair matched.
     */
    fun currentTripCost(): Float? = TollDetector.current?.preciseTotalEur?.value
}
