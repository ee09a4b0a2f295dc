/*
 * Builds and drives a collapsible credit-offer filter form whose values live in a shared
 * FilterState. getFieldModels declares nine field models: currency, a mode toggle, amount, term,
 * four dictionary pickers and a tag grid. applyFormState fills those models either by restoring
 * saved state (reset) or by falling back to defaults taken from the rate scale of the selected
 * currency. getChipItems walks the live views, writes their values back into filterState and
 * produces summary chips, while the listener callbacks keep models, state and rate-scale limits
 * consistent. Model building, chip collection and form application do nothing while
 * filterState.loading is set or options is null.
 */
package app.filter;

import android.content.ContentValues;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.CreditOffer;
import com.valritix.mbcphone.structures.OrgProceeds;
import com.valritix.mbcphone.structures.SimpleDictItem;
import com.valritix.mbcphone.widget.fields.model.BaseField;
import com.valritix.mbcphone.widget.fields.model.ChoiceListField;
import com.valritix.mbcphone.widget.fields.model.GridField;
import com.valritix.mbcphone.widget.fields.model.NamedValue;
import com.valritix.mbcphone.widget.fields.model.WidgetType;

import listeners.FormFieldListener;

import app.widget.field.FieldView2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.transition.TransitionUtils;

import app.model.BankData;
import app.model.CreditFilterOptions;
import app.model.FormatType;
import app.model.RateScale;

import app.document.actions.AccountUtils;
import app.document.actions.AmountFormat;
import app.document.actions.CurrencyUtils;

import app.resources.ResourceIds;

import app.attachment.upload.ResourceStrings;

import app.filter.state.FilterState;

import app.util.ValueParser;

/**
 * Acts both as the factory of the field models and as the FormFieldListener reacting to their
 * edits; views are looked up in fieldViews by the same names that getFieldModels assigns to the
 * models.
 */
public final class CreditFilterFields extends CollapsibleFilterPanel implements FormFieldListener {

    // Модель заполненных значений полей.

    public final FilterState filterState;

    /**
     * Taken from the global client at construction time; read only in applyFormState to decide
     * whether the legal-form field is hidden.
     */
    public final BankData clientSession;

    // Кэш элементов справочника единиц срока.
    public ArrayList timeTermItems;

    public CreditFilterFields(Fragment fragment, ViewGroup container, ViewGroup expandableContainer,
            FilterState savedState) {
        // Stores savedState itself rather than a copy, so restoring the form later reads whatever
        // the panel wrote into it.
        super(fragment, container, expandableContainer);
        this.filterState = savedState;
        this.clientSession = MBSClient.instance.pushController.bankData;
    }

    /**
     * Fails fast with IllegalStateException on a null or empty list, so a dictionary with no
     * options cannot be opened; the list is copied into an ArrayList because
     * putParcelableArrayList requires one, and its elements must be Parcelable at runtime.
     */
    public static void putDictionaryItems(List list, Bundle bundle) {
        if (list == null || list.isEmpty()) {
            throw new IllegalStateException("No data for dictionary!");
        }
        // Only the regular dictionaries get this flag; the currency and term-unit branches of
        // beforeDictionary return before reaching this helper.
        bundle.putBoolean("ShowItemAll", true);
        bundle.putParcelableArrayList("DICTIONARY_ITEMS", new ArrayList<>(list));
    }

    // Единицы срока: "1" - дни, "2" - месяцы, "3" - годы.
    public static int getRateScaleMaxByUnit(RateScale rateScale, String unit) {
        // Any unit other than "2" or "3", including "1" and unknown codes, falls back to days; a
        // null unit throws NullPointerException because Java's switch on a String dereferences it.
        switch (unit) {
            case "2":
                return rateScale.maxTermMonths;
            case "3":
                return rateScale.maxTermYears;
            default:
                return rateScale.maxTermDays;
        }
    }

    /**
     * Mirrors getRateScaleMaxByUnit with the same unit mapping, e.g. unit "3" yields minTermYears
     * and "7" yields minTermDays.
     */
    public static int getRateScaleMinByUnit(RateScale rateScale, String unit) {
        switch (unit) {
            case "2":
                return rateScale.minTermMonths;
            case "3":
                return rateScale.minTermYears;
            default:
                return rateScale.minTermDays;
        }
    }

    // ------------------------------------------------------------------------------------------------------------------------------------------
    //  Models functions
    // ------------------------------------------------------------------------------------------------------------------------------------------

