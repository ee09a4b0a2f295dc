/*
 * Builds and runs the filter panel for a document list. getFieldModels and onExpanding copy a
 * FilterState3 into form field models. onDictionaryClosed and onChange then change only those
 * models as the user picks dictionary items or edits fields, and getChipItems writes the field
 * values back into filterState while making one chip per active filter. Status labels and the
 * category and status lists come from dictionaryItems and selectedDocType, which rebuildFields and
 * a document type change reload. filterState.mode picks which fields are shown and in what order.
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
import com.valritix.mbcphone.widget.fields.model.DatePreset;
import com.valritix.mbcphone.widget.fields.model.FieldContainer;
import com.valritix.mbcphone.widget.fields.model.PeriodField$EndDateField;
import com.valritix.mbcphone.widget.fields.model.PeriodField$StartDateField;
import com.valritix.mbcphone.widget.fields.model.BaseField;
import com.valritix.mbcphone.widget.fields.model.PeriodField;
import com.valritix.mbcphone.widget.fields.model.WidgetType;

import app.model.BankData;
import app.parse.FragmentStringUtils;
import app.resources.ResourceIds;
import app.document.actions.AccountUtils;
import app.document.actions.AmountFormat;
import app.document.actions.DocumentUtils2;
import app.document.actions.StatusHelper;
import app.util.DialogHelper;
import app.util.FormUtils;
import app.model.FormatType;
import app.widget.field.SubgroupLayout;
import app.widget.field.FieldView2;

import app.format.DateFormatter;
import app.filtermodel.FilterState3;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Panel whose field views are held in the inherited fieldViews map, keyed by field name. Each
 * dictionary field keeps its selected code in format and its display label in defaultValue, so
 * both must be set together whenever a value changes.
 */
public final class DocumentFilterForm extends CollapsibleFilterPanel {

    /**
     * Document type whose statuses are loaded in dictionaryItems; statusLabel and the Statuses
     * dictionary both read it, so labels follow this type, not the field's current format.
     */
    public String selectedDocType;
    /**
     * Shared filter state: read when fields are built or re-expanded, and written only by
     * getChipItems and onChipSelected.
     */
    public final FilterState3 filterState;
    /**
     * Maps each category name to a list of status codes for selectedDocType. The Categories
     * dictionary takes its keys and the Statuses dictionary its values.
     */
    public final HashMap dictionaryItems;
    /**
     * Taken once at construction from the MBSClient singleton; accountLabel and the Account chip
     * look up account numbers in it by id.
     */
    public final BankData accountRepo;

    public DocumentFilterForm(Fragment fragment, ViewGroup abView, ViewGroup contentView, FilterState3 filterState) {
        super(fragment, abView, contentView);
        this.filterState = filterState;
        this.dictionaryItems = new HashMap();
        // The repository is captured here, so MBSClient.instance and its pushController must
        // already exist when the panel is constructed.
        this.accountRepo = MBSClient.instance.pushController.bankData;
    }

    @Override
    public final void rebuildFields() {
        // Takes the first entry of getDocumentTypes, so that array must hold at least one element
        // or this throws.
        selectedDocType = filterState.getDocumentTypes()[0];
        // Loads the category-to-status lists for this document type under the "MyDocsList" key,
        // replacing the earlier contents of dictionaryItems.
        HashMap myDocs = MBSClient.instance.encryptedDatabase.findCategoryStatuses(selectedDocType, "MyDocsList");
        dictionaryItems.clear();
        dictionaryItems.putAll(myDocs);
        // dictionaryItems was filled before this call and holds the same list objects as myDocs,
        // because putAll copies the entries but not the lists.
        StatusHelper.markSkippedStatuses(myDocs);
        // The superclass rebuild runs last, once selectedDocType and dictionaryItems are ready for
        // the status labels that getFieldModels produces.
        super.rebuildFields();
    }

    @Override
    public final void onChipSelected(String tag) {
        switch (tag) {
            case "DocumentType": {
                // Statuses depend on the document type, so clearing the type also clears the
                // status and passes "Status" to updateChips so that chip no longer shows the stale
                // status.
                filterState.documentKind = "DOCUMENT_TYPE_ALL";
                filterState.status = -1;
                updateChips("Status");
                break;
            }
            case "QrType": {
                filterState.qrType = null;
                break;
            }
            case "Period": {
                // The PERIOD preset with both dates null is the same empty state that getChipItems
                // treats as no period chip.
                filterState.periodKind = DatePreset.PERIOD.toString();
                filterState.startDate = null;
                filterState.endDate = null;
                break;
            }
            case "Status": {
                filterState.status = -1;
                break;
            }
            case "Category": {
                // As with the document type, the status choice belongs to a category, so it is
                // reset and its chip updated too.
                filterState.categoryName = "ALL";
                filterState.status = -1;
                updateChips("Status");
                break;
            }
            case "ContractorName": {
                filterState.receivers = null;
                break;
            }
            case "Account": {
                filterState.accountId = 0;
                break;
            }
            case "TSP": {
                filterState.tspId = null;
                filterState.tspName = null;
                break;
            }
            case "AmountRange": {
                filterState.minAmount = null;
                filterState.maxAmount = null;
                break;
            }
            case "PhoneNumber": {
                filterState.phoneNumber = null;
                break;
            }
            default:
                break;
        }
        // The listener is optional; with none set, only filterState changes.
        if (listener != null) {
            listener.onUpdated();
        }
    }

