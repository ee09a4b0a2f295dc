/*
 * Keeps the fields of a fast-payment (SBP) transfer or refund form consistent while the user fills
 * them in, then reports whether the form is complete. Every field is looked up by name in the map
 * held by the RecyclerView's GroupedFieldsAdapter, changed in place, and redrawn through the
 * adapter. setupForm prepares visibility, hints and derived values once. Later the view callbacks,
 * date picker and dictionary results change field values and re-run the same checks. The
 * single-sign or multi-sign mode and the document type, both fixed at construction, decide which
 * receiver fields exist and which amount limit applies. The outcome of each completeness check
 * goes to an optional FormFillListener.
 */
package com.valritix.mbcphone.widget.forms;

import android.content.ContentValues;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.dialogs.DatePickerFragment;
import com.valritix.mbcphone.structures.Account;
import com.valritix.mbcphone.structures.Branch;
import com.valritix.mbcphone.structures.Customer;
import com.valritix.mbcphone.widget.fields.model.BaseField;
import com.valritix.mbcphone.widget.fields.model.RangeField;

import app.bank.SessionService;

import app.attachment.upload.ResourceStrings;
import app.bank.PermissionChecker;
import app.document.actions.AccountUtils;
import app.document.actions.AmountFormat;
import app.document.actions.CurrencyUtils;
import app.document.actions.DateUtils;
import app.document.actions.DocumentUtils2;
import app.parse.FragmentStringUtils;
import app.model.BankData;
import app.model.ConfigKey;
import app.model.FeatureScreen;
import app.model.PaymentMode;
import app.model.ScreenState;
import app.resources.ResourceIds;
import app.ui.list.GroupedFieldsAdapter;
import app.util.DialogHelper;
import app.util.FormUtils;
import app.widget.field.DateFieldView;
import app.widget.field.FieldView2;

import listeners.DictionaryListener2;
import listeners.FieldsListener;
import listeners.FormFieldListener;

import app.util.ValueParser;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * One object serves as the form-field, date-picker and dictionary listener, so every result that
 * comes back lands on the same field map and the same completeness check.
 */
public class SbpPaymentFieldsListener implements FormFieldListener, FieldsListener, DictionaryListener2
{
    /**
     * Source of both the Context for dialogs and strings and the GroupedFieldsAdapter that owns
     * all form fields; its adapter must be a GroupedFieldsAdapter or the casts below fail.
     */
    private final RecyclerView recyclerView;

    private final BankData bankData;

    /**
     * Field that shows the merchant name resolved by setupMerchantName.
     */
    private static final String MERCHANT_NAME_TEXT_FIELD_NAME = "MerchantNameText";

    private final FormFillListener formFillListener;

    /**
     * True only when the cached payment mode for the current customer is SINGLE_ONLY; a missing
     * cache entry gives null and therefore multi-sign behaviour.
     */
    private final boolean isOneSignSchemeOnly;

    /**
     * Compared against "SystemFastPay" (enables the income code) and "SystemFastPayBack" (refund:
     * its own limit and account filter).
     */
    private final String documentType;

    /**
     * General upper bound for the amount, inclusive, already reduced by one cent from the
     * configured limit.
     */
    private final double maxAmount;
    /**
     * Refund limit; it replaces maxAmount only when it is the smaller of the two (see
     * checkAmount).
     */
    private final double maxAmountForBackPayment;
    /**
     * @param formFillListener   Listener to notify upper-level components about form fill state changes
     */
    public SbpPaymentFieldsListener(RecyclerView recyclerView, BankData bankData,
                                    FormFillListener formFillListener,
                                    String documentType, Double backPaymentMaxAmount)
    {
        this.recyclerView = recyclerView;
        this.bankData = bankData;
        this.formFillListener = formFillListener;
        this.documentType = documentType;

        // The payment mode is read from a per-customer cache in the shared screen state, keyed by
        // the current customer id.
        final ScreenState screenState = (ScreenState) MBSClient.instance.pushController.screenState;
        String customerId = AccountUtils.getCurrentCustomerId();
        PaymentMode mode = (PaymentMode) screenState.cache.get(customerId);
        isOneSignSchemeOnly = (mode == PaymentMode.SINGLE_ONLY);

        String stringValue = MBSClient.instance.sessionManager.getSettings().getSetting("systemFastPay",
                ConfigKey.SBP_MAX_AMOUNT.toString());
        // With no usable setting the default 1.00000001E06 gives maxAmount 1000000.00 after the
        // cent is taken off; a setting of 600000 gives 599999.99.
        double parsedLimit = FormUtils.parseDoubleOrDefault(stringValue, 1.00000001E06);
        maxAmount = parsedLimit - 0.01;
        // With no refund limit given, the general limit also serves for refunds, so checkAmount
        // then falls back to maxAmount.
        if (backPaymentMaxAmount != null)
        {
            maxAmountForBackPayment = backPaymentMaxAmount;
        }
        else
        {
            maxAmountForBackPayment = maxAmount;
        }
    }


