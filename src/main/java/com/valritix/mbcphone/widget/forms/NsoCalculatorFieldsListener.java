/*
 * Runs an investment-offer calculator form whose fields live in a RecyclerView's
 * GroupedFieldsAdapter. Values are read and written by field name through the adapter, and each
 * change is pushed back with refreshField. setupForm first works out the allowed amount range from
 * the offer's rate scales for the form's currency. applyOptions then narrows those scales by
 * amount and by the chosen periodicity, which gives the payment-periodicity choices and the
 * day-count range, and it recomputes the start date, end date and day count. Shared state is held
 * in minAmount/maxAmount, the two rate-scale sets and Options, and it must be filled in that
 * order. Dates are stored as millisecond strings, with one day taken as 86400000 ms.
 */
package com.valritix.mbcphone.widget.forms;

import android.app.Activity;
import android.content.ContentValues;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewParent;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.dialogs.DatePickerFragment;
import com.valritix.mbcphone.structures.FunctionalitySettings;
import com.valritix.mbcphone.structures.InvestmentOffer;
import com.valritix.mbcphone.structures.PaymentPeriodicity;
import com.valritix.mbcphone.widget.fields.model.BaseField;
import com.valritix.mbcphone.widget.fields.model.Field2;
import com.valritix.mbcphone.widget.fields.model.FieldContainer;

import app.ui.list.GroupedFieldsAdapter;
import app.parse.FragmentStringUtils;
import app.model.ConfigKey;
import app.document.actions.AmountFormat;
import app.document.actions.CurrencyUtils;
import app.document.actions.DateUtils;
import listeners.ControlsValidator;
import listeners.DictionaryListener2;
import listeners.FormFieldListener;
import app.resources.ResourceIds;
import app.attachment.upload.ResourceStrings;
import app.util.FormUtils;
import app.widget.field.DateFieldView;
import app.widget.field.FieldView2;

import app.util.ValueParser;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;

/**
 * Listener for a single form: field edits, focus loss, dictionary and date-picker results all come
 * back here and are resolved through the RecyclerView this instance holds.
 */
