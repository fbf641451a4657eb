/*
 * Files a community report of the item's type at the current coordinates through the shared
 * repository instance.
 */
package com.eltatec.app.ui.screens

import android.content.Context
import com.eltatec.app.data.community.CommunityCategoryItem
import com.eltatec.app.data.community.CommunityRepository

internal suspend fun createReportFromItem(
    context: Context,
    item: CommunityCategoryItem,
    curLat: Double,
    curLon: Double,
) {
    // The item must be a Report, or the cast throws.
    CommunityRepository.get(context).createReport((item as CommunityCategoryItem.Report).type, curLat, curLon)
}
