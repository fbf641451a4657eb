/*
 * Forwards the position, speed and bearing of each non-null fix to the road context provider.
 */
package com.eltatec.app.data

import kotlinx.coroutines.flow.FlowCollector

internal class RoadFixCollector(
    private val road: RoadContextProvider,
) : FlowCollector<GpsSpeedProvider.Fix?> {
    override suspend fun emit(fix: GpsSpeedProvider.Fix?) {
        if (fix != null) road.onFix(fix.lat, fix.lon, fix.speedKmh, fix.bearingDeg)
    }
}
