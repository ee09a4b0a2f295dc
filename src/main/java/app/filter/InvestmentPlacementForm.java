/*
 * Builds the investment offer filter form, copies its field values into the shared
 * InvestmentOfferFilter state, and turns those values into filter chips. getFieldModels describes
 * the fields. applyState seeds the field views either from the state or from defaults for the
 * selected currency. The event handlers edit field defaultValues and keep the day count, start
 * date and end date consistent with each other. getChipItems reads the views back into the state
 * and builds the chips. Limits come from session settings read once in the constructor, and from
 * per-currency options that findFilterOptions looks up in state.cachedOptions.
 */
package app.filter;

import android.content.ContentValues;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import app.document.actions.AmountFormat;
import app.document.actions.CurrencyUtils;
import app.document.actions.DateUtils;
import app.attachment.upload.ResourceStrings;
import app.model.ConfigKey;
import app.model.FormatType;
import app.resources.ResourceIds;
import app.util.FormUtils;
import app.widget.field.FieldView2;
import app.widget.field.SubgroupLayout;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.FunctionalitySettings;
import com.valritix.mbcphone.structures.InvestmentsFilterOptions;
import com.valritix.mbcphone.structures.PaymentPeriodicity;
import com.valritix.mbcphone.widget.fields.model.BaseField;
import com.valritix.mbcphone.widget.fields.model.ChoiceListField;
import com.valritix.mbcphone.widget.fields.model.FieldContainer;
import com.valritix.mbcphone.widget.fields.model.WidgetType;

import listeners.FormFieldListener;



import app.transition.TransitionUtils;
import app.util.ValueParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.TimeZone;

public final class InvestmentPlacementForm extends CollapsibleFilterPanel implements FormFieldListener {

    /** In days */
    public final int maxPeriodDays;

    /** In days */
    public final int maxStartDays;

    /**
     * Global amount ceiling from settings, 0.0 when missing or unparseable. maxAmountFor caps each
     * currency's maxAmount by it.
     */
    public final double maxAmount;

    /**
     * Shared filter state. applyState(true) reads from it, while getChipItems and onChipSelected
     * write to it, so it outlives the field views.
     */
    public final InvestmentOfferFilter state;

    public InvestmentPlacementForm(Fragment parent,
                                   ViewGroup container, ViewGroup chipContainer,
                                   InvestmentOfferFilter state) {

        super(parent, container, chipContainer);

        this.state = state;

        // Settings are read only here, so a settings change during the form's lifetime does not
        // reach the three limits.
        FunctionalitySettings settings = MBSClient.instance.sessionManager.getSettings();

        maxAmount = ValueParser.parseDoubleOrDefault(0.0, settings.getSetting("Investments", ConfigKey.INVESTMENTS_FILTER_MAX_AMOUNT.toString()));
        maxPeriodDays = ValueParser.parseIntOrDefault(0, settings.getSetting("Investments", ConfigKey.INVESTMENTS_FILTER_MAX_PERIOD_DAYS.toString()));
        maxStartDays = ValueParser.parseIntOrDefault(0, settings.getSetting("Investments", ConfigKey.INVESTMENTS_PLACEMENT_START_FROM_CURRENT_MAX_DAYS.toString()));

    }

    @Override
    public final void rebuildFields() {
        super.rebuildFields();
        // The field models carry only a few defaults, so the new views are filled from the stored
        // state right after they are built.
        applyState(true);
    }

    /** Update even hidden state */
    @Override
    public final void onChipSelected(String name) {

        // Removing the show-parameters chip resets every parameter in the state at once. Removing
        // one of the four switch chips clears only that flag. Other names, such as AMOUNT or
        // PAYMENT_PERIODICITY, leave the state untouched here.
        final InvestmentOfferFilter fstate = state;

        switch (name) {
            case "SHOW_PARAMETERS":
                updateChips("AMOUNT", "NUMBER_OF_DAYS", "PAYMENT_PERIODICITY",
                        "REPLENISHMENT", "PARTIAL_WITHDRAWAL", "CAPITALIZATION", "EARLY_TERMINATION");
                fstate.filterEnabled = false;
                fstate.minAmount = null;
                fstate.startDate = null;
                fstate.endDate = null;
                fstate.periodicityName = null;
                fstate.paymentPeriodicityId = null;
                fstate.replenishment = null;
                fstate.partialWithdrawal = null;
                fstate.capitalization = null;
                fstate.earlyTermination = null;
                break;
            case "REPLENISHMENT":
                fstate.replenishment = null;
                break;
            case "PARTIAL_WITHDRAWAL":
                fstate.partialWithdrawal = null;
                break;
            case "CAPITALIZATION":
                fstate.capitalization = null;
                break;
            case "EARLY_TERMINATION":
                fstate.earlyTermination = null;
                break;
        }

        // The listener is notified for every chip name, including names the switch does not
        // handle.
        if (listener != null) {
            listener.onUpdated();
        }

    }

