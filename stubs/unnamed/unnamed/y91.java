// Stand-in for androidx.compose.material3.ButtonDefaults (shrunk name y91); as called it is only a type.
package unnamed;

public final class y91 {
    y91() {
    }
}
