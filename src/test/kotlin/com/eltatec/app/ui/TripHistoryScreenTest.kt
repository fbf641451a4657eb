/*
 * Fills a real TripDatabase with trips written the way the recorder writes them, composes
 * TripHistoryScreen over it and drives the screen through clicks. The tests cover grouping by day
 * with totals, the business filter, deleting selected, single, damaged or all trips, CSV export,
 * and opening a day on the map. Times come from at() in the system zone, and expected headings and
 * time ranges are formatted with the activity's locale so they match what the screen renders.
 * Export goes through a fake ActivityResultRegistry: the screen's launch is recorded, and the test
 * answers with a content URI whose output stream Robolectric's content resolver hands back.
 */
package com.eltatec.app.ui

import android.app.Activity
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import androidx.activity.ComponentActivity
import androidx.activity.compose.LocalActivityResultRegistryOwner
import androidx.activity.result.ActivityResultRegistry
import androidx.activity.result.ActivityResultRegistryOwner
import androidx.activity.result.contract.ActivityResultContract
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasParent
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.core.app.ActivityOptionsCompat
import com.eltatec.app.data.AppSettings
import com.eltatec.app.data.TripDatabase
import com.eltatec.app.ui.screens.TripHistoryScreen
import java.io.ByteArrayOutputStream
import java.time.LocalDate
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/** The trip history as the main screen opens it, over a real TripDatabase. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h1600dp")
class TripHistoryScreenTest {
    @get:Rule val rule = createAndroidComposeRule<ComponentActivity>()

    private lateinit var db: TripDatabase
    private val zone = ZoneId.systemDefault()
    private val dayA = LocalDate.of(2025, 3, 3)
    private val dayB = LocalDate.of(2025, 3, 4)

    @Before fun setUp() {
        AppSettings.INSTANCE.init(rule.activity)
        // AppSettings is shared, so business mode is switched off here. Tests that need the
        // business total, filter or export turn it on before show().
        AppSettings.INSTANCE.businessModeEnabled = false
        db = TripDatabase(rule.activity)
    }

    /**
     * Epoch milliseconds of a local wall-clock time in the system zone. For example, at(dayA, 8)
     * is 08:00 local time on dayA.
     */
    private fun at(date: LocalDate, h: Int, m: Int = 0) = date.atTime(h, m).atZone(zone).toInstant().toEpochMilli()

    /** A trip of three points written as the recorder writes it; [minutes] < 0 gives an end before the start. */
    private fun trip(start: Long, minutes: Int, km: Float, max: Float, business: Boolean = false, client: String? = null): Long {
        // The first point opens the trip, two more follow one and two minutes later, and endTrip
        // closes it. The 40f shows up as the CSV's average speed, and the addresses are the ones
        // the CSV expects.
        val id = db.startTripWithFirstPoint(start, 45.75, 4.85, "1 Rue A, Lyon", 45.75, 4.85, 0f)
        db.addPoint(id, 45.76, 4.86, 50f, start + 60_000)
        db.addPoint(id, 45.77, 4.88, 60f, start + 120_000)
        // The end is start plus minutes. For minutes = -30 it lies 30 minutes before the start,
        // which gives the damaged trip of the corruption test.
        db.endTrip(id, start + minutes * 60_000L, km, 0f, null, 40f, max, 45.77, 4.88, "2 Rue B, Lyon", business, client)
        return id
    }

    private val locale get() = rule.activity.resources.configuration.locales[0]

    /**
     * Builds the full localized date with its first letter upper-cased, the form the day headings
     * are matched against.
     */
    private fun dayLabel(date: LocalDate) =
        date.format(DateTimeFormatter.ofLocalizedDate(FormatStyle.FULL).withLocale(locale)).replaceFirstChar { it.uppercaseChar() }

    /**
     * Start and end times in the locale's short style, joined by an en dash, as each trip row
     * shows them. For example, a start at 08:00 with 60 minutes ends at 09:00.
     */
    private fun timeRange(start: Long, minutes: Int): String {
        val f = DateTimeFormatter.ofLocalizedTime(FormatStyle.SHORT).withLocale(locale)
        fun t(ms: Long) = java.time.Instant.ofEpochMilli(ms).atZone(zone).format(f)
        return t(start) + "\u2013" + t(start + minutes * 60_000L)
    }

    /** The file picker: records what the screen launches; the test answers with [ActivityResultRegistry.dispatchResult]. */
    private var launched: Pair<Int, Intent>? = null
    /**
     * onLaunch only records the request code and the intent the contract builds, and nothing is
     * started. The test must call dispatchResult with the same code to finish the launch.
     */
    private val picker = object : ActivityResultRegistryOwner {
        override val activityResultRegistry = object : ActivityResultRegistry() {
            override fun <I, O> onLaunch(requestCode: Int, contract: ActivityResultContract<I, O>, input: I, options: ActivityOptionsCompat?) {
                launched = requestCode to contract.createIntent(rule.activity, input)
            }
        }
    }

    private fun show() {
        rule.setContent {
            // Launchers the screen obtains through LocalActivityResultRegistryOwner register with
            // this fake registry instead of the activity's.
            CompositionLocalProvider(LocalActivityResultRegistryOwner provides picker) {
                TripHistoryScreen(database = db, onClose = {})
            }
        }
    }

    /**
     * substring lets a caller match part of a text. Nodes are fetched again on each poll, so rows
     * that load later from the database are counted.
     */
    private fun waitForText(text: String, substring: Boolean = false) =
        rule.waitUntil(5_000) { rule.onAllNodesWithText(text, substring = substring).fetchSemanticsNodes().isNotEmpty() }

    private fun waitForNoText(text: String) =
        rule.waitUntil(5_000) { rule.onAllNodesWithText(text).fetchSemanticsNodes().isEmpty() }

    /** The header's buttons (back, then delete-selected, filter, export, delete-all as shown). */
    private fun headerButtons() = rule.onAllNodes(hasClickAction() and hasAnySibling(hasText("Trip history")))

    /**
     * Day A has two trips: 5.2 + 7.2 = 12.4 km, 60 + 35 = 95 minutes shown as 1h35, and the larger
     * maximum, 110. Day B's single 20-minute trip is shown as "20 min".
     */
    @Test fun tripsAreGroupedByDayWithTotals() {
        trip(at(dayA, 8), 60, 5.2f, 110f)
        trip(at(dayA, 10), 35, 7.2f, 90f)
        trip(at(dayB, 9), 20, 3.0f, 70f)
        show()
        waitForText(dayLabel(dayA))
        rule.onNodeWithText(dayLabel(dayB)).assertExists()
        rule.onNodeWithText("2 trips").assertExists()
        rule.onNodeWithText("1 trips").assertExists()
        rule.onNodeWithText("Total : 12.4 km \u00b7 1h35 \u00b7 Max 110 km/h").assertExists()
        rule.onNodeWithText("Total : 3.0 km \u00b7 20 min \u00b7 Max 70 km/h").assertExists()
    }

    /**
     * Only the second trip is business, so its 9.0 km is the business total. Under the filter the
     * day A heading must vanish, and it comes back when the filter is toggled off.
     */
    @Test fun businessFilterShowsOnlyBusinessTrips() {
        AppSettings.INSTANCE.businessModeEnabled = true
        trip(at(dayA, 8), 30, 5f, 80f)
        trip(at(dayB, 8), 30, 9f, 80f, business = true, client = "ACME")
        show()
        waitForText(dayLabel(dayA))
        rule.onNodeWithText("Business : 9.0 km").assertExists()
        rule.onNode(hasContentDescription("Business trips only")).performClick()
        waitForNoText(dayLabel(dayA))
        rule.onNodeWithText(dayLabel(dayB)).assertExists()
        rule.onNode(hasContentDescription("Business trips only")).performClick()
        waitForText(dayLabel(dayA))
    }

    @Test fun selectedTripsAreDeleted() {
        val first = trip(at(dayA, 8), 60, 5.2f, 110f)
        val second = trip(at(dayA, 10), 35, 7.2f, 90f)
        val other = trip(at(dayB, 9), 20, 3f, 70f)
        show()
        waitForText(dayLabel(dayA))
        // Clicking the heading expands day A so its rows appear. The two long-clicks select its
        // trips, after which "2" must be on screen.
        rule.onNodeWithText(dayLabel(dayA)).performClick()
        rule.onNodeWithText(timeRange(at(dayA, 8), 60)).performTouchInput { longClick() }
        rule.onNodeWithText(timeRange(at(dayA, 10), 35)).performTouchInput { longClick() }
        rule.onNodeWithText("2").assertExists()
        // With a selection showing, index 1 of the header buttons is the delete-selected button.
        headerButtons()[1].performClick()
        rule.onNodeWithText("Delete selected trips").assertExists()
        rule.onNodeWithText("Delete").performClick()
        // The delete does not finish within the click, so the database is polled until only day
        // B's trip id remains.
        rule.waitUntil(5_000) { db.allTrips().map { it.id } == listOf(other) }
        waitForNoText(dayLabel(dayA))
        rule.onNodeWithText(dayLabel(dayB)).assertExists()
    }

    @Test fun deleteAllEmptiesTheHistory() {
        trip(at(dayA, 8), 60, 5.2f, 110f)
        trip(at(dayB, 9), 20, 3f, 70f)
        show()
        waitForText(dayLabel(dayA))
        // With nothing selected, index 1 is the delete-all button, as its confirmation text
        // proves.
        headerButtons()[1].performClick()
        rule.onNodeWithText("Delete all trips").assertExists()
        rule.onNodeWithText("Delete").performClick()
        waitForText("No trips recorded yet")
        assertTrue(db.allTrips().isEmpty())
    }

    @Test fun oneTripIsDeletedFromItsRow() {
        trip(at(dayA, 8), 60, 5.2f, 110f)
        val kept = trip(at(dayA, 10), 35, 7.2f, 90f)
        show()
        waitForText(dayLabel(dayA))
        rule.onNodeWithText(dayLabel(dayA)).performClick()
        // The row is picked out by its time range, and its clickable child is the control that
        // asks to delete just that trip.
        rule.onNode(hasClickAction() and hasParent(hasText(timeRange(at(dayA, 8), 60)))).performClick()
        rule.onNodeWithText("Delete this trip?").assertExists()
        rule.onNodeWithText("Delete").performClick()
        rule.waitUntil(5_000) { db.allTrips().map { it.id } == listOf(kept) }
        waitForText("1 trips")
    }

    @Test fun corruptedTripShowsItsErrorRowAndIsDeleted() {
        val good = trip(at(dayA, 8), 60, 5.2f, 110f)
        trip(at(dayA, 12), -30, 4f, 60f) // ends before it starts
        show()
        waitForText(dayLabel(dayA))
        // Day totals leave the damaged trip out.
        rule.onNodeWithText("Total : 5.2 km \u00b7 1h00 \u00b7 Max 110 km/h").assertExists()
        rule.onNodeWithText(dayLabel(dayA)).performClick()
        // The error row and the dialog it raises.
        assertEquals(2, rule.onAllNodesWithText("Damaged trip").fetchSemanticsNodes().size)
        rule.onNodeWithText("This cannot be undone.").assertExists()
        rule.onAllNodesWithText("Delete").onLast().performClick()
        rule.waitUntil(5_000) { db.allTrips().map { it.id } == listOf(good) }
        waitForNoText("Damaged trip")
    }

    /** Runs one export through the file picker and returns the CSV written. */
    private fun export(preset: String, pickDates: (() -> Unit)? = null): Pair<String, String> {
        // With no trip selected, index 2 is the export button.
        headerButtons()[2].performClick()
        rule.onNodeWithText("Export business trips").assertExists()
        rule.onNodeWithText(preset).performClick()
        pickDates?.invoke()
        // launched is cleared first, so the !! below fails if the Export click did not launch the
        // picker.
        launched = null
        rule.onNodeWithText("Export").performClick()
        val (requestCode, intent) = launched!!
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, intent.action)
        // nanoTime makes each export's URI unique, so each call registers and reads its own
        // stream.
        val uri = Uri.parse("content://test.exports/" + System.nanoTime())
        // close only sets a flag, so the bytes stay readable afterwards. The flag tells the test
        // when the screen has finished writing.
        val out = object : ByteArrayOutputStream() {
            @Volatile var closed = false
            override fun close() { closed = true }
        }
        shadowOf(rule.activity.contentResolver).registerOutputStream(uri, out)
        // Runs on the UI thread to deliver a RESULT_OK carrying the URI, which answers the
        // create-document request.
        rule.runOnUiThread { picker.activityResultRegistry.dispatchResult(requestCode, Activity.RESULT_OK, Intent().setData(uri)) }
        rule.waitUntil(5_000) { out.closed }
        // The suggested file name comes from the intent's EXTRA_TITLE, and the CSV from the
        // stream's bytes decoded as UTF-8.
        return intent.getStringExtra(Intent.EXTRA_TITLE)!! to out.toString(Charsets.UTF_8.name())
    }

    private fun pickDate(date: LocalDate) {
        val dialog = ShadowDialog.getLatestDialog() as DatePickerDialog
        // DatePickerDialog counts months from 0 and LocalDate from 1, so March is passed as 2.
        dialog.updateDate(date.year, date.monthValue - 1, date.dayOfMonth)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        rule.waitForIdle()
    }

    /**
     * Drops the header and any empty line, such as the one after the final newline, and keeps the
     * first column, the date.
     */
    private fun csvDates(csv: String) = csv.lines().drop(1).filter { it.isNotEmpty() }.map { it.substringBefore(',') }

    @Test fun businessTripsExportAsCsv() {
        AppSettings.INSTANCE.businessModeEnabled = true
        val today = LocalDate.now(zone)
        val thisMonth = today.withDayOfMonth(1)
        val lastMonth = thisMonth.minusMonths(1)
        // The 15th of the month two months back falls in neither preset month. Only the date range
        // or the full export can reach it.
        val twoAgo = thisMonth.minusMonths(2).withDayOfMonth(15)
        trip(at(thisMonth, 10), 45, 31.5f, 120f, business = true, client = "ACME, Inc")
        trip(at(thisMonth, 14), 30, 12f, 90f) // personal: never exported
        trip(at(lastMonth, 10), 30, 20f, 100f, business = true, client = "Globex")
        trip(at(twoAgo, 10), 30, 8f, 80f, business = true, client = "=cmd")
        show()
        waitForText(dayLabel(thisMonth))

        val (name, csv) = export("This month")
        val ymd = DateTimeFormatter.ofPattern("yyyyMMdd")
        // This month's file spans from the 1st to the last day, computed as the 1st of next month
        // minus one day, written as yyyyMMdd.
        assertEquals("eltatec_business_${thisMonth.format(ymd)}_${thisMonth.plusMonths(1).minusDays(1).format(ymd)}.csv", name)
        val lines = csv.lines()
        assertEquals(
            "\uFEFFDate,Start,End,Duration(min),Distance(km),AvgSpeed(km/h),MaxSpeed(km/h),TollCost,Client,StartAddress,EndAddress",
            lines[0],
        )
        // Fields that hold a comma are wrapped in double quotes, 31.5 km is written with two
        // decimals, and the null toll cost stays an empty field.
        assertEquals("$thisMonth,10:00,10:45,45,31.50,40,120,,\"ACME, Inc\",\"1 Rue A, Lyon\",\"2 Rue B, Lyon\"", lines[1])
        assertEquals(listOf(thisMonth.toString()), csvDates(csv))

        assertEquals(listOf(lastMonth.toString()), csvDates(export("Last month").second))

        val ranged = export("Date range") {
            // Both range fields show an em dash until they are set. Once the start is picked, only
            // the end still shows the dash, so onNodeWithText finds a single node.
            rule.onAllNodesWithText("\u2014")[0].performClick()
            pickDate(twoAgo.minusDays(5))
            rule.onNodeWithText("\u2014").performClick()
            pickDate(twoAgo.plusDays(5))
        }.second
        // A range of five days either side of twoAgo keeps only that trip.
        assertEquals(listOf(twoAgo.toString()), csvDates(ranged))
        // A formula-like client is defused.
        assertTrue(ranged.contains(",'=cmd,"))

        // The full export lists all three business trips, oldest first, and leaves out the
        // personal one.
        assertEquals(
            listOf(twoAgo.toString(), lastMonth.toString(), thisMonth.toString()),
            csvDates(export("All business trips").second),
        )
    }

    @Test fun dayOpensOnTheMapAndBackReturns() {
        trip(at(dayA, 8), 60, 5.2f, 110f)
        trip(at(dayA, 10), 35, 7.2f, 90f)
        show()
        waitForText(dayLabel(dayA))
        // The day's route preview: clicking it opens the day on the map once its points are loaded.
        rule.waitUntil(5_000) {
            // The click is repeated on every poll until the map's summary for the day, two trips
            // and 12.4 km, appears.
            rule.onNode(hasClickAction() and hasAnySibling(hasText(dayLabel(dayA)))).performClick()
            rule.onAllNodesWithText("2 trips \u00b7 12.4 km").fetchSemanticsNodes().isNotEmpty()
        }
        rule.onNodeWithText(dayLabel(dayA)).assertExists()
        // Back from the map returns to the history, whose title and day count reappear.
        rule.onNode(hasContentDescription("Back")).performClick()
        waitForText("2 trips")
        rule.onNodeWithText("Trip history").assertExists()
    }
}
