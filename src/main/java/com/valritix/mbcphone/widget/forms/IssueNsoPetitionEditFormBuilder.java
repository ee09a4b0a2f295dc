/*
 * Builds the edit form for a petition document inside a RecyclerView. It takes the document's
 * "editForm" field groups, syncs the field map against the document, and binds both to a
 * GroupedFieldsAdapter. A new IssueNsoPetitionFieldsListener receives changes and is given the
 * push controller's bank data and the allowed branch ids. The listener sets up the form before the
 * adapter refreshes. setAllowedBranchesIds must be called before buildForm, because the listener
 * only receives the list when it is constructed.
 */
package com.valritix.mbcphone.widget.forms;

import android.util.Pair;
import java.util.HashMap;
import com.valritix.mbcphone.widget.fields.model.Field2;
import com.valritix.mbcphone.widget.fields.model.GroupField;
import java.util.TreeMap;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.BaseDocument;
import com.valritix.mbcphone.widget.fields.model.BaseField;

import app.ui.list.GroupedFieldsAdapter;
import listeners.FieldsListener;
import app.model.BankData;
import app.resources.ViewIds;

import java.util.List;
import java.util.Map;
import java.util.SortedMap;

public class IssueNsoPetitionEditFormBuilder extends DocumentEditFormBuilder {
    private IssueNsoPetitionFieldsListener fieldsListener;
    /**
     * Read only when buildForm creates the listener; a later call to the setter replaces this
     * field but not the reference the existing listener holds.
     */
    private List<String> allowedBranchesIds;

    @Override
    public void buildForm(BaseDocument document, String actionId) {
        final Pair<TreeMap<GroupField, List<Field2>>, HashMap<String, BaseField>> formData = document.getFieldGroups("editForm");
        // With no edit-form groups nothing is drawn and fieldsListener keeps its previous value,
        // which is null on a first build.
        if (formData == null) {
            return;
        }

        // The string-keyed field map is synced against the document before the adapter gets it, so
        // the adapter binds the synced values.
        syncFormDataWithStructure(formData.second, document);

        final RecyclerView recyclerView = (RecyclerView) formView.findViewById(ViewIds.recyclerView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(formView.getContext()));

        BankData bankData = (BankData) MBSClient.getClient().getPushController().bankData;
        fieldsListener = new IssueNsoPetitionFieldsListener(recyclerView, bankData, allowedBranchesIds);

        final GroupedFieldsAdapter fieldsAdapter = new GroupedFieldsAdapter();
        fieldsAdapter.changeListener = fieldsListener;
        fieldsAdapter.setFields(formData.first, formData.second);
        recyclerView.setAdapter(fieldsAdapter);

        // setupForm runs after the adapter is attached, and refresh runs after setupForm, so
        // anything the listener sets during setup is redrawn.
        fieldsListener.setupForm();
        fieldsAdapter.refresh();
    }

    @Override
    public FieldsListener getFieldsListener() {
        return fieldsListener;
    }

    @Override
    public boolean isAmountField(BaseField field) {
        // Always false, so no field on this form is reported as an amount field.
        return false;
    }

    public void setAllowedBranchesIds(List<String> allowedBranchesIds) {
        this.allowedBranchesIds = allowedBranchesIds;
    }
}
