/*
 * Sends dialog results to a credit petition edit controller. Kind 0 goes to the progress-cancelled
 * handler, and any other kind goes to the handler for dismissing the request-done dialog.
 */
package com.valritix.mbcphone.widget.forms;

import android.os.Bundle;

import dialog.DialogResultListener;

public final class IssueCreditPetitionEditCallback implements DialogResultListener {

    // selects which controller callback is invoked
    public final int kind;

    public final IssueCreditPetitionEditFormController target;

    public IssueCreditPetitionEditCallback(IssueCreditPetitionEditFormController issueCreditPetitionEditFormController, int kind) {
        this.kind = kind;
        this.target = issueCreditPetitionEditFormController;
    }

    @Override
    public final void onDialogResult(Bundle bundle) {
        switch (this.kind) {
            case 0:
                this.target.handleProgressCancelled(bundle);
                return;
            // Every nonzero kind, not just 1, reaches the request-done dismissal.
            default:
                this.target.handleRequestDoneDismissed(bundle);
                return;
        }
    }
}
