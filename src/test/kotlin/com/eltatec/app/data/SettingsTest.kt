/*
 * Checks, under Robolectric with the device locale set to French, how the shared AppSettings
 * singleton loads from and writes to the "eltatec_settings" preferences file, and that the
 * per-language label tables stay in step with English. The first test clears or seeds that file
 * directly, calls init, then reads the properties back. The second test compares every
 * LABELS_BY_LANGUAGE table against the English one, then reads label() after choosing a language.
 * AppSettings.INSTANCE is shared by both tests, so each test sets the state it asserts on itself.
 */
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

/**
 * The fr-rFR qualifier makes the phone locale French, which is why an empty store yields
 * Language.FR and metric units.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "fr-rFR")
class SettingsTest {
    private val ctx: Context = ApplicationProvider.getApplicationContext()
    /**
     * Same file name that AppSettings reads, so edits made here are what init sees; commit()
     * writes synchronously, before init runs.
     */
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
        // Here 5 MB is clamped up to 10, and the unknown vehicle name SPACESHIP falls back to CAR.
        settings.init(ctx)
        assertEquals(AppSettings.Language.DE, settings.language)
        assertEquals(AppSettings.UnitSystem.IMPERIAL, settings.unitSystem)
        assertFalse(settings.showToll)
        assertEquals(10, settings.cacheSizeLimitMb)
        assertEquals(AppSettings.VehicleType.CAR, settings.vehicleType)

        // Setters write through, so a new init reads them back.
        settings.showToll = true
        settings.offlineMode = true
        // 40 is out of range, so the value read back after init is 20.
        settings.overspeedTolerancePercent = 40
        settings.vehicleType = AppSettings.VehicleType.TRUCK
        settings.init(ctx)
        assertTrue(settings.showToll)
        assertTrue(settings.offlineMode)
        assertEquals(20, settings.overspeedTolerancePercent)
        assertEquals(AppSettings.VehicleType.TRUCK, settings.vehicleType)
    }

    @Test
    fun everyLanguageHasTheEnglishKeysAndPlaceholdersAndLabelReadsTheChosenOne() {
        val english = LABELS_BY_LANGUAGE.getValue(AppSettings.Language.EN)
        // Collects placeholders such as %d, %s or %.1f; sorting lets a translation reorder them,
        // but it must keep the same kinds and counts.
        fun placeholders(text: String) = Regex("%(\\.\\d+)?[dsf]").findAll(text).map { it.value }.sorted().toList()
        for (language in AppSettings.Language.values()) {
            val labels = LABELS_BY_LANGUAGE.getValue(language)
            // Keys are compared as lists, so their order counts as well as the set of keys.
            assertEquals(language.name, english.keys.toList(), labels.keys.toList())
            for ((key, text) in english) assertEquals("$language $key", placeholders(text), placeholders(labels.getValue(key)))
        }
        settings.language = AppSettings.Language.FR
        assertEquals("Historique des trajets", settings.label("history_title"))
        // An unknown key comes back unchanged rather than failing.
        assertEquals("no_such_key", settings.label("no_such_key"))
    }
}
