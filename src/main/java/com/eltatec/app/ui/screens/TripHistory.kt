/*
 * Shows the saved trip history as one card per local calendar day, and handles deleting trips,
 * opening routes on a map and exporting business trips to CSV. TripHistoryScreen loads all trips
 * off the main thread whenever reloadKey is bumped, groups them by day and hands each group to
 * DayCard. DayCard loads that day's route points, draws them with RoutePreview and lists the trips
 * with their stats. Selection, pending deletions, the trip reported as broken and the opened map
 * are state owned by TripHistoryScreen, changed through callbacks from DayCard and TripErrorRow.
 * Export runs ExportRangeDialog, then rangeFor, then the document picker, then writeBusinessCsv,
 * with the chosen range held in state across the picker round trip.
 */
package com.eltatec.app.ui.screens

import android.app.DatePickerDialog
import android.content.Context
import android.net.Uri
import android.widget.Toast
import androidx.activity.compose.BackHandler
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.DeleteSweep
import androidx.compose.material.icons.filled.ExpandLess
import androidx.compose.material.icons.filled.ExpandMore
import androidx.compose.material.icons.filled.FileDownload
import androidx.compose.material.icons.filled.FilterAlt
import androidx.compose.material.icons.filled.FilterAltOff
import androidx.compose.material.icons.filled.Map
import androidx.compose.material.icons.filled.Toll
import androidx.compose.material.icons.filled.Warning
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.RadioButton
import androidx.compose.material3.RadioButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.eltatec.app.R
import com.eltatec.app.data.AppSettings
import com.eltatec.app.data.TollEstimator
import com.eltatec.app.data.Trip
import com.eltatec.app.data.TripDatabase
import com.eltatec.app.data.TripPoint
import com.eltatec.app.ui.theme.Accent
import com.eltatec.app.ui.theme.BgDark
import com.eltatec.app.ui.theme.CardDark
import com.eltatec.app.ui.theme.ErrRed
import com.eltatec.app.ui.theme.TextMuted
import com.eltatec.app.ui.theme.TextPrimary
import java.io.IOException
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle
import java.util.Locale
import kotlin.math.min
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Colors are picked by index modulo the list size, so index 5 reuses the first color. RoutePreview
 * and the trip dots in DayCard both index this list by position within the day, so a dot has the
 * same color as the line drawn at that position.
 */
internal val RoutePalette = listOf(
    Color(0xFF00B4D8), Color(0xFF2DD4BF), Color(0xFFFB923C),
    Color(0xFFA78BFA), Color(0xFFF472B6),
)

/**
 * Background of every route preview, and all that shows when there is nothing to draw.
 */
private val PreviewBg = Color(0xFF1A1A2E)

/**
 * While openedDay is set this shows only the map and returns early; otherwise it shows the header
 * and day list, followed by whichever dialogs their state flags call for.
 */