    @Override
    public void onAfterSync(View control)
    {

    }

    @Override
    public void onCallDatePicker(View control)
    {
        // The date is stored as epoch milliseconds in the field's defaultValue, the same form that
        // onSelectDate writes back.
        DateFieldView dateFieldView = (DateFieldView) control;
        BaseField formField = dateFieldView.getFormField();
        Bundle args = new Bundle();
        String date = formField.defaultValue;
        // An empty value adds no "Date" argument, so the picker opens with its own default. An
        // unparsable value opens on today.
        if ( !TextUtils.isEmpty(date) )
        {
            args.putLong("Date",
                    FormUtils.parseLongOrDefault(date, DateUtils.getTodayMillis()));
        }
        // FieldName travels with the dialog so onSelectDate and onClearDate can find the field
        // again.
        args.putString("FieldName", formField.name);
        DatePickerFragment fragment = new DatePickerFragment();
        fragment.setArguments(args);
        fragment.listener = this;
        fragment.show(((AppCompatActivity) recyclerView.getContext()).getSupportFragmentManager(), "datePicker");
    }

    @Override
    public void onCallDictionary(View control)
    {
        FieldView2 fieldView = (FieldView2) control;
        BaseField field = fieldView.getFormField();
        // The field's value holds the dictionary name, which decides both the list shown and the
        // branch taken in dictionaryCallback.
        String dictionaryName = field.value;
        Bundle args = FragmentStringUtils.bundleOfPairs("DictionaryName", dictionaryName,
                "FieldName", field.name);
        // Account lists are restricted to the branches allowed for this customer and document
        // type, the same filter setupAccount uses.
        if ("Account".equals(dictionaryName))
        {
            Bundle accountParams = getAccountListParams(bankData, documentType, getField("CustomerBankRecordID").defaultValue);
            args.putAll(accountParams);
        }
        FormUtils.showDictionary((AppCompatActivity) recyclerView.getContext(), args, this, field);
    }

    /**
     *  Invokes the handler method named by the field for text changes
     */
    @Override
    public void onChange(View control)
    {
        String hint = ((FieldView2) control).getFormField().hint;
        FormUtils.invokeMethod(this, hint);
    }

    @Override
    public void onClearDate(Bundle args)
    {
        // Clearing sets the value to null rather than to an empty string.
        String name = args.getString("FieldName");
        BaseField field = getField(name);
        field.defaultValue = null;
        notifyFieldChanged(field);
    }

    /**
     *  Invokes the handler method named by the field for clicks
     */
    @Override
    public void onClick(View control)
    {
        String label = ((FieldView2) control).getFormField().label;
        FormUtils.invokeMethod(this, label);
    }

    @Override
    public void onDictionaryClosed(Bundle args)
    {
        String name = args.getString("FieldName");
        BaseField field = getField(name);
        // A chosen item is routed through dictionaryCallback. Free text is stored as is. In both
        // cases the field is redrawn afterwards.
        if (args.containsKey("DictionaryItemData")) {
            onDictionaryItemChosen(args);
        }
        else if (args.containsKey("Text")) {
            field.defaultValue = args.getString("Text");
        }
        notifyFieldChanged(field);
    }

    @Override
    public void onDictionaryDismissed(Bundle args)
    {
    }

    @Override
    public void onLostFocus(View control)
    {
        // As with onChange and onClick, the field's placeholder names a method on this object that
        // runs when focus leaves the field.
        String placeholder = ((FieldView2) control).getFormField().placeholder;
        FormUtils.invokeMethod(this, placeholder);
    }

