// Stand-in for androidx.compose.foundation.interaction.MutableInteractionSourceImpl (shrunk name g21): MutableInteractionSource().
package unnamed;

import androidx.compose.foundation.interaction.InteractionSourceKt;
import androidx.compose.foundation.interaction.MutableInteractionSource;

/**
 * Holds, not is, an interaction source.
 */
public final class g21 {
    final MutableInteractionSource real = InteractionSourceKt.MutableInteractionSource();
}
