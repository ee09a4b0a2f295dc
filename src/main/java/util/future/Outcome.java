/*
 * Holds a future's end state: a failure Throwable and a cancelled flag. The shared SUCCESS and
 * CANCELLED instances are created only when TaskUtils.useUnsafe is false; otherwise both stay
 * null.
 */
package util.future;

public final class Outcome {
    public static Outcome SUCCESS;
    public static Outcome CANCELLED;
    public final boolean cancelled;
    public final Throwable failure;

    static {
        if (TaskUtils.useUnsafe) {
            SUCCESS = null;
            CANCELLED = null;
        } else {
            SUCCESS = new Outcome(null, false);
            CANCELLED = new Outcome(null, true);
        }
    }

    public Outcome(Throwable failure, boolean cancelled) {
        this.cancelled = cancelled;
        this.failure = failure;
    }
}