    @Override
    public final List getFieldModels() {
        BaseField docTypeField = new BaseField();
        docTypeField.name = "DocumentType";
        // Mode 0 uses the QR label for the document type field; every other mode uses the plain
        // one.
        docTypeField.code = resolveString(filterState.mode == 0 ? ResourceIds.typeDocQR : ResourceIds.typeDoc);
        docTypeField.layoutParams = FormatType.STRING;
        docTypeField.type = WidgetType.DICTIONARY;
        docTypeField.value = "SbpDocTypes";
        docTypeField.collapsible = true;
        docTypeField.required = true;
        docTypeField.readOnly = false;
        docTypeField.enabled = true;
        // defaultValue is the label shown to the user, while format holds the raw type code that
        // onDictionaryClosed compares and getChipItems copies back.
        docTypeField.defaultValue = DocumentUtils2.getFastPaymentTypeName(fragment.getContext(), filterState.documentKind);
        docTypeField.format = filterState.documentKind;
        // The type picker is shown only when there is more than one type to choose from.
        docTypeField.visible = filterState.getDocTypes().length > 1;

        BaseField qrTypeField = new BaseField();
        qrTypeField.name = "QrType";
        qrTypeField.code = resolveString(ResourceIds.qrType);
        qrTypeField.layoutParams = FormatType.STRING;
        qrTypeField.type = WidgetType.DICTIONARY;
        qrTypeField.value = "QrCodeMultiSingle";
        qrTypeField.collapsible = true;
        qrTypeField.required = true;
        qrTypeField.readOnly = false;
        qrTypeField.enabled = true;
        // qrTypeLabel maps "1" and "2" to their own labels and any other value, including null, to
        // the all label.
        qrTypeField.defaultValue = qrTypeLabel(filterState.qrType);
        qrTypeField.format = filterState.qrType;
        qrTypeField.visible = filterState.mode == 0;

        BaseField phoneField = new BaseField();
        phoneField.name = "PhoneNumber";
        phoneField.code = resolveString(ResourceIds.phoneNumber);
        phoneField.layoutParams = FormatType.PHONE;
        phoneField.type = WidgetType.DICTIONARY;
        phoneField.value = "SystemContacts";
        phoneField.collapsible = true;
        phoneField.required = true;
        phoneField.readOnly = true;
        phoneField.enabled = true;
        phoneField.defaultValue = filterState.phoneNumber;
        phoneField.url = "ic_phone_select";
        phoneField.hint = "no_matter_because_not_used";
        // Shown in mode 2 always. In mode 1 it shows only if the type is not B2B and no contractor
        // is set. Example: mode 1, type "SystemFastPay", receivers empty gives true.
        phoneField.visible = 2 == filterState.mode
                || 1 == filterState.mode && !"SystemFastB2BPay".equals(filterState.documentKind) && TextUtils.isEmpty(filterState.receivers);

        BaseField contractorNameField = new BaseField();
        contractorNameField.name = "ContractorName";
        contractorNameField.code = resolveString(ResourceIds.contractorName);
        contractorNameField.layoutParams = FormatType.STRING;
        contractorNameField.type = WidgetType.DICTIONARY;
        contractorNameField.value = "Contractors";
        contractorNameField.collapsible = true;
        contractorNameField.required = true;
        contractorNameField.readOnly = true;
        contractorNameField.defaultValue = filterState.receivers;
        contractorNameField.hint = "no_matter_because_not_used";
        // The mirror rule of the phone field: it shows only in mode 1, for a type other than
        // "SystemFastPay", and only while no phone number is set, so at most one of the two is
        // filled.
        contractorNameField.visible = 1 == filterState.mode && !"SystemFastPay".equals(filterState.documentKind) && TextUtils.isEmpty(filterState.phoneNumber);

        BaseField accountField = new BaseField();
        accountField.name = "Account";
        accountField.code = resolveString(ResourceIds.account);
        accountField.layoutParams = FormatType.STRING;
        accountField.type = WidgetType.DICTIONARY;
        accountField.value = "Account";
        accountField.collapsible = true;
        accountField.required = true;
        accountField.readOnly = false;
        accountField.enabled = true;
        // The label comes from accountLabel, while format keeps the numeric id as text for
        // getChipItems to parse back.
        accountField.defaultValue = accountLabel(filterState.accountId);
        accountField.format = String.valueOf(filterState.accountId);

        BaseField tspField = new BaseField();
        tspField.name = "TSP";
        tspField.code = resolveString(ResourceIds.tsp);
        tspField.layoutParams = FormatType.STRING;
        tspField.type = WidgetType.DICTIONARY;
        tspField.value = "TSP";
        tspField.collapsible = false;
        tspField.required = true;
        tspField.readOnly = false;
        tspField.enabled = true;
        tspField.defaultValue = filterState.tspName;
        // For TSP, format holds the record id and defaultValue the display name; getChipItems
        // copies both into filterState.
        tspField.format = filterState.tspId;

        BaseField minAmountField = new BaseField();
        minAmountField.name = "MinAmount";
        minAmountField.code = resolveString(ResourceIds.amountFrom);
        minAmountField.layoutParams = FormatType.AMOUNT;
        minAmountField.type = WidgetType.EDIT_TEXT;
        minAmountField.required = true;
        minAmountField.readOnly = true;
        minAmountField.enabled = false;
        minAmountField.defaultValue = filterState.minAmount;

        BaseField maxAmountField = new BaseField();
        maxAmountField.name = "MaxAmount";
        maxAmountField.code = resolveString(ResourceIds.to);
        maxAmountField.layoutParams = FormatType.AMOUNT;
        maxAmountField.type = WidgetType.EDIT_TEXT;
        maxAmountField.required = true;
        maxAmountField.readOnly = true;
        maxAmountField.enabled = false;
        maxAmountField.defaultValue = filterState.maxAmount;

        // Both amount fields go in one container named "AmountRange", which becomes a
        // SubgroupLayout view read by canExpand, onExpanding and getChipItems.
        FieldContainer amountRangeField = new FieldContainer("AmountRange");
        amountRangeField.addChild(minAmountField);
        amountRangeField.addChild(maxAmountField);

        PeriodField periodField = new PeriodField();
        // The period field's defaultValue holds the preset kind; the actual dates live in the
        // start and end sub-fields.
        periodField.defaultValue = filterState.periodKind;
        periodField.name = "Period";
        periodField.layoutParams = FormatType.DATE;
        periodField.type = WidgetType.PERIOD;
        periodField.addDatePreset(DatePreset.PERIOD);
        periodField.addDatePreset(DatePreset.TODAY);
        periodField.addDatePreset(DatePreset.WEEK);
        periodField.addDatePreset(DatePreset.MONTH);
        periodField.required = true;
        periodField.readOnly = false;
        // Start and end dates begin with no display value; onExpanding later fills them from
        // filterState.
        PeriodField$StartDateField startField = new PeriodField$StartDateField("StartDatePeriod");
        startField.displayValue = null;
        PeriodField$EndDateField endField = new PeriodField$EndDateField("EndDatePeriod");
        endField.displayValue = null;
        periodField.startField = startField;
        periodField.endField = endField;

        BaseField categoryField = new BaseField();
        categoryField.name = "Category";
        categoryField.code = resolveString(ResourceIds.category);
        categoryField.layoutParams = FormatType.STRING;
        categoryField.type = WidgetType.DICTIONARY;
        categoryField.value = "Categories";
        categoryField.collapsible = true;
        categoryField.required = true;
        categoryField.readOnly = false;
        categoryField.enabled = true;
        categoryField.defaultValue = DocumentUtils2.getStatusLabel(fragment.getContext(), filterState.categoryName);
        categoryField.format = filterState.categoryName;

        BaseField statusField = new BaseField();
        statusField.name = "Status";
        statusField.code = resolveString(ResourceIds.status);
        statusField.layoutParams = FormatType.STRING;
        statusField.type = WidgetType.DICTIONARY;
        statusField.collapsible = true;
        statusField.value = "Statuses";
        statusField.required = true;
        statusField.readOnly = false;
        statusField.enabled = false;
        statusField.lines = 1;
        statusField.defaultValue = statusLabel(filterState.status);
        statusField.format = String.valueOf(filterState.status);
        // The status picker is hidden only outside mode 2 when the document type is
        // "DOCUMENT_TYPE_ALL", since statuses are tied to a specific type.
        statusField.visible = 2 == filterState.mode || !"DOCUMENT_TYPE_ALL".equals(filterState.documentKind);

        ArrayList list = new ArrayList();
        // Mode 0 lists the period before the amount range; the other modes put the amount range
        // first.
        if (filterState.mode == 0) {
            list.add(docTypeField);
            list.add(qrTypeField);
            list.add(accountField);
            list.add(tspField);
            list.add(contractorNameField);
            list.add(phoneField);
            list.add(periodField);
            list.add(amountRangeField);
        } else {
            list.add(docTypeField);
            list.add(qrTypeField);
            // Outside modes 0 and 1, the phone field moves ahead of account, TSP and contractor.
            if (1 != filterState.mode) {
                list.add(phoneField);
                list.add(accountField);
                list.add(tspField);
                list.add(contractorNameField);
            } else {
                list.add(accountField);
                list.add(tspField);
                list.add(contractorNameField);
                list.add(phoneField);
            }
            list.add(amountRangeField);
            list.add(periodField);
        }
        list.add(categoryField);
        list.add(statusField);
        return list;
    }

