/*
 * Runs the phone's main screen. GpsScreen collects the manager's render state twice: once as
 * Compose state to draw, and once in an effect that gives each value a monotonic timestamp and
 * feeds it to LiveTrack. LiveTrack turns that stream into the sparkline samples, the g-forces and
 * the rest-alert flag. A saveable page value swaps the main page for history, achievements, nearby
 * places, info or settings, and the rest alert is drawn above whichever page is open. MainPage
 * lays out the top bar, the scrolling figures and the action row, and drives the business-trip
 * dialogs through two shared MutableStates.
 */
package com.eltatec.app.ui.screens

import android.os.SystemClock
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.FilterChip
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.eltatec.app.EltaTecApp
import com.eltatec.app.data.AppSettings
import com.eltatec.app.data.DriverAidSetup
import com.eltatec.app.data.community.CommunityCategoryItem
import com.eltatec.app.engine.GpsRenderState
import com.eltatec.app.engine.RoadAlertState
import com.eltatec.app.ui.components.AnalogGauge
import com.eltatec.app.ui.components.BirdEyeMapView
import com.eltatec.app.ui.components.GForceDisplay
import com.eltatec.app.ui.theme.Accent
import com.eltatec.app.ui.theme.CardDark
import com.eltatec.app.ui.theme.BgDark
import com.eltatec.app.ui.theme.ErrRed
import com.eltatec.app.ui.theme.TextMuted
import com.eltatec.app.ui.theme.TextPrimary
import com.eltatec.app.ui.theme.WarnYellow
import kotlin.math.PI
import kotlin.math.cos
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/** Continuous driving after which the rest alert shows. */
internal const val REST_ALERT_AFTER_MS = 2L * 60L * 60L * 1000L

/** A stop this long counts as a break and restarts the driving time. */
internal const val REST_BREAK_MS = 15L * 60L * 1000L

/**
 * Sixty samples at one a second keep about the last minute in the sparkline.
 */
private const val SPARKLINE_SAMPLES = 60
/**
 * Standard gravity in m/s², used to express accelerations in g.
 */
private const val G = 9.81f

/**
 * MAIN is the only page where this screen does not handle back.
 */
private enum class Page { MAIN, HISTORY, ACHIEVEMENTS, NEARBY, INFO, SETTINGS }

/**
 * Figures the main screen derives from the stream of render states: the speed samples of the
 * sparkline (one a second), the g-forces (from the change of speed and heading between samples)
 * and the driving time behind the rest alert.
 */
private class LiveTrack {
    /**
     * The public fields are Compose state, so the screen redraws when onState changes them. The
     * private fields below are bookkeeping read only by onState.
     */
    var samples by mutableStateOf(emptyList<Float>())
    var gLon by mutableFloatStateOf(0f)
    var gLat by mutableFloatStateOf(0f)
    var restDue by mutableStateOf(false)

    private var lastSampleAt = 0L
    private var lastSpeedMs = 0f
    private var lastBearing: Float? = null
    /**
     * drivingSince stays null until the first moving reading. lastMovingAt is the time of the last
     * reading at or above MOVING_KMH, and the length of a stop is measured from it.
     */
    private var drivingSince: Long? = null
    private var lastMovingAt = 0L