    @Override
    public final List getFieldModels() {

        final InvestmentOfferFilter state = this.state;

        // No fields are produced until options are loaded, so none of the views the other methods
        // look up by name exist before then.
        if (state.loading || state.cachedOptions == null)
            return Collections.emptyList();

        // Configure 'Currency' field

        BaseField currencyField = new BaseField();
        currencyField.name = "CURRENCY";
        currencyField.code = resolveString(ResourceIds.currency);
        currencyField.layoutParams = FormatType.STRING;
        currencyField.type = WidgetType.DICTIONARY;
        // Names the dictionary that beforeDictionary and onDictionaryClosed match as
        // "LocalCurrency".
        currencyField.value = "LocalCurrency";
        // Choosing a currency is only required, and the field only collapsible, when more than one
        // currency exists. With exactly one currency both flags are false.
        currencyField.required = state.currencies.size() > 1;
        currencyField.enabled = false;
        currencyField.lines = 1;
        currencyField.collapsible = state.currencies.size() > 1;
        currencyField.defaultValue = state.currencyCode;

        // Configure 'Show parameters' field

        ChoiceListField showParamsField = new ChoiceListField();
        showParamsField.name = "SHOW_PARAMETERS";
        showParamsField.type = WidgetType.TOGGLE_GROUP;
        showParamsField.required = true;
        ArrayList<Pair<String, String>> items = new ArrayList<>(2);
        items.add(Pair.create("HIDE_PARAMETERS", resolveString(ResourceIds.allProducts)));
        items.add(Pair.create("SHOW_PARAMETERS", resolveString(ResourceIds.parameters)));
        showParamsField.items = items;
        // The two-item toggle starts on the parameters item only when the stored filter is
        // enabled.
        showParamsField.defaultValue = state.filterEnabled ? "SHOW_PARAMETERS" : "HIDE_PARAMETERS";
        showParamsField.hint = "no_matter_because_not_used";

        // Configure 'Amount' field

        BaseField amountField = new BaseField();
        amountField.name = "AMOUNT";
        amountField.code = resolveString(ResourceIds.amount);
        amountField.layoutParams = FormatType.AMOUNT;
        amountField.type = WidgetType.EDIT_TEXT;
        amountField.required = true;
        // The amount starts read-only and disabled. applyState later fills its value, range alias
        // and currency symbol.
        amountField.readOnly = true;
        amountField.enabled = false;
        amountField.iconName = CurrencyUtils.getCurrencySymbol(state.currencyCode);
        amountField.placeholder = "no_matter_because_not_used";

        // Configure 'Number of days' field

        BaseField numberOfDaysField = new BaseField();
        numberOfDaysField.name = "NUMBER_OF_DAYS";
        numberOfDaysField.code = resolveString(ResourceIds.timeTerm);
        numberOfDaysField.layoutParams = FormatType.DIGITS;
        numberOfDaysField.type = WidgetType.EDIT_TEXT;
        numberOfDaysField.required = true;
        numberOfDaysField.readOnly = true;
        numberOfDaysField.enabled = false;
        numberOfDaysField.placeholder = "no_matter_because_not_used";
        numberOfDaysField.hint = "no_matter_because_not_used";
        // Configure 'Start period from' field

        BaseField startPeriodField = new BaseField();
        startPeriodField.name = "START_PERIOD";
        startPeriodField.code = resolveString(ResourceIds.placementPeriodFrom);
        startPeriodField.layoutParams = FormatType.DATE;
        startPeriodField.type = WidgetType.SELECT_DATE;
        startPeriodField.required = true;
        startPeriodField.readOnly = true;
        startPeriodField.enabled = true;

        // Configure 'Placement period by' field

        BaseField endPeriodField = new BaseField();
        endPeriodField.name = "END_PERIOD";
        endPeriodField.code = resolveString(ResourceIds.by);
        endPeriodField.layoutParams = FormatType.DATE;
        endPeriodField.type = WidgetType.SELECT_DATE;
        endPeriodField.required = true;
        endPeriodField.readOnly = true;
        endPeriodField.enabled = true;

        // Start and end dates live in one container keyed "PERIOD_GROUP". Other methods reach them
        // by casting that view to SubgroupLayout and calling findChild.
        FieldContainer placementPeriodContainer = new FieldContainer("PERIOD_GROUP");
        placementPeriodContainer.addChild(startPeriodField);
        placementPeriodContainer.addChild(endPeriodField);

        // Configure 'Interest payment' field

        BaseField periodicityField = new BaseField();
        periodicityField.name = "PAYMENT_PERIODICITY";
        periodicityField.code = resolveString(ResourceIds.interestPayment);
        periodicityField.layoutParams = FormatType.STRING;
        periodicityField.type = WidgetType.DICTIONARY;
        // Dictionary name matched in beforeDictionary and onDictionaryClosed. The selected
        // periodicity code is later kept in the field's format and its description in
        // defaultValue.
        periodicityField.value = "PaymentPeriodicity";
        periodicityField.required = true;
        periodicityField.enabled = false;
        periodicityField.lines = 1;
        periodicityField.collapsible = true;

        // Configure 'Refill' flags

        BaseField replenishmentField = new BaseField();
        replenishmentField.name = "REPLENISHMENT";
        replenishmentField.code = resolveString(ResourceIds.refill);
        replenishmentField.type = WidgetType.SWITCH;
        replenishmentField.required = true;
        // Only the replenishment switch takes its default from the state here. The other three
        // switches get theirs in applyState.
        replenishmentField.defaultValue = state.replenishment;

        BaseField partialWithdrawalField = new BaseField();
        partialWithdrawalField.name = "PARTIAL_WITHDRAWAL";
        partialWithdrawalField.code = resolveString(ResourceIds.partialWithdrawal);
        partialWithdrawalField.type = WidgetType.SWITCH;
        partialWithdrawalField.required = true;

        BaseField capitalizationField = new BaseField();
        capitalizationField.name = "CAPITALIZATION";
        capitalizationField.code = resolveString(ResourceIds.capitalization);
        capitalizationField.type = WidgetType.SWITCH;
        capitalizationField.required = true;

        BaseField earlyTerminationField = new BaseField();
        earlyTerminationField.name = "EARLY_TERMINATION";
        earlyTerminationField.code = resolveString(ResourceIds.earlyTermination);
        earlyTerminationField.type = WidgetType.SWITCH;
        earlyTerminationField.required = true;

        // Finally, build list

        List<Object> fields = new ArrayList<>();
        // Currency and the toggle come first. The remaining fields are the parameters that
        // applyState shows or hides together.
        fields.add(currencyField);
        fields.add(showParamsField);

        // Fields for the 'Show parameters' case
        fields.add(amountField);
        fields.add(numberOfDaysField);
        fields.add(placementPeriodContainer);
        fields.add(periodicityField);
        fields.add(replenishmentField);
        fields.add(partialWithdrawalField);
        fields.add(capitalizationField);
        fields.add(earlyTerminationField);

        return fields;

    }

