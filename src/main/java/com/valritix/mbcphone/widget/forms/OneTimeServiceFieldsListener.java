/*
 * Handles user events for a one-time service edit form whose fields live in a GroupedFieldsAdapter
 * on the RecyclerView. It looks fields up by name in the adapter's allFields map and changes their
 * model objects directly. Click and change events pass field strings to FormUtils.invokeMethod.
 * Dictionary and date pickers get a Bundle that names the target field, and their close callbacks
 * write the chosen value back into that field. Account and attachment lists are edited in place
 * after a confirmation dialog, and after each change the adapter is refreshed, regrouped or
 * notified so the list redraws.
 */
package com.valritix.mbcphone.widget.forms;

import android.content.ContentValues;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.list.GroupedFieldsAdapter;
import app.document.actions.DocumentUtils2;
import app.widget.field.CreditFilesField;
import app.widget.field.DateFieldView;
import app.widget.field.FieldView2;
import views.ViewFinder;
import app.util.FormUtils;
import app.widget.mapping.FieldModelMapper;
import app.model.BankData;
import app.util.DialogHelper;
import app.resources.ResourceIds;
import app.attachment.upload.ResourceStrings;

import com.valritix.mbcphone.dialogs.DatePickerFragment;
import com.valritix.mbcphone.structures.OneTimeServiceType;
import com.valritix.mbcphone.widget.fields.model.AmountInfo;
import com.valritix.mbcphone.widget.fields.model.BaseField;
import com.valritix.mbcphone.widget.fields.model.DocumentInfo;
import com.valritix.mbcphone.widget.fields.model.ListOptionsField;
import com.valritix.mbcphone.widget.fields.model.ReportLine;
import com.valritix.mbcphone.widget.fields.model.TreeItemsField;

