/*
 * Builds and runs a collapsible filter panel for one of three document lists, chosen by which
 * constructor is used: online currency conversions, currency transfers or payment orders.
 * getFieldModels turns a mode-specific state object into field models, each keyed by its name.
 * onExpanding copies that state back into the live fields, and beforeDictionary and
 * onDictionaryClosed prepare the dictionary pickers and write the picks into fields. getChipItems
 * commits field values to the state and turns non-default values into chips, and onChipSelected
 * resets the matching state value and notifies the listener. Every overridden method branches on
 * mode, and every cast of filterSource and filterState assumes the layout set by the matching
 * constructor.
 */
package app.filter;

import android.content.ContentValues;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.widget.fields.model.BaseField;
import com.valritix.mbcphone.widget.fields.model.FieldContainer;
import com.valritix.mbcphone.widget.fields.model.PeriodField;
import com.valritix.mbcphone.widget.fields.model.PeriodField$EndDateField;
import com.valritix.mbcphone.widget.fields.model.PeriodField$StartDateField;
import com.valritix.mbcphone.widget.fields.model.DatePreset;
import com.valritix.mbcphone.widget.fields.model.WidgetType;

import app.attachment.upload.ResourceStrings;
import app.format.DateFormatter;
import app.document.actions.AccountUtils;
import app.document.actions.AmountFormat;
import app.document.actions.DocumentUtils2;
import app.document.actions.StatusHelper;
import app.state.BlockingNoticeHolder;
import app.filter.state.PaymentOrderFilterState;
import app.model.BankData;
import app.model.FormatType;
import app.resources.ResourceIds;
import app.transition.TransitionUtils;
import app.util.DialogHelper;
import app.util.FormUtils;
import app.widget.field.FieldView2;
import app.widget.field.SubgroupLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Holds one of three configurations fixed at construction. mode is final, so a panel keeps its
 * document type for life. The two Object fields are reused with different meanings per mode, as
 * their comments below describe.
 */
public final class DocumentFilterFragment extends CollapsibleFilterPanel {

    /**
     * In mode 0 this is the BlockingNoticeHolder whose categoryCode, statusCode, period,
     * periodStart, periodEnd, minAmount and maxAmount hold the filter values. In modes 1 and 2 it
     * is the BankData from MBSClient's data holder, used to look up account numbers by id.
     */
    public final Object filterSource;
    /**
     * In mode 0 this is the View array given to the constructor, possibly null, that
     * setViewsVisibility hides while the panel is expanded. In mode 1 it is the
     * TransferFilterState and in mode 2 the PaymentOrderFilterState that fields read from and
     * getChipItems writes back to.
     */
    public final Object filterState;
    // 0: online currency conversion, 1: currency transfer, otherwise: payment orders
    public final int mode;
    /**
     * Maps a category code to its list of integer status ids. beforeDictionary reads it to build
     * the Statuses picker list. In revoke mode it has a single entry, keyed by the FOR_REVOKE
     * category.
     */
    public final Map dictionaryItems;
    /**
     * True when the state's category equals FOR_REVOKE at construction. It hides the category
     * field, suppresses the category chip and, in mode 0, keeps the extra views hidden. It is
     * computed once and not updated if the category later changes.
     */
    public final boolean forRevoke;

    /**
     * Mode 0 constructor. The parameter names do not match where the values go: the holder named
     * filterState is stored in filterSource, and the View array named viewsToHide is stored in
     * filterState.
     */
    public DocumentFilterFragment(Fragment fragment, ViewGroup container, ViewGroup chipsContainer, BlockingNoticeHolder filterState, View[] viewsToHide) {
        super(fragment, container, chipsContainer);
        mode = 0;
        this.filterSource = filterState;
        this.filterState = viewsToHide;
        // equals is called on the literal, so a null categoryCode gives false rather than
        // throwing.
        forRevoke = "FOR_REVOKE".equals((String) filterState.categoryCode);
        if (forRevoke) {
            // In revoke mode only the FOR_REVOKE status ids are kept, so the Statuses picker can
            // offer no others. Collections.singletonMap returns an immutable one-entry map.
            dictionaryItems = Collections.singletonMap((String) filterState.categoryCode,
                    MBSClient.instance.encryptedDatabase.findStatusIds("OnlineCurConv", (String) filterState.categoryCode));
        } else {
            // Outside revoke mode the full category-to-status map for the conversion document type
            // is loaded under the MainPage key.
            dictionaryItems = MBSClient.instance.encryptedDatabase.findCategoryStatuses("OnlineCurConv", "MainPage");
        }
        // Runs after either map is chosen, so the single-entry map and the full map both pass
        // through this step before beforeDictionary reads them.
        StatusHelper.markSkippedStatuses(dictionaryItems);
    }

    /**
     * Mode 1 constructor. The transfer state goes into filterState and the shared BankData into
     * filterSource, the reverse of the mode 0 layout.
     */
    public DocumentFilterFragment(Fragment fragment, ViewGroup container, ViewGroup chipsContainer, TransferFilterState filterState) {
        super(fragment, container, chipsContainer);
        mode = 1;
        this.filterState = filterState;
        this.filterSource = (BankData) MBSClient.instance.dataHolder.bankData;
        // Unlike mode 0, the category here is a plain String field named category, not
        // categoryCode.
        this.forRevoke = "FOR_REVOKE".equals(filterState.category);
        if (forRevoke) {
            dictionaryItems = Collections.singletonMap(filterState.category,
                    MBSClient.instance.encryptedDatabase.findStatusIds("CurTransfer", filterState.category));
        } else {
            dictionaryItems = MBSClient.instance.encryptedDatabase.findCategoryStatuses("CurTransfer", "MainPage");
        }
        StatusHelper.markSkippedStatuses(dictionaryItems);
    }

    /**
     * Mode 2 constructor. It uses the same layout as mode 1 but for payment orders, whose
     * non-revoke statuses come from the PaymentsList key rather than MainPage. filterSource is
     * assigned last, and nothing in between reads it.
     */
    public DocumentFilterFragment(Fragment fragment, ViewGroup container, ViewGroup chipsContainer, PaymentOrderFilterState filterState) {
        super(fragment, container, chipsContainer);
        mode = 2;
        this.filterState = filterState;
        this.forRevoke = "FOR_REVOKE".equals(filterState.categoryCode);
        if (forRevoke) {
            dictionaryItems = Collections.singletonMap(filterState.categoryCode,
                    MBSClient.instance.encryptedDatabase.findStatusIds("PaymentOrder", filterState.categoryCode));
        } else {
            dictionaryItems = MBSClient.instance.encryptedDatabase.findCategoryStatuses("PaymentOrder", "PaymentsList");
        }
        StatusHelper.markSkippedStatuses(dictionaryItems);
        filterSource = (BankData) MBSClient.instance.dataHolder.bankData;
    }