    @Override
    public void onSelectDate(Bundle args)
    {
        String name = args.getString("FieldName");
        long date = args.getLong("Date");
        BaseField field = getField(name);
        // Stored as the decimal string of the millisecond value, which onCallDatePicker parses
        // back with parseLongOrDefault.
        field.defaultValue = String.valueOf(date);
        notifyFieldChanged(field);
    }

    @Override
    public void setupForm()
    {
        // Each step throws if its field is missing from the form. The fill state is reported only
        // after every step has set visibility and values.
        setupAccount();
        setupReceiverBank();
        setupAmount();
        setupFullName();
        setupIncomeTypeCode();
        setupReceiverInn();
        setupMerchantName();

        notifyFormFillListener();
    }

    private void setupAccount()
    {
        Bundle accountParams = getAccountListParams(bankData, documentType, getField("CustomerBankRecordID").defaultValue);
        List<Account> accounts = DocumentUtils2.filterAccounts(bankData, accountParams);
        BaseField accountField = getField("PayerAccount");
        // With zero or one selectable account the payer account is not marked required; two or
        // more make the user choose.
        accountField.required = accounts.size() > 1;
    }

    private void setupReceiverBank()
    {
        BaseField receiverSbpBankBIC = getField("ReceiverSbpBankBIC");
        BaseField receiverSbpBankNameField = getField("ReceiverSbpBankName");
        // The bank name field's alias carries the BIC; this is re-run whenever a new bank is
        // picked.
        receiverSbpBankNameField.alias = receiverSbpBankBIC.defaultValue;
    }

    private void setupAmount()
    {
        // Only refunds get a hint on the amount field, showing the refund limit with a currency
        // symbol, or the currency code when no symbol is known.
        if ("SystemFastPayBack".equals(documentType))
        {
            String formattedAmount = AmountFormat.formatAmount(maxAmountForBackPayment, null,
                    -1, -1);
            // add currency symbol
            String currCode = getField("CurrCode").defaultValue;
            String symbol = CurrencyUtils.getCurrencySymbol(currCode);
            if ( (symbol == null) || symbol.isEmpty() )
            {
                symbol = currCode;
            }
            Object[] messageParams = {String.format("%s %s", formattedAmount, symbol)};
            Context context = recyclerView.getContext();
            String message = ResourceStrings.getFormattedString(context, ResourceIds.maxAmountForRefundTmpl, messageParams);
            BaseField amountField = getField("Amount");
            amountField.alias = message;
        }
    }

    private void setupFullName()
    {
        BaseField receiverName = getField("ReceiverName");
        // The receiver's first, middle and last names appear only in multi-sign mode.
        receiverName.visible = isMultiSignMode();

        BaseField receiverMiddleName = getField("ReceiverMiddleName");
        receiverMiddleName.visible = isMultiSignMode();

        BaseField receiverSurname = getField("ReceiverSurname");
        receiverSurname.visible = isMultiSignMode();

        GroupedFieldsAdapter adapter = (GroupedFieldsAdapter) recyclerView.getAdapter();
        // Regrouping after visibility changes lets the adapter rebuild its groups; each of the
        // following visibility steps does the same.
        adapter.regroup();
    }

    private void setupIncomeTypeCode()
    {
        // The income code is shown only for the plain payment type, never for refunds.
        boolean visible = "SystemFastPay".equals(documentType);

        BaseField incomeCodeField = getField("IncomeCode");
        incomeCodeField.visible = visible;
        GroupedFieldsAdapter adapter = (GroupedFieldsAdapter) recyclerView.getAdapter();
        adapter.regroup();
    }

    private void setupReceiverInn()
    {
        BaseField innField = getField("ReceiverINN");
        innField.visible = isMultiSignMode();
        GroupedFieldsAdapter adapter = (GroupedFieldsAdapter) recyclerView.getAdapter();
        adapter.regroup();
        // Must follow the visibility change, because updateReceiverInn does nothing while the INN
        // field is hidden.
        updateReceiverInn();
    }

