/*
 * Builds the edit form of a B2B QR petition as a RecyclerView of grouped fields and keeps the
 * fields and the document in step. buildForm copies document values into the fields, resolving the
 * account field through bankData, then wires a fields listener and adapter. On saving,
 * syncStructureWithFormData reads the values back from the attached adapter. It then clears a
 * non-positive amount for a multi QR code and supplies a default name.
 */
package com.valritix.mbcphone.widget.forms;

import android.text.TextUtils;
import android.util.Pair;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.list.GroupedFieldsAdapter;
import app.util.FormUtils;
import listeners.FieldsListener;
import listeners.FormAdapter;
import app.model.BankData;
import app.resources.ResourceIds;
import app.resources.ViewIds;
import app.attachment.upload.ResourceStrings;

import com.valritix.mbcphone.structures.BaseDocument;
import com.valritix.mbcphone.structures.BaseStructure;
import com.valritix.mbcphone.structures.Branch;
import com.valritix.mbcphone.widget.fields.model.BaseField;
import com.valritix.mbcphone.widget.fields.model.RangeField;

import java.util.Map;
import java.util.SortedMap;

public class CreateQRCodeB2BPetitionEditFormBuilder extends DocumentEditFormBuilder {

    private final BankData bankData;

    /**
     * Компонент для заполнения полей формы
     */
    private CreateQRCodeB2BPetitionFieldsListener fieldsListener;

    public CreateQRCodeB2BPetitionEditFormBuilder(BankData bankData) {
        this.bankData = bankData;
    }

    /**
     * Null until buildForm has run on a document that has edit-form field groups.
     */
    @Override
    public FieldsListener getFieldsListener() {
        return fieldsListener;
    }

    @Override
    public void buildForm(BaseDocument document, String formMode) {
        // The pair holds the sorted field groups first and the fields by name second; without
        // edit-form groups nothing is built.
        Pair forms = document.getFieldGroups("editForm");
        if (forms == null) {
            return;
        }

        // Values are copied from the document before the adapter receives the fields.
        syncFormDataWithStructure((Map) forms.second, document);

        RecyclerView recyclerView = (RecyclerView) formView.findViewById(ViewIds.recyclerView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(formView.getContext()));

        fieldsListener = new CreateQRCodeB2BPetitionFieldsListener(recyclerView, bankData);

        final GroupedFieldsAdapter formAdapter = new GroupedFieldsAdapter();
        // The listener is attached before the fields are set. setupForm runs only once the adapter
        // is on the view, and refresh runs last.
        formAdapter.changeListener = fieldsListener;
        formAdapter.setFields((SortedMap) forms.first, (Map) forms.second);
        recyclerView.setAdapter(formAdapter);
        fieldsListener.setupForm();

        formAdapter.refresh();
    }

    @Override
    public boolean isAmountField(BaseField field) {
        return "Amount".equals(field.name);
    }

    @Override
    public void syncFormDataWithStructure(Map<String, BaseField> fields, BaseStructure structure) {
        super.syncFormDataWithStructure(fields, structure);

        // CustomerBankRecordID and BranchBankRecordID must be in the field map, since their values
        // are read without checks.
        BaseField accountField = fields.get("Account");

        String customerBankRID = fields.get("CustomerBankRecordID").defaultValue;
        String branchBankRID = fields.get("BranchBankRecordID").defaultValue;
        fillAccountDataIfNeeded(accountField, customerBankRID, branchBankRID);
    }

    /**
     * Only a range field with a non-empty value is filled. The account is first looked up as
     * linked to the branch BIC, then among the customer's accounts; if neither finds it, the field
     * stays as it is.
     */
    private void fillAccountDataIfNeeded(BaseField field, String customerBankRID, String branchBankRID) {
        if (!(field instanceof RangeField)) {
            return;
        }

        String accountNumber = field.defaultValue;
        if (TextUtils.isEmpty(accountNumber)) {
            return;
        }

        Branch branch = bankData.findBranch(branchBankRID);
        String branchBic = branch != null ? branch.bic : "";
        BaseStructure accountStruct = bankData.findLinkedAccount(accountNumber, branchBic);
        if (accountStruct == null) {
            // Если нет связи со счетом, ищем его в реквизитах клиента
            accountStruct = bankData.findAccountInCustomer(accountNumber, customerBankRID);
        }

        if (accountStruct == null) {
            return;
        }

        FormUtils.fillAccountFields((RangeField) field, accountStruct.documentId, false, false);
    }

    @Override
    public void syncFormFieldWithStructure(BaseField formField, BaseStructure srcStruct) {
        super.syncFormFieldWithStructure(formField, srcStruct);
        // The NDSSum field is also set up as an amount field after the base sync.
        if ("NDSSum".equals(formField.name)) {
            setupAmountField(formField);
        }
    }

    @Override
    public void syncStructureWithFormData(BaseStructure dstStruct) {
        super.syncStructureWithFormData(dstStruct);

        // Reads values from the adapter attached in buildForm, so that must have run first.
        RecyclerView recyclerView = (RecyclerView) formView.findViewById(ViewIds.recyclerView);
        FormAdapter iAdapter = (FormAdapter) recyclerView.getAdapter();
        Map<String, BaseField> formData = iAdapter.getFields();

        String qrcType = formData.get("QrcType").defaultValue;
        boolean isMultiQr = "03".equals(qrcType);
        BaseField amountField = formData.get("Amount");
        // For a multi QR code (type "03"), an amount of 0, a negative amount or one that falls
        // back to 0.0 is stored as an empty string; for example, "0" becomes "". Other types keep
        // the base value.
        if (isMultiQr && Double.compare(FormUtils.parseDoubleOrDefault(amountField.defaultValue, 0.0), 0.0) <= 0) {
            dstStruct.setFieldValue("", "Amount");
        }
        BaseField qrcNameField = formData.get("QrcName");
        // An empty name is replaced by the localized multi or single default, chosen by the same
        // type check.
        if (TextUtils.isEmpty(qrcNameField.defaultValue)) {
            String qrcName = ResourceStrings.getString(formView.getContext(), isMultiQr ?
                    ResourceIds.qrMultiB2B : ResourceIds.qrSingleB2B);
            dstStruct.setFieldValue(qrcName, "QrcName");
        }
    }
}
