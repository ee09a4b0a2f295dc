package tech.brisavik.sdk.core;

import rennetia.error.ActionResult;
import rennetia.error.ResultCallback;

/**
 * Passes a stored ActionResult to a ResultCallback's onMessage when run. The mode picks among five
 * switch branches, but all of them make the same call, so the outcome does not depend on the mode.
 */
public final class ListenerRunnable implements Runnable {
    public final int mode;
    public final ResultCallback target;
    public final ActionResult argument;

    public ListenerRunnable(ResultCallback target, ActionResult argument, int mode) {
        this.mode = mode;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public void run() {
        switch (this.mode) {
            case 0:
                // A null target throws NullPointerException here, at run time.
                this.target.onMessage(this.argument);
                break;
            case 1:
                this.target.onMessage(this.argument);
                break;
            case 2:
                this.target.onMessage(this.argument);
                break;
            case 3:
                this.target.onMessage(this.argument);
                break;
            default:
                this.target.onMessage(this.argument);
                break;
        }
    }
}
