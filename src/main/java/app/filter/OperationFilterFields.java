/*
 * Supplies the form fields, chips and dictionary handling for a collapsible filter panel over one
 * of two filter objects: a DocumentFilter2 (mode 0) or a DocumentRequest (mode 1). getFieldModels
 * builds the form fields from the filter state, and onExpanding copies that state back into the
 * existing field views and refreshes them. getChipItems works the other way: it reads the views,
 * writes their values into the filter state and returns a chip for each value that is set.
 * onChipSelected resets one value in the filter state and notifies the listener, while
 * beforeDictionary and onDictionaryClosed fill a picker's Bundle and store the picked item in the
 * matching view. Each override switches on mode to decide how source and filterState are cast, and
 * most fields keep a display label in defaultValue and a raw code in format.
 */
package app.filter;

import android.content.ContentValues;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import app.attachment.upload.ResourceStrings;
import app.format.DateFormatter;
import app.document.actions.AccountUtils;
import app.document.actions.AmountFormat;
import app.document.actions.DocumentUtils2;
import app.document.actions.StatusHelper;
import app.filter.model.DocumentFilter2;
import app.requests.DocumentRequest;
import app.model.BankData;
import app.model.BaseItem;
import app.model.FormatType;
import app.parse.FragmentStringUtils;
import app.resources.ResourceIds;
import app.transition.TransitionUtils;
import app.util.DialogHelper;
import app.util.FormUtils;
import app.widget.field.FieldView2;
import app.widget.field.SubgroupLayout;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.widget.fields.model.BaseField;
import com.valritix.mbcphone.widget.fields.model.DatePreset;
import com.valritix.mbcphone.widget.fields.model.FieldContainer;
import com.valritix.mbcphone.widget.fields.model.PeriodField;
import com.valritix.mbcphone.widget.fields.model.PeriodField$EndDateField;
import com.valritix.mbcphone.widget.fields.model.PeriodField$StartDateField;
import com.valritix.mbcphone.widget.fields.model.WidgetType;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * One class serves both filter kinds; each override branches on mode, and any mode other than 0
 * takes the DocumentRequest branch.
 */
public final class OperationFilterFields extends CollapsibleFilterPanel {
    /**
     * Holds the BankData in mode 0 and the document type String in mode 1; every cast of this
     * field elsewhere relies on mode matching the constructor that set it.
     */
    public final Object source;
    /**
     * Holds the DocumentFilter2 or DocumentRequest passed in. getChipItems and onChipSelected
     * write into it, and getFieldModels and onExpanding read from it, so it carries the committed
     * filter between panel openings.
     */
    public final Object filterState;
    /**
     * In mode 0 this holds "ALL" followed by the operation category titles; in mode 1 it holds the
     * status ids returned by the database. beforeDictionary hands it to the picker.
     */
    public final ArrayList dictionaryItems;
    // 0 for a DocumentFilter2 filter, 1 for a DocumentRequest filter
    public final int mode;

    /**
     * Builds a mode 0 panel. filter.dictionaryKeys must have at least one entry, because the first
     * key selects which category pages are loaded.
     */
    public OperationFilterFields(Fragment fragment, ViewGroup chipContainer, ViewGroup fieldsContainer, DocumentFilter2 filter) {
        super(fragment, chipContainer, fieldsContainer);
        mode = 0;
        this.filterState = filter;
        final MBSClient client = MBSClient.instance;
        // Account labels and chips later look up account numbers in this BankData by id.
        this.source = (BankData) client.pushController.bankData;
        // Loads the "OperationsList" categories for the filter's first dictionary key; only their
        // titles are kept.
        final ArrayList operations = client.database.findPageCategories(filter.dictionaryKeys[0], "OperationsList");
        // The capacity is one larger than the category count to leave room for the leading "ALL"
        // entry.
        this.dictionaryItems = new ArrayList(operations.size() + 1);
        // "ALL" comes first, and it is also the category value that getChipItems treats as no
        // filter and that onChipSelected restores.
        this.dictionaryItems.add("ALL");
        for (final BaseItem item : (ArrayList<BaseItem>) operations) {
            this.dictionaryItems.add(item.title);
        }
    }

    /**
     * Builds a mode 1 panel whose statuses depend on the request's document type and category.
     */
    public OperationFilterFields(Fragment fragment, ViewGroup chipContainer, ViewGroup fieldsContainer, DocumentRequest request) {
        super(fragment, chipContainer, fieldsContainer);
        mode = 1;
        this.filterState = request;
        // A "TariffConnection" request is looked up as "ServiceConnection", so both share one
        // status list and one status-label source. Any other type is used as it is.
        final String source = "TariffConnection".equals(request.documentType) ? "ServiceConnection" : request.documentType;
        this.source = source;
        // The status ids come from the mapped type and the request category. beforeDictionary
        // later passes them to the "Statuses" picker together with the same type.
        this.dictionaryItems = MBSClient.instance.database.findStatusIds(source, request.category);
    }

    /**
     * Returns the label shown for an account id. The default account gets the "all accounts" text;
     * any other id is found in BankData and its number is shortened. The lookup result is
     * dereferenced directly, so the id must exist in BankData.
     */
    public final String getAccountLabel(final int accountId) {
        if (AccountUtils.isDefaultAccount(accountId)) {
            return this.resolveString(ResourceIds.onAllAccounts);
        }
        return AccountUtils.shortenNumber(((BankData) this.source).findAccountById(accountId).accountNumber, false);
    }

    /**
     * Returns the "all" label for a null type, which is the value getChipItems and onChipSelected
     * use for "no document type filter"; otherwise it returns the type's full title.
     */
    public final String getDocumentTypeLabel(final String documentType) {
        final Fragment fragment = this.fragment;
        if (documentType == null) {
            return ResourceStrings.getResourceString(fragment.getContext(), ResourceIds.allLabel);
        }
        return DocumentUtils2.getDocumentFullTitle(fragment.getContext(), documentType);
    }

