/*
 * Keeps the home-screen widget showing the most recent finished trip. The system's onUpdate and
 * the app's refresh both end in update. update reads the trip list, takes the first trip that has
 * an end time, fills one RemoteViews with labels from AppSettings and formatted values, and pushes
 * it to every given widget id.
 */
package com.eltatec.app.widget

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import android.text.format.DateFormat
import android.widget.RemoteViews
import com.eltatec.app.R
import com.eltatec.app.data.AppSettings
import com.eltatec.app.data.TripDatabase
import com.eltatec.app.ui.screens.formatDurationMs
import java.util.Date
import java.util.Locale

/** Home-screen widget with the last finished trip: distance, duration and date. */
class LastTripWidgetProvider : AppWidgetProvider() {

    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        update(context, appWidgetManager, appWidgetIds)
    }

    companion object {
        /** Redraws every placed widget from the trip database. */
        fun refresh(context: Context) {
            // If no manager is returned, there is nothing to draw into, so refresh stops.
            val manager = AppWidgetManager.getInstance(context) ?: return
            val ids = manager.getAppWidgetIds(ComponentName(context, LastTripWidgetProvider::class.java))
            // With no placed widgets, the database read is skipped entirely.
            if (ids.isNotEmpty()) update(context, manager, ids)
        }

        private fun update(context: Context, manager: AppWidgetManager, ids: IntArray) {
            // This takes the first trip in allTrips() order that has an end time, so trips still
            // in progress are passed over.
            val trip = TripDatabase.get(context).allTrips().firstOrNull { it.endTime != null }
            val views = RemoteViews(context.packageName, R.layout.widget_last_trip)
            views.setTextViewText(R.id.widget_title, AppSettings.INSTANCE.label("widget_last_trip"))
            // Copying endTime to a local lets the null check below smart-cast it for the
            // subtraction.
            val end = trip?.endTime
            if (trip == null || end == null) {
                views.setTextViewText(R.id.widget_distance, AppSettings.INSTANCE.label("widget_no_trip"))
                views.setTextViewText(R.id.widget_duration, "")
                views.setTextViewText(R.id.widget_date, "")
            } else {
                // Locale.US fixes the decimal separator as a dot, so 3.25 km shows as "3.3 km".
                views.setTextViewText(R.id.widget_distance, String.format(Locale.US, "%.1f km", trip.distanceKm))
                // A negative span is clamped to zero. For example, end 1000 and start 1500 gives 0
                // ms, not -500.
                views.setTextViewText(R.id.widget_duration, formatDurationMs((end - trip.startTime).coerceAtLeast(0L)))
                val date = Date(trip.startTime)
                // The date and time use the device's own date and time formats, joined by a single
                // space.
                views.setTextViewText(
                    R.id.widget_date,
                    "${DateFormat.getDateFormat(context).format(date)} ${DateFormat.getTimeFormat(context).format(date)}",
                )
            }
            // The one RemoteViews is applied to every id, so all placed widgets show the same
            // trip.
            manager.updateAppWidget(ids, views)
        }
    }
}
