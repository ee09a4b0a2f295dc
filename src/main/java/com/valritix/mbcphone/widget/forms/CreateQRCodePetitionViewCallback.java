package com.valritix.mbcphone.widget.forms;

import android.os.Bundle;

import app.petition.view.OnActionClickListener;
import dialog.DialogResultListener;
import app.model.DocAction;

/**
 * Has no kind field. Dialog results always dismiss on cancel, and action clicks always go to the
 * action handler.
 */
public final class CreateQRCodePetitionViewCallback implements DialogResultListener, OnActionClickListener {

    public final CreateQRCodePetitionViewFormController target;

    public CreateQRCodePetitionViewCallback(CreateQRCodePetitionViewFormController createQRCodePetitionViewFormController) {
        this.target = createQRCodePetitionViewFormController;
    }

    @Override
    public final void onDialogResult(Bundle bundle) {
        this.target.onCancelProgress(bundle);
    }

    @Override
    public final void onActionClick(DocAction docAction) {
        this.target.onActionClicked(docAction);
    }
}
