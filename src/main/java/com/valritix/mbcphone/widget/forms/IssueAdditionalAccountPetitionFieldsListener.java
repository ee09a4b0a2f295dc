/*
 * Drives the field logic of a form that petitions for an additional account, working on field
 * models fetched by name from the RecyclerView's adapter. Dictionary picks for branch, currency
 * and account type are written into those fields. Choosing a currency first clears the fields that
 * depend on it and then reruns setupForm, which recomputes visibility, required and expanded
 * states from the stored flags. The attachments list is managed here as well: adding, sharing,
 * confirmed deletion and clearing. Local files are deleted whenever an item leaves the list. Each
 * mutation is followed by an adapter refresh, either a full notify or a regroup plus a per-field
 * refresh.
 */
package com.valritix.mbcphone.widget.forms;

import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.BaseStructure;
import com.valritix.mbcphone.structures.DocumentAttachment;
import com.valritix.mbcphone.structures.FilterStatement$Statement;
import com.valritix.mbcphone.structures.FunctionalitySettings;
import com.valritix.mbcphone.widget.fields.model.BaseField;
import com.valritix.mbcphone.widget.fields.model.FieldContainer;
import com.valritix.mbcphone.widget.fields.model.Field2;

import app.ui.list.GroupedFieldsAdapter;
import app.model.BankData;
import app.model.ConfigKey;
import app.util.DialogHelper;
import app.document.actions.DocumentUtils2;
import app.widget.field.FieldView2;
import views.ViewFinder;
import app.util.FormUtils;
import app.migration.ConfirmDialogHandler;
import listeners.ControllerProvider;
import listeners.DictionaryListener;
import listeners.DictionaryListener2;
import listeners.FieldsListener;
import listeners.FieldsListener2;
import listeners.FormAdapter;
import app.parse.FragmentStringUtils;
import app.resources.ResourceIds;
import app.attachment.upload.ResourceStrings;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as both fields and dictionary listener for the form, so the adapter's field views and the
 * dictionary screen call back into the same instance.
 */
public class IssueAdditionalAccountPetitionFieldsListener implements FieldsListener2, FieldsListener, DictionaryListener2, DictionaryListener {

    private final RecyclerView recyclerView;
    private final BankData bankData;
    /**
     * Bank record IDs the user may pick from; the Branches dictionary is limited to them, and more
     * than one makes the branch field selectable and required.
     */
    private final List<String> allowedBranchesIds;
    /**
     * Read from the "AdditionalAcc" functionality settings with 0 given as the fallback, then
     * handed to the file picker as the item limit.
     */
    private final int attachmentMaxCount;
    /**
     * Total size limit in kilobytes from the same settings group, with 0.0 as the fallback, passed
     * to the picker next to the current total.
     */
    private final Double attachmentsMaxTotalSizeInKb;
    /**
     * Fields that depend on the chosen currency and are reset by clearFields before new currency
     * data is written; Attachments is emptied as a list and SpecifyCommentAllowed is reset to "0"
     * instead of "".
     */
    private final String FIELDS_NAMES[] = {"AgreementContent", "AgreementTerms", "AgreementType", "Attachments", "Comment", "IDType", "SpecifyCommentAllowed", "TypeAcc"};
    /**
     * Resolved once from resources so each delete confirmation reuses the same text.
     */
    private final String deleteAttachmentConfirmText;
    private static final String COMMENT_DATA_SUBGROUP_NAME = "commentData";

