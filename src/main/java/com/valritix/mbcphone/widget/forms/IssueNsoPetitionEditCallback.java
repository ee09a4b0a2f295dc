/*
 * Closes an Nso petition edit form in response to a dialog result, through one of two static
 * controller methods that take the controller as the first argument. Kind 0 is for the
 * request-done dialog and any other kind is for a cancelled progress dialog.
 */
package com.valritix.mbcphone.widget.forms;

import android.os.Bundle;

import dialog.DialogResultListener;

public final class IssueNsoPetitionEditCallback implements DialogResultListener {

    // selects which controller callback is invoked
    public final int kind;

    public final IssueNsoPetitionEditFormController target;

    public IssueNsoPetitionEditCallback(IssueNsoPetitionEditFormController issueNsoPetitionEditFormController, int kind) {
        this.kind = kind;
        this.target = issueNsoPetitionEditFormController;
    }

    @Override
    public final void onDialogResult(Bundle bundle) {
        switch (this.kind) {
            case 0:
                IssueNsoPetitionEditFormController.closeFormOnRequestDone(this.target, bundle);
                return;
            // Any nonzero kind closes the form as a progress cancel.
            default:
                IssueNsoPetitionEditFormController.closeFormOnProgressCancel(this.target, bundle);
                return;
        }
    }
}
