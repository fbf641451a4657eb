/*
 * Provides one content lambda for the rest-alert modal's OK button. It is created once in the
 * static initializer around p1(25) and returned by getLambda$729927001$app. The body passes the
 * rest_alert_ok label to q22.b together with rl0.S(m01.a, 24.0F, 0.0F, 2), o32.j(22) and fc0.j.
 */
package com.eltatec.app.ui.screens;

import com.eltatec.app.data.AppSettings;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

import unnamed.cl1;
import unnamed.fc0;
import unnamed.fe0;
import unnamed.m01;
import unnamed.o32;
import unnamed.os;
import unnamed.p1;
import unnamed.q22;
import unnamed.rl0;
import unnamed.vt;

/** Cached composable lambdas; each body runs only when the composer asks for it, otherwise it skips its group. */
public final class ComposableSingletons$RestAlertModalKt {

   public static final ComposableSingletons$RestAlertModalKt INSTANCE = new ComposableSingletons$RestAlertModalKt();

   private static Function3 restAlertOkContentLambda;

   static {
      ComposableSingletons$RestAlertModalKt.restAlertOkContentLambda = new os(729927001, new p1(25), false);
   }

   public final Function3 getLambda$729927001$app() {
      return ComposableSingletons$RestAlertModalKt.restAlertOkContentLambda;
   }

   public static Unit restAlertOkContent(cl1 $this$TextButton, vt $composer, int $changed) {
      return restAlertOkContentLambda$lambda$0($this$TextButton, $composer, $changed);
   }

   /**
    * Three optional slots are filled: the second, fourth and fifth, while the third stays 0L. So
    * the last value is 262142 minus 2, 16 and 64, which is 262060, and the flag is 1597488 instead
    * of 0.
    */
   private static final Unit restAlertOkContentLambda$lambda$0(cl1 $this$TextButton, vt $composer, int $changed) {
      fe0 composer = (fe0)$composer;
      if (composer.T($changed & 1, ($changed & 17) != 16)) {
         String label = AppSettings.INSTANCE.label("rest_alert_ok");
         long fontSize = o32.j(22);
         fc0 fontWeight = fc0.j;
         q22.b(label, rl0.S(m01.a, 24.0F, 0.0F, 2), 0L, fontSize, fontWeight, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 1597488, 0, 262060);
      } else {
         composer.W();
      }

      return Unit.INSTANCE;
   }
}
