/*
 * Builds and drives the filter form for an account's operation list, keeping every filter value as
 * a string in a shared FilterState4. The filterState object links the chip row and the expanded
 * form: getChipItems copies the current field values into it and returns a chip for each active
 * filter, onExpanding copies it back into the fields, and onChipSelected resets one entry before
 * notifying the listener. In settlements mode only the period and amount range are built;
 * otherwise receivers, operation type, purpose and the switches are added, with visibility
 * depending on whether the account currency is RUR. Dictionary results update the operation type
 * and receiver fields, and the national-equivalent switch shows or hides the revaluation switch.
 * canExpand returns false, with a dialog, when the amount range has its maximum below its minimum.
 */
package app.filter;

import android.content.ContentValues;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import app.attachment.upload.ResourceStrings;
import app.document.actions.AmountFormat;
import app.format.DateFormatter;
import app.parse.FragmentStringUtils;
import app.model.ConfigKey;
import app.model.FormatType;
import app.resources.ResourceIds;
import app.filter.model.FilterState4;
import app.transition.TransitionUtils;
import app.util.DialogHelper;
import app.util.FormUtils;
import app.widget.field.FieldView;
import app.widget.field.FieldView2;
import app.widget.field.SubgroupLayout;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.Account;
import com.valritix.mbcphone.widget.fields.model.BaseField;
import com.valritix.mbcphone.widget.fields.model.FieldContainer;
import com.valritix.mbcphone.widget.fields.model.PeriodField;
import com.valritix.mbcphone.widget.fields.model.PeriodField$EndDateField;
import com.valritix.mbcphone.widget.fields.model.PeriodField$StartDateField;
import com.valritix.mbcphone.widget.fields.model.DatePreset;
import com.valritix.mbcphone.widget.fields.model.WidgetType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Relies on the base panel for fragment, container, listener and the fieldViews map keyed by field
 * name; each method here finds a field view through that map using the names given in
 * getFieldModels.
 */
public final class OperationFilterForm extends CollapsibleFilterPanel {

    /**
     * Holds every filter value as a string; switches use "1" for on and "0" for off, and
     * operationType holds the code read by getOperationTypeName.
     */
    public FilterState4 filterState;
    /**
     * Only its currency ISO code is read, to decide which switches are visible; it is dereferenced
     * outside settlements mode, so it must be set before the models are built.
     */
    public Account account;
    /**
     * When true, the card-operations switch is left out of the models even if the Statement
     * setting allows it.
     */
    public boolean hideCardOperations = false;

    @Override
    public final void onChipSelected(String fieldName) {
        switch (fieldName) {
            case "Period" -> {
                // The period falls back to the PERIOD preset with both dates empty; getChipItems
                // makes a period chip only when a date is set.
                filterState.periodType = DatePreset.PERIOD.toString();
                filterState.startDatePeriod = "";
                filterState.endDatePeriod = "";
            }
            case "AmountRange" -> {
                filterState.minAmount = "";
                filterState.maxAmount = "";
            }
            case "Receivers" -> filterState.receivers = "";
            case "PaymentPurpose" -> filterState.paymentPurpose = "";
            case "Revaluation" -> filterState.revaluation = "0";
            // 2 means that no operation type is selected
            case "OperationType" -> filterState.operationType = String.valueOf(2);
            case "NationalEquivalent" -> {
                // Revaluation is cleared together with national equivalent because its switch is
                // hidden while national equivalent is "0", so no revaluation value stays set
                // behind a hidden switch; updateChips is then called for the Revaluation chip.
                filterState.nationalEquivalent = "0";
                filterState.revaluation = "0";
                updateChips("Revaluation");
            }
            case "OnlyBudget" -> filterState.onlyBudget = "0";
            case "CardOperations" -> filterState.cardOperations = "0";
        }

        // The listener is optional; without one, the reset only changes filterState.
        if (listener != null)
            listener.onUpdated();
    }

