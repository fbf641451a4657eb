/*
 * Draws a round speed-limit sign aligned inside the caller's box scope. An outer box, 64 or 96 in
 * size depending on compact, holds a drawing made by a cached DrawLambdas(6) and the limit value
 * centred as text. When showRain is true and AppSettings has the rain limit enabled, it also holds
 * a small badge containing an icon together with the "rain_speed_limit" label. drawRing derives a
 * centre and a radius from the draw scope's size and draws two circles. A
 * SpeedLimitSignRestartBlock keeps all four parameters for later rebuilds.
 */
package com.eltatec.app.ui.screens;

import androidx.compose.runtime.RecomposeScopeImplKt;

import com.eltatec.app.data.AppSettings;
import com.eltatec.app.ui.theme.TokensKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import unnamed.DrawLambdas;
import unnamed.OutlinedSequences;
import unnamed.SpeedLimitSignRestartBlock;
import unnamed.aj0;
import unnamed.ak;
import unnamed.ax1;
import unnamed.bj;
import unnamed.c72;
import unnamed.cz0;
import unnamed.f80;
import unnamed.fc0;
import unnamed.fe0;
import unnamed.h6;
import unnamed.hf0;
import unnamed.iu;
import unnamed.k32;
import unnamed.m01;
import unnamed.nt;
import unnamed.o32;
import unnamed.ot;
import unnamed.p01;
import unnamed.p42;
import unnamed.q22;
import unnamed.rl0;
import unnamed.tm0;
import unnamed.ts1;
import unnamed.ub;
import unnamed.ut;
import unnamed.uy0;
import unnamed.vi0;
import unnamed.vs1;
import unnamed.vt;
import unnamed.wb1;
import unnamed.wd2;
import unnamed.xj;
import unnamed.xk1;
import unnamed.yg1;
import unnamed.z30;
import unnamed.zp;

public final class SpeedLimitSignKt {
    public static final void SpeedLimitSign(ak boxScope, int speedLimit, boolean compact, boolean showRain, vt composer, int changed) {
        // getClass() on a null boxScope throws NullPointerException before any composer work.
        boxScope.getClass();
        fe0 $composer = (fe0) composer;
        $composer.c0(1226689213);
        int $dirty;
        // There are four two-bit slots: boxScope (2/4), speedLimit (16/32), compact (128/256) and
        // showRain (1024/2048). Each slot is checked only when the caller left it at zero.
        if ((changed & 6) == 0) {
            $dirty = ($composer.g(boxScope) ? 4 : 2) | changed;
        } else {
            $dirty = changed;
        }
        if ((changed & 0x30) == 0) {
            $dirty |= $composer.e(speedLimit) ? 32 : 16;
        }
        if ((changed & 0x180) == 0) {
            $dirty |= $composer.h(compact) ? 256 : 128;
        }
        if ((changed & 0xc00) == 0) {
            $dirty |= $composer.h(showRain) ? 2048 : 1024;
        }
        // 0x493 is 1171 and 1170 is 2|16|128|1024. The second argument is false only when every
        // slot holds its "same" code and bit 0 is clear.
        if ($composer.T($dirty & 1, ($dirty & 0x493) != 1170)) {
            // compact picks every size together. It gives sign 64, text 22, badge 22 and icon 14,
            // against 96, 34, 32 and 20 otherwise. speedLimit never affects these sizes.
            float size = compact ? 64.0F : 96.0F;
            long textSize = o32.j(compact ? 22 : 34);
            float badgeSize = compact ? 22.0F : 32.0F;
            float iconSize = compact ? 14.0F : 20.0F;
            bj signAlignment = hf0.i;
            m01 modifier = m01.a;
            p01 signModifier = vs1.j(rl0.U(boxScope.a(modifier, signAlignment), 0.0F, 60.0F, 16.0F, 0.0F, 9), size);
            uy0 boxMeasurePolicy = xj.d(hf0.g, false);
            int compositeKeyHash = Long.hashCode($composer.T);
            wb1 localMap = $composer.m();
            p01 materialized = cz0.B($composer, signModifier);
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
            hf0 innerBoxScope = hf0.y;
            f80 fillMaxSize = vs1.c;
            // Draws the white disc with the red ring
            Object drawRing = $composer.Q();
            // The drawing lambda is created and stored with k0 only when Q returns the ut.a
            // sentinel. Otherwise the stored object is reused.
            if (drawRing == ut.a) {
                drawRing = new DrawLambdas(6);
                $composer.k0(drawRing);
            }
            wd2.b(54, $composer, (Function1) drawRing, fillMaxSize);
            // String.valueOf prints any int as is, including 0 or negative values. No range check
            // is made here.
            String limitText = String.valueOf(speedLimit);
            long textColor = zp.b;
            fc0 fontWeight = fc0.k;
            bj center = hf0.k;
            q22.b(limitText, innerBoxScope.a(modifier, center), textColor, textSize, fontWeight, null, 0L, null, 0L, 0, false, 0, 0, null, $composer, 1573248, 0, 262056);
            AppSettings settings;
            // settings is assigned only inside this condition. Because && short-circuits, a false
            // showRain means AppSettings is never read here.
            if (showRain && (settings = AppSettings.INSTANCE).getRainSpeedLimitEnabled()) {
                // The two branches open b0 with different keys, and each closes it with q(false).
                // The rain branch first closes the badge's e0 with q(true).
                $composer.b0(-1798490211);
                p01 badgeModifier = cz0.i(rl0.o(vs1.j(c72.A(innerBoxScope.a(modifier, hf0.o), 4.0F, 4.0F), badgeSize), xk1.a), tm0.f(4280191205L), cz0.h);
                uy0 badgeMeasurePolicy = xj.d(center, false);
                int badgeKeyHash = Long.hashCode($composer.T);
                wb1 badgeLocalMap = $composer.m();
                p01 badgeMaterialized = cz0.B($composer, badgeModifier);
                $composer.e0();
                if ($composer.S) {
                    $composer.l(factory);
                } else {
                    $composer.n0();
                }
                p42.d($composer, setMeasurePolicy, badgeMeasurePolicy);
                p42.d($composer, setLocalMap, badgeLocalMap);
                OutlinedSequences.setKeyHashThenReconcile(badgeKeyHash, $composer, setKeyHash, $composer, keyHashUpdate);
                p42.d($composer, setModifier, badgeMaterialized);
                aj0 rainIcon = k32.c();
                // The looked-up label is passed to vi0.a next to the icon, and zp.c is used as its
                // tint.
                String rainLabel = settings.label("rain_speed_limit");
                long iconTint = zp.c;
                vi0.a(rainIcon, rainLabel, vs1.j(modifier, iconSize), iconTint, $composer, 3072, 0);
                $composer.q(true);
                $composer.q(false);
            } else {
                $composer.b0(-1797861717);
                $composer.q(false);
            }
            // Closes the outer box opened by the first e0, after either branch has balanced its
            // own groups.
            $composer.q(true);
        } else {
            $composer.W();
        }
        yg1 scope = $composer.u();
        if (scope != null) {
            scope.d = new SpeedLimitSignRestartBlock(boxScope, speedLimit, compact, showRain, changed, 0);
        }
    }

