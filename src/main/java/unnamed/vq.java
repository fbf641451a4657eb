/*
 * Maps an id fixed at construction to one of twenty-two content functions that take only a
 * composer and a changed mask. invoke casts the composer to vt and unboxes the mask before
 * choosing, then returns the target's result as is. Ids 1 to 15 and 23 to 29 are mapped; 0, 16 to
 * 22 and any other value throw IllegalStateException.
 */
package unnamed;

import com.eltatec.app.ui.screens.ComposableSingletons$AchievementScreenKt;
import com.eltatec.app.ui.screens.ComposableSingletons$GpsScreenDialogsKt;
import com.eltatec.app.ui.screens.ComposableSingletons$GpsScreenKt;
import com.eltatec.app.ui.screens.ComposableSingletons$InfoScreenKt;
import com.eltatec.app.ui.screens.ComposableSingletons$SettingsScreenKt;

import kotlin.jvm.functions.Function2;

/** Merged composable-lambda bodies `@Composable () -> Unit`; the id picks the body. */
public final class vq implements Function2<Object, Object, Object> {
    /**
     * Set once, so each instance always dispatches to the same function.
     */
    private final int id;

    public vq(int id) {
        this.id = id;
    }

    @Override
    public Object invoke(Object composer, Object changed) {
        // Both conversions run before the switch, so a wrong composer type or a null changed value
        // fails even for an unmapped id.
        vt c = (vt) composer;
        int ch = (Integer) changed;
        switch (id) {
            case 1: return ComposableSingletons$AchievementScreenKt.backIconContent(c, ch);
            case 2: return ComposableSingletons$GpsScreenDialogsKt.dangerousCurvePanelContent(c, ch);
            case 3: return ComposableSingletons$GpsScreenDialogsKt.stopSignPanelContent(c, ch);
            case 4: return ComposableSingletons$GpsScreenDialogsKt.trafficLightPanelContent(c, ch);
            case 5: return ComposableSingletons$GpsScreenDialogsKt.businessClientTitleContent(c, ch);
            case 6: return ComposableSingletons$GpsScreenDialogsKt.businessClientLabelContent(c, ch);
            case 7: return ComposableSingletons$GpsScreenKt.historyTitleIconContent(c, ch);
            case 8: return ComposableSingletons$GpsScreenKt.achievementsIconContent(c, ch);
            case 9: return ComposableSingletons$GpsScreenKt.nearbyPoisIconContent(c, ch);
            case 10: return ComposableSingletons$GpsScreenKt.infoIconContent(c, ch);
            case 11: return ComposableSingletons$GpsScreenKt.settingsLabelContent(c, ch);
            case 12: return ComposableSingletons$GpsScreenKt.businessActivateTitleContent(c, ch);
            case 13: return ComposableSingletons$GpsScreenKt.businessActivateMessageContent(c, ch);
            case 14: return ComposableSingletons$GpsScreenKt.demoTapToStopContent(c, ch);
            case 15: return ComposableSingletons$InfoScreenKt.infoBackIconContent(c, ch);
            // Ids jump from 15 to 23; a value in between throws rather than reaching either
            // neighbour.
            case 23: return ComposableSingletons$SettingsScreenKt.settingsTitleIconContent(c, ch);
            case 24: return ComposableSingletons$SettingsScreenKt.kmhUnitContent(c, ch);
            case 25: return ComposableSingletons$SettingsScreenKt.mphUnitContent(c, ch);
            case 26: return ComposableSingletons$SettingsScreenKt.vehicleHeightContent(c, ch);
            case 27: return ComposableSingletons$SettingsScreenKt.vehicleHeightHintContent(c, ch);
            case 28: return ComposableSingletons$SettingsScreenKt.settingsMuteIconContent(c, ch);
            case 29: return ComposableSingletons$SettingsScreenKt.settingsBackIconContent(c, ch);
            // The message includes the class name and the id, so the failing instance can be told
            // apart from other dispatchers built the same way.
            default: throw new IllegalStateException("vq: unknown id " + id);
        }
    }
}
