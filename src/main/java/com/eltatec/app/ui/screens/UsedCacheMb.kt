/*
 * Sets a produceState value to the cache size in whole megabytes, computed on the IO dispatcher.
 */
package com.eltatec.app.ui.screens

import androidx.compose.runtime.ProduceStateScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun ProduceStateScope<Long>.usedMb(onCacheSize: () -> Long) {
    // Integer division truncates, so 5,767,168 bytes (5.5 MiB) gives 5.
    value = withContext(Dispatchers.IO) { onCacheSize() / (1024L * 1024L) }
}