    /**
     * Takes SystemClock.elapsedRealtime timestamps, so a wall-clock change shifts neither the
     * driving time nor the sample spacing.
     */
    fun onState(s: GpsRenderState, now: Long) {
        if (s.speedKmh >= MOVING_KMH) {
            // A gap longer than REST_BREAK_MS since the last moving reading starts a new driving
            // period. Say the car moves at 0:00, last moves at 1:00 and moves again at 1:10: the
            // 10-minute stop keeps drivingSince at 0:00. A 20-minute stop ending at 1:20 would
            // reset it to 1:20.
            if (drivingSince == null || now - lastMovingAt > REST_BREAK_MS) drivingSince = now
            lastMovingAt = now
            val since = drivingSince ?: now
            // The flag is only ever raised here, and only dismissRest clears it. With the setting
            // off, driving time is still tracked but restDue stays false. Driving from 0:00 with
            // no long stop raises it on the first moving reading at or after 2:00.
            if (AppSettings.INSTANCE.restAlertEnabled && now - since >= REST_ALERT_AFTER_MS) restDue = true
        }
        val dtMs = now - lastSampleAt
        // Every state feeds the driving time above. Samples and g-forces, though, are taken at
        // most once a second, and a state less than a second after the last sample stops here.
        if (dtMs < 1_000L) return
        val speedMs = s.speedKmh / 3.6f
        val bearing = s.bearingDeg
        // The first sample (lastSampleAt still 0) and any gap over five seconds set both g values
        // to 0 instead of deriving them from the stale previous sample.
        if (lastSampleAt != 0L && dtMs <= 5_000L) {
            val dt = dtMs / 1000f
            // Longitudinal g is the speed change per second divided by G. Going from 50 to 54 km/h
            // (13.89 to 15.00 m/s) in 1 s gives 1.11 / 9.81 ≈ 0.11 g; braking gives a negative
            // value.
            gLon = (speedMs - lastSpeedMs) / dt / G
            val prev = lastBearing
            // Adding 540 keeps the left side positive before the modulo, because bearing minus
            // prev is always above −360. From 350° to 10°: (10 − 350 + 540) % 360 − 180 = 20°, not
            // −340°. Over 1 s that is 0.349 rad/s.
            gLat = if (prev != null && bearing != null) {
                // Heading change folded into -180..180 degrees, as a turn rate in rad/s.
                val turn = ((bearing - prev + 540f) % 360f - 180f) * (PI.toFloat() / 180f) / dt
                // Lateral g is speed times turn rate divided by G. At 15 m/s and 0.349 rad/s it is
                // 15 × 0.349 / 9.81 ≈ 0.53 g. Without a bearing on both sides it is 0.
                speedMs * turn / G
            } else {
                0f
            }
        } else {
            gLon = 0f
            gLat = 0f
        }
        lastSampleAt = now
        lastSpeedMs = speedMs
        lastBearing = bearing
        // A new list is assigned each time so the state change is seen. takeLast keeps the newest
        // 60 and drops the oldest.
        samples = (samples + s.speedKmh).takeLast(SPARKLINE_SAMPLES)
    }

    /** The rest alert was dismissed: the driving time starts again. */
    fun dismissRest(now: Long) {
        // Starts a new driving period from now, so the next alert comes two hours later at the
        // earliest.
        restDue = false
        drivingSince = now
    }

    companion object {
        /**
         * Speeds at or above this count as moving for the driving time.
         */
        const val MOVING_KMH = 5f
    }
}

/**
 * The phone app's main screen: speedometer with speed limit, road, weather, alerts and trip
 * figures, and the top-bar buttons that open trip history, achievements, nearby places, info and
 * settings in its place (back returns).
 */
@Composable
fun GpsScreen(setup: DriverAidSetup) {
    // The stream feeds LiveTrack from an effect rather than from composition, so onState runs once
    // per collected value and not on every recomposition.
    val state by setup.alertManager.renderState.collectAsState()
    val live = remember { LiveTrack() }
    // Keyed on setup: a new setup cancels the old collector and starts one on the new manager.
    LaunchedEffect(setup) {
        setup.alertManager.renderState.collect { live.onState(it, SystemClock.elapsedRealtime()) }
    }
    // rememberSaveable keeps the open page across configuration changes such as rotation.
    var page by rememberSaveable { mutableStateOf(Page.MAIN) }
    val close = { page = Page.MAIN }
    // Back is handled only away from the main page and always returns to it. On the main page the
    // system handles back.
    BackHandler(enabled = page != Page.MAIN, onBack = close)
    Box(Modifier.fillMaxSize().background(BgDark)) {
        when (page) {
            Page.MAIN -> MainPage(setup, state, live, onOpen = { page = it })
            Page.HISTORY -> TripHistoryScreen(setup.tripDb, close)
            Page.ACHIEVEMENTS -> AchievementScreen(setup.achievementManager, close)
            Page.NEARBY -> NearbyPoisPage(state.nearbyPois, close)
            Page.INFO -> InfoPage(close)
            Page.SETTINGS -> SettingsScreen(setup.road.cache, close)
        }
        // Drawn after the page inside the Box, so the rest alert sits above any page.
        if (live.restDue) {
            RestAlert { live.dismissRest(SystemClock.elapsedRealtime()) }
        }
    }
}

