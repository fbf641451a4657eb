/*
 * Holds the parts of the main screen around the gauge: the two business-trip dialogs, the
 * community cards fed by two proximity engines, the nearby-places list and page, the info and
 * rest-alert wrappers, and thin Kotlin wrappers over Java composables. The dialogs keep no outcome
 * of their own; each button only calls the callback it was given. CommunityCards and
 * NearbyPoisList draw from the GpsRenderState passed in and recompose with it. The wrappers at the
 * end pass the current composer and a zero as the last arguments of each Java call.
 */
package com.eltatec.app.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.eltatec.app.data.AppSettings
import com.eltatec.app.data.community.CommunityProximityEngine
import com.eltatec.app.data.community.CommunityRepository
import com.eltatec.app.data.community.FuelStationProximityEngine
import com.eltatec.app.engine.GpsRenderState
import com.eltatec.app.engine.NearbyPoi
import com.eltatec.app.engine.NearbyPois
import com.eltatec.app.ui.components.SevenSegmentGaugeKt
import com.eltatec.app.ui.components.SpeedSparklineKt
import com.eltatec.app.ui.theme.Accent
import com.eltatec.app.ui.theme.BgDark
import com.eltatec.app.ui.theme.CardDark
import com.eltatec.app.ui.theme.TextMuted
import com.eltatec.app.ui.theme.TextPrimary
import com.eltatec.app.ui.theme.WarnYellow
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.fe0
import unnamed.hf0
import unnamed.m01

// The main screen's dialogs and side pages, and the calls into its Java composables.

internal fun setPendingBusinessTripId(pendingBusinessTripId: MutableState<Any?>, target: Long?) {
    // Writes the trip id that the client dialog reads. The main screen casts this value back to
    // Long?, so only a Long or null may be stored here.
    pendingBusinessTripId.value = target
}

internal fun setShowClientDialog(showClientDialog: MutableState<Any?>, show: Boolean) {
    // The main screen shows the client dialog only while this holds exactly true.
    showClientDialog.value = show
}

/** Asks before business mode is switched on for the trip. */
@Composable
internal fun BusinessActivateDialog(onConfirm: () -> Unit, onDismiss: () -> Unit) {
    // The title, text and button labels are lambdas from ComposableSingletons$GpsScreenKt. The
    // buttons only call the callbacks; the dialog goes away only when the caller stops composing
    // it.
    val singletons = `ComposableSingletons$GpsScreenKt`.INSTANCE
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Singleton(singletons.`getLambda$_1427961169$app`()) },
        text = { Singleton(singletons.`getLambda$864694798$app`()) },
        confirmButton = { TextButton(onClick = onConfirm) { Singleton(singletons.`getLambda$_2116537450$app`()) } },
        dismissButton = { TextButton(onClick = onDismiss) { Singleton(singletons.`getLambda$_1826192812$app`()) } },
        containerColor = CardDark,
    )
}

/** The client of the business trip: save it, mark the trip personal, or leave it without a name. */
@Composable
internal fun BusinessClientDialog(onSave: (String) -> Unit, onMarkPersonal: () -> Unit, onCancel: () -> Unit) {
    val dialogs = `ComposableSingletons$GpsScreenDialogsKt`.INSTANCE
    // Pre-filled with the last saved client name, or empty when there is none. remember has no
    // key, so edits survive recomposition while the dialog stays composed, and the field starts
    // afresh the next time the dialog is shown.
    var client by remember { mutableStateOf(AppSettings.INSTANCE.lastClientName.orEmpty()) }
    AlertDialog(
        onDismissRequest = onCancel,
        title = { Singleton(dialogs.`getLambda$_299407747$app`()) },
        text = {
            OutlinedTextField(
                value = client,
                onValueChange = { client = it },
                singleLine = true,
                label = { Singleton(dialogs.`getLambda$1382966284$app`()) },
            )
        },
        confirmButton = { TextButton(onClick = { onSave(client) }) { Singleton(dialogs.`getLambda$1477026852$app`()) } },
        dismissButton = {
            Row {
                // The dismiss slot holds two buttons, mark personal and cancel. Only the save
                // button passes on the text typed, and it passes it untrimmed.
                TextButton(onClick = onMarkPersonal) { Singleton(dialogs.`getLambda$_868812279$app`()) }
                TextButton(onClick = onCancel) { Singleton(dialogs.`getLambda$153847906$app`()) }
            }
        },
        containerColor = CardDark,
    )
}

