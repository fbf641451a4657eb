// Stand-in for shrunk statics from several libraries (shrunk name d50): enumEntries, foundation Spacer.
package unnamed;

import androidx.compose.foundation.layout.SpacerKt;

import kotlin.enums.EnumEntriesKt;

public final class d50 {
    private d50() {
    }

    /** enumEntries(values) */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static j70 p(Enum[] values) {
        return new j70(EnumEntriesKt.enumEntries(values));
    }

    /** Spacer(modifier) */
    public static void e(vt composer, p01 modifier) {
        SpacerKt.Spacer(Bridge.modifier(modifier), fe0.unwrap(composer), 0);
        ((fe0) composer).sync();
    }
}
