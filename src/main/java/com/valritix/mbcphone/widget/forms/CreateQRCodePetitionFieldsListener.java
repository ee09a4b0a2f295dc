/*
 * Drives the fields of the form that requests a payment QR code: it checks input before
 * submission, applies dictionary picks and reacts to focus changes, and keeps dependent fields in
 * step. Every read and write goes through getField, which looks fields up by code in the
 * GroupedFieldsAdapter attached to the RecyclerView, so that adapter must be set before any method
 * here runs. The QR type held in QrcType drives the rest. Type "02" is the dynamic type, and only
 * it shows the QrcTtl lifetime field. The unit code in UnitTime ("1" days, "2" hours, "3" minutes)
 * sets both that field's hint and its upper limit. After changing a field's value the code calls
 * notifyFieldChanged so the adapter redraws it.
 */
package com.valritix.mbcphone.widget.forms;

import android.content.ContentValues;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.Account;
import com.valritix.mbcphone.structures.Branch;
import com.valritix.mbcphone.structures.Customer;
import com.valritix.mbcphone.structures.SimpleDictItem;
import com.valritix.mbcphone.widget.fields.model.BaseField;
import com.valritix.mbcphone.widget.fields.model.RangeField;

import app.ui.list.GroupedFieldsAdapter;
import app.model.BankData;
import app.model.ConfigKey;
import app.util.DialogHelper;
import app.document.actions.DocumentUtils2;
import app.widget.field.FieldView2;
import listeners.DictionaryListener2;
import listeners.FieldsListener;
import listeners.FormFieldListener;
import app.util.FormUtils;
import app.attachment.upload.ResourceStrings;
import app.bank.PermissionChecker;
import app.resources.ResourceIds;

import java.util.ArrayList;
import java.util.HashSet;

public class CreateQRCodePetitionFieldsListener implements FormFieldListener, FieldsListener, DictionaryListener2 {
    /**
     * The three lifetime limits describe one span in different units: 90 days is 90 × 24 = 2160
     * hours, and 2160 × 60 = 129600 minutes.
     */
    private static final int QR_TTL_MAX_HOURS = 2160;
    private static final int QR_TTL_MAX_DAYS = 90;
    private static final int QR_TTL_MAX_MINUTES = 129600;

    private final RecyclerView recyclerView;
    private final BankData bankData;
    /**
     * Lazily built list of lifetime units offered in the TimeTermUnit dictionary; see
     * getTimeTermUnits.
     */
    private ArrayList<SimpleDictItem> timeTermUnits;

    /**
     * Largest amount accepted by checkControls and onAmountLostFocus, fixed when the listener is
     * constructed.
     */
    private final double maxAmount;

    private static final String QR_TYPE_TEXT_FIELD_NAME = "QrTypeText";
    private static final String MERCHANT_NAME_TEXT_FIELD_NAME = "MerchantNameText";

    public CreateQRCodePetitionFieldsListener(RecyclerView recyclerView, BankData bankData) {
        this.recyclerView = recyclerView;
        this.bankData = bankData;
        final String maxAmountString = MBSClient.instance.sessionManager.getSettings().getSetting("systemFastPay", ConfigKey.SBP_MAX_AMOUNT.toString());
        // The setting is read as a bound one hundredth above the real limit, so 0.01 is taken off.
        // When the setting cannot be parsed, the fallback 1,000,000.01 gives a limit of
        // 1,000,000.00.
        this.maxAmount = FormUtils.parseDoubleOrDefault(maxAmountString, 1_000_000.01D) - 0.01D;
    }

