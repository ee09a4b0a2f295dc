package tech.brisavik.sdk.core;

import com.google.android.material.button.e_2;

/**
 * Kind is stored but ignored, and the session is always handed to the completer.
 */
public final class RequestDeliveryRunnable implements Runnable {
    public final int kind;
    public final e_2 target;
    public final PaymentSession request;

    public RequestDeliveryRunnable(e_2 completer, PaymentSession paymentSession, int kind) {
        this.kind = kind;
        this.target = completer;
        this.request = paymentSession;
    }

    @Override
    public final void run() {
        this.target.g(this.request);
    }
}
