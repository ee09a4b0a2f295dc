/*
 * Adapts the invoice fields listener to act-of-acceptance forms by turning form setup, post-sync
 * content, action and delete button clicks, and dictionary dismissal into no-ops, while every
 * other callback keeps the inherited invoice behaviour.
 */
package com.valritix.mbcphone.widget.forms;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.model.BankData;

public class ActOfAcceptanceFieldsListener extends InvoiceFieldsListener {
    public ActOfAcceptanceFieldsListener(RecyclerView recyclerView, BankData bankData) {
        super(recyclerView, bankData);
    }

    @Override
    public void setupForm() {
    }

    @Override
    public void onAfterSync(View extraContentView) {
    }

    @Override
    public void onActionButtonClick(View view, final int actionRequestCode, Bundle context) {}

    @Override
    public void onDeleteButtonClick(View view, final int actionRequestCode, Bundle context) {}

    @Override
    public void onDictionaryDismissed(final Bundle bundle) {}
}
