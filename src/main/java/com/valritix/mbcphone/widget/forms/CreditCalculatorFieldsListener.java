/*
 * Drives a credit-calculator form held in a RecyclerView whose adapter is a GroupedFieldsAdapter,
 * reading and writing BaseField objects by name from the adapter's field map against one
 * CreditOffer. setupForm fills placeholders, visibility and collapsibility from the offer's rate
 * scale and lists. Dictionary pickers are fed from the offer's lists, and the chosen item is
 * copied back into id/name field pairs. Lost-focus handlers clamp Amount, Period and Rate into the
 * offer's limits. After most changes the optional FormFillListener is told whether every visible
 * required field is filled.
 */
package com.valritix.mbcphone.widget.forms;

import android.app.Activity;
import android.content.ContentValues;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewParent;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.attachment.upload.ResourceStrings;
import app.document.actions.AccountUtils;
import app.document.actions.AmountFormat;
import app.document.actions.CurrencyUtils;
import listeners.ControlsValidator;
import listeners.DictionaryListener2;
import listeners.FormFieldListener;
import app.model.BankData;
import app.parse.FragmentStringUtils;
import app.resources.ResourceIds;
import app.ui.list.GroupedFieldsAdapter;
import app.util.FormUtils;
import app.widget.field.FieldView2;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.CreditOffer;
import com.valritix.mbcphone.structures.Customer;
import com.valritix.mbcphone.structures.OrgProceeds;
import com.valritix.mbcphone.widget.fields.model.BaseField;
import com.valritix.mbcphone.widget.fields.model.Field2;
import com.valritix.mbcphone.widget.fields.model.WidgetType;

import app.util.ValueParser;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as field listener, control validator and dictionary callback for the same form, so every
 * hook shares the one field map.
 */
