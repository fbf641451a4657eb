/*
 * Captures the arguments of one speed-limit-sign call so it can be re-run: for id 0, invoke passes
 * the stored scope, limit, two flags and changed mask, with the composer and the unboxed second
 * argument, to restartSpeedLimitSign.
 */
package unnamed;

import com.eltatec.app.ui.screens.SpeedLimitSignKt;

import kotlin.jvm.functions.Function2;

/** Restart block of SpeedLimitSign with its captured arguments. */
public final class SpeedLimitSignRestartBlock implements Function2<Object, Object, Object> {
    private final ak boxScope;
    private final int speedLimit;
    private final boolean compact;
    private final boolean showRain;
    private final int changed;
    private final int id;

    public SpeedLimitSignRestartBlock(ak boxScope, int speedLimit, boolean compact, boolean showRain, int changed, int id) {
        this.boxScope = boxScope;
        this.speedLimit = speedLimit;
        this.compact = compact;
        this.showRain = showRain;
        this.changed = changed;
        this.id = id;
    }

    @Override
    public Object invoke(Object composer, Object force) {
        // Unboxed before the id check, so a null or non-Integer second argument fails even for an
        // unknown id.
        int f = (Integer) force;
        switch (id) {
            case 0: return SpeedLimitSignKt.restartSpeedLimitSign(boxScope, speedLimit, compact, showRain, changed, (vt) composer, f);
            default: throw new IllegalStateException("SpeedLimitSignRestartBlock: unknown id " + id);
        }
    }
}
