package com.eltatec.app.data

import com.eltatec.app.BuildConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * Asks the app's backend (`version.php` next to `get_peage.php`) for the newest released version
 * and compares it with [currentVersion].
 */
class UpdateChecker(
    private val currentVersion: String = BuildConfig.VERSION_NAME,
) {
    private val _availableUpdate = MutableStateFlow<String?>(null)

    /** The newer version name the backend offers, or null when this one is the newest. */
    val availableUpdate: StateFlow<String?> = _availableUpdate.asStateFlow()

    /** Checks now. A failed request leaves [availableUpdate] as it was. */
    suspend fun forceCheck() {
        if (BuildConfig.TELEMETRY_URL.isBlank()) return
        val url = BuildConfig.TELEMETRY_URL.removeSuffix("/get_peage.php").trimEnd('/') + "/version.php"
        val body = withContext(Dispatchers.IO) {
            JylApiClient.postForm(url, mapOf("AppVersion" to currentVersion))
        } ?: return
        val latest = runCatching { JSONObject(body).getString("version") }.getOrNull() ?: return
        _availableUpdate.value = latest.takeIf { compareVersions(it, currentVersion) > 0 }
    }

    /** Compares dotted versions part by part as numbers ("1.10.0" > "1.9.2"); missing parts count as 0. */
    private fun compareVersions(a: String, b: String): Int {
        val pa = a.split('.').map { it.takeWhile(Char::isDigit).toIntOrNull() ?: 0 }
        val pb = b.split('.').map { it.takeWhile(Char::isDigit).toIntOrNull() ?: 0 }
        for (i in 0 until maxOf(pa.size, pb.size)) {
            val c = pa.getOrElse(i) { 0 }.compareTo(pb.getOrElse(i) { 0 })
            if (c != 0) return c
        }
        return 0
    }
}