    /**
     * Returns a new list of field models for the current mode, each seeded from the state object.
     * Each model's name is the key that every other method here uses in fieldViews, so renaming
     * Category, Status, Period, AmountRange, Receiver, PayerAccount or the lowercase account must
     * be matched in all the switch cases below. Dictionary fields keep the machine code in format
     * and the display label in defaultValue.
     */
    @Override
    public final List getFieldModels() {
        switch (mode) {
        case 0: {
            //поле выбора категории
            BaseField categoryCodeModel = new BaseField();
            categoryCodeModel.name = "Category";
            // Mode 0 takes its labels through resolveString, while modes 1 and 2 call
            // ResourceStrings.getString with the fragment's context.
            categoryCodeModel.code = resolveString(ResourceIds.category);
            categoryCodeModel.layoutParams = FormatType.STRING;
            categoryCodeModel.type = WidgetType.DICTIONARY;
            categoryCodeModel.collapsible = true;
            // value names the dictionary to open. beforeDictionary and onDictionaryClosed switch
            // on this same string, so Categories, Statuses, Account and Contractors must stay in
            // step across all three.
            categoryCodeModel.value = "Categories";
            categoryCodeModel.required = true;
            categoryCodeModel.readOnly = false;
            categoryCodeModel.enabled = false;
            categoryCodeModel.lines = 1;
            // The label is derived from the category code through DocumentUtils2, while format
            // keeps the raw code. This lets onDictionaryClosed compare codes rather than labels
            // when a new category is picked.
            categoryCodeModel.defaultValue = DocumentUtils2.getStatusLabel(fragment.getContext(), (String) ((BlockingNoticeHolder) filterSource).categoryCode);
            categoryCodeModel.format = (String) ((BlockingNoticeHolder) filterSource).categoryCode;
            // Hidden in revoke mode because the category is fixed to FOR_REVOKE there.
            categoryCodeModel.visible = !forRevoke;

            //поле выбора статуса
            BaseField statusModel = new BaseField();
            statusModel.name = "Status";
            statusModel.code = resolveString(ResourceIds.status);
            statusModel.layoutParams = FormatType.STRING;
            statusModel.type = WidgetType.DICTIONARY;
            statusModel.collapsible = true;
            statusModel.value = "Statuses";
            statusModel.required = true;
            statusModel.readOnly = false;
            statusModel.enabled = false;
            statusModel.lines = 1;
            // statusCode is an int. String.valueOf stores it as text, which getChipItems and
            // onDictionaryClosed parse back with -1 as the default. -1 is the value that produces
            // no status chip.
            statusModel.defaultValue = StatusHelper.getStatusLabel(((BlockingNoticeHolder) filterSource).statusCode, "OnlineCurConv");
            statusModel.format = String.valueOf(((BlockingNoticeHolder) filterSource).statusCode);

            //поле выбора начального и конечного периода дат
            PeriodField periodModel = new PeriodField();
            // A period field's defaultValue holds the preset taken from the state's period. The
            // actual dates are kept in the start and end sub-fields.
            periodModel.defaultValue = (String) ((BlockingNoticeHolder) filterSource).period;
            periodModel.name = "Period";
            periodModel.layoutParams = FormatType.DATE;
            periodModel.type = WidgetType.PERIOD;
            // The four presets are added in this order: PERIOD, TODAY, WEEK, MONTH. onChipSelected
            // resets the state to PERIOD when the period chip is removed.
            periodModel.addDatePreset(DatePreset.PERIOD);
            periodModel.addDatePreset(DatePreset.TODAY);
            periodModel.addDatePreset(DatePreset.WEEK);
            periodModel.addDatePreset(DatePreset.MONTH);
            periodModel.required = true;
            periodModel.readOnly = false;
            // Start and end display values begin as null. onExpanding fills them from periodStart
            // and periodEnd, so until it runs a new model carries only the preset.
            PeriodField$StartDateField startDateField = new PeriodField$StartDateField("StartDatePeriod");
            startDateField.displayValue = null;
            PeriodField$EndDateField endDateField = new PeriodField$EndDateField("EndDatePeriod");
            endDateField.displayValue = null;
            periodModel.startField = startDateField;
            periodModel.endField = endDateField;

            // Amount bounds keep the raw amount text in defaultValue. canExpand parses it to
            // compare the two bounds, and getChipItems formats it for the chip.
            BaseField minAmountModel = new BaseField();
            minAmountModel.name = "MinAmount";
            minAmountModel.code = resolveString(ResourceIds.amountFrom);
            minAmountModel.layoutParams = FormatType.AMOUNT;
            minAmountModel.type = WidgetType.EDIT_TEXT;
            minAmountModel.required = true;
            minAmountModel.readOnly = true;
            minAmountModel.enabled = false;
            minAmountModel.defaultValue = (String) ((BlockingNoticeHolder) filterSource).minAmount;

            BaseField maxAmountModel = new BaseField();
            maxAmountModel.name = "MaxAmount";
            maxAmountModel.code = resolveString(ResourceIds.to);
            maxAmountModel.layoutParams = FormatType.AMOUNT;
            maxAmountModel.type = WidgetType.EDIT_TEXT;
            maxAmountModel.required = true;
            maxAmountModel.readOnly = true;
            maxAmountModel.enabled = false;
            maxAmountModel.defaultValue = (String) ((BlockingNoticeHolder) filterSource).maxAmount;

            // Grouping both bounds under AmountRange lets the other methods reach them through
            // SubgroupLayout.getSubgroupField and findChild with the MinAmount and MaxAmount
            // names. The container's view is a SubgroupLayout, not a FieldView2.
            FieldContainer amountRangeModel = new FieldContainer("AmountRange");
            amountRangeModel.addChild(minAmountModel);
            amountRangeModel.addChild(maxAmountModel);

            // List order sets field order. Conversions get category, status, period and amount
            // range, with no account or receiver field.
            List fields = new ArrayList();

            fields.add(categoryCodeModel);
            fields.add(statusModel);
            fields.add(periodModel);
            fields.add(amountRangeModel);

            return fields;
        }
        // Transfers add an account picker and a free-text receiver in front of the fields shared
        // with mode 0.
        case 1: {
            //поле выбора "Со счета"
            BaseField accountModel = new BaseField();
            // This field is named with a lowercase account, unlike PayerAccount in mode 2.
            // onExpanding, onDictionaryClosed, getChipItems and onChipSelected all look it up by
            // this same lowercase key.
            accountModel.name = "account";
            accountModel.code = ResourceStrings.getString(fragment.getContext(), ResourceIds.payerAccount);
            accountModel.layoutParams = FormatType.STRING;
            accountModel.type = WidgetType.DICTIONARY;
            accountModel.value = "Account";
            accountModel.collapsible = true;
            accountModel.required = true;
            accountModel.readOnly = false;
            accountModel.enabled = true;
            // getAccountName returns the all-accounts string for the default id and a shortened
            // account number otherwise. format keeps the numeric id as text.
            accountModel.defaultValue = getAccountName(((TransferFilterState) filterState).accountId);
            accountModel.format = String.valueOf(((TransferFilterState) filterState).accountId);
            // Hidden in revoke mode, like the category field. The payer account field in mode 2 is
            // not hidden this way.
            accountModel.visible = !forRevoke;

            //поле выбора "контрагент"
            BaseField receiverModel = new BaseField();
            receiverModel.name = "Receiver";
            receiverModel.code = ResourceStrings.getString(fragment.getContext(), ResourceIds.receiver);
            receiverModel.layoutParams = FormatType.STRING;
            // In mode 1 the receiver is an edit-text field that holds the name directly in
            // defaultValue. It has no dictionary name in value and no code in format.
            receiverModel.type = WidgetType.EDIT_TEXT;
            receiverModel.required = true;
            receiverModel.readOnly = true;
            receiverModel.enabled = false;
            receiverModel.defaultValue = ((TransferFilterState) filterState).receiver;

            //поле выбора категории
            BaseField categoryCodeModel = new BaseField();
            categoryCodeModel.name = "Category";
            categoryCodeModel.code = ResourceStrings.getString(fragment.getContext(), ResourceIds.category);
            categoryCodeModel.layoutParams = FormatType.STRING;
            categoryCodeModel.type = WidgetType.DICTIONARY;
            categoryCodeModel.collapsible = true;
            categoryCodeModel.value = "Categories";
            categoryCodeModel.required = true;
            categoryCodeModel.readOnly = false;
            categoryCodeModel.enabled = false;
            categoryCodeModel.lines = 1;
            categoryCodeModel.defaultValue = DocumentUtils2.getStatusLabel(fragment.getContext(), ((TransferFilterState) filterState).category);
            categoryCodeModel.format = ((TransferFilterState) filterState).category;
            categoryCodeModel.visible = !forRevoke;

            //поле выбора статуса
            BaseField statusModel = new BaseField();
            statusModel.name = "Status";
            statusModel.code = ResourceStrings.getString(fragment.getContext(), ResourceIds.status);
            statusModel.layoutParams = FormatType.STRING;
            statusModel.type = WidgetType.DICTIONARY;
            statusModel.collapsible = true;
            statusModel.value = "Statuses";
            statusModel.required = true;
            statusModel.readOnly = false;
            statusModel.enabled = false;
            statusModel.lines = 1;
            statusModel.defaultValue = StatusHelper.getStatusLabel(((TransferFilterState) filterState).status, "CurTransfer");
            statusModel.format = String.valueOf(((TransferFilterState) filterState).status);

            //поле выбора начального и конечного периода дат
            PeriodField periodModel = new PeriodField();
            // Transfers store the preset in periodType, not period, and onExpanding and
            // getChipItems use that name for this mode.
            periodModel.defaultValue = ((TransferFilterState) filterState).periodType;
            periodModel.name = "Period";
            periodModel.layoutParams = FormatType.DATE;
            periodModel.type = WidgetType.PERIOD;
            periodModel.addDatePreset(DatePreset.PERIOD);
            periodModel.addDatePreset(DatePreset.TODAY);
            periodModel.addDatePreset(DatePreset.WEEK);
            periodModel.addDatePreset(DatePreset.MONTH);
            periodModel.required = true;
            periodModel.readOnly = false;
            PeriodField$StartDateField startDateField = new PeriodField$StartDateField("StartDatePeriod");
            startDateField.displayValue = null;
            PeriodField$EndDateField endDateField = new PeriodField$EndDateField("EndDatePeriod");
            endDateField.displayValue = null;
            periodModel.startField = startDateField;
            periodModel.endField = endDateField;

            BaseField minAmountModel = new BaseField();
            minAmountModel.name = "MinAmount";
            minAmountModel.code = ResourceStrings.getString(fragment.getContext(), ResourceIds.amountFrom);
            minAmountModel.layoutParams = FormatType.AMOUNT;
            minAmountModel.type = WidgetType.EDIT_TEXT;
            minAmountModel.required = true;
            minAmountModel.readOnly = true;
            minAmountModel.enabled = false;
            minAmountModel.defaultValue = ((TransferFilterState) filterState).minAmount;

            BaseField maxAmountModel = new BaseField();
            maxAmountModel.name = "MaxAmount";
            maxAmountModel.code = ResourceStrings.getString(fragment.getContext(), ResourceIds.to);
            maxAmountModel.layoutParams = FormatType.AMOUNT;
            maxAmountModel.type = WidgetType.EDIT_TEXT;
            maxAmountModel.required = true;
            maxAmountModel.readOnly = true;
            maxAmountModel.enabled = false;
            maxAmountModel.defaultValue = ((TransferFilterState) filterState).maxAmount;

            FieldContainer amountRangeModel = new FieldContainer("AmountRange");
            amountRangeModel.addChild(minAmountModel);
            amountRangeModel.addChild(maxAmountModel);

            // Order for transfers: account, receiver, category, status, period, amount range.
            List fields = new ArrayList();

            fields.add(accountModel);
            fields.add(receiverModel);
            fields.add(categoryCodeModel);
            fields.add(statusModel);
            fields.add(periodModel);
            fields.add(amountRangeModel);

            return fields;
        }
        // Payment orders use a payer account picker and a receiver whose type depends on
        // receiverMode. Their Categories list in beforeDictionary is shorter than in the other
        // modes.
        default: {

            //поле выбора счета
            BaseField payerAccountModel = new BaseField();
            // visible is not set here, unlike the mode 1 account field, so revoke mode does not
            // hide the payer account.
            payerAccountModel.name = "PayerAccount";
            payerAccountModel.code = ResourceStrings.getString(fragment.getContext(), ResourceIds.payerAccount);
            payerAccountModel.layoutParams = FormatType.STRING;
            payerAccountModel.type = WidgetType.DICTIONARY;
            payerAccountModel.value = "Account";
            payerAccountModel.collapsible = true;
            payerAccountModel.required = true;
            payerAccountModel.readOnly = false;
            payerAccountModel.enabled = true;
            // Uses getPayerAccountName, which has the same body as getAccountName.
            payerAccountModel.defaultValue = getPayerAccountName(((PaymentOrderFilterState) filterState).payerAccountId);
            payerAccountModel.format = String.valueOf(((PaymentOrderFilterState) filterState).payerAccountId);

            //поле выбора Контрагента
            BaseField receiverModel = new BaseField();
            receiverModel.name = "Receiver";
            receiverModel.code = ResourceStrings.getString(fragment.getContext(), ResourceIds.receiver);
            receiverModel.layoutParams = FormatType.STRING;
            // Only the settings shared by all receiver modes are set here. fillReceiverField then
            // decides value, visible, collapsible, defaultValue and format from receiverMode.
            receiverModel.type = WidgetType.DICTIONARY;
            receiverModel.required = true;
            receiverModel.readOnly = false;
            receiverModel.enabled = false;
            receiverModel.lines = 1;
            fillReceiverField(receiverModel);

            //поле выбора категории
            BaseField categoryCodeModel = new BaseField();
            categoryCodeModel.name = "Category";
            categoryCodeModel.code = ResourceStrings.getString(fragment.getContext(), ResourceIds.category);
            categoryCodeModel.layoutParams = FormatType.STRING;
            categoryCodeModel.type = WidgetType.DICTIONARY;
            categoryCodeModel.collapsible = true;
            categoryCodeModel.value = "Categories";
            categoryCodeModel.required = true;
            categoryCodeModel.readOnly = false;
            categoryCodeModel.enabled = false;
            categoryCodeModel.lines = 1;
            categoryCodeModel.defaultValue = DocumentUtils2.getStatusLabel(fragment.getContext(), ((PaymentOrderFilterState) filterState).categoryCode);
            categoryCodeModel.format = ((PaymentOrderFilterState) filterState).categoryCode;
            categoryCodeModel.visible = !forRevoke;

            //поле выбора статуса
            BaseField statusModel = new BaseField();
            statusModel.name = "Status";
            statusModel.code = ResourceStrings.getString(fragment.getContext(), ResourceIds.status);
            statusModel.layoutParams = FormatType.STRING;
            statusModel.type = WidgetType.DICTIONARY;
            statusModel.collapsible = true;
            statusModel.value = "Statuses";
            statusModel.required = true;
            statusModel.readOnly = false;
            statusModel.enabled = false;
            statusModel.lines = 1;
            statusModel.defaultValue = StatusHelper.getStatusLabel(((PaymentOrderFilterState) filterState).statusCode, "PaymentOrder");
            statusModel.format = String.valueOf(((PaymentOrderFilterState) filterState).statusCode);

            //поле выбора начального и конечного периода дат
            PeriodField periodModel = new PeriodField();
            // Payment orders keep the preset in a field named period, like mode 0.
            periodModel.defaultValue = ((PaymentOrderFilterState) filterState).period;
            periodModel.name = "Period";
            periodModel.layoutParams = FormatType.DATE;
            periodModel.type = WidgetType.PERIOD;
            periodModel.addDatePreset(DatePreset.PERIOD);
            periodModel.addDatePreset(DatePreset.TODAY);
            periodModel.addDatePreset(DatePreset.WEEK);
            periodModel.addDatePreset(DatePreset.MONTH);
            periodModel.required = true;
            periodModel.readOnly = false;
            PeriodField$StartDateField startDateField = new PeriodField$StartDateField("StartDatePeriod");
            startDateField.displayValue = null;
            PeriodField$EndDateField endDateField = new PeriodField$EndDateField("EndDatePeriod");
            endDateField.displayValue = null;
            periodModel.startField = startDateField;
            periodModel.endField = endDateField;

            BaseField minAmountModel = new BaseField();
            minAmountModel.name = "MinAmount";
            minAmountModel.code = ResourceStrings.getString(fragment.getContext(), ResourceIds.amountFrom);
            minAmountModel.layoutParams = FormatType.AMOUNT;
            minAmountModel.type = WidgetType.EDIT_TEXT;
            minAmountModel.required = true;
            minAmountModel.readOnly = true;
            minAmountModel.enabled = false;
            minAmountModel.defaultValue = ((PaymentOrderFilterState) filterState).minAmount;

            BaseField maxAmountModel = new BaseField();
            maxAmountModel.name = "MaxAmount";
            maxAmountModel.code = ResourceStrings.getString(fragment.getContext(), ResourceIds.to);
            maxAmountModel.layoutParams = FormatType.AMOUNT;
            maxAmountModel.type = WidgetType.EDIT_TEXT;
            maxAmountModel.required = true;
            maxAmountModel.readOnly = true;
            maxAmountModel.enabled = false;
            maxAmountModel.defaultValue = ((PaymentOrderFilterState) filterState).maxAmount;

            FieldContainer amountRangeModel = new FieldContainer("AmountRange");
            amountRangeModel.addChild(minAmountModel);
            amountRangeModel.addChild(maxAmountModel);

            // Order for payment orders: payer account, receiver, category, status, period, amount
            // range.
            List fields = new ArrayList();

            fields.add(payerAccountModel);
            fields.add(receiverModel);
            fields.add(categoryCodeModel);
            fields.add(statusModel);
            fields.add(periodModel);
            fields.add(amountRangeModel);

            return fields;
        }
        }
    }

