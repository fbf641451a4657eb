package com.eltatec.app.data.community

import android.content.Context
import android.util.Log
import com.eltatec.app.data.AppSettings
import com.eltatec.app.data.Telemetry
import com.eltatec.app.engine.EngineHolder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

/**
 * Orchestrator del refresh on-demand delle fonti ufficiali carburante.
 *
 * Selezione source basata sull'ultimo `country` rilevato da Telemetry.
 * Cooldown via `repo.shouldFetchTile` su un'ancora fissa. Risultato esposto
 * come `Result` enum → UI può mostrare snackbar specifica.
 */
class FuelPriceRefresher private constructor(private val ctx: Context, private val repo: CommunityRepository) {

    private val tag = "FuelPriceRefresher"
    /**
     * 24 × 60 × 60 × 1000 = 86,400,000 ms.
     */
    private val cooldownMs = 24L * 60L * 60L * 1000L  // 24h
    private val cooldownAnchorLat = 0.002 // ancora fissa usata come chiave del cooldown
    private val cooldownAnchorLon = 0.002
    private val mutex = Mutex()

    enum class Result { OK, COOLDOWN, UNAVAILABLE_HERE, NO_FIX, NETWORK_ERROR, OPTED_OUT }

    /** Esegue un refresh sul feed ufficiale del paese corrente.
     *  Idempotente: se il cooldown è attivo non fa nulla (no rete su tap ripetuto). */
    suspend fun refreshNow(): Result {
        return withContext(Dispatchers.IO) {
            // Both settings must be on. They are checked before the lock, so an opted-out call
            // never waits on it.
            if (!AppSettings.INSTANCE.communityEnabled) return@withContext Result.OPTED_OUT
            if (!AppSettings.INSTANCE.showStationInfo) return@withContext Result.OPTED_OUT
            // The lock makes the cooldown check and the mark atomic, so two quick taps cannot both
            // reach the network.
            mutex.withLock {
                // Cooldown check: usiamo shouldFetchTile sull'anchor coarse.
                if (!repo.shouldFetchTile(cooldownAnchorLat, cooldownAnchorLon, cooldownMs)) {
                    return@withLock Result.COOLDOWN
                }
                // A null or unlisted country goes to the else branch and returns UNAVAILABLE_HERE.
                val country = Telemetry.INSTANCE.lastCountryIso()
                val success = when (country) {
                    "FR" -> {
                        val f = OfficialFuelPriceFetcher(repo)
                        f.refreshIfStaleFr()
                    }
                    "IT" -> {
                        // With no GPS fix the refresh stops before any fetch, and the cooldown
                        // stays untouched.
                        val lat = lastFixLat() ?: return@withLock Result.NO_FIX
                        val lon = lastFixLon() ?: return@withLock Result.NO_FIX
                        OfficialFuelPriceFetcherIT(repo).refreshAround(lat, lon)
                    }
                    "ES", "AT" -> {
                        // ES/AT richiedono coordinate, quindi il fetch va ancorato
                        // sulla posizione GPS corrente.
                        val lat = lastFixLat() ?: return@withLock Result.NO_FIX
                        val lon = lastFixLon() ?: return@withLock Result.NO_FIX
                        // The else branch here means AT only, because the outer branch matches
                        // just ES and AT.
                        when (country) {
                            "ES" -> OfficialFuelPriceFetcherES(repo).refreshAround(lat, lon)
                            else -> OfficialFuelPriceFetcherAT(repo).refreshAround(lat, lon)
                        }
                    }
                    "DE" -> {
                        val lat = lastFixLat() ?: return@withLock Result.NO_FIX
                        val lon = lastFixLon() ?: return@withLock Result.NO_FIX
                        val n = TankerKoenigFetcher(repo).fetchAround(lat, lon, 10.0)
                        // Zero stations counts as failure, so an empty DE result is reported as
                        // NETWORK_ERROR.
                        n > 0
                    }
                    // Paesi senza feed ufficiale: ritorna UNAVAILABLE.
                    else -> {
                        Log.i(tag, "No official feed for country=$country")
                        return@withLock Result.UNAVAILABLE_HERE
                    }
                }
                if (!success) {
                    return@withLock Result.NETWORK_ERROR
                }
                val now = System.currentTimeMillis()
                // The cooldown is marked only here, after a successful fetch, so NO_FIX,
                // UNAVAILABLE_HERE and NETWORK_ERROR leave the next tap free to retry.
                repo.markTileFetched(cooldownAnchorLat, cooldownAnchorLon)
                _lastRefreshAt.value = now
                Result.OK
            }
        }
    }

    /** Espone l'ultimo timestamp di refresh riuscito (epoch ms, 0 se mai). */
    private val _lastRefreshAt = MutableStateFlow(0L)
    val lastRefreshAtFlow: StateFlow<Long> = _lastRefreshAt.asStateFlow()

    private fun lastFixLat(): Double? = EngineHolder.driverAidOrNull?.gps?.fix?.value?.lat
    private fun lastFixLon(): Double? = EngineHolder.driverAidOrNull?.gps?.fix?.value?.lon

    companion object {
        @Volatile private var instance: FuelPriceRefresher? = null
        fun get(context: Context): FuelPriceRefresher =
            instance ?: synchronized(Companion) {
                // The instance keeps only the application context, never the caller's
                // shorter-lived one.
                instance ?: FuelPriceRefresher(
                    context.applicationContext,
                    CommunityRepository.get(context),
                ).also { instance = it }
            }
    }
}