    /**
     * Maps the payment-type code to a label: "0" gives the all label, "1" inflows, "2" outflows
     * and "3" returns. For example, "2" resolves to the outflows string. A null code or any other
     * code yields an empty string.
     */
    public final String getPaymentTypeLabel(final String paymentTypeCode) {
        if (paymentTypeCode == null) {
            return "";
        }
        final int labelId;
        switch (paymentTypeCode) {
            case "0": {
                labelId = ResourceIds.allLabel;
                break;
            }
            case "1": {
                labelId = ResourceIds.inflows;
                break;
            }
            case "2": {
                labelId = ResourceIds.outflows;
                break;
            }
            case "3": {
                labelId = ResourceIds.returns;
                break;
            }
            default:
                return "";
        }
        return ResourceStrings.getResourceString(this.fragment.getContext(), labelId);
    }

    /**
     * "1" maps to the multi QR label and "2" to the single QR label. Any other value, including
     * null, falls back to the all label, so a cleared qrType still shows "all".
     */
    public final String getQrTypeLabel(final String qrType) {
        int labelId = ResourceIds.allLabel;
        if ("1".equals(qrType)) {
            labelId = ResourceIds.qrMulti;
        }
        else if ("2".equals(qrType)) {
            labelId = ResourceIds.qrSingle;
        }
        return this.resolveString(labelId);
    }

    /**
     * Null or empty means no status filter and shows the all label. "RCVD" maps to executed and
     * "RJCT" to denied; any other code yields an empty label.
     */
    public final String getStatusLabel(final String statusCode) {
        if (TextUtils.isEmpty(statusCode)) {
            return this.resolveString(ResourceIds.allLabel);
        }
        if (statusCode.equals("RCVD")) {
            return this.resolveString(ResourceIds.sbpOperationStatusExecuted);
        }
        if (statusCode.equals("RJCT")) {
            return this.resolveString(ResourceIds.sbpOperationStatusDenied);
        }
        return "";
    }

    /**
     * In mode 0 this returns false only when both amount bounds are filled and the maximum is
     * below the minimum; in that case it also shows an info dialog. Every other case, including
     * mode 1, returns true.
     */
    @Override
    public final boolean canExpand() {
        final int i = this.mode;
        boolean expandable = true;
        switch (i) {
            case 0: {
                final SubgroupLayout subgroupLayout = (SubgroupLayout) this.fieldViews.get("AmountRange");
                if (subgroupLayout == null) {
                    break;
                }
                // Reads the bounds from the sub-fields of the AmountRange container rather than
                // from filterState, so the check sees what was just typed.
                final FieldContainer subgroupField = subgroupLayout.getSubgroupField();
                final String minText = subgroupField.findChild("MinAmount").defaultValue;
                final String maxText = subgroupField.findChild("MaxAmount").defaultValue;
                // If either bound is empty, the range is open on that side and there is nothing to
                // compare.
                if (TextUtils.isEmpty(minText) || TextUtils.isEmpty(maxText)) {
                    break;
                }
                // The two bounds are parsed by different helpers, each given 0.0 as its default.
                // Double.compare(max, min) >= 0 accepts equal bounds. For example, min "500" and
                // max "100" compare as 100 < 500, so the dialog path runs.
                final double minAmount = FragmentStringUtils.getDoubleSetting(0.0, minText);
                if (Double.compare(FormUtils.objectToDouble(maxText, 0.0), minAmount) >= 0) {
                    break;
                }

                final Fragment fragment = this.fragment;
                // Without an attached activity no dialog can be shown, so the panel is allowed to
                // proceed.
                if (fragment.getActivity() == null) {
                    break;
                }

                final String message = this.resolveString(ResourceIds.minAmountMustLessThenMaxAmount);
                // The dialog receives the sub-field container and its layout through
                // AmountRangeCallback. The method itself only returns false.
                DialogHelper.showInfoDialogWithListener((AppCompatActivity) fragment.getActivity(), message, new AmountRangeCallback(subgroupField, subgroupLayout));
                expandable = false;
                break;
            }
            default:
                return true;
        }

        return expandable;
    }

