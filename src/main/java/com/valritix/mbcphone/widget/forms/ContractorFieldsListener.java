/*
 * Handles clicks and dictionary results for the contractor form by reading and writing the field
 * models that the RecyclerView's FormAdapter exposes as a map keyed by field name. Fields of a
 * requisites group are keyed by a base name with the group name appended, so one dictionary choice
 * can fill the BIC, corr account, bank type and place fields of the same group. Add and delete
 * clicks go to the ContractorEditFormController reached through the hosting activity, and
 * checkFields validates the whole map before that controller saves. When several fields change,
 * the whole adapter is refreshed.
 */
package com.valritix.mbcphone.widget.forms;

import android.content.ContentValues;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.attachment.upload.ResourceStrings;
import app.document.actions.DocumentUtils2;
import app.hosts.ActivityHost;
import listeners.DictionaryListener2;
import listeners.FieldsListener2;
import listeners.FormAdapter;
import app.parse.FragmentStringUtils;
import app.resources.ResourceIds;
import app.ui.list.GroupedFieldsAdapter;
import app.util.DialogHelper;
import app.util.FormUtils;
import app.widget.field.FieldView2;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.CorrAccount;
import com.valritix.mbcphone.structures.FilterStatement$Statement;
import com.valritix.mbcphone.widget.fields.model.BaseField;
import com.valritix.mbcphone.widget.fields.model.Field2;
import com.valritix.mbcphone.widget.fields.model.GroupField;

import java.util.ArrayList;
import java.util.Map;

public class ContractorFieldsListener implements FieldsListener2, DictionaryListener2 {

    static final String COMMON_FIELDS_GROUP_NAME = "CommonFields";

    static final String NAME_SHORT_FIELD_NAME = "NameShort";
    static final String LEGAL_ADDRESS_FIELD_NAME = "LegalAddress";
    static final String BIC_FIELD_NAME = "BIC";
    static final String INN_FIELD_NAME = "INN";
    static final String KPP_FIELD_NAME = "KPP";
    static final String PHONE_FIELD_NAME = "Phone";
    static final String EMAIL_FIELD_NAME = "Email";

    /**
     * Base names of requisites fields: the map key is the base name plus the group name, so for a
     * group named G the corr account key is "CorrAccountG", and checks match these bases with
     * startsWith. Delete fields are matched by prefix too, while the add field is matched exactly.
     */
    static final String ACCOUNT_FIELD_NAME = "Account";
    static final String BANK_CORR_ACCOUNT_FIELD_NAME = "CorrAccount";
    static final String BANK_TYPE_FIELD_NAME = "BankType";
    static final String BANK_PLACE_FIELD_NAME = "Place";
    static final String BANK_PLACE_TYPE_FIELD_NAME = "PlaceType";
    static final String IS_BUDGET_FIELD_NAME = "IsBudget";
    static final String ADD_REQUISITES_GROUP_NAME = "AddRequisitesGroup";
    static final String ADD_REQUISITES_FIELD_NAME = "AddRequisites";
    static final String DELETE_REQUISITES_FIELD_NAME = "DeleteRequisites";

    /**
     * Gives access to the adapter's field map and, through its context, to the activity.
     */
    private RecyclerView recyclerView;
    private final String type;
    private final String actionId;

    public ContractorFieldsListener(RecyclerView recyclerView, String type, String actionId) {
        this.recyclerView = recyclerView;
        this.type = type;
        this.actionId = actionId;
    }

    /**
     * Views passed in must be FieldView2, and the host activity must implement ActivityHost and
     * return a ContractorEditFormController, or the casts throw.
     */
    @Override
    public void onClick(View v) {

        FieldView2 fieldView = (FieldView2)v;
        BaseField formField = fieldView.getFormField();

        if (ADD_REQUISITES_FIELD_NAME.equals(formField.name)) {

            ContractorEditFormController controller =
                    (ContractorEditFormController)((ActivityHost)recyclerView.getContext()).getFormController();
            controller.onAddRequisitesClick();

        }
        else if (formField.name.startsWith(DELETE_REQUISITES_FIELD_NAME)) {

            // The delete field belongs to the group it removes, so its group is handed on.
            GroupField requisitesGroup = formField.group;
            ContractorEditFormController controller =
                    (ContractorEditFormController)((ActivityHost)recyclerView.getContext()).getFormController();
            controller.onDeleteRequisitesClick(requisitesGroup);

        }

    }

