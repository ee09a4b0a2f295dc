/*
 * Wraps a result and a callback as a Runnable so the callback runs later, on whichever thread runs
 * the task. run hands target to onMessage, and kind 0 and every other kind make that same call.
 */
package tech.brisavik.sdk.core;

import rennetia.error.ActionResult;

public final class CallbackTask2 implements Runnable {

    public final ActionResult target;

    public final int kind;

    public final app.callbacks.MultiCallback callback;

    public CallbackTask2(app.callbacks.MultiCallback callback, ActionResult target, int kind) {
        this.kind     = kind;
        this.callback = callback;
        this.target   = target;
    }

    @Override
    public void run() {
        switch (this.kind) {
            case 0: {
                this.callback.onMessage(this.target);
                return;
            }
            default: {
                this.callback.onMessage(this.target);
            }
        }
    }
}
