/*
 * Adapts a CreditTermsViewFormController to two listener interfaces: a dialog result goes to
 * onProgressCancelled and a clicked DocAction to onActionSelected, each passed on unchanged.
 */
package com.valritix.mbcphone.widget.forms;

import android.os.Bundle;

import app.petition.view.OnActionClickListener;

import app.model.DocAction;

import dialog.DialogResultListener;

public final class CreditTermsViewCallback implements DialogResultListener, OnActionClickListener {

    public final CreditTermsViewFormController controller;

    public CreditTermsViewCallback(CreditTermsViewFormController creditTermsViewFormController) {
        this.controller = creditTermsViewFormController;
    }

    @Override
    public final void onDialogResult(Bundle bundle) {
        // Every dialog result, whatever the Bundle holds, is handled as a cancelled progress.
        this.controller.onProgressCancelled(bundle);
    }

    @Override
    public final void onActionClick(DocAction docAction) {
        this.controller.onActionSelected(docAction);
    }
}