import listeners.ControllerProvider;
import listeners.DictionaryListener;
import listeners.DictionaryListener2;
import listeners.FieldsListener;
import listeners.FieldsListener2;
import listeners.FormAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class OneTimeServiceFieldsListener implements FieldsListener2, FieldsListener, DictionaryListener2, DictionaryListener {
    private final BankData bankData;
    private final RecyclerView recyclerView;
    /**
     * Service type whose group text is the agreement text and whose sortOrder caps the number of
     * accounts; it is also part of the account filter arguments.
     */
    private final OneTimeServiceType oneTimeServiceType;

    public OneTimeServiceFieldsListener(RecyclerView recyclerView, BankData bd, OneTimeServiceType oneTimeService) {
        bankData             = bd;
        this.recyclerView    = recyclerView;
        oneTimeServiceType   = oneTimeService;
    }

    /**
     * Sums the attachment counts of every group. A null or empty list gives 0, and a group with
     * null attachments counts as 0, so groups holding 3, null and 2 attachments give 5.
     */
    private int calcTotalAttachmentsCount(List<DocumentInfo> attachments) {
        if (attachments == null || attachments.isEmpty()) return 0;
        int count = 0;
        for (DocumentInfo info : attachments) {
            count += (info.attachments == null) ? 0 : info.attachments.size();
        }
        return count;
    }

    /**
     * Adds up DocumentUtils2.sumFieldAmounts over each group's attachments to get the total size
     * used by the ADD limit check; null or empty input returns 0.
     */
    private double calcTotalAttachmentsSize(List<DocumentInfo> attachments) {
        double size = 0;
        if (attachments == null || attachments.isEmpty()) return size;
        for (DocumentInfo info : attachments) {
            size += DocumentUtils2.sumFieldAmounts(info.attachments);
        }
        return size;
    }

    /**
     * Collects the count value of each item in the Accounts list, in list order. For example,
     * items with counts 12 and 40 give [12, 40]. These are the accounts already chosen.
     */
    private int[] getAccountListIds() {
        Map<String, BaseField> flds = ((GroupedFieldsAdapter) recyclerView.getAdapter()).allFields;
        ListOptionsField accountList = (ListOptionsField) flds.get("Accounts");
        int[] accountsIds = new int[accountList.items.size()];
        for (int i = 0; i < accountList.items.size(); i++) {
            AmountInfo item = (AmountInfo) accountList.items.get(i);
            accountsIds[i] = item.count;
        }
        return accountsIds;
    }

    /**
     * Builds the account filter from the branch record ID, the ids already in the list and the
     * service type. The availability check in onAddAccountBtnClick and the Account dictionary both
     * use this same filter.
     */
    private Bundle getAccountListParams() {
        Map<String, BaseField> flds = ((GroupedFieldsAdapter) recyclerView.getAdapter()).allFields;
        String bankRecordId = flds.get("BranchBankRecordID").defaultValue;
        int[] ids           = getAccountListIds();
        return DocumentUtils2.buildOneTimeServiceArgs(bankRecordId, ids, oneTimeServiceType);
    }

    /**
     * The agreement text field is shown only when the service type has non-empty group text, which
     * is the text showAgreementTerms displays.
     */
    private void setupAgreementTextVisibility() {
        Map<String, BaseField> flds = ((GroupedFieldsAdapter) recyclerView.getAdapter()).allFields;
        BaseField agreementText = flds.get("AgreementText");
        agreementText.visible = !TextUtils.isEmpty(oneTimeServiceType.group);
    }

    /**
     * Shows both contact person fields only when AddContact holds "1". Forms without an AddContact
     * field are left unchanged and are not regrouped.
     */
    private void setupContactFieldsVisibility() {
        Map<String, BaseField> flds = ((GroupedFieldsAdapter) recyclerView.getAdapter()).allFields;
        if (!flds.containsKey(ADD_CONTACT_FIELD_NAME)) return;
        BaseField addContact = flds.get(ADD_CONTACT_FIELD_NAME);
        boolean enable = ("1".equals(addContact.defaultValue));
        flds.get("ContactPersonName").visible  = enable;
        flds.get("ContactPersonPhone").visible = enable;
        ((GroupedFieldsAdapter) recyclerView.getAdapter()).regroup();
    }

    private static final String ADD_CONTACT_FIELD_NAME = "AddContact";
    /**
     * Turning AddContact off first blanks the name and phone, so hidden fields carry no stale
     * values. Visibility is then recomputed and both fields are redrawn.
     */
    public void onAddContactChange() {
        Map<String, BaseField> flds = ((GroupedFieldsAdapter) recyclerView.getAdapter()).allFields;
        BaseField contactName  = flds.get("ContactPersonName");
        BaseField contactPhone = flds.get("ContactPersonPhone");
        if (!"1".equals(flds.get(ADD_CONTACT_FIELD_NAME).defaultValue)) {
            contactName.defaultValue  = "";
            contactPhone.defaultValue = "";
        }
        setupContactFieldsVisibility();
        ((GroupedFieldsAdapter) recyclerView.getAdapter()).refreshField(contactName);
        ((GroupedFieldsAdapter) recyclerView.getAdapter()).refreshField(contactPhone);
    }

    /**
     * Has three outcomes. If no account passes the filter, a message is shown. If the list already
     * holds sortOrder or more accounts, a limit message is shown; for example, with sortOrder 3
     * and three accounts chosen, the message is formatted with 3. Otherwise the Account dictionary
     * opens. A null sortOrder means no limit applies.
     */
    public void onAddAccountBtnClick() {
        Map<String, BaseField> flds = ((GroupedFieldsAdapter) recyclerView.getAdapter()).allFields;
        ListOptionsField accountList = (ListOptionsField) flds.get("Accounts");
        List<?> accounts = DocumentUtils2.filterAccounts(bankData, getAccountListParams());
        if (accounts.isEmpty()) {
            // A non-empty list means the user has already picked the available accounts; an empty
            // list means none were available.
            int errId = (accountList.items != null && !accountList.items.isEmpty())
                    ? ResourceIds.noMoreAvailableAccountsMessage
                    : ResourceIds.noAvailableAccountsMessage;
            String message = ResourceStrings.getString(recyclerView.getContext(), errId);
            DialogHelper.showInfo((AppCompatActivity) recyclerView.getContext(), message);
        } else if (oneTimeServiceType.sortOrder != null && getAccountListIds().length >= oneTimeServiceType.sortOrder) {
                Context context = recyclerView.getContext();
                String message = ResourceStrings.getFormattedString(context, ResourceIds.tooManyAccountsTmpl, oneTimeServiceType.sortOrder);
                DialogHelper.showInfo((AppCompatActivity) recyclerView.getContext(), message);
        } else {
            callDictionary("Account", accountList);
        }
    }

    /**
     * Shows the service type's group text in an info dialog titled with the AgreementTermsHeader
     * field's value.
     */
    public void showAgreementTerms() {
        Map<String, BaseField> flds = ((GroupedFieldsAdapter) recyclerView.getAdapter()).allFields;
        String agreementText = oneTimeServiceType.group;
        BaseField headerField = flds.get("AgreementTermsHeader");
        Bundle args = app.util.DialogArgs.create(1, "Title", headerField.defaultValue);
        DialogHelper.showInfoDialog((AppCompatActivity) recyclerView.getContext(), agreementText, args,
                null, false);
    }

    @Override public void updateDocumentNumber(String docNo) {
        //NOP
    }

    @Override public GroupedFieldsAdapter getAdapter() {
        return (GroupedFieldsAdapter) recyclerView.getAdapter();
    }

    /**
     * No validation is done here, so the form is always reported as valid.
     */
    @Override public boolean checkControls() {
        return true;
    }

    /**
     * Asks for confirmation before removing an account row. The lambda keeps view and position so
     * deleteAccount can act once the dialog answers.
     */
    @Override public void onDeleteButtonClick(final View view, final int position) {
        Bundle args = new Bundle();
        Context context = recyclerView.getContext();
        String text = ResourceStrings.getString(context, ResourceIds.deleteAccountFromListConfirmText);
        args.putString("Text", text);
        DialogHelper.showMessageDialog((AppCompatActivity) recyclerView.getContext(), null, args,
                (params, confirmed) -> deleteAccount(view, position, params, confirmed));
    }

    @Override public void onActionButtonClick(View view, int position) {
        //NOP
    }

    /**
     * Returns without change when the dialog is declined. Removing the row shifts later items up
     * by one.
     */
    private void deleteAccount(View view, int position, Bundle params, boolean confirmed) {
        if (!confirmed) return;
        ListOptionsField accountList = (ListOptionsField) ((FieldView2) view).getFormField();
        accountList.items.remove(position);
        ((GroupedFieldsAdapter) recyclerView.getAdapter()).refreshField(accountList);
    }

    /**
     * Appends a new report line to the attachment group at groupPosition and creates the group's
     * list on first use; negative positions are ignored.
     */
    public void addAttachment(String attachmentName, String attachmentBankRecordId,
                              double size, String barcode, int groupPosition) {
        final Map<String, BaseField> flds = ((GroupedFieldsAdapter) recyclerView.getAdapter()).allFields;
        final TreeItemsField attachmentsFld = (TreeItemsField) flds.get("Attachments");
        if (groupPosition < 0 || groupPosition > attachmentsFld.items.size()) return;

        DocumentInfo group = (DocumentInfo) attachmentsFld.items.get(groupPosition);
        ReportLine attachment = new ReportLine(attachmentName, attachmentBankRecordId, size, barcode);
        if (group.attachments == null) {
            group.attachments = new ArrayList<>();
        }
        group.attachments.add(attachment);
        ((GroupedFieldsAdapter) recyclerView.getAdapter()).refreshField(attachmentsFld);
    }

    /**
     * Hands this listener and the field's label string to FormUtils.invokeMethod. The no-argument
     * public methods onAddContactChange, onAddAccountBtnClick and showAgreementTerms have no
     * caller inside this class.
     */
    @Override public void onClick(View view) {
        final BaseField fld = ((FieldView2) view).getFormField();
        FormUtils.invokeMethod(this, fld.label);
    }

    /**
     * The field's defaultValue holds a date as the decimal text of a long. An empty value opens
     * the picker without a Date. FieldName tells onSelectDate and onClearDate which field to
     * update.
     */
    @Override public void onCallDatePicker(View view) {
        final BaseField fld = ((DateFieldView) view).getFormField();

        Bundle args = new Bundle();
        if (!TextUtils.isEmpty(fld.defaultValue))
            args.putLong("Date", Long.valueOf(fld.defaultValue));

        args.putString("FieldName", fld.name);
        DatePickerFragment datePicker = new DatePickerFragment();
        datePicker.setArguments(args);
        datePicker.listener = this;
        datePicker.show(((AppCompatActivity) recyclerView.getContext()).getSupportFragmentManager(), "datePicker");
    }

    /**
     * Writes the picked date back as text in the same form that onCallDatePicker reads, then
     * redraws the whole list; an unknown field name is ignored.
     */
    @Override public void onSelectDate(Bundle args) {
        String fieldName = args.getString("FieldName");
        long date = args.getLong("Date");

        Map<String, ?> flds = ((FormAdapter) recyclerView.getAdapter()).getFields();
        BaseField field = (BaseField) flds.get(fieldName);
        if (field != null) {
            field.defaultValue = String.valueOf(date);
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * A null defaultValue makes the next onCallDatePicker open with no preset date.
     */
    @Override public void onClearDate(Bundle args) {
        String fieldName = args.getString("FieldName");
        Map<String, ?> flds = ((FormAdapter) recyclerView.getAdapter()).getFields();
        BaseField field = (BaseField) flds.get(fieldName);
        if (field == null) return;
        field.defaultValue = null;
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    /**
     * The field's value names the dictionary to open.
     */
    @Override public void onCallDictionary(View view) {
        BaseField fld = ((FieldView2) view).getFormField();
        callDictionary(fld.value, fld);
    }

    /**
     * Dispatches the same way as onClick, but uses the field's hint as the string.
     */
    @Override public void onChange(View view) {
        BaseField fld = ((FieldView2) view).getFormField();
        FormUtils.invokeMethod(this, fld.hint);
    }

    /**
     * Adds arguments for specific dictionaries. Contract binding needs the customer and branch
     * record IDs, plus a flag that shows a not-specified item when documents from bank contracts
     * are disabled. Account reuses getAccountListParams. Any other name passes only
     * DictionaryName.
     */
    private void callDictionary(String dictionaryName, BaseField field) {
        Bundle args = new Bundle();
        args.putString("DictionaryName", dictionaryName);
        switch (dictionaryName) {
            case "ContractBindingInfo":
                Map<String, BaseField> flds = ((GroupedFieldsAdapter) recyclerView.getAdapter()).allFields;
                args.putBoolean("SHOW_ITEM_NOT_SPECIFIED", !DocumentUtils2.isDocFromBankContractEnabled());
                args.putString("CustomerBankRecordId", flds.get("CustomerBankRecordID").defaultValue);
                args.putString("BranchBankRecordId",   flds.get("BranchBankRecordID").defaultValue);
                break;
            case "Account":
                args.putAll(getAccountListParams());
                break;
        }
        FormUtils.showDictionary((AppCompatActivity) recyclerView.getContext(), args, this, field);
    }

    /**
     * Unpacks the dictionary name, target field and chosen row, then applies them in
     * dictionaryCallback.
     */
    @Override public void onDictionaryClosed(Bundle args) {
        String dictionaryName = args.getString("DictionaryName");
        String fieldName      = args.getString("FieldName");
        ContentValues row     = args.getParcelable("DictionaryItemData");
        dictionaryCallback(dictionaryName, fieldName, row);
    }

    /**
     * Copies one column of the chosen row into the target field, depending on the dictionary. For
     * Account, the Value column is parsed to an int, with 0 when it does not parse, and appended
     * as a new list item. Unknown dictionary names change nothing but still trigger a redraw.
     */
    private void dictionaryCallback(String dictionaryName, String fieldName, ContentValues row) {
        Map<String, BaseField> flds = ((GroupedFieldsAdapter) recyclerView.getAdapter()).allFields;
       switch (dictionaryName) {
           case "Currency":
               flds.get(fieldName).defaultValue = row.getAsString("IsoCode");
               break;
           case "Account":
               ListOptionsField accountList = (ListOptionsField) flds.get(fieldName);
               int countId = app.util.ValueParser.parseIntOrDefault(0, row.getAsString("Value"));
               accountList.items.add(FieldModelMapper.toAccountModel(countId));
               break;
           case "listprop":
               flds.get(fieldName).defaultValue = row.getAsString("Name");
               break;
           case "ContractBindingInfo":
               // The contract number goes into both format and defaultValue.
               flds.get(fieldName).format       = row.getAsString("ContractNumber");
               flds.get(fieldName).defaultValue = row.getAsString("ContractNumber");
               break;
       }
       recyclerView.getAdapter().notifyDataSetChanged();
   }

    @Override public void onDictionaryDismissed(Bundle args) {
        //NOP
    }

    /**
     * DOWNLOAD passes the save path, record ID, name and template flag to the edit controller
     * taken from the hosting context. ADD first totals files and sizes across all groups so the
     * controller can check its limits before opening the chooser.
     */
    @Override public void onActionButtonClick(View view, int position, Bundle params) {
        final OneTimeServiceEditFormController formController =
                (OneTimeServiceEditFormController) ((ControllerProvider) recyclerView.getContext()).getController();
        final String actionId = params.getString("ActionID");
        if ("DOWNLOAD".equals(actionId)) {
            formController.shareAttachment(params.getString("SavePath", null),
                    params.getString("BankRecordID", null),
                    params.getString("Name", null),
                    params.getBoolean("IsTemplate", false));
        }
        else if ("ADD".equals(actionId)) {
            CreditFilesField creditFilesField = (CreditFilesField) view;
            TreeItemsField attachmentsF = (TreeItemsField) creditFilesField.getFormField();
            int  totalFilesCount = calcTotalAttachmentsCount(attachmentsF.items);
            double totalFileSize = calcTotalAttachmentsSize(attachmentsF.items);
            formController.openAttachmentChooserIfAllowed(position, totalFilesCount, totalFileSize);
        }
    }

    /**
     * The attachment's index within its group arrives in params as Position, and -1 means absent,
     * so nothing happens. The same params, with the confirm text added, go to the dialog and back
     * to deleteAttachment.
     */
    @Override public void onDeleteButtonClick(View view, int groupPosition, Bundle params) {
        int position = params.getInt("Position", -1);
        if (position < 0) return;
        params.putString("Text", ResourceStrings.getString(recyclerView.getContext(), ResourceIds.deleteAttachmentConfirmText));
        DialogHelper.showMessageDialog((AppCompatActivity) recyclerView.getContext(), null, params,
                (args, confirmed) -> deleteAttachment(view, groupPosition, position, args, confirmed));
    }

    /**
     * On confirmation, removes the attachment at subPosition of group position. If the
     * attachment's kind holds a file name, that file is deleted through ViewFinder first.
     */
    void deleteAttachment(View view, int position, int subPosition,
                                  Bundle params, boolean confirmed) {
        if (!confirmed) return;

        CreditFilesField attachmentsField = (CreditFilesField) view;
        TreeItemsField treeItemsField     = (TreeItemsField) attachmentsField.getFormField();
        DocumentInfo group       = (DocumentInfo)treeItemsField.items.get(position);
        ReportLine attachment    = (ReportLine) group.attachments.get(subPosition);
        String tempFileName      = attachment.kind;
        if (!TextUtils.isEmpty(tempFileName))
            ViewFinder.deleteFile(tempFileName);

        group.attachments.remove(subPosition);
        ((GroupedFieldsAdapter) recyclerView.getAdapter()).refreshField(treeItemsField);
    }

    /**
     * Applies the initial visibility rules for the agreement and contact fields, then regroups so
     * hidden fields drop out of the layout.
     */
    @Override public void setupForm() {
        setupAgreementTextVisibility();
        setupContactFieldsVisibility();
        ((GroupedFieldsAdapter) recyclerView.getAdapter()).regroup();
    }
}