@Composable
fun TripHistoryScreen(
    database: TripDatabase,
    onClose: () -> Unit,
) {
    // Registered before the early map return, so it is composed in both branches and closes the
    // whole history screen.
    BackHandler(onBack = onClose)

    // Holds the unfiltered list from the last load. It is empty until the first load finishes, so
    // the empty-state text shows briefly on entry.
    var trips by remember { mutableStateOf<List<Trip>>(emptyList()) }
    // Bumped to reload the trip list from the database
    val reloadKey = remember { mutableStateOf(0) }
    // Trip ids chosen by long press. Like reloadKey and deleteModeAll it is kept as a MutableState
    // object rather than a delegate, so the delete helpers receive the state itself and can read
    // and reset it inside their coroutine.
    val selectedTripIds = remember { mutableStateOf<Set<Long>>(emptySet()) }
    var showDeleteDialog by remember { mutableStateOf(false) }
    // Chooses between the delete-all and delete-selected meaning of the shared confirmation
    // dialog; each header button sets it before opening the dialog.
    val deleteModeAll = remember { mutableStateOf(false) }
    var showExportDialog by remember { mutableStateOf(false) }
    // Only filters what is displayed; trips still holds every loaded trip.
    var businessFilterOnly by remember { mutableStateOf(false) }
    // Range chosen in the export dialog, kept here because the document picker result only
    // delivers a Uri; null while no export is pending.
    var businessCsvRange by remember { mutableStateOf<Pair<Long, Long>?>(null) }
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // Asks the system to create a new CSV document; the suggested file name is supplied when the
    // launcher is started.
    val businessCsvLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.CreateDocument("text/csv"),
    ) { uri: Uri? ->
        val range = businessCsvRange
        // Cleared before the check, so a cancelled picker (null uri) also drops the pending range
        // and a later launch cannot reuse it.
        businessCsvRange = null
        if (uri != null && range != null) {
            // The query and the file writing run on the IO dispatcher; only the failure toast
            // switches back to Main.
            scope.launch(Dispatchers.IO) {
                // Any exception from loading or writing ends the job here without being rethrown,
                // and is shown to the user under the export's title.
                runCatching {
                    writeBusinessCsv(context, uri, database.loadBusinessTripsInRange(range.first, range.second))
                }.onFailure { e ->
                    val text = AppSettings.INSTANCE.label("history_export_csv") + ": " + (e.localizedMessage ?: e)
                    withContext(Dispatchers.Main) { Toast.makeText(context, text, Toast.LENGTH_LONG).show() }
                }
            }
        }
    }
    // Trip waiting for confirmation after its own delete button or error row was tapped; non-null
    // shows the single-trip dialog.
    var pendingDeleteTrip by remember { mutableStateOf<Trip?>(null) }
    // Trip whose row reported it cannot be shown. A later report overwrites an earlier one, so
    // only one broken trip is offered at a time.
    var brokenTrip by remember { mutableStateOf<Trip?>(null) }
    // Day label, trips and per-trip point lists for the full map; set from DayCard and cleared by
    // the map's close callback.
    var openedDay by remember { mutableStateOf<Triple<String, List<Trip>, List<List<TripPoint>>>?>(null) }
    // First entry of the configuration's locale list; the formatter below is rebuilt only when it
    // changes.
    val locale = LocalConfiguration.current.locales[0]
    val timeFormatter = remember(locale) { DateTimeFormatter.ofLocalizedTime(FormatStyle.SHORT).withLocale(locale) }

    // Runs once on entry and again each time reloadKey changes; the list is read on IO and
    // assigned back in the composition's coroutine.
    LaunchedEffect(reloadKey.value) {
        trips = withContext(Dispatchers.IO) { loadAllTrips(database) }
    }

    // Copied to a local val so the smart cast to non-null holds for the destructuring.
    val mapView = openedDay
    if (mapView != null) {
        val (dayLabel, mapTrips, mapPoints) = mapView
        val totalKm = mapTrips.sumOf { it.distanceKm.toDouble() }.toFloat()
        // One trip gives its short start and end times joined by an em dash, with "..." for an
        // unfinished trip, then the distance to one decimal and the average speed truncated; 12.46
        // km at 48.9 km/h ends in "12.5 km · <avg label> 48 km/h".
        val summary = if (mapTrips.size == 1) {
            val trip = mapTrips.first()
            val zone = ZoneId.systemDefault()
            Instant.ofEpochMilli(trip.startTime).atZone(zone).format(timeFormatter) + " \u2014 " +
                (if (trip.endTime != null) Instant.ofEpochMilli(trip.endTime).atZone(zone).format(timeFormatter) else "...") +
                " \u00b7 " + String.format("%.1f", trip.distanceKm) +
                " km \u00b7 " + AppSettings.INSTANCE.label("history_avg") + " " +
                trip.avgSpeedKmh.toInt() + " km/h"
        } else {
            // With several trips the label is a format string that takes the count; three trips
            // totalling 42.04 km give the count text followed by "42.0 km".
            String.format(AppSettings.INSTANCE.label("history_n_trips_fmt"), mapTrips.size) + " \u00b7 " +
                String.format("%.1f", totalKm) + " km"
        }
        // The trailing lambda sets openedDay back to null, which recomposes into the list.
        TripMapScreen(mapTrips, mapPoints, dayLabel, summary) { openedDay = null }
        // Nothing below is composed while the map is open, dialogs included; their flags survive
        // because they are remembered above this return.
        return
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(BgDark)
            .statusBarsPadding(),
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 4.dp, vertical = 8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            IconButton(onClick = onClose) {
                Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null, tint = TextPrimary)
            }
            Text(
                text = AppSettings.INSTANCE.label("history_title"),
                modifier = Modifier.weight(1f),
                color = TextPrimary,
                fontSize = 22.sp,
                fontWeight = FontWeight.Bold,
            )
            // The selection count and the delete-selected button appear only while at least one
            // trip is selected.
            if (selectedTripIds.value.isNotEmpty()) {
                Text(
                    text = selectedTripIds.value.size.toString(),
                    modifier = Modifier.padding(end = 4.dp),
                    color = Accent,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.SemiBold,
                )
                // deleteModeAll set to false makes both the dialog title and the helper act on the
                // selection.
                IconButton(onClick = {
                    deleteModeAll.value = false
                    showDeleteDialog = true
                }) {
                    Icon(Icons.Filled.Delete, contentDescription = null, tint = ErrRed)
                }
            }
            // Filter and export are offered only in business mode; turning the mode off hides the
            // toggle but businessFilterOnly keeps its value.
            if (AppSettings.INSTANCE.businessModeEnabled) {
                IconButton(onClick = { businessFilterOnly = !businessFilterOnly }) {
                    Icon(
                        imageVector = if (businessFilterOnly) Icons.Filled.FilterAlt else Icons.Filled.FilterAltOff,
                        contentDescription = AppSettings.INSTANCE.label("history_filter_business"),
                        tint = if (businessFilterOnly) Accent else TextMuted,
                    )
                }
                IconButton(onClick = { showExportDialog = true }) {
                    Icon(Icons.Filled.FileDownload, contentDescription = null, tint = TextPrimary)
                }
            }
            // Delete-all is offered whenever the unfiltered list has any trip, even when the
            // filter shows none.
            if (trips.isNotEmpty()) {
                IconButton(onClick = {
                    deleteModeAll.value = true
                    showDeleteDialog = true
                }) {
                    Icon(Icons.Filled.DeleteSweep, contentDescription = null, tint = ErrRed)
                }
            }
        }

        // Filtering is redone on the in-memory list at each recomposition; toggling it does not
        // reload from the database.
        val visibleTrips = if (businessFilterOnly) {
            trips.filter { trip -> trip.isBusiness }
        } else {
            trips
        }
        // Shown both when there are no trips at all and when the business filter leaves none.
        if (visibleTrips.isEmpty()) {
            Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                Text(
                    text = AppSettings.INSTANCE.label("history_empty"),
                    color = TextMuted,
                    fontSize = 16.sp,
                )
            }
        } else {
            // groupBy keeps keys and the trips under each key in first-seen order, so both day
            // order and trip order follow the loaded list. Keys are yyyy-MM-dd dates in the system
            // zone.
            val dayGroups = visibleTrips.groupBy { trip -> dayKey(trip.startTime) }
            LazyColumn(
                modifier = Modifier.fillMaxSize(),
                contentPadding = PaddingValues(horizontal = 16.dp, vertical = 8.dp),
                verticalArrangement = Arrangement.spacedBy(16.dp),
            ) {
                // Each day string occurs once after grouping, so it works as the stable item key.
                items(dayGroups.entries.toList(), key = { it.key }) { (dayStr, dayTrips) ->
                    DayCard(
                        dayStr = dayStr,
                        dayTrips = dayTrips,
                        database = database,
                        selectedTripIds = selectedTripIds.value,
                        onDeleteTrip = { trip -> pendingDeleteTrip = trip },
                        onOpenMap = { label, mapTrips, points -> openedDay = Triple(label, mapTrips, points) },
                        onTripError = { trip -> brokenTrip = trip },
                        onToggleSelection = { id ->
                            selectedTripIds.value = if (id in selectedTripIds.value) {
                                // The set is replaced rather than mutated so that assigning a new
                                // instance triggers recomposition; long-pressing trip 9 while {4,
                                // 9} is selected leaves {4}.
                                selectedTripIds.value - id
                            } else {
                                selectedTripIds.value + id
                            }
                        },
                    )
                }
            }
        }
    }

    // One confirmation dialog serves both bulk modes; its title follows deleteModeAll.
    if (showDeleteDialog) {
        AlertDialog(
            onDismissRequest = { showDeleteDialog = false },
            confirmButton = {
                TextButton(onClick = {
                    showDeleteDialog = false
                    scope.launch(Dispatchers.IO) {
                        // Reads the selection at the time the coroutine runs. Delete-all calls
                        // deleteAll even while the business filter hides some trips. Either way the
                        // selection is emptied and bumping reloadKey reloads the list.
                        deleteAllOrSelected(database, selectedTripIds, deleteModeAll, reloadKey)
                    }
                }) {
                    Text(AppSettings.INSTANCE.label("act_delete"), color = ErrRed)
                }
            },
            dismissButton = {
                TextButton(onClick = { showDeleteDialog = false }) {
                    Text(AppSettings.INSTANCE.label("act_cancel"), color = TextMuted)
                }
            },
            title = {
                Text(
                    text = if (deleteModeAll.value) AppSettings.INSTANCE.label("history_delete_all") else AppSettings.INSTANCE.label("history_delete_selected"),
                    color = TextPrimary,
                )
            },
            containerColor = CardDark,
        )
    }

    // The local copy gives the confirm lambda a fixed non-null trip, even though pendingDeleteTrip
    // is cleared before the coroutine starts.
    val tripToDelete = pendingDeleteTrip
    if (tripToDelete != null) {
        AlertDialog(
            onDismissRequest = { pendingDeleteTrip = null },
            confirmButton = {
                TextButton(onClick = {
                    pendingDeleteTrip = null
                    scope.launch(Dispatchers.IO) {
                        // Receives the selection and reloadKey states so it can update them after
                        // deleting.
                        deletePendingTrip(database, tripToDelete, selectedTripIds, reloadKey)
                    }
                }) {
                    Text(AppSettings.INSTANCE.label("act_delete"), color = ErrRed)
                }
            },
            dismissButton = {
                TextButton(onClick = { pendingDeleteTrip = null }) {
                    Text(AppSettings.INSTANCE.label("act_cancel"), color = TextMuted)
                }
            },
            title = { Text(AppSettings.INSTANCE.label("history_delete_trip_title"), color = TextPrimary) },
            containerColor = CardDark,
        )
    }

    // Same pattern as the single-trip dialog, but reached automatically when a TripErrorRow
    // reports itself rather than by a tap.
    val faultyTrip = brokenTrip
    if (faultyTrip != null) {
        AlertDialog(
            onDismissRequest = { brokenTrip = null },
            confirmButton = {
                TextButton(onClick = {
                    brokenTrip = null
                    scope.launch(Dispatchers.IO) {
                        deleteCorruptedTrip(database, faultyTrip, selectedTripIds, reloadKey)
                    }
                }) {
                    Text(AppSettings.INSTANCE.label("act_delete"), color = ErrRed)
                }
            },
            dismissButton = {
                TextButton(onClick = { brokenTrip = null }) {
                    Text(AppSettings.INSTANCE.label("act_cancel"), color = TextMuted)
                }
            },
            title = { Text(AppSettings.INSTANCE.label("history_trip_error_title"), color = TextPrimary) },
            text = { Text(AppSettings.INSTANCE.label("history_delete_confirm"), color = TextMuted) },
            containerColor = CardDark,
        )
    }

    if (showExportDialog) {
        // On export the dialog closes, the range is stored for the picker callback, then the
        // picker opens with a name built from the range, e.g.
        // "eltatec_business_yyyyMMdd_yyyyMMdd.csv" covering the first and last included days.
        ExportRangeDialog(
            onDismiss = { showExportDialog = false },
            onExport = { range ->
                showExportDialog = false
                businessCsvRange = range
                businessCsvLauncher.launch("eltatec_business_" + suggestFilename(range) + ".csv")
            },
        )
    }
}