@OptIn(ExperimentalLayoutApi::class)
@Composable
private fun MainPage(setup: DriverAidSetup, state: GpsRenderState, live: LiveTrack, onOpen: (Page) -> Unit) {
    val settings = AppSettings.INSTANCE
    val scope = rememberCoroutineScope()
    val context = LocalContext.current
    val singletons = `ComposableSingletons$GpsScreenKt`.INSTANCE

    // Demo: the gauge sweeps simulated speeds until tapped.
    var demo by rememberSaveable { mutableStateOf(false) }
    var demoSpeed by remember { mutableFloatStateOf(0f) }
    // Restarts whenever demo changes. When demo turns false the loop is cancelled, and demoSpeed
    // keeps its last value, which goes unused because speed falls back to the GPS speed.
    LaunchedEffect(demo) {
        var phase = 0.0
        while (demo) {
            // Speed follows 90 − 90·cos(phase), sweeping from 0 to 180 km/h and back. At 0.05 rad
            // every 50 ms, one full sweep takes 2π / 0.05 ≈ 126 steps, about 6.3 s.
            demoSpeed = (90.0 - 90.0 * cos(phase)).toFloat()
            phase += 0.05
            delay(50L)
        }
    }
    val speed = if (demo) demoSpeed else state.speedKmh
    // With the speed-limit setting off the limit becomes null, which also hides the sign and the
    // overspeed colours.
    val limit = state.speedLimitKmh?.takeIf { settings.speedLimitEnabled }

    // Business trip: activation dialog, then the client dialog for the resolved trip.
    @Suppress("UNCHECKED_CAST")
    val businessMode by (settings.businessModeEnabledFlow as StateFlow<Boolean>).collectAsState()
    @Suppress("UNCHECKED_CAST")
    val businessActive by (settings.businessTripActiveFlow as StateFlow<Boolean>).collectAsState()
    var showActivateDialog by remember { mutableStateOf(false) }
    val pendingBusinessTripId: MutableState<Any?> = remember { mutableStateOf(null) }
    val showClientDialog: MutableState<Any?> = remember { mutableStateOf(false) }
    // Any non-null trip distance counts as recording.
    val isRecording = setup.tripRecorder.currentTripKm.collectAsState().value != null
    val update by EltaTecApp.updateChecker.availableUpdate.collectAsState()

    Column(Modifier.fillMaxSize().statusBarsPadding()) {
        // Top bar
        Row(Modifier.fillMaxWidth().padding(horizontal = 8.dp), verticalAlignment = Alignment.CenterVertically) {
            Text(
                "EltaTec", color = TextPrimary, fontSize = 20.sp, fontWeight = FontWeight.Bold,
                modifier = Modifier.weight(1f).padding(start = 8.dp)
            )
            // Each top-bar icon is a ComposableSingletons$GpsScreenKt lambda; each button only
            // switches the page.
            IconButton(onClick = { onOpen(Page.HISTORY) }) { Singleton(singletons.`getLambda$965322776$app`()) }
            IconButton(onClick = { onOpen(Page.ACHIEVEMENTS) }) { Singleton(singletons.`getLambda$462127101$app`()) }
            IconButton(onClick = { onOpen(Page.NEARBY) }) { Singleton(singletons.`getLambda$553088079$app`()) }
            IconButton(onClick = { onOpen(Page.INFO) }) { Singleton(singletons.`getLambda$_1981618444$app`()) }
            IconButton(onClick = { onOpen(Page.SETTINGS) }) { Singleton(singletons.`getLambda$248268789$app`()) }
        }
        // This scrolling column holds everything between the top bar and the action row.
        Column(
            Modifier.fillMaxWidth().weight(1f).verticalScroll(rememberScrollState()).padding(horizontal = 16.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            CommunityCards(state)
            RoadLine(state)
            // Gauge with the speed limit sign; a long press starts the demo, a tap stops it.
            Box(
                Modifier.fillMaxWidth().aspectRatio(if (settings.gaugeMode) 1.8f else 1f)
                    .pointerInput(Unit) {
                        // pointerInput keyed on Unit installs the detector once. A long press
                        // starts the demo and a tap stops it, whatever the real speed.
                        detectTapGestures(onTap = { demo = false }, onLongPress = { demo = true })
                    }
            ) {
                // Only the analog gauge receives this colour. The speed is primary at or under the
                // limit, yellow above it and red beyond the limit plus the red threshold. With
                // limit 90 and threshold 10, 95 km/h is yellow and 101 km/h red; without a limit
                // it is always primary.
                val speedColor = when {
                    limit == null || speed <= limit -> TextPrimary
                    speed > limit + settings.overspeedRedThresholdKmh -> ErrRed
                    else -> WarnYellow
                }
                // The box above is 1.8 times wider than tall for the seven-segment gauge and
                // square for the analog one.
                if (settings.gaugeMode) {
                    SevenSegmentGauge(
                        speed, limit, CardDark, state.averageSpeedKmh, state.tripDistanceKm,
                        Modifier.fillMaxSize().padding(top = 8.dp)
                    )
                } else {
                    AnalogGauge(
                        speed = speed, speedLimit = limit, speedColor = speedColor,
                        avgSpeed = state.averageSpeedKmh, tripKm = state.tripDistanceKm,
                        modifier = Modifier.fillMaxSize()
                    )
                }
                if (limit != null) {
                    // The sign is compact with the seven-segment gauge. Its rain form needs both
                    // rain in the state and the rain-limit setting.
                    SpeedLimitSign(limit, compact = settings.gaugeMode, showRain = state.isRaining && settings.rainSpeedLimitEnabled)
                }
                // While the demo runs, a dark panel drawn by a ComposableSingletons lambda sits at
                // the bottom centre of the gauge.
                if (demo) {
                    Box(
                        Modifier.align(Alignment.BottomCenter)
                            .background(CardDark, RoundedCornerShape(12.dp))
                    ) { Singleton(singletons.`getLambda$_34402915$app`()) }
                }
            }
            // Shown only while the state carries an alert.
            state.roadAlert?.let { RoadAlertPanel(it) }
            TollLine(state)
            if (settings.showSpeedGraph) {
                // Draws LiveTrack's samples, which come from GPS states only, never from the demo,
                // and start empty when the screen opens.
                SpeedSparkline(live.samples, Modifier.fillMaxWidth().height(48.dp))
            }
            Row(verticalAlignment = Alignment.CenterVertically) {
                Column(Modifier.weight(1f)) {
                    if (settings.showAverageSpeed) {
                        Text(
                            settings.label("avg_label") + " " + settings.formatSpeed(state.averageSpeedKmh) + " " + settings.speedUnit(),
                            color = TextPrimary, fontSize = 16.sp
                        )
                    }
                    // Trip distance always shows in km with one decimal, even where the average
                    // speed uses the unit from the settings.
                    Text(settings.label("trip_distance") + " " + "%.1f km".format(state.tripDistanceKm), color = TextMuted, fontSize = 14.sp)
                }
                // These stay at 0 until two samples one to five seconds apart exist.
                GForceDisplay(live.gLon, live.gLat, Modifier.size(72.dp))
            }
            val lat = state.lat
            val lon = state.lon
            // The map needs both coordinates, so without a fix it is left out even with the
            // setting on.
            if (settings.birdEyeMode && lat != null && lon != null) {
                BirdEyeMapView(
                    lat, lon, settings.birdEyeZoom.toDouble(),
                    Modifier.fillMaxWidth().height(180.dp).background(CardDark, RoundedCornerShape(12.dp))
                )
            }
            if (settings.showNearbyPois) NearbyPoisList(state.nearbyPois, nearestOnly = true)
            // Shown while the update checker's flow holds a value.
            update?.let { Text(settings.label("update_check_found") + " : " + it, color = Accent, fontSize = 13.sp) }
            Spacer(Modifier.height(8.dp))
        }
        // Actions: trip recording, business trip, community report (wrapping when the labels are long).
        FlowRow(
            Modifier.fillMaxWidth().padding(8.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // The toggle runs on the main dispatcher with the isRecording of this composition, so
            // it acts on what the button shows.
            Button(
                onClick = { scope.launch { toggleTripRecording(isRecording, setup.tripRecorder) } },
                colors = ButtonDefaults.buttonColors(containerColor = if (isRecording) ErrRed else Accent)
            ) { Text(settings.label(if (isRecording) "trip_record_stop" else "trip_record_start"), color = Color.White) }
            // The chip appears only with business mode on. When the business trip is already
            // active, a tap resolves the trip for the client dialog on the IO dispatcher;
            // otherwise it first opens the activation dialog.
            if (businessMode) {
                FilterChip(
                    selected = businessActive,
                    onClick = {
                        if (businessActive) {
                            scope.launch(Dispatchers.IO) {
                                resolveBusinessTripAndShowDialog(setup.tripRecorder, setup.tripDb, pendingBusinessTripId, showClientDialog)
                            }
                        } else {
                            showActivateDialog = true
                        }
                    },
                    label = { Text(settings.label("business_trip_toggle")) }
                )
            }
            if (settings.communityEnabled) {
                // The open state of the menu is remembered only while community stays enabled.
                var menu by remember { mutableStateOf(false) }
                Box {
                    TextButton(onClick = { menu = true }) { Text(settings.label("community_report"), color = Accent) }
                    DropdownMenu(expanded = menu, onDismissRequest = { menu = false }) {
                        for (item in CommunityCategoryItem.ALL) {
                            DropdownMenuItem(
                                text = { Text(settings.label(item.labelKey)) },
                                onClick = {
                                    menu = false
                                    val atLat = state.lat
                                    val atLon = state.lon
                                    if (atLat != null && atLon != null) {
                                        // Without a position the choice only closes the menu. With
                                        // one, a report or place state is created on the IO
                                        // dispatcher at the position of the current state, and
                                        // reports and places go to different creators.
                                        scope.launch(Dispatchers.IO) {
                                            when (item) {
                                                is CommunityCategoryItem.Report -> createReportFromItem(context, item, atLat, atLon)
                                                is CommunityCategoryItem.Poi -> createPoiStateFromItem(context, item, atLat, atLon)
                                            }
                                        }
                                    }
                                }
                            )
                        }
                    }
                }
            }
        }
    }

    // Confirming hides this dialog and resolves the trip the same way as tapping the active chip;
    // dismissing only hides it.
    if (showActivateDialog) {
        BusinessActivateDialog(
            onConfirm = {
                showActivateDialog = false
                scope.launch(Dispatchers.IO) {
                    resolveBusinessTripAndShowDialog(setup.tripRecorder, setup.tripDb, pendingBusinessTripId, showClientDialog)
                }
            },
            onDismiss = { showActivateDialog = false }
        )
    }
    // Each action hides the dialog before its work starts on the IO dispatcher. Save trims the
    // name, and cancel calls markTripBusinessIfRecording instead of touching the client name.
    if (showClientDialog.value == true) {
        // The trip id is read once per composition, and a null id is passed on as null.
        val tripId = pendingBusinessTripId.value as Long?
        BusinessClientDialog(
            onSave = { name ->
                setShowClientDialog(showClientDialog, false)
                scope.launch(Dispatchers.IO) { saveClientName(setup.tripRecorder, name.trim(), tripId, setup.tripDb) }
            },
            onMarkPersonal = {
                setShowClientDialog(showClientDialog, false)
                scope.launch(Dispatchers.IO) { clearClientName(setup.tripRecorder, tripId, setup.tripDb) }
            },
            onCancel = {
                setShowClientDialog(showClientDialog, false)
                scope.launch(Dispatchers.IO) { markTripBusinessIfRecording(setup.tripRecorder) }
            }
        )
    }
}

/** Road name, then locality and country; the weather on the right. */
@Composable
private fun RoadLine(state: GpsRenderState) {
    val settings = AppSettings.INSTANCE
    Row(verticalAlignment = Alignment.CenterVertically) {
        Column(Modifier.weight(1f)) {
            // The title falls back from road to locality to a dash. With road R, locality L and
            // country C the lines read R and "L, C". Without a road they read L and C, so the
            // locality is not shown twice; with no data at all only the dash shows.
            Text(state.roadName ?: state.locality ?: "—", color = TextPrimary, fontSize = 18.sp, fontWeight = FontWeight.SemiBold)
            val place = listOfNotNull(state.locality.takeIf { state.roadName != null }, state.country).joinToString(", ")
            if (place.isNotEmpty()) Text(place, color = TextMuted, fontSize = 13.sp)
        }
        val temp = state.weatherTempC
        // Weather needs both the setting and a temperature. Wind shows only from 20 km/h, and the
        // rain line whenever the state reports rain.
        if (settings.showWeather && temp != null) {
            Column(horizontalAlignment = Alignment.End) {
                Text(state.weatherEmoji.orEmpty() + " " + temp + "°C", color = TextPrimary, fontSize = 18.sp)
                state.weatherWindKmh?.takeIf { it >= 20 }?.let { Text("$it km/h", color = TextMuted, fontSize = 12.sp) }
                if (state.isRaining) Text(settings.label("carapp_rain"), color = Accent, fontSize = 12.sp)
            }
        }
    }
}

/** The current road alert: a sign for curves, stops and traffic lights, then its text and distance. */
@Composable
private fun RoadAlertPanel(alert: RoadAlertState) {
    val dialogs = `ComposableSingletons$GpsScreenDialogsKt`.INSTANCE
    Row(
        Modifier.fillMaxWidth().background(CardDark, RoundedCornerShape(12.dp)).padding(12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Curves, stops and traffic lights get their own sign lambdas from
        // ComposableSingletons$GpsScreenDialogsKt; every other kind shares a yellow warning glyph.
        when (alert.kind) {
            RoadAlertState.Kind.DANGEROUS_CURVE -> Singleton(dialogs.`getLambda$23064555$app`())
            RoadAlertState.Kind.STOP_SIGN -> Singleton(dialogs.`getLambda$_2053738348$app`())
            RoadAlertState.Kind.TRAFFIC_SIGNAL -> Singleton(dialogs.`getLambda$_1608201037$app`())
            else -> Text("⚠", color = WarnYellow, fontSize = 22.sp)
        }
        Spacer(Modifier.width(12.dp))
        Column(Modifier.weight(1f)) {
            Text(alert.label, color = TextPrimary, fontSize = 16.sp, fontWeight = FontWeight.SemiBold)
            // A blank place name is left out, and so is a distance of 0 or less. No place at 250 m
            // gives "250 m", place P at 250 m gives "P · 250 m", and with neither there is no
            // second line.
            val where = listOfNotNull(
                alert.placeName?.takeIf { it.isNotBlank() },
                alert.distanceM.takeIf { it > 0 }?.let { "$it m" }
            ).joinToString(" · ")
            if (where.isNotEmpty()) Text(where, color = TextMuted, fontSize = 13.sp)
        }
    }
}

/** Toll road, operator, cost so far and toll distance; the toll station ahead. */
@Composable
private fun TollLine(state: GpsRenderState) {
    val settings = AppSettings.INSTANCE
    if (!settings.showToll) return
    if (state.isTollRoad) {
        // The operator falls back to the toll label, and cost and distance are added only when
        // known, distance only above 0.1 km. No operator, cost 3.4 and 0.05 km give "<toll label>
        // · ~ 3.40 €"; the number formats follow the default locale.
        val parts = listOfNotNull(
            state.tollOperator ?: settings.label("carapp_toll"),
            state.tollEstimatedCost?.let { "~ %.2f €".format(it) },
            state.tollDistanceKm.takeIf { it > 0.1f }?.let { "%.1f km".format(it) }
        )
        Text(parts.joinToString(" · "), color = WarnYellow, fontSize = 14.sp)
    }
    val ahead = state.tollAheadName
    // The station ahead shows whatever isTollRoad says, with its distance only when known.
    if (ahead != null) {
        val distance = state.tollAheadDistanceM?.let { " · $it m" }.orEmpty()
        Text(settings.label("toll_ahead") + " " + ahead + distance, color = TextMuted, fontSize = 13.sp)
    }
}