    private void setupMerchantName()
    {
        BaseField tspMerchantNameField = getField("MerchantName");
        String merchantNameFromDictionary = tspMerchantNameField.defaultValue;
        // The merchant's custom name is preferred. When it is empty, the registered name filled
        // from the TSP dictionary is used instead.
        if (TextUtils.isEmpty(merchantNameFromDictionary))
        {
            BaseField tspSholNameField = getField("MerchantRegName");
            String sholMerchantName = tspSholNameField.defaultValue;
            merchantNameFromDictionary = sholMerchantName;
        }
        BaseField merchantNameTextField = getField(MERCHANT_NAME_TEXT_FIELD_NAME);
        merchantNameTextField.defaultValue = merchantNameFromDictionary;
    }

    public void onAmountLostFocus()
    {
        // An over-limit amount raises an alert, but the fill state is still reported so the
        // listener sees the form as incomplete.
        if (!checkAmount())
        {
            showInvalidAmountAlert();
        }
        notifyFormFillListener();
    }

    public void onReceiverNameOrSurnameChanged()
    {
        updateReceiverInn();
        notifyFormFillListener();
    }

    private void updateReceiverInn()
    {
        BaseField innField = getField("ReceiverINN");
        // In single-sign mode the INN field is hidden, so its state is left untouched.
        if ( !innField.visible )
        {
            return;
        }
        boolean oldInnReadOnly = innField.readOnly;
        BaseField surnameField = getField("ReceiverSurname");
        BaseField nameField = getField("ReceiverName");
        String surnameValue = surnameField.defaultValue;
        String nameValue = nameField.defaultValue;
        // readOnly holds the editable flag: the INN can be typed once both first name and surname
        // are filled; if either is empty it is disabled and its value is wiped.
        boolean innReadOnly = !(TextUtils.isEmpty(surnameValue) || TextUtils.isEmpty(nameValue));
        innField.readOnly = innReadOnly;
        if ( !innReadOnly )
        {
            // clear field value
            innField.defaultValue = "";
        }
        // The field is redrawn only when the flag flips, for example when the surname is cleared
        // while the first name stays filled.
        if ( oldInnReadOnly != innReadOnly )
        {
            notifyFieldChanged(innField);
        }
    }

    public void notifyFormFillListener()
    {
        // A null listener is allowed; then no check runs at all.
        if (formFillListener != null)
        {
            boolean complete = checkAllRequiredDataFilled();
            formFillListener.onFormFillStateChanged(complete);
        }
    }


    private boolean checkAllRequiredDataFilled()
    {
        BaseField payerAccount = getField("PayerAccount");
        BaseField receiverID = getField("ReceiverID");
        BaseField amountField = getField("Amount");
        // An empty or unparsable amount counts as 0 and therefore fails the "greater than zero"
        // test.
        double amountValue = ValueParser.parseDoubleOrDefault(0, amountField.defaultValue);
        BaseField receiverSbpBankName = getField("ReceiverSbpBankName");

        boolean allTrue = !TextUtils.isEmpty(payerAccount.defaultValue)
                && !TextUtils.isEmpty(receiverID.defaultValue)
                && Double.compare(amountValue, 0) > 0
                && checkAmount()
                && !TextUtils.isEmpty(receiverSbpBankName.defaultValue);

        // In multi-sign mode the name fields must be either first name plus surname, or all empty.
        // For example, a first name "Anna" with an empty surname fails, and so does a middle name
        // alone.
        if ( allTrue && isMultiSignMode() ) {
            BaseField receiverName = getField("ReceiverName");
            String receiverNameString = receiverName.defaultValue;

            BaseField receiverMiddleName = getField("ReceiverMiddleName");
            String receiverMiddleNameString = receiverMiddleName.defaultValue;

            BaseField receiverSurname = getField("ReceiverSurname");
            String receiverSurnameString = receiverSurname.defaultValue;

            allTrue =
                    // если основные поля фио заполнены
                    (!TextUtils.isEmpty(receiverNameString)
                        && !TextUtils.isEmpty(receiverSurnameString) )
                     // или отчество и все остальные поля не заполнены
                    || (TextUtils.isEmpty(receiverNameString)
                        && TextUtils.isEmpty(receiverMiddleNameString)
                        && TextUtils.isEmpty(receiverSurnameString));
        }
        return allTrue;
    }