    @Override
    public final void onDictionaryClosed(Bundle outState) {
        String name = outState.getString("DictionaryName");
        // Without a dictionary name or item data there is nothing to apply, so the result is
        // ignored.
        if (name == null) {
            return;
        }
        ContentValues data = outState.getParcelable("DictionaryItemData");
        if (data == null) {
            return;
        }

        switch (name) {
            case "SbpDocTypes": {
                String docType = data.getAsString("Value");
                // Most cases find their view by the bundle's "FieldName"; Contractors and Statuses
                // look up their fixed field names instead.
                FieldView2 docTypeView = (FieldView2) fieldViews.get(outState.getString("FieldName"));
                if (docTypeView == null) return;
                BaseField docTypeField = docTypeView.getFormField();
                // The dependent fields are reset only when the type actually changes; choosing the
                // same type again just refreshes the label.
                if (!docType.equals(docTypeField.format)) {
                    // For the "all" choice the previous type's statuses stay loaded; outside mode 2
                    // the status field is hidden below anyway.
                    if (!"DOCUMENT_TYPE_ALL".equals(docType)) {
                        selectedDocType = docType;
                        HashMap myDocs = MBSClient.instance.encryptedDatabase.findCategoryStatuses(docType, "MyDocsList");
                        dictionaryItems.clear();
                        dictionaryItems.putAll(myDocs);
                        StatusHelper.markSkippedStatuses(myDocs);
                    }
                    // A new type makes the old status code meaningless, so the status is reset to
                    // -1, the no-status value, and its visibility follows the same rule
                    // getFieldModels uses.
                    FieldView2 statusView = (FieldView2) fieldViews.get("Status");
                    if (statusView != null) {
                        BaseField statusField = statusView.getFormField();
                        statusField.defaultValue = statusLabel(-1);
                        statusField.format = String.valueOf(-1);
                        statusField.visible = 2 == filterState.mode || !"DOCUMENT_TYPE_ALL".equals(docType);
                        statusView.refreshView();
                    }
                    // In mode 1 the type decides which of phone and contractor is offered: fast
                    // pay shows only the phone, B2B only the contractor, and any other type shows
                    // each field while the other is empty.
                    if (1 == filterState.mode) {
                        FieldView2 phoneView = (FieldView2) fieldViews.get("PhoneNumber");
                        FieldView2 nameView = (FieldView2) fieldViews.get("ContractorName");
                        if (phoneView != null && nameView != null) {
                            BaseField phoneField = phoneView.getFormField();
                            BaseField nameField = nameView.getFormField();
                            if ("SystemFastPay".equals(docType)) {
                                phoneField.visible = true;
                                nameField.visible = false;
                                nameField.defaultValue = null;
                            } else if ("SystemFastB2BPay".equals(docType)) {
                                nameField.visible = true;
                                phoneField.visible = false;
                                phoneField.defaultValue = null;
                            } else {
                                // Both checks read the values before any change here, so two empty
                                // fields both become visible and a filled one hides the other.
                                phoneField.visible = TextUtils.isEmpty(nameField.defaultValue);
                                nameField.visible = TextUtils.isEmpty(phoneField.defaultValue);
                            }
                            phoneView.refreshView();
                            nameView.refreshView();
                        }
                    }
                }
                // The new code and label are stored after the comparison above, which had to see
                // the old format.
                docTypeField.format = docType;
                docTypeField.defaultValue = DocumentUtils2.getFastPaymentTypeName(fragment.getContext(), docType);
                docTypeView.refreshView();
                break;
            }
            case "QrCodeMultiSingle": {
                String qrType = data.getAsString("Value");
                FieldView2 qrTypeView = (FieldView2) fieldViews.get(outState.getString("FieldName"));
                if (qrTypeView == null) return;
                BaseField qrTypeField = qrTypeView.getFormField();
                qrTypeField.format = qrType;
                qrTypeField.defaultValue = qrTypeLabel(qrType);
                qrTypeView.refreshView();
                break;
            }
            case "Account": {
                // The chosen id is parsed via getIntSetting with 0 as its first argument, the same
                // 0 that onChipSelected stores to clear the account.
                int accountId = FragmentStringUtils.getIntSetting(0, data.getAsString("Value"));
                String accountFormat = String.valueOf(accountId);
                FieldView2 accountView = (FieldView2) fieldViews.get(outState.getString("FieldName"));
                if (accountView == null) return;
                BaseField accountField = accountView.getFormField();
                accountField.format = accountFormat;
                accountField.defaultValue = accountLabel(accountId);
                accountView.refreshView();
                break;
            }
            case "SystemContacts": {
                String phoneNumber = data.getAsString("PHONE_NUMBER");
                FieldView2 phoneView = (FieldView2) fieldViews.get(outState.getString("FieldName"));
                if (phoneView == null) return;
                // In mode 1 with all types selected, choosing a phone hides and clears the
                // contractor, and clearing the phone shows it again; this follows the same rule as
                // onChange.
                if (1 == filterState.mode) {
                    FieldView2 docTypeView = (FieldView2) fieldViews.get("DocumentType");
                    if (docTypeView != null && "DOCUMENT_TYPE_ALL".equals(docTypeView.getFormField().format)) {
                        FieldView2 contractorView = (FieldView2) fieldViews.get("ContractorName");
                        if (contractorView != null) {
                            BaseField contractorField = contractorView.getFormField();
                            boolean isEmpty = TextUtils.isEmpty(phoneNumber);
                            // Nothing is refreshed when the contractor's visibility already
                            // matches.
                            if (isEmpty != contractorField.visible) {
                                contractorField.visible = isEmpty;
                                if (!isEmpty) {
                                    contractorField.defaultValue = null;
                                }
                                contractorView.refreshView();
                            }
                        }
                    }
                }
                BaseField phoneField = phoneView.getFormField();
                phoneField.defaultValue = phoneNumber;
                phoneView.refreshView();
                break;
            }
            case "Contractors": {
                // Contractors supply their short name, which is both shown and stored as the
                // receivers filter.
                String contractorName = data.getAsString("NameShort");
                FieldView2 contractorView = (FieldView2) fieldViews.get("ContractorName");
                if (contractorView != null) {
                    if (1 == filterState.mode) {
                        FieldView2 docTypeView = (FieldView2) fieldViews.get("DocumentType");
                        if (docTypeView != null && "DOCUMENT_TYPE_ALL".equals(docTypeView.getFormField().format)) {
                            FieldView2 phoneView = (FieldView2) fieldViews.get("PhoneNumber");
                            if (phoneView != null) {
                                BaseField phoneField = phoneView.getFormField();
                                boolean isEmpty = TextUtils.isEmpty(contractorName);
                                if (isEmpty != phoneField.visible) {
                                    phoneField.visible = isEmpty;
                                    if (!isEmpty) {
                                        phoneField.defaultValue = null;
                                    }
                                    phoneView.refreshView();
                                }
                            }
                        }
                    }
                    BaseField contractorField = contractorView.getFormField();
                    contractorField.defaultValue = contractorName;
                    contractorView.refreshView();
                    break;
                }
                // Reached only when there is no ContractorName view, so the pick is dropped.
                return;
            }
            case "Statuses": {
                // Parsed with -1 as the first argument, matching the -1 used everywhere here for
                // no status.
                int statusCode = FragmentStringUtils.getIntSetting(-1, data.getAsString("Value"));
                String statusFormat = String.valueOf(statusCode);
                FieldView2 statusView = (FieldView2) fieldViews.get("Status");
                if (statusView != null) {
                    BaseField statusField = statusView.getFormField();
                    statusField.defaultValue = statusLabel(statusCode);
                    statusField.format = statusFormat;
                    statusView.refreshView();
                    break;
                }
                return;
            }
            case "Categories": {
                String category = data.getAsString("Value");
                FieldView2 categoryView = (FieldView2) fieldViews.get(outState.getString("FieldName"));
                if (categoryView != null) {
                    BaseField categoryField = categoryView.getFormField();
                    // A different category has a different status list, so the chosen status is
                    // reset to -1; picking the same category again keeps it.
                    if (!category.equals(categoryField.format)) {
                        FieldView2 statusView = (FieldView2) fieldViews.get("Status");
                        if (statusView != null) {
                            BaseField statusField = statusView.getFormField();
                            statusField.defaultValue = statusLabel(-1);
                            statusField.format = String.valueOf(-1);
                            statusView.refreshView();
                        }
                    }
                    categoryField.format = category;
                    categoryField.defaultValue = DocumentUtils2.getStatusLabel(fragment.getContext(), category);
                    categoryView.refreshView();
                    break;
                }
                return;
            }
            case "TSP": {
                String tsp = data.getAsString("BankRecordID");
                String tspName = data.getAsString("CustomName");
                // The TSP's custom name is preferred, with the plain name used when it is empty.
                if (TextUtils.isEmpty(tspName)) {
                    tspName = data.getAsString("Name");
                }
                FieldView2 tspView = (FieldView2) fieldViews.get(outState.getString("FieldName"));
                if (tspView != null) {
                    BaseField tspField = tspView.getFormField();
                    tspField.format = tsp;
                    tspField.defaultValue = tspName;
                    tspView.refreshView();
                    break;
                }
                return;
            }
            default:
                return;
        }
    }

