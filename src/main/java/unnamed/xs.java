/*
 * Maps an id fixed at construction to one of six content functions taking a receiver, a composer
 * and a changed mask; ids 0 to 5 are mapped and any other value throws IllegalStateException.
 */
package unnamed;

import com.eltatec.app.ui.screens.ComposableSingletons$TripHistoryScreenKt;

import kotlin.jvm.functions.Function3;

/** Merged composable-lambda bodies with a RowScope receiver; the id picks the body. */
public final class xs implements Function3<Object, Object, Object, Object> {
    private final int id;

    public xs(int id) {
        this.id = id;
    }

    @Override
    public Object invoke(Object receiver, Object composer, Object changed) {
        // All three conversions come before the switch, so every case receives a cl1 receiver and
        // a bad argument fails even for an unmapped id.
        cl1 r = (cl1) receiver;
        vt c = (vt) composer;
        int ch = (Integer) changed;
        switch (id) {
            case 0: return ComposableSingletons$TripHistoryScreenKt.historyCancelTextContent(r, c, ch);
            case 1: return ComposableSingletons$TripHistoryScreenKt.confirmDeleteTextContent(r, c, ch);
            case 2: return ComposableSingletons$TripHistoryScreenKt.historyCancelSheetContent(r, c, ch);
            case 3: return ComposableSingletons$TripHistoryScreenKt.confirmDeleteDialogContent(r, c, ch);
            case 4: return ComposableSingletons$TripHistoryScreenKt.historyExportConfirmContent(r, c, ch);
            case 5: return ComposableSingletons$TripHistoryScreenKt.cancelHistoryTextContent(r, c, ch);
            default: throw new IllegalStateException("xs: unknown id " + id);
        }
    }
}