    @Override
    public final void beforeDictionary(String fieldName, String dictionaryName, Bundle dialogOptions) {

        final InvestmentOfferFilter state = this.state;

        if ("LocalCurrency".equals(dictionaryName)) {
            // The currency choices are a fresh list copied from state.currencies.
            ArrayList<String> items = new ArrayList<>(state.currencies);
            dialogOptions.putStringArrayList("DICTIONARY_ITEMS", items);
        } else if ("PaymentPeriodicity".equals(dictionaryName)) {
            // Periodicities come from the currency currently shown in the CURRENCY view, not from
            // state.currencyCode. findFilterOptions throws IllegalArgumentException if that
            // currency has no cached options.
            FieldView2 currencyView = (FieldView2) fieldViews.get("CURRENCY");
            InvestmentsFilterOptions options = findFilterOptions(currencyView.getFormField().defaultValue);
            ArrayList<? extends Parcelable> items = new ArrayList<>(options.periodicities);
            dialogOptions.putParcelableArrayList("DICTIONARY_ITEMS", items);
        }

    }

    @Override
    public final List<FilterChipItem> getChipItems() {

        final InvestmentOfferFilter fstate = this.state;

        if (fstate.loading || fstate.cachedOptions == null)
            return Collections.emptyList();

        LinkedHashMap<String, FieldView2> fieldViews = this.fieldViews;

        FieldView2 showParamsView = fieldViews.get("SHOW_PARAMETERS");
        // Whether parameters are shown is read from the toggle view, so chips reflect what is on
        // screen even before the state is updated below.
        boolean showParams = "SHOW_PARAMETERS".equals(showParamsView.getFormField().defaultValue);

        ArrayList<FilterChipItem> chipItems = new ArrayList<>();
        // The loop walks a copy of the entry set.
        ListIterator<Map.Entry<String, FieldView2>> entryIterator = new ArrayList<>(fieldViews.entrySet()).listIterator();

        FilterChipItem currencyChip = null;
        FilterChipItem showParamsChip = null;

        while (entryIterator.hasNext()) {

            Map.Entry<String, FieldView2> entry = entryIterator.next();
            BaseField field;
            String text;

            switch (entry.getKey()) {
                case "CURRENCY":
                    field = entry.getValue().getFormField();
                    // Besides building chips, every call writes the current view values into the
                    // state. Hidden parameter fields are written as well, usually as null after
                    // applyState cleared them.
                    fstate.currencyCode = field.defaultValue;
                    text = ResourceStrings.format(fragment.getContext(), ResourceIds.productsInCurrencyTmpl, field.defaultValue);
                    // The currency chip is always produced once a CURRENCY view exists. It is held
                    // back so it can be put first.
                    currencyChip = new FilterChipItem(entry.getKey(), text, false);
                    break;
                case "SHOW_PARAMETERS":
                    fstate.filterEnabled = showParams;
                    if (showParams)
                        showParamsChip = new FilterChipItem(entry.getKey(), resolveString(ResourceIds.specifiedParameters), true);
                    break;
                case "AMOUNT":
                    field = entry.getValue().getFormField();
                    final String amount = field.defaultValue;
                    fstate.minAmount = amount;
                    if (showParams && !TextUtils.isEmpty(amount)) {
                        // The amount chip shows the raw field text followed by the currency symbol
                        // stored in iconName, for example "1000.0" and the symbol.
                        text = String.format("%s %s", amount, field.iconName);
                        chipItems.add(new FilterChipItem(entry.getKey(), text, false));
                    }
                    break;
                case "NUMBER_OF_DAYS":
                    field = entry.getValue().getFormField();
                    text = field.defaultValue;
                    if (showParams && !TextUtils.isEmpty(text)) {
                        // The stored day count is parsed, with 0 on bad text, and formatted
                        // through a template.
                        text = ResourceStrings.format(fragment.getContext(), ResourceIds.daysCountTmpl, ValueParser.parseIntOrDefault(0, text));
                        chipItems.add(new FilterChipItem(entry.getKey(), text, false));
                    }
                    break;
                case "PERIOD_GROUP":
                    // The period dates go into the state but produce no chip.
                    SubgroupLayout subgroupView = ((SubgroupLayout) (Object) entry.getValue());
                    FieldContainer subgroup = subgroupView.getSubgroupField();
                    BaseField start_period = subgroup.findChild("START_PERIOD");
                    BaseField end_period = subgroup.findChild("END_PERIOD");
                    fstate.startDate = start_period.defaultValue;
                    fstate.endDate = end_period.defaultValue;
                    break;
                case "PAYMENT_PERIODICITY":
                    field = entry.getValue().getFormField();
                    text = field.defaultValue;
                    fstate.periodicityName = text;
                    // The periodicity description is both the chip text and periodicityName, while
                    // the code kept in format becomes paymentPeriodicityId.
                    fstate.paymentPeriodicityId = field.format;
                    if (showParams && !TextUtils.isEmpty(text)) {
                        chipItems.add(new FilterChipItem(entry.getKey(), text, false));
                    }
                    break;
                case "REPLENISHMENT":
                    field = entry.getValue().getFormField();
                    text = field.defaultValue;
                    fstate.replenishment = text;
                    // A switch yields a chip only when its value is "1". These chips, like the
                    // show-parameters chip, are created with true as the third argument, and they
                    // are exactly the names onChipSelected resets.
                    if (showParams && "1".equals(text)) {
                        text = resolveString(ResourceIds.refill);
                        chipItems.add(new FilterChipItem(entry.getKey(), text, true));
                    }
                    break;
                case "PARTIAL_WITHDRAWAL":
                    field = entry.getValue().getFormField();
                    text = field.defaultValue;
                    fstate.partialWithdrawal = text;
                    if (showParams && "1".equals(text)) {
                        text = resolveString(ResourceIds.partialWithdrawal);
                        chipItems.add(new FilterChipItem(entry.getKey(), text, true));
                    }
                    break;
                case "CAPITALIZATION":
                    field = entry.getValue().getFormField();
                    text = field.defaultValue;
                    fstate.capitalization = text;
                    if (showParams && "1".equals(text)) {
                        text = resolveString(ResourceIds.capitalization);
                        chipItems.add(new FilterChipItem(entry.getKey(), text, true));
                    }
                    break;
                case "EARLY_TERMINATION":
                    field = entry.getValue().getFormField();
                    text = field.defaultValue;
                    fstate.earlyTermination = text;
                    if (showParams && "1".equals(text)) {
                        text = resolveString(ResourceIds.earlyTermination);
                        chipItems.add(new FilterChipItem(entry.getKey(), text, true));
                    }
                    break;
            }

        }

        // Both insertions go to index 0, currency last, so the order is currency, show-parameters,
        // then the parameter chips in field order.
        if (showParamsChip != null)
            chipItems.add(0, showParamsChip);

        if (currencyChip != null)
            chipItems.add(0, currencyChip);

        return chipItems;

    }