    /**
     * Runs before submission and returns false after showing an alert for the first rule that
     * fails. The checks run in order: an empty QR name is first filled with "QR", then a dynamic
     * QR needs a nonzero amount, then any amount must not exceed maxAmount, and last a dynamic QR
     * needs a lifetime above zero.
     */
    @Override
    public boolean checkControls() {
        onQrNameLostFocus();

        // An empty or unparseable amount counts as 0, so for a dynamic QR it fails the first
        // check.
        final double amount = app.util.ValueParser.parseDoubleOrDefault(0.0D, getField("Amount").defaultValue);
        final String qrType = getField("QrcType").defaultValue;

        if (Double.compare(amount, 0.0D) == 0 && "02".equals(qrType)) {
            final String message = ResourceStrings.getString(recyclerView.getContext(), ResourceIds.warningNeedAmountSbp);
            DialogHelper.showAlertDialog(recyclerView.getContext(), message, null, null);
            return false;
        }

        if (Double.compare(amount, maxAmount) > 0) {
            showInvalidAmountAlert();
            return false;
        }

        // An empty or unparseable lifetime becomes -1 and so fails the positive check below; a
        // static QR skips that check whatever the value.
        final int ttl = app.util.ValueParser.parseIntOrDefault(-1, getField("QrcTtl").defaultValue);

        if ("02".equals(qrType) && ttl <= 0) {
            final String message = ResourceStrings.getString(recyclerView.getContext(), ResourceIds.periodOfUseOnlyPositiveNumbers);
            DialogHelper.showAlertDialog(recyclerView.getContext(), message, null, null);
            return false;
        }

        return true;
    }

    @Override
    public void updateDocumentNumber(String docRecordId) {
    }

    /**
     * Applies an item picked from a dictionary to the form. Does nothing when the item or either
     * name is missing, and ignores dictionaries other than the three handled here.
     */
    private void dictionaryCallback(String dictionaryName, String fieldName, ContentValues item) {
        if (item == null || TextUtils.isEmpty(fieldName) || TextUtils.isEmpty(dictionaryName)) {
            return;
        }

        BaseField dictionaryField = getField(fieldName);

        switch (dictionaryName) {
            case "Account":
                int accountId = app.util.ValueParser.parseIntOrDefault(-1, item.getAsString("Value"));

                // A missing or unparseable id parses to -1 and leaves the form untouched.
                if (accountId < 0) {
                    return;
                }

                FormUtils.fillAccountFields((RangeField) dictionaryField, accountId, false, false);
                BankData data = bankData;
                Account account = data.findAccountById(accountId);
                // The branch comes from the relation for the account's type, and its record id is
                // stored so the branch field follows the chosen account.
                Branch accountBranch = data.getRelation(account.accountType).branch;
                BaseField branchField = getField("BranchBankRecordID");
                branchField.defaultValue = accountBranch.bankRecordId;
                break;

            case "TimeTermUnit":
                String cdsId = item.getAsString("Value");
                BaseField unitTime = getField("UnitTime");
                unitTime.defaultValue = cdsId;

                // Switches the lifetime hint to the new unit, then clamps the current value to
                // that unit's limit: a lifetime of 3000 switched from minutes to hours becomes
                // 2160.
                setupQrTimeTerm();
                updateQrTtl();
                break;

            case "QrCodeTypes":
                String qrcType = item.getAsString("Value");
                BaseField typeField = getField("QrcType");

                String typeValue = typeField.defaultValue;
                // Only a real change of type resets fields, so picking the current type again
                // keeps the user's lifetime and unit.
                if (typeValue == null || !typeValue.equals(qrcType)) {
                    typeField.defaultValue = qrcType;

                    final boolean isDynamic = "02".equals(qrcType);
                    // Switching to dynamic presets a lifetime of 3 with unit "1", that is 3 days;
                    // switching away clears both fields.
                    getField("QrcTtl").defaultValue = isDynamic ? String.valueOf(3) : "";
                    getField("UnitTime").defaultValue = isDynamic ? "1" : "";

                    setupQrTimeTerm();
                    setupQrTypeText();
                }

                break;
        }
    }

