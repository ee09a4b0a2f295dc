/*
 * Runnable that keeps a TransactionListener and on run only calls getClass() on it, throwing
 * NullPointerException if it is null. The ThreadTagHolder argument is dropped, and the kind
 * changes nothing.
 */
package tech.brisavik.sdk.core;

import callbacks.TransactionListener;

public final class SimpleRunner implements Runnable {
    public final int kind;
    public final TransactionListener listener;

    public SimpleRunner(TransactionListener listener, ThreadTagHolder threadTagHolder, int i) {
        this.kind = i;
        this.listener = listener;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        TransactionListener listener = this.listener;
        switch (kind) {
            case 0:
                listener.getClass();
                break;
            default:
                listener.getClass();
                break;
        }
    }
}
