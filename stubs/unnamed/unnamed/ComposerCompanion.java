// Stand-in for androidx.compose.runtime.Composer.Companion (readable shrunk name ComposerCompanion): EMPTY is Composer.Empty itself.
package unnamed;

import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;

public final class ComposerCompanion {
    /**
     * The real Composer.Empty, so that rememberedValue() of the real composer compares equal to it
     * (Kotlin code handed the same composer compares with the same object). Its class is anonymous,
     * so it is stored under the interface type ComposeInternals without a cast, as the JVM allows
     * for interface types (MethodHandles.explicitCastArguments).
     */
    public static final ComposeInternals EMPTY;

    static {
        try {
            MethodHandle asInterface = MethodHandles.explicitCastArguments(MethodHandles.identity(Object.class),
                    MethodType.methodType(ComposeInternals.class, Object.class));
            EMPTY = (ComposeInternals) asInterface.invokeExact(androidx.compose.runtime.Composer.Companion.getEmpty());
        } catch (Throwable t) {
            throw new ExceptionInInitializerError(t);
        }
    }

    private ComposerCompanion() {
    }
}
