package com.valritix.mbcphone.widget.forms;

import android.os.Bundle;

import app.petition.view.OnActionClickListener;
import dialog.DialogResultListener;
import app.model.DocAction;

/**
 * Has no kind field. Dialog results always dismiss on cancel, and action clicks always dispatch
 * request done.
 */
public final class CreateQRCodePetitionViewCallback implements DialogResultListener, OnActionClickListener {

    public final CreateQRCodePetitionViewFormController target;

    public CreateQRCodePetitionViewCallback(CreateQRCodePetitionViewFormController createQRCodePetitionViewFormController) {
        this.target = createQRCodePetitionViewFormController;
    }

    @Override
    public final void onDialogResult(Bundle bundle) {
        CreateQRCodePetitionViewFormController.dismissOnCancel(this.target, bundle);
    }

    @Override
    public final void onActionClick(DocAction docAction) {
        CreateQRCodePetitionViewFormController.dispatchRequestDone(this.target, docAction);
    }
}