    @Override
    public final List getFieldModels() {
        var list = new ArrayList();

        Context context = fragment.getContext();

        if (!filterState.settlementsMode) {
            BaseField f = new BaseField();
            f.name = "Receivers";
            f.code = ResourceStrings.getString(context, ResourceIds.contractorName);
            f.layoutParams = FormatType.STRING;
            f.type = WidgetType.DICTIONARY;
            // value names the dictionary; onDictionaryClosed matches the result by this name and
            // writes it into the Receivers field.
            f.value = "Contractors";
            f.required = true;
            f.readOnly = true;
            f.defaultValue = filterState.receivers;
            list.add(f);
        }

        BaseField f;
        {
            // defaultValue holds the selected preset, and the two child fields hold the explicit
            // dates; all three are read back in getChipItems and restored in onExpanding.
            var field = new PeriodField();
            field.defaultValue = filterState.periodType;
            field.name = "Period";
            field.layoutParams = FormatType.DATE;
            field.type = WidgetType.PERIOD;
            field.addDatePreset(DatePreset.PERIOD);
            field.addDatePreset(DatePreset.TODAY);
            field.addDatePreset(DatePreset.WEEK);
            field.addDatePreset(DatePreset.MONTH);
            field.required = true;
            field.readOnly = false;

            var from = new PeriodField$StartDateField("StartDatePeriod");
            from.displayValue = filterState.startDatePeriod;
            field.startField = from;

            var to = new PeriodField$EndDateField("EndDatePeriod");
            to.displayValue = filterState.endDatePeriod;
            field.endField = to;
            // Assigned to f but added to the list only together with the amount range below, so
            // the period still comes right after receivers.
            f = field;
        }

        // The two amount fields are grouped in one FieldContainer named AmountRange, so they form
        // a single view and are looked up by child name in getChipItems, onExpanding and
        // canExpand.
        BaseField min = new BaseField();
        min.name = "MinAmount";
        min.code = ResourceStrings.getString(context, ResourceIds.amountFrom);
        min.layoutParams = FormatType.AMOUNT;
        min.type = WidgetType.EDIT_TEXT;
        min.required = true;
        min.readOnly = true;
        min.enabled = false;
        min.defaultValue = filterState.minAmount;

        BaseField max = new BaseField();
        max.name = "MaxAmount";
        max.code = ResourceStrings.getString(context, ResourceIds.to);
        max.layoutParams = FormatType.AMOUNT;
        max.type = WidgetType.EDIT_TEXT;
        max.required = true;
        max.readOnly = true;
        max.enabled = false;
        max.defaultValue = filterState.maxAmount;

        {
            var field = new FieldContainer("AmountRange");
            field.addChild(min);
            field.addChild(max);
            list.add(f);
            list.add(field);
        }

        if (!filterState.settlementsMode) {
            BaseField operationType;

            BaseField onlyBudget;
            BaseField paymentPurpose;
            BaseField card;
            BaseField nationalEquivalent;
            BaseField revaluation;

            {
                // The displayed value is the localized name of the current code, and format keeps
                // the raw code; getChipItems reads format back, and onDictionaryClosed updates
                // both.
                BaseField field = operationType = new BaseField();
                field.name = "OperationType";
                field.code = ResourceStrings.getString(context, ResourceIds.operationTypeName);
                field.layoutParams = FormatType.STRING;
                field.type = WidgetType.DICTIONARY;
                field.value = "OperationType";
                field.required = true;
                field.readOnly = false;
                field.collapsible = true;
                field.defaultValue = getOperationTypeName();
                field.format = filterState.operationType;
            }

            {
                BaseField field = paymentPurpose = new BaseField();
                field.name = "PaymentPurpose";
                field.code = ResourceStrings.getString(context, ResourceIds.ground);
                field.layoutParams = FormatType.STRING;
                field.type = WidgetType.EDIT_TEXT;
                field.required = true;
                field.readOnly = true;
                field.enabled = false;
                field.defaultValue = filterState.paymentPurpose;
            }

            {
                BaseField field = onlyBudget = new BaseField();
                field.name = "OnlyBudget";
                field.code = ResourceStrings.getString(context, ResourceIds.onlyBudgetPayments);
                field.type = WidgetType.SWITCH;
                field.required = true;
                field.defaultValue = filterState.onlyBudget;

                // Budget-only filtering is offered only for RUR accounts; the model is still
                // added, just hidden.
                if (!"RUR".equals(account.currency.isoCode))
                    field.visible = false;
            }

            {
                BaseField field = card = new BaseField();
                field.name = "CardOperations";
                field.code = ResourceStrings.getString(context, ResourceIds.bankCardOperations);
                field.type = WidgetType.SWITCH;
                field.required = true;
                field.defaultValue = filterState.cardOperations;
            }

            {
                BaseField field = nationalEquivalent = new BaseField();
                field.name = "NationalEquivalent";
                field.code = ResourceStrings.getString(context, ResourceIds.showNationalEqv);
                field.type = WidgetType.SWITCH;
                field.required = true;
                field.defaultValue = filterState.nationalEquivalent;
                field.hint = "no_matter_because_not_used";

                // National equivalent works the other way round: it is hidden for RUR accounts and
                // shown for any other currency.
                if ("RUR".equals(account.currency.isoCode))
                    field.visible = false;
            }

            {
                BaseField field = revaluation = new BaseField();
                field.name = "Revaluation";
                field.code = ResourceStrings.getString(context, ResourceIds.showRevaluation);
                field.type = WidgetType.SWITCH;
                field.required = true;
                field.defaultValue = filterState.revaluation;

                // Revaluation starts hidden while national equivalent is off, and onChange shows
                // it once that switch is turned on. Example: a USD account with nationalEquivalent
                // "0" builds it hidden; with "1" it is visible.
                if ("RUR".equals(account.currency.isoCode) || "0".equals(filterState.nationalEquivalent))
                    field.visible = false;

            }

            // Reads the card-operations visibility from the session settings under the Statement
            // section.
            String config = MBSClient.instance.sessionManager.getSettings().getSetting("Statement", ConfigKey.CARD_OPERATIONS_VISIBILITY.toString());

            // A missing setting counts as allowed, and any value other than "1" hides the switch.
            boolean isCardOperationsAllowed = config == null || config.equals("1");

            // The order of these adds sets the display order; card operations, when present,
            // always goes last.
            list.add(operationType);
            list.add(paymentPurpose);
            list.add(onlyBudget);
            list.add(nationalEquivalent);
            list.add(revaluation);

            if (!hideCardOperations && isCardOperationsAllowed)
                list.add(card);
        }

        return list;
    }

