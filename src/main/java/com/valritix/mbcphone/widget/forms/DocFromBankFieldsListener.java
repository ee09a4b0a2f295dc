/*
 * Handles the field events of the form's RecyclerView: opening attachments through the screen's
 * controller, showing the date picker and dictionaries and writing their results into field
 * models, and passing changes and clicks on to FormUtils.invokeMethod. Fields are found by name
 * through the adapter, and each model change is followed by an adapter refresh. setupForm adjusts
 * the Description, Attachments and AgreementTerms fields from the loaded values. getField throws
 * on unknown names, so setup fails if any of those fields is missing.
 */
package com.valritix.mbcphone.widget.forms;

import android.content.ContentValues;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.list.GroupedFieldsAdapter;
import app.util.DialogHelper;
import app.document.actions.DocumentUtils2;
import app.widget.field.DateFieldView;
import app.widget.field.FieldView2;
import listeners.ControllerProvider;
import listeners.DictionaryListener;
import listeners.DictionaryListener2;
import listeners.FieldsListener;
import listeners.FieldsListener2;
import listeners.FormAdapter;
import app.model.ConfigKey;
import app.resources.ResourceIds;
import app.util.FormUtils;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.dialogs.DatePickerFragment;
import com.valritix.mbcphone.structures.DocumentAttachment;
import com.valritix.mbcphone.widget.fields.model.BaseField;
import com.valritix.mbcphone.widget.fields.model.Field2;
import com.valritix.mbcphone.widget.fields.model.ItemsField;

public class DocFromBankFieldsListener implements FieldsListener2, FieldsListener, DictionaryListener2, DictionaryListener {

    private final RecyclerView recyclerView;

