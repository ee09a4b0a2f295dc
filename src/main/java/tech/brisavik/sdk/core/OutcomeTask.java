/*
 * Defers an error report: run passes result to notifier.onNetError. Kind 0 and any other kind make
 * the same call, so kind has no effect on what the listener receives.
 */
package tech.brisavik.sdk.core;

import rennetia.error.DataListener;
import rennetia.error.RenneTiaError;

public final class OutcomeTask implements Runnable {

    public final DataListener notifier;

    public final RenneTiaError result;

    public final int kind;

    public OutcomeTask(DataListener notifier, RenneTiaError result, int kind) {
        this.kind     = kind;
        this.notifier = notifier;
        this.result   = result;
    }

    @Override
    public void run() {
        switch (this.kind) {
            case 0: {
                this.notifier.onNetError(this.result);
                return;
            }
            default: {
                this.notifier.onNetError(this.result);
            }
        }
    }
}
