/*
 * Shows a modal over its parent. An outer box carries a click handler that does nothing. Inside
 * it, a centred column holds a single glyph at size 140, a title and a message taken from
 * AppSettings labels, and one button whose click runs onDismiss. The button colours start from
 * fixed values, and each one that equals 16 is replaced by the matching colour from the theme.
 * After the body, a CallbackRestartBlock holding onDismiss is registered so the modal can be
 * rebuilt with the same callback.
 */
package com.eltatec.app.ui.screens;

import androidx.compose.runtime.RecomposeScopeImplKt;

import com.eltatec.app.data.AppSettings;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import unnamed.CallbackRestartBlock;
import unnamed.ClickLambdas;
import unnamed.OutlinedSequences;
import unnamed.ce1;
import unnamed.cz0;
import unnamed.d50;
import unnamed.dq;
import unnamed.fc0;
import unnamed.fe0;
import unnamed.fq;
import unnamed.g21;
import unnamed.h6;
import unnamed.hf0;
import unnamed.iu;
import unnamed.m01;
import unnamed.ml;
import unnamed.mq;
import unnamed.nl;
import unnamed.nt;
import unnamed.o32;
import unnamed.oq;
import unnamed.ot;
import unnamed.p01;
import unnamed.p42;
import unnamed.q22;
import unnamed.qz1;
import unnamed.rl0;
import unnamed.tm0;
import unnamed.ub;
import unnamed.ut;
import unnamed.uy0;
import unnamed.vs1;
import unnamed.vt;
import unnamed.wb1;
import unnamed.wk1;
import unnamed.xj;
import unnamed.xk1;
import unnamed.y91;
import unnamed.yg1;
import unnamed.zi;
import unnamed.zp;