    @Override
    public final List getChipItems() {
        var list = new ArrayList();

        // The period chip is kept aside so it can be placed first, whatever order the map yields.
        FilterChipItem chipPeriod = null;

        for (Map.Entry<String, View> entry : ((Map<String, View>) fieldViews).entrySet()) {
            View view = entry.getValue();
            FilterChipItem chip;
            switch (entry.getKey()) {
                case "Period" -> {
                    PeriodField field = (PeriodField) ((FieldView2) view).getFormField();
                    String start = field.startField.displayValue;
                    String end = field.endField.displayValue;
                    // All three period values are saved even when no chip results, so a preset
                    // with no dates is kept for onExpanding.
                    filterState.periodType = field.defaultValue;
                    filterState.startDatePeriod = start;
                    filterState.endDatePeriod = end;

                    // Example: a start date with an empty end gives "<formatted start> - ...",
                    // with the open end shown as three dots.
                    if (!TextUtils.isEmpty(start) || !TextUtils.isEmpty(end)) {
                        start = TextUtils.isEmpty(start) ? "..." : DateFormatter.format(start);
                        end = TextUtils.isEmpty(end) ? "..." : DateFormatter.format(end);
                        String text = String.format("%s - %s", start, end);
                        chipPeriod = new FilterChipItem(entry.getKey(), text, true);
                    }
                    // continue skips the shared add below; the period chip is added after the
                    // loop.
                    continue;
                }

                case "AmountRange" -> {
                    var c = ((SubgroupLayout) view).getSubgroupField();
                    String min = c.findChild("MinAmount").defaultValue;
                    String max = c.findChild("MaxAmount").defaultValue;
                    filterState.minAmount = min;
                    filterState.maxAmount = max;

                    if (!TextUtils.isEmpty(min) || !TextUtils.isEmpty(max)) {
                        // Example: min "100" with max "" gives "<formatted 100> - ...", and both
                        // empty give no chip.
                        min = TextUtils.isEmpty(min) ? "..." : AmountFormat.formatParsedAmount(min);
                        max = TextUtils.isEmpty(max) ? "..." : AmountFormat.formatParsedAmount(max);
                        String text = String.format("%s - %s", min, max);
                        chip = new FilterChipItem(entry.getKey(), text, true);
                    } else continue;
                }
                case "Receivers" -> {
                    BaseField field = ((FieldView2) view).getFormField();
                    String text = field.defaultValue;
                    filterState.receivers = text;
                    if (!TextUtils.isEmpty(text))
                        chip = new FilterChipItem(entry.getKey(), text, true);
                    else continue;
                }
                case "PaymentPurpose" -> {
                    BaseField field = ((FieldView2) view).getFormField();
                    String text = field.defaultValue;
                    filterState.paymentPurpose = text;
                    if (!TextUtils.isEmpty(text))
                        chip = new FilterChipItem(entry.getKey(), text, true);
                    else continue;
                }
                // Each switch field gives a chip with a fixed localized label only when its value
                // is "1".
                case "Revaluation" -> {
                    BaseField field = ((FieldView2) view).getFormField();
                    filterState.revaluation = field.defaultValue;
                    if ("1".equals(field.defaultValue)) {
                        String text = ResourceStrings.getString(fragment.getContext(), ResourceIds.revaluation);
                        chip = new FilterChipItem(entry.getKey(), text, true);
                    } else
                        continue;
                }
                case "OperationType" -> {
                    BaseField field = ((FieldView2) view).getFormField();
                    // filterState is updated first because getOperationTypeName reads the code
                    // from filterState, not from the field.
                    filterState.operationType = field.format;
                    if (!String.valueOf(2).equals(field.format)) {
                        var text = getOperationTypeName();

                        chip = new FilterChipItem(entry.getKey(), text, true);
                    } else
                        continue;
                }
                case "NationalEquivalent" -> {
                    BaseField field = ((FieldView2) view).getFormField();
                    filterState.nationalEquivalent = field.defaultValue;
                    if ("1".equals(field.defaultValue)) {
                        String text = ResourceStrings.getString(fragment.getContext(), ResourceIds.natEquivalent);
                        chip = new FilterChipItem(entry.getKey(), text, true);
                    } else
                        continue;
                }
                case "OnlyBudget" -> {
                    BaseField field = ((FieldView2) view).getFormField();
                    filterState.onlyBudget = field.defaultValue;
                    if ("1".equals(field.defaultValue)) {
                        String text = ResourceStrings.getString(fragment.getContext(), ResourceIds.budgetPayments);
                        chip = new FilterChipItem(entry.getKey(), text, true);
                    } else
                        continue;
                }
                case "CardOperations" -> {
                    BaseField field = ((FieldView2) view).getFormField();
                    filterState.cardOperations = field.defaultValue;
                    if ("1".equals(field.defaultValue)) {
                        String text = ResourceStrings.getString(fragment.getContext(), ResourceIds.cardOperations);
                        chip = new FilterChipItem(entry.getKey(), text, true);
                    } else
                        continue;
                }
                // Keys not handled here give no chip and change no state.
                default -> {
                    continue;
                }
            }

            //Добавляем все остальные, кроме периода
            list.add(chip);
        }

        //Если период установлен, помещаем его на первое место
        if (chipPeriod != null)
            list.add(0, chipPeriod);

        return list;
    }

