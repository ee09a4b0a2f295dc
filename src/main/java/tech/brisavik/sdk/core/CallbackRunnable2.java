/*
 * Packages one call to an ActionExecutor's onMessage, with a fixed RenneTiaError, as a Runnable.
 * The call can then be queued and run later on whichever thread executes it.
 */
package tech.brisavik.sdk.core;

import rennetia.error.ActionExecutor;
import rennetia.error.RenneTiaError;

/**
 * Delivers a stored RenneTiaError to an ActionExecutor; every mode takes the same path.
 */
public final class CallbackRunnable2 implements Runnable {
    public final int mode;
    public final ActionExecutor target;
    public final RenneTiaError argument;

    public CallbackRunnable2(ActionExecutor target, RenneTiaError argument, int mode) {
        this.mode = mode;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public void run() {
        int mode = this.mode;
        RenneTiaError argument = this.argument;
        ActionExecutor target = this.target;
        switch (mode) {
            case 0:
                // A null target throws NullPointerException here, when run executes, not when the
                // object is built.
                target.onMessage(argument);
                return;
            default:
                target.onMessage(argument);
                return;
        }
    }
}
