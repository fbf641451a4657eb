package com.eltatec.app.engine

import android.content.Context
import com.eltatec.app.carapp.CarRegistry
import com.eltatec.app.data.DriverAidSetup
import com.eltatec.app.data.setupDriverAid
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel

/**
 * The one driver-aid engine of the process, shared by the phone screens and the car screen:
 * the first [start] creates the [EltaTecManager], wires it with `setupDriverAid` and hands it
 * to [CarRegistry].
 */
object EngineHolder {

    @Volatile var manager: EltaTecManager? = null
        private set

    @Volatile var driverAidOrNull: DriverAidSetup? = null
        private set

    private var scope: CoroutineScope? = null

    /**
     * Starts the engine once; a later call returns the same setup and brings GPS online if it
     * could not start before (the location permission has been granted since).
     */
    @Synchronized
    fun start(context: Context): DriverAidSetup {
        driverAidOrNull?.let { setup ->
            setup.gps.ensureRunning()
            return setup
        }
        val engine = EltaTecManager()
        val engineScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
        val setup = setupDriverAid(context.applicationContext, engineScope, engine)
        scope = engineScope
        manager = engine
        driverAidOrNull = setup
        CarRegistry.manager = engine
        return setup
    }

    /** Stops GPS and every collector; the next [start] builds a new engine. */
    @Synchronized
    fun stop() {
        driverAidOrNull?.gps?.stop()
        scope?.cancel()
        scope = null
        manager = null
        driverAidOrNull = null
        CarRegistry.manager = null
    }
}
