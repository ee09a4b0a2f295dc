/*
 * Wraps one call, the KeysetTask's handleSession with the stored PaymentSession, as a Runnable so
 * it can be run later or on another thread.
 */
package tech.brisavik.sdk.core;

import app.keys.KeysetTask;

public final class RequestDeliveryRunnable implements Runnable {
    public final int kind;
    public final KeysetTask target;
    public final PaymentSession request;

    public RequestDeliveryRunnable(KeysetTask completer, PaymentSession paymentSession, int kind) {
        this.kind = kind;
        this.target = completer;
        this.request = paymentSession;
    }

    @Override
    public final void run() {
        this.target.handleSession(this.request);
    }
}