    @Override
    public final void onExpanding() {
        for (Map.Entry entry : (Set<Map.Entry>) fieldViews.entrySet()) {
            String key = (String) entry.getKey();
            boolean z = false;
            switch (key) {
                case "Period": {
                    PeriodField periodField = (PeriodField) ((FieldView2) entry.getValue()).getFormField();
                    periodField.defaultValue = filterState.periodKind;
                    // The stored dates go into the sub-fields' display values, where getChipItems
                    // reads them back.
                    periodField.startField.displayValue = filterState.startDate;
                    periodField.endField.displayValue = filterState.endDate;
                    break;
                }
                case "DocumentType": {
                    BaseField docTypeField = ((FieldView2) entry.getValue()).getFormField();
                    docTypeField.defaultValue = DocumentUtils2.getFastPaymentTypeName(fragment.getContext(), filterState.documentKind);
                    docTypeField.format = filterState.documentKind;
                    docTypeField.visible = filterState.getDocTypes().length > 1;
                    break;
                }
                case "QrType": {
                    BaseField qrTypeField = ((FieldView2) entry.getValue()).getFormField();
                    qrTypeField.defaultValue = qrTypeLabel(filterState.qrType);
                    qrTypeField.format = filterState.qrType;
                    qrTypeField.visible = filterState.mode == 0;
                    break;
                }
                case "PhoneNumber": {
                    BaseField phoneField = ((FieldView2) entry.getValue()).getFormField();
                    phoneField.defaultValue = filterState.phoneNumber;
                    phoneField.visible = 2 == filterState.mode
                            || 1 == filterState.mode && !"SystemFastB2BPay".equals(filterState.documentKind) && TextUtils.isEmpty(filterState.receivers);
                    break;
                }
                case "ContractorName": {
                    BaseField nameField = ((FieldView2) entry.getValue()).getFormField();
                    nameField.defaultValue = filterState.receivers;
                    nameField.visible = 1 == filterState.mode && !"SystemFastPay".equals(filterState.documentKind) && TextUtils.isEmpty(filterState.phoneNumber);
                    break;
                }
                case "Account": {
                    BaseField accountField = ((FieldView2) entry.getValue()).getFormField();
                    accountField.defaultValue = accountLabel(filterState.accountId);
                    accountField.format = String.valueOf(filterState.accountId);
                    break;
                }
                case "TSP": {
                    BaseField tspField = ((FieldView2) entry.getValue()).getFormField();
                    tspField.defaultValue = filterState.tspName;
                    tspField.format = filterState.tspId;
                    break;
                }
                // The amount range is a SubgroupLayout rather than a FieldView2, so it refreshes
                // through refreshVisibility and skips the refreshView cast at the end of the loop.
                case "AmountRange": {
                    FieldContainer amountField = ((SubgroupLayout) entry.getValue()).getSubgroupField();
                    amountField.findChild("MinAmount").defaultValue = filterState.minAmount;
                    amountField.findChild("MaxAmount").defaultValue = filterState.maxAmount;
                    ((SubgroupLayout) entry.getValue()).refreshVisibility();
                    continue;
                }
                case "Category": {
                    BaseField categoryField = ((FieldView2) entry.getValue()).getFormField();
                    categoryField.format = filterState.categoryName;
                    categoryField.defaultValue = DocumentUtils2.getStatusLabel(fragment.getContext(), filterState.categoryName);
                    break;
                }
                case "Status": {
                    BaseField statusField = ((FieldView2) entry.getValue()).getFormField();
                    statusField.defaultValue = statusLabel(filterState.status);
                    // Same rule as in getFieldModels: the status is hidden only outside mode 2
                    // with "DOCUMENT_TYPE_ALL" selected.
                    if (2 != filterState.mode && "DOCUMENT_TYPE_ALL".equals(filterState.documentKind)) {
                        z = false;
                    } else {
                        z = true;
                    }
                    statusField.visible = z;
                    statusField.format = String.valueOf(filterState.status);
                    break;
                }
                default:
                    // Keys with no case here are left as they are and not refreshed.
                    continue;
            }
            ((FieldView2) entry.getValue()).refreshView();
        }
    }

