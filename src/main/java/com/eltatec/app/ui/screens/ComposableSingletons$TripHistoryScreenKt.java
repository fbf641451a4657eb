/*
 * Holds eighteen content lambdas for the trip-history screen. Five icon bodies call vi0.a, four
 * plain text bodies call q22.b, and nine button bodies with a cl1 receiver call q22.b. Slots are
 * built once in the static initializer, stored in static fields and returned as they are by
 * getters named after their os keys. Public static methods forward to the private bodies. Many
 * bodies repeat a call: four use history_confirm_delete with the error red, and four use
 * history_cancel with the muted colour. Editing one of these leaves its twins unchanged.
 */
package com.eltatec.app.ui.screens;

import com.eltatec.app.data.AppSettings;
import com.eltatec.app.ui.theme.TokensKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

import unnamed.aj0;
import unnamed.cl1;
import unnamed.cz0;
import unnamed.fe0;
import unnamed.m01;
import unnamed.ny0;
import unnamed.o32;
import unnamed.os;
import unnamed.p1;
import unnamed.q22;
import unnamed.vi0;
import unnamed.vs;
import unnamed.vs1;
import unnamed.vt;
import unnamed.wd2;
import unnamed.xs;
import unnamed.y40;
import unnamed.zp;

/** Cached composable lambdas; each body runs only when the composer asks for it, otherwise it skips its group. */
public final class ComposableSingletons$TripHistoryScreenKt {

   public static final ComposableSingletons$TripHistoryScreenKt INSTANCE = new ComposableSingletons$TripHistoryScreenKt();

   private static Function2 backIconTripHistoryContentLambda;

   private static Function2 deleteSelectedButtonContentLambda;

   private static Function2 exportCsvContentLambda;

   private static Function2 deleteAllButtonContentLambda;

   /**
    * First of four slots whose bodies show history_confirm_delete in the error red.
    */
   private static Function3 deleteTripConfirmContentLambda;

   /**
    * First of four slots whose bodies show history_cancel in the muted colour.
    */
   private static Function3 historyCancelActionTripContentLambda;

   private static Function3 confirmDeleteContentLambda;

   private static Function3 historyCancelTextContentLambda;

   private static Function2 deleteTripTitleContentLambda;

   private static Function3 confirmDeleteTextContentLambda;

   private static Function3 historyCancelSheetContentLambda;

   private static Function2 tripErrorTitleContentLambda;

   private static Function2 tripErrorBodyContentLambda;

   private static Function2 deleteTripButtonContentLambda;

   private static Function3 confirmDeleteDialogContentLambda;

   private static Function3 historyExportConfirmContentLambda;

   private static Function3 cancelHistoryTextContentLambda;

   private static Function2 exportTitleContentLambda;

   static {
      // The Function2 slots wrap vs(1) through vs(9), and the Function3 slots wrap p1(27) to
      // p1(29) and then xs(0) to xs(5). Assignment order does not follow the vs numbers; for
      // example, deleteSelected takes vs(9) and exportTitle takes vs(8).
      ComposableSingletons$TripHistoryScreenKt.backIconTripHistoryContentLambda = new os(-451142771, new vs(1), false);
      ComposableSingletons$TripHistoryScreenKt.deleteSelectedButtonContentLambda = new os(-1892967854, new vs(9), false);
      ComposableSingletons$TripHistoryScreenKt.exportCsvContentLambda = new os(2101389924, new vs(2), false);
      ComposableSingletons$TripHistoryScreenKt.deleteAllButtonContentLambda = new os(-1820712934, new vs(3), false);
      ComposableSingletons$TripHistoryScreenKt.deleteTripConfirmContentLambda = new os(-1606636744, new p1(27), false);
      ComposableSingletons$TripHistoryScreenKt.historyCancelActionTripContentLambda = new os(-1536988870, new p1(28), false);
      ComposableSingletons$TripHistoryScreenKt.confirmDeleteContentLambda = new os(1701747863, new p1(29), false);
      ComposableSingletons$TripHistoryScreenKt.historyCancelTextContentLambda = new os(1771395737, new xs(0), false);
      ComposableSingletons$TripHistoryScreenKt.deleteTripTitleContentLambda = new os(-1609489890, new vs(4), false);
      ComposableSingletons$TripHistoryScreenKt.confirmDeleteTextContentLambda = new os(715165174, new xs(1), false);
      ComposableSingletons$TripHistoryScreenKt.historyCancelSheetContentLambda = new os(784813048, new xs(2), false);
      // The two error bodies are Function2 and take no receiver, unlike the Function3 button bodies.
      ComposableSingletons$TripHistoryScreenKt.tripErrorTitleContentLambda = new os(1698894717, new vs(5), false);
      ComposableSingletons$TripHistoryScreenKt.tripErrorBodyContentLambda = new os(1733718654, new vs(6), false);
      ComposableSingletons$TripHistoryScreenKt.deleteTripButtonContentLambda = new os(-716228231, new vs(7), false);
      ComposableSingletons$TripHistoryScreenKt.confirmDeleteDialogContentLambda = new os(1482715135, new xs(3), false);
      ComposableSingletons$TripHistoryScreenKt.historyExportConfirmContentLambda = new os(362674681, new xs(4), false);
      ComposableSingletons$TripHistoryScreenKt.cancelHistoryTextContentLambda = new os(-1687734217, new xs(5), false);
      ComposableSingletons$TripHistoryScreenKt.exportTitleContentLambda = new os(-707266734, new vs(8), false);
   }

