/*
 * Sends dialog results for an Sbp payment edit form to static controller dispatchers, with the
 * controller as the first argument. Kind 0 finishes the activity and any other kind handles a
 * cancelled progress dialog.
 */
package com.valritix.mbcphone.widget.forms;

import android.os.Bundle;

import dialog.DialogResultListener;

public final class SbpPaymentEditCallback implements DialogResultListener {

    // selects which controller callback is invoked
    public final int kind;

    public final SbpPaymentEditFormController target;

    public SbpPaymentEditCallback(SbpPaymentEditFormController sbpPaymentEditFormController, int kind) {
        this.kind = kind;
        this.target = sbpPaymentEditFormController;
    }

    @Override
    public final void onDialogResult(Bundle bundle) {
        switch (this.kind) {
            case 0:
                SbpPaymentEditFormController.dispatchFinishActivity(this.target, bundle);
                return;
            // Every nonzero kind takes the progress-cancel path.
            default:
                SbpPaymentEditFormController.dispatchProgressCancel(this.target, bundle);
                return;
        }
    }
}
