/*
 * Supplies ten content lambdas for the GPS screen's dialogs: three road-sign panel bodies, five
 * text-button bodies with a cl1 receiver and two plain text bodies. Each one is wrapped once in an
 * os instance in the static initializer and kept in a static field. A numbered getter returns that
 * field as it is, so all callers share one instance per slot. Each public static method forwards
 * to one private body. That body takes a label from AppSettings and a colour from TokensKt, passes
 * them to RoadSignPanelsKt or q22.b, and returns Unit.INSTANCE.
 */
package com.eltatec.app.ui.screens;

import com.eltatec.app.data.AppSettings;
import com.eltatec.app.ui.components.RoadSignPanelsKt;
import com.eltatec.app.ui.theme.TokensKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

import unnamed.cl1;
import unnamed.fe0;
import unnamed.m01;
import unnamed.os;
import unnamed.p1;
import unnamed.q22;
import unnamed.vq;
import unnamed.vs1;
import unnamed.vt;

/** Cached composable lambdas; each body runs only when the composer asks for it, otherwise it skips its group. */
public final class ComposableSingletons$GpsScreenDialogsKt {

   public static final ComposableSingletons$GpsScreenDialogsKt INSTANCE = new ComposableSingletons$GpsScreenDialogsKt();

   private static Function2 dangerousCurvePanelContentLambda;

   private static Function2 stopSignPanelContentLambda;

   private static Function2 trafficLightPanelContentLambda;

   private static Function3 infoCloseButtonContentLambda;

   private static Function3 infoCloseDialogButtonContentLambda;

   private static Function3 businessSaveButtonContentLambda;

   private static Function3 historyCancelButtonContentLambda;

   private static Function2 businessClientTitleContentLambda;

   private static Function2 businessClientLabelContentLambda;

   private static Function3 businessMarkPersonalContentLambda;

   static {
      // In this file each Function2 slot wraps a vq instance and each Function3 slot wraps a p1
      // instance. The first os argument reappears in the matching getter's name, with a leading
      // minus written as an underscore. For example, -2053738348 is read back by
      // getLambda$_2053738348$app, so keep a new slot's key and getter name in step.
      ComposableSingletons$GpsScreenDialogsKt.dangerousCurvePanelContentLambda = new os(23064555, new vq(2), false);
      ComposableSingletons$GpsScreenDialogsKt.stopSignPanelContentLambda = new os(-2053738348, new vq(3), false);
      ComposableSingletons$GpsScreenDialogsKt.trafficLightPanelContentLambda = new os(-1608201037, new vq(4), false);
      ComposableSingletons$GpsScreenDialogsKt.infoCloseButtonContentLambda = new os(-700180352, new p1(3), false);
      ComposableSingletons$GpsScreenDialogsKt.infoCloseDialogButtonContentLambda = new os(-1394389643, new p1(4), false);
      ComposableSingletons$GpsScreenDialogsKt.businessSaveButtonContentLambda = new os(1477026852, new p1(5), false);
      ComposableSingletons$GpsScreenDialogsKt.historyCancelButtonContentLambda = new os(153847906, new p1(6), false);
      ComposableSingletons$GpsScreenDialogsKt.businessClientTitleContentLambda = new os(-299407747, new vq(5), false);
      ComposableSingletons$GpsScreenDialogsKt.businessClientLabelContentLambda = new os(1382966284, new vq(6), false);
      ComposableSingletons$GpsScreenDialogsKt.businessMarkPersonalContentLambda = new os(-868812279, new p1(7), false);
   }

   /**
    * Returns the reference set in the static initializer, so repeated calls give the same object.
    */
   public final Function2 getLambda$23064555$app() {
      return ComposableSingletons$GpsScreenDialogsKt.dangerousCurvePanelContentLambda;
   }

   public final Function2 getLambda$_2053738348$app() {
      return ComposableSingletons$GpsScreenDialogsKt.stopSignPanelContentLambda;
   }

   public final Function2 getLambda$_1608201037$app() {
      return ComposableSingletons$GpsScreenDialogsKt.trafficLightPanelContentLambda;
   }

   public final Function3 getLambda$_700180352$app() {
      return ComposableSingletons$GpsScreenDialogsKt.infoCloseButtonContentLambda;
   }

   public final Function3 getLambda$_1394389643$app() {
      return ComposableSingletons$GpsScreenDialogsKt.infoCloseDialogButtonContentLambda;
   }

   public final Function3 getLambda$1477026852$app() {
      return ComposableSingletons$GpsScreenDialogsKt.businessSaveButtonContentLambda;
   }

