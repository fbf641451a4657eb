// Stand-in for androidx.compose.runtime.RecomposeScopeImpl (readable shrunk name RecomposeScope): the restart scope whose `block` is set after endRestartGroup.
package unnamed;

import androidx.compose.runtime.ScopeUpdateScope;

import kotlin.jvm.functions.Function2;

public final class RecomposeScope implements ScopeUpdateScope {
    /** The restart block, invoked as (composer, Integer force) when the real scope recomposes; read when that happens. */
    public Function2<Object, Object, Object> block;

    RecomposeScope(ScopeUpdateScope real) {
        real.updateScope((c, force) -> {
            Function2<Object, Object, Object> b = block;
            if (b != null) {
                b.invoke(new ComposerImpl(c), force);
            }
            return kotlin.Unit.INSTANCE;
        });
    }

    @Override
    public void updateScope(Function2<? super androidx.compose.runtime.Composer, ? super Integer, kotlin.Unit> b) {
        block = (c, force) -> b.invoke((androidx.compose.runtime.Composer) c, (Integer) force);
    }
}
