/*
 * Runnable that reports to a CompletionListener by kind. Kind 1 calls onError with PcError 37,
 * while kind 0 and every other value call onSuccess(). The listener must be non-null, since every
 * kind calls it.
 */
package tech.brisavik.sdk.core;

import callbacks.CompletionListener;
import rennetia.error.PcError;

public final class CallbackRunner implements Runnable {
    public final int kind;
    public final CompletionListener listener;

    public CallbackRunner(CompletionListener listener, int i) {
        this.kind = i;
        this.listener = listener;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        CompletionListener listener = this.listener;
        switch (kind) {
            case 0:
                listener.onSuccess();
                break;
            case 1:
                listener.onError(new PcError(37));
                break;
            default:
                listener.onSuccess();
                break;
        }
    }
}
