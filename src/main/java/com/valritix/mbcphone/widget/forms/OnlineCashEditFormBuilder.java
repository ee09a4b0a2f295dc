/*
 * Edit-form builder for the OnlineCash document. buildForm takes the "editForm" field groups and
 * fills their defaults from the document. It then binds them to a RecyclerView through a
 * GroupedFieldsAdapter, whose change listener is an OnlineCashFieldsListener kept for
 * getFieldsListener. Filling resolves account codes against the current customer and turns
 * dictionary codes into display names. The reverse pass, syncStructureWithFormData, reads the
 * adapter's fields back and writes three code lists into the document. That pass needs buildForm
 * to have attached the adapter first.
 */
package com.valritix.mbcphone.widget.forms;

import android.text.TextUtils;
import android.util.Pair;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.Account;
import com.valritix.mbcphone.structures.BaseDocument;
import com.valritix.mbcphone.structures.BaseStructure;
import com.valritix.mbcphone.structures.OnlineCash;
import com.valritix.mbcphone.widget.fields.model.BaseField;
import com.valritix.mbcphone.widget.fields.model.Field2;
import com.valritix.mbcphone.widget.fields.model.GroupField;
import com.valritix.mbcphone.widget.fields.model.RangeField;

import app.attachment.upload.ResourceStrings;
import app.document.actions.AccountUtils;
import app.document.actions.DocumentUtils2;
import listeners.FieldsListener;
import listeners.FormAdapter;
import app.model.BankData;
import app.resources.ResourceIds;
import app.resources.ViewIds;
import app.ui.list.GroupedFieldsAdapter;
import app.util.FormUtils;
import app.validation.EmailValidator;
import app.validation.Validator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

public class OnlineCashEditFormBuilder extends DocumentEditFormBuilder {
    /**
     * Names ending in "Dict" are form fields holding display text looked up in dictionaries. The
     * three without it hold the comma-joined codes behind the multi-select fields.
     */
    private final static String CASH_DESK_USE_DICT_FIELD_NAME = "cashDeskUseDict";
    private final static String MODE_OPERATION_DICT_FIELD_NAME = "modeOperationDict";
    private final static String PRODUCT_ATTRIBUTE_DICT_FIELD_NAME = "productAttributeDict";
    private final static String CASH_DESK_USE_FIELD_NAME = "cashDeskUse";
    private final static String MODE_OPERATION_FIELD_NAME = "modeOperation";
    private final static String PRODUCT_ATTRIBUTE_FIELD_NAME = "productAttribute";
    private final static String TYPE_CALC_DICT_FIELD_NAME = "typeCalcCashDict";
    private final static String USE_CASH_DESK_DICT_FIELD_NAME = "useCashDeskDict";
    private final static String OPERATION_REGISTER_DICT_FIELD_NAME = "operationRegisterDict";
    private final static String PURPOSE_ONLINE_CASH_DICT_FIELD_NAME = "purposeOnlineCashDict";
    private OnlineCashFieldsListener fieldsListener;
    /**
     * Attached as listener to each field synced through syncFormFieldWithStructure.
     */
    private final Validator fieldValidator = new EmailValidator();

    /**
     * Joins the code list into the codes field and the looked-up names into the display field,
     * both with ", ". For ["A","B"] the codes become "A, B" and the names "nameA, nameB". A null
     * or empty list only puts the multi-select prompt into the display field and leaves the codes
     * field as it was.
     */
    private void syncFormDataListDict(Map<String, BaseField> fields, BaseStructure data, String structureFieldName, String itemsFieldName, String formFieldName, String dictName) {
        List<String> idArray = (List<String>) data.getMetaField(structureFieldName).value;
        if ((idArray != null) && !idArray.isEmpty()) {
            StringBuilder ids = new StringBuilder();
            StringBuilder names = new StringBuilder();
            for (String item : idArray) {
                ids.append(item);
                ids.append(", ");
                names.append(DocumentUtils2.findReferenceValue(dictName, item));
                names.append(", ");
            }
            // Drops the trailing ", " left by the loop. The list is non-empty here, so there are
            // always at least two characters to cut.
            ids.setLength(ids.length() - 2);
            names.setLength(names.length() - 2);
            fields.get(itemsFieldName).defaultValue = ids.toString();
            fields.get(formFieldName).defaultValue = names.toString();
        } else {
            fields.get(formFieldName).defaultValue = ResourceStrings.getString(formView.getContext(), ResourceIds.selectMultipleItems);
        }
    }

    /**
     * Only a non-empty code replaces the display default. A null or empty value keeps whatever
     * default the field already had.
     */
    private void syncFormDataStringDict(Map<String, BaseField> fields, BaseStructure data, String structureFieldName, String formFieldName, String dictName) {
        String ids = FormUtils.toStringOrDefault(data.getMetaField(structureFieldName).value, "");
        if (!TextUtils.isEmpty(ids)) {
            fields.get(formFieldName).defaultValue = DocumentUtils2.findReferenceValue(dictName, ids);
        }
    }

    /**
     * Inverse of syncFormDataListDict: it splits the codes field on ", ", so "A, B" becomes
     * ["A","B"]. Empty text stores an empty list rather than null. The list from Arrays.asList is
     * fixed-size.
     */
    private void syncFormFieldListDict(Map<String, BaseField> fields, BaseStructure data, String formFieldName, String structureFieldName) {
        String text = fields.get(formFieldName).defaultValue;
        List<String> selectedItems;
        if (!TextUtils.isEmpty(text)) {
            selectedItems = Arrays.asList(text.split(", "));
        } else {
            selectedItems = new ArrayList<>();
        }
        data.setFieldValue(selectedItems, structureFieldName);
    }