    @Override
    public final void beforeDictionary(String fieldName, String dictionaryName, Bundle args) {
        if ("SbpDocTypes".equals(dictionaryName)) {
            args.putStringArray("DocumentTypes", filterState.getDocTypes());
        } else if ("Account".equals(dictionaryName)) {
            args.putStringArray("CurrenciesCodes", new String[]{"RUR"});
            args.putBoolean("ShowItemAll", true);
            // Mode 0 asks only for accounts licensed for QR payments; other modes ask for accounts
            // licensed for fast payments. Only RUR accounts are requested, with an all item.
            args.putBoolean(filterState.mode == 0 ? "onlyAccountsWithLicenseSbpQr" : "onlyAccountsWithLicenseSbp", true);
        } else if ("Categories".equals(dictionaryName)) {
            // Categories come from dictionaryItems keys. Example: keys {"b","a"} become
            // ["ALL","a","b"].
            ArrayList<String> keys = new ArrayList<>(dictionaryItems.keySet());
            // Because "ALL" is added after the sort, it is kept at the top rather than placed by
            // string order.
            Collections.sort(keys);
            keys.add(0, "ALL");
            args.putStringArrayList("DICTIONARY_ITEMS", keys);
        } else if ("Statuses".equals(dictionaryName)) {
            ArrayList statuses = new ArrayList();
            FieldView2 categoryView = (FieldView2) fieldViews.get("Category");
            // The category is read from the field model, not filterState, so an unapplied category
            // choice already narrows the statuses.
            String selectedCat = categoryView != null ? categoryView.getFormField().format : null;
            if (selectedCat == null) {
                selectedCat = "ALL";
            }
            List statusesForCategory = (List) dictionaryItems.get(selectedCat);
            // A known category lists only its own statuses; "ALL" or an unknown category merges
            // every list. Example: {A:[1,2], B:[3]} with A selected gives [1,2], and with ALL
            // gives all three codes.
            if (!"ALL".equals(selectedCat) && statusesForCategory != null) {
                statuses.addAll(statusesForCategory);
            } else {
                for (List categoryStatuses : (Collection<List>) dictionaryItems.values()) {
                    statuses.addAll(categoryStatuses);
                }
            }
            // -1, the no-status value, is always put first so the user can clear the status.
            statuses.add(0, -1);
            args.putIntegerArrayList("DICTIONARY_ITEMS", statuses);
            // The type is passed along so the dictionary can label statuses for the same type that
            // statusLabel uses.
            args.putString("DocumentType", selectedDocType);
        }
    }