    /**
     * Builds the account dictionary arguments for a customer: the default account arguments plus
     * the customer id and the ids of those branches that canUseSbpQrFor allows. Elements of
     * customer.accounts are read as Branch objects, and their ids are gathered in a HashSet, so
     * duplicates collapse and the array order is not fixed. setupAccount also uses these arguments
     * to decide whether the Account field is shown.
     */
    public static Bundle getAccountListParams(BankData bankData, String customerBankRecordId) {
        Bundle accountListParams = DocumentUtils2.buildDefaultAccountArgs();
        Customer customer = bankData.findCustomer(customerBankRecordId);
        HashSet<String> allowedBranchIds = new HashSet<>();
        for (Branch branch : customer.accounts) {
            String branchBankRecordId = branch.bankRecordId;
            if (PermissionChecker.getInstance().canUseSbpQrFor(customerBankRecordId, branchBankRecordId)) {
                allowedBranchIds.add(branchBankRecordId);
            }
        }
        accountListParams.putString("CustomerBankRecordId", customerBankRecordId);
        accountListParams.putStringArray("BRANCHES_IDS", allowedBranchIds.toArray(new String[]{}));

        return accountListParams;
    }

    /**
     * Looks a field up by code in the adapter's map. An unknown code throws
     * IllegalArgumentException instead of returning null, so every code used in this class must
     * exist in the form.
     */
    private BaseField getField(String fieldCode) {
        GroupedFieldsAdapter adapter = (GroupedFieldsAdapter) recyclerView.getAdapter();
        BaseField field = (BaseField) adapter.allFields.get(fieldCode);
        if (field == null) {
            throw new IllegalArgumentException("Not found form field: " + fieldCode);
        }
        return field;
    }

    /**
     * Unpacks the bundle returned by the dictionary. A missing dictionary name becomes an empty
     * string, which dictionaryCallback then ignores.
     */
    private void onDictionaryItemChosen(Bundle dictData) {
        String dictionaryName = dictData.getString("DictionaryName", "");
        String linkedFieldName = dictData.getString("FieldName");
        ContentValues dictionaryItemData = dictData.getParcelable("DictionaryItemData");
        dictionaryCallback(dictionaryName, linkedFieldName, dictionaryItemData);
    }

    @Override
    public void onAfterSync(View view) {
    }

    @Override
    public void onCallDatePicker(View view) {
    }

    /**
     * Opens the dictionary named by the field's value and passes the field's name, so
     * onDictionaryClosed can route the result back to that field.
     */
    @Override
    public void onCallDictionary(View view) {
        BaseField formField = ((FieldView2) view).getFormField();

        String dictionaryName = formField.value;
        String fieldName = formField.name;

        Bundle params = new Bundle();
        params.putString("DictionaryName", dictionaryName);
        params.putString("FieldName", fieldName);

        // Only Account and TimeTermUnit need extra arguments; any other dictionary gets just its
        // name and field name.
        switch (dictionaryName) {
            case "Account":
                params.putAll(getAccountListParams(bankData, getField("CustomerBankRecordID").defaultValue));
                break;

            case "TimeTermUnit":
                params.putParcelableArrayList("DICTIONARY_ITEMS", getTimeTermUnits());
                break;
        }

        FormUtils.showDictionary((AppCompatActivity) recyclerView.getContext(), params, this, formField);
    }

    /**
     * onChange, onClick and onLostFocus each call, through FormUtils.invokeMethod, the method of
     * this listener named in the field's hint, label or placeholder respectively. A field's
     * handler is therefore chosen by its configuration, and the public on…LostFocus methods below
     * can serve as such handlers.
     */
    @Override
    public void onChange(View view) {
        FieldView2 fieldView = (FieldView2) view;
        FormFieldListener listener = this;
        String methodName = fieldView.getFormField().hint;
        FormUtils.invokeMethod(listener, methodName);
    }

    @Override
    public void onClearDate(Bundle bundle) {
    }

    @Override
    public void onClick(View view) {
        FieldView2 fieldView = (FieldView2) view;
        FormFieldListener listener = this;
        String methodName = fieldView.getFormField().label;
        FormUtils.invokeMethod(listener, methodName);
    }

