/*
 * Ends the trip if one is being recorded, otherwise starts one, both through the forced calls.
 */
package com.eltatec.app.ui.screens

import com.eltatec.app.data.TripRecorder

internal suspend fun toggleTripRecording(isRecordingTrip: Boolean, rec: TripRecorder) {
    if (isRecordingTrip) rec.forceEndTrip() else rec.forceStartTrip()
}
