/*
 * Flags the current trip as business with no client name; does nothing without a recorder.
 */
package com.eltatec.app.ui.screens

import com.eltatec.app.data.TripRecorder

internal suspend fun markTripBusinessIfRecording(rec: TripRecorder?) { rec?.markCurrentTripBusiness(null) }
