/*
 * Runnable that reports to a ResultEmitter according to kind. Kind 2 sends onMessage with PcError
 * 37, kind 3 only calls getClass() on the emitter, and kinds 0, 1 and any other value call
 * onComplete().
 */
package tech.brisavik.sdk.core;

import rennetia.error.PcError;
import rennetia.error.ResultEmitter;

public final class CallbackDispatcher implements Runnable {
    public final int kind;
    public final ResultEmitter emitter;

    public CallbackDispatcher(ResultEmitter emitter, int i) {
        this.kind = i;
        this.emitter = emitter;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        ResultEmitter emitter = this.emitter;
        switch (kind) {
            case 0:
                emitter.onComplete();
                break;
            case 1:
                emitter.onComplete();
                break;
            case 2:
                emitter.onMessage(new PcError(37));
                break;
            case 3:
                // No report is made here; getClass() throws NullPointerException only when the
                // emitter is null.
                emitter.getClass();
                break;
            default:
                emitter.onComplete();
                break;
        }
    }
}