   public final Function3 getLambda$153847906$app() {
      return ComposableSingletons$GpsScreenDialogsKt.historyCancelButtonContentLambda;
   }

   public final Function2 getLambda$_299407747$app() {
      return ComposableSingletons$GpsScreenDialogsKt.businessClientTitleContentLambda;
   }

   public final Function2 getLambda$1382966284$app() {
      return ComposableSingletons$GpsScreenDialogsKt.businessClientLabelContentLambda;
   }

   public final Function3 getLambda$_868812279$app() {
      return ComposableSingletons$GpsScreenDialogsKt.businessMarkPersonalContentLambda;
   }

   /**
    * Each public static method passes its arguments straight to one private body and returns that
    * body's Unit result. Where there is a cl1 receiver, it is handed on as given.
    */
   public static Unit businessSaveButtonContent(cl1 $this$TextButton, vt $composer, int $changed) {
      return businessSaveButtonContentLambda$lambda$5($this$TextButton, $composer, $changed);
   }

   public static Unit dangerousCurvePanelContent(vt $composer, int $changed) {
      return dangerousCurvePanelContentLambda$lambda$0($composer, $changed);
   }

   public static Unit businessMarkPersonalContent(cl1 $this$TextButton, vt $composer, int $changed) {
      return businessMarkPersonalContentLambda$lambda$10($this$TextButton, $composer, $changed);
   }

   public static Unit trafficLightPanelContent(vt $composer, int $changed) {
      return trafficLightPanelContentLambda$lambda$2($composer, $changed);
   }

   public static Unit businessClientTitleContent(vt $composer, int $changed) {
      return businessClientTitleContentLambda$lambda$8($composer, $changed);
   }

   public static Unit businessClientLabelContent(vt $composer, int $changed) {
      return businessClientLabelContentLambda$lambda$9($composer, $changed);
   }

   public static Unit infoCloseButtonContent(cl1 $this$TextButton, vt $composer, int $changed) {
      return infoCloseButtonContentLambda$lambda$3($this$TextButton, $composer, $changed);
   }

   public static Unit historyCancelButtonContent(cl1 $this$TextButton, vt $composer, int $changed) {
      return historyCancelButtonContentLambda$lambda$7($this$TextButton, $composer, $changed);
   }

   public static Unit infoCloseDialogButtonContent(cl1 $this$TextButton, vt $composer, int $changed) {
      return infoCloseDialogButtonContentLambda$lambda$4($this$TextButton, $composer, $changed);
   }

   public static Unit stopSignPanelContent(vt $composer, int $changed) {
      return stopSignPanelContentLambda$lambda$1($composer, $changed);
   }

   /**
    * Panel bodies use the two-bit test, so $changed = 2 takes the W() branch and $changed = 3
    * reaches the panel call. DangerousCurvePanel gets vs1.j(m01.a, 28.0F) and the literal flags 6
    * and 0.
    */
   private static final Unit dangerousCurvePanelContentLambda$lambda$0(vt $composer, int $changed) {
      fe0 composer = (fe0)$composer;
      if (composer.T($changed & 1, ($changed & 3) != 2)) {
         RoadSignPanelsKt.DangerousCurvePanel(vs1.j(m01.a, 28.0F), composer, 6, 0);
      } else {
         // When the test is false nothing is drawn, and Unit.INSTANCE is still returned.
         composer.W();
      }

      return Unit.INSTANCE;
   }

   /**
    * Same shape as the dangerous-curve body, including the single 28.0F passed to vs1.j, but it
    * calls StopSignPanel.
    */
   private static final Unit stopSignPanelContentLambda$lambda$1(vt $composer, int $changed) {
      fe0 composer = (fe0)$composer;
      if (composer.T($changed & 1, ($changed & 3) != 2)) {
         RoadSignPanelsKt.StopSignPanel(vs1.j(m01.a, 28.0F), composer, 6, 0);
      } else {
         composer.W();
      }

      return Unit.INSTANCE;
   }

   /**
    * Unlike the other two panels, this one takes its first argument from vs1.k with two values,
    * 14.0F then 28.0F, instead of vs1.j with one.
    */
   private static final Unit trafficLightPanelContentLambda$lambda$2(vt $composer, int $changed) {
      fe0 composer = (fe0)$composer;
      if (composer.T($changed & 1, ($changed & 3) != 2)) {
         RoadSignPanelsKt.TrafficLightPanel(vs1.k(m01.a, 14.0F, 28.0F), composer, 6, 0);
      } else {
         composer.W();
      }

      return Unit.INSTANCE;
   }

