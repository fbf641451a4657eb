// Stand-in for androidx.compose.runtime.RecomposeScopeImpl (shrunk name yg1): the restart scope whose block `d` is set after endRestartGroup.
package unnamed;

import kotlin.jvm.functions.Function2;

public final class yg1 {
    /** The restart block, invoked as (composer, Integer force) when the real scope recomposes; read when that happens. */
    public Function2 d;
}
