/*
 * Builds the deposit petition edit form. It reads the document's "editForm" field groups, syncs
 * them with the document, and shows them in a vertical RecyclerView through a
 * GroupedFieldsAdapter. An IssueDepositPetitionFieldsListener is wired to the adapter; it gets the
 * bank data from MBSClient and the branch ids set through setAllowedBranchesIds. Those ids are
 * passed when buildForm runs, so they should be set before it.
 */
package com.valritix.mbcphone.widget.forms;

import android.content.Context;
import android.util.Pair;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.BaseDocument;
import com.valritix.mbcphone.widget.fields.model.BaseField;

import listeners.FieldsListener;
import app.model.BankData;
import app.resources.ViewIds;
import app.ui.list.GroupedFieldsAdapter;

import java.util.List;
import java.util.Map;
import java.util.SortedMap;

public class IssueDepositPetitionEditFormBuilder extends DocumentEditFormBuilder {
    private IssueDepositPetitionFieldsListener fieldsListener;
    private List<String> allowedBranchesIds;

    @Override
    public FieldsListener getFieldsListener() {
        return fieldsListener;
    }

    @Override
    public boolean isAmountField(BaseField field) {
        // No field on this form is treated as an amount field.
        return false;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void buildForm(BaseDocument document, String paymentDocType) {
        final Pair formData = document.getFieldGroups("editForm");
        // Without an "editForm" group nothing is built, and fieldsListener keeps its earlier
        // value, which is null on a first call.
        if (formData == null) return;
        syncFormDataWithStructure((Map) formData.second, document);

        RecyclerView recyclerView = (RecyclerView) formView.findViewById(ViewIds.recyclerView);

        recyclerView.setHasFixedSize(true);
        final Context context = formView.getContext();
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        BankData bankData = (BankData) MBSClient.instance.pushController.bankData;
        // A new listener is made on each build, so getFieldsListener returns the one from the
        // latest successful build.
        fieldsListener = new IssueDepositPetitionFieldsListener(recyclerView, bankData, this.allowedBranchesIds);

        GroupedFieldsAdapter recyclerListAdapter = new GroupedFieldsAdapter();
        recyclerListAdapter.changeListener = fieldsListener;
        recyclerListAdapter.setFields((SortedMap) formData.first, (Map) formData.second);
        recyclerView.setAdapter(recyclerListAdapter);

        // setupForm runs only after the adapter holds the fields, and regroup follows it.
        fieldsListener.setupForm();
        recyclerListAdapter.regroup();
    }

    public void setAllowedBranchesIds(List<String> allowedBranchesIds) {
        this.allowedBranchesIds = allowedBranchesIds;
    }
}
