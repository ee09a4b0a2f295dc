/*
 * Runs a market request form whose fields sit in a RecyclerView adapter, keyed by field name.
 * setupForm(MarketSbpRequest) reads the document's allowed account ids and values, then sets which
 * fields are required, expanded, labelled and linked. The date picker and dictionary dialogs are
 * opened with this object as their listener, and their callbacks write the result into the named
 * field's defaultValue and refresh that row. The adapter's field map is shared by every method.
 * allowedAccountIds is set by setupForm(MarketSbpRequest) and read when the Account dictionary
 * opens, so that call must come first. Tapping the offer text field opens its link in a browser.
 */
package com.valritix.mbcphone.widget.forms;

import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.URLUtil;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.Account;
import com.valritix.mbcphone.structures.MarketSbpRequest;
import com.valritix.mbcphone.dialogs.DatePickerFragment;
import com.valritix.mbcphone.widget.fields.model.BaseField;
import com.valritix.mbcphone.widget.fields.model.Field2;
import com.valritix.mbcphone.widget.fields.model.RangeField;

import app.document.actions.AccountUtils;
import app.ui.list.GroupedFieldsAdapter;
import app.widget.field.DateFieldView;
import app.widget.field.FieldView2;
import app.widget.field.TextWithLinkField;
import listeners.DictionaryListener2;
import listeners.FieldsListener;
import listeners.FieldsListener2;
import listeners.FormAdapter;
import app.util.FormUtils;
import app.model.BankData;
import app.resources.ResourceIds;
import app.attachment.upload.ResourceStrings;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MarketSbpRequestFieldsListener
        implements FieldsListener2, DictionaryListener2, FieldsListener {

    private static final String ORGANIZATION_NAME_FIELD_NAME = "OrgName";
    private static final String MARKET_NAME_FIELD_NAME = "MarketName";
    private static final String BRANCH_BANK_RECORD_ID_FIELD_NAME = "BranchBankRecordID";
    private static final String ACCOUNT_FIELD_NAME = "Account";
    private static final String ACCOUNT_ID_FIELD_NAME = "AccountId";
    private static final String DOCUMENT_NUMBER_FIELD_NAME = "DocumentNumber";
    private static final String OFFER_TEXT_FIELD_NAME = "offerText";
    private static final String LINK_HTTP_SCHEME = "http";
    private static final String LINK_HTTP_SCHEME_TEMPLATE = "http://%s";

    /**
     * Account data is taken from the client singleton once, when the listener is built, and is
     * used for every account lookup in this form.
     */
    private final BankData bankData = (BankData) MBSClient.instance.pushController.bankData;
    private final RecyclerView recyclerView;

    /**
     * Holds bank record ids, not document ids; stays null until setupForm(MarketSbpRequest)
     * assigns it.
     */
    private List<String> allowedAccountIds;

    public MarketSbpRequestFieldsListener(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public void onCallDatePicker(View view) {
        // Dates travel as millisecond strings. "Date" is passed only when the field already has a
        // value, and "FieldName" lets onSelectDate and onClearDate find the same field when the
        // dialog reports back through listener.
        BaseField field = ((DateFieldView) view).getFormField();
        Bundle args = new Bundle();
        if (!TextUtils.isEmpty(field.defaultValue)) {
            args.putLong("Date", Long.valueOf(field.defaultValue));
        }
        args.putString("FieldName", field.name);
        DatePickerFragment dialog = new DatePickerFragment();
        dialog.setArguments(args);
        dialog.listener = this;
        dialog.show(((AppCompatActivity) recyclerView.getContext()).getSupportFragmentManager(),
                "datePicker");
    }

    @Override
    public void onCallDictionary(View view) {
        FormAdapter adapter = (FormAdapter) recyclerView.getAdapter();
        Map<String, BaseField> fields = adapter.getFields();

        Bundle args = new Bundle();
        FieldView2 v = (FieldView2) view;
        // For dictionary fields, value holds the dictionary's name rather than the chosen entry,
        // and that name decides which branch runs below.
        String d = v.getFormField().value;
        args.putString("DictionaryName", d);

        if (ACCOUNT_FIELD_NAME.equals(d)) {
            ArrayList<Integer> accountsIds = new ArrayList<>();
            String accountDefaultValue = fields.get(ACCOUNT_FIELD_NAME).defaultValue;
            if (!TextUtils.isEmpty(accountDefaultValue)) {
                // The account already chosen is looked up in the current customer's accounts, and
                // its documentId is added before the loop whether or not it is allowed.
                Account accountToMove = bankData.findAccountInCustomer(accountDefaultValue, AccountUtils.getCurrentCustomerId());
                accountsIds.add(accountToMove.documentId);
            }
            for (Account account : (List<Account>) bankData.accounts) {
                // Accounts whose bankRecordId is NOT in allowedAccountIds are collected here, so the
                // list passed as "AccountsIds" holds the ids the dictionary should leave out, not
                // the ones it may offer.
                if (!allowedAccountIds.contains(account.bankRecordId)) {
                    accountsIds.add(account.documentId);
                }
            }
            // The Bundle takes a primitive int array, so the Integer list is unboxed here.
            // Example: accounts with bankRecordId "1"/documentId 10 and "2"/documentId 20, allowed
            // ["1"], and no current value give AccountsIds [20].
            args.putIntArray("AccountsIds",
                    accountsIds.stream().mapToInt(Integer::intValue).toArray());
        }
        FormUtils.showDictionary((AppCompatActivity) recyclerView.getContext(), args, this, v.getFormField());
    }

    @Override
    public void onClearDate(Bundle args) {
        String name = args.getString("FieldName");
        FormAdapter adapter = (FormAdapter) recyclerView.getAdapter();
        Map<String, BaseField> fields = adapter.getFields();
        // An unknown field name is ignored. Unlike onSelectDate, clearing does not call
        // notifyChanged; it only refreshes the row.
        BaseField f = fields.get(name);
        if (f != null) {
            f.defaultValue = null;
            ((GroupedFieldsAdapter) recyclerView.getAdapter())
                    .refreshField((Field2) fields.get(name));
        }
    }

    @Override
    public void onClick(View v) {
        if (v instanceof TextWithLinkField) {
            FieldView2 view = (TextWithLinkField) v;
            // Only the offer text field reacts, and its URL is stored in format by setupForm, not
            // in the displayed value.
            if (OFFER_TEXT_FIELD_NAME.equals(view.getFormField().name)) {
                String stringExtra = view.getFormField().format;
                if (!stringExtra.startsWith(LINK_HTTP_SCHEME)) {
                    stringExtra = String.format(LINK_HTTP_SCHEME_TEMPLATE, stringExtra);
                }
                if (URLUtil.isValidUrl(stringExtra)) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(stringExtra));
                    v.getContext().startActivity(intent);
                }
            }
        }
    }

    @Override
    public void onDictionaryClosed(Bundle data) {
        if (data.containsKey("DictionaryItemData")) {
            ContentValues values = data.getParcelable("DictionaryItemData");
            if (values == null) {
                return;
            }
            FormAdapter adapter = (FormAdapter) recyclerView.getAdapter();
            Map<String, BaseField> fields = adapter.getFields();

            // The dictionary returns the account id as a decimal string under "Value". It is
            // parsed to an int and then used both for the lookup and for filling the Account
            // field.
            int accountId = Integer.valueOf(values.getAsString("Value"));
            Account acc = bankData.findAccountById(accountId);
            BaseField f = fields.get(ACCOUNT_ID_FIELD_NAME);
            // AccountId and BranchBankRecordID are taken from the chosen account's bankRecordId and
            // accountOwner before the Account field itself is filled.
            f.defaultValue = acc.bankRecordId;

            f = fields.get(BRANCH_BANK_RECORD_ID_FIELD_NAME);
            f.defaultValue = acc.accountOwner;

            RangeField af = (RangeField) fields.get(ACCOUNT_FIELD_NAME);
            // Only the Account row is refreshed. AccountId and BranchBankRecordID change in the
            // model without a redraw.
            FormUtils.fillAccountFields(af, accountId, false, false);
            ((GroupedFieldsAdapter) recyclerView.getAdapter()).refreshField(af);
        }
    }

    @Override
    public void onDictionaryDismissed(Bundle data) {
    }

    @Override
    public void onSelectDate(Bundle data) {
        String name = data.getString("FieldName");
        long millis = data.getLong("Date");
        FormAdapter adapter = (FormAdapter) recyclerView.getAdapter();

        Map<String, BaseField> fields = adapter.getFields();
        BaseField f = fields.get(name);
        if (f != null) {
            // The value is stored in the same millisecond-string form that onCallDatePicker reads
            // back as "Date".
            f.defaultValue = String.valueOf(millis);
            f.notifyChanged();
            ((GroupedFieldsAdapter) recyclerView.getAdapter())
                    .refreshField((Field2) fields.get(name));
        }
    }

    @Override
    public void onChange(View v) {
    }

    @Override
    public void setupForm() {
    }

    @Override
    public boolean checkControls() {
        // Nothing is validated here, so the form always passes this check.
        return true;
    }

    @Override
    public void updateDocumentNumber(String value) {
        FormAdapter adapter = (FormAdapter) recyclerView.getAdapter();
        Map<String, BaseField> fields = adapter.getFields();
        fields.get(DOCUMENT_NUMBER_FIELD_NAME).defaultValue = value;
        // Unlike the date handlers, this redraws the whole list rather than a single field.
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    public void setupForm(MarketSbpRequest document) {
        allowedAccountIds = (List<String>) document.getMetaField("AllowedAccountIds").value;

        GroupedFieldsAdapter adapter = (GroupedFieldsAdapter) recyclerView.getAdapter();
        Map<String, BaseField> fields = adapter.allFields;

        BaseField accountField = fields.get(ACCOUNT_FIELD_NAME);
        // The Account field is required only when more than one account is allowed. With exactly
        // one allowed id it becomes optional.
        accountField.required = allowedAccountIds.size() > 1;

        boolean marketNameVisible = !TextUtils.isEmpty(document.getStringValue("MarketId"));
        BaseField bankField = fields.get(MARKET_NAME_FIELD_NAME);
        // The MarketName group is expanded only when the document has a MarketId. regroup() then
        // rebuilds the adapter's grouping so the change takes effect.
        bankField.group.expanded = marketNameVisible;
        adapter.regroup();

        BaseField orgNameField = fields.get(ORGANIZATION_NAME_FIELD_NAME);
        String organizationInn = document.getStringValue("OrgINN");
        // The organization name's label is a resource string formatted with the document's OrgINN.
        orgNameField.alias = ResourceStrings.getFormattedString(recyclerView.getContext(),
                ResourceIds.organizationInnKio, organizationInn);

        String link = document.getStringValue("OfferLink");
        BaseField linkField = fields.get(OFFER_TEXT_FIELD_NAME);
        linkField.defaultValue = ResourceStrings.getString(recyclerView.getContext(),
                ResourceIds.acceptingOperation);
        // The visible text is always the fixed acceptance string, while the link goes into format
        // for onClick to read. The field is collapsible only when a link exists.
        linkField.format = link;
        linkField.collapsible = !TextUtils.isEmpty(link);
    }
}
