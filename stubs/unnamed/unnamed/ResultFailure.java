// Stand-in for kotlin.Result.Failure (shrunk name ResultFailure; the real class is internal): a failed Result value.
package unnamed;

public final class ResultFailure implements java.io.Serializable {
    public final Throwable exception;

    public ResultFailure(Throwable exception) {
        this.exception = exception;
    }
}