/**
 * One card per day: a header that toggles the trip list, a tappable route preview of the whole
 * day, per-trip rows when expanded and a footer of day totals. Point lists are loaded here and
 * matched to trips by position in dayTrips.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
private fun DayCard(
    dayStr: String,
    dayTrips: List<Trip>,
    database: TripDatabase,
    selectedTripIds: Set<Long>,
    onDeleteTrip: (Trip) -> Unit,
    onOpenMap: (String, List<Trip>, List<List<TripPoint>>) -> Unit,
    onTripError: (Trip) -> Unit,
    onToggleSelection: (Long) -> Unit,
) {
    val locale = LocalConfiguration.current.locales[0]
    val timeFormatter = remember(locale) { DateTimeFormatter.ofLocalizedTime(FormatStyle.SHORT).withLocale(locale) }
    // Remembered without a key, so the zone is read once for the card's lifetime.
    val zone = remember { ZoneId.systemDefault() }
    var dayPoints by remember { mutableStateOf<List<List<TripPoint>>>(emptyList()) }
    // Keyed on the list of ids, so points reload when a trip is added to or removed from this day
    // rather than on every recomposition.
    LaunchedEffect(dayTrips.map { it.id }) {
        dayPoints = withContext(Dispatchers.IO) {
            // Until this finishes dayPoints is empty, so the preview shows only background and no
            // trip row has a route.
            loadDayTripPoints(dayTrips, database)
        }
    }
    // Turns the yyyy-MM-dd key into a full localized date with a capital first letter.
    val dayLabel = formatDayHeader(dayStr, locale)
    // Cards start collapsed; the flag is remembered per day string.
    var expanded by remember(dayStr) { mutableStateOf(false) }
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = CardDark),
    ) {
        Column(modifier = Modifier.padding(16.dp)) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(8.dp))
                    .clickable { expanded = !expanded }
                    .padding(vertical = 2.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(
                    text = dayLabel,
                    modifier = Modifier.weight(1f),
                    color = Accent,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold,
                )
                Text(
                    text = "${dayTrips.size} ${AppSettings.INSTANCE.label("history_trips")}",
                    color = TextMuted,
                    fontSize = 12.sp,
                )
                Spacer(Modifier.width(4.dp))
                Icon(
                    imageVector = if (expanded) Icons.Filled.ExpandLess else Icons.Filled.ExpandMore,
                    contentDescription = null,
                    modifier = Modifier.size(20.dp),
                    tint = TextMuted,
                )
            }
            Spacer(Modifier.height(12.dp))
            RoutePreview(
                dayPoints,
                Modifier
                    .fillMaxWidth()
                    .height(160.dp)
                    .clip(RoundedCornerShape(12.dp))
                    .clickable {
                        // Opens the map only if at least one trip has two or more points; tapping
                        // a day made only of single-point trips does nothing.
                        if (dayPoints.any { it.size >= 2 }) onOpenMap(dayLabel, dayTrips, dayPoints)
                    },
            )
            if (expanded) {
                Spacer(Modifier.height(12.dp))
            }
            if (expanded) {
                // Each trip is first checked with isRenderable. A trip that fails, or whose text
                // formatting throws below, gets an error row instead, and either way a 2 dp gap
                // follows every row except the last.
                dayTrips.forEachIndexed { index, t ->
                    if (!isRenderable(t)) {
                        TripErrorRow(t, { onDeleteTrip(t) }, { onTripError(t) })
                        if (index < dayTrips.size - 1) {
                            Spacer(Modifier.height(2.dp))
                        }
                    } else {
                        // A translucent tint of the first palette color marks selected rows.
                        val rowColor = if (t.id in selectedTripIds) Color(0x2200B4D8) else Color.Transparent
                        // The trip's position pairs it with its point list; a missing entry, such
                        // as while loading, counts as having no route.
                        val points = dayPoints.getOrNull(index) ?: emptyList()
                        val hasRoute = points.size >= 2
                        // Keyed on the trip and its points. runCatching turns any throw from time
                        // or number formatting into a failure result, which is handled below.
                        val tripRow = remember(t, points) {
                            runCatching {
                                val startStr = Instant.ofEpochMilli(t.startTime).atZone(zone).format(timeFormatter)
                                val endStr = if (t.endTime != null) {
                                    Instant.ofEpochMilli(t.endTime).atZone(zone).format(timeFormatter)
                                } else {
                                    "..."
                                }
                                // Uses an en dash, with "..." as the end of an unfinished trip,
                                // giving e.g. "08:15–...".
                                val timeRange = "$startStr\u2013$endStr"
                                val avgLabel = AppSettings.INSTANCE.label("history_avg")
                                // 12.46 km at 48.9 km/h gives "12.5 km · <avg label> 48 km/h"; the
                                // decimal separator follows the default locale.
                                val stats = String.format(
                                    "%.1f km \u00b7 $avgLabel ${t.avgSpeedKmh.toInt()} km/h",
                                    t.distanceKm,
                                )
                                // The third element is the map title for this single trip: the day
                                // label joined to its time range.
                                Triple(timeRange, stats, "$dayLabel \u00b7 $timeRange")
                            }
                        }
                        if (tripRow.isFailure) {
                            TripErrorRow(t, { onDeleteTrip(t) }, { onTripError(t) })
                            if (index < dayTrips.size - 1) {
                                Spacer(Modifier.height(2.dp))
                            }
                        } else {
                            val (timeRange, stats, mapTitle) = tripRow.getOrThrow()
                            // A long press toggles selection; a tap opens this trip alone on the
                            // map only when it has a route.
                            Row(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .clip(RoundedCornerShape(8.dp))
                                    .background(rowColor)
                                    .combinedClickable(
                                        onLongClick = { onToggleSelection(t.id) },
                                        onClick = {
                                            if (hasRoute) onOpenMap(mapTitle, listOf(t), listOf(points))
                                        },
                                    )
                                    .padding(horizontal = 8.dp, vertical = 6.dp),
                                verticalAlignment = Alignment.CenterVertically,
                            ) {
                                // Same palette index that RoutePreview uses for this position, so
                                // the dot matches its line.
                                val dotColor = RoutePalette[index % RoutePalette.size]
                                // The top padding inside the 10 dp box shrinks the drawing area,
                                // so the circle's radius is half of the smaller remaining side.
                                Canvas(Modifier.size(10.dp).padding(top = 5.dp)) {
                                    drawCircle(dotColor, radius = size.minDimension / 2f)
                                }
                                Spacer(Modifier.width(10.dp))
                                Column(modifier = Modifier.weight(1f)) {
                                    Row(verticalAlignment = Alignment.CenterVertically) {
                                        if (t.isBusiness) {
                                            Icon(
                                                painter = painterResource(R.drawable.ic_tie),
                                                contentDescription = AppSettings.INSTANCE.label("business_trip_toggle"),
                                                modifier = Modifier.size(14.dp),
                                                tint = Accent,
                                            )
                                            Spacer(Modifier.width(4.dp))
                                        }
                                        Text(
                                            text = timeRange,
                                            color = TextPrimary,
                                            fontSize = 14.sp,
                                            fontWeight = FontWeight.Medium,
                                        )
                                        // Shown when at least one end has a non-blank address.
                                        // Only the text before the first comma is kept, so "12
                                        // Main Street, Springfield" becomes "12 Main Street", and
                                        // a null end shows "...".
                                        if (!t.startAddress.isNullOrBlank() || !t.endAddress.isNullOrBlank()) {
                                            val startAddr = t.startAddress?.split(",")?.firstOrNull()?.trim() ?: "..."
                                            val endAddr = t.endAddress?.split(",")?.firstOrNull()?.trim() ?: "..."
                                            Spacer(Modifier.width(8.dp))
                                            // weight with fill = false lets the text take only the
                                            // width left over; together with maxLines 1 this keeps
                                            // it from widening the row.
                                            Text(
                                                text = "$startAddr \u2192 $endAddr",
                                                modifier = Modifier.weight(1f, fill = false),
                                                color = TextMuted,
                                                fontSize = 13.sp,
                                                maxLines = 1,
                                            )
                                        }
                                    }
                                    Text(
                                        text = stats,
                                        color = TextMuted,
                                        fontSize = 12.sp,
                                    )
                                    val cost = t.tollCost
                                    // The per-trip toll line needs a positive toll distance and a
                                    // positive, finite cost; a null cost or 0 km hides it.
                                    if (t.tollDistanceKm > 0f && cost != null && cost > 0f && cost.isFinite()) {
                                        Row(verticalAlignment = Alignment.CenterVertically) {
                                            Icon(
                                                imageVector = Icons.Filled.Toll,
                                                contentDescription = null,
                                                modifier = Modifier.size(12.dp),
                                                tint = Color(0xFF2196F3),
                                            )
                                            Spacer(Modifier.width(4.dp))
                                            Text(
                                                text = "${TollEstimator.formatCost(cost)} ${
                                                    AppSettings.INSTANCE.label("history_toll")
                                                } (${t.tollDistanceKm.toInt()} km)",
                                                color = TextMuted,
                                                fontSize = 11.sp,
                                            )
                                        }
                                    }
                                }
                                // Goes through pendingDeleteTrip, so the trip is only deleted
                                // after the confirmation dialog.
                                IconButton(onClick = { onDeleteTrip(t) }, modifier = Modifier.size(32.dp)) {
                                    Icon(Icons.Filled.Delete, contentDescription = null, tint = TextMuted)
                                }
                                // The map icon only signals whether a route exists; taps are
                                // handled by the row.
                                Icon(
                                    imageVector = Icons.Filled.Map,
                                    contentDescription = null,
                                    modifier = Modifier.size(24.dp).padding(start = 4.dp),
                                    tint = if (hasRoute) Accent else TextMuted.copy(alpha = 0.4f),
                                )
                            }
                            if (index < dayTrips.size - 1) {
                                Spacer(Modifier.height(2.dp))
                            }
                        }
                    }
                }
            }
            Spacer(Modifier.height(8.dp))
            HorizontalDivider(thickness = 1.dp, color = TextMuted.copy(alpha = 0.2f))
            Spacer(Modifier.height(8.dp))
            // Totals skip trips that fail isRenderable, so NaN or negative values cannot enter the
            // sums. A trip that passes that check but fails formatting above is still counted.
            val valid = dayTrips.filter { isRenderable(it) }
            val totalKm = valid.sumOf { t -> t.distanceKm.toDouble() }.toFloat()
            // Unfinished trips add nothing and negative spans are clamped to zero; trips of 35 and
            // 50 minutes give 85 min, shown as "1h25".
            val dayDurationMs = valid.sumOf { t ->
                if (t.endTime == null) 0L else (t.endTime - t.startTime).coerceAtLeast(0L)
            }
            // maxOfOrNull is null when no trip is renderable, which gives 0.
            val maxSpeed = valid.maxOfOrNull { t -> t.maxSpeedKmh } ?: 0f
            val dayTollCost = valid.sumOf { t -> (t.tollCost ?: 0f).toDouble() }.toFloat()
            val dayTollKm = valid.sumOf { t -> t.tollDistanceKm.toDouble() }.toFloat()
            // The prefix and layout are fixed English text; only the decimal separator follows the
            // locale.
            Text(
                text = String.format(
                    "Total : %.1f km \u00b7 %s \u00b7 Max %d km/h",
                    totalKm,
                    formatDurationMs(dayDurationMs),
                    maxSpeed.toInt(),
                ),
                color = TextPrimary,
                fontSize = 13.sp,
                fontWeight = FontWeight.Medium,
            )
            // The business kilometres line appears only when its sum is positive.
            val dayBusinessKm = valid.filter { t -> t.isBusiness }.sumOf { t -> t.distanceKm.toDouble() }.toFloat()
            if (dayBusinessKm > 0f) {
                Row(
                    modifier = Modifier.padding(top = 2.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Icon(
                        painter = painterResource(R.drawable.ic_tie),
                        contentDescription = null,
                        modifier = Modifier.size(12.dp),
                        tint = Accent,
                    )
                    Spacer(Modifier.width(4.dp))
                    Text(
                        text = String.format(AppSettings.INSTANCE.label("history_day_business") + " : %.1f km", dayBusinessKm),
                        color = TextMuted,
                        fontSize = 12.sp,
                    )
                }
            }
            // Shown based on the summed cost alone; dayTollKm can include distance from trips that
            // have no cost.
            if (dayTollCost > 0f) {
                Row(
                    modifier = Modifier.padding(top = 2.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Icon(
                        imageVector = Icons.Filled.Toll,
                        contentDescription = null,
                        modifier = Modifier.size(14.dp),
                        tint = Color(0xFF2196F3),
                    )
                    Spacer(Modifier.width(4.dp))
                    Text(
                        text = "${AppSettings.INSTANCE.label("history_toll")} : ${TollEstimator.formatCost(dayTollCost)} (${dayTollKm.toInt()} km)",
                        color = TextMuted,
                        fontSize = 12.sp,
                    )
                }
            }
        }
    }
}

/**
 * Draws each point list as a colored polyline fitted into the canvas, with a green dot at its
 * first point and a red one at its last. All routes share one bounding box, so the trips of a day
 * keep their relative positions.
 */
