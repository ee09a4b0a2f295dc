/*
 * Builds the SBP payment edit form in a RecyclerView from the document's "editForm" field groups.
 * buildForm syncs the field values from the document, which also fills the payer account details.
 * It then creates a new SbpPaymentFieldsListener and attaches it to a grouped adapter. The fill
 * listener and the maximum back-payment amount are passed only when the listener is created, so
 * their setters must be called before buildForm. getFieldsListener returns the listener from the
 * latest successful build.
 */
package com.valritix.mbcphone.widget.forms;

import com.valritix.mbcphone.widget.fields.model.Field2;
import com.valritix.mbcphone.widget.fields.model.GroupField;
import java.util.HashMap;
import java.util.TreeMap;
import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valritix.mbcphone.structures.BaseDocument;
import com.valritix.mbcphone.structures.BaseStructure;
import com.valritix.mbcphone.structures.Branch;
import com.valritix.mbcphone.widget.fields.model.BaseField;
import com.valritix.mbcphone.widget.fields.model.RangeField;

import app.ui.list.GroupedFieldsAdapter;
import listeners.FieldsListener;
import app.model.BankData;
import app.resources.ViewIds;
import app.util.FormUtils;

import java.util.List;
import java.util.Map;
import java.util.SortedMap;

/** Построитель редактирования для платежа СБП */
public class SbpPaymentEditFormBuilder extends DocumentEditFormBuilder {

    private final BankData bankData;
    private SbpPaymentFieldsListener fieldsListener;
    private SbpPaymentFieldsListener.FormFillListener formFillListener;
    private Double maxAmountForBackPayment;

    public SbpPaymentEditFormBuilder(BankData bankData) {
        this.bankData = bankData;
    }

    /** Заполнить данные поля счета по выбранному счету */
    private void fillAccountDataIfNeeded(BaseField selectedAccount, String customerId, String branchId) {
        // Only a RangeField account field with a non-empty number is filled; every other case
        // leaves the field untouched.
        if (!(selectedAccount instanceof RangeField)) {
            return;
        }

        String accountNo = selectedAccount.defaultValue;
        if (TextUtils.isEmpty(accountNo)) {
            return;
        }

        // The account is first looked up as a linked account by number and branch BIC, with an
        // empty BIC when the branch is missing, and then among the customer's own accounts.
        Branch branch = bankData.findBranch(branchId);
        String bic = branch != null ? branch.bic : "";
        BaseStructure account = bankData.findLinkedAccount(accountNo, bic);
        if (account == null) {
            account = bankData.findAccountInCustomer(accountNo, customerId);
        }
        if (account == null) {
            return;
        }

        FormUtils.fillAccountFields((RangeField) selectedAccount, account.documentId, false, false);

    }

    @Override
    public void buildForm(BaseDocument doc, String type) {
        // When the document has no field groups, buildForm returns early and leaves the earlier
        // listener and views unchanged.
        Pair<TreeMap<GroupField, List<Field2>>, HashMap<String, BaseField>> groupedData =doc.getFieldGroups("editForm");
        if (groupedData == null) {
            return;
        }
        // Values are synced before the adapter receives the fields, so the first render already
        // shows the document's data.
        syncFormDataWithStructure(groupedData.second, doc);
        syncGroupData(groupedData.first.keySet());

        RecyclerView acceptFormRecyclerView = formView.findViewById(ViewIds.recyclerView);
        acceptFormRecyclerView.setHasFixedSize(true);
        Context context = formView.getContext();
        acceptFormRecyclerView.setLayoutManager(new LinearLayoutManager(context));

        // Every build creates a new listener and replaces the previous one returned by
        // getFieldsListener.
        fieldsListener = new SbpPaymentFieldsListener(acceptFormRecyclerView, bankData, formFillListener, doc.getDocumentType(), maxAmountForBackPayment);
        GroupedFieldsAdapter adapter = new GroupedFieldsAdapter();
        adapter.changeListener = fieldsListener;
        adapter.setFields(groupedData.first, groupedData.second);
        acceptFormRecyclerView.setAdapter(adapter);
        // setupForm runs after the adapter is attached, and notifyDataSetChanged then redraws
        // every row with its changes.
        fieldsListener.setupForm();
        adapter.notifyDataSetChanged();
    }

    @Override
    public FieldsListener getFieldsListener() {
        return fieldsListener;
    }

    @Override
    public boolean isAmountField(BaseField field) {
        // Only the field named exactly "Amount" counts as the amount.
        return "Amount".equals(field.name);
    }

    @Override
    public void syncFormDataWithStructure(Map<String, BaseField> fields, BaseStructure object) {
        super.syncFormDataWithStructure(fields, object);
        // The ids are read after the parent sync, so they come from the document, and they locate
        // the payer account that is filled next.
        String customerBankRecordId = fields.get("CustomerBankRecordID").defaultValue;
        String branchBankRecordId = fields.get("BranchBankRecordID").defaultValue;
        fillAccountDataIfNeeded(fields.get("PayerAccount"), customerBankRecordId, branchBankRecordId);
    }

    public void setFormFillListener(SbpPaymentFieldsListener.FormFillListener formFillListener) {
        this.formFillListener = formFillListener;
    }

    public void setMaxAmountForBackPayment(Double maxAmountForBackPayment) {
        this.maxAmountForBackPayment = maxAmountForBackPayment;
    }
}
