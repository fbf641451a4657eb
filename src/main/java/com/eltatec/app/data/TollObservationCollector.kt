/*
 * Reports each non-null fix to the toll detector together with the road context's toll flag and
 * operator and a numeric class chosen from the vehicle settings.
 */
package com.eltatec.app.data

import kotlinx.coroutines.flow.FlowCollector

internal class TollObservationCollector(
    private val road: RoadContextProvider,
    private val tollDetector: TollDetector,
) : FlowCollector<GpsSpeedProvider.Fix?> {
    override suspend fun emit(fix: GpsSpeedProvider.Fix?) {
        val f = fix ?: return
        // This is the provider's current snapshot, not one derived from this fix.
        val ctx = road.context.value
        val roadType = when (AppSettings.INSTANCE.vehicleType) {
            AppSettings.VehicleType.MOTORCYCLE -> 5
            // A car gets 2, like a camper van, only when its custom height exceeds 2.0 m; for
            // example, 2.1 gives 2, while an unset height counts as 0 and gives 1.
            AppSettings.VehicleType.CAR -> if ((AppSettings.INSTANCE.customVehicleHeightM ?: 0f) > 2.0f) 2 else 1
            AppSettings.VehicleType.CAMPER_VAN -> 2
            AppSettings.VehicleType.TRUCK -> 3
            AppSettings.VehicleType.SEMI_TRAILER -> 4
        }
        tollDetector.observe(f.lat, f.lon, ctx.isTollRoad, ctx.tollOperator, roadType)
    }
}