    @Override
    @SuppressWarnings("unchecked")
    public void onCallDictionary(View v) {

        // The field's value holds the dictionary name, and its default value holds the current
        // selection, which is sent as the selected value.
        FieldView2 fieldView = (FieldView2)v;
        BaseField field = fieldView.getFormField();
        String dictionaryGroupName = field.group.getName();
        String dictionaryName = field.value;
        String fieldName = field.name;

        Bundle bundle = FragmentStringUtils.bundleOf("DictionaryName", dictionaryName);
        bundle.putString("FieldName", fieldName);
        bundle.putString("SelectedValue", field.defaultValue);

        if ("CorrAccounts".equals(dictionaryName)) {

            // Corr accounts are filtered by the BIC entered in the same group, so that group's BIC
            // field must be in the map.
            Map<String, BaseField> fields = ((FormAdapter)recyclerView.getAdapter()).getFields();
            String bic = fields.get(BIC_FIELD_NAME.concat(dictionaryGroupName)).defaultValue;

            FilterStatement$Statement filter =
                    new FilterStatement$Statement("BIC", bic);

            ArrayList<FilterStatement$Statement> dataToFilterBndl = new ArrayList<>(1);
            dataToFilterBndl.add(filter);
            bundle.putParcelableArrayList("Filter", dataToFilterBndl);

        }

        FormUtils.showDictionary((AppCompatActivity)recyclerView.getContext(), bundle, this, field);

    }

    @Override
    public void onCallDatePicker(View v) {
        // Not used
    }

    @Override
    public void onChange(View v) {
        // Not used
    }

    @Override
    public void onClearDate(Bundle bundle) {
        // Not used
    }

    @Override
    public void onSelectDate(Bundle bundle) {
        // Not used
    }

    /**
     * Two result shapes arrive: a chosen dictionary item, or free text for a named field; free
     * text sets the value, empties the alias and refreshes only that field.
     */
    @Override
    public void onDictionaryClosed(Bundle data) {

        if (data.containsKey("DictionaryItemData")) {
            onDictionaryItemChosen(data);
        }
        else if (data.containsKey("Text") &&
                data.containsKey("FieldName")) {

            // Check simple dictionary action
            Map<String, BaseField> fields = ((FormAdapter)recyclerView.getAdapter()).getFields();
            String fieldName = data.getString("FieldName");
            BaseField field = fields.get(fieldName);

            // Unknown field names are ignored.
            if (field == null)
                return;

            field.defaultValue = data.getString("Text");
            field.alias = "";

            ((GroupedFieldsAdapter)recyclerView.getAdapter()).refreshField((Field2) fields.get(fieldName));

        }

    }

    @Override
    public void onDictionaryDismissed(Bundle data) {
        // Not used
    }

    private void onDictionaryItemChosen(Bundle dataBndl) {

        String dictionaryName = dataBndl.getString("DictionaryName");
        String fieldName = dataBndl.getString("FieldName");
        ContentValues cv = dataBndl.getParcelable("DictionaryItemData");

        dictionaryCallback(dictionaryName, fieldName, cv);

    }

