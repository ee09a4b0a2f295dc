/*
 * Builds the second-step edit form for the payment document. It reads the "editForm_2" field
 * groups from the document, copies the document's values into them and shows them grouped in a
 * RecyclerView driven by a step-two fields listener. When the payer account field is a RangeField
 * holding an account number, it looks the account up in the bank data and fills the related
 * account fields. The amount field gets a FieldValidator as its listener.
 */
package com.valritix.mbcphone.widget.forms;

import com.valritix.mbcphone.widget.fields.model.Field2;
import com.valritix.mbcphone.widget.fields.model.GroupField;
import java.util.HashMap;
import java.util.List;
import java.util.TreeMap;
import android.text.TextUtils;
import android.util.Pair;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.list.GroupedFieldsAdapter;
import app.util.FormUtils;
import app.model.BankData;
import app.resources.ViewIds;
import app.validation.FieldValidator;

import com.valritix.mbcphone.structures.BaseDocument;
import com.valritix.mbcphone.structures.BaseStructure;
import com.valritix.mbcphone.structures.Branch;
import com.valritix.mbcphone.widget.fields.model.BaseField;
import com.valritix.mbcphone.widget.fields.model.RangeField;

import java.util.Map;
import java.util.SortedMap;

public class SbpB2BPaymentEditStepTwoFormBuilder extends DocumentEditFormBuilder {

    private final FieldValidator fieldValidator;
    private final BankData bankData;

    private SbpB2BPaymentStepTwoFieldsListener fieldsListener;
    private SbpB2BPaymentStepTwoFieldsListener.FormFillListener formFillListener;

    public SbpB2BPaymentEditStepTwoFormBuilder(BankData bankData) {
        super();
        this.bankData = bankData;
        this.fieldValidator = new FieldValidator();
    }

    /**
     * Only a RangeField with a non-empty account number is handled. The lookup first tries a
     * linked account by number and branch BIC (an empty BIC when the branch is not found), then
     * the payer customer's own accounts. When no account matches, the field is left unchanged.
     */
    private void fillAccountDataIfNeeded(BaseField payerAccountField, String payerCustomerId, String branchId) {
        if (!(payerAccountField instanceof RangeField)) {
            return;
        }

        String accountNumber = payerAccountField.defaultValue;
        if (TextUtils.isEmpty(accountNumber)) {
            return;
        }

        Branch branch = bankData.findBranch(branchId);
        String branchBIC = branch != null ? branch.bic : "";
        BaseStructure account = bankData.findLinkedAccount(accountNumber, branchBIC);
        if (account == null) {
            account = bankData.findAccountInCustomer(accountNumber, payerCustomerId);
        }

        if (account == null) {
            return;
        }
        FormUtils.fillAccountFields((RangeField) payerAccountField, account.documentId, false, false);
    }

    /**
     * Returns without building when the document has no "editForm_2" groups. Field values and
     * group data are synced before the adapter receives them. A new fields listener is made on
     * each build with the current formFillListener, and setupForm runs after the adapter is
     * attached.
     */
    @Override
    public void buildForm(BaseDocument document, String actionId) {
        Pair<TreeMap<GroupField, List<Field2>>, HashMap<String, BaseField>> pair =document.getFieldGroups("editForm_2");
        if (pair == null) {
            return;
        }

        Map<String, BaseField> formData = pair.second;
        SortedMap<GroupField, List<Field2>> groupTitles = pair.first;

        syncFormDataWithStructure(formData, document);
        syncGroupData(groupTitles.keySet());

        RecyclerView recyclerView = formView.findViewById(ViewIds.recyclerView);
        recyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(formView.getContext());
        recyclerView.setLayoutManager(layoutManager);

        fieldsListener = new SbpB2BPaymentStepTwoFieldsListener(recyclerView, bankData, formFillListener);
        final GroupedFieldsAdapter adapter = new GroupedFieldsAdapter();

        adapter.changeListener = fieldsListener;
        adapter.setFields(groupTitles, formData);

        recyclerView.setAdapter(adapter);

        fieldsListener.setupForm();
        adapter.notifyDataSetChanged();
    }

    @Override
    public SbpB2BPaymentStepTwoFieldsListener getFieldsListener() {
        return fieldsListener;
    }

    @Override
    public boolean isAmountField(BaseField field) {
        return "Amount".equals(field.name);
    }

    /**
     * After the base copy, the account fields are filled from the payer account. This expects the
     * map to contain CustomerBankRecordID and BranchBankRecordID fields, whose default values are
     * read directly.
     */
    @Override
    public void syncFormDataWithStructure(Map<String, BaseField> dst, BaseStructure src) {
        super.syncFormDataWithStructure(dst, src);

        BaseField payerAcctNumField = dst.get("PayerAccount");
        BaseField payerCustomerIdField = dst.get("CustomerBankRecordID");
        BaseField payerBranchIdField = dst.get("BranchBankRecordID");
        fillAccountDataIfNeeded(payerAcctNumField, payerCustomerIdField.defaultValue, payerBranchIdField.defaultValue);
    }

    @Override
    public void syncFormFieldWithStructure(BaseField dst, BaseStructure src) {
        // The validator is attached to the amount field before the base sync runs on it.
        if (isAmountField(dst)) {
            dst.listener = fieldValidator;
        }
        super.syncFormFieldWithStructure(dst, src);
    }

    /**
     * Must be called before buildForm, because the listener is handed to the fields listener when
     * buildForm constructs it.
     */
    public void setFormFillListener(SbpB2BPaymentStepTwoFieldsListener.FormFillListener formFillListener) {
        this.formFillListener = formFillListener;
    }
}
