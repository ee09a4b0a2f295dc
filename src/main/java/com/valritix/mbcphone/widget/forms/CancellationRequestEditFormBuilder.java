/*
 * Builds the cancellation-request edit form. It reads the "editForm" field groups from the
 * document and syncs them with the document's data. It then lists them in a RecyclerView through a
 * GroupedFieldsAdapter that reports changes to a CancellationRequestFieldsListener. The document
 * type field shows a label while its code is kept in format; syncStructureWithFormData writes that
 * code back to the document.
 */
package com.valritix.mbcphone.widget.forms;

import android.util.Pair;
import java.util.HashMap;
import com.valritix.mbcphone.widget.fields.model.Field2;
import com.valritix.mbcphone.widget.fields.model.GroupField;
import java.util.TreeMap;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valritix.mbcphone.structures.BaseDocument;
import com.valritix.mbcphone.structures.BaseStructure;
import com.valritix.mbcphone.structures.CancellationRequest;
import com.valritix.mbcphone.widget.fields.model.BaseField;

import app.model.BankData;
import app.resources.ViewIds;
import app.ui.list.GroupedFieldsAdapter;
import app.util.FormUtils;

import listeners.FormAdapter;

import java.util.List;
import java.util.Map;
import java.util.SortedMap;

public class CancellationRequestEditFormBuilder extends DocumentEditFormBuilder {

    private BankData bankData;
    private CancellationRequestFieldsListener fieldsListener;
    private boolean isRevokeFromDoc;


    public CancellationRequestEditFormBuilder(BankData bankData, boolean isRevokeFromDoc) {
        this.bankData = bankData;
        this.isRevokeFromDoc = isRevokeFromDoc;
    }

    @Override
    public void buildForm(BaseDocument document, String formName) {
        // formName is not used; the "editForm" groups are always read. If they are null, nothing
        // is built and getFieldsListener returns null.
        Pair<TreeMap<GroupField, List<Field2>>, HashMap<String, BaseField>> formData = document.getFieldGroups("editForm");
        if (formData == null) {
            return;
        }

        // Fields are synced before they reach the adapter, so the first draw shows document
        // values.
        syncFormDataWithStructure(formData.second, document);
        syncGroupData(formData.first.keySet());

        RecyclerView recyclerView = formView.findViewById(ViewIds.recyclerView);
        recyclerView.setHasFixedSize(true);

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(formView.getContext());
        recyclerView.setLayoutManager(layoutManager);

        fieldsListener = new CancellationRequestFieldsListener(recyclerView, bankData);
        GroupedFieldsAdapter adapter = new GroupedFieldsAdapter();
        adapter.changeListener = fieldsListener;

        adapter.setFields(formData.first, formData.second);
        recyclerView.setAdapter(adapter);

        // Receives the inverse of the revoke-from-document flag and runs once the adapter holds
        // the fields; the list is then redrawn.
        fieldsListener.setupDataForRevoke(!isRevokeFromDoc);
        adapter.notifyDataSetChanged();
    }

    @Override
    public CancellationRequestFieldsListener getFieldsListener() {
        return fieldsListener;
    }

    @Override
    public boolean isAmountField(BaseField field) {
        // Only the cancelled document's amount counts as an amount field.
        return "CancelDocAmount".equals(field.name);
    }

    @Override
    public void syncFormFieldWithStructure(BaseField field, BaseStructure structure) {
        super.syncFormFieldWithStructure(field, structure);

        // The cancelled document type keeps its code in format and shows its readable label as the
        // value.
        if ("CancelDocType".equals(field.name)) {
            String typeCode = FormUtils.toStringOrDefault(structure.getMetaField(field.name).value, "");
            String typeName = CancellationRequest.getDocTypeLabel(getFormView().getContext(), (CancellationRequest) structure);

            field.format = typeCode;
            field.defaultValue = typeName;
        }
    }

    @Override
    public void syncStructureWithFormData(BaseStructure structure) {
        super.syncStructureWithFormData(structure);

        RecyclerView recyclerView = formView.findViewById(ViewIds.recyclerView);
        Map<String, BaseField> pageFields = ((FormAdapter) recyclerView.getAdapter()).getFields();

        // Writes the code kept in format back under CancelDocType, after the base sync has run.
        BaseField typeCode = pageFields.get("CancelDocType");
        structure.setFieldValue(typeCode.format, typeCode.name);
    }
}