    private static final Unit SpeedLimitSign$lambda$0$0$0(z30 drawScope) {
        drawScope.getClass();
        // The centre is read from d() as two packed floats. The high 32 bits give x and the low 32
        // bits give y, and each is halved. For example, a width of 96 gives centerX 48.
        float radius = ts1.b(drawScope.d()) / 2.0F;
        float centerX = Float.intBitsToFloat((int) (drawScope.d() >> 32)) / 2.0F;
        float centerY = Float.intBitsToFloat((int) (drawScope.d() & 0xffffffffL)) / 2.0F;
        // Pack the centre point as two float bit patterns in one long
        long centerPoint = (long) Float.floatToRawIntBits(centerX) << 32 | Float.floatToRawIntBits(centerY) & 0xffffffffL;
        z30.J(drawScope, tm0.f(4294967295L), radius, centerPoint, null, 120);
        // Worked example: with a radius of 48, the second circle uses 48 - 4.32 = 43.68 and ax1
        // gets 8.64. The 0.09 inset is exactly half of the 0.18 factor.
        z30.J(drawScope, TokensKt.getErrRed(), radius - 0.09F * radius, centerPoint, new ax1(radius * 0.18F, 0.0F, 0, 0, null, 30), 104);
        return Unit.INSTANCE;
    }

    private static final Unit SpeedLimitSign$lambda$1(ak boxScope, int speedLimit, boolean compact, boolean showRain, int changed, vt composer, int unused) {
        // Rebuilds the sign from the values saved in the restart block, setting bit 0 of changed
        // before updateChangedFlags. The last int is ignored.
        SpeedLimitSign(boxScope, speedLimit, compact, showRain, composer, RecomposeScopeImplKt.updateChangedFlags(changed | 1));
        return Unit.INSTANCE;
    }

    public static Unit restartSpeedLimitSign(ak boxScope, int speedLimit, boolean compact, boolean showRain, int changed, vt composer, int unused) {
        return SpeedLimitSign$lambda$1(boxScope, speedLimit, compact, showRain, changed, composer, unused);
    }

    public static Unit drawRing(z30 drawScope) {
        return SpeedLimitSign$lambda$0$0$0(drawScope);
    }
}