   /**
    * Each getter name repeats its os key, with a minus written as an underscore; for example,
    * -451142771 is read by getLambda$_451142771$app.
    */
   public final Function2 getLambda$_451142771$app() {
      return ComposableSingletons$TripHistoryScreenKt.backIconTripHistoryContentLambda;
   }

   public final Function2 getLambda$_1892967854$app() {
      return ComposableSingletons$TripHistoryScreenKt.deleteSelectedButtonContentLambda;
   }

   public final Function2 getLambda$2101389924$app() {
      return ComposableSingletons$TripHistoryScreenKt.exportCsvContentLambda;
   }

   public final Function2 getLambda$_1820712934$app() {
      return ComposableSingletons$TripHistoryScreenKt.deleteAllButtonContentLambda;
   }

   public final Function3 getLambda$_1606636744$app() {
      return ComposableSingletons$TripHistoryScreenKt.deleteTripConfirmContentLambda;
   }

   public final Function3 getLambda$_1536988870$app() {
      return ComposableSingletons$TripHistoryScreenKt.historyCancelActionTripContentLambda;
   }

   public final Function3 getLambda$1701747863$app() {
      return ComposableSingletons$TripHistoryScreenKt.confirmDeleteContentLambda;
   }

   public final Function3 getLambda$1771395737$app() {
      return ComposableSingletons$TripHistoryScreenKt.historyCancelTextContentLambda;
   }

   public final Function2 getLambda$_1609489890$app() {
      return ComposableSingletons$TripHistoryScreenKt.deleteTripTitleContentLambda;
   }

   public final Function3 getLambda$715165174$app() {
      return ComposableSingletons$TripHistoryScreenKt.confirmDeleteTextContentLambda;
   }

   public final Function3 getLambda$784813048$app() {
      return ComposableSingletons$TripHistoryScreenKt.historyCancelSheetContentLambda;
   }

   public final Function2 getLambda$1698894717$app() {
      return ComposableSingletons$TripHistoryScreenKt.tripErrorTitleContentLambda;
   }

   public final Function2 getLambda$1733718654$app() {
      return ComposableSingletons$TripHistoryScreenKt.tripErrorBodyContentLambda;
   }

   public final Function2 getLambda$_716228231$app() {
      return ComposableSingletons$TripHistoryScreenKt.deleteTripButtonContentLambda;
   }

   public final Function3 getLambda$1482715135$app() {
      return ComposableSingletons$TripHistoryScreenKt.confirmDeleteDialogContentLambda;
   }

   public final Function3 getLambda$362674681$app() {
      return ComposableSingletons$TripHistoryScreenKt.historyExportConfirmContentLambda;
   }

   public final Function3 getLambda$_1687734217$app() {
      return ComposableSingletons$TripHistoryScreenKt.cancelHistoryTextContentLambda;
   }

   public final Function2 getLambda$_707266734$app() {
      return ComposableSingletons$TripHistoryScreenKt.exportTitleContentLambda;
   }

   /**
    * Each public static method forwards its arguments to one private body and returns that body's
    * Unit result.
    */
   public static Unit historyCancelTextContent(cl1 $this$TextButton, vt $composer, int $changed) {
      return historyCancelTextContentLambda$lambda$16($this$TextButton, $composer, $changed);
   }

   public static Unit historyExportConfirmContent(cl1 $this$TextButton, vt $composer, int $changed) {
      return historyExportConfirmContentLambda$lambda$25($this$TextButton, $composer, $changed);
   }

   public static Unit deleteTripTitleContent(vt $composer, int $changed) {
      return deleteTripTitleContentLambda$lambda$17($composer, $changed);
   }

