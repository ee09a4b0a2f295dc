/*
 * Drives a deposit calculator form from an investment offer's rate scales and session settings. It
 * keeps the scales matching the form currency, then narrows them step by step: by the entered
 * amount, then by capitalization, then by payment periodicity. Each step leaves its choices,
 * selections and placement-term range in Options, and the apply methods write these into fields
 * held by the RecyclerView's GroupedFieldsAdapter. Field events (change, lost focus, date pick,
 * dictionary pick, validation) call the handler methods, which re-run the narrowing through
 * applyOptions. setupForm must run first, because it computes minAmount, maxAmount and the initial
 * Options that every later handler reads.
 */
package com.valritix.mbcphone.widget.forms;

import android.app.Activity;
import android.content.ContentValues;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.ViewParent;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.dialogs.DatePickerFragment;
import com.valritix.mbcphone.structures.FunctionalitySettings;
import com.valritix.mbcphone.structures.InvestmentOffer;
import com.valritix.mbcphone.structures.PaymentPeriodicity;
import com.valritix.mbcphone.widget.fields.model.BaseField;
import com.valritix.mbcphone.widget.fields.model.ChoiceListField;
import com.valritix.mbcphone.widget.fields.model.Field2;

import app.ui.list.GroupedFieldsAdapter;
import app.parse.FragmentStringUtils;
import app.model.ConfigKey;
import app.util.FormUtils;
import app.resources.ResourceIds;
import app.attachment.upload.ResourceStrings;
import app.document.actions.AmountFormat;
import app.document.actions.CurrencyUtils;
import app.document.actions.DateUtils;
import app.widget.field.DateFieldView;
import app.widget.field.FieldView2;

import listeners.ControlsValidator;
import listeners.FormFieldListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

/**
 * Serves as both the form's field listener and its validator, so the date picker and dictionary
 * dialogs report back to this same instance.
 */
public class DepositCalculatorFieldsListener implements FormFieldListener, ControlsValidator {

    /**
     * Key of the subgroup in adapter.fieldsById that is refreshed after setupDates regroups the
     * fields.
     */
    private static final String PLACEMENT_PERIOD_SUBGROUP_NAME = "placement_period";

    /**
     * These "0"/"1" codes are the capitalization choice codes, and setupPlacementDates also reuses
     * them as the value of the PlacementPeriodEditable flag.
     */
    private static final String WITHOUT_CAPITALIZATION = "0";
    private static final String WITH_CAPITALIZATION = "1";

    /**
     * Current choices derived from the filtered scales: written by the setupOptionsBy* methods and
     * read by the apply methods, the date picker and the day-count handlers.
     */
    private final Options options;
    private final RecyclerView recyclerView;
    private final InvestmentOffer offer;

    /**
     * Caps read once from the "Investments" settings, with 0 passed as the fallback value; later
     * setting changes are not seen by this instance.
     */
    private final double maxAmountSettings;
    private final int maxPeriodDaysSettings;
    private final int placementStartFromCurrentMaxDays;

    /**
     * Both start at 0, and setupRateScales treats 0 as "not set yet" while it scans the scales.
     */
    private double minAmount;
    private double maxAmount;

    /**
     * A chain of narrowing sets: scales for the form currency, those left by amount (taken from
     * all), and those left by capitalization (taken from by-amount).
     */
    private final Set<InvestmentOffer.RateScale> allRateScales;
    private final Set<InvestmentOffer.RateScale> rateScalesByAmount;
    private final Set<InvestmentOffer.RateScale> rateScalesByCapitalization;

    /**
     * Sorts "1" before "0", so "with capitalization" is listed first and is the fallback picked by
     * get(0).
     */
    private final Comparator<String> capitalizationComparator = DepositCalculatorFieldsListener::compareReversedStrings;

    public DepositCalculatorFieldsListener(InvestmentOffer offer, RecyclerView recyclerView) {
        this.offer = offer;
        this.recyclerView = recyclerView;

        FunctionalitySettings settings = MBSClient.instance.sessionManager.getSettings();
        this.maxAmountSettings = app.util.ValueParser.parseDoubleOrDefault(0.0, settings.getSetting("Investments", ConfigKey.INVESTMENTS_FILTER_MAX_AMOUNT.toString()));
        this.maxPeriodDaysSettings = app.util.ValueParser.parseIntOrDefault(0, settings.getSetting("Investments", ConfigKey.INVESTMENTS_FILTER_MAX_PERIOD_DAYS.toString()));
        this.placementStartFromCurrentMaxDays = app.util.ValueParser.parseIntOrDefault(0, settings.getSetting("Investments", ConfigKey.INVESTMENTS_PLACEMENT_START_FROM_CURRENT_MAX_DAYS.toString()));

        this.allRateScales = new HashSet<>();
        this.rateScalesByAmount = new HashSet<>();
        this.rateScalesByCapitalization = new HashSet<>();

        this.options = new Options();
    }

