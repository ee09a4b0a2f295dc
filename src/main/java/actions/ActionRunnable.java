package actions;

import app.keys.KeysetTask;
import rennetia.error.PcError;

/**
 * Main-thread step of the PC SDK for a task completer that has no data to pass on.
 */
public final class ActionRunnable implements Runnable {
    public final int kind;
    public final KeysetTask completer;

    public ActionRunnable(int kind, KeysetTask completer) {
        this.kind = kind;
        this.completer = completer;
    }

    @Override
    public final void run() {
        // Kind 5: a confirmation arrived where only a decline was asked for; the completer
        // reports it as an unexpected result (37), as it does for any result it does not know.
        this.completer.handleError(new PcError(37));
    }
}