    @Override
    public final void onCallDatePicker(View dateView) {

        BaseField field = ((FieldView2) dateView).getFormField();
        long today = DateUtils.getTodayMillis();
        long date;
        long minDate;
        long maxDate;

        // Show start date picker
        if ("START_PERIOD".equals(field.name)) {
            // A start date that is empty or unparseable opens the picker on today.
            date = FormUtils.parseLongOrDefault(field.defaultValue, today);
            minDate = today;
            // maxStartDays is converted to milliseconds. For example, 30 days gives today +
            // 2,592,000,000 ms.
            maxDate = today + (maxStartDays * (24 * 60 * 60 * 1000L));
        }

        // Show end date picker
        else if ("END_PERIOD".equals(field.name)) {
            LinkedHashMap<String, FieldView2> fieldViews = this.fieldViews;
            SubgroupLayout subgroupView = ((SubgroupLayout) (Object) fieldViews.get("PERIOD_GROUP"));
            FieldContainer subgroup = subgroupView.getSubgroupField();
            BaseField start_period = subgroup.findChild("START_PERIOD");

            FieldView2 currencyView = fieldViews.get("CURRENCY");
            InvestmentsFilterOptions options = findFilterOptions(currencyView.getFormField().defaultValue);

            // Without a minimum term the end must be at least one day after the start.
            int minDays = options.minTerm == null ? 1 : options.minTerm;
            int maxDays = maxDaysFor(options);
            long start = FormUtils.parseLongOrDefault(start_period.defaultValue, today);
            // The local time zone offset at the start instant is added to the start. At UTC+3, for
            // example, 10,800,000 ms are added.
            long startUtc = start + TimeZone.getDefault().getOffset(start);

            // An unset end date opens the picker on the earliest allowed end, start plus minDays
            // days.
            date = FormUtils.parseLongOrDefault(field.defaultValue, startUtc + minDays * (24 * 60 * 60 * 1000L));
            minDate = startUtc + minDays * (24 * 60 * 60 * 1000L);
            // The latest end is counted from today: the days from today to the start plus maxDays.
            // For a start 5 days out and maxDays 365, that is today + 370 days.
            maxDate = today + ((DateUtils.getDaysBetween(today, startUtc) + maxDays) * (24 * 60 * 60 * 1000L));
        } else {
            // Only the two period fields open a picker.
            return;
        }

        Bundle options = new Bundle(5);
        options.putLong("Date", date);
        options.putLong("MaxDate", maxDate);
        options.putLong("MinDate", minDate);
        // The field name travels with the picker options so onSelectDate can tell which date came
        // back.
        options.putString("FieldName", field.name);
        options.putBoolean("SHOW_CLEAR_BUTTON", false);

        showDatePicker(options);

    }

