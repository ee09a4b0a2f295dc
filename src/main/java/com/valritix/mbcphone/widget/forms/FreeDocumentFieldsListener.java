/*
 * Drives the edit form for a free document sent to the bank. It handles field taps, dictionary and
 * date picker results, and adding, sharing and deleting attachments by writing into the BaseField
 * objects held by the RecyclerView's FormAdapter, then asking the adapter to redraw. All state
 * lives in those shared field objects, which are looked up by name on every call, so the adapter
 * must already hold the fields named by the constants below. The constructor reads attachment
 * limits from the session's FreeDocToBank settings. setupFields adjusts visibility and required
 * flags for a given document, and checkControls validates sender and message type in a single
 * dialog.
 */
package com.valritix.mbcphone.widget.forms;

import android.content.ContentValues;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.dialogs.DatePickerFragment;
import com.valritix.mbcphone.structures.BaseStructure;
import com.valritix.mbcphone.structures.Branch;
import com.valritix.mbcphone.structures.Customer;
import com.valritix.mbcphone.structures.DocumentAttachment;
import com.valritix.mbcphone.structures.FunctionalitySettings;
import com.valritix.mbcphone.widget.fields.model.BaseField;
import com.valritix.mbcphone.widget.fields.model.ItemsField;

import app.ui.list.GroupedFieldsAdapter;
import app.util.DialogHelper;
import app.widget.field.DateFieldView;
import app.widget.field.DictionaryField2;
import app.widget.field.FieldView2;
import views.ViewFinder;
import app.util.FormUtils;
import app.parse.FragmentStringUtils;
import listeners.ControllerProvider;
import listeners.DictionaryListener;
import listeners.DictionaryListener2;
import listeners.FieldsListener;
import listeners.FieldsListener2;
import listeners.FormAdapter;
import app.model.BankData;
import app.model.ConfigKey;
import app.model.ScreenState;
import app.resources.ResourceIds;
import app.attachment.upload.ResourceStrings;
import app.document.actions.DocumentUtils2;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * One object serves as both the field callback target and the dictionary callback target, so
 * interface methods this form has no use for are left with empty bodies.
 */
public class FreeDocumentFieldsListener implements FieldsListener2, DictionaryListener2, DictionaryListener, FieldsListener {
    private static final String MESSAGE_TYPE_ID_FIELD_NAME = "MessageTypeId";
    private static final String MESSAGE_TYPE_FIELD_NAME = "MessageType";
    private static final String MESSAGE_FIELD_NAME = "Message";
    private static final String SIGN_FOR_MESSAGE_TYPE_FIELD_NAME = "SignForMessageType";
    private static final String SENDER_OFFICIALS_FIELD_NAME = "SenderOfficials";
    private static final String PHONE_OFFICIALS_FIELD_NAME = "PhoneOfficials";
    private static final String DOCUMENT_NUMBER_FIELD_NAME = "DocumentNumber";
    private static final String CUSTOMER_BANK_RECORD_ID_FIELD_NAME = "CustomerBankRecordID";
    private static final String BRANCH_BANK_RECORD_ID_FIELD_NAME = "BranchBankRecordID";
    private static final String BRANCH_NAME_FIELD_NAME = "BranchName";
    /**
     * Separates the quoted original text in a reply; setupFields puts it in front of a non-blank
     * message.
     */
    private static final String REPLY_DIVIDER = "\n= = = =\n";

    private RecyclerView recyclerView;
    private BankData bankData;
    /**
     * True when the card has no bank system; setupFields then hides the message type field and
     * keeps the attachments group collapsed.
     */
    private boolean isDBOx64;
    private boolean areAttachmentsEditable;
    private int attachmentMaxCount;
    /**
     * Total size limit in KB, handed to FormUtils.pickAttachmentFile together with the size
     * already used.
     */
    private double attachmentsMaxTotalSize;

