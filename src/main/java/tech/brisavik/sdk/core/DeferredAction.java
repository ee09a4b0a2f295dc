/*
 * Holds a result and a kind for later execution; run reads target as a RenneTiaError when kind is
 * 0 and as a PcError for any other kind.
 */
package tech.brisavik.sdk.core;

import rennetia.error.ActionResult;
import rennetia.error.PcError;
import rennetia.error.RenneTiaError;

public final class DeferredAction implements Runnable {

    public final ActionResult target;

    public final int kind;

    public DeferredAction(ActionResult target, int kind) {
        this.kind   = kind;
        this.target = target;
    }

    @Override
    public void run() {
        switch(this.kind) {
            case 0: {
                // A target of the other error type fails this cast with ClassCastException when
                // the task runs.
                RenneTiaError value = (RenneTiaError)this.target;
                throw null;
            }
            default: {
                PcError value = (PcError)this.target;
                throw null;
            }
        }
    }
}
