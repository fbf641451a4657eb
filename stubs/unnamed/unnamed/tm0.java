// Stand-in for shrunk statics from several libraries (shrunk name tm0): Arrangement.Start/Top, Color(Long), material3 Button.
package unnamed;

import androidx.compose.foundation.layout.Arrangement;
import androidx.compose.material3.ButtonKt;
import androidx.compose.ui.graphics.ColorKt;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function3;

public final class tm0 {
    /** Arrangement.Start */
    public static final Arrangement.Horizontal b = Arrangement.INSTANCE.getStart();
    /** Arrangement.Top */
    public static final Arrangement.Vertical d = Arrangement.INSTANCE.getTop();

    private tm0() {
    }

    /** Color(argb), packed. */
    public static long f(long argb) {
        return ColorKt.Color(argb);
    }

    /**
     * Button(onClick, modifier, enabled, shape, colors, elevation, border, contentPadding,
     * interactionSource, content): the parameters line up with material3's, so $changed and
     * $default go through; x and y stand for two of the always defaulted middle four.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void b(Function0 onClick, p01 modifier, boolean enabled, wk1 shape, ml colors, Object x, Object y, Function3 content,
            vt composer, int changed, int dflt) {
        ButtonKt.Button(onClick, Bridge.modifier(modifier), enabled, shape == null ? null : shape.real,
                colors == null ? null : colors.toReal(), null, null, null, null, content,
                fe0.unwrap(composer), changed, dflt | 0x1e0);
        ((fe0) composer).sync();
    }
}
