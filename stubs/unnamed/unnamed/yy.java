// Stand-in for kotlinx.coroutines.Dispatchers.IO (shrunk holder yy).
package unnamed;

import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.Dispatchers;

public final class yy {
    public static final CoroutineContext g = Dispatchers.getIO();

    private yy() {
    }
}
