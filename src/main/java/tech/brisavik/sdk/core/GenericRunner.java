/*
 * Runnable that holds a PaymentActionHandler and on run only calls getClass() on it, throwing
 * NullPointerException when it is null. The ThreadTagHolder argument is not stored, and every kind
 * does the same.
 */
package tech.brisavik.sdk.core;

import app.payconfirm.PaymentActionHandler;

public final class GenericRunner implements Runnable {
    public final int kind;
    public final PaymentActionHandler handler;

    public GenericRunner(PaymentActionHandler payload, ThreadTagHolder threadTagHolder, int i) {
        this.kind = i;
        this.handler = payload;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        PaymentActionHandler handler = this.handler;
        switch (kind) {
            case 0:
                handler.getClass();
                break;
            default:
                handler.getClass();
                break;
        }
    }
}
