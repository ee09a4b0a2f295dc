package com.valritix.mbcphone.widget.forms;

import android.os.Bundle;

import dialog.DialogResultListener;

/**
 * Routes step-one SBP B2B dialog results to the form controller.
 */
public final class SbpB2BPaymentEditStepOneCallback implements DialogResultListener {

    // selects which controller callback is invoked
    public final int kind;

    public final SbpB2BPaymentEditStepOneFormController target;

    public SbpB2BPaymentEditStepOneCallback(SbpB2BPaymentEditStepOneFormController sbpB2BPaymentEditStepOneFormController, int kind) {
        this.kind = kind;
        this.target = sbpB2BPaymentEditStepOneFormController;
    }

    @Override
    public final void onDialogResult(Bundle bundle) {
        // Kind 0 is the request-done dialog, any other the progress cancel; both leave the screen.
        switch (this.kind) {
            case 0:
                this.target.exit();
                return;
            default:
                this.target.exit();
                return;
        }
    }
}