    /**
     * Copies the current state object back into the existing field models and redraws them.
     * Changes made to the state since the fields were built, such as chip removals in
     * onChipSelected, then appear in the fields. Keys without a case are left alone. Each entry
     * except AmountRange is cast to FieldView2, and AmountRange is cast to SubgroupLayout.
     */
    @Override
    public final void onExpanding() {
        switch (mode) {
        // Mode 0 reads everything from the holder in filterSource.
        case 0: {
            for (Map.Entry entry : (Set<Map.Entry>) fieldViews.entrySet()) {
                switch ((String) entry.getKey()) {
                case "Status": {
                    BaseField formField = ((FieldView2) entry.getValue()).getFormField();
                    formField.defaultValue = StatusHelper.getStatusLabel(((BlockingNoticeHolder) filterSource).statusCode, "OnlineCurConv");
                    formField.format = String.valueOf(((BlockingNoticeHolder) filterSource).statusCode);
                    ((FieldView2) entry.getValue()).refreshView();
                }
                break;
                case "Category": {
                    BaseField formField = ((FieldView2) entry.getValue()).getFormField();
                    formField.defaultValue = DocumentUtils2.getStatusLabel(fragment.getContext(), (String) ((BlockingNoticeHolder) filterSource).categoryCode);
                    formField.format = (String) ((BlockingNoticeHolder) filterSource).categoryCode;
                    ((FieldView2) entry.getValue()).refreshView();
                }
                break;
                case "Period": {
                    PeriodField periodField = (PeriodField) ((FieldView2) entry.getValue()).getFormField();
                    periodField.defaultValue = (String) ((BlockingNoticeHolder) filterSource).period;
                    // The preset and the two dates are stored in three separate state fields, so
                    // all three are copied. Copying only the preset would leave the dates from the
                    // previous build, which start as null.
                    periodField.startField.displayValue = (String) ((BlockingNoticeHolder) filterSource).periodStart;
                    periodField.endField.displayValue = (String) ((BlockingNoticeHolder) filterSource).periodEnd;
                    ((FieldView2) entry.getValue()).refreshView();
                }
                break;
                case "AmountRange": {
                    // The amount fields live in a container, so the container view is redrawn with
                    // refreshVisibility rather than refreshView.
                    FieldContainer field = ((SubgroupLayout) entry.getValue()).getSubgroupField();
                    field.findChild("MinAmount").defaultValue = (String) ((BlockingNoticeHolder) filterSource).minAmount;
                    field.findChild("MaxAmount").defaultValue = (String) ((BlockingNoticeHolder) filterSource).maxAmount;
                    ((SubgroupLayout) entry.getValue()).refreshVisibility();
                }
                break;
                }
            }
            break;
        }
        // Mode 1 reads from the TransferFilterState in filterState and also updates the account
        // and receiver fields.
        case 1: {
            for (Map.Entry entry : (Set<Map.Entry>) fieldViews.entrySet()) {
                switch ((String) entry.getKey()) {
                case "account": {
                    BaseField formField = ((FieldView2) entry.getValue()).getFormField();
                    // The label is recomputed from the saved id on each call, so it follows the
                    // current BankData lookup.
                    formField.defaultValue = getAccountName(((TransferFilterState) filterState).accountId);
                    formField.format = String.valueOf(((TransferFilterState) filterState).accountId);
                    ((FieldView2) entry.getValue()).refreshView();
                }
                break;
                case "Category": {
                    BaseField formField = ((FieldView2) entry.getValue()).getFormField();
                    formField.defaultValue = DocumentUtils2.getStatusLabel(fragment.getContext(), ((TransferFilterState) filterState).category);
                    formField.format = ((TransferFilterState) filterState).category;
                    ((FieldView2) entry.getValue()).refreshView();
                }
                break;
                case "Receiver": {
                    BaseField formField = ((FieldView2) entry.getValue()).getFormField();
                    // The receiver has no code, only text, so format is left untouched.
                    formField.defaultValue = ((TransferFilterState) filterState).receiver;
                    ((FieldView2) entry.getValue()).refreshView();
                }
                break;
                case "Status": {
                    BaseField formField = ((FieldView2) entry.getValue()).getFormField();
                    formField.defaultValue = StatusHelper.getStatusLabel(((TransferFilterState) filterState).status, "CurTransfer");
                    formField.format = String.valueOf(((TransferFilterState) filterState).status);
                    ((FieldView2) entry.getValue()).refreshView();
                }
                break;
                case "Period": {
                    PeriodField periodField = (PeriodField) ((FieldView2) entry.getValue()).getFormField();
                    periodField.defaultValue = ((TransferFilterState) filterState).periodType;
                    periodField.startField.displayValue = ((TransferFilterState) filterState).periodStart;
                    periodField.endField.displayValue = ((TransferFilterState) filterState).periodEnd;
                    ((FieldView2) entry.getValue()).refreshView();
                }
                break;
                case "AmountRange": {
                    FieldContainer field = ((SubgroupLayout) entry.getValue()).getSubgroupField();
                    field.findChild("MinAmount").defaultValue = ((TransferFilterState) filterState).minAmount;
                    field.findChild("MaxAmount").defaultValue = ((TransferFilterState) filterState).maxAmount;
                    ((SubgroupLayout) entry.getValue()).refreshVisibility();
                }
                break;
                }
            }
            break;
        }
        // Mode 2 reads from the PaymentOrderFilterState and matches PayerAccount instead of the
        // lowercase account key.
        default:
            for (Map.Entry entry : (Set<Map.Entry>) fieldViews.entrySet()) {
                switch ((String) entry.getKey()) {
                case "PayerAccount": {
                    BaseField field = ((FieldView2) entry.getValue()).getFormField();
                    field.defaultValue = getPayerAccountName(((PaymentOrderFilterState) filterState).payerAccountId);
                    field.format = String.valueOf(((PaymentOrderFilterState) filterState).payerAccountId);
                    ((FieldView2) entry.getValue()).refreshView();
                }
                break;
                case "Receiver": {
                    // fillReceiverField rebuilds the whole field from receiverMode, including its
                    // visibility and dictionary name, so a receiverMode change made since the last
                    // build takes effect here.
                    fillReceiverField(((FieldView2) entry.getValue()).getFormField());
                    ((FieldView2) entry.getValue()).refreshView();
                }
                break;
                case "Category": {
                    BaseField formField = ((FieldView2) entry.getValue()).getFormField();
                    formField.defaultValue = DocumentUtils2.getStatusLabel(fragment.getContext(), ((PaymentOrderFilterState) filterState).categoryCode);
                    formField.format = ((PaymentOrderFilterState) filterState).categoryCode;
                    ((FieldView2) entry.getValue()).refreshView();
                }
                break;
                case "Status": {
                    BaseField formField = ((FieldView2) entry.getValue()).getFormField();
                    formField.defaultValue = StatusHelper.getStatusLabel(((PaymentOrderFilterState) filterState).statusCode, "PaymentOrder");
                    formField.format = String.valueOf(((PaymentOrderFilterState) filterState).statusCode);
                    ((FieldView2) entry.getValue()).refreshView();
                }
                break;
                case "Period": {
                    PeriodField periodField = (PeriodField) ((FieldView2) entry.getValue()).getFormField();
                    periodField.defaultValue = ((PaymentOrderFilterState) filterState).period;
                    periodField.startField.displayValue = ((PaymentOrderFilterState) filterState).periodStart;
                    periodField.endField.displayValue = ((PaymentOrderFilterState) filterState).periodEnd;
                    ((FieldView2) entry.getValue()).refreshView();
                }
                break;
                case "AmountRange": {
                    FieldContainer field = ((SubgroupLayout) entry.getValue()).getSubgroupField();
                    field.findChild("MinAmount").defaultValue = ((PaymentOrderFilterState) filterState).minAmount;
                    field.findChild("MaxAmount").defaultValue = ((PaymentOrderFilterState) filterState).maxAmount;
                    ((SubgroupLayout) entry.getValue()).refreshVisibility();
                }
                break;
                }
            }
            break;
        }
    }

