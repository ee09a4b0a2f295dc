/*
 * Handles field events on a corporate card blocking request form, held in a RecyclerView whose
 * adapter supplies the form data map. Date fields keep their value as milliseconds in a string:
 * onSelectDate writes it and onClearDate clears it. The date picker and the dictionary screen are
 * opened from here with this object as their listener. A reason picked from the CCReason
 * dictionary fills the reason fields and shows the free-text reason only for an other-reason row.
 * setupForm and onBlockingTypeChanged keep the temporary-blocking switch, the block type name and
 * the visibility of the dates subgroup consistent.
 */
package com.valritix.mbcphone.widget.forms;

import android.content.ContentValues;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.list.GroupedFieldsAdapter;
import app.widget.field.DateFieldView;
import app.widget.field.DictionaryField2;
import app.widget.field.FieldView2;
import app.model.ConfigKey;
import app.util.FormUtils;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.dialogs.DatePickerFragment;
import com.valritix.mbcphone.widget.fields.model.BaseField;
import com.valritix.mbcphone.widget.fields.model.FieldContainer;

import listeners.DictionaryListener2;
import listeners.FormAdapter;
import listeners.FormFieldListener;

import java.util.Map;

public class BlockCorpCardPetitionFieldsListener implements FormFieldListener, DictionaryListener2 {
    /**
     * Key of the container in GroupedFieldsAdapter.fieldsById whose visibility follows
     * IsTemporaryBlocking.
     */
    private static final String DATES_SUBGROUP_NAME = "dates";

    private RecyclerView recyclerView;

