package com.eltatec.app.data

import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import com.eltatec.app.BuildConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Opt-in background ping.
 *
 * The payload is DeviceId + DeviceModel + Manufacturer + AndroidVersion +
 * AppVersion + Locale + optional CountryIso — no location, no speed, no
 * usage patterns. CountryIso comes from [Telemetry.INSTANCE.lastCountryIso] and is
 * omitted when blank.
 *
 * Fire cadence: at most once every [COOLDOWN_MS] (24 h), stored as epoch-ms
 * in SharedPreferences. Hard-gated on [Telemetry.INSTANCE.enabled] so the daily ping
 * stops the same moment the user turns telemetry off.
 */
class Heartbeat(context: Context) {

    private val prefs: SharedPreferences =
        context.applicationContext.getSharedPreferences("eltatec_heartbeat", Context.MODE_PRIVATE)

    private fun isOnCooldown(): Boolean {
        // A missing key reads as 0, so the first call is never on cooldown. If the clock moves
        // backwards, the difference goes negative and the cooldown holds.
        val last = prefs.getLong(KEY_LAST_PING_MS, 0L)
        return System.currentTimeMillis() - last < COOLDOWN_MS
    }

    private fun shouldRun(): Boolean {
        // A blank URL turns the heartbeat off regardless of the telemetry setting.
        if (BuildConfig.TELEMETRY_URL.isBlank()) return false
        // Hard opt-out: when the user has turned telemetry off, the
        // heartbeat is silent.
        if (!Telemetry.INSTANCE.enabled) return false
        return true
    }

    /**
     * Skips the daily-cooldown gate and pings immediately. Still hard-gated
     * on [Telemetry.INSTANCE.enabled].
     *
     * Writes the shared heartbeat timestamp only when the server returns a
     * body, so a failed call doesn't consume the 24 h slot (same contract
     * as pingIfDue).
     */
    suspend fun forcePing() {
        if (!shouldRun()) return
        runPing("opt-in")
    }

    private suspend fun runPing(reason: String): Unit = withContext(Dispatchers.IO) {
        // base/get_peage.php becomes base/heartbeat.php. Trimming the trailing slash avoids a
        // double slash.
        val heartbeatUrl = BuildConfig.TELEMETRY_URL.removeSuffix("/get_peage.php").trimEnd('/') + "/heartbeat.php"
        val fields = buildMap {
            put("DeviceId",       Telemetry.INSTANCE.deviceId())
            put("DeviceModel",    Telemetry.INSTANCE.deviceModel())
            put("Manufacturer",   Telemetry.INSTANCE.manufacturer())
            put("AndroidVersion", Telemetry.INSTANCE.androidVersion())
            put("AppVersion",     Telemetry.INSTANCE.appVersion())
            put("Locale",         Telemetry.INSTANCE.locale())
            // A null or blank country is left out instead of being sent empty.
            Telemetry.INSTANCE.lastCountryIso()?.takeIf { it.isNotBlank() }?.let {
                put("CountryIso", it)
            }
        }
        val body = JylApiClient.postForm(heartbeatUrl, fields)
        // Only a non-null body records the time. A failed call leaves the 24 h slot open, so the
        // next pingIfDue retries.
        if (body != null) {
            prefs.edit().putLong(KEY_LAST_PING_MS, System.currentTimeMillis()).apply()
            Log.i(TAG, "heartbeat ($reason) ok — ${BuildConfig.VERSION_NAME} on ${Telemetry.INSTANCE.manufacturer()} ${Telemetry.INSTANCE.deviceModel()}")
        } else {
            Log.w(TAG, "heartbeat ($reason) failed — keeping previous timestamp")
        }
    }

    suspend fun pingIfDue() {
        if (!shouldRun()) return
        if (isOnCooldown()) return
        runPing("daily")
    }

    private companion object {
        const val TAG = "Heartbeat"
        /**
         * 24 h is 86,400,000 ms.
         */
        const val COOLDOWN_MS = 24L * 60L * 60L * 1000L
        const val KEY_LAST_PING_MS = "last_ping_ms"
    }
}
