/*
 * Builds the edit form of a free document as a grouped RecyclerView list and moves the attachment
 * list between the document and the form. buildForm takes the document's "editForm" field groups,
 * fills the fields from the document, and creates a FreeDocumentFieldsListener that serves as both
 * change and fields listener of the adapter. It then sets up the fields using whether the document
 * is new, whether it is a reply, and whether the client's screen state is ready.
 * syncStructureWithFormData reads the attachments back from that adapter, so buildForm must have
 * run first.
 */
package com.valritix.mbcphone.widget.forms;

import android.text.TextUtils;
import java.util.HashMap;
import com.valritix.mbcphone.widget.fields.model.Field2;
import com.valritix.mbcphone.widget.fields.model.GroupField;
import java.util.TreeMap;
import android.util.Pair;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.BaseDocument;
import com.valritix.mbcphone.structures.BaseStructure;
import com.valritix.mbcphone.widget.fields.model.BaseField;
import com.valritix.mbcphone.widget.fields.model.ItemsField;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;

import listeners.FormAdapter;
import app.model.BankData;
import app.resources.ViewIds;
import app.ui.list.GroupedFieldsAdapter;

/**
 * Собирает форму редактирования свободного документа
 */
public class FreeDocumentEditFormBuilder extends DocumentEditFormBuilder {

    private BankData bankData;

    /**
     * Null until buildForm gets past the groups check.
     */
    private FreeDocumentFieldsListener fieldsListener;

    public FreeDocumentEditFormBuilder(BankData bankData) {
        this.bankData = bankData;
    }

    @Override
    public FreeDocumentFieldsListener getFieldsListener() {
        return fieldsListener;
    }

    @Override
    public void buildForm(BaseDocument document, String actionId) {
        Pair<TreeMap<GroupField, List<Field2>>, HashMap<String, BaseField>> groupsAndFields = document.getFieldGroups("editForm");
        // A document without edit form groups leaves the form unbuilt and the listener null.
        if (groupsAndFields == null)
            return;
        syncFormDataWithStructure(groupsAndFields.second, document);

        syncGroupData(groupsAndFields.first.keySet());

        RecyclerView rv = formView.findViewById(ViewIds.recyclerView);
        rv.setHasFixedSize(true);
        rv.setLayoutManager(new LinearLayoutManager(formView.getContext()));

        fieldsListener = new FreeDocumentFieldsListener(rv, bankData);
        GroupedFieldsAdapter adapter = new GroupedFieldsAdapter();
        adapter.changeListener = fieldsListener;
        adapter.fieldsListener = fieldsListener;
        adapter.setFields(groupsAndFields.first, groupsAndFields.second);
        rv.setAdapter(adapter);

        // A document with an empty bank record ID is treated as new.
        boolean isNewDocument = TextUtils.isEmpty(document.bankRecordId);
        boolean isReply = "REPLY".equals(actionId);
        boolean onlineAvailable = MBSClient.instance.pushController.screenState.isReady();

        fieldsListener.setupFields(isNewDocument, isReply, onlineAvailable);
        adapter.refresh();
    }

    @Override
    public boolean isAmountField(BaseField field) {
        // No field of this form is treated as an amount field.
        return false;
    }

    @Override
    public void syncFormDataWithStructure(Map<String, BaseField> fields, BaseStructure document) {
        super.syncFormDataWithStructure(fields, document);
        ItemsField attachments = (ItemsField) fields.get("Attachments");
        List fdAttachments = (List) document.getMetaField("Attachments").value;
        // A null attachment value becomes an empty list, so the form's items are never null after
        // this sync.
        attachments.items = fdAttachments == null ? new ArrayList<>() : fdAttachments;
    }

    @Override
    public void syncStructureWithFormData(BaseStructure document) {
        super.syncStructureWithFormData(document);
        RecyclerView rv = formView.findViewById(ViewIds.recyclerView);
        // The attachments are taken from the adapter's live field, which holds any edits made in
        // the list.
        List items = ((ItemsField) ((FormAdapter) rv.getAdapter()).getFields().get("Attachments")).items;
        document.setFieldValue(items, "Attachments");
    }
}
