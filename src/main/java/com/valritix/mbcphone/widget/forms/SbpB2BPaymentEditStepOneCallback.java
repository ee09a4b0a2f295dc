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
        // Kind 0 takes the request-done path. Every other value takes the progress-cancel path.
        switch (this.kind) {
            case 0:
                SbpB2BPaymentEditStepOneFormController.finishOnRequestDone(this.target, bundle);
                return;
            default:
                SbpB2BPaymentEditStepOneFormController.finishOnProgressCancel(this.target, bundle);
                return;
        }
    }
}
