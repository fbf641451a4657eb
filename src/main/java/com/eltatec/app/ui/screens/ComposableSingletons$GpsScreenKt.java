/*
 * Holds ten content lambdas for the GPS screen: five icon bodies that call vi0.a and five text
 * bodies that call q22.b. Each slot is built once in the static initializer, stored in a static
 * field and returned as it is by a getter named after its os key. The icon bodies pass a vector, a
 * label from AppSettings and the muted colour. The trophy vector is built on first use and kept in
 * the static y30.a, so later calls reuse it. The text bodies pass labels and TokensKt colours, and
 * two of them take a cl1 receiver.
 */
package com.eltatec.app.ui.screens;

import com.eltatec.app.data.AppSettings;
import com.eltatec.app.ui.theme.TokensKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

import unnamed.aj0;
import unnamed.cl1;
import unnamed.ev1;
import unnamed.f50;
import unnamed.fe0;
import unnamed.h50;
import unnamed.m01;
import unnamed.o32;
import unnamed.os;
import unnamed.p1;
import unnamed.p50;
import unnamed.q22;
import unnamed.qc0;
import unnamed.rl0;
import unnamed.v82;
import unnamed.vi0;
import unnamed.vq;
import unnamed.vt;
import unnamed.y30;
import unnamed.zi0;
import unnamed.zp;

/** Cached composable lambdas; each body runs only when the composer asks for it, otherwise it skips its group. */
public final class ComposableSingletons$GpsScreenKt {

   public static final ComposableSingletons$GpsScreenKt INSTANCE = new ComposableSingletons$GpsScreenKt();

   private static Function2 historyTitleIconContentLambda;

   private static Function2 achievementsIconContentLambda;

   private static Function2 nearbyPoisIconContentLambda;

   private static Function2 infoIconContentLambda;

   private static Function2 settingsLabelContentLambda;

   private static Function3 businessActivateConfirmContentLambda;

   private static Function3 historyCancelActionContentLambda;

   private static Function2 businessActivateTitleContentLambda;

   private static Function2 businessActivateMessageContentLambda;

   private static Function2 demoTapToStopContentLambda;

   static {
      // The Function2 slots wrap vq(7) through vq(14), and the two Function3 slots wrap p1(8) and
      // p1(9). Each os key reappears in its getter's name, with a minus written as an underscore.
      ComposableSingletons$GpsScreenKt.historyTitleIconContentLambda = new os(965322776, new vq(7), false);
      ComposableSingletons$GpsScreenKt.achievementsIconContentLambda = new os(462127101, new vq(8), false);
      ComposableSingletons$GpsScreenKt.nearbyPoisIconContentLambda = new os(553088079, new vq(9), false);
      ComposableSingletons$GpsScreenKt.infoIconContentLambda = new os(-1981618444, new vq(10), false);
      ComposableSingletons$GpsScreenKt.settingsLabelContentLambda = new os(248268789, new vq(11), false);
      ComposableSingletons$GpsScreenKt.businessActivateConfirmContentLambda = new os(-2116537450, new p1(8), false);
      ComposableSingletons$GpsScreenKt.historyCancelActionContentLambda = new os(-1826192812, new p1(9), false);
      ComposableSingletons$GpsScreenKt.businessActivateTitleContentLambda = new os(-1427961169, new vq(12), false);
      ComposableSingletons$GpsScreenKt.businessActivateMessageContentLambda = new os(864694798, new vq(13), false);
      ComposableSingletons$GpsScreenKt.demoTapToStopContentLambda = new os(-34402915, new vq(14), false);
   }

   public final Function2 getLambda$965322776$app() {
      return ComposableSingletons$GpsScreenKt.historyTitleIconContentLambda;
   }

   public final Function2 getLambda$462127101$app() {
      return ComposableSingletons$GpsScreenKt.achievementsIconContentLambda;
   }

   public final Function2 getLambda$553088079$app() {
      return ComposableSingletons$GpsScreenKt.nearbyPoisIconContentLambda;
   }

