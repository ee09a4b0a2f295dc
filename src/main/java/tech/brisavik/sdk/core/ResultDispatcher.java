/*
 * Runnable that hands a RequestResult's value to a PaymentActionHandler, either as an error or as
 * a batch of strings, as chosen by the mode fixed at construction.
 */
package tech.brisavik.sdk.core;

import app.payconfirm.PaymentActionHandler;
import rennetia.error.RenneTiaError;
import request.RequestResult;

/**
 * Delivers a request result to the handler; modes 0 and 2 treat the value as a RenneTiaError, all
 * others as a String array.
 */
public final class ResultDispatcher implements Runnable {

    public final int mode;
    public final PaymentActionHandler listener;
    public final RequestResult future;

    public ResultDispatcher(PaymentActionHandler listener, RequestResult future, int mode) {
        this.mode = mode;
        this.listener = listener;
        this.future = future;
    }

    @Override
    public final void run() {
        int mode = this.mode;
        PaymentActionHandler listener = this.listener;
        RequestResult future = this.future;
        // The cast follows the mode, so the stored value must match it or run() throws
        // ClassCastException. Modes outside 0 to 2 fall through to processAll.
        switch (mode) {
            case 0:
                listener.onError((RenneTiaError) future.getValue());
                return;
            case 1:
                listener.processAll((String[]) future.getValue());
                return;
            case 2:
                listener.onError((RenneTiaError) future.getValue());
                return;
            default:
                listener.processAll((String[]) future.getValue());
                return;
        }
    }
}
