/*
 * Runnable that, when run, reports a RenneTiaError to a DataListener's onNetError, with the code
 * fixed by kind. SessionTask.onError posts kind 3 for a cancelled task and kind 4 for a failure
 * that carries an ActionResult.
 */
package tech.brisavik.sdk.core;

import rennetia.error.DataListener;
import rennetia.error.RenneTiaError;

/**
 * Kind 3 (cancellation) stays silent. Kinds 1, 4 and above report RenneTiaError 3.
 */
public final class StatusRunnable implements Runnable {
    public final int kind;
    public final DataListener target;

    public StatusRunnable(DataListener listener, int kind) {
        this.kind = kind;
        this.target = listener;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                // Kind 0 is the only one that yields RenneTiaError 7, and kind 2 the only one that
                // yields 4.
                this.target.onNetError(new RenneTiaError(7));
                return;
            case 1:
                this.target.onNetError(new RenneTiaError(3));
                return;
            case 2:
                this.target.onNetError(new RenneTiaError(4));
                return;
            case 3:
                // getClass only throws NullPointerException when target is null. Otherwise nothing
                // is reported.
                this.target.getClass();
                return;
            default:
                this.target.onNetError(new RenneTiaError(3));
                return;
        }
    }
}
