/*
 * Builds the edit form for a document from the bank. Extra parameter fields are derived from the
 * document's "Attributes" list, and its "Attachments" list is kept in step with the form in both
 * directions. buildForm binds the attribute-based models into the "addParamsData" group, fills the
 * fields from the document, and attaches a GroupedFieldsAdapter driven by a
 * DocFromBankFieldsListener. syncStructureWithFormData reads the fields back from that adapter, so
 * it needs buildForm to have run on the same form view. No field is ever reported as an amount
 * field.
 */
package com.valritix.mbcphone.widget.forms;

import android.util.Pair;
import java.util.HashMap;
import com.valritix.mbcphone.widget.fields.model.Field2;
import com.valritix.mbcphone.widget.fields.model.GroupField;
import java.util.TreeMap;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.document.actions.DocumentUtils2;
import app.resources.ViewIds;
import app.ui.list.GroupedFieldsAdapter;
import app.util.FormUtils;
import listeners.FieldsListener;
import listeners.FormAdapter;
import app.widget.mapping.FieldModelMapper;

import com.valritix.mbcphone.structures.BaseDocument;
import com.valritix.mbcphone.structures.BaseStructure;
import com.valritix.mbcphone.widget.fields.model.BaseField;
import com.valritix.mbcphone.widget.fields.model.ItemsField;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;

public class DocFromBankEditFormBuilder extends DocumentEditFormBuilder {

    private DocFromBankFieldsListener fieldsListener;

    @Override
    public void buildForm(BaseDocument structure, String formId) {
        // The formId argument is not used, and the groups always come from "editForm".
        Pair<TreeMap<GroupField, List<Field2>>, HashMap<String, BaseField>> fieldGroups = structure.getFieldGroups("editForm");
        if (fieldGroups == null) {
            return;
        }
        // The attribute list is mapped into grouped field models. isDocFromBankContractEnabled()
        // decides the third argument, and the result fills the "addParamsData" group before the
        // fields are synced.
        List attrs = (List) structure.getMetaField("Attributes").value;
        boolean allowLetterOfGuarantee = DocumentUtils2.isDocFromBankContractEnabled();
        FormUtils.bindGroupFields(fieldGroups, "addParamsData",
                FieldModelMapper.buildGroupedFieldModels(attrs, true, allowLetterOfGuarantee));

        syncFormDataWithStructure(fieldGroups.second, structure);
        syncGroupData(fieldGroups.first.keySet());
        //recycler view
        RecyclerView recyclerView = formView.findViewById(ViewIds.recyclerView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(formView.getContext()));

        fieldsListener = new DocFromBankFieldsListener(recyclerView);

        GroupedFieldsAdapter adapter = new GroupedFieldsAdapter();
        adapter.changeListener = fieldsListener;
        adapter.fieldsListener = fieldsListener;
        adapter.setFields(fieldGroups.first, fieldGroups.second);
        recyclerView.setAdapter(adapter);

        // setupForm runs after the adapter has its fields and before the refresh, so its changes
        // are drawn in the first pass.
        fieldsListener.setupForm();

        adapter.notifyDataSetChanged();

    }

    @Override
    public FieldsListener getFieldsListener() {
        return fieldsListener;
    }

    @Override
    public void syncFormDataWithStructure(Map<String, BaseField> fields, BaseStructure structure) {
        super.syncFormDataWithStructure(fields, structure);

        ItemsField attachmentsField = (ItemsField) fields.get("Attachments");
        List attachments = (List) structure.getMetaField("Attachments").value;
        // A missing attachment list becomes an empty one, so the field always holds a list.
        if (attachments == null) {
            attachments = new ArrayList();
        }
        attachmentsField.items = attachments;
    }

    @Override
    public void syncStructureWithFormData(BaseStructure structure) {
        super.syncStructureWithFormData(structure);
        RecyclerView recyclerView = formView.findViewById(ViewIds.recyclerView);
        // This relies on the adapter set by buildForm implementing FormAdapter and holding the
        // "Attachments" field.
        FormAdapter adapter = (FormAdapter) recyclerView.getAdapter();
        Map fieldsMap = adapter.getFieldsMap();

        ItemsField attachmentsField = (ItemsField) fieldsMap.get("Attachments");
        structure.setFieldValue(attachmentsField.items, "Attachments");

        // Values from the form fields are applied to the document's "Attributes" list through the
        // same mapper that built them.
        FieldModelMapper.applyFieldValues((List) structure.getMetaField("Attributes").value, fieldsMap);
    }

    @Override
    public boolean isAmountField(BaseField field) {
        return false;
    }

}