    @Override
    public final List getChipItems() {
        FilterChipItem periodChip = null;
        ArrayList chips = new ArrayList();
        for (Map.Entry entry : (Set<Map.Entry>) fieldViews.entrySet()) {
            FilterChipItem chip;
            String key = (String) entry.getKey();
            switch (key) {
                case "Period": {
                    PeriodField periodField = (PeriodField) ((FieldView2) entry.getValue()).getFormField();
                    String startDate = periodField.startField.displayValue;
                    String endDate = periodField.endField.displayValue;
                    // filterState is written before the empty check, so an empty period is stored
                    // too and only its chip is skipped.
                    filterState.periodKind = periodField.defaultValue;
                    filterState.startDate = startDate;
                    filterState.endDate = endDate;
                    if (TextUtils.isEmpty(startDate) && TextUtils.isEmpty(endDate)) {
                        continue;
                    }
                    // A missing end of a range shows as "..."; for example, only a start date
                    // gives "<formatted start> - ...".
                    String startStr = TextUtils.isEmpty(startDate) ? "..." : DateFormatter.format(startDate);
                    String endStr = TextUtils.isEmpty(endDate) ? "..." : DateFormatter.format(endDate);
                    String chipText = String.format("%s - %s", startStr, endStr);
                    // The period chip is put at the head of the list after the loop
                    periodChip = new FilterChipItem((String) entry.getKey(), chipText, true);
                    continue;
                }
                case "DocumentType": {
                    BaseField docTypeField = ((FieldView2) entry.getValue()).getFormField();
                    // As in the other cases, the state is always updated, and no chip is made for
                    // the all value.
                    filterState.documentKind = docTypeField.format;
                    if (!"DOCUMENT_TYPE_ALL".equals(filterState.documentKind)) {
                        chip = new FilterChipItem((String) entry.getKey(), docTypeField.defaultValue, true);
                    } else {
                        continue;
                    }
                    break;
                }
                case "QrType": {
                    BaseField qrTypeField = ((FieldView2) entry.getValue()).getFormField();
                    filterState.qrType = qrTypeField.format;
                    if (!TextUtils.isEmpty(filterState.qrType)) {
                        chip = new FilterChipItem((String) entry.getKey(), qrTypeField.defaultValue, true);
                    } else {
                        continue;
                    }
                    break;
                }
                case "PhoneNumber": {
                    BaseField phoneField = ((FieldView2) entry.getValue()).getFormField();
                    filterState.phoneNumber = phoneField.defaultValue;
                    if (!TextUtils.isEmpty(filterState.phoneNumber)) {
                        chip = new FilterChipItem((String) entry.getKey(), phoneField.defaultValue, true);
                    } else {
                        continue;
                    }
                    break;
                }
                case "ContractorName": {
                    BaseField nameField = ((FieldView2) entry.getValue()).getFormField();
                    filterState.receivers = nameField.defaultValue;
                    if (!TextUtils.isEmpty(filterState.receivers)) {
                        chip = new FilterChipItem((String) entry.getKey(), nameField.defaultValue, true);
                    } else {
                        continue;
                    }
                    break;
                }
                case "Account": {
                    BaseField accountField = ((FieldView2) entry.getValue()).getFormField();
                    // Parsed with 0 as the first argument; isDefaultAccount decides whether a chip
                    // is made at all.
                    filterState.accountId = FragmentStringUtils.getIntSetting(0, accountField.format);
                    if (!AccountUtils.isDefaultAccount(filterState.accountId)) {
                        // Looks the account up in accountRepo by id and shows its shortened
                        // number, the same text accountLabel returns.
                        String accountText = AccountUtils.shortenNumber(accountRepo.findAccountById(filterState.accountId).accountNumber, false);
                        chip = new FilterChipItem((String) entry.getKey(), accountText, true);
                    } else {
                        continue;
                    }
                    break;
                }
                case "TSP": {
                    BaseField tspField = ((FieldView2) entry.getValue()).getFormField();
                    filterState.tspId = tspField.format;
                    filterState.tspName = tspField.defaultValue;
                    if (!TextUtils.isEmpty(filterState.tspId)) {
                        chip = new FilterChipItem((String) entry.getKey(), tspField.defaultValue, true);
                    } else {
                        continue;
                    }
                    break;
                }
                case "AmountRange": {
                    FieldContainer subgroup = ((SubgroupLayout) entry.getValue()).getSubgroupField();
                    String minAmount = subgroup.findChild("MinAmount").defaultValue;
                    String maxAmount = subgroup.findChild("MaxAmount").defaultValue;
                    // Both the empty strings and filled amounts are stored; a chip needs at least
                    // one of the two.
                    filterState.minAmount = subgroup.findChild("MinAmount").defaultValue;
                    filterState.maxAmount = subgroup.findChild("MaxAmount").defaultValue;
                    if (TextUtils.isEmpty(minAmount) && TextUtils.isEmpty(maxAmount)) {
                        continue;
                    }
                    String minStr = TextUtils.isEmpty(minAmount) ? "..." : AmountFormat.formatParsedAmount(minAmount);
                    String maxStr = TextUtils.isEmpty(maxAmount) ? "..." : AmountFormat.formatParsedAmount(maxAmount);
                    String chipText = String.format("%s - %s", minStr, maxStr);
                    chip = new FilterChipItem((String) entry.getKey(), chipText, true);
                    break;
                }
                case "Category": {
                    BaseField categoryField = ((FieldView2) entry.getValue()).getFormField();
                    filterState.categoryName = categoryField.format;
                    // A category of null, empty or "ALL" means no category filter, so no chip is
                    // made.
                    if (!TextUtils.isEmpty(filterState.categoryName) && !"ALL".equals(filterState.categoryName)) {
                        chip = new FilterChipItem((String) entry.getKey(), categoryField.defaultValue, true);
                    } else {
                        continue;
                    }
                    break;
                }
                case "Status": {
                    BaseField statusField = ((FieldView2) entry.getValue()).getFormField();
                    filterState.status = FragmentStringUtils.getIntSetting(-1, statusField.format);
                    // The chip text comes from statusLabel, which depends on selectedDocType
                    // rather than on the field's stored label.
                    if (filterState.status != -1) {
                        String statusLabel = statusLabel(filterState.status);
                        chip = new FilterChipItem((String) entry.getKey(), statusLabel, true);
                    } else {
                        continue;
                    }
                    break;
                }
                default:
                    continue;
            }
            chips.add(chip);
        }
        // The period chip is put at the head after the loop, whatever its position in fieldViews.
        if (periodChip != null) {
            chips.add(0, periodChip);
        }
        return chips;
    }

