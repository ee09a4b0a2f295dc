package tech.brisavik.sdk.core;

import rennetia.error.OperationCallback;
import rennetia.error.RenneTiaError;

/**
 * Ends a password step that needs the key's server when the key has no server address (alias):
 * the request gets error 4. The kind tells the step (6 activation, 5 password check).
 */
public final class DeferredCall implements Runnable {
    public final OperationCallback request;
    public final int kind;

    public DeferredCall(OperationCallback request, int kind) {
        this.request = request;
        this.kind = kind;
    }

    @Override
    public final void run() {
        this.request.onMessage(new RenneTiaError(4));
    }
}