    public BlockCorpCardPetitionFieldsListener (RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public void onAfterSync(View view) {
    }

    @Override
    public void updateDocumentNumber(String newNumber) {
    }

    @Override
    public boolean checkControls() {
        return true;
    }

    @Override
    public void onSelectDate(Bundle parameters) {
        final String fieldName = parameters.getString("FieldName");
        final long dateTime = parameters.getLong("Date");
        // Unknown field names are ignored. The date is kept as its millisecond count in decimal
        // text.
        BaseField field = ((FormAdapter) recyclerView.getAdapter()).getFormData().get(fieldName);
        if (field != null) {
            field.defaultValue = String.valueOf(dateTime);
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public void onClearDate(Bundle parameters) {
        final String fieldName = parameters.getString("FieldName");
        BaseField field = ((FormAdapter) recyclerView.getAdapter()).getFormData().get(fieldName);
        if (field != null) {
            // Clearing here stores null, while setupTemporaryBlocking and onBlockingTypeChanged
            // clear dates to an empty string. onCallDatePicker treats both as no date.
            field.defaultValue = null;
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public void onCallDatePicker(View view) {
        final BaseField field = ((DateFieldView) view).getFormField();
        final Bundle parameters = new Bundle();
        // An existing value is handed to the picker as its starting date. It must be a decimal
        // number, as onSelectDate writes it, or Long.valueOf throws.
        if (!TextUtils.isEmpty(field.defaultValue)) {
            parameters.putLong("Date", Long.valueOf(field.defaultValue));
        }
        parameters.putString("FieldName", field.name);
        DatePickerFragment newFragment = new DatePickerFragment();
        newFragment.setArguments(parameters);
        // This object is registered as the picker's listener.
        newFragment.listener = this;
        newFragment.show(((AppCompatActivity)recyclerView.getContext()).getSupportFragmentManager(), "datePicker");
    }

    @Override
    public void onCallDictionary(View view) {
        final FieldView2 dictionaryFieldView = (DictionaryField2) view;
        final String dictionaryName = dictionaryFieldView.getFormField().value;

        final Bundle parameters = new Bundle();
        // All extras of the host activity's intent are passed on, and DictionaryName and the
        // BLOCKING action are then set over them.
        parameters.putAll(((AppCompatActivity) recyclerView.getContext()).getIntent().getExtras());

        parameters.putString("DictionaryName", dictionaryName);
        parameters.putString("CORP_CARD_SERVICE_ACTION", "BLOCKING");
        FormUtils.showDictionary((AppCompatActivity) recyclerView.getContext(), parameters, this, dictionaryFieldView.getFormField());
    }

    @Override
    public void onChange(View view) {
        // The field's hint holds the name of a method on this object to call on change;
        // onLostFocus does the same with the placeholder.
        FormUtils.invokeMethod(this, ((FieldView2) view).getFormField().hint);
    }

    @Override
    public void onLostFocus(View view) {
        FormUtils.invokeMethod(this, ((FieldView2) view).getFormField().placeholder);
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    public void onDictionaryClosed(Bundle dictionaryParams) {
        onDictionaryItemChosen(dictionaryParams);
    }

    @Override
    public void onDictionaryDismissed(Bundle parameters) {

    }

    private void onDictionaryItemChosen(Bundle dictionaryParams) {
        dictionaryCallback(dictionaryParams.getString("DictionaryName"), (ContentValues) dictionaryParams.getParcelable("DictionaryItemData"));
    }

    private void dictionaryCallback(String dictionaryName, ContentValues item) {
        final Map<String, BaseField> formData = ((FormAdapter) recyclerView.getAdapter()).getFormData();
        // Only CCReason is handled. Any other dictionary name just refreshes the list.
        switch (dictionaryName) {
            case "CCReason":
                final String reasonId = item.getAsString("BankRecordID");
                final String reasonText = item.getAsString("Name");
                // IsOtherReason is stored as "1" or "0", the same form the other flags on this
                // form use.
                final boolean anotherReason = item.getAsBoolean("IsOtherReason");

                formData.get("ReasonId").defaultValue = reasonId;
                formData.get("ReasonText").defaultValue = reasonText;
                formData.get("AnotherReason").defaultValue = anotherReason ? "1" : "0";
                // Calls setupReasonFields so that ReasonFullText is shown or cleared for the new
                // reason.
                setupReasonFields();
                break;
        }
        recyclerView.getAdapter().notifyDataSetChanged();
    }


    @Override
    public void setupForm() {
        // The order matters: setupTemporaryBlocking may force IsTemporaryBlocking to "0" before
        // setupBlockDates reads it to show or hide the dates.
        setupReasonFields();
        setupTemporaryBlocking();
        setupBlockDates();
    }

    private void setupBlockDates() {
        Map<String, BaseField> formData = ((FormAdapter) recyclerView.getAdapter()).getFormData();
        // The dates subgroup is shown only when IsTemporaryBlocking is exactly "1"; regroup then
        // rebuilds the rows.
        final boolean isTemporaryBlocking = "1".equals(formData.get("IsTemporaryBlocking").defaultValue);
        ((FieldContainer) ((GroupedFieldsAdapter)recyclerView.getAdapter()).fieldsById.get(DATES_SUBGROUP_NAME)).visible = isTemporaryBlocking;
        ((GroupedFieldsAdapter)recyclerView.getAdapter()).regroup();
    }

    /* called by name through FormUtils.invokeMethod, do not delete */
    public void onBlockingTypeChanged() {

        // "1" maps to TEMPORARY and any other value, including empty, maps to PERMANENT. Every
        // call resets both block dates to empty, so switching the type drops any dates entered
        // earlier.
        final Map<String, BaseField> formData = ((FormAdapter) recyclerView.getAdapter()).getFormData();
        final boolean isTemporaryBlocking = "1".equals(formData.get("IsTemporaryBlocking").defaultValue);
        final String blockType = isTemporaryBlocking ? "TEMPORARY" : "PERMANENT";
        formData.get("BlockTypeSystemName").defaultValue = blockType;
        formData.get("StartBlockDate").defaultValue = "";
        formData.get("EndBlockDate").defaultValue = "";
        setupBlockDates();
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    private void setupReasonFields() {
        final Map<String, BaseField> formData = ((FormAdapter) recyclerView.getAdapter()).getFormData();
        // When the reason is not an other-reason one, any free text is discarded as well as
        // hidden.
        final boolean anotherReason = "1".equals(formData.get("AnotherReason").defaultValue);
        if (!anotherReason) {
            formData.get("ReasonFullText").defaultValue = "";
        }
        formData.get("ReasonFullText").visible = anotherReason;
    }

    private void setupTemporaryBlocking() {
        final String freeTemporaryBlocking =  MBSClient.instance.sessionManager.getSettings().getSetting("CorpCard", ConfigKey.CORP_CARD_TEMPORARY_BLOCK.toString());
        // A missing setting or "1" shows the switch. Any other value, such as "0", hides it and
        // forces a permanent block with empty dates.
        final boolean showTemporaryBlockingField = freeTemporaryBlocking == null || "1".equals(freeTemporaryBlocking);
        Map<String, BaseField> formData = ((FormAdapter) recyclerView.getAdapter()).getFormData();

        formData.get("IsTemporaryBlocking").visible = showTemporaryBlockingField;
        if (!showTemporaryBlockingField) {
            formData.get("BlockTypeSystemName").defaultValue = "PERMANENT";
            formData.get("IsTemporaryBlocking").defaultValue = "0";
            formData.get("StartBlockDate").defaultValue = "";
            formData.get("EndBlockDate").defaultValue = "";
        }
    }
}
