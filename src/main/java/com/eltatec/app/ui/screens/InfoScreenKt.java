/*
 * Builds an information screen as one column. At the top is a header row that passes onBack to
 * ey.a and yd2.g and shows an icon next to the fixed "EltaTec" text. Below it come six InfoCard
 * calls whose titles are AppSettings labels and whose bodies are lambdas from
 * ComposableSingletons$InfoScreenKt, and then a small attribution line. InfoCard places a title
 * above caller-written content, and InfoText writes one text value. Each composable opens a group
 * with c0 and a fixed key, works out dirty flags from changed, and then either runs its body or
 * calls W. It then registers a restart block with the scope returned by u().
 */
package com.eltatec.app.ui.screens;

import androidx.compose.runtime.RecomposeScopeImplKt;

import com.eltatec.app.data.AppSettings;
import com.eltatec.app.ui.theme.TokensKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function3;

import unnamed.CallbackRestartBlock;
import unnamed.OutlinedSequences;
import unnamed.PairRestartBlock;
import unnamed.TextRestartBlock;
import unnamed.aj0;
import unnamed.aj;
import unnamed.al1;
import unnamed.bl1;
import unnamed.cz0;
import unnamed.d50;
import unnamed.ey;
import unnamed.f50;
import unnamed.fc0;
import unnamed.fe0;
import unnamed.h6;
import unnamed.hf0;
import unnamed.iu;
import unnamed.m01;
import unnamed.mq;
import unnamed.nt;
import unnamed.o32;
import unnamed.oq;
import unnamed.ot;
import unnamed.p01;
import unnamed.p42;
import unnamed.q22;
import unnamed.qq;
import unnamed.rl0;
import unnamed.tm0;
import unnamed.ub;
import unnamed.vi0;
import unnamed.vs1;
import unnamed.vt;
import unnamed.wb1;
import unnamed.xk1;
import unnamed.yd2;
import unnamed.yg1;
import unnamed.zp;

public final class InfoScreenKt {
    private static final void InfoCard(String title, Function3 content, vt composer, int changed) {
        fe0 $composer = (fe0) composer;
        $composer.c0(-1854213170);
        int titleDirty;
        // The title occupies the two-bit slot in bits 1-2. When the caller leaves that slot at
        // zero, g(title) decides between 4 and 2. Otherwise the caller's bits are kept as they
        // are.
        if ((changed & 6) == 0) {
            titleDirty = changed | ($composer.g(title) ? 4 : 2);
        } else {
            titleDirty = changed;
        }
        // The content slot sits in bits 4-5 and is filled with 32 or 16 in the same way.
        // InfoScreen passes changed = 48, so this slot is already set and i(content) is never
        // consulted. Only g(title) runs.
        int $dirty = (changed & 0x30) == 0 ? titleDirty | ($composer.i(content) ? 32 : 16) : titleDirty;
        // 0x13 keeps bit 0 and the low bit of each slot. Worked example: with changed 0, g false
        // and i false, $dirty is 2|16 = 18, so the second argument is false. Any 4 or 32 makes it
        // true.
        if ($composer.T($dirty & 1, ($dirty & 0x13) != 18)) {
            m01 modifier = m01.a;
            p01 cardModifier = rl0.Q(cz0.i(rl0.o(vs1.e(modifier, 1.0F), xk1.a(12.0F)), TokensKt.getCardDark($composer, 0), cz0.h), 16.0F);
            oq columnMeasurePolicy = mq.a(tm0.d, hf0.s, $composer, 0);
            int compositeKeyHash = Long.hashCode($composer.T);
            wb1 localMap = $composer.m();
            p01 materialized = cz0.B($composer, cardModifier);
            ot.c.getClass();
            iu factory = nt.b;
            $composer.e0();
            // When S is set, the node is created from factory through l. Otherwise n0 runs. The
            // p42 calls that follow always pass the same four ub keys, in the same order, for
            // every layout in this class.
            if ($composer.S) {
                $composer.l(factory);
            } else {
                $composer.n0();
            }
            p42.d($composer, nt.f, columnMeasurePolicy);
            p42.d($composer, nt.e, localMap);
            Integer boxedKeyHash = compositeKeyHash;
            p42.d($composer, nt.g, boxedKeyHash);
            p42.c($composer, nt.h);
            p42.d($composer, nt.d, materialized);
            long accent = TokensKt.getAccent();
            fc0 titleWeight = fc0.i;
            // $dirty & 0xe passes the title's own slot bits on to q22.b, OR'd with fixed bits for
            // the other arguments.
            q22.b(title, null, accent, o32.j(14), titleWeight, null, 0L, null, 0L, 0, false, 0, 0, null, $composer, $dirty & 0xe | 0x186000, 0,
                    262058);
            d50.e($composer, vs1.g(modifier, 8.0F));
            // This keeps content's slot from $dirty and sets the first slot to 6 for the qq.a
            // argument handed to content.
            Integer contentChanged = $dirty & 0x70 | 6;
            content.invoke(qq.a, $composer, contentChanged);
            // Closes the group opened by e0 above, which keeps the card's children inside the card
            // column.
            $composer.q(true);
        } else {
            // When T returns false, nothing in the card is rebuilt and W is called instead.
            $composer.W();
        }
        // Register the restart lambda so the card can recompose on its own
        yg1 scope = $composer.u();
        if (scope != null) {
            scope.d = new PairRestartBlock(changed, 9, title, content);
        }
    }

