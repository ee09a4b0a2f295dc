/*
 * Handles bill-specific form events on top of InvoiceFieldsListener. Picking from the Account
 * dictionary fills the receiver account, bank name, BIC, correspondent account, branch record and
 * currency fields from the bank data. Opening that dictionary requests a filtered account list,
 * and the PayUpToDate picker gets today as its minimum date. Any other dictionary, whether opened
 * or picked, is passed to the superclass. onAfterSync, onDictionaryDismissed, setupForm and the
 * two row-button handlers are overridden to do nothing, so the superclass versions of these do not
 * run.
 */
package com.valritix.mbcphone.widget.forms;

import android.content.ContentValues;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.list.GroupedFieldsAdapter;
import app.document.actions.DateUtils;
import app.widget.field.FieldView2;
import app.model.BankData;
import app.util.FormUtils;

import com.valritix.mbcphone.structures.Account;
import com.valritix.mbcphone.structures.Branch;
import com.valritix.mbcphone.widget.fields.model.BaseField;
import com.valritix.mbcphone.widget.fields.model.Field2;

import listeners.FormAdapter;

import java.util.Map;

public class BillFieldsListener extends InvoiceFieldsListener {
    /**
     * These are keys into the adapter's form data map. Each must be present there, because values
     * are assigned without null checks.
     */
    private final static String RECEIVER_ACCOUNT_FIELD_NAME = "ReceiverAccount";
    private final static String CURRENCY_CODE_FIELD_NAME = "CurrCode";
    private final static String BRANCH_BANK_RECORD_ID_FIELD_NAME = "BranchBankRecordID";
    private final static String RECEIVER_BANK_NAME_FIELD_NAME = "ReceiverBankName";
    private final static String RECEIVER_BIC_FIELD_NAME = "ReceiverBankBic";
    private final static String RECEIVER_CORR_ACCOUNT_FIELD_NAME = "ReceiverBankCorrAccount";
    private final static String PAY_UP_TO_DATE_FIELD_NAME = "PayUpToDate";

 	public BillFieldsListener (RecyclerView recyclerView, BankData bankData) {
        super(recyclerView, bankData);
    }

    @Override
	public void onAfterSync(View view) {
	}

	@Override
	public void dictionaryCallback(String dictionaryCode, ContentValues item) {
        if ("Account".equals(dictionaryCode)) {

            // The chosen row's Value is parsed as the account id; Integer.valueOf throws
            // NumberFormatException if it is not a whole number.
            int accountId = Integer.valueOf(item.getAsString("Value"));
            final Account account = bankData.findAccountById(accountId);
            // The branch comes from the relation of the account's type, not from the account
            // itself.
            final Branch branch = bankData.getRelation(account.accountType).branch;

            Map<String, BaseField> formData = ((FormAdapter) recyclerView.getAdapter()).getFormData();

            formData.get(RECEIVER_CORR_ACCOUNT_FIELD_NAME).defaultValue = branch.corrAccount;
            formData.get(RECEIVER_BIC_FIELD_NAME).defaultValue = branch.bic;
            // ReceiverAccount gets the account's branchName, while ReceiverBankName gets the
            // branch's paymentName.
            formData.get(RECEIVER_ACCOUNT_FIELD_NAME).defaultValue = account.branchName;
            formData.get(RECEIVER_BANK_NAME_FIELD_NAME).defaultValue = branch.paymentName;
            formData.get(BRANCH_BANK_RECORD_ID_FIELD_NAME).defaultValue = branch.bankRecordId;
            // Afterwards only the ReceiverAccount row is refreshed through GroupedFieldsAdapter;
            // the other fields changed here are not redrawn by this call.
            formData.get(CURRENCY_CODE_FIELD_NAME).defaultValue = account.currency.isoCode;
            ((GroupedFieldsAdapter) recyclerView.getAdapter()).refreshField((Field2) formData.get(RECEIVER_ACCOUNT_FIELD_NAME));
        }
        else
            super.dictionaryCallback(dictionaryCode, item);
	}

    @Override
	public void onDictionaryDismissed(Bundle parameters) {
	}

    @Override
    public void setupDatePickerParams(BaseField field, Bundle dialogParams) {
        // Only PayUpToDate gets a minimum date, which is today. Other date fields get no extra
        // picker parameters.
        if (PAY_UP_TO_DATE_FIELD_NAME.equals(field.name))
            dialogParams.putLong("MinDate", DateUtils.getTodayMillis());
    }

    @Override
    public void onCallDictionary(View view) {
        final FieldView2 dictionaryFieldView = (FieldView2) view;
        final String dictionaryName = dictionaryFieldView.getFormField().value;

        if ("Account".equals(dictionaryName)) {
            final String fieldName = dictionaryFieldView.getFormField().name;
            final Bundle parameters = new Bundle();
            // For Account, the request carries a license-doc-flow filter flag, the calling field's
            // name and a currency list holding one code.
            parameters.putBoolean("onlyAccountsWithLicenseDocFlow", true);
            parameters.putString("DictionaryName", dictionaryName);
            parameters.putString("FieldName", fieldName);

            final String[] currencies = new String[1];
            currencies[0] = "RUR";
            parameters.putStringArray("CurrenciesCodes", currencies);

            FormUtils.showDictionary((AppCompatActivity) recyclerView.getContext(), parameters, this, dictionaryFieldView.getFormField());
        }
        else
            super.onCallDictionary(view);
    }

    @Override
    public void onActionButtonClick(View view, int position, Bundle parameters) {
    }

    @Override
    public void onDeleteButtonClick(View view, int position, Bundle parameters) {
    }

    @Override
    public void setupForm() {
    }
}
