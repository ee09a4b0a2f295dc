/*
 * Runs the second step of an SBP B2B payment form by reading and writing named fields held in the
 * RecyclerView's GroupedFieldsAdapter. setupForm sets each field's visibility, read-only state and
 * hints, and can compute NDS or request a commission. Later, field events are routed reflectively
 * to the public methods named in field metadata, which revalidate the amount and NDS, recompute
 * the NDS sum or percent, rewrite the Ground text and call the controller for a commission.
 * savedAmount, savedNDS and savedNDSPercent hold the last computed values so that lost-focus
 * handlers can skip work when nothing changed. amountHint, set in setupAmount, is reused by
 * checkAmount.
 */
package com.valritix.mbcphone.widget.forms;

import android.content.ContentValues;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.attachment.upload.ResourceStrings;
import app.bank.PermissionChecker;
import app.document.actions.AccountUtils;
import app.document.actions.AmountFormat;
import app.document.actions.CurrencyUtils;
import app.document.actions.DateUtils;
import app.document.actions.DocumentUtils2;
import app.model.BankData;
import app.model.ConfigKey;
import app.network.RequestQueue;
import app.parse.FragmentStringUtils;
import app.resources.ResourceIds;
import app.ui.list.GroupedFieldsAdapter;
import app.util.DialogHelper;
import app.util.FormUtils;
import app.validation.ErrorLevel;
import app.widget.field.DateFieldView;
import app.widget.field.FieldView2;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.dialogs.DatePickerFragment;
import com.valritix.mbcphone.structures.Account;
import com.valritix.mbcphone.structures.Branch;
import com.valritix.mbcphone.structures.Customer;
import com.valritix.mbcphone.structures.FunctionalitySettings;
import com.valritix.mbcphone.structures.NDSCalculationType;
import com.valritix.mbcphone.widget.fields.model.BaseField;
import com.valritix.mbcphone.widget.fields.model.RangeField;

import listeners.ControllerProvider;
import listeners.DictionaryListener2;
import listeners.FieldsListener;
import listeners.FormFieldListener;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One instance serves as form field listener, date picker listener and dictionary listener;
 * onCallDatePicker and onCallDictionary pass this so that the picked results come back to
 * onSelectDate, onClearDate and onDictionaryClosed.
 */
