// Stand-in for androidx.compose.runtime.Composer.Companion (shrunk name ut): `a` is Composer.Empty as fe0.Q() reports it.
package unnamed;

public final class ut {
    public static final ce1 a = new ce1();

    private ut() {
    }
}