    @Override
    public final List<BaseField> getFieldModels() {
        // Without loaded options no fields are built at all, so the panel shows nothing until the
        // options arrive.
        if (filterState.loading || filterState.options == null) { return Collections.emptyList(); }

        // Поле валюты.

        BaseField currencyField = new BaseField();
        currencyField.name = "CURRENCY";
        currencyField.code = resolveString(ResourceIds.currency);
        currencyField.layoutParams = FormatType.STRING;
        currencyField.type = WidgetType.DICTIONARY;
        // The value is the dictionary id that beforeDictionary and onDictionaryClosed switch on,
        // linking this field to its picker.
        currencyField.value = "LocalCurrency";
        // With a single available currency the field is neither required nor collapsible; both
        // flags turn on only when there are at least two currencies.
        currencyField.required = filterState.currencies.size() > 1;
        currencyField.enabled = false;
        currencyField.lines = 1;
        currencyField.collapsible = filterState.currencies.size() > 1;
        // defaultValue carries the selected ISO code; clampAmount, clampTimeTerm and the term-unit
        // picker all read the current currency from here.
        currencyField.defaultValue = filterState.currencyCode;

        // Поле для переключения заполнения полей по всем параметрам / по выбранным.

        ChoiceListField showParametersField = new ChoiceListField();
        showParametersField.name = "SHOW_PARAMETERS";
        showParametersField.type = WidgetType.TOGGLE_GROUP;
        showParametersField.required = true;
        // The item keys are what the rest of the class compares against: expand mode means
        // defaultValue equals "SHOW_PARAMETERS_ITEM".
        List<Pair<String, String>> items = new ArrayList<>(2);
        items.add(Pair.create("HIDE_PARAMETERS_ITEM", resolveString(ResourceIds.allProducts)));
        items.add(Pair.create("SHOW_PARAMETERS_ITEM", resolveString(ResourceIds.parameters)));
        showParametersField.items = items;
        // Seeds the toggle from the saved mode; getChipItems later copies the toggle's value back
        // into filterState.enabled.
        showParametersField.defaultValue = filterState.enabled ? "SHOW_PARAMETERS_ITEM" : "HIDE_PARAMETERS_ITEM";
        showParametersField.hint = "no_matter_because_not_used";

        // Поле суммы.

        BaseField amountField = new BaseField();
        amountField.name = "AMOUNT";
        amountField.code = resolveString(ResourceIds.amount);
        amountField.layoutParams = FormatType.AMOUNT;
        amountField.type = WidgetType.EDIT_TEXT;
        amountField.required = true;
        amountField.readOnly = true;
        amountField.enabled = false;
        // getChipItems appends this symbol to the amount chip text.
        amountField.iconName = CurrencyUtils.getCurrencySymbol(filterState.currencyCode);
        amountField.placeholder = "no_matter_because_not_used";

        // Поле срока кредита.

        BaseField timeField = new BaseField();
        timeField.name = "TIME_TERM";
        // Left empty here; applyFormState and the term-unit picker fill code with the unit name.
        timeField.code = "";
        timeField.layoutParams = FormatType.DIGITS;
        timeField.type = WidgetType.DICTIONARY;
        // Links the term field to the "TimeTermUnit" dictionary; the chosen unit code ("1", "2" or
        // "3") is kept in format while defaultValue holds the number.
        timeField.value = "TimeTermUnit";
        timeField.required = true;
        timeField.readOnly = true;
        timeField.enabled = false;
        timeField.collapsible = true;
        timeField.placeholder = "no_matter_because_not_used";
        timeField.hint = "no_matter_because_not_used";

        // Поле цели кредита.

        BaseField creditGoalsField = new BaseField();
        creditGoalsField.name = "CREDIT_GOALS";
        creditGoalsField.code = resolveString(ResourceIds.creditGoal);
        creditGoalsField.layoutParams = FormatType.STRING;
        creditGoalsField.type = WidgetType.DICTIONARY;
        // For this and the following dictionary fields, format ends up holding the selected item
        // id and defaultValue its display text, via applyDictionaryValue or bindDictionaryField.
        creditGoalsField.value = "CreditGoals";
        creditGoalsField.required = true;
        creditGoalsField.enabled = false;
        creditGoalsField.collapsible = true;

        // Поле организационно-правовой формы.

        BaseField legalFormsField = new BaseField();
        legalFormsField.name = "LEGAL_FORMS";
        legalFormsField.code = resolveString(ResourceIds.legalForm);
        legalFormsField.layoutParams = FormatType.STRING;
        legalFormsField.type = WidgetType.DICTIONARY;
        legalFormsField.value = "LegalFormsLocal";
        legalFormsField.required = true;
        legalFormsField.enabled = false;
        legalFormsField.collapsible = true;

        // Поле вида поступлений.

        BaseField proceedsField = new BaseField();
        proceedsField.name = "PROCEEDS";
        proceedsField.code = resolveString(ResourceIds.proceed);
        proceedsField.layoutParams = FormatType.STRING;
        proceedsField.type = WidgetType.DICTIONARY;
        proceedsField.value = "Proceeds";
        proceedsField.required = true;
        proceedsField.enabled = false;
        proceedsField.collapsible = true;

        // Поле вида обеспечения.

        BaseField provisionsField = new BaseField();
        provisionsField.name = "PROVISIONS_TYPES";
        provisionsField.code = resolveString(ResourceIds.provisionType);
        provisionsField.layoutParams = FormatType.STRING;
        provisionsField.type = WidgetType.DICTIONARY;
        provisionsField.value = "ProvisionsTypes";
        provisionsField.required = true;
        provisionsField.enabled = false;
        provisionsField.collapsible = true;

        // Поле дополнительных параметров.

        GridField tagsField = new GridField();
        tagsField.name = "TAGS";
        tagsField.type = WidgetType.FILTER_CHIPS;
        tagsField.required = true;

        // Итоговая коллекция полей.

        List<BaseField> fields = new ArrayList<>();
        fields.add(currencyField);
        fields.add(showParametersField);
        fields.add(amountField);
        fields.add(timeField);
        fields.add(creditGoalsField);
        fields.add(legalFormsField);
        fields.add(proceedsField);
        fields.add(provisionsField);
        fields.add(tagsField);
        return fields;
    }

