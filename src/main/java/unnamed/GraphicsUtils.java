/*
 * Stateless static helpers for getting platform Paint and Canvas objects and for joining strings;
 * the private constructor means the class is never instantiated.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;

import androidx.compose.ui.graphics.AndroidCanvas_androidKt;

/** Small drawing helpers shared by the gauges. */
public final class GraphicsUtils {
    private GraphicsUtils() {
    }

    public static Paint createPaint(boolean antiAlias) {
        Paint paint = new Paint();
        paint.setAntiAlias(antiAlias);
        return paint;
    }

    /** The Android canvas behind the DrawScope. */
    public static Canvas nativeCanvas(DrawScope drawScope) {
        return AndroidCanvas_androidKt.getNativeCanvas(drawScope.getDrawContext().getCanvas());
    }

    public static String concat(String a, String b, String c) {
        // A null argument appears as the text null, as Java string concatenation does.
        return a + b + c;
    }
}