   /**
    * A slot's getter is found by its key. For example, infoIconContentLambda, built with
    * -1981618444, is returned by getLambda$_1981618444$app.
    */
   public final Function2 getLambda$_1981618444$app() {
      return ComposableSingletons$GpsScreenKt.infoIconContentLambda;
   }

   public final Function2 getLambda$248268789$app() {
      return ComposableSingletons$GpsScreenKt.settingsLabelContentLambda;
   }

   public final Function3 getLambda$_2116537450$app() {
      return ComposableSingletons$GpsScreenKt.businessActivateConfirmContentLambda;
   }

   public final Function3 getLambda$_1826192812$app() {
      return ComposableSingletons$GpsScreenKt.historyCancelActionContentLambda;
   }

   public final Function2 getLambda$_1427961169$app() {
      return ComposableSingletons$GpsScreenKt.businessActivateTitleContentLambda;
   }

   public final Function2 getLambda$864694798$app() {
      return ComposableSingletons$GpsScreenKt.businessActivateMessageContentLambda;
   }

   public final Function2 getLambda$_34402915$app() {
      return ComposableSingletons$GpsScreenKt.demoTapToStopContentLambda;
   }

   /**
    * Each public static method forwards its arguments to one private body and returns that body's
    * result unchanged.
    */
   public static Unit businessActivateMessageContent(vt $composer, int $changed) {
      return businessActivateMessageContentLambda$lambda$10($composer, $changed);
   }

   public static Unit businessActivateConfirmContent(cl1 $this$TextButton, vt $composer, int $changed) {
      return businessActivateConfirmContentLambda$lambda$6($this$TextButton, $composer, $changed);
   }

   public static Unit historyCancelActionContent(cl1 $this$TextButton, vt $composer, int $changed) {
      return historyCancelActionContentLambda$lambda$8($this$TextButton, $composer, $changed);
   }

   public static Unit historyTitleIconContent(vt $composer, int $changed) {
      return historyTitleIconContentLambda$lambda$0($composer, $changed);
   }

   public static Unit settingsLabelContent(vt $composer, int $changed) {
      return settingsLabelContentLambda$lambda$5($composer, $changed);
   }

   public static Unit demoTapToStopContent(vt $composer, int $changed) {
      return demoTapToStopContentLambda$lambda$11($composer, $changed);
   }

   public static Unit businessActivateTitleContent(vt $composer, int $changed) {
      return businessActivateTitleContentLambda$lambda$9($composer, $changed);
   }

   public static Unit infoIconContent(vt $composer, int $changed) {
      return infoIconContentLambda$lambda$4($composer, $changed);
   }

   public static Unit achievementsIconContent(vt $composer, int $changed) {
      return achievementsIconContentLambda$lambda$2($composer, $changed);
   }

   public static Unit nearbyPoisIconContent(vt $composer, int $changed) {
      return nearbyPoisIconContentLambda$lambda$3($composer, $changed);
   }

   /**
    * Passes h50.k(), the history_title label and the muted colour. In the shown vi0.a calls, the
    * trailing value is 4 when the third argument is null and 0 when a value is given there.
    */
   private static final Unit historyTitleIconContentLambda$lambda$0(vt $composer, int $changed) {
      fe0 composer = (fe0)$composer;
      if (composer.T($changed & 1, ($changed & 3) != 2)) {
         vi0.a(h50.k(), AppSettings.INSTANCE.label("history_title"), null, TokensKt.getTextMuted(composer, 0), composer, 0, 4);
      } else {
         composer.W();
      }

      return Unit.INSTANCE;
   }