    /**
     * Besides building chips, this commits every field view's current value into filterState.
     * After this call, filterState reflects the form even for values that produce no chip.
     */
    @Override
    public final List getChipItems() {
        final LinkedHashMap fieldViews = this.fieldViews;
        final int m = this.mode;
        final Object source = this.source;
        final Object filterState = this.filterState;
        // Only one period chip is kept; it is added at the front after the loop, whatever its
        // position in the map.
        FilterChipItem periodChip = null;
        switch (m) {
            case 0: {
                final ArrayList<FilterChipItem> list = new ArrayList<FilterChipItem>();
                // Iterates the field views keyed by field name. The cases below match the names
                // set in getFieldModels, and unknown keys are skipped.
                for (final Map.Entry entry : (Set<Map.Entry>) fieldViews.entrySet()) {
                    final Fragment fragment = this.fragment;
                    final DocumentFilter2 documentFilter = (DocumentFilter2) filterState;
                    switch ((String) entry.getKey()) {
                        case "Period": {
                            final PeriodField periodField = (PeriodField) ((FieldView2) entry.getValue()).getFormField();
                            final String startDate = periodField.startField.displayValue;
                            final String endDate = periodField.endField.displayValue;
                            // The preset and both dates are stored before the emptiness check, so
                            // clearing both dates in the form also clears them in the filter.
                            documentFilter.period = periodField.defaultValue;
                            documentFilter.periodStart = startDate;
                            documentFilter.periodEnd = endDate;
                            // A period with neither date set gets no chip, even if a preset is
                            // stored.
                            if (TextUtils.isEmpty(startDate) && TextUtils.isEmpty(endDate)) {
                                continue;
                            }
                            // A missing end is shown as "...". For example, a start date with an
                            // empty end yields "<start> - ...".
                            final String startText = TextUtils.isEmpty(startDate) ? "..." : DateFormatter.formatDate(startDate);
                            final String endText = TextUtils.isEmpty(endDate) ? "..." : DateFormatter.formatDate(endDate);
                            periodChip = new FilterChipItem((String) entry.getKey(), String.format("%s - %s", startText, endText), true);
                            continue;
                        }
                        case "QrType": {
                            final BaseField formField = ((FieldView2) entry.getValue()).getFormField();
                            // The raw QR code lives in format and the shown label in defaultValue.
                            // The chip uses the label, while the decision to add it uses the code.
                            documentFilter.qrType = formField.format;
                            if (!TextUtils.isEmpty(documentFilter.qrType)) {
                                list.add(new FilterChipItem((String) entry.getKey(), formField.defaultValue, true));
                            }
                            continue;
                        }
                        case "Status": {
                            final BaseField formField = ((FieldView2) entry.getValue()).getFormField();
                            // An empty status code, which onChipSelected sets, produces no chip.
                            documentFilter.status = formField.format;
                            if (!TextUtils.isEmpty(documentFilter.status)) {
                                list.add(new FilterChipItem((String) entry.getKey(), formField.defaultValue, true));
                            }
                            continue;
                        }
                        case "DocumentType": {
                            final String documentType = ((FieldView2) entry.getValue()).getFormField().format;
                            documentFilter.documentType = documentType;
                            // A null document type means all types and gets no chip; any non-null
                            // value gets a chip with its full title.
                            if (documentType != null) {
                                final String documentTypeLabel = this.getDocumentTypeLabel(documentType);
                                list.add(new FilterChipItem((String) entry.getKey(), documentTypeLabel, true));
                            }
                            continue;
                        }
                        case "PaymentsType": {
                            final BaseField formField = ((FieldView2) entry.getValue()).getFormField();
                            documentFilter.paymentsType = formField.format;
                            // "0" is the all-payments code, the same one onChipSelected restores,
                            // so only codes other than "0" produce a chip.
                            if (!"0".equals(documentFilter.paymentsType)) {
                                list.add(new FilterChipItem((String) entry.getKey(), formField.defaultValue, true));
                            }
                            continue;
                        }
                        case "Category": {
                            final String format = ((FieldView2) entry.getValue()).getFormField().format;
                            documentFilter.category = format;
                            // "ALL" is the category that means no filter; the chip for any other
                            // category shows the label that DocumentUtils2 derives from the
                            // category value.
                            if (!"ALL".equals(format)) {
                                list.add(new FilterChipItem((String) entry.getKey(), DocumentUtils2.getStatusLabel(fragment.getContext(), format), true));
                            }
                            continue;
                        }
                        case "AmountRange": {
                            final FieldContainer subgroupField = ((SubgroupLayout) entry.getValue()).getSubgroupField();
                            final String minAmount = subgroupField.findChild("MinAmount").defaultValue;
                            final String maxAmount = subgroupField.findChild("MaxAmount").defaultValue;
                            // The raw bound strings are copied unformatted; only the chip text is
                            // formatted.
                            documentFilter.minAmount = subgroupField.findChild("MinAmount").defaultValue;
                            documentFilter.maxAmount = subgroupField.findChild("MaxAmount").defaultValue;
                            // As with the period, a single filled bound still produces a chip,
                            // with "..." for the empty side; for example, min "1000" alone gives
                            // "<1000 formatted> - ...".
                            if (TextUtils.isEmpty(minAmount) && TextUtils.isEmpty(maxAmount)) {
                                continue;
                            }
                            final String minText = TextUtils.isEmpty(minAmount) ? "..." : AmountFormat.formatParsedAmount(minAmount);
                            final String maxText = TextUtils.isEmpty(maxAmount) ? "..." : AmountFormat.formatParsedAmount(maxAmount);
                            list.add(new FilterChipItem((String) entry.getKey(), String.format("%s - %s", minText, maxText), true));
                            continue;
                        }
                        case "WithoutAmount": {
                            final BaseField formField = ((FieldView2) entry.getValue()).getFormField();
                            // The switch stores its state as "1" or "0" in defaultValue, not in
                            // format. Only "1" sets withoutAmount and adds a chip.
                            documentFilter.withoutAmount = "1".equals(formField.defaultValue);
                            if ("1".equals(formField.defaultValue)) {
                                list.add(new FilterChipItem((String) entry.getKey(),
                                        ResourceStrings.getResourceString(fragment.getContext(), ResourceIds.withoutAmount), true));
                            }
                            continue;
                        }
                        case "Account": {
                            // A format that getIntSetting cannot use falls back to 0, and the
                            // value is stored as the account id before the default-account check.
                            final int accountId = FragmentStringUtils.getIntSetting(0, ((FieldView2) entry.getValue()).getFormField().format);
                            documentFilter.accountId = accountId;
                            if (!AccountUtils.isDefaultAccount(accountId)) {
                                // A non-default id must exist in BankData, because the account
                                // lookup result is dereferenced directly.
                                final String accountNumber = AccountUtils.shortenNumber(((BankData) source).findAccountById(accountId).accountNumber, false);
                                list.add(new FilterChipItem((String) entry.getKey(), accountNumber, true));
                            }
                            continue;
                        }
                        default:
                            continue;
                    }
                }
                // Inserting at index 0 makes the period chip always lead the list.
                if (periodChip != null) {
                    list.add(0, periodChip);
                }
                return list;
            }
            default: {
                // Mode 1 only has Status and Period views; every other key is ignored.
                final ArrayList<FilterChipItem> list = new ArrayList<FilterChipItem>();
                for (final Map.Entry entry : (Set<Map.Entry>) fieldViews.entrySet()) {
                    switch ((String) entry.getKey()) {
                        case "Status": {
                            // The status code in format is parsed with -1 as the fallback.
                            // getFieldModels writes "-1" for no status, so that value round-trips
                            // here to -1.
                            final int status = FragmentStringUtils.getIntSetting(-1, ((FieldView2) entry.getValue()).getFormField().format);
                            ((DocumentRequest) filterState).status = status;
                            // -1 is the no-status value, the same one onChipSelected restores, so
                            // it gets no chip.
                            if (status == -1) {
                                continue;
                            }
                            // The status label depends on the document type held in source, which
                            // is the mapped type from the constructor.
                            final String statusLabel = StatusHelper.getStatusLabel(status, (String) source);
                            list.add(new FilterChipItem((String) entry.getKey(), statusLabel, true));
                            continue;
                        }
                        case "Period": {
                            final PeriodField periodField = (PeriodField) ((FieldView2) entry.getValue()).getFormField();
                            final String startDate = periodField.startField.displayValue;
                            final String endDate = periodField.endField.displayValue;
                            final DocumentRequest documentRequest = (DocumentRequest) filterState;
                            documentRequest.period = periodField.defaultValue;
                            // The period is committed to periodFrom and periodTo, the
                            // DocumentRequest names for the two dates.
                            documentRequest.periodFrom = startDate;
                            documentRequest.periodTo = endDate;
                            if (TextUtils.isEmpty(startDate) && TextUtils.isEmpty(endDate)) {
                                continue;
                            }
                            final String startText = TextUtils.isEmpty(startDate) ? "..." : DateFormatter.formatDate(startDate);
                            final String endText = TextUtils.isEmpty(endDate) ? "..." : DateFormatter.formatDate(endDate);
                            periodChip = new FilterChipItem((String) entry.getKey(), String.format("%s - %s", startText, endText), true);
                            continue;
                        }
                        default: {
                            continue;
                        }
                    }
                }
                if (periodChip != null) {
                    list.add(0, periodChip);
                }
                return list;
            }
        }
    }

