/*
 * Sends the latitude and longitude of each non-null fix to the engine in one call; null fixes are
 * ignored.
 */
package com.eltatec.app.data

import com.eltatec.app.engine.EltaTecManager
import kotlinx.coroutines.flow.FlowCollector

internal class GpsPositionCollector(
    private val engine: EltaTecManager,
) : FlowCollector<GpsSpeedProvider.Fix?> {
    override suspend fun emit(fix: GpsSpeedProvider.Fix?) {
        if (fix != null) engine.updateGpsPosition(fix.lat, fix.lon)
    }
}