    // ------------------------------------------------------------------------------------------------------------------------------------------
    //  LCE functions
    // ------------------------------------------------------------------------------------------------------------------------------------------

    @Override
    public final void rebuildFields() {
        // applyFormState reads the views through fieldViews, so it runs after the base rebuild;
        // true restores the saved values into the fresh models.
        super.rebuildFields();
        applyFormState(true);
    }

    // ------------------------------------------------------------------------------------------------------------------------------------------
    //  Chips functions
    // ------------------------------------------------------------------------------------------------------------------------------------------

    @Override
    public final List<FilterChipItem> getChipItems() {
        // Besides building chips, this pass is where the form's current values are written back
        // into filterState, field by field.
        if (filterState.loading || filterState.options == null) { return Collections.emptyList(); }
        // The mode is read from the toggle's current value, not from filterState.enabled, because
        // the user may have flipped it since the last pass.
        boolean expandMode = "SHOW_PARAMETERS_ITEM".equals(((FieldView2) fieldViews.get("SHOW_PARAMETERS")).getFormField().defaultValue);
        FilterChipItem chipCurrency = null, chipParameters = null;
        List<FilterChipItem> chipItems = new ArrayList<>();

        // Aliases filterState.tags, so the clear and add calls below change the shared state
        // directly.
        HashSet<String> chipsItemsKeys = filterState.tags;
        String chipKey = null;

        // Casts to LinkedHashMap so the entries come out in insertion order.
        for (Map.Entry<String, FieldView2> kv : ((LinkedHashMap<String, FieldView2>) fieldViews).entrySet()) {
            String fieldName = kv.getKey();
            BaseField model = kv.getValue().getFormField();

            switch (fieldName) {

                // Валюта.
                case "CURRENCY": {
                    // defaultValue holds the currency code; it is formatted into the chip text and
                    // also stored as the new filterState.currencyCode.
                    String localCurrency = model.defaultValue;
                    String placeholder = ResourceStrings.getFormatted(fragment.getContext(), ResourceIds.productsInCurrencyTmpl, localCurrency);
                    chipCurrency = new FilterChipItem(kv.getKey(), placeholder, false);
                    filterState.currencyCode = localCurrency;
                    break;
                }

                // Переключатель режима параметров.
                case "SHOW_PARAMETERS":
                    // The mode is stored even when it is off; the parameters chip exists only in
                    // expand mode.
                    filterState.enabled = expandMode;
                    if (expandMode) {
                        chipParameters = new FilterChipItem(kv.getKey(), resolveString(ResourceIds.specifiedParameters), true);
                    }
                    break;

                // Сумма.
                case "AMOUNT":
                    // The amount is saved to state in either mode, but a chip appears only in
                    // expand mode with a non-empty amount, e.g. "1500.0" with icon "$" gives
                    // "1500.0 $".
                    chipKey = model.defaultValue;
                    filterState.minAmount = chipKey;
                    if (!expandMode || TextUtils.isEmpty(chipKey)) { break; }

                    String currency = model.iconName;
                    chipKey = String.format("%s %s", chipKey, currency);
                    chipItems.add(new FilterChipItem(kv.getKey(), chipKey, false));
                    break;

                // Дополнительные поля (теги-чипы).
                case "TAGS":
                    List<NamedValue> tags = ((GridField) model).rows;
                    // Null rows leave filterState.tags untouched, because the early break happens
                    // before the clear.
                    if (tags == null) { break; }
                    chipsItemsKeys.clear();
                    for (NamedValue ti: tags) {
                        // A selected "CHIP_ALL" ends the whole row loop: with rows [CHIP_ALL
                        // selected, A selected] the tags stay empty, individualRate becomes false
                        // and no tag chips are made.
                        if ("CHIP_ALL".equals(ti.key)) {
                            if (ti.selected) {
                                filterState.individualRate = false;
                                break;
                            }
                            continue;
                        }
                        chipKey = ti.key;
                        // The individual-rate row drives its own flag and is never added to tags,
                        // yet it can still produce a chip below.
                        if ("CHIP_INDIVIDUAL_RATE".equals(chipKey)) {
                            filterState.individualRate = ti.selected;
                        } else if (ti.selected) {
                            chipsItemsKeys.add(chipKey);
                        }

                        // State is updated regardless of mode, while chips appear only in expand
                        // mode for a visible grid and selected rows.
                        if (!expandMode || !model.visible || !ti.selected) { continue; }
                        chipItems.add(new FilterChipItem(chipKey, ti.value, true));
                    }
                    break;

                // Срок кредита.
                case "TIME_TERM": {
                    chipKey = model.defaultValue;
                    String chipUnit = model.format;
                    // An unparsable or empty term is saved as 0. For example, defaultValue "12"
                    // with format "2" stores timeTerm 12 and unit "2", and the chip reads "<unit
                    // name>: 12".
                    filterState.timeTerm = ValueParser.parseIntOrDefault(0, chipKey);
                    filterState.timeUnit = chipUnit;
                    if (!expandMode) { break; }

                    chipUnit = CreditOffer.RateScale.getTermUnitName(fragment.getContext(), chipUnit, false);
                    chipKey = String.format("%s: %s", chipUnit, chipKey);
                    chipItems.add(new FilterChipItem(kv.getKey(), chipKey, false));
                    break;
                }

                // Цель кредита.
                case "CREDIT_GOALS":
                    // The id goes into state while the chip shows the display text; an empty id,
                    // as set for the "all" choice, yields no chip.
                    chipKey = model.format;
                    filterState.creditGoal = chipKey;
                    if (!expandMode || !model.visible || TextUtils.isEmpty(chipKey)) { break; }

                    // The chips built with true as their last argument carry exactly the ids that
                    // onChipSelected clears.
                    chipItems.add(new FilterChipItem(kv.getKey(), model.defaultValue, true));
                    break;

                // Организационно-правовая форма.
                case "LEGAL_FORMS":
                    chipKey = model.format;
                    filterState.legalForm = chipKey;
                    if (!expandMode || !model.visible || TextUtils.isEmpty(chipKey)) { break; }

                    chipItems.add(new FilterChipItem(kv.getKey(), model.defaultValue, true));
                    break;

                // Вид поступлений.
                case "PROCEEDS":
                    chipKey = model.format;
                    filterState.proceedType = chipKey;
                    if (!expandMode || !model.visible || TextUtils.isEmpty(chipKey)) { break; }

                    chipItems.add(new FilterChipItem(kv.getKey(), model.defaultValue, true));
                    break;

                // Вид обеспечения.
                case "PROVISIONS_TYPES":
                    chipKey = model.format;
                    filterState.provisionType = chipKey;
                    if (!expandMode || !model.visible || TextUtils.isEmpty(chipKey)) { break; }

                    chipItems.add(new FilterChipItem(kv.getKey(), model.defaultValue, true));
                    break;
            }
        }

        // Inserting parameters at index 0 first and then currency at index 0 makes the final order
        // currency, parameters, then the field chips.
        if (chipParameters != null) { chipItems.add(0, chipParameters); }
        if (chipCurrency != null) { chipItems.add(0, chipCurrency); }
        return chipItems;
    }

