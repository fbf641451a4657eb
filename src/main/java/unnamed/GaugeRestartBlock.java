/*
 * Keeps the arguments of one renderGauge call so it can be replayed: for id 2, invoke passes the
 * stored values, the composer and the unboxed second argument to renderGauge, and any other id
 * throws IllegalStateException.
 */
package unnamed;

import com.eltatec.app.ui.components.SevenSegmentGaugeKt;

import kotlin.jvm.functions.Function2;

/** Restart block of the seven-segment gauge with its captured arguments. */
public final class GaugeRestartBlock implements Function2<Object, Object, Object> {
    private final float speed;
    /**
     * Boxed, so it can hold null, and it is passed to renderGauge unchanged.
     */
    private final Integer limitKmh;
    private final long bodyBg;
    private final float avgSpeed;
    private final float distanceKm;
    private final Modifier modifier;
    private final int changed;
    private final int dflt;
    private final int id;

    public GaugeRestartBlock(float speed, Integer limitKmh, long bodyBg, float avgSpeed, float distanceKm, Modifier modifier,
            int changed, int dflt, int id) {
        this.speed = speed;
        this.limitKmh = limitKmh;
        this.bodyBg = bodyBg;
        this.avgSpeed = avgSpeed;
        this.distanceKm = distanceKm;
        this.modifier = modifier;
        this.changed = changed;
        this.dflt = dflt;
        this.id = id;
    }

    @Override
    public Object invoke(Object composer, Object force) {
        // Unboxed before the id check, so a null or non-Integer second argument fails even for an
        // unknown id.
        int f = (Integer) force;
        switch (id) {
            case 2: return SevenSegmentGaugeKt.renderGauge(speed, limitKmh, bodyBg, avgSpeed, distanceKm, modifier, changed, dflt,
                    (Composer) composer, f);
            default: throw new IllegalStateException("GaugeRestartBlock: unknown id " + id);
        }
    }
}