   public static Unit deleteAllButtonContent(vt $composer, int $changed) {
      return deleteAllButtonContentLambda$lambda$5($composer, $changed);
   }

   public static Unit deleteSelectedButtonContent(vt $composer, int $changed) {
      return deleteSelectedButtonContentLambda$lambda$7($composer, $changed);
   }

   public static Unit tripErrorTitleContent(vt $composer, int $changed) {
      return tripErrorTitleContentLambda$lambda$21($composer, $changed);
   }

   public static Unit confirmDeleteContent(cl1 $this$TextButton, vt $composer, int $changed) {
      return confirmDeleteContentLambda$lambda$14($this$TextButton, $composer, $changed);
   }

   public static Unit confirmDeleteDialogContent(cl1 $this$TextButton, vt $composer, int $changed) {
      return confirmDeleteDialogContentLambda$lambda$24($this$TextButton, $composer, $changed);
   }

   public static Unit confirmDeleteTextContent(cl1 $this$TextButton, vt $composer, int $changed) {
      return confirmDeleteTextContentLambda$lambda$19($this$TextButton, $composer, $changed);
   }

   public static Unit cancelHistoryTextContent(cl1 $this$TextButton, vt $composer, int $changed) {
      return cancelHistoryTextContentLambda$lambda$27($this$TextButton, $composer, $changed);
   }

   public static Unit exportTitleContent(vt $composer, int $changed) {
      return exportTitleContentLambda$lambda$3($composer, $changed);
   }

   public static Unit backIconTripHistoryContent(vt $composer, int $changed) {
      return backIconTripHistoryContentLambda$lambda$2($composer, $changed);
   }

   public static Unit historyCancelSheetContent(cl1 $this$TextButton, vt $composer, int $changed) {
      return historyCancelSheetContentLambda$lambda$20($this$TextButton, $composer, $changed);
   }

   public static Unit historyCancelActionTripContent(cl1 $this$TextButton, vt $composer, int $changed) {
      return historyCancelActionTripContentLambda$lambda$12($this$TextButton, $composer, $changed);
   }

   public static Unit deleteTripButtonContent(vt $composer, int $changed) {
      return deleteTripButtonContentLambda$lambda$23($composer, $changed);
   }

   public static Unit exportCsvContent(vt $composer, int $changed) {
      return exportCsvContentLambda$lambda$4($composer, $changed);
   }

   public static Unit deleteTripConfirmContent(cl1 $this$TextButton, vt $composer, int $changed) {
      return deleteTripConfirmContentLambda$lambda$10($this$TextButton, $composer, $changed);
   }

   public static Unit tripErrorBodyContent(vt $composer, int $changed) {
      return tripErrorBodyContentLambda$lambda$22($composer, $changed);
   }

   /**
    * Same call as the back icons on the other screens: wd2.A(), the cd_back label and the primary
    * text colour.
    */
   private static final Unit backIconTripHistoryContentLambda$lambda$2(vt $composer, int $changed) {
      fe0 composer = (fe0)$composer;
      if (composer.T($changed & 1, ($changed & 3) != 2)) {
         vi0.a(wd2.A(), AppSettings.INSTANCE.label("cd_back"), null, TokensKt.getTextPrimary(composer, 0), composer, 0, 4);
      } else {
         composer.W();
      }

      return Unit.INSTANCE;
   }

   /**
    * Export dialog title: key history_export_title with the primary colour in the third slot, so
    * the last value is 262138.
    */
   private static final Unit exportTitleContentLambda$lambda$3(vt $composer, int $changed) {
      fe0 composer = (fe0)$composer;
      if (composer.T($changed & 1, ($changed & 3) != 2)) {
         q22.b(AppSettings.INSTANCE.label("history_export_title"), null, TokensKt.getTextPrimary(composer, 0), 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 262138);
      } else {
         composer.W();
      }

      return Unit.INSTANCE;
   }

   /**
    * Passes y40.q(), the history_export_csv label and the muted colour.
    */
   private static final Unit exportCsvContentLambda$lambda$4(vt $composer, int $changed) {
      fe0 composer = (fe0)$composer;
      if (composer.T($changed & 1, ($changed & 3) != 2)) {
         vi0.a(y40.q(), AppSettings.INSTANCE.label("history_export_csv"), null, TokensKt.getTextMuted(composer, 0), composer, 0, 4);
      } else {
         composer.W();
      }

      return Unit.INSTANCE;
   }

