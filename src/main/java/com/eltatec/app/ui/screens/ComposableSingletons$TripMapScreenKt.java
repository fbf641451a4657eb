/*
 * Keeps one content lambda for the trip-map back icon. It is built around vs(10) in the static
 * initializer and returned by getLambda$522217491$app. The body matches the back icons on the
 * other screens, passing wd2.A(), the cd_back label and the primary text colour to vi0.a.
 */
package com.eltatec.app.ui.screens;

import com.eltatec.app.data.AppSettings;
import com.eltatec.app.ui.theme.TokensKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import unnamed.fe0;
import unnamed.os;
import unnamed.vi0;
import unnamed.vs;
import unnamed.vt;
import unnamed.wd2;

/** Cached composable lambdas; each body runs only when the composer asks for it, otherwise it skips its group. */
public final class ComposableSingletons$TripMapScreenKt {

   public static final ComposableSingletons$TripMapScreenKt INSTANCE = new ComposableSingletons$TripMapScreenKt();

   private static Function2 tripMapBackIconContentLambda;

   static {
      ComposableSingletons$TripMapScreenKt.tripMapBackIconContentLambda = new os(522217491, new vs(10), false);
   }

   public final Function2 getLambda$522217491$app() {
      return ComposableSingletons$TripMapScreenKt.tripMapBackIconContentLambda;
   }

   public static Unit tripMapBackIconContent(vt $composer, int $changed) {
      return tripMapBackIconContentLambda$lambda$0($composer, $changed);
   }

   /**
    * The second argument to T is false only when $changed & 3 equals 2, so $changed = 2 leads to
    * W() while 3 leads to the vi0.a call.
    */
   private static final Unit tripMapBackIconContentLambda$lambda$0(vt $composer, int $changed) {
      fe0 composer = (fe0)$composer;
      if (composer.T($changed & 1, ($changed & 3) != 2)) {
         vi0.a(wd2.A(), AppSettings.INSTANCE.label("cd_back"), null, TokensKt.getTextPrimary(composer, 0), composer, 0, 4);
      } else {
         composer.W();
      }

      return Unit.INSTANCE;
   }
}