   private static final Unit achievementsIconContentLambda$lambda$2(vt $composer, int $changed) {
      fe0 composer = (fe0)$composer;
      if (composer.T($changed & 1, ($changed & 3) != 2)) {
         // Reading y30.a into a local means the vi0.a call below uses one reference, whether that
         // reference came from the shared slot or was built in the block.
         aj0 icon = y30.a;
         // Build the trophy vector once and cache it
         if (icon == null) {
            // The name "Filled.EmojiEvents" and four 24.0F values go to the zi0 builder before any
            // path data. The path is attached through zi0.a only after all three runs of calls
            // below are complete.
            zi0 builder = new zi0("Filled.EmojiEvents", 24.0F, 24.0F, 24.0F, 24.0F, 0L, 0, false, 96);
            int fillType = v82.a;
            // The fill wraps zp.b, and the qc0 object, created with argument 1, receives the path
            // calls that follow.
            ev1 fill = new ev1(zp.b);
            qc0 path = new qc0(1);
            // The path calls form three runs, each finished by path.b(). The first run begins at
            // path.j(19.0F, 5.0F), the second at path.j(5.0F, 8.0F) and the third at path.j(19.0F,
            // 8.0F). Edit numbers only within the run they belong to.
            path.j(19.0F, 5.0F);
            path.g(-2.0F);
            path.m(3.0F);
            path.f(7.0F);
            path.n(2.0F);
            path.f(5.0F);
            path.c(3.9F, 5.0F, 3.0F, 5.9F, 3.0F, 7.0F);
            path.n(1.0F);
            path.d(0.0F, 2.55F, 1.92F, 4.63F, 4.39F, 4.94F);
            path.d(0.63F, 1.5F, 1.98F, 2.63F, 3.61F, 2.96F);
            path.m(19.0F);
            path.f(7.0F);
            path.n(2.0F);
            path.g(10.0F);
            path.n(-2.0F);
            path.g(-4.0F);
            path.n(-3.1F);
            path.d(1.63F, -0.33F, 2.98F, -1.46F, 3.61F, -2.96F);
            path.c(19.08F, 12.63F, 21.0F, 10.55F, 21.0F, 8.0F);
            path.m(7.0F);
            path.c(21.0F, 5.9F, 20.1F, 5.0F, 19.0F, 5.0F);
            path.b();
            path.j(5.0F, 8.0F);
            path.m(7.0F);
            path.g(2.0F);
            path.n(3.82F);
            path.c(5.84F, 10.4F, 5.0F, 9.3F, 5.0F, 8.0F);
            path.b();
            path.j(19.0F, 8.0F);
            path.d(0.0F, 1.3F, -0.84F, 2.4F, -2.0F, 2.82F);
            path.m(7.0F);
            path.g(2.0F);
            path.m(8.0F);
            path.b();
            zi0.a(builder, path.a, fill);
            icon = builder.b();
            // The vector is stored only after builder.b() returns. If an exception is thrown
            // partway, y30.a stays null and the next call tries the build again.
            y30.a = icon;
         }

         // Whether the aj0 was built now or read from y30.a, it is passed with the
         // achievements_title label and the muted colour.
         vi0.a(icon, AppSettings.INSTANCE.label("achievements_title"), null, TokensKt.getTextMuted(composer, 0), composer, 0, 4);
      } else {
         composer.W();
      }

      return Unit.INSTANCE;
   }

   /**
    * Same pattern as the history icon, using p50.w() and key nearby_pois.
    */
   private static final Unit nearbyPoisIconContentLambda$lambda$3(vt $composer, int $changed) {
      fe0 composer = (fe0)$composer;
      if (composer.T($changed & 1, ($changed & 3) != 2)) {
         vi0.a(p50.w(), AppSettings.INSTANCE.label("nearby_pois"), null, TokensKt.getTextMuted(composer, 0), composer, 0, 4);
      } else {
         composer.W();
      }

      return Unit.INSTANCE;
   }

   /**
    * Uses f50.w() with key cd_info. The same f50.w() vector also appears in the settings mute
    * icon.
    */
   private static final Unit infoIconContentLambda$lambda$4(vt $composer, int $changed) {
      fe0 composer = (fe0)$composer;
      if (composer.T($changed & 1, ($changed & 3) != 2)) {
         vi0.a(f50.w(), AppSettings.INSTANCE.label("cd_info"), null, TokensKt.getTextMuted(composer, 0), composer, 0, 4);
      } else {
         composer.W();
      }

      return Unit.INSTANCE;
   }