public class CreditCalculatorFieldsListener implements FormFieldListener,
		ControlsValidator, DictionaryListener2 {
	/**
	 * Read-only summary field that shows the chosen proceeds entry. It is rewritten both in
	 * setupProceeds and after a Proceeds pick.
	 */
	private static final String PROCEED_TEXT_FIELD_NAME = "ProceedText";
	/**
	 * Filled with the offer currency in setupForm. It is exempt from the emptiness check in
	 * checkAllRequiredDataFilled.
	 */
	private static final String EXPLANATORY_TEXT_FIELD_NAME = "ExplanatoryText";
	
	private final CreditOffer offer;
	/**
	 * Its adapter is cast to GroupedFieldsAdapter everywhere, and its context is cast to Activity
	 * or AppCompatActivity, so both casts must hold.
	 */
	private final RecyclerView recyclerView;
	/**
	 * May be null; notifyFormFillListener then does nothing.
	 */
	private final FormFillListener formFillListener;

	public CreditCalculatorFieldsListener(final CreditOffer offer, final RecyclerView recyclerView,
										  final FormFillListener formFillListener) {
		this.offer = offer;
		this.recyclerView = recyclerView;
		this.formFillListener = formFillListener;
		MBSClient.instance.sessionManager.getClass();
	}

	/**
	 * Walks every field and skips hidden-type or invisible ones. A visible field other than
	 * IndRate or ExplanatoryText with empty text makes the form unfilled, so does a Rate that
	 * parses to zero or less. Example: visible Rate "0" returns false.
	 */
	private boolean checkAllRequiredDataFilled() {
		final GroupedFieldsAdapter fieldsAdapter = (GroupedFieldsAdapter) recyclerView.getAdapter();
		for (final BaseField field: (java.util.Collection<BaseField>) fieldsAdapter.allFields.values())
			if (field.type != WidgetType.HIDDEN && field.visible) {
				if (!"IndRate".equals(field.name) && !EXPLANATORY_TEXT_FIELD_NAME.equals(field.name)
						&& TextUtils.isEmpty(field.defaultValue))
					return false;
				if ("Rate".equals(field.name) && Float.compare(FormUtils.parseFloatOrDefault(field.defaultValue, 0f), 0) <= 0)
					return false;
			}
		return true;
	}

	/**
	 * Appends the currency symbol, or the raw currency name when CurrencyUtils has no symbol.
	 * Example: no symbol for the name gives the formatted amount, a space, then that name.
	 */
	private String formatAmount(final double amount, final String currencyName) {
		final String amountformatted = AmountFormat.formatAmount(amount, null, -1, -1);
		final String currencySymbol = CurrencyUtils.getCurrencySymbol(currencyName);
		return String.format("%s %s", amountformatted,
				currencySymbol != null ? currencySymbol : currencyName);
	}

	/**
	 * Fails loudly with IllegalArgumentException instead of returning null, so every field name
	 * used in this class must exist in the form.
	 */
	private BaseField getField(final String name) {
		final BaseField field = (BaseField) ((GroupedFieldsAdapter) recyclerView.getAdapter()).
				allFields.get(name);
		if (field == null)
			throw new IllegalArgumentException("Not found form field: " + name);
		return field;
	}

	/**
	 * Builds the Amount placeholder from the rate scale. A minimum counts only when it is above
	 * zero, and a maximum counts whenever it is present. Depending on which bounds exist, a range,
	 * from-only or to-only template is used, or no placeholder at all.
	 */
	private void setupAmount() {
		final String currency = getField("CurrencyIsoCode").defaultValue;
		final String valueFrom = offer.rateScale.minAmount != null
				&& Double.compare(offer.rateScale.minAmount, 0) > 0
				? formatAmount(offer.rateScale.minAmount, currency) : null;
		final String valueTo = offer.rateScale.maxAmount != null
				? formatAmount(offer.rateScale.maxAmount, currency) : null;
		String placeholder = null;
		if (valueFrom != null && valueTo != null)
			placeholder = ResourceStrings.getFormattedString(recyclerView.getContext(), ResourceIds.rangeAmountTmpl,
					valueFrom, valueTo);
		else if (valueFrom != null)
			placeholder = ResourceStrings.getFormattedString(recyclerView.getContext(), ResourceIds.fromAmountTmpl,
					valueFrom);
		else if (valueTo != null)
			placeholder = ResourceStrings.getFormattedString(recyclerView.getContext(), ResourceIds.toDateTmpl,
					valueTo);
		final BaseField field = getField("Amount");
		field.alias = placeholder;
	}

	/**
	 * The Period hint runs from graceDays to dayCount, and the field code shows the term unit
	 * name, which is the range that onPeriodLostFocus later enforces.
	 */
	private void setupPeriod() {
		final String from = String.valueOf(offer.rateScale.graceDays);
		final String to = String.valueOf(offer.rateScale.dayCount);
		final String placeholder = ResourceStrings.getFormattedString(recyclerView.getContext(), ResourceIds.rangeAmountTmpl,
				from, to);
		final BaseField field = getField("Period");
		field.alias = placeholder;
		field.code = CreditOffer.RateScale.getTermUnitName(recyclerView.getContext(), offer.rateScale.unit,
				false);
	}

	/**
	 * The proceeds summary is shown only for guaranteed offers. It is collapsible only when there
	 * is more than one proceeds entry. A preset ProceedId that matches an entry restores its
	 * summary text.
	 */
	private void setupProceeds() {
		final BaseField proceedTextField = getField(PROCEED_TEXT_FIELD_NAME);
		proceedTextField.visible = offer.guaranteed;
		proceedTextField.collapsible = offer.orgProceeds.size() > 1;
		final String proceedId = getField ("ProceedId").defaultValue;
		if (!TextUtils.isEmpty(proceedId))
			for (final OrgProceeds proceeds: offer.orgProceeds)
				if (proceedId.equals(proceeds.id))
					proceedTextField.defaultValue = proceeds.getSummary(recyclerView.getContext());
	}


	/**
	 * Rate is shown only when IndRate is itself visible and holds "1". The hint uses two decimals,
	 * so a maxRate of 15 is written as "15.00".
	 */
	private void setupRate() {
		final BaseField isRateIndividual = getField("IndRate");
		final BaseField rateField = getField("Rate");
		rateField.visible = isRateIndividual.visible && "1".equals(isRateIndividual.defaultValue);
		final Float maxRate = offer.rateScale.maxRate;
		final String placeholder = maxRate != null ? ResourceStrings.getFormattedString(recyclerView.getContext(),
				ResourceIds.toPercentTmpl, String.format(AmountFormat.FORMAT_LOCALE, "%.2f", maxRate)) : null;
		rateField.alias = placeholder;
		rateField.iconName = "%";
	}				

	/**
	 * Always returns true. Its side effect is running the lost-focus handler of the field that
	 * still has focus, so a value typed but not yet blurred gets clamped.
	 */
	@Override
	public boolean checkControls () {
		final Activity context = (Activity)recyclerView.getContext();
		if (context != null) {
			final View focusedView = context.getCurrentFocus();
			if (focusedView != null) {
				ViewParent parent = focusedView.getParent();
				FieldView2 fieldView = null;
				// Find the field view that contains the focused view
				while (fieldView == null && parent != null) {
					if (parent instanceof FieldView2)
						fieldView = (FieldView2) parent;
					else
						parent = parent.getParent();
				}
				if (fieldView == null)
					return true;
				final String fieldName = fieldView.getFormField().name;
				if ("Amount".equals(fieldName))
					onAmountLostFocus();
				else if ("Period".equals(fieldName))
					onPeriodLostFocus();
				else if ("Rate".equals(fieldName))
					onRateLostFocus();
			}
		}
		return true;
	}

	/**
	 * Copies the selected item into the field pair for the given dictionary. An unknown dictionary
	 * name changes no field but still refreshes the whole adapter.
	 */
	public void dictionaryCallback(final String dictionaryName,
			final String fieldName, final ContentValues itemData) {
		switch (dictionaryName) {
		case "Proceeds":{
			final String id = itemData.getAsString("Value");
			// Proceeds entries are matched by id. The inner break ends only the search loop, and
			// an id with no match leaves the fields unchanged.
			if (!TextUtils.isEmpty(id))
				for (final OrgProceeds proceeds: offer.orgProceeds)
					if (proceeds.id.equals(id)) {
						getField("ProceedId").defaultValue = id;
						getField("ProceedFrom").defaultValue = proceeds.amountFrom;
						getField("ProceedTo").defaultValue = proceeds.dateTo;
						getField("ProceedUnit").defaultValue = proceeds.comment;
						getField(PROCEED_TEXT_FIELD_NAME).defaultValue = proceeds.getSummary(recyclerView.getContext());
						break;
					}
			break;
		}
		case "ProvisionsTypes": {
			final String id = itemData.getAsString("Value");
			final String name = itemData.getAsString("Description");
			getField("ProvisionId").defaultValue = id;
			getField("ProvisionName").defaultValue = name;
			break;
		}
		case "Repayments": {
			final String id = itemData.getAsString("Value");
			final String name = itemData.getAsString("Description");
			getField("RepaymentId").defaultValue = id;
			getField("RepaymentName").defaultValue = name;
			break;
		}
		case "LegalFormsLocal": {
			final String id = itemData.getAsString("Value");
			final String name = itemData.getAsString("Description");
			getField("OpfId").defaultValue = id;
			getField("OpfName").defaultValue = name;
			break;
		}
		case "CreditGoals": {
			final String id = itemData.getAsString("Value");
			final String name = itemData.getAsString("Description");
			getField("GoalId").defaultValue = id;
			getField("GoalName").defaultValue = name;
			break;
		}
		}
		// Full refresh, because one pick can change up to five fields.
		recyclerView.getAdapter().notifyDataSetChanged();
	}

	@Override
	public void onAfterSync(final View view) {
	}

	/**
	 * Clamps the entered amount into the rate-scale limits, where either limit may be null.
	 * Example: with min 10000 and max 500000, entering "700000" sets the text to "500000.0" and
	 * marks the field expandable. Empty text is always rewritten, even when the parsed value needs
	 * no clamping.
	 */
	public void onAmountLostFocus() {
		final BaseField field = getField("Amount");
		final CreditOffer.RateScale rateScale = offer.rateScale;
		final Double rateScaleFrom = rateScale.minAmount;
		final Double rateScaleTo = rateScale.maxAmount;
		final String textValue = field.defaultValue;
		final double enteredValue = ValueParser.parseDoubleOrDefault(rateScaleFrom != null ? rateScaleFrom : 0, textValue);
		final double finalValue;
		if (rateScaleFrom != null && Double.compare(enteredValue, rateScaleFrom) < 0)
			finalValue = rateScaleFrom;
		else if (rateScaleTo != null && Double.compare(enteredValue, rateScaleTo) > 0)
			finalValue = rateScaleTo;
		else
			finalValue = enteredValue;
		if (Double.compare(enteredValue, finalValue) != 0 || TextUtils.isEmpty(textValue)) {
			field.defaultValue = String.valueOf(finalValue);
			field.expandable = true;
			notifyFieldChanged(field);
		}
		// Runs whether or not the value changed, so the fill state follows every edit.
		notifyFormFillListener();
	}

	@Override
	public void onCallDatePicker(View view) {
	}

	/**
	 * The field's value names the dictionary. Its list items come from the matching offer list,
	 * and an unknown name opens the dictionary with no items attached.
	 */
	@Override
	public void onCallDictionary(final View view) {
		final FieldView2 fieldView = (FieldView2) view;
		final BaseField field = fieldView.getFormField();
		final String dictionaryName = field.value;
		final Bundle params = FragmentStringUtils.bundleOf("DictionaryName", dictionaryName);
		params.putString("FieldName", field.name);
		switch (dictionaryName) {
		case "Proceeds":
			addSimpleDictItemsToParams(offer.orgProceeds, params);
			break;
		case "ProvisionsTypes":
			addSimpleDictItemsToParams(offer.methods, params);
			break;
		case "Repayments":
			addSimpleDictItemsToParams(offer.channels, params);
			break;
		case "LegalFormsLocal":
			addSimpleDictItemsToParams(offer.ranges, params);
			break;
		case "CreditGoals":
			addSimpleDictItemsToParams(offer.purposes, params);
			break;
		default:
			break;
		}
		FormUtils.showDictionary((AppCompatActivity)recyclerView.getContext(), params, this, fieldView.getFormField());
	}

	@Override
	public void onChange(View view) {
		// Dispatches through FormUtils.invokeMethod using the field's hint string, with this
		// listener as the target.
		FormUtils.invokeMethod(this, ((FieldView2)view).getFormField().hint);
	}

	@Override
	public void onClearDate(Bundle data) {
	}

	@Override
	public void onClick(View view) {
	}

	/**
	 * Acts only when the result bundle carries item data; a close with no selection changes
	 * nothing.
	 */
	@Override
	public void onDictionaryClosed(Bundle data) {
		final boolean wasItemSelected = data.containsKey("DictionaryItemData");
		if (wasItemSelected) {
			onDictionaryItemChosen(data);
			notifyFormFillListener();
		}
	}

	@Override
	public void onDictionaryDismissed(final Bundle data) {
	}

	@Override
	public void onSelectDate(Bundle data) {
	}

	/**
	 * Toggling IndRate to "1" shows Rate with "0", while any other value hides Rate and clears it.
	 * A hidden Rate is skipped by the fill check. regroup runs before refreshField so the
	 * adapter's layout reflects the new visibility before the field is redrawn.
	 */
	public void onIsIndividualRateChange() {
		final BaseField isRateIndividual = getField("IndRate");
		final BaseField rateField = getField("Rate");
		final String defaultValue = "1".equals(isRateIndividual.defaultValue)
				? "0" : "";
		final boolean visible =
				"1".equals(isRateIndividual.defaultValue);
		rateField.visible = visible;
		rateField.defaultValue = defaultValue;
		((GroupedFieldsAdapter)recyclerView.getAdapter()).regroup();
		notifyFieldChanged(rateField);
		notifyFormFillListener();
	}

	@Override
	public void onLostFocus(final View view) {
		// Same dispatch as onChange, but keyed by the field's placeholder string.
		FormUtils.invokeMethod(this, ((FieldView2)view).getFormField().placeholder);
	}

	/**
	 * Clamps the period into graceDays to dayCount. Example: with 30 and 360, "400" becomes "360"
	 * and "10" becomes "30". The text is rewritten only when clamping changed the number.
	 */
	public void onPeriodLostFocus() {
		final BaseField field = getField("Period");
		final int textValue = ValueParser.parseIntOrDefault(0, field.defaultValue);
		final CreditOffer.RateScale rateScale = offer.rateScale;
		final int finalValue = textValue < rateScale.graceDays ? rateScale.graceDays
				: textValue > rateScale.dayCount ? rateScale.dayCount : textValue;
		if (textValue != finalValue) {
			field.defaultValue = String.valueOf(finalValue);
			field.expandable = true;
			notifyFieldChanged(field);
		}
		notifyFormFillListener();
	}

	/**
	 * Only an upper bound applies, and 99.99 is used when the offer has no maxRate. Example: "120"
	 * becomes "99.99". Values at or below the cap are left as typed.
	 */
	public void onRateLostFocus() {
		final BaseField rateField = getField("Rate");
		final float textValue = FormUtils.parseFloatOrDefault(rateField.defaultValue, 0f);
		final float maxRate = offer.rateScale.maxRate != null ? offer.rateScale.maxRate : 99.99f;
		if (Float.compare(textValue, maxRate) > 0) {
			rateField.defaultValue = String.valueOf(maxRate);
			rateField.expandable = true;
			notifyFieldChanged(rateField);
		}
	}

	/**
	 * Must run before the form is used. The steps are ordered so that IndRate's visibility and
	 * default are set before setupRate reads them.
	 */
	@Override
	public void setupForm() {
		setupAmount();
		setupPeriod();
		final BaseField insuranceGoalField = getField("GoalName");
		insuranceGoalField.visible = offer.insuranceRequired;
		insuranceGoalField.collapsible = offer.purposes.size() > 1;
		// The current customer must be found in the bank data, because its propertyType is read
		// directly.
		final Customer customer = ((BankData)MBSClient.instance.pushController.bankData).
				findCustomer(AccountUtils.getCurrentCustomerId());
		final boolean ensureOpf = offer.ranges.size() > 1;
		final BaseField opfField = getField("OpfName");
		// The legal-form picker appears only when collateral is required, the customer has no
		// property type and the offer lists more than one range.
		opfField.visible = offer.collateralRequired && TextUtils.isEmpty(customer.propertyType) && ensureOpf;
		opfField.collapsible = ensureOpf;
		final BaseField repaymentField = getField("RepaymentName");
		repaymentField.collapsible = offer.channels.size() > 1;
		setupProceeds();
		final BaseField provisionField = getField("ProvisionName");
		provisionField.visible = offer.variableRate;
		provisionField.collapsible = offer.methods.size() > 1;
		final BaseField isRateIndividual = getField("IndRate");
		isRateIndividual.visible = offer.earlyRepayment;
		// A hidden IndRate is forced to "0", so setupRate then hides Rate as well.
		if (!isRateIndividual.visible)
			isRateIndividual.defaultValue = "0";
		setupRate();
		final BaseField explanatoryText = getField(EXPLANATORY_TEXT_FIELD_NAME);
		explanatoryText.defaultValue = offer.currency;
		notifyFormFillListener();
	}

	/**
	 * Refuses to open a dictionary with a null or empty list by throwing IllegalStateException.
	 * The items are copied into a new ArrayList before being stored under DICTIONARY_ITEMS.
	 */
	private void addSimpleDictItemsToParams(final List<? extends Parcelable> items, final Bundle params) {
		if (items == null || items.isEmpty())
			throw new IllegalStateException("No data for dictionary!");
		params.putParcelableArrayList("DICTIONARY_ITEMS",
				new ArrayList<>(items));
	}
	/**
	 * Уведомляет адаптер формы о необходимости обновить изменившееся поле по переданным данным
	 * @param field поле, значение которого было изменено
	 */
	private void notifyFieldChanged(final Field2 field) {
		((GroupedFieldsAdapter) recyclerView.getAdapter()).refreshField(field);
	}

	/**
	 * Unpacks the dictionary name, field name and selected item from the picker result and hands
	 * them to dictionaryCallback.
	 */
	private void onDictionaryItemChosen(final Bundle arguments) {
		final String dictionaryName = arguments.getString("DictionaryName");
		final ContentValues itemData = arguments.getParcelable("DictionaryItemData");
		dictionaryCallback(dictionaryName, arguments.getString("FieldName"), itemData);
	}

	/**
	 * Уведомляет прослушивающий изменения заполнения формы обработчик
	 */
	public void notifyFormFillListener() {
		// Recomputes the whole fill state on every call rather than tracking single fields.
		if (formFillListener != null)
			formFillListener.onFormFillStateChanged(checkAllRequiredDataFilled());
	}
	
	public interface FormFillListener {
		/**
		 * @param filled true, когда все обязательные поля формы заполнены; false, если хоть одно обязательное поле не заполнено
		 */
		void onFormFillStateChanged(boolean filled);
	}
}
