/*
 * Builds the full-screen settings page as one scrolling column of small controls, each bound to
 * one AppSettings property through a getter and a setter. Toggle, ChoiceRow and Stepper (which
 * IntStepper wraps) share one loop: remember the getter's value, call the setter on a click, then
 * replace the remembered value with a fresh getter read. The language choice also updates a local
 * state that keys both the header title and the page body, so picking a language rebuilds them.
 * Update checks and cache clearing run in coroutines from the screen's own scope and report back
 * through nullable message states shown under their buttons.
 */
package com.eltatec.app.ui.screens

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.selection.toggleable
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Remove
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.eltatec.app.EltaTecApp
import com.eltatec.app.data.AppSettings
import com.eltatec.app.data.OsmTileCache
import com.eltatec.app.data.community.FuelKind
import com.eltatec.app.ui.components.GAUGE_THEMES
import com.eltatec.app.ui.theme.Accent
import com.eltatec.app.ui.theme.BgDark
import com.eltatec.app.ui.theme.TextMuted
import com.eltatec.app.ui.theme.TextPrimary
import java.util.Locale
import kotlin.math.roundToInt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Looks the text up through AppSettings at each call, so a label is only as current as the
 * composition that called it; the key(language) blocks below force those calls to run again.
 */
private fun label(key: String): String = AppSettings.INSTANCE.label(key)

/**
 * Every user setting of [AppSettings] with its control. AppSettings keeps plain fields, so each
 * control holds the value it shows and reads it back from AppSettings after the setter ran (the
 * setters clamp). Changing the language re-labels the whole page.
 */