    @Override
    public final boolean canExpand() {
        SubgroupLayout amountRangeView = (SubgroupLayout) fieldViews.get("AmountRange");
        // Without an amount range view, or with either amount empty, there is nothing to compare.
        if (amountRangeView == null) {
            return true;
        }
        FieldContainer rangeField = amountRangeView.getSubgroupField();
        String minAmount = rangeField.findChild("MinAmount").defaultValue;
        String maxAmount = rangeField.findChild("MaxAmount").defaultValue;
        if (TextUtils.isEmpty(minAmount) || TextUtils.isEmpty(maxAmount)) {
            return true;
        }
        double minValue = FragmentStringUtils.getDoubleSetting(0.0d, minAmount);
        // Example: min "500" and max "100" compare as 100 against 500, a negative result, so the
        // dialog path is taken; equal amounts pass.
        if (Double.compare(FormUtils.objectToDouble(maxAmount, 0.0d), minValue) >= 0) {
            return true;
        }
        if (fragment.getActivity() != null) {
            // The info dialog gets an AmountRangeCallback holding the range field and its view, so
            // the user's answer can act on that range.
            DialogHelper.showInfoDialogWithListener((AppCompatActivity) fragment.getActivity(), resolveString(ResourceIds.minAmountMustLessThenMaxAmount), new AmountRangeCallback(rangeField, amountRangeView));
            return false;
        }
        // With no activity attached no dialog can be shown, so the invalid range is let through.
        return true;
    }

