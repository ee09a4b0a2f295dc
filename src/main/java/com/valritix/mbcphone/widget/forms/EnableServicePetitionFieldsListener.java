/*
 * Drives a service petition form shown in a RecyclerView whose adapter is a GroupedFieldsAdapter,
 * by changing the BaseField models in the adapter's allFields map and then refreshing, regrouping
 * or re-notifying the adapter. Field views report taps, changes, dictionary and date requests
 * here. Dictionary requests go through callDictionary, and their results come back through
 * onDictionaryClosed into dictionaryCallback. Deleting accounts or attachments first shows a
 * confirmation dialog, and the static dispatch methods forward its answer to the private delete
 * handlers. Most methods look up fields by fixed names such as Accounts, Attachments or
 * BranchBankRecordID, so the form must contain those fields before these methods run.
 */
package com.valritix.mbcphone.widget.forms;

import android.content.ContentValues;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.list.GroupedFieldsAdapter;
import app.model.BankData;
import com.valritix.mbcphone.dialogs.DatePickerFragment;
import com.valritix.mbcphone.structures.ServiceParams;
import com.valritix.mbcphone.widget.fields.model.AmountInfo;
import com.valritix.mbcphone.widget.fields.model.BaseField;
import com.valritix.mbcphone.widget.fields.model.DocumentInfo;
import com.valritix.mbcphone.widget.fields.model.ListOptionsField;
import com.valritix.mbcphone.widget.fields.model.ReportLine;
import com.valritix.mbcphone.widget.fields.model.TreeItemsField;
import app.util.DialogHelper;
import app.document.actions.DocumentUtils2;
import app.widget.field.CreditFilesField;
import app.widget.field.DateFieldView;
import app.widget.field.FieldView2;
import app.util.FormUtils;
import views.ViewFinder;
import listeners.ControllerProvider;
import listeners.DictionaryListener;
import listeners.DictionaryListener2;
import listeners.FieldsListener;
import listeners.FieldsListener2;
import listeners.FormAdapter;
import app.widget.mapping.FieldModelMapper;
import app.resources.ResourceIds;
import app.attachment.upload.ResourceStrings;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Implements both variants of the fields and dictionary listener interfaces, so one instance
 * serves every callback the form and its dictionaries send.
 */
