/*
 * Builds the act-of-acceptance edit form by reusing the invoice form builder with an
 * ActOfAcceptanceFieldsListener in place of the invoice listener. createFieldsListener creates and
 * keeps the listener, and getFieldsListener returns that instance, or null before creation.
 */
package com.valritix.mbcphone.widget.forms;

import androidx.recyclerview.widget.RecyclerView;

import app.model.BankData;
import listeners.FieldsListener;

public class ActOfAcceptanceEditFormBuilder extends InvoiceEditFormBuilder {
    private ActOfAcceptanceFieldsListener fieldsListener;

    public ActOfAcceptanceEditFormBuilder(final BankData bankData) {
        super(bankData);
    }

    @Override
    public FieldsListener getFieldsListener() {
        return fieldsListener;
    }

    @Override
    public InvoiceFieldsListener createFieldsListener(final RecyclerView recyclerView) {
        fieldsListener = new ActOfAcceptanceFieldsListener(recyclerView, bankData);
        return fieldsListener;
    }
}
