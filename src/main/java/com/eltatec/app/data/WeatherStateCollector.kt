/*
 * Pushes each non-null weather state to the engine, then tells the road provider whether it is
 * raining.
 */
package com.eltatec.app.data

import com.eltatec.app.engine.EltaTecManager
import kotlinx.coroutines.flow.FlowCollector

internal class WeatherStateCollector(
    private val engine: EltaTecManager,
    private val road: RoadContextProvider,
) : FlowCollector<WeatherState?> {
    override suspend fun emit(state: WeatherState?) {
        if (state != null) {
            val c = state.weatherCode
            // Any code from 51 to 99 counts as raining here, snow codes included, which is a wider
            // test than the trip recorder's.
            val raining = c in 51..99
            engine.updateWeather(state.emoji, state.tempC, state.windKmh, raining, c)
            road.setRaining(raining)
        }
    }
}