    /**
     * Adds extra arguments to the Bundle before a dictionary picker opens, keyed by the dictionary
     * name held in the field's value. Dictionaries without a case here get no extra entries.
     */
    @Override
    public final void beforeDictionary(final String fieldName, final String dictionaryName, final Bundle bundle) {
        final int mode = this.mode;
        final Object filterState = this.filterState;
        switch (mode) {
            case 0: {
                if ("Account".equals(dictionaryName)) {
                    // The account picker is limited to the "RUR" currency code and also shows an
                    // "all" entry. getAccountLabel renders that entry through the default-account
                    // check.
                    bundle.putStringArray("CurrenciesCodes", new String[] { "RUR" });
                    bundle.putBoolean("ShowItemAll", true);
                }
                else if ("Categories".equals(dictionaryName)) {
                    // Passes the constructor'fieldName list with "ALL" first.
                    bundle.putStringArrayList("DICTIONARY_ITEMS", this.dictionaryItems);
                }
                else if ("DocumentsTypes".equals(dictionaryName)) {
                    bundle.putBoolean("ShowItemAll", true);
                    // The document type picker is given the filter's dictionary keys, plus an
                    // "all" entry that maps back to a null type.
                    bundle.putStringArray("DICTIONARY_ITEMS", ((DocumentFilter2) filterState).dictionaryKeys);
                }
                return;
            }
            default: {
                if ("Statuses".equals(dictionaryName)) {
                    // The status ids are copied into a new ArrayList for putIntegerArrayList. The
                    // document type is sent with them so the picker can label the statuses for
                    // that type.
                    bundle.putIntegerArrayList("DICTIONARY_ITEMS", new ArrayList<>(this.dictionaryItems));
                    bundle.putString("DocumentType", (String) this.source);
                }
                return;
            }
        }
    }

    /**
     * Both modes delegate the toggle to the superclass. Mode 0 additionally starts a transition on
     * the fragment's root view when the superclass returns true, so changes to the panel's many
     * fields are animated.
     */
    @Override
    public final boolean toggleExpanded(final boolean b) {
        if (this.mode != 0) {
            return super.toggleExpanded(b);
        }
        // The superclass runs first; its result decides whether the transition starts and is
        // returned unchanged.
        final boolean toggleExpanded = super.toggleExpanded(b);
        if (toggleExpanded) {
            TransitionUtils.beginTransition((ViewGroup) this.fragment.getView(), null);
        }
        return toggleExpanded;
    }

