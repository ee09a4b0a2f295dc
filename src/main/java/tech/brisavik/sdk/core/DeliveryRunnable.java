/*
 * Defers a ResultListener.onMessage call carrying a PcError so it can be posted to the main
 * thread. TransactionVerifier uses kind 0 for a result found before its tasks run and kind 1 for
 * one found after, but both kinds call onMessage the same way.
 */
package tech.brisavik.sdk.core;

import rennetia.error.PcError;
import rennetia.error.ResultListener;

public final class DeliveryRunnable implements Runnable {

    public final int kind;
    public final ResultListener listener;
    public final PcError result;

    public DeliveryRunnable(ResultListener listener, PcError result, int kind) {
        this.kind = kind;
        this.listener = listener;
        this.result = result;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        PcError result = this.result;
        ResultListener listener = this.listener;
        switch (kind) {
            case 0:
                listener.onMessage(result);
                return;
            default:
                listener.onMessage(result);
                return;
        }
    }
}
