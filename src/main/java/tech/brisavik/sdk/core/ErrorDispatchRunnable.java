/*
 * Posts a RenneTiaError to a CancelListener as onComplete(null, error), in Runnable form for
 * PCSDK.runOnMainThread. The kind selects among cases 0 to 5 and a default, and each makes the
 * same call. A kind such as 6 from PasswordErrorHandler therefore behaves just like 0.
 */
package tech.brisavik.sdk.core;

import rennetia.error.CancelListener;
import rennetia.error.RenneTiaError;

public final class ErrorDispatchRunnable implements Runnable {
        
    public final int kind;
    public final CancelListener target;
    public final RenneTiaError error;

    public ErrorDispatchRunnable(CancelListener target, RenneTiaError error, int kind) {
        this.kind = kind;
        this.target = target;
        this.error = error;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        RenneTiaError error = this.error;
        CancelListener target = this.target;
        switch (kind) {
            case 0:
                target.onComplete(null, error);
                return;
            case 1:
                target.onComplete(null, error);
                return;
            case 2:
                target.onComplete(null, error);
                return;
            case 3:
                target.onComplete(null, error);
                return;
            case 4:
                target.onComplete(null, error);
                return;
            case 5:
                target.onComplete(null, error);
                return;
            default:
                target.onComplete(null, error);
                return;
        }
    }

}
