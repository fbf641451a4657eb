package com.eltatec.app.data

import android.location.Address
import android.location.Geocoder
import android.os.Build
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Reverse-geocode helper. On API 33+ uses the async [Geocoder.GeocodeListener]
 * variant; older releases fall back to the blocking [Geocoder.getFromLocation]
 * call on the IO dispatcher.
 *
 * Both paths return a single best-match [Address] or null on any error.
 */
@Suppress("DEPRECATION")
suspend fun Geocoder.reverseOne(lat: Double, lon: Double): Address? {
    // Only one resume may happen. The listener can fire after the catch branch has already
    // resumed, or after cancellation, so every path checks isActive first and the first one to run
    // wins.
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        suspendCancellableCoroutine { cont ->
            val listener = object : Geocoder.GeocodeListener {
                override fun onGeocode(addresses: MutableList<Address>) {
                    if (cont.isActive) cont.resume(addresses.firstOrNull())
                }

                override fun onError(errorMessage: String?) {
                    if (cont.isActive) cont.resume(null)
                }
            }
            try {
                // With maxResults 1, firstOrNull gives the single match, or null when the list is
                // empty.
                getFromLocation(lat, lon, 1, listener)
            } catch (_: Throwable) {
                if (cont.isActive) cont.resume(null)
            }
        }
    } else {
        withContext(Dispatchers.IO) {
            // This blocking call runs on IO so it stays off the caller's thread. Any exception,
            // such as bad coordinates or no network, becomes null.
            try { getFromLocation(lat, lon, 1)?.firstOrNull() } catch (_: Throwable) { null }
        }
    }
}
