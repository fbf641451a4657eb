// Stand-in for androidx.compose.runtime.ComposerImpl (shrunk name fe0): forwards every Composer member to the real composer and adds the shrunk ones.
package unnamed;

import androidx.compose.material3.ColorScheme;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.CompositionLocal;
import androidx.compose.runtime.ScopeUpdateScope;

import kotlin.jvm.functions.Function2;

/**
 * Java implements the sealed Kotlin interface Composer here (Kotlin cannot). Fields S (inserting)
 * and T (compound key hash) are refreshed after every shrunk call that moves the composer.
 */
public class fe0 implements vt {
    public final Composer real;
    /** inserting */
    public boolean S;
    /** compound key hash, widened so that Long.hashCode(T) gives it back */
    public long T;

    public fe0(Composer real) {
        this.real = unwrap(real);
        sync();
    }

    /** The wrapper for a composer handed to a shrunk composable or lambda body. */
    public static fe0 wrap(Object composer) {
        return composer instanceof fe0 ? (fe0) composer : new fe0((Composer) composer);
    }

    /** The real composer behind a wrapper (or the composer itself). */
    public static Composer unwrap(Object composer) {
        return composer instanceof fe0 ? ((fe0) composer).real : (Composer) composer;
    }

    /** Refreshes S and T from the real composer. */
    public final void sync() {
        S = real.getInserting();
        T = real.getCompoundKeyHash() & 0xffffffffL;
    }

    /** startRestartGroup(key) */
    public void c0(int key) {
        real.startRestartGroup(key);
        sync();
    }

    /** shouldExecute(parametersChanged, flags): runs the body when changed, forced (bit 0) or not skipping. */
    public boolean T(int flags, boolean parametersChanged) {
        boolean run = parametersChanged || (flags & 1) != 0 || !real.getSkipping();
        sync();
        return run;
    }

    /** skipToGroupEnd() */
    public void W() {
        real.skipToGroupEnd();
        sync();
    }

    /** endRestartGroup(): the block set on the result runs when the real scope recomposes. */
    public yg1 u() {
        ScopeUpdateScope scope = real.endRestartGroup();
        sync();
        if (scope == null) {
            return null;
        }
        yg1 holder = new yg1();
        scope.updateScope((c, force) -> {
            Function2 block = holder.d;
            // If field d is still null when the scope recomposes, nothing runs; with the library,
            // the scope runs whatever block updateScope last received.
            if (block != null) {
                block.invoke(new fe0(c), force);
            }
            return kotlin.Unit.INSTANCE;
        });
        return holder;
    }

    /** changed(Any?) */
    public boolean g(Object value) {
        return real.changed(value);
    }

    /** changedInstance(Any?) */
    public boolean i(Object value) {
        return real.changedInstance(value);
    }

    /** changed(Int) */
    public boolean e(int value) {
        return real.changed(value);
    }

    /** changed(Boolean) */
    public boolean h(boolean value) {
        return real.changed(value);
    }

    /** rememberedValue(), with Composer.Empty reported as ut.a */
    public Object Q() {
        Object value = real.rememberedValue();
        // Unlike the library's rememberedValue, this never hands back Composer.Empty itself, so a
        // caller testing for it must compare with ut.a instead.
        return value == Composer.Companion.getEmpty() ? ut.a : value;
    }

    /** updateRememberedValue(value) */
    public void k0(Object value) {
        real.updateRememberedValue(value);
        sync();
    }

    /** getCurrentCompositionLocalMap() */
    public wb1 m() {
        return new wb1(real.getCurrentCompositionLocalMap());
    }

    /** startReusableNode() */
    public void e0() {
        real.startReusableNode();
        sync();
    }

    /** createNode(factory) */
    public void l(iu factory) {
        real.createNode(factory);
        sync();
    }

    /** useNode() */
    public void n0() {
        real.useNode();
        sync();
    }

    /** end(isNode): endNode() or endReplaceGroup() */
    public void q(boolean isNode) {
        if (isNode) {
            real.endNode();
        } else {
            real.endReplaceGroup();
        }
        sync();
    }

    /** startReplaceGroup(key) */
    public void b0(int key) {
        real.startReplaceGroup(key);
        sync();
    }

    /** consume(local); a ColorScheme comes back as its stand-in dq */
    @SuppressWarnings("unchecked")
    public Object k(Object local) {
        Object value = real.consume((CompositionLocal<Object>) local);
        return value instanceof ColorScheme ? new dq((ColorScheme) value) : value;
    }

