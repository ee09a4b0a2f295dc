/*
 * Hands a stored RenneTiaError to an OperationCallback when run; ConfigListener posts it to the
 * main thread with modes 0, 2 and 4.
 */
package tech.brisavik.sdk.core;

import rennetia.error.OperationCallback;
import rennetia.error.RenneTiaError;

/**
 * Passes a RenneTiaError to onFailure; every mode behaves the same.
 */
public final class ResponseRunnable implements Runnable {
    public final int mode;
    public final OperationCallback target;
    public final RenneTiaError argument;

    /**
     * Nothing is checked at construction; a null target fails only when run executes.
     */
    public ResponseRunnable(OperationCallback target, RenneTiaError argument, int mode) {
        this.mode = mode;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public void run() {
        // Every case, including the default, calls onMessage with the same argument, so mode has
        // no effect on what is delivered.
        switch (this.mode) {
            case 0:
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
            case 4:
                this.target.onMessage(this.argument);
                break;
            default:
                this.target.onMessage(this.argument);
                break;
        }
    }
}
