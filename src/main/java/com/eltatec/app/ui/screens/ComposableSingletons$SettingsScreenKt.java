/*
 * Nine content lambdas for the settings screen: four icon bodies for vi0.a and five text bodies
 * for q22.b, one of which takes a cl1 receiver. Each is built once in the static initializer,
 * returned by a getter named after its os key, and reached through a public static method that
 * forwards to a private body. Two icon bodies add a vs1.j size argument. The text bodies pass
 * either fixed unit strings or AppSettings labels.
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
import unnamed.f50;
import unnamed.fe0;
import unnamed.m01;
import unnamed.o32;
import unnamed.os;
import unnamed.p1;
import unnamed.q22;
import unnamed.vi0;
import unnamed.vq;
import unnamed.vs;
import unnamed.vs1;
import unnamed.vt;
import unnamed.wd2;

/** Cached composable lambdas; each body runs only when the composer asks for it, otherwise it skips its group. */
public final class ComposableSingletons$SettingsScreenKt {

   public static final ComposableSingletons$SettingsScreenKt INSTANCE = new ComposableSingletons$SettingsScreenKt();

   private static Function2 settingsTitleIconContentLambda;

   private static Function2 kmhUnitContentLambda;

   private static Function2 mphUnitContentLambda;

   private static Function2 vehicleHeightContentLambda;

   private static Function2 vehicleHeightHintContentLambda;

   private static Function3 achievementsCloseContentLambda;

   private static Function2 settingsMuteIconContentLambda;

   private static Function2 settingsBackIconContentLambda;

   private static Function2 settingsTextIconContentLambda;

   static {
      // The Function2 slots wrap vq(23) through vq(29), except the last, which wraps vs(0); the
      // one Function3 slot wraps p1(26). Getter names repeat each os key, with a minus written as
      // an underscore.
      ComposableSingletons$SettingsScreenKt.settingsTitleIconContentLambda = new os(2012485325, new vq(23), false);
      ComposableSingletons$SettingsScreenKt.kmhUnitContentLambda = new os(-1580707347, new vq(24), false);
      ComposableSingletons$SettingsScreenKt.mphUnitContentLambda = new os(-1794680156, new vq(25), false);
      ComposableSingletons$SettingsScreenKt.vehicleHeightContentLambda = new os(-1650450870, new vq(26), false);
      ComposableSingletons$SettingsScreenKt.vehicleHeightHintContentLambda = new os(-79216087, new vq(27), false);
      ComposableSingletons$SettingsScreenKt.achievementsCloseContentLambda = new os(-232136612, new p1(26), false);
      ComposableSingletons$SettingsScreenKt.settingsMuteIconContentLambda = new os(2116622378, new vq(28), false);
      ComposableSingletons$SettingsScreenKt.settingsBackIconContentLambda = new os(236724534, new vq(29), false);
      ComposableSingletons$SettingsScreenKt.settingsTextIconContentLambda = new os(1721336203, new vs(0), false);
   }

   public final Function2 getLambda$2012485325$app() {
      return ComposableSingletons$SettingsScreenKt.settingsTitleIconContentLambda;
   }

   public final Function2 getLambda$_1580707347$app() {
      return ComposableSingletons$SettingsScreenKt.kmhUnitContentLambda;
   }

   public final Function2 getLambda$_1794680156$app() {
      return ComposableSingletons$SettingsScreenKt.mphUnitContentLambda;
   }

   public final Function2 getLambda$_1650450870$app() {
      return ComposableSingletons$SettingsScreenKt.vehicleHeightContentLambda;
   }

   public final Function2 getLambda$_79216087$app() {
      return ComposableSingletons$SettingsScreenKt.vehicleHeightHintContentLambda;
   }

   public final Function3 getLambda$_232136612$app() {
      return ComposableSingletons$SettingsScreenKt.achievementsCloseContentLambda;
   }

   public final Function2 getLambda$2116622378$app() {
      return ComposableSingletons$SettingsScreenKt.settingsMuteIconContentLambda;
   }

   public final Function2 getLambda$236724534$app() {
      return ComposableSingletons$SettingsScreenKt.settingsBackIconContentLambda;
   }

   public final Function2 getLambda$1721336203$app() {
      return ComposableSingletons$SettingsScreenKt.settingsTextIconContentLambda;
   }

   /**
    * Each public static method forwards its arguments to one private body and returns its Unit
    * result.
    */
   public static Unit settingsBackIconContent(vt $composer, int $changed) {
      return settingsBackIconContentLambda$lambda$9($composer, $changed);
   }

   public static Unit mphUnitContent(vt $composer, int $changed) {
      return mphUnitContentLambda$lambda$2($composer, $changed);
   }

   public static Unit settingsMuteIconContent(vt $composer, int $changed) {
      return settingsMuteIconContentLambda$lambda$7($composer, $changed);
   }

   public static Unit settingsTitleIconContent(vt $composer, int $changed) {
      return settingsTitleIconContentLambda$lambda$0($composer, $changed);
   }

   public static Unit achievementsCloseContent(cl1 $this$TextButton, vt $composer, int $changed) {
      return achievementsCloseContentLambda$lambda$6($this$TextButton, $composer, $changed);
   }

   public static Unit settingsTextIconContent(vt $composer, int $changed) {
      return settingsTextIconContentLambda$lambda$10($composer, $changed);
   }