    /**
     * Builds a new set of field models from filterState. In mode 0, nine models are always
     * returned in a fixed order and their visible flags choose which ones apply: "payments" and
     * "qr" show the account and amount range, "payments" adds payment type and status, "qr" adds
     * QR type and the without-amount switch, and "docs" shows category and document type.
     */
    @Override
    public final List getFieldModels() {
        final Fragment fragment = this.fragment;
        final int mode = this.mode;
        final Object filterState = this.filterState;
        switch (mode) {
            case 0: {
                final DocumentFilter2 documentFilter = (DocumentFilter2) filterState;

                final BaseField accountField = new BaseField();
                accountField.name = "Account";
                accountField.code = this.resolveString(ResourceIds.account);
                accountField.layoutParams = FormatType.STRING;
                accountField.type = WidgetType.DICTIONARY;
                // For dictionary fields, value names the dictionary that beforeDictionary and
                // onDictionaryClosed switch on. code holds the caption text.
                accountField.value = "Account";
                accountField.collapsible = true;
                accountField.required = true;
                accountField.readOnly = false;
                accountField.enabled = true;
                // defaultValue is the shown label and format the raw id as a string. getChipItems
                // parses format back with 0 as the fallback.
                accountField.defaultValue = this.getAccountLabel(documentFilter.accountId);
                accountField.format = String.valueOf(documentFilter.accountId);
                accountField.visible = "payments".equals(documentFilter.operationKind) || "qr".equals(documentFilter.operationKind);

                // The period field gets no visible flag here and is included for every operation
                // kind.
                final PeriodField periodField = new PeriodField();
                periodField.defaultValue = documentFilter.period;
                periodField.name = "Period";
                periodField.layoutParams = FormatType.DATE;
                periodField.type = WidgetType.PERIOD;
                periodField.addDatePreset(DatePreset.PERIOD);
                periodField.addDatePreset(DatePreset.TODAY);
                periodField.addDatePreset(DatePreset.WEEK);
                periodField.addDatePreset(DatePreset.MONTH);
                periodField.required = true;
                periodField.readOnly = false;
                // Only the "docs" kind makes the period non-collapsible.
                periodField.collapsible = !"docs".equals(documentFilter.operationKind);
                // Both date sub-fields start with a null displayValue. onExpanding later fills
                // them from the stored periodStart and periodEnd.
                final PeriodField$StartDateField startField = new PeriodField$StartDateField("StartDatePeriod");
                startField.displayValue = null;
                final PeriodField$EndDateField endField = new PeriodField$EndDateField("EndDatePeriod");
                endField.displayValue = null;
                periodField.startField = startField;
                periodField.endField = endField;

                final BaseField first = new BaseField();
                first.name = "MinAmount";
                first.code = this.resolveString(ResourceIds.amountFrom);
                first.layoutParams = FormatType.AMOUNT;
                first.type = WidgetType.EDIT_TEXT;
                first.required = true;
                first.readOnly = true;
                first.enabled = false;
                // The minimum bound is seeded from the stored raw string; canExpand and
                // getChipItems read it back from this child by the name "MinAmount".
                first.defaultValue = documentFilter.minAmount;

                final BaseField maxAmountField = new BaseField();
                maxAmountField.name = "MaxAmount";
                maxAmountField.code = this.resolveString(ResourceIds.to);
                maxAmountField.layoutParams = FormatType.AMOUNT;
                maxAmountField.type = WidgetType.EDIT_TEXT;
                maxAmountField.required = true;
                maxAmountField.readOnly = true;
                maxAmountField.enabled = false;
                maxAmountField.defaultValue = documentFilter.maxAmount;

                // The container name "AmountRange" is the key that canExpand, getChipItems and
                // onExpanding look up; those methods treat its view as a SubgroupLayout, not as a
                // FieldView2.
                final FieldContainer fieldContainer = new FieldContainer("AmountRange");
                fieldContainer.visible = "payments".equals(documentFilter.operationKind) || "qr".equals(documentFilter.operationKind);
                fieldContainer.addChild(first);
                fieldContainer.addChild(maxAmountField);

                final BaseField categoryField = new BaseField();
                categoryField.name = "Category";
                categoryField.code = ResourceStrings.getResourceString(fragment.getContext(), ResourceIds.category);
                categoryField.layoutParams = FormatType.STRING;
                categoryField.type = WidgetType.DICTIONARY;
                categoryField.collapsible = true;
                // The "Categories" picker receives dictionaryItems, the "ALL"-first title list,
                // from beforeDictionary.
                categoryField.value = "Categories";
                categoryField.required = true;
                categoryField.readOnly = false;
                categoryField.enabled = false;
                categoryField.lines = 1;
                // The category label comes from DocumentUtils2.getStatusLabel, the same call
                // getChipItems and onDictionaryClosed use, so the label stays consistent wherever
                // it is shown.
                categoryField.defaultValue = DocumentUtils2.getStatusLabel(fragment.getContext(), documentFilter.category);
                categoryField.format = documentFilter.category;
                categoryField.visible = "docs".equals(documentFilter.operationKind);

                final BaseField dictField = new BaseField();
                dictField.name = "DocumentType";
                dictField.code = ResourceStrings.getResourceString(fragment.getContext(), ResourceIds.documentType);
                dictField.layoutParams = FormatType.STRING;
                dictField.type = WidgetType.DICTIONARY;
                dictField.collapsible = true;
                dictField.value = "DocumentsTypes";
                dictField.required = true;
                dictField.readOnly = false;
                dictField.enabled = false;
                dictField.lines = 1;
                // A null documentType shows the all label, matching the no-chip case in
                // getChipItems.
                dictField.defaultValue = this.getDocumentTypeLabel(documentFilter.documentType);
                dictField.format = documentFilter.documentType;
                dictField.visible = "docs".equals(documentFilter.operationKind);

                final BaseField paymentsTypeField = new BaseField();
                paymentsTypeField.name = "PaymentsType";
                paymentsTypeField.code = this.resolveString(ResourceIds.operationTypeName);
                paymentsTypeField.layoutParams = FormatType.STRING;
                paymentsTypeField.type = WidgetType.DICTIONARY;
                paymentsTypeField.collapsible = true;
                // "MarketPayments" items provide their own Description, which onDictionaryClosed
                // stores as the label instead of calling getPaymentTypeLabel.
                paymentsTypeField.value = "MarketPayments";
                paymentsTypeField.required = true;
                paymentsTypeField.readOnly = false;
                paymentsTypeField.enabled = false;
                paymentsTypeField.lines = 1;
                paymentsTypeField.defaultValue = this.getPaymentTypeLabel(documentFilter.paymentsType);
                paymentsTypeField.format = documentFilter.paymentsType;
                paymentsTypeField.visible = "payments".equals(documentFilter.operationKind);

                final BaseField baseField = new BaseField();
                baseField.name = "Status";
                baseField.code = this.resolveString(ResourceIds.status);
                baseField.layoutParams = FormatType.STRING;
                baseField.type = WidgetType.DICTIONARY;
                baseField.collapsible = true;
                // This status field uses the "SbpOperationStatuses" dictionary and the RCVD/RJCT
                // labels from getStatusLabel, unlike the mode 1 status field.
                baseField.value = "SbpOperationStatuses";
                baseField.required = true;
                baseField.readOnly = false;
                baseField.enabled = false;
                baseField.lines = 1;
                baseField.defaultValue = this.getStatusLabel(documentFilter.status);
                baseField.format = documentFilter.status;
                baseField.visible = "payments".equals(documentFilter.operationKind);

                final BaseField qrTypeField = new BaseField();
                qrTypeField.name = "QrType";
                qrTypeField.code = this.resolveString(ResourceIds.qrType);
                qrTypeField.layoutParams = FormatType.STRING;
                qrTypeField.type = WidgetType.DICTIONARY;
                qrTypeField.value = "QrCodeMultiSingle";
                qrTypeField.collapsible = true;
                qrTypeField.required = true;
                qrTypeField.readOnly = false;
                qrTypeField.enabled = true;
                // A null qrType shows the all label, because getQrTypeLabel falls back to it.
                qrTypeField.defaultValue = this.getQrTypeLabel(documentFilter.qrType);
                qrTypeField.format = documentFilter.qrType;
                qrTypeField.visible = "qr".equals(documentFilter.operationKind);

                final BaseField switchField = new BaseField();
                switchField.name = "WithoutAmount";
                switchField.code = ResourceStrings.getResourceString(fragment.getContext(), ResourceIds.withoutAmount);
                switchField.type = WidgetType.SWITCH;
                switchField.required = true;
                // The boolean is encoded as "1" or "0" in defaultValue. getChipItems and
                // onExpanding use the same encoding.
                switchField.defaultValue = documentFilter.withoutAmount ? "1" : "0";
                switchField.visible = "qr".equals(documentFilter.operationKind);

                // The list order is fixed and independent of operationKind; hidden fields are
                // still included, only with visible set to false.
                final ArrayList list = new ArrayList<>();
                list.add(accountField);
                list.add(periodField);
                list.add(fieldContainer);
                list.add(categoryField);
                list.add(dictField);
                list.add(paymentsTypeField);
                list.add(baseField);
                list.add(qrTypeField);
                list.add(switchField);
                return list;
            }
            // Mode 1 builds only a status field and a period field; the period comes first in the
            // returned list.
            default: {
                final BaseField statusField = new BaseField();
                statusField.name = "Status";
                statusField.code = ResourceStrings.getResourceString(fragment.getContext(), ResourceIds.status);
                statusField.layoutParams = FormatType.STRING;
                statusField.type = WidgetType.DICTIONARY;
                statusField.collapsible = true;
                statusField.value = "Statuses";
                statusField.required = true;
                statusField.readOnly = false;
                statusField.enabled = false;
                statusField.lines = 1;
                final DocumentRequest documentRequest = (DocumentRequest) filterState;
                // The label is looked up with the document type held in source, which is the
                // mapped type for tariff requests.
                statusField.defaultValue = StatusHelper.getStatusLabel(documentRequest.status, (String) this.source);
                // Status -1, meaning no status, is stored as "-1"; getChipItems parses it back and
                // shows no chip for it.
                statusField.format = String.valueOf(documentRequest.status);

                final PeriodField periodField = new PeriodField();
                periodField.defaultValue = documentRequest.period;
                periodField.name = "Period";
                periodField.layoutParams = FormatType.DATE;
                periodField.type = WidgetType.PERIOD;
                periodField.addDatePreset(DatePreset.PERIOD);
                periodField.addDatePreset(DatePreset.TODAY);
                periodField.addDatePreset(DatePreset.WEEK);
                periodField.addDatePreset(DatePreset.MONTH);
                periodField.required = true;
                periodField.readOnly = false;
                final PeriodField$StartDateField startField = new PeriodField$StartDateField("StartDatePeriod");
                startField.displayValue = null;
                final PeriodField$EndDateField endField = new PeriodField$EndDateField("EndDatePeriod");
                endField.displayValue = null;
                periodField.startField = startField;
                // Unlike mode 0, this period field leaves collapsible unset and applies to every
                // request.
                periodField.endField = endField;

                final ArrayList list = new ArrayList<>();
                list.add(periodField);
                list.add(statusField);
                return list;
            }
        }
    }