    /**
     * Fills the Bundle handed to a dictionary picker before it opens, switching on the dictionary
     * name stored in the field's value. It passes lists under DICTIONARY_ITEMS and flags under
     * their own keys. Dictionary names with no case leave the bundle unchanged. fieldName is read
     * only in mode 2's Account case.
     */
    @Override
    public final void beforeDictionary(String fieldName, String dictionaryName, Bundle arguments) {
        switch (mode) {
        case 0: {
            switch (dictionaryName) {
            case "Categories": {
                // Category codes offered for conversions, starting with ALL. Mode 1 offers the
                // same six codes, and mode 2 drops COMPLETE.
                List<String> dic = new ArrayList<>(5);
                dic.add("ALL");
                dic.add("DRAFTS");
                dic.add("COMPLETE");
                dic.add("NEW");
                dic.add("IN_PROCESS");
                dic.add("REJECTED");
                arguments.putStringArrayList("DICTIONARY_ITEMS", (ArrayList<String>) dic);
            }
            break;
            case "Statuses": {
                Bundle result = arguments;
                List<Integer> items = new ArrayList<>();

                //без категории - значит на главном экране все статусы.
                String category = null;
                // Reads the category currently picked in the panel, not the saved state. The
                // status list therefore follows a category pick that getChipItems has not yet
                // committed.
                FieldView2 view = (FieldView2) fieldViews.get("Category");
                if (view != null) {
                    BaseField statusField = view.getFormField();
                    category = statusField.format;
                }
                if (category == null) {
                    category = "ALL";
                }
                // A category with no map entry falls back to all statuses, the same as ALL.
                // Example: with NEW mapped to [1, 2] and DRAFTS to [3], category NEW gives [1, 2],
                // while ALL gives all three ids in the map's iteration order. An id listed under
                // two categories appears twice, since addAll keeps duplicates.
                List<Integer> values = (List<Integer>) dictionaryItems.get(category);
                if ("ALL".equals(category) || values == null) {
                    for (Object v : dictionaryItems.values()) {
                        items.addAll((List<Integer>) v);
                    }
                } else {
                    items.addAll(values);
                }

                //пустое значения статуса, значит все незаполнены, либо все исполнены
                items.add(0, -1);
                // remove with an Integer object removes the first element equal to 17, not the
                // element at index 17. If the ALL union holds 17 more than once, the later copies
                // stay in the list.
                items.remove(Integer.valueOf(17));
                // DocumentType names the document type for the status picker, the same type string
                // passed to StatusHelper.getStatusLabel for this mode.
                result.putString("DocumentType", "OnlineCurConv");
                result.putIntegerArrayList("DICTIONARY_ITEMS", (ArrayList<Integer>) (ArrayList<?>) items);
                result.putString("DocumentType", "OnlineCurConv");
            }
            break;
            }
        }
        break;
        // Transfers add an Account case that configures the account picker.
        case 1: {
            switch (dictionaryName) {
            case "Account": {
                // The currency filter is built from the account id saved in the state, not the one
                // currently in the field. AccountUtils.getAccountIsoCode resolves it against the
                // BankData in filterSource.
                arguments.putStringArray("CurrenciesCodes", new String[]{AccountUtils.getAccountIsoCode(((TransferFilterState) filterState).accountId, (BankData) filterSource)});
                arguments.putBoolean("ShowItemAll", true);
                // The picker is asked to offer an all-accounts item and to limit itself to
                // accounts flagged by the onlyAccountsWithLicenseCurTransfer key.
                arguments.putBoolean("onlyAccountsWithLicenseCurTransfer", true);
            }
            break;
            case "Categories": {
                List<String> dic = new ArrayList<>(5);
                dic.add("ALL");
                dic.add("DRAFTS");
                dic.add("COMPLETE");
                dic.add("NEW");
                dic.add("IN_PROCESS");
                dic.add("REJECTED");
                arguments.putStringArrayList("DICTIONARY_ITEMS", (ArrayList<String>) dic);
            }
            break;
            case "Statuses": {
                Bundle result = arguments;
                List<Integer> items = new ArrayList<>();

                //без категории - значит на главном экране все статусы.
                String category = null;
                FieldView2 view = (FieldView2) fieldViews.get("Category");
                if (view != null) {
                    BaseField statusField = view.getFormField();
                    category = statusField.format;
                }
                if (category == null) {
                    category = "ALL";
                }
                List<Integer> values = (List<Integer>) dictionaryItems.get(category);
                if ("ALL".equals(category) || values == null) {
                    for (Object v : dictionaryItems.values()) {
                        items.addAll((List<Integer>) v);
                    }
                } else {
                    items.addAll(values);
                }

                // Same construction as mode 0: -1 is put first, then the first 17 is removed. Only
                // the DocumentType differs.
                items.add(0, -1);
                items.remove(Integer.valueOf(17));
                result.putIntegerArrayList("DICTIONARY_ITEMS", (ArrayList<Integer>) (ArrayList<?>) items);
                result.putString("DocumentType", "CurTransfer");
            }

            break;
            }
        }
        break;
        // Payment orders serve the Account picker for both PayerAccount and, in receiverMode 1,
        // Receiver.
        default: {
            switch (dictionaryName) {
            case "Account": {
                //true если аргументы фильтра счетов null или в аргументах фильтра NeedFilterAccount=false
                //false если в аргументах фильтра счетов NeedFilterAccount=true
                arguments.putBoolean("NEED_INFO_ACCOUNTS", fragment.getArguments() == null || !fragment.getArguments().getBoolean("NeedFilterAccounts", false));
                // Payment order account pickers are limited to the RUR currency code and offer an
                // all-accounts item.
                arguments.putStringArray("CurrenciesCodes", new String[]{"RUR"});
                arguments.putBoolean("ShowItemAll", true);

                // When the receiver is itself an account (receiverMode 1), the picker gets the id
                // chosen in the other account field: opening PayerAccount passes Receiver's id,
                // and opening anything else passes PayerAccount's. ValueParser.parseIntOrDefault
                // takes 0 as its default, and a 0 result adds no AccountID.
                if (((PaymentOrderFilterState) filterState).receiverMode == 1) {
                    String fieldId = "PayerAccount".equals(fieldName) ? "Receiver" : "PayerAccount";
                    // getFieldModels adds PayerAccount and Receiver together in mode 2, so both
                    // views are expected in fieldViews here.
                    BaseField excludeFilterField = ((FieldView2) fieldViews.get(fieldId)).getFormField();
                    int accountId = app.util.ValueParser.parseIntOrDefault(0, excludeFilterField.format);
                    if (accountId != 0) {
                        arguments.putInt("AccountID", accountId);
                    }
                }
            }
            break;
            case "Categories": {
                // Payment orders get five category codes, without the COMPLETE code offered in
                // modes 0 and 1.
                List<String> dic = new ArrayList<>(5);
                dic.add("ALL");
                dic.add("DRAFTS");
                dic.add("NEW");
                dic.add("IN_PROCESS");
                dic.add("REJECTED");
                arguments.putStringArrayList("DICTIONARY_ITEMS", (ArrayList<String>) dic);
            }
            break;
            case "Statuses": {
                Bundle result = arguments;
                List<Integer> items = new ArrayList<>();

                //без категории - значит на главном экране все статусы.
                String category = null;
                // The status list is built the same way as in the other modes, from the panel's
                // current category, and tagged with the PaymentOrder type.
                FieldView2 view = (FieldView2) fieldViews.get("Category");
                if (view != null) {
                    BaseField statusField = view.getFormField();
                    category = statusField.format;
                }
                if (category == null) {
                    category = "ALL";
                }
                List<Integer> values = (List<Integer>) dictionaryItems.get(category);
                if ("ALL".equals(category) || values == null) {
                    for (Object v : dictionaryItems.values()) {
                        items.addAll((List<Integer>) v);
                    }
                } else {
                    items.addAll(values);
                }

                items.add(0, -1);
                items.remove(Integer.valueOf(17));
                result.putIntegerArrayList("DICTIONARY_ITEMS", (ArrayList<Integer>) (ArrayList<?>) items);
                result.putString("DocumentType", "PaymentOrder");
            }

            break;
            }

        }
        break;
        }
    }