    @Override
    public final void onChipSelected(String chipId) {
        // Each branch clears only the state entry behind the removed chip; ids without their own
        // case, such as tag keys, are removed from filterState.tags.
        switch (chipId) {
            case "CREDIT_GOALS":
                filterState.creditGoal = null;
                break;
            case "LEGAL_FORMS":
                filterState.legalForm = null;
                break;
            case "CHIP_INDIVIDUAL_RATE":
                filterState.individualRate = false;
                break;
            case "PROCEEDS":
                filterState.proceedType = null;
                break;
            case "SHOW_PARAMETERS": {
                // Сброс всех заданных параметров.
                HashSet<String> fieldNames = new HashSet<>(filterState.tags);
                fieldNames.add("AMOUNT");
                fieldNames.add("TIME_TERM");
                fieldNames.add("CREDIT_GOALS");
                fieldNames.add("LEGAL_FORMS");
                fieldNames.add("PROCEEDS");
                fieldNames.add("PROVISIONS_TYPES");
                fieldNames.add("CHIP_INDIVIDUAL_RATE");
                updateChips(fieldNames.toArray(new String[0]));
                filterState.enabled = false;
                filterState.minAmount = null;
                filterState.timeTerm = 0;
                // Resets the unit to "1", which getRateScaleMinByUnit and getRateScaleMaxByUnit
                // treat as days.
                filterState.timeUnit = "1";
                filterState.creditGoal = null;
                filterState.legalForm = null;
                filterState.proceedType = null;
                filterState.provisionType = null;
                filterState.individualRate = false;
                filterState.tags.clear();
                break;
            }
            case "PROVISIONS_TYPES":
                filterState.provisionType = null;
                break;
            default:
                filterState.tags.remove(chipId);
                break;
        }
        // The listener is optional and is notified after every branch, including unknown ids.
        if (listener != null) { listener.onUpdated(); }
    }

    // ------------------------------------------------------------------------------------------------------------------------------------------
    //  Listeners
    // ------------------------------------------------------------------------------------------------------------------------------------------

    @Override
    public final void onChange(View v) {
        String field = ((FieldView2) v).getFormField().name;
        // Only the mode toggle reacts here; applyFormState(false) then resets the other fields to
        // rate-scale defaults instead of restoring saved values.
        if ("SHOW_PARAMETERS".equals(field)) { // Выбор настроек или по всем
            TransitionUtils.beginDelayedTransition(container, null);
            applyFormState(false);
        }
    }

