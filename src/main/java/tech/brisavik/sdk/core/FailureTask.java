/*
 * Runnable that reports PcError code 16 to a ResultListener; every kind, including 0, takes the
 * same path.
 */
package tech.brisavik.sdk.core;

import rennetia.error.PcError;
import rennetia.error.ResultListener;

public final class FailureTask implements Runnable {
    public final ResultListener callback;
    public final int kind;

    public FailureTask(final ResultListener callback, int kind) {
        this.kind = kind;
        this.callback = callback;
    }

    @Override
    public final void run() {
        // A null callback makes run throw a NullPointerException on whichever thread runs it.
        switch (kind) {
            case 0:
                callback.onMessage(new PcError(16));
                break;
            default:
                callback.onMessage(new PcError(16));
                break;
        }
    }
}