    /**
     * Applies a picker's result to the matching field. The bundle carries DictionaryName and, when
     * a row was picked, DictionaryItemData as ContentValues whose Value holds the code. A missing
     * name, a missing item (except for Contractors) or a missing field view leaves the fields
     * unchanged. The early returns in modes 1 and 2 end the method just as break would, because
     * nothing follows the outer switch.
     */
    @Override
    public final void onDictionaryClosed(Bundle arguments) {
        // Shared by the Contractors cases of modes 1 and 2.
        String receiver;
        switch (mode) {
        // Mode 0 handles only Statuses and Categories, the only dictionaries its fields name.
        case 0: {
            String dictionaryName = arguments.getString("DictionaryName");
            if (dictionaryName != null) {
                ContentValues item = arguments.getParcelable("DictionaryItemData");

                switch (dictionaryName) {
                case "Statuses": {
                    if (item != null) {
                        // Value is parsed with -1 as the default. format is rebuilt from the
                        // parsed int, so it holds the integer text rather than the raw Value
                        // string.
                        int statusCode = FormUtils.parseIntOrDefault(item.getAsString("Value"), -1);
                        String status = String.valueOf(statusCode);
                        FieldView2 view = (FieldView2) fieldViews.get("Status");
                        if (view != null) {
                            BaseField formField = view.getFormField();
                            formField.defaultValue = StatusHelper.getStatusLabel(statusCode, "OnlineCurConv");
                            formField.format = status;
                            view.refreshView();
                        }
                    }
                }
                break;
                case "Categories": {
                    //категория валютного конвертирования
                    if (item != null) {
                        String category = item.getAsString("Value");
                        FieldView2 view = (FieldView2) fieldViews.get("Category");
                        if (view != null) {
                            BaseField categoryField = view.getFormField();
                            // When the picked code differs from the current format, the status
                            // field is reset to -1 with its label. The status list for the new
                            // category, built in beforeDictionary, may not contain the old status.
                            // Picking the same category again keeps the chosen status.
                            if (!category.equals(categoryField.format)) {
                                FieldView2 statusView = (FieldView2) fieldViews.get("Status");
                                if (statusView != null) {
                                    BaseField statusField = statusView.getFormField();
                                    statusField.defaultValue = StatusHelper.getStatusLabel(-1, "OnlineCurConv");
                                    statusField.format = String.valueOf(-1);
                                    statusView.refreshView();
                                }
                            }
                            // The category field is updated after the status check, because that
                            // comparison needs the old format.
                            categoryField.defaultValue = DocumentUtils2.getStatusLabel(fragment.getContext(), category);
                            categoryField.format = category;
                            view.refreshView();
                        }
                    }
                }
                }
            }
            break;
        }
        // Mode 1 adds Account and Contractors handling, writing to the lowercase account field and
        // to Receiver.
        case 1: {
            String dictionaryName = arguments.getString("DictionaryName");
            if (dictionaryName != null) {
                ContentValues item = arguments.getParcelable("DictionaryItemData");

                switch (dictionaryName) {
                case "Account": {
                    if (item == null) return;
                    // Parsed with 0 as the default, the same id onChipSelected stores when the
                    // account chip is removed.
                    int accountId = FormUtils.parseIntOrDefault(item.getAsString("Value"), 0);
                    String account = String.valueOf(accountId);
                    FieldView2 view = (FieldView2) fieldViews.get("account");
                    if (view == null) return;
                    BaseField field = view.getFormField();
                    field.format = account;
                    field.defaultValue = getAccountName(accountId);
                    view.refreshView();
                }
                break;
                case "Categories": {
                    //категория вывода статусов
                    if (item == null) return;
                    String category = item.getAsString("Value");
                    FieldView2 view = (FieldView2) fieldViews.get("Category");
                    if (view == null) return;
                    BaseField categoryField = view.getFormField();
                    if (!category.equals(categoryField.format)) {
                        FieldView2 statusView = (FieldView2) fieldViews.get("Status");
                        if (statusView != null) {
                            BaseField statusField = statusView.getFormField();
                            statusField.defaultValue = StatusHelper.getStatusLabel(-1, "CurTransfer");
                            statusField.format = String.valueOf(-1);
                            statusView.refreshView();
                        }

                    }
                    categoryField.defaultValue = DocumentUtils2.getStatusLabel(fragment.getContext(), category);
                    categoryField.format = category;
                    view.refreshView();
                }
                break;
                case "Statuses": {
                    if (item == null) return;
                    int statusCode = FormUtils.parseIntOrDefault(item.getAsString("Value"), -1);
                    String status = String.valueOf(statusCode);
                    FieldView2 view = (FieldView2) fieldViews.get("Status");
                    if (view == null) return;
                    BaseField field = view.getFormField();
                    field.format = status;
                    field.defaultValue = StatusHelper.getStatusLabel(statusCode, "CurTransfer");
                    view.refreshView();
                }
                break;
                case "Contractors": {
                    // When no row was picked, the text under the Text key becomes the receiver
                    // instead of the row's NameShort. This is the only case that runs with a null
                    // item.
                    receiver = item != null ? item.getAsString("NameShort") : arguments.getString("Text");
                    FieldView2 view = (FieldView2) fieldViews.get("Receiver");
                    if (view == null) return;
                    BaseField field = view.getFormField();
                    field.defaultValue = receiver;
                    view.refreshView();
                }
                break;
                }
            }
        }
        break;
        // Mode 2 differs from mode 1 mainly in choosing the account field from the bundle.
        default: {
            String dictionaryName = arguments.getString("DictionaryName");
            if (dictionaryName != null) {
                ContentValues item = arguments.getParcelable("DictionaryItemData");

                switch (dictionaryName) {
                case "Account": {
                    if (item == null) return;
                    int accountId = FormUtils.parseIntOrDefault(item.getAsString("Value"), 0);
                    String account = String.valueOf(accountId);
                    // The target field comes from the FieldName argument. This one case therefore
                    // serves PayerAccount and the account-type Receiver of receiverMode 1, and
                    // both get their label from getPayerAccountName.
                    FieldView2 view = (FieldView2) fieldViews.get(arguments.getString("FieldName"));
                    if (view == null) return;
                    BaseField field = view.getFormField();
                    field.format = account;
                    field.defaultValue = getPayerAccountName(accountId);
                    view.refreshView();
                }
                break;
                case "Categories": {
                    //категория вывода статусов
                    if (item != null) {
                        String category = item.getAsString("Value");
                        FieldView2 view = (FieldView2) fieldViews.get("Category");
                        if (view == null) return;
                        BaseField categoryField = view.getFormField();
                        if (!category.equals(categoryField.format)) {
                            FieldView2 statusView = (FieldView2) fieldViews.get("Status");
                            if (statusView != null) {
                                BaseField statusField = statusView.getFormField();
                                statusField.defaultValue = StatusHelper.getStatusLabel(-1, "PaymentOrder");
                                statusField.format = String.valueOf(-1);
                                statusView.refreshView();
                            }

                        }
                        categoryField.defaultValue = DocumentUtils2.getStatusLabel(fragment.getContext(), category);
                        categoryField.format = category;
                        view.refreshView();
                    }
                }
                break;
                case "Statuses": {
                    if (item == null) return;
                    int statusCode = FormUtils.parseIntOrDefault(item.getAsString("Value"), -1);
                    String status = String.valueOf(statusCode);
                    FieldView2 view = (FieldView2) fieldViews.get("Status");
                    if (view == null) return;
                    BaseField field = view.getFormField();
                    field.defaultValue = StatusHelper.getStatusLabel(statusCode, "PaymentOrder");
                    field.format = status;
                    view.refreshView();
                }
                break;
                case "Contractors": {
                    receiver = item != null ? item.getAsString("NameShort") : arguments.getString("Text");
                    FieldView2 view = (FieldView2) fieldViews.get("Receiver");
                    if (view == null) return;
                    // Only defaultValue is set, so in receiverMode 2 or 3 format stays empty as
                    // fillReceiverField left it.
                    view.getFormField().defaultValue = receiver;
                    view.refreshView();
                }
                break;
                }
            }
        }
        break;
        }
    }