    @Override
    public void setupForm() {
        // Order matters: setupRateScales must fill minAmount and maxAmount before setupAmount
        // clamps and labels the amount with them.
        setupPlacementDates();
        setupRateScales();
        setupAmount();

        // The amount path runs the whole chain: it filters by amount, fills the capitalization and
        // periodicity fields, then sets the dates.
        applyOptions(true, false, false);
    }

    @Override
    public void onAfterSync(View view) {
        // nothing
    }

    @Override
    public void onCallDatePicker(View view) {
        final DateFieldView dateField = (DateFieldView) view;
        final BaseField field = dateField.getFormField();

        final long currentDate = DateUtils.getTodayMillis();
        long minDate;
        long maxDate;
        long selDate;

        // The start date may fall between today and placementStartFromCurrentMaxDays days ahead.
        // For example, with the setting at 30, maxDate = today + 30 × 86400000 ms, and the
        // selection defaults to today when the field holds no parsable value.
        if ("PlacementPeriodStartDate".equals(field.name)) {
            minDate = currentDate;

            selDate = FormUtils.parseLongOrDefault(field.defaultValue, minDate);

            // The int day count is multiplied by a long literal, so the product is computed in
            // long and cannot overflow int.
            maxDate = currentDate + placementStartFromCurrentMaxDays * 86400000L;
        } else if ("PlacementPeriodEndDate".equals(field.name)) {
            // вычисляем минимальную и максимальную дату
            final BaseField dateStartField = getField("PlacementPeriodStartDate");
            // With no minimum term, the end date must still be at least one day after the start.
            final int minDays = Options.getMinDaysCount(options) != null
                    ? Options.getMinDaysCount(options) : 1;
            // This value is unboxed to int, so this path relies on a maximum term being set;
            // setupDates shows the end-date field only in that case.
            final int maxDays = Options.getMaxDaysCount(options);
            long startDate = FormUtils.parseLongOrDefault(dateStartField.defaultValue, currentDate);
            // Shifts the stored start millis by the default time zone's offset at that instant
            // before days are counted from today.
            startDate += TimeZone.getDefault().getOffset(startDate);

            long diff = DateUtils.getDaysBetween(currentDate, startDate);
            // Example: the start is 3 days after today, min 30, max 90. Then minDate = start + 30
            // days, and maxDate = today + 93 days, which is start + 90 days.
            minDate = startDate + minDays * 86400000L;
            maxDate = currentDate + (diff + maxDays) * 86400000L;

            selDate = FormUtils.parseLongOrDefault(field.defaultValue, minDate);
        } else {
            return;
        }

        // The DatePickerFragment reads these keys, and onSelectDate gets FieldName and Date back
        // in its Bundle.
        final Bundle b = new Bundle(5);
        b.putLong("Date", selDate);
        b.putLong("MaxDate", maxDate);
        b.putLong("MinDate", minDate);
        b.putString("FieldName", field.name);
        b.putBoolean("SHOW_CLEAR_BUTTON", false);

        final DatePickerFragment dialog = new DatePickerFragment();
        dialog.setArguments(b);
        // Assigned directly, so the picked date comes back to onSelectDate on this listener.
        dialog.listener = this;

        // Requires the RecyclerView's context to be an AppCompatActivity, or the cast throws.
        dialog.show(((AppCompatActivity) recyclerView.getContext()).getSupportFragmentManager(), "datePicker");
    }

    @Override
    public void onCallDictionary(View view) {
        final FieldView2 fieldView = (FieldView2) view;
        final BaseField field = fieldView.getFormField();

        // For dictionary fields, the field's value holds the dictionary name rather than a
        // selected value.
        final String dictionaryName = field.value;
        final Bundle args = FragmentStringUtils.bundleOf("DictionaryName", dictionaryName);
        args.putString("FieldName", field.name);

        // Only the periodicities of the scales still left after narrowing are offered, taken from
        // the current Options.
        if ("PaymentPeriodicity".equals(dictionaryName)) {
            args.putParcelableArrayList("DICTIONARY_ITEMS",
                    new ArrayList<Parcelable>(Options.getPeriodicityValues(options)));
        }

        final AppCompatActivity activity = (AppCompatActivity) recyclerView.getContext();
        // The selection comes back through onDictionaryClosed.
        FormUtils.showDictionary(activity, args, this, fieldView.getFormField());
    }

