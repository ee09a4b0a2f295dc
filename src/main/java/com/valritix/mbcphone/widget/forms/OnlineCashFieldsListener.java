/*
 * Drives an online cash-register application form whose fields live as BaseField objects in a
 * name-keyed map held by the RecyclerView's adapter. setupForm(OnlineCash) fills the initial
 * values and must run before the account dictionary is opened, because it stores the allowed
 * account ids that onCallDictionary reads. Dictionary picks go out through onCallDictionary, which
 * packs the current selection into a Bundle, and come back through onDictionaryClosed, which
 * writes a code into a value field and text into its paired description field. Purpose, product
 * attributes and operation modes are then rebuilt so they stay consistent with one another.
 * Multi-select values are stored as ", "-joined strings and parsed back by
 * extractMultiSelectDictData.
 */
package com.valritix.mbcphone.widget.forms;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.URLUtil;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.list.GroupedFieldsAdapter;
import app.document.actions.AccountUtils;
import app.document.actions.DocumentUtils2;
import app.widget.field.DateFieldView;
import app.widget.field.FieldView2;
import app.widget.field.TextField;
import app.util.FormUtils;
import app.model.BankData;
import app.model.ConfigKey;
import app.model.FormatType;
import app.parse.FragmentStringUtils;
import app.resources.Drawables;
import app.resources.ResourceIds;
import app.attachment.upload.ResourceStrings;
import app.util.DialogHelper;
import app.util.ThemeUtils;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.dialogs.DatePickerFragment;
import com.valritix.mbcphone.structures.Account;
import com.valritix.mbcphone.structures.CustomDictionary;
import com.valritix.mbcphone.structures.FunctionalitySettings;
import com.valritix.mbcphone.structures.OnlineCash;
import com.valritix.mbcphone.widget.fields.model.BaseField;
import com.valritix.mbcphone.widget.fields.model.RangeField;

