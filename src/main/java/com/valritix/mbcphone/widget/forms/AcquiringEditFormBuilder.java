/*
 * Abstract builder for Acquiring edit forms shown as grouped sections. buildForm takes the
 * "editForm" field groups and copies the document's values into them; the override below then
 * completes account and reference-text fields. Next it creates the subclass's listener through
 * createFieldsListener, binds a GroupedFieldsAdapter over all groups, and lets the listener set up
 * the form before the list refreshes. getFieldsListener returns that listener, which is null until
 * buildForm has run past the "editForm" check.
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

import app.document.actions.AccountUtils;
import app.document.actions.DocumentUtils2;
import listeners.FieldsListener;
import app.model.BankData;
import app.resources.ViewIds;
import app.ui.list.GroupedFieldsAdapter;
import app.util.FormUtils;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.Acquiring;
import com.valritix.mbcphone.structures.BaseDocument;
import com.valritix.mbcphone.structures.BaseStructure;
import com.valritix.mbcphone.widget.fields.model.BaseField;
import com.valritix.mbcphone.widget.fields.model.RangeField;

import java.util.List;
import java.util.Map;
import java.util.SortedMap;

public abstract class AcquiringEditFormBuilder<T extends AcquiringFieldsListener> extends DocumentEditFormBuilder {

    /**
     * Names of the form fields that receive the dictionary text for the TypeCalcCash and
     * OperationRegister codes; they are filled in syncFormDataWithStructure.
     */
    private static final String TYPE_CALC_DICT_FIELD_NAME = "typeCalcCashDict";
    private static final String OPERATION_REGISTER_DICT_FIELD_NAME = "operationRegisterDict";

    protected T fieldsListener;


    @Override
    public void buildForm(BaseDocument document, String formMode) {

        Pair<TreeMap<GroupField, List<Field2>>, HashMap<String, BaseField>> formFields = document.getFieldGroups("editForm");
        if (formFields == null) {
            return;
        }
        syncFormDataWithStructure(formFields.second, document);
        syncGroupData(formFields.first.keySet());

        RecyclerView recyclerView = formView.findViewById(ViewIds.recyclerView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(formView.getContext()));

        // The listener is created before the adapter, because the adapter takes it as its change
        // listener.
        fieldsListener = createFieldsListener(recyclerView);

        GroupedFieldsAdapter adapter = new GroupedFieldsAdapter();
        adapter.changeListener = fieldsListener;
        adapter.setFields(formFields.first, formFields.second);

        recyclerView.setAdapter(adapter);

        // setupForm runs once the adapter holds the fields and before notifyDataSetChanged, so the
        // rows' first bind shows any changes it makes.
        fieldsListener.setupForm((Acquiring) document);
        adapter.notifyDataSetChanged();
    }

    public abstract T createFieldsListener(RecyclerView recyclerView);

    @Override
    public FieldsListener getFieldsListener() {
        return fieldsListener;
    }


    /**
     * Only these two fields get the base builder's amount handling; every other field is treated
     * as a non-amount.
     */
    @Override
    public boolean isAmountField(BaseField field) {
        return "AverageMonthlyTurnover".equals(field.name) || "AverageCheck".equals(field.name);
    }

    @Override
    public void syncFormDataWithStructure(Map<String, BaseField> formFiels, BaseStructure document) {
        // The base copy runs first, so the account codes and keys read below are the document's
        // current values.
        super.syncFormDataWithStructure(formFiels, document);
        BankData bankData = (BankData) MBSClient.getInstance().getPushController().bankData;

        RangeField account = (RangeField) formFiels.get("Account");
        RangeField chargeAccount = (RangeField) formFiels.get("ChargeAccount");

        // The customer lookup is repeated for the fill, and the account is passed on by its
        // documentId.
        if (!TextUtils.isEmpty(account.defaultValue)
                && bankData.findAccountInCustomer(account.defaultValue, AccountUtils.getCurrentCustomerId()) != null) {
            // An account code that is not found for the current customer leaves the account
            // fields unfilled; the same holds for the charge account below.
            FormUtils.fillAccountFields(account, bankData.findAccountInCustomer(account.defaultValue, AccountUtils.getCurrentCustomerId()).documentId, false, false);
        }

        if (!TextUtils.isEmpty(chargeAccount.defaultValue)
                && bankData.findAccountInCustomer(chargeAccount.defaultValue, AccountUtils.getCurrentCustomerId()) != null) {
            FormUtils.fillAccountFields(chargeAccount, bankData.findAccountInCustomer(chargeAccount.defaultValue, AccountUtils.getCurrentCustomerId()).documentId, false, false);
        }

        // заполнить значения НСИ
        String typeCalcKey = formFiels.get("TypeCalcCash").defaultValue;
        String operationRegisterKey = formFiels.get("OperationRegister").defaultValue;
        if (!TextUtils.isEmpty(typeCalcKey)) {
            formFiels.get(TYPE_CALC_DICT_FIELD_NAME).defaultValue = DocumentUtils2.findReferenceValue("CashCalcType", typeCalcKey);
        }
        if (!TextUtils.isEmpty(operationRegisterKey)) {
            formFiels.get(OPERATION_REGISTER_DICT_FIELD_NAME).defaultValue = DocumentUtils2.findReferenceValue("OperationRegister", operationRegisterKey);
        }
    }
}
