// Stand-in for androidx.compose.runtime.Composer (readable shrunk name Composer): the composer type of the readable-scheme composables.
package unnamed;

public interface Composer extends androidx.compose.runtime.Composer {
}