    public FreeDocumentFieldsListener(RecyclerView recyclerView, BankData bankData) {
        this.recyclerView = recyclerView;
        this.bankData = bankData;

        // Read once here; checkControls calls hasNoBankSystem again instead of using this field.
        this.isDBOx64 = bankData.card.hasNoBankSystem();

        FunctionalitySettings funcSettings = MBSClient.instance.sessionManager.getFunctionalitySettings();
        // Compares the FREE_DOC_TO_BANK_ATTACHMENTS_EDITABLE setting of the FreeDocToBank group
        // with "1".
        this.areAttachmentsEditable = FragmentStringUtils.settingEquals(ConfigKey.FREE_DOC_TO_BANK_ATTACHMENTS_EDITABLE,
                funcSettings,
                "FreeDocToBank",
                "1");

        // The default 0 is what the fallback below turns into 10.
        int attachmentMaxCount = app.util.ValueParser.parseIntOrDefault(0, funcSettings.getSetting("FreeDocToBank",
                        ConfigKey.FREE_DOC_TO_BANK_ATTACHMENT_MAX_COUNT.toString()));
        Double attachmentsMaxTotalSize = FormUtils.parseDoubleOrDefault(
                funcSettings.getSetting("FreeDocToBank",
                        ConfigKey.FREE_DOC_TO_BANK_ATTACHMENTS_MAX_TOTAL_SIZE_KB.toString()),
                0.0
        );

        // Non-positive settings fall back to 10 attachments and 20480 KB in total
        this.attachmentMaxCount = attachmentMaxCount > 0 ? attachmentMaxCount : 10;
        // Only a positive size is kept, and it passes through longValue, so for example 1536.7
        // becomes 1536.0.
        this.attachmentsMaxTotalSize = attachmentsMaxTotalSize.compareTo(0.0) > 0 ? attachmentsMaxTotalSize.longValue() : 20480.0;
    }

    @Override
    public void onActionButtonClick(View view, int position, Bundle data) {

    }

    @Override
    public void onDeleteButtonClick(View view, int position, Bundle data) {

    }

    /**
     * Here the field's value holds the dictionary name, not a user value. For Branches,
     * MessageType and RemoteOfficials the current CustomerBankRecordID is passed with license
     * filters. For Companies only the OnlyCustomersWithLicensePay flag is set. The chosen item
     * comes back through onDictionaryClosed.
     */
    @Override
    public void onCallDictionary(View view) {
        FieldView2 dictionaryField = (DictionaryField2) view;
        String dictionaryName = dictionaryField.getFormField().value;
        Bundle layout = FragmentStringUtils.bundleOf("DictionaryName", dictionaryName);

        if ("Branches".equals(dictionaryName) ||
                "MessageType".equals(dictionaryName) ||
                "RemoteOfficials".equals(dictionaryName)) {
            Map<String, BaseField> fields = ((FormAdapter) recyclerView.getAdapter()).getAllFields();
            // Precondition: the adapter holds a CustomerBankRecordID field, since its defaultValue
            // is read without a null check.
            BaseField field = fields.get(CUSTOMER_BANK_RECORD_ID_FIELD_NAME);

            layout.putString("CustomerBankRecordId", field.defaultValue);
            layout.putBoolean("OnlyBranchesWithLicenseAdvanced", true);
            layout.putBoolean("OnlyBranchesWithLicenseToBank", true);
        } else if ("Companies".equals(dictionaryName)) {
            layout.putBoolean("OnlyCustomersWithLicensePay", true);
        }

        FormUtils.showDictionary((AppCompatActivity) recyclerView.getContext(), layout, this, dictionaryField.getFormField());
    }

    /**
     * The field stores the date as epoch milliseconds in a string; an empty value opens the picker
     * without a preset Date. FieldName travels through the picker arguments so that onSelectDate
     * and onClearDate can find the field again.
     */
    @Override
    public void onCallDatePicker(View view) {
        BaseField field = ((DateFieldView) view).getFormField();

        Bundle dateList = new Bundle();
        if (!TextUtils.isEmpty(field.defaultValue))
            dateList.putLong("Date", Long.valueOf(field.defaultValue));
        dateList.putString("FieldName", field.name);

        DatePickerFragment datepicker = new DatePickerFragment();
        datepicker.setArguments(dateList);
        datepicker.listener = this;
        datepicker.show(((AppCompatActivity) recyclerView.getContext()).getSupportFragmentManager(), "datePicker");
    }