   /**
    * This body passes p50.x() and the label for key settings to vi0.a, the same way the icon
    * bodies above do, rather than calling q22.b.
    */
   private static final Unit settingsLabelContentLambda$lambda$5(vt $composer, int $changed) {
      fe0 composer = (fe0)$composer;
      if (composer.T($changed & 1, ($changed & 3) != 2)) {
         vi0.a(p50.x(), AppSettings.INSTANCE.label("settings"), null, TokensKt.getTextMuted(composer, 0), composer, 0, 4);
      } else {
         composer.W();
      }

      return Unit.INSTANCE;
   }

   /**
    * Function3 body with mask 17, so the second argument to T is false only when $changed & 17
    * equals 16. The accent colour fills the third q22.b slot, hence 262138 instead of 262142.
    */
   private static final Unit businessActivateConfirmContentLambda$lambda$6(cl1 $this$TextButton, vt $composer, int $changed) {
      fe0 composer = (fe0)$composer;
      if (composer.T($changed & 1, ($changed & 17) != 16)) {
         q22.b(AppSettings.INSTANCE.label("business_activate_confirm"), null, TokensKt.getAccent(), 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 262138);
      } else {
         composer.W();
      }

      return Unit.INSTANCE;
   }

   /**
    * Same output as the history_cancel bodies in the dialog and trip-history files. Each is a
    * separate slot, so a change here does not reach them.
    */
   private static final Unit historyCancelActionContentLambda$lambda$8(cl1 $this$TextButton, vt $composer, int $changed) {
      fe0 composer = (fe0)$composer;
      if (composer.T($changed & 1, ($changed & 17) != 16)) {
         q22.b(AppSettings.INSTANCE.label("history_cancel"), null, TokensKt.getTextMuted(composer, 0), 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 262138);
      } else {
         composer.W();
      }

      return Unit.INSTANCE;
   }

   /**
    * The title uses the primary colour and the message body below uses the muted colour. Both are
    * Function2 bodies with the two-bit mask.
    */
   private static final Unit businessActivateTitleContentLambda$lambda$9(vt $composer, int $changed) {
      fe0 composer = (fe0)$composer;
      if (composer.T($changed & 1, ($changed & 3) != 2)) {
         q22.b(AppSettings.INSTANCE.label("business_activate_title"), null, TokensKt.getTextPrimary(composer, 0), 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 262138);
      } else {
         composer.W();
      }

      return Unit.INSTANCE;
   }

   private static final Unit businessActivateMessageContentLambda$lambda$10(vt $composer, int $changed) {
      fe0 composer = (fe0)$composer;
      if (composer.T($changed & 1, ($changed & 3) != 2)) {
         q22.b(AppSettings.INSTANCE.label("business_activate_message"), null, TokensKt.getTextMuted(composer, 0), 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 262138);
      } else {
         composer.W();
      }

      return Unit.INSTANCE;
   }

   /**
    * Fills three optional slots: rl0.R(m01.a, 12.0F, 6.0F) in the second, the primary colour in
    * the third and o32.j(12) in the fourth. In the shown calls the last value falls from 262142 by
    * 2, 4 and 16 for those slots, which gives 262120, and the flag is 24624 instead of 0. Change
    * these values together whenever slots change.
    */
   private static final Unit demoTapToStopContentLambda$lambda$11(vt $composer, int $changed) {
      fe0 composer = (fe0)$composer;
      if (composer.T($changed & 1, ($changed & 3) != 2)) {
         String text = AppSettings.INSTANCE.label("demo_tap_to_stop");
         long textColor = TokensKt.getTextPrimary(composer, 0);
         long fontSize = o32.j(12);
         q22.b(text, rl0.R(m01.a, 12.0F, 6.0F), textColor, fontSize, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 24624, 0, 262120);
      } else {
         composer.W();
      }

      return Unit.INSTANCE;
   }
}