    @Override
    public final void onLostFocus(View v) {
        String field = ((FieldView2) v).getFormField().name;
        // Clamping runs when focus leaves the field, so out-of-range values typed by the user are
        // corrected before the chip pass reads them.
        if ("AMOUNT".equals(field)) { // Ограничение суммы по ставкам
            clampAmount();
        } else if ("TIME_TERM".equals(field)) { // Ограничение срока по ставкам
            clampTimeTerm();
        }
    }

    @Override
    public final void onActionButtonClick(View v, int actionId) {
        BaseField field = ((FieldView2) v).getFormField();
        // Only the tag grid handles action clicks; actionId is compared with row indexes below.
        if (!"TAGS".equals(field.name)) { return; }

        int selectedCount = 0, alCount = 0;
        List<NamedValue> values = ((GridField) field).rows;
        NamedValue allCheckbox = null;

        // selectedCount includes the "all" row itself; alCount becomes 1 only when the clicked
        // index is that row's index.
        for (NamedValue ti: values) {
            if (ti.selected) { selectedCount++; }
            if ("CHIP_ALL".equals(ti.key)) {
                alCount = actionId == values.indexOf(ti) ? 1 : 0;
                allCheckbox = ti;
            }
        }

        // The grid built in applyFormState always starts with "CHIP_ALL", so a grid without it is
        // treated as corrupt.
        if (allCheckbox == null) { throw new IllegalStateException("Missing chip all!"); }
        // Clicking the selected "all" row deselects every other row and disables "all".
        if (alCount != 0 && allCheckbox.selected) { // Клик по выбранному пункту "Все..."
            allCheckbox.enabled = false;
            for (NamedValue ti: values) {
                if ("CHIP_ALL".equals(ti.key)) { continue; }
                ti.selected = false;
            }

        } else if (selectedCount == 0) { // Ничего не выбрано - выбираем "Все"
            allCheckbox.selected = true;
            allCheckbox.enabled = false;

        } else if (selectedCount > 1 && allCheckbox.selected) {
            allCheckbox.selected = false;
            allCheckbox.enabled = true;

        } else {
            // Other combinations, such as one regular row selected with "all" off, need no change
            // and skip the refresh.
            return;
        }

        field.expandable = true;
        ((FieldView2) v).refreshView();
    }

    @Override
    public final void onExpanding() {
        // Reapplies the saved state each time the panel expands, but only once options are loaded.
        if (!filterState.loading && filterState.options != null) {
            applyFormState(true);
        }
    }

    @Override
    public final boolean canExpand() {
        // Expansion is never refused; in expand mode the amount and term are clamped first, and
        // findRateScale can throw if the currency has no scale.
        BaseField model = ((FieldView2) fieldViews.get("SHOW_PARAMETERS")).getFormField();
        boolean expandMode = "SHOW_PARAMETERS_ITEM".equals(model.defaultValue);
        if (expandMode) {
            clampAmount();
            clampTimeTerm();
        }
        return true;
    }

    @Override
    public final void beforeDictionary(String id, String dictId, Bundle params) {
        // values is set only by the regular branches; the currency and term-unit branches return
        // early without the ShowItemAll flag, and unknown ids add nothing.
        List<?> values; switch (dictId) {
            case "LocalCurrency": { // Валюта
                // The currency list is passed as plain strings, unlike the other dictionaries,
                // which pass Parcelable items.
                params.putStringArrayList("DICTIONARY_ITEMS", new ArrayList<>(filterState.currencies));
                return; // не надо добавлять все
            }

            // A null or empty options list makes putDictionaryItems throw.
            case "CreditGoals":
                values = filterState.options.creditGoals;
                break;

            case "LegalFormsLocal":
                values = filterState.options.legalForms;
                break;

            case "Proceeds":
                values = filterState.options.proceeds;
                break;

            case "ProvisionsTypes":
                values = filterState.options.provisionsTypes;
                break;

            case "TimeTermUnit": {
                ArrayList<SimpleDictItem> items = timeTermItems;
                // The three unit items are built once and reused; their keys match the unit codes
                // used by getRateScaleMinByUnit and getRateScaleMaxByUnit.
                if (items == null || items.isEmpty()) {
                    this.timeTermItems = items = new ArrayList<>(3);
                    items.add(new SimpleDictItem("1", resolveString(ResourceIds.days)));
                    items.add(new SimpleDictItem("2", resolveString(ResourceIds.months)));
                    items.add(new SimpleDictItem("3", resolveString(ResourceIds.years)));
                }
                params.putParcelableArrayList("DICTIONARY_ITEMS", items);
                return; // не надо добавлять все
            }

            default:
                return;
        }

        // Обычные.

        putDictionaryItems(values, params);
    }