@Composable
internal fun RoutePreview(
    allPoints: List<List<TripPoint>>,
    modifier: Modifier = Modifier,
) {
    // Drop points with invalid coordinates before drawing
    val safeRoutes = remember(allPoints) {
        // Filtering keeps each list in its place, so pathIdx still matches the trip's index even
        // when a list ends up empty.
        allPoints.map { pts ->
            pts.filter { p ->
                p.lat.isFinite() && p.lon.isFinite() &&
                    p.lat in -90.0..90.0 && p.lon in -180.0..180.0
            }
        }
    }

    Canvas(modifier.background(PreviewBg)) {
        // Any throw while drawing is caught and ignored, so the frame keeps whatever was drawn
        // before it, over the background.
        try {
            // There is nothing to draw when no list keeps two valid points; only the background
            // remains.
            if (safeRoutes.isEmpty() || safeRoutes.all { it.size < 2 }) return@Canvas

            val allFlat = safeRoutes.flatten()
            if (allFlat.isEmpty()) return@Canvas

            // The bounds include points from lists with a single point, even though those lists
            // are not drawn.
            val minLat = allFlat.minOf { it.lat }
            val maxLat = allFlat.maxOf { it.lat }
            val minLon = allFlat.minOf { it.lon }
            val maxLon = allFlat.maxOf { it.lon }
            // Spans are clamped to 0.001 degrees so that a trip that never moved does not lead to
            // division by zero.
            val latSpan = (maxLat - minLat).coerceAtLeast(0.001)
            val lonSpan = (maxLon - minLon).coerceAtLeast(0.001)

            val pad = 24f
            val w = (size.width - pad * 2).coerceAtLeast(1f).toDouble()
            val h = (size.height - pad * 2).coerceAtLeast(1f).toDouble()
            // One scale for both axes keeps degrees square and is limited by the tighter axis. A
            // 300×160 px canvas gives w=252 and h=112; lonSpan 0.02 and latSpan 0.01 give 12600
            // and 11200, so scale is 11200, the route is 224 px wide, offsetX is 38 and offsetY is
            // 24.
            val scale = min(w / lonSpan, h / latSpan)
            if (!scale.isFinite() || scale <= 0.0) return@Canvas
            val offsetX = (w - lonSpan * scale) / 2.0 + pad
            val offsetY = (h - latSpan * scale) / 2.0 + pad

            // Y uses maxLat - lat because canvas y grows downward, which puts north at the top.
            fun toCanvas(lat: Double, lon: Double): Offset =
                Offset(
                    ((lon - minLon) * scale + offsetX).toFloat(),
                    ((maxLat - lat) * scale + offsetY).toFloat(),
                )

            safeRoutes.forEachIndexed { pathIdx, pts ->
                if (pts.size >= 2) {
                    val color = RoutePalette[pathIdx % RoutePalette.size]
                    val path = Path()
                    val start = toCanvas(pts[0].lat, pts[0].lon)
                    path.moveTo(start.x, start.y)
                    for (i in 1 until pts.size) {
                        val p = toCanvas(pts[i].lat, pts[i].lon)
                        path.lineTo(p.x, p.y)
                    }
                    drawPath(
                        path,
                        color,
                        style = Stroke(width = 3.dp.toPx(), cap = StrokeCap.Round, join = StrokeJoin.Round),
                    )

                    // The endpoint markers are drawn after the line so they sit on top of it.
                    val first = toCanvas(pts.first().lat, pts.first().lon)
                    drawCircle(Color(0xFF4CAF50), radius = 5.dp.toPx(), center = first)
                    val last = toCanvas(pts.last().lat, pts.last().lon)
                    drawCircle(Color(0xFFF44336), radius = 5.dp.toPx(), center = last)
                }
            }
        } catch (e: Throwable) {
        }
    }
}

