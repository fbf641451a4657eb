package com.eltatec.app.carapp

import android.content.Intent
import android.content.pm.ApplicationInfo
import androidx.car.app.CarAppService
import androidx.car.app.Screen
import androidx.car.app.Session
import androidx.car.app.validation.HostValidator
import com.eltatec.app.engine.EngineHolder

/** The Android Auto entry point: one session showing [MainCarScreen]. */
class EltaTecCarAppService : CarAppService() {

    // A debug build accepts any host (desktop head unit, test hosts); a release build only the
    // hosts known to the car app library.
    override fun createHostValidator(): HostValidator =
        if (applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0) {
            HostValidator.ALLOW_ALL_HOSTS_VALIDATOR
        } else {
            HostValidator.Builder(applicationContext)
                .addAllowedHosts(androidx.car.app.R.array.hosts_allowlist_sample)
                .build()
        }

    override fun onCreateSession(): Session = EltaTecSession()
}

/** Starts the driver-aid engine (if the phone app has not) so the car screen has data. */
class EltaTecSession : Session() {
    override fun onCreateScreen(intent: Intent): Screen {
        EngineHolder.start(carContext)
        return MainCarScreen(carContext)
    }
}