public class NsoCalculatorFieldsListener implements FormFieldListener,
        ControlsValidator, DictionaryListener2 {
    /**
     * Key in the adapter's fieldsById of the container that groups the placement-period fields;
     * setupDates refreshes it after regrouping.
     */
    private static final String PLACEMENT_PERIOD_SUBGROUP_NAME = "placement_period";

    private final RecyclerView recyclerView;
    private final InvestmentOffer offer;
    /**
     * Both bounds start at 0, and setupRateScales treats 0 as "not set yet". They are then widened
     * to the lowest scale minimum and the highest capped scale maximum, and they are never reset.
     */
    private double minAmount;
    private double maxAmount;
    /**
     * Upper cap for any scale's maximum amount; 0 when the setting is missing or unparsable.
     */
    private final double maxAmountSettings;
    /**
     * Upper cap applied to the maximum term in days by getMaxDaysCount.
     */
    private final int maxPeriodDaysSettings;
    /**
     * How many days ahead of today a placement start date may lie; it bounds the start-date picker
     * and setupDates.
     */
    private final int placementStartFromCurrentMaxDays;

    /**
     * Every offer scale whose scaleKey equals the form's currency code, filled by setupRateScales.
     */
    private final Set<InvestmentOffer.RateScale> allRateScales;
    /**
     * The subset of allRateScales that matches the current amount. It is kept so that
     * setupOptionsByAmount rebuilds the periodicity choices only when this subset actually
     * changes.
     */
    private final Set<InvestmentOffer.RateScale> rateScalesByAmount;
    private final Options options;

    /**
     * Параметры формы
     */
    public static class Options {
        private Integer minDaysCount;
        private Integer maxDaysCount;
        private String periodicityIdValue;
        private final List<PaymentPeriodicity> periodicityValues;

        /**
         * Only the outer class creates an instance, and it starts with an empty choice list so the
         * first setupOptionsByPeriodicity call builds the list.
         */
        private Options() {
            periodicityValues = new ArrayList<>();
        }
    }

    /**
     * Разбирает действующие условия и выставляет/обновляет значения в полях формы.
     */
    @Override
    public void setupForm() {
        // Order matters: setupRateScales fills allRateScales and the amount bounds that
        // setupAmount and applyOptions read. setupPlacementDates depends on neither of them.
        setupPlacementDates();
        setupRateScales();
        setupAmount();
        applyOptions(true, false); // строит список вариантов периодичности и диапазон сроков
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    public void onLostFocus(View field) {
        // The view is cast unchecked, so only FieldView2 instances may be registered with this
        // listener. The placeholder string and this listener are handed to FormUtils.invokeMethod.
        BaseField formField = ((FieldView2) field).getFormField();
        FormUtils.invokeMethod(this, formField.placeholder); // имя метода указано в плейсхолдере
    }

    @Override
    public void onChange(View field) {
        BaseField formField = ((FieldView2) field).getFormField();
        FormUtils.invokeMethod(this, formField.hint); // имя метода указано в подсказке
    }

    /**
     * Re-filters scales by the new period code and recomputes dates. The amount filtering is left
     * as it was.
     */
    public void onPeriodicityChanged() {
        applyOptions(false, true);
    }

    /**
     * Recomputes options only while the typed amount lies inside [minAmount, maxAmount]. The -1
     * fallback keeps unparsable text out whenever minAmount is not negative. For example, with a
     * range of 1000..500000, typing "50" changes nothing until focus is lost.
     */
    public void onAmountChanged() {
        BaseField amountField = getField("Amount");
        String currentValue = amountField.defaultValue;
        double newAmount = ValueParser.parseDoubleOrDefault(-1.0, currentValue);
        if (Double.compare(newAmount, minAmount) >= 0 && Double.compare(newAmount, maxAmount) <= 0) {
            applyOptions(true, false);
        }
    }

    /**
     * Clamps the amount into the allowed range on focus loss. Unparsable text falls back to
     * minAmount, so current and new are equal and the field is left untouched. For example, 700000
     * with a max of 500000 becomes "500000.0", and the options are then re-applied for that
     * amount.
     */
    public void onAmountLostFocus() {
        BaseField amountField = getField("Amount");
        String currentValue = amountField.defaultValue;
        double currentAmount = ValueParser.parseDoubleOrDefault(minAmount, currentValue);
        double newAmount = currentAmount;
        if (Double.compare(currentAmount, minAmount) < 0) {
            newAmount = minAmount;
        } else if (Double.compare(currentAmount, maxAmount) > 0) {
            newAmount = maxAmount;
        }
        if (Double.compare(currentAmount, newAmount) != 0) {
            amountField.defaultValue = String.valueOf(newAmount);
            amountField.expandable = true;
            notifyFieldChanged(amountField);
            applyOptions(true, false);
        }
    }

    /**
     * Moves the end date to start plus the typed number of days. It does nothing while the field
     * is empty or no term range exists. The start falls back to today and an unparsable count
     * falls back to 1 day; for example, "30" gives start + 2592000000 ms.
     */
    public void onDaysCountChanged() {
        BaseField daysCountField = getField("PlacementPeriod");
        if (TextUtils.isEmpty(daysCountField.defaultValue) ||
                options.minDaysCount == null || options.maxDaysCount == null) {
            return;
        }

        long startDate = FormUtils.parseLongOrDefault(getField("PlacementPeriodStartDate").defaultValue, DateUtils.getTodayMillis());
        // The int is widened by the long literal, so the product is computed in long and large day
        // counts do not overflow int.
        long millis = ValueParser.parseIntOrDefault(1, daysCountField.defaultValue) * 86400000L + startDate;
        BaseField endDateField = getField("PlacementPeriodEndDate");
        endDateField.defaultValue = String.valueOf(millis);
        notifyFieldChanged(endDateField);
    }

    /**
     * Clamps the day count into the current term range when the field loses focus. Unparsable text
     * reads as 0 and is raised to the minimum. For example, with a range of 31..367, "400" becomes
     * 367, and onDaysCountChanged then moves the end date.
     */
    public void onDaysCountLostFocus() {
        if (options.minDaysCount == null || options.maxDaysCount == null) {
            return;
        }

        BaseField daysCountField = getField("PlacementPeriod");
        int currentDaysCount = ValueParser.parseIntOrDefault(0, daysCountField.defaultValue);
        int newDaysCount = currentDaysCount;
        if (newDaysCount < options.minDaysCount) {
            newDaysCount = options.minDaysCount;
        } else if (newDaysCount > options.maxDaysCount) {
            newDaysCount = options.maxDaysCount;
        }
        if (currentDaysCount != newDaysCount) {
            daysCountField.defaultValue = String.valueOf(newDaysCount);
            daysCountField.expandable = true;
            notifyFieldChanged(daysCountField);
            onDaysCountChanged();
        }
    }

    /**
     * Applies the clamping that focus loss would apply to whichever Amount or PlacementPeriod
     * field still holds focus. It always returns true, so it never blocks the form.
     */
    @Override
    public boolean checkControls() {
        Activity activity = (Activity) recyclerView.getContext();
        if (activity == null) {
            return true;
        }

        FieldView2 fieldView = null;
        View focused = activity.getCurrentFocus(); // текущий контрол, имеющий фокус
        if (focused != null) {
            ViewParent viewParent = focused.getParent();
            // Focus usually sits on an inner child of the field's view, so the parent chain is
            // walked up to the first FieldView2.
            while (fieldView == null && viewParent != null) { // ищем вьюху поля формы (интересует только конкретно FieldView2)
                if (viewParent instanceof FieldView2) {
                    fieldView = (FieldView2) viewParent;
                } else {
                    viewParent = viewParent.getParent();
                }
            }
            String fieldName = fieldView != null ? fieldView.getFormField().name : null;
            if ("Amount".equals(fieldName)) {
                onAmountLostFocus();
            } else if ("PlacementPeriod".equals(fieldName)) {
                onDaysCountLostFocus();
            }
        }

        return true;
    }

    /**
     * The dictionary to open is named by the field's value property. For payment periodicity, the
     * items are the choices currently computed in options, passed as a new list rather than a
     * lookup by name alone.
     */
    @Override
    public void onCallDictionary(View view) {
        FieldView2 fieldView = (FieldView2) view;
        BaseField formField = fieldView.getFormField();
        String dictName = formField.value;
        Bundle args = FragmentStringUtils.bundleOf("DictionaryName", dictName);
        args.putString("FieldName", formField.name);
        if ("PaymentPeriodicity".equals(dictName)) {
            args.putParcelableArrayList("DICTIONARY_ITEMS", new ArrayList<>(options.periodicityValues));
        }
        FormUtils.showDictionary((AppCompatActivity) recyclerView.getContext(), args, this, fieldView.getFormField());
    }

    @Override
    public void onDictionaryDismissed(Bundle args) {
    }

    /**
     * Only results carrying DictionaryItemData are handled, so closing without a selection changes
     * nothing.
     */
    @Override
    public void onDictionaryClosed(Bundle args) {
        if (args.containsKey("DictionaryItemData")) {
            onDictionaryItemChosen(args);
        }
    }

    /**
     * Bounds the picker by field. The start date ranges from today to today plus
     * placementStartFromCurrentMaxDays days. For the end date, min is start + minDays and max is
     * today + (maxDays + days from today to start). For example, with today T, a start of T+3 days
     * and a range of 31..367, max is T + 370 days.
     */
    @Override
    public void onCallDatePicker(View view) {
        BaseField formField = ((DateFieldView) view).getFormField();
        long todayMillis = DateUtils.getTodayMillis();
        long curr, min, max;
        if ("PlacementPeriodStartDate".equals(formField.name)) {
            min = todayMillis;
            curr = FormUtils.parseLongOrDefault(formField.defaultValue, min);
            max = min + placementStartFromCurrentMaxDays * 86400000L;
        } else if ("PlacementPeriodEndDate".equals(formField.name)) {
            BaseField startDateField = getField("PlacementPeriodStartDate");
            long minDays = options.minDaysCount != null ? options.minDaysCount : 1;
            long maxDays = options.maxDaysCount;
            long startDateValue = FormUtils.parseLongOrDefault(startDateField.defaultValue, todayMillis);
            // дата начала с учётом смещения часового пояса
            long tzOffsetMillis = TimeZone.getDefault().getOffset(startDateValue);
            long startDateMillis = startDateValue + tzOffsetMillis;
            // The offset from today to the start widens the upper bound, so the maximum term
            // counts from the start date rather than from today.
            long daysBetween = DateUtils.getDaysBetween(todayMillis, startDateMillis);
            min = startDateMillis + minDays * 86400000L;
            curr = FormUtils.parseLongOrDefault(formField.defaultValue, min);
            max = todayMillis + (maxDays + daysBetween) * 86400000L;
        } else {
            return;
        }

        // FieldName is stored so that onSelectDate, which reads FieldName and Date, can tell the
        // start-date field from the end-date field.
        Bundle args = new Bundle(5);
        args.putLong("Date", curr);
        args.putLong("MaxDate", max);
        args.putLong("MinDate", min);
        args.putString("FieldName", formField.name);
        args.putBoolean("SHOW_CLEAR_BUTTON", false);
        DatePickerFragment picker = new DatePickerFragment();
        picker.setArguments(args);
        picker.listener = this;
        picker.show(((AppCompatActivity) recyclerView.getContext()).getSupportFragmentManager(), "datePicker");
    }

    @Override
    public void onAfterSync(View view) {
    }

    @Override
    public void onClearDate(Bundle args) {
    }

    /**
     * A new start keeps the day count and moves the end date, but only when a term range exists. A
     * new end recomputes the day count from the stored start, which falls back to 0. For example,
     * with days "90" and a new start D, the end becomes D + 90 days. The chosen field itself is
     * written last.
     */
    @Override
    public void onSelectDate(Bundle args) {
        String fieldName = args.getString("FieldName");
        long date = args.getLong("Date");
        BaseField dateField = getField(fieldName);
        BaseField daysCountField = getField("PlacementPeriod");
        if ("PlacementPeriodStartDate".equals(fieldName) &&
                options.maxDaysCount != null) {
            long daysCount = ValueParser.parseIntOrDefault(0, daysCountField.defaultValue);
            long endDate = date + (daysCount * 86400000L);
            BaseField endDateField = getField("PlacementPeriodEndDate");
            endDateField.defaultValue = String.valueOf(endDate);
            notifyFieldChanged(endDateField);
        } else if ("PlacementPeriodEndDate".equals(fieldName)) {
            BaseField placementStartDateField = getField("PlacementPeriodStartDate");
            long startDate = FormUtils.parseLongOrDefault(placementStartDateField.defaultValue, 0L);
            long numOfDays = DateUtils.getDaysBetween(startDate, date);
            daysCountField.expandable = true;
            daysCountField.defaultValue = String.valueOf(numOfDays);
            notifyFieldChanged(daysCountField);
        }
        dateField.defaultValue = String.valueOf(date);
        notifyFieldChanged(dateField);
    }

    /**
     * Looks up a field by name in the adapter's allFields map and throws IllegalArgumentException
     * when it is missing, so a form definition without an expected field fails on first use.
     */
    private BaseField getField(String name) {
        GroupedFieldsAdapter adapter = (GroupedFieldsAdapter) recyclerView.getAdapter();
        BaseField formField = (BaseField) adapter.allFields.get(name);
        if (formField == null) {
            throw new IllegalArgumentException("Not found form field: " + name);
        }
        return formField;
    }

    /**
     * When amountChanged is true it takes priority over periodicityChanged, and with both false
     * the method returns early. All six fields are looked up before that, so a missing field
     * throws even on the early return.
     */
    private void applyOptions(boolean amountChanged, boolean periodicityChanged) {
        // все поля берутся из формы
        BaseField amountField = getField("Amount");
        BaseField daysCountField = getField("PlacementPeriod");
        BaseField placementStartDateField = getField("PlacementPeriodStartDate");
        BaseField placementEndDateField = getField("PlacementPeriodEndDate");
        BaseField periodicityField = getField("PaymentPeriodicity");
        BaseField periodicityIdField = getField("PaymentPeriodicityId");

        // Filters by amount, which may rebuild the choices, and then writes the chosen periodicity
        // into both fields. This requires a choice matching options.periodicityIdValue to exist.
        if (amountChanged) { // при смене суммы
            double amount = ValueParser.parseDoubleOrDefault(0.0, amountField.defaultValue);
            setupOptionsByAmount(amount);
            applyPeriodicity(periodicityField, periodicityIdField);
        } else if (periodicityChanged) { // при смене периодичности
            setupOptionsByPeriodicity(false);
        } else {
            return;
        }
        setupDates(placementStartDateField, placementEndDateField, daysCountField);
    }

    /**
     * Finds the choice whose code equals options.periodicityIdValue; with duplicates, the last
     * match wins because the loop does not break. Only the display field is refreshed, while the
     * id field is changed silently.
     */
    private void applyPeriodicity(BaseField periodicityField, BaseField periodicityIdField) {
        PaymentPeriodicity periodicity = null;
        for (PaymentPeriodicity periodicity2 : options.periodicityValues) {
            if (periodicity2.periodCode.equals(options.periodicityIdValue)) {
                periodicity = periodicity2;
            }
        }
        if (periodicity == null) {
            throw new IllegalArgumentException("Not found payment periodicity for form state!");
        }
        // выбор периодичности нужен, только если вариантов больше одного
        periodicityField.collapsible = options.periodicityValues.size() > 1;
        periodicityField.required = options.periodicityValues.size() > 1;
        periodicityField.defaultValue = periodicity.periodDescription;
        periodicityIdField.defaultValue = periodicity.periodCode;
        notifyFieldChanged(periodicityField);
    }

    /**
     * Normalises the start date, the day count and the end date against the current term range.
     * The day count comes from the field, or else from end minus start, or else 0, and is then
     * clamped. For example, with a range of 31..367, an empty count and an end date 10 days after
     * the start give 10, which is raised to 31, so the end becomes start + 31 days.
     */
    private void setupDates(BaseField startDateField,
                            BaseField endDateField,
                            BaseField daysCountField) {
        String formStartDate = startDateField.defaultValue;
        String daysCountLabel = null;
        Long startDate = FormUtils.parseLongOrDefault(formStartDate, null);
        long todayMillis = DateUtils.getTodayMillis();
        // дата начала не задана или слишком далеко от текущей - начинаем с сегодня
        if (startDate == null || DateUtils.getDaysBetween(todayMillis, startDate) > placementStartFromCurrentMaxDays) {
            startDate = todayMillis;
        }
        // Without a full term range the count field shows the posteRestante text, and the end date
        // is cleared and hidden.
        if (options.minDaysCount != null && options.maxDaysCount != null) {
            int formDaysCount = ValueParser.parseIntOrDefault(-1, daysCountField.defaultValue);
            if (formDaysCount < 0) {
                // срок не задан - вычисляется по дате окончания
                Long endDate = FormUtils.parseLongOrDefault(endDateField.defaultValue, null);
                if (endDate != null && endDate > startDate) {
                    formDaysCount = (int) DateUtils.getDaysBetween(startDate, endDate);
                } else {
                    formDaysCount = 0;
                }
            }
            if (formDaysCount < options.minDaysCount) {
                formDaysCount = options.minDaysCount;
            } else if (formDaysCount > options.maxDaysCount) {
                formDaysCount = options.maxDaysCount;
            }
            daysCountField.defaultValue = String.valueOf(formDaysCount);
            // The long literal forces long arithmetic, so the product does not overflow int.
            endDateField.defaultValue = String.valueOf(formDaysCount * 86400000L + startDate);
            daysCountLabel = ResourceStrings.getFormattedString(recyclerView.getContext(), ResourceIds.rangeDaysCountTmpl,
                    options.minDaysCount, options.maxDaysCount);
        } else {
            daysCountField.defaultValue = ResourceStrings.getString(recyclerView.getContext(), ResourceIds.posteRestante);
            endDateField.defaultValue = null;
        }

        startDateField.defaultValue = String.valueOf(startDate);
        endDateField.visible = options.minDaysCount != null && options.maxDaysCount != null;
        daysCountField.readOnly = options.minDaysCount != null && options.maxDaysCount != null;
        daysCountField.alias = daysCountLabel;
        daysCountField.expandable = true;
        notifyFieldChanged(daysCountField);
        // Changing the end date's visibility can alter grouping, so the adapter regroups before
        // the placement-period container is refreshed.
        GroupedFieldsAdapter adapter = (GroupedFieldsAdapter) recyclerView.getAdapter();
        adapter.regroup();
        notifyFieldChanged((FieldContainer) adapter.fieldsById.get(PLACEMENT_PERIOD_SUBGROUP_NAME));
    }

    /**
     * Raises the amount to at least minAmount, with unparsable text also becoming minAmount;
     * values above maxAmount are not clamped here. The alias shows the formatted range. No refresh
     * is sent, so setupForm relies on later steps or on the initial render.
     */
    private void setupAmount() {
        String currencyCode = getField("CurrCodeISO").defaultValue;
        BaseField amountField = getField("Amount");
        String formAmount = amountField.defaultValue;
        double amount = ValueParser.parseDoubleOrDefault(minAmount, formAmount);
        if (Double.compare(amount, minAmount) < 0) {
            amount = minAmount;
        }
        String rangeText = ResourceStrings.getFormattedString(recyclerView.getContext(), ResourceIds.rangeAmountTmpl,
                formatAmount(minAmount, currencyCode), formatAmount(maxAmount, currencyCode));
        amountField.alias = rangeText;
        amountField.defaultValue = String.valueOf(amount);
    }

    /**
     * Keeps the scales for the form's currency and widens the amount bounds across them. For
     * example, with scales [1000, null] and [50000, 1000000] and a settings cap of 3000000, the
     * result is min 1000 and max 3000000.
     */
    private void setupRateScales() {
        String currencyCode = getField("CurrCodeISO").defaultValue;
        allRateScales.clear();
        for (InvestmentOffer.RateScale scale : offer.rateScales) {
            if (currencyCode.equals(scale.scaleKey)) {
                allRateScales.add(scale);
                Double k = scale.minAmount;
                if (k != null && (minAmount == 0 || (Double.compare(minAmount, k) > 0))) {
                    minAmount = k;
                }
                if (maxAmount == 0 || (Double.compare(getMaxAmount(scale), maxAmount) > 0)) {
                    maxAmount = getMaxAmount(scale);
                }
            }
        }
    }

    /**
     * A null scale maximum becomes the settings cap, and otherwise the smaller of the two is used.
     * For example, 1000000 against a cap of 3000000 gives 1000000, while 5000000 gives 3000000.
     */
    private double getMaxAmount(InvestmentOffer.RateScale scale) {
        double maxAmount1;
        Double k = scale.maxAmount;
        if (k == null) {
            maxAmount1 = maxAmountSettings;
        } else {
            if (Double.compare(k, maxAmountSettings) > 0) {
                maxAmount1 = maxAmountSettings;
            } else {
                maxAmount1 = scale.maxAmount;
            }
        }
        return maxAmount1;
    }

    /**
     * Отбирает шкалы ставок, подходящие под указанную сумму.
     */
    private void setupOptionsByAmount(double amount) {
        Set<InvestmentOffer.RateScale> newRateScales = new HashSet<>(allRateScales);
        if (newRateScales.size() > 1 || options.periodicityValues.isEmpty()) {
            for (Iterator<InvestmentOffer.RateScale> iter = newRateScales.iterator(); iter.hasNext(); ) {
                InvestmentOffer.RateScale scale = iter.next();
                Double k = scale.minAmount;
                // A scale is dropped when its bounds exclude the amount, and null bounds count as
                // open. For example, at 20000 a scale with min 50000 is removed.
                if ((k != null && Double.compare(k, amount) > 0) ||
                        ((k = scale.maxAmount) != null && Double.compare(k, amount) < 0)) {
                    iter.remove();
                }
            }
            // The periodicity choices are rebuilt only when the matching set differs as a set, so
            // typing within one scale's range keeps the user's choice list stable.
            if (rateScalesByAmount.size() != newRateScales.size() || !rateScalesByAmount.containsAll(newRateScales)) {
                rateScalesByAmount.clear();
                rateScalesByAmount.addAll(newRateScales);
                setupOptionsByPeriodicity(true);
            }
        }
    }

    /**
     * @param currenciesChanged пересобрать список вариантов периодичности
     */
    private void setupOptionsByPeriodicity(boolean currenciesChanged) {
        String periodicityId = getField("PaymentPeriodicityId").defaultValue;
        Set<InvestmentOffer.RateScale> newRateScales = new HashSet<>(rateScalesByAmount);
        if (currenciesChanged || options.periodicityValues.isEmpty()) {
            List<PaymentPeriodicity> newPeriodicityValues = new ArrayList<>(newRateScales.size());
            for (InvestmentOffer.RateScale scale : newRateScales) {
                PaymentPeriodicity periodicity = new PaymentPeriodicity(scale.currency, scale.label);
                if (!newPeriodicityValues.contains(periodicity)) {
                    newPeriodicityValues.add(periodicity);
                }
            }
            options.periodicityValues.clear();
            options.periodicityValues.addAll(newPeriodicityValues);
        }
        boolean periodicityIdExists = false;
        for (PaymentPeriodicity p : options.periodicityValues) {
            if (p.periodCode.equals(periodicityId)) {
                periodicityIdExists = true;
                break;
            }
        }
        if (!periodicityIdExists) {
            periodicityId = options.periodicityValues.get(0).periodCode;
        }
        if (newRateScales.size() > 1) {
            for (Iterator<InvestmentOffer.RateScale> iter = newRateScales.iterator(); iter.hasNext(); ) {
                InvestmentOffer.RateScale scale = iter.next();
                if (!scale.currency.equals(periodicityId)) {
                    iter.remove();
                }
            }
        }
        // If several scales are left (the same amounts at other rates for other terms), the term
        // range spans them all.
        Integer minDays = null;
        Integer maxDays = null;
        boolean open = false;
        for (InvestmentOffer.RateScale scale : newRateScales) {
            // The first scale seeds the minimum even when its minTerm is null. After that, a
            // smaller non-null minTerm replaces the minimum and a null one never does. For
            // example, terms 31..90 and 91..367 give a minimum of 31 and a maximum of 367.
            minDays = minDays == null || scale.minTerm != null && scale.minTerm < minDays ? scale.minTerm : minDays;
            if (scale.maxTerm == null) {
                open = true;
            } else if (maxDays == null || scale.maxTerm > maxDays) {
                maxDays = scale.maxTerm;
            }
        }
        options.minDaysCount = minDays;
        // The maximum term is capped by the settings limit. A scale left with no maximum keeps it
        // null, which turns off the term range.
        options.maxDaysCount = open ? null : getMaxDaysCount(maxDays);
        options.periodicityIdValue = periodicityId;
    }

    /**
     * Appends the currency symbol, or the ISO code when no symbol is known, after the formatted
     * amount, separated by a space.
     */
    private String formatAmount(double amount, String currencyCode) {
        String formattedAmount = AmountFormat.formatAmount(amount, null, -1, -1);
        String currencySymbol = CurrencyUtils.getCurrencySymbol(currencyCode);
        return String.format("%s %s", formattedAmount, currencySymbol != null ? currencySymbol : currencyCode);
    }

    /**
     * For a fixed-rate offer, the editable flag is "1", both dates are required and there is no
     * link text. Otherwise the flag is "0" and the start field shows the
     * selectPlacementDateDisabled text.
     */
    private void setupPlacementDates() {
        boolean isFixed = offer.isFixedRate;
        getField("PlacementPeriodEditable").defaultValue = isFixed ? "1" : "0";
        BaseField startDateField = getField("PlacementPeriodStartDate");
        startDateField.required = isFixed;
        getField("PlacementPeriodEndDate").required = isFixed;
        startDateField.linkText = isFixed ? null : ResourceStrings.getString(recyclerView.getContext(),
                ResourceIds.selectPlacementDateDisabled);
    }

    /**
     * Value goes into the hidden id field and Description into the visible field.
     * onPeriodicityChanged then reads that id to recompute the term range and the dates.
     */
    private void onDictionaryItemChosen(Bundle args) {
        String dictionaryName = args.getString("DictionaryName");
        ContentValues itemValues = args.getParcelable("DictionaryItemData");
        if ("PaymentPeriodicity".equals(dictionaryName)
                && itemValues != null) {
            String value = itemValues.getAsString("Value");
            String description = itemValues.getAsString("Description");
            BaseField formField = getField("PaymentPeriodicity");
            BaseField valueField = getField("PaymentPeriodicityId");
            valueField.defaultValue = value;
            formField.defaultValue = description;
            notifyFieldChanged(formField);
            onPeriodicityChanged();
        }
    }

    /**
     * Caps the term at maxPeriodDaysSettings, while null passes through unchanged. For example,
     * 367 with a setting of 200 gives 200.
     */
    private Integer getMaxDaysCount(Integer maxDaysCount) {
        if (maxDaysCount == null) {
            return null;
        }

        if (maxDaysCount <= maxPeriodDaysSettings) {
            return maxDaysCount;
        }
        return maxPeriodDaysSettings;
    }

    /**
     * Every write in this class sets defaultValue and then calls this method so the adapter
     * redraws that item.
     */
    private void notifyFieldChanged(Field2 formField) {
        ((GroupedFieldsAdapter) recyclerView.getAdapter()).refreshField(formField); // для обновления поля
    }

    /**
     * Reads the three limits from the Investments section of the session's functionality settings,
     * with missing or unparsable values becoming 0. The collections start empty and are filled
     * only by setupForm.
     */
    public NsoCalculatorFieldsListener(InvestmentOffer offer, RecyclerView recyclerView) {
        this.offer = offer;
        this.recyclerView = recyclerView;

        final FunctionalitySettings settings = MBSClient.instance.sessionManager.getFunctionalitySettings();
        @SuppressWarnings("UnnecessaryLocalVariable")
        String section = "Investments";
        this.maxAmountSettings = ValueParser.parseDoubleOrDefault(0.0, settings.getSetting(section, ConfigKey.INVESTMENTS_FILTER_MAX_AMOUNT.toString()));
        this.maxPeriodDaysSettings = ValueParser.parseIntOrDefault(0, settings.getSetting(section, ConfigKey.INVESTMENTS_FILTER_MAX_PERIOD_DAYS.toString()));
        this.placementStartFromCurrentMaxDays = ValueParser.parseIntOrDefault(0, settings.getSetting(section, ConfigKey.INVESTMENTS_PLACEMENT_START_FROM_CURRENT_MAX_DAYS.toString()));

        this.allRateScales = new HashSet<>();
        this.rateScalesByAmount = new HashSet<>();
        this.options = new Options();
    }

}
