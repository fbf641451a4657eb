package com.eltatec.app.data.community

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.eltatec.app.data.AppSettings
import com.eltatec.app.data.Telemetry
import com.eltatec.app.ui.screens.createReportFromItem
import com.eltatec.app.ui.screens.downvotePendingApproach
import com.eltatec.app.ui.screens.upvotePendingApproach
import com.eltatec.stubs.StubServer
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CommunityTest {
    private val ctx: Context = ApplicationProvider.getApplicationContext()
    private lateinit var repo: CommunityRepository

    @Before
    fun setUp() {
        StubServer.start()
        StubServer.clearFailures()
        AppSettings.INSTANCE.init(ctx)
        Telemetry.INSTANCE.init(ctx)
        AppSettings.INSTANCE.communityEnabled = true
        AppSettings.INSTANCE.showStationInfo = true
        AppSettings.INSTANCE.isElectricVehicle = false
        AppSettings.INSTANCE.preferredFuels = setOf("E10", "DIESEL_B7")
        repo = freshRepository(ctx)
    }

    private fun pendingFuelAlertAfterFix(lat: Double, lon: Double, bearing: Float): FuelStationProximityEngine.PendingFuelAlert? {
        // As the main screen joins it: the active states around each fix, then the fix.
        val engine = FuelStationProximityEngine()
        engine.onActivePois(repo.activePoiStatesNear(lat, lon))
        engine.onFix(lat, lon, 50f, bearing, false)
        return engine.pending.value
    }

    @Test
    fun approachingAFuelStationRaisesOneAlertWithItsPreferredPricesCheapestFirst() = runBlocking {
        assertTrue(OfficialFuelPriceFetcher(repo).refreshIfStaleFr())
        val engine = FuelStationProximityEngine()
        engine.onActivePois(repo.activePoiStatesNear(45.75, 4.85))
        // Heading north-east at 50 km/h: the station 800 m ahead, not the one behind nor the one beyond range.
        engine.onFix(45.75, 4.85, 50f, 45f, false)
        val alert = checkNotNull(engine.pending.value)
        assertEquals(45.7545, alert.lat, 1e-6)
        assertEquals(listOf(FuelKind.DIESEL_B7 to 1.689, FuelKind.E10 to 1.759), alert.fuelPrices.map { it.fuel to it.priceEur })
        // One alert at a time: the next fix, nearer the other stations, keeps it.
        engine.onFix(45.752, 4.853, 50f, 45f, false)
        assertEquals(alert, engine.pending.value)

        // Looking the other way, no alert; with station info off, none either.
        assertNull(pendingFuelAlertAfterFix(45.75, 4.85, 225f))
        AppSettings.INSTANCE.showStationInfo = false
        assertNull(pendingFuelAlertAfterFix(45.75, 4.85, 45f))
    }

    @Test
    fun electricVehicleIsAlertedToTheCheapestChargerAroundAndChargersAreStored() = runBlocking {
        AppSettings.INSTANCE.isElectricVehicle = true
        dropSingleton(ChargingStationRefresher::class.java)
        // Three of the four stations lie within 15 km of Lyon; the one near Villefranche does not.
        assertEquals(3, ChargingStationRefresher.get(ctx).refreshAround(45.75, 4.85))
        val stored = repo.activePoiStatesNear(45.75, 4.85, 50_000.0)
        assertEquals(
            setOf(
                "ocm:210001:status" to PoiStateType.CHARGING_AVAILABILITY, "ocm:210001:price" to PoiStateType.CHARGING_PRICE,
                "ocm:210002:status" to PoiStateType.CHARGING_AVAILABILITY, "ocm:210002:price" to PoiStateType.CHARGING_PRICE,
                "ocm:210003:status" to PoiStateType.CHARGING_OUT_OF_ORDER,
            ),
            stored.map { it.poiId to it.type }.toSet(),
        )
        val alert = checkNotNull(pendingFuelAlertAfterFix(45.75, 4.85, 45f))
        // 0.29 €/kWh (Izivia) beats 0.39 €/kWh (Ionity); fuel stations do not count for an EV.
        assertEquals(PoiStateType.CHARGING_PRICE, alert.type)
        assertEquals(0.29, JSONObject(alert.stateJson).getDouble("price_kwh"), 1e-9)
        assertEquals("Izivia", JSONObject(alert.stateJson).getString("network"))
    }

    @Test
    fun aReportIsSentByTheSyncComesBackElsewhereAndItsVotesAreSent() = runBlocking {
        val lat = 45.7612
        val lon = 4.8421
        createReportFromItem(ctx, CommunityCategoryItem.Report(ReportType.ACCIDENT), lat, lon)
        val uid = repo.activeReportsNear(lat, lon, 100.0).single().uid
        assertTrue(CommunitySync(repo).runOnceAround(lat, lon))
        assertTrue(repo.unsentReports().isEmpty())

        // Another phone, 3 km away, pulls it and confirms it.
        val other = freshRepository(ctx)
        assertTrue(CommunitySync(other).runOnceAround(45.7612, 4.8800))
        val pulled = other.activeReportsNear(lat, lon, 100.0).single { it.uid == uid }
        assertEquals(ReportType.ACCIDENT, pulled.type)
        upvotePendingApproach(other, CommunityProximityEngine.PendingApproach(pulled.id, pulled.type, lat, lon, 300))
        assertEquals(1, other.unsentVotes().size)
        assertTrue(CommunitySync(other).runOnceAround(45.7612, 4.8800))
        assertTrue(other.unsentVotes().isEmpty())
        assertEquals(1, other.activeReportsNear(lat, lon, 100.0).single { it.uid == uid }.upvotes)

        // A pull far away does not bring it; with the community off nothing is exchanged.
        val far = freshRepository(ctx)
        assertTrue(CommunitySync(far).runOnceAround(48.85, 2.35))
        assertTrue(far.activeReportsNear(lat, lon, 100.0).none { it.uid == uid })
        AppSettings.INSTANCE.communityEnabled = false
        assertFalse(CommunitySync(far).runOnceAround(lat, lon))
        AppSettings.INSTANCE.communityEnabled = true

        // A failing backend keeps the rows unsent for the next tick.
        createReportFromItem(ctx, CommunityCategoryItem.Report(ReportType.POLICE), lat, lon)
        StubServer.fail("backend.eltatec.invalid", 503, 1)
        assertFalse(CommunitySync(far).runOnceAround(lat, lon))
        assertEquals(1, far.unsentReports().size)
    }

    @Test
    fun expiredReportsAndStatesArePurged() {
        val now = System.currentTimeMillis()
        fun report(uid: String, expiresAt: Long) = CommunityReport(0, uid, ReportType.HAZARD, 45.75, 4.85, now - 7_200_000, expiresAt, "community", 0, 0, null)
        repo.applyPulledReports(listOf(report("old", now - 1), report("live", now + 600_000)))
        repo.applyPulledPois(listOf(CommunityPoiState(0, "x:1:E10", PoiStateType.FUEL_PRICE, 45.75, 4.85, now, now - 1, "x", "{}", 2)))
        repo.purgeExpired()
        val left = repo.readableDatabase.rawQuery("SELECT uid FROM reports", null).use { c ->
            generateSequence { if (c.moveToNext()) c.getString(0) else null }.toList()
        }
        assertEquals(listOf("live"), left)
        assertEquals(0L, android.database.DatabaseUtils.queryNumEntries(repo.readableDatabase, "poi_states"))
    }

    @Test
    fun aReportAheadRaisesAPendingApproachThatConfirmAndDenyVoteOn() = runBlocking {
        val now = System.currentTimeMillis()
        fun report(uid: String, lat: Double) = CommunityReport(0, uid, ReportType.POLICE, lat, 4.85, now, now + 3_600_000, "community", 0, 0, null)
        // One 500 m north (ahead), one 500 m south (behind), one 5 km north (beyond range).
        repo.applyPulledReports(listOf(report("ahead", 45.7545), report("behind", 45.7455), report("far", 45.795)))
        val engine = CommunityProximityEngine(repo)
        engine.onFix(45.75, 4.85, 90f, 0f)
        val first = checkNotNull(engine.pending.value)
        assertEquals(repo.activeReportsNear(45.7545, 4.85, 10.0).single().id, first.reportLocalId)
        upvotePendingApproach(repo, first)
        engine.dismiss()

        // Turned around: the report now ahead is the other one; the answered one is not asked again.
        engine.onFix(45.75, 4.85, 90f, 180f)
        val second = engine.pending.value!!
        assertEquals(45.7455, second.lat, 1e-9)
        downvotePendingApproach(repo, second)
        engine.dismiss()
        engine.onFix(45.75, 4.85, 90f, 0f)
        assertNull(engine.pending.value)

        val votes = repo.readableDatabase.rawQuery("SELECT report_uid, up FROM votes ORDER BY id", null).use { c ->
            generateSequence { if (c.moveToNext()) c.getString(0) to (c.getInt(1) == 1) else null }.toList()
        }
        assertEquals(listOf("ahead" to true, "behind" to false), votes)
    }
}

/** A new, empty repository as after a fresh install (the singleton is dropped and its file deleted). */
internal fun freshRepository(ctx: Context): CommunityRepository {
    dropSingleton(CommunityRepository::class.java)?.let { (it as CommunityRepository).close() }
    ctx.deleteDatabase("community.db")
    return CommunityRepository.get(ctx)
}

/** Drops the `get(context)` singleton of [cls] (it outlives a test in the Robolectric sandbox); returns the old one. */
internal fun dropSingleton(cls: Class<*>): Any? {
    val field = cls.getDeclaredField("instance").apply { isAccessible = true }
    return field.get(null).also { field.set(null, null) }
}
