/*
 * Builds the edit form of a one-time service document into a RecyclerView and copies values
 * between form models and the document. buildForm takes the document's "editForm" field groups,
 * fills the models from the document, adds the document's AddParams as models in the custom fields
 * group, sets which groups are expanded from the service type, and then attaches a fields listener
 * and an adapter. The two sync methods extend the base copying with the Attachments, Accounts and
 * AddParams lists, one in each direction. setOneTimeServiceType must be called before buildForm,
 * because both the group expansion and the listener read it.
 */
package com.valritix.mbcphone.widget.forms;

import android.content.Context;
import android.util.Pair;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.list.GroupedFieldsAdapter;
import listeners.FieldsListener;
import listeners.FormAdapter;
import app.util.FormUtils;
import app.widget.mapping.FieldModelMapper;
import app.model.BankData;
import app.resources.ViewIds;
import app.document.actions.DocumentUtils2;

import com.valritix.mbcphone.structures.BaseDocument;
import com.valritix.mbcphone.structures.BaseStructure;
import com.valritix.mbcphone.structures.CustomField;
import com.valritix.mbcphone.structures.OneTimeServiceType;
import com.valritix.mbcphone.structures.ServiceDocsBlock;
import com.valritix.mbcphone.widget.fields.model.BaseField;
import com.valritix.mbcphone.widget.fields.model.Field2;
import com.valritix.mbcphone.widget.fields.model.GroupField;
import com.valritix.mbcphone.widget.fields.model.ListOptionsField;
import com.valritix.mbcphone.widget.fields.model.TreeItemsField;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;

/**
 * Формирователь формы документа Одноразовый сервис
 */
public class OneTimeServiceEditFormBuilder extends DocumentEditFormBuilder {

    /**
     * Group names matched against GroupField.getName when setting which groups are expanded and
     * where custom fields are bound.
     */
    private static final String ACCOUNTS_GROUP_NAME = "accountsData";
    private static final String ATTACHMENTS_GROUP_NAME = "docsBlocks";
    private static final String CUSTOM_FIELDS_GROUP_NAME = "addParamsData";
    /**
     * Passed to the fields listener created in buildForm.
     */
    private final BankData bankData;
    /**
     * Created anew by each buildForm that finds form groups; null until then, and that is what
     * getFieldsListener returns.
     */
    private OneTimeServiceFieldsListener fieldsListener;
    private OneTimeServiceType oneTimeServiceType;

    public OneTimeServiceEditFormBuilder(BankData dateSource) {
        this.bankData = dateSource;
    }

    /**
     * The accounts group opens only when the type is enabled and the attachments group only when
     * it is visible; other groups keep their state.
     */
    private void applyOneTimeServiceParams(Set<GroupField> groups) {
        for (GroupField group : groups) {
            if (ACCOUNTS_GROUP_NAME.equals(group.getName())) {
                group.expanded = oneTimeServiceType.enabled;
            }
            else if (ATTACHMENTS_GROUP_NAME.equals(group.getName())) {
                group.expanded = oneTimeServiceType.visible;
            }
        }
    }

    @Override
    public void buildForm(BaseDocument doc, String formType) {
        // first holds the groups as sorted map keys and second maps field names to models; a
        // document with no "editForm" groups gets no form and no listener.
        Pair formFields = doc.getFieldGroups("editForm");
        if (formFields == null)
            return;
        // Base fields and list fields are filled from the document before the custom field models
        // are added.
        syncFormDataWithStructure((Map) formFields.second, doc);
        syncGroupData(((SortedMap) formFields.first).keySet());

        // дополнительные поля документа привести к моделям полей формы
        List<Field2> customFields = FieldModelMapper.buildGroupedFieldModels(
                ((List<CustomField>) doc.getMetaField("AddParams").value),
                true,
                DocumentUtils2.isDocFromBankContractEnabled()
        );
        // встроить дополнительные поля в группу формы
        FormUtils.bindGroupFields(formFields, CUSTOM_FIELDS_GROUP_NAME, customFields);

        // Applied after the custom fields are bound, so group expansion is the last change to the
        // group set.
        applyOneTimeServiceParams(((SortedMap) formFields.first).keySet());

        RecyclerView content = (RecyclerView) formView.findViewById(ViewIds.recyclerView);
        content.setHasFixedSize(true);
        Context context = formView.getContext();
        content.setLayoutManager(new LinearLayoutManager(context));

        fieldsListener = new OneTimeServiceFieldsListener(content, bankData, oneTimeServiceType);
        GroupedFieldsAdapter adapter = new GroupedFieldsAdapter();

        // One listener object serves as both the change listener and the fields listener.
        adapter.changeListener = fieldsListener;
        adapter.fieldsListener = fieldsListener;

        adapter.setFields((SortedMap) formFields.first, (Map) formFields.second);
        content.setAdapter(adapter);

        // setupForm runs after the adapter is attached and before the full refresh below.
        fieldsListener.setupForm();

        adapter.notifyDataSetChanged();
    }

    @Override
    public FieldsListener getFieldsListener() {
        return fieldsListener;
    }

    @Override
    public void syncFormDataWithStructure(Map<String, BaseField> viewModels, BaseStructure dataFields) {
        super.syncFormDataWithStructure(viewModels, dataFields);
        TreeItemsField attachmentsField = (TreeItemsField) viewModels.get("Attachments");
        if (attachmentsField != null) {
            attachmentsField.items = FieldModelMapper.toServiceDocsModels(((List<ServiceDocsBlock>) dataFields.getMetaField("Attachments").value));
        }
        ListOptionsField accountsField = (ListOptionsField) viewModels.get("Accounts");
        if (accountsField != null) {
            accountsField.items = FieldModelMapper.toAccountModels(((List<String>) dataFields.getMetaField("Accounts").value));
        }
    }

    @Override
    public void syncStructureWithFormData(BaseStructure dataFields) {
        // Models are read from the RecyclerView adapter, so buildForm must have attached one
        // first.
        super.syncStructureWithFormData(dataFields);
        RecyclerView content = (RecyclerView) formView.findViewById(ViewIds.recyclerView);
        Map<String, BaseField> formFields = ((FormAdapter) content.getAdapter()).getAllFields();
        TreeItemsField attachmentsField = (TreeItemsField) formFields.get("Attachments");
        if (attachmentsField != null) {
            dataFields.setFieldValue(FieldModelMapper.toServiceDocsBlocks(attachmentsField.items), "Attachments");
        }

        ListOptionsField accountsField = (ListOptionsField) formFields.get("Accounts");
        if (accountsField != null) {
            dataFields.setFieldValue(FieldModelMapper.toAccountNumbers(accountsField.items), "Accounts");
        }

        // Form values are applied to the document's AddParams list read back here, after the base
        // and list fields are written.
        List<CustomField> customFields = ((List<CustomField>) dataFields.getMetaField("AddParams").value);
        FieldModelMapper.applyFieldValues(customFields, formFields);
    }

    @Override
    public boolean isAmountField(BaseField field) {
        return false;
    }

    public void setOneTimeServiceType(OneTimeServiceType oneTimeServiceType) {
        this.oneTimeServiceType = oneTimeServiceType;
    }
}
