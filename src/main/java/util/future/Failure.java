/*
 * Wraps the Throwable that ended a future; the constructor throws NullPointerException when the
 * cause is null.
 */
package util.future;

public final class Failure {
    public final Throwable cause;

    static {
        new Failure(new CompletionError("Failure occurred while trying to finish a future."));
    }

    public Failure(Throwable cause) {
        boolean useUnsafe = TaskUtils.useUnsafe;
        // rejects a null cause
        cause.getClass();
        this.cause = cause;
    }
}
