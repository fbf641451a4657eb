/*
 * Forwards each fix's bearing to the engine; unlike the altitude and position collectors, a null
 * fix is not skipped but sent on as a null bearing.
 */
package com.eltatec.app.data

import com.eltatec.app.engine.EltaTecManager
import kotlinx.coroutines.flow.FlowCollector

internal class BearingCollector(
    private val engine: EltaTecManager,
) : FlowCollector<GpsSpeedProvider.Fix?> {
    override suspend fun emit(fix: GpsSpeedProvider.Fix?) {
        engine.updateBearing(fix?.bearingDeg)
    }
}
