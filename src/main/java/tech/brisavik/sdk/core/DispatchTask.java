/*
 * Runnable that converts an action code into at most one PaymentActionHandler call when run.
 */
package tech.brisavik.sdk.core;

import rennetia.error.RenneTiaError;
import app.payconfirm.PaymentActionHandler;

public final class DispatchTask implements Runnable {
    public final int actionCode;
    public final PaymentActionHandler handler;

    public DispatchTask(PaymentActionHandler handler, int actionCode) {
        super();

        this.actionCode = actionCode;
        this.handler = handler;
    }

    @Override
    public final void run() {
        int actionCode = this.actionCode;
        PaymentActionHandler handler = this.handler;

        // Code 0 reports RenneTiaError 7, code 1 does nothing, and any other code reports
        // RenneTiaError 3.
        switch(actionCode) {
            case 0:
                handler.onError(new RenneTiaError(7));
                break;
            case 1:
                break;
            default:
                handler.onError(new RenneTiaError(3));
                break;
        }
    }
}
