/*
 * Translates a road alert's kind into the same-named kind of the engine's RoadAlertState, one case
 * per constant.
 */
package com.eltatec.app.data;

import com.eltatec.app.engine.RoadAlertState;

import unnamed.Failures;

/** Map our public Kind enum to RoadAlertState.Kind one-for-one. */
public final class RoadContextProviderKt {
    /**
     * Switching on a null k throws NullPointerException before any case is tested; a constant with
     * no case here reaches the default branch, which calls Failures.noWhenBranchMatched and
     * returns null if that call returns.
     */
    public static final RoadAlertState.Kind toRenderKind(RoadAlert.Kind k) {
        switch (k) {
            case SCHOOL:
                return RoadAlertState.Kind.SCHOOL;
            case HAZARD:
                return RoadAlertState.Kind.HAZARD;
            case SPEED_DROP:
                return RoadAlertState.Kind.SPEED_DROP;
            case OVERSPEED:
                return RoadAlertState.Kind.OVERSPEED;
            case SPEED_CAMERA:
                return RoadAlertState.Kind.SPEED_CAMERA;
            case TRAFFIC_SIGNAL:
                return RoadAlertState.Kind.TRAFFIC_SIGNAL;
            case LEVEL_CROSSING:
                return RoadAlertState.Kind.LEVEL_CROSSING;
            case STOP_SIGN:
                return RoadAlertState.Kind.STOP_SIGN;
            case DANGEROUS_CURVE:
                return RoadAlertState.Kind.DANGEROUS_CURVE;
            case HEIGHT_LIMIT:
                return RoadAlertState.Kind.HEIGHT_LIMIT;
            case WEIGHT_LIMIT:
                return RoadAlertState.Kind.WEIGHT_LIMIT;
            // Adding a constant to RoadAlert.Kind needs a matching case above, or that value lands
            // here.
            default:
                Failures.noWhenBranchMatched();
                return null;
        }
    }
}
