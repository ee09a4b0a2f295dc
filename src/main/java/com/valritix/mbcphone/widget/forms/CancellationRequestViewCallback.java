package com.valritix.mbcphone.widget.forms;

import android.os.Bundle;

import app.model.DocAction;
import app.petition.view.OnActionClickListener;
import dialog.DialogResultListener;

/**
 * Routes the cancellation request view's progress dialog cancel and its document action clicks
 * back to the controller.
 */
public final class CancellationRequestViewCallback implements DialogResultListener, OnActionClickListener {

    public final CancellationRequestViewFormController target;

    public CancellationRequestViewCallback(CancellationRequestViewFormController target) {
        this.target = target;
    }

    @Override
    public void onDialogResult(Bundle bundle) {
        CancellationRequestViewFormController.onProgressCancelled(target, bundle);
    }

    @Override
    public void onActionClick(DocAction docAction) {
        CancellationRequestViewFormController.onActionSelected(target, docAction);
    }
}