@Composable
fun SettingsScreen(cache: OsmTileCache, onClose: () -> Unit) {
    // The system back gesture closes the page the same way as the header icon and the bottom
    // button do.
    BackHandler(onBack = onClose)
    val s = AppSettings.INSTANCE
    // Coroutines from this scope are cancelled when the screen leaves composition, so an
    // unfinished update check or cache clear does not outlive the page.
    val scope = rememberCoroutineScope()
    // A null value hides the message line; only checkForUpdate receives this state, so only it can
    // make a message appear under the update button.
    val checkResultMessage = remember { mutableStateOf<String?>(null) }
    val cacheMessage = remember { mutableStateOf<String?>(null) }
    // Used only as a restart key for the disk usage producer below. It is handed to clearCache,
    // which is the only code here that can cause a new reading.
    val refreshCount = remember { mutableStateOf(0) }
    // Starts at 0, so the usage line shows 0 until the producer delivers its first value. The
    // producer runs again each time refreshCount's value changes.
    val usedCacheMb by produceState(0L, refreshCount.value) { usedMb { cache.diskUsageBytes() } }
    // Local copy of the language, kept so that a change can be observed by the key blocks;
    // AppSettings itself holds plain fields that Compose does not track.
    var language by remember { mutableStateOf(s.language) }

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
                Singleton(`ComposableSingletons$SettingsScreenKt`.INSTANCE.`getLambda$236724534$app`())
            }
            // When the language changes, the key changes and the title is composed anew, which
            // calls label() again in the new language.
            key(language) {
                Text(
                    text = label("settings"),
                    modifier = Modifier.weight(1f),
                    color = TextPrimary,
                    fontSize = 22.sp,
                    fontWeight = FontWeight.Bold,
                )
            }
        }
        // A new language key discards this whole subtree, including every remembered value in
        // Toggle, ChoiceRow, Stepper and the text field. Each control then starts again from its
        // getter and redraws its labels in the new language.
        key(language) {
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .verticalScroll(rememberScrollState())
                    .padding(horizontal = 16.dp, vertical = 8.dp),
            ) {
                Section("settings_section_general")
                ChoiceRow("unit_system", AppSettings.UnitSystem.values().toList(), s::getUnitSystem, s::setUnitSystem) { unit ->
                    val units = `ComposableSingletons$SettingsScreenKt`.INSTANCE
                    Singleton(
                        if (unit == AppSettings.UnitSystem.METRIC) units.`getLambda$_1580707347$app`() else units.`getLambda$_1794680156$app`(),
                    )
                }
                // The setter writes the language to AppSettings first and then to local state, so
                // when the key change rebuilds the page, label() already resolves against the new
                // language.
                ChoiceRow("language", AppSettings.Language.values().toList(), s::getLanguage, { picked ->
                    s.language = picked
                    language = picked
                }) { Text(label("language_" + it.name.lowercase(Locale.ROOT))) }
                ChoiceRow("theme_mode", AppSettings.ThemeMode.values().toList(), s::getThemeMode, s::setThemeMode) {
                    Text(label("theme_mode_" + it.name.lowercase(Locale.ROOT)))
                }
                Toggle("keep_screen_on", s::getKeepScreenOn, s::setKeepScreenOn)

                Section("settings_section_display")
                Toggle("gauge_mode", s::getGaugeMode, s::setGaugeMode)
                // The options here are the theme ids, so selection compares the stored id with
                // each id by equality, not by theme object.
                ChoiceRow("gauge_theme", GAUGE_THEMES.map { it.id }, s::getGaugeTheme, s::setGaugeTheme) {
                    Text(label("gauge_theme_$it"))
                }
                Toggle("show_average_speed", s::getShowAverageSpeed, s::setShowAverageSpeed)
                Toggle("show_speed_graph", s::getShowSpeedGraph, s::setShowSpeedGraph)
                Toggle("show_weather", s::getShowWeather, s::setShowWeather)
                Toggle("show_toll", s::getShowToll, s::setShowToll)
                Toggle("show_nearby_pois", s::getShowNearbyPois, s::setShowNearbyPois)
                Toggle("bird_eye_mode", s::getBirdEyeMode, s::setBirdEyeMode)
                // The bounds only enable or disable the buttons. For example, at 13.5 the plus
                // button sends 14.0 and is then disabled; at 6.0 the minus button is disabled.
                Stepper("bird_eye_zoom", s::getBirdEyeZoom, s::setBirdEyeZoom, 6f, 14f, 0.5f) {
                    // Locale.ROOT fixes the decimal point, so the zoom reads as "7.5" on every
                    // device.
                    String.format(Locale.ROOT, "%.1f", it)
                }

                Section("settings_section_alerts")
                Toggle("speed_limit_enabled", s::getSpeedLimitEnabled, s::setSpeedLimitEnabled)
                Toggle("rain_speed_limit", s::getRainSpeedLimitEnabled, s::setRainSpeedLimitEnabled)
                Toggle("overspeed_alerts_enabled", s::getOverspeedAlertsEnabled, s::setOverspeedAlertsEnabled)
                // Both overspeed steppers accept 0 to 20 in steps of 1; the unit text is only
                // appended to the shown number and is not translated.
                IntStepper("overspeed_tol_pct", s::getOverspeedTolerancePercent, s::setOverspeedTolerancePercent, 0, 20, "%")
                IntStepper("overspeed_red_kmh", s::getOverspeedRedThresholdKmh, s::setOverspeedRedThresholdKmh, 0, 20, "km/h")
                Toggle("camera_alerts_enabled", s::getCameraAlertsEnabled, s::setCameraAlertsEnabled)
                Toggle("school_alerts_enabled", s::getSchoolAlertsEnabled, s::setSchoolAlertsEnabled)
                Toggle("level_crossing_alerts_enabled", s::getLevelCrossingAlertsEnabled, s::setLevelCrossingAlertsEnabled)
                Toggle("curve_alerts_enabled", s::getCurveAlertsEnabled, s::setCurveAlertsEnabled)
                Toggle("stop_sign_alerts_enabled", s::getStopSignAlertsEnabled, s::setStopSignAlertsEnabled)
                Toggle("traffic_signal_alerts_enabled", s::getTrafficSignalAlertsEnabled, s::setTrafficSignalAlertsEnabled)
                IntStepper("alert_lead_time_sec", s::getAlertLeadTimeSeconds, s::setAlertLeadTimeSeconds, 5, 20, "s")
                Toggle("rest_alert_enabled", s::getRestAlertEnabled, s::setRestAlertEnabled)

                Row(modifier = Modifier.padding(top = 20.dp, bottom = 4.dp), verticalAlignment = Alignment.CenterVertically) {
                    Singleton(`ComposableSingletons$SettingsScreenKt`.INSTANCE.`getLambda$2116622378$app`())
                    Spacer(Modifier.width(6.dp))
                    Text(label("settings_section_sound"), color = Accent, fontSize = 14.sp, fontWeight = FontWeight.Bold)
                }
                Toggle("sound_overspeed", s::getSoundOverspeedEnabled, s::setSoundOverspeedEnabled)
                Toggle("sound_danger", s::getSoundDangerEnabled, s::setSoundDangerEnabled)
                Toggle("toll_proximity_sound", s::getTollProximitySoundEnabled, s::setTollProximitySoundEnabled)
                Toggle("duck_music_on_alert", s::getDuckMusicOnAlerts, s::setDuckMusicOnAlerts)

                Section("settings_section_vehicle")
                // Remembered here so the placeholder of the height field can follow a vehicle type
                // change without waiting for a rebuild of the page.
                var defaultHeight by remember { mutableStateOf(s.vehicleDefaultHeightM()) }
                ChoiceRow("vehicle_type", AppSettings.VehicleType.values().toList(), s::getVehicleType, { picked ->
                    s.vehicleType = picked
                    // Read after the type is stored, so the default height is the one for the
                    // newly picked type; VehicleHeightField receives it as its placeholder.
                    defaultHeight = s.vehicleDefaultHeightM()
                }) { Text(label("vehicle_type_" + it.name.lowercase(Locale.ROOT))) }
                VehicleHeightField(defaultHeight)
                Toggle("vehicle_electric", { s.isElectricVehicle }, { s.isElectricVehicle = it })

                Section("settings_section_trips")
                Toggle("record_trips", s::getRecordTrips, s::setRecordTrips)
                Toggle("auto_start_trip_enabled", s::getAutoStartTripEnabled, s::setAutoStartTripEnabled)
                IntStepper("auto_start_trip_threshold_kmh", s::getAutoStartTripThresholdKmh, s::setAutoStartTripThresholdKmh, 5, 20, "km/h")
                Toggle("business_mode_enabled", s::getBusinessModeEnabled, s::setBusinessModeEnabled)
                Text(label("business_known_clients"), color = TextPrimary, fontSize = 15.sp, modifier = Modifier.padding(top = 8.dp))
                Text(
                    text = s.knownClients.joinToString(", ").ifEmpty { label("business_no_clients") },
                    color = TextMuted,
                    fontSize = 13.sp,
                )

                Section("settings_section_community")
                Toggle("community_enabled", s::getCommunityEnabled, s::setCommunityEnabled)
                Toggle("show_station_info", s::getShowStationInfo, s::setShowStationInfo)
                FuelChoice()

                Section("settings_section_data")
                Toggle("share_usage_stats", s::getShareUsageStats, s::setShareUsageStats)
                Toggle("offline_mode", s::getOfflineMode, s::setOfflineMode)
                Toggle("auto_update_check", s::getAutoUpdateCheckEnabled, s::setAutoUpdateCheckEnabled)
                // Runs on the scope's default dispatcher; EltaTecApp.updateChecker and the message
                // state are passed on, and the message line below shows whatever non-null text
                // ends up in that state.
                TextButton(onClick = { scope.launch { checkForUpdate(EltaTecApp.updateChecker, checkResultMessage) } }) {
                    Text(label("update_check_now"), color = Accent)
                }
                checkResultMessage.value?.let { Text(it, color = TextMuted, fontSize = 13.sp) }
                // The count is put in by a plain text replace of "%d", not by String.format, so a
                // translation without "%d" shows no number.
                Text(
                    text = label("cache_used").replace("%d", usedCacheMb.toString()),
                    modifier = Modifier.padding(top = 8.dp),
                    color = TextPrimary,
                    fontSize = 15.sp,
                )
                // With step 10, one press moves the limit by 10 MB, and the buttons are enabled
                // only within the AppSettings minimum and maximum.
                IntStepper(
                    "cache_size_limit_mb", s::getCacheSizeLimitMb, s::setCacheSizeLimitMb,
                    AppSettings.MIN_CACHE_SIZE_LIMIT_MB, AppSettings.MAX_CACHE_SIZE_LIMIT_MB, "MB", step = 10,
                )
                TextButton(onClick = {
                    scope.launch(Dispatchers.IO) { clearCache({ cache.clearAll() }, cacheMessage, refreshCount) }
                }) {
                    Singleton(`ComposableSingletons$SettingsScreenKt`.INSTANCE.`getLambda$1721336203$app`())
                    Spacer(Modifier.width(6.dp))
                    Text(label("cache_clear"), color = Accent)
                }
                cacheMessage.value?.let { Text(it, color = TextMuted, fontSize = 13.sp) }

                HorizontalDivider(modifier = Modifier.padding(vertical = 12.dp), color = TextMuted.copy(alpha = 0.2f))
                TextButton(onClick = onClose, modifier = Modifier.align(Alignment.End)) {
                    Singleton(`ComposableSingletons$SettingsScreenKt`.INSTANCE.`getLambda$_232136612$app`())
                }
            }
        }
    }
}

