/*
 * Runnable that passes the value held in a RequestResult to a TransactionListener's onNetError,
 * doing the same for kind 0 and every other kind. The value is fetched with getValue() when run()
 * executes, not at construction, so whatever the holder returns at that moment is what gets sent.
 */
package tech.brisavik.sdk.core;

import rennetia.error.RenneTiaError;
import callbacks.TransactionListener;

public final class ComparatorRunner implements Runnable {
    public final int kind;
    public final TransactionListener listener;
    public final request.RequestResult result;

    public ComparatorRunner(TransactionListener listener, request.RequestResult errorHolder, int i) {
        this.kind = i;
        this.listener = listener;
        this.result = errorHolder;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        TransactionListener listener = this.listener;
        request.RequestResult result = this.result;
        switch (kind) {
            case 0:
                // The held value must be a RenneTiaError or null. Any other type throws
                // ClassCastException.
                listener.onNetError((RenneTiaError) result.getValue());
                break;
            default:
                listener.onNetError((RenneTiaError) result.getValue());
                break;
        }
    }
}