    /**
     * Returns false, after showing a dialog, when both amount bounds are filled and the maximum is
     * below the minimum. It returns true in every other case: only one bound set, equal bounds, no
     * AmountRange view, or no activity to host the dialog. All three modes run the same check.
     */
    @Override
    public final boolean canExpand() {
        switch (mode) {
        case 0: {
            SubgroupLayout amountRangeField = (SubgroupLayout) fieldViews.get("AmountRange");
            if (amountRangeField != null) {
                FieldContainer field = amountRangeField.getSubgroupField();
                String minAmount = field.findChild("MinAmount").defaultValue;
                String maxAmount = field.findChild("MaxAmount").defaultValue;
                if (!TextUtils.isEmpty(minAmount) && !TextUtils.isEmpty(maxAmount)) {

                    // Both texts are parsed with 0.0 as the default. Example: min 500 and max 100
                    // give Double.compare(100.0, 500.0) < 0, so the dialog shows and false is
                    // returned. Min 100 and max 100 compare as equal and pass.
                    double min = FormUtils.objectToDouble(minAmount, 0.0);

                    // The activity check comes before the cast and the dialog. Without an activity
                    // the inverted range is accepted and true is returned.
                    if (Double.compare(FormUtils.objectToDouble(maxAmount, 0.0), min) < 0 && fragment.getActivity() != null) {
                        String text = resolveString(ResourceIds.minAmountMustLessThenMaxAmount);
                        DialogHelper.showInfoDialogWithListener(
                                (AppCompatActivity) fragment.getActivity(),
                                text,
                                new AmountRangeCallback(field, amountRangeField));
                        return false;
                    }
                }
            }
        }
        break;
        // Same amount check as mode 0. The message string is fetched through ResourceStrings
        // instead of resolveString.
        case 1: {
            SubgroupLayout amountRangeField = (SubgroupLayout) fieldViews.get("AmountRange");
            if (amountRangeField != null) {
                FieldContainer field = amountRangeField.getSubgroupField();
                String minAmount = field.findChild("MinAmount").defaultValue;
                String maxAmount = field.findChild("MaxAmount").defaultValue;
                if (!TextUtils.isEmpty(minAmount) && !TextUtils.isEmpty(maxAmount)) {

                    double min = FormUtils.objectToDouble(minAmount, 0.0);

                    if (Double.compare(FormUtils.objectToDouble(maxAmount, 0.0), min) < 0 && fragment.getActivity() != null) {
                        String text = ResourceStrings.getString(fragment.getContext(), ResourceIds.minAmountMustLessThenMaxAmount);
                        DialogHelper.showInfoDialogWithListener(
                                (AppCompatActivity) fragment.getActivity(),
                                text,
                                new AmountRangeCallback(field, amountRangeField));
                        return false;
                    }
                }
            }
        }
        break;
        // Same amount check for payment orders.
        default: {
            SubgroupLayout amountRangeField = (SubgroupLayout) fieldViews.get("AmountRange");
            if (amountRangeField != null) {
                FieldContainer field = amountRangeField.getSubgroupField();
                String minAmount = field.findChild("MinAmount").defaultValue;
                String maxAmount = field.findChild("MaxAmount").defaultValue;
                if (!TextUtils.isEmpty(minAmount) && !TextUtils.isEmpty(maxAmount)) {

                    double min = FormUtils.objectToDouble(minAmount, 0.0);

                    if (Double.compare(FormUtils.objectToDouble(maxAmount, 0.0), min) < 0 && fragment.getActivity() != null) {
                        String text = ResourceStrings.getString(fragment.getContext(), ResourceIds.minAmountMustLessThenMaxAmount);
                        DialogHelper.showInfoDialogWithListener(
                                (AppCompatActivity) fragment.getActivity(),
                                text,
                                new AmountRangeCallback(field, amountRangeField));
                        return false;
                    }
                }
            }
        }
        break;
        }
        return true;
    }

    /**
     * In mode 0 the extra views follow the panel: after a successful base toggle they are hidden
     * while expanded and shown while collapsed. Revoke mode skips this step, and refreshVisibility
     * keeps the views hidden instead. Other modes only delegate.
     */
    @Override
    public final boolean toggleExpanded(boolean animate) {
        switch (mode) {
        case 0: {
            boolean result = super.toggleExpanded(animate);
            if (result) {
                if ((View[]) filterState != null && !forRevoke) {
                    // The transition is started on the fragment's root view before the visibility
                    // change, so the change happens after it begins.
                    TransitionUtils.beginDelayedTransition((ViewGroup) fragment.getView(), null);

                    setViewsVisibility(expanded);
                }
            }
            return result;
        }
        default:
            return super.toggleExpanded(animate);
        }
    }

    /**
     * After the base refresh, mode 0 in revoke mode passes true to setViewsVisibility, which sets
     * every extra view to GONE whatever the panel state.
     */
    @Override
    public final void refreshVisibility(boolean animate) {
        switch (mode) {
        case 0: {
            super.refreshVisibility(animate);
            if (forRevoke) {
                setViewsVisibility(true);
            }
        }
        break;
        default:
            super.refreshVisibility(animate);
        }
    }