    @Override
    public final void onChange(View view) {
        if (1 != filterState.mode) {
            return;
        }
        FieldView2 docTypeView = (FieldView2) fieldViews.get("DocumentType");
        if (docTypeView == null) {
            return;
        }
        BaseField docTypeField = docTypeView.getFormField();
        if (!"DOCUMENT_TYPE_ALL".equals(docTypeField.format)) {
            return;
        }

        FieldView2 otherView;
        BaseField otherField;
        BaseField changedField = ((FieldView2) view).getFormField();
        if ("PhoneNumber".equals(changedField.name)) {
            otherView = (FieldView2) fieldViews.get("ContractorName");
            if (otherView == null) {
                return;
            }
            otherField = otherView.getFormField();
            // The other field should be shown only when this one is empty. Example: the phone
            // becomes "123" while the contractor is shown, so the contractor is hidden, its value
            // is set to null, and it is refreshed.
            boolean shouldShow = TextUtils.isEmpty(changedField.defaultValue);
            if (shouldShow == otherField.visible) {
                // No change in visibility means no refresh and no clearing.
                return;
            }
            otherField.visible = shouldShow;
            if (!shouldShow) {
                otherField.defaultValue = null;
            }
        } else if ("ContractorName".equals(changedField.name)) {
            otherView = (FieldView2) fieldViews.get("PhoneNumber");
            if (otherView == null) {
                return;
            }
            otherField = otherView.getFormField();
            boolean shouldShow = TextUtils.isEmpty(changedField.defaultValue);
            if (shouldShow == otherField.visible) {
                return;
            }
            otherField.visible = shouldShow;
            if (!shouldShow) {
                otherField.defaultValue = null;
            }
        } else {
            return;
        }
        otherView.refreshView();
    }

    /**
     * Status labels depend on both the code and selectedDocType, so the same code can read
     * differently after the type changes.
     */
    public final String statusLabel(int statusCode) {
        return StatusHelper.getStatusLabel(statusCode, selectedDocType);
    }

    public final String qrTypeLabel(String qrType) {
        // Example: "1" gives the multi label, "2" the single label, and null or any other string
        // the all label.
        return resolveString("1".equals(qrType) ? ResourceIds.qrMulti : "2".equals(qrType) ? ResourceIds.qrSingle : ResourceIds.allLabel);
    }

    public final String accountLabel(int accountId) {
        // A default account shows the all-accounts text; any other id is looked up in accountRepo
        // and its number shortened.
        return AccountUtils.isDefaultAccount(accountId) ? resolveString(ResourceIds.onAllAccounts) : AccountUtils.shortenNumber(accountRepo.findAccountById(accountId).accountNumber, false);
    }
}
