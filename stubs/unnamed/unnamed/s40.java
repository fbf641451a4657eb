// Stand-in for kotlin.ranges.RangesKt (shrunk name s40): coerceIn.
package unnamed;

import kotlin.ranges.RangesKt;

public final class s40 {
    private s40() {
    }

    public static int o(int value, int min, int max) {
        return RangesKt.coerceIn(value, min, max);
    }

    public static float n(float value, float min, float max) {
        return RangesKt.coerceIn(value, min, max);
    }
}