    @Override
    public final void onChange(View view) {
        // The period and switch views report here too, so the view is taken as any field view.
        FieldView2 fieldView = (FieldView2) view;
        BaseField field = fieldView.getFormField();
        switch (field.name) {
            case "NationalEquivalent" -> { //Переключатель nationalEquivalent включен/выключен
                TransitionUtils.beginTransition(container, null);
                // The Revaluation model is built in the same branch of getFieldModels as
                // NationalEquivalent, so the view is looked up without a null check.
                FieldView2 revaluationView = (FieldView2) fieldViews.get("Revaluation");
                BaseField f = revaluationView.getFormField();
                // Hiding the revaluation switch also clears its value, as removing the
                // national-equivalent chip in onChipSelected does.
                f.visible = "1".equals(field.defaultValue);
                if (!f.visible)
                    f.defaultValue = "0";
                revaluationView.refreshView();
            }
        }
    }

    @Override
    public final void onDictionaryClosed(Bundle bundle) {
        String dictionaryName = bundle.getString("DictionaryName");
        ContentValues values = bundle.getParcelable("DictionaryItemData");

        if ("OperationType".equals(dictionaryName) && values != null) {
            // A result without item data is ignored here; the Contractors branch below uses its
            // free text instead.
            String code = values.getAsString("Value");
            // filterState is set before the field so getOperationTypeName returns the label for
            // the new code; for example, Value "0" makes the field show the debit label with
            // format "0".
            filterState.operationType = code;

            FieldView2 fv = (FieldView2) fieldViews.get("OperationType");

            // The view may be absent, in which case only filterState changes.
            if (fv != null) {
                BaseField field = fv.getFormField();
                field.defaultValue = getOperationTypeName();
                field.format = filterState.operationType;
                fv.refreshView();
            }
        } else if ("Contractors".equals(dictionaryName)) {
            // Without item data, the typed text from the bundle is used; the value goes only into
            // the field model and reaches filterState.receivers on the next getChipItems call.
            String text = values != null ? values.getAsString("NameShort") : bundle.getString("Text");
            FieldView2 fv = (FieldView2) fieldViews.get("Receivers");
            // The view may be absent, for instance in settlements mode, where no Receivers model
            // is built; the result is then dropped.
            if (fv != null) {
                BaseField field = fv.getFormField();
                field.defaultValue = text;
                fv.refreshView();
            }
        }
    }

