package com.eltatec.app

import android.app.Application
import android.util.Log
import com.eltatec.app.data.AppSettings
import com.eltatec.app.data.Heartbeat
import com.eltatec.app.data.Telemetry
import com.eltatec.app.data.UpdateChecker
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * The application: loads the settings and telemetry ids, sends the daily heartbeat (and one at
 * once when the user opts in), checks for a newer version when allowed, and empties the
 * registered in-memory caches when the system asks to trim memory.
 */
class EltaTecApp : Application() {

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    override fun onCreate() {
        super.onCreate()
        AppSettings.INSTANCE.init(this)
        Telemetry.INSTANCE.init(this)
        val heartbeat = Heartbeat(this)
        AppSettings.INSTANCE.onTelemetryOptInChanged = { scope.launch { heartbeat.forcePing() } }
        scope.launch { heartbeat.pingIfDue() }
        if (AppSettings.INSTANCE.autoUpdateCheckEnabled) {
            scope.launch {
                runCatching { updateChecker.forceCheck() }
                    .onFailure { Log.w(TAG, "update check failed: ${it.message}") }
            }
        }
    }

    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
        for (trimmer in trimmers) trimmer()
    }

    companion object {
        private const val TAG = "EltaTecApp"
        private val trimmers = CopyOnWriteArrayList<() -> Any?>()

        /** The start-up update check; the main screen shows its result. */
        val updateChecker = UpdateChecker()

        /**
         * [trimmer] empties an in-memory cache; it runs on every `onTrimMemory`. Its result is
         * ignored (typed `Any?` so that Java's `() -> Unit` lambdas fit).
         */
        fun registerCacheTrimmer(trimmer: () -> Any?) {
            trimmers += trimmer
        }
    }
}