@Composable
private fun Section(key: String) {
    Text(
        text = label(key),
        modifier = Modifier.padding(top = 20.dp, bottom = 4.dp),
        color = Accent,
        fontSize = 14.sp,
        fontWeight = FontWeight.Bold,
    )
}

/** A switch row; the whole row toggles. */
@Composable
private fun Toggle(key: String, get: () -> Boolean, set: (Boolean) -> Unit) {
    // Remembered without a key, so the switch keeps this value until a click reads the setting
    // back or the page is rebuilt by a language change.
    var checked by remember { mutableStateOf(get()) }
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .toggleable(value = checked, role = Role.Switch) {
                set(it)
                // Reads the setting back rather than trusting the requested value, so the switch
                // shows what AppSettings actually kept.
                checked = get()
            }
            .padding(vertical = 6.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(label(key), modifier = Modifier.weight(1f), color = TextPrimary, fontSize = 15.sp)
        Switch(
            checked = checked,
            onCheckedChange = null,
            colors = SwitchDefaults.colors(checkedTrackColor = Accent),
        )
    }
}

/** One chip per option, the current one selected. */
@OptIn(ExperimentalLayoutApi::class)
@Composable
private fun <T> ChoiceRow(
    key: String,
    options: List<T>,
    get: () -> T,
    set: (T) -> Unit,
    optionLabel: @Composable (T) -> Unit,
) {
    // Holds the option last read from the getter; a chip is shown as selected when it equals this
    // value.
    var selected by remember { mutableStateOf(get()) }
    Column(modifier = Modifier.padding(vertical = 6.dp)) {
        Text(label(key), color = TextPrimary, fontSize = 15.sp)
        FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // Chips wrap onto further lines when they do not fit across the width, 8 dp apart.
            options.forEach { option ->
                FilterChip(
                    selected = option == selected,
                    onClick = {
                        set(option)
                        selected = get()
                    },
                    label = { optionLabel(option) },
                    colors = FilterChipDefaults.filterChipColors(
                        labelColor = TextMuted,
                        selectedContainerColor = Accent.copy(alpha = 0.25f),
                        selectedLabelColor = TextPrimary,
                    ),
                )
            }
        }
    }
}