    @Override
    public final void onChange(View fieldView) {

        FieldView2 numberOfDaysView;
        BaseField numberOfDaysFld;
        int typeNoDaysFilter;
        LinkedHashMap<String, FieldView2> fieldViews = this.fieldViews;
        BaseField field = ((FieldView2) fieldView).getFormField();
        SubgroupLayout placementPeriodContainerView;

        if ("SHOW_PARAMETERS".equals(field.name)) {
            // Flipping the toggle reseeds every field from the selected currency's options, not
            // from the stored state, so previously entered values are replaced.
            TransitionUtils.beginTransition(container, null);
            applyState(false);
            return;
        } else if ("NUMBER_OF_DAYS".equals(field.name)) {
            numberOfDaysView = fieldViews.get("NUMBER_OF_DAYS");
            numberOfDaysFld = numberOfDaysView.getFormField();
            // An empty or unparseable day count is treated as 1.
            typeNoDaysFilter = ValueParser.parseIntOrDefault(1, numberOfDaysFld.defaultValue);
            placementPeriodContainerView = ((SubgroupLayout) (Object) fieldViews.get("PERIOD_GROUP"));
            FieldContainer placementPeriodContainer = placementPeriodContainerView.getSubgroupField();
            BaseField start_period = placementPeriodContainer.findChild("START_PERIOD");
            long startTushVal = FormUtils.parseLongOrDefault(start_period.defaultValue, DateUtils.getTodayMillis());
            BaseField end_period = placementPeriodContainer.findChild("END_PERIOD");
            // The end date is moved to start + days and the start is kept. For example, 10 days
            // gives start + 864,000,000 ms. No clamping happens here; clampDays runs on focus loss
            // and in canExpand.
            end_period.defaultValue = String.valueOf(typeNoDaysFilter * (24 * 60 * 60 * 1000L) + startTushVal);
            placementPeriodContainerView.refreshVisibility();
            return;
        } else {
            return;
        }

    }

    @Override
    public final void onDictionaryClosed(Bundle data) {

        String dictionaryName = data.getString("DictionaryName");
        ContentValues value = data.getParcelable("DictionaryItemData");
        LinkedHashMap<String, FieldView2> fieldViews = this.fieldViews;

        if ("LocalCurrency".equals(dictionaryName)) {
            String currency = value.getAsString("Value");
            FieldView2 ymv = fieldViews.get("CURRENCY");
            // The view may be absent, but applyState below still runs and looks up CURRENCY
            // unconditionally.
            if (ymv != null) {
                BaseField ymf = ymv.getFormField();
                ymf.defaultValue = currency;
                ymv.refreshView();
            }
            TransitionUtils.beginTransition(container, null);
            // A new currency reseeds the parameter fields with that currency's defaults and
            // ranges.
            applyState(false);
        } else if ("PaymentPeriodicity".equals(dictionaryName)) {
            String periodicity = value.getAsString("Value");
            String periodicityName = value.getAsString("Description");
            FieldView2 periodicity_field = fieldViews.get("PAYMENT_PERIODICITY");
            if (periodicity_field != null) {
                BaseField pff = periodicity_field.getFormField();
                // The description is shown, and the code is kept in format. getChipItems reads
                // them back into the same pair of state fields.
                pff.defaultValue = periodicityName;
                pff.format = periodicity;
                periodicity_field.refreshView();
            }
        }

    }

    @Override
    public final void onLostFocus(View fieldView) {

        String fieldName = ((FieldView2) fieldView).getFormField().name;

        if ("AMOUNT".equals(fieldName)) {
            // Typed amount and day values are pulled into range as soon as the field loses focus.
            clampAmount();
        } else if ("NUMBER_OF_DAYS".equals(fieldName)) {
            clampDays();
        }

    }

