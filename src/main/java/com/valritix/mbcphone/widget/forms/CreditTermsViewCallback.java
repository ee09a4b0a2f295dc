package com.valritix.mbcphone.widget.forms;

import android.os.Bundle;

import app.petition.view.OnActionClickListener;

import app.model.DocAction;

import dialog.DialogResultListener;

/**
 * One object serves as both dialog listener and action-click listener, so both paths reach the
 * same controller.
 */
public final class CreditTermsViewCallback implements DialogResultListener, OnActionClickListener {

    public final CreditTermsViewFormController controller;

    public CreditTermsViewCallback(CreditTermsViewFormController creditTermsViewFormController) {
        this.controller = creditTermsViewFormController;
    }

    @Override
    public final void onDialogResult(Bundle bundle) {
        CreditTermsViewFormController.handleDialogResult(this.controller, bundle);
    }

    @Override
    public final void onActionClick(DocAction docAction) {
        CreditTermsViewFormController.handleActionClick(this.controller, docAction);
    }
}
