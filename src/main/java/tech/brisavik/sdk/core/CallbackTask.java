/*
 * Runnable that delivers a fixed outcome, chosen by kind, to a ResponseListener.
 * JsonRequestListener.onRequestDone posts it to the main thread with kind 0.
 */
package tech.brisavik.sdk.core;

import java.util.ArrayList;

import rennetia.error.RenneTiaError;
import rennetia.error.ResponseListener;

public final class CallbackTask implements Runnable {
    public final ResponseListener callback;
    public final int kind;

    public CallbackTask(final ResponseListener callback, int kind) {
        this.kind = kind;
        this.callback = callback;
    }

    @Override
    public final void run() {
        // Kind 0 gives error code 7 and kind 3 gives code 4. Kinds 1 and any unknown value both
        // give code 3, and kind 2 gives an empty list.
        switch (kind) {
            case 0:
                callback.onNetError(new RenneTiaError(7));
                break;

            case 1:
                callback.onNetError(new RenneTiaError(3));
                break;

            case 2:
                callback.onList(new ArrayList<>());
                break;

            case 3:
                callback.onNetError(new RenneTiaError(4));
                break;

            case 4:
                callback.getClass(); // only checks the listener for null
                break;

            default:
                callback.onNetError(new RenneTiaError(3));
                break;
        }
    }
}
