/*
 * Sends dialog results for step two of an Sbp B2B payment edit form. Kind 0 exits on a cancelled
 * progress dialog and any other kind exits after the request is done. Both paths pass the bundle
 * through.
 */
package com.valritix.mbcphone.widget.forms;

import android.os.Bundle;

import dialog.DialogResultListener;

public final class SbpB2BPaymentEditStepTwoCallback implements DialogResultListener {

    // selects which controller callback is invoked
    public final int kind;

    public final SbpB2BPaymentEditStepTwoFormController target;

    public SbpB2BPaymentEditStepTwoCallback(SbpB2BPaymentEditStepTwoFormController sbpB2BPaymentEditStepTwoFormController, int kind) {
        this.kind = kind;
        this.target = sbpB2BPaymentEditStepTwoFormController;
    }

    @Override
    public final void onDialogResult(Bundle bundle) {
        switch (this.kind) {
            case 0:
                this.target.exitOnProgressCancel(bundle);
                return;
            // Every nonzero kind is treated as the request-done case.
            default:
                this.target.exitOnRequestDone(bundle);
                return;
        }
    }
}
