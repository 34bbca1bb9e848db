/*
 * Immutable outcome built by ContinuationFactory: a success flag, the value on success and the
 * throwable on failure.
 */
package app.continuation;

public final class Result<R> {
    private final boolean success;
    private final R value;
    private final Throwable exception;

    public Result(boolean success, R value, Throwable exception) {
        this.success = success;
        this.value = value;
        this.exception = exception;
    }

    public final R getValue() {
        return value;
    }

    public final boolean isSuccess() {
        return success;
    }
}
