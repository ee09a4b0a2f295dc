/*
 * Handles the date fields of the reissue petition form. It opens a date picker seeded with the
 * field's current value, then writes the picked or cleared value back into the field held by the
 * RecyclerView's adapter. Every other listener callback does nothing, and checkControls reports
 * the form as valid. onSelectDate and onClearDate look the field up by name, so they depend on the
 * FieldName key that onCallDatePicker puts into the picker's arguments.
 */
package com.valritix.mbcphone.widget.forms;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import listeners.FieldsListener;
import listeners.FieldsListener2;
import listeners.FormAdapter;
import app.ui.list.GroupedFieldsAdapter;
import app.widget.field.DateFieldView;

import com.valritix.mbcphone.dialogs.DatePickerFragment;
import com.valritix.mbcphone.widget.fields.model.BaseField;

/**
 * Обработчики полей формы заявления на перевыпуск ключа (выбор и очистка даты)
 */
public class ReissuePCKeyPetitionFieldsListener implements FieldsListener2, FieldsListener {
    /**
     * The list whose adapter owns the fields; its context must be an AppCompatActivity so the
     * picker can be shown through its fragment manager.
     */
    private final RecyclerView recyclerView;

    /**
     * Конструктор
     */
    public ReissuePCKeyPetitionFieldsListener(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public boolean checkControls() {
        // doNothing
        return true;
    }

    @Override
    public void onChange(View view) {
        // doNothing
    }

    @Override
    public void onClick(View view) {
        // doNothing
    }

    @Override
    public void updateDocumentNumber(String documentNumber) {
        // doNothing
    }

    @Override
    public void setupForm() {
        // doNothing
    }

    /**
     * Открывает окно выбора даты для поля. После выбора даты будет вызван метод onSelectDate
     *
     * @param view Представление
     */
    @Override
    public void onCallDatePicker(View view) {
        BaseField formField = ((DateFieldView) view).getFormField();

        Bundle bundle = new Bundle();

        // defaultValue holds a date as a decimal count of milliseconds, e.g. "12345" is passed as
        // 12345L; when it is empty, the Date key is left out of the arguments.
        if (!TextUtils.isEmpty(formField.defaultValue)) {
            bundle.putLong("Date", Long.valueOf(formField.defaultValue));
        }

        bundle.putString("FieldName", formField.name);

        DatePickerFragment datePicker= new DatePickerFragment();
        datePicker.setArguments(bundle);
        // The picker reports its result back to this listener through onSelectDate or onClearDate.
        datePicker.listener = this;
        datePicker.show(((AppCompatActivity)recyclerView.getContext()).getSupportFragmentManager(), "datePicker");
    }

    /**
     * Присваивает выбранную дату нужному полю и обновляет список полей
     *
     * @param dateFieldArgs Аргументы
     */
    @Override
    public void onSelectDate(Bundle dateFieldArgs) {
        String fieldName = dateFieldArgs.getString("FieldName");
        long date = dateFieldArgs.getLong("Date");

        // A name missing from the adapter's map gives null, and the selected date is then dropped
        // without any change.
        BaseField formField = (BaseField) ((FormAdapter) recyclerView.getAdapter()).getFieldsById().get(fieldName);

        if (formField != null) {
            formField.defaultValue = String.valueOf(date);

            recyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public void onClearDate(Bundle args) {
        String fieldName = args.getString("FieldName");
        BaseField formField = (BaseField) ((FormAdapter) recyclerView.getAdapter()).getFieldsById().get(fieldName);

        if (formField != null) {
            // Null marks the field as having no date. Only this field is redrawn here, while
            // onSelectDate redraws the whole list.
            formField.defaultValue = null;

            ((GroupedFieldsAdapter) recyclerView.getAdapter()).refreshField(formField);
        }
    }

    @Override
    public void onCallDictionary(View view) {
        // doNothing
    }
}
