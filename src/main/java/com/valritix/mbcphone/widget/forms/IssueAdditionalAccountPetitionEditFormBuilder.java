/*
 * Builds the edit form for the petition from the document's "editForm" field groups and shows it
 * in a RecyclerView through a GroupedFieldsAdapter. One
 * IssueAdditionalAccountPetitionFieldsListener serves as both the change listener and the fields
 * listener. Beyond the base sync, the Attachments list is copied from the structure's meta field
 * into an ItemsField and back again. setAllowedBranchesIds has to be called before buildForm,
 * because the list is passed to the listener when it is created.
 */
package com.valritix.mbcphone.widget.forms;

import android.util.Pair;
import java.util.HashMap;
import com.valritix.mbcphone.widget.fields.model.Field2;
import com.valritix.mbcphone.widget.fields.model.GroupField;
import java.util.TreeMap;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.model.BankData;
import app.resources.ViewIds;
import app.ui.list.GroupedFieldsAdapter;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.BaseDocument;
import com.valritix.mbcphone.structures.BaseStructure;
import com.valritix.mbcphone.widget.fields.model.BaseField;
import com.valritix.mbcphone.widget.fields.model.ItemsField;

import listeners.FieldsListener;
import listeners.FormAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;

public class IssueAdditionalAccountPetitionEditFormBuilder extends DocumentEditFormBuilder {

    /**
     * Read once when the builder is constructed, not when each form is built.
     */
    private final BankData bankData = (BankData) MBSClient.instance.pushController.bankData;
    private List<String> allowedBranchesIds;
    private IssueAdditionalAccountPetitionFieldsListener fieldsListener;

    @Override
    public void buildForm(BaseDocument baseDocument, String mode) {
        final Pair<TreeMap<GroupField, List<Field2>>, HashMap<String, BaseField>> fields = baseDocument.getFieldGroups("editForm");

        if (fields == null) {
            return;
        }

        // Fields are loaded from the document before the adapter is made, so the first render
        // shows the stored values.
        syncFormDataWithStructure(fields.second, baseDocument);
        syncGroupData(fields.first.keySet());

        final RecyclerView recyclerView = (RecyclerView) formView.findViewById(ViewIds.recyclerView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(formView.getContext()));
        // The listener gets the branch list as it stands now; a later setAllowedBranchesIds does
        // not reach it.
        fieldsListener = new IssueAdditionalAccountPetitionFieldsListener(recyclerView, bankData, allowedBranchesIds);
        final GroupedFieldsAdapter formAdapter = new GroupedFieldsAdapter();
        formAdapter.changeListener = fieldsListener;
        formAdapter.fieldsListener = fieldsListener;
        formAdapter.setFields(fields.first, fields.second);
        recyclerView.setAdapter(formAdapter);
        // setupForm runs before refresh, so its changes are rendered.
        fieldsListener.setupForm();
        formAdapter.refresh();
    }

    @Override
    public FieldsListener getFieldsListener() {
        return fieldsListener;
    }

    @Override
    public void syncFormDataWithStructure(Map<String, BaseField> fields, BaseStructure structure) {
        super.syncFormDataWithStructure(fields, structure);
        // Needs an Attachments entry in both the form fields and the structure; a null value
        // becomes an empty list, so items is never null.
        final ItemsField field = (ItemsField) fields.get("Attachments");
        final List dataList = (List) structure.getMetaField("Attachments").value;
        field.items = dataList == null ? new ArrayList<>() : dataList;
    }

    @Override
    public void syncStructureWithFormData(BaseStructure structure) {
        super.syncStructureWithFormData(structure);
        final RecyclerView recyclerView = (RecyclerView) formView.findViewById(ViewIds.recyclerView);
        final FormAdapter adapter = (FormAdapter) recyclerView.getAdapter();
        // Reads the adapter's fields, which hold the user's edits, so it only works after
        // buildForm has set the adapter.
        final ItemsField field = (ItemsField) adapter.getFields().get("Attachments");
        structure.setFieldValue(field.items, "Attachments");
    }

    public void setAllowedBranchesIds(List<String> allowedBranchesIds) {
        this.allowedBranchesIds = allowedBranchesIds;
    }

    @Override
    public boolean isAmountField(BaseField field) {
        return false;
    }
}