   /**
    * Passes cz0.t(), the same vector as the settings text icon, with key history_delete_all and
    * the muted colour.
    */
   private static final Unit deleteAllButtonContentLambda$lambda$5(vt $composer, int $changed) {
      fe0 composer = (fe0)$composer;
      if (composer.T($changed & 1, ($changed & 3) != 2)) {
         vi0.a(cz0.t(), AppSettings.INSTANCE.label("history_delete_all"), null, TokensKt.getTextMuted(composer, 0), composer, 0, 4);
      } else {
         composer.W();
      }

      return Unit.INSTANCE;
   }

   /**
    * Uses ny0.y(), the same vector as deleteTripButtonContent, and the plain getErrRed(), which
    * takes no composer. The flag is 3072 instead of the 0 used by the other icon bodies here.
    */
   private static final Unit deleteSelectedButtonContentLambda$lambda$7(vt $composer, int $changed) {
      fe0 composer = (fe0)$composer;
      if (composer.T($changed & 1, ($changed & 3) != 2)) {
         vi0.a(ny0.y(), AppSettings.INSTANCE.label("history_delete_selected"), null, TokensKt.getErrRed(), composer, 3072, 4);
      } else {
         composer.W();
      }

      return Unit.INSTANCE;
   }

   /**
    * First confirm-delete body: mask 17, key history_confirm_delete, error red in the third slot,
    * flag 384 and 262138 as the last value.
    */
   private static final Unit deleteTripConfirmContentLambda$lambda$10(cl1 $this$TextButton, vt $composer, int $changed) {
      fe0 composer = (fe0)$composer;
      if (composer.T($changed & 1, ($changed & 17) != 16)) {
         q22.b(AppSettings.INSTANCE.label("history_confirm_delete"), null, TokensKt.getErrRed(), 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 384, 0, 262138);
      } else {
         composer.W();
      }

      return Unit.INSTANCE;
   }

   /**
    * First cancel body: key history_cancel and getTextMuted(composer, 0) in the third slot. The
    * bodies at 1403, 1438 and 1507 make the same call.
    */
   private static final Unit historyCancelActionTripContentLambda$lambda$12(cl1 $this$TextButton, vt $composer, int $changed) {
      fe0 composer = (fe0)$composer;
      if (composer.T($changed & 1, ($changed & 17) != 16)) {
         q22.b(AppSettings.INSTANCE.label("history_cancel"), null, TokensKt.getTextMuted(composer, 0), 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 262138);
      } else {
         composer.W();
      }

      return Unit.INSTANCE;
   }

   /**
    * Same call as deleteTripConfirmContent.
    */
   private static final Unit confirmDeleteContentLambda$lambda$14(cl1 $this$TextButton, vt $composer, int $changed) {
      fe0 composer = (fe0)$composer;
      if (composer.T($changed & 1, ($changed & 17) != 16)) {
         q22.b(AppSettings.INSTANCE.label("history_confirm_delete"), null, TokensKt.getErrRed(), 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 384, 0, 262138);
      } else {
         composer.W();
      }

      return Unit.INSTANCE;
   }

   /**
    * Same call as historyCancelActionTripContent.
    */
   private static final Unit historyCancelTextContentLambda$lambda$16(cl1 $this$TextButton, vt $composer, int $changed) {
      fe0 composer = (fe0)$composer;
      if (composer.T($changed & 1, ($changed & 17) != 16)) {
         q22.b(AppSettings.INSTANCE.label("history_cancel"), null, TokensKt.getTextMuted(composer, 0), 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 262138);
      } else {
         composer.W();
      }

      return Unit.INSTANCE;
   }

   /**
    * Key history_delete_trip_title with the primary colour, using the two-bit mask as a Function2
    * body.
    */
   private static final Unit deleteTripTitleContentLambda$lambda$17(vt $composer, int $changed) {
      fe0 composer = (fe0)$composer;
      if (composer.T($changed & 1, ($changed & 3) != 2)) {
         q22.b(AppSettings.INSTANCE.label("history_delete_trip_title"), null, TokensKt.getTextPrimary(composer, 0), 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 262138);
      } else {
         // When the test is false nothing is drawn, and Unit.INSTANCE is still the result, as in every
         // body here.
         composer.W();
      }

      return Unit.INSTANCE;
   }

   /**
    * Same call as deleteTripConfirmContent.
    */
   private static final Unit confirmDeleteTextContentLambda$lambda$19(cl1 $this$TextButton, vt $composer, int $changed) {
      fe0 composer = (fe0)$composer;
      if (composer.T($changed & 1, ($changed & 17) != 16)) {
         q22.b(AppSettings.INSTANCE.label("history_confirm_delete"), null, TokensKt.getErrRed(), 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 384, 0, 262138);
      } else {
         composer.W();
      }

      return Unit.INSTANCE;
   }

