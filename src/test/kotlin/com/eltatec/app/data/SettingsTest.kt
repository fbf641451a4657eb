package com.eltatec.app.data

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.eltatec.app.data.i18n.LABELS_BY_LANGUAGE
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "fr-rFR")
class SettingsTest {
    private val ctx: Context = ApplicationProvider.getApplicationContext()
    private val prefs = ctx.getSharedPreferences("eltatec_settings", Context.MODE_PRIVATE)
    private val settings = AppSettings.INSTANCE

    @Test
    fun initReadsStoredValuesAndDefaultsAndSettersPersist() {
        // Nothing stored: language and units come from the phone, the rest from the defaults.
        prefs.edit().clear().commit()
        settings.init(ctx)
        assertEquals(AppSettings.Language.FR, settings.language)
        assertEquals(AppSettings.UnitSystem.METRIC, settings.unitSystem)
        assertTrue(settings.showToll)
        assertTrue(settings.recordTrips)
        assertFalse(settings.offlineMode)
        assertEquals(50, settings.cacheSizeLimitMb)

        // Stored values win; out-of-range and unknown ones are clamped or replaced by the default.
        prefs.edit().clear().putString("language", "DE").putString("unit_system", "IMPERIAL")
            .putBoolean("show_toll", false).putInt("cache_size_limit_mb", 5)
            .putString("vehicle_type", "SPACESHIP").commit()
        settings.init(ctx)
        assertEquals(AppSettings.Language.DE, settings.language)
        assertEquals(AppSettings.UnitSystem.IMPERIAL, settings.unitSystem)
        assertFalse(settings.showToll)
        assertEquals(10, settings.cacheSizeLimitMb)
        assertEquals(AppSettings.VehicleType.CAR, settings.vehicleType)

        // Setters write through, so a new init reads them back.
        settings.showToll = true
        settings.offlineMode = true
        settings.overspeedTolerancePercent = 40
        settings.vehicleType = AppSettings.VehicleType.TRUCK
        settings.init(ctx)
        assertTrue(settings.showToll)
        assertTrue(settings.offlineMode)
        assertEquals(20, settings.overspeedTolerancePercent)
        assertEquals(AppSettings.VehicleType.TRUCK, settings.vehicleType)
    }

    @Test
    fun labelFallsBackToEnglishThenToTheKey() {
        settings.language = AppSettings.Language.FR
        val english = LABELS_BY_LANGUAGE.getValue(AppSettings.Language.EN)
        assertEquals(english.getValue("history_title"), settings.label("history_title"))
        assertEquals("no_such_key", settings.label("no_such_key"))
    }
}
