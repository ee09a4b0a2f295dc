/*
 * Drives an editable reference-request form whose field models live in the RecyclerView's adapter,
 * keyed by name. Field views call back here. Dictionary lookups open through callDictionary, and
 * their selections return through onDictionaryClosed, which writes into the models and rebinds the
 * list. The date picker is bounded so PeriodFrom and PeriodTo stay ordered. Accounts are added
 * through the Account dictionary and removed after a confirmation dialog. setupForm computes the
 * visibility of several fields from bank data and referenceParams, then regroups the adapter.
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
import app.model.BankData;
import app.resources.ResourceIds;
import app.ui.list.GroupedFieldsAdapter;
import app.util.DialogHelper;
import app.util.FormUtils;
import app.widget.field.DateFieldView;
import app.widget.field.FieldView2;
import app.widget.mapping.FieldModelMapper;

import com.valritix.mbcphone.dialogs.DatePickerFragment;
import com.valritix.mbcphone.structures.Account;
import com.valritix.mbcphone.structures.Branch;
import com.valritix.mbcphone.structures.ReferenceParams;
import com.valritix.mbcphone.widget.fields.model.AmountInfo;
import com.valritix.mbcphone.widget.fields.model.BaseField;
import com.valritix.mbcphone.widget.fields.model.ListOptionsField;

import listeners.DictionaryListener;
import listeners.DictionaryListener2;
import listeners.FieldsListener;
import listeners.FieldsListener2;
import listeners.FormAdapter;

import app.util.DialogArgs;
import app.util.ValueParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Every method reads the field models from recyclerView's current adapter. That adapter must be
 * set before any callback arrives, and it must be both a GroupedFieldsAdapter and a FormAdapter,
 * because the date methods cast to one and then the other; otherwise the casts throw
 * ClassCastException.
 */
public class ReferencePetitionFieldsListener implements FieldsListener2, FieldsListener, DictionaryListener2, DictionaryListener {

    private final RecyclerView recyclerView;

    private final BankData bankData;

    /**
     * Supplies isArchived, isUrgent, referenceCount and referenceTypeCode. These drive the account
     * reset on a branch change, field visibility, the account limit and the agreement text.
     */
    private final ReferenceParams referenceParams;

    public ReferencePetitionFieldsListener(RecyclerView recyclerView, BankData bankData, ReferenceParams referenceParams) {
        this.bankData = bankData;
        this.recyclerView = recyclerView;
        this.referenceParams = referenceParams;
    }

    @Override
    public GroupedFieldsAdapter getAdapter() {
        // The cast throws ClassCastException if the RecyclerView holds any other adapter type.
        return (GroupedFieldsAdapter) recyclerView.getAdapter();
    }

    @Override
    public void onDeleteButtonClick(View sender, int pos) {
        Bundle data = new Bundle();
        String confirmText = ResourceStrings.getString(recyclerView.getContext(), ResourceIds.deleteAccountFromListConfirmText);
        data.putString("Text", confirmText);
        // The item is not removed here; removal waits for the dialog's answer. The callback is
        // built with this listener, the sender view and the position, matching the parameters that
        // onDeleteConfirmed forwards.
        DialogHelper.showMessageDialog((AppCompatActivity) recyclerView.getContext(), null, data, new FieldsDispatchCallback(this, sender, pos, 6));
    }

    @Override
    public void onDeleteButtonClick(View sender, int pos, Bundle data) {

    }

    /**
     * Removes the item at pos from the list field bound to the sender view, then refreshes only
     * that field. pos must still index into items when the answer arrives, or remove throws
     * IndexOutOfBoundsException.
     */
    private void deleteConfirmed(View sender, int pos, Bundle data, boolean confirmed) {
        if (confirmed) {
            ListOptionsField listFld = (ListOptionsField) ((FieldView2) sender).getFormField();
            listFld.items.remove(pos);
            ((GroupedFieldsAdapter) recyclerView.getAdapter()).refreshField(listFld);
        }
    }

    /**
     * A static entry point that forwards to the private handler, so code outside this class can
     * complete a delete confirmation.
     */
    public static void onDeleteConfirmed(ReferencePetitionFieldsListener target, View sender, int pos, Bundle data, boolean confirmed) {
        target.deleteConfirmed(sender, pos, data, confirmed);
    }