/**
 * Placeholder row for a trip that cannot be shown. On entering composition it calls onReport for
 * the trip, which in TripHistoryScreen raises the broken-trip dialog; its own button goes through
 * the normal single-trip delete confirmation.
 */
@Composable
private fun TripErrorRow(t: Trip, onDelete: () -> Unit, onReport: () -> Unit) {
    // Keyed on the id, so it fires again each time the row re-enters composition, for example
    // after the day is collapsed and expanded.
    LaunchedEffect(t.id) { onReport() }
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(8.dp))
            .background(ErrRed.copy(alpha = 0.08f))
            .padding(horizontal = 8.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(
            imageVector = Icons.Filled.Warning,
            contentDescription = null,
            modifier = Modifier.size(18.dp),
            tint = ErrRed,
        )
        Spacer(Modifier.width(10.dp))
        Text(
            text = AppSettings.INSTANCE.label("history_trip_error_title"),
            modifier = Modifier.weight(1f),
            color = ErrRed,
            fontSize = 13.sp,
            fontWeight = FontWeight.SemiBold,
        )
        TextButton(onClick = onDelete) {
            Text(AppSettings.INSTANCE.label("act_delete"), color = ErrRed, fontSize = 12.sp)
        }
    }
}

/**
 * Lets the user pick a preset or a custom inclusive date range and passes rangeFor's millisecond
 * pair to onExport. Picked dates are kept when switching presets while the dialog stays open.
 */
