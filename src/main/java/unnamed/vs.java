/*
 * Maps an id fixed at construction to one of eleven content functions taking a composer and a
 * changed mask; ids 0 to 10 are mapped without gaps, and any other value, negatives included,
 * throws IllegalStateException.
 */
package unnamed;

import com.eltatec.app.ui.screens.ComposableSingletons$SettingsScreenKt;
import com.eltatec.app.ui.screens.ComposableSingletons$TripHistoryScreenKt;
import com.eltatec.app.ui.screens.ComposableSingletons$TripMapScreenKt;

import kotlin.jvm.functions.Function2;

/** Merged composable-lambda bodies `@Composable () -> Unit`; the id picks the body. */
public final class vs implements Function2<Object, Object, Object> {
    /**
     * Fixed for the instance's lifetime.
     */
    private final int id;

    public vs(int id) {
        this.id = id;
    }

    @Override
    public Object invoke(Object composer, Object changed) {
        // The cast and the unboxing happen before the switch, so bad arguments fail even when the
        // id is unmapped.
        vt c = (vt) composer;
        int ch = (Integer) changed;
        switch (id) {
            case 0: return ComposableSingletons$SettingsScreenKt.settingsTextIconContent(c, ch);
            case 1: return ComposableSingletons$TripHistoryScreenKt.backIconTripHistoryContent(c, ch);
            case 2: return ComposableSingletons$TripHistoryScreenKt.exportCsvContent(c, ch);
            case 3: return ComposableSingletons$TripHistoryScreenKt.deleteAllButtonContent(c, ch);
            case 4: return ComposableSingletons$TripHistoryScreenKt.deleteTripTitleContent(c, ch);
            case 5: return ComposableSingletons$TripHistoryScreenKt.tripErrorTitleContent(c, ch);
            case 6: return ComposableSingletons$TripHistoryScreenKt.tripErrorBodyContent(c, ch);
            case 7: return ComposableSingletons$TripHistoryScreenKt.deleteTripButtonContent(c, ch);
            case 8: return ComposableSingletons$TripHistoryScreenKt.exportTitleContent(c, ch);
            case 9: return ComposableSingletons$TripHistoryScreenKt.deleteSelectedButtonContent(c, ch);
            case 10: return ComposableSingletons$TripMapScreenKt.tripMapBackIconContent(c, ch);
            // The message names this class and the id, so an unmapped instance is told apart from
            // the other dispatchers.
            default: throw new IllegalStateException("vs: unknown id " + id);
        }
    }
}
