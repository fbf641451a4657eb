/*
 * Creates a POI state of the given type at the given coordinates with a payload the caller
 * supplies, through the repository obtained from the context.
 */
package com.eltatec.app.ui.screens

import android.content.Context
import com.eltatec.app.data.community.CommunityRepository
import com.eltatec.app.data.community.PoiStateType

internal suspend fun createPoiStateFromPayload(
    context: Context, poiType: PoiStateType, curLat: Double, curLon: Double, payload: String
) {
    CommunityRepository.get(context).createPoiState(poiType, curLat, curLon, payload)
}
