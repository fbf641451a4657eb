// Stand-in for the R8 throw helper of kotlin.NoWhenBranchMatchedException (shrunk name vf).
package unnamed;

import kotlin.NoWhenBranchMatchedException;

public final class vf {
    private vf() {
    }

    public static void e() {
        throw new NoWhenBranchMatchedException();
    }
}