    /**
     * Needs a RecyclerView whose context can resolve strings, and a logged-in session, since the
     * attachment limits come from the session's functionality settings.
     */
    public IssueAdditionalAccountPetitionFieldsListener(RecyclerView recyclerView, BankData bankData, List<String> allowedBranchesIds) {
        this.recyclerView = recyclerView;
        this.bankData = bankData;
        this.allowedBranchesIds = allowedBranchesIds;
        deleteAttachmentConfirmText = ResourceStrings.getString(recyclerView.getContext(), ResourceIds.deleteAttachmentConfirmText);
        FunctionalitySettings menuItems = MBSClient.instance.sessionManager.getFunctionalitySettings();
        attachmentMaxCount = FragmentStringUtils.getIntSetting(0, menuItems.getSetting("AdditionalAcc", ConfigKey.ADDITIONAL_ACC_ATTACHMENT_MAX_COUNT.toString()));
        attachmentsMaxTotalSizeInKb = FormUtils.objectToDouble(menuItems.getSetting("AdditionalAcc", ConfigKey.ADDITIONAL_ACC_ATTACHMENTS_MAX_TOTAL_SIZE_KB.toString()), 0.0);
    }

    @Override
    public void updateDocumentNumber(String documentId) {
        // do nothing
    }

    @Override
    public void setupForm() {
        setupBranch();
        setupCurrency();
        setupContactPerson();
        setupComment();
        setupAttachments();
        setupAgreementTerms();
    }

    @Override
    public void onSelectDate(Bundle args) {
    }

    @Override
    public void onClearDate(Bundle args) {
    }

    /**
     * The dictionary name is carried in the clicked field's value. The activity's extras are
     * copied in as the base arguments, and only Branches and AddAccountsTypes get extra filtering;
     * any other name is opened with the base arguments alone.
     */
    @Override
    public void onCallDictionary(View view) {
        FieldView2 fv = (FieldView2) view;
        String dictionaryName = fv.getFormField().value;
        Bundle args = new Bundle();
        Bundle activityParams = ((AppCompatActivity) recyclerView.getContext()).getIntent().getExtras();
        args.putAll(activityParams);
        args.putString("DictionaryName", dictionaryName);
        switch (dictionaryName) {
            case "Branches":
                // Bundle.putStringArrayList takes an ArrayList, so the allowed IDs are copied into
                // one.
                ArrayList<String> bankRecordIDs = new ArrayList<>(allowedBranchesIds);
                args.putStringArrayList("BankRecordIDs", bankRecordIDs);
                break;
            case "AddAccountsTypes":
                // Account types depend on the currency, so the list is filtered by the ISOCode
                // stored when a currency was picked.
                String currencyIsoCode = getField("ISOCode").defaultValue;
                FilterStatement$Statement statement = new FilterStatement$Statement("CurrencyISOCode", currencyIsoCode);
                ArrayList<FilterStatement$Statement> filterList = new ArrayList<>(1);
                filterList.add(statement);
                args.putParcelableArrayList("Filter", filterList);
        }
        FormUtils.showDictionary((AppCompatActivity) recyclerView.getContext(), args, this, fv.getFormField());
    }

    @Override
    public void onCallDatePicker(View view) {
    }

    /**
     * Unpacks the dictionary result (dictionary name, target field name and the chosen row) and
     * routes it to dictionaryCallback.
     */
    @Override
    public void onDictionaryClosed(Bundle args) {
        String dictName = args.getString("DictionaryName");
        String idField = args.getString("FieldName");
        ContentValues selectedRow = args.getParcelable("DictionaryItemData");
        dictionaryCallback(dictName, idField, selectedRow);
    }

    @Override
    public void onDictionaryDismissed(Bundle args) {
        // Do nothing
    }

    @Override
    public boolean checkControls() {
        return true;
    }

    @Override
    public void onDeleteButtonClick(View view, int position, Bundle fieldValues) {
    }

    /**
     * The field's hint is handed to FormUtils.invokeMethod as the name to run on this listener, so
     * the hint text decides which handler a change triggers.
     */
    @Override
    public void onChange(View view) {
        FormUtils.invokeMethod(this, ((FieldView2) view).getFormField().hint);
    }