    @Override
    public void buildForm(BaseDocument document, String formType) {
        // A document without "editForm" groups gets no form built, and fieldsListener keeps its
        // previous value.
        Pair<TreeMap<GroupField, List<Field2>>, HashMap<String, BaseField>> formData = document.getFieldGroups("editForm");
        if (formData == null) {
            return;
        }
        Map<String, BaseField> fields = formData.second;
        // Defaults are filled before the adapter receives the fields, so the first bind already
        // shows document values.
        syncFormDataWithStructure(fields, document);
        syncGroupData(formData.first.keySet());

        RecyclerView recyclerView = formView.findViewById(ViewIds.recyclerView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(formView.getContext()));
        fieldsListener = new OnlineCashFieldsListener(recyclerView);
        GroupedFieldsAdapter adapter = new GroupedFieldsAdapter();
        adapter.changeListener = fieldsListener;
        adapter.setFields(formData.first, fields);
        recyclerView.setAdapter(adapter);
        // Runs after the adapter is attached and before refresh, so the refresh shows the form as
        // setupForm leaves it.
        fieldsListener.setupForm((OnlineCash) document);
        adapter.refresh();
    }

    @Override
    public FieldsListener getFieldsListener() {
        return fieldsListener;
    }

    @Override
    public boolean isAmountField(BaseField field) {
        // Only these two fields are treated as amounts.
        return "AverageMonthlyTurnover".equals(field.name) || "AverageCheck".equals(field.name);
    }

    @Override
    public void syncFormDataWithStructure(Map<String, BaseField> fields, BaseStructure document) {
        super.syncFormDataWithStructure(fields, document);

        // Both "Account" and "ChargeAccount" must be present in the map as RangeField; the casts
        // and the defaultValue reads depend on it.
        BankData bankData = ((BankData) MBSClient.instance.pushController.bankData);
        RangeField accountField = (RangeField) fields.get("Account");
        RangeField chargeAccountField = (RangeField) fields.get("ChargeAccount");
        // An account is looked up only within the current customer, and only when a code is
        // present. An account the lookup does not find leaves the field unchanged.
        if (!TextUtils.isEmpty(accountField.defaultValue)) {
            String customerId = AccountUtils.getCurrentCustomerId();
            Account account = bankData.findAccountInCustomer(accountField.defaultValue, customerId);
            // A missing account passes -1 as the document id.
            FormUtils.fillAccountFields(accountField, account != null ? account.documentId : -1, false, false);
        }

        // The charge account is resolved on its own, so it may resolve while the main account does
        // not.
        if (!TextUtils.isEmpty(chargeAccountField.defaultValue)) {
            String customerId = AccountUtils.getCurrentCustomerId();
            Account account = bankData.findAccountInCustomer(chargeAccountField.defaultValue, customerId);
            FormUtils.fillAccountFields(chargeAccountField, account != null ? account.documentId : -1, false, false);
        }

        // Each call maps a document field to a "Dict" display field. The last argument is the
        // dictionary used for the lookup.
        syncFormDataStringDict(fields, document, "TypeCalcCash", TYPE_CALC_DICT_FIELD_NAME, "CashCalcType");
        syncFormDataStringDict(fields, document, "UseCashDesk", USE_CASH_DESK_DICT_FIELD_NAME, "UseCashDesk");
        syncFormDataStringDict(fields, document, "OperationRegister", OPERATION_REGISTER_DICT_FIELD_NAME, "OperationRegister");
        syncFormDataStringDict(fields, document, "PurposeOnlineCash", PURPOSE_ONLINE_CASH_DICT_FIELD_NAME, "OnlineCashPurpose");
        syncFormDataListDict(fields, document, "ProductAttributeSets", PRODUCT_ATTRIBUTE_FIELD_NAME, PRODUCT_ATTRIBUTE_DICT_FIELD_NAME, "ProductAttributes");
        syncFormDataListDict(fields, document, "ModeOperationSets", MODE_OPERATION_FIELD_NAME, MODE_OPERATION_DICT_FIELD_NAME, "OperationModes");
        syncFormDataListDict(fields, document, "CashDeskUseSets", CASH_DESK_USE_FIELD_NAME, CASH_DESK_USE_DICT_FIELD_NAME, "CashDeskUse");
    }

    @Override
    public void syncFormFieldWithStructure(BaseField baseField, BaseStructure document) {
        // The validator is attached before the base sync runs, for every field synced one at a
        // time.
        baseField.listener = fieldValidator;
        super.syncFormFieldWithStructure(baseField, document);
    }

    @Override
    public void syncStructureWithFormData(BaseStructure document) {
        // The base sync runs first, so these three list values are written after it.
        super.syncStructureWithFormData(document);
        RecyclerView recyclerView = formView.findViewById(ViewIds.recyclerView);
        // The adapter set in buildForm must implement FormAdapter. Calling this before buildForm
        // has attached an adapter leaves nothing to read fields from.
        FormAdapter adapter = (FormAdapter)recyclerView.getAdapter();
        Map<String, BaseField> fields = adapter.getFields();
        syncFormFieldListDict(fields, document, PRODUCT_ATTRIBUTE_FIELD_NAME, "ProductAttributeSets");
        syncFormFieldListDict(fields, document, MODE_OPERATION_FIELD_NAME, "ModeOperationSets");
        syncFormFieldListDict(fields, document, CASH_DESK_USE_FIELD_NAME, "CashDeskUseSets");
    }
}