    /**
     * Also acts as the commit step: for each field view it writes the current field value into the
     * mode's state object, then adds a chip only for non-default values. Chip ids are the
     * fieldViews keys, which onChipSelected receives back. The period chip is held aside and
     * inserted at index 0 after the loop, so it comes first. Other chips follow fieldViews
     * iteration order.
     */
    @Override
    public final List getChipItems() {
        FilterChipItem periodChip = null;
        switch (mode) {
        case 0: {
            List items = new ArrayList<>();
            for (Map.Entry entry : (Set<Map.Entry>) fieldViews.entrySet()) {
                switch ((String) entry.getKey()) {
                case "Status": {
                    BaseField statusField = ((FieldView2) entry.getValue()).getFormField();
                    // The status text is parsed with -1 as the default. -1 is still saved to the
                    // state, but continue moves to the next entry without adding a chip.
                    int status = FormUtils.parseIntOrDefault(statusField.format, -1);
                    ((BlockingNoticeHolder) filterSource).statusCode = status;
                    if (status == -1)
                        continue;
                    String formattedStatus = StatusHelper.getStatusLabel(status, "OnlineCurConv");
                    String id = (String) entry.getKey();
                    items.add(new FilterChipItem(id, formattedStatus, true));
                }
                break;
                case "Category": {
                    BaseField categoryField = ((FieldView2) entry.getValue()).getFormField();
                    String category = categoryField.format;
                    ((BlockingNoticeHolder) filterSource).categoryCode = category;
                    // The category is saved even when no chip is made. ALL and revoke mode both
                    // skip the chip.
                    if (forRevoke || "ALL".equals(category))
                        continue;
                    String formattedCategory = DocumentUtils2.getStatusLabel(fragment.getContext(), category);
                    String id = (String) entry.getKey();
                    items.add(new FilterChipItem(id, formattedCategory, true));
                }
                break;
                case "Period": {
                    PeriodField periodField = (PeriodField) ((FieldView2) entry.getValue()).getFormField();
                    String start = periodField.startField.displayValue;
                    String end = periodField.endField.displayValue;
                    ((BlockingNoticeHolder) filterSource).period = periodField.defaultValue;
                    ((BlockingNoticeHolder) filterSource).periodStart = start;
                    ((BlockingNoticeHolder) filterSource).periodEnd = end;
                    // A period with neither date makes no chip, even when a preset is chosen. The
                    // preset is still saved.
                    if (TextUtils.isEmpty(start) && TextUtils.isEmpty(end))
                        continue;
                    // A missing side shows as three dots. Example: an empty start and a set end
                    // give a label of three dots, a dash, and the end formatted by DateFormatter.
                    String formattedStart = TextUtils.isEmpty(start) ? "..." : DateFormatter.formatDateVariant(start);
                    String formattedEnd = TextUtils.isEmpty(end) ? "..." : DateFormatter.formatDateVariant(end);
                    String id = (String) entry.getKey();
                    periodChip = new FilterChipItem(id, String.format("%s - %s", formattedStart, formattedEnd), true);
                }
                break;
                case "AmountRange": {
                    FieldContainer field = ((SubgroupLayout) entry.getValue()).getSubgroupField();

                    String minAmount = field.findChild("MinAmount").defaultValue;
                    String maxAmount = field.findChild("MaxAmount").defaultValue;

                    ((BlockingNoticeHolder) filterSource).minAmount = field.findChild("MinAmount").defaultValue;
                    ((BlockingNoticeHolder) filterSource).maxAmount = field.findChild("MaxAmount").defaultValue;

                    // Both bounds are saved as typed, and only the chip text is formatted.
                    // Example: an empty min and a max of 1000 give three dots, a dash, and
                    // AmountFormat's rendering of 1000.
                    if (TextUtils.isEmpty(minAmount) && TextUtils.isEmpty(maxAmount))
                        continue;
                    String formattedMinAmount = TextUtils.isEmpty(minAmount) ? "..." : AmountFormat.formatParsedAmount(minAmount);
                    String formattedMaxAmount = TextUtils.isEmpty(maxAmount) ? "..." : AmountFormat.formatParsedAmount(maxAmount);
                    String id = (String) entry.getKey();
                    items.add(new FilterChipItem(id, String.format("%s - %s", formattedMinAmount, formattedMaxAmount), true));
                }
                break;
                }
            }
            if (periodChip != null) {
                items.add(0, periodChip);
            }
            return items;
        }
        // Mode 1 also commits the account and the receiver name to the TransferFilterState.
        case 1: {
            List items = new ArrayList<>();
            for (Map.Entry entry : (Set<Map.Entry>) fieldViews.entrySet()) {
                switch ((String) entry.getKey()) {
                case "account": {
                    BaseField field = ((FieldView2) entry.getValue()).getFormField();
                    // The account id is parsed with 0 as the default. A default account id is
                    // saved but makes no chip. Otherwise the chip shows the shortened number of
                    // the account that BankData finds for the id.
                    int accountId = FormUtils.parseIntOrDefault(field.format, 0);
                    ((TransferFilterState) filterState).accountId = accountId;
                    if (AccountUtils.isDefaultAccount(accountId))
                        continue;
                    String formattedAccount = AccountUtils.shortenNumber(((BankData) filterSource).findAccountById(accountId).accountNumber, false);
                    String id = (String) entry.getKey();
                    items.add(new FilterChipItem(id, formattedAccount, true));
                }
                break;
                case "Category": {
                    BaseField field = ((FieldView2) entry.getValue()).getFormField();
                    String category = field.format;
                    ((TransferFilterState) filterState).category = category;
                    if (forRevoke || "ALL".equals(category))
                        continue;
                    String formattedCategory = DocumentUtils2.getStatusLabel(fragment.getContext(), category);
                    String id = (String) entry.getKey();
                    items.add(new FilterChipItem(id, formattedCategory, true));
                }
                break;
                case "Receiver": {
                    BaseField field = ((FieldView2) entry.getValue()).getFormField();
                    // The receiver chip shows the name text itself, and an empty name makes no
                    // chip.
                    String receiver = field.defaultValue;
                    ((TransferFilterState) filterState).receiver = receiver;
                    if (TextUtils.isEmpty(receiver))
                        continue;
                    String id = (String) entry.getKey();
                    items.add(new FilterChipItem(id, receiver, true));
                }
                break;
                case "Period": {
                    PeriodField periodField = (PeriodField) ((FieldView2) entry.getValue()).getFormField();
                    String start = periodField.startField.displayValue;
                    String end = periodField.endField.displayValue;
                    ((TransferFilterState) filterState).periodType = periodField.defaultValue;
                    ((TransferFilterState) filterState).periodStart = start;
                    ((TransferFilterState) filterState).periodEnd = end;
                    if (TextUtils.isEmpty(start) && TextUtils.isEmpty(end))
                        continue;
                    String formattedStart = TextUtils.isEmpty(start) ? "..." : DateFormatter.formatDateVariant(start);
                    String formattedEnd = TextUtils.isEmpty(end) ? "..." : DateFormatter.formatDateVariant(end);
                    String id = (String) entry.getKey();
                    periodChip = new FilterChipItem(id, String.format("%s - %s", formattedStart, formattedEnd), true);
                }
                break;
                case "Status": {
                    BaseField statusField = ((FieldView2) entry.getValue()).getFormField();
                    int status = FormUtils.parseIntOrDefault(statusField.format, -1);
                    ((TransferFilterState) filterState).status = status;
                    if (status == -1)
                        continue;
                    String formattedStatus = StatusHelper.getStatusLabel(status, "CurTransfer");
                    String id = (String) entry.getKey();
                    items.add(new FilterChipItem(id, formattedStatus, true));
                }
                break;
                case "AmountRange": {
                    FieldContainer field = ((SubgroupLayout) entry.getValue()).getSubgroupField();

                    String minAmount = field.findChild("MinAmount").defaultValue;
                    String maxAmount = field.findChild("MaxAmount").defaultValue;

                    ((TransferFilterState) filterState).minAmount = field.findChild("MinAmount").defaultValue;
                    ((TransferFilterState) filterState).maxAmount = field.findChild("MaxAmount").defaultValue;

                    if (TextUtils.isEmpty(minAmount) && TextUtils.isEmpty(maxAmount))
                        continue;
                    String formattedMinAmount = TextUtils.isEmpty(minAmount) ? "..." : AmountFormat.formatParsedAmount(minAmount);
                    String formattedMaxAmount = TextUtils.isEmpty(maxAmount) ? "..." : AmountFormat.formatParsedAmount(maxAmount);
                    String id = (String) entry.getKey();
                    items.add(new FilterChipItem(id, String.format("%s - %s", formattedMinAmount, formattedMaxAmount), true));
                }
                break;
                }
            }
            if (periodChip != null) {
                items.add(0, periodChip);
            }
            return items;
        }
        // Mode 2 commits to the PaymentOrderFilterState, and the receiver handling depends on
        // receiverMode.
        default: {
            List items = new ArrayList<>();
            for (Map.Entry entry : (Set<Map.Entry>) fieldViews.entrySet()) {
                switch ((String) entry.getKey()) {
                case "PayerAccount": {
                    BaseField field = ((FieldView2) entry.getValue()).getFormField();
                    int accountId = FormUtils.parseIntOrDefault(field.format, 0);
                    ((PaymentOrderFilterState) filterState).payerAccountId = accountId;
                    if (AccountUtils.isDefaultAccount(accountId))
                        continue;
                    String formattedAccount = AccountUtils.shortenNumber(((BankData) filterSource).findAccountById(accountId).accountNumber, false);
                    String id = (String) entry.getKey();
                    items.add(new FilterChipItem(id, formattedAccount, true));
                }
                break;
                case "Receiver": {
                    BaseField field = ((FieldView2) entry.getValue()).getFormField();
                    String receiver = field.defaultValue;
                    // receiverMode decides which state field receives the receiver. Outside mode 1
                    // its text goes to receiverText, and in mode 1 its parsed account id goes to
                    // receiverAccountId. The inner continue ends the entry early, so the account
                    // branch does not also run.
                    if (((PaymentOrderFilterState) filterState).receiverMode != 1) {
                        ((PaymentOrderFilterState) filterState).receiverText = receiver;
                        if (TextUtils.isEmpty(receiver))
                            continue;
                        String id = (String) entry.getKey();
                        items.add(new FilterChipItem(id, receiver, true));
                        continue;
                    }
                    int accountId = FormUtils.parseIntOrDefault(field.format, 0);
                    ((PaymentOrderFilterState) filterState).receiverAccountId = accountId;
                    if (AccountUtils.isDefaultAccount(accountId))
                        continue;
                    // Same chip text as PayerAccount: the shortened number of the account found by
                    // id.
                    String formattedAccount = AccountUtils.shortenNumber(((BankData) filterSource).findAccountById(accountId).accountNumber, false);
                    String id = (String) entry.getKey();
                    items.add(new FilterChipItem(id, formattedAccount, true));
                }
                break;
                case "Category": {
                    BaseField field = ((FieldView2) entry.getValue()).getFormField();
                    String category = field.format;
                    ((PaymentOrderFilterState) filterState).categoryCode = category;
                    if (forRevoke || "ALL".equals(category))
                        continue;
                    String formattedCategory = DocumentUtils2.getStatusLabel(fragment.getContext(), category);
                    String id = (String) entry.getKey();
                    items.add(new FilterChipItem(id, formattedCategory, true));
                }
                break;
                case "Period": {
                    PeriodField periodField = (PeriodField) ((FieldView2) entry.getValue()).getFormField();
                    String start = periodField.startField.displayValue;
                    String end = periodField.endField.displayValue;
                    ((PaymentOrderFilterState) filterState).period = periodField.defaultValue;
                    ((PaymentOrderFilterState) filterState).periodStart = start;
                    ((PaymentOrderFilterState) filterState).periodEnd = end;
                    if (TextUtils.isEmpty(start) && TextUtils.isEmpty(end))
                        continue;
                    String formattedStart = TextUtils.isEmpty(start) ? "..." : DateFormatter.formatDateVariant(start);
                    String formattedEnd = TextUtils.isEmpty(end) ? "..." : DateFormatter.formatDateVariant(end);
                    String id = (String) entry.getKey();
                    periodChip = new FilterChipItem(id, String.format("%s - %s", formattedStart, formattedEnd), true);
                }
                break;
                case "Status": {
                    BaseField statusField = ((FieldView2) entry.getValue()).getFormField();
                    int status = FormUtils.parseIntOrDefault(statusField.format, -1);
                    ((PaymentOrderFilterState) filterState).statusCode = status;
                    if (status == -1)
                        continue;
                    String formattedStatus = StatusHelper.getStatusLabel(status, "PaymentOrder");
                    String id = (String) entry.getKey();
                    items.add(new FilterChipItem(id, formattedStatus, true));
                }
                break;
                case "AmountRange": {
                    FieldContainer field = ((SubgroupLayout) entry.getValue()).getSubgroupField();

                    String minAmount = field.findChild("MinAmount").defaultValue;
                    String maxAmount = field.findChild("MaxAmount").defaultValue;

                    ((PaymentOrderFilterState) filterState).minAmount = field.findChild("MinAmount").defaultValue;
                    ((PaymentOrderFilterState) filterState).maxAmount = field.findChild("MaxAmount").defaultValue;

                    if (TextUtils.isEmpty(minAmount) && TextUtils.isEmpty(maxAmount))
                        continue;
                    String formattedMinAmount = TextUtils.isEmpty(minAmount) ? "..." : AmountFormat.formatParsedAmount(minAmount);
                    String formattedMaxAmount = TextUtils.isEmpty(maxAmount) ? "..." : AmountFormat.formatParsedAmount(maxAmount);
                    String id = (String) entry.getKey();
                    items.add(new FilterChipItem(id, String.format("%s - %s", formattedMinAmount, formattedMaxAmount), true));
                }
                break;
                }
            }
            if (periodChip != null) {
                items.add(0, periodChip);
            }
            return items;

        }
        }

    }

