/*
 * Builds and syncs the edit form for service-enable petitions. buildForm picks the form layout
 * from the document's Tariff value and binds the AddParams custom fields into their own group. It
 * then expands or collapses the accounts and attachment groups from ServiceParams flags and
 * prefills every field. Finally it wires a GroupedFieldsAdapter and an
 * EnableServicePetitionFieldsListener into the form's RecyclerView and sets the toolbar title. The
 * overridden sync methods add the list-valued Attachments and Accounts fields, and the AddParams
 * values, to the base scalar sync in both directions. setFormView and setServiceParams must be
 * called before buildForm.
 */
package com.valritix.mbcphone.widget.forms;

import android.app.Activity;
import android.content.Context;
import android.util.Pair;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.attachment.upload.ResourceStrings;
import app.document.actions.DocumentUtils2;
import app.model.BankData;
import app.resources.ResourceIds;
import app.resources.ViewIds;
import app.ui.list.GroupedFieldsAdapter;
import app.util.FormUtils;
import app.widget.mapping.FieldModelMapper;
import com.valritix.mbcphone.structures.BaseDocument;
import com.valritix.mbcphone.structures.BaseStructure;
import com.valritix.mbcphone.structures.CustomField;
import com.valritix.mbcphone.structures.ServiceDocsBlock;
import com.valritix.mbcphone.structures.ServiceParams;
import com.valritix.mbcphone.widget.fields.model.BaseField;
import com.valritix.mbcphone.widget.fields.model.GroupField;
import com.valritix.mbcphone.widget.fields.model.ListOptionsField;
import com.valritix.mbcphone.widget.fields.model.TreeItemsField;
import listeners.FieldsListener;
import listeners.FormAdapter;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;

public class EnableServicePetitionEditFormBuilder extends DocumentEditFormBuilder {

    /**
     * Group names as used in the form definition: custom fields are bound into the first group,
     * and the other two are expanded from ServiceParams flags.
     */
    private static final String CUSTOM_FIELDS_GROUP_NAME = "addParamsData";
    private static final String ACCOUNTS_GROUP_NAME = "accountsData";
    private static final String ATTACHMENTS_GROUP_NAME = "docsBlocks";

    private final BankData bankData;
    private EnableServicePetitionFieldsListener fieldsListener;
    /**
     * May stay null, in which case group expansion is skipped and the listener receives null.
     */
    private ServiceParams serviceParams;

    public EnableServicePetitionEditFormBuilder(final BankData bankData) {
        this.bankData = bankData;
    }

    private void applyServiceParamsIfNeeded(final Set<GroupField> groups) {
        if (serviceParams == null) {
            return;
        }
        for (GroupField group : groups) {
            if (ACCOUNTS_GROUP_NAME.equals(group.getName())) {
                group.expanded = serviceParams.flagOne;
            }
            if (ATTACHMENTS_GROUP_NAME.equals(group.getName())) {
                group.expanded = serviceParams.flagFour;
            }
        }
    }

    @Override
    public void buildForm(final BaseDocument document, final String operation) {
        // The layout id follows the Tariff value, e.g. "editForm_1" for a tariff petition and
        // "editForm_0" for a service petition.
        String editFormId = "editForm_" + document.getStringValue("Tariff");
        Pair form = document.getFieldGroups(editFormId);

        // A document with no matching layout leaves the form unbuilt and the listener null.
        if (form == null) return;

        // Custom field models are rebuilt from AddParams on each build, so the form reflects the
        // document as it is at that moment.
        List customFields = (List) document.getMetaField("AddParams").value;
        FormUtils.bindGroupFields(form, CUSTOM_FIELDS_GROUP_NAME,
                FieldModelMapper.buildGroupedFieldModels(customFields, true, DocumentUtils2.isDocFromBankContractEnabled()));
        // Expansion is set before syncGroupData, which changes only hints and so keeps these
        // flags.
        applyServiceParamsIfNeeded(((SortedMap) form.first).keySet());

        // initial prefill all fields with existing data
        syncFormDataWithStructure((Map) form.second, document);
        // apply group units changes
        syncGroupData(((SortedMap) form.first).keySet());

        RecyclerView recyclerView = formView.findViewById(ViewIds.recyclerView);
        recyclerView.setHasFixedSize(true);
        Context context = formView.getContext();
        LinearLayoutManager llm = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(llm);

        // A new listener is created on each build and serves as both the change listener and the
        // fields listener, so getFieldsListener returns the one from the latest build.
        fieldsListener = new EnableServicePetitionFieldsListener(recyclerView, bankData, serviceParams);
        GroupedFieldsAdapter adapter = new GroupedFieldsAdapter();
        adapter.changeListener = fieldsListener;
        adapter.fieldsListener = fieldsListener;
        adapter.setFields((SortedMap) form.first, (Map) form.second);
        recyclerView.setAdapter(adapter);
        // Listener setup runs once the adapter holds the fields and is attached, and the adapter
        // is refreshed afterwards.
        fieldsListener.setupForm();

        adapter.refresh();
        setupFormTitle(document);
    }