    @Override
    public final void onSelectDate(Bundle data) {

        String fieldName = data.getString("FieldName");
        // Results for other date fields are ignored.
        if (!"START_PERIOD".equals(fieldName) && !"END_PERIOD".equals(fieldName)) {
            return;
        }

        long d = data.getLong("Date");
        LinkedHashMap<String, FieldView2> fieldViews = this.fieldViews;
        FieldView2 numberOfDaysView = fieldViews.get("NUMBER_OF_DAYS");
        BaseField numberOfDaysFld = numberOfDaysView.getFormField();
        SubgroupLayout placementPeriodContainerView = (SubgroupLayout) (Object) fieldViews.get("PERIOD_GROUP");
        FieldContainer placementPeriodContainer;
        BaseField fld;

        if ("START_PERIOD".equals(fieldName)) {
            // A new start keeps the day count and shifts the end. With 30 days, the end becomes d
            // + 2,592,000,000 ms. The end is computed from d before the start field itself is
            // written below.
            long np = ValueParser.parseIntOrDefault(0, numberOfDaysFld.defaultValue) * (24 * 60 * 60 * 1000L) + d;
            placementPeriodContainer = placementPeriodContainerView.getSubgroupField();
            fld = placementPeriodContainer.findChild("END_PERIOD");
            fld.defaultValue = String.valueOf(np);
        } else {
            placementPeriodContainer = placementPeriodContainerView.getSubgroupField();
            fld = placementPeriodContainer.findChild("START_PERIOD");
            // A new end recomputes the day count from the stored start, which counts as 0 when
            // unparsed. The start field is not changed in this branch.
            long start = FormUtils.parseLongOrDefault(fld.defaultValue, 0L);
            long nod = DateUtils.getDaysBetween(start, d);

            numberOfDaysFld.defaultValue = String.valueOf(nod);
            numberOfDaysView.refreshView();
        }

        placementPeriodContainer = placementPeriodContainerView.getSubgroupField();
        fld = placementPeriodContainer.findChild(fieldName);
        // The picked date is written into whichever field was chosen, after the dependent field
        // has been updated.
        fld.defaultValue = String.valueOf(d);

        placementPeriodContainerView.refreshVisibility();

    }

    @Override
    public final void onExpanding() {
        final InvestmentOfferFilter fstate = state;
        if (!fstate.loading && fstate.cachedOptions != null) {
            // Each expansion reseeds the views from the stored state, so edits that getChipItems
            // never copied into the state are dropped.
            applyState(true);
        }
    }

    @Override
    public final boolean canExpand() {
        // Returns true in every case. When options are loaded, amount and days are clamped first,
        // which also needs the CURRENCY view's currency to be cached.
        if (state.loading || state.cachedOptions == null)
            return true;
        clampAmount();
        clampDays();
        return true;
    }

    /* Get max allowed amount for selected currency */
    public final double maxAmountFor(InvestmentsFilterOptions options) {
        // If the currency's minimum equals its maximum, the global cap is used instead. Otherwise
        // the smaller of the two caps is used. For example, min=max=1000 with a cap of 50000 gives
        // 50000; max 80000 gives 50000; max 20000 gives 20000. A missing setting leaves the global
        // cap at 0.0.
        return (Double.compare(options.minAmount, options.maxAmount) == 0) ?
                maxAmount :
                (Double.compare(options.maxAmount, maxAmount) > 0) ? maxAmount : options.maxAmount;
    }

    /* Get max allowed numbers of days for selected currency */
    public final int maxDaysFor(InvestmentsFilterOptions options) {
        // A missing maxTerm or one above the global cap yields the global cap. For example,
        // maxTerm 730 with a cap of 365 gives 365, and maxTerm 90 gives 90.
        return (options.maxTerm == null || options.maxTerm > maxPeriodDays) ? maxPeriodDays : options.maxTerm;
    }

    public final InvestmentsFilterOptions findFilterOptions(String currency) {
        // Searches linearly for options whose query equals the currency code. The loop
        // dereferences cachedOptions, so callers must already know it is non-null. With no match
        // it throws instead of returning null.
        for (InvestmentsFilterOptions options : state.cachedOptions)
            if (options.query.equals(currency))
                return options;
        throw new IllegalArgumentException("Not found target FilterOptions for currency: " + currency);
    }

    public final void clampAmount() {

        LinkedHashMap<String, FieldView2> fieldViews = this.fieldViews;
        FieldView2 currencyView = fieldViews.get("CURRENCY");
        InvestmentsFilterOptions options = findFilterOptions(currencyView.getFormField().defaultValue);

        FieldView2 amountView = fieldViews.get("AMOUNT");
        BaseField amountField = amountView.getFormField();

        // Empty or unparseable text counts as 0.0, which is then raised to the minimum.
        double raw = ValueParser.parseDoubleOrDefault(0.0, amountField.defaultValue);
        // For example, with min 1000 and a max of 50000, "500" becomes 1000.0 and "70000" becomes
        // 50000.0. The lower bound is checked first, so it wins if the caps ever cross.
        double cooked = (Double.compare(raw, options.minAmount) < 0 ? options.minAmount :
                (Double.compare(raw, maxAmountFor(options)) > 0 ? maxAmountFor(options) : raw));

        // The view is rewritten only when clamping changed the value, and the result uses Java
        // double text such as "1000.0".
        if (Double.compare(raw, cooked) != 0) {
            amountField.defaultValue = String.valueOf(cooked);
            amountView.refreshView();
        }

    }

