// Stand-in for Google Play services' com.google.android.gms.location.LocationServices (not on this
// class path): hands out the stand-in FusedLocationProviderClient, fed by android.location.LocationManager.
package com.google.android.gms.location;

import android.content.Context;

public final class LocationServices {
    private LocationServices() {}

    public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        return new FusedLocationProviderClient(context);
    }
}
