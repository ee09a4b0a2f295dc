/*
 * Runnable that hands a stored Transaction to a TransactionListener's onTransaction, doing the
 * same for kind 0 and every other kind. Both references are fixed at construction, and the
 * listener must be non-null when run() executes.
 */
package tech.brisavik.sdk.core;

import callbacks.TransactionListener;

public final class PaymentRunner implements Runnable {
    public final int kind;
    public final TransactionListener listener;
    public final Transaction transaction;

    public PaymentRunner(TransactionListener listener, Transaction transaction, int i) {
        this.kind = i;
        this.listener = listener;
        this.transaction = transaction;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        Transaction transaction = this.transaction;
        TransactionListener listener = this.listener;
        switch (kind) {
            case 0:
                listener.onTransaction(transaction);
                break;
            default:
                listener.onTransaction(transaction);
                break;
        }
    }
}