@Composable
private fun ExportRangeDialog(
    onDismiss: () -> Unit,
    onExport: (Pair<Long, Long>) -> Unit,
) {
    var preset by remember { mutableStateOf(ExportPreset.THIS_MONTH) }
    var fromDate by remember { mutableStateOf<LocalDate?>(null) }
    var toDate by remember { mutableStateOf<LocalDate?>(null) }
    val context = LocalContext.current

    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            val canExport = if (preset == ExportPreset.CUSTOM) {
                val from = fromDate
                val to = toDate
                from != null && to != null && !to.isBefore(from)
            } else {
                true
            }
            TextButton(
                onClick = { rangeFor(preset, fromDate, toDate)?.let { onExport(it) } },
                enabled = canExport,
            ) {
                Text(AppSettings.INSTANCE.label("history_export"), color = Accent)
            }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) {
                Text(AppSettings.INSTANCE.label("act_cancel"), color = TextMuted)
            }
        },
        title = { Text(AppSettings.INSTANCE.label("history_export_title"), color = TextPrimary) },
        text = {
            Column {
                Text(
                    text = AppSettings.INSTANCE.label("history_export_range"),
                    color = TextMuted,
                    fontSize = 12.sp,
                )
                Spacer(Modifier.height(6.dp))
                PresetRow(
                    AppSettings.INSTANCE.label("history_export_this_month"),
                    preset == ExportPreset.THIS_MONTH,
                ) { preset = ExportPreset.THIS_MONTH }
                PresetRow(
                    AppSettings.INSTANCE.label("history_export_last_month"),
                    preset == ExportPreset.LAST_MONTH,
                ) { preset = ExportPreset.LAST_MONTH }
                PresetRow(
                    AppSettings.INSTANCE.label("history_export_date_range"),
                    preset == ExportPreset.CUSTOM,
                ) { preset = ExportPreset.CUSTOM }
                PresetRow(
                    AppSettings.INSTANCE.label("history_export_all"),
                    preset == ExportPreset.ALL,
                ) { preset = ExportPreset.ALL }

                if (preset == ExportPreset.CUSTOM) {
                    Spacer(Modifier.height(8.dp))
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Text(
                            text = AppSettings.INSTANCE.label("history_export_from") + " :",
                            modifier = Modifier.width(48.dp),
                            color = TextMuted,
                            fontSize = 13.sp,
                        )
                        // The picker opens on the current choice, or on today if none is set.
                        TextButton(onClick = {
                            showDatePicker(context, fromDate ?: LocalDate.now()) { picked -> fromDate = picked }
                        }) {
                            // Dates are shown in ISO form; an em dash marks a date that is not
                            // set.
                            Text(fromDate?.toString() ?: "\u2014", color = Accent)
                        }
                    }
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Text(
                            text = AppSettings.INSTANCE.label("history_export_to") + " :",
                            modifier = Modifier.width(48.dp),
                            color = TextMuted,
                            fontSize = 13.sp,
                        )
                        TextButton(onClick = {
                            showDatePicker(context, toDate ?: LocalDate.now()) { picked -> toDate = picked }
                        }) {
                            Text(toDate?.toString() ?: "\u2014", color = Accent)
                        }
                    }
                }
            }
        },
        containerColor = CardDark,
    )
}

