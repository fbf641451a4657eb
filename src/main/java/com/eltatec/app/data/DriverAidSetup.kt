package com.eltatec.app.data

import android.content.Context
import android.location.Geocoder
import android.util.Log
import com.eltatec.app.audio.AlertSoundManager
import com.eltatec.app.data.community.ChargingStationRefresher
import com.eltatec.app.data.community.CommunityRepository
import com.eltatec.app.data.community.CommunitySync
import com.eltatec.app.data.community.FuelPriceRefresher
import com.eltatec.app.engine.EltaTecManager
import com.eltatec.app.widget.LastTripWidgetProvider
import java.util.Locale
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * Câble le noyau d'aide à la conduite (GPS, route, météo, trajets, péages,
 * communauté…) et lance sur [scope] les collectes qui l'alimentent.
 */
fun setupDriverAid(
    context: Context,
    scope: CoroutineScope,
    alertManager: EltaTecManager,
): DriverAidSetup {
    val soundManager = AlertSoundManager().also { it.attachContext(context) }

    // Câbler le gestionnaire d'alertes EltaTec avec le contexte + son
    alertManager.attachSoundManager(soundManager)
    alertManager.attachContext(context)

    // Changement du réglage « Alertes » → réinitialise la suppression des alertes.
    AppSettings.INSTANCE.onAlertToggleChanged = { alertManager.resetAlertSuppression() }

    val gps = GpsSpeedProvider(context.applicationContext).apply { start() }

    // Couche route : contexte routier + éléments proches
    val road = RoadContextProvider(context.applicationContext)

    // Couche météo, alimentée par la position GPS.
    val weather = WeatherProvider()

    // Enregistrement des trajets (base + géocodage) + succès de conduite
    // (AchievementManager) transmis au TripRecorder.
    val tripDb = TripDatabase.get(context)
    val achievementManager = AchievementManager(context.applicationContext)
    // Geocoder facultatif : null si sa création échoue.
    val geocoder = runCatching { Geocoder(context.applicationContext, Locale.getDefault()) }.getOrNull()
    val tripRecorder = TripRecorder(tripDb, geocoder, achievementManager)

    // Chaque contribution communautaire → vérification des succès associés.
    CommunityRepository.get(context.applicationContext).onContribution = { key ->
        achievementManager.checkAfterCommunityReport(key)
    }

    // Récupère un éventuel trajet resté en cours (l'appli a été tuée au milieu d'un
    // trajet) pour reprendre son enregistrement.
    var activeTrip: Trip? = if (AppSettings.INSTANCE.recordTrips) tripDb.findUnfinishedTrip() else null
    // 86_400_000 ms is 24 × 60 × 60 × 1000, so only a trip started within the last 24 hours is
    // resumed; an older one is closed from its stored points instead.
    activeTrip?.let { trip ->
        if (System.currentTimeMillis() - trip.startTime > 86_400_000L) {
            // Trajet ouvert depuis plus d'un jour : on le clôture à partir de ses
            // points en base au lieu de le reprendre. Ce travail se fait sur
            // `scope` pour ne pas bloquer le thread appelant.
            val fallbackPoints = tripDb.getPoints(trip.id)
            // The points are read here, before launching, so the coroutine works from the list as
            // it stood at setup time.
            scope.launch { tripRecorder.finalizeUnfinished(trip, fallbackPoints) }
            // Clearing this keeps the returned setup from reporting a trip that is being closed.
            activeTrip = null
        }
    }
    // Intake is suspended only when a trip under a day old was kept for resumption.
    if (activeTrip != null) tripRecorder.setSuspendIntake(true)

    val jobs = ArrayList<Job>()

    // Vitesse GPS → noyau d'alertes + succès de conduite
    jobs += scope.launch(Dispatchers.Default) {
        // Each speed value goes to the alert core first, then to the achievements.
        gps.speedKmh.collect(GpsSpeedCollector(alertManager, achievementManager))
    }

    // Fix GPS → noyau d'alertes : position, altitude, cap.
    // Every gps.fix collector runs in its own coroutine, so there is no fixed order among them
    // for the same fix.
    jobs += scope.launch(Dispatchers.Default) { gps.fix.collect(GpsPositionCollector(alertManager)) }
    jobs += scope.launch(Dispatchers.Default) { gps.fix.collect(AltitudeCollector(alertManager)) }
    jobs += scope.launch(Dispatchers.Default) { gps.fix.collect(BearingCollector(alertManager)) }

    // GPS → couche route.
    jobs += scope.launch(Dispatchers.Default) {
        gps.fix.collect(RoadFixCollector(road))
    }

    // Couche route → noyau d'alertes : contexte routier courant (route, alerte,
    // limitation, péage…).
    jobs += scope.launch(Dispatchers.Default) {
        road.context.collect(RoadContextCollector(alertManager, road))
    }

    // Couche route → noyau d'alertes : éléments proches.
    jobs += scope.launch(Dispatchers.Default) {
        road.nearby.collect(NearbyPoisCollector(alertManager))
    }

    // Fix GPS → météo : rafraîchit la météo pour la position courante.
    jobs += scope.launch(Dispatchers.Default) {
        // Passing the collector's own scope ties whatever weather.onFix launches to this job, so
        // it is cancelled along with it.
        gps.fix.collect(WeatherFixCollector(this, weather))
    }

    // Météo → alertes
    jobs += scope.launch(Dispatchers.Default) {
        weather.weather.collect(WeatherStateCollector(alertManager, road))
    }

    // Distance parcourue du trajet en cours → noyau d'alertes (hors trajet : 0).
    jobs += scope.launch(Dispatchers.Default) {
        tripRecorder.currentTripKm.map { it ?: 0f }.collect(TripDistanceCollector(alertManager))
    }

    // Détecteur de péage (en mémoire).
    val tollDetector = TollDetector()

    // Nouveau trajet → remet à zéro le détecteur de péage.
    // Fin de trajet → met à jour le widget écran d'accueil (erreurs ignorées).
    tripRecorder.onTripStarted = { tollDetector.reset() }
    // Failures while refreshing the widget are swallowed so they never reach the trip recorder.
    tripRecorder.onTripEnded = {
        runCatching { LastTripWidgetProvider.refresh(context.applicationContext) }
    }

    // Fix GPS + couche route → détecteur de péage.
    jobs += scope.launch(Dispatchers.Default) {
        gps.fix.collect(TollObservationCollector(road, tollDetector))
    }
    jobs += scope.launch(Dispatchers.Default) {
        tollDetector.preciseTotalEur.collect(PreciseTollCostCollector(alertManager, tollDetector))
    }
    jobs += scope.launch(Dispatchers.Default) {
        tollDetector.matchedSegmentCount.collect(TollSegmentCountCollector(alertManager, tollDetector))
    }

    // Fix GPS → noyau d'alertes : gare de péage proche, mémorisée d'un fix à
    // l'autre pour ne signaler que les changements.
    val prevTollGareName = Ref.ObjectRef<String?>()
    jobs += scope.launch(Dispatchers.Default) {
        // Only this coroutine reads and writes prevTollGareName.
        gps.fix.collect(TollProximityCollector(alertManager, prevTollGareName))
    }

    // Données communautaires : sync périodique (toutes les 2 min) autour de la
    // position GPS.
    val communityRepo = CommunityRepository.get(context)
    val communitySync = CommunitySync(communityRepo)
    jobs += scope.launch(Dispatchers.IO) {
        while (isActive) {
            // The delay comes before the first sync, so it runs 2 min after setup. A tick with no
            // fix yet is skipped, not retried sooner.
            delay(2L * 60_000L)
            gps.fix.value?.let { fix ->
                runCatching { communitySync.runOnceAround(fix.lat, fix.lon) }
                    .onFailure { Log.w("CommunitySync", "tick failed: ${it.message}") }
            }
        }
    }

    // Rafraîchissement des prix carburants, une fois par session.
    val fuelPriceRefresher = FuelPriceRefresher.get(context)
    jobs += scope.launch(Dispatchers.IO) {
        // 30 s gives the first GPS fix time to arrive before the one-off refresh.
        delay(30_000L) // laisse le premier fix GPS arriver
        runCatching { fuelPriceRefresher.refreshNow() }
            .onSuccess { Log.i("FuelPriceRefresher", "session refresh: $it") }
            .onFailure { Log.w("FuelPriceRefresher", "refresh failed: ${it.message}") }
    }

    // Rafraîchissement des bornes de recharge autour de la position, une fois par
    // session ; attend jusqu'à 1 min de plus qu'un fix soit disponible.
    val chargingStationRefresher = ChargingStationRefresher.get(context)
    jobs += scope.launch(Dispatchers.IO) {
        // The first wait is 60 s, then the loop polls every 2 s for up to another 60 s, so at most
        // about 2 min pass before giving up. With no fix by then, there is no charging-station
        // refresh this session.
        delay(60_000L)
        val fix = gps.fix.value
            ?: run {
                val deadline = System.currentTimeMillis() + 60_000L
                while (gps.fix.value == null && System.currentTimeMillis() < deadline) {
                    delay(2_000L)
                }
                gps.fix.value
            } ?: return@launch
        runCatching { chargingStationRefresher.refreshAround(fix.lat, fix.lon) }
            .onSuccess { Log.i("ChargingStationRefresher", "session refresh: $it") }
            .onFailure { Log.w("ChargingStationRefresher", "refresh failed: ${it.message}") }
    }

    // Nettoyage local des signalements expirés et des tuiles périmées, au
    // démarrage puis toutes les 6 h.
    jobs += scope.launch(Dispatchers.IO) {
        // Each purge has its own runCatching, so a failure in one never stops the other or the
        // loop, and failures are silently dropped.
        runCatching { communityRepo.purgeExpired() }
        runCatching { communityRepo.purgeStaleTiles(generatedWithinMs = 86_400_000L) } // 1 j
        while (isActive) {
            // 6 × 60 × 60_000 = 21_600_000 ms, i.e. 6 h.
            delay(6 * 60 * 60_000L)
            runCatching { communityRepo.purgeExpired() }
            runCatching { communityRepo.purgeStaleTiles(generatedWithinMs = 86_400_000L) }
        }
    }

    // GPS (enrichi du contexte routier et de la météo) → enregistrement du trajet.
    jobs += scope.launch(Dispatchers.IO) {
        gps.fix.collect(TripRecordingCollector(road, weather, tripRecorder))
    }

    // The returned jobs list holds every launched collector and loop, so the caller can cancel
    // them together.
    return DriverAidSetup(
        gps = gps,
        road = road,
        weather = weather,
        soundManager = soundManager,
        tripDb = tripDb,
        tripRecorder = tripRecorder,
        achievementManager = achievementManager,
        activeTrip = activeTrip,
        tollDetector = tollDetector,
        alertManager = alertManager,
        jobs = jobs,
    )
}

/**
 * What [setupDriverAid] wired: the providers, the trip and toll parts, the engine, and the jobs of
 * every collector and loop it launched.
 */
class DriverAidSetup(
    val gps: GpsSpeedProvider,
    val road: RoadContextProvider,
    val weather: WeatherProvider,
    val soundManager: AlertSoundManager,
    val tripDb: TripDatabase,
    val tripRecorder: TripRecorder,
    val achievementManager: AchievementManager,
    /** The unfinished trip kept for resumption, if any. */
    val activeTrip: Trip?,
    val tollDetector: TollDetector,
    val alertManager: EltaTecManager,
    val jobs: List<Job>,
)