    /**
     * Stores the item picked in a dictionary into the matching field view: the raw value goes into
     * format, a label into defaultValue, and the view is refreshed. filterState is not touched
     * here; the value reaches it on the next getChipItems call.
     */
    @Override
    public final void onDictionaryClosed(final Bundle bundle) {
        final LinkedHashMap fieldViews = this.fieldViews;
        final int mode = this.mode;
        switch (mode) {
            case 0: {
                // The bundle must carry both the dictionary name and the picked item's
                // ContentValues; if either is missing, nothing changes.
                final String dictionaryName = bundle.getString("DictionaryName");
                if (dictionaryName == null) {
                    return;
                }
                final ContentValues contentValues = (ContentValues) bundle.getParcelable("DictionaryItemData");
                if (contentValues == null) {
                    return;
                }
                switch (dictionaryName) {
                    case "Categories": {
                        final String category = contentValues.getAsString("Value");
                        // Category and document type are looked up by fixed keys, while the other
                        // dictionaries use the "FieldName" from the bundle to find their view.
                        final FieldView2 formField = (FieldView2) fieldViews.get("Category");
                        if (formField == null) {
                            return;
                        }
                        final BaseField baseField = formField.getFormField();
                        baseField.defaultValue = DocumentUtils2.getStatusLabel(this.fragment.getContext(), category);
                        baseField.format = category;
                        formField.refreshView();
                        return;
                    }
                    case "MarketPayments":
                    // For these two dictionaries the label is the item's own Description rather
                    // than a locally derived string.
                    case "SbpOperationStatuses": {
                        final String description = contentValues.getAsString("Description");
                        final String value = contentValues.getAsString("Value");
                        final FieldView2 formField = (FieldView2) fieldViews.get(bundle.getString("FieldName"));
                        if (formField == null) {
                            return;
                        }
                        final BaseField baseField = formField.getFormField();
                        baseField.format = value;
                        baseField.defaultValue = description;
                        formField.refreshView();
                        return;
                    }
                    case "QrCodeMultiSingle": {
                        final String asString = contentValues.getAsString("Value");
                        final FieldView2 formField = (FieldView2) fieldViews.get(bundle.getString("FieldName"));
                        if (formField == null) {
                            return;
                        }
                        final BaseField baseField = formField.getFormField();
                        baseField.format = asString;
                        // The label is derived from the picked code, so an unexpected value still
                        // shows the all label.
                        baseField.defaultValue = this.getQrTypeLabel(asString);
                        formField.refreshView();
                        return;
                    }
                    case "Account": {
                        // The picked value is parsed with 0 as the fallback and written back as
                        // String.valueOf. format therefore always holds a plain integer string,
                        // which getChipItems parses the same way.
                        final int accountId = FragmentStringUtils.getIntSetting(0, contentValues.getAsString("Value"));
                        final String value = String.valueOf(accountId);
                        final FieldView2 formField = (FieldView2) fieldViews.get(bundle.getString("FieldName"));
                        if (formField == null) {
                            return;
                        }
                        final BaseField baseField = formField.getFormField();
                        baseField.format = value;
                        baseField.defaultValue = this.getAccountLabel(accountId);
                        formField.refreshView();
                        return;
                    }
                    case "DocumentsTypes": {
                        final String documentType = contentValues.getAsString("Value");
                        final FieldView2 formField = (FieldView2) fieldViews.get("DocumentType");
                        if (formField == null) {
                            return;
                        }
                        final BaseField baseField = formField.getFormField();
                        // A null Value, such as the picker's "all" entry, leads to the all label
                        // and a null format, which getChipItems treats as no document type.
                        baseField.defaultValue = this.getDocumentTypeLabel(documentType);
                        baseField.format = documentType;
                        formField.refreshView();
                        return;
                    }
                    default:
                        return;
                }
            }
            // Mode 1 reacts only to the "Statuses" dictionary; a missing name, a missing item or
            // any other dictionary leaves the fields unchanged.
            default: {
                final String string = bundle.getString("DictionaryName");
                if (string != null) {
                    final ContentValues contentValues = (ContentValues) bundle.getParcelable("DictionaryItemData");
                    if ("Statuses".equals(string) && contentValues != null) {
                        // The picked status is parsed with -1 as the fallback and re-serialised,
                        // so an unparseable value becomes "-1", the no-status code.
                        final int intSetting = FragmentStringUtils.getIntSetting(-1, contentValues.getAsString("Value"));
                        final String value = String.valueOf(intSetting);
                        final FieldView2 fieldHolder = (FieldView2) fieldViews.get("Status");
                        if (fieldHolder != null) {
                            final BaseField formField = fieldHolder.getFormField();
                            formField.defaultValue = StatusHelper.getStatusLabel(intSetting, (String) this.source);
                            formField.format = value;
                            fieldHolder.refreshView();
                        }
                    }
                }
                return;
            }
        }
    }

