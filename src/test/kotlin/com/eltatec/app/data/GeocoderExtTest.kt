/*
 * Checks reverseOne against Robolectric's Geocoder shadow: it returns the first of several
 * addresses, and null both for an empty result and when the shadow is set to fail.
 */
package com.eltatec.app.data

import android.location.Address
import android.location.Geocoder
import androidx.test.core.app.ApplicationProvider
import java.util.Locale
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class GeocoderExtTest {
    @Test
    fun reverseOneGivesTheFirstAddressOrNull() = runBlocking {
        val geocoder = Geocoder(ApplicationProvider.getApplicationContext(), Locale.FRANCE)
        val first = Address(Locale.FRANCE).apply { locality = "Lyon"; countryCode = "FR" }
        val second = Address(Locale.FRANCE).apply { locality = "Villeurbanne" }
        shadowOf(geocoder).setFromLocation(listOf(first, second))
        assertEquals("Lyon", geocoder.reverseOne(45.75, 4.85)?.locality)

        shadowOf(geocoder).setFromLocation(emptyList())
        assertNull(geocoder.reverseOne(45.75, 4.85))

        // With an error message set the lookup fails, and reverseOne gives null instead of letting
        // the failure escape.
        shadowOf(geocoder).setErrorMessage("service unavailable")
        assertNull(geocoder.reverseOne(45.75, 4.85))
    }
}