    /**
     * Resets the state value behind a removed chip to its no-filter value. Statuses become -1,
     * categories ALL, account ids 0, texts, dates and amounts null, and periods the PERIOD preset.
     * Only the state object changes; the field models keep their values until onExpanding copies
     * the state into them. The listener, if set, is notified for any key, including keys with no
     * case.
     */
    @Override
    public final void onChipSelected(String key) {
        switch (mode) {
        case 0: {
            switch (key) {
            case "Status": {
                ((BlockingNoticeHolder) filterSource).statusCode = -1;
            }
            break;
            // Removing the category also clears the status, since the status was picked from that
            // category's list. updateChips is also called with the Status key.
            case "Category": {
                ((BlockingNoticeHolder) filterSource).categoryCode = "ALL";
                ((BlockingNoticeHolder) filterSource).statusCode = -1;
                updateChips("Status");
            }
            break;
            case "Period": {
                ((BlockingNoticeHolder) filterSource).period = DatePreset.PERIOD.toString();
                ((BlockingNoticeHolder) filterSource).periodStart = null;
                ((BlockingNoticeHolder) filterSource).periodEnd = null;
            }
            break;
            case "AmountRange": {
                ((BlockingNoticeHolder) filterSource).minAmount = null;
                ((BlockingNoticeHolder) filterSource).maxAmount = null;
            }
            }
            if (listener != null) {
                listener.onUpdated();
            }
        }
        break;
        // Mode 1 adds account and receiver resets. The cleared account id is 0, matching the
        // default used when parsing.
        case 1: {
            switch (key) {
            case "Receiver": {
                ((TransferFilterState) filterState).receiver = null;
            }
            break;
            case "account": {
                ((TransferFilterState) filterState).accountId = 0;
            }
            break;
            case "Category": {
                ((TransferFilterState) filterState).category = "ALL";
                ((TransferFilterState) filterState).status = -1;
                updateChips("Status");
            }
            break;
            case "Status": {
                ((TransferFilterState) filterState).status = -1;
            }
            break;
            case "Period": {
                ((TransferFilterState) filterState).periodType = DatePreset.PERIOD.toString();
                ((TransferFilterState) filterState).periodStart = null;
                ((TransferFilterState) filterState).periodEnd = null;
            }
            break;
            case "AmountRange": {
                ((TransferFilterState) filterState).minAmount = null;
                ((TransferFilterState) filterState).maxAmount = null;
            }
            }
            if (listener != null) {
                listener.onUpdated();
            }
        }
        break;
        default: {
            switch (key) {
            case "Receiver": {
                // The receiver value cleared follows receiverMode, in the same way getChipItems
                // stored it.
                if (((PaymentOrderFilterState) filterState).receiverMode != 1) {
                    ((PaymentOrderFilterState) filterState).receiverText = null;
                } else {
                    ((PaymentOrderFilterState) filterState).receiverAccountId = 0;
                }
            }
            break;
            case "PayerAccount": {
                ((PaymentOrderFilterState) filterState).payerAccountId = 0;
            }
            break;
            case "Category": {
                ((PaymentOrderFilterState) filterState).categoryCode = "ALL";
                ((PaymentOrderFilterState) filterState).statusCode = -1;
                updateChips("Status");
            }
            break;
            case "Status": {
                ((PaymentOrderFilterState) filterState).statusCode = -1;
            }
            break;
            case "Period": {
                ((PaymentOrderFilterState) filterState).period = DatePreset.PERIOD.toString();
                ((PaymentOrderFilterState) filterState).periodStart = null;
                ((PaymentOrderFilterState) filterState).periodEnd = null;
            }
            break;
            case "AmountRange": {
                ((PaymentOrderFilterState) filterState).minAmount = null;
                ((PaymentOrderFilterState) filterState).maxAmount = null;
            }
            }
            if (listener != null) {
                listener.onUpdated();
            }
        }
        break;
        }
    }

    /**
     * Turns an account id into display text. The default id gives the all-accounts resource
     * string; any other id gives the shortened number of the account BankData finds for it. It
     * reads filterSource as BankData, so it applies to modes 1 and 2.
     */
    public final String getAccountName(int accountId) {
        String account;
        if (AccountUtils.isDefaultAccount(accountId)) {
            account = ResourceStrings.getString(fragment.getContext(), ResourceIds.onAllAccounts);
        } else {
            account = AccountUtils.shortenNumber(((BankData) filterSource).findAccountById(accountId).accountNumber, false);
        }
        return account;
    }

    /**
     * Same body as getAccountName. Mode 2 field building, onExpanding, onDictionaryClosed and
     * fillReceiverField call this one.
     */
    public final String getPayerAccountName(int accountId) {
        String account;
        if (AccountUtils.isDefaultAccount(accountId)) {
            account = ResourceStrings.getString(fragment.getContext(), ResourceIds.onAllAccounts);
        } else {
            account = AccountUtils.shortenNumber(((BankData) filterSource).findAccountById(accountId).accountNumber, false);
        }
        return account;
    }

    /**
     * Sets the receiver field's content and behaviour from receiverMode. Mode 1 makes it a
     * visible, collapsible Account picker with the receiver account id in format. Modes 2 and 3
     * make it a visible Contractors picker showing receiverText, with an empty format. Any other
     * mode leaves it hidden with empty strings. Example: receiverMode 3 with a name in
     * receiverText gives that name in defaultValue, an empty format, and no collapsing.
     */
    public final void fillReceiverField(BaseField field) {
        // The starting values describe the hidden case, so a mode with no case falls through the
        // switch and writes them unchanged.
        String defaultValue = "";
        String format = "";
        String value = "";
        boolean visible = false;
        boolean collapsible = false;
        switch (((PaymentOrderFilterState) filterState).receiverMode) {
        case 1: {
            defaultValue = getPayerAccountName(((PaymentOrderFilterState) filterState).receiverAccountId);
            format = String.valueOf(((PaymentOrderFilterState) filterState).receiverAccountId);
            visible = true;
            value = "Account";
            collapsible = true;
            break;
        }
        case 2:
        case 3:
            // receiverText is copied as it is, so a null here becomes a null defaultValue.
            defaultValue = ((PaymentOrderFilterState) filterState).receiverText;
            visible = true;
            value = "Contractors";
            break;
        }
        field.defaultValue = defaultValue;
        field.format = format;
        field.value = value;
        field.visible = visible;
        field.collapsible = collapsible;
    }

    /**
     * Casts filterState to a View array, which is valid only in mode 0. Both callers are mode 0
     * branches. Passing true sets every view to GONE, and false sets them to VISIBLE; a null array
     * does nothing.
     */
    public final void setViewsVisibility(boolean expanded) {
        View[] views = (View[]) filterState;
        if (views == null) return;
        for (View v : views) {
            v.setVisibility(expanded ? View.GONE : View.VISIBLE);
        }
    }

}
