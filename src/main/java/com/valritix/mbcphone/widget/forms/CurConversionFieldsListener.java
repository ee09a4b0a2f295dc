/*
 * Runs a currency conversion form shown in a RecyclerView, reacting to field edits, focus loss and
 * dictionary picks by rewriting values, visibility and flags in the adapter's map of named
 * BaseFields, then refreshing or regrouping the adapter. An account pick goes through
 * dictionaryCallback, which fills the debit or credit document fields via getDocFieldName, resets
 * rates when both sides share a currency, and may ask the controller for a deal quote. Quote
 * requests are deduplicated by parameter hashes kept in hidden form fields, and handleDealInfo or
 * onRequestDealInfoFailed consume the controller's answer. The deal type is cached in a field set
 * by setupForm or onDealTypeChange, and many methods dereference it, so one of those must run
 * first.
 */
package com.valritix.mbcphone.widget.forms;

import android.content.ContentValues;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.ExchangeAccount;
import com.valritix.mbcphone.structures.ExchangeDealInfo;
import com.valritix.mbcphone.structures.ExchangeDealParams;
import com.valritix.mbcphone.structures.ExchangeDealType;
import com.valritix.mbcphone.widget.fields.model.BaseField;
import com.valritix.mbcphone.widget.fields.model.Field2;
import com.valritix.mbcphone.widget.fields.model.ItemGroupField;
import com.valritix.mbcphone.widget.fields.model.RangeField;

import app.model.ExchangeRateType;
import app.model.PaymentType;
import app.model.PayerType;
import app.model.TransferDirection;
import app.document.actions.AmountFormat;
import app.document.actions.CurrencyUtils;
import app.document.actions.DocumentUtils2;
import app.resources.ColorRes;
import app.resources.ResourceIds;
import app.attachment.upload.ResourceStrings;
import app.util.DialogHelper;
import app.util.ThemeUtils;
import app.util.FormUtils;
import app.ui.list.GroupedFieldsAdapter;
import app.widget.field.FieldView2;
import app.parse.FragmentStringUtils;

import listeners.ControllerProvider;
import listeners.DictionaryListener2;
import listeners.FieldsListener;
import listeners.FormAdapter;
import listeners.FormFieldListener;

import java.util.Map;

/**
 * Every handler reads the field map from the RecyclerView's adapter, so that adapter must
 * implement both FormAdapter and GroupedFieldsAdapter for the casts to succeed.
 */
public class CurConversionFieldsListener implements FormFieldListener, FieldsListener, DictionaryListener2 {
    /**
     * These are the visible credit account picker, the credit bank BIC picker and the free-text
     * receiver account, each mirroring a hidden document field under a different name.
     */
    private static final String CREDIT_ACCOUNT_DICT_FIELD_NAME = "AccountCreditDict";
    private static final String CREDIT_BIC_DICT_FIELD_NAME = "CreditBankBICDict";
    private static final String RECEIVER_ACCOUNT_FIELD_NAME = "ReceiverAccount";
    /**
     * Resolved from the DealTypeId field and null until setupForm or onDealTypeChange runs; its
     * rate type and permission flags steer most of the logic below.
     */
    private ExchangeDealType dealType;

    private RecyclerView recyclerView;
    private View actionsButton;

    /**
     * Neither reference is replaced later; the button is only enabled or disabled by
     * setupActionsButton and requestDealInfoIfNeeded.
     */
    public CurConversionFieldsListener(RecyclerView recyclerView, View actionsButton) {
        this.recyclerView = recyclerView;
        this.actionsButton = actionsButton;
    }

    /**
     * Collects the branch, both account ids and both amounts, and passes them with the cached deal
     * type id, the given direction and the current transfer type to DocumentUtils2; amount text
     * that objectToDouble cannot convert becomes its null default. A null direction gives the
     * direction-free snapshot that is hashed to tell whether the form still matches the last
     * reply.
     */
    private ExchangeDealParams buildDealParams(TransferDirection accountSums) {
        Map<String, BaseField> fields = ((FormAdapter) recyclerView.getAdapter()).getFields();
        String bankBranch = ((BaseField) fields.get("BranchBankRecordID")).defaultValue;
        String debitAccount = ((BaseField) fields.get("DebitAccountId")).defaultValue;
        String creditAccount = ((BaseField) fields.get("CreditAccountId")).defaultValue;
        Double debitSum = FormUtils.objectToDouble(((BaseField) fields.get("AmountDebet")).defaultValue, null);
        Double creditSum = FormUtils.objectToDouble(((BaseField) fields.get("DocSum")).defaultValue, null);
        return DocumentUtils2.buildExchangeDealParams(bankBranch, dealType.bankRecordId, debitAccount, creditAccount, debitSum, creditSum, accountSums, getCurrentTransferType());
    }

    /**
     * Blanks one amount, marks it expandable and refreshes only that row; onDictionaryItemChosen
     * clears both amounts this way, and onAmountChange clears the side opposite the one being
     * typed.
     */
    private void clearAmountField(String amountFieldName) {
        Map<String, BaseField> fields = ((FormAdapter) recyclerView.getAdapter()).getFields();
        BaseField debetField = (BaseField) fields.get(amountFieldName);
        debetField.defaultValue = "";
        debetField.expandable = true;
        ((GroupedFieldsAdapter) recyclerView.getAdapter()).refreshField(debetField);
    }

    /**
     * Only values are blanked here; onTransferTypeChanged calls setupTransferToAnotherBankFields
     * right after to set visibility and copy values again.
     */
    private void clearTransferToAnotherBankFields() {
        Map<String, BaseField> fields = ((FormAdapter) recyclerView.getAdapter()).getFields();
        ((BaseField) fields.get("CreditBankName")).defaultValue = "";
        ((BaseField) fields.get(RECEIVER_ACCOUNT_FIELD_NAME)).defaultValue = "";
        ((BaseField) fields.get(CREDIT_BIC_DICT_FIELD_NAME)).defaultValue = "";
    }

