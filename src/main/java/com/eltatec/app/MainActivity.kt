package com.eltatec.app

import android.Manifest
import android.os.Bundle
import android.view.WindowManager
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import com.eltatec.app.data.AppSettings
import com.eltatec.app.engine.EngineHolder
import com.eltatec.app.ui.screens.GpsScreen
import com.eltatec.app.ui.theme.EltaTecTheme
import kotlinx.coroutines.flow.StateFlow

/**
 * The phone screen: starts the driver-aid engine, asks for the location permission when it is
 * missing (GPS comes online once granted) and shows the main screen. The screen stays on while
 * the "keep screen on" setting says so.
 */
class MainActivity : ComponentActivity() {

    private val locationPermission =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) {
            EngineHolder.start(this)
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val setup = EngineHolder.start(this)
        if (!setup.gps.hasLocationPermission()) {
            locationPermission.launch(
                arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
            )
        }
        @Suppress("UNCHECKED_CAST")
        val keepScreenOnFlow = AppSettings.INSTANCE.keepScreenOnFlow as StateFlow<Boolean>
        setContent {
            val keepScreenOn by keepScreenOnFlow.collectAsState()
            DisposableEffect(keepScreenOn) {
                if (keepScreenOn) {
                    window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
                } else {
                    window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
                }
                onDispose { }
            }
            EltaTecTheme {
                GpsScreen(setup)
            }
        }
    }
}
