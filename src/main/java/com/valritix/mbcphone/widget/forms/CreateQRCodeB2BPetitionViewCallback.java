/*
 * One object acts as both the dialog result listener and the action click listener for a QR code
 * B2B petition view controller. Dialog results go to the progress-cancel dismissal and action
 * clicks go to the action handler. There is no kind, so the path depends only on which interface
 * method is called.
 */
package com.valritix.mbcphone.widget.forms;

import android.os.Bundle;

import app.petition.view.OnActionClickListener;
import dialog.DialogResultListener;
import app.model.DocAction;

public final class CreateQRCodeB2BPetitionViewCallback implements DialogResultListener, OnActionClickListener {

    public final CreateQRCodeB2BPetitionViewFormController target;

    public CreateQRCodeB2BPetitionViewCallback(CreateQRCodeB2BPetitionViewFormController createQRCodeB2BPetitionViewFormController) {
        this.target = createQRCodeB2BPetitionViewFormController;
    }

    @Override
    public final void onDialogResult(Bundle bundle) {
        this.target.dismissOnProgressCancel(bundle);
    }

    @Override
    public final void onActionClick(DocAction docAction) {
        this.target.onActionSelected(docAction);
    }
}