    /**
     * Updates the fields of the chosen field's group, then refreshes the whole list because
     * several of them may change; dictionary names other than the two handled change no field.
     */
    private void dictionaryCallback(String dictionaryName, String fieldName, ContentValues cv) {

        Map<String, BaseField> fields = ((FormAdapter)recyclerView.getAdapter()).getFields();

        // Get dictionary field
        BaseField field = fields.get(fieldName);

        if (field == null) // Dictionary field was not found
            return;

        String dicitonaryGroupName = field.group.getName();

        switch (dictionaryName) {
            case "CorrAccounts": {

                fields.get(BANK_CORR_ACCOUNT_FIELD_NAME.concat(dicitonaryGroupName)).defaultValue =
                        cv.getAsString("AccountNumber");

                break;
            }
            case "BankRu": {

                // With no item, all values become empty strings, so a null item never triggers the
                // lookup below.
                String corrAcc = cv != null ? cv.getAsString("CorrAccount") : "";
                String bic = cv != null ? cv.getAsString("BIC") : "";

                // Handle "correspondent account"
                if (corrAcc == null) {
                    // The item has no corr account, so the first default corr account for its BIC
                    // is taken from the local dictionary, or an empty string when none is found;
                    // without a BIC only the default filter applies.
                    ArrayList<FilterStatement$Statement> filter = new ArrayList<>();
                    if (!TextUtils.isEmpty(bic)) {
                        filter.add(new FilterStatement$Statement("BIC", bic));
                    }
                    filter.add(new FilterStatement$Statement("IsDefault", "1"));
                    ArrayList<CorrAccount> corrAccounts =
                            MBSClient.instance.networkClient.queryDictionary(
                                    "CorrAccounts", filter);
                    if (corrAccounts != null && !corrAccounts.isEmpty()) {
                        corrAcc = corrAccounts.get(0).accountNumber;
                    }
                    else {
                        corrAcc = "";
                    }
                }

                fields.get(BANK_CORR_ACCOUNT_FIELD_NAME.concat(dicitonaryGroupName)).defaultValue = corrAcc;

                fields.get(BANK_TYPE_FIELD_NAME.concat(dicitonaryGroupName)).defaultValue =
                        cv != null ? cv.getAsString("Type") : "";
                fields.get(BANK_PLACE_FIELD_NAME.concat(dicitonaryGroupName)).defaultValue =
                        cv != null ? cv.getAsString("Place") : "";
                fields.get(BANK_PLACE_TYPE_FIELD_NAME.concat(dicitonaryGroupName)).defaultValue =
                        cv != null ? cv.getAsString("PlaceType") : "";

                // The selected field itself stores the BIC as its value and the bank name as its
                // alias.
                if (cv != null) {
                    field.defaultValue = cv.getAsString("BIC");
                    field.alias = cv.getAsString("Name");
                }

                // Setup receiver corr account field
                setupReceiverCorrAccount(dicitonaryGroupName);

                break;
            }
        }

        recyclerView.getAdapter().notifyDataSetChanged();

    }

    /**
     * The corr account stays visible only when the BIC has more than one CorrAccounts row. For
     * example, two rows leave the choice to the user, while one or none hides the field and, if it
     * is empty, fills it with the name found for the BIC. checkFieldsValues also skips a hidden
     * empty corr account.
     */
    private void setupReceiverCorrAccount(String fieldsGroup) {

        Map<String, BaseField> fields = ((FormAdapter)recyclerView.getAdapter()).getFields();
        BaseField corrAcc = fields.get(BANK_CORR_ACCOUNT_FIELD_NAME.concat(fieldsGroup));
        String bic = fields.get(BIC_FIELD_NAME.concat(fieldsGroup)).defaultValue;

        boolean visible = MBSClient.instance.database.countRows("CorrAccounts",
                "BIC = ?", new String[]{bic}) > 1;

        String value = corrAcc.defaultValue != null ? corrAcc.defaultValue : "";
        corrAcc.visible = visible;

        // Set corr account name as corr account value
        if (value.isEmpty() && !visible)
            corrAcc.defaultValue = DocumentUtils2.findCorrAccountName(bic);

    }