    public DocFromBankFieldsListener(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public void updateDocumentNumber(String number) {

    }

    @Override
    public GroupedFieldsAdapter getAdapter() {
        return (GroupedFieldsAdapter) recyclerView.getAdapter();
    }

    /**
     * Only the attachments list reacts here. viewId is the index into the field's items, and the
     * RecyclerView's context must be a ControllerProvider whose controller is a
     * DocFromBankEditFormController.
     */
    @Override
    public void onActionButtonClick(View v, int viewId) {
        BaseField formField = ((FieldView2) v).getFormField();
        switch (formField.type) {
            case ATTACHMENTS_LIST:
                ItemsField attachmentsField = (ItemsField) formField;
                DocumentAttachment attachment = (DocumentAttachment) attachmentsField.items.get(viewId);
                DocFromBankEditFormController presenter = (DocFromBankEditFormController)
                        ((ControllerProvider) recyclerView.getContext()).getController();
                presenter.shareAttachment(attachment);
                break;
        }
    }

    @Override
    public void onActionButtonClick(View v, int viewId, Bundle extras) {

    }

    @Override
    public void onCallDatePicker(View v) {
        DateFieldView formFieldView = (DateFieldView) v;
        BaseField formField = formFieldView.getFormField();
        Bundle fragmentArguments = new Bundle();
        // The field stores the date as the decimal text of a long, which is the form onSelectDate
        // writes; for example, "123456" is passed on as 123456L. An empty value opens the picker
        // without a preset date.
        if (!TextUtils.isEmpty(formField.defaultValue)) {
            fragmentArguments.putLong("Date", Long.valueOf(formField.defaultValue));
        }
        fragmentArguments.putString("FieldName", formField.name);
        DatePickerFragment fragment = new DatePickerFragment();
        fragment.setArguments(fragmentArguments);
        fragment.listener = this;
        fragment.show(((AppCompatActivity) recyclerView.getContext()).getSupportFragmentManager(), "datePicker");
    }

    @Override
    public void onCallDictionary(View v) {
        FieldView2 formFieldView = (FieldView2) v;
        // The field's value names the dictionary. The configuration starts from the activity's
        // intent extras, and ContractBindingInfo also gets the branch and customer ids read from
        // other fields.
        String dictionaryName = formFieldView.getFormField().value;

        Bundle dictionaryConfig = new Bundle();
        dictionaryConfig.putAll(((AppCompatActivity) recyclerView.getContext()).getIntent().getExtras());
        dictionaryConfig.putString("DictionaryName", dictionaryName);
        switch (dictionaryName) {
            case "ContractBindingInfo":
                dictionaryConfig.putString("BranchBankRecordId", getField("BranchBankRecordID").defaultValue);
                dictionaryConfig.putString("CustomerBankRecordId", getField("CustomerBankRecordID").defaultValue);
                break;
        }

        FormUtils.showDictionary((AppCompatActivity) recyclerView.getContext(),
                dictionaryConfig, this, formFieldView.getFormField());
    }

    @Override
    public void onChange(View v) {
        BaseField formField = ((FieldView2) v).getFormField();
        // Passes this listener and the field's hint to FormUtils.invokeMethod; onClick does the
        // same with the field's label.
        FormUtils.invokeMethod(this, formField.hint);
    }

    @Override
    public void onClearDate(Bundle data) {
        String fieldName = data.getString("FieldName");
        // A field name not in the map is ignored here, unlike getField, which throws.
        BaseField formField = (BaseField) ((FormAdapter) recyclerView.getAdapter()).getFieldMap().get(fieldName);
        if (formField != null) {
            formField.defaultValue = null;
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        BaseField formField = ((FieldView2) v).getFormField();
        FormUtils.invokeMethod(this, formField.label);
    }

    @Override
    public void onDeleteButtonClick(View v, int viewId) {

    }

    @Override
    public void onDeleteButtonClick(View v, int viewId, Bundle extras) {

    }

    @Override
    public void onDictionaryDismissed(Bundle result) {

    }

    @Override
    public void onDictionaryClosed(Bundle result) {
        dictionaryCallback(result.getString("DictionaryName"), result.getString("FieldName"),
                (ContentValues) result.getParcelable("DictionaryItemData"));
    }

    @Override
    public void onSelectDate(Bundle data) {
        String fieldName = data.getString("FieldName");
        long date = data.getLong("Date");

        BaseField formField = (BaseField) ((FormAdapter) recyclerView.getAdapter()).getFieldMap().get(fieldName);
        if (formField != null) {
            // Stored as decimal text, so onCallDatePicker can parse it back as a long preset.
            formField.defaultValue = String.valueOf(date);
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public boolean checkControls() {
        return true;
    }

    @Override
    public void setupForm() {
        setupDescription();
        setupAttachments();
        setupAgreementTerms();
    }

    private void dictionaryCallback(String name, String fieldName, ContentValues data) {
        // Each dictionary fills a different column: ContractBindingInfo writes ContractNumber to
        // both format and defaultValue, Currency writes IsoCode, and listprop writes Name. Any
        // other name changes no field, but the adapter is still refreshed.
        switch (name) {
            case "ContractBindingInfo":
                getField(fieldName).format = data.getAsString("ContractNumber");
                getField(fieldName).defaultValue = data.getAsString("ContractNumber");
                break;
            case "Currency":
                getField(fieldName).defaultValue = data.getAsString("IsoCode");
                break;
            case "listprop":
                getField(fieldName).defaultValue = data.getAsString("Name");
                break;
        }
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    private BaseField getField(String fieldName) {
        // Looks up the adapter's allFields map by name and throws instead of returning null, so a
        // missing field fails at the lookup rather than at a later dereference.
        BaseField formField = (BaseField) ((GroupedFieldsAdapter) recyclerView.getAdapter()).allFields.get(fieldName);
        if (formField == null) {
            throw new IllegalArgumentException(
                    "Not found form field: " + fieldName);
        }
        return formField;
    }

    private void setupDescription() {
        String description = getField("Description").defaultValue;
        // The description is collapsible only when it has text.
        getField("Description").collapsible = !TextUtils.isEmpty(description);
    }

    private void setupAttachments() {
        ItemsField attachmentsField = (ItemsField) getField("Attachments");
        // The attachments group is expanded exactly when the list has at least one item.
        boolean visible = !attachmentsField.items.isEmpty();
        getField("Attachments").group.expanded = visible;
    }

    private void setupAgreementTerms() {
        // The agreement group opens only when ReqText has text, and only then is the agreement
        // text built. regroup runs after the expansion change, and the field is refreshed
        // afterwards.
        boolean visible = !TextUtils.isEmpty(getField("ReqText").defaultValue);
        getField("AgreementTerms").group.expanded = visible;
        if (visible) {
            String text = DocumentUtils2.buildDocSignAgreementText("DocFromBank",
                    ConfigKey.DOC_FROM_BANK_AGREEMENT_NAME, ResourceIds.serviceActivationAgreementText);
            getField("AgreementTerms").defaultValue = text;
        }
        ((GroupedFieldsAdapter) recyclerView.getAdapter()).regroup();
        notifyFieldChanged(getField("AgreementTerms"));
    }

    private void notifyFieldChanged(Field2 formField) {
        ((GroupedFieldsAdapter) recyclerView.getAdapter()).refreshField(formField);
    }

    private void showDetails(String title, String description) {
        // The dialog arguments carry the title; showDescriptionText passes null for it.
        Bundle params = app.util.DialogArgs.create(1, "Title", title);
        DialogHelper.showAlertDialog(
                recyclerView.getContext(),
                description,
                params,
                null
        );
    }

    public void showDescriptionText() {
        String description = getField("Description").defaultValue;
        showDetails(null, description);
    }

    public void showConditionText() {
        String dialogTitle = MBSClient.instance.sessionManager.getSettings().getSetting("DocFromBank",
                ConfigKey.DOC_FROM_BANK_AGREEMENT_DIALOG_TITLE.toString());

        String condition = getField("ReqText").defaultValue;
        // No dialog opens when ReqText is empty. The title comes from the session's DocFromBank
        // settings.
        if (!TextUtils.isEmpty(condition)) {
            showDetails(dialogTitle, condition);
        }
    }
}