    @Override
    public void onChange(View view) {
        // представляет из себя название метода, который вызывается в случае изменения данных формы
        final FieldView2 fv = (FieldView2) view;
        final BaseField f = fv.getFormField();

        // The field's hint string is used as the name of a method to invoke on this listener, so
        // the form data, not the field name, picks the handler.
        FormUtils.invokeMethod(this, f.hint);
    }

    @Override
    public void onClick(View view) {
        // нет реализации
    }

    @Override
    public void onClearDate(Bundle args) {
        // нет реализации
    }

    @Override
    public void onDictionaryClosed(Bundle resultData) {
        // A closed dictionary without DictionaryItemData carries no pick, and nothing is changed.
        final boolean isValueChosen = resultData.containsKey("DictionaryItemData");
        if (isValueChosen) {
            onDictionaryItemChosen(resultData);
        }
    }

    @Override
    public void onDictionaryDismissed(Bundle args) {
        // нет реализации
    }

    @Override
    public void onLostFocus(View view) {
        // представляет из себя название метода, который вызывается в случае потери фокуса вида
        final FieldView2 fv = (FieldView2) view;
        final BaseField f = fv.getFormField();

        // Same dispatch as onChange, but the method name comes from the field's placeholder.
        FormUtils.invokeMethod(this, f.placeholder);
    }

    @Override
    public void onSelectDate(Bundle args) {
        final String fieldName = args.getString("FieldName");
        final long date = args.getLong("Date");

        final BaseField dateField = getField(fieldName);
        final BaseField daysField = getField("PlacementPeriod");

        // Moving the start while a maximum term exists shifts the end date so the day count is
        // kept. Example: a count of 30 gives end = new start + 30 days. An unparsable count gives
        // 0, putting the end on the start.
        if ("PlacementPeriodStartDate".equals(fieldName) && Options.getMaxDaysCount(options) != null) {
            final int daysCount = app.util.ValueParser.parseIntOrDefault(0, daysField.defaultValue);

            // обновляем правую границу
            final long rightDate = date + daysCount * 86400000L;
            final BaseField rightDateField = getField("PlacementPeriodEndDate");
            rightDateField.defaultValue = String.valueOf(rightDate);

            notifyFieldChanged(rightDateField);
        } else if ("PlacementPeriodEndDate".equals(fieldName)) {
            // Picking an end date recomputes the day count from the stored start; an unparsable
            // start counts from 0 millis.
            final long leftDate = FormUtils.parseLongOrDefault(getField("PlacementPeriodStartDate").defaultValue, 0L);
            final long diff = DateUtils.getDaysBetween(leftDate, date);

            daysField.expandable = true;
            daysField.defaultValue = String.valueOf(diff);

            notifyFieldChanged(daysField);
        }

        // The picked field itself is written and refreshed last, after the field that depends on
        // it.
        dateField.defaultValue = String.valueOf(date);

        notifyFieldChanged(dateField);
    }

    @Override
    public boolean checkControls() {
        // Runs the lost-focus clamping for a focused Amount or PlacementPeriod field, so their
        // values are corrected even though focus has not left them. It always returns true and so
        // never blocks the form.
        final Activity activity = (Activity) recyclerView.getContext();
        if (activity != null) {
            final View currentFocus = activity.getCurrentFocus();
            if (currentFocus != null) {
                ViewParent parent = currentFocus.getParent();

                FieldView2 fieldView = null;
                // Climbs the view parents until a FieldView2 is found or the parents run out,
                // as they do when the focused view sits outside the form's fields.
                while (fieldView == null && parent != null) {
                    if (parent instanceof FieldView2) {
                        fieldView = (FieldView2) parent;
                    } else {
                        parent = parent.getParent();
                    }
                }

                // The name stays null when no FieldView2 encloses the focus, and then neither
                // handler runs.
                final String focusedName = fieldView != null ? fieldView.getFormField().name : null;
                if ("Amount".equals(focusedName)) {
                    onAmountLostFocus();
                }
                if ("PlacementPeriod".equals(focusedName)) {
                    onDaysCountLostFocus();
                }
            }
        }

        return true;
    }

    /**
     * Produces "<formatted amount> <symbol>", using the currency code itself as the symbol when no
     * symbol is found for it.
     */
    private String formatAmount(double amount, String currencyCode) {
        final String strAmount = AmountFormat.formatAmount(amount, null, -1, -1);

        String symbol = CurrencyUtils.getCurrencySymbol(currencyCode);
        if (symbol == null) {
            symbol = currencyCode;
        }

        return String.format("%s %s", strAmount, symbol);
    }

