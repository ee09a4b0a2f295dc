package com.valritix.mbcphone.widget.forms;

import android.os.Bundle;

import app.callbacks.DealItemClickListener;
import app.model.ErrorData;
import app.ui.list.CorpCardLimitsAdapter;
import dialog.DialogResultListener;
import listeners.ConfirmDialogListener;

/**
 * Hands a tap or a dialog answer back to the form it belongs to; kind says which: 3 a tap on a
 * card limit, 10 the closed "form parameters failed" notice of a deal request, 12 the answer to
 * the "receiver not saved" question of a payment order.
 */
public final class SectionsCallback implements DealItemClickListener, DialogResultListener, ConfirmDialogListener {

    public final int kind;
    public final Object owner;
    public final Object data;

    public SectionsCallback(int kind, Object owner, Object data) {
        this.kind = kind;
        this.owner = owner;
        this.data = data;
    }

    @Override
    public void onItemClick(int position) {
        if (kind == 3) {
            CorpCardLimitsFormBuilder.onItemClick((CorpCardLimitsFormBuilder) owner, (CorpCardLimitsAdapter) data, position);
        }
    }

    @Override
    public void onDialogResult(Bundle result) {
        if (kind == 10) {
            MyDealRequestEditFormController.onFormParamsDialogClosed((MyDealRequestEditFormController) owner, (ErrorData) data, result);
        }
    }

    @Override
    public void onConfirmDialogResult(Bundle args, boolean confirmed) {
        if (kind == 12) {
            PaymentOrderActionsHandler.handleRequestFailedDialogResult((PaymentOrderActionsHandler) owner, (Bundle) data, args, confirmed);
        }
    }
}
