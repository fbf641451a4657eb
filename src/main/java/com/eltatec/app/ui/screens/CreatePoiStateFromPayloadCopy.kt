/*
 * Makes the same repository call as the public payload variant, but it is private, so only code in
 * this file can reach it.
 */
package com.eltatec.app.ui.screens

import android.content.Context
import com.eltatec.app.data.community.CommunityRepository
import com.eltatec.app.data.community.PoiStateType

private suspend fun createPoiStateFromPayloadCopy(
    context: Context, poiType: PoiStateType, curLat: Double, curLon: Double, payload: String
) {
    CommunityRepository.get(context).createPoiState(poiType, curLat, curLon, payload)
}
