/*
 * On each new precise toll total, republishes it to the engine paired with the detector's current
 * matched-segment count; a null total is forwarded as is.
 */
package com.eltatec.app.data

import com.eltatec.app.engine.EltaTecManager
import kotlinx.coroutines.flow.FlowCollector

internal class PreciseTollCostCollector(
    private val engine: EltaTecManager,
    private val tollDetector: TollDetector,
) : FlowCollector<Float?> {
    override suspend fun emit(value: Float?) {
        engine.updatePreciseTollCost(value, tollDetector.matchedSegmentCount.value)
    }
}