    // ---- androidx.compose.runtime.Composer, forwarded ----
    @Override public androidx.compose.runtime.Applier<?> getApplier() { return real.getApplier(); }
    @Override public boolean getInserting() { return real.getInserting(); }
    @Override public boolean getSkipping() { return real.getSkipping(); }
    @Override public boolean getDefaultsInvalid() { return real.getDefaultsInvalid(); }
    @Override public androidx.compose.runtime.RecomposeScope getRecomposeScope() { return real.getRecomposeScope(); }
    @Override public Object getRecomposeScopeIdentity() { return real.getRecomposeScopeIdentity(); }
    @Override public int getCompoundKeyHash() { return real.getCompoundKeyHash(); }
    @Override public void startReplaceableGroup(int a0) { real.startReplaceableGroup(a0); sync(); }
    @Override public void endReplaceableGroup() { real.endReplaceableGroup(); sync(); }
    @Override public void startReplaceGroup(int a0) { real.startReplaceGroup(a0); sync(); }
    @Override public void endReplaceGroup() { real.endReplaceGroup(); sync(); }
    @Override public void startMovableGroup(int a0, Object a1) { real.startMovableGroup(a0, a1); sync(); }
    @Override public void endMovableGroup() { real.endMovableGroup(); sync(); }
    @Override public void startDefaults() { real.startDefaults(); }
    @Override public void endDefaults() { real.endDefaults(); }
    /**
     * The library returns the composer it was called on; here that is the wrapped composer rather
     * than this fe0, so calls made on the result skip the S and T refresh.
     */
    @Override public Composer startRestartGroup(int a0) { Composer c = real.startRestartGroup(a0); sync(); return c; }
    @Override public ScopeUpdateScope endRestartGroup() { ScopeUpdateScope s = real.endRestartGroup(); sync(); return s; }
    @Override public void insertMovableContent(androidx.compose.runtime.MovableContent<?> a0, Object a1) { real.insertMovableContent(a0, a1); }
    @Override public void insertMovableContentReferences(java.util.List<kotlin.Pair<androidx.compose.runtime.MovableContentStateReference, androidx.compose.runtime.MovableContentStateReference>> a0) { real.insertMovableContentReferences(a0); }
    @Override public void sourceInformation(String a0) { real.sourceInformation(a0); }
    @Override public void sourceInformationMarkerStart(int a0, String a1) { real.sourceInformationMarkerStart(a0, a1); }
    @Override public void sourceInformationMarkerEnd() { real.sourceInformationMarkerEnd(); }
    @Override public void skipToGroupEnd() { real.skipToGroupEnd(); sync(); }
    @Override public void deactivateToEndGroup(boolean a0) { real.deactivateToEndGroup(a0); }
    @Override public void skipCurrentGroup() { real.skipCurrentGroup(); }
    @Override public void startNode() { real.startNode(); sync(); }
    @Override public void startReusableNode() { real.startReusableNode(); sync(); }
    @Override public <T> void createNode(kotlin.jvm.functions.Function0<? extends T> a0) { real.createNode(a0); }
    @Override public void useNode() { real.useNode(); }
    @Override public void endNode() { real.endNode(); sync(); }
    @Override public void startReusableGroup(int a0, Object a1) { real.startReusableGroup(a0, a1); sync(); }
    @Override public void endReusableGroup() { real.endReusableGroup(); sync(); }
    @Override public void disableReusing() { real.disableReusing(); }
    @Override public void enableReusing() { real.enableReusing(); }
    @Override public int getCurrentMarker() { return real.getCurrentMarker(); }
    @Override public void endToMarker(int a0) { real.endToMarker(a0); sync(); }
    @Override public <V, T> void apply(V a0, kotlin.jvm.functions.Function2<? super T, ? super V, kotlin.Unit> a1) { real.apply(a0, a1); }
    @Override public Object joinKey(Object a0, Object a1) { return real.joinKey(a0, a1); }
    @Override public Object rememberedValue() { return real.rememberedValue(); }
    @Override public void updateRememberedValue(Object a0) { real.updateRememberedValue(a0); }
    @Override public boolean changed(Object a0) { return real.changed(a0); }
    @Override public boolean changed(boolean a0) { return real.changed(a0); }
    @Override public boolean changed(char a0) { return real.changed(a0); }
    @Override public boolean changed(byte a0) { return real.changed(a0); }
    @Override public boolean changed(short a0) { return real.changed(a0); }
    @Override public boolean changed(int a0) { return real.changed(a0); }
    @Override public boolean changed(float a0) { return real.changed(a0); }
    @Override public boolean changed(long a0) { return real.changed(a0); }
    @Override public boolean changed(double a0) { return real.changed(a0); }
    @Override public boolean changedInstance(Object a0) { return real.changedInstance(a0); }
    @Override public void recordUsed(androidx.compose.runtime.RecomposeScope a0) { real.recordUsed(a0); }
    @Override public void recordSideEffect(kotlin.jvm.functions.Function0<kotlin.Unit> a0) { real.recordSideEffect(a0); }
    @Override public androidx.compose.runtime.CompositionLocalMap getCurrentCompositionLocalMap() { return real.getCurrentCompositionLocalMap(); }
    @Override public <T> T consume(androidx.compose.runtime.CompositionLocal<T> a0) { return real.consume(a0); }
    @Override public void startProviders(androidx.compose.runtime.ProvidedValue<?>[] a0) { real.startProviders(a0); sync(); }
    @Override public void endProviders() { real.endProviders(); sync(); }
    @Override public void startProvider(androidx.compose.runtime.ProvidedValue<?> a0) { real.startProvider(a0); sync(); }
    @Override public void endProvider() { real.endProvider(); sync(); }
    @Override public androidx.compose.runtime.tooling.CompositionData getCompositionData() { return real.getCompositionData(); }
    @Override public void collectParameterInformation() { real.collectParameterInformation(); }
    @Override public androidx.compose.runtime.CompositionContext buildContext() { return real.buildContext(); }
    @Override public kotlin.coroutines.CoroutineContext getApplyCoroutineContext() { return real.getApplyCoroutineContext(); }
    @Override public androidx.compose.runtime.ControlledComposition getComposition() { return real.getComposition(); }
    @Override public void disableSourceInformation() { real.disableSourceInformation(); }
}