    private void onDictionaryItemChosen(Bundle resultData) {
        final String dictionaryName = resultData.getString("DictionaryName");
        final ContentValues values = (ContentValues) resultData.getParcelable("DictionaryItemData");

        if ("PaymentPeriodicity".equals(dictionaryName) && values != null) {
            final String code = values.getAsString("Value");
            final String desc = values.getAsString("Description");

            final BaseField periodicityField = getField("PaymentPeriodicity");

            // Both the code and the description are stored, but only the visible description field
            // is refreshed; onPeriodicityChanged then recomputes the selection and the term range.
            final BaseField periodicityIdField = getField("PaymentPeriodicityId");
            periodicityIdField.defaultValue = code;
            periodicityField.defaultValue = desc;

            notifyFieldChanged(periodicityField);

            onPeriodicityChanged();
        }
    }

    @Nullable
    private Integer getMaxDaysCount(@Nullable Integer maxTerm) {
        return (maxTerm == null)
                ? null
                : maxTerm <= maxPeriodDaysSettings
                ? maxTerm
                : maxPeriodDaysSettings;
    }

    /**
     * Caps a scale's maximum amount by the settings value, and uses the settings value when the
     * scale has none. Example: a scale maximum of 5,000,000 with settings 1,000,000 gives
     * 1,000,000.
     */
    private double getMaxAmount(InvestmentOffer.RateScale scale) {
        if (scale.maxAmount == null) {
            return maxAmountSettings;
        } else if (Double.compare(scale.maxAmount, maxAmountSettings) > 0) {
            return maxAmountSettings;
        } else {
            return scale.maxAmount;
        }
    }

    /**
     * Every field name used in this listener must exist in the adapter's map, or this throws
     * IllegalArgumentException.
     */
    private BaseField getField(final String name) {
        final Map<String, BaseField> fields =
                ((GroupedFieldsAdapter) recyclerView.getAdapter()).allFields;
        final BaseField result = fields.get(name);

        if (result == null) {
            throw new IllegalArgumentException("Not found form field: " + name);
        }

        return result;
    }

    /**
     * The flags are checked in order: amount, then capitalization, then periodicity. Only the
     * first true one runs. With none set, the method returns before the dates are touched.
     */
    private void applyOptions(boolean setupAmount, boolean setupCapitalization, boolean setupPeriodicity) {
        final BaseField amountField = getField("Amount");
        final BaseField daysCountField = getField("PlacementPeriod");
        final BaseField startDateField = getField("PlacementPeriodStartDate");
        final BaseField endDateField = getField("PlacementPeriodEndDate");

        final BaseField capitalizationField = getField("Capitalization");
        final BaseField periodicityField = getField("PaymentPeriodicity");
        final BaseField pIdField = getField("PaymentPeriodicityId");

        if (setupAmount) {
            final double amount = app.util.ValueParser.parseDoubleOrDefault(0.0, amountField.defaultValue);

            setupOptionsByAmount(amount);
            // These run even when setupOptionsByAmount returned early, in which case they rewrite
            // the fields from the Options already present.
            applyCapitalization((ChoiceListField) capitalizationField);
            applyPeriodicity(periodicityField, pIdField);
        } else {
            if (setupCapitalization) {
                // With clear=false the capitalization choice list is kept; the filtering then
                // cascades, rebuilding the periodicity list, which is written back here.
                setupOptionsByCapitalization(false);
                applyPeriodicity(periodicityField, pIdField);
            } else if (setupPeriodicity) {
                // Only the selection and the term range are recomputed here; the periodicity
                // fields themselves are not rewritten.
                setupOptionsByPeriodicity(false);
            } else {
                return;
            }
        }

        // Every path that did not return re-clamps the start date, the day count and the end date
        // to the new term range.
        setupDates(startDateField, endDateField, daysCountField);
    }

    private void setupAmount() {
        final String currencyCode = getField("CurrCodeISO").defaultValue;
        final BaseField amountField = getField("Amount");
        final String strAmount = amountField.defaultValue;

        // Only the lower bound is applied here; an amount above maxAmount is left until
        // onAmountLostFocus clamps it.
        double amount = app.util.ValueParser.parseDoubleOrDefault(minAmount, strAmount);
        if (Double.compare(amount, minAmount) < 0) {
            amount = minAmount;
        }

        final String strMinAmount = formatAmount(minAmount, currencyCode);
        final String strMaxAmount = formatAmount(maxAmount, currencyCode);

        // An exact 0 means no matching scale set a minimum, so the label shows only the upper
        // bound.
        if (minAmount == 0.0) {
            amountField.alias = ResourceStrings.getFormattedString(recyclerView.getContext(),
                    ResourceIds.tillAmountTmpl, strMaxAmount);
        } else {
            amountField.alias = ResourceStrings.getFormattedString(recyclerView.getContext(),
                    ResourceIds.rangeAmountTmpl, strMinAmount, strMaxAmount);
        }

        amountField.defaultValue = String.valueOf(amount);
    }

