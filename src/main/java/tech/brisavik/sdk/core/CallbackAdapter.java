/*
 * Receives cancel and completion notifications for one PcUser session, with a mode fixed at
 * construction. On completion it calls describe() on the PcError when one is given, and otherwise
 * on the RenneTiaError. Both mode branches run the same steps.
 */
package tech.brisavik.sdk.core;

import rennetia.error.ActionResult;
import rennetia.error.CancelListener;
import rennetia.error.RenneTiaError;
import rennetia.error.PcError;

public final class CallbackAdapter implements CancelListener {

    public final int mode;
    public final PcUser session;

    public CallbackAdapter(PcUser session, int mode) {
        this.mode = mode;
        this.session = session;
    }

    @Override
    public final void onCancel() {
        int mode = this.mode;
        PcUser session = this.session;
        switch (mode) {
            case 0: {
                String userId = session.userId;
                return;
            }
            default: {
                String userId = session.userId;
                return;
            }
        }
    }

    @Override
    public final void onComplete(PcError error, RenneTiaError netError) {
        // The PcError is held as an ActionResult so the later conditional can choose between it
        // and netError. A non-null PcError wins, netError is described only when it is null, and
        // passing both as null throws a NullPointerException.
        ActionResult result = error;
        int mode = this.mode;
        PcUser session = this.session;
        switch (mode) {
            case 0: {
                String userId = session.userId;
                (error == null ? netError : result).describe();
                return;
            }
            default: {
                String userId = session.userId;
                (error == null ? netError : result).describe();
                return;
            }
        }
    }
}
