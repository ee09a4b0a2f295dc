/*
 * Validates the statement distribution form and fills its period and format fields from dictionary
 * selections. It reads and writes the field map of the RecyclerView's FormAdapter, treating each
 * field's defaultValue as its current value. A dictionary pick stores the item's code and its
 * description in two paired fields, and validation then checks the description fields. Only the
 * dictionary and validation paths do anything; the click, change and date callbacks are empty.
 */
package com.valritix.mbcphone.widget.forms;

import android.content.ContentValues;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.valritix.mbcphone.widget.fields.model.BaseField;

import app.parse.FragmentStringUtils;
import listeners.DictionaryListener2;
import listeners.FieldsListener2;
import listeners.FormAdapter;
import app.util.DialogHelper;
import app.resources.ResourceIds;
import app.attachment.upload.ResourceStrings;
import app.util.FormUtils;
import app.widget.field.DictionaryField2;

import java.util.Map;

public class StatementDistributionFieldsListener implements FieldsListener2, DictionaryListener2 {
    /**
     * Returned by checkFieldsValues when every check passes; checkFields treats any other value as
     * a string resource id to show.
     */
    private static final int INVALID_RESOURCE_ID = 1;
    public static final String EMAIL_FIELD_NAME = "ExportEmail";
    public static final String PERIOD_FIELD_NAME = "ExportPeriod";
    public static final String PERIOD_CODE_FIELD_NAME = "ExportPeriodCode";
    public static final String FORMAT_FIELD_NAME = "ExportFormat";
    public static final String FORMAT_CODE_FIELD_NAME = "ExportFormatCode";
    private RecyclerView recyclerView;

    public StatementDistributionFieldsListener(RecyclerView parent){
        recyclerView = parent;
    }

    @Override
    public void onClick(View view) {}

    @Override
    public void onCallDictionary(View view) {
        // The field's value holds the dictionary name, and its defaultValue the current selection,
        // which is passed on so the dictionary can mark it.
        DictionaryField2 field = (DictionaryField2) view;
        Bundle bundle = FragmentStringUtils.bundleOf("DictionaryName", field.getFormField().value);
        bundle.putString("SelectedValue", field.getFormField().defaultValue);
        // The RecyclerView must live in an AppCompatActivity context, since its context is cast
        // here and in checkFields.
        FormUtils.showDictionary((AppCompatActivity) recyclerView.getContext(),
                bundle, this, field.getFormField());
    }

    @Override
    public void onCallDatePicker(View view) {}

    @Override
    public void onChange(View view) {}

    private int checkFieldsValues(){
        Map<String, BaseField> fields =
                ((FormAdapter)recyclerView.getAdapter()).getFields();

        BaseField emailField = fields.get(EMAIL_FIELD_NAME);
        String email = emailField.defaultValue;
        if (TextUtils.isEmpty(email))
            return ResourceIds.statementDistributionEmptyEmail;
        // A non-empty address must also match the platform's email pattern.
        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches())
            return ResourceIds.invalidExportEmail;
        BaseField periodField = fields.get(PERIOD_FIELD_NAME);
        String period = periodField.defaultValue;
        // The period and format checks look at the description fields, the ones dictionaryCallback
        // fills together with their code fields.
        if (TextUtils.isEmpty(period))
            return ResourceIds.statementDistributionNoPeriodError;
        BaseField formatField = fields.get(FORMAT_FIELD_NAME);
        String format = formatField.defaultValue;
        if (TextUtils.isEmpty(format))
            return ResourceIds.statementDistributionNoFormatError;
        return INVALID_RESOURCE_ID;
    }

    public boolean checkFields(){
        int resourceId = checkFieldsValues();
        if (resourceId != INVALID_RESOURCE_ID) {
            DialogHelper.showInfo((AppCompatActivity) recyclerView.getContext(),
                    ResourceStrings.getString(recyclerView.getContext(), resourceId));
            return false;
        }
        return true;
    }

    @Override
    public void onSelectDate(Bundle bundle) {}

    @Override
    public void onClearDate(Bundle bundle) {}

    @Override
    public void onDictionaryDismissed(Bundle bundle) {}

    /**
     * Only a close carries a chosen item; a dismiss leaves the fields unchanged.
     */
    @Override
    public void onDictionaryClosed(Bundle bundle) {
        onDictionaryItemChosen(bundle);
    }

    private void onDictionaryItemChosen(Bundle data){
        dictionaryCallback(data.getString("DictionaryName"),
                (ContentValues)data.getParcelable("DictionaryItemData"));
    }

    private void dictionaryCallback(String dictionaryName, ContentValues dictionaryItemData) {
        Map<String, BaseField> fields = ((FormAdapter)recyclerView.getAdapter()).getFields();
        BaseField field;
        // Each known dictionary writes "Value" into the code field and "Description" into the
        // field shown to the user; any other name changes nothing.
        switch (dictionaryName){
            case "DistributionPeriod": {
                field = fields.get(PERIOD_CODE_FIELD_NAME);
                field.defaultValue = dictionaryItemData.getAsString("Value");
                field = fields.get(PERIOD_FIELD_NAME);
                field.defaultValue = dictionaryItemData.getAsString("Description");
                break;
            }
            case "DistributionFormat": {
                field = fields.get(FORMAT_CODE_FIELD_NAME);
                field.defaultValue = dictionaryItemData.getAsString("Value");
                field = fields.get(FORMAT_FIELD_NAME);
                field.defaultValue = dictionaryItemData.getAsString("Description");
                break;
            }
        }
        // The whole list is refreshed rather than the two changed rows, so every row rebinds from
        // the field map.
        recyclerView.getAdapter().notifyDataSetChanged();
    }
}