    @Override
    public void syncFormDataWithStructure(final Map<String, BaseField> form, final BaseStructure structure) {
        // The base sync first fills scalar defaults and labels; the list fields are then replaced
        // from the structure.
        super.syncFormDataWithStructure(form, structure);
        // synchronize attachments
        TreeItemsField attachments = (TreeItemsField) form.get("Attachments");
        // Each list field is optional in the layout and is skipped when absent.
        if (attachments != null) {
            List<ServiceDocsBlock> docsBlocks = (List<ServiceDocsBlock>) structure.getMetaField("Attachments").value;
            attachments.items = FieldModelMapper.toServiceDocsModels(docsBlocks);
        }
        // synchronize user accounts
        ListOptionsField accounts = (ListOptionsField) form.get("Accounts");
        if (accounts != null) {
            List accountNumbers = (List) structure.getMetaField("Accounts").value;
            accounts.items = FieldModelMapper.toAccountModels(accountNumbers);
        }
    }

    @Override
    public void syncStructureWithFormData(final BaseStructure structure) {
        // The base sync writes scalar values first; the list fields and custom fields are then
        // converted back from their item models.
        super.syncStructureWithFormData(structure);

        RecyclerView recyclerView = formView.findViewById(ViewIds.recyclerView);
        FormAdapter adapter = (FormAdapter) recyclerView.getAdapter();
        Map form = adapter.getFields();
        // synchronizing attachments with service documents
        TreeItemsField attachments = (TreeItemsField) form.get("Attachments");
        if (attachments != null) {
            List<ServiceDocsBlock> docsBlocks = FieldModelMapper.toServiceDocsBlocks(attachments.items);
            structure.setFieldValue(docsBlocks, "Attachments");
        }
        // synchronizing accounts expanded block with document
        ListOptionsField accounts = (ListOptionsField) form.get("Accounts");
        if (accounts != null) {
            List<String> accountNumbers = FieldModelMapper.toAccountNumbers(accounts.items);
            structure.setFieldValue(accountNumbers, "Accounts");
        }
        // synchronizing addParams with custom fields
        List<CustomField> addParams = (List<CustomField>) structure.getMetaField("AddParams").value;
        // The AddParams list itself is passed to the mapper; nothing is re-stored with
        // setFieldValue here.
        FieldModelMapper.applyFieldValues(addParams, form);
    }

    @Override
    public FieldsListener getFieldsListener() {
        return fieldsListener;
    }

    @Override
    public boolean isAmountField(BaseField field) {
        // No petition field is treated as an amount, so the RUR icon setup never runs for this
        // form.
        return false;
    }

    /**
     * Must be set before buildForm so that group expansion and the listener receive it.
     */
    public void setServiceParams(ServiceParams serviceParams) {
        this.serviceParams = serviceParams;
    }

    private void setupFormTitle(final BaseDocument document) {
        String mode = FormUtils.toStringOrDefault(document.getMetaField("Tariff").value, "");
        boolean isTariffConnection = "1".equals(mode);
        Context ctx = formView.getContext();
        int resourceId = isTariffConnection ? ResourceIds.enableTariffPetitionTitle : ResourceIds.enableServicePetitionTitle;
        final String titleText = ResourceStrings.getString(ctx, resourceId);
        // The form view's context must be an Activity whose layout contains the app bar and its
        // title view.
        Activity activity = (Activity) formView.getContext();
        View appBarView = activity.findViewById(ViewIds.appbar);
        TextView appBarTitle = appBarView.findViewById(ViewIds.title);
        appBarTitle.setText(titleText);
    }
}
