/*
 * Records each non-null fix with the trip recorder while trip recording is on, adding toll and
 * country data from the road context and snow and rain flags from the latest weather.
 */
package com.eltatec.app.data

import kotlinx.coroutines.flow.FlowCollector

internal class TripRecordingCollector(
    private val road: RoadContextProvider,
    private val weather: WeatherProvider,
    private val tripRecorder: TripRecorder,
) : FlowCollector<GpsSpeedProvider.Fix?> {
    override suspend fun emit(fix: GpsSpeedProvider.Fix?) {
        val f = fix ?: return
        // The setting is read on every fix, so switching it takes effect from the next fix.
        if (!AppSettings.INSTANCE.recordTrips) return
        val ctx = road.context.value
        val w = weather.weather.value
        val code = w?.weatherCode
        // WMO codes: 71..77 and 85..86 are snow, 80..82 rain showers; with no weather yet both
        // flags are false.
        val snowing = code != null && (code in 71..77 || code in 85..86)
        // This also counts 51..67 and 95..99; the snow and rain ranges do not overlap, so no
        // single code sets both flags.
        val raining = code != null && (code in 51..67 || code in 80..82 || code in 95..99)
        // The fix's own timestamp is passed, not the current time.
        tripRecorder.onFix(f.lat, f.lon, f.speedKmh, ctx.isTollRoad, ctx.country, ctx.countryCode, ctx.tollOperator, snowing, raining, f.timeMs)
    }
}