    public final void clampDays() {

        LinkedHashMap<String, FieldView2> fieldViews = this.fieldViews;
        FieldView2 currencyView = fieldViews.get("CURRENCY");
        InvestmentsFilterOptions options = findFilterOptions(currencyView.getFormField().defaultValue);

        FieldView2 numberOfDaysView = fieldViews.get("NUMBER_OF_DAYS");
        BaseField numberOfDaysField = numberOfDaysView.getFormField();
        int noDays = ValueParser.parseIntOrDefault(0, numberOfDaysField.defaultValue);
        // The minimum applies only when minTerm is set, so with no minTerm an empty value stays 0.
        // For example, with minTerm 31 and max 365, "10" becomes 31 and "400" becomes 365.
        int clampedDays = (options.minTerm != null && noDays < options.minTerm) ?
                options.minTerm :
                (noDays > maxDaysFor(options) ? maxDaysFor(options) : noDays);

        if (noDays != clampedDays) {

            numberOfDaysField.defaultValue = String.valueOf(clampedDays);
            numberOfDaysView.refreshView();

            SubgroupLayout placementPeriodContainerView = (SubgroupLayout) (Object) fieldViews.get("PERIOD_GROUP");
            FieldContainer pc = placementPeriodContainerView.getSubgroupField();

            BaseField start_period = pc.findChild("START_PERIOD");
            BaseField end_period = pc.findChild("END_PERIOD");

            // Whenever the day count was clamped, the period restarts today and ends clamped days
            // later. Any earlier start date is discarded.
            long today = DateUtils.getTodayMillis();
            start_period.defaultValue = String.valueOf(today);
            end_period.defaultValue = String.valueOf(((long) clampedDays) * (24 * 60 * 60 * 1000L) + today);

            placementPeriodContainerView.refreshVisibility();

        }

    }