    /**
     * changed | 1 sets bit 0 before updateChangedFlags rewrites the flags. The trailing int is
     * ignored. restartInfoCard is the public route to this lambda.
     */
    private static final Unit InfoCard$lambda$1(String title, Function3 content, int changed, vt composer, int unused) {
        InfoCard(title, content, composer, RecomposeScopeImplKt.updateChangedFlags(changed | 1));
        return Unit.INSTANCE;
    }

    public static final void InfoScreen(Function0 onBack, vt composer, int changed) {
        // getClass() on a null onBack throws NullPointerException before any composer call.
        onBack.getClass();
        fe0 $composer = (fe0) composer;
        $composer.c0(1173104963);
        int $dirty;
        if ((changed & 6) == 0) {
            // Only one parameter exists, so the check uses mask 3. For example, changed 0 with
            // i(onBack) false gives 2, and the body is skipped when bit 0 is also clear.
            $dirty = ($composer.i(onBack) ? 4 : 2) | changed;
        } else {
            $dirty = changed;
        }
        if ($composer.T($dirty & 1, ($dirty & 3) != 2)) {
            // Shifting left by 3 moves onBack's slot from bits 1-3 into bits 4-6, the second
            // parameter position of ey.a. For example, $dirty 4 becomes 32.
            ey.a(false, onBack, $composer, $dirty << 3 & 0x70);
            p01 screenModifier = rl0.Q(rl0.d0(cz0.D(cz0.i(vs1.c, TokensKt.getBgDark($composer, 0), cz0.h)), rl0.c0($composer), true), 16.0F);
            oq columnMeasurePolicy = mq.a(tm0.d, hf0.s, $composer, 0);
            int compositeKeyHash = Long.hashCode($composer.T);
            wb1 localMap = $composer.m();
            p01 materialized = cz0.B($composer, screenModifier);
            ot.c.getClass();
            iu factory = nt.b;
            $composer.e0();
            if ($composer.S) {
                $composer.l(factory);
            } else {
                $composer.n0();
            }
            ub setMeasurePolicy = nt.f;
            p42.d($composer, setMeasurePolicy, columnMeasurePolicy);
            ub setLocalMap = nt.e;
            p42.d($composer, setLocalMap, localMap);
            Integer boxedKeyHash = compositeKeyHash;
            ub setKeyHash = nt.g;
            p42.d($composer, setKeyHash, boxedKeyHash);
            h6 keyHashUpdate = nt.h;
            p42.c($composer, keyHashUpdate);
            ub setModifier = nt.d;
            p42.d($composer, setModifier, materialized);
            // Header row: back button, icon and app name
            aj verticalAlignment = hf0.q;
            bl1 rowMeasurePolicy = al1.a(tm0.b, verticalAlignment, $composer, 48);
            int rowKeyHash = Long.hashCode($composer.T);
            wb1 rowLocalMap = $composer.m();
            m01 modifier = m01.a;
            p01 rowMaterialized = cz0.B($composer, modifier);
            $composer.e0();
            if ($composer.S) {
                $composer.l(factory);
            } else {
                $composer.n0();
            }
            p42.d($composer, setMeasurePolicy, rowMeasurePolicy);
            p42.d($composer, setLocalMap, rowLocalMap);
            // setKeyHashThenReconcile receives the row's key hash together with the same
            // setKeyHash and keyHashUpdate objects that the explicit p42.d/p42.c pair used for the
            // outer column.
            OutlinedSequences.setKeyHashThenReconcile(rowKeyHash, $composer, setKeyHash, $composer, keyHashUpdate);
            p42.d($composer, setModifier, rowMaterialized);
            ComposableSingletons$InfoScreenKt singletons = ComposableSingletons$InfoScreenKt.INSTANCE;
            // onBack's slot is forwarded to yd2.g with & 0xe, along with the first lambda from
            // ComposableSingletons$InfoScreenKt.
            yd2.g(onBack, null, false, null, null, singletons.getLambda$_63701061$app(), $composer, $dirty & 0xe | 0x180000, 62);
            aj0 infoIcon = f50.w();
            long accent = TokensKt.getAccent();
            vi0.a(infoIcon, null, vs1.j(modifier, 24.0F), accent, $composer, 432, 0);
            d50.e($composer, vs1.n(modifier, 10.0F));
            // The name is a literal and is not looked up through AppSettings, unlike every other
            // text on this screen.
            q22.b("EltaTec", null, TokensKt.getTextPrimary($composer, 0), o32.j(22), fc0.j, null, 0L, null, 0L, 0, false, 0, 0,
                    null, $composer, 1597446, 0, 262058);
            // Closes the header row's group, so the spacer and cards that follow become children
            // of the outer column.
            $composer.q(true);
            d50.e($composer, vs1.g(modifier, 24.0F));
            AppSettings settings = AppSettings.INSTANCE;
            // The value 48 fills InfoCard's content slot, so only the title is compared. The first
            // card takes its label directly, without the spacerThenLabel call the other cards go
            // through.
            InfoCard(settings.label("info_copyright"), singletons.getLambda$1971078773$app(), $composer, 48);
            // spacerThenLabel is evaluated as an argument, so anything it emits reaches the
            // composer before this card starts.
            InfoCard(OutlinedSequences.spacerThenLabel(modifier, 12.0F, $composer, settings, "info_gps_title"), singletons.getLambda$_1617042580$app(), $composer, 48);
            InfoCard(OutlinedSequences.spacerThenLabel(modifier, 12.0F, $composer, settings, "info_alerts_title"), singletons.getLambda$_1435309331$app(), $composer, 48);
            InfoCard(OutlinedSequences.spacerThenLabel(modifier, 12.0F, $composer, settings, "info_weather_title"), singletons.getLambda$_1253576082$app(), $composer, 48);
            InfoCard(OutlinedSequences.spacerThenLabel(modifier, 12.0F, $composer, settings, "info_fuel_title"), singletons.getLambda$_1071842833$app(), $composer, 48);
            InfoCard(OutlinedSequences.spacerThenLabel(modifier, 12.0F, $composer, settings, "info_legal_title"), singletons.getLambda$_890109584$app(), $composer, 48);
            // The attribution uses the same helper with a 24 gap instead of 12, then fills the
            // width at text size 11.
            String attribution = OutlinedSequences.spacerThenLabel(modifier, 24.0F, $composer, settings, "osm_attribution");
            long textMuted = TokensKt.getTextMuted($composer, 0);
            long fontSize = o32.j(11);
            q22.b(attribution, vs1.e(modifier, 1.0F), textMuted, fontSize, null, null, 0L, null, 0L, 0, false, 0, 0, null, $composer, 24624, 0, 262120);
            d50.e($composer, vs1.g(modifier, 16.0F));
            // Closes the outer column. Each e0 in this method is matched by exactly one q(true).
            $composer.q(true);
        } else {
            $composer.W();
        }
        yg1 scope = $composer.u();
        if (scope != null) {
            scope.d = new CallbackRestartBlock(changed, 1, onBack);
        }
    }

