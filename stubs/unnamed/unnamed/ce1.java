// Stand-in for the class of androidx.compose.runtime.Composer.Empty (shrunk name ce1): the "nothing remembered yet" marker.
package unnamed;

public final class ce1 {
    ce1() {
    }

    @Override
    public String toString() {
        return "Empty";
    }
}
