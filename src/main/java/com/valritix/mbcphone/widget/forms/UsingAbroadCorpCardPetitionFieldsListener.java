/*
 * Runs a petition form for using a corporate card abroad, shown in a RecyclerView whose adapter
 * holds every field by name. The date picker and the dictionary pickers write their results into a
 * field's defaultValue, and then the list is redrawn. Choosing a usage type stores its name and a
 * "1"/"0" selective flag. If the type is not selective, the dates and country are cleared, and
 * both the country field and the "dates" subgroup are shown only for selective use. The helpers
 * cast the same adapter to both FormAdapter and GroupedFieldsAdapter, so it is expected to be
 * both.
 */
package com.valritix.mbcphone.widget.forms;

import android.content.ContentValues;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.valritix.mbcphone.dialogs.DatePickerFragment;
import com.valritix.mbcphone.widget.fields.model.BaseField;
import com.valritix.mbcphone.widget.fields.model.FieldContainer;
import app.ui.list.GroupedFieldsAdapter;
import app.util.FormUtils;
import app.widget.field.DateFieldView;
import app.widget.field.FieldView2;
import listeners.DictionaryListener2;
import listeners.FieldsListener;
import listeners.FieldsListener2;
import listeners.FormAdapter;

import java.util.Map;

public class UsingAbroadCorpCardPetitionFieldsListener implements
		FieldsListener2, FieldsListener, DictionaryListener2 {

    /**
     * Holds all form state through its adapter, and its context is cast to AppCompatActivity to
     * show dialogs.
     */
    private RecyclerView recyclerView;
	/**
	 * Key of the container in GroupedFieldsAdapter.fieldsById that holds the date fields, so they
	 * are shown or hidden as one unit.
	 */
	private static final String DATES_SUBGROUP_NAME = "dates";

	public UsingAbroadCorpCardPetitionFieldsListener(RecyclerView recyclerView) {
		this.recyclerView = recyclerView;
	}

	@Override
	public void onChange(View field) {
		/* здесь не используется */
	}

    @Override
    public void onClick(View caller) {
        /* здесь не используется */
    }

    @Override
	public void onClearDate(Bundle args) {
		// Unknown field names are ignored. Clearing sets null, while the reset in
		// onUsingAbroadTypeChanged sets an empty string.
		String fieldName = args.getString("FieldName");
		BaseField formField = ((FormAdapter) recyclerView.getAdapter()).getFields().get(fieldName);
		if (formField != null) {
			formField.defaultValue = null;
			recyclerView.getAdapter().notifyDataSetChanged();
		}
	}

	@Override
	public void onSelectDate(Bundle args) {
		String fieldName = args.getString("FieldName");
		long selectedDate = args.getLong("Date");
		BaseField formField = ((FormAdapter) recyclerView.getAdapter()).getFields().get(fieldName);
		if (formField != null) {
			// The picked date is stored as the decimal string of the long, which onCallDatePicker
			// parses back.
			formField.defaultValue = String.valueOf(selectedDate);
			recyclerView.getAdapter().notifyDataSetChanged();
		}
	}

	@Override
	public void onCallDatePicker(View field) {
		BaseField formField = ((DateFieldView) field).getFormField();
		Bundle bundle = new Bundle();
		// A stored date is passed as the initial value only when it is non-empty; Long.valueOf
		// throws NumberFormatException on a non-numeric string.
		if (!TextUtils.isEmpty(formField.defaultValue))
			bundle.putLong("Date", Long.valueOf(formField.defaultValue));
		bundle.putString("FieldName", formField.name);
		DatePickerFragment newFragment = new DatePickerFragment();
		newFragment.setArguments(bundle);
		// The picker reports back to onSelectDate or onClearDate here, naming the field through
		// the FieldName key it was given.
		newFragment.listener = this;
		newFragment.show(((AppCompatActivity) recyclerView.getContext()).getSupportFragmentManager(), "datePicker");
	}

	@Override
	public void onCallDictionary(View field) {
		FieldView2 fieldView = (FieldView2) field;
		// The field's value carries the dictionary name, not user data.
		String dictionaryName = fieldView.getFormField().value;

		Bundle dictionaryExtras = new Bundle();
		// Copies the activity's intent extras so the dictionary opens with the same context as the
		// form.
		dictionaryExtras.putAll(((AppCompatActivity) recyclerView.getContext()).getIntent().getExtras());
		dictionaryExtras.putString("DictionaryName", dictionaryName);

		// сохраняем фильтр для страны
		if ("Country".equals(dictionaryName)) {
			// The current country name becomes the dictionary's search filter; this needs the form
			// to define a CountryName field.
			BaseField form = ((FormAdapter) recyclerView.getAdapter()).getFields().get("CountryName");
			dictionaryExtras.putString("Search", form.defaultValue);
		}

		FormUtils.showDictionary(((AppCompatActivity) recyclerView.getContext()), dictionaryExtras, this, fieldView.getFormField());
	}

	@Override
	public void setupForm() {
		// задаем по умолчанию состояние формы
		setupUsingAbroadTypeFields();
		// Visibility is set first; setupCountry then rebuilds the country label from the stored
		// code and name.
		setupCountry();
	}

	@Override
	public boolean checkControls() {
		// No checks are made, so the form is always accepted.
		return true;
	}


	@Override
	public void updateDocumentNumber(String customNumber) {
		/* здесь не используется */
	}

	@Override
	public void onDictionaryClosed(Bundle args) {
		// Closing the dictionary is handled like choosing an item, with the same Bundle keys.
		onDictionaryItemChosen(args);
	}

	@Override
	public void onDictionaryDismissed(Bundle arg0) {
		/* здесь не используется */
	}

	/**
	 * Функция обратного вызова для словаря
	 * 
	 * @param dictionaryName
	 *            - имя словаря
	 * @param dictionaryItem
	 *            - данные выбранной записи
	 */
	private void dictionaryCallback(String dictionaryName, ContentValues dictionaryItem) {
		Map<String, BaseField> fields = ((FormAdapter) recyclerView.getAdapter()).getFields();

		switch (dictionaryName) {
        case "CCUsingAbroadType":
            String usingAbroadType = dictionaryItem.getAsString("Name");
            boolean isSelective = dictionaryItem.getAsBoolean("IsSelectively");

            fields.get("UsingAbroadType").defaultValue = usingAbroadType;
            // Stored as "1" or "0" because the other helpers treat only "1" as selective.
            fields.get("UsingSelectively").defaultValue = isSelective ? "1" : "0";

            // Resetting runs before visibility is updated, so fields about to be hidden are
            // already cleared.
            onUsingAbroadTypeChanged();
            setupUsingAbroadTypeFields();
            break;

		case "Country":
			String countryCode = dictionaryItem.getAsString("ISONumericCode");
			String countryName = dictionaryItem.getAsString("Name");

			// The code is stored separately from the name; only the code decides whether
			// setupCountry shows a label.
			fields.get("CountryCode").defaultValue = countryCode;
			fields.get("CountryName").defaultValue = countryName;

			setupCountry();
			break;

		default:
			break;
		}

		// Redraws once for every dictionary, including names the switch ignores.
		recyclerView.getAdapter().notifyDataSetChanged();
	}

	/**
	 * Обработка сообщения "объект выбран в словаре"
	 * 
	 * @param args
	 *            - параметры вызова
	 */
	private void onDictionaryItemChosen(Bundle args) {
		// получаем имя словаря
		String dictionaryName = args.getString("DictionaryName");
		// получаем данные записи словаря
		ContentValues item = args.getParcelable("DictionaryItemData");
		// вызываем функцию обратного вызова для словаря
		dictionaryCallback(dictionaryName, item);
	}

	private void onUsingAbroadTypeChanged() {
		Map<String, BaseField> fields = ((FormAdapter) recyclerView.getAdapter()).getFields();

		// Any value other than exactly "1", including null, counts as not selective.
		boolean isSelectively = "1".equals(fields.get("UsingSelectively").defaultValue);
		if (!isSelectively) {
			// сбрасываем даты и страну, если использование не выборочное
			fields.get("FromDate").defaultValue = "";
			fields.get("ToDate").defaultValue = "";

			fields.get("CountryCode").defaultValue = "";
			fields.get("CountryName").defaultValue = "";

			// Keeps CountryText in step with the cleared code, which makes it "".
			setupCountry();
		}
	}

	private void setupCountry() {
		Map<String, BaseField> fields = ((FormAdapter) recyclerView.getAdapter()).getFields();

		String code = fields.get("CountryCode").defaultValue;
		String name= fields.get("CountryName").defaultValue;

		String label = "";
		// For example, code "100" and name "Alpha" give "100 Alpha"; an empty code gives "".
		if (!TextUtils.isEmpty(code))
			label = String.format("%s %s", code, name);

		fields.get("CountryText").defaultValue = label;
	}

	private void setupUsingAbroadTypeFields() {
		Map<String, BaseField> fields = ((FormAdapter) recyclerView.getAdapter()).getFields();

		boolean isSelectively = "1".equals(fields.get("UsingSelectively").defaultValue);
		boolean editMode = isSelectively;

		// страна видима только при выборочном использовании
		fields.get("CountryText").visible = editMode;

		// маскируем поля дат в зависимости от типа использования за границей
		(((FieldContainer) ((GroupedFieldsAdapter) recyclerView.getAdapter()).fieldsById.get(DATES_SUBGROUP_NAME))).visible = editMode;
		((GroupedFieldsAdapter) recyclerView.getAdapter()).regroup();
	}
}
