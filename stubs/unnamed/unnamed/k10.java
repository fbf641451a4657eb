// Stand-in for kotlinx.coroutines.Dispatchers.Default (shrunk holder k10).
package unnamed;

import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.Dispatchers;

public final class k10 {
    public static final CoroutineContext a = Dispatchers.getDefault();

    private k10() {
    }
}