    @Override
    public final void onDictionaryClosed(Bundle dictionaryResult) {
        String dictId = dictionaryResult.getString("DictionaryName");
        ContentValues values = dictionaryResult.getParcelable("DictionaryItemData");
        switch (dictId) {

            // A new currency brings a different rate scale, so applyFormState(false) resets the
            // amount, term and other fields to that scale's defaults.
            case "LocalCurrency": { // Валюта
                String currency = values.getAsString("Value");
                FieldView2 fieldView = (FieldView2) fieldViews.get("CURRENCY");
                if (fieldView != null) {
                    BaseField field = fieldView.getFormField();
                    field.defaultValue = currency;
                    fieldView.refreshView();
                }

                // Установили новую валюту - надо повторить сброс.
                TransitionUtils.beginDelayedTransition(container, null);
                applyFormState(false);
                break;
            }

            // Changing the unit resets the term to the new unit's minimum. For example, unit "3"
            // with minTermYears 1 and maxTermYears 5 sets defaultValue "1" and builds the range
            // text from "1" and "5".
            case "TimeTermUnit": { // Срок кредита
                String timeUnit = values.getAsString("Value");
                FieldView2 fieldView = (FieldView2) fieldViews.get("TIME_TERM");
                if (fieldView != null) {
                    String currency = ((FieldView2) fieldViews.get("CURRENCY")).getFormField().defaultValue;
                    RateScale rateScale = findRateScale(currency);
                    BaseField field = fieldView.getFormField();
                    field.format = timeUnit;
                    int min = getRateScaleMinByUnit(rateScale, timeUnit);
                    int max = getRateScaleMaxByUnit(rateScale, timeUnit);
                    field.code = CreditOffer.RateScale.getTermUnitName(fragment.getContext(), timeUnit, false);
                    field.defaultValue = String.valueOf(min);
                    field.alias = ResourceStrings.getFormatted(fragment.getContext(), ResourceIds.rangeAmountTmpl, String.valueOf(min), String.valueOf(max));
                    fieldView.refreshView();
                }
                break;
            }

            // The regular dictionaries store the chosen id in format and its description in
            // defaultValue, which getChipItems later reads.
            case "CreditGoals":
                applyDictionaryValue("CREDIT_GOALS", values);
                break;

            case "LegalFormsLocal":
                applyDictionaryValue("LEGAL_FORMS", values);
                break;

            case "Proceeds":
                applyDictionaryValue("PROCEEDS", values);
                break;

            case "ProvisionsTypes":
                applyDictionaryValue("PROVISIONS_TYPES", values);
        }
    }

    // ------------------------------------------------------------------------------------------------------------------------------------------
    //  Data functions
    // ------------------------------------------------------------------------------------------------------------------------------------------

    public final RateScale findRateScale(String currency) {
        // Throws when there are no scales or the currency is empty, and again when no scale
        // matches; the linear search returns the first scale whose currency is equal.
        List<RateScale> scales = filterState.options.rateScales;
        if (scales == null || scales.isEmpty() || TextUtils.isEmpty(currency)) {
            throw new IllegalArgumentException("Not found CreditsFilterOptions.RateScale, ISO is empty or null");
        }
        for (RateScale s: filterState.options.rateScales) {
            if (currency.equals(s.currency)) { return s; }
        }
        throw new IllegalArgumentException("Not found target RateScale for currency: " + currency);
    }

    /**
     * Keeps the amount within the current currency's scale limits and refreshes the view only when
     * the value actually changes.
     */
    public final void clampAmount() {
        LinkedHashMap<String, FieldView2> formViews = fieldViews;
        String currency = formViews.get("CURRENCY").getFormField().defaultValue;
        RateScale scale = findRateScale(currency);

        FieldView2 fieldView = formViews.get("AMOUNT");
        BaseField amountField = fieldView.getFormField();
        // An empty or unparsable amount becomes 0.0 and is then raised to minAmount. For example,
        // with limits 10000 and 500000, an input of "2000000" is stored as "500000.0".
        double oldAmount = ValueParser.parseDoubleOrDefault(0.0, amountField.defaultValue);
        double newAmount = Double.compare(oldAmount, scale.minAmount) < 0 ? scale.minAmount :
                Double.compare(oldAmount, scale.maxAmount) > 0 ? scale.maxAmount : oldAmount;

        if (Double.compare(oldAmount, newAmount) != 0) {
            amountField.defaultValue = String.valueOf(newAmount);
            fieldView.refreshView();
        }
    }

    public final void clampTimeTerm() {
        LinkedHashMap<String, FieldView2> formViews = fieldViews;
        String currency = formViews.get("CURRENCY").getFormField().defaultValue;
        RateScale scale = findRateScale(currency);

        FieldView2 fieldView = formViews.get("TIME_TERM");
        BaseField timeField = fieldView.getFormField();
        // An empty or unparsable term counts as 0.
        int oldTimeTerm = ValueParser.parseIntOrDefault(0, timeField.defaultValue);
        int min = getRateScaleMinByUnit(scale, timeField.format);
        int max = getRateScaleMaxByUnit(scale, timeField.format);
        // Values above max become max, values at or below min become min, and anything else is
        // kept; with min 3 and max 60, 0 becomes 3, 75 becomes 60 and 12 stays 12.
        int newTimeTerm = oldTimeTerm <= max ? oldTimeTerm <= min ? min : oldTimeTerm : max;

        if (oldTimeTerm != newTimeTerm) {
            timeField.defaultValue = String.valueOf(newTimeTerm);
            fieldView.refreshView();
        }
    }

