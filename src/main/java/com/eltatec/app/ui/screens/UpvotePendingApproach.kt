/*
 * Casts an upvote on the report tied to a pending approach, looked up by its local id.
 */
package com.eltatec.app.ui.screens

import com.eltatec.app.data.community.CommunityProximityEngine
import com.eltatec.app.data.community.CommunityRepository

internal suspend fun upvotePendingApproach(
    repository: CommunityRepository,
    approach: CommunityProximityEngine.PendingApproach,
) {
    repository.voteOnReport(approach.reportLocalId, true)
}
