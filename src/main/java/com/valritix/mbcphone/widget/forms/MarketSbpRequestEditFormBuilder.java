/*
 * Builds the edit form for a market SBP request. It takes the document's "editForm" field groups
 * and copies the document's values into those fields. It then fills a RecyclerView with a grouped
 * adapter whose change listener is a fresh MarketSbpRequestFieldsListener, and that listener sets
 * up the form before the adapter refreshes. Syncing also preselects the "Account" field from its
 * default value when that account exists for the current customer.
 */
package com.valritix.mbcphone.widget.forms;

import android.text.TextUtils;
import android.util.Pair;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.BaseDocument;
import com.valritix.mbcphone.structures.BaseStructure;
import com.valritix.mbcphone.structures.MarketSbpRequest;
import com.valritix.mbcphone.widget.fields.model.BaseField;
import com.valritix.mbcphone.widget.fields.model.RangeField;

import app.ui.list.GroupedFieldsAdapter;
import app.util.FormUtils;
import listeners.FieldsListener;
import app.model.BankData;
import app.resources.ViewIds;
import app.document.actions.AccountUtils;

import java.util.Map;
import java.util.SortedMap;

public class MarketSbpRequestEditFormBuilder extends DocumentEditFormBuilder
{
    /**
     * Replaced on every buildForm pass that finds field groups and null until then, so
     * getFieldsListener returns null before the form is built.
     */
    private MarketSbpRequestFieldsListener fieldsListener;

    @Override
    public void buildForm(BaseDocument baseDocument, String actionId) {
        // Получаем отсортированный список полей для заполнения
        Pair pairGroupFields = baseDocument.getFieldGroups("editForm");
        if (pairGroupFields == null)
            return;

        // Runs before the adapter gets the fields, so the first bind already shows document
        // values; the pair holds the sorted group map first and the name-to-field map second.
        syncFormDataWithStructure((Map<String, BaseField>) pairGroupFields.second, baseDocument);
        syncGroupData(((SortedMap) pairGroupFields.first).keySet());

        RecyclerView recyclerView = formView.findViewById(ViewIds.recyclerView);
        recyclerView.setHasFixedSize(true);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this.formView.getContext());
        recyclerView.setLayoutManager(layoutManager);

        fieldsListener = new MarketSbpRequestFieldsListener(recyclerView);

        GroupedFieldsAdapter adapter = new GroupedFieldsAdapter();
        adapter.changeListener = fieldsListener;
        adapter.setFields((SortedMap) pairGroupFields.first, (Map) pairGroupFields.second);
        recyclerView.setAdapter(adapter);

        // Comes after setAdapter and before refresh, so whatever setupForm changes in the fields
        // is drawn by that refresh.
        fieldsListener.setupForm((MarketSbpRequest) baseDocument);
        adapter.refresh();
    }

    @Override
    public FieldsListener getFieldsListener() {
        return fieldsListener;
    }

    @Override
    public boolean isAmountField(BaseField field) {
        return false;
    }

    @Override //Выбор счета по умолчанию
    public void syncFormDataWithStructure(Map<String,BaseField> formData, BaseStructure structure){
        super.syncFormDataWithStructure(formData, structure);
        BankData bankData = (BankData) MBSClient.instance.pushController.bankData;
        final RangeField accountField = (RangeField) formData.get("Account");
        // Requires formData to hold an "Account" entry of type RangeField; the matching account is
        // looked up again below, and its documentId is what fillAccountFields receives.
        final String accountId = accountField.defaultValue;
        // With no default account, or one not found for the current customer, the field is left as
        // the superclass synced it.
        if (TextUtils.isEmpty(accountId)
                || bankData.findAccountInCustomer(accountId, AccountUtils.getCurrentCustomerId()) == null)
            return;

        FormUtils.fillAccountFields(accountField,
                bankData.findAccountInCustomer(accountId, AccountUtils.getCurrentCustomerId()).documentId, false, false);
    }
}
