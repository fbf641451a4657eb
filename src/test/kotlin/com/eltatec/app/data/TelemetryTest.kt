package com.eltatec.app.data

import android.app.Application
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.eltatec.stubs.StubServer
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
// A plain Application: EltaTecApp's own start-up ping would race with the pings counted here.
@Config(application = Application::class)
class TelemetryTest {
    private val ctx: Context = ApplicationProvider.getApplicationContext()
    private val telemetry = Telemetry.INSTANCE

    @Test
    fun initKeepsOneIdAndRememberCountryTakesOnlyTwoCapitals() {
        telemetry.init(ctx)
        val id = telemetry.deviceId()
        assertTrue(id.matches(Regex("[0-9a-f-]{36}")))
        telemetry.init(ctx)
        assertEquals(id, telemetry.deviceId())

        telemetry.rememberCountry("FR")
        for (bad in listOf("fr", "FRA", "", " ", null)) telemetry.rememberCountry(bad)
        assertEquals("FR", telemetry.lastCountryIso())
        telemetry.rememberCountry("DE")
        assertEquals("DE", telemetry.lastCountryIso())

        telemetry.resetDeviceId()
        assertEquals("", telemetry.lastCountryIso())
        telemetry.init(ctx)
        assertNotEquals(id, telemetry.deviceId())
    }

    @Test
    fun heartbeatPingsOncePerDayKeepsTheSlotOnFailureAndNeedsTelemetry() = runBlocking {
        StubServer.start()
        val hour = 3_600_000L
        val prefs = ctx.getSharedPreferences("eltatec_heartbeat", Context.MODE_PRIVATE)
        val settings = AppSettings.INSTANCE
        settings.init(ctx)
        Telemetry.INSTANCE.init(ctx)
        settings.onTelemetryOptInChanged = null // the app's own opt-in ping would race with these
        settings.shareUsageStats = false
        val heartbeat = Heartbeat(ctx)

        // Telemetry off: neither call pings.
        heartbeat.pingIfDue()
        heartbeat.forcePing()
        assertFalse(prefs.contains("last_ping_ms"))

        // A refused ping (the backend wants a DeviceId) leaves the slot open; the next call pings.
        settings.shareUsageStats = true
        Telemetry.INSTANCE.resetDeviceId()
        heartbeat.pingIfDue()
        assertFalse(prefs.contains("last_ping_ms"))
        Telemetry.INSTANCE.init(ctx)
        heartbeat.pingIfDue()
        assertTrue(prefs.getLong("last_ping_ms", 0L) > 0L)

        // Within 24 h no second ping; after 24 h one again.
        val recent = System.currentTimeMillis() - 23 * hour
        prefs.edit().putLong("last_ping_ms", recent).commit()
        heartbeat.pingIfDue()
        assertEquals(recent, prefs.getLong("last_ping_ms", 0L))
        val old = System.currentTimeMillis() - 25 * hour
        prefs.edit().putLong("last_ping_ms", old).commit()
        heartbeat.pingIfDue()
        assertTrue(prefs.getLong("last_ping_ms", 0L) > old)

        // forcePing skips the 24 h gate, but only while telemetry is on.
        prefs.edit().putLong("last_ping_ms", recent).commit()
        settings.shareUsageStats = false
        heartbeat.forcePing()
        assertEquals(recent, prefs.getLong("last_ping_ms", 0L))
        settings.shareUsageStats = true
        heartbeat.forcePing()
        assertTrue(prefs.getLong("last_ping_ms", 0L) > recent)
    }
}
