// Stand-in for androidx.compose.runtime.ComposerImpl (readable shrunk name ComposerImpl): the fe0 wrapper with the readable member names.
package unnamed;

import androidx.compose.runtime.ScopeUpdateScope;

public class ComposerImpl extends fe0 implements Composer {
    public ComposerImpl(androidx.compose.runtime.Composer real) {
        super(real);
    }

    /** shouldExecute(parametersChanged, flags), arguments swapped as called. */
    public boolean shouldExecute(int flags, boolean parametersChanged) {
        return T(flags, parametersChanged);
    }

    /** endRestartGroup(): the block set on the result runs when the real scope recomposes. */
    @Override
    public RecomposeScope endRestartGroup() {
        ScopeUpdateScope scope = real.endRestartGroup();
        sync();
        return scope == null ? null : new RecomposeScope(scope);
    }
}
