/*
 * Drives a credit-terms edit form whose fields live in the GroupedFieldsAdapter of the given
 * RecyclerView; field reads and writes go through getField, which looks fields up by name and
 * throws if one is missing. setupForm fills the display-only fields (amount with currency, rate,
 * grant form, receiving date, transfer account alias, sign method and contact person sections)
 * from the raw field values. Control events reach the listener through onChange and onClick, which
 * pass a field's hint or label to FormUtils.invokeMethod, and through onCallDictionary, which
 * opens either AddressFormActivity or a dictionary. Results come back through onDictionaryClosed
 * into onDictionaryItemChosen. The sign method code decides which department, delivery address and
 * original-documents fields are shown and which are cleared.
 */
package com.valritix.mbcphone.widget.forms;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.valritix.mbcphone.activities.AddressFormActivity;
import com.valritix.mbcphone.screen.model.docs.bank.Office;
import com.valritix.mbcphone.structures.Address;
import com.valritix.mbcphone.structures.BaseAbstractField;
import com.valritix.mbcphone.structures.ContractSign;
import com.valritix.mbcphone.structures.CreditOffer;
import com.valritix.mbcphone.widget.fields.model.BaseField;
import com.valritix.mbcphone.widget.fields.model.Field2;

import app.attachment.upload.ResourceStrings;
import app.parse.FragmentStringUtils;
import app.document.actions.AmountFormat;
import app.document.actions.CurrencyUtils;
import app.document.actions.DateUtils;
import listeners.ControllerProvider;
import listeners.DictionaryListener;
import listeners.DictionaryListener2;
import listeners.FieldsListener;
import listeners.FieldsListener2;
import app.resources.ResourceIds;
import app.ui.list.GroupedFieldsAdapter;
import app.util.FormUtils;
import app.widget.field.FieldView2;

public class CreditTermsFieldsListener implements FieldsListener2, FieldsListener, DictionaryListener2, DictionaryListener {

    private static final String DICTIONARY_NAME_ADDRESS = "Address";
    private static final String BANK_RECORD_ID_FIELD_NAME = "BankRecordID";
    private static final String STAGE_FIELD_NAME = "Stage";
    private static final String GRANT_FORM_FIELD_NAME = "GrantForm";
    private static final String RECEIVING_FUNDS_DATE_TEXT_FIELD_NAME = "ReceivingFundsDateText";
    private static final String AMOUNT_VALUE_TEXT_FIELD_NAME = "AmountValueText";
    private static final String RATE_VALUE_TEXT_FIELD_NAME = "RateValueText";
    /**
     * Source of both the adapter and the Context; every cast in this class needs the adapter to be
     * a GroupedFieldsAdapter and the Context to be an Activity.
     */
    private final RecyclerView recyclerView;
    private static final String SPECIFY_CONTACT_PERSON_FIELD_NAME = "SpecifyContactPerson";
    private static final String SIGN_METHOD_TEXT_FIELD_NAME = "SignMethodText";
    private static final String DELIVERY_ADDRESS_FIELD_NAME = "DeliveryAddress";

    /**
     * Department fields are filled from a BranchesMapViewMode selection and are cleared whenever
     * the sign method is post or courier.
     */
    private final String[] DELIVERY_BRANCH_FIELDS_NAMES = {"DepartmentID", "DepartmentName", "DepartmentAddress", "DepartmentPhone"};
    /**
     * The order matters: setupDeliveryAddress joins the values in this order, and the position of
     * the last entry decides whether a separator follows a value.
     */
    private final String[] DELIVERY_ADDRESS_FIELDS_NAMES = {"CountryCode", "Country", "CountryIsoCode", "Subject", "District", "City", "Place", "Street", "House", "Building", "Flat"};

