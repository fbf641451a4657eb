/*
 * Clears the cache through a callback, then on the main thread shows a message with the number of
 * deleted items and increments a refresh counter.
 */
package com.eltatec.app.ui.screens

import androidx.compose.runtime.MutableState
import com.eltatec.app.data.AppSettings
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun clearCache(
    onClearCache: () -> Int,
    cacheMessage: MutableState<String?>,
    refreshCount: MutableState<Int>
) {
    // The callback runs in the caller's coroutine context, and only the state writes switch to
    // Main.
    val deleted = onClearCache()
    withContext(Dispatchers.Main) {
        // The %d placeholder becomes the count, so 12 deleted items put "12" in its place.
        cacheMessage.value = AppSettings.INSTANCE.label("clear_cache_done").replace("%d", deleted.toString())
        refreshCount.value = refreshCount.value + 1
    }
}
