/*
 * Runnable that, when run, reports a fixed network error to a LoadingResultHandler, chosen by the
 * kind fixed at construction.
 */
package tech.brisavik.sdk.core;

import app.payconfirm.LoadingResultHandler;
import rennetia.error.RenneTiaError;

/**
 * Kind 0 does nothing, kind 1 reports RenneTiaError 1, and every other kind reports RenneTiaError 3.
 */
public final class FinishRunnable implements Runnable {
    public final int kind;
    public final LoadingResultHandler target;

    public FinishRunnable(LoadingResultHandler loadingResultHandler, int kind) {
        this.kind = kind;
        this.target = loadingResultHandler;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                // getClass only throws NullPointerException when target is null. Otherwise kind 0
                // returns without calling the handler.
                this.target.getClass();
                return;
            case 1:
                this.target.onNetError(new RenneTiaError(1));
                return;
            default:
                this.target.onNetError(new RenneTiaError(3));
                return;
        }
    }
}
