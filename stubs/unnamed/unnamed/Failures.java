// Stand-in for the R8 throw helper of kotlin.NoWhenBranchMatchedException (shrunk name Failures).
package unnamed;

import kotlin.NoWhenBranchMatchedException;

public final class Failures {
    private Failures() {
    }

    public static void noWhenBranchMatched() {
        throw new NoWhenBranchMatchedException();
    }
}