    /**
     * Copies every stored value from filterState into the existing field views and refreshes them.
     * Values that were changed in the form but not committed by getChipItems, or that were reset
     * by onChipSelected, are replaced by the stored state.
     */
    @Override
    public final void onExpanding() {
        final LinkedHashMap fieldViews = this.fieldViews;
        final int mode = this.mode;
        final Object filterState = this.filterState;
        switch (mode) {
            case 0: {
                for (final Map.Entry entry : (Set<Map.Entry>) fieldViews.entrySet()) {
                    final DocumentFilter2 documentFilter = (DocumentFilter2) filterState;
                    switch ((String) entry.getKey()) {
                        // The stored preset and both dates go back into the period field; a
                        // cleared period therefore shows no dates.
                        case "Period": {
                            final PeriodField periodField = (PeriodField) ((FieldView2) entry.getValue()).getFormField();
                            periodField.defaultValue = documentFilter.period;
                            periodField.startField.displayValue = documentFilter.periodStart;
                            periodField.endField.displayValue = documentFilter.periodEnd;
                            break;
                        }
                        case "QrType": {
                            final BaseField formField = ((FieldView2) entry.getValue()).getFormField();
                            formField.defaultValue = this.getQrTypeLabel(documentFilter.qrType);
                            formField.format = documentFilter.qrType;
                            break;
                        }
                        case "Status": {
                            final BaseField formField = ((FieldView2) entry.getValue()).getFormField();
                            formField.defaultValue = this.getStatusLabel(documentFilter.status);
                            formField.format = documentFilter.status;
                            break;
                        }
                        case "DocumentType": {
                            final BaseField formField = ((FieldView2) entry.getValue()).getFormField();
                            formField.defaultValue = this.getDocumentTypeLabel(documentFilter.documentType);
                            formField.format = documentFilter.documentType;
                            break;
                        }
                        case "PaymentsType": {
                            final BaseField formField = ((FieldView2) entry.getValue()).getFormField();
                            formField.defaultValue = this.getPaymentTypeLabel(documentFilter.paymentsType);
                            formField.format = documentFilter.paymentsType;
                            break;
                        }
                        case "Category": {
                            final BaseField formField = ((FieldView2) entry.getValue()).getFormField();
                            final Context context = this.fragment.getContext();
                            formField.defaultValue = DocumentUtils2.getStatusLabel(context, documentFilter.category);
                            formField.format = documentFilter.category;
                            break;
                        }
                        case "AmountRange": {
                            // Both bounds are written into the container's children by name; the
                            // container view then refreshes its visibility rather than calling
                            // refreshView.
                            final FieldContainer subgroupField = ((SubgroupLayout) entry.getValue()).getSubgroupField();
                            subgroupField.findChild("MinAmount").defaultValue = documentFilter.minAmount;
                            subgroupField.findChild("MaxAmount").defaultValue = documentFilter.maxAmount;
                            ((SubgroupLayout) entry.getValue()).refreshVisibility();
                            // continue skips the shared refreshView call at the end of the loop,
                            // which casts to FieldView2; the AmountRange entry is handled as a
                            // SubgroupLayout.
                            continue;
                        }
                        case "WithoutAmount": {
                            ((FieldView2) entry.getValue()).getFormField().defaultValue = documentFilter.withoutAmount ? "1" : "0";
                            break;
                        }
                        case "Account": {
                            final BaseField formField = ((FieldView2) entry.getValue()).getFormField();
                            formField.defaultValue = this.getAccountLabel(documentFilter.accountId);
                            formField.format = String.valueOf(documentFilter.accountId);
                            break;
                        }
                        // Keys not handled here are skipped and not refreshed.
                        default:
                            continue;
                    }
                    ((FieldView2) entry.getValue()).refreshView();
                }
                return;
            }
            // Mode 1 restores only the status and the period; each is then refreshed by the shared
            // call after the switch.
            default: {
                for (final Map.Entry entry : (Set<Map.Entry>) fieldViews.entrySet()) {
                    final DocumentRequest documentRequest = (DocumentRequest) filterState;
                    switch ((String) entry.getKey()) {
                        case "Status": {
                            final BaseField formField = ((FieldView2) entry.getValue()).getFormField();
                            formField.defaultValue = StatusHelper.getStatusLabel(documentRequest.status, (String) this.source);
                            // The status is stored as its string form, so -1 becomes "-1", the
                            // same round-trip used by getFieldModels.
                            formField.format = String.valueOf(documentRequest.status);
                            break;
                        }
                        case "Period": {
                            final PeriodField periodField = (PeriodField) ((FieldView2) entry.getValue()).getFormField();
                            periodField.defaultValue = documentRequest.period;
                            periodField.startField.displayValue = documentRequest.periodFrom;
                            periodField.endField.displayValue = documentRequest.periodTo;
                            break;
                        }
                        default:
                            continue;
                    }
                    ((FieldView2) entry.getValue()).refreshView();
                }
                return;
            }
        }
    }