   /**
    * Same call as historyCancelActionTripContent.
    */
   private static final Unit historyCancelSheetContentLambda$lambda$20(cl1 $this$TextButton, vt $composer, int $changed) {
      fe0 composer = (fe0)$composer;
      if (composer.T($changed & 1, ($changed & 17) != 16)) {
         q22.b(AppSettings.INSTANCE.label("history_cancel"), null, TokensKt.getTextMuted(composer, 0), 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 262138);
      } else {
         composer.W();
      }

      return Unit.INSTANCE;
   }

   /**
    * Key history_trip_error_title in the error red, with flag 384, unlike the error body below,
    * which uses the primary colour and flag 0.
    */
   private static final Unit tripErrorTitleContentLambda$lambda$21(vt $composer, int $changed) {
      fe0 composer = (fe0)$composer;
      if (composer.T($changed & 1, ($changed & 3) != 2)) {
         q22.b(AppSettings.INSTANCE.label("history_trip_error_title"), null, TokensKt.getErrRed(), 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 384, 0, 262138);
      } else {
         composer.W();
      }

      return Unit.INSTANCE;
   }

   /**
    * Key history_trip_error_body with getTextPrimary(composer, 0), 262138 as the last value.
    */
   private static final Unit tripErrorBodyContentLambda$lambda$22(vt $composer, int $changed) {
      fe0 composer = (fe0)$composer;
      if (composer.T($changed & 1, ($changed & 3) != 2)) {
         q22.b(AppSettings.INSTANCE.label("history_trip_error_body"), null, TokensKt.getTextPrimary(composer, 0), 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 262138);
      } else {
         composer.W();
      }

      return Unit.INSTANCE;
   }

   /**
    * The tint is zp.b(0.75F, TokensKt.getErrRed()), so it differs from the plain error red used by
    * deleteSelectedButtonContent with the same ny0.y() vector. With vs1.j(m01.a, 18.0F) as the
    * third argument, the trailing vi0.a value is 0 and the flag is 3456.
    */
   private static final Unit deleteTripButtonContentLambda$lambda$23(vt $composer, int $changed) {
      fe0 composer = (fe0)$composer;
      if (composer.T($changed & 1, ($changed & 3) != 2)) {
         aj0 icon = ny0.y();
         String description = AppSettings.INSTANCE.label("history_delete_trip");
         long tint = zp.b(0.75F, TokensKt.getErrRed());
         vi0.a(icon, description, vs1.j(m01.a, 18.0F), tint, composer, 3456, 0);
      } else {
         composer.W();
      }

      return Unit.INSTANCE;
   }

   /**
    * Differs from the other confirm-delete bodies by o32.j(13) in the fourth slot. With the colour
    * also set, the last value is 262142 − 4 − 16 = 262122, and the flag is 24960 instead of 384.
    */
   private static final Unit confirmDeleteDialogContentLambda$lambda$24(cl1 $this$TextButton, vt $composer, int $changed) {
      fe0 composer = (fe0)$composer;
      if (composer.T($changed & 1, ($changed & 17) != 16)) {
         q22.b(AppSettings.INSTANCE.label("history_confirm_delete"), null, TokensKt.getErrRed(), o32.j(13), null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 24960, 0, 262122);
      } else {
         composer.W();
      }

      return Unit.INSTANCE;
   }

   /**
    * Key history_export_confirm with the accent colour, flag 384 and 262138.
    */
   private static final Unit historyExportConfirmContentLambda$lambda$25(cl1 $this$TextButton, vt $composer, int $changed) {
      fe0 composer = (fe0)$composer;
      if (composer.T($changed & 1, ($changed & 17) != 16)) {
         q22.b(AppSettings.INSTANCE.label("history_export_confirm"), null, TokensKt.getAccent(), 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 384, 0, 262138);
      } else {
         composer.W();
      }

      return Unit.INSTANCE;
   }

   /**
    * Last of the four history_cancel bodies, identical to historyCancelActionTripContent.
    */
   private static final Unit cancelHistoryTextContentLambda$lambda$27(cl1 $this$TextButton, vt $composer, int $changed) {
      fe0 composer = (fe0)$composer;
      if (composer.T($changed & 1, ($changed & 17) != 16)) {
         q22.b(AppSettings.INSTANCE.label("history_cancel"), null, TokensKt.getTextMuted(composer, 0), 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 262138);
      } else {
         composer.W();
      }

      return Unit.INSTANCE;
   }
}