    /**
     * Unknown field names are ignored; a found field is set to null and the whole list is redrawn.
     */
    @Override
    public void onClearDate(Bundle bundle) {
        String fieldName = bundle.getString("FieldName");
        BaseField field = ((FormAdapter) recyclerView.getAdapter()).getAllFields().get(fieldName);
        if (field != null) {
            field.defaultValue = null;
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * Stores the picked long in decimal form; for example 86400000 becomes the string "86400000",
     * the same form onCallDatePicker parses back with Long.valueOf.
     */
    @Override
    public void onSelectDate(Bundle bundle) {
        String fieldName = bundle.getString("FieldName");
        long date = bundle.getLong("Date");
        BaseField field = ((FormAdapter) recyclerView.getAdapter()).getAllFields().get(fieldName);
        if (field != null) {
            field.defaultValue = String.valueOf(date);
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * Hands this listener and the tapped field's label to FormUtils.invokeMethod, so the label,
     * not the view type, decides what runs.
     */
    @Override
    public void onClick(View view) {
        FormUtils.invokeMethod(this, ((FieldView2) view).getFormField().label);
    }

    /**
     * Starts picking an attachment within the configured count and total size limits.
     */
    public void onAddAttachmentClick() {
        Map<String, BaseField> fields = ((FormAdapter) recyclerView.getAdapter()).getAllFields();
        ItemsField field = (ItemsField) fields.get("Attachments");
        // A null items list counts as zero attachments.
        int attachmentCount = field.items != null ? field.items.size() : 0;
        double attachmentTotalSize = DocumentUtils2.sumAttachmentSizes(field.items);

        // The picker receives both the used amounts and the allowed amounts. For example, with 3
        // of 10 files and 19000 of 20480 KB used, 7 files and 1480 KB of room remain.
        FormUtils.pickAttachmentFile(
                (AppCompatActivity) recyclerView.getContext(),
                attachmentCount,
                attachmentTotalSize,
                attachmentMaxCount,
                attachmentsMaxTotalSize,
                null
        );
    }

    /**
     * Adds an attachment to the attachments field.
     *
     * @param fileName        a file name
     * @param filePath        a file path
     * @param fileSize        a file size
     * @param attachmentTmpId a temporary attachment identifier
     */
    public void addAttachment(String fileName, String filePath, double fileSize, String attachmentTmpId) {
        Map<String, BaseField> fields = ((FormAdapter) recyclerView.getAdapter()).getAllFields();
        ItemsField field = (ItemsField) fields.get("Attachments");
        // Values are set by meta field name. onDeleteConfirmation later reads FilePath back from
        // this object to delete the local file.
        BaseStructure attachment = new DocumentAttachment();
        attachment.setFieldValue(fileName, "FileName");
        attachment.setFieldValue(fileSize, "FileSize");
        attachment.setFieldValue(filePath, "FilePath");
        attachment.setFieldValue(attachmentTmpId, "AttachmentTempID");
        // A null items list is created here, matching the count above.
        if (field.items == null) {
            field.items = new ArrayList<>();
        }
        field.items.add(attachment);
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    @Override
    public void onActionButtonClick(View view, int attachmentIndex) {
        BaseField field = ((FieldView2) view).getFormField();
        ItemsField attachments = (ItemsField) field;
        DocumentAttachment attachmentItem = (DocumentAttachment) attachments.items.get(attachmentIndex);
        FreeDocumentEditFormController controller =
                (FreeDocumentEditFormController) ((ControllerProvider) recyclerView.getContext()).getController();
        controller.shareAttachment(attachmentItem);
    }

    /**
     * This method will be invoked when the delete button of the attached item is tapped.
     */
    @Override
    public void onDeleteButtonClick(View view, int attachmentIndex) {
        Bundle messageData = new Bundle();
        String deleteAttachmentConfirmText = ResourceStrings.getString(recyclerView.getContext(), ResourceIds.deleteAttachmentConfirmText);
        messageData.putString("Text", deleteAttachmentConfirmText);

        // The deletion itself happens in onDeleteConfirmation with the user's choice. The index is
        // captured now, so it refers to the list as it was when the button was tapped.
        DialogHelper.showMessageDialog((AppCompatActivity) recyclerView.getContext(),
                null,
                messageData,
                (data, choice) -> onDeleteConfirmation(view, attachmentIndex, data, choice));
    }

    /**
     * Acts only on a positive choice. It deletes the local file at FilePath first when one is
     * recorded, then removes the item and redraws.
     */
    private void onDeleteConfirmation(View view, int attachmentIndex, Bundle data, boolean choice) {
        if (choice) {
            FieldView2 attachField = (FieldView2) view;
            ItemsField field = (ItemsField) attachField.getFormField();
            DocumentAttachment attachmentItem = (DocumentAttachment) field.items.get(attachmentIndex);
            String filePath = FormUtils.toStringOrDefault(attachmentItem.getMetaField("FilePath").value, "");
            if (!TextUtils.isEmpty(filePath)) {
                ViewFinder.deleteFile(filePath);
            }

            // Because attachmentIndex is a primitive int, remove(int) is chosen, so the item at
            // that position is removed rather than an equal object.
            field.items.remove(attachmentIndex);
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public void onDictionaryDismissed(Bundle b) {
    }

    /**
     * A closed dictionary carries a chosen item, while onDictionaryDismissed does nothing.
     */
    @Override
    public void onDictionaryClosed(Bundle b) {
        onDictionaryItemChosen(b);
    }

    /**
     * Expects DictionaryName and a ContentValues under DictionaryItemData in the bundle.
     */
    private void onDictionaryItemChosen(Bundle b) {
        dictionaryCallback(b.getString("DictionaryName"),
                (ContentValues) b.getParcelable("DictionaryItemData"));
    }

    /**
     * Copies the chosen item's columns into the named form fields, then redraws once at the end. A
     * dictionary name without a case only triggers the redraw.
     */
    private void dictionaryCallback(String dictionaryName, ContentValues itemData) {
        Map<String, BaseField> formFields = ((FormAdapter) recyclerView.getAdapter()).getAllFields();
        switch (dictionaryName) {
            case "RemoteOfficials": {
                formFields.get(SENDER_OFFICIALS_FIELD_NAME).defaultValue = itemData.getAsString("Name");
                formFields.get(PHONE_OFFICIALS_FIELD_NAME).defaultValue = itemData.getAsString("Phone");
                break;
            }
            // The message text is overwritten only when the type supplies one, so a message the
            // user typed survives picking a type without text. Sender and phone are left alone
            // when either is hidden, which setupFields does for Aimee messages.
            case "MessageType": {
                formFields.get(MESSAGE_TYPE_ID_FIELD_NAME).defaultValue = itemData.getAsString("BankRecordID");
                formFields.get(MESSAGE_TYPE_FIELD_NAME).defaultValue = itemData.getAsString("Type");
                String message = itemData.getAsString(MESSAGE_FIELD_NAME);
                if (!TextUtils.isEmpty(message)) {
                    formFields.get(MESSAGE_FIELD_NAME).defaultValue = message;
                }
                formFields.get(SIGN_FOR_MESSAGE_TYPE_FIELD_NAME).defaultValue = itemData.getAsString("Sign");
                BaseField senderOfficials = formFields.get(SENDER_OFFICIALS_FIELD_NAME);
                BaseField phoneOfficials = formFields.get(PHONE_OFFICIALS_FIELD_NAME);
                if (!senderOfficials.visible || !phoneOfficials.visible) {
                    break;
                }
                // For an Aimee type, sender and phone come from the push ScreenState's description
                // and label, and both fields stay optional and editable. For any other type, both
                // become required and read-only.
                boolean isAimeeMessage = itemData.getAsBoolean("Aimee");
                if (isAimeeMessage) {
                    ScreenState screen = (ScreenState) MBSClient.instance.pushController.screenState;
                    senderOfficials.defaultValue = screen.description;
                    phoneOfficials.defaultValue = screen.label;
                }
                boolean isOfficialNotAimee = !isAimeeMessage;
                senderOfficials.required = isOfficialNotAimee;
                senderOfficials.readOnly = isOfficialNotAimee;
                phoneOfficials.required = isOfficialNotAimee;
                phoneOfficials.readOnly = isOfficialNotAimee;
                break;
            }
            case "Branches": {
                String branchBankRecordId = itemData.getAsString("Value");
                formFields.get(BRANCH_BANK_RECORD_ID_FIELD_NAME).defaultValue = branchBankRecordId;
                formFields.get(BRANCH_NAME_FIELD_NAME).defaultValue = itemData.getAsString("Description");
                break;
            }
            // Picking the same customer again changes nothing else. A new customer with exactly
            // one account gets that branch filled in; otherwise both branch fields are cleared.
            // The document date is then reset to the current time and the controller is asked for
            // a new document number.
            case "Companies": {
                BaseField documentCustomerBankId = formFields.get(CUSTOMER_BANK_RECORD_ID_FIELD_NAME);
                String prevCustomerBankId = documentCustomerBankId.defaultValue;
                String customerBankId = itemData.getAsString("Value");
                documentCustomerBankId.defaultValue = customerBankId;
                if (customerBankId.equals(prevCustomerBankId)) {
                    break;
                }
                Customer customer = bankData.findCustomer(customerBankId);

                if (customer.accounts.size() == 1) {
                    Branch branch = (Branch) customer.accounts.get(0);
                    formFields.get(BRANCH_BANK_RECORD_ID_FIELD_NAME).defaultValue = branch.bankRecordId;
                    formFields.get(BRANCH_NAME_FIELD_NAME).defaultValue = branch.nameShort;
                } else {
                    formFields.get(BRANCH_BANK_RECORD_ID_FIELD_NAME).defaultValue = "";
                    formFields.get(BRANCH_NAME_FIELD_NAME).defaultValue = "";
                }

                formFields.get("DocumentDate").defaultValue = String.valueOf(System.currentTimeMillis());
                IDocumentEditFormController controller = (IDocumentEditFormController)
                        ((ControllerProvider) recyclerView.getContext()).getController();
                controller.requestDocumentNumber();
                break;
            }
        }
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    /**
     * Collects every problem before showing anything. A missing sender is always reported; a
     * missing message type is reported only when the card has a bank system. When both are
     * missing, the dialog shows two lines joined by a newline, and the method returns false
     * whenever any message was added.
     */
    @Override
    public boolean checkControls() {
        StringBuilder errorMessage = new StringBuilder();
        Map<String, BaseField> formFields = ((FormAdapter) recyclerView.getAdapter()).getAllFields();

        BaseField customerBankRecordId = formFields.get(CUSTOMER_BANK_RECORD_ID_FIELD_NAME);
        if (TextUtils.isEmpty(customerBankRecordId.defaultValue)) {
            errorMessage.append(ResourceStrings.getString(recyclerView.getContext(), ResourceIds.warningSpecifySender));
        }

        if (!bankData.card.hasNoBankSystem()) {
            BaseField messageType = formFields.get(MESSAGE_TYPE_FIELD_NAME);
            if (TextUtils.isEmpty(messageType.defaultValue)) {
                if (errorMessage.length() > 0) {
                    errorMessage.append("\n");
                }
                errorMessage.append(ResourceStrings.getString(recyclerView.getContext(), ResourceIds.warningSpecifyMessageType));
            }
        }

        if (errorMessage.length() > 0) {
            DialogHelper.showInfo((AppCompatActivity) recyclerView.getContext(), errorMessage.toString());
            return false;
        }

        return true;
    }

    @Override
    public void onChange(View view) {

    }

    /**
     * Applies per-document visibility and flags, then regroups the adapter so the visibility
     * changes take effect. The adapter must already hold this document's fields.
     */
    public void setupFields(boolean isNewDocument, boolean isReply, boolean isAimeeMessage) {
        Map<String, BaseField> formFields = ((FormAdapter) recyclerView.getAdapter()).getAllFields();
        BaseField messageType = formFields.get(MESSAGE_TYPE_FIELD_NAME);
        messageType.visible = !isDBOx64;

        ItemsField attachmentField = (ItemsField) formFields.get("Attachments");

        List attachments = attachmentField.items;
        boolean attachmentsExistInBO = attachments != null && attachments.size() > 0;
        // The group expands when the card has a bank system and either attachments are editable or
        // an existing document already has some. For example, not editable, not new and 2 items
        // gives true; not editable and a new document gives false.
        boolean visibleIfNewDoc = !isDBOx64 && (areAttachmentsEditable || !isNewDocument && attachmentsExistInBO);
        attachmentField.readOnly = areAttachmentsEditable;
        attachmentField.group.expanded = visibleIfNewDoc;

        if (isReply) {
            BaseField message = formFields.get(MESSAGE_FIELD_NAME);
            if (message.defaultValue != null && !message.defaultValue.trim().isEmpty()) {
                message.defaultValue = REPLY_DIVIDER + message.defaultValue;
            }
        }

        // Replies need neither a message type nor a branch name, and Title is editable only in
        // replies.
        messageType.required = !isReply;
        formFields.get(BRANCH_NAME_FIELD_NAME).required = !isReply;
        formFields.get("Title").readOnly = !isReply;

        // Hiding these for Aimee messages also makes the MessageType dictionary callback skip
        // filling them.
        formFields.get(SENDER_OFFICIALS_FIELD_NAME).visible = !isAimeeMessage;
        formFields.get(PHONE_OFFICIALS_FIELD_NAME).visible = !isAimeeMessage;

        ((GroupedFieldsAdapter) recyclerView.getAdapter()).regroup();
    }

    @Override
    public void setupForm() {

    }

    /**
     * Stores the supplied number in DocumentNumber and redraws; the field must exist in the
     * adapter.
     */
    @Override
    public void updateDocumentNumber(String number) {
        Map<String, BaseField> allFields = ((FormAdapter) recyclerView.getAdapter()).getAllFields();
        BaseField documentNumberField = allFields.get(DOCUMENT_NUMBER_FIELD_NAME);
        documentNumberField.defaultValue = number;
        recyclerView.getAdapter().notifyDataSetChanged();
    }
}
