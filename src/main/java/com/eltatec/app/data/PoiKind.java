package com.eltatec.app.data;

/**
 * Categories of points of interest stored in tiles alongside schools.
 */
public enum PoiKind {
    /**
     * Names are stored in tile files. Renaming a constant drops the cached POIs of that kind.
     */
    SPEED_CAMERA,
    TRAFFIC_SIGNAL,
    LEVEL_CROSSING,
    STOP_SIGN,
    DANGEROUS_CURVE,
    FUEL_STATION,
    PARKING_FREE,
    SERVICES,
    TOILETS,
    CHARGING_STATION,
}
