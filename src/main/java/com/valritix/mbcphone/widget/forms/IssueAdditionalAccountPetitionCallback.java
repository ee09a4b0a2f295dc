/*
 * Routes dialog results and action clicks to an additional account petition view controller
 * through its static handlers. Kind, fixed at construction, only matters for dialog results: 0
 * cancels the general progress and any other value cancels the download progress. Action clicks
 * ignore kind, so an instance built with any kind works as the action listener.
 */
package com.valritix.mbcphone.widget.forms;

import android.os.Bundle;

import app.petition.view.OnActionClickListener;
import dialog.DialogResultListener;
import app.model.DocAction;

public final class IssueAdditionalAccountPetitionCallback implements DialogResultListener, OnActionClickListener {

    // selects which controller callback is invoked
    public final int kind;

    public final IssueAdditionalAccountPetitionViewFormController target;

    public IssueAdditionalAccountPetitionCallback(IssueAdditionalAccountPetitionViewFormController issueAdditionalAccountPetitionViewFormController, int kind) {
        this.kind = kind;
        this.target = issueAdditionalAccountPetitionViewFormController;
    }

    @Override
    public final void onDialogResult(Bundle bundle) {
        switch (this.kind) {
            case 0:
                IssueAdditionalAccountPetitionViewFormController.handleProgressCancel(this.target, bundle);
                return;
            // Any nonzero kind is treated as the download progress dialog being cancelled.
            default:
                IssueAdditionalAccountPetitionViewFormController.handleDownloadProgressCancel(this.target, bundle);
                return;
        }
    }

    @Override
    public final void onActionClick(DocAction docAction) {
        // The action is forwarded unchanged, whatever the value of kind.
        IssueAdditionalAccountPetitionViewFormController.handleActionClick(this.target, docAction);
    }
}
