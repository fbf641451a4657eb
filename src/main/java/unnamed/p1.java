/*
 * Maps an id fixed at construction to one of eighteen content functions, each taking a receiver, a
 * composer and a changed mask. invoke casts the composer and unboxes the mask once, then casts the
 * receiver inside each case to the type its target takes. Ids 3 to 15 and 25 to 29 are mapped;
 * every other id throws IllegalStateException, whose message carries the id.
 */
package unnamed;

import com.eltatec.app.ui.screens.ComposableSingletons$GpsScreenDialogsKt;
import com.eltatec.app.ui.screens.ComposableSingletons$GpsScreenKt;
import com.eltatec.app.ui.screens.ComposableSingletons$InfoScreenKt;
import com.eltatec.app.ui.screens.ComposableSingletons$RestAlertModalKt;
import com.eltatec.app.ui.screens.ComposableSingletons$SettingsScreenKt;
import com.eltatec.app.ui.screens.ComposableSingletons$TripHistoryScreenKt;

import kotlin.jvm.functions.Function3;

/** Merged composable-lambda bodies with a receiver (RowScope, or ColumnScope for ids 10-15); the id picks the body. */
public final class p1 implements Function3<Object, Object, Object, Object> {
    private final int id;

    public p1(int id) {
        this.id = id;
    }

    @Override
    public Object invoke(Object receiver, Object composer, Object changed) {
        // Cast before the switch, so a composer of the wrong type fails with ClassCastException
        // even when the id is unmapped.
        vt c = (vt) composer;
        // A null changed value throws NullPointerException here on unboxing.
        int ch = (Integer) changed;
        switch (id) {
            case 3: return ComposableSingletons$GpsScreenDialogsKt.infoCloseButtonContent((cl1) receiver, c, ch);
            case 4: return ComposableSingletons$GpsScreenDialogsKt.infoCloseDialogButtonContent((cl1) receiver, c, ch);
            case 5: return ComposableSingletons$GpsScreenDialogsKt.businessSaveButtonContent((cl1) receiver, c, ch);
            case 6: return ComposableSingletons$GpsScreenDialogsKt.historyCancelButtonContent((cl1) receiver, c, ch);
            case 7: return ComposableSingletons$GpsScreenDialogsKt.businessMarkPersonalContent((cl1) receiver, c, ch);
            case 8: return ComposableSingletons$GpsScreenKt.businessActivateConfirmContent((cl1) receiver, c, ch);
            case 9: return ComposableSingletons$GpsScreenKt.historyCancelActionContent((cl1) receiver, c, ch);
            // Ids 10 to 15 cast the receiver to pq rather than cl1, so a receiver that is not a pq
            // fails with ClassCastException.
            case 10: return ComposableSingletons$InfoScreenKt.infoRightsContent((pq) receiver, c, ch);
            case 11: return ComposableSingletons$InfoScreenKt.infoGpsContent((pq) receiver, c, ch);
            case 12: return ComposableSingletons$InfoScreenKt.infoAlertsContent((pq) receiver, c, ch);
            case 13: return ComposableSingletons$InfoScreenKt.infoWeatherContent((pq) receiver, c, ch);
            case 14: return ComposableSingletons$InfoScreenKt.infoFuelContent((pq) receiver, c, ch);
            case 15: return ComposableSingletons$InfoScreenKt.infoLegalContent((pq) receiver, c, ch);
            // Numbering resumes at 25; an id from 16 to 24 reaches the default branch instead of a
            // neighbouring case.
            case 25: return ComposableSingletons$RestAlertModalKt.restAlertOkContent((cl1) receiver, c, ch);
            case 26: return ComposableSingletons$SettingsScreenKt.achievementsCloseContent((cl1) receiver, c, ch);
            case 27: return ComposableSingletons$TripHistoryScreenKt.deleteTripConfirmContent((cl1) receiver, c, ch);
            case 28: return ComposableSingletons$TripHistoryScreenKt.historyCancelActionTripContent((cl1) receiver, c, ch);
            case 29: return ComposableSingletons$TripHistoryScreenKt.confirmDeleteContent((cl1) receiver, c, ch);
            default: throw new IllegalStateException("p1: unknown id " + id);
        }
    }
}