   public static Unit vehicleHeightHintContent(vt $composer, int $changed) {
      return vehicleHeightHintContentLambda$lambda$4($composer, $changed);
   }

   public static Unit kmhUnitContent(vt $composer, int $changed) {
      return kmhUnitContentLambda$lambda$1($composer, $changed);
   }

   public static Unit vehicleHeightContent(vt $composer, int $changed) {
      return vehicleHeightContentLambda$lambda$3($composer, $changed);
   }

   /**
    * Passes null as the second vi0.a argument with flag 48, unlike the other screens' back icons,
    * which pass the cd_back label with 0. settingsBackIconContent makes the same call.
    */
   private static final Unit settingsTitleIconContentLambda$lambda$0(vt $composer, int $changed) {
      fe0 composer = (fe0)$composer;
      if (composer.T($changed & 1, ($changed & 3) != 2)) {
         vi0.a(wd2.A(), null, null, TokensKt.getTextPrimary(composer, 0), composer, 48, 4);
      } else {
         composer.W();
      }

      return Unit.INSTANCE;
   }

   /**
    * The unit text is a fixed literal, not passed through AppSettings.label. Flag 6 goes with the
    * literal, as in the mph body and the third InfoText call on the info screen.
    */
   private static final Unit kmhUnitContentLambda$lambda$1(vt $composer, int $changed) {
      fe0 composer = (fe0)$composer;
      if (composer.T($changed & 1, ($changed & 3) != 2)) {
         q22.b("km/h", null, 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 6, 0, 262142);
      } else {
         composer.W();
      }

      return Unit.INSTANCE;
   }

   private static final Unit mphUnitContentLambda$lambda$2(vt $composer, int $changed) {
      fe0 composer = (fe0)$composer;
      if (composer.T($changed & 1, ($changed & 3) != 2)) {
         q22.b("mph", null, 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 6, 0, 262142);
      } else {
         composer.W();
      }

      return Unit.INSTANCE;
   }

   /**
    * Key vehicle_height with every optional slot at default, so the last value is 262142.
    */
   private static final Unit vehicleHeightContentLambda$lambda$3(vt $composer, int $changed) {
      fe0 composer = (fe0)$composer;
      if (composer.T($changed & 1, ($changed & 3) != 2)) {
         q22.b(AppSettings.INSTANCE.label("vehicle_height"), null, 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 262142);
      } else {
         composer.W();
      }

      return Unit.INSTANCE;
   }

   /**
    * Only the fourth slot is set, with o32.j(12), so the last value is 262142 − 16 = 262126 and
    * the flag is 24576.
    */
   private static final Unit vehicleHeightHintContentLambda$lambda$4(vt $composer, int $changed) {
      fe0 composer = (fe0)$composer;
      if (composer.T($changed & 1, ($changed & 3) != 2)) {
         q22.b(AppSettings.INSTANCE.label("vehicle_height_hint"), null, 0L, o32.j(12), null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 24576, 0, 262126);
      } else {
         composer.W();
      }

      return Unit.INSTANCE;
   }

   /**
    * Function3 body with mask 17: key ach_close, accent colour in the third slot and 262138 as the
    * last value.
    */
   private static final Unit achievementsCloseContentLambda$lambda$6(cl1 $this$TextButton, vt $composer, int $changed) {
      fe0 composer = (fe0)$composer;
      if (composer.T($changed & 1, ($changed & 17) != 16)) {
         q22.b(AppSettings.INSTANCE.label("ach_close"), null, TokensKt.getAccent(), 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 262138);
      } else {
         composer.W();
      }

      return Unit.INSTANCE;
   }

   /**
    * Passes f50.w() (also the info icon's vector), no label, and vs1.j(m01.a, 18.0F) as the third
    * argument. Because a third argument is given, the trailing vi0.a value is 0 rather than 4, and
    * the flag is 432.
    */
   private static final Unit settingsMuteIconContentLambda$lambda$7(vt $composer, int $changed) {
      fe0 composer = (fe0)$composer;
      if (composer.T($changed & 1, ($changed & 3) != 2)) {
         aj0 icon = f50.w();
         long tint = TokensKt.getTextMuted(composer, 0);
         vi0.a(icon, null, vs1.j(m01.a, 18.0F), tint, composer, 432, 0);
      } else {
         composer.W();
      }

      return Unit.INSTANCE;
   }

   /**
    * Same call as settingsTitleIconContent: wd2.A(), null label, flag 48.
    */
   private static final Unit settingsBackIconContentLambda$lambda$9(vt $composer, int $changed) {
      fe0 composer = (fe0)$composer;
      if (composer.T($changed & 1, ($changed & 3) != 2)) {
         vi0.a(wd2.A(), null, null, TokensKt.getTextPrimary(composer, 0), composer, 48, 4);
      } else {
         composer.W();
      }

      return Unit.INSTANCE;
   }

   /**
    * Same pattern as the mute icon, but with cz0.t() (also the trip-history delete-all vector) and
    * a size of 16.0F.
    */
   private static final Unit settingsTextIconContentLambda$lambda$10(vt $composer, int $changed) {
      fe0 composer = (fe0)$composer;
      if (composer.T($changed & 1, ($changed & 3) != 2)) {
         aj0 icon = cz0.t();
         long tint = TokensKt.getTextMuted(composer, 0);
         vi0.a(icon, null, vs1.j(m01.a, 16.0F), tint, composer, 432, 0);
      } else {
         composer.W();
      }

      return Unit.INSTANCE;
   }
}
