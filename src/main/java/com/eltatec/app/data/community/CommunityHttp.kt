package com.eltatec.app.data.community

import android.util.Log
import com.eltatec.app.data.Telemetry
import java.net.HttpURLConnection
import java.net.URL

/**
 * The small HTTP exchange shared by the community sync and the feeds: returns the body of a 2xx
 * answer, or null (logged) on any other status or error.
 */
internal object CommunityHttp {
    private const val TIMEOUT_MS = 15_000

    fun get(url: String, tag: String): ByteArray? = exchange(url, tag, null)

    fun postJson(url: String, json: String, tag: String): ByteArray? = exchange(url, tag, json)

    private fun exchange(url: String, tag: String, jsonBody: String?): ByteArray? {
        val conn = try {
            URL(url).openConnection() as HttpURLConnection
        } catch (t: Throwable) {
            Log.w(tag, "bad url $url: ${t.message}")
            return null
        }
        return try {
            conn.connectTimeout = TIMEOUT_MS
            conn.readTimeout = TIMEOUT_MS
            conn.setRequestProperty("User-Agent", Telemetry.INSTANCE.userAgent())
            if (jsonBody != null) {
                conn.requestMethod = "POST"
                conn.doOutput = true
                conn.setRequestProperty("Content-Type", "application/json; charset=utf-8")
                conn.outputStream.use { it.write(jsonBody.toByteArray(Charsets.UTF_8)) }
            }
            val code = conn.responseCode
            if (code !in 200..299) {
                Log.w(tag, "HTTP $code for $url")
                null
            } else {
                conn.inputStream.use { it.readBytes() }
            }
        } catch (t: Throwable) {
            Log.w(tag, "request failed: ${t.message}")
            null
        } finally {
            runCatching { conn.disconnect() }
        }
    }
}
