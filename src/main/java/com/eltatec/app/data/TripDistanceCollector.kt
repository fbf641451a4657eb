/*
 * Passes every trip distance value to the engine unchanged, with no filtering.
 */
package com.eltatec.app.data

import com.eltatec.app.engine.EltaTecManager
import kotlinx.coroutines.flow.FlowCollector

internal class TripDistanceCollector(
    private val engine: EltaTecManager,
) : FlowCollector<Float> {
    override suspend fun emit(distance: Float) {
        engine.updateTripDistance(distance)
    }
}
