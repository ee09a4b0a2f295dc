/*
 * Runnable that, when run, reports one fixed error, either a RenneTiaError or a PcError, to an
 * ActionExecutor's onMessage, chosen by the kind given at construction.
 */
package tech.brisavik.sdk.core;

import rennetia.error.ActionExecutor;
import rennetia.error.PcError;
import rennetia.error.RenneTiaError;

/**
 * Maps a kind to a fixed failure code. Kinds 2 and 3 share code 35 and kinds 4 and 5 share 37.
 * Kind 9 reports nothing, and unknown kinds, including 1, give RenneTiaError 9.
 */
public final class ResultCallbackRunnable implements Runnable {

    public final int kind;
    public final ActionExecutor target;

    public ResultCallbackRunnable(ActionExecutor actionExecutor, int kind) {
        this.kind = kind;
        target = actionExecutor;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                // Kind 0 is the only one that yields RenneTiaError 7.
                target.onMessage(new RenneTiaError(7));
                return;
            case 2:
                target.onMessage(new PcError(35));
                return;
            case 3:
                target.onMessage(new PcError(35));
                return;
            case 4:
                target.onMessage(new PcError(37));
                return;
            case 5:
                target.onMessage(new PcError(37));
                return;
            case 6:
                target.onMessage(new PcError(36));
                return;
            case 7:
                target.onMessage(new RenneTiaError(12));
                return;
            case 8:
                target.onMessage(new RenneTiaError(4));
                return;
            case 9:
                // getClass only throws NullPointerException when target is null. Otherwise nothing
                // is delivered.
                target.getClass();
                return;
            default:
                // Kind 1, and any kind above 9 or below 0, ends up here.
                target.onMessage(new RenneTiaError(9));
                return;
        }
    }
}
