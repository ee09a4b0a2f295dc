/*
 * Sends dialog results for a corporate card petition edit form to static controller handlers, with
 * the controller as the first argument. Kind 0 finishes the host activity and every other kind
 * handles a cancelled progress dialog.
 */
package com.valritix.mbcphone.widget.forms;

import android.os.Bundle;

import dialog.DialogResultListener;

public final class IssueCorpCardPetitionCallback implements DialogResultListener {

    // selects which controller callback is invoked
    public final int kind;

    public final IssueCorpCardPetitionEditFormController target;

    public IssueCorpCardPetitionCallback(IssueCorpCardPetitionEditFormController issueCorpCardPetitionEditFormController, int kind) {
        this.kind = kind;
        this.target = issueCorpCardPetitionEditFormController;
    }

    @Override
    public final void onDialogResult(Bundle bundle) {
        switch (this.kind) {
            case 0:
                IssueCorpCardPetitionEditFormController.finishHostActivity(this.target, bundle);
                return;
            // Any kind other than 0 is treated as a progress cancel; the bundle is passed through
            // untouched.
            default:
                IssueCorpCardPetitionEditFormController.handleProgressCancel(this.target, bundle);
                return;
        }
    }
}
