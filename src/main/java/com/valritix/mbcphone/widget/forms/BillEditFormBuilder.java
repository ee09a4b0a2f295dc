/*
 * Builds invoice-style edit forms for bills. createFieldsListener makes a BillFieldsListener with
 * the builder's bank data and keeps it, so getFieldsListener returns that instance, or null before
 * any call.
 */
package com.valritix.mbcphone.widget.forms;

import androidx.recyclerview.widget.RecyclerView;

import app.model.BankData;

public class BillEditFormBuilder extends InvoiceEditFormBuilder {
    private BillFieldsListener fieldsListener;

    public BillEditFormBuilder(BankData bankData) {
        super(bankData);
    }

    @Override
    public BillFieldsListener getFieldsListener() {
        return fieldsListener;
    }

    @Override
    public InvoiceFieldsListener createFieldsListener(RecyclerView recyclerView) {
        fieldsListener = new BillFieldsListener(recyclerView, bankData);
        return fieldsListener;
    }
}