    private void setupPlacementDates() {
        // Fixed-rate offers get required, editable dates. The flag is stored as "1" or "0" through
        // the capitalization constants.
        final boolean editable = offer.isFixedRate;
        getField("PlacementPeriodEditable").defaultValue =
                editable ? WITH_CAPITALIZATION : WITHOUT_CAPITALIZATION;

        final BaseField startDateField = getField("PlacementPeriodStartDate");
        startDateField.required = editable;
        getField("PlacementPeriodEndDate").required = editable;

        // Only non-editable offers get a link text on the start date.
        startDateField.linkText = editable
                ? null
                : ResourceStrings.getString(recyclerView.getContext(), ResourceIds.selectPlacementDateDisabled); // disabled link
    }

    /**
     * Requires CurrCodeISO to be non-null. Example: two matching scales with minimums 1000 and 500
     * and maximums 100000 and null, with settings 1,000,000, give minAmount 500 and maxAmount
     * max(100000, 1,000,000) = 1,000,000.
     */
    private void setupRateScales() {
        final String currencyCode = getField("CurrCodeISO").defaultValue;

        allRateScales.clear();

        for (InvestmentOffer.RateScale scale : offer.rateScales) {
            if (currencyCode.equals(scale.scaleKey)) {
                allRateScales.add(scale);

                Double amount = scale.minAmount;
                if (amount != null && (minAmount == 0 || Double.compare(minAmount, amount) > 0)) {
                    minAmount = amount;
                }

                if (maxAmount == 0 || Double.compare(getMaxAmount(scale), maxAmount) > 0) {
                    maxAmount = getMaxAmount(scale);
                }
            }
        }
    }

    private void notifyFieldChanged(Field2 field) {
        ((GroupedFieldsAdapter) recyclerView.getAdapter()).refreshField(field);
    }

    private void applyCapitalization(final ChoiceListField capList) {
        // Reuses the field's existing items list when present, clearing it in place, so the list
        // keeps its identity.
        final List<Pair<String, String>> pairs =
                capList.items != null
                        ? capList.items
                        : new ArrayList<Pair<String, String>>(Options.getCapitalizationValues(options).size());
        pairs.clear();

        for (String code : Options.getCapitalizationValues(options)) {
            String val;
            if (WITH_CAPITALIZATION.equals(code)) {
                val = ResourceStrings.getString(recyclerView.getContext(), ResourceIds.yes);
            } else {
                val = ResourceStrings.getString(recyclerView.getContext(), ResourceIds.no);
            }

            pairs.add(Pair.create(code, val));
        }

        capList.items = pairs;
        capList.defaultValue = Options.getCapitalizationValue(options);

        notifyFieldChanged(capList);
    }

    private void applyPeriodicity(final BaseField periodicityField, final BaseField pIdField) {
        PaymentPeriodicity v = null;

        // There is no break, so the last periodicity whose code matches the selected id is used.
        // When none match, this throws.
        for (PaymentPeriodicity p : Options.getPeriodicityValues(options)) {
            if (p.periodCode.equals(Options.getPeriodicityIdValue(options))) {
                v = p;
            }
        }

        if (v == null) {
            throw new IllegalArgumentException("Not found payment periodicity for form state!");
        }

        // The periodicity field is collapsible and required only when there is a real choice, that
        // is, more than one value.
        periodicityField.collapsible = Options.getPeriodicityValues(options).size() > 1;
        periodicityField.required = Options.getPeriodicityValues(options).size() > 1;
        periodicityField.defaultValue = v.periodDescription;
        pIdField.defaultValue = v.periodCode;

        notifyFieldChanged(periodicityField);
    }

