// Stand-in for androidx.compose.material3.ButtonDefaults internals (shrunk name nl): the ButtonDefaults object and ColorScheme.defaultButtonColors.
package unnamed;

import androidx.compose.material3.ButtonDefaults;

public final class nl {
    public static final y91 a = new y91();

    private nl() {
    }

    /** ColorScheme.defaultButtonColors: the theme's filled-button colours. */
    public static ml a(dq colorScheme) {
        return new ml(ButtonDefaults.INSTANCE.getDefaultButtonColors$material3_release(colorScheme.real));
    }
}