    @Override
    public void onActionButtonClick(View sender, int pos, Bundle data) {

    }

    @Override
    public void onActionButtonClick(View sender, int pos) {

    }

    @Override
    public void onCallDictionary(View anchor) {
        // The field's current value is used as the dictionary name, so a dictionary-backed field's
        // value decides what opens, for example "Account" or "ContractBindingInfo".
        BaseField fld = ((FieldView2) anchor).getFormField();
        callDictionary(fld.value, fld);
    }

    @Override
    public void onDictionaryClosed(Bundle data) {
        String dictionaryName = data.getString("DictionaryName");
        String fieldName = data.getString("FieldName");
        ContentValues itemData = data.getParcelable("DictionaryItemData");
        dictionaryCallback(dictionaryName, fieldName, itemData);
    }

    @Override
    public void onDictionaryDismissed(Bundle data) {

    }

    /**
     * Dispatches on the dictionary name, and each case copies columns of the selected item into
     * named field models. A field name absent from allFields throws NullPointerException. Unknown
     * dictionary names change nothing but still trigger the rebind below.
     */
    private void dictionaryCallback(String dictionaryName, String fieldName, ContentValues itemData) {
        Map<String, BaseField> allFields = ((GroupedFieldsAdapter) recyclerView.getAdapter()).allFields;
        switch (dictionaryName) {
            case "Branches":
                // Captured before the overwrite below, so that a real change of branch can be
                // detected afterwards.
                String oldBranchBankRecordId = allFields.get("BranchBankRecordID").defaultValue;
                String newBranchBankRecordId = itemData.getAsString("Value");
                // The branch is looked up by the selected Value, and all three branch fields are
                // filled from the found Branch object. A null result would throw on the next line.
                Branch targetBranch = bankData.findBranch(newBranchBankRecordId);
                allFields.get("BranchBankRecordID").defaultValue = targetBranch.bankRecordId;
                allFields.get("BranchName").defaultValue = targetBranch.nameShort;
                allFields.get("BranchBIC").defaultValue = targetBranch.bic;
                // Only archived requests reset their accounts, and only when the id actually
                // differs: re-selecting the current branch keeps the list. The reset is needed
                // because the account filter built in getAccountListParams uses
                // BranchBankRecordID.
                if (referenceParams.isArchived && !newBranchBankRecordId.equals(oldBranchBankRecordId)) {
                    setupAccountsForNewBranch();
                }
                break;
            case "Currency":
                allFields.get(fieldName).defaultValue = itemData.getAsString("IsoCode");
                break;
            case "ContractBindingInfo":
                // The contract number is stored both as the field's format and as its value.
                allFields.get(fieldName).format = itemData.getAsString("ContractNumber");
                allFields.get(fieldName).defaultValue = itemData.getAsString("ContractNumber");
                break;
            case "listprop":
                allFields.get(fieldName).defaultValue = itemData.getAsString("Name");
                break;
            case "Account":
                ListOptionsField listOptionsField = (ListOptionsField) allFields.get(fieldName);
                // The Value text is parsed to an int record id, with 0 passed as the fallback for
                // text that does not parse.
                int accountRecordId = ValueParser.parseIntOrDefault(0, itemData.getAsString("Value"));
                // Appends without a duplicate check here. The ids already in the list are handed
                // to the dictionary when it opens, through getAccountListParams.
                listOptionsField.items.add(FieldModelMapper.toAccountModel(accountRecordId));
                break;
            case "DeliveryType":
                allFields.get("DeliveryId").defaultValue = itemData.getAsString("BankRecordID");
                allFields.get("DeliveryName").defaultValue = itemData.getAsString("Name");
                break;
            default:
                break;

        }

        // Rebinds every row, not just the changed field, because the Branches case touches three
        // fields and may also reset Accounts.
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    /**
     * Always sends DictionaryName. Only "Account" and "ContractBindingInfo" add extra parameters,
     * and any other name opens with the name alone. The chosen item comes back through
     * onDictionaryClosed.
     */
    private void callDictionary(String dictionaryType, BaseField bf) {
        Bundle params = new Bundle();
        params.putString("DictionaryName", dictionaryType);
        switch (dictionaryType) {
            case "Account":
                Bundle accountListParams = getAccountListParams();
                params.putAll(accountListParams);
                break;
            case "ContractBindingInfo":
                Map<String, BaseField> allFields = ((GroupedFieldsAdapter) recyclerView.getAdapter()).allFields;
                // The "not specified" item is offered only when isDocFromBankContractEnabled
                // returns false.
                params.putBoolean("SHOW_ITEM_NOT_SPECIFIED", !DocumentUtils2.isDocFromBankContractEnabled());
                params.putString("CustomerBankRecordId", allFields.get("CustomerBankRecordID").defaultValue);
                params.putString("BranchBankRecordId", allFields.get("BranchBankRecordID").defaultValue);
                break;
            default:
                break;
        }

        FormUtils.showDictionary((AppCompatActivity) recyclerView.getContext(), params, this, bf);
    }

    /**
     * Collects the current account ids from the Accounts list, reading each item's count field.
     * Every item must be an AmountInfo. For example, items with count 101 and 205 give {101, 205},
     * and an empty list gives an empty array.
     */
    private int[] getAccountListIds() {
        ListOptionsField accountsLOM = (ListOptionsField) ((GroupedFieldsAdapter) recyclerView.getAdapter()).allFields.get("Accounts");
        int accountIds[] = new int[accountsLOM.items.size()];
        for (int i = 0; i < accountsLOM.items.size(); i++) {
            accountIds[i] = ((AmountInfo) accountsLOM.items.get(i)).count;
        }
        return accountIds;
    }

    /**
     * Combines the selected branch, the current account ids and referenceParams into one Bundle.
     * The same Bundle opens the Account dictionary and filters the accounts still available in
     * onAddAccountBtnClick and setupAccountsForNewBranch.
     */
    private Bundle getAccountListParams() {
        Map<String, BaseField> allFields = ((GroupedFieldsAdapter) recyclerView.getAdapter()).allFields;
        String targetBranchBankRecordId = allFields.get("BranchBankRecordID").defaultValue;
        int accountIds[] = getAccountListIds();
        Bundle accountListParams = DocumentUtils2.buildReferenceArgs(targetBranchBankRecordId, accountIds, referenceParams);
        return accountListParams;
    }

    /**
     * Two guards run before the Account dictionary opens: first that filtering still leaves some
     * account, then the referenceCount limit. Each guard shows an info dialog and returns instead
     * of opening the dictionary.
     */
    public void onAddAccountBtnClick() {
        ListOptionsField accountsLOM = (ListOptionsField) ((GroupedFieldsAdapter) recyclerView.getAdapter()).allFields.get("Accounts");
        if (DocumentUtils2.filterAccounts(bankData, getAccountListParams()).isEmpty()) {
            int resourceId;
            // The wording depends on whether accounts were already picked. A non-empty list gets
            // the "no more available" text; a null or empty list gets "no available".
            if( accountsLOM.items != null && !accountsLOM.items.isEmpty()){
                resourceId = ResourceIds.noMoreAvailableAccountsMessage;
            } else {
                resourceId = ResourceIds.noAvailableAccountsMessage;
            }
            String text = ResourceStrings.getString(recyclerView.getContext(),resourceId);
            DialogHelper.showInfo((AppCompatActivity) recyclerView.getContext(), text);
            return;
        }
        // A null referenceCount means no limit. With referenceCount 3 and three accounts listed, 3
        // >= 3 holds, so tooManyAccountsTmpl is shown, formatted with 3.
        if(referenceParams.referenceCount!=null && getAccountListIds().length >= referenceParams.referenceCount ){
            String text = ResourceStrings.getFormattedString(recyclerView.getContext(), ResourceIds.tooManyAccountsTmpl, referenceParams.referenceCount);
            DialogHelper.showInfo((AppCompatActivity) recyclerView.getContext(), text);
            return;
        }

        callDictionary("Account", accountsLOM);
    }

    /**
     * The anchor must be a DateFieldView. Dates are held in defaultValue as the decimal text of a
     * long; onSelectDate writes them with String.valueOf.
     */
    @Override
    public void onCallDatePicker(View anchor) {
        BaseField fld = ((DateFieldView) anchor).getFormField();

        Bundle params = new Bundle();
        // опорная дата, она же начальная
        if (!TextUtils.isEmpty(fld.defaultValue)) {
            // Empty text passes no Date. Non-numeric text throws NumberFormatException.
            params.putLong("Date", Long.parseLong(fld.defaultValue));
        }
        params.putString("FieldName", fld.name);

        Map<String, BaseField> fieldMap = ((FormAdapter) recyclerView.getAdapter()).getFieldMap();
        String rightDate;

        // Each period bound limits the other, so the picker cannot produce an inverted range. For
        // example, PeriodTo "5000" makes 5000 the MaxDate when PeriodFrom is picked. Other field
        // names get no bounds.
        switch (fld.name) {
            case "PeriodFrom":
                rightDate = ((BaseField) fieldMap.get("PeriodTo")).defaultValue;
                if (!TextUtils.isEmpty(rightDate)) {
                    long begin = Long.parseLong(rightDate);
                    // максимальная - дата окончания периода
                    params.putLong("MaxDate", begin);
                }
                break;
            case "PeriodTo":
                rightDate = ((BaseField) fieldMap.get("PeriodFrom")).defaultValue;
                if (!TextUtils.isEmpty(rightDate)) {
                    long begin = Long.parseLong(rightDate);

                    // минимальная - дата начала периода
                    params.putLong("MinDate", begin);
                }
                break;
            default:

                break;

        }

        // диалог выбора
        DatePickerFragment dialogFragment = new DatePickerFragment();
        dialogFragment.setArguments(params);
        // The picker reports back to this listener. onSelectDate and onClearDate find the target
        // field by the FieldName put into params above.
        dialogFragment.listener = this;
        dialogFragment.show(((AppCompatActivity) recyclerView.getContext()).getSupportFragmentManager(), "datePicker");
    }

    @Override
    public boolean checkControls() {
        // No validation happens at this level; the form is always reported valid.
        return true;
    }

    /**
     * A new date that breaks the order against the other bound clears that bound instead of being
     * rejected. Example: PeriodTo is 200 and PeriodFrom 300 is chosen; 300 > 200, so PeriodTo
     * becomes "" and PeriodFrom becomes "300". Equal dates are kept, because the comparison is
     * strict.
     */
    @Override
    public void onSelectDate(Bundle params) {
        String fieldName = params.getString("FieldName");
        long date = params.getLong("Date");

        Map<String, BaseField> allFields = ((FormAdapter) recyclerView.getAdapter()).getFieldMap();
        BaseField targetFieldModel = allFields.get(fieldName);
        // A FieldName that is not in the map is silently ignored.
        if (targetFieldModel != null) {
            BaseField periodToField;
            Long periodToLong;
            BaseField periodFromField;
            Long periodFromLong;
            switch (targetFieldModel.name) {
                case "PeriodFrom":
                    periodToField = allFields.get("PeriodTo");
                    periodToLong = TextUtils.isEmpty(periodToField.defaultValue) ? null : Long.parseLong(periodToField.defaultValue);
                    if ((periodToLong != null) && (date > periodToLong)) {
                        periodToField.defaultValue = "";
                        ((GroupedFieldsAdapter) recyclerView.getAdapter()).refreshField(periodToField);
                    }
                    break;
                case "PeriodTo":
                    periodFromField = allFields.get("PeriodFrom");
                    periodFromLong = TextUtils.isEmpty(periodFromField.defaultValue) ? null : Long.parseLong(periodFromField.defaultValue);
                    if ((periodFromLong != null) && (date < periodFromLong)) {
                        periodFromField.defaultValue = "";
                        ((GroupedFieldsAdapter) recyclerView.getAdapter()).refreshField(periodFromField);
                    }
                    break;
                default:

                    break;
            }

            // The chosen field is written after the opposite bound is adjusted. Each changed field
            // is refreshed separately.
            targetFieldModel.defaultValue = String.valueOf(date);
            ((GroupedFieldsAdapter) recyclerView.getAdapter()).refreshField(targetFieldModel);
        }
    }

    @Override
    public void onClearDate(Bundle data) {
        String fieldName = data.getString("FieldName");
        Map<String, BaseField> allFields = ((FormAdapter) recyclerView.getAdapter()).getFieldMap();
        BaseField targetFieldModel = allFields.get(fieldName);
        if (targetFieldModel != null) {
            // Clearing sets null, while onSelectDate clears the opposite bound to "".
            // TextUtils.isEmpty treats both as empty.
            targetFieldModel.defaultValue = null;
            ((GroupedFieldsAdapter) recyclerView.getAdapter()).refreshField(targetFieldModel);
        }
    }

    /**
     * BranchName is hidden only when exactly one branch passes both license filters. With zero
     * branches or two or more, it stays visible.
     */
    private void setupBranchNameVisibility() {
        Map<String, BaseField> allFields = ((GroupedFieldsAdapter) recyclerView.getAdapter()).allFields;
        BaseField branchNameFld = allFields.get("BranchName");
        Bundle branchFilter = new Bundle(2);
        branchFilter.putBoolean("OnlyBranchesWithLicenseAdvanced", true);
        branchFilter.putBoolean("onlyWithReferencesLicense", true);
        List<Branch> branches = DocumentUtils2.filterBranches(bankData, branchFilter);
        branchNameFld.visible = branches.size()!=1;
    }

    /**
     * Price, DeliveryTime and ReferenceDesc show only when they already hold text. AdditionalInfo
     * shows only for urgent requests.
     */
    private void setupReferenceParamsVisibility() {
        Map<String, BaseField> allFields = ((GroupedFieldsAdapter) recyclerView.getAdapter()).allFields;
        BaseField priceFld = allFields.get("Price");
        BaseField deliveryTimeFld = allFields.get("DeliveryTime");
        BaseField referenceDescFld = allFields.get("ReferenceDesc");
        BaseField additionalInfoFld = allFields.get("AdditionalInfo");

        priceFld.visible = !TextUtils.isEmpty(priceFld.defaultValue);
        deliveryTimeFld.visible = !TextUtils.isEmpty(deliveryTimeFld.defaultValue);
        referenceDescFld.visible = !TextUtils.isEmpty(referenceDescFld.defaultValue);
        additionalInfoFld.visible = referenceParams.isUrgent;
    }

    /**
     * The agreement text shows only when referenceTypeCode is non-empty.
     */
    private void setupAgreementTextVisibility() {
        Map<String, BaseField> allFields = ((GroupedFieldsAdapter) recyclerView.getAdapter()).allFields;
        BaseField agreementText = allFields.get("AgreementText");
        agreementText.visible = !TextUtils.isEmpty(referenceParams.referenceTypeCode);
    }

    /**
     * The list is cleared first, so getAccountListParams sends no existing ids and the filter sees
     * the new branch alone. An account is pre-selected only when exactly one remains, using its
     * documentId; otherwise the list stays empty.
     */
    private void setupAccountsForNewBranch() {
        ListOptionsField accountsLOM = (ListOptionsField) ((GroupedFieldsAdapter) recyclerView.getAdapter()).allFields.get("Accounts");
        accountsLOM.items.clear();
        ArrayList<Account> accounts = DocumentUtils2.filterAccounts(bankData, getAccountListParams());
        if (accounts.size() == 1) {
            Account account = accounts.get(0);
            int accountId = account.documentId;
            accountsLOM.items.add(FieldModelMapper.toAccountModel(accountId));
        }
    }

    /**
     * The dialog body is referenceTypeCode and the title is the AgreementTermsHeader field's
     * value. No callback is passed for the dialog's result.
     */
    public void showAgreementTerms() {
        Map<String, BaseField> allFields = ((GroupedFieldsAdapter) recyclerView.getAdapter()).allFields;
        String message = referenceParams.referenceTypeCode;
        Bundle data = DialogArgs.create(1, "Title", allFields.get("AgreementTermsHeader").defaultValue);

        // отобразить
        DialogHelper.showInfoDialog((AppCompatActivity) recyclerView.getContext(), message, data, null, false);
    }

    @Override
    public void onChange(View anchor) {
        BaseField field = ((FieldView2) anchor).getFormField();
        // The field's hint text is passed to FormUtils.invokeMethod together with this listener,
        // so for fields routed here the hint names what is invoked on a change.
        FormUtils.invokeMethod(this, field.hint);
    }

    @Override
    public void onClick(View anchor) {
        BaseField field = ((FieldView2) anchor).getFormField();
        // In the same way, a click passes the field's label text to FormUtils.invokeMethod.
        FormUtils.invokeMethod(this, field.label);
    }

    @Override
    public void setupForm() {
        setupBranchNameVisibility();
        setupReferenceParamsVisibility();
        setupAgreementTextVisibility();
        getAdapter().regroup();
    }


    @Override
    public void updateDocumentNumber(String number) {
    }

}