    private void setupDates(BaseField startDateField, BaseField endDateField, BaseField daysCountField) {
        Long currentStartDate = FormUtils.parseLongOrDefault(startDateField.defaultValue, null);
        final long currentDate = DateUtils.getTodayMillis();

        // A start date that is missing, or more than placementStartFromCurrentMaxDays days ahead,
        // resets to today. Example: with a limit of 30, a start 45 days ahead becomes today.
        if (currentStartDate == null || DateUtils.getDaysBetween(currentDate, currentStartDate) > placementStartFromCurrentMaxDays) {
            currentStartDate = currentDate;
        }

        final String linkText;

        // Without both bounds the term is open-ended: the day-count field shows a text, the end
        // date is cleared and no range link is shown.
        if (Options.getMinDaysCount(options) == null || Options.getMaxDaysCount(options) == null) {
            // unlimited
            daysCountField.defaultValue = ResourceStrings.getString(recyclerView.getContext(), ResourceIds.posteRestante);
            endDateField.defaultValue = null;

            linkText = null;
        } else {
            // A value of -1 marks an unparsable count, such as the open-ended text left by an
            // earlier pass. The count is then rebuilt from the end date, or set to 0 when there is
            // no later end date, and clamped. Example: with min 30, max 90 and a cleared end date,
            // the count becomes 0, then 30, and end = start + 30 days.
            int daysCount = app.util.ValueParser.parseIntOrDefault(-1, daysCountField.defaultValue);

            if (daysCount < 0) {
                Long currentEndDate = FormUtils.parseLongOrDefault(endDateField.defaultValue, null);
                if (currentEndDate != null && currentEndDate > currentStartDate) {
                    daysCount = (int) DateUtils.getDaysBetween(currentStartDate, currentEndDate);
                } else {
                    daysCount = 0;
                }
            }

            if (daysCount < Options.getMinDaysCount(options)) {
                daysCount = Options.getMinDaysCount(options);
            } else if (daysCount > Options.getMaxDaysCount(options)) {
                daysCount = Options.getMaxDaysCount(options);
            }

            daysCountField.defaultValue = String.valueOf(daysCount);
            endDateField.defaultValue = String.valueOf(
                    currentStartDate + daysCount * 86400000L);

            linkText = ResourceStrings.getFormattedString(recyclerView.getContext(), ResourceIds.rangeDaysCountTmpl,
                    Options.getMinDaysCount(options), Options.getMaxDaysCount(options));
        }

        startDateField.defaultValue = String.valueOf(currentStartDate);
        // The end date is visible, and the day count read-only, only while both term bounds exist.
        endDateField.visible = Options.getMinDaysCount(options) != null && Options.getMaxDaysCount(options) != null;
        daysCountField.readOnly = Options.getMinDaysCount(options) != null && Options.getMaxDaysCount(options) != null;
        daysCountField.alias = linkText;
        daysCountField.expandable = true;

        notifyFieldChanged(daysCountField);

        final GroupedFieldsAdapter adapter = (GroupedFieldsAdapter) recyclerView.getAdapter();

        // Regrouping follows the visibility change, after which the placement-period subgroup is
        // refreshed as a whole.
        adapter.regroup();

        notifyFieldChanged((Field2) adapter.fieldsById.get(PLACEMENT_PERIOD_SUBGROUP_NAME));
    }

    /*
     * Handlers
     */

    public void onAmountChanged() {
        // The -1 fallback skips unparsable text. Amounts outside [minAmount, maxAmount] are not
        // applied until onAmountLostFocus clamps them.
        final double amount =
                app.util.ValueParser.parseDoubleOrDefault(-1.0, getField("Amount").defaultValue);

        if (Double.compare(amount, minAmount) >= 0 && Double.compare(amount, maxAmount) <= 0) {
            applyOptions(true, false, false);
        }
    }

    public void onAmountLostFocus() {
        final BaseField amountField = getField("Amount");
        final String strAmount = amountField.defaultValue;

        // Empty or unparsable text parses to minAmount; it then equals the clamped value, so
        // nothing is written.
        double amount = app.util.ValueParser.parseDoubleOrDefault(minAmount, strAmount);
        if (Double.compare(amount, minAmount) < 0) {
            amount = minAmount;
        } else if (Double.compare(amount, maxAmount) > 0) {
            amount = maxAmount;
        }

        // Only an actual change is written back and re-applied. Example: with min 1000 and max
        // 50000, an entry of 70000 becomes 50000 and runs the amount path of applyOptions.
        if (Double.compare(app.util.ValueParser.parseDoubleOrDefault(minAmount, strAmount), amount) != 0) {
            amountField.defaultValue = String.valueOf(amount);
            amountField.expandable = true;

            notifyFieldChanged(amountField);

            applyOptions(true, false, false);
        }
    }

    public void onCapitalizationChanged() {
        applyOptions(false, true, false);
    }

    public void onPeriodicityChanged() {
        applyOptions(false, false, true);
    }

    public void onDaysCountChanged() {
        final BaseField daysCountField = getField("PlacementPeriod");

        // Recomputes the end date from the typed days without clamping; unparsable text counts as
        // 1 day.
        if (!TextUtils.isEmpty(daysCountField.defaultValue)) {
            if (Options.getMinDaysCount(options) == null || Options.getMaxDaysCount(options) == null) {
                return;
            }

            final long startDate = FormUtils.parseLongOrDefault(getField("PlacementPeriodStartDate").defaultValue, DateUtils.getTodayMillis());
            final long endDate = startDate + app.util.ValueParser.parseIntOrDefault(1, daysCountField.defaultValue) * 86400000L;

            final BaseField endDateField = getField("PlacementPeriodEndDate");
            endDateField.defaultValue = String.valueOf(endDate);

            notifyFieldChanged(endDateField);
        }
    }

