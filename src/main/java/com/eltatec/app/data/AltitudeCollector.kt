/*
 * Feeds the altitude of each non-null GPS fix to the engine; a null fix is dropped without calling
 * it.
 */
package com.eltatec.app.data

import com.eltatec.app.engine.EltaTecManager
import kotlinx.coroutines.flow.FlowCollector

internal class AltitudeCollector(
    private val engine: EltaTecManager,
) : FlowCollector<GpsSpeedProvider.Fix?> {
    override suspend fun emit(fix: GpsSpeedProvider.Fix?) {
        if (fix != null) engine.updateAltitude(fix.altitudeM)
    }
}
