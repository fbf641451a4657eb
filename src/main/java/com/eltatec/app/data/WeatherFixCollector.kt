package com.eltatec.app.data

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector

// Flow collectors for setupDriverAid, one class per collected flow.
internal class WeatherFixCollector(
    private val scope: CoroutineScope,
    private val weather: WeatherProvider,
) : FlowCollector<GpsSpeedProvider.Fix?> {
    override suspend fun emit(fix: GpsSpeedProvider.Fix?) {
        // Runs only for a non-null fix while weather display is enabled; otherwise the fix is
        // dropped.
        if (fix != null && AppSettings.INSTANCE.showWeather) {
            // Weather fetch failures are ignored.
            scope.runCatching { weather.onFix(fix.lat, fix.lon) }
        }
    }
}
