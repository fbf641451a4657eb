// Stand-in for Google Play services' Priority constants (the value of the real library).
package com.google.android.gms.location;

public final class Priority {
    private Priority() {}

    public static final int PRIORITY_HIGH_ACCURACY = 100;
}