    /**
     * Only attachment lists react. The tapped position is stored in the ConfirmDialogHandler, so
     * the index is still known when the user answers the dialog.
     */
    @Override
    public void onDeleteButtonClick(View view, int position) {
        FieldView2 fv = (FieldView2) view;
        com.valritix.mbcphone.widget.fields.model.BaseField f = fv.getFormField();
        switch (f.type) {
            case ATTACHMENTS_LIST:
                ConfirmDialogHandler confirmationHandler = new ConfirmDialogHandler(position, 2, this);
                DialogHelper.showMessageDialog((AppCompatActivity) recyclerView.getContext(), deleteAttachmentConfirmText, null, confirmationHandler);
                break;
        }
    }

    @Override
    public void onActionButtonClick(View view, int position, Bundle fieldValues) {
    }

    /**
     * Shares the tapped attachment through the form controller. The context must be a
     * ControllerProvider whose form controller is the edit-form controller, otherwise the casts
     * fail.
     */
    @Override
    public void onActionButtonClick(View view, int position) {
        FieldView2 fv = (FieldView2) view;
        com.valritix.mbcphone.widget.fields.model.BaseField f = fv.getFormField();
        switch (f.type) {
            case ATTACHMENTS_LIST:
                DocumentAttachment document = (DocumentAttachment) ((com.valritix.mbcphone.widget.fields.model.ItemsField) f).items.get(position);
                ControllerProvider provider = (ControllerProvider) recyclerView.getContext();
                IssueAdditionalAccountPetitionEditFormController controller = (IssueAdditionalAccountPetitionEditFormController) provider.getFormController();
                controller.shareAttachment(document);
        }
    }

    /**
     * Same dispatch as onChange, but the field's label supplies the name to invoke.
     */
    @Override
    public void onClick(View view) {
        FormUtils.invokeMethod(this, ((FieldView2) view).getFormField().label);
    }