/**
 * A value between [min] and [max] changed by [step]; the setter's own clamp decides what is kept,
 * and the shown value is read back from it.
 */
@Composable
private fun Stepper(
    key: String,
    get: () -> Float,
    set: (Float) -> Unit,
    min: Float,
    max: Float,
    step: Float,
    format: (Float) -> String,
) {
    var value by remember { mutableStateOf(get()) }
    val title = label(key)
    Row(modifier = Modifier.fillMaxWidth().padding(vertical = 2.dp), verticalAlignment = Alignment.CenterVertically) {
        Text(title, modifier = Modifier.weight(1f), color = TextPrimary, fontSize = 15.sp)
        // Moves from the shown value, not from a fresh read, and then adopts whatever the getter
        // returns. Plus and minus are enabled only while the shown value is strictly inside the
        // bounds.
        IconButton(onClick = { set(value - step); value = get() }, enabled = value > min) {
            Icon(Icons.Filled.Remove, contentDescription = "$title -", tint = TextMuted)
        }
        // A minimum width of 64 dp keeps the two buttons from moving as the value text gets longer
        // or shorter.
        Text(format(value), modifier = Modifier.widthIn(min = 64.dp), color = TextPrimary, textAlign = TextAlign.Center)
        IconButton(onClick = { set(value + step); value = get() }, enabled = value < max) {
            Icon(Icons.Filled.Add, contentDescription = "$title +", tint = TextMuted)
        }
    }
}

