// Stand-in for androidx.compose.material3.Icon(ImageVector, ...) (shrunk name vi0).
package unnamed

import androidx.compose.material3.Icon
import androidx.compose.material3.LocalContentColor

object vi0 {
    /** Icon(imageVector, contentDescription, modifier, tint); $default bit 2 modifier, bit 3 tint (LocalContentColor). */
    @JvmStatic
    fun a(imageVector: aj0, contentDescription: String?, modifier: p01?, tint: Long, composer: vt, changed: Int, dflt: Int) {
        runComposable(composer) {
            Icon(
                imageVector.real,
                contentDescription,
                modifier.mod,
                if (dflt and 8 != 0) LocalContentColor.current else tint.color,
            )
        }
    }
}
