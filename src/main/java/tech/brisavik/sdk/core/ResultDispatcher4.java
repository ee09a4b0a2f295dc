/*
 * Runnable that forwards a request result to a listener. Mode 0 casts the value to RenneTiaError
 * for onNetError, and any other mode casts it to a List for onList. A non-null value of another
 * type throws ClassCastException.
 */
package tech.brisavik.sdk.core;

import java.util.List;

import rennetia.error.RenneTiaError;
import rennetia.error.ResponseListener;
import request.RequestResult;
public final class ResultDispatcher4 implements Runnable {

    public final int mode;
    public final ResponseListener listener;
    public final RequestResult result;

    public ResultDispatcher4(ResponseListener listener, RequestResult result, int mode) {
        this.mode = mode;
        this.listener = listener;
        this.result = result;
    }

    @Override
    public final void run() {
        switch(this.mode) {
            case 0:
                this.listener.onNetError((RenneTiaError) this.result.getValue());
                break;
            default:
                this.listener.onList((List) this.result.getValue());
        }

    }
}
