// Stand-in for androidx.compose.material3.IconButton (shrunk name yd2).
package unnamed;

import androidx.compose.material3.IconButtonKt;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class yd2 {
    private yd2() {
    }

    /**
     * IconButton(onClick, modifier, enabled, colors, interactionSource, content) as called with a
     * newer signature (one more defaulted slot): the onClick slot of $changed goes through, the
     * modifier and enabled bits of $default go through, colors and interactionSource (a, b) are
     * always defaulted.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void g(Function0 onClick, p01 modifier, boolean enabled, Object a, Object b, Function2 content, vt composer, int changed,
            int dflt) {
        IconButtonKt.IconButton(onClick, Bridge.modifier(modifier), enabled, null, null, content,
                fe0.unwrap(composer), changed & 0xe, (dflt & 0x6) | 0x18);
        ((fe0) composer).sync();
    }
}
