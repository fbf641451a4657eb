/*
 * Converts each nearby-places snapshot into the engine's NearbyPois type and hands it to the
 * engine as one update.
 */
package com.eltatec.app.data

import com.eltatec.app.engine.EltaTecManager
import com.eltatec.app.engine.NearbyPoi
import com.eltatec.app.engine.NearbyPois
import kotlinx.coroutines.flow.FlowCollector

internal class NearbyPoisCollector(
    private val engine: EltaTecManager,
) : FlowCollector<NearbyPoiSnapshot> {
    override suspend fun emit(snapshot: NearbyPoiSnapshot) {
        // Each of the four categories is mapped item by item, keeping list order along with the
        // name, distance and coordinates; an empty category stays an empty list.
        engine.updateNearbyPois(NearbyPois(
            fuel = snapshot.fuel.map { NearbyPoi(it.name, it.distanceM, it.lat, it.lon) },
            parking = snapshot.parking.map { NearbyPoi(it.name, it.distanceM, it.lat, it.lon) },
            services = snapshot.services.map { NearbyPoi(it.name, it.distanceM, it.lat, it.lon) },
            charging = snapshot.charging.map { NearbyPoi(it.name, it.distanceM, it.lat, it.lon) },
        ))
    }
}