    private boolean checkAmount()
    {
        BaseField amountField = getField("Amount");
        double amountValue = ValueParser.parseDoubleOrDefault(0, amountField.defaultValue);
        // The refund limit applies only when it is stricter. With maxAmount 999999.99 and a refund
        // limit of 500, the value 500 passes and 500.01 fails; a refund limit of 2000000 leaves
        // the general cap in force.
        if ("SystemFastPayBack".equals(documentType)
                && Double.compare(maxAmountForBackPayment, maxAmount) < 0)
        {
            return Double.compare(amountValue, maxAmountForBackPayment) <= 0;
        }
        return Double.compare(amountValue, maxAmount) <= 0;
    }

    private void showInvalidAmountAlert()
    {
        String message;
        // Mirrors the branch in checkAmount so the message names the limit that was actually
        // applied, each with its own template.
        if ("SystemFastPayBack".equals(documentType)
                && Double.compare(maxAmountForBackPayment, maxAmount) < 0)
        {
            message = ResourceStrings.getFormattedString(recyclerView.getContext(), ResourceIds.warningNeedAmountSmallerOrEqualThenTmpl, maxAmountForBackPayment);
        }
        else
        {
            message = ResourceStrings.getFormattedString(recyclerView.getContext(), ResourceIds.warningNeedAmountSmallerThenTmpl, maxAmount);
        }
        DialogHelper.showAlertDialog(recyclerView.getContext(), message, null, null);
    }

    private void onDictionaryItemChosen(Bundle args)
    {
        // A missing dictionary name becomes "", which makes dictionaryCallback return without
        // changes.
        dictionaryCallback(args.getString("DictionaryName", ""), args.getString("FieldName"),
                (ContentValues) args.getParcelable("DictionaryItemData"));
    }

    private void dictionaryCallback(String dictionaryName, String fieldName, ContentValues data) {
        if (data == null || TextUtils.isEmpty(fieldName) || TextUtils.isEmpty(dictionaryName)) {
            return;
        }

        BaseField field = getField(fieldName);

        // Only the cases that end in break reach the fill-state notice below. TSP, IncomeType, an
        // unparsable account id and unknown dictionaries return early, although onDictionaryClosed
        // still redraws the field.
        switch (dictionaryName)
        {
            case "BanksSbp":
            {
                String bankName = data.getAsString("Name");

                String bic = data.getAsString("Bic");
                String memberId = data.getAsString("MemberId");
                field.defaultValue = bankName;
                BaseField receiverSbpBankMemberID = getField("ReceiverSbpBankMemberID");
                receiverSbpBankMemberID.defaultValue = memberId;
                BaseField receiverSbpBankBIC = getField("ReceiverSbpBankBIC");
                receiverSbpBankBIC.defaultValue = bic;
                // Refreshes the bank name alias with the BIC just stored.
                setupReceiverBank();
                break;
            }

            case "Account": {
                String textValue = data.getAsString("Value");
                // A value that is missing or not a number gives -1, and the choice is ignored.
                int accountId = ValueParser.parseIntOrDefault(-1, textValue);
                if (accountId < 0) {
                    return;
                }

                // The chosen field must be a RangeField. The payer branch's record id and BIC are
                // then taken from the branch linked to the account's type.
                FormUtils.fillAccountFields((RangeField) field, accountId, false,false);
                Account account = bankData.findAccountById(accountId);
                Branch branch = bankData.getRelation(account.accountType).branch;
                getField("BranchBankRecordID").defaultValue = branch.bankRecordId;
                getField("PayerBankBIC").defaultValue = branch.bic;
                break;
            }
            case "SystemContacts": {
                String phoneNumber = data.getAsString("PHONE_NUMBER");
                String contactName = data.getAsString("Name");
                field.defaultValue = phoneNumber;

                // In single-sign mode only the phone number is taken from the contact; the name
                // and INN fields are hidden then.
                if (isMultiSignMode()) {
                    updateReceiverNameFields(contactName);
                    updateReceiverInn();
                }
                break;
            }

            case "TSP": {
                String merchId = data.getAsString("BankRecordID");
                String merchName = data.getAsString("Name");
                String merchSholName = data.getAsString("CustomName");
                getField("MerchantId").defaultValue = merchId;
                getField("MerchantName").defaultValue = merchSholName;
                getField("MerchantRegName").defaultValue = merchName;
                setupMerchantName();
                return;
            }
            case "IncomeType": {
                field.defaultValue = data.getAsString("Code");
                return;
            }
            default: return;
        }
        notifyFormFillListener();
    }