    /**
     * Refreshes the field that opened the dictionary whether or not an item was chosen. The item
     * is applied first so the refresh shows it.
     */
    @Override
    public void onDictionaryClosed(Bundle bundle) {
        String changedFieldName = bundle.getString("FieldName");
        BaseField changedField = getField(changedFieldName);

        if (bundle.containsKey("DictionaryItemData")) {
            onDictionaryItemChosen(bundle);
        }

        notifyFieldChanged(changedField);
    }

    @Override
    public void onDictionaryDismissed(Bundle bundle) {
    }

    @Override
    public void onLostFocus(View view) {
        FieldView2 fieldView = (FieldView2) view;
        FormFieldListener listener = this;
        String methodName = fieldView.getFormField().placeholder;
        FormUtils.invokeMethod(listener, methodName);
    }

    @Override
    public void onSelectDate(Bundle bundle) {
    }

    /**
     * Sets the type text, shows the Account field only when there is a choice, shows or hides the
     * lifetime for the current type, and fills the merchant name text.
     */
    @Override
    public void setupForm() {
        setupQrTypeText();
        setupAccount();
        setupQrTimeTerm();
        updateMerchantNameText();
    }

    /**
     * Fills an empty QR name with "QR". checkControls also calls it, so a form submitted without
     * leaving the name field still gets a name.
     */
    public void onQrNameLostFocus() {
        BaseField qrcName = getField("QrcName");
        if (TextUtils.isEmpty(qrcName.defaultValue)) {
            qrcName.defaultValue = "QR";
            notifyFieldChanged(qrcName);
        }
    }

    public void onTimeTermLostFocus() {
        updateQrTtl();
    }

    /**
     * Warns early about an amount above maxAmount but leaves the value unchanged; checkControls
     * blocks submission in the same case.
     */
    public void onAmountLostFocus() {
        final double amount = app.util.ValueParser.parseDoubleOrDefault(0.0D, getField("Amount").defaultValue);

        if (Double.compare(amount, maxAmount) > 0) {
            showInvalidAmountAlert();
        }
    }

    /**
     * Shows the merchant name, falling back to MerchantRegName when MerchantName is empty. No
     * notifyFieldChanged follows this write.
     */
    private void updateMerchantNameText() {
        String merchantName = getField("MerchantName").defaultValue;

        if (TextUtils.isEmpty(merchantName)) {
            merchantName = getField("MerchantRegName").defaultValue;
        }

        getField(MERCHANT_NAME_TEXT_FIELD_NAME).defaultValue = merchantName;
    }

    private void showInvalidAmountAlert() {
        final String alertTemplate = ResourceStrings.getFormattedString(recyclerView.getContext(), ResourceIds.warningNeedAmountSmallerThenTmpl, maxAmount);
        DialogHelper.showAlertDialog(recyclerView.getContext(), alertTemplate, null, null);
    }

    /**
     * Clamps the lifetime to the limit of its unit. An empty unit counts as days, and an unknown
     * unit gets the minute limit. An empty or unparseable lifetime parses to 0 and is left as it
     * is; only values above the limit change, so 120 days becomes 90.
     */
    private void updateQrTtl() {
        final String timeUnit = TextUtils.isEmpty(getField("UnitTime").defaultValue) ? "1" : getField("UnitTime").defaultValue;

        BaseField qrcTtlField = getField("QrcTtl");
        final int value = app.util.ValueParser.parseIntOrDefault(0, qrcTtlField.defaultValue);

        int maxValue;

        switch (timeUnit) {
            case "1":
                maxValue = QR_TTL_MAX_DAYS;
                break;
            case "2":
                maxValue = QR_TTL_MAX_HOURS;
                break;
            case "3":
                maxValue = QR_TTL_MAX_MINUTES;
                break;
            default:
                maxValue = QR_TTL_MAX_MINUTES;
                break;
        }

        if (value > maxValue) {
            qrcTtlField.defaultValue = String.valueOf(maxValue);
            notifyFieldChanged(qrcTtlField);
        }
    }

