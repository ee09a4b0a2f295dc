/*
 * Adapts ResultCallback.onResult to a CancelListener by forwarding the error as onComplete(null,
 * error), with a null first argument. The stored kind picks a switch case, but every case makes
 * this same call.
 */
package tech.brisavik.sdk.core;

import rennetia.error.CancelListener;
import rennetia.error.RenneTiaError;

public final class ErrorCallback implements ResultCallback {

    public final int kind;
    public final CancelListener target;

    public ErrorCallback(CancelListener target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onResult(RenneTiaError error) {
        int kind = this.kind;
        CancelListener target = this.target;
        switch (kind) {
            case 0:
                target.onComplete(null, error);
                return;
            case 1:
                target.onComplete(null, error);
                return;
            default:
                target.onComplete(null, error);
                return;
        }
    }
    
}