@SuppressWarnings("WeakerAccess")
public class SbpB2BPaymentStepTwoFieldsListener implements
        FormFieldListener, FieldsListener, DictionaryListener2 {

    /**
     * Field whose caption setupNDS switches between the NDS subject text and the without-NDS text.
     */
    private static final String NDS_SIGN_TEXT_FIELD_NAME = "NDSsignText";

    /**
     * Matches the NDS clause in Ground: an optional leading newline, "В том" or "в том", then text
     * up to NDS and an optional tail ending in "р." or "%". Since '.' does not cross line breaks,
     * a match never runs past the end of its line.
     */
    private static final String NDS_STRING_REGEX =
            "(\\n([Вв])\\sтом\\s|([Вв])\\sтом\\s).*НДС(.*р\\.|.*%|.*)";
    /**
     * Matches the without-NDS phrase together with a preceding newline or whitespace, if there is
     * one; buildGround uses it when Ground already holds the without-NDS text.
     */
    private static final String NDSALT_STRING_REGEX =
            "(\\nНДС|\\sНДС|НДС) не облагается";

    /**
     * Supplies the Context for dialogs and resources and the adapter that owns every form field.
     */
    private final RecyclerView recyclerView;
    private final FormFillListener formFillListener;
    /**
     * Inclusive upper limit for Amount; checkAmount flags anything greater.
     */
    private final double maxAmount;
    /**
     * Ids of the current customer's branches that may make SBP B2B payments; they filter the
     * Account dictionary and the account count in setupAccount.
     */
    private final List<String> allowedBranchesIds;
    private final BankData bankData;
    /**
     * Stays null until setupAmount reaches its read-only branch; checkAmount writes it into the
     * validator or alias.
     */
    private String amountHint;
    /**
     * Values left by the last calcNDSAndFillFields; they start at 0.0 and let the lost-focus
     * handlers tell whether input changed.
     */
    private double savedAmount;
    private double savedNDS;
    private double savedNDSPercent;

    public SbpB2BPaymentStepTwoFieldsListener(@NonNull RecyclerView recyclerView,
                                              @NonNull BankData bankData,
                                              @Nullable FormFillListener formFillListener) {
        this.recyclerView = recyclerView;
        this.bankData = bankData;
        this.formFillListener = formFillListener;
        FunctionalitySettings settings = MBSClient.instance.sessionManager.getFunctionalitySettings();
        String maxAmountStr = settings.getSetting(
                "systemFastPay",
                ConfigKey.SBP_B2B_MAX_AMOUNT.toString()
        );
        // The default 1.00000001E06 is 1000000.01, so a missing or unparsable setting gives a
        // limit of 1000000.00; a setting of "500000" gives 499999.99, which makes exactly 500000
        // too large.
        this.maxAmount = FormUtils.parseDoubleOrDefault(maxAmountStr, 1.00000001E06) - 0.01d;
        this.allowedBranchesIds = new ArrayList<>();
        Customer customer = bankData.findCustomer(AccountUtils.getCurrentCustomerId());
        // The customer's accounts collection yields Branch objects; only branches that pass the
        // permission check are kept, in iteration order.
        for (Branch branch : customer.accounts) {
            String branchId = branch.bankRecordId;
            if (PermissionChecker.getInstance().canUseSbpPaymentB2bFor(
                    customer.bankRecordId, branchId)) {
                allowedBranchesIds.add(branchId);
            }
        }
    }

    /**
     * Checks only that Amount is non-empty, not its range. That emptiness check also keeps
     * syncCommission from calling replace on a null amount.
     */
    public void checkAmountAndSyncCommission() {
        String amountStr = getField("Amount").defaultValue;
        if (!TextUtils.isEmpty(amountStr)) {
            syncCommission();
        } else {
            Context context = recyclerView.getContext();
            DialogHelper.showAlertDialog(context,
                    ResourceStrings.getString(context, ResourceIds.warningNeedAmountSbp),
                    null, null);
        }
    }

    @Override
    public void onAfterSync(View view) {
    }

    /**
     * checkAmount may show a dialog, but its result is ignored. The NDS recalculation (sum from
     * percent) and the commission request run only when the parsed amount differs from
     * savedAmount, so leaving "100" unchanged after an earlier 100.0 does nothing.
     */
    public void onAmountLostFocus() {
        checkAmount();
        Double newAmount = FormUtils.parseDoubleOrDefault(
                getField("Amount").defaultValue, 0.0);
        if (newAmount.compareTo(savedAmount) != 0) {
            calcNDSAndFillFields(false);
            syncCommission();
        }
    }

    @Override
    public void onCallDatePicker(View field) {
        // A stored date is passed only when the field has a value, and an unparsable value falls
        // back to today. FieldName lets onSelectDate and onClearDate find the field again; the
        // cast needs the context to be an AppCompatActivity.
        BaseField formField = ((DateFieldView) field).getFormField();
        Bundle args = new Bundle();
        if (!TextUtils.isEmpty(formField.defaultValue)) {
            long date = FormUtils.parseLongOrDefault(
                    formField.defaultValue, DateUtils.getTodayMillis());
            args.putLong("Date", date);
        }
        args.putString("FieldName", formField.name);
        DatePickerFragment datePicker = new DatePickerFragment();
        datePicker.setArguments(args);
        datePicker.listener = this;
        datePicker.show(((AppCompatActivity) recyclerView.getContext())
                .getSupportFragmentManager(), "datePicker");
    }

    @Override
    public void onCallDictionary(View field) {
        // The field's value holds the dictionary name. Only the Account dictionary gets the
        // customer id and the allowed branch ids, so its list matches the one counted in
        // setupAccount.
        BaseField formField = ((FieldView2) field).getFormField();
        String dictionaryName = formField.value;
        Bundle args = FragmentStringUtils.bundleOfPairs(
                "DictionaryName", dictionaryName,
                "FieldName", formField.name
        );
        if ("Account".equals(dictionaryName)) {
            args.putAll(getAccountListParams());
        }
        FormUtils.showDictionary((AppCompatActivity)
                recyclerView.getContext(), args, this, formField);
    }

    @Override
    public void onClick(View field) {
        BaseField formField = ((FieldView2) field).getFormField();
        // The field's label holds the name of a method on this listener to call reflectively on
        // click. Renaming a public method breaks the form definitions that name it.
        FormUtils.invokeMethod(this, formField.label);
    }

    @Override
    public void onChange(View field) {
        BaseField formField = ((FieldView2) field).getFormField();
        // On change, the method name is taken from the field's hint.
        FormUtils.invokeMethod(this, formField.hint);
    }

    @Override
    public void onLostFocus(View field) {
        BaseField formField = ((FieldView2) field).getFormField();
        // On lost focus, the method name comes from the placeholder; onAmountLostFocus and the VAT
        // handlers are reached this way.
        FormUtils.invokeMethod(this, formField.placeholder);
    }

    /**
     * Order matters: setupAmount sets amountHint before any checkAmount, setupNDS may already
     * write NDS text into Ground, and setupCommissionAmount runs last because it may send the
     * payer fields and amount prepared above.
     */
    @Override
    public void setupForm() {
        setupAccount();
        setupPayerUIP();
        setupReceiverAccount();
        setupReceiverBank();
        setupReceiverUIP();
        setupAmount();
        setupNDS();
        setupGround();
        setupCommissionAmount();
        notifyFormFillListener();
    }

    @Override
    public boolean checkControls() {
        // Short-circuits, so when the amount fails, NDS is not checked and at most one dialog
        // appears.
        return checkAmount() && checkNDS();
    }

    @Override
    public void onClearDate(Bundle data) {
        BaseField field = getField(data.getString("FieldName"));
        // Clearing stores null, not an empty string.
        field.defaultValue = null;
        notifyFieldChanged(field);
    }

    @Override
    public void onDictionaryClosed(Bundle data) {
        // A chosen item goes to dictionaryCallback; otherwise any free "Text" result is copied.
        // The originating field is refreshed in both cases.
        BaseField field = getField(data.getString("FieldName"));
        if (data.containsKey("DictionaryItemData")) {
            onDictionaryItemChosen(data);
        } else {
            if (data.containsKey("Text")) {
                field.defaultValue = data.getString("Text");
            }
        }
        notifyFieldChanged(field);
    }

    @Override
    public void onDictionaryDismissed(Bundle data) {
    }

    @Override
    public void onSelectDate(Bundle data) {
        String fieldName = data.getString("FieldName");
        long date = data.getLong("Date");
        BaseField field = getField(fieldName);
        // Stored as epoch milliseconds in decimal, the same form that onCallDatePicker parses
        // back.
        field.defaultValue = String.valueOf(date);
        notifyFieldChanged(field);
    }

    private boolean checkAmount() {
        BaseField field = getField("Amount");
        String error = null;
        double dValue = app.util.ValueParser.parseDoubleOrDefault(0.0, field.defaultValue);
        // An empty or unparsable amount parses to 0.0 and counts as zero. Zero and above-maximum
        // both mark the field with an ERROR validator carrying amountHint, but only zero sets a
        // message. For example, 1000000.5 against a limit of 1000000.00 marks the field and still
        // returns true.
        if (Double.compare(dValue, 0.0) == 0 || Double.compare(dValue, maxAmount) > 0) {
            field.validator = new RequestQueue(amountHint, ErrorLevel.ERROR);
            field.alias = null;
            if (Double.compare(dValue, 0.0) == 0) {
                error = ResourceStrings.getString(recyclerView.getContext(), ResourceIds.warningNeedAmountSbp);
            }
        } else {
            field.validator = null;
            field.alias = amountHint;
        }
        field.expandable = true;
        ((GroupedFieldsAdapter) recyclerView.getAdapter()).refreshField(field);
        if (!TextUtils.isEmpty(error)) {
            Context context = recyclerView.getContext();
            DialogHelper.showAlertDialog(context, error, null, null);
            return false;
        }
        return true;
    }

    private boolean checkNDS() {
        String error = null;
        double amount = app.util.ValueParser.parseDoubleOrDefault(0.0, getField("Amount").defaultValue);
        Double nds = FormUtils.parseDoubleOrDefault(
                getField("NDSSum").defaultValue, null);
        String ndsSignValue = getField("NDSsign").defaultValue;
        // NDS is checked only when NDSsign is "1". A missing or unparsable sum is an error, and so
        // is a sum greater than the amount; with amount 100, a sum of 120 fails and a sum of 100
        // passes.
        if ("1".equals(ndsSignValue)) {
            if (nds == null) {
                error = ResourceStrings.getString(recyclerView.getContext(), ResourceIds.warningNeedNDSSum);
            } else if (Double.compare(nds, amount) > 0) {
                error = ResourceStrings.getString(recyclerView.getContext(),
                        ResourceIds.warningNeedNDSSumSmallerThenAmount);
            }
        }
        if (!TextUtils.isEmpty(error)) {
            Context context = recyclerView.getContext();
            DialogHelper.showAlertDialog(context, error, null, null);
            return false;
        }
        return true;
    }

    @SuppressWarnings("deprecation")
    private void dictionaryCallback(String dictionaryName, String fieldName, ContentValues data) {
        // Missing data, field name or dictionary name means nothing is changed. Only the Account
        // dictionary is handled; other names fall through the switch.
        if (data == null || TextUtils.isEmpty(fieldName) || TextUtils.isEmpty(dictionaryName)) {
            return;
        }
        BaseField origin = getField(fieldName);
        switch (dictionaryName) {
            case "Account":
                // The chosen row's "Value" is the account id. A negative or unparsable value
                // (which becomes -1) ends the call before any field is touched.
                int id = app.util.ValueParser.parseIntOrDefault(-1, data.getAsString("Value"));
                if (id < 0) {
                    return;
                }
                RangeField field = (RangeField) origin;
                FormUtils.fillAccountFields(field, id, false, false);
                Account account = bankData.findAccountById(id);
                // The branch is found through the account type's relation; its record id and BIC
                // are the values syncCommission later sends.
                Branch branch = bankData.getRelation(account.accountType).branch;
                getField("BranchBankRecordID").defaultValue =
                        branch.bankRecordId;
                getField("PayerBankBIC").defaultValue = branch.bic;
                break;
        }
    }

    @NonNull
    private Bundle getAccountListParams() {
        // Shared by the dictionary call and setupAccount, so the list the user sees and the count
        // that decides required use the same filter.
        Bundle args = DocumentUtils2.buildDefaultAccountArgs();
        args.putString("CustomerBankRecordId",
                getField("CustomerBankRecordID").defaultValue);
        args.putStringArray("BRANCHES_IDS", allowedBranchesIds.toArray(new String[0]));
        return args;
    }

    private BaseField getField(String fieldName) {
        GroupedFieldsAdapter adapter = (GroupedFieldsAdapter)
                recyclerView.getAdapter();
        BaseField field = (BaseField) adapter.allFields.get(fieldName);
        // Throws instead of returning null, so callers dereference the result directly; a form
        // lacking any field used here fails on first access.
        if (field == null) {
            throw new IllegalArgumentException(
                    "Not found form field: " + fieldName);
        }
        return field;
    }

    private void setupAccount() {
        int accountsCount = DocumentUtils2.filterAccounts(
                bankData, getAccountListParams()).size();
        BaseField field = getField("PayerAccount");
        // Required only when more than one account passes the filter; with zero or one account it
        // is optional.
        field.required = accountsCount > 1;
    }

    private void setupPayerUIP() {
        FunctionalitySettings settings = MBSClient.instance.sessionManager.getFunctionalitySettings();
        String showPayerUIP = settings.getSetting(
                "systemFastPay",
                ConfigKey.SBP_B2B_TRANSFER_SHOW_UIP.toString()
        );
        // A missing setting hides the field; only the exact value "1" shows it.
        getField("PayerUIP").visible = "1".equals(showPayerUIP);
    }

    private void setupReceiverAccount() {
        BaseField field = getField("ReceiverAccount");
        // Shown only when the form arrives with a receiver account already filled.
        field.visible = !TextUtils.isEmpty(field.defaultValue);
    }

    private void setupReceiverBank() {
        String bic = getField("ReceiverSbpBankBIC").defaultValue;
        // The bank name field gets the receiver BIC as its alias text.
        getField("ReceiverSbpBankName").alias = bic;
    }

    private void setupReceiverUIP() {
        BaseField field = getField("ReceiverUIP");
        field.visible = !TextUtils.isEmpty(field.defaultValue);
    }

    private void setupAmount() {
        BaseField field = getField("Amount");
        // Editable only when IsResponseAmount is "1", and then no maximum-amount hint is built and
        // amountHint stays null.
        field.readOnly = !"1".equals(
                getField("IsResponseAmount").defaultValue);
        if (!field.readOnly) {
            return;
        }
        String formattedMaxAmount = AmountFormat.formatAmount(maxAmount, null, -1, -1);
        String currCode = getField("CurrCode").defaultValue;
        String currLabel = CurrencyUtils.getCurrencySymbol(currCode);
        // An empty or null symbol falls back to the raw currency code, so the hint reads
        // "<formatted maximum> <symbol or code>".
        if (TextUtils.isEmpty(currLabel)) {
            currLabel = currCode;
        }
        Context context = recyclerView.getContext();
        String amountAlias = ResourceStrings.getFormattedString(context,
                ResourceIds.warningNeedAmountNotBiggerThenTmpl, new Object[]{String.format("%s %s",
                        formattedMaxAmount, currLabel)});
        field.alias = amountHint = amountAlias;
    }

    private void setupNDS() {
        boolean ndsSigned = "1".equals(
                getField("NDSsign").defaultValue);
        boolean ndsPreset = "1".equals(
                getField("IsResponseNDSsum").defaultValue);
        // The sum is editable only when IsResponseNDSsum is "1"; otherwise it is derived from the
        // percent.
        boolean ndsReadOnly = !ndsPreset;

        BaseField ndsSignText = getField(NDS_SIGN_TEXT_FIELD_NAME);
        Context context = recyclerView.getContext();
        String text = ResourceStrings.getString(context, ndsSigned
                ? ResourceIds.subjectNDS : ResourceIds.paymentGroundWithoutNds);
        ndsSignText.caption = text;

        BaseField field = getField("NDSSum");
        // The sum is shown only when NDS applies and a value exists; the percent is shown only
        // when NDS applies and the sum is derived.
        field.visible = ndsSigned && !TextUtils.isEmpty(field.defaultValue);
        field.readOnly = ndsReadOnly;
        // Zero or unparsable values are blanked, so the emptiness test below triggers a fresh
        // calculation.
        if (Double.compare(FormUtils.objectToDouble(field.defaultValue, 0.0), 0.0) == 0) {
            field.defaultValue = "";
        }
        field = getField("NDSPercent");
        field.visible = ndsSigned && ndsReadOnly;
        if (Double.compare(FormUtils.objectToDouble(field.defaultValue, 0.0), 0.0) == 0) {
            field.defaultValue = "";
        }
        // calculate and fields init
        if (TextUtils.isEmpty(getField("NDSSum").defaultValue) ||
                TextUtils.isEmpty(getField("NDSPercent").defaultValue)) {
            calcNDSAndFillFields(false);
        }
    }

    private void setupGround() {
        BaseField field = getField("Ground");
        // Editable only when IsResponseGround is "1".
        field.readOnly = !"1".equals(
                getField("IsResponseGround").defaultValue);
    }

    private void setupCommissionAmount() {
        FunctionalitySettings settings = MBSClient.instance.sessionManager.getFunctionalitySettings();
        boolean showCommission = FragmentStringUtils.settingEquals(
                ConfigKey.SBP_COMMISSION_B2B,
                settings, "systemFastPay", "1"
        );
        // The commission text appears only when the SBP_COMMISSION_B2B setting under systemFastPay
        // is "1".
        getField("CommissionAmountText").visible = showCommission;
        String amount = getField("Amount").defaultValue;
        String newCommission = getField("CommissionAmount").defaultValue;
        // A server request is made only when the commission is shown, an amount exists and no
        // commission is stored yet. Otherwise the stored value, possibly empty, is just rendered.
        if (showCommission && !TextUtils.isEmpty(amount) && TextUtils.isEmpty(newCommission)) {
            syncCommission();
        } else {
            updateCommission(newCommission);
        }
    }

    private void syncCommission() {
        // Amount must be non-null here because replace is called on it without a check; the branch
        // id and BIC come from dictionaryCallback or the prefilled form.
        String branchId = getField("BranchBankRecordID").defaultValue;
        String payerBic = getField("PayerBankBIC").defaultValue;
        String payerAccount = getField("PayerAccount").defaultValue;
        String amount = getField("Amount").defaultValue;
        String oldCommission = getField("CommissionAmount").defaultValue;
        // strip the group separators before sending
        amount = amount.replace(String.valueOf(' '), "");
        if (oldCommission != null) {
            oldCommission = oldCommission.replace(String.valueOf(' '), "");
        }
        ((SbpB2BPaymentEditStepTwoFormController) ((ControllerProvider) recyclerView.getContext()).getController())
                .loadCommission(branchId, payerBic, payerAccount, amount, oldCommission);
    }

    public void onNDSSumLostFocus() {
        // checkNDS may show a dialog, but its result is ignored. A zero or empty sum always
        // recalculates; otherwise the percent is recomputed from the sum only when it differs from
        // savedNDS.
        checkNDS();
        Double nds = FormUtils.objectToDouble(getField("NDSSum").defaultValue, 0.0);
        if (Double.compare(nds, 0d) == 0 || nds.compareTo(savedNDS) != 0) {
            calcNDSAndFillFields(true);
        }
    }

    public void onNDSPercentLostFocus() {
        // A changed or zero percent recalculates with ndsChanged false, which derives the sum from
        // the percent only when the sum is read-only; with an editable sum, the percent is
        // recomputed from the sum again.
        Double percent = FormUtils.objectToDouble(getField("NDSPercent").defaultValue, 0.0);
        if (Double.compare(percent, 0d) == 0 || percent.compareTo(savedNDSPercent) != 0) {
            calcNDSAndFillFields(false);
        }
    }

    /**
     * Every input parses to 0.0 when empty or unparsable. Ground must be non-null here because
     * contains is called on it.
     */
    public void calcNDSAndFillFields(boolean ndsChanged) {
        double amount = FragmentStringUtils.getDoubleSetting(
                0.0, getField("Amount").defaultValue);
        double nds = FragmentStringUtils.getDoubleSetting(
                0.0, getField("NDSSum").defaultValue);
        double ndsPercent = FragmentStringUtils.getDoubleSetting(
                0.0, getField("NDSPercent").defaultValue);
        String ground = getField("Ground").defaultValue;
        boolean showNDS = "1".equals(
                getField("NDSsign").defaultValue);
        boolean readOnly = !"1".equals(
                getField("IsResponseNDSsum").defaultValue);
        // calculate NDS values
        if (showNDS) {
            if (ndsChanged || !readOnly) {
                // The amount includes NDS, so the percent is taken against the amount less NDS:
                // amount 120 and sum 20 give 100*20/100 = 20, and a sum not below the amount gives
                // 0. Results are rounded through AmountFormat.formatDouble and parsed back.
                ndsPercent = Double.parseDouble(AmountFormat.formatDouble(
                        Double.compare(nds, amount) < 0 ? (100d * nds) / (amount - nds) : 0));
            } else {
                // The inverse direction: amount 120 at 20 percent gives 2400/120 = 20.
                nds = Double.parseDouble(AmountFormat.formatDouble(
                        (ndsPercent * amount) / (100d + ndsPercent)));
            }
            BaseField ndsPercentField = getField("NDSPercent");
            BaseField ndsField = getField("NDSSum");
            // && binds before ||, so both fields are blanked when the user emptied the sum, or
            // when the percent drives a read-only sum and is empty. The computed numbers are still
            // used below and saved.
            boolean needClean = ndsChanged && "".equals(ndsField.defaultValue) ||
                    !ndsChanged && readOnly && "".equals(ndsPercentField.defaultValue);
            ndsPercentField.defaultValue = needClean ? "" : String.valueOf(ndsPercent);
            ndsField.defaultValue = needClean ? "" : String.valueOf(nds);
            // Setup value text
            ndsPercentField.expandable = true;
            ndsField.expandable = true;
            ((GroupedFieldsAdapter) recyclerView.getAdapter()).refreshField(ndsPercentField);
            ((GroupedFieldsAdapter) recyclerView.getAdapter()).refreshField(ndsField);
        }
        // calculate nds type code
        double vatRate = DocumentUtils2.getVatRate();
        int ndsTypeCode;
        if (showNDS) {
            // Code 1 only when the percent exactly equals DocumentUtils2.getVatRate(), 0 for any
            // other percent, and 3 when NDS does not apply.
            ndsTypeCode = Double.compare(ndsPercent, vatRate) == 0 ?
                    1 : 0;
        } else {
            ndsTypeCode = 3;
        }
        getField("NDSCalculationType").defaultValue = String.valueOf(ndsTypeCode);
        // calculate ground text
        NDSCalculationType ndsCalculationType =
                DocumentUtils2.findNdsCalculationType(ndsTypeCode, null);
        // Falls back to DocumentUtils2.vatCodeName when no calculation type is found for the code.
        getField("NDSSystemName").defaultValue =
                ndsCalculationType != null ? ndsCalculationType.systemName :
                        DocumentUtils2.vatCodeName(ndsTypeCode);
        String ndsString = DocumentUtils2.paymentGroundText(recyclerView.getContext(), ndsTypeCode);
        if (showNDS) {
            // The template receives the percent first and the sum second. Both use '.' as the
            // decimal mark, and only the sum has spaces removed.
            String formattedNDS = AmountFormat.formatAmount(nds, null, -1, -1);
            formattedNDS = formattedNDS.replace(AmountFormat.decimalSeparator, '.');
            formattedNDS = formattedNDS.replace(String.valueOf(' '), "");
            String formattedNDSPercent =
                    AmountFormat.formatAmount(ndsPercent, null, -1, -1);
            formattedNDSPercent = formattedNDSPercent.
                    replace(AmountFormat.decimalSeparator, '.');
            ndsString = String.format(ndsString, formattedNDSPercent, formattedNDS);
        }
        // Ground is rewritten only when it lacks the trimmed clause, which avoids a refresh and
        // keeps any user edits when nothing changed.
        if (!ground.contains(ndsString.trim())) {
            String newGround = buildGround(ground, ndsString);
            getField("Ground").defaultValue = newGround;
            ((GroupedFieldsAdapter) recyclerView.getAdapter()).refreshField(
                    getField("Ground"));
        }
        // Saved even when the fields were blanked, so the next lost-focus comparison is against
        // these computed values.
        savedAmount = amount;
        savedNDS = nds;
        savedNDSPercent = ndsPercent;
    }

    /**
     * replace nds info from ground field
     *
     * @param ground    старое назначение платежа
     * @param ndsString новая строка НДС
     * @return назначение платежа с новым НДС
     */
    private String buildGround(@NonNull String ground, @NonNull String ndsString) {
        int index;
        Matcher matcher;
        String paymentGroundWithoutNDSStr =
                ResourceStrings.getString(recyclerView.getContext(), ResourceIds.paymentGroundWithoutNds);
        // The without-NDS pattern is used when Ground already contains the without-NDS text;
        // otherwise the "В том" clause pattern is used.
        if (ground.contains(paymentGroundWithoutNDSStr)) {
            Pattern ndsgroundWithoutNDSPattern = Pattern.compile(NDSALT_STRING_REGEX);
            matcher = ndsgroundWithoutNDSPattern.matcher(ground);
        } else {
            Pattern ndsGroundPattern = Pattern.compile(NDS_STRING_REGEX);
            matcher = ndsGroundPattern.matcher(ground);
        }
        // Insertion goes where the first match began, or at the end when there is none. All
        // matches are removed, and since they all start at or after i, the text before i is
        // unchanged and i stays a valid index. For example, "Goods\nВ том числе НДС 10%" has i = 5
        // and becomes "Goods\n" followed by the new clause.
        int i = matcher.find() ? matcher.start() : ground.length();
        StringBuilder builder = new StringBuilder(matcher.replaceAll(""));
        // Only a clause inserted at position 0 gets no leading newline, so an empty Ground becomes
        // the clause alone.
        String string = i != 0 ? "\n".concat(ndsString) : ndsString;
        builder.insert(i, string);
        return builder.toString();
    }

    @Override
    public void updateDocumentNumber(String newDocNum) {

    }

    private void notifyFieldChanged(BaseField field) {
        ((GroupedFieldsAdapter) recyclerView.getAdapter()).refreshField(field);
    }

    private void onDictionaryItemChosen(Bundle data) {
        // A missing DictionaryName becomes "", which makes dictionaryCallback return without
        // changes.
        dictionaryCallback(data.getString("DictionaryName", ""),
                data.getString("FieldName"), data.getParcelable(
                        "DictionaryItemData"));
    }

    public void notifyFormFillListener() {
        // Always reports the form as filled; without a listener nothing happens.
        if (formFillListener != null) {
            formFillListener.onFormFillStateChanged(true);
        }
    }

    /**
     * update Commission field.
     *
     * @param newCommission new Commission value
     */
    public void updateCommission(String newCommission) {
        // An empty or null commission blanks both fields. Otherwise the raw value is stored, and
        // the text shows it formatted with the currency symbol, or the code when the symbol is
        // null; an unparsable value is shown as 0.
        BaseField commissionField = getField("CommissionAmount");
        BaseField commissionTextField = getField("CommissionAmountText");
        String commissionText = "";
        if (TextUtils.isEmpty(newCommission)) {
            commissionField.defaultValue = commissionText;
        } else {
            commissionField.defaultValue = newCommission;
            String currCode = getField("CurrCode").defaultValue;
            String currName = CurrencyUtils.getCurrencySymbol(currCode);
            currName = currName != null ? currName : currCode;
            double amount = app.util.ValueParser.parseDoubleOrDefault(0.0, newCommission);
            String formattedAmount = AmountFormat.formatAmount(amount, null, -1, -1);
            commissionText = String.format("%s %s", formattedAmount, currName);
        }
        commissionTextField.defaultValue = commissionText;
        ((GroupedFieldsAdapter) recyclerView.getAdapter()).refreshField(commissionField);
        ((GroupedFieldsAdapter) recyclerView.getAdapter()).refreshField(commissionTextField);
    }

    /**
     * Receives true from notifyFormFillListener after setupForm and whenever that public method is
     * invoked.
     */
    public interface FormFillListener {
        void onFormFillStateChanged(boolean newFormFillState);
    }
}
