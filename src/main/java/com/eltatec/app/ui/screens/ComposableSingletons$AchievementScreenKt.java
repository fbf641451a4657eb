/*
 * Keeps one content lambda for the achievement screen's back icon. The static initializer wraps it
 * once in an os instance keyed 1624866979, and getLambda$1624866979$app returns that same instance
 * on each call. The public backIconContent forwards to the private body. That body either passes
 * wd2.A(), the cd_back label and the primary text colour to vi0.a, or calls composer.W().
 */
package com.eltatec.app.ui.screens;

import com.eltatec.app.data.AppSettings;
import com.eltatec.app.ui.theme.TokensKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import unnamed.fe0;
import unnamed.os;
import unnamed.vi0;
import unnamed.vq;
import unnamed.vt;
import unnamed.wd2;

/** Cached composable lambdas; each body runs only when the composer asks for it, otherwise it skips its group. */
public final class ComposableSingletons$AchievementScreenKt {

   public static final ComposableSingletons$AchievementScreenKt INSTANCE = new ComposableSingletons$AchievementScreenKt();

   private static Function2 backIconContentLambda;

   static {
      ComposableSingletons$AchievementScreenKt.backIconContentLambda = new os(1624866979, new vq(1), false);
   }

   public final Function2 getLambda$1624866979$app() {
      return ComposableSingletons$AchievementScreenKt.backIconContentLambda;
   }

   public static Unit backIconContent(vt $composer, int $changed) {
      return backIconContent$lambda$0($composer, $changed);
   }

   /**
    * The second argument to T is false only when bits 0 and 1 of $changed read exactly 2. For
    * example, $changed = 2 gives false, while 0, 1 and 3 give true.
    */
   private static final Unit backIconContent$lambda$0(vt $composer, int $changed) {
      fe0 composer = (fe0)$composer;
      if (composer.T($changed & 1, ($changed & 3) != 2)) {
         vi0.a(wd2.A(), AppSettings.INSTANCE.label("cd_back"), null, TokensKt.getTextPrimary(composer, 0), composer, 0, 4);
      } else {
         composer.W();
      }

      return Unit.INSTANCE;
   }
}
