// Stand-in for Google Play services' LocationRequest (+ Builder): the stand-in client passes the
// minimum update interval on to LocationManager; GPS is the only provider, whatever the priority.
package com.google.android.gms.location;

public final class LocationRequest {
    private final long minUpdateIntervalMillis;

    private LocationRequest(long minUpdateIntervalMillis) {
        this.minUpdateIntervalMillis = minUpdateIntervalMillis;
    }

    public long getMinUpdateIntervalMillis() { return minUpdateIntervalMillis; }

    public static final class Builder {
        private long minUpdateIntervalMillis;

        public Builder(int priority, long intervalMillis) {
            this.minUpdateIntervalMillis = intervalMillis;
        }

        public Builder setMinUpdateIntervalMillis(long millis) { minUpdateIntervalMillis = millis; return this; }
        /** The stand-in never waits: each GPS fix is delivered as it comes. */
        public Builder setWaitForAccurateLocation(boolean wait) { return this; }
        public LocationRequest build() { return new LocationRequest(minUpdateIntervalMillis); }
    }
}
