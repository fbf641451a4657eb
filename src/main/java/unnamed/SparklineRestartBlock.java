/*
 * Stores one sparkline call's samples, modifier and two int masks so the call can be repeated:
 * invoke unboxes the second argument and routes by id, 0 to renderSparkline and 1 to
 * renderSparklineUpdate, with identical arguments.
 */
package unnamed;

import java.util.List;

import com.eltatec.app.ui.components.SpeedSparklineKt;

import kotlin.jvm.functions.Function2;

/** Restart blocks of the speed sparkline with its captured arguments; the id picks the exit it was registered at. */
public final class SparklineRestartBlock implements Function2<Object, Object, Object> {
    /**
     * Raw List kept by reference, so changes the creator makes to it before invoke are what the
     * callee sees.
     */
    private final List samples;
    private final Modifier modifier;
    private final int changed;
    private final int dflt;
    private final int id;

    public SparklineRestartBlock(List samples, Modifier modifier, int changed, int dflt, int id) {
        this.samples = samples;
        this.modifier = modifier;
        this.changed = changed;
        this.dflt = dflt;
        this.id = id;
    }

    @Override
    public Object invoke(Object composer, Object force) {
        int f = (Integer) force;
        switch (id) {
            case 0: return SpeedSparklineKt.renderSparkline(samples, modifier, changed, dflt, (Composer) composer, f);
            case 1: return SpeedSparklineKt.renderSparklineUpdate(samples, modifier, changed, dflt, (Composer) composer, f);
            default: throw new IllegalStateException("SparklineRestartBlock: unknown id " + id);
        }
    }
}