public final class RestAlertModalKt {
    public static final void RestAlertModal(Function0 onDismiss, vt composer, int changed) {
        // getClass() throws NullPointerException for a null onDismiss before anything is composed.
        onDismiss.getClass();
        fe0 $composer = (fe0) composer;
        $composer.c0(10800749);
        int $dirty;
        if ((changed & 6) == 0) {
            $dirty = ($composer.i(onDismiss) ? 4 : 2) | changed;
        } else {
            $dirty = changed;
        }
        if ($composer.T($dirty & 1, ($dirty & 3) != 2)) {
            p01 scrimModifier = cz0.i(vs1.c, tm0.f(3858759680L), cz0.h);
            Object rememberedSource = $composer.Q();
            ce1 empty = ut.a;
            // A new g21 is created and stored with k0 only when Q returns the ut.a sentinel. Any
            // other returned value is reused as is.
            if (rememberedSource == empty) {
                rememberedSource = new g21();
                $composer.k0(rememberedSource);
            }
            g21 interactionSource = (g21) rememberedSource;
            Object rememberedOnClick = $composer.Q();
            // The click handler is cached with the same Q/k0 pattern, so the handler object is
            // created at most once per stored slot.
            if (rememberedOnClick == empty) {
                rememberedOnClick = new ClickLambdas(1);
                $composer.k0(rememberedOnClick);
            }
            // The scrim swallows clicks so nothing behind the modal reacts
            p01 clickableModifier = rl0.m(scrimModifier, interactionSource, null, false, null, (Function0) rememberedOnClick, 28);
            uy0 boxMeasurePolicy = xj.d(hf0.k, false);
            int compositeKeyHash = Long.hashCode($composer.T);
            wb1 localMap = $composer.m();
            p01 materialized = cz0.B($composer, clickableModifier);
            ot.c.getClass();
            iu factory = nt.b;
            $composer.e0();
            if ($composer.S) {
                $composer.l(factory);
            } else {
                $composer.n0();
            }
            ub setMeasurePolicy = nt.f;
            p42.d($composer, setMeasurePolicy, boxMeasurePolicy);
            ub setLocalMap = nt.e;
            p42.d($composer, setLocalMap, localMap);
            Integer boxedKeyHash = compositeKeyHash;
            ub setKeyHash = nt.g;
            p42.d($composer, setKeyHash, boxedKeyHash);
            h6 keyHashUpdate = nt.h;
            p42.c($composer, keyHashUpdate);
            ub setModifier = nt.d;
            p42.d($composer, setModifier, materialized);
            zi columnAlignment = hf0.t;
            m01 modifier = m01.a;
            // Builds the column modifier from the 32 value, which is applied to the column rather
            // than to the outer box.
            p01 columnModifier = rl0.S(modifier, 32.0F, 0.0F, 2);
            oq columnMeasurePolicy = mq.a(tm0.d, columnAlignment, $composer, 48);
            int columnKeyHash = Long.hashCode($composer.T);
            wb1 columnLocalMap = $composer.m();
            p01 columnMaterialized = cz0.B($composer, columnModifier);
            $composer.e0();
            if ($composer.S) {
                $composer.l(factory);
            } else {
                $composer.n0();
            }
            p42.d($composer, setMeasurePolicy, columnMeasurePolicy);
            p42.d($composer, setLocalMap, columnLocalMap);
            OutlinedSequences.setKeyHashThenReconcile(columnKeyHash, $composer, setKeyHash, $composer, keyHashUpdate);
            p42.d($composer, setModifier, columnMaterialized);
            q22.b("\u2615", null, 0L, o32.j(140), null, null, 0L, null, 0L, 0, false, 0, 0, null, $composer, 24582, 0, 262126);
            d50.e($composer, vs1.g(modifier, 20.0F));
            AppSettings settings = AppSettings.INSTANCE;
            // zp.c is held in textColor because the title and the button's content colour both use
            // it.
            String title = settings.label("alert_rest");
            long textColor = zp.c;
            // The title and the message both pass new qz1(3) in the same argument position.
            q22.b(title, null, textColor, o32.j(36), fc0.k, null, 0L, new qz1(3), 0L, 0, false, 0, 0, null, $composer, 1597824, 0, 261034);
            // spacerThenLabel runs as an argument, so its output comes before this message text.
            q22.b(OutlinedSequences.spacerThenLabel(modifier, 12.0F, $composer, settings, "rest_alert_modal_message"), null, tm0.f(4292927712L), o32.j(18), null,
                    null, 0L, new qz1(3), 0L, 0, false, 0, 0, null, $composer, 24960, 0, 261098);
            d50.e($composer, vs1.g(modifier, 36.0F));
            y91 defaults = nl.a;
            long buttonContainerColor = tm0.f(4293870660L);
            long disabledColor = zp.g;
            ml themeColors = nl.a((dq) $composer.k(fq.a));
            // 16 marks an unspecified colour; fall back to the theme's button colours
            long containerColor = buttonContainerColor == 16L ? themeColors.a : buttonContainerColor;
            // Each colour is resolved on its own. For example, if textColor were 16, only the
            // content colour would come from themeColors.b.
            long contentColor = textColor != 16L ? textColor : themeColors.b;
            long disabledContainerColor = disabledColor != 16L ? disabledColor : themeColors.c;
            // A single disabledColor feeds both disabled fields. If it equalled 16, they would
            // come from themeColors.c and themeColors.d respectively.
            long disabledContentColor = disabledColor == 16L ? themeColors.d : disabledColor;
            ml modalColors = new ml(containerColor, contentColor, disabledContainerColor, disabledContentColor);
            wk1 buttonShape = xk1.a(28.0F);
            // onDismiss's slot bits are forwarded with & 0xe, so the button receives the same
            // callback change information this method computed.
            tm0.b(onDismiss, rl0.S(vs1.g(modifier, 64.0F), 8.0F, 0.0F, 2), false, buttonShape, modalColors, null, null,
                    ComposableSingletons$RestAlertModalKt.INSTANCE.getLambda$729927001$app(), $composer, $dirty & 0xe | 0x30000030,
                    484);
            // These two q(true) calls close the column and then the outer box, matching the two e0
            // calls in reverse order.
            $composer.q(true);
            $composer.q(true);
        } else {
            $composer.W();
        }
        yg1 scope = $composer.u();
        if (scope != null) {
            scope.d = new CallbackRestartBlock(changed, 2, onDismiss);
        }
    }

    /**
     * Does nothing and returns Unit.INSTANCE. scrimClick is its public route.
     */
    private static final Unit RestAlertModal$lambda$1$0() {
        return Unit.INSTANCE;
    }

    /**
     * Re-enters RestAlertModal with bit 0 set and the flags passed through updateChangedFlags. The
     * last int is ignored.
     */
    private static final Unit RestAlertModal$lambda$3(Function0 onDismiss, int changed, vt composer, int unused) {
        RestAlertModal(onDismiss, composer, RecomposeScopeImplKt.updateChangedFlags(changed | 1));
        return Unit.INSTANCE;
    }

    public static Unit restartRestAlertModal(Function0 onDismiss, int changed, vt composer, int unused) {
        return RestAlertModal$lambda$3(onDismiss, changed, composer, unused);
    }

    public static Unit scrimClick() {
        return RestAlertModal$lambda$1$0();
    }
}
