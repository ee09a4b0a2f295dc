/*
 * Defers delivery of a RequestResult payload to an OperationCallback; for example, ResultHandler
 * in mode 1 posts it to the main thread.
 */
package tech.brisavik.sdk.core;

import rennetia.error.OperationCallback;
import rennetia.error.RenneTiaError;

/**
 * Mode 0 delivers a RenneTiaError failure; any other mode delivers a String success.
 */
public final class ErrorRunnable implements Runnable {
    public final int mode;
    public final OperationCallback target;
    public final request.RequestResult response;

    public ErrorRunnable(OperationCallback target, request.RequestResult response, int mode) {
        this.mode = mode;
        this.target = target;
        this.response = response;
    }

    @Override
    public void run() {
        switch (this.mode) {
            case 0:
                // The payload is read and cast only when run executes, so a mismatched type throws
                // ClassCastException on that thread.
                this.target.onMessage((RenneTiaError) response.getPayload());
                break;
            default:
                this.target.onText((String) response.getPayload());
                break;
        }
    }
}
