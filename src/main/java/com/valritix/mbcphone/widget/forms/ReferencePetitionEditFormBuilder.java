/*
 * Builds the grouped edit form for a reference petition and moves data between the form fields and
 * the document. buildForm takes the "editForm" groups, fills them from the document, binds the
 * custom fields into their group, and expands or collapses the accounts and period groups from the
 * reference parameters. It then attaches a GroupedFieldsAdapter whose change listener and fields
 * listener are one new ReferencePetitionFieldsListener. syncStructureWithFormData reads the fields
 * back from that adapter, so buildForm must have attached it first. setReferenceParams must be
 * called before buildForm.
 */
package com.valritix.mbcphone.widget.forms;

import android.util.Pair;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valritix.mbcphone.structures.BaseDocument;
import com.valritix.mbcphone.structures.BaseStructure;
import com.valritix.mbcphone.structures.CustomField;
import com.valritix.mbcphone.structures.ReferenceParams;
import com.valritix.mbcphone.widget.fields.model.BaseField;
import com.valritix.mbcphone.widget.fields.model.GroupField;
import com.valritix.mbcphone.widget.fields.model.ListOptionsField;

import app.ui.list.GroupedFieldsAdapter;
import app.document.actions.DocumentUtils2;
import listeners.FieldsListener;
import listeners.FormAdapter;
import app.widget.mapping.FieldModelMapper;
import app.model.BankData;
import app.resources.ViewIds;
import app.util.FormUtils;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;

/**
 * Построитель формы редактирования заявки на справку,
 * поля которой представлены в виде групп.
 */
public class ReferencePetitionEditFormBuilder extends DocumentEditFormBuilder {
    /**
     * Created anew on each buildForm that finds field groups. It is null until then, and
     * getFieldsListener returns it as is.
     */
    private ReferencePetitionFieldsListener fieldsListener;
    private ReferenceParams referenceParams;
    private final BankData bankData;

    private static final String PERIOD_GROUP_NAME = "periodData";
    private static final String ACCOUNTS_GROUP_NAME = "accountsData";
    private static final String CUSTOM_FIELDS_GROUP_NAME = "addParamsData";

    public ReferencePetitionEditFormBuilder(BankData bankData) {
        this.bankData = bankData;
    }


    // --------------------------------------------------------------------------------------------
    // FormBuilder
    // --------------------------------------------------------------------------------------------

    @Override
    public void buildForm(BaseDocument doc, String docSubtype) {
        Pair fieldGroups = doc.getFieldGroups("editForm");
        // Without edit-form groups the method returns before any adapter or listener is created.
        if (fieldGroups == null) {
            return;
        }
        Map<String, BaseField> fields = (Map<String, BaseField>) fieldGroups.second;
        syncFormDataWithStructure(fields, doc);
        syncGroupData(((SortedMap) fieldGroups.first).keySet());

        // Заполняем список настраиваемых полей.
        FormUtils.bindGroupFields(fieldGroups, CUSTOM_FIELDS_GROUP_NAME,
                FieldModelMapper.buildGroupedFieldModels(
                        (List) doc.getMetaField("AddParams").value,
                        true,
                        DocumentUtils2.isDocFromBankContractEnabled()));
        // Needs referenceParams to be set: a null value fails here as soon as any group exists.
        applyReferenceParams(((SortedMap) fieldGroups.first).keySet());

        // Конструируем адаптер.
        RecyclerView recyclerView = (RecyclerView) formView.findViewById(ViewIds.recyclerView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(formView.getContext()));
        // One listener serves as both change listener and fields listener. setupForm runs after
        // the adapter is attached and before refresh.
        fieldsListener = new ReferencePetitionFieldsListener(recyclerView, bankData, referenceParams);
        GroupedFieldsAdapter adapter = new GroupedFieldsAdapter();
        adapter.changeListener = fieldsListener;
        adapter.fieldsListener = fieldsListener;
        adapter.setFields((SortedMap) fieldGroups.first, (Map) fieldGroups.second);
        recyclerView.setAdapter(adapter);
        fieldsListener.setupForm();
        adapter.refresh();
    }

    @Override
    public FieldsListener getFieldsListener() {
        return fieldsListener;
    }

    @Override
    public void syncFormDataWithStructure(Map<String, BaseField> fields, BaseStructure doc) {
        super.syncFormDataWithStructure(fields, doc);
        ListOptionsField accountsField = (ListOptionsField) fields.get("Accounts");
        if (accountsField != null) {
            // The stored account numbers are turned into item models for the list field. This is
            // skipped when the form has no Accounts entry.
            accountsField.items =
                    FieldModelMapper.toAccountModels((List) doc.getMetaField("Accounts").value);
        }
    }

    @Override
    public void syncStructureWithFormData(BaseStructure doc) {
        super.syncStructureWithFormData(doc);
        RecyclerView recyclerView = (RecyclerView) formView.findViewById(ViewIds.recyclerView);
        // Fields are read from the adapter attached by buildForm, not from the map passed there,
        // so buildForm must have attached it first.
        FormAdapter adapter = (FormAdapter) recyclerView.getAdapter();
        Map<String, BaseField> fields = adapter.getFields();
        ListOptionsField accountsField = (ListOptionsField) fields.get("Accounts");
        if (accountsField != null) {
            // The list items are turned back into account numbers and replace the document's
            // Accounts value.
            doc.setFieldValue(
                    FieldModelMapper.toAccountNumbers(accountsField.items), "Accounts");
        }
        List<CustomField> customFields = (List<CustomField>) doc.getMetaField("AddParams").value;
        // Values entered in the form are copied into the document's custom field objects.
        FieldModelMapper.applyFieldValues(customFields, fields);
    }

    @Override
    public boolean isAmountField(BaseField field) {
        // No field of this form is treated as an amount field.
        return false;
    }

    /**
     * Раскрывает/скрывает группы счетов и периода согласно параметрам справки.
     */
    private void applyReferenceParams(Set<GroupField> groups) {
        for (GroupField group : groups) {
            // The accounts group is open only for archived references and the period group only
            // for delivered ones. This matches ReferencePetitionDocumentHolder, which clears those
            // document fields in the opposite cases.
            if (ACCOUNTS_GROUP_NAME.equals(group.getName())) {
                group.expanded = referenceParams.isArchived;
            }
            if (PERIOD_GROUP_NAME.equals(group.getName())) {
                group.expanded = referenceParams.isDelivered;
            }
        }
    }

    // --------------------------------------------------------------------------------------------
    // Setters
    // --------------------------------------------------------------------------------------------

    public void setReferenceParams(ReferenceParams referenceParams) {
        this.referenceParams = referenceParams;
    }
}