/**
 * The row and the radio button share onClick, so tapping either one selects the preset.
 */
@Composable
private fun PresetRow(label: String, selected: Boolean, onClick: () -> Unit) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(6.dp))
            .clickable(onClick = onClick)
            .padding(horizontal = 4.dp, vertical = 6.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        RadioButton(
            selected = selected,
            onClick = onClick,
            colors = RadioButtonDefaults.colors(selectedColor = Accent, unselectedColor = TextMuted),
        )
        Spacer(Modifier.width(4.dp))
        Text(
            text = label,
            color = TextPrimary,
            fontSize = 14.sp,
        )
    }
}

/**
 * Turns a preset into [start, end) epoch milliseconds in the system zone. A month runs from
 * midnight on its first day to midnight on the next month's first. CUSTOM adds a day to the end so
 * the last picked date is included: the 5th to the 7th gives midnight of the 5th to midnight of
 * the 8th. It returns null if a date is missing and does not check their order. ALL spans 0 to
 * Long.MAX_VALUE.
 */
private fun rangeFor(preset: ExportPreset, from: LocalDate?, to: LocalDate?): Pair<Long, Long>? {
    val zone = java.time.ZoneId.systemDefault()
    val today = LocalDate.now(zone)
    return when (preset) {
        ExportPreset.THIS_MONTH -> {
            val start = today.withDayOfMonth(1)
            Pair(
                start.atStartOfDay(zone).toInstant().toEpochMilli(),
                start.plusMonths(1).atStartOfDay(zone).toInstant().toEpochMilli(),
            )
        }
        ExportPreset.LAST_MONTH -> {
            // Moving to the first of the month before subtracting always gives a valid day, even
            // when today is the 31st.
            val start = today.withDayOfMonth(1).minusMonths(1)
            Pair(
                start.atStartOfDay(zone).toInstant().toEpochMilli(),
                start.plusMonths(1).atStartOfDay(zone).toInstant().toEpochMilli(),
            )
        }
        ExportPreset.CUSTOM -> if (from != null && to != null) Pair(
            from.atStartOfDay(zone).toInstant().toEpochMilli(),
            to.plusDays(1).atStartOfDay(zone).toInstant().toEpochMilli(),
        ) else null
        ExportPreset.ALL -> Pair(0L, Long.MAX_VALUE)
    }
}

/**
 * Builds "yyyyMMdd_yyyyMMdd" from the first and last included local days. For THIS_MONTH the end
 * is midnight on the next month's first; one millisecond earlier falls on this month's last day.
 * For ALL, start 0 formats as the epoch day in the local zone.
 */
private fun suggestFilename(range: Pair<Long, Long>): String {
    val zone = ZoneId.systemDefault()
    val formatter = DateTimeFormatter.ofPattern("yyyyMMdd", Locale.ROOT)
    val fromStr = Instant.ofEpochMilli(range.first).atZone(zone).toLocalDate().format(formatter)
    // The range end is exclusive; an open-ended range ends today
    val endMillis = if (range.second == Long.MAX_VALUE) System.currentTimeMillis() else range.second - 1L
    val toStr = Instant.ofEpochMilli(endMillis).atZone(zone).toLocalDate().format(formatter)
    return fromStr + "_" + toStr
}

/**
 * DatePickerDialog uses zero-based months, hence the -1 going in and the +1 coming back; March is
 * passed as 2.
 */
