/*
 * Delivers a request's error to a CancelListener later, when run executes. onComplete gets the
 * error in one of two argument slots chosen by kind. Even kinds from 0 to 12 pass it as the
 * RenneTiaError second argument with a null PcError. Odd kinds, and every value outside 0 to 12,
 * pass it as the PcError first argument with a null second argument.
 */
package tech.brisavik.sdk.core;

import rennetia.error.CancelListener;
import rennetia.error.PcError;
import rennetia.error.RenneTiaError;
import request.RequestResult;

public final class ResultCallbackTask implements Runnable {
    public final int kind;
    public final CancelListener handler;
    /**
     * Read only in run, so the error delivered is whatever getError returns at that moment, not at
     * construction.
     */
    public final RequestResult supplier;

    public ResultCallbackTask(CancelListener handler, RequestResult supplier, int kind) {
        this.kind = kind;
        this.handler = handler;
        this.supplier = supplier;
    }

    @Override
    public void run() {
        int n = this.kind;
        CancelListener cancelListener = this.handler;
        RequestResult requestResult = this.supplier;
        // For example, kind 6 gives onComplete(null, error), while kind 7 gives onComplete(error,
        // null); 13 and -2 reach the default and give the same as kind 7.
        switch (n) {
            case 0: {
                // The cast requires the error to be a RenneTiaError here; another type throws
                // ClassCastException when the task runs.
                cancelListener.onComplete((PcError)null,(RenneTiaError)requestResult.getError());
                return;
            }
            case 1: {
                // In the odd cases the same error must be a PcError instead.
                cancelListener.onComplete((PcError)requestResult.getError(),(RenneTiaError)null);
                return;
            }
            case 2: {
                cancelListener.onComplete((PcError)null,(RenneTiaError)requestResult.getError());
                return;
            }
            case 3: {
                cancelListener.onComplete((PcError)requestResult.getError(),(RenneTiaError)null);
                return;
            }
            case 4: {
                cancelListener.onComplete((PcError)null,(RenneTiaError)requestResult.getError());
                return;
            }
            case 5: {
                cancelListener.onComplete((PcError)requestResult.getError(),(RenneTiaError)null);
                return;
            }
            case 6: {
                cancelListener.onComplete((PcError)null,(RenneTiaError)requestResult.getError());
                return;
            }
            case 7: {
                cancelListener.onComplete((PcError)requestResult.getError(),(RenneTiaError)null);
                return;
            }
            case 8: {
                cancelListener.onComplete((PcError)null,(RenneTiaError)requestResult.getError());
                return;
            }
            case 9: {
                cancelListener.onComplete((PcError)requestResult.getError(),(RenneTiaError)null);
                return;
            }
            case 10: {
                cancelListener.onComplete((PcError)null,(RenneTiaError)requestResult.getError());
                return;
            }
            case 11: {
                cancelListener.onComplete((PcError)requestResult.getError(),(RenneTiaError)null);
                return;
            }
            case 12: {
                cancelListener.onComplete((PcError)null,(RenneTiaError)requestResult.getError());
                return;
            }
            default: {
                cancelListener.onComplete((PcError)requestResult.getError(),(RenneTiaError)null);
                return;
            }
        }
    }
}
