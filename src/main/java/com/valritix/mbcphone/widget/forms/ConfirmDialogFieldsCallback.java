/*
 * Sends the answer of a confirm dialog about deleting an attachment to one of five form field
 * listeners. Along with the answer it passes the clicked view and two indexes that were captured
 * when the dialog was opened. The kind and the untyped target are fixed at construction. When the
 * dialog answers, onConfirmDialogResult casts the target according to kind and passes on the
 * bundle and the confirmed flag.
 */
package com.valritix.mbcphone.widget.forms;

import android.os.Bundle;
import android.view.View;

import listeners.ConfirmDialogListener;

public final class ConfirmDialogFieldsCallback implements ConfirmDialogListener {

    public final int secondIndex;

    /**
     * Because target is an Object, the constructor accepts any type. A target that does not match
     * kind only fails later, with ClassCastException, when the dialog result arrives.
     */
    public final Object target;

    public final View view;

    public final int firstIndex;

    // selects both the listener type and the callback that is invoked
    public final int kind;

    /**
     * The arguments come in a different order from the fields: both indexes first, then kind, the
     * view and the target.
     */
    public ConfirmDialogFieldsCallback(int firstIndex, int secondIndex, int kind, View view, Object obj) {
        this.kind = kind;
        this.target = obj;
        this.view = view;
        this.firstIndex = firstIndex;
        this.secondIndex = secondIndex;
    }

    @Override
    public final void onConfirmDialogResult(Bundle bundle, boolean confirmed) {
        switch (this.kind) {
            case 0:
                ((CreditDocsEditFormController.FieldsListener) this.target).deleteAttachment(this.view, this.firstIndex, this.secondIndex, bundle, confirmed);
                return;
            case 1:
                EnableServicePetitionFieldsListener.dispatchDeleteAttachment((EnableServicePetitionFieldsListener) this.target, this.view, this.firstIndex, this.secondIndex, bundle, confirmed);
                return;
            case 2:
                IssueCreditPetitionFieldsListener.deleteAttachment((IssueCreditPetitionFieldsListener) this.target, this.view, this.firstIndex, this.secondIndex, bundle, confirmed);
                return;
            case 3:
                MarketRegistrationFieldsListener.onDeleteAttachment((MarketRegistrationFieldsListener) this.target, this.view, this.firstIndex, this.secondIndex, bundle, confirmed);
                return;
            // Every kind other than 0 to 3, including negative values, ends up here and treats the
            // target as a OneTimeServiceFieldsListener.
            default:
                ((OneTimeServiceFieldsListener) this.target).deleteAttachment(this.view, this.firstIndex, this.secondIndex, bundle, confirmed);
                return;
        }
    }
}
