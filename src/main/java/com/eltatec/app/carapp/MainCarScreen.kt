/*
 * Shows live driving data on a car screen as a pane of three rows: speed, current road, and one
 * context row chosen from road alert, toll, weather or a placeholder. Each time the host asks,
 * onGetTemplate reads the latest GpsRenderState from CarRegistry.manager and rebuilds every row
 * from it. When there is no state, it shows a message template instead. Between onStart and
 * onStop, a coroutine collects the render-state flow, drops updates whose renderKey equals the
 * previous one, and calls invalidate so the host requests a fresh template. Collection runs in a
 * screen-owned scope that is cancelled when the screen is destroyed.
 */
package com.eltatec.app.carapp

import android.content.Intent
import androidx.car.app.CarContext
import androidx.car.app.CarToast
import androidx.car.app.Screen
import androidx.car.app.model.Action
import androidx.car.app.model.CarIcon
import androidx.car.app.model.Header
import androidx.car.app.model.MessageTemplate
import androidx.car.app.model.Pane
import androidx.car.app.model.PaneTemplate
import androidx.car.app.model.Row
import androidx.car.app.model.Template
import androidx.core.graphics.drawable.IconCompat
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.eltatec.app.MainActivity
import com.eltatec.app.data.AppSettings
import com.eltatec.app.engine.GpsRenderState
import kotlin.math.roundToInt
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

/**
 * Main screen:
 * - Header with open-phone action
 * - Speed row (number + unit)
 * - Road row (address + meta)
 * - Context row (contextual: Road/Toll/Weather)
 */
@Suppress("TooManyFunctions")
class MainCarScreen(ctx: CarContext) : Screen(ctx), DefaultLifecycleObserver {

    /**
     * Registering itself as an observer is what makes onStart, onStop and onDestroy below run with
     * this screen's lifecycle.
     */
    init {
        lifecycle.addObserver(this)
    }

    /**
     * Main.immediate keeps invalidate on the main thread, skipping a re-dispatch when already
     * there. SupervisorJob stops one failed child from cancelling the whole scope.
     */
    private val scope = CoroutineScope(Dispatchers.Main.immediate + SupervisorJob())
    /**
     * Holds the running collection between onStart and onStop; it is null while the screen is
     * stopped.
     */
    private var collectJob: Job? = null

    /**
     * Only fields shown on screen belong here; a displayed field left out will not refresh when it
     * changes. Values are coarsened to what is displayed: speed to whole km/h, toll cost to cents,
     * toll distance to 0.1 km, altitude to 5 m steps (1234.0 m gives 247, the same as 1236.0 m), so
     * tiny jitter does not redraw.
     */
    private fun renderKey(s: GpsRenderState): String =
        "${s.speedKmh.roundToInt()}|${s.speedLimitKmh}|" +
            "${s.roadAlert?.label}|${s.roadAlert?.distanceM}|${s.roadAlert?.placeName}|" +
            "${s.roadName}|${s.locality}|${s.country}|" +
            "${s.isTollRoad}|${s.tollOperator}|${s.tollEstimatedCost?.let { (it * 100).roundToInt() }}|" +
            "${(s.tollDistanceKm * 10).roundToInt()}|" +
            "${s.weatherTempC}|${s.weatherEmoji}|${s.isRaining}|${s.weatherWindKmh}|" +
            "${s.averageSpeedKmh.roundToInt()}|${if (s.altitudeM.isFinite()) (s.altitudeM / 5.0).roundToInt() else 0}"

    /**
     * The state is read synchronously rather than awaited, so a missing manager and a null state
     * both lead to the no-data message.
     */
    override fun onGetTemplate(): Template {
        val mgr = CarRegistry.manager
        val state = mgr?.renderState?.value

        return if (state == null) {
            noDataTemplate()
        } else {
            buildPaneTemplate(state)
        }
    }

    // ── Main pane template ────────────────────────────────────────────────────

    private fun buildPaneTemplate(state: GpsRenderState): Template {
        val pane = Pane.Builder().apply {
            addRow(speedRow(state))
            addRow(roadRow(state))
            addRow(contextRow(state))
        }.build()

        return PaneTemplate.Builder(pane)
            .setHeader(buildHeader())
            .build()
    }

