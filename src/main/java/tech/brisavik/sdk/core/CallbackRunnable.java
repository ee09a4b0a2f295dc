package tech.brisavik.sdk.core;

import app.payconfirm.PaymentActionHandler;
import rennetia.error.RenneTiaError;

/**
 * Hands the server error of a PC SDK request to its payment action handler on the main thread.
 */
public final class CallbackRunnable implements Runnable {
    public final int kind;
    public final PaymentActionHandler handler;
    public final RenneTiaError error;

    public CallbackRunnable(PaymentActionHandler handler, RenneTiaError error, int kind) {
        this.kind = kind;
        this.handler = handler;
        this.error = error;
    }

    @Override
    public final void run() {
        this.handler.onError(this.error);
    }
}
