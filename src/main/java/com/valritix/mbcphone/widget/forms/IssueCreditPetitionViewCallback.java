package com.valritix.mbcphone.widget.forms;

import android.os.Bundle;

import app.petition.view.OnActionClickListener;
import dialog.DialogResultListener;
import app.model.DocAction;

/**
 * Has no kind field. Dialog results always go to the progress-cancel handler and action clicks to
 * the request-done dispatcher.
 */
public final class IssueCreditPetitionViewCallback implements DialogResultListener, OnActionClickListener {

    public final IssueCreditPetitionViewFormController target;

    public IssueCreditPetitionViewCallback(IssueCreditPetitionViewFormController issueCreditPetitionViewFormController) {
        this.target = issueCreditPetitionViewFormController;
    }

    @Override
    public final void onDialogResult(Bundle bundle) {
        IssueCreditPetitionViewFormController.invokeProgressCancelHandler(this.target, bundle);
    }

    @Override
    public final void onActionClick(DocAction docAction) {
        IssueCreditPetitionViewFormController.dispatchRequestDoneAction(this.target, docAction);
    }
}
