/*
 * Acts as both action click listener and dialog result listener for an Sbp B2B payment view
 * controller. Dialog results dismiss the form on cancel, and action clicks go to the controller's
 * throttled action method. There is no kind to choose between branches.
 */
package com.valritix.mbcphone.widget.forms;

import android.os.Bundle;

import app.petition.view.OnActionClickListener;
import dialog.DialogResultListener;
import app.model.DocAction;

public final class SbpB2BPaymentViewCallback implements OnActionClickListener, DialogResultListener {

    public final SbpB2BPaymentViewFormController target;

    public SbpB2BPaymentViewCallback(SbpB2BPaymentViewFormController sbpB2BPaymentViewFormController) {
        this.target = sbpB2BPaymentViewFormController;
    }

    @Override
    public final void onDialogResult(Bundle bundle) {
        this.target.dismissFormOnCancel(bundle);
    }

    @Override
    public final void onActionClick(DocAction docAction) {
        this.target.performActionThrottled(docAction);
    }
}
