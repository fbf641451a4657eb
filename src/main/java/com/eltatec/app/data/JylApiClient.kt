package com.eltatec.app.data

import android.util.Log
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.nio.charset.StandardCharsets

/**
 * Blocking HTTP client for the app's own backend (the scripts next to
 * `BuildConfig.TELEMETRY_URL`). Callers run it on an IO dispatcher.
 */
object JylApiClient {
    private const val TAG = "JylApiClient"
    private const val TIMEOUT_MS = 10_000

    /**
     * POSTs [fields] as `application/x-www-form-urlencoded` to [url]. Returns the response body
     * on a 2xx status, null on any other status or error.
     */
    fun postForm(url: String, fields: Map<String, String>): String? {
        val payload = fields.entries.joinToString("&") { (k, v) ->
            URLEncoder.encode(k, "UTF-8") + "=" + URLEncoder.encode(v, "UTF-8")
        }
        return try {
            val conn = URL(url).openConnection() as HttpURLConnection
            try {
                conn.requestMethod = "POST"
                conn.connectTimeout = TIMEOUT_MS
                conn.readTimeout = TIMEOUT_MS
                conn.doOutput = true
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
                conn.setRequestProperty("User-Agent", Telemetry.INSTANCE.userAgent())
                conn.outputStream.use { it.write(payload.toByteArray(StandardCharsets.UTF_8)) }
                val code = conn.responseCode
                if (code in 200..299) {
                    conn.inputStream.bufferedReader(StandardCharsets.UTF_8).use { it.readText() }
                } else {
                    Log.w(TAG, "POST $url → HTTP $code")
                    null
                }
            } finally {
                conn.disconnect()
            }
        } catch (t: Throwable) {
            Log.w(TAG, "POST $url failed: ${t.message}")
            null
        }
    }
}
