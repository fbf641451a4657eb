package com.eltatec.app.data

import android.content.Context
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Driving and community achievements. Each unlocks once, from live speed, a finished trip or a
 * community contribution, and its unlock time is kept in SharedPreferences.
 */
class AchievementManager(context: Context) {

    data class Achievement(
        val id: String,
        val unlockedAt: Long?,
    ) {
        /** Read in the language chosen now, so a language picked later shows too. */
        val title: String get() = AppSettings.INSTANCE.label("ach_${id}_title")
        val description: String get() = AppSettings.INSTANCE.label("ach_${id}_desc")
    }

    private val prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    private val _achievements = MutableStateFlow(snapshot())
    val achievements: StateFlow<List<Achievement>> = _achievements.asStateFlow()

    fun checkLiveSpeed(kmh: Float) {
        if (kmh >= MOTORWAY_KMH) unlock(MOTORWAY)
    }

    /**
     * One own community contribution, [key] as CommunityRepository.onContribution gives it:
     * "report:TYPE" or "poi:TYPE" count as reports; votes ("vote:up"/"vote:down") do not.
     */
    fun checkAfterCommunityReport(key: String) {
        if (key.startsWith("vote:")) return
        val count = synchronized(this) {
            val n = prefs.getInt(KEY_REPORTS, 0) + 1
            prefs.edit().putInt(KEY_REPORTS, n).apply()
            n
        }
        unlock(FIRST_REPORT)
        if (count >= REPORTER_COUNT) unlock(REPORTER)
    }

    /** A recorded trip ended; [raining]/[snowing]: it was driven partly in rain or snow. */
    fun checkAfterTrip(distanceKm: Float, raining: Boolean, snowing: Boolean) {
        unlock(FIRST_TRIP)
        if (distanceKm >= LONG_TRIP_KM) unlock(LONG_TRIP)
        if (raining) unlock(RAIN_DRIVER)
        if (snowing) unlock(SNOW_DRIVER)
    }

    private fun unlock(id: String) {
        synchronized(this) {
            if (prefs.contains(KEY_UNLOCKED + id)) return
            prefs.edit().putLong(KEY_UNLOCKED + id, System.currentTimeMillis()).apply()
            _achievements.value = snapshot()
        }
    }

    private fun snapshot(): List<Achievement> = IDS.map { id ->
        Achievement(
            id = id,
            unlockedAt = if (prefs.contains(KEY_UNLOCKED + id)) prefs.getLong(KEY_UNLOCKED + id, 0L) else null,
        )
    }

    companion object {
        private const val PREFS = "eltatec_achievements"
        private const val KEY_UNLOCKED = "unlocked_"
        private const val KEY_REPORTS = "community_reports"

        const val FIRST_TRIP = "first_trip"
        const val LONG_TRIP = "long_trip"
        const val RAIN_DRIVER = "rain_driver"
        const val SNOW_DRIVER = "snow_driver"
        const val MOTORWAY = "motorway"
        const val FIRST_REPORT = "first_report"
        const val REPORTER = "reporter"
        private val IDS = listOf(FIRST_TRIP, LONG_TRIP, RAIN_DRIVER, SNOW_DRIVER, MOTORWAY, FIRST_REPORT, REPORTER)

        const val LONG_TRIP_KM = 100f
        const val MOTORWAY_KMH = 130f
        const val REPORTER_COUNT = 10
    }
}
