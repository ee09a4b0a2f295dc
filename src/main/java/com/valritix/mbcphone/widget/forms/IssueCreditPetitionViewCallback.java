package com.valritix.mbcphone.widget.forms;

import android.os.Bundle;

import app.petition.view.OnActionClickListener;
import dialog.DialogResultListener;
import app.model.DocAction;

/**
 * Has no kind field. Dialog results always go to the progress-cancel handler and action clicks to
 * the document action handler.
 */
public final class IssueCreditPetitionViewCallback implements DialogResultListener, OnActionClickListener {

    public final IssueCreditPetitionViewFormController target;

    public IssueCreditPetitionViewCallback(IssueCreditPetitionViewFormController issueCreditPetitionViewFormController) {
        this.target = issueCreditPetitionViewFormController;
    }

    @Override
    public final void onDialogResult(Bundle bundle) {
        this.target.onProgressCancelled(bundle);
    }

    @Override
    public final void onActionClick(DocAction docAction) {
        this.target.handleDocumentAction(docAction);
    }
}
