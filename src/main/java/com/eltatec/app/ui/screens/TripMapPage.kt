/*
 * Builds a full-screen page for one day's or one trip's routes. System back and the close button
 * both call onClose. The header row shows the day label and summary. The route map takes all the
 * height left between the header and an optional legend. When there is more than one trip, the
 * legend gives one row per trip, with a dot in that trip's route colour, its local start time and
 * its distance.
 */
package com.eltatec.app.ui.screens

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.eltatec.app.data.Trip
import com.eltatec.app.data.TripPoint
import com.eltatec.app.ui.theme.BgDark
import com.eltatec.app.ui.theme.TextMuted
import com.eltatec.app.ui.theme.TextPrimary
import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle
import java.util.Locale

/**
 * A day (or a single trip) on its own page: each trip's route as a coloured line with green start
 * and red end marks, drawn by the same [RoutePreview] as the history cards, so the colours match
 * the rows. [points] lines up index for index with [trips].
 */
@Composable
fun TripMapScreen(
    trips: List<Trip>,
    points: List<List<TripPoint>>,
    dayLabel: String,
    summary: String,
    onClose: () -> Unit,
) {
    // System back goes to the same onClose as the header's close button, so both ways out of the
    // page behave alike.
    BackHandler(onBack = onClose)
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
                Singleton(`ComposableSingletons$TripMapScreenKt`.INSTANCE.`getLambda$522217491$app`())
            }
            // weight(1f) gives the label column whatever width remains after the icon button, so
            // long labels stay left of nothing and never push the button off-screen.
            Column(modifier = Modifier.weight(1f)) {
                Text(text = dayLabel, color = TextPrimary, fontSize = 18.sp, fontWeight = FontWeight.Bold)
                Text(text = summary, color = TextMuted, fontSize = 13.sp)
            }
        }
        // The weight(1f) here makes the map fill the vertical space between the header and the
        // legend. The clip is applied after the padding, so the rounded corners fall on the drawn
        // area and not on the padded margin.
        RoutePreview(
            points,
            Modifier
                .fillMaxWidth()
                .weight(1f)
                .padding(12.dp)
                .clip(RoundedCornerShape(16.dp)),
        )
        // With several trips, one line per trip ties each colour to its start time and distance.
        if (trips.size > 1) {
            // As the history's summary: the phone's short time format.
            val locale = LocalConfiguration.current.locales[0]
            // Keyed on the locale, so the formatter is built once and rebuilt only when the first
            // configured locale changes.
            val timeFormatter = remember(locale) { DateTimeFormatter.ofLocalizedTime(FormatStyle.SHORT).withLocale(locale) }
            Column(modifier = Modifier.padding(start = 16.dp, end = 16.dp, bottom = 16.dp)) {
                trips.forEachIndexed { index, trip ->
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        // The index wraps around the palette length. With a palette of n colours,
                        // trip n reuses colour 0 and trip n+1 reuses colour 1.
                        val color = RoutePalette[index % RoutePalette.size]
                        Canvas(Modifier.size(10.dp)) { drawCircle(color) }
                        Spacer(Modifier.width(8.dp))
                        // This gives a line such as "14:05 · 12.3 km". The time is in the device's
                        // zone and short style. Locale.ROOT keeps a dot as the decimal separator,
                        // and %.1f rounds to one decimal, so 12.34 becomes 12.3.
                        Text(
                            text = Instant.ofEpochMilli(trip.startTime).atZone(ZoneId.systemDefault()).format(timeFormatter) +
                                " \u00b7 " + String.format(Locale.ROOT, "%.1f km", trip.distanceKm),
                            color = TextMuted,
                            fontSize = 13.sp,
                        )
                    }
                }
            }
        }
    }
}
