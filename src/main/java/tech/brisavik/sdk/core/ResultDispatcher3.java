/*
 * Defers a network error report for a KeyTask: run calls listener.onNetError with result. Kind 0
 * and every other kind lead to that same call, and a null listener fails only when run executes.
 */
package tech.brisavik.sdk.core;

import app.keys.KeyTask;
import rennetia.error.RenneTiaError;

public final class ResultDispatcher3 implements Runnable {
    public final KeyTask listener;
    public final RenneTiaError result;
    public final int kind;

    public ResultDispatcher3(KeyTask listener, RenneTiaError result, int kind) {
        this.kind = kind;
        this.listener = listener;
        this.result = result;
    }

    @Override
    public void run() {
        int n = this.kind;
        RenneTiaError error = this.result;
        KeyTask target = this.listener;
        switch (n) {
            case 0: {
                target.onNetError(error);
                return;
            }
            default: {
                target.onNetError(error);
                return;
            }
        }
    }
}
