package com.valritix.mbcphone.widget.forms;

import android.os.Bundle;

import dialog.DialogResultListener;
import listeners.ConfirmDialogListener;

/**
 * Answer to a dialog shown while a payment order action runs, with the action it belongs to:
 * closing the "receiver saved" notice goes on with the action, and the commission question is
 * confirmed or declined.
 */
public final class PaymentOrderActionsCallback implements DialogResultListener, ConfirmDialogListener {

    public final PaymentOrderActionsHandler target;

    public final String actionId;

    public PaymentOrderActionsCallback(PaymentOrderActionsHandler target, String actionId) {
        this.target = target;
        this.actionId = actionId;
    }

    @Override
    public void onDialogResult(Bundle bundle) {
        PaymentOrderActionsHandler.handleRequestDoneContinue(target, actionId, bundle);
    }

    @Override
    public void onConfirmDialogResult(Bundle bundle, boolean confirmed) {
        PaymentOrderActionsHandler.handleCommissionDialogResult(target, actionId, bundle, confirmed);
    }
}
