package tech.brisavik.sdk.core;

import java.util.Objects;

import app.callbacks.MultiCallback;
import rennetia.error.PcError;

/**
 * Runnable driving a MultiCallback callback. Kinds 0 and 1 report an error; the others report completion.
 */
public final class ResultRunner implements Runnable {
    public final int kind;
    public final MultiCallback callback;

    public ResultRunner(MultiCallback callback, int i) {
        this.kind = i;
        this.callback = callback;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        MultiCallback callback = this.callback;
        switch (kind) {
            case 0:
                callback.onMessage(new PcError(13));
                break;
            case 1:
                callback.onMessage(new PcError(17));
                break;
            case 2:
                // Kind 2 checks for null here, then re-posts itself as kind 3 so that onComplete() runs on
                // the main thread.
                Objects.requireNonNull(callback);
                PCSDK.runOnMainThread(new ResultRunner(callback, 3));
                break;
            case 3:
                callback.onComplete();
                break;
            default:
                callback.onComplete();
                break;
        }
    }
}
