// Stand-in for shrunk statics from several libraries (shrunk name d50): foundation Spacer.
package unnamed;

import androidx.compose.foundation.layout.SpacerKt;

public final class d50 {
    private d50() {
    }

    /** Spacer(modifier) */
    public static void e(vt composer, p01 modifier) {
        SpacerKt.Spacer(Bridge.modifier(modifier), fe0.unwrap(composer), 0);
        ((fe0) composer).sync();
    }
}
