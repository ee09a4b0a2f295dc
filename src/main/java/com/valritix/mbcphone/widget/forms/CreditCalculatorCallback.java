/*
 * Passes a dialog result to a credit calculator controller through its static handlers, with the
 * controller as the first argument. Kind 0 picks the show-progress handler and any other kind
 * picks the request-failed handler.
 */
package com.valritix.mbcphone.widget.forms;

import android.os.Bundle;

import dialog.DialogResultListener;

public final class CreditCalculatorCallback implements DialogResultListener {

    // selects which controller callback is invoked
    public final int kind;

    public final CreditCalculatorFormController target;

    public CreditCalculatorCallback(CreditCalculatorFormController creditCalculatorFormController, int kind) {
        this.kind = kind;
        this.target = creditCalculatorFormController;
    }

    @Override
    public final void onDialogResult(Bundle bundle) {
        switch (this.kind) {
            case 0:
                CreditCalculatorFormController.handleShowProgressResult(this.target, bundle);
                return;
            default:
                // Every nonzero kind reaches the request-failed handler. The bundle is forwarded
                // exactly as the dialog delivered it.
                CreditCalculatorFormController.handleRequestFailedResult(this.target, bundle);
                return;
        }
    }
}
