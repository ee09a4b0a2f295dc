/*
 * Runs a deferred outcome on a PaymentActionHandler, chosen by kind. Kinds 0, 2, 3 and any
 * unlisted value call onError with RenneTiaError(3), kind 4 calls it with RenneTiaError(4), and
 * kinds 1 and 5 return without touching the handler.
 */
package tech.brisavik.sdk.core;

import app.payconfirm.PaymentActionHandler;
import rennetia.error.RenneTiaError;

public final class PaymentCallbackRunnable implements Runnable {

    public final int kind;
    public final PaymentActionHandler callback;

    public PaymentCallbackRunnable(PaymentActionHandler action, int kind) {
        this.kind = kind;
        this.callback = action;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        PaymentActionHandler callback = this.callback;
        switch (kind) {
            case 0:
            case 2:
            case 3:
                callback.onError(new RenneTiaError(3));
                return;
            case 1:
                return;
            case 4:
                callback.onError(new RenneTiaError(4));
                return;
            case 5:
                return;
            default:
                callback.onError(new RenneTiaError(3));
                return;
        }
    }
}
