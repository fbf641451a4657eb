/*
 * Holds seven content lambdas for the info screen: a back icon and six dialog bodies that take a
 * pq receiver. Slots are built once in the static initializer and returned by numbered getters,
 * and public static methods forward to private bodies. Five dialog bodies make a single InfoText
 * call with a string from AppSettings.label. The rights body joins a fixed prefix to a label and
 * then adds two fixed lines.
 */
package com.eltatec.app.ui.screens;

import com.eltatec.app.data.AppSettings;
import com.eltatec.app.ui.theme.TokensKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

import unnamed.fe0;
import unnamed.os;
import unnamed.p1;
import unnamed.pq;
import unnamed.vi0;
import unnamed.vq;
import unnamed.vt;
import unnamed.wd2;

/** Cached composable lambdas; each body runs only when the composer asks for it, otherwise it skips its group. */
public final class ComposableSingletons$InfoScreenKt {

   public static final ComposableSingletons$InfoScreenKt INSTANCE = new ComposableSingletons$InfoScreenKt();

   private static Function2 infoBackIconContentLambda;

   private static Function3 infoRightsContentLambda;

   private static Function3 infoGpsContentLambda;

   private static Function3 infoAlertsContentLambda;

   private static Function3 infoWeatherContentLambda;

   private static Function3 infoFuelContentLambda;

   private static Function3 infoLegalContentLambda;

   static {
      // The back icon wraps vq(15), and the six dialog slots wrap p1(10) through p1(15) in order.
      // Each os key reappears in its getter's name with a minus written as an underscore, for
      // example -1617042580 and getLambda$_1617042580$app.
      ComposableSingletons$InfoScreenKt.infoBackIconContentLambda = new os(-63701061, new vq(15), false);
      ComposableSingletons$InfoScreenKt.infoRightsContentLambda = new os(1971078773, new p1(10), false);
      ComposableSingletons$InfoScreenKt.infoGpsContentLambda = new os(-1617042580, new p1(11), false);
      ComposableSingletons$InfoScreenKt.infoAlertsContentLambda = new os(-1435309331, new p1(12), false);
      ComposableSingletons$InfoScreenKt.infoWeatherContentLambda = new os(-1253576082, new p1(13), false);
      ComposableSingletons$InfoScreenKt.infoFuelContentLambda = new os(-1071842833, new p1(14), false);
      ComposableSingletons$InfoScreenKt.infoLegalContentLambda = new os(-890109584, new p1(15), false);
   }

   public final Function2 getLambda$_63701061$app() {
      return ComposableSingletons$InfoScreenKt.infoBackIconContentLambda;
   }

   public final Function3 getLambda$1971078773$app() {
      return ComposableSingletons$InfoScreenKt.infoRightsContentLambda;
   }

   public final Function3 getLambda$_1617042580$app() {
      return ComposableSingletons$InfoScreenKt.infoGpsContentLambda;
   }

   public final Function3 getLambda$_1435309331$app() {
      return ComposableSingletons$InfoScreenKt.infoAlertsContentLambda;
   }

   public final Function3 getLambda$_1253576082$app() {
      return ComposableSingletons$InfoScreenKt.infoWeatherContentLambda;
   }

   public final Function3 getLambda$_1071842833$app() {
      return ComposableSingletons$InfoScreenKt.infoFuelContentLambda;
   }

   public final Function3 getLambda$_890109584$app() {
      return ComposableSingletons$InfoScreenKt.infoLegalContentLambda;
   }

   /**
    * Each public entry point forwards its pq receiver, composer and flags unchanged to the
    * matching private body.
    */
   public static Unit infoRightsContent(pq $this$AlertDialog, vt $composer, int $changed) {
      return infoRightsContentLambda$lambda$1($this$AlertDialog, $composer, $changed);
   }

   public static Unit infoGpsContent(pq $this$AlertDialog, vt $composer, int $changed) {
      return infoGpsContentLambda$lambda$3($this$AlertDialog, $composer, $changed);
   }

   public static Unit infoAlertsContent(pq $this$AlertDialog, vt $composer, int $changed) {
      return infoAlertsContentLambda$lambda$5($this$AlertDialog, $composer, $changed);
   }

   public static Unit infoBackIconContent(vt $composer, int $changed) {
      return infoBackIconContentLambda$lambda$0($composer, $changed);
   }

   public static Unit infoLegalContent(pq $this$AlertDialog, vt $composer, int $changed) {
      return infoLegalContentLambda$lambda$11($this$AlertDialog, $composer, $changed);
   }

