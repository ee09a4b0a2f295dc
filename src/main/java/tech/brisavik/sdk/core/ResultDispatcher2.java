/*
 * The error is fixed when the runnable is built, unlike ComparatorRunner, which reads it from a
 * RequestResult when run() executes. A null error is passed to onNetError unchanged.
 */
package tech.brisavik.sdk.core;

import rennetia.error.RenneTiaError;
import callbacks.TransactionListener;

/**
 * Delivers a stored RenneTiaError to a TransactionListener. Every kind does the same.
 */
public final class ResultDispatcher2 implements Runnable {
    public final int kind;
    public final TransactionListener listener;
    public final RenneTiaError error;

    /**
     * The kind is stored but has no effect on what run() does.
     */
    public ResultDispatcher2(TransactionListener listener, RenneTiaError renneTiaError, int i) {
        this.kind = i;
        this.listener = listener;
        this.error = renneTiaError;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        RenneTiaError error = this.error;
        TransactionListener listener = this.listener;
        switch (kind) {
            case 0:
                listener.onNetError(error);
                break;
            default:
                listener.onNetError(error);
                break;
        }
    }
}
