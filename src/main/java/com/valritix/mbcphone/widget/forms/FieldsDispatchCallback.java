package com.valritix.mbcphone.widget.forms;

import android.os.Bundle;
import android.view.View;

import com.valritix.mbcphone.widget.fields.model.BaseField;

import listeners.ConfirmDialogListener;

/**
 * A delete-row confirmation shared by several field listeners. It keeps the item and the row
 * position from when the dialog opened, and kind picks the listener that handles the answer.
 */
public final class FieldsDispatchCallback implements ConfirmDialogListener {

    public final Object target;

    /** The field view of the row, or for kind 3 the field itself. */
    public final Object item;

    public final int position;

    public final int kind;

    public FieldsDispatchCallback(Object target, Object item, int position, int kind) {
        this.target = target;
        this.item = item;
        this.position = position;
        this.kind = kind;
    }

    @Override
    public void onConfirmDialogResult(Bundle bundle, boolean confirmed) {
        switch (kind) {
            case 0:
                EnableServicePetitionFieldsListener.dispatchDeleteFormField((EnableServicePetitionFieldsListener) target, (View) item, position, bundle, confirmed);
                return;
            case 2:
                InvoiceFieldsListener.onDeleteConfirmed((InvoiceFieldsListener) target, (View) item, position, bundle, confirmed);
                return;
            case 3:
                IssueCreditPetitionFieldsListener.deleteCreditDocsBlock((IssueCreditPetitionFieldsListener) target, (BaseField) item, position, bundle, confirmed);
                return;
            case 4:
                MobileAcquiringFieldsListener.onDeleteConfirmed((MobileAcquiringFieldsListener) target, (View) item, position, bundle, confirmed);
                return;
            default:
                ReferencePetitionFieldsListener.onDeleteConfirmed((ReferencePetitionFieldsListener) target, (View) item, position, bundle, confirmed);
        }
    }
}