/**
 * Community joins: the fuel station ahead with its prices (acknowledged with OK), and a report
 * ahead that others posted ("still there?", answered by a vote).
 */
@Composable
internal fun CommunityCards(state: GpsRenderState) {
    val settings = AppSettings.INSTANCE
    // Returns before any remember when community is off, so the repository and engines exist only
    // while the feature is on. Switching it back on creates fresh engines.
    if (!settings.communityEnabled) return
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // The repository and both engines are remembered without keys. They live as long as these
    // cards stay composed and keep their pending alerts across recompositions.
    val repo = remember { CommunityRepository.get(context.applicationContext) }
    val approaches = remember { CommunityProximityEngine(repo) }
    val fuel = remember { FuelStationProximityEngine() }
    val lat = state.lat
    val lon = state.lon
    // Station list refreshed per fix position; the engines read the database, so off the main thread.
    LaunchedEffect(lat, lon) {
        // Nothing is done until the state has both coordinates.
        if (lat == null || lon == null) return@LaunchedEffect
        // Keyed on the position, so each new fix cancels the previous run and starts another;
        // speed and bearing are read from the state captured when the run started. The stations
        // near this position are handed to the fuel engine before the fix.
        withContext(Dispatchers.IO) {
            fuel.onActivePois(repo.activePoiStatesNear(lat, lon))
            fuel.onFix(lat, lon, state.speedKmh, state.bearingDeg, isVehicle = true)
            approaches.onFix(lat, lon, state.speedKmh, state.bearingDeg)
        }
    }
    // Each engine publishes its current alert as a StateFlow, and a null value hides its card.
    val fuelAlert by fuel.pending.collectAsState()
    val approach by approaches.pending.collectAsState()
    fuelAlert?.let { alert ->
        Card {
            Text(settings.label("info_fuel_title") + " · ${alert.distanceM} m", color = TextPrimary, fontWeight = FontWeight.SemiBold)
            // One line per fuel price, labelled by the key "fuel_" plus the lower-cased wire id.
            // Prices show three decimals, so 1.789 reads "1.789 €"; the format uses the default
            // locale, so the decimal separator follows it.
            for (p in alert.fuelPrices) Text(settings.label("fuel_" + p.fuel.wireId.lowercase()) + "  %.3f €".format(p.priceEur), color = TextMuted, fontSize = 14.sp)
            // OK only acknowledges the alert in the fuel engine; no vote is sent.
            TextButton(onClick = { fuel.acknowledge() }) { Text(settings.label("rest_alert_ok"), color = Accent) }
        }
    }
    approach?.let { a ->
        Card {
            Text(
                settings.label("community_report_" + a.type.name.lowercase()) + " · ${a.distanceM} m",
                color = TextPrimary, fontWeight = FontWeight.SemiBold
            )
            Text(settings.label("community_still_there"), color = TextMuted, fontSize = 14.sp)
            Row {
                // Both answers first dismiss the alert in the engine on the main thread, then send
                // the vote on the IO dispatcher, so the tap does not wait for the vote. The scope
                // comes from rememberCoroutineScope, so a vote still running is cancelled if the
                // cards leave the composition.
                TextButton(onClick = {
                    approaches.dismiss()
                    scope.launch(Dispatchers.IO) { upvotePendingApproach(repo, a) }
                }) { Text(settings.label("community_yes"), color = Accent) }
                TextButton(onClick = {
                    approaches.dismiss()
                    scope.launch(Dispatchers.IO) { downvotePendingApproach(repo, a) }
                }) { Text(settings.label("community_no"), color = WarnYellow) }
            }
        }
    }
}

@Composable
private fun Card(content: @Composable () -> Unit) {
    // A shared dark rounded panel for the cards in this file; it stacks its content in a Column.
    Column(Modifier.fillMaxWidth().background(CardDark, RoundedCornerShape(12.dp)).padding(12.dp)) { content() }
}

