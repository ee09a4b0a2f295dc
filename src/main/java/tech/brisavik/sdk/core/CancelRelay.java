package tech.brisavik.sdk.core;

import rennetia.error.CancelListener;
import rennetia.error.RenneTiaError;

/**
 * Hands the server error left after a transaction status re-check to the CancelListener of the
 * request that failed, which ends that request with it. The kind tells which request form (0, 1
 * or 2) the listener came from; all behave alike.
 */
public final class CancelRelay implements ResultCallback {
    public final CancelListener listener;
    public final int kind;

    public CancelRelay(CancelListener listener, int kind) {
        this.kind = kind;
        this.listener = listener;
    }

    @Override
    public final void onResult(RenneTiaError error) {
        this.listener.onComplete(null, error);
    }
}