    @Override
    public final void onExpanding() {
        for (Map.Entry<String, View> entry : ((Map<String, View>) fieldViews).entrySet()) {
            String name = entry.getKey();
            switch (name) {
                case "OperationType" -> {
                    BaseField field = ((FieldView2) entry.getValue()).getFormField();
                    // The label is recomputed from the stored code, so a reset to 2 shows the
                    // not-specified text.
                    field.defaultValue = getOperationTypeName();
                    field.format = filterState.operationType;
                }
                case "Period" -> {
                    PeriodField field = (PeriodField) ((FieldView2) entry.getValue()).getFormField();
                    field.defaultValue = filterState.periodType;
                    field.startField.displayValue = filterState.startDatePeriod;
                    field.endField.displayValue = filterState.endDatePeriod;
                }
                case "Receivers" ->
                        ((FieldView2) entry.getValue()).getFormField().defaultValue = filterState.receivers;
                case "PaymentPurpose" ->
                        ((FieldView2) entry.getValue()).getFormField().defaultValue = filterState.paymentPurpose;
                case "Revaluation" ->
                        ((FieldView2) entry.getValue()).getFormField().defaultValue = filterState.revaluation;
                case "NationalEquivalent" ->
                        ((FieldView2) entry.getValue()).getFormField().defaultValue = filterState.nationalEquivalent;
                case "OnlyBudget" ->
                        ((FieldView2) entry.getValue()).getFormField().defaultValue = filterState.onlyBudget;
                case "CardOperations" ->
                        ((FieldView2) entry.getValue()).getFormField().defaultValue = filterState.cardOperations;

                // This view is handled as a SubgroupLayout and refreshed with refreshVisibility,
                // and continue skips the FieldView2 refresh at the end of the loop.
                case "AmountRange" -> {
                    var c = ((SubgroupLayout) entry.getValue()).getSubgroupField();
                    c.findChild("MinAmount").defaultValue = filterState.minAmount;
                    c.findChild("MaxAmount").defaultValue = filterState.maxAmount;
                    ((SubgroupLayout) entry.getValue()).refreshVisibility();
                    continue;
                }

                // Keys not handled here are left untouched and not refreshed.
                default -> {
                    continue;
                }
            }

            ((FieldView2) entry.getValue()).refreshView();
        }
    }

    @Override
    public final boolean canExpand() {
        SubgroupLayout subgroupLayout = (SubgroupLayout) fieldViews.get("AmountRange");

        if (subgroupLayout != null) {
            var group = subgroupLayout.getSubgroupField();

            String startValue = group.findChild("MinAmount").defaultValue;
            String endValue = group.findChild("MaxAmount").defaultValue;

            if (!TextUtils.isEmpty(startValue) && !TextUtils.isEmpty(endValue)) {
                // The minimum is parsed with FragmentStringUtils.getDoubleSetting and the maximum with
                // FormUtils.objectToDouble, both falling back to 0, so a value neither can parse
                // is treated as 0 in the comparison.
                double start = FragmentStringUtils.getDoubleSetting(0, startValue);
                double end = FormUtils.objectToDouble(endValue, 0.0);
                if (Double.compare(end, start) < 0) {
                    // The dialog is shown with a MinAmountResetAction, built from the group and
                    // its layout, as its listener.
                    MinAmountResetAction action = new MinAmountResetAction(group, subgroupLayout, 12);
                    String message = ResourceStrings.getString(fragment.getContext(), ResourceIds.minAmountMustLessThenMaxAmount);
                    DialogHelper.showInfoDialogWithListener((AppCompatActivity) fragment.getActivity(), message, action);
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Reads only filterState.operationType, so callers must update that value before asking for
     * the name; for example, "1" gives the credit label.
     */
    public final String getOperationTypeName() {
        // 0 - debit, 1 - credit, anything else (2 by default) - not specified
        var operationType = FragmentStringUtils.getIntSetting(2, filterState.operationType);

        String text = switch (operationType) {
            case 0 -> ResourceStrings.getString(fragment.getContext(), ResourceIds.operationTypeDebet);
            case 1 -> ResourceStrings.getString(fragment.getContext(), ResourceIds.operationTypeCredit);
            default -> ResourceStrings.getString(fragment.getContext(), ResourceIds.operationTypeNotSpecified);
        };

        return text;
    }

    /**
     * Sets none of the public fields; filterState and account must be assigned before
     * getFieldModels is called.
     */
    public OperationFilterForm(Fragment fragment, ViewGroup container, ViewGroup chipsContainer) {
        super(fragment, container, chipsContainer);
    }
}
