/*
 * Handles the actions for a boxed product request. EDIT opens the form activity for the document's
 * type, passing the action, record id, new package id and document type as extras. Every other
 * action falls back to the inherited handling.
 */
package com.valritix.mbcphone.widget.forms;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import app.forms.FormContext;
import app.document.actions.DocumentActionHelper;
import app.model.BankData;

public class BoxedProductRequestActionsHandler extends DocumentActionsHandler {
    public BoxedProductRequestActionsHandler(FormContext formContext, BankData data) {
        super(formContext, data);
    }

    @Override
    public void doAction(String action) {
        switch (action) {
            case "EDIT": {
                Intent intent = new Intent();
                // context must be a Fragment attached to an activity for this cast and getActivity
                // to work.
                intent.setClass(((Fragment) context).getActivity(), DocumentActionHelper.getFormActivityClass(document.getDocumentType()));
                intent.putExtra("ActionID", action);
                intent.putExtra("BankRecordID", document.bankRecordId);
                intent.putExtra("PackageId", document.getStringValue("NewPackId"));
                intent.putExtra("DocumentType", document.getDocumentType());
                documentFormLauncher.launch(intent);
                break;
            }
            default:
                super.doAction(action);
                break;
        }

    }
}