private fun showDatePicker(
    context: Context,
    initial: LocalDate,
    onPicked: (LocalDate) -> Unit,
) {
    DatePickerDialog(
        context,
        { _, year: Int, month: Int, day: Int ->
            onPicked(LocalDate.of(year, month + 1, day))
        },
        initial.year,
        initial.monthValue - 1,
        initial.dayOfMonth,
    ).show()
}

/**
 * Writes one header row and one line per trip, in the order given, as UTF-8 CSV. Dates and times
 * use the system zone; numbers use Locale.ROOT, so decimals are always dots and never clash with
 * the comma separator. Every field goes through csvEscape.
 */
@Throws(IOException::class)
private fun writeBusinessCsv(
    context: Context,
    target: Uri,
    trips: List<Trip>,
) {
    val zone = ZoneId.systemDefault()
    val dateFmt = DateTimeFormatter.ofPattern("yyyy-MM-dd", Locale.ROOT)
    val timeFmt = DateTimeFormatter.ofPattern("HH:mm", Locale.ROOT)
    // Mode "wt" opens the document for writing and truncates it, so overwriting an existing
    // document leaves none of its old bytes. A null stream becomes an IllegalStateException, which
    // the caller's runCatching catches.
    val sink = context.contentResolver.openOutputStream(target, "wt")
        ?: error("cannot open $target for writing")
    sink.use { out ->
        out.bufferedWriter().use { w ->
            w.write("\uFEFF")
            w.write("Date,Start,End,Duration(min),Distance(km),AvgSpeed(km/h),MaxSpeed(km/h),TollCost,Client,StartAddress,EndAddress\n")
            for (trip in trips) {
                val startDt = Instant.ofEpochMilli(trip.startTime).atZone(zone)
                val endStr = trip.endTime?.let { Instant.ofEpochMilli(it).atZone(zone).format(timeFmt) } ?: ""
                // Integer division rounds down, so 89 999 ms is 1 min; unfinished trips get 0 and
                // an empty End cell.
                val durMin = if (trip.endTime != null) {
                    ((trip.endTime - trip.startTime) / 60_000L).coerceAtLeast(0L)
                } else {
                    0L
                }
                // A null or non-finite cost leaves the cell empty; otherwise the cost has two
                // decimals, so 3.5 becomes "3.50".
                val toll = trip.tollCost?.takeIf { it.isFinite() }
                    ?.let { String.format(Locale.ROOT, "%.2f", it) } ?: ""
                val valueCsv = listOf(
                    startDt.toLocalDate().format(dateFmt),
                    startDt.format(timeFmt),
                    endStr,
                    durMin.toString(),
                    String.format(Locale.ROOT, "%.2f", trip.distanceKm),
                    trip.avgSpeedKmh.toInt().toString(),
                    trip.maxSpeedKmh.toInt().toString(),
                    toll,
                    trip.clientName ?: "",
                    trip.startAddress ?: "",
                    trip.endAddress ?: "",
                )
                w.write(valueCsv.joinToString(",") { v -> v.csvEscape() })
                w.write("\n")
            }
        }
    }
}

private fun String.csvEscape(): String {
    // Cells starting with these characters would be evaluated as formulas by spreadsheets
    val safe = if (isNotEmpty() && this[0] in "=+-@\t\r") "'$this" else this
    // Quotes the cell only when it holds a comma, quote or line break, and doubles any quotes
    // inside it. For example, a, b becomes "a, b"; say "hi" becomes "say ""hi"""; =1+1 becomes
    // '=1+1 without quotes.
    val needsQuoting = safe.any { ch -> ch == ',' || ch == '"' || ch == '\n' || ch == '\r' }
    val body = safe.replace("\"", "\"\"")
    return if (needsQuoting) "\"$body\"" else body
}

/**
 * Local calendar date of the start time in the system zone, as yyyy-MM-dd; a trip that crosses
 * midnight is grouped under the day it started.
 */
private fun dayKey(millis: Long): String =
    Instant.ofEpochMilli(millis).atZone(ZoneId.systemDefault()).format(DateTimeFormatter.ISO_LOCAL_DATE)

/**
 * Parses the key back and formats it as a full localized date, upper-casing the first letter
 * because some locales write weekday names in lowercase. A key that cannot be parsed is returned
 * unchanged.
 */
private fun formatDayHeader(dayStr: String, locale: Locale): String {
    return try {
        val date = LocalDate.parse(dayStr)
        val formatter = DateTimeFormatter.ofLocalizedDate(FormatStyle.FULL).withLocale(locale)
        val formatted = date.format(formatter)
        if (formatted.isNotEmpty()) formatted[0].uppercaseChar() + formatted.substring(1) else formatted
    } catch (e: Exception) { dayStr }
}

/**
 * Truncates to whole minutes: 3 720 000 ms is 62 min and gives "1h02", 2 700 000 ms gives "45
 * min", and anything under a minute gives "0 min".
 */
internal fun formatDurationMs(ms: Long): String {
    val min = (ms / 60000).toInt()
    val h = min / 60
    val m = min % 60
    return if (h > 0) "${h}h${m.toString().padStart(2, '0')}" else "$min min"
}

/**
 * NaN and infinities fail isFinite; negative values fail the range check.
 */
private fun isValidMetric(v: Float): Boolean = v.isFinite() && v >= 0f

/**
 * The start must be positive, the end (when present) not before the start, and every metric finite
 * and non-negative; a null toll cost is allowed. Any throw while checking counts as not
 * renderable.
 */
private fun isRenderable(t: Trip): Boolean = runCatching {
    t.startTime > 0L &&
        (t.endTime == null || t.endTime >= t.startTime) &&
        isValidMetric(t.distanceKm) && isValidMetric(t.avgSpeedKmh) &&
        isValidMetric(t.maxSpeedKmh) && isValidMetric(t.tollDistanceKm) &&
        (t.tollCost?.let { isValidMetric(it) } ?: true)
}.getOrDefault(false)