    public final void applyState(boolean setInitial) {

        final InvestmentOfferFilter fstate = this.state;

        if (fstate.loading || fstate.cachedOptions == null)
            return;

        final LinkedHashMap<String, FieldView2> fieldViews = this.fieldViews;
        FieldView2 currencyView = fieldViews.get("CURRENCY");
        BaseField currencyField = currencyView.getFormField();
        // With setInitial the currency comes from the state and is pushed into the view. Otherwise
        // the view's current currency is kept.
        String currency = setInitial ? fstate.currencyCode : currencyField.defaultValue;
        if (setInitial)
            currencyField.defaultValue = currency;

        FieldView2 showParamsView = fieldViews.get("SHOW_PARAMETERS");
        BaseField showParamsField = showParamsView.getFormField();
        if (setInitial)
            showParamsField.defaultValue = fstate.filterEnabled ? "SHOW_PARAMETERS" : "HIDE_PARAMETERS";
        boolean showParams = "SHOW_PARAMETERS".equals(showParamsField.defaultValue);

        Iterator<Map.Entry<String, FieldView2>> views = fieldViews.entrySet().iterator();
        // Options are looked up once for the chosen currency. This throws if that currency is not
        // cached.
        InvestmentsFilterOptions options = findFilterOptions(currency);

        while (views.hasNext()) {

            Map.Entry<String, FieldView2> entry = views.next();

            // This entry seeds start, end and the day count together, which is why NUMBER_OF_DAYS
            // is skipped in the switch below.
            if ("PERIOD_GROUP".equals(entry.getKey())) {

                SubgroupLayout placementPeriodContainerView = (SubgroupLayout) (Object) fieldViews.get("PERIOD_GROUP");
                FieldContainer placementPeriodContainer = placementPeriodContainerView.getSubgroupField();
                BaseField start_period = placementPeriodContainer.findChild("START_PERIOD");
                BaseField end_period = placementPeriodContainer.findChild("END_PERIOD");

                FieldView2 numberOfDaysView = fieldViews.get("NUMBER_OF_DAYS");
                BaseField numberOfDaysField = numberOfDaysView.getFormField();

                String alias = null;

                if (showParams) {

                    long todayMillis = DateUtils.getTodayMillis();

                    // When reseeding, the start is today. With setInitial the stored date is used,
                    // which may be null.
                    String start = setInitial ? fstate.startDate : String.valueOf(todayMillis);
                    int maxDays = maxDaysFor(options);
                    int minDays;
                    String end;
                    // Every branch sets minDays to minTerm, or 1 when it is absent, and the
                    // default end to today + minDays days. For example, minTerm 31 gives an end
                    // 2,678,400,000 ms after today.
                    if (options.minTerm == null || options.maxTerm == null) {
                        if (options.minTerm == null) {
                            minDays = 1;
                            end = setInitial ? fstate.endDate : String.valueOf(todayMillis + minDays * (24 * 60 * 60 * 1000L));
                        } else {
                            minDays = options.minTerm;
                            end = setInitial ? fstate.endDate : String.valueOf(todayMillis + minDays * (24 * 60 * 60 * 1000L));
                        }
                    } else {
                        minDays = options.minTerm;
                        end = setInitial ? fstate.endDate : String.valueOf(todayMillis + minDays * (24 * 60 * 60 * 1000L));
                    }

                    // The day count's alias shows the allowed range from minDays to maxDays.
                    alias = ResourceStrings.format(fragment.getContext(),
                            ResourceIds.rangeDaysCountTmpl, minDays, maxDays);

                    // Dates that fail to parse count as today, so two null dates give a day count
                    // of 0.
                    long numberOfDays = DateUtils.getDaysBetween(FormUtils.parseLongOrDefault(start, todayMillis), FormUtils.parseLongOrDefault(end, todayMillis));

                    start_period.defaultValue = start;
                    // When the options' onlyActive flag is set, both dates become read-only.
                    start_period.readOnly = options.onlyActive;
                    end_period.defaultValue = end;
                    end_period.readOnly = options.onlyActive;
                    numberOfDaysField.defaultValue = String.valueOf(numberOfDays);

                } else {
                    // With parameters hidden, the dates and the day count are cleared, and the
                    // alias becomes null as well.
                    start_period.defaultValue = null;
                    end_period.defaultValue = null;
                    numberOfDaysField.defaultValue = null;
                }

                numberOfDaysField.alias = alias;
                placementPeriodContainer.visible = showParams;
                numberOfDaysField.visible = showParams;
                placementPeriodContainerView.refreshVisibility();
                numberOfDaysView.refreshView();

                continue;

            }

            FieldView2 fieldView = entry.getValue();
            BaseField field = fieldView.getFormField();

            if (showParams) {

                // Handle active flags

                switch (entry.getKey()) {
                    case "PAYMENT_PERIODICITY":
                        // The assignment inside the condition sets visibility from whether any
                        // periodicity exists, and the body runs only in that case. Reseeding picks
                        // the first periodicity. Collapsing and requiring a choice apply only when
                        // there are two or more.
                        if (field.visible = !options.periodicities.isEmpty()) {
                            PaymentPeriodicity pp = options.periodicities.get(0);
                            field.defaultValue = setInitial ? fstate.periodicityName : pp.periodDescription;
                            field.format = setInitial ? fstate.paymentPeriodicityId : pp.periodCode;
                            field.collapsible = options.periodicities.size() > 1;
                            field.required = options.periodicities.size() > 1;
                        }
                        break;
                    case "REPLENISHMENT":
                        // Each switch is shown according to one option flag. Reseeding sets "0"
                        // when the switch is visible and "" when it is hidden, while setInitial
                        // restores the stored value.
                        field.visible = options.onlyOpen;
                        field.defaultValue = setInitial ? fstate.replenishment : (field.visible ? "0" : "");
                        break;
                    case "PARTIAL_WITHDRAWAL":
                        field.visible = options.onlyFavorites;
                        field.defaultValue = setInitial ? fstate.partialWithdrawal : (field.visible ? "0" : "");
                        break;
                    case "CAPITALIZATION":
                        field.visible = options.onlyCapitalized;
                        field.defaultValue = setInitial ? fstate.capitalization : (field.visible ? "0" : "");
                        break;
                    case "EARLY_TERMINATION":
                        field.visible = options.includeExpired;
                        field.defaultValue = setInitial ? fstate.earlyTermination : (field.visible ? "0" : "");
                        break;
                    case "NUMBER_OF_DAYS":
                        // Skips refreshView as well, because the PERIOD_GROUP branch has already
                        // refreshed this view.
                        continue;
                    case "AMOUNT":
                        double minAmount = options.minAmount;
                        // Reseeding starts the amount at the currency's minimum as Java double
                        // text, for example "1000.0".
                        field.defaultValue = setInitial ? fstate.minAmount : String.valueOf(minAmount);
                        // The range alias uses the minimum and maxAmountFor. The currency code
                        // stands in when no symbol is found.
                        field.alias = ResourceStrings.format(fragment.getContext(),
                                ResourceIds.rangeAmountTmpl,
                                String.format("%s %s", AmountFormat.formatAmount(minAmount, null, -1, -1), CurrencyUtils.getCurrencySymbol(currency) == null ? currency : CurrencyUtils.getCurrencySymbol(currency)),
                                String.format("%s %s", AmountFormat.formatAmount(maxAmountFor(options), null, -1, -1), CurrencyUtils.getCurrencySymbol(currency) == null ? currency : CurrencyUtils.getCurrencySymbol(currency))
                        );
                        field.iconName = CurrencyUtils.getCurrencySymbol(currency);
                        field.visible = true;
                        break;
                    default:
                        break;
                }

            } else if (!"CURRENCY".equals(entry.getKey()) && !"SHOW_PARAMETERS".equals(entry.getKey())) {
                // With parameters hidden, every field except currency and the toggle is cleared
                // and hidden.
                field.defaultValue = null;
                field.alias = null;
                field.visible = false;
            }

            fieldView.refreshView();

        }

    }
}
