/*
 * Serves a credit offer view controller as both a plain dialog result listener and a confirm
 * dialog listener. Each result goes to a static controller method with the controller as the first
 * argument. Plain results become a progress-cancel notice, and confirm results keep their
 * confirmed flag.
 */
package com.valritix.mbcphone.widget.forms;

import android.os.Bundle;

import listeners.ConfirmDialogListener;
import dialog.DialogResultListener;

public final class CreditOfferViewCallback implements DialogResultListener, ConfirmDialogListener {

    public final CreditOfferViewFormController target;

    public CreditOfferViewCallback(CreditOfferViewFormController creditOfferViewFormController) {
        this.target = creditOfferViewFormController;
    }

    @Override
    public final void onDialogResult(Bundle bundle) {
        CreditOfferViewFormController.notifyProgressCancelled(this.target, bundle);
    }

    @Override
    public final void onConfirmDialogResult(Bundle bundle, boolean confirmed) {
        CreditOfferViewFormController.notifyConfirmDialogResult(this.target, bundle, confirmed);
    }
}
