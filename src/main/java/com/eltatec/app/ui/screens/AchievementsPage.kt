/*
 * Shows the achievement list as a full page. It collects the manager's achievements StateFlow, so
 * the page redraws whenever a new list is published. A header with a back button, the title and an
 * unlocked/total count sits above a lazy list of cards. Each card's icon, colours and last line
 * depend only on whether unlockedAt is set. Both the system back gesture and the header button
 * call onClose, and the only state kept here is the date formatter.
 */
package com.eltatec.app.ui.screens

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.EmojiEvents
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.eltatec.app.data.AchievementManager
import com.eltatec.app.data.AppSettings
import com.eltatec.app.ui.theme.Accent
import com.eltatec.app.ui.theme.BgDark
import com.eltatec.app.ui.theme.CardDark
import com.eltatec.app.ui.theme.TextMuted
import com.eltatec.app.ui.theme.TextPrimary
import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle

/** The achievements, unlocked ones with their date, locked ones greyed out. */
@Composable
fun AchievementScreen(manager: AchievementManager, onClose: () -> Unit) {
    // Routes the system back gesture to the same onClose as the header button.
    BackHandler(onBack = onClose)
    val achievements by manager.achievements.collectAsState()
    val locale = LocalConfiguration.current.locales[0]
    // Keyed on the first configured locale, so the formatter is built once and rebuilt only when
    // the locale changes. FormatStyle.MEDIUM gives that locale's medium date form, with no time
    // part.
    val dateFormatter = remember(locale) { DateTimeFormatter.ofLocalizedDate(FormatStyle.MEDIUM).withLocale(locale) }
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
                // The button content is the ComposableSingletons$AchievementScreenKt lambda, run
                // through Singleton with the current composer.
                Singleton(`ComposableSingletons$AchievementScreenKt`.INSTANCE.`getLambda$1624866979$app`())
            }
            Text(
                text = AppSettings.INSTANCE.label("achievements_title"),
                modifier = Modifier.weight(1f),
                color = TextPrimary,
                fontSize = 22.sp,
                fontWeight = FontWeight.Bold,
            )
            // Counts the entries with a non-null unlockedAt against the whole list. Five unlocked
            // out of 12 shows "5/12", and an empty list shows "0/0".
            Text(
                text = "${achievements.count { it.unlockedAt != null }}/${achievements.size}",
                modifier = Modifier.padding(end = 16.dp),
                color = Accent,
                fontSize = 14.sp,
                fontWeight = FontWeight.SemiBold,
            )
        }
        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            contentPadding = PaddingValues(horizontal = 16.dp, vertical = 8.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            // Rows are keyed by id so Compose keeps each row's identity when the list is replaced
            // or reordered. LazyColumn requires unique keys and throws on a duplicate id.
            items(achievements, key = { it.id }) { achievement ->
                val unlockedAt = achievement.unlockedAt
                Card(
                    modifier = Modifier.fillMaxWidth(),
                    shape = RoundedCornerShape(16.dp),
                    colors = CardDefaults.cardColors(containerColor = CardDark),
                ) {
                    Row(modifier = Modifier.padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
                        // Unlocked entries get the trophy icon tinted Accent; locked ones get the
                        // lock in half-transparent muted colour.
                        Icon(
                            imageVector = if (unlockedAt != null) Icons.Filled.EmojiEvents else Icons.Filled.Lock,
                            contentDescription = null,
                            modifier = Modifier.size(32.dp),
                            tint = if (unlockedAt != null) Accent else TextMuted.copy(alpha = 0.5f),
                        )
                        Spacer(Modifier.width(14.dp))
                        Column(modifier = Modifier.weight(1f)) {
                            Text(
                                text = achievement.title,
                                color = if (unlockedAt != null) TextPrimary else TextMuted,
                                fontSize = 16.sp,
                                fontWeight = FontWeight.SemiBold,
                            )
                            Text(text = achievement.description, color = TextMuted, fontSize = 13.sp)
                            // Epoch milliseconds are turned into a date in the device's default
                            // time zone, so one unlock can show a different day in another zone.
                            // Locked entries show the "ach_locked" label instead of a date.
                            Text(
                                text = if (unlockedAt != null) {
                                    AppSettings.INSTANCE.label("ach_unlocked_on") + " " +
                                        Instant.ofEpochMilli(unlockedAt).atZone(ZoneId.systemDefault()).format(dateFormatter)
                                } else {
                                    AppSettings.INSTANCE.label("ach_locked")
                                },
                                color = if (unlockedAt != null) Accent else TextMuted,
                                fontSize = 12.sp,
                            )
                        }
                    }
                }
            }
        }
    }
}