    /**
     * Applies a picked dictionary row to the form; a property name other than the two cases falls
     * through the switch and only triggers the final full adapter refresh.
     */
    private void dictionaryCallback(String propertyName, String fieldName, ContentValues data) {
        Map<String, BaseField> fields = ((FormAdapter) recyclerView.getAdapter()).getFields();
        switch (propertyName) {
            case "BankRu": {
                // A bank pick writes BIC and name into the document fields and also into the BIC
                // picker, whose alias displays the bank name.
                String bic = data.getAsString("BIC");
                String bankName = data.getAsString("Name");

                ((BaseField) fields.get("CreditBankBIC")).defaultValue = bic;
                ((BaseField) fields.get("CreditBankName")).defaultValue = bankName;

                ((BaseField) fields.get(CREDIT_BIC_DICT_FIELD_NAME)).defaultValue = bic;
                ((BaseField) fields.get(CREDIT_BIC_DICT_FIELD_NAME)).alias = bankName;
            }
            break;
            case "ExchangeAccounts": {
                // Both account pickers use the same dictionary, so the field name alone decides
                // which side of the deal is updated.
                boolean isDebet = "AccountDebet".equals(fieldName);

                //определим тип блока полей
                PaymentType accountType = PaymentType.valueOf(data.getAsString("Type"));

                //отслеживание изменения источника курсов
                PayerType oldTransferType = getCurrentTransferType();

                //для дебетовой части тип перевода не меняется, для кредитовой зависит от типа счета
                PayerType newTransferType;
                if (isDebet) newTransferType = getCurrentTransferType();
                else {
                    // Example: a credit row of type TRANSFER_TO_ANOTHER_BANK yields OTHER, and any
                    // other credit row yields OUR.
                    newTransferType = (accountType == PaymentType.TRANSFER_TO_ANOTHER_BANK
                            ? PayerType.OTHER : PayerType.OUR);
                }

                // The row must carry CurrCodeISO, because currencyIso.equals is called on it
                // further down.
                String bankRecordId = data.getAsString("BankRecordID");
                String accountNumber = data.getAsString("AccountNumber");
                String currencyIso = data.getAsString("CurrCodeISO");
                String currencyCode = data.getAsString("CurrCode");
                String bic = data.getAsString("BIC");

                //старое значение кода ISO текущей валюты для этой части операции
                String oldCurFieldValue = ((BaseField) fields.get(getDocFieldName("CurrCodeISO", isDebet))).defaultValue;

                ((BaseField) fields.get(getDocFieldName("BankRecordID", isDebet))).defaultValue = bankRecordId;
                ((BaseField) fields.get(getDocFieldName("AccountNumber", isDebet))).defaultValue = accountNumber;
                ((BaseField) fields.get(getDocFieldName("CurrCodeISO", isDebet))).defaultValue = currencyIso;
                ((BaseField) fields.get(getDocFieldName("CurrCode", isDebet))).defaultValue = currencyCode;
                ((BaseField) fields.get(getDocFieldName("BIC", isDebet))).defaultValue = bic;
                ((BaseField) fields.get("TransferType")).defaultValue = newTransferType != null ? newTransferType.toString().toLowerCase() : "";

                // Only the debit row supplies the branch, which buildDealParams and
                // isEnoughDataForDealInfoRequest read.
                if (isDebet) {
                    String bankBranch = data.getAsString("BranchBankRecordID");
                    ((BaseField) fields.get("BranchBankRecordID")).defaultValue = bankBranch;
                }
                // The row's type picks the picker to redraw: DEBIT updates AccountDebet, while
                // CREDIT and TRANSFER_TO_ANOTHER_BANK update the credit picker, with the row's
                // balance shown.
                setupAccountField(accountType, data.getAsDouble("AvailableRest"));

                //если в обеих частях операции одна валюта, то сброс курсов
                if (currencyIso.equals(((BaseField) fields.get(getDocFieldName("CurrCodeISO", !isDebet))).defaultValue)) {
                    // The opposite side is cleared rather than kept, so the user has to pick it
                    // again; clearing the credit side also resets the transfer type and hides the
                    // external-bank fields.
                    resetAccount(!isDebet);
                    resetRatesInfo();
                    setupRatesFieldHintIfNeeded();
                }
                // An amount entered in the old currency no longer fits the new one, so only a
                // currency change blanks this side's amount; picking another account in the same
                // currency keeps it.
                if (!currencyIso.equals(oldCurFieldValue)) {
                    ((BaseField) fields.get(isDebet ? "AmountDebet" : "DocSum")).defaultValue = "";
                }
                // Re-evaluates whether both amounts are required and editable now that another
                // account may be set.
                setupAmounts();
                // The old type was read before TransferType was rewritten, so picking an external
                // credit account after an internal one moves from OUR to OTHER and reveals the
                // external-bank fields.
                if (oldTransferType != newTransferType) {
                    onTransferTypeChanged();
                }
                // Only dictionary-rate deals fetch a quote on an account pick, and only once
                // branch, debit account and either a credit account or an external transfer are
                // known; otherwise the hint is shown and the previous quote's direction and error
                // code are cleared.
                if (dealType.rateType == ExchangeRateType.RATE_FROM_DICTIONARY && isEnoughDataForDealInfoRequest()) {
                    TransferDirection accountSums;
                    if (isDebet) {
                        accountSums = TransferDirection.FROM_DEBIT;
                    } else {
                        accountSums = TransferDirection.FROM_CREDIT;
                    }
                    // The progress dialog is requested here because an account pick is a single
                    // user action rather than ongoing typing.
                    requestDealInfoIfNeeded(true, accountSums);
                } else {
                    setupRatesFieldHintIfNeeded();
                    ((BaseField) fields.get("FromDebit")).defaultValue = "";
                    ((BaseField) fields.get("CheckDataErrorCode")).defaultValue = "";
                }
                // Runs after the resets above so the button's enabled state matches the accounts
                // and amounts as they now stand.
                setupActionsButton();
            }
            break;
        }
        // A full refresh follows either branch because several rows changed without their own
        // refreshField calls.
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    /**
     * Records the typed side as "1" for debit or "0" for credit; handleDealInfo instead writes the
     * direction's ordinal into the same field.
     */
    private void fillFromDebitField(boolean fromDebit) {
        Map<String, BaseField> fields = ((FormAdapter) recyclerView.getAdapter()).getFields();
        BaseField debetField = (BaseField) fields.get("FromDebit");
        debetField.defaultValue = fromDebit ? "1" : "0";
        ((GroupedFieldsAdapter) recyclerView.getAdapter()).refreshField(debetField);
    }

    /**
     * TransferType holds the lower-case enum name or an empty string as written by
     * dictionaryCallback and the reset methods; the parsing is left to
     * DocumentUtils2.parsePayerType.
     */
    private PayerType getCurrentTransferType() {
        Map<String, BaseField> fields = ((FormAdapter) recyclerView.getAdapter()).getFields();
        String rawTransferType = ((BaseField) fields.get("TransferType")).defaultValue;
        return DocumentUtils2.parsePayerType(rawTransferType);
    }

    /**
     * Same account rule as setupActionsButton without the amounts: branch and debit account must
     * be set, and the credit account may be empty only for an external transfer.
     */
    private boolean isEnoughDataForDealInfoRequest() {
        Map<String, BaseField> fields = ((FormAdapter) recyclerView.getAdapter()).getFields();
        String bankBranch = ((BaseField) fields.get("BranchBankRecordID")).defaultValue;
        String debitAccount = ((BaseField) fields.get("AccountDebet")).defaultValue;
        String creditAccount = ((BaseField) fields.get("AccountCredit")).defaultValue;

        return !TextUtils.isEmpty(bankBranch) && !TextUtils.isEmpty(debitAccount) && (!TextUtils.isEmpty(creditAccount) || getCurrentTransferType() == PayerType.OTHER);
    }

    /**
     * Typing in one amount makes the other the derived one. For quoted rate types the opposite
     * amount is blanked and a quote is requested without a dialog; for bank rate it is blanked
     * only when two amounts are not allowed, the typed side is recorded and nothing is sent; other
     * rate types are ignored.
     */
    private void onAmountChange(boolean fromDebit) {
        switch (dealType.rateType) {
            case RATE_FROM_DICTIONARY:
            case SMART_FX:
                TransferDirection accountSums = fromDebit ? TransferDirection.FROM_DEBIT : TransferDirection.FROM_CREDIT;
                clearAmountField(fromDebit ? "DocSum" : "AmountDebet");
                // No progress dialog because this runs on each edit; the hash checks inside stop
                // repeat requests for unchanged input.
                requestDealInfoIfNeeded(false, accountSums);
                break;
            case BANK_RATE:
                if (!dealType.areTwoAmountsAllowed)
                    clearAmountField(fromDebit ? "DocSum" : "AmountDebet");
                fillFromDebitField(fromDebit);
                setupActionsButton();
                break;
            default:
                return;
        }
    }

    /**
     * Leaving an amount field retries the quote with a dialog only for dictionary-rate deals;
     * SMART_FX and bank-rate deals do nothing here.
     */
    private void onAmountLostFocus(boolean fromDebit) {
        if (dealType.rateType != ExchangeRateType.RATE_FROM_DICTIONARY) {
            return;
        }
        requestDealInfoIfNeeded(true, fromDebit ? TransferDirection.FROM_DEBIT : TransferDirection.FROM_CREDIT);
    }

    /**
     * Clears all five mapped document fields of one side plus its amount and bank name; the debit
     * side also drops the branch. The picker is then rebuilt from the now empty fields, so it
     * shows no account and no balance.
     */
    private void resetAccount(boolean isDebet) {
        Map<String, BaseField> fields = ((FormAdapter) recyclerView.getAdapter()).getFields();
        ((BaseField) fields.get(getDocFieldName("BankRecordID", isDebet))).defaultValue = "";
        ((BaseField) fields.get(getDocFieldName("AccountNumber", isDebet))).defaultValue = "";
        ((BaseField) fields.get(getDocFieldName("CurrCodeISO", isDebet))).defaultValue = "";
        ((BaseField) fields.get(getDocFieldName("CurrCode", isDebet))).defaultValue = "";
        ((BaseField) fields.get(getDocFieldName("BIC", isDebet))).defaultValue = "";
        if (isDebet)
            ((BaseField) fields.get("BranchBankRecordID")).defaultValue = "";

        String bankNameFieldName = isDebet ? "DebetBankName" : "CreditBankName";
        ((BaseField) fields.get(isDebet ? "AmountDebet" : "DocSum")).defaultValue = "";
        ((BaseField) fields.get(bankNameFieldName)).defaultValue = "";

        // Must run before setupAccountField, which reads the transfer type to choose between
        // credit and external-transfer display.
        if (!isDebet) resetTransferType();

        setupAccountField(isDebet);
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    /**
     * Unticking the switch lets onAddCommentStateChange hide and blank the comment text.
     */
    private void resetComment() {
        Map<String, BaseField> fields = ((FormAdapter) recyclerView.getAdapter()).getFields();
        ((BaseField) fields.get("AddComment")).defaultValue = "0";
        onAddCommentStateChange();
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    /**
     * Unticking the switch lets onAddExecutorStateChange hide and blank the executor name and
     * phone.
     */
    private void resetExecutor() {
        Map<String, BaseField> fields = ((FormAdapter) recyclerView.getAdapter()).getFields();
        ((BaseField) fields.get("AddExecutor")).defaultValue = "0";
        onAddExecutorStateChange();
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    /**
     * Drops both rates and the group's items and text without restoring a hint; callers that want
     * one call setupRatesFieldHintIfNeeded afterwards, as dictionaryCallback and setupForm do.
     */
    private void resetRatesInfo() {
        Map<String, BaseField> fields = ((FormAdapter) recyclerView.getAdapter()).getFields();
        ((BaseField) fields.get("RateDebit")).defaultValue = "";
        ((BaseField) fields.get("RateCredit")).defaultValue = "";
        ItemGroupField rates = (ItemGroupField) fields.get("Rates");
        rates.items = null;
        rates.alias = "";
        ((GroupedFieldsAdapter) recyclerView.getAdapter()).refreshField(rates);
    }

    /**
     * After TransferType is emptied, onTransferTypeChanged clears the external-bank values and
     * re-applies their visibility for the parsed empty type.
     */
    private void resetTransferType() {
        Map<String, BaseField> fields = ((FormAdapter) recyclerView.getAdapter()).getFields();
        ((BaseField) fields.get("TransferType")).defaultValue = "";
        onTransferTypeChanged();
    }

    /**
     * Fills a RangeField picker: defaultValue holds the account number, startValue a label used
     * only for an external-bank transfer, endValue the balance and minValue the currency code.
     */
    private void setupAccountField(PaymentType accountType, Double availableRest) {
        boolean isDebet = accountType == PaymentType.DEBIT;
        String accountFieldName = isDebet ? "AccountDebet" : CREDIT_ACCOUNT_DICT_FIELD_NAME;
        Map<String, BaseField> fields = ((FormAdapter) recyclerView.getAdapter()).getFields();
        RangeField accountField = (RangeField) fields.get(accountFieldName);

        String type = accountType == PaymentType.TRANSFER_TO_ANOTHER_BANK ? ResourceStrings.getString(recyclerView.getContext(), ResourceIds.transferToAnotherBank) : "";
        String value = ((BaseField) fields.get(getDocFieldName("AccountNumber", isDebet))).defaultValue;
        String currCodeIso = ((BaseField) fields.get(getDocFieldName("CurrCodeISO", isDebet))).defaultValue;

        boolean isBalanceShown = FormUtils.isAccountBalanceShown();

        // Balance and currency appear only when the app allows balances and an account number is
        // set; otherwise both are blank.
        boolean isValidAccount = isBalanceShown && !TextUtils.isEmpty(value);

        accountField.defaultValue = value;
        accountField.startValue = type;
        // A known account whose balance is null shows AmountFormat.DECIMAL_MARK_TEXT in place of a
        // number.
        accountField.endValue = isValidAccount ? (availableRest != null ? availableRest.toString() : AmountFormat.DECIMAL_MARK_TEXT) : "";
        accountField.minValue = isValidAccount ? currCodeIso : "";
    }

    /**
     * Rebuilds a picker from stored form values, looking the balance up by the stored account id.
     * The credit side counts as an external transfer when the type is OTHER; with an empty id and
     * no external transfer the lookup is skipped and no balance is passed.
     */
    private void setupAccountField(boolean isDebet) {
        String bankBranch = ((BaseField) ((FormAdapter) recyclerView.getAdapter()).getFields().get(getDocFieldName("BankRecordID", isDebet))).defaultValue;
        PaymentType accountExType = isDebet ? PaymentType.DEBIT : (getCurrentTransferType() == PayerType.OTHER ? PaymentType.TRANSFER_TO_ANOTHER_BANK : PaymentType.CREDIT);
        ExchangeAccount account;
        if (!TextUtils.isEmpty(bankBranch) || accountExType == PaymentType.TRANSFER_TO_ANOTHER_BANK) {
            account = DocumentUtils2.findExchangeAccount(bankBranch, "BankRecordID", dealType.bankRecordId, accountExType);
        } else account = null;
        setupAccountField(accountExType, account != null ? account.availableRest : null);
    }

    /**
     * Enabled once there is a debit account, a credit account or an external transfer, and at
     * least one amount. Example: debit set, type OTHER, credit empty, DocSum "100" gives enabled;
     * same but both amounts empty gives disabled.
     */
    private void setupActionsButton() {
        Map<String, BaseField> fields = ((FormAdapter) recyclerView.getAdapter()).getFields();
        String debetAccount = ((BaseField) fields.get("AccountDebet")).defaultValue;
        String creditAccount = ((BaseField) fields.get("AccountCredit")).defaultValue;
        String debetSum = ((BaseField) fields.get("AmountDebet")).defaultValue;
        String creditSum = ((BaseField) fields.get("DocSum")).defaultValue;

        boolean isEnabled = !TextUtils.isEmpty(debetAccount) && (!TextUtils.isEmpty(creditAccount) || getCurrentTransferType() == PayerType.OTHER) && (!TextUtils.isEmpty(debetSum) || !TextUtils.isEmpty(creditSum));
        actionsButton.setEnabled(isEnabled);
    }

    /**
     * The debit currency comes from CurrCodeISODebet and the credit currency from CurrCodeISO,
     * matching getDocFieldName, and each amount shows its own side's currency symbol.
     */
    private void setupAmounts() {
        Map<String, BaseField> fields = ((FormAdapter) recyclerView.getAdapter()).getFields();
        String debetAccount = ((BaseField) fields.get("AccountDebet")).defaultValue;
        String creditAccount = ((BaseField) fields.get("AccountCredit")).defaultValue;
        String currCodeIsoDebit = ((BaseField) fields.get("CurrCodeISODebet")).defaultValue;
        String currCodeIso = ((BaseField) fields.get("CurrCodeISO")).defaultValue;
        // Both amounts become required and editable together (readOnly holds the form's editable
        // flag), once both accounts are known. Until then both are disabled with no currency icon.
        boolean locked = !TextUtils.isEmpty(debetAccount) && (!TextUtils.isEmpty(creditAccount) || getCurrentTransferType() == PayerType.OTHER);
        ((BaseField) fields.get("AmountDebet")).visible = true;
        ((BaseField) fields.get("AmountDebet")).required = locked;
        ((BaseField) fields.get("AmountDebet")).readOnly = locked;
        ((BaseField) fields.get("DocSum")).visible = true;
        ((BaseField) fields.get("DocSum")).required = locked;
        ((BaseField) fields.get("DocSum")).readOnly = locked;
        ((BaseField) fields.get("AmountDebet")).iconName = (locked ? CurrencyUtils.getCurrencySymbol(currCodeIsoDebit) : "");
        ((BaseField) fields.get("DocSum")).iconName = (locked ? CurrencyUtils.getCurrencySymbol(currCodeIso) : "");
        ((GroupedFieldsAdapter) recyclerView.getAdapter()).regroup();
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    /**
     * The switch is shown only when the deal type requires a comment and starts ticked only if
     * AddInfo already has text; onAddCommentStateChange then blanks AddInfo when the switch ends
     * up off.
     */
    private void setupComment() {
        Map<String, BaseField> fields = ((FormAdapter) recyclerView.getAdapter()).getFields();
        BaseField comment = (BaseField) fields.get("AddComment");
        String commentValue = ((BaseField) fields.get("AddInfo")).defaultValue;

        boolean enabled = dealType.isCommentRequired;
        boolean isChecked = enabled && !TextUtils.isEmpty(commentValue);
        comment.visible = enabled;
        comment.defaultValue = isChecked ? "1" : "0";
        onAddCommentStateChange();
        ((GroupedFieldsAdapter) recyclerView.getAdapter()).regroup();
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    /**
     * The switch is shown only when the deal type requires an executor and starts ticked if either
     * the name or the phone already has text.
     */
    private void setupExecutor() {
        Map<String, BaseField> fields = ((FormAdapter) recyclerView.getAdapter()).getFields();
        BaseField executor = (BaseField) fields.get("AddExecutor");
        String executorValue = ((BaseField) fields.get("SenderOfficials")).defaultValue;
        String phoneValue = ((BaseField) fields.get("PhoneOfficials")).defaultValue;

        boolean enabled = dealType.isExecutorRequired;
        boolean isChecked = enabled && (!TextUtils.isEmpty(executorValue) || !TextUtils.isEmpty(phoneValue));
        executor.visible = enabled;
        executor.defaultValue = isChecked ? "1" : "0";
        onAddExecutorStateChange();
        ((GroupedFieldsAdapter) recyclerView.getAdapter()).regroup();
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    /**
     * Writes a hint only when the rates group has neither items nor text, so this method leaves a
     * received quote or error message in place.
     */
    private void setupRatesFieldHintIfNeeded() {
        Map<String, BaseField> fields = ((FormAdapter) recyclerView.getAdapter()).getFields();
        ItemGroupField rates = ((ItemGroupField) fields.get("Rates"));

        if ((rates.items == null || rates.items.isEmpty()) && TextUtils.isEmpty(rates.alias)) {
            String debetAccount = ((BaseField) fields.get("AccountDebet")).defaultValue;
            String creditAccount = ((BaseField) fields.get("AccountCredit")).defaultValue;
            rates.alias = DocumentUtils2.exchangeRateHint(dealType, debetAccount, creditAccount, getCurrentTransferType());
        }
    }

    /**
     * For an external transfer the BIC picker and receiver account are shown and filled from the
     * stored bank BIC, bank name and credit account number; for any other type they are hidden and
     * blanked.
     */
    private void setupTransferToAnotherBankFields() {
        Map<String, BaseField> fields = ((FormAdapter) recyclerView.getAdapter()).getFields();
        boolean isOtherPayer = getCurrentTransferType() == PayerType.OTHER;
        String creditBankBic = ((BaseField) fields.get("CreditBankBIC")).defaultValue;
        String creditBankName = ((BaseField) fields.get("CreditBankName")).defaultValue;
        String creditBankAccountNumber = ((BaseField) fields.get("AccountCredit")).defaultValue;

        ((BaseField) fields.get(CREDIT_BIC_DICT_FIELD_NAME)).defaultValue = !isOtherPayer ? "" : creditBankBic;
        ((BaseField) fields.get(CREDIT_BIC_DICT_FIELD_NAME)).visible = isOtherPayer;
        ((BaseField) fields.get(CREDIT_BIC_DICT_FIELD_NAME)).alias = !isOtherPayer ? "" : creditBankName;

        ((BaseField) fields.get(RECEIVER_ACCOUNT_FIELD_NAME)).visible = isOtherPayer;
        ((BaseField) fields.get(RECEIVER_ACCOUNT_FIELD_NAME)).defaultValue = !isOtherPayer ? "" : creditBankAccountNumber;

        ((GroupedFieldsAdapter) recyclerView.getAdapter()).regroup();
    }

    /**
     * Sends a quote request through the controller unless it is redundant. Three hidden fields
     * coordinate this: LastSentDealParamsHash is written here, LastReceivedDealParamsHash by
     * handleDealInfo, and LastReceivedDealDataHash holds the direction-free form hash taken after
     * a reply.
     */
    private void requestDealInfoIfNeeded(boolean needToShowProgressDialog, TransferDirection accountSums) {
        Map<String, BaseField> fields = ((FormAdapter) recyclerView.getAdapter()).getFields();
        String lastSentHash = ((BaseField) fields.get("LastSentDealParamsHash")).defaultValue;
        String lastReceivedHash = ((BaseField) fields.get("LastReceivedDealParamsHash")).defaultValue;
        ExchangeDealParams params = buildDealParams(accountSums);
        // Returns early when these exact parameters were both sent and answered.
        if (String.valueOf(params.computeHash()).equals(lastSentHash) && lastSentHash.equals(lastReceivedHash)) {
            return;
        }
        ExchangeDealParams additionalParams = buildDealParams(null);
        String lastReceivedDataHash = ((BaseField) fields.get("LastReceivedDealDataHash")).defaultValue;
        // Also returns when the form, ignoring direction, still equals what the last reply left,
        // for example when focus leaves a field whose value that reply filled in.
        if (String.valueOf(additionalParams.computeHash()).equals(lastReceivedDataHash))
            return;

        // From here a request is pending, and the button stays disabled until handleDealInfo or
        // onRequestDealInfoFailed re-evaluates it.
        actionsButton.setEnabled(false);

        if (needToShowProgressDialog) DialogHelper.showDefaultTextDialog((AppCompatActivity) recyclerView.getContext());

        //запрос с такими параметрами уже отправлен
        if (String.valueOf(params.computeHash()).equals(lastSentHash)) {
            // The same parameters are already in flight, so nothing new is sent and the reply to
            // that request is awaited with the dialog possibly shown.
            return;
        }

        //необходимо сбросить данные полученные в прошлый раз
        ((BaseField) fields.get("FromDebit")).defaultValue = "";
        ((BaseField) fields.get("CheckDataErrorCode")).defaultValue = "";

        ((BaseField) fields.get("LastSentDealParamsHash")).defaultValue = String.valueOf(params.computeHash());
        ((BaseField) fields.get("LastSentDealParamsHashForm")).defaultValue = String.valueOf(params.contractDate);
        // The hosting context must be a ControllerProvider whose controller is a
        // CurConversionEditFormController, or this cast fails.
        CurConversionEditFormController controller = (CurConversionEditFormController) ((ControllerProvider) recyclerView.getContext()).getController();
        controller.loadDealInfo(params);
    }

    /**
     * Non-form replies are applied only if their params hash equals the last sent hash, so answers
     * to superseded requests are dropped. Form replies are keyed by their note and dropped when it
     * repeats the stored value.
     */
    public void handleDealInfo(ExchangeDealInfo dealInfo, boolean isForm) {
        Map<String, BaseField> fields = ((FormAdapter) recyclerView.getAdapter()).getFields();

        if (!isForm) {
            String lastSentHash = ((BaseField) fields.get("LastSentDealParamsHash")).defaultValue;
            String currentHash = String.valueOf(dealInfo.params.computeHash());
            if (!currentHash.equals(lastSentHash)) return;

            ((BaseField) fields.get("LastReceivedDealParamsHash")).defaultValue = currentHash;
        } else {
            String lastSentHashForm = ((BaseField) fields.get("LastReceivedDealParamsHashForm")).defaultValue;
            String currentHash = String.valueOf(dealInfo.note);
            // An empty stored value accepts any note, so the first form reply is applied.
            if (!lastSentHashForm.isEmpty() && currentHash.equals(lastSentHashForm)) return;

            ((BaseField) fields.get("LastReceivedDealParamsHashForm")).defaultValue = currentHash;
        }

        Double debitSum = dealInfo.amount;
        Double creditSum = dealInfo.equivalent;

        BaseField debetSumField = (BaseField) fields.get("AmountDebet");
        BaseField creditSumField = (BaseField) fields.get("DocSum");
        TransferDirection fromDebitAccount = dealInfo.params.accountType;

        // With a direction only the derived amount is written: FROM_CREDIT puts amount into
        // AmountDebet, FROM_DEBIT puts equivalent into DocSum. Without a direction both amounts
        // are replaced.
        if (fromDebitAccount != null) {
            Double debitSumToDisplay = fromDebitAccount == TransferDirection.FROM_CREDIT ? debitSum : creditSum;
            BaseField editedField = fromDebitAccount == TransferDirection.FROM_CREDIT ? debetSumField : creditSumField;
            editedField.defaultValue = debitSumToDisplay != null ? debitSumToDisplay.toString() : null;
            editedField.expandable = true;
            ((GroupedFieldsAdapter) recyclerView.getAdapter()).refreshField(editedField);
        } else {
            debetSumField.defaultValue = debitSum != null ? debitSum.toString() : null;
            creditSumField.defaultValue = creditSum != null ? creditSum.toString() : null;
            debetSumField.expandable = true;
            creditSumField.expandable = true;
            ((GroupedFieldsAdapter) recyclerView.getAdapter()).refreshField(debetSumField);
            ((GroupedFieldsAdapter) recyclerView.getAdapter()).refreshField(creditSumField);
        }

        // Only SMART_FX deals store the extra rate details, and only when the reply carries a
        // rate.
        if (dealType.rateType == ExchangeRateType.SMART_FX) {
            if (dealInfo.rate != null) {
                ((BaseField) fields.get("RateSource")).defaultValue = dealInfo.rate.fromCurrency;
                ((BaseField) fields.get("Instrument")).defaultValue = dealInfo.rate.toCurrency;
                ((BaseField) fields.get("Tenor")).defaultValue = dealInfo.rate.rateDate;
                ((BaseField) fields.get("CurrFirst")).defaultValue = dealInfo.rate.rateSource;
                ((BaseField) fields.get("CurrSecond")).defaultValue = dealInfo.rate.rateKind;
                ((BaseField) fields.get("CreatedInMobileApp")).defaultValue = dealInfo.rate.rateComment;
                ((BaseField) fields.get("ExchangeType")).defaultValue = dealInfo.rate.rateStatus;
            }
        }

        ((BaseField) fields.get("FromDebit")).defaultValue = fromDebitAccount != null ? String.valueOf(fromDebitAccount.ordinal()) : "";
        ((BaseField) fields.get("CheckDataErrorCode")).defaultValue = dealInfo.errorCode;

        // A reply without a rate leaves both rate fields null rather than empty.
        Double bidRate = dealInfo.rate != null ? dealInfo.rate.bidRate : null;
        Double askRate = dealInfo.rate != null ? dealInfo.rate.askRate : null;
        ((BaseField) fields.get("RateDebit")).defaultValue = bidRate != null ? bidRate.toString() : null;
        ((BaseField) fields.get("RateCredit")).defaultValue = askRate != null ? askRate.toString() : null;


        // Rates count as visible when the derived amount arrived: both sums without a direction,
        // the debit sum for FROM_CREDIT, the credit sum for FROM_DEBIT. Example: FROM_DEBIT with
        // an equivalent plus bid and ask shows the trade limit message or empty text; otherwise
        // the reply's error message is shown.
        boolean ratesVisible = (fromDebitAccount == null && debitSum != null && creditSum != null) || (fromDebitAccount == TransferDirection.FROM_CREDIT && debitSum != null) || (fromDebitAccount == TransferDirection.FROM_DEBIT && creditSum != null);
        boolean ratesActual = bidRate != null && askRate != null;

        ItemGroupField rates = (ItemGroupField) fields.get("Rates");
        rates.items = dealInfo.items;
        String rateWarning = dealInfo.tradeLimitMessage;
        rates.alias = ratesVisible && ratesActual ? (rateWarning != null ? rateWarning : "") : dealInfo.errorMessage;

        if (ratesVisible && ratesActual) {
            // sortIndex carries a text colour for the refresh below, orange-yellow when a trade
            // limit warning exists.
            rates.sortIndex = ThemeUtils.getTextColor(recyclerView.getContext(), rateWarning != null ? ColorRes.orangeYellow : ColorRes.text_color);
        }

        setupRatesFieldHintIfNeeded();
        ((GroupedFieldsAdapter) recyclerView.getAdapter()).refreshField(rates);
        // Set back to the normal colour after the refresh so later refreshes do not keep the
        // warning colour.
        rates.sortIndex = ThemeUtils.getTextColor(recyclerView.getContext(), ColorRes.text_color);

        // Hashes the form as the reply left it; requestDealInfoIfNeeded compares this to avoid
        // asking again for data this reply produced.
        ExchangeDealParams params = buildDealParams(null);
        ((BaseField) fields.get("LastReceivedDealDataHash")).defaultValue = String.valueOf(params.computeHash());

        setupActionsButton();

        // Closes the dialog that requestDealInfoIfNeeded may have opened.
        DialogHelper.dismissDefaultDialog((AppCompatActivity) recyclerView.getContext());
    }

    /**
     * Clearing comes first so switching away from an external transfer leaves no stale bank data
     * before visibility is set again.
     */
    private void onTransferTypeChanged() {
        clearTransferToAnotherBankFields();
        setupTransferToAnotherBankFields();
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    /**
     * Turning the switch off discards the typed comment; the comment row is hidden or shown and
     * refreshed after regrouping.
     */
    public void onAddCommentStateChange() {
        Map<String, BaseField> fields = ((FormAdapter) recyclerView.getAdapter()).getFields();
        boolean enabled = "1".equals(((BaseField) fields.get("AddComment")).defaultValue);
        BaseField additionalInfo = (BaseField) fields.get("AddInfo");
        if (!enabled) {
            additionalInfo.defaultValue = "";
        }
        additionalInfo.visible = enabled;
        ((GroupedFieldsAdapter) recyclerView.getAdapter()).regroup();
        ((GroupedFieldsAdapter) recyclerView.getAdapter()).refreshField(additionalInfo);
    }

    /**
     * Turning the switch off clears both name and phone; both rows are refreshed one by one after
     * regrouping.
     */
    public void onAddExecutorStateChange() {
        Map<String, BaseField> fields = ((FormAdapter) recyclerView.getAdapter()).getFields();
        boolean enabled = "1".equals(((BaseField) fields.get("AddExecutor")).defaultValue);
        BaseField senderOfficials = (BaseField) fields.get("SenderOfficials");
        BaseField phoneOfficials = (BaseField) fields.get("PhoneOfficials");
        if (!enabled) {
            senderOfficials.defaultValue = "";
            phoneOfficials.defaultValue = "";
        }
        senderOfficials.visible = enabled;
        phoneOfficials.visible = enabled;
        ((GroupedFieldsAdapter) recyclerView.getAdapter()).regroup();
        ((GroupedFieldsAdapter) recyclerView.getAdapter()).refreshField(senderOfficials);
        ((GroupedFieldsAdapter) recyclerView.getAdapter()).refreshField(phoneOfficials);
    }

    /**
     * These four wrappers map amount events to the shared handlers, with false for the credit
     * amount DocSum and true for the debit amount AmountDebet.
     */
    public void onCreditAmountChange() {
        onAmountChange(false);
    }

    public void onCreditAmountLostFocus() {
        onAmountLostFocus(false);
    }

    public void onDebitAmountChange() {
        onAmountChange(true);
    }

    public void onDebitAmountLostFocus() {
        onAmountLostFocus(true);
    }

    /**
     * dealType is replaced before the resets so setupForm keeps the new type instead of looking it
     * up again; both accounts, rates, executor and comment are discarded and the form is rebuilt.
     */
    public void onDealTypeChange() {
        Map<String, BaseField> fields = ((FormAdapter) recyclerView.getAdapter()).getFields();
        dealType = DocumentUtils2.findExchangeDealType(((BaseField) fields.get("DealTypeId")).defaultValue);
        ((BaseField) fields.get("DealTypeName")).defaultValue = dealType.name;
        ((BaseField) fields.get("FromDebit")).defaultValue = "";
        // The picker rebuilt inside resetAccount already looks up balances with the new deal type
        // id.
        resetAccount(true);
        resetAccount(false);
        resetRatesInfo();
        resetExecutor();
        resetComment();
        setupForm();
    }

    /**
     * Unlike resetRatesInfo, this puts the SMART_FX hint text into the rates group, reading the
     * string through the application instance rather than the list's context.
     */
    public void resetRatesInfoHint() {
        Map<String, BaseField> fields = ((FormAdapter) recyclerView.getAdapter()).getFields();
        ((BaseField) fields.get("RateDebit")).defaultValue = "";
        ((BaseField) fields.get("RateCredit")).defaultValue = "";
        ItemGroupField rates = (ItemGroupField) fields.get("Rates");
        rates.items = null;
        rates.alias = ResourceStrings.getString(MBSClient.instance, ResourceIds.exchangeRateHintSmartFX);
        ((GroupedFieldsAdapter) recyclerView.getAdapter()).refreshField(rates);
    }

    /**
     * Acts only on the most recent request; blanking the sent hash and nulling the received data
     * hash let the next edit send the same parameters again.
     */
    public void onRequestDealInfoFailed(ExchangeDealParams dealParams) {
        if (dealParams == null) return;
        Map<String, BaseField> fields = ((FormAdapter) recyclerView.getAdapter()).getFields();
        String lastSentHash = ((BaseField) fields.get("LastSentDealParamsHash")).defaultValue;
        String currentHash = String.valueOf(dealParams.computeHash());
        if (!currentHash.equals(lastSentHash)) return;

        ((BaseField) fields.get("LastSentDealParamsHash")).defaultValue = "";
        ((BaseField) fields.get("LastReceivedDealDataHash")).defaultValue = null;
        setupRatesFieldHintIfNeeded();
        recyclerView.getAdapter().notifyDataSetChanged();
        setupActionsButton();
        DialogHelper.dismissDefaultDialog((AppCompatActivity) recyclerView.getContext());
    }

    /**
     * Copies the typed external account into AccountCredit, which setupActionsButton and
     * isEnoughDataForDealInfoRequest check; no refresh or quote request follows.
     */
    public void onReceiverAccountChange() {
        Map<String, BaseField> fields = ((FormAdapter) recyclerView.getAdapter()).getFields();
        String receiverAccount = ((BaseField) fields.get(RECEIVER_ACCOUNT_FIELD_NAME)).defaultValue;
        ((BaseField) fields.get("AccountCredit")).defaultValue = receiverAccount;
    }

    @Override
    public void onCallDictionary(View view) {
        // The field's value names the dictionary and its name tells the result apart. Account
        // pickers also get the deal type id, the side, the debit currency for a credit pick, and
        // whether the external-bank item is offered, which needs a credit pick and a deal type
        // allowing external payment.
        FieldView2 fieldView = (FieldView2) view;
        String dictionaryName = fieldView.getFormField().value;
        String fieldName = fieldView.getFormField().name;
        Bundle args = FragmentStringUtils.bundleOfPairs("DictionaryName", dictionaryName,
                "FieldName", fieldName);
        if ("ExchangeAccounts".equals(dictionaryName)) {
            PaymentType accountType = "AccountDebet".equals(fieldName) ? PaymentType.DEBIT : PaymentType.CREDIT;
            Map<String, BaseField> fields = ((FormAdapter) recyclerView.getAdapter()).getFields();
            // Example: with a debit account in some currency already chosen, opening the credit
            // picker sends that currency as CURRENCY_CODE; with no debit yet the value is empty
            // and the key is omitted.
            String currencyCodeIso = "AccountDebet".equals(fieldName) ? "" : ((BaseField) fields.get("CurrCodeISODebet")).defaultValue;
            args.putString("DEAL_TYPE_ID", dealType.bankRecordId);
            args.putSerializable("EXCHANGE_ACCOUNT_TYPE", accountType);
            if (!TextUtils.isEmpty(currencyCodeIso))
                args.putString("CURRENCY_CODE", currencyCodeIso);
            args.putBoolean("SHOW_ITEM_TRANSFER_TO_ANOTHER_BANK", dealType.isExternalPaymentAllowed && accountType == PaymentType.CREDIT);
        }

        // This listener is passed along so the result comes back through onDictionaryClosed.
        FormUtils.showDictionary((AppCompatActivity) recyclerView.getContext(), args, this, fieldView.getFormField());
    }

    @Override
    public void onCallDatePicker(View view) {
    }

    @Override
    public void onChange(View view) {
        // Passes this listener and the field's hint to FormUtils.invokeMethod, so the hint selects
        // what runs on a change; onLostFocus does the same with the placeholder.
        FormUtils.invokeMethod(this, ((FieldView2) view).getFormField().hint);
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    public void onDictionaryClosed(Bundle data) {
        // A picked row goes through onDictionaryItemChosen, while free text becomes the value with
        // the alias cleared; the row named in the bundle is refreshed in both cases.
        Map<String, BaseField> fields = ((FormAdapter) recyclerView.getAdapter()).getFields();
        String fieldName = data.getString("FieldName");
        BaseField field = (BaseField) fields.get(fieldName);
        if (data.containsKey("DictionaryItemData")) {
            onDictionaryItemChosen(data);
        } else if (data.containsKey("Text") && data.containsKey("FieldName")) {
            field.defaultValue = data.getString("Text");
            field.alias = "";
        }
        ((GroupedFieldsAdapter) recyclerView.getAdapter()).refreshField((Field2) fields.get(fieldName));
    }

    @Override
    public void onDictionaryDismissed(Bundle data) {
        // Не требуется
    }

    @Override
    public void onLostFocus(View view) {
        FormUtils.invokeMethod(this, ((FieldView2) view).getFormField().placeholder);
    }

    @Override
    public void onAfterSync(View view) {
    }

    @Override
    public void onSelectDate(Bundle data) {
    }

    @Override
    public void onClearDate(Bundle data) {
    }

    @Override
    public void updateDocumentNumber(String newNumber) {
    }

    @Override
    public boolean checkControls() {
        // No extra validation is done here, so the form is reported valid.
        return true;
    }

    @Override
    public void setupForm() {
        // Keeps an already cached deal type and looks it up by DealTypeId only when none is set.
        String dealTypeId = ((BaseField) ((FormAdapter) recyclerView.getAdapter()).getFields().get("DealTypeId")).defaultValue;
        ExchangeDealType dealType = this.dealType != null ? this.dealType : DocumentUtils2.findExchangeDealType(dealTypeId);
        this.dealType = dealType;
        CurConversionEditFormController controller = (CurConversionEditFormController) ((ControllerProvider) recyclerView.getContext()).getController();
        // Long polling is on only for SMART_FX and switched off for every other rate type.
        controller.setIsLongPolling(this.dealType.rateType == ExchangeRateType.SMART_FX);

        // Rebuilds each dependent section from the current field values, ending with the hint and
        // the button state.
        setupAccounts();
        setupAmounts();
        setupTransferToAnotherBankFields();
        setupExecutor();
        setupComment();
        setupRatesFieldHintIfNeeded();
        setupActionsButton();
    }

    private void setupAccounts() {
        setupAccountField(true);
        setupAccountField(false);
    }

    /**
     * Maps a generic property to the debit or credit document field. Example: CurrCodeISO gives
     * CurrCodeISODebet for debit and CurrCodeISO for credit; an unknown name gives an empty
     * string, which matches no field.
     */
    private String getDocFieldName(String searchedName, boolean isDebet) {
        switch (searchedName) {
            case "BankRecordID":
                return isDebet ? "DebitAccountId" : "CreditAccountId";
            case "AccountNumber":
                return isDebet ? "AccountDebet" : "AccountCredit";
            case "CurrCode":
                return isDebet ? "CurrCodeDebet" : "DocSumCurrency";
            case "CurrCodeISO":
                return isDebet ? "CurrCodeISODebet" : "CurrCodeISO";
            case "BIC":
                return isDebet ? "DebetBankBIC" : "CreditBankBIC";
        }
        return "";
    }

    /**
     * Before the row is applied, rates go back to the hint, the controller's form hash is cleared
     * and both amounts are blanked, so dictionaryCallback starts from empty amounts whatever
     * dictionary was picked.
     */
    private void onDictionaryItemChosen(Bundle params) {
        resetRatesInfoHint();
        ((CurConversionEditFormController) ((ControllerProvider) recyclerView.getContext()).getController()).clearHashForm();
        clearAmountField("DocSum");
        clearAmountField("AmountDebet");
        dictionaryCallback(params.getString("DictionaryName"), params.getString("FieldName"), params.getParcelable("DictionaryItemData"));
    }
}