    /*
    Заполнить поля фио ПОЛУЧАТЕЛЬ входящими значениями из диалогового окна с контактами
     */
    private void updateReceiverNameFields(String receiverNameInput) {
        BaseField receiverNameField = getField("ReceiverName");
        BaseField receiverMiddleName = getField("ReceiverMiddleName");
        BaseField receiverSurname = getField("ReceiverSurname");

        String trimmedFullName = "";
        String firstName = "";
        String lastName = "";
        if (!TextUtils.isEmpty(receiverNameInput)) {
            trimmedFullName = receiverNameInput.trim();
            // The name is split at its first space: "Ivan Petrov Sidorov" gives the first name
            // "Ivan" and the surname "Petrov Sidorov". One word gives a first name only, and an
            // empty contact name clears all three fields.
            int indexOfSpace = trimmedFullName.indexOf(" ");
            if (indexOfSpace > 0) {
                firstName = trimmedFullName.substring(0, indexOfSpace);
                lastName = trimmedFullName.substring(indexOfSpace + 1);
            } else {
                firstName = trimmedFullName;
            }
        }

        receiverNameField.defaultValue = firstName;
        // The middle name is always cleared because the contact name is never split into three
        // parts.
        receiverMiddleName.defaultValue = "";
        receiverSurname.defaultValue = lastName;
        notifyFieldChanged(receiverNameField);
        notifyFieldChanged(receiverMiddleName);
        notifyFieldChanged(receiverSurname);
    }

    private BaseField getField(String name)
    {
        GroupedFieldsAdapter adapter = (GroupedFieldsAdapter) recyclerView.getAdapter();
        Map<String, BaseField> fieldSet = adapter.allFields;
        BaseField field = fieldSet.get(name);
        // Any name missing from the form throws instead of returning null, so every caller may use
        // the result directly.
        if ( field == null )
        {
            throw new IllegalArgumentException("Not found form field: " + name);
        }
        return field;
    }

    @Override
    public boolean checkControls()
    {
        return true;
    }

    @Override
    public void updateDocumentNumber(String camelName)
    {
    }

    private boolean isMultiSignMode()
    {
        return !isOneSignSchemeOnly;
    }

    private void notifyFieldChanged(BaseField field)
    {
        // Redraws a single field in place after its value or flags have changed.
        GroupedFieldsAdapter recyclerViewAdapter = (GroupedFieldsAdapter) recyclerView.getAdapter();
        recyclerViewAdapter.refreshField(field);
    }

    public static Bundle getAccountListParams(BankData bankData, String documentType,
                                              String customerBankRecordId)
    {
        // An unknown customer gets the default arguments with no branch filter.
        Bundle args = DocumentUtils2.buildDefaultAccountArgs();
        Customer customer = bankData.findCustomer(customerBankRecordId);
        if (customer == null)
            return args;

        ArrayList<Branch> accounts = customer.accounts;
        HashSet<String> branches = new HashSet<>(accounts.size());
        // Each branch of the customer is tested. Refunds need the advanced-use permission plus the
        // payload's N check for the SBP_BACK_PAYMENT screen; other types need SBP payment
        // permission. The set drops duplicate branch ids, and an empty array results when no
        // branch passes.
        for (Branch branch : accounts) {
            PermissionChecker checker = PermissionChecker.getInstance();
            String branchId = branch.bankRecordId;
            if ( "SystemFastPayBack".equals(documentType) ) {
                checker.checkLicense();
                if ( !checker.canUseAdvancedFor(customerBankRecordId, branchId)
                        || !((SessionService) checker.payload).N(customerBankRecordId, branchId,
                        FeatureScreen.SBP_BACK_PAYMENT) ) {
                    continue;
                }

            } else {
                if ( !checker.canUseSbpPaymentFor(customerBankRecordId, branchId))
                {
                    continue;
                }
            }
            branches.add(branchId);
        }

        args.putString("CustomerBankRecordId", customerBankRecordId);
        args.putStringArray("BRANCHES_IDS", branches.toArray(new String[0]));
        return args;
    }

    public interface FormFillListener
    {
        /**
         * Receives true only when checkAllRequiredDataFilled passes, including the amount limit
         * and the receiver name rule.
         */
        void onFormFillStateChanged(boolean isCompleted);
    }
}
