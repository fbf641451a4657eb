/*
 * Forwards each non-null GPS speed to both the engine and the achievement manager.
 */
package com.eltatec.app.data

import com.eltatec.app.engine.EltaTecManager
import kotlinx.coroutines.flow.FlowCollector

internal class GpsSpeedCollector(
    private val engine: EltaTecManager,
    private val achievementMgr: AchievementManager,
) : FlowCollector<Float?> {
    override suspend fun emit(value: Float?) {
        if (value != null) {
            engine.updateGpsSpeed(value)
            // Both receive the same value, with the engine updated first; a null speed reaches
            // neither.
            achievementMgr.checkLiveSpeed(value)
        }
    }
}
