/*
 * Sends dialog results to a deposit petition edit controller. Kind 0 goes back after a finished
 * request and any other kind handles a cancelled progress dialog.
 */
package com.valritix.mbcphone.widget.forms;

import android.os.Bundle;

import dialog.DialogResultListener;

public final class IssueDepositPetitionEditCallback implements DialogResultListener {

    // selects which controller callback is invoked
    public final int kind;

    public final IssueDepositPetitionEditFormController target;

    public IssueDepositPetitionEditCallback(IssueDepositPetitionEditFormController issueDepositPetitionEditFormController, int kind) {
        this.kind = kind;
        this.target = issueDepositPetitionEditFormController;
    }

    @Override
    public final void onDialogResult(Bundle bundle) {
        switch (this.kind) {
            case 0:
                this.target.handleBackAfterRequestDone(bundle);
                return;
            // The mapping here is the reverse of the credit petition edit callback, where 0 means
            // progress cancel. Kind values mean different things in each of these classes.
            default:
                this.target.handleProgressCancel(bundle);
                return;
        }
    }
}