    /**
     * Copies the picked row into the fields. Any dictionary name ends in a full adapter refresh,
     * including unknown names, which change nothing.
     */
    private void dictionaryCallback(String dictionaryName, String idField, ContentValues itemValues) {
        switch (dictionaryName) {
            case "Branches":
                String branchValue = itemValues.getAsString("Description");
                // The row's Value is a bank record ID; the BIC is looked up from it through
                // bankData, and the BIC text becomes the branch field's alias.
                String bicValue = itemValues.getAsString("Value");
                String bic = bankData.findBranch(bicValue).bic;
                String bicDescription = getBicValue(bic);
                getField("BIC").defaultValue = bic;
                getField("BranchBankRecordID").defaultValue = bicValue;
                getField("BranchName").defaultValue = branchValue;
                getField("BranchName").alias = bicDescription;
                break;
            case "AddAccountsCurrencies":
                // Agreement, comment, attachments and account type from the earlier currency no
                // longer apply, so they are reset before the new row is copied in.
                clearFields(FIELDS_NAMES);
                String idType = itemValues.getAsString("IdType");
                String currencyName = itemValues.getAsString("CurrencyName");
                String isoCode = itemValues.getAsString("CurrencyISOCode");
                String agreementType = itemValues.getAsString("AgreementType");
                String agreementTerms = itemValues.getAsString("AgreementTerms");
                String agreementContent = itemValues.getAsString("AgreementContent");
                // Flags are stored as "1" or "0" strings, the form that setupComment and
                // setupAttachments compare against.
                String isAttachmentsAllowed = itemValues.getAsBoolean("IsAttachmentsByClientAllowed") ? "1" : "0";
                String isCommentAllowed = itemValues.getAsBoolean("IsCommentByClientAllowed") ? "1" : "0";
                getField("AgreementContent").defaultValue = agreementContent;
                getField("AgreementTerms").defaultValue = agreementTerms;
                getField("AgreementType").defaultValue = agreementType;
                getField("AttachmentsByClient").defaultValue = isAttachmentsAllowed;
                getField("CommentAllowed").defaultValue = isCommentAllowed;
                getField("IDType").defaultValue = idType;
                getField("ISOCode").defaultValue = isoCode;
                getField("NameCurr").defaultValue = currencyName;
                // Rerunning setupForm applies the new flags, for example expanding the attachments
                // group when AttachmentsByClient became "1".
                setupForm();
                break;
            case "AddAccountsTypes":
                String type = itemValues.getAsString("AccountType");
                getField("TypeAcc").defaultValue = type;
                break;
            default:
                break;

        }
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    /**
     * Refreshes a single field through the grouped adapter instead of redrawing the whole list.
     */
    private void notifyFieldChanged(Field2 f) {
        GroupedFieldsAdapter adapter = (GroupedFieldsAdapter) recyclerView.getAdapter();
        adapter.refreshField(f);
    }

    /**
     * Prefixes the BIC with its resource label. A BIC of "123456789" gives the label, a space and
     * "123456789"; an empty or null BIC gives "".
     */
    private String getBicValue(String bic) {
        return !TextUtils.isEmpty(bic) ? String.format("%s %s", ResourceStrings.getString(recyclerView.getContext(), ResourceIds.bic), bic) : "";
    }

    /**
     * The checkbox state is derived from the data. If either the name or the phone already holds
     * text, the box is set to "1" and both fields are shown.
     */
    private void setupContactPerson() {
        BaseField nameField = getField("ContactPersonName");
        BaseField phoneField = getField("ContactPersonPhone");
        boolean hasContactPerson = !TextUtils.isEmpty(nameField.defaultValue) || !TextUtils.isEmpty(phoneField.defaultValue);
        getField("SpecifyContactPersonAllowed").defaultValue = hasContactPerson ? "1" : "0";
        getField("ContactPersonName").visible = hasContactPerson;
        getField("ContactPersonPhone").visible = hasContactPerson;
    }

    /**
     * The alias is only derived from the BIC when empty, so an alias set by a branch pick is kept.
     * With one allowed branch or none, the field is neither collapsible nor required.
     */
    private void setupBranch() {
        BaseField branchNameField = getField("BranchName");
        if (TextUtils.isEmpty(getField("BranchName").alias)) {
            branchNameField.alias = getBicValue(getField("BIC").defaultValue);
        }
        branchNameField.collapsible = allowedBranchesIds.size() > 1;
        branchNameField.required = allowedBranchesIds.size() > 1;
    }

    private void setupCurrency() {
        // Counts every row of the locally stored currency table; null selection and arguments
        // apply no filter. More than one row makes the currency field a required choice.
        int currencyCount = MBSClient.instance.encryptedDatabase.countRows("AddAccountsCurrencies", null, null);
        BaseField nameCurrField = getField("NameCurr");
        nameCurrField.collapsible = currencyCount > 1;
        nameCurrField.required = currencyCount > 1;
    }

    /**
     * The comment container follows the currency's CommentAllowed flag. The checkbox and the
     * comment field follow whether a comment is already filled in.
     */
    private void setupComment() {
        BaseField commentField = getField("Comment");
        boolean isSpecifyComment = "1".equals(getField("CommentAllowed").defaultValue);
        boolean hasComment = !TextUtils.isEmpty(commentField.defaultValue);
        ((FieldContainer)((GroupedFieldsAdapter) recyclerView.getAdapter()).fieldsById.get(COMMENT_DATA_SUBGROUP_NAME)).visible = isSpecifyComment;
        getField("SpecifyCommentAllowed").defaultValue = hasComment ? "1" : "0";
        getField("Comment").visible = hasComment;
    }

    private void setupAttachments() {
        boolean isRequired = "1".equals(getField("AttachmentsByClient").defaultValue);
        // The attachments group is expanded only when the currency allows client attachments
        // ("1"); otherwise it stays collapsed.
        getField("Attachments").group.expanded = isRequired;
    }

    /**
     * Conditions are shown only when both the agreement type and its content are set. The terms
     * text is then copied into the Condition field for display.
     */
    private void setupAgreementTerms() {
        boolean agreementExists = !TextUtils.isEmpty(getField("AgreementType").defaultValue) && !TextUtils.isEmpty(getField("AgreementContent").defaultValue);
        getField("Condition").group.expanded = agreementExists;
        if(agreementExists) {
            //set text condition
            String agreementTerms = getField("AgreementTerms").defaultValue;
            getField("Condition").defaultValue = agreementTerms;
        }
        ((GroupedFieldsAdapter) recyclerView.getAdapter()).regroup();
        notifyFieldChanged(getField("Condition"));
    }

    /**
     * An empty or null name list is a no-op. Every field named is reset, so each name must exist
     * in the form or getField throws.
     */
    private void clearFields(String... names) {
        if (names == null || names.length == 0) {
            return;
        }
        for (String name : names) {
            String value = "";
            if(name.equals("Attachments")) {
                clearAttachmentsList();
                continue;
            }
            if(name.equals("SpecifyCommentAllowed")) {
                value = "0";
            }
            getField(name).defaultValue = value;
        }
    }

    /**
     * Resolves a field from the adapter's allFields map and throws IllegalArgumentException naming
     * it when absent, so a layout that lacks a field fails at the lookup.
     */
    private com.valritix.mbcphone.widget.fields.model.BaseField getField(String fieldName) {
        com.valritix.mbcphone.widget.fields.model.BaseField f = (com.valritix.mbcphone.widget.fields.model.BaseField) ((GroupedFieldsAdapter) recyclerView.getAdapter()).allFields.get(fieldName);
        if (f == null) {
            throw new IllegalArgumentException("Not found form field: " + fieldName);
        }
        return f;
    }

    /**
     * Removal happens only when the user confirmed; a cancel leaves the list and the file
     * untouched.
     */
    private void removeAttachmentIfConfirmed(int position, Bundle args, boolean isConfirmed) {
        if (isConfirmed) {
            removeAttachment(position);
        }
    }

    /**
     * Appends a new DocumentAttachment built from the picked file's name, path, size and temporary
     * ID, then redraws the list. No count or size check is done here.
     */
    public void addAttachment(String attachmentName, String filePath, double fileSize, String attachmentTempId) {
        com.valritix.mbcphone.widget.fields.model.ItemsField itemsField = (com.valritix.mbcphone.widget.fields.model.ItemsField) getField("Attachments");
        BaseStructure attachment = new DocumentAttachment();
        attachment.setFieldValue(attachmentName, "FileName");
        attachment.setFieldValue(filePath, "FilePath");
        attachment.setFieldValue(fileSize, "FileSize");
        attachment.setFieldValue(attachmentTempId, "AttachmentTempID");
        itemsField.items.add(attachment);
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    /**
     * Gathers the current item count (0 when the list is null) and total size, then passes them
     * with the configured limits to the file picker.
     */
    public void onAddAttachmentClick() {
        FormAdapter adapter = (FormAdapter) recyclerView.getAdapter();
        com.valritix.mbcphone.widget.fields.model.ItemsField attachmentsField = (com.valritix.mbcphone.widget.fields.model.ItemsField) adapter.getFields().get("Attachments");
        int itemCount = attachmentsField.items != null ? attachmentsField.items.size() : 0;
        double attachmentsTotalSize = DocumentUtils2.sumAttachmentSizes(attachmentsField.items);
        FormUtils.pickAttachmentFile((AppCompatActivity) recyclerView.getContext(), itemCount, attachmentsTotalSize, attachmentMaxCount, attachmentsMaxTotalSizeInKb, null);
    }

    /**
     * Deletes the local copy of each item that has a non-empty FilePath before emptying the list,
     * so no file is left once its item is gone.
     */
    private void clearAttachmentsList() {
        com.valritix.mbcphone.widget.fields.model.ItemsField itemsField = (com.valritix.mbcphone.widget.fields.model.ItemsField) getField("Attachments");
        List<DocumentAttachment> attachments = itemsField.items;
        for(DocumentAttachment additionalAccAttachment :attachments){
            String filePath = FormUtils.toStringOrDefault(additionalAccAttachment.getMetaField("FilePath").value, "");
            if(!TextUtils.isEmpty(filePath)) {
                ViewFinder.deleteFile(filePath);
            }
        }
        itemsField.items.clear();
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    /**
     * The index is the adapter position passed through the confirm dialog. The file is deleted
     * before the item leaves the list.
     */
    private void removeAttachment(int index) {
        com.valritix.mbcphone.widget.fields.model.ItemsField itemsField = (com.valritix.mbcphone.widget.fields.model.ItemsField) getField("Attachments");
        DocumentAttachment additionalAccAttachment = (DocumentAttachment)itemsField.items.get(index);
        String filePath = FormUtils.toStringOrDefault(additionalAccAttachment.getMetaField("FilePath").value, "");
        if(!TextUtils.isEmpty(filePath)) {
            ViewFinder.deleteFile(filePath);
        }
        itemsField.items.remove(index);
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    /**
     * Unchecking hides both contact fields and blanks their values, so hidden fields keep no data.
     * It then regroups and refreshes each field.
     */
    public void onSpecifyContactPersonChange() {
        boolean isSpecifyContactPerson = "1".equals(getField("SpecifyContactPersonAllowed").defaultValue);
        BaseField nameField = getField("ContactPersonName");
        BaseField phoneField = getField("ContactPersonPhone");
        nameField.visible = isSpecifyContactPerson;
        phoneField.visible = isSpecifyContactPerson;
        if(!isSpecifyContactPerson) {
            nameField.defaultValue = "";
            phoneField.defaultValue = "";
        }
        ((GroupedFieldsAdapter) recyclerView.getAdapter()).regroup();
        notifyFieldChanged(nameField);
        notifyFieldChanged(phoneField);
    }

    /**
     * Mirrors onSpecifyContactPersonChange for the single comment field: hide it and blank its
     * value when the box is unchecked.
     */
    public void onSpecifyCommentChange() {
        boolean isSpecifyComment = "1".equals(getField("SpecifyCommentAllowed").defaultValue);
        BaseField commentField = getField("Comment");
        commentField.visible = isSpecifyComment;
        if(!isSpecifyComment) {
            commentField.defaultValue = "";
        }
        ((GroupedFieldsAdapter) recyclerView.getAdapter()).regroup();
        notifyFieldChanged(commentField);
    }

    /**
     * Opens the agreement according to its type. FILE downloads through the edit-form controller
     * when that is the active document controller. URL starts a VIEW intent and TEXT shows the
     * content in an alert dialog. Any other type does nothing.
     */
    public void showConditionText() {
        String agreementType = getField("AgreementType").defaultValue;
        String agreementalue = getField("AgreementContent").defaultValue;
        switch(agreementType) {
            case "FILE":
                ControllerProvider provider = (ControllerProvider) recyclerView.getContext();
                IDocumentFormController controller = provider.getDocumentController();
                if(controller instanceof IssueAdditionalAccountPetitionEditFormController) {
                    ((IssueAdditionalAccountPetitionEditFormController) controller).downloadFile(agreementalue);
                }
                break;
            case "URL":
                Uri uri = Uri.parse(agreementalue);
                Intent webIntent = new Intent(Intent.ACTION_VIEW, uri);
                recyclerView.getContext().startActivity(webIntent);
                break;
            case "TEXT":
                Bundle dialogArgs = app.util.DialogArgs.create(1, "Title", null);
                DialogHelper.showAlertDialog(recyclerView.getContext(), agreementalue, dialogArgs, null);
                break;
        }
    }

    /**
     * Static entry point that lets code outside this class reach the private confirmation handler
     * for a given listener.
     */
    public static void handleDeleteConfirmed(IssueAdditionalAccountPetitionFieldsListener fieldsListener2, int position, Bundle args, boolean isConfirmed) {
        fieldsListener2.removeAttachmentIfConfirmed(position, args, isConfirmed);
    }

}