    /**
     * Called by the controller after the dictionaries load. Only the first corr account field met
     * in the map is checked: its value is kept when the CorrAccounts table has that number, and
     * otherwise becomes the given default or an empty string. With no such field, the group name
     * passed on stays empty.
     */
    public void checkContractorCorrAccount(String defaultCorrAccName) {

        String dictionaryGroupName = "";

        for (BaseField field : ((FormAdapter)recyclerView.getAdapter()).getFields().values()) {

            if (field.name.startsWith(BANK_CORR_ACCOUNT_FIELD_NAME)) {

                dictionaryGroupName = field.group.getName();

                String value = field.defaultValue;

                field.defaultValue = MBSClient.instance.database.hasAccountNumber("CorrAccounts", value) ?
                        value :
                        (TextUtils.isEmpty(defaultCorrAccName) ? "" : defaultCorrAccName);

                break;

            }

        }

        setupReceiverCorrAccount(dictionaryGroupName);
        recyclerView.getAdapter().notifyDataSetChanged();

    }

    /**
     * Returns true only when no message was collected; otherwise all messages are shown together
     * in one info dialog.
     */
    public boolean checkFields() {

        boolean isValid = true;

        String errorMessage = checkFieldsValues();

        if (!TextUtils.isEmpty(errorMessage)) {
            isValid = false;
            DialogHelper.showInfo((AppCompatActivity)recyclerView.getContext(), errorMessage);
        }

        return isValid;

    }

    /**
     * Collects messages in this order: name, account, BIC, corr account, then missing requisites.
     * Each requisites error is added once however many groups fail, so two groups with empty
     * accounts still give one account message. The name message is added for each empty short name
     * field, and a corr account is reported only while visible.
     */
    private String checkFieldsValues() {

        Map<String, BaseField> fields = ((FormAdapter)recyclerView.getAdapter()).getFields();
        StringBuilder sb = new StringBuilder();
        boolean hasPaymentRequisites = false;
        String accErrorMsg =  null;
        String bicErrorMsg = null;
        String corrAccErrorMsg = null;

        for (BaseField field : fields.values()) {

            if (NAME_SHORT_FIELD_NAME.equals(field.name)) {

                if (TextUtils.isEmpty(field.defaultValue))
                    appendText(sb, ResourceStrings.getString(
                            recyclerView.getContext(), ResourceIds.contractorNameNotSpecified));

            }
            else if (field.name.startsWith(ACCOUNT_FIELD_NAME)) {

                hasPaymentRequisites = true;

                if (accErrorMsg == null && TextUtils.isEmpty(field.defaultValue))
                    accErrorMsg = ResourceStrings.getString(
                            recyclerView.getContext(), ResourceIds.paymentAccountNotSpecified);

            }
            else if (field.name.startsWith(BIC_FIELD_NAME)) {

                hasPaymentRequisites = true;

                if (bicErrorMsg == null && TextUtils.isEmpty(field.defaultValue))
                    bicErrorMsg = ResourceStrings.getString(
                            recyclerView.getContext(), ResourceIds.bicNotSpecified);

            }
            else if (field.name.startsWith(BANK_CORR_ACCOUNT_FIELD_NAME)) {

                hasPaymentRequisites = true;

                if (corrAccErrorMsg == null &&
                        TextUtils.isEmpty(field.defaultValue) && field.visible)
                    corrAccErrorMsg = ResourceStrings.getString(
                            recyclerView.getContext(), ResourceIds.corrAccountNotSpecified);

            }

        }

        appendText(sb, accErrorMsg);
        appendText(sb, bicErrorMsg);
        appendText(sb, corrAccErrorMsg);

        // A full contractor needs at least one requisites field on the form, filled or not.
        if ("TYPE_FULL".equals(type) && !hasPaymentRequisites) {
            appendText(sb, ResourceStrings.getString(
                    recyclerView.getContext(), ResourceIds.paymentRequisitesNotSpecified));
        }

        return sb.toString();

    }

    /**
     * Skips null or empty messages and puts a newline only between messages, so the text never
     * starts with one or has two in a row.
     */
    private void appendText(StringBuilder sb, String message) {

        if (TextUtils.isEmpty(message))
            return;

        if (sb.length() > 0)
            sb.append("\n");

        sb.append(message);

    }

}
