/*
 * Flattens each road context into one engine updateRoadContext call, unpacking the optional alert
 * into separate nullable arguments.
 */
package com.eltatec.app.data

import com.eltatec.app.engine.EltaTecManager
import com.eltatec.app.data.RoadContextProviderKt.toRenderKind
import com.eltatec.app.engine.RoadAlertState
import kotlinx.coroutines.flow.FlowCollector

internal class RoadContextCollector(
    private val engine: EltaTecManager,
    private val road: RoadContextProvider,
) : FlowCollector<RoadContext> {
    override suspend fun emit(context: RoadContext) {
        val a = context.alert
        // With no alert every alert argument is null; otherwise the provider's alert kind is
        // mapped to the engine's render kind.
        val rk: RoadAlertState.Kind? = a?.kind?.let { toRenderKind(it) }
        val rl: String? = a?.label
        val rd: Int? = a?.distanceM
        val rlim: Int? = a?.limitKmh
        // Joins kind, label and place name with colons, and an absent place name leaves a trailing
        // colon, so alerts that differ in any of the three get different signatures.
        val signature: String? = a?.let { "${it.kind}:${it.label}:${it.placeName ?: ""}" }
        // tollDistanceKm is read from the provider at emit time, not from the context being
        // emitted.
        engine.updateRoadContext(
            speedLimitKmh = context.speedLimitKmh,
            alertKind = rk,
            alertLabel = rl,
            alertDistanceM = rd,
            alertLimitKmh = rlim,
            cameraSignature = signature,
            roadName = context.currentRoadName,
            locality = context.locality,
            country = context.country,
            isTollRoad = context.isTollRoad,
            tollOperator = context.tollOperator,
            tollDistanceKm = road.currentTollDistanceKm,
            isHighway = context.isHighway,
            alertPlaceName = a?.placeName,
        )
    }
}