/** Nearby places by group; on the main screen only the nearest of each group. */
@Composable
internal fun NearbyPoisList(pois: NearbyPois, nearestOnly: Boolean) {
    val settings = AppSettings.INSTANCE
    // Keeps only the groups that have at least one place, in the fixed order fuel, parking,
    // services, charging.
    val groups = listOf(
        "poi_fuel" to pois.fuel, "poi_parking" to pois.parking,
        "poi_services" to pois.services, "poi_charging" to pois.charging,
    ).filter { it.second.isNotEmpty() }
    // On the main screen an empty set draws nothing. The full page still shows the panel, with the
    // "nearby_none" line.
    if (nearestOnly && groups.isEmpty()) return
    Card {
        Text(settings.label("nearby_pois"), color = Accent, fontWeight = FontWeight.SemiBold)
        if (groups.isEmpty()) Text(settings.label("nearby_none"), color = TextMuted, fontSize = 14.sp)
        for ((key, list) in groups) {
            // Each group is sorted by distance, and on the main screen only the first place stays.
            // Fuel at 800 m and 300 m then gives one row, "<fuel label> · name · 300 m", with the
            // group label as prefix because no group heading is drawn.
            val shown = list.sortedBy { it.distanceM }.let { if (nearestOnly) it.take(1) else it }
            if (!nearestOnly) Text(settings.label(key), color = TextPrimary, fontSize = 15.sp, modifier = Modifier.padding(top = 6.dp))
            for (poi in shown) PoiRow(if (nearestOnly) settings.label(key) + " · " else "", poi)
        }
    }
}

@Composable
private fun PoiRow(prefix: String, poi: NearbyPoi) {
    Text(prefix + (poi.name ?: "—") + " · " + poi.distanceM + " m", color = TextMuted, fontSize = 14.sp)
}

/** The nearby-places page of the top bar. */
@Composable
internal fun NearbyPoisPage(pois: NearbyPois, onClose: () -> Unit) {
    // The page scrolls as a whole, since the full list has no length limit.
    Column(Modifier.fillMaxSize().background(BgDark).statusBarsPadding().verticalScroll(rememberScrollState()).padding(16.dp)) {
        NearbyPoisList(pois, nearestOnly = false)
        TextButton(onClick = onClose, modifier = Modifier.align(Alignment.End)) {
            Singleton(`ComposableSingletons$GpsScreenDialogsKt`.INSTANCE.`getLambda$_1394389643$app`())
        }
    }
}

/** The info page of the top bar, with its close button. */
@Composable
internal fun InfoPage(onClose: () -> Unit) {
    Column(Modifier.fillMaxSize()) {
        // InfoScreen takes the height above the close button, which stays at the bottom right. Its
        // own close callback and the button both call onClose.
        Box(Modifier.weight(1f)) { InfoScreenKt.InfoScreen({ onClose() }, fe0(currentComposer), 0) }
        TextButton(
            onClick = onClose,
            modifier = Modifier.align(Alignment.End).padding(8.dp)
        ) { Singleton(`ComposableSingletons$GpsScreenDialogsKt`.INSTANCE.`getLambda$_700180352$app`()) }
    }
}

@Composable
internal fun RestAlert(onDismiss: () -> Unit) {
    // The modal's dismiss is forwarded to onDismiss; the caller decides when the alert is shown.
    RestAlertModalKt.RestAlertModal({ onDismiss() }, fe0(currentComposer), 0)
}

// Java composables take the shrunk composer wrapper; the ComposableSingletons lambdas unwrap it themselves.

@Composable
internal fun Singleton(content: (Any?, Any?) -> Any?) {
    content.invoke(currentComposer, 0)
}

@Composable
internal fun RowScope.Singleton(content: (Any?, Any?, Any?) -> Any?) {
    // The RowScope form passes the scope as the first argument, then the composer and 0, for
    // lambdas that draw inside a Row.
    content.invoke(this, currentComposer, 0)
}

@Composable
internal fun BoxScope.SpeedLimitSign(limit: Int, compact: Boolean, showRain: Boolean) {
    // Draws the speed-limit sign inside the caller's Box. compact and showRain are passed through
    // exactly as the caller sets them.
    SpeedLimitSignKt.SpeedLimitSign(hf0.y, limit, compact, showRain, fe0(currentComposer), 0)
}

@Composable
internal fun SevenSegmentGauge(speed: Float, limit: Int?, bodyBg: Color, avgSpeed: Float, tripKm: Float, modifier: Modifier) {
    // The background goes over as the raw bits of Color.value; toLong keeps the packed ULong bits
    // unchanged.
    SevenSegmentGaugeKt.SevenSegmentGauge_FU0evQE(
        speed, limit, bodyBg.value.toLong(), avgSpeed, tripKm, m01(modifier), unnamed.ComposerImpl(currentComposer), 0, 0
    )
}

@Composable
internal fun SpeedSparkline(samples: List<Float>, modifier: Modifier) {
    // Passes the sample list as it is. The main screen keeps at most 60 samples, one a second.
    SpeedSparklineKt.SpeedSparkline(samples, m01(modifier), unnamed.ComposerImpl(currentComposer), 0, 0)
}