@Composable
private fun IntStepper(key: String, get: () -> Int, set: (Int) -> Unit, min: Int, max: Int, unit: String, step: Int = 1) {
    // Values travel as floats and are rounded on the way to the setter and for display. For
    // example, with a stored 120 and step 10, plus sends 130f, which rounds to 130, and the text
    // reads "130 MB".
    Stepper(key, { get().toFloat() }, { set(it.roundToInt()) }, min.toFloat(), max.toFloat(), step.toFloat()) {
        "${it.roundToInt()} $unit"
    }
}

/**
 * The custom vehicle height in metres for height-limit alerts; empty means the vehicle type's
 * default, which the field shows as its placeholder. Only a positive number is kept, as
 * [AppSettings.init] reads it back.
 */
@Composable
private fun VehicleHeightField(defaultHeight: Float) {
    val s = AppSettings.INSTANCE
    // Starts from the stored custom height, or empty when none is set; remembered without a key,
    // so the text keeps exactly what was typed.
    var text by remember { mutableStateOf(s.customVehicleHeightM?.toString() ?: "") }
    val singletons = `ComposableSingletons$SettingsScreenKt`.INSTANCE
    OutlinedTextField(
        value = text,
        onValueChange = { typed ->
            text = typed
            val height = typed.trim().replace(',', '.').toFloatOrNull()
            if (typed.isBlank()) s.customVehicleHeightM = null else if (height != null && height > 0f) s.customVehicleHeightM = height
        },
        modifier = Modifier.fillMaxWidth().padding(vertical = 6.dp),
        label = { Singleton(singletons.`getLambda$_1650450870$app`()) },
        placeholder = { Text(String.format(Locale.ROOT, "%.1f", defaultHeight)) },
        supportingText = { Singleton(singletons.`getLambda$_79216087$app`()) },
        singleLine = true,
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
    )
}

/** The fuels whose prices are shown, any number of them. */
@OptIn(ExperimentalLayoutApi::class)
@Composable
private fun FuelChoice() {
    val s = AppSettings.INSTANCE
    // Copied to a set so that membership tests and adding or removing one fuel work on unique ids.
    var fuels by remember { mutableStateOf(s.preferredFuels.toSet()) }
    Column(modifier = Modifier.padding(vertical = 6.dp)) {
        Text(label("preferred_fuels"), color = TextPrimary, fontSize = 15.sp)
        FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // One chip per fuel kind, in the order FuelKind lists them; each chip is keyed by the
            // kind's wireId.
            FuelKind.entries.forEach { kind ->
                FilterChip(
                    selected = kind.wireId in fuels,
                    onClick = {
                        s.preferredFuels = if (kind.wireId in fuels) fuels - kind.wireId else fuels + kind.wireId
                        fuels = s.preferredFuels.toSet()
                    },
                    label = { Text(label("fuel_" + kind.wireId.lowercase(Locale.ROOT))) },
                    colors = FilterChipDefaults.filterChipColors(
                        labelColor = TextMuted,
                        selectedContainerColor = Accent.copy(alpha = 0.25f),
                        selectedLabelColor = TextPrimary,
                    ),
                )
            }
        }
    }
}