   public static Unit infoWeatherContent(pq $this$AlertDialog, vt $composer, int $changed) {
      return infoWeatherContentLambda$lambda$7($this$AlertDialog, $composer, $changed);
   }

   public static Unit infoFuelContent(pq $this$AlertDialog, vt $composer, int $changed) {
      return infoFuelContentLambda$lambda$9($this$AlertDialog, $composer, $changed);
   }

   /**
    * Same call as the achievement and trip-map back icons: wd2.A(), the cd_back label and the
    * primary text colour.
    */
   private static final Unit infoBackIconContentLambda$lambda$0(vt $composer, int $changed) {
      fe0 composer = (fe0)$composer;
      if (composer.T($changed & 1, ($changed & 3) != 2)) {
         vi0.a(wd2.A(), AppSettings.INSTANCE.label("cd_back"), null, TokensKt.getTextPrimary(composer, 0), composer, 0, 4);
      } else {
         composer.W();
      }

      return Unit.INSTANCE;
   }

   /**
    * Makes three InfoText calls in a fixed order. Only the first string depends on AppSettings,
    * because a fixed prefix is concatenated with label("info_rights"). The third call passes 6 as
    * its flag, while the first two pass 0.
    */
   private static final Unit infoRightsContentLambda$lambda$1(pq $this$AlertDialog, vt $composer, int $changed) {
      fe0 composer = (fe0)$composer;
      if (composer.T($changed & 1, ($changed & 17) != 16)) {
         InfoScreenKt.InfoText("© 2026 Northwind Apps. " + AppSettings.INSTANCE.label("info_rights"), composer, 0);
         InfoScreenKt.InfoText("Version 1.4.0", composer, 0);
         InfoScreenKt.InfoText("www.northwind-apps.example", composer, 6);
      } else {
         composer.W();
      }

      return Unit.INSTANCE;
   }

   /**
    * Dialog bodies use mask 17: with $changed = 16 the second argument to T is false and W() is
    * called, and with 17 or 0 it is true. Between this body and the next four, only the label key
    * differs.
    */
   private static final Unit infoGpsContentLambda$lambda$3(pq $this$AlertDialog, vt $composer, int $changed) {
      fe0 composer = (fe0)$composer;
      if (composer.T($changed & 1, ($changed & 17) != 16)) {
         InfoScreenKt.InfoText(AppSettings.INSTANCE.label("info_gps_content"), composer, 0);
      } else {
         composer.W();
      }

      return Unit.INSTANCE;
   }

   /**
    * Key info_alerts_content, otherwise identical to the GPS body above.
    */
   private static final Unit infoAlertsContentLambda$lambda$5(pq $this$AlertDialog, vt $composer, int $changed) {
      fe0 composer = (fe0)$composer;
      if (composer.T($changed & 1, ($changed & 17) != 16)) {
         InfoScreenKt.InfoText(AppSettings.INSTANCE.label("info_alerts_content"), composer, 0);
      } else {
         composer.W();
      }

      return Unit.INSTANCE;
   }

   /**
    * Key info_weather_content.
    */
   private static final Unit infoWeatherContentLambda$lambda$7(pq $this$AlertDialog, vt $composer, int $changed) {
      fe0 composer = (fe0)$composer;
      if (composer.T($changed & 1, ($changed & 17) != 16)) {
         InfoScreenKt.InfoText(AppSettings.INSTANCE.label("info_weather_content"), composer, 0);
      } else {
         composer.W();
      }

      return Unit.INSTANCE;
   }

   /**
    * Key info_fuel_content.
    */
   private static final Unit infoFuelContentLambda$lambda$9(pq $this$AlertDialog, vt $composer, int $changed) {
      fe0 composer = (fe0)$composer;
      if (composer.T($changed & 1, ($changed & 17) != 16)) {
         InfoScreenKt.InfoText(AppSettings.INSTANCE.label("info_fuel_content"), composer, 0);
      } else {
         composer.W();
      }

      return Unit.INSTANCE;
   }

   /**
    * Last dialog body, using key info_legal_content.
    */
   private static final Unit infoLegalContentLambda$lambda$11(pq $this$AlertDialog, vt $composer, int $changed) {
      fe0 composer = (fe0)$composer;
      if (composer.T($changed & 1, ($changed & 17) != 16)) {
         InfoScreenKt.InfoText(AppSettings.INSTANCE.label("info_legal_content"), composer, 0);
      } else {
         // When the test is false nothing is drawn, and Unit.INSTANCE is still returned.
         composer.W();
      }

      return Unit.INSTANCE;
   }
}
