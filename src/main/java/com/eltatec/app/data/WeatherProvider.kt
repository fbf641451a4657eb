/*
 * Fetches the current temperature, wind and weather code for a position from Open-Meteo and
 * publishes the result through the weather StateFlow. Each fix goes through onFix, which skips the
 * request while offline, within a minute of a failed fetch, or while the last success is both
 * recent and nearby. A successful answer is parsed into a WeatherState and stored with the
 * position and time it was fetched for. A failure changes none of that and only starts the retry
 * wait.
 */
package com.eltatec.app.data

import android.location.Location
import android.util.Log
import com.eltatec.app.data.community.CommunityHttp
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.withContext
import org.json.JSONObject

/** Current weather at the last fetched position; [weatherCode] is a WMO weather code. */
data class WeatherState(
    val weatherCode: Int,
    val emoji: String,
    val tempC: Int,
    val windKmh: Int,
)

/**
 * Current weather for the GPS position, from Open-Meteo's public forecast API. A fix only
 * triggers a fetch when none was made yet, the car moved [REFETCH_DISTANCE_M] since the last
 * one, or [REFETCH_INTERVAL_MS] passed; a failed fetch is retried after [RETRY_AFTER_FAIL_MS].
 */
class WeatherProvider {

    private val _weather = MutableStateFlow<WeatherState?>(null)
    val weather: StateFlow<WeatherState?> = _weather.asStateFlow()

    /**
     * NaN means no fetch has succeeded yet, so the nearness check below is skipped and the first
     * eligible fix always fetches.
     */
    private var lastLat = Double.NaN
    private var lastLon = Double.NaN
    private var lastFetchAtMs = 0L
    private var lastFailAtMs = 0L

    suspend fun onFix(lat: Double, lon: Double) {
        if (AppSettings.INSTANCE.offlineMode) return
        val now = System.currentTimeMillis()
        // lastFailAtMs starts at 0, so this holds back only after a real failure: with a failure
        // at t, a fix at t+30 s is dropped and one at t+60 s tries again.
        if (now - lastFailAtMs < RETRY_AFTER_FAIL_MS) return
        // Skips only when the last fetch is both recent and close: a 6 km move after 2 minutes
        // fetches, and so does a 1 km move after 16 minutes.
        if (!lastLat.isNaN() && now - lastFetchAtMs < REFETCH_INTERVAL_MS &&
            distanceM(lastLat, lastLon, lat, lon) < REFETCH_DISTANCE_M
        ) return
        val state = withContext(Dispatchers.IO) { fetch(lat, lon) }
        if (state == null) {
            lastFailAtMs = now
            return
        }
        lastLat = lat
        lastLon = lon
        lastFetchAtMs = now
        // A success ends any retry wait.
        lastFailAtMs = 0L
        _weather.value = state
    }

    private fun fetch(lat: Double, lon: Double): WeatherState? {
        // Locale.US keeps a decimal point in the coordinates whatever the device locale.
        val url = String.format(
            Locale.US,
            "%s?latitude=%.4f&longitude=%.4f&current=temperature_2m,weather_code,wind_speed_10m&wind_speed_unit=kmh",
            ENDPOINT, lat, lon,
        )
        val body = CommunityHttp.get(url, TAG) ?: return null
        // A missing field or malformed JSON throws inside runCatching, yields null, and onFix
        // counts it as a failure.
        return runCatching {
            val cur = JSONObject(String(body, Charsets.UTF_8)).getJSONObject("current")
            val code = cur.getInt("weather_code")
            WeatherState(
                weatherCode = code,
                emoji = emojiFor(code),
                tempC = Math.round(cur.getDouble("temperature_2m")).toInt(),
                windKmh = Math.round(cur.getDouble("wind_speed_10m")).toInt(),
            )
        }.onFailure { Log.w(TAG, "bad answer: ${it.message}") }.getOrNull()
    }

    companion object {
        private const val TAG = "WeatherProvider"
        private const val ENDPOINT = "https://api.open-meteo.com/v1/forecast"
        const val REFETCH_DISTANCE_M = 5_000f
        const val REFETCH_INTERVAL_MS = 15 * 60_000L
        const val RETRY_AFTER_FAIL_MS = 60_000L

        private fun distanceM(lat1: Double, lon1: Double, lat2: Double, lon2: Double): Float {
            val out = FloatArray(1)
            Location.distanceBetween(lat1, lon1, lat2, lon2, out)
            return out[0]
        }

        /** WMO weather code → emoji. */
        fun emojiFor(code: Int): String = when (code) {
            // Codes not listed here, such as 4, get the thermometer fallback.
            0 -> "☀️"
            1, 2 -> "🌤️"
            3 -> "☁️"
            45, 48 -> "🌫️"
            in 51..67 -> "🌧️"
            in 71..77 -> "❄️"
            in 80..82 -> "🌦️"
            85, 86 -> "🌨️"
            in 95..99 -> "⛈️"
            else -> "🌡️"
        }
    }
}