    public void onDaysCountLostFocus() {
        if (Options.getMinDaysCount(options) == null || Options.getMaxDaysCount(options) == null) {
            return;
        }

        final BaseField daysCountField = getField("PlacementPeriod");
        // Example: with min 30 and max 90, an entry of 120 becomes 90 and an entry of 10 becomes
        // 30. Unparsable text counts as 0 and becomes 30.
        int daysCountValue = app.util.ValueParser.parseIntOrDefault(0, daysCountField.defaultValue);

        if (daysCountValue < Options.getMinDaysCount(options)) {
            daysCountValue = Options.getMinDaysCount(options);
        } else if (daysCountValue > Options.getMaxDaysCount(options)) {
            daysCountValue = Options.getMaxDaysCount(options);
        }

        if (app.util.ValueParser.parseIntOrDefault(0, daysCountField.defaultValue) != daysCountValue) {
            daysCountField.defaultValue = String.valueOf(daysCountValue);
            daysCountField.expandable = true;

            notifyFieldChanged(daysCountField);

            // After a clamp, the end date is re-derived from the corrected count.
            onDaysCountChanged();
        }
    }

    private static int compareReversedStrings(String o1, String o2) {
        // Reverses natural string order, so "1" sorts ahead of "0".
        return o1.compareTo(o2) * -1;
    }

    private void setupOptionsByAmount(double amount) {
        final Set<InvestmentOffer.RateScale> resultSet = new HashSet<>(allRateScales);

        // Skips when at most one scale exists and both choice lists are already filled, since
        // there is nothing left to narrow.
        if (!(resultSet.size() > 1
                || Options.getCapitalizationValues(options).isEmpty()
                || Options.getPeriodicityValues(options).isEmpty())) {

            return;
        }

        for (Iterator<InvestmentOffer.RateScale> iterator = resultSet.iterator(); iterator.hasNext(); ) {
            final InvestmentOffer.RateScale scale = iterator.next();

            // A scale's raw bounds are used here, not the settings-capped maximum that
            // setupRateScales applies.
            if (scale.minAmount != null && Double.compare(scale.minAmount, amount) > 0) {
                iterator.remove();
            } else if (scale.maxAmount != null && Double.compare(scale.maxAmount, amount) < 0) {
                iterator.remove();
            }
        }

        // An unchanged set stops here, which keeps the user's current capitalization and
        // periodicity lists.
        if (rateScalesByAmount.size() == resultSet.size() && rateScalesByAmount.containsAll(resultSet)) {
            return;
        }

        rateScalesByAmount.clear();
        rateScalesByAmount.addAll(resultSet);

        // The set changed, so the capitalization list is rebuilt (clear=true), which in turn
        // rebuilds the periodicity list.
        setupOptionsByCapitalization(true);
    }

    private void setupOptionsByCapitalization(boolean clear) {
        final String capitalization = getField("Capitalization").defaultValue;

        final Set<InvestmentOffer.RateScale> resultSet = new HashSet<>(rateScalesByAmount);

        // At most the two distinct codes are collected, and the loop stops once both have been
        // seen.
        if (clear || Options.getCapitalizationValues(options).isEmpty()) {
            final List<String> codes = new ArrayList<>(2);

            for (InvestmentOffer.RateScale s : resultSet) {
                String v = s.isCapitalizable ? WITH_CAPITALIZATION : WITHOUT_CAPITALIZATION;

                if (!codes.contains(v)) {
                    codes.add(v);
                }

                if (codes.size() == 2) {
                    break;
                }
            }

            Collections.sort(codes, capitalizationComparator);

            Options.getCapitalizationValues(options).clear();
            Options.getCapitalizationValues(options).addAll(codes);
        }

        String selected = capitalization;
        // Keeps the field's current value if it is still offered, otherwise takes the first, which
        // is "1" when offered. With no scales left, the list is empty and get(0) throws.
        if (!Options.getCapitalizationValues(options).contains(capitalization)) {
            selected = Options.getCapitalizationValues(options).get(0);
        }

        // A lone scale is kept whatever its capitalization.
        if (resultSet.size() > 1) {
            final boolean is = WITH_CAPITALIZATION.equals(selected);

            for (Iterator<InvestmentOffer.RateScale> iterator = resultSet.iterator(); iterator.hasNext(); ) {
                final InvestmentOffer.RateScale rs = iterator.next();

                if (rs.isCapitalizable != is) {
                    iterator.remove();
                }
            }
        }

        rateScalesByCapitalization.clear();
        rateScalesByCapitalization.addAll(resultSet);

        Options.setCapitalizationValue(options, selected);

        setupOptionsByPeriodicity(true);
    }