import listeners.DictionaryListener2;
import listeners.FieldsListener;
import listeners.FieldsListener2;
import listeners.FormAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public class OnlineCashFieldsListener implements FieldsListener2, DictionaryListener2, FieldsListener {
    /**
     * Read once in the constructor; used to resolve accounts both by the displayed account value
     * and by document id.
     */
    private final BankData bankData;

    /**
     * Methods cast this view's adapter to FormAdapter for the field map and to
     * GroupedFieldsAdapter for refreshField, so the adapter must implement both.
     */
    private final RecyclerView recyclerView;

    /**
     * Keys into the adapter's field map; a name and its "...Dict" partner form a pair, the first
     * holding the stored code and the second the text the user sees.
     */
    private static final String ACCOUNT_FIELD_NAME = "Account";

    private static final String ACCOUNT_ID_FIELD_NAME = "AccountId";

    private static final String DOCUMENT_NUMBER_FIELD_NAME = "DocumentNumber";

    private static final String DOCUMENT_TYPE_FIELD_NAME = "documentType";

    private static final String CALCULATE_PLACE_FIELD_NAME = "calculatePlace";

    private static final String PRODUCT_ATTRIBUTE_FIELD_NAME = "productAttribute";

    private static final String OFFER_TEXT_FIELD_NAME = "offerText";

    private static final String OFFER_PAY_TEXT_FIELD_NAME = "offerPayText";

    private static final String OFFER_ACCEPT_TEXT_FIELD_NAME = "offerAcceptText";

    private static final String OFFER_PERS_TEXT_FIELD_NAME = "offerPersText";

    private static final String OFFER_MARKET_TEXT_FIELD_NAME = "offerMarketText";

    private static final String PURPOSE_ONLINE_CASH_FIELD_NAME = "PurposeOnlineCash";

    private static final String MODE_OPERATION_FIELD_NAME = "modeOperation";

    private static final String PRODUCT_ATTRIBUTE_DICT_FIELD_NAME = "productAttributeDict";

    private static final String MODE_OPERATION_DICT_FIELD_NAME = "modeOperationDict";

    private static final String PURPOSE_ONLINE_CASH_DICT_FIELD_NAME = "purposeOnlineCashDict";

    private static final String CASH_DESK_USE_FIELD_NAME = "cashDeskUse";

    private static final String CASH_DESK_USE_DICT_FIELD_NAME = "cashDeskUseDict";

    private static final String OPERATION_REGISTER_FIELD_NAME = "OperationRegister";

    private static final String OPERATION_REGISTER_DICT_FIELD_NAME = "operationRegisterDict";

    private static final String CHARGE_ACCOUNT_FIELD_NAME = "ChargeAccount";

    private static final String CHARGE_ACCOUNT_ID_FIELD_NAME = "ChargeAccountId";

    private static final String BRANCH_BANK_RECORD_ID_FIELD_NAME = "BranchBankRecordID";

    private static final String USE_CASH_DESK_FIELD_NAME = "UseCashDesk";

    private static final String REGISTRATION_NUMBER_FIELD_NAME = "RegistrationNumber";

    private static final String USE_CASH_DESK_DICT_FIELD_NAME = "useCashDeskDict";

    private static final String TYPE_CALC_ID_FIELD_NAME = "TypeCalcCash";

    private static final String TYPE_CALC_DICT_FIELD_NAME = "typeCalcCashDict";

    private static final String BASIC_TAXATION_SYSTEM_FIELD_NAME = "BasicTaxationSystem";

    private static final String BASIC_TAXATION_SYSTEM_ID_FIELD_NAME = "BasicTaxationSystemId";

    private static final String BASIC_TAXATION_SYSTEM_NAME_FIELD_NAME = "BasicTaxationSystemName";

    /**
     * Dictionary names, compared with a field's value when opening a dictionary and with the
     * returned "DictionaryName" when it closes.
     */
    private static final String OPERATION_MODES_DICT_VALUE = "OperationModes";

    private static final String ACCOUNT_DICT_VALUE = "Account";

    private static final String SBP_FIELD_NAME = "TariffSbp";

    private static final String PRODUCT_ATTRIBUTES_DICT_VALUE = "ProductAttributes";

    private static final String ONLINE_CASH_PURPOSE_DICT_VALUE = "OnlineCashPurpose";

    /**
     * A prefix check only, so "https" links also pass it.
     */
    private static final String LINK_HTTP_SCHEME = "http";

    /**
     * Null until setupForm(OnlineCash) runs; the Account dictionary branch calls contains on it.
     */
    private List<String> allowedAccountIds;

    public OnlineCashFieldsListener(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        bankData = (BankData) MBSClient.instance.pushController.bankData;
    }

    /**
     * Precedence: "products" without "sign_excisable" gives three modes; "sign_excisable" with any
     * purpose gives two; "service" without it gives three others; anything else gives an empty
     * list. Example: purpose "products" with attributes [sign_excisable] fails the first test and
     * matches the second, giving [online_stores_only, other]. The Arrays.asList results are
     * fixed-size, so callers copy them before modifying.
     */
    private List<String> buildAllowedOperationModes() {
        Map<String, BaseField> fields = ((FormAdapter) recyclerView.getAdapter()).getFields();
        // The purpose field must exist in the map or this dereference throws; a null value falls
        // through to the empty list.
        String purposeOnlineCash = fields.get(PURPOSE_ONLINE_CASH_FIELD_NAME).defaultValue;
        ArrayList<String> productAttributes = extractMultiSelectDictData(PRODUCT_ATTRIBUTE_FIELD_NAME);
        List<String> allowedOperationModes = new ArrayList<>();
        if ("products".equals(purposeOnlineCash) && !productAttributes.contains("sign_excisable")) {
            allowedOperationModes = Arrays.asList("online_stores_only", "sale_of_excisable_goods", "other");
        } else if (productAttributes.contains("sign_excisable")) {
            allowedOperationModes = Arrays.asList("online_stores_only", "other");
        } else if ("service".equals(purposeOnlineCash)) {
            allowedOperationModes = Arrays.asList("mode_bso", "service_application", "online_stores_only");
        }
        return allowedOperationModes;
    }

    /**
     * The description comes from DocumentUtils2 using the dictionary name plus the code; the
     * resulting ContentValues is fed to fillMultiSelectDictField, which reads its "Value" and
     * "Description" entries.
     */
    private ContentValues buildDictItem(String dictValue, String code) {
        CustomDictionary dictItem = new CustomDictionary();
        dictItem.value = code;
        dictItem.description = DocumentUtils2.findReferenceValue(dictValue, code);
        return dictItem.toContentValues2();
    }

    /**
     * Returns a new mutable list on each call. Null or empty text gives an empty list, and so does
     * the localized placeholder that fillMultiSelectDictField writes into an empty description
     * field; otherwise "a, b" becomes [a, b].
     */
    private ArrayList<String> extractMultiSelectDictData(String fieldName) {
        Map<String, BaseField> fields = ((FormAdapter) recyclerView.getAdapter()).getFields();
        String defaultValue = fields.get(fieldName).defaultValue;
        if (defaultValue == null || defaultValue.isEmpty()) {
            return new ArrayList<>();
        }
        String selectMultipleItems = ResourceStrings.getString(recyclerView.getContext(), ResourceIds.selectMultipleItems);
        if (selectMultipleItems.equals(defaultValue)) {
            return new ArrayList<>();
        }
        // The separator is exactly ", ", so an entry that itself contains ", " would be split into
        // two.
        String[] defaultValues = defaultValue.trim().split(", ");
        return new ArrayList<>(Arrays.asList(defaultValues));
    }

    /**
     * Joins the items' Value and Description entries with ", ", e.g. items with values a and b
     * give "a, b". With no items the value field becomes "" and the description shows the
     * placeholder. Only the description field is refreshed on screen.
     */
    private void fillMultiSelectDictField(List<ContentValues> selectedItems, String valueFieldName,
                                          String descFieldName) {
        Map<String, BaseField> fields = ((FormAdapter) recyclerView.getAdapter()).getFields();
        StringBuilder valueBuilder = new StringBuilder();
        StringBuilder descBuilder = new StringBuilder();
        if (!selectedItems.isEmpty()) {
            for (ContentValues dictItem : selectedItems) {
                valueBuilder.append(dictItem.getAsString("Value")).append(", ");
                descBuilder.append(dictItem.getAsString("Description")).append(", ");
            }
            // Drops the trailing ", "; the non-empty guard matters because setLength with a
            // negative length throws.
            valueBuilder.setLength(valueBuilder.length() - 2);
            descBuilder.setLength(descBuilder.length() - 2);
        }
        else {
            String selectMultipleItems = ResourceStrings.getString(recyclerView.getContext(), ResourceIds.selectMultipleItems);
            descBuilder.append(selectMultipleItems);
        }

        fields.get(valueFieldName).defaultValue = valueBuilder.toString();
        BaseField descriptionField = fields.get(descFieldName);
        descriptionField.defaultValue = descBuilder.toString();

        ((GroupedFieldsAdapter) recyclerView.getAdapter()).refreshField(descriptionField);
    }

    /**
     * dictionaryItem must be non-null; it is the single-select result passed from
     * onDictionaryClosed.
     */
    private void fillSimpleDictField(ContentValues dictItem, String valueFieldName, String descFieldName) {
        Map<String, BaseField> fields = ((FormAdapter) recyclerView.getAdapter()).getFields();
        fields.get(valueFieldName).defaultValue = dictItem.getAsString("Value");
        BaseField descField = fields.get(descFieldName);
        descField.defaultValue = dictItem.getAsString("Description");
        ((GroupedFieldsAdapter) recyclerView.getAdapter()).refreshField(descField);
    }

    /**
     * The id field receives the account's bankRecordId, the same property that allowedAccountIds is
     * matched against. The visible field is filled from the account id.
     */
    private void setupAccountField(Map<String, BaseField> fields, Account dictionaryItem, String idFieldName,
                                   String fieldName) {
        fields.get(idFieldName).defaultValue = dictionaryItem.bankRecordId;
        RangeField field = (RangeField) fields.get(fieldName);
        FormUtils.fillAccountFields(field, dictionaryItem.documentId, false, false);
        ((GroupedFieldsAdapter) recyclerView.getAdapter()).refreshField(field);
    }

    /**
     * Packs three things into one field: the resource text in defaultValue, the resource title in
     * iconName, and the OnlineCash string in format. onClick later treats format as a link or as
     * the dialog body and iconName as the dialog title.
     */
    private void setupOfferField(OnlineCash onlineCash, Map<String, BaseField> fields, String onlineCashFieldName,
                                 String uiFieldName, int offerTextResId, int offerTitleResId) {
        fields.get(uiFieldName).defaultValue = recyclerView.getContext().getResources().getString(offerTextResId);
        fields.get(uiFieldName).iconName = ResourceStrings.getString(recyclerView.getContext(), offerTitleResId);
        fields.get(uiFieldName).format = onlineCash.getStringValue(onlineCashFieldName);
    }


    /**
     * Product attributes are hidden only when the purpose is "service"; a null or other purpose
     * leaves them visible.
     */
    private void setupProductAttributeField(Map<String, BaseField> fields) {
        String purposeOnlineCash = fields.get(PURPOSE_ONLINE_CASH_FIELD_NAME).defaultValue;
        BaseField productAttributes = fields.get(PRODUCT_ATTRIBUTE_DICT_FIELD_NAME);

        productAttributes.visible = !"service".equals(purposeOnlineCash);

        ((GroupedFieldsAdapter) recyclerView.getAdapter()).refreshField(productAttributes);
    }

    /**
     * The number is shown only for "trade" or "traveling"; in any other case it is also cleared,
     * so a hidden field does not keep an earlier entry.
     */
    private void setupRegistrationNumberField(Map<String, BaseField> fields) {
        BaseField registrationNumberField = fields.get(REGISTRATION_NUMBER_FIELD_NAME);
        String useCashDeskDefaultValue = fields.get(USE_CASH_DESK_FIELD_NAME).defaultValue;

        if ("trade".equals(useCashDeskDefaultValue) || "traveling".equals(useCashDeskDefaultValue)) {
            registrationNumberField.visible = true;
        } else {
            registrationNumberField.defaultValue = "";
            registrationNumberField.visible = false;
        }

        ((GroupedFieldsAdapter) recyclerView.getAdapter()).refreshField(registrationNumberField);
    }

    @Override
    public void updateDocumentNumber(String number) {
        Map<String, BaseField> fields = ((FormAdapter) recyclerView.getAdapter()).getFields();
        fields.get(DOCUMENT_NUMBER_FIELD_NAME).defaultValue = number;
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    /**
     * Empty on purpose of this interface; the OnlineCash overload below does the actual setup.
     */
    @Override
    public void setupForm() {
    }

    /**
     * Order matters only for allowedAccountIds, which is stored before anything else reads it. The
     * registration-number and product-attribute steps read whatever UseCashDesk and
     * PurposeOnlineCash values the form already holds.
     */
    public void setupForm(OnlineCash onlineCash) {
        Map<String, BaseField> fields = ((FormAdapter) recyclerView.getAdapter()).getFields();
        fields.get(DOCUMENT_TYPE_FIELD_NAME).defaultValue =
                ResourceStrings.getString(recyclerView.getContext(), ResourceIds.ruCitizenPassport);

        // Unchecked cast; the meta field's value must be a non-null List<String>, or the size()
        // call below throws.
        allowedAccountIds = (List<String>) onlineCash.getMetaField("AllowedAccountIds").value;
        // With zero or one allowed id the Account field is optional; it becomes required from two
        // ids upward.
        fields.get(ACCOUNT_FIELD_NAME).required = allowedAccountIds.size() > 1;

        setupSbpBlock(fields);

        setupRegistrationNumberField(fields);

        fields.get(CALCULATE_PLACE_FIELD_NAME).defaultValue = onlineCash.getStringValue("MarketName");

        setupProductAttributeField(fields);

        // Five agreement texts are set up the same way, each pairing an OnlineCash key with its
        // own text and title resources.
        setupOfferField(onlineCash, fields, "AgreementFlagText", OFFER_TEXT_FIELD_NAME,
                ResourceIds.onlineCashMainOfferText, ResourceIds.onlineCashMainOfferTitle);
        setupOfferField(onlineCash, fields, "AgreementPayFlagText", OFFER_PAY_TEXT_FIELD_NAME,
                ResourceIds.onlineCashPayOfferText, ResourceIds.onlineCashPayOfferTitle);
        setupOfferField(onlineCash, fields, "AgreementAcceptFlagText", OFFER_ACCEPT_TEXT_FIELD_NAME,
                ResourceIds.onlineCashAcceptOfferText, ResourceIds.onlineCashAcceptOfferTitle);
        setupOfferField(onlineCash, fields, "AgreementPersFlagText", OFFER_PERS_TEXT_FIELD_NAME,
                ResourceIds.acquiringPersOfferText, ResourceIds.acquiringPersOfferTitle);
        setupOfferField(onlineCash, fields, "AgreementMarketFlagText", OFFER_MARKET_TEXT_FIELD_NAME,
                ResourceIds.onlineCashMarketOfferText, ResourceIds.onlineCashMarketOfferTitle);
    }

    /**
     * The SBP tariff field is shown only when FragmentStringUtils.settingEquals returns true for
     * the online-cash SBP key and the value "1".
     */
    private void setupSbpBlock(Map<String, BaseField> fields) {
        FunctionalitySettings functionalitySettings = MBSClient.instance.sessionManager.getFunctionalitySettings();
        boolean isOnlineCashVisible = FragmentStringUtils.settingEquals(ConfigKey.ONLINE_CASH_SBP_VISIBLE,
                        functionalitySettings, "onlineCashStatement", "1");
        fields.get(SBP_FIELD_NAME).visible = isOnlineCashVisible;
    }

    @Override
    public void onCallDatePicker(View v) {
        BaseField dateField = ((DateFieldView) v).getFormField();

        Bundle args = new Bundle();
        if (!TextUtils.isEmpty(dateField.defaultValue)) {
            args.putLong("Date", Long.valueOf(dateField.defaultValue));
        }
        args.putString("FieldName", dateField.name);
        DatePickerFragment datePickerFragment = new DatePickerFragment();
        datePickerFragment.setArguments(args);
        datePickerFragment.listener = this;
        datePickerFragment.show(((AppCompatActivity) recyclerView.getContext()).getSupportFragmentManager(),
                "datePicker");
    }

    @Override
    public void onCallDictionary(View v) {
        Map<String, BaseField> fields = ((FormAdapter) recyclerView.getAdapter()).getFields();
        Bundle args = new Bundle();
        BaseField formField = ((FieldView2) v).getFormField();
        String dictionaryName = formField.value;
        args.putString("DictionaryName", dictionaryName);

        switch (dictionaryName) {
            case ACCOUNT_DICT_VALUE: {
                ArrayList<Integer> accountIds = new ArrayList<>();

                String defaultValue = fields.get(ACCOUNT_FIELD_NAME).defaultValue;
                if (!TextUtils.isEmpty(defaultValue)) {
                    // The account is looked up from the displayed field text within the current
                    // customer and is used without a null check, so the lookup must succeed.
                    Account account = bankData.findAccountInCustomer(defaultValue, AccountUtils.getCurrentCustomerId());
                    accountIds.add(account.documentId);
                }

                // Every account whose bankRecordId is not in allowedAccountIds is added to
                // "AccountsIds". If the current account is also not allowed, it appears twice.
                for (Account element : (List<Account>) bankData.accounts) {
                    if (!allowedAccountIds.contains(element.bankRecordId)) {
                        accountIds.add(element.documentId);
                    }
                }
                // Bundle takes a primitive int array, so the boxed list is unboxed here.
                int[] ints = accountIds.stream().mapToInt(Integer::intValue).toArray();
                args.putIntArray("AccountsIds", ints);
                break;
            }
            // Selected values are sent only when something real is selected, so the placeholder
            // text never reaches the dictionary as a choice.
            case "CashDeskUse": {
                ArrayList<String> selectedData = extractMultiSelectDictData(CASH_DESK_USE_DICT_FIELD_NAME);
                args.putBoolean("IS_MULTIPLE_SELECTION", true);

                if (!selectedData.isEmpty()) {
                    args.putStringArrayList("SelectedValues", selectedData);
                }
                break;
            }
            case OPERATION_MODES_DICT_VALUE: {
                // Computed from the purpose and product attributes currently on the form, and sent
                // as "OPERATION_MODES" to limit which modes can be picked.
                List<String> allowedOperationModes = buildAllowedOperationModes();

                ArrayList<String> selectedData = extractMultiSelectDictData(MODE_OPERATION_DICT_FIELD_NAME);
                args.putBoolean("IS_MULTIPLE_SELECTION", true);

                if (!selectedData.isEmpty()) {
                    args.putStringArrayList("SelectedValues", selectedData);
                }

                // Copied because putStringArrayList needs an ArrayList and the list from
                // buildAllowedOperationModes may be a fixed-size Arrays.asList view.
                args.putStringArrayList("OPERATION_MODES", new ArrayList<>(allowedOperationModes));
                break;
            }
            case PRODUCT_ATTRIBUTES_DICT_VALUE: {
                ArrayList<String> selectedData = extractMultiSelectDictData(PRODUCT_ATTRIBUTE_DICT_FIELD_NAME);

                args.putBoolean("IS_MULTIPLE_SELECTION", true);

                if (!selectedData.isEmpty()) {
                    args.putStringArrayList("SelectedValues", selectedData);
                }
                break;
            }
        }

        // Passing this as the listener routes the result to onDictionaryClosed or
        // onDictionaryDismissed.
        FormUtils.showDictionary((AppCompatActivity) recyclerView.getContext(), args, this,
                formField);
    }

    @Override
    public void onDictionaryClosed(Bundle paramBundle) {
        String dictionaryName = paramBundle.getString("DictionaryName");
        if (dictionaryName == null) {
            return;
        }
        ContentValues dictionaryItem = paramBundle.getParcelable("DictionaryItemData");
        ArrayList<ContentValues> pickedData = paramBundle.getParcelableArrayList("DICTIONARY_ITEMS");

        if (dictionaryItem == null && pickedData == null) {
            return;
        }

        Map<String, BaseField> fields = ((FormAdapter) recyclerView.getAdapter()).getFields();
        switch (dictionaryName) {
            case ONLINE_CASH_PURPOSE_DICT_VALUE: {
                // The purpose is written first so that setupProductAttributeField and
                // buildAllowedOperationModes below read the new value.
                fillSimpleDictField(dictionaryItem, PURPOSE_ONLINE_CASH_FIELD_NAME,
                        PURPOSE_ONLINE_CASH_DICT_FIELD_NAME);

                setupProductAttributeField(fields);

                // Choosing "service" replaces any product attributes with the single
                // "sign_notprovided" item.
                if ("service".equals(dictionaryItem.getAsString("Value"))) {
                    fillMultiSelectDictField(Collections.singletonList(buildDictItem(PRODUCT_ATTRIBUTES_DICT_VALUE,
                                    "sign_notprovided")), PRODUCT_ATTRIBUTE_FIELD_NAME,
                            PRODUCT_ATTRIBUTE_DICT_FIELD_NAME);
                }

                // Read after the possible overwrite above so the excisable check sees the current
                // attributes.
                List<String> selectedProductAttributes = extractMultiSelectDictData(PRODUCT_ATTRIBUTE_FIELD_NAME);

                String valueToAdd = null;
                if ("service".equals(dictionaryItem.getAsString("Value"))) {
                    valueToAdd = "service_application";
                } else if (selectedProductAttributes.contains("sign_excisable")) {
                    valueToAdd = "sale_of_excisable_goods";
                }

                List<String> allowedOperationModes = buildAllowedOperationModes();
                // Example: switching to "service" with modes "mode_bso, other" allows [mode_bso,
                // service_application, online_stores_only]; "service_application" is prepended and
                // "other" is filtered out, giving "service_application, mode_bso". The added value
                // bypasses the filter.
                transformMultiSelectField(MODE_OPERATION_FIELD_NAME,
                        MODE_OPERATION_DICT_FIELD_NAME,
                        valueToAdd,
                        allowedOperationModes::contains);
                break;
            }
            case "UseCashDesk": {
                fillSimpleDictField(dictionaryItem, USE_CASH_DESK_FIELD_NAME,
                        USE_CASH_DESK_DICT_FIELD_NAME);

                // Registration-number visibility follows the new UseCashDesk code.
                setupRegistrationNumberField(fields);
                break;
            }
            case OPERATION_MODES_DICT_VALUE: {
                fillMultiSelectDictField(pickedData, MODE_OPERATION_FIELD_NAME,
                        MODE_OPERATION_DICT_FIELD_NAME);
                ArrayList<String> selectedProductAttr = extractMultiSelectDictData(PRODUCT_ATTRIBUTE_FIELD_NAME);

                ArrayList<String> selectedOperationModes = extractMultiSelectDictData(MODE_OPERATION_FIELD_NAME);
                // An excisable attribute forces the excisable mode in; the null filter keeps every
                // mode already chosen.
                if (selectedProductAttr.contains("sign_excisable") && !selectedOperationModes.contains(
                        "sale_of_excisable_goods")) {
                    transformMultiSelectField(MODE_OPERATION_FIELD_NAME,
                            MODE_OPERATION_DICT_FIELD_NAME,
                            "sale_of_excisable_goods",
                            null);
                }

                // Re-read because the transform above may have rewritten the mode field; the
                // attribute list is still current because only modes changed.
                selectedOperationModes = extractMultiSelectDictData(MODE_OPERATION_FIELD_NAME);
                if (selectedOperationModes.contains(
                        "sale_of_excisable_goods") && !selectedProductAttr.contains("sign_excisable")) {
                    // The reverse rule: picking the excisable mode adds "sign_excisable" and
                    // removes "sign_notprovided".
                    transformMultiSelectField(PRODUCT_ATTRIBUTE_FIELD_NAME,
                            PRODUCT_ATTRIBUTE_DICT_FIELD_NAME,
                            "sign_excisable",
                            OnlineCashFieldsListener::isNotSignNotProvided);
                }
                break;
            }
            case "OperationRegister": {
                fillSimpleDictField(dictionaryItem, OPERATION_REGISTER_FIELD_NAME,
                        OPERATION_REGISTER_DICT_FIELD_NAME);
                break;
            }
            case ACCOUNT_DICT_VALUE: {
                // The returned "Value" is the account's document id as text; a non-numeric value
                // makes Integer.valueOf throw. BranchBankRecordID receives the account's owner.
                Account selectedAccount = bankData.findAccountById(Integer.valueOf(dictionaryItem.getAsString("Value")));

                fields.get(BRANCH_BANK_RECORD_ID_FIELD_NAME).defaultValue = selectedAccount.accountOwner;

                // The same account fills both the main and the charge account pairs.
                setupAccountField(fields, selectedAccount, ACCOUNT_ID_FIELD_NAME, ACCOUNT_FIELD_NAME);
                setupAccountField(fields, selectedAccount, CHARGE_ACCOUNT_ID_FIELD_NAME,
                        CHARGE_ACCOUNT_FIELD_NAME);
                break;
            }
            case "CashDeskUse": {
                fillMultiSelectDictField(pickedData, CASH_DESK_USE_FIELD_NAME,
                        CASH_DESK_USE_DICT_FIELD_NAME);
                break;
            }
            case "CashCalcType": {
                fillSimpleDictField(dictionaryItem, TYPE_CALC_ID_FIELD_NAME, TYPE_CALC_DICT_FIELD_NAME);
                break;
            }
            case "taxSystemType": {
                // This dictionary returns "Code", "BankRecordID" and "Name" entries instead of
                // Value and Description; only the name field is refreshed on screen.
                BaseField taxSystemIdField = fields.get(BASIC_TAXATION_SYSTEM_FIELD_NAME);
                taxSystemIdField.defaultValue = dictionaryItem.getAsString("Code");

                BaseField bankRecordField = fields.get(BASIC_TAXATION_SYSTEM_ID_FIELD_NAME);
                bankRecordField.defaultValue = dictionaryItem.getAsString("BankRecordID");

                BaseField nameField = fields.get(BASIC_TAXATION_SYSTEM_NAME_FIELD_NAME);
                nameField.defaultValue = dictionaryItem.getAsString("Name");
                ((GroupedFieldsAdapter) recyclerView.getAdapter()).refreshField(nameField);
                break;
            }
            case PRODUCT_ATTRIBUTES_DICT_VALUE: {
                fillMultiSelectDictField(pickedData, PRODUCT_ATTRIBUTE_FIELD_NAME,
                        PRODUCT_ATTRIBUTE_DICT_FIELD_NAME);

                // Both lists are read after the new attributes are stored, and
                // buildAllowedOperationModes also sees them.
                ArrayList<String> selectedOperationModes = extractMultiSelectDictData(MODE_OPERATION_FIELD_NAME);
                ArrayList<String> selectedProductAttributes = extractMultiSelectDictData(PRODUCT_ATTRIBUTE_FIELD_NAME);

                List<String> allowedOperationModes = buildAllowedOperationModes();
                // Example: purpose "products", new attributes [sign_excisable], modes "mode_bso,
                // other": allowed is [online_stores_only, other], so the result is
                // "sale_of_excisable_goods, other".
                if (selectedProductAttributes.contains("sign_excisable") && !selectedOperationModes.contains(
                        "sale_of_excisable_goods")) {
                    transformMultiSelectField(MODE_OPERATION_FIELD_NAME,
                            MODE_OPERATION_DICT_FIELD_NAME,
                            "sale_of_excisable_goods",
                            allowedOperationModes::contains);
                } else if (!selectedProductAttributes.contains("sign_excisable") && selectedOperationModes.contains(
                        "sale_of_excisable_goods")) {
                    transformMultiSelectField(MODE_OPERATION_FIELD_NAME,
                            MODE_OPERATION_DICT_FIELD_NAME,
                            null,
                            OnlineCashFieldsListener::isNotExcisableGoodsSale);
                }
                break;
            }
        }
    }

    // Rebuilds a multi-select field: prepends default_value if missing and keeps current values accepted by the filter
    private void transformMultiSelectField(String fromFieldName, String toFieldName, String default_value,
                                           Predicate<String> ifNotFound) {
        Map<String, BaseField> fields = ((FormAdapter) recyclerView.getAdapter()).getFields();
        // The description field's value holds the dictionary name that buildDictItem uses to look
        // up each description. Entries are read from the value field, and a null filter keeps all
        // of them; an empty result leaves the placeholder shown.
        String dictionaryValue = fields.get(toFieldName).value;

        ArrayList<String> currentValues = extractMultiSelectDictData(fromFieldName);

        ArrayList<ContentValues> selectedData = new ArrayList<>();
        if (default_value != null && !currentValues.contains(default_value)) {
            selectedData.add(0, buildDictItem(dictionaryValue, default_value));
        }

        for (String currentValue : currentValues) {
            if (ifNotFound == null || ifNotFound.test(currentValue)) {
                selectedData.add(buildDictItem(dictionaryValue, currentValue));
            }
        }

        fillMultiSelectDictField(selectedData, fromFieldName, toFieldName);
    }

    /**
     * Filter for transformMultiSelectField that drops the excisable-goods mode.
     */
    public static boolean isNotExcisableGoodsSale(String value) {
        return !"sale_of_excisable_goods".equals(value);
    }

    /**
     * Filter for transformMultiSelectField that drops the "not provided" product attribute.
     */
    public static boolean isNotSignNotProvided(String value) {
        return !"sign_notprovided".equals(value);
    }

    @Override
    public void onClick(View v) {
        if (v instanceof TextField) {
            Context context = v.getContext();
            TextField warningField = (TextField) v;
            BaseField formField = warningField.getFormField();

            String warningUrl = formField.format;

            if (warningUrl.startsWith(LINK_HTTP_SCHEME) && URLUtil.isValidUrl(warningUrl)) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(warningUrl));
                v.getContext().startActivity(browserIntent);
            } else {
                DialogHelper.showActionDoneDialog(
                        context,
                        warningField.getFormField().iconName,
                        warningField.getFormField().format,
                        ResourceStrings.getString(context, ResourceIds.close),
                        null,
                        ThemeUtils.loadDrawable(context, ResourceIds.key_operationWarningIcon,
                                Drawables.ic_circle_warning_2,
                                false,
                                false),
                        null,
                        null);
            }
        }
    }

    @Override
    public boolean checkControls() {
        return true;
    }

    @Override
    public void onDictionaryDismissed(Bundle paramBundle) {

    }

    @Override
    public void onClearDate(Bundle paramBundle) {
        String fieldName = paramBundle.getString("FieldName");
        Map<String, BaseField> fields = ((FormAdapter) recyclerView.getAdapter()).getFields();
        BaseField dateField = fields.get(fieldName);
        if (dateField != null) {
            dateField.defaultValue = null;
            ((GroupedFieldsAdapter) recyclerView.getAdapter()).refreshField(fields.get(fieldName));
        }
    }

    @Override
    public void onSelectDate(Bundle paramBundle) {
        String fieldName = paramBundle.getString("FieldName");
        long selectedDate = paramBundle.getLong("Date");

        Map<String, BaseField> fields = ((FormAdapter) recyclerView.getAdapter()).getFields();
        BaseField dateField = fields.get(fieldName);
        if (dateField != null) {
            dateField.defaultValue = String.valueOf(selectedDate);
            dateField.notifyChanged();
            ((GroupedFieldsAdapter) recyclerView.getAdapter()).refreshField(fields.get(fieldName));
        }
    }

    @Override
    public void onChange(View paramView) {
        BaseField formField = ((FieldView2) paramView).getFormField();
        if (formField.layoutParams == FormatType.EMAIL) {
            if (formField.validator != null) {
                formField.validator = null;
                ((GroupedFieldsAdapter) recyclerView.getAdapter()).refreshField(formField);
            }
        }
    }

}