   /**
    * Button bodies use mask 17 instead of 3. The second argument to T is false only when bits 0
    * and 4 of $changed read exactly 16, so 16 gives false while 17 or 0 give true. Only the
    * info_close label is set, and the last q22.b argument is 262142, which the shown calls use
    * when all optional slots are left at default.
    */
   private static final Unit infoCloseButtonContentLambda$lambda$3(cl1 $this$TextButton, vt $composer, int $changed) {
      fe0 composer = (fe0)$composer;
      if (composer.T($changed & 1, ($changed & 17) != 16)) {
         q22.b(AppSettings.INSTANCE.label("info_close"), null, 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 262142);
      } else {
         composer.W();
      }

      return Unit.INSTANCE;
   }

   /**
    * Makes the same call as infoCloseButtonContent, label key included. The two are separate
    * slots, so editing one body leaves the other unchanged.
    */
   private static final Unit infoCloseDialogButtonContentLambda$lambda$4(cl1 $this$TextButton, vt $composer, int $changed) {
      fe0 composer = (fe0)$composer;
      if (composer.T($changed & 1, ($changed & 17) != 16)) {
         q22.b(AppSettings.INSTANCE.label("info_close"), null, 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 262142);
      } else {
         composer.W();
      }

      return Unit.INSTANCE;
   }

   /**
    * Passes TokensKt.getAccent() in the third slot and 384 as the first flag. In the shown q22.b
    * calls, the last argument is 262142 when everything is default and drops by 4 when the third
    * slot is set, which gives 262138 here. Keep this value in step if another slot is filled.
    */
   private static final Unit businessSaveButtonContentLambda$lambda$5(cl1 $this$TextButton, vt $composer, int $changed) {
      fe0 composer = (fe0)$composer;
      if (composer.T($changed & 1, ($changed & 17) != 16)) {
         q22.b(AppSettings.INSTANCE.label("business_client_save"), null, TokensKt.getAccent(), 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 384, 0, 262138);
      } else {
         composer.W();
      }

      return Unit.INSTANCE;
   }

   /**
    * The colour comes from getTextMuted(composer, 0), which needs the composer, whereas
    * getAccent() takes no arguments. The last value is 262138 for the same reason as in the save
    * body.
    */
   private static final Unit historyCancelButtonContentLambda$lambda$7(cl1 $this$TextButton, vt $composer, int $changed) {
      fe0 composer = (fe0)$composer;
      if (composer.T($changed & 1, ($changed & 17) != 16)) {
         q22.b(AppSettings.INSTANCE.label("history_cancel"), null, TokensKt.getTextMuted(composer, 0), 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 262138);
      } else {
         composer.W();
      }

      return Unit.INSTANCE;
   }

   /**
    * Title body for the business-client dialog: a Function2 with the two-bit mask, label key
    * business_client_title and the primary text colour in the third slot.
    */
   private static final Unit businessClientTitleContentLambda$lambda$8(vt $composer, int $changed) {
      fe0 composer = (fe0)$composer;
      if (composer.T($changed & 1, ($changed & 3) != 2)) {
         q22.b(AppSettings.INSTANCE.label("business_client_title"), null, TokensKt.getTextPrimary(composer, 0), 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 262138);
      } else {
         composer.W();
      }

      return Unit.INSTANCE;
   }

   /**
    * Same as the title body but with key business_client_label and no colour, so every optional
    * slot stays default and the last value is 262142.
    */
   private static final Unit businessClientLabelContentLambda$lambda$9(vt $composer, int $changed) {
      fe0 composer = (fe0)$composer;
      if (composer.T($changed & 1, ($changed & 3) != 2)) {
         q22.b(AppSettings.INSTANCE.label("business_client_label"), null, 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 262142);
      } else {
         composer.W();
      }

      return Unit.INSTANCE;
   }

   /**
    * Mirrors the save body, with the same 384 flag and 262138, but uses key business_mark_personal
    * and TokensKt.getWarnYellow().
    */
   private static final Unit businessMarkPersonalContentLambda$lambda$10(cl1 $this$TextButton, vt $composer, int $changed) {
      fe0 composer = (fe0)$composer;
      if (composer.T($changed & 1, ($changed & 17) != 16)) {
         q22.b(AppSettings.INSTANCE.label("business_mark_personal"), null, TokensKt.getWarnYellow(), 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 384, 0, 262138);
      } else {
         composer.W();
      }

      return Unit.INSTANCE;
   }
}