    private static final Unit InfoScreen$lambda$1(Function0 onBack, int changed, vt composer, int unused) {
        InfoScreen(onBack, composer, RecomposeScopeImplKt.updateChangedFlags(changed | 1));
        return Unit.INSTANCE;
    }

    /**
     * Writes one text value in TokensKt.getTextPrimary scaled through zp.b with 0.85, passing 13
     * and 19 through o32.j. The text is the only parameter that drives the skip check.
     */
    static final void InfoText(String text, vt composer, int changed) {
        fe0 $composer = (fe0) composer;
        $composer.c0(1612991915);
        int $dirty;
        if ((changed & 6) == 0) {
            $dirty = changed | ($composer.g(text) ? 4 : 2);
        } else {
            $dirty = changed;
        }
        // Worked example: changed 0 with g(text) false gives $dirty 2, so ($dirty & 3) equals 2
        // and the body is skipped when bit 0 is clear.
        if ($composer.T($dirty & 1, ($dirty & 3) != 2)) {
            q22.b(text, null, zp.b(0.85F, TokensKt.getTextPrimary($composer, 0)), o32.j(13), null, null, 0L, null, o32.j(19), 0,
                    false, 0, 0, null, $composer, $dirty & 0xe | 0x6000, 48, 260074);
        } else {
            $composer.W();
        }
        yg1 scope = $composer.u();
        if (scope != null) {
            scope.d = new TextRestartBlock(changed, 1, text);
        }
    }

    private static final Unit InfoText$lambda$0(String text, int changed, vt composer, int unused) {
        InfoText(text, composer, RecomposeScopeImplKt.updateChangedFlags(changed | 1));
        return Unit.INSTANCE;
    }

    /**
     * These three public methods only forward to the private lambdas, giving code outside this
     * class a way to reach them. The unused int passes through unread.
     */
    public static Unit restartInfoText(String text, int changed, vt composer, int unused) {
        return InfoText$lambda$0(text, changed, composer, unused);
    }

    public static Unit restartInfoScreen(Function0 onBack, int changed, vt composer, int unused) {
        return InfoScreen$lambda$1(onBack, changed, composer, unused);
    }

    public static Unit restartInfoCard(String title, Function3 content, int changed, vt composer, int unused) {
        return InfoCard$lambda$1(title, content, changed, composer, unused);
    }
}