    /**
     * Copies the picker's "Value" into format and its "Description" into defaultValue; a missing
     * view is silently skipped.
     */
    public final void applyDictionaryValue(String fieldName, ContentValues values) {
        String id = values.getAsString("Value");
        String name = values.getAsString("Description");

        FieldView2 fieldView = (FieldView2) fieldViews.get(fieldName);
        if (fieldView != null) {
            BaseField field = fieldView.getFormField();
            field.defaultValue = name;
            field.format = id;
            fieldView.refreshView();
        }
    }

    /**
     * Shows a dictionary field only when it has more than one item; with zero or one item, format
     * and text are cleared and the field is hidden.
     */
    public final void bindDictionaryField(BaseField inModel, List<SimpleDictItem> items,
            boolean reset, String chipId) {
        String inText = null;
        boolean lookForAll = items != null && items.size() > 1;

        // Without reset, the saved id is dropped, so the field falls back to the "all" label.
        if (!lookForAll || !reset) {
            chipId = null;
        }

        if (lookForAll) {
            if (TextUtils.isEmpty(chipId)) {
                inText = resolveString(ResourceIds.allLabel);
            } else {
                SimpleDictItem found = null;
                for (SimpleDictItem si : items) {
                    if (!chipId.equals(si.key)) { continue; }
                    found = si;
                    break;
                }
                // A saved id that no longer exists in the options throws instead of showing stale
                // text. For example, items [A, B] with reset and chipId "B" give format "B" and
                // B's value as text.
                if (found == null) { throw new IllegalArgumentException("Not found dict item for id: " + chipId); }
                inText = found.value;
            }
        }

        inModel.format = chipId;
        inModel.defaultValue = inText;
        inModel.visible = lookForAll;
    }