    /**
     * Resets the filter value behind the chosen chip's key and notifies the listener. Only
     * filterState changes; the field views keep their old values until onExpanding copies the
     * state back. For every key except Account, the reset value is one that getChipItems treats as
     * unset and gives no chip.
     */
    @Override
    public final void onChipSelected(final String s) {
        final int mode = this.mode;
        final Object filterState = this.filterState;
        switch (mode) {
            case 0: {
                final DocumentFilter2 documentFilter = (DocumentFilter2) filterState;
                switch (s) {
                    case "Period": {
                        // The preset goes back to PERIOD and both dates to null, so the period
                        // chip is dropped because both dates are empty.
                        documentFilter.period = DatePreset.PERIOD.toString();
                        documentFilter.periodStart = null;
                        documentFilter.periodEnd = null;
                        break;
                    }
                    case "QrType": {
                        documentFilter.qrType = null;
                        break;
                    }
                    case "Status": {
                        // Status is reset to an empty string, not null; both count as empty for
                        // getChipItems and getStatusLabel.
                        documentFilter.status = "";
                        break;
                    }
                    case "DocumentType": {
                        documentFilter.documentType = null;
                        break;
                    }
                    case "PaymentsType": {
                        // "0" is the all-payments code that getPaymentTypeLabel and getChipItems
                        // treat as no filter.
                        documentFilter.paymentsType = "0";
                        break;
                    }
                    case "Category": {
                        documentFilter.category = "ALL";
                        break;
                    }
                    case "AmountRange": {
                        documentFilter.minAmount = null;
                        documentFilter.maxAmount = null;
                        break;
                    }
                    case "WithoutAmount": {
                        documentFilter.withoutAmount = false;
                        break;
                    }
                    case "Account": {
                        // Account id 0 is the same fallback that getChipItems uses when parsing
                        // fails.
                        documentFilter.accountId = 0;
                        break;
                    }
                    default:
                        break;
                }
                // The listener is notified even for keys with no case, and only if one has been
                // set.
                final FilterListener listener = this.listener;
                if (listener != null) {
                    listener.onUpdated();
                }
                return;
            }
            default: {
                switch (s) {
                    case "Period": {
                        final DocumentRequest documentRequest = (DocumentRequest) filterState;
                        // This mirrors mode 0: PERIOD preset and null dates, stored in periodFrom
                        // and periodTo.
                        documentRequest.period = DatePreset.PERIOD.toString();
                        documentRequest.periodFrom = null;
                        documentRequest.periodTo = null;
                        break;
                    }
                    case "Status": {
                        ((DocumentRequest) filterState).status = -1;
                        break;
                    }
                    default:
                        break;
                }
                // As in mode 0, every chip selection notifies the listener once, after filterState
                // has changed.
                final FilterListener listener = this.listener;
                if (listener != null) {
                    listener.onUpdated();
                }
                return;
            }
        }
    }
}
