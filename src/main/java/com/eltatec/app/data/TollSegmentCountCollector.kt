/*
 * Counterpart of PreciseTollCostCollector: on a new matched-segment count, republishes it with the
 * detector's current precise total, so a change to either value updates the pair.
 */
package com.eltatec.app.data

import com.eltatec.app.engine.EltaTecManager
import kotlinx.coroutines.flow.FlowCollector

internal class TollSegmentCountCollector(
    private val engine: EltaTecManager,
    private val tollDetector: TollDetector,
) : FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        engine.updatePreciseTollCost(tollDetector.preciseTotalEur.value, value)
    }
}
