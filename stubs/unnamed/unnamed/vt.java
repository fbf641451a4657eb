// Stand-in for androidx.compose.runtime.Composer (shrunk name vt): the composer type of the shrunk composables.
package unnamed;

public interface vt extends androidx.compose.runtime.Composer {
}
