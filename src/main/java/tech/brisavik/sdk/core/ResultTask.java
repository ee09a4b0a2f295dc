/*
 * Runnable that hands the PcError stored in an ApiRequest's target to a ResultListener; every kind
 * takes the same path.
 */
package tech.brisavik.sdk.core;

import rennetia.error.PcError;
import rennetia.error.ResultListener;

public final class ResultTask implements Runnable {
    public final ResultListener callback;
    public final ApiRequest result;
    public final int kind;

    public ResultTask(final ResultListener callback, final ApiRequest result, int kind) {
        this.kind = kind;
        this.callback = callback;
        this.result = result;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                // A target that is not a PcError makes the cast throw ClassCastException, while
                // null passes through to the listener.
                callback.onMessage((PcError) result.target);
                break;
            default:
                callback.onMessage((PcError) result.target);
                break;
        }
    }
}
