// Stand-in for kotlin.Result helpers (shrunk name ResultUtils): exceptionOrNull of an unboxed Result.
package unnamed;

public final class ResultUtils {
    private ResultUtils() {
    }

    public static Throwable exceptionOrNull(Object result) {
        return result instanceof ResultFailure ? ((ResultFailure) result).exception : null;
    }
}
