/*
 * Creates a POI state at the given coordinates from a community category item, using the item's
 * POI type and an empty JSON object as the payload.
 */
package com.eltatec.app.ui.screens

import android.content.Context
import com.eltatec.app.data.community.CommunityCategoryItem
import com.eltatec.app.data.community.CommunityRepository

internal suspend fun createPoiStateFromItem(context: Context, item: CommunityCategoryItem, curLat: Double, curLon: Double) {
    val repo = CommunityRepository.get(context)
    // The cast throws ClassCastException unless the item is a Poi, so callers must pass only Poi
    // items.
    val poiType = (item as CommunityCategoryItem.Poi).type
    repo.createPoiState(poiType, curLat, curLon, "{}")
}
