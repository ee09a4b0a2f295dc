/*
 * Builds the corporate card petition edit form as a grouped RecyclerView and copies values between
 * form fields and the document. buildForm reads the "editForm" field groups, fills the fields from
 * the document, then wires an adapter to an IssueCorpCardPetitionFieldsListener.
 * syncStructureWithFormData reads the fields back from that adapter, so buildForm must run first.
 * Beyond the base class, it handles the Attachments and Limits list fields and the combined holder
 * name.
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
import com.valritix.mbcphone.structures.BaseStructure;
import com.valritix.mbcphone.widget.fields.model.BaseField;
import com.valritix.mbcphone.widget.fields.model.ItemsField;
import com.valritix.mbcphone.widget.fields.model.RowsField;

import app.model.BankData;
import app.resources.ViewIds;
import app.ui.list.GroupedFieldsAdapter;
import listeners.FieldsListener;
import listeners.FormAdapter;
import app.document.actions.DocumentUtils2;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;

public class IssueCorpCardPetitionEditFormBuilder extends DocumentEditFormBuilder {

    private IssueCorpCardPetitionFieldsListener fieldsListener;

    @Override
    public void buildForm(BaseDocument baseDocument, String module) {
        Pair<TreeMap<GroupField, List<Field2>>, HashMap<String, BaseField>> pair = baseDocument.getFieldGroups("editForm");

        // With no "editForm" groups nothing is built, and fieldsListener keeps its previous value.
        if (pair == null) return;

        // Fields are filled from the document before the adapter is created, so the first bind
        // shows the document's values.
        syncFormDataWithStructure(pair.second, baseDocument);
        syncGroupData(pair.first.keySet());

        RecyclerView recyclerView = formView.findViewById(ViewIds.recyclerView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(formView.getContext()));

        BankData bankData = (BankData) MBSClient.instance.pushController.bankData;
        fieldsListener = new IssueCorpCardPetitionFieldsListener(recyclerView, bankData);

        GroupedFieldsAdapter adapter = new GroupedFieldsAdapter();
        adapter.fieldsListener = fieldsListener;
        // One listener receives both field events and value changes.
        adapter.changeListener = fieldsListener;
        adapter.setFields(pair.first, pair.second);
        recyclerView.setAdapter(adapter);

        // setupForm runs once the adapter is attached, and refresh then redraws with any changes
        // it made.
        fieldsListener.setupForm();
        adapter.refresh();
    }

    @Override
    public FieldsListener getFieldsListener() {
        return fieldsListener;
    }

    @Override
    public boolean isAmountField(BaseField field) {
        // No field on this form is treated as an amount.
        return false;
    }

    @Override
    public void syncFormDataWithStructure(Map<String, BaseField> fieldMap, BaseStructure structure) {
        super.syncFormDataWithStructure(fieldMap, structure);

        ItemsField attachmentsField = (ItemsField) fieldMap.get("Attachments");
        List attachments = (List) structure
                .getMetaField("Attachments").value;
        // A null attachments value becomes an empty list, while Limits is copied as is, even when
        // null.
        attachmentsField.items = attachments == null ? new ArrayList<>() : attachments;

        RowsField rowsField = (RowsField) fieldMap.get("Limits");
        rowsField.items = (List) structure
                .getMetaField("Limits").value;
    }

    @Override
    public void syncStructureWithFormData(BaseStructure structure) {
        super.syncStructureWithFormData(structure);

        RecyclerView recyclerView = formView.findViewById(ViewIds.recyclerView);
        // Takes the field map from the adapter set in buildForm.
        Map<String, BaseField> fieldMap = ((FormAdapter) recyclerView.getAdapter()).getFields();
        structure.setFieldValue(((ItemsField) fieldMap.get("Attachments")).items, "Attachments");
        structure.setFieldValue(((RowsField) fieldMap.get("Limits")).items, "Limits");

        // Joins surname, first name and middle name in that order, using each field's
        // defaultValue.
        String nameFull = DocumentUtils2.joinNameParts(
                fieldMap.get("CardHolderSurname").defaultValue,
                fieldMap.get("CardHolderName").defaultValue,
                fieldMap.get("CardHolderMiddleName").defaultValue
        );
        structure.setFieldValue(nameFull, "CardHolderNameFull");
    }
}