    /**
     * Shows QrcTtl only for a dynamic QR and regroups the adapter so the visibility change takes
     * effect. For a dynamic QR it also sets the hint text, kept in the field's code, to match the
     * unit.
     */
    private void setupQrTimeTerm() {
        final String qrcType = getField("QrcType").defaultValue;
        // The time to live is shown only for the dynamic QR code type "02"
        final boolean isDynamic = "02".equals(qrcType);
        final BaseField qrcTtlField = getField("QrcTtl");
        qrcTtlField.visible = isDynamic;
        ((GroupedFieldsAdapter) recyclerView.getAdapter()).regroup();

        if (isDynamic) {
            String unitTimeString = getField("UnitTime").defaultValue;

            if (TextUtils.isEmpty(unitTimeString)) {
                // With no unit yet, the hint stays unchanged and the method returns before
                // notifyFieldChanged; the regroup above has already run.
                return;
            }

            int expirePeriodUnit;

            // Unit codes are mapped to an index (days 0, minutes 1, hours 2) and the index to a
            // hint. An unknown code gives -1, which falls through to the hours hint.
            switch (unitTimeString) {
                case "1":
                    expirePeriodUnit = 0;
                    break;
                case "2":
                    expirePeriodUnit = 2;
                    break;
                case "3":
                    expirePeriodUnit = 1;
                    break;
                default:
                    expirePeriodUnit = -1;
                    break;
            }

            int hintStringRes;

            switch (expirePeriodUnit) {
                case 0:
                    hintStringRes = ResourceIds.expireQrDays;
                    break;
                case 1:
                    hintStringRes = ResourceIds.expireQrMinutes;
                    break;
                case 2:
                    hintStringRes = ResourceIds.expireQrHours;
                    break;
                default:
                    hintStringRes = ResourceIds.expireQrHours;
                    break;
            }

            qrcTtlField.code = ResourceStrings.getString(recyclerView.getContext(), hintStringRes);
        }

        notifyFieldChanged(qrcTtlField);
    }

    /**
     * Any type other than "02", including an empty one, gets the static label.
     */
    private void setupQrTypeText() {
        final boolean isDynamic = "02".equals(getField("QrcType").defaultValue);
        final String text = ResourceStrings.getString(recyclerView.getContext(), isDynamic ? ResourceIds.qrDynamic : ResourceIds.qrStatic);

        getField(QR_TYPE_TEXT_FIELD_NAME).defaultValue = text;
    }

    private void setupAccount() {
        BaseField customerBankRecordIdField = getField("CustomerBankRecordID");

        Bundle accountListParams = getAccountListParams(bankData, customerBankRecordIdField.defaultValue);
        // The Account field is shown only when more than one account passes the filter; with one
        // account or none there is nothing to choose.
        ArrayList<?> accounts = DocumentUtils2.filterAccounts(bankData, accountListParams);
        getField("Account").visible = accounts.size() > 1;
    }

    private void notifyFieldChanged(BaseField changedField) {
        ((GroupedFieldsAdapter) recyclerView.getAdapter()).refreshField(changedField);
    }

    /**
     * Built on first use, or again if the list was emptied, in the order minutes, hours, days,
     * with codes "3", "2", "1" matching those read from UnitTime.
     */
    private ArrayList<SimpleDictItem> getTimeTermUnits() {
        if (timeTermUnits == null || timeTermUnits.isEmpty()) {
            timeTermUnits = new ArrayList<>(3);
            timeTermUnits.add(new SimpleDictItem("3", ResourceStrings.getString(recyclerView.getContext(), ResourceIds.minutes)));
            timeTermUnits.add(new SimpleDictItem("2", ResourceStrings.getString(recyclerView.getContext(), ResourceIds.hours)));
            timeTermUnits.add(new SimpleDictItem("1", ResourceStrings.getString(recyclerView.getContext(), ResourceIds.days)));
        }
        return timeTermUnits;
    }
}