    /** Contextual row: road alert, toll, weather, or a placeholder so the row is never empty. */
    private fun contextRow(state: GpsRenderState): Row {
        // Priority 1: Road alert
        state.roadAlert?.let { alert ->
            val sign = RoadSignFactory.alertSign(alert.kind)
            // Distance is appended only when positive: distanceM 350 gives the label plus " · 350
            // m", while 0 leaves the label alone.
            val titleText = buildString {
                append(alert.label)
                if (alert.distanceM > 0) append(" · ${alert.distanceM} m")
            }
            val rb = Row.Builder()
                .setTitle(titleText)
                .setImage(
                    CarIcon.Builder(IconCompat.createWithBitmap(sign)).build(),
                    Row.IMAGE_TYPE_LARGE,
                )
            // Blank place names are skipped so the row gets no empty text line.
            alert.placeName?.takeIf { it.isNotBlank() }?.let { rb.addText(it) }
            return rb.build()
        }

        // 2. Toll road
        if (AppSettings.INSTANCE.showToll && state.isTollRoad) {
            // Cost is shown with two decimals (3.456 gives "~ 3.46 €"), and distance only above
            // 0.1 km (12.34 gives "12.3 km"). format uses the default locale, so the decimal
            // separator can be a comma.
            val parts = buildList {
                state.tollEstimatedCost?.let { add("~ %.2f €".format(it)) }
                if (state.tollDistanceKm > 0.1f) add("%.1f km".format(state.tollDistanceKm))
            }
            val tollRb = Row.Builder()
                .setTitle(state.tollOperator ?: AppSettings.INSTANCE.label("carapp_toll"))
                .setImage(
                    CarIcon.Builder(IconCompat.createWithBitmap(RoadSignFactory.tollRoad())).build(),
                    Row.IMAGE_TYPE_LARGE,
                )
            // When both cost and distance are absent, no text line is added and the row shows only
            // the title and toll icon.
            if (parts.isNotEmpty()) tollRb.addText(parts.joinToString(" – "))
            return tollRb.build()
        }

        // 3. Compact weather: emoji + temp + wind + rain
        if (AppSettings.INSTANCE.showWeather && state.weatherTempC != null) {
            val emoji = state.weatherEmoji.orEmpty()
            val temp  = "${state.weatherTempC}°C"
            // Wind appears only at 20 km/h or more: 25 adds the wind part, while 15 or null adds
            // nothing.
            val wind  = state.weatherWindKmh?.takeIf { it >= 20 }?.let { " · 💨 $it km/h" } ?: ""
            // trim drops the leading spaces left when there is no emoji.
            val line1 = "$emoji  $temp$wind".trim()
            val rb = Row.Builder().setTitle(line1)
            if (state.isRaining) rb.addText(AppSettings.INSTANCE.label("carapp_rain"))
            return rb.build()
        }

        // 4. Fallback
        return Row.Builder().setTitle("—").build()
    }

    // ── Rows ──────────────────────────────────────────────────────────────────

    private fun speedRow(s: GpsRenderState): Row {
        // Unit label and formatted number both come from AppSettings, so the title pairs them
        // consistently.
        val unit     = AppSettings.INSTANCE.speedUnit()
        val speedStr = AppSettings.INSTANCE.formatSpeed(s.speedKmh)

        val rb = Row.Builder()
            .setTitle("$speedStr $unit")

        // Speed limit as road sign
        s.speedLimitKmh?.let { limit ->
            val sign = RoadSignFactory.speedLimitSign(limit)
            rb.setImage(
                CarIcon.Builder(IconCompat.createWithBitmap(sign)).build(),
                Row.IMAGE_TYPE_LARGE,
            )
        }

        // Average speed and altitude as secondary text
        val secondary = buildList {
            // The average needs its setting on and must exceed 1 km/h, which hides a near-zero
            // average at the start of a trip.
            if (AppSettings.INSTANCE.showAverageSpeed && s.averageSpeedKmh > 1f) {
                add("${AppSettings.INSTANCE.label("avg_label")} ${AppSettings.INSTANCE.formatSpeed(s.averageSpeedKmh)} $unit")
            }
            if (s.altitudeM.isFinite() && s.altitudeM != 0.0) {
                // Rounds to the nearest 5 m, the same step used in renderKey, so the shown value
                // changes only when a redraw is triggered. For example, 1237.4 gives 247 × 5 =
                // 1235 m. Zero or non-finite altitude is hidden.
                add("⛰ ${(s.altitudeM / 5.0).roundToInt() * 5} m")
            }
        }
        if (secondary.isNotEmpty()) rb.addText(secondary.joinToString(" · "))

        return rb.build()
    }