    public CreditTermsFieldsListener(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    /**
     * Sets every named field to the empty string. A name that is not in the adapter throws from
     * getField, and the names before it stay cleared.
     */
    private void clearFields(String... fieldNames) {
        if (fieldNames == null || fieldNames.length == 0) {
            return;
        }

        for (String fieldName : fieldNames) {
            BaseField field = getField(fieldName);
            field.defaultValue = "";
        }
    }

    /**
     * Copies the current value of each address field into a new Address, which is sent as the DATA
     * extra to AddressFormActivity.
     */
    private Address createAddressFromFromData() {
        Address address = new Address();

        for (String addressFieldName : DELIVERY_ADDRESS_FIELDS_NAMES) {
            BaseField field = getField(addressFieldName);
            address.setFieldValue(field.defaultValue, addressFieldName);
        }

        return address;
    }

    /**
     * Returns quietly on null data or an empty name, and then the adapter is not refreshed.
     * Otherwise it writes the chosen values into the form and re-runs the matching visibility
     * logic. An unknown dictionary name skips the switch but still refreshes every row.
     */
    private void dictionaryCallback(String dictName, String fieldName, ContentValues data) {
        if (data == null || TextUtils.isEmpty(fieldName) || TextUtils.isEmpty(dictName)) {
            return;
        }

        switch (dictName) {
            case "BranchesMapViewMode": {
                String departmentId = data.getAsString("BankRecordID");
                String departmentName = data.getAsString("Name");
                String departmentPhone = data.getAsString("TELEPHONE");
                String departmentAddress = data.getAsString("ADDRESS");

                getField("DepartmentID").defaultValue = departmentId;
                getField("DepartmentName").defaultValue = departmentName;
                getField("DepartmentPhone").defaultValue = departmentPhone;
                getField("DepartmentAddress").defaultValue = departmentAddress;

                // Phone and address rows are shown only if the chosen office supplied values for
                // them.
                setupDepartmentContacts();
                break;
            }

            case "ContractSign": {
                String signMethod = data.getAsString("Type");
                String reqOriginalDocs = data.getAsString("Docs");
                getField("SignMethod").defaultValue = signMethod;
                getField("ReqOriginalDocs").defaultValue = reqOriginalDocs;

                // A new sign method can show, hide or clear department and address fields, so that
                // whole section is rebuilt.
                setupContactSignData();
                break;
            }
        }

        // A full refresh is used because several rows may have changed visibility.
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    @Override
    public void onCallDatePicker(View textView) {

    }

    /**
     * Refreshes one row instead of the whole list.
     */
    private void notifyFieldChanged(Field2 field) {
        GroupedFieldsAdapter adapter = (GroupedFieldsAdapter) recyclerView.getAdapter();
        adapter.refreshField(field);
    }

    @Override
    public void onChange(View control) {
        BaseField field = ((FieldView2) control).getFormField();
        // The field's hint, not the control type, decides what FormUtils.invokeMethod runs on this
        // listener.
        FormUtils.invokeMethod(this, field.hint);
    }

    @Override
    public boolean checkControls() {
        return true;
    }

    @Override
    public void onCallDictionary(View view) {
        FieldView2 control = (FieldView2) view;
        BaseField field = control.getFormField();
        String fieldValue = field.value;
        String fieldName = field.name;

        // The Address dictionary does not use the dictionary UI. It starts AddressFormActivity for
        // a result with request code 11. onDictionaryItemChosen reads Address results from the
        // DATA parcelable.
        if (DICTIONARY_NAME_ADDRESS.equals(fieldValue)) {
            Context context = recyclerView.getContext();
            Intent intent = new Intent(context, AddressFormActivity.class);
            Address deliveryAddress = createAddressFromFromData();
            intent.putExtra("DATA", deliveryAddress);
            intent.putExtra("DictionaryName", fieldValue);
            intent.putExtra("FieldName", field.name);

            ((Activity) recyclerView.getContext()).startActivityForResult(intent, 11);
        } else {
            Bundle extra = FragmentStringUtils.bundleOfPairs("DictionaryName", fieldValue,
                    "FieldName", fieldName);

            // The branch map is limited to legal-person offices. ContractSign gets the document's
            // BankRecordID, so its options can depend on the document.
            if ("BranchesMapViewMode".equals(fieldValue)) {
                extra.putInt("TYPE", Office.TYPE_LEGAL_PERSONS);
            } else if ("ContractSign".equals(fieldValue)) {
                extra.putString(BANK_RECORD_ID_FIELD_NAME, getField(BANK_RECORD_ID_FIELD_NAME).defaultValue);
            }

            FormUtils.showDictionary((AppCompatActivity) recyclerView.getContext(),
                    extra, this, field);
        }
    }

    @Override
    public void onDictionaryDismissed(Bundle extra) {

    }

    @Override
    public void onClearDate(Bundle extra) {

    }

    @Override
    public void onActionButtonClick(View view, int groupId) {

    }

    @Override
    public void onActionButtonClick(View view, int groupId, Bundle extra) {
        // Only DOWNLOAD is handled. The cast requires the Activity to provide a
        // CreditTermsEditFormController; any other controller type throws ClassCastException.
        String actionId = extra.getString("ActionID");
        if ("DOWNLOAD".equals(actionId)) {
            String recordId = extra.getString("BankRecordID", null);
            String name = extra.getString("Name", null);
            ((CreditTermsEditFormController) ((ControllerProvider) recyclerView.getContext()).getController()).shareAttachment(recordId, name);
        }
    }

    @Override
    public void onClick(View control) {
        BaseField field = ((FieldView2) control).getFormField();
        // Click dispatch uses the field's label, while change dispatch uses its hint.
        FormUtils.invokeMethod(this, field.label);
    }

    @Override
    public void onDeleteButtonClick(View view, int groupId) {

    }

    @Override
    public void onDeleteButtonClick(View view, int groupId, Bundle extra) {

    }

    @Override
    public void updateDocumentNumber(String docNumber) {

    }

    /**
     * Every helper reads raw field values, so any missing field aborts setup with
     * IllegalArgumentException. setupContactSignData can clear department or address fields that
     * do not match the stored sign method.
     */
    @Override
    public void setupForm() {
        getField(STAGE_FIELD_NAME).defaultValue = ResourceStrings.getString(recyclerView.getContext(), ResourceIds.signingCreditDocumentation);
        setupAmount();

        String periodUnit = getField("PeriodUnit").defaultValue;
        String unitName = CreditOffer.RateScale.getTermUnitName(recyclerView.getContext(), periodUnit, true);
        // The localized unit name for PeriodUnit is stored in the Period field's code.
        getField("Period").code = unitName;

        setupRate();
        setupGrantForm();
        setupReceivingFundsDate();
        setupTransferAccount();
        setupContactSignData();
        setupContactPersonData();
    }

    @Override
    public void onSelectDate(Bundle extra) {

    }

    @Override
    public void onDictionaryClosed(Bundle extra) {
        // If the dictionary closes without a chosen item (neither key present), the form is left
        // unchanged.
        if (extra.containsKey("DictionaryItemData") || extra.containsKey("DATA")) {
            onDictionaryItemChosen(extra);
        }
    }

    /**
     * Throws instead of returning null, so callers can dereference the result directly.
     */
    private BaseField getField(String name) {
        GroupedFieldsAdapter adapter = (GroupedFieldsAdapter) recyclerView.getAdapter();
        BaseField field = (BaseField) adapter.allFields.get(name);

        if (field != null) {
            return field;
        }

        throw new IllegalArgumentException("Not found form field: " + name);
    }

    private void onDictionaryItemChosen(Bundle extra) {
        // The "" defaults send missing keys into the else branch, where dictionaryCallback's empty
        // checks stop them.
        String dictionaryName = extra.getString("DictionaryName", "");
        String fieldName = extra.getString("FieldName", "");

        if (DICTIONARY_NAME_ADDRESS.equals(dictionaryName)) {
            Address address = extra.getParcelable("DATA");
            for (String addressFieldName : DELIVERY_ADDRESS_FIELDS_NAMES) {
                BaseField field = getField(addressFieldName);
                BaseAbstractField metaField = address.getMetaField(addressFieldName);
                // A missing meta-field sets the form field to "", so a value from an earlier
                // address does not survive.
                field.defaultValue = metaField != null ? FormUtils.toStringOrDefault(metaField.value, "") : "";
            }

            // The summary is rebuilt first, and then only the DeliveryAddress row is refreshed.
            setupDeliveryAddress();
            notifyFieldChanged(getField(DELIVERY_ADDRESS_FIELD_NAME));
        } else {
            ContentValues data = extra.getParcelable("DictionaryItemData");
            dictionaryCallback(dictionaryName, fieldName, data);
        }
    }

    private void setupAmount() {
        String currencyIsoCode = getField("CurrencyIsoCode").defaultValue;
        // When no symbol is known, the ISO code itself is shown. For example, code "XYZ" with
        // amount "1500" gives the formatted amount followed by " XYZ".
        String name = CurrencyUtils.getCurrencySymbol(currencyIsoCode);
        if (name == null) {
            name = currencyIsoCode;
        }
        String amount = getField("Amount").defaultValue;

        // An empty or unparseable Amount is shown as a formatted 0.0.
        String value = String.format("%s %s",
                AmountFormat.formatAmount(app.util.ValueParser.parseDoubleOrDefault(0.0d, amount), null, -1, -1),
                name);

        getField(AMOUNT_VALUE_TEXT_FIELD_NAME).defaultValue = value;
    }

    /**
     * Reached through the reflective dispatch in onChange or onClick. "1" shows the contact person
     * rows. Any other value hides them and wipes their values.
     */
    public void onSpecifyContactPersonChange() {
        boolean specifyContactPerson = "1".equals(getField(SPECIFY_CONTACT_PERSON_FIELD_NAME).defaultValue);
        BaseField nameField = getField("ContactPersonName");
        BaseField phoneField = getField("ContactPersonPhone");

        nameField.visible = specifyContactPerson;
        phoneField.visible = specifyContactPerson;

        if (!specifyContactPerson) {
            nameField.defaultValue = "";
            phoneField.defaultValue = "";
        }

        ((GroupedFieldsAdapter) recyclerView.getAdapter()).regroup();

        notifyFieldChanged(nameField);
        notifyFieldChanged(phoneField);
    }

    private void setupRate() {
        BaseField field = getField(RATE_VALUE_TEXT_FIELD_NAME);
        String rate = getField("Rate").defaultValue;
        String explicitRatePercentage = getField("RateText").defaultValue;

        String rateValue = null;
        // A non-empty RateText is used as is. Otherwise Rate gets a percent sign, so Rate "12.5"
        // becomes "12.5%".
        if (TextUtils.isEmpty(explicitRatePercentage)) {
            rateValue = String.format(AmountFormat.FORMAT_LOCALE, "%s%%", rate);
        } else {
            rateValue = explicitRatePercentage;
        }

        field.defaultValue = rateValue;
    }

    private void setupDepartmentContacts() {
        BaseField departmentPhoneField = getField("DepartmentPhone");
        // Each contact row is visible only when it has a non-empty value.
        departmentPhoneField.visible = !TextUtils.isEmpty(departmentPhoneField.defaultValue);

        BaseField departmentAddressField = getField("DepartmentAddress");
        departmentAddressField.visible = !TextUtils.isEmpty(departmentAddressField.defaultValue);
    }

    private void setupContactSignData() {
        String signMethod = getField("SignMethod").defaultValue;
        // With no sign method, visibility and values stay as they are and SignMethodText is not
        // set.
        if (TextUtils.isEmpty(signMethod)) {
            return;
        }

        // "1" - by post, "2" - at a branch, "3" - by courier
        switch (signMethod) {
            case "1":
                setupPostContactData();
                break;
            case "2":
                setupBranchSignMethodFields();
                break;
            case "3":
                setupByCourierContactData();
                break;
            // Any unrecognized code is handled like post.
            default:
                setupPostContactData();
        }

        String signMethodText = ContractSign.getTypeLabel(recyclerView.getContext(), signMethod);
        getField(SIGN_METHOD_TEXT_FIELD_NAME).defaultValue = signMethodText;
    }

    private void setupTransferAccount() {
        String bankBic = getField("TransferBankBIC").defaultValue;
        String bicLabel = ResourceStrings.getString(recyclerView.getContext(), ResourceIds.bic);
        // The alias is the localized BIC label, a space, and the TransferBankBIC value.
        String aliasValue = String.format("%s %s", bicLabel, bankBic);
        getField("TransferAccount").alias = aliasValue;
    }

    /**
     * Post hides every contact row except ReqOriginalDocs, which resetContactData shows only for
     * code "1". It also clears both department and address values.
     */
    private void setupPostContactData() {
        getField(DELIVERY_ADDRESS_FIELD_NAME).visible = false;
        resetContactData();
        clearFields(DELIVERY_BRANCH_FIELDS_NAMES);
        clearFields(DELIVERY_ADDRESS_FIELDS_NAMES);
    }

    private void setupDeliveryAddress() {
        // CountryCode and CountryIsoCode are skipped. A non-empty value gets ", " after it unless
        // it sits at the last index (Flat). For example, Country "A", City "B" and an empty Flat
        // build "A, B, ".
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < DELIVERY_ADDRESS_FIELDS_NAMES.length; i++) {
            String addressField = DELIVERY_ADDRESS_FIELDS_NAMES[i];
            if ("CountryCode".equals(addressField) || "CountryIsoCode".equals(addressField)) {
                continue;
            }

            BaseField field = getField(addressField);
            String fieldValue = field.defaultValue;
            if (!TextUtils.isEmpty(fieldValue)) {
                sb.append(fieldValue);
                if (i < DELIVERY_ADDRESS_FIELDS_NAMES.length - 1) {
                    sb.append(", ");
                }
            }
        }

        // Delete last comma (may appear when some fields are absent)
        int lastIndexOfComa = sb.lastIndexOf(",");
        int length = sb.length();
        if (length > 2 && lastIndexOfComa == length - 2) {
            sb.delete(lastIndexOfComa, sb.length());
        }

        getField(DELIVERY_ADDRESS_FIELD_NAME).defaultValue = sb.toString();
    }

    /**
     * Courier shows the delivery address summary, hides the department and original-documents
     * rows, and clears the branch values.
     */
    private void setupByCourierContactData() {
        clearFields(DELIVERY_BRANCH_FIELDS_NAMES);
        getField(DELIVERY_ADDRESS_FIELD_NAME).visible = true;
        setupDeliveryAddress();
        getField("DepartmentName").visible = false;
        getField("DepartmentAddress").visible = false;
        getField("DepartmentPhone").visible = false;
        getField("ReqOriginalDocs").visible = false;
    }

    /**
     * Branch clears the address values, shows DepartmentName, and shows phone and address only if
     * they have values.
     */
    private void setupBranchSignMethodFields() {
        clearFields(DELIVERY_ADDRESS_FIELDS_NAMES);
        getField("DepartmentName").visible = true;
        getField(DELIVERY_ADDRESS_FIELD_NAME).visible = false;
        getField("ReqOriginalDocs").visible = false;
        setupDepartmentContacts();
    }

    private void resetContactData() {
        getField("DepartmentName").visible = false;
        getField("DepartmentAddress").visible = false;
        getField("DepartmentPhone").visible = false;
        getField("DeliveryAddress").visible = false;

        BaseField originalDocumentsField = getField("ReqOriginalDocs");
        // Original documents are shown only for sign method "1".
        originalDocumentsField.visible = "1".equals(getField("SignMethod").defaultValue);
    }

    private void setupGrantForm() {
        String productType = getField("ProductType").defaultValue;
        // ProductType "2" shows the overdraft label. Any other value, including empty, shows the
        // single-issue label.
        String value = "2".equals(productType) ? ResourceStrings.getString(recyclerView.getContext(), ResourceIds.overdraft)
                : ResourceStrings.getString(recyclerView.getContext(), ResourceIds.singleIssue);

        getField(GRANT_FORM_FIELD_NAME).defaultValue = value;
    }

    private void setupContactPersonData() {
        BaseField nameField = getField("ContactPersonName");
        BaseField phoneField = getField("ContactPersonPhone");

        // A contact person counts as specified if either the name or the phone is non-empty. The
        // "1"/"0" written here is the value onSpecifyContactPersonChange reads.
        boolean specified = !(TextUtils.isEmpty(nameField.defaultValue) && TextUtils.isEmpty(phoneField.defaultValue));

        getField(SPECIFY_CONTACT_PERSON_FIELD_NAME).defaultValue = specified ? "1" : "0";
        nameField.visible = specified;
        phoneField.visible = specified;
    }

    private void setupReceivingFundsDate() {
        String receivingDateString = getField("ReceivingDate").defaultValue;
        // A missing or non-numeric ReceivingDate becomes null before it is formatted.
        Long receivingDate  = FormUtils.parseLongOrDefault(receivingDateString, null);
        String dateString = DateUtils.formatDateOrDash(receivingDate);
        String txt = ResourceStrings.getFormattedString(recyclerView.getContext(), ResourceIds.toDateTmpl, dateString);

        getField(RECEIVING_FUNDS_DATE_TEXT_FIELD_NAME).defaultValue = txt;
    }
}
