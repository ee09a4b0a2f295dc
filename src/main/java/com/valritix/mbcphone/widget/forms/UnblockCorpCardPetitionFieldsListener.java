/*
 * Handles field events for a corporate card unblocking petition form shown through a RecyclerView
 * whose adapter is a FormAdapter. Dictionary lookups carry the activity's intent extras, the
 * dictionary name and an UNBLOCKING action flag. When a reason is picked, its id, name and
 * other-reason flag are written into the form's fields. setupForm and every reason choice apply
 * one rule through setupReasonFields: the free-text reason field is visible only for the
 * other-reason case.
 */
package com.valritix.mbcphone.widget.forms;

import android.content.ContentValues;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.valritix.mbcphone.widget.fields.model.BaseField;

import app.widget.field.DictionaryField2;
import app.widget.field.FieldView2;
import app.util.FormUtils;

import listeners.DictionaryListener2;
import listeners.FieldsListener;
import listeners.FormAdapter;
import listeners.FormFieldListener;

import java.util.Map;

public class UnblockCorpCardPetitionFieldsListener implements
        FormFieldListener,
        FieldsListener,
        DictionaryListener2{

    private RecyclerView recyclerView;

    public UnblockCorpCardPetitionFieldsListener(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public boolean checkControls() {
        // No checks are made here, so the form always passes.
        return true;
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    public void onAfterSync(View view) {

    }

    @Override
    public void setupForm() {
        setupReasonFields();
    }

    @Override
    public void onCallDictionary(View view) {
        FieldView2 field = (DictionaryField2) view;
        String dictionaryName = field.getFormField().value;

        Bundle extras = new Bundle();
        // Copying the activity's intent extras passes the form's context to the dictionary; the
        // two keys added next override any entries with the same names.
        extras.putAll(((AppCompatActivity) recyclerView.getContext()).getIntent().getExtras());
        extras.putString("DictionaryName", dictionaryName);
        extras.putString("CORP_CARD_SERVICE_ACTION", "UNBLOCKING");

        FormUtils.showDictionary((AppCompatActivity) recyclerView.getContext(), extras, this, field.getFormField());
    }

    @Override
    public void onCallDatePicker(View view) {

    }

    @Override
    public void onChange(View view) {

    }

    @Override
    public void onClearDate(Bundle bundle) {

    }

    @Override
    public void onSelectDate(Bundle bundle) {

    }

    @Override
    public void onLostFocus(View view) {
        // The field's placeholder, not its value, is passed to FormUtils.invokeMethod together
        // with this listener.
        FormUtils.invokeMethod(this, ((FieldView2) view).getFormField().placeholder);
    }

    @Override
    public void onDictionaryDismissed(Bundle bundle) {
    }

    @Override
    public void onDictionaryClosed(Bundle bundle) {
        onDictionaryItemChosen(bundle);
    }

    @Override
    public void updateDocumentNumber(String s) {

    }

    private void onDictionaryItemChosen(Bundle extras) {
        String dictionaryName = extras.getString("DictionaryName");
        ContentValues data = extras.getParcelable("DictionaryItemData");
        dictionaryCallback(dictionaryName, data);
    }

    private void dictionaryCallback(String dictName, ContentValues data) {
        FormAdapter adapter = (FormAdapter) recyclerView.getAdapter();
        Map<String, BaseField> fields = adapter.getFieldsMap();

        // Only the reason dictionary changes fields, but the adapter is refreshed after every
        // dictionary closes.
        switch (dictName) {
            case "CCReason": {
                String reasonBankRecordId = data.getAsString("BankRecordID");
                String reasonName = data.getAsString("Name");
                boolean isOtherReason = data.getAsBoolean("IsOtherReason");

                fields.get("ReasonId").defaultValue = reasonBankRecordId;
                fields.get("ReasonText").defaultValue = reasonName;
                // The flag is stored as the string "1" or "0", which setupReasonFields compares
                // against.
                fields.get("AnotherReason").defaultValue = isOtherReason ? "1" : "0";

                setupReasonFields();
            }
        }
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    private void setupReasonFields() {
        FormAdapter adapter = (FormAdapter) recyclerView.getAdapter();
        Map<String, BaseField> fields = adapter.getFieldsMap();
        // Any value other than "1", including null, counts as not another reason; the full-text
        // reason is then cleared as well as hidden, so earlier text does not stay in the form.
        boolean anotherReason = "1".equals(fields.get("AnotherReason").defaultValue);

        if (!anotherReason) {
            fields.get("ReasonFullText").defaultValue = "";
        }
        fields.get("ReasonFullText").visible = anotherReason;
    }
}