    /**
     * reset true restores currency, mode and values from filterState; false keeps the currency and
     * mode currently in the form and resets the remaining fields to defaults.
     */
    public final void applyFormState(boolean reset) {
        if (filterState.loading || filterState.options == null) { return; }

        // Валюта.
        LinkedHashMap<String, FieldView2> formViews = fieldViews;
        BaseField currencyModel = formViews.get("CURRENCY").getFormField();
        String currency = reset ? filterState.currencyCode : currencyModel.defaultValue;
        if (reset) { currencyModel.defaultValue = currency; }

        // Переключатель режима полей.
        BaseField toggleField = formViews.get("SHOW_PARAMETERS").getFormField();
        // The toggle is restored only on reset; otherwise the user's current choice decides the
        // mode.
        if (reset) { toggleField.defaultValue = filterState.enabled ? "SHOW_PARAMETERS_ITEM" : "HIDE_PARAMETERS_ITEM"; }
        boolean expandMode = "SHOW_PARAMETERS_ITEM".equals(toggleField.defaultValue);

        // The scale is looked up even in collapsed mode, so a currency without a rate scale throws
        // here in either mode.
        RateScale scale = findRateScale(currency);

        for (Map.Entry<String, FieldView2> ev : formViews.entrySet()) {
            FieldView2 fieldView = ev.getValue();
            BaseField model = fieldView.getFormField();
            if (expandMode) {
                List<SimpleDictItem> items;
                String chipId;
                switch (ev.getKey()) {

                    case "CREDIT_GOALS":
                        items = filterState.options.creditGoals;
                        chipId = filterState.creditGoal;
                        bindDictionaryField(model, items, reset, chipId);
                        break;

                    case "LEGAL_FORMS":
                        // The legal-form field is hidden and cleared whenever the current customer
                        // has a non-empty propertyType.
                        if (!TextUtils.isEmpty(clientSession.findCustomer(AccountUtils.getCurrentCustomerId()).propertyType)) {
                            model.format = null;
                            model.defaultValue = null;
                            model.visible = false;
                            break;
                        }
                        items = filterState.options.legalForms;
                        chipId = filterState.legalForm;
                        bindDictionaryField(model, items, reset, chipId);
                        break;

                    case "PROCEEDS": {
                        List<OrgProceeds> proceedsItems = filterState.options.proceeds;
                        String proceedsId = filterState.proceedType;
                        // Unlike bindDictionaryField, proceeds are shown for any non-empty list,
                        // even one with a single item, and their text comes from getSummary.
                        boolean hasProceeds = proceedsItems != null && !proceedsItems.isEmpty();
                        if (!hasProceeds || !reset) { proceedsId = null; }

                        String inText = null;
                        if (hasProceeds) {
                            if (TextUtils.isEmpty(proceedsId)) {
                                inText = resolveString(ResourceIds.allLabel);
                            } else {
                                OrgProceeds found = null;
                                for (OrgProceeds dp : proceedsItems) {
                                    if (!proceedsId.equals(dp.id)) { continue; }
                                    found = dp;
                                    break;
                                }
                                if (found == null) { throw new IllegalArgumentException("Not found dict item for id: " + proceedsId); }
                                inText = found.getSummary(fragment.getContext());
                            }
                        }

                        model.format = proceedsId;
                        model.defaultValue = inText;
                        model.visible = hasProceeds;
                        break;
                    }

                    case "PROVISIONS_TYPES":
                        items = filterState.options.provisionsTypes;
                        chipId = filterState.provisionType;
                        bindDictionaryField(model, items, reset, chipId);
                        break;

                    case "TIME_TERM": {
                        // On reset, the saved unit and term are restored, including a term of 0 if
                        // none was saved; otherwise the unit becomes days and the term that unit's
                        // minimum.
                        String timeUnit = reset ? filterState.timeUnit : "1";
                        model.format = timeUnit;
                        int min = getRateScaleMinByUnit(scale, timeUnit);
                        int max = getRateScaleMaxByUnit(scale, timeUnit);
                        model.code = CreditOffer.RateScale.getTermUnitName(fragment.getContext(), timeUnit, false);
                        model.defaultValue = reset ? String.valueOf(filterState.timeTerm) : String.valueOf(min);
                        model.alias = ResourceStrings.getFormatted(fragment.getContext(), ResourceIds.rangeAmountTmpl,
                                String.valueOf(min), String.valueOf(max));
                        model.visible = true;
                        break;
                    }

                    case "AMOUNT": {
                        double min = scale.minAmount;
                        // On reset, the saved minAmount is restored and may be null; otherwise the
                        // field gets the scale minimum in String.valueOf(double) form.
                        model.defaultValue = reset ? filterState.minAmount : String.valueOf(min);

                        String minText = AmountFormat.formatAmount(min, null, -1, -1);
                        String minSymbol = CurrencyUtils.getCurrencySymbol(currency);
                        // When no symbol is known, the ISO code is used in the range label,
                        // whereas iconName below receives the raw lookup without this fallback.
                        if (minSymbol == null) { minSymbol = currency; }
                        String minLabel = String.format("%s %s", minText, minSymbol);

                        String maxText = AmountFormat.formatAmount(scale.maxAmount, null, -1, -1);
                        String maxSymbol = CurrencyUtils.getCurrencySymbol(currency);
                        if (maxSymbol == null) { maxSymbol = currency; }
                        String maxLabel = String.format("%s %s", maxText, maxSymbol);

                        model.alias = ResourceStrings.getFormatted(fragment.getContext(), ResourceIds.rangeAmountTmpl,
                                minLabel, maxLabel);
                        model.iconName = CurrencyUtils.getCurrencySymbol(currency);
                        model.visible = true;
                        break;
                    }

                    case "TAGS": {
                        GridField tagsField = (GridField) model;
                        CreditFilterOptions options = filterState.options;
                        // The grid appears when individual rates are allowed or extra chips exist;
                        // otherwise its rows are left unchanged and it is hidden.
                        boolean lookForAny = options.individualRateAllowed ||
                                options.chipItems != null && !options.chipItems.isEmpty();
                        if (lookForAny) {
                            List<NamedValue> chipItems = new ArrayList<>();
                            NamedValue chipSelect = new NamedValue("CHIP_ALL", resolveString(ResourceIds.allLabel));
                            HashSet<String> selectedKeys = filterState.tags;
                            boolean select;
                            // On reset, "all" is selected only when no tags are saved and
                            // individualRate is off; without reset it is always selected, and its
                            // enabled flag is the inverse of selected.
                            if (reset) {
                                select = selectedKeys.isEmpty() && !filterState.individualRate;
                            } else {
                                select = true;
                            }
                            chipSelect.selected = select;
                            chipSelect.enabled = !select;
                            chipItems.add(chipSelect);

                            if (options.chipItems != null && !options.chipItems.isEmpty()) {
                                for (SimpleDictItem item : options.chipItems) {
                                    chipSelect = new NamedValue(item.key, item.value);
                                    // Regular chips and the individual-rate chip are preselected
                                    // only on reset and only when the saved state contains them.
                                    chipSelect.selected = reset && selectedKeys.contains(item.key);
                                    chipItems.add(chipSelect);
                                }
                            }

                            if (options.individualRateAllowed) {
                                chipSelect = new NamedValue("CHIP_INDIVIDUAL_RATE", resolveString(ResourceIds.individualRate));
                                chipSelect.selected = reset && filterState.individualRate;
                                chipItems.add(chipSelect);
                            }
                            tagsField.rows = chipItems;
                        }
                        tagsField.visible = lookForAny;
                        break;
                    }
                }
            } else if (!"CURRENCY".equals(ev.getKey()) &&
                    !"SHOW_PARAMETERS".equals(ev.getKey())
            ) {
                // In collapsed mode, every field except currency and the toggle is hidden and its
                // text cleared; every view is refreshed in both modes.
                model.defaultValue = null;
                model.alias = null;
                model.visible = false;
            }
            fieldView.refreshView();
        }
    }
}