public class EnableServicePetitionFieldsListener implements FieldsListener2, FieldsListener, DictionaryListener2,
        DictionaryListener {

    /**
     * Name of the checkbox-like field whose value "1" means contact person details are requested.
     */
    private static final String ADD_CONTACT_FIELD_NAME = "AddContact";

    /**
     * Used only to check, via DocumentUtils2.filterAccounts, whether any account can still be
     * picked.
     */
    private final BankData bankData;
    private final RecyclerView recyclerView;
    /**
     * Supplies the currency codes, the two flags that decide which account statuses are excluded,
     * and the account limit in count.
     */
    private final ServiceParams serviceParams;

    public EnableServicePetitionFieldsListener(RecyclerView recyclerView, BankData bankData,
                                               ServiceParams serviceParams) {
        this.bankData = bankData;
        this.recyclerView = recyclerView;
        this.serviceParams = serviceParams;
    }

    // Invoked by the account deletion confirmation callback
    public static void dispatchDeleteFormField(EnableServicePetitionFieldsListener listener, View view,
                                               int position, Bundle callbackParams, boolean ok) {
        // Gives callback objects outside the class a way to reach the private handler for account
        // deletion.
        listener.deleteFormFieldOnConfirm(view, position, callbackParams, ok);
    }

    // Invoked by the attachment deletion confirmation callback
    public static void dispatchDeleteAttachment(EnableServicePetitionFieldsListener listener, View view,
                                                int position, int attachmentPosition, Bundle callbackParams,
                                                boolean ok) {
        // Same forwarding for attachment deletion, carrying both the document position and the
        // attachment position inside it.
        listener.deleteAttachmentOnConfirm(view, position, attachmentPosition, callbackParams, ok);
    }

    /**
     * Counts attachments across all documents, treating a null attachments list as zero; documents
     * holding 2 and null attachments give 2.
     */
    private int calcTotalAttachmentsCount(List<DocumentInfo> documentInfos) {
        if (documentInfos == null || documentInfos.isEmpty()) return 0;
        int totalCount = 0;
        for (DocumentInfo item : documentInfos) {
            totalCount += item.attachments != null ? item.attachments.size() : 0;
        }
        return totalCount;
    }

    /**
     * Adds up DocumentUtils2.sumFieldAmounts over each document's attachments; a null or empty
     * document list yields 0.
     */
    private double calcTotalAttachmentsSize(List<DocumentInfo> documentInfos) {
        double totalSize = 0;
        if (documentInfos == null || documentInfos.isEmpty()) return totalSize;
        for (DocumentInfo item : documentInfos) {
            totalSize += DocumentUtils2.sumFieldAmounts(item.attachments);
        }
        return totalSize;
    }

    /**
     * Builds the dictionary request bundle. Only Account and ContractBindingInfo get extra
     * parameters, and any other name sends just DictionaryName.
     */
    private void callDictionary(String dictName, BaseField field) {
        Bundle params = new Bundle();
        params.putString("DictionaryName", dictName);
        switch (dictName) {
            case "Account":
                params.putAll(getAccountListParams());
                break;
            case "ContractBindingInfo":
                // Needs CustomerBankRecordID and BranchBankRecordID in allFields; if either is
                // missing, the get returns null and reading defaultValue throws.
                GroupedFieldsAdapter adapter = (GroupedFieldsAdapter) recyclerView.getAdapter();
                Map<String, BaseField> formFields = adapter.allFields;
                // The "not specified" entry is offered only when creating documents from a bank
                // contract is disabled.
                params.putBoolean("SHOW_ITEM_NOT_SPECIFIED", !DocumentUtils2.isDocFromBankContractEnabled());
                params.putString("CustomerBankRecordId",
                        formFields.get("CustomerBankRecordID").defaultValue);
                params.putString("BranchBankRecordId", formFields.get("BranchBankRecordID").defaultValue);
                break;
        }
        FormUtils.showDictionary((AppCompatActivity) recyclerView.getContext(), params, this,
                field);
    }

    /**
     * Writes a dictionary selection into the field named fieldName. Unknown dictionary names
     * change nothing but still trigger the full adapter notify at the end.
     */
    private void dictionaryCallback(String dictionaryName, String fieldName, ContentValues selectedItemData) {
        GroupedFieldsAdapter adapter = (GroupedFieldsAdapter) recyclerView.getAdapter();
        Map<String, BaseField> formFields = adapter.allFields;
        switch (dictionaryName) {
            case "Account":
                // Account picks append a new AmountInfo built from the parsed Value, and never
                // replace an earlier one. getAccountListIds later reads these items back.
                ListOptionsField listOptionsField = (ListOptionsField) formFields.get(fieldName);
                int Value = app.util.ValueParser.parseIntOrDefault(0, selectedItemData.getAsString("Value"));
                AmountInfo amountInfo = FieldModelMapper.toAccountModel(Value);
                listOptionsField.items.add(amountInfo);
                break;
            case "Currency":
                formFields.get(fieldName).defaultValue = selectedItemData.getAsString("IsoCode");
                break;
            case "listprop":
                formFields.get(fieldName).defaultValue = selectedItemData.getAsString("Name");
                break;
            case "ContractBindingInfo":
                // The contract number goes into both format and defaultValue of the field.
                formFields.get(fieldName).format =
                        selectedItemData.getAsString("ContractNumber");
                formFields.get(fieldName).defaultValue =
                        selectedItemData.getAsString("ContractNumber");
                break;
        }
        // A full notify is used because the changed field's adapter position is not known here.
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    /**
     * Returns null rather than an empty array when no accounts are chosen, so callers can leave
     * out the AccountsIds key and skip the limit check. Every item in Accounts must be an
     * AmountInfo, or the cast fails.
     */
    private int[] getAccountListIds() {
        GroupedFieldsAdapter adapter = (GroupedFieldsAdapter) recyclerView.getAdapter();
        Map<String, BaseField> formFields = adapter.allFields;
        ListOptionsField listOptionsField = (ListOptionsField) formFields.get("Accounts");
        if (listOptionsField.items.isEmpty()) return null;
        int[] accounts = new int[listOptionsField.items.size()];
        for (int i = 0; i < listOptionsField.items.size(); i++) {
            accounts[i] = ((AmountInfo) listOptionsField.items.get(i)).count;
        }
        return accounts;
    }

    /**
     * Collects the account filter shared by the Account dictionary and onAddAccountBtnClick, so
     * both see the same set of candidates.
     */
    private Bundle getAccountListParams() {
        Bundle result = new Bundle();
        String[] currencySelectorParams = getAccountTargetISOCodes();
        if (currencySelectorParams != null) {
            result.putStringArray("CurrenciesCodes", currencySelectorParams);
        }
        int[] accountsIds = getAccountListIds();
        if (accountsIds != null) {
            result.putIntArray("AccountsIds", accountsIds);
        }
        // Maps the flags to excluded statuses: both false gives {0, 2}, only flagTwo false gives
        // {0}, only flagThree false gives {2}, and both true puts no EXCLUDE_STATUSES key in the
        // bundle.
        if (!serviceParams.flagTwo && !serviceParams.flagThree) {
            result.putIntArray("EXCLUDE_STATUSES",
                    new int[]{0, 2});
        } else {
            if (!serviceParams.flagTwo) {
                result.putIntArray("EXCLUDE_STATUSES", new int[]{0});
            } else if (!serviceParams.flagThree) {
                result.putIntArray("EXCLUDE_STATUSES", new int[]{2});
            }
        }
        GroupedFieldsAdapter adapter = (GroupedFieldsAdapter) recyclerView.getAdapter();
        Map<String, BaseField> formFields = adapter.allFields;
        // Restricts accounts to the single branch held in the BranchBankRecordID field's default
        // value.
        result.putStringArray("BRANCHES_IDS",
                new String[]{formFields.get("BranchBankRecordID").defaultValue});
        return result;
    }

    /**
     * Returns null for a null or empty list, so getAccountListParams omits CurrenciesCodes instead
     * of sending an empty array.
     */
    private String[] getAccountTargetISOCodes() {
        if (serviceParams.stringList != null && !serviceParams.stringList.isEmpty()) {
            return (String[]) serviceParams.stringList.toArray(new String[0]);
        }
        return null;
    }

    private void deleteFormFieldOnConfirm(View view, int position, Bundle callbackParams, boolean ok) {
        // When the user cancels, ok is false and the list stays untouched.
        if (ok) {
            FieldView2 textListFieldView = (FieldView2) view;
            ListOptionsField listOptionsField = (ListOptionsField) textListFieldView.getFormField();
            // position indexes the items of the ListOptionsField behind the view that was
            // confirmed.
            listOptionsField.items.remove(position);
            ((GroupedFieldsAdapter) recyclerView.getAdapter()).refreshField(listOptionsField);
        }
    }

    private void deleteAttachmentOnConfirm(View view, int position, int attachmentPosition, Bundle callbackParams,
                                           boolean ok) {
        // Only a confirmed dialog removes the attachment.
        if (ok) {
            CreditFilesField filesFieldView = (CreditFilesField) view;
            TreeItemsField treeItemsField = (TreeItemsField) filesFieldView.getFormField();
            // The document is found by position within the Attachments tree, and the attachment by
            // attachmentPosition within that document.
            DocumentInfo documentInfo = (DocumentInfo) treeItemsField.items.get(position);
            ReportLine deletingAttachment = (ReportLine) documentInfo.attachments.get(attachmentPosition);
            // A non-empty kind is passed to ViewFinder.deleteFile before the entry leaves the
            // list, because the entry is the only place that value is held.
            if (!TextUtils.isEmpty(deletingAttachment.kind))
                ViewFinder.deleteFile(deletingAttachment.kind);
            documentInfo.attachments.remove(attachmentPosition);
            ((GroupedFieldsAdapter) recyclerView.getAdapter()).refreshField(treeItemsField);
        }
    }

    private void setupAgreementTextVisibility() {
        GroupedFieldsAdapter adapter = (GroupedFieldsAdapter) recyclerView.getAdapter();
        Map<String, BaseField> formFields = adapter.allFields;
        BaseField context = formFields.get("ConText");
        BaseField agreementText = formFields.get("AgreementText");
        // AgreementText is shown only when ConText has a non-empty default value. regroup follows
        // so that grouping reflects the new visibility.
        agreementText.visible = !TextUtils.isEmpty(context.defaultValue);
        adapter.regroup();
    }

    private void setupContactFieldsVisibility() {
        GroupedFieldsAdapter adapter = (GroupedFieldsAdapter) recyclerView.getAdapter();
        Map<String, BaseField> formFields = adapter.allFields;
        // Forms without an AddContact field are skipped, unlike onAddContactChange, which assumes
        // the field exists.
        if (!formFields.containsKey(ADD_CONTACT_FIELD_NAME)) return;

        // Only the exact string "1" shows the contact fields; null or any other value hides them.
        boolean addedContact = "1".equals(formFields.get(ADD_CONTACT_FIELD_NAME).defaultValue);
        formFields.get("ContactPersonName").visible = addedContact;
        formFields.get("ContactPersonPhone").visible = addedContact;
        adapter.regroup();
    }

    private void setupServiceNameIfNeeded() {
        GroupedFieldsAdapter adapter = (GroupedFieldsAdapter)recyclerView.getAdapter();
        Map<String, BaseField> formFields = adapter.allFields;
        // Both fields are required, and if either is missing nothing changes.
        if (!formFields.containsKey("ParamName") || !formFields.containsKey("ServiceName")) return;

        String serviceCode = formFields.get("ParamName").defaultValue;
        BaseField serviceName = formFields.get("ServiceName");
        // ServiceName receives ParamName's value as its code and is visible only when both that
        // code and its own default value are non-empty.
        serviceName.code = serviceCode;
        serviceName.visible = !TextUtils.isEmpty(serviceCode)
                && !TextUtils.isEmpty(serviceName.defaultValue);

        adapter.regroup();
    }

    /**
     * Adds an attachment entry to the document at position in the Attachments tree. A position
     * outside 0 to size minus 1 is ignored without feedback.
     */
    public void addAttachment(String name, String code, double size, String bankRecordId,int position) {
        GroupedFieldsAdapter adapter = (GroupedFieldsAdapter) recyclerView.getAdapter();
        Map<String, BaseField> formFields = adapter.allFields;
        TreeItemsField treeItemsField = (TreeItemsField) formFields.get("Attachments");
        if (position <0 ||position>=treeItemsField.items.size()) return;

        DocumentInfo document = (DocumentInfo) treeItemsField.items.get(position);
        ReportLine attachmentInfo = new ReportLine(name, code, size, bankRecordId);
        // The attachments list is created on first use, so documents may start with a null list.
        if (document.attachments == null) document.attachments = new ArrayList<>();
        document.attachments.add(attachmentInfo);
        ((GroupedFieldsAdapter) recyclerView.getAdapter()).refreshField(treeItemsField);
    }

    @Override
    public GroupedFieldsAdapter getAdapter() {
        return (GroupedFieldsAdapter) recyclerView.getAdapter();
    }

    @Override
    public void onActionButtonClick(View view, int position) {
        //empty
    }

    /**
     * Checks run in order: first whether any account is available at all, then the configured
     * account limit, and only then is the Account dictionary opened.
     */
    public void onAddAccountBtnClick() {
        GroupedFieldsAdapter adapter = (GroupedFieldsAdapter) recyclerView.getAdapter();
        Map<String, BaseField> formFields = adapter.allFields;
        ListOptionsField listOptionsField = (ListOptionsField) formFields.get("Accounts");
        if (DocumentUtils2.filterAccounts(bankData, getAccountListParams()).isEmpty()) {
            String message;
            // The message depends on whether the user already chose accounts: "no available
            // accounts" when none are chosen, "no more available" otherwise.
            if (listOptionsField.items == null || listOptionsField.items.isEmpty()) {
                message = ResourceStrings.getString(recyclerView.getContext(), ResourceIds.noAvailableAccountsMessage);
            } else {
                message = ResourceStrings.getString(recyclerView.getContext(), ResourceIds.noMoreAvailableAccountsMessage);
            }
            DialogHelper.showInfo((AppCompatActivity) recyclerView.getContext(), message);
            return;
        }
        int[] accountsIds = getAccountListIds();
        // With count 3, three chosen accounts show the limit message and two let the dictionary
        // open. A null id array means none are chosen, so the limit is not checked.
        if (accountsIds != null && accountsIds.length >= serviceParams.count) {
            String message = ResourceStrings.getFormattedString(recyclerView.getContext(),
                    ResourceIds.tooManyAccountsTmpl, serviceParams.count);
            DialogHelper.showInfo((AppCompatActivity) recyclerView.getContext(), message);
            return;
        }
        callDictionary("Account", listOptionsField);
    }

    public void onAddContactChange() {
        GroupedFieldsAdapter adapter = (GroupedFieldsAdapter) recyclerView.getAdapter();
        Map<String, BaseField> formFields = adapter.allFields;
        BaseField contactName = formFields.get("ContactPersonName");
        BaseField contactPhone = formFields.get("ContactPersonPhone");
        boolean addContact = "1".equals(formFields.get(ADD_CONTACT_FIELD_NAME).defaultValue);
        // Unchecking clears the name and phone, so hidden fields keep no earlier input.
        if (!addContact) {
            contactName.defaultValue = "";
            contactPhone.defaultValue = "";
        }
        setupContactFieldsVisibility();
        adapter.refreshField(contactName);
        adapter.refreshField(contactPhone);
    }

    @Override
    public void onCallDatePicker(View view) {
        DateFieldView dateFieldView = (DateFieldView) view;
        BaseField dateField = dateFieldView.getFormField();
        Bundle bundle = new Bundle();
        // Dates are held as a decimal string of a long. An empty value opens the picker with no
        // preset date, and a non-numeric value makes Long.valueOf throw.
        if (!TextUtils.isEmpty(dateField.defaultValue)) {
            bundle.putLong("Date", Long.valueOf(dateField.defaultValue));
        }
        // FieldName travels with the picker so that onSelectDate and onClearDate can find the
        // field again.
        bundle.putString("FieldName", dateField.name);
        DatePickerFragment fragment = new DatePickerFragment();
        fragment.setArguments(bundle);
        fragment.listener = this;
        fragment.show(((AppCompatActivity) recyclerView.getContext()).getSupportFragmentManager(), "datePicker");
    }

    @Override
    public void onCallDictionary(View view) {
        FieldView2 fieldView = (FieldView2) view;
        BaseField listOptionsField = fieldView.getFormField();
        // The field's value names the dictionary to open, and that name picks the branch in
        // callDictionary.
        callDictionary(listOptionsField.value, listOptionsField);
    }

    @Override
    public void onChange(View view) {
        FieldView2 fieldView = (FieldView2) view;
        BaseField formField = fieldView.getFormField();
        // The field's hint holds the name of a method that FormUtils.invokeMethod runs on this
        // listener, so the form model chooses which public handler runs.
        FormUtils.invokeMethod(this, formField.hint);
    }

    @Override
    public void onClearDate(Bundle data) {
        String fieldName = data.getString("FieldName");
        // Looks the field up through FormAdapter.getFieldsMap rather than allFields; an unknown
        // name is ignored.
        BaseField baseField = (BaseField) ((FormAdapter)
                recyclerView.getAdapter()).getFieldsMap().get(fieldName);
        if (baseField != null) {
            baseField.defaultValue = null;
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View view) {
        FieldView2 fieldView = (FieldView2) view;
        BaseField formField = fieldView.getFormField();
        // As in onChange, but the method name comes from the field's label.
        FormUtils.invokeMethod(this, formField.label);
    }

    @Override
    public void onDeleteButtonClick(View view, int position) {
        final Bundle bundle = new Bundle();
        bundle.putString("Text", ResourceStrings.getString(recyclerView.getContext(),
                ResourceIds.deleteAccountFromListConfirmText));
        // The account deletion confirmation carries this listener, the view and the position. The
        // private handler receives the result with ok set.
        DialogHelper.showMessageDialog((AppCompatActivity) recyclerView.getContext(), null, bundle,
                new FieldsDispatchCallback(this, view, position, 0));
    }

    @Override
    public void onDictionaryDismissed(Bundle dictionaryParams) {
        //empty
    }

    @Override
    public void onSelectDate(Bundle data) {
        String fieldName = data.getString("FieldName");
        // Bundle.getLong returns 0 when Date is absent, so such a callback would store "0".
        long date = data.getLong("Date");
        BaseField baseField = (BaseField) ((FormAdapter)
                recyclerView.getAdapter()).getFieldsMap().get(fieldName);
        if (baseField != null) {
            baseField.defaultValue = String.valueOf(date);
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    public void showAgreementTerms() {
        GroupedFieldsAdapter adapter = (GroupedFieldsAdapter) recyclerView.getAdapter();
        Map<String, BaseField> formFields = adapter.allFields;
        // ConText supplies the dialog body and AgreementTermsHeader its title.
        String agreementText = formFields.get("ConText").defaultValue;
        String agreementTermsHeader = formFields.get("AgreementTermsHeader").defaultValue;
        Bundle params = app.util.DialogArgs.create(1, "Title", agreementTermsHeader);
        DialogHelper.showInfoDialog((AppCompatActivity) recyclerView.getContext(), agreementText, params, null,
                false);
    }

    @Override
    public void onActionButtonClick(View view, int position, Bundle callbackParams) {
        // The context must implement ControllerProvider and return an
        // EnableServicePetitionEditFormController. This cast runs before ActionID is checked, so
        // it applies to every action.
        EnableServicePetitionEditFormController controller = (EnableServicePetitionEditFormController)
                ((ControllerProvider) recyclerView.getContext()).getController();
        String callback = callbackParams.getString("ActionID");
        // DOWNLOAD hands the saved path, record id, name and template flag to the controller, ADD
        // asks it to open a file chooser, and any other ActionID does nothing.
        if ("DOWNLOAD".equals(callback)) {
            String localPath = callbackParams.getString("SavePath", null);
            String name = callbackParams.getString("BankRecordID", null);
            String documentName = callbackParams.getString("Name", null);
            boolean isTemplate = callbackParams.getBoolean("IsTemplate", false);
            controller.shareAttachment(localPath, name, documentName, isTemplate);
        } else if ("ADD".equals(callback)) {
            CreditFilesField filesFieldView = (CreditFilesField) view;
            TreeItemsField treeItemsField = (TreeItemsField) filesFieldView.getFormField();
            // Totals span every document, so the controller decides against limits for all
            // attachments rather than per document.
            int attachmentCount = calcTotalAttachmentsCount(treeItemsField.items);
            double attachmentsSize = calcTotalAttachmentsSize(treeItemsField.items);
            controller.openAttachmentChooserIfAllowed(position,attachmentCount,attachmentsSize);
        }
    }

    @Override
    public void onDeleteButtonClick(View view, int position, Bundle callbackParams) {
        // A missing Position yields -1, and the method returns without showing a dialog.
        final int attachmentPosition = callbackParams.getInt("Position", -1);
        if (attachmentPosition < 0) {
            return;
        }
        // Text is put into the caller's own bundle, so the dialog receives the caller's parameters
        // as well.
        callbackParams.putString("Text",
                ResourceStrings.getString(recyclerView.getContext(), ResourceIds.deleteAttachmentConfirmText));
        DialogHelper.showMessageDialog((AppCompatActivity) recyclerView.getContext(), null,
                callbackParams, new ConfirmDialogFieldsCallback(attachmentPosition, position, 1, view, this));
    }

    @Override
    public boolean checkControls() {
        // Always reports the form as valid.
        return true;
    }

    @Override
    public void onDictionaryClosed(Bundle dictionaryData) {
        // Unpacks the result and defers to dictionaryCallback; the bundle must carry
        // DictionaryName, or the switch on a null string throws.
        String dictionaryName = dictionaryData.getString("DictionaryName");
        String fieldName = dictionaryData.getString("FieldName");
        ContentValues selectedItemData = dictionaryData.getParcelable("DictionaryItemData");
        dictionaryCallback(dictionaryName, fieldName, selectedItemData);
    }

    @Override
    public void setupForm() {
        // Each setup step calls regroup itself, so the adapter is regrouped once per step. The
        // form's fields must already be loaded into the adapter before this runs.
        setupServiceNameIfNeeded();
        setupAgreementTextVisibility();
        setupContactFieldsVisibility();
    }

    @Override
    public void updateDocumentNumber(String num) {
        //empty
    }

}
