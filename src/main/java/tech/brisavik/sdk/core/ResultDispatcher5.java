package tech.brisavik.sdk.core;

import rennetia.error.OperationCallback;
import rennetia.error.RenneTiaError;

/**
 * Reports a fixed failure to an operation callback on the main thread, chosen by kind: kinds 12 to
 * 15 are a cancelled request (error 12); every other kind is a request this protocol version or
 * key cannot make (error 7).
 */
public final class ResultDispatcher5 implements Runnable {
    public final OperationCallback callback;
    public final int kind;

    public ResultDispatcher5(OperationCallback callback, int kind) {
        this.kind = kind;
        this.callback = callback;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 12:
            case 13:
            case 14:
            case 15:
                this.callback.onMessage(new RenneTiaError(12));
                return;
            default:
                this.callback.onMessage(new RenneTiaError(7));
                return;
        }
    }
}