    private fun roadRow(s: GpsRenderState): Row {
        val hasLocation = s.roadName != null || s.locality != null
        // The title prefers road name, then locality, then an ellipsis.
        val title = s.roadName ?: s.locality ?: "…"
        // Locality goes into meta only when a road name exists, since without one it is already
        // the title. Country always follows when present.
        val meta  = listOf(s.roadName?.let { s.locality }, s.country)
            .filterNotNull()
            .joinToString(" – ")
            .ifBlank { " " }   // prazen meta — ne sme biti prazen
        val rb = Row.Builder()
            .setTitle(title)
            .addText(meta)
        // The map-loading image shows only while neither road nor locality is known.
        if (!hasLocation) {
            rb.setImage(
                CarIcon.Builder(IconCompat.createWithBitmap(RoadSignFactory.mapLoading())).build(),
                Row.IMAGE_TYPE_LARGE,
            )
        }
        return rb.build()
    }

    // ── Error/empty state ─────────────────────────────────────────────────────

    private fun noDataTemplate(): Template =
        MessageTemplate.Builder(AppSettings.INSTANCE.label("carapp_nodata"))
            .setHeader(
                Header.Builder()
                    .setTitle("EltaTec")
                    .setStartHeaderAction(Action.APP_ICON)
                    .build()
            )
            .build()

    // ── Header ────────────────────────────────────────────────────────────────

    private fun buildHeader() = Header.Builder()
        .setTitle("EltaTec")
        .setStartHeaderAction(Action.APP_ICON)
        .addEndHeaderAction(
            Action.Builder()
                .setTitle(AppSettings.INSTANCE.label("carapp_open_phone"))
                .setOnClickListener { openPhoneApp() }
                .build()
        )
        .build()

    private fun openPhoneApp() {
        // NEW_TASK is needed to start an activity from the car context, and CLEAR_TOP reuses an
        // existing MainActivity instance.
        val intent = Intent(carContext, MainActivity::class.java).apply {
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        }
        // If the explicit start throws, the package's launch intent is tried. If that is missing
        // or also throws, a long toast is shown. The toast call is also wrapped so no exception
        // leaves the click listener.
        runCatching { carContext.startActivity(intent) }.onFailure {
            val fallback = carContext.packageManager
                .getLaunchIntentForPackage(carContext.packageName)
                ?.apply { addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP) }
            if (fallback != null) {
                // runCatching is inline, so this return leaves openPhoneApp on success and skips
                // the toast.
                runCatching { carContext.startActivity(fallback); return }
            }
            runCatching {
                CarToast.makeText(
                    carContext,
                    AppSettings.INSTANCE.label("carapp_open_phone_error"),
                    CarToast.LENGTH_LONG,
                ).show()
            }
        }
    }

    // ── Lifecycle ─────────────────────────────────────────────────────────────

    override fun onStart(owner: LifecycleOwner) {
        // With no manager, nothing is collected, and onGetTemplate keeps showing the no-data
        // message.
        val mgr = CarRegistry.manager ?: return
        // Two states count as equal when their renderKeys match, so only visible changes call
        // invalidate. catch ends the flow quietly if it throws, after which no further updates
        // arrive until the next onStart.
        collectJob = mgr.renderState
            .distinctUntilChanged { a, b -> renderKey(a) == renderKey(b) }
            .catch { }
            .onEach { invalidate() }
            .launchIn(scope)
    }

    override fun onStop(owner: LifecycleOwner) {
        // Cancelling on stop prevents invalidate calls while the screen is hidden; onStart creates
        // a fresh job.
        collectJob?.cancel()
        collectJob = null
    }

    override fun onDestroy(owner: LifecycleOwner) {
        // Cancelling the scope ends any remaining collection; the scope cannot launch again after
        // this.
        scope.cancel()
    }

}