    private void setupOptionsByPeriodicity(boolean clear) {
        final String periodicityId = getField("PaymentPeriodicityId").defaultValue;

        final Set<InvestmentOffer.RateScale> resultSet = new HashSet<>(rateScalesByCapitalization);

        // Each choice is built from a scale's currency and label, and duplicates are dropped
        // through PaymentPeriodicity's equals.
        if (clear || Options.getPeriodicityValues(options).isEmpty()) {
            final List<PaymentPeriodicity> values = new ArrayList<>(resultSet.size());

            for (InvestmentOffer.RateScale scale : resultSet) {
                PaymentPeriodicity v = new PaymentPeriodicity(scale.currency, scale.label);

                if (!values.contains(v)) {
                    values.add(v);
                }
            }

            Options.getPeriodicityValues(options).clear();
            Options.getPeriodicityValues(options).addAll(values);
        }

        String selected = periodicityId;
        boolean found = false;

        for (PaymentPeriodicity p : Options.getPeriodicityValues(options)) {
            if (p.periodCode.equals(selected)) {
                found = true;
                break;
            }
        }

        if (!found) {
            // With no periodicity values, get(0) throws.
            selected = Options.getPeriodicityValues(options).get(0).periodCode;
        }

        if (resultSet.size() > 1) {
            for (Iterator<InvestmentOffer.RateScale> iterator = resultSet.iterator(); iterator.hasNext(); ) {
                final InvestmentOffer.RateScale rs = iterator.next();

                // The remaining scales are matched by comparing their currency with the selected
                // periodicity code.
                if (!rs.currency.equals(selected)) {
                    iterator.remove();
                }
            }
        }

        // When several scales remain (the same amounts at other rates for other terms), the term
        // range spans them all; one with no maximum leaves it open at the top.
        Integer minDays = null;
        Integer maxDays = null;
        boolean open = false;
        for (InvestmentOffer.RateScale scale : resultSet) {
            // The first scale sets the minimum, even when its term is null. Later scales replace
            // it only with a smaller non-null term. Example: terms 30 and 91 give 30.
            minDays = minDays == null || scale.minTerm != null && scale.minTerm < minDays ? scale.minTerm : minDays;
            if (scale.maxTerm == null) {
                open = true;
            } else if (maxDays == null || scale.maxTerm > maxDays) {
                maxDays = scale.maxTerm;
            }
        }
        Options.setMinDaysCount(options, minDays);
        // Example: maximum terms 180 and 365 with a settings limit of 270 give 270. Any scale with
        // no maximum leaves the term open, as null.
        Options.setMaxDaysCount(options, open ? null : getMaxDaysCount(maxDays));

        Options.setPeriodicityIdValue(options, selected);
    }

    /**
     * Holds the current choices, reached through static accessors that take the instance. The
     * private constructor means only the outer class creates one. A null min or max day count
     * means an open-ended term.
     */
    public static class Options {
        @Nullable
        private Integer minDaysCount;

        @Nullable
        private Integer maxDaysCount;

        /**
         * These lists are final and mutated in place; the getters return the live lists, so a
         * caller's clear or addAll changes the stored state.
         */
        private final List<String> capitalizationValues;
        private String capitalizationValue;

        private final List<PaymentPeriodicity> periodicityValues;
        private String periodicityIdValue;

        private Options() {
            capitalizationValues = new ArrayList<>();
            periodicityValues = new ArrayList<>();
        }

        public static List<String> getCapitalizationValues(Options v) {
            return v.capitalizationValues;
        }

        public static String getCapitalizationValue(Options v) {
            return v.capitalizationValue;
        }

        public static void setCapitalizationValue(Options v, String val) {
            v.capitalizationValue = val;
        }

        public static List<PaymentPeriodicity> getPeriodicityValues(Options v) {
            return v.periodicityValues;
        }

        public static String getPeriodicityIdValue(Options v) {
            return v.periodicityIdValue;
        }

        public static void setPeriodicityIdValue(Options v, String val) {
            v.periodicityIdValue = val;
        }

        @Nullable
        public static Integer getMaxDaysCount(Options v) {
            return v.maxDaysCount;
        }

        public static void setMaxDaysCount(Options v, @Nullable Integer val) {
            v.maxDaysCount = val;
        }

        @Nullable
        public static Integer getMinDaysCount(Options v) {
            return v.minDaysCount;
        }

        public static void setMinDaysCount(Options v, @Nullable Integer val) {
            v.minDaysCount = val;
        }
    }
}
