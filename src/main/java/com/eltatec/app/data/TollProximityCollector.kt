package com.eltatec.app.data

import com.eltatec.app.engine.EltaTecManager
import kotlinx.coroutines.flow.FlowCollector
import kotlin.jvm.internal.Ref

internal class TollProximityCollector(
    private val engine: EltaTecManager,
    private val prevTollGare: Ref.ObjectRef<String?>,
) : FlowCollector<GpsSpeedProvider.Fix?> {
    override suspend fun emit(fix: GpsSpeedProvider.Fix?) {
        // A null fix changes nothing: the toll display and alert key keep their last values.
        val f = fix ?: return
        // Prossimità al casello: si cerca un casello in avvicinamento entro 2 km.
        val tollResult = TollPairesRepository.findNearbyGare(f.lat, f.lon, f.bearingDeg, thresholdM = 2_000)
        // A toll nearby but not being approached counts as none.
        val hasToll = tollResult?.approaching == true
        val tollName = if (hasToll) tollResult!!.gare.name else null
        if (tollName != null) engine.updateTollAhead(tollResult!!.distanceM, tollName) else engine.updateTollAhead(null, null)
        // Avvisa solo quando il casello compare o cambia nome; se il casello
        // sparisce, si resetta la chiave così il prossimo avviso scatta di nuovo.
        if (tollName != null && tollName != prevTollGare.element) {
            engine.dispatchTollProximityAlert(tollResult!!.distanceM, tollName)
        } else if (tollName == null && prevTollGare.element != null) {
            engine.clearTollProximityKey()
        }
        // Written after the comparison above, so the next fix compares against this one.
        prevTollGare.element = tollName
    }
}
