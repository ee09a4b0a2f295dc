/*
 * One object serves an Sbp payment view controller as both action click listener and dialog result
 * listener. Results dismiss the progress dialog and clicks go to the action handler. There is no
 * kind field.
 */
package com.valritix.mbcphone.widget.forms;

import android.os.Bundle;

import app.petition.view.OnActionClickListener;
import dialog.DialogResultListener;
import app.model.DocAction;

public final class SbpPaymentViewCallback implements OnActionClickListener, DialogResultListener {

    public final SbpPaymentViewFormController target;

    public SbpPaymentViewCallback(SbpPaymentViewFormController sbpPaymentViewFormController) {
        this.target = sbpPaymentViewFormController;
    }

    @Override
    public final void onDialogResult(Bundle bundle) {
        this.target.dismissProgressDialog(bundle);
    }

    @Override
    public final void onActionClick(DocAction docAction) {
        this.target.onActionClicked(docAction);
    }
}
