/*
 * Builds the field models of a filter form in one of three modes and keeps them in step with a
 * shared state object. getFieldModels seeds each field from the saved state. Dictionary results,
 * toggle changes and onExpanding push values into the views held in fieldViews, which is keyed by
 * field name. getChipItems copies those views back into the state and turns non-empty values into
 * chips, and onChipSelected clears one saved value and notifies the listener. Each override
 * branches on variant, and the casts of state and dataSource inside a branch rely on the
 * constructor that set that variant.
 */
package app.filter;

import android.content.ContentValues;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.widget.fields.model.BaseField;
import com.valritix.mbcphone.widget.fields.model.ChoiceListField;
import com.valritix.mbcphone.widget.fields.model.DatePreset;
import com.valritix.mbcphone.widget.fields.model.FieldContainer;
import com.valritix.mbcphone.widget.fields.model.PeriodField;
import com.valritix.mbcphone.widget.fields.model.PeriodField$EndDateField;
import com.valritix.mbcphone.widget.fields.model.PeriodField$StartDateField;
import com.valritix.mbcphone.widget.fields.model.WidgetType;

import app.widget.field.FieldView2;
import app.widget.field.SubgroupLayout;

import app.model.BankData;
import app.model.BaseItem;
import app.model.FormatType;

import app.resources.ResourceIds;

import app.document.actions.AccountUtils;
import app.document.actions.AmountFormat;
import app.document.actions.DocumentUtils2;
import app.document.actions.StatusHelper;

import app.ui.binding.ChartMatrixBinding;

import app.util.DialogHelper;

import app.util.FormUtils;

import app.parse.FragmentStringUtils;

import app.bank.PermissionChecker;

import app.attachment.upload.ResourceStrings;

import app.format.DateFormatter;

import app.filter.CardFormState;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Панель фильтров для трёх экранов: карты, документы по категориям и QR-коды.
 * Режим задаётся конструктором, значения фильтров хранятся в переданном объекте состояния.
 */
public final class FilterFormHelper extends CollapsibleFilterPanel {

    // ─── Field IDs: локальные для этого helper-а ──────────────────────────────

    private static final String FIELD_ACCOUNT         = "Account";
    /**
     * Field names are also the keys into fieldViews and the ids of the chips built in
     * getChipItems. onChipSelected switches on the same strings, so a rename must be made in all
     * three places at once.
     */
    private static final String FIELD_STATUS          = "Status";
    private static final String FIELD_CARD_NUMBER     = "CardNumber";
    private static final String FIELD_CARD_OWNER      = "CardOwner";

    private static final String FIELD_PERIOD          = "Period";
    private static final String FIELD_CATEGORY        = "Category";
    private static final String FIELD_DOCUMENT_TYPE   = "DocumentType";

    private static final String FIELD_QR_TYPE         = "QRType";
    private static final String FIELD_QR_STATUS       = "QRStatus";
    private static final String FIELD_TSP             = "TSP";
    private static final String FIELD_AMOUNT_TYPE     = "TypeOfAmount";
    private static final String FIELD_AMOUNT_RANGE    = "AmountRange";
    private static final String FIELD_MIN_AMOUNT      = "MinAmount";
    private static final String FIELD_MAX_AMOUNT      = "MaxAmount";
    private static final String FIELD_PAYMENT_TYPE    = "PaymentType";

    /**
     * Dictionary names are put into field.value when the models are built. They are then matched
     * against the dictionary name in beforeDictionary and onDictionaryClosed. FIELD_ACCOUNT and
     * FIELD_TSP hold the same text as the dictionaries they open, so they also serve as dictionary
     * names.
     */
    private static final String CCARD_STATUS_DIC      = "CCCardStatus";
    private static final String DOC_TYPES_DIC         = "DocumentsTypes";
    private static final String CATEGORIES_DIC        = "Categories";

    private static final String QR_TYPES_B2B_DIC      = "QrCodeB2BTypes";
    private static final String QR_TYPES_C2B_DIC      = "QrCodeC2BTypes";
    private static final String REQ_TYPE_DIC          = "QrCodeStatuses";
    private static final String TSP_DIC               = "TSP";
    private static final String AMOUNT_IND_DIC        = "IndicationOfAmount";

    // ─── Режим экрана ─────────────────────────────────────────────────────────
    public final int variant;
    /**
     * The constructors assign the literals 0, 1 and 2 directly instead of these constants. These
     * values must therefore stay as they are, or every switch on variant would reach the wrong
     * branch.
     */
    private static final int CARDS = 0;
    private static final int CATEGORIES = 1;
    private static final int LONG_READS = 2;

    // ─── Источники данных ─────────────────────────────────────────────────────
    public final Object dataSource;
    /**
     * In card mode state is the CardFormState, in category mode a list of category titles led by
     * "ALL", and in QR mode the ChartMatrixBinding. dataSource holds the bank data in card and QR
     * modes and the RowBinding in category mode.
     */
    public final Object state;

    /**
     * Конструктор: Карточки
     */
    public FilterFormHelper(Fragment fragment,
                            ViewGroup collapsedContainer,
                            ViewGroup expandedContainer,
                            CardFormState cardFormState) {
        super(fragment, collapsedContainer, expandedContainer);
        // Card mode stores the passed CardFormState itself, not a copy. The writes made in
        // getChipItems and onChipSelected therefore land in the caller's object.
        this.variant = 0;
        this.state = cardFormState;
        // The bank data from the client singleton is kept so that accountLabel can look up account
        // numbers by id.
        this.dataSource = MBSClient.instance.pushController.bankData;
    }

    /**
     * Конструктор: Категории
     */
    public FilterFormHelper(Fragment fragment,
                            ViewGroup collapsedContainer,
                            ViewGroup expandedContainer,
                            app.ui.list.RowBinding vm) {
        super(fragment, collapsedContainer, expandedContainer);
        this.variant = 1;
        // In category mode the roles swap: the RowBinding goes into dataSource, and state becomes
        // a new list built below.
        this.dataSource = vm;

        // Categories are fetched for the first element of the binding's y array under
        // "MyDocsList", so y must hold at least one element when this constructor runs.
        final ArrayList<BaseItem> categories = MBSClient.instance.database.findPageCategories(((String[]) vm.y)[0], "MyDocsList");
        // Capacity is the category count plus one, leaving room for the leading "ALL" entry.
        // onChipSelected stores "ALL" as the reset value, and getChipItems builds no chip for it.
        this.state = new ArrayList<String>(categories.size() + 1);
        ((ArrayList) this.state).add("ALL");
        // Titles follow "ALL" in the order the database returned them. beforeDictionary later
        // hands this whole list to the category dictionary.
        for (BaseItem category : categories) {
            ((ArrayList) this.state).add(category.title);
        }
    }

    /**
     * Конструктор: QR-коды
     */
    public FilterFormHelper(Fragment f, ViewGroup collapsed, ViewGroup expanded, ChartMatrixBinding vm) {
        super(f, collapsed, expanded);
        this.variant = 2;
        // QR mode keeps the ChartMatrixBinding in state. Its fields hold both the saved filter
        // codes and their display texts, and every QR branch below reads or writes them.
        this.state = vm;
        this.dataSource = MBSClient.instance.pushController.bankData;
    }

    // ─── Field models ─────────────────────────────────────────────────────────

    @Override
    public final List getFieldModels() {
        // A new list of models is built on every call, each seeded from the saved state. Only
        // CARDS and CATEGORIES are matched by name, so QR mode is served by the default branch.
        switch (variant) {
            case CARDS: {
                List<BaseField> fields = new ArrayList<>();
                BaseField accountField = new BaseField();
                accountField.name = FIELD_ACCOUNT;
                accountField.code = ResourceStrings.getString(fragment.getContext(), ResourceIds.account);
                accountField.layoutParams = FormatType.STRING;
                accountField.type = WidgetType.DICTIONARY;
                // The dictionary name equals FIELD_ACCOUNT. That is why beforeDictionary and
                // onDictionaryClosed test the account case against the field name rather than a
                // separate dictionary constant.
                accountField.value = "Account";
                accountField.collapsible = true;
                accountField.required = true;
                accountField.readOnly = false;
                accountField.enabled = true;
                // Display text comes from accountLabel, and format carries the id as text. For
                // example, id 42 becomes "42", which getChipItems parses back into an int.
                accountField.defaultValue = accountLabel(((CardFormState) state).accountId);
                accountField.format = String.valueOf(((CardFormState) state).accountId);

                BaseField statusField = new BaseField();
                statusField.name = FIELD_STATUS;
                statusField.code = ResourceStrings.getString(fragment.getContext(), ResourceIds.status);
                statusField.layoutParams = FormatType.STRING;
                statusField.type = WidgetType.DICTIONARY;
                // This field uses the card status dictionary. onDictionaryClosed fills it from the
                // SystemStatus and StatusName values of the picked row.
                statusField.value = "CCCardStatus";
                statusField.required = true;
                statusField.readOnly = false;
                statusField.enabled = false;
                statusField.collapsible = true;
                statusField.format = ((CardFormState) state).statusCode;
                statusField.defaultValue = ((CardFormState) state).statusLabel;

                // Card number and owner are free-text fields with no code. Only their defaultValue
                // carries the entered text into the state in getChipItems.
                BaseField cardNumber = new BaseField();
                cardNumber.name = FIELD_CARD_NUMBER;
                cardNumber.code = ResourceStrings.getString(fragment.getContext(), ResourceIds.cardNumber);
                cardNumber.layoutParams = FormatType.STRING;
                cardNumber.type = WidgetType.EDIT_TEXT;
                cardNumber.required = true;
                cardNumber.readOnly = true;
                cardNumber.enabled = true;
                cardNumber.defaultValue = ((CardFormState) state).cardNumber;

                BaseField cardOwner = new BaseField();
                cardOwner.name = FIELD_CARD_OWNER;
                cardOwner.code = ResourceStrings.getString(fragment.getContext(), ResourceIds.labelOwnerName);
                cardOwner.layoutParams = FormatType.STRING;
                cardOwner.type = WidgetType.EDIT_TEXT;
                cardOwner.required = true;
                cardOwner.readOnly = true;
                cardOwner.enabled = true;
                cardOwner.defaultValue = ((CardFormState) state).cardOwner;

                fields.add(accountField);
                fields.add(statusField);
                fields.add(cardNumber);
                fields.add(cardOwner);
                return fields;
            }
            case CATEGORIES: {
                // Category mode reads its saved values from the RowBinding held in dataSource.
                // state holds only the title list in this mode.
                app.ui.list.RowBinding vm = (app.ui.list.RowBinding) dataSource;
                List<BaseField> fields = new ArrayList<>();

                // Период
                PeriodField period = new PeriodField();
                // The period preset comes from the binding. The start and end dates are left empty
                // here and are filled in by onExpanding.
                period.defaultValue = (String) vm.A;
                period.name = FIELD_PERIOD;
                period.layoutParams = FormatType.DATE;
                period.type = WidgetType.PERIOD;
                // Four presets are offered. PERIOD is also the preset that onChipSelected restores
                // when the period chip is removed.
                period.addDatePreset(DatePreset.PERIOD);
                period.addDatePreset(DatePreset.TODAY);
                period.addDatePreset(DatePreset.WEEK);
                period.addDatePreset(DatePreset.MONTH);
                period.required = true;
                period.readOnly = false;
                // The start and end sub-fields begin with no display value. getChipItems reads
                // their displayValue to decide whether a period chip is built.
                PeriodField$StartDateField startDateField = new PeriodField$StartDateField("StartDatePeriod");
                startDateField.displayValue = null;
                PeriodField$EndDateField endDateField = new PeriodField$EndDateField("EndDatePeriod");
                endDateField.displayValue = null;
                period.startField = startDateField;
                period.endField = endDateField;

                // Категория
                BaseField category = new BaseField();
                category.name = FIELD_CATEGORY;
                category.code = ResourceStrings.getString(fragment.getContext(), ResourceIds.category);
                category.layoutParams = FormatType.STRING;
                category.type = WidgetType.DICTIONARY;
                category.collapsible = true;
                category.value = CATEGORIES_DIC;
                category.required = true;
                category.readOnly = false;
                category.enabled = false;
                category.lines = 1;
                // The category label comes from DocumentUtils2.getStatusLabel applied to the saved
                // code. onDictionaryClosed, onExpanding and getChipItems all use the same call.
                category.defaultValue = DocumentUtils2.getStatusLabel(fragment.getContext(), (String) vm.D);
                category.format = (String) vm.D;
                // The category field stays visible only when the binding's E value is exactly
                // "MyDocsToBank". Any other value hides it.
                if (!((String) vm.E).equals("MyDocsToBank")) {
                    category.visible = false;
                }

                // Тип документа
                BaseField documentType = new BaseField();
                documentType.name = FIELD_DOCUMENT_TYPE;
                documentType.code = ResourceStrings.getString(fragment.getContext(), ResourceIds.documentType);
                documentType.layoutParams = FormatType.STRING;
                documentType.type = WidgetType.DICTIONARY;
                documentType.collapsible = true;
                documentType.value = DOC_TYPES_DIC;
                documentType.required = true;
                documentType.readOnly = false;
                documentType.enabled = false;
                documentType.lines = 1;
                // documentTypeLabel turns a null code into the allLabel caption, so an unset
                // document type shows that caption.
                documentType.defaultValue = documentTypeLabel((String) vm.z);
                documentType.format = (String) vm.z;
                // With fewer than two entries in the binding's y array, the document type field is
                // built hidden.
                if (((String[]) vm.y).length <= 1)
                    documentType.visible = false;

                fields.add(period);
                fields.add(category);
                fields.add(documentType);

                return fields;
            }
            default: {
                List fields = new ArrayList<>();
                // Both permission checks use the current customer id. The B2B/C2B toggle is added
                // only when both checks pass.
                String customerId = AccountUtils.getCurrentCustomerId();
                boolean hasQr = PermissionChecker.getInstance().canUseSbpQr(customerId);
                boolean isB2BActive = PermissionChecker.getInstance().canUseSbpQrB2b(customerId);

                if (hasQr && isB2BActive) {
                    ChoiceListField typeList = new ChoiceListField();
                    typeList.name = FIELD_PAYMENT_TYPE;
                    typeList.type = WidgetType.TOGGLE_GROUP;
                    typeList.required = true;
                    // «02» — B2B, «01» — C2B
                    ArrayList<Pair<String, String>> choices = new ArrayList<>(2);
                    choices.add(Pair.create("02", resolveString(ResourceIds.qrB2B)));
                    choices.add(Pair.create("01", resolveString(ResourceIds.qrC2B)));
                    typeList.items = choices;
                    // The toggle starts at the saved target code. getChipItems writes the toggle's
                    // value back to target but builds no chip for it.
                    typeList.defaultValue = (String) ((ChartMatrixBinding) state).target;
                    typeList.hint = "no_matter_because_not_used";
                    fields.add(typeList);
                }

                BaseField typeField = new BaseField();
                typeField.name = FIELD_QR_TYPE;
                typeField.code = resolveString(ResourceIds.qrType);
                typeField.layoutParams = FormatType.STRING;
                typeField.type = WidgetType.DICTIONARY;
                typeField.collapsible = true;
                // The type dictionary is chosen from the saved target. "02" selects the B2B list,
                // and anything else, null included, selects the C2B list. onChange switches the
                // dictionary again when the toggle moves.
                typeField.value = "02".equals((String) ((ChartMatrixBinding) state).target) ? QR_TYPES_B2B_DIC : QR_TYPES_C2B_DIC;
                typeField.required = true;
                typeField.readOnly = false;
                typeField.enabled = false;
                typeField.lines = 1;
                // qrTypeLabel turns the saved type code into its caption. For example, "03" gives
                // the qrMultiB2B string, while a null or unknown code gives an empty string.
                typeField.defaultValue = qrTypeLabel((String) ((ChartMatrixBinding) state).inverseMatrix);
                typeField.format = (String) ((ChartMatrixBinding) state).inverseMatrix;

                BaseField tspField = new BaseField();
                tspField.name = FIELD_TSP;
                tspField.code = resolveString(ResourceIds.tsp);
                tspField.layoutParams = FormatType.STRING;
                tspField.type = WidgetType.DICTIONARY;
                tspField.value = TSP_DIC;
                tspField.collapsible = false;
                tspField.required = true;
                tspField.readOnly = false;
                tspField.enabled = true;
                // The TSP field shows the saved name from scratch1, while format holds the record
                // id from bounds. getChipItems writes both values back.
                ChartMatrixBinding vm = (ChartMatrixBinding) state;
                tspField.defaultValue = (String) vm.scratch1;
                tspField.format = (String) vm.bounds;

                PeriodField date = new PeriodField();
                // QR mode uses the same period layout as category mode. Its preset is kept in
                // scratch4 and its dates in tmpMatrix and points of the binding.
                date.defaultValue = (String) vm.scratch4;
                date.name = FIELD_PERIOD;
                date.layoutParams = FormatType.DATE;
                date.type = WidgetType.PERIOD;
                date.addDatePreset(DatePreset.PERIOD);
                date.addDatePreset(DatePreset.TODAY);
                date.addDatePreset(DatePreset.WEEK);
                date.addDatePreset(DatePreset.MONTH);
                date.required = true;
                date.readOnly = false;
                PeriodField$StartDateField startDateField = new PeriodField$StartDateField("StartDatePeriod");
                startDateField.displayValue = null;
                PeriodField$EndDateField endDateField = new PeriodField$EndDateField("EndDatePeriod");
                endDateField.displayValue = null;
                date.startField = startDateField;
                date.endField = endDateField;

                // The amount bounds keep their values only in defaultValue, with no code in
                // format. canExpand compares them, and getChipItems saves them to scratch2 and
                // scratch3.
                BaseField minSum = new BaseField();
                minSum.name = FIELD_MIN_AMOUNT;
                minSum.code = resolveString(ResourceIds.amountFrom);
                minSum.layoutParams = FormatType.AMOUNT;
                minSum.type = WidgetType.EDIT_TEXT;
                minSum.required = true;
                minSum.readOnly = true;
                minSum.enabled = false;
                minSum.defaultValue = (String) ((ChartMatrixBinding) state).scratch2;

                BaseField maxSum = new BaseField();
                maxSum.name = FIELD_MAX_AMOUNT;
                maxSum.code = resolveString(ResourceIds.to);
                maxSum.layoutParams = FormatType.AMOUNT;
                maxSum.type = WidgetType.EDIT_TEXT;
                maxSum.required = true;
                maxSum.readOnly = true;
                maxSum.enabled = false;
                maxSum.defaultValue = (String) ((ChartMatrixBinding) state).scratch3;

                // Both bounds sit in one container named FIELD_AMOUNT_RANGE, so they are shown and
                // hidden together. fieldViews holds a SubgroupLayout for the container, not a
                // FieldView2.
                FieldContainer sumLayout = new FieldContainer(FIELD_AMOUNT_RANGE);
                sumLayout.addChild(minSum);
                sumLayout.addChild(maxSum);
                // The range is hidden only when the saved amount indication is "0". Null, "1" or
                // "2" leave it visible.
                sumLayout.visible = !"0".equals((String) ((ChartMatrixBinding) state).matrixB);

                BaseField reqQrType = new BaseField();
                reqQrType.name = FIELD_QR_STATUS;
                reqQrType.code = resolveString(ResourceIds.status);
                reqQrType.layoutParams = FormatType.STRING;
                reqQrType.type = WidgetType.DICTIONARY;
                reqQrType.collapsible = true;
                reqQrType.value = REQ_TYPE_DIC;
                reqQrType.required = true;
                reqQrType.readOnly = false;
                reqQrType.enabled = false;
                reqQrType.lines = 1;
                reqQrType.defaultValue = qrStatusLabel((String) ((ChartMatrixBinding) state).matrixA);
                reqQrType.format = (String) ((ChartMatrixBinding) state).matrixA;
                // The QR status field is always built hidden. onDictionaryClosed hides it again
                // and restores its value from matrixA whenever a new QR type is picked.
                reqQrType.visible = false;

                BaseField paymentSum = new BaseField();
                paymentSum.name = FIELD_AMOUNT_TYPE;
                paymentSum.code = resolveString(ResourceIds.withSum);
                paymentSum.layoutParams = FormatType.STRING;
                paymentSum.type = WidgetType.DICTIONARY;
                paymentSum.value = AMOUNT_IND_DIC;
                paymentSum.collapsible = true;
                paymentSum.required = true;
                paymentSum.readOnly = false;
                paymentSum.enabled = true;
                // amountIndicationLabel maps "0" and "1" to their own captions. Every other value,
                // "2" and null included, maps to the allLabel caption.
                paymentSum.defaultValue = amountIndicationLabel((String) ((ChartMatrixBinding) state).matrixB);
                ChartMatrixBinding current = (ChartMatrixBinding) state;
                paymentSum.format = (String) current.matrixB;
                // The amount indication field is shown only for saved types "01", "03" and "0".
                // onDictionaryClosed uses the same set when a new type is picked.
                paymentSum.visible = "01".equals((String) current.inverseMatrix)
                        || "03".equals((String) ((ChartMatrixBinding) state).inverseMatrix)
                        || "0".equals((String) ((ChartMatrixBinding) state).inverseMatrix);

                // The optional toggle, when added, stays at the head of the list. The remaining
                // fields follow in the order added here.
                fields.add(typeField);
                fields.add(reqQrType);
                fields.add(tspField);
                fields.add(paymentSum);
                fields.add(sumLayout);
                fields.add(date);

                return fields;
            }
        }
    }

    // ─── Hooks ────────────────────────────────────────────────────────────────
    @Override
    public final void beforeDictionary(String fieldId, String editId, Bundle extras) {
        // Adds options to the bundle before a dictionary opens, matching on the dictionary name in
        // editId. fieldId is not read in any branch.
        switch (variant) {
            case CARDS: {
                if (FIELD_ACCOUNT.equals(editId)) {
                    // Only the account dictionary gets the ONLY_WITH_CORP_CARDS_LICENSE and
                    // ShowItemAll flags. The card status dictionary opens with no extras.
                    extras.putBoolean("ONLY_WITH_CORP_CARDS_LICENSE", true);
                    extras.putBoolean("ShowItemAll", true);
                }
                break;
            }
            case CATEGORIES: {
                if (CATEGORIES_DIC.equals(editId)) {
                    // The category dictionary receives the title list built in the constructor,
                    // with "ALL" first. Document types instead come from the binding's y array,
                    // with ShowItemAll added.
                    extras.putStringArrayList("DICTIONARY_ITEMS", (ArrayList) state);
                } else if (DOC_TYPES_DIC.equals(editId)) {
                    extras.putBoolean("ShowItemAll", true);
                    extras.putStringArray("DICTIONARY_ITEMS", (String[]) ((app.ui.list.RowBinding) dataSource).y);
                }
                break;
            }
            case LONG_READS: {
                // Both QR type dictionaries get ShowItemAll. The status, TSP and amount
                // dictionaries open with an unchanged bundle.
                if (QR_TYPES_B2B_DIC.equals(editId)
                        || QR_TYPES_C2B_DIC.equals(editId)) {
                    extras.putBoolean("ShowItemAll", true);
                }
                break;
            }
        }
    }

    @Override
    public final void onDictionaryClosed(Bundle resultData) {
        // Reads which dictionary closed and the row the user picked. Each branch then matches on
        // the dictionary name and does nothing when the row is missing.
        String editId = resultData.getString("DictionaryName");
        // Results without a dictionary name are ignored. A null item is also ignored in every
        // branch.
        if (editId == null) return;
        ContentValues cv = (ContentValues) resultData.getParcelable("DictionaryItemData");
        FieldView2 fieldView = null;
        String id, title;

        switch (variant) {
            case CARDS: {
                // The status view is looked up by field name. If the form holds no such view, the
                // result is dropped.
                if (CCARD_STATUS_DIC.equals(editId) && cv != null) {
                    fieldView = (FieldView2) fieldViews.get(FIELD_STATUS);
                    if (fieldView == null) break;

                    // The card status branch reads cv only when it is present, like the other
                    // branches.
                    id = cv.getAsString("SystemStatus");
                    title = cv.getAsString("StatusName");

                    // format takes the SystemStatus code and defaultValue the StatusName text.
                    // refreshView then redraws the field with the new pair.
                    fieldView.getFormField().format = id;
                    fieldView.getFormField().defaultValue = title;
                    fieldView.refreshView();
                } else if (FIELD_ACCOUNT.equals(editId) && cv != null) {
                    // A missing or unparsable value falls back to 0, the same value
                    // onChipSelected stores for "no account".
                    int accountId = FragmentStringUtils.getIntSetting(0, cv.getAsString("Value"));

                    fieldView = (FieldView2) fieldViews.get(FIELD_ACCOUNT);
                    if (fieldView == null) break;

                    fieldView.getFormField().format = String.valueOf(accountId);
                    fieldView.getFormField().defaultValue = accountLabel(accountId);
                    fieldView.refreshView();
                }

                break;
            }
            case CATEGORIES: {
                // Category rows carry their code under Value. The label is rebuilt with
                // getStatusLabel rather than read from the row, so it matches the labels built
                // elsewhere.
                if (CATEGORIES_DIC.equals(editId) && cv != null) {
                    String categoryId = cv.getAsString("Value");

                    fieldView = (FieldView2) fieldViews.get(FIELD_CATEGORY);
                    if (fieldView == null) break;

                    fieldView.getFormField().defaultValue = DocumentUtils2.getStatusLabel(fragment.getContext(), categoryId);
                    fieldView.getFormField().format = categoryId;
                    fieldView.refreshView();
                } else if (DOC_TYPES_DIC.equals(editId) && cv != null) {
                    // Document type rows also carry their code under Value, and the label is
                    // rebuilt through documentTypeLabel.
                    String documentTypeId = cv.getAsString("Value");

                    fieldView = (FieldView2) fieldViews.get(FIELD_DOCUMENT_TYPE);
                    if (fieldView == null) break;

                    fieldView.getFormField().defaultValue = documentTypeLabel(documentTypeId);
                    fieldView.getFormField().format = documentTypeId;
                    fieldView.refreshView();
                }
                break;
            }
            case LONG_READS: {
                // QR mode drops results without a row before switching on the dictionary name.
                // Names not listed below fall through with no effect.
                if (cv == null) break;
                switch (editId) {
                    case QR_TYPES_B2B_DIC:
                    case QR_TYPES_C2B_DIC: {
                        title = cv.getAsString("Description");
                        id = cv.getAsString("Value");

                        // QR results find their view through the FieldName entry of the result
                        // bundle rather than a fixed field name. A missing view simply skips the
                        // update.
                        fieldView = (FieldView2) fieldViews.get(resultData.getString("FieldName"));
                        if (fieldView != null) {
                            fieldView.getFormField().format = id;
                            fieldView.getFormField().defaultValue = title;
                            fieldView.refreshView();
                        }

                        // Picking a type hides the status field if it was shown and puts back the
                        // status saved in matrixA.
                        fieldView = (FieldView2) fieldViews.get(FIELD_QR_STATUS);
                        BaseField f = fieldView.getFormField();
                        if (f.visible) {
                            f.visible = false;
                            f.defaultValue = qrStatusLabel((String) ((ChartMatrixBinding) state).matrixA);
                            f.format = (String) ((ChartMatrixBinding) state).matrixA;
                            fieldView.refreshView();
                        }

                        // Для типов «01», «03» и «0» поле признака суммы включается и получает значение «2»
                        FieldView2 payHolder = (FieldView2) fieldViews.get(FIELD_AMOUNT_TYPE);
                        BaseField payField = payHolder.getFormField();
                        // For example, picking "03" makes the amount indication field visible,
                        // while picking "04" or "02" hides it.
                        boolean amountTypeVisible = "01".equals(id) || "03".equals(id) || "0".equals(id);
                        // Nothing more happens when visibility does not change. A value already
                        // chosen in the visible field therefore survives a switch between "01" and
                        // "03".
                        if (amountTypeVisible == payField.visible) break;
                        payField.visible = amountTypeVisible;
                        // When the field becomes visible it is set to "2", which
                        // amountIndicationLabel shows as the allLabel caption. When it is hidden,
                        // it returns to the saved matrixB value and its label.
                        if (amountTypeVisible) {
                            payField.defaultValue = amountIndicationLabel("2");
                            payField.format = "2";
                        } else {
                            payField.defaultValue = amountIndicationLabel((String) ((ChartMatrixBinding) state).matrixB);
                            payField.format = (String) ((ChartMatrixBinding) state).matrixB;
                        }
                        payHolder.refreshView();
                        break;
                    }
                    case REQ_TYPE_DIC: {
                        title = cv.getAsString("Description");
                        id = cv.getAsString("Value");

                        // Status results copy the Value code and Description text into the view
                        // named by FieldName, with no side effects on other fields.
                        fieldView = (FieldView2) fieldViews.get(resultData.getString("FieldName"));
                        if (fieldView != null) {
                            fieldView.getFormField().format = id;
                            fieldView.getFormField().defaultValue = title;
                            fieldView.refreshView();
                        }
                        break;

                    }
                    case TSP_DIC: {
                        // TSP rows carry the id in BankRecordID. The custom name is preferred, and
                        // Name is used when the custom name is null or empty.
                        id = cv.getAsString("BankRecordID");
                        title = cv.getAsString("CustomName");
                        if (TextUtils.isEmpty(title)) {
                            title = cv.getAsString("Name");
                        }

                        fieldView = (FieldView2) fieldViews.get(resultData.getString("FieldName"));
                        if (fieldView != null) {
                            fieldView.getFormField().format = id;
                            fieldView.getFormField().defaultValue = title;
                            fieldView.refreshView();
                        }
                        break;
                    }
                    case AMOUNT_IND_DIC: {
                        title = cv.getAsString("Description");
                        id = cv.getAsString("Value");

                        // Amount indication results first update their own view like the other
                        // dictionaries, then drive the amount range container below.
                        fieldView = (FieldView2) fieldViews.get(resultData.getString("FieldName"));
                        if (fieldView != null) {
                            fieldView.getFormField().format = id;
                            fieldView.getFormField().defaultValue = title;
                            fieldView.refreshView();
                        }
                        // The amount range is stored in fieldViews as a SubgroupLayout, so its
                        // FieldContainer is reached through getSubgroupField.
                        SubgroupLayout containerView = (SubgroupLayout) fieldViews.get(FIELD_AMOUNT_RANGE);
                        FieldContainer container = containerView.getSubgroupField();
                        // For example, Value "0" hides the range, while "1" or "2" shows it.
                        boolean newShownValue = !"0".equals(id);
                        if (newShownValue != container.visible) {
                            container.visible = newShownValue;
                            // A newly shown range starts with both bounds empty. A newly hidden
                            // one gets the saved bounds from scratch2 and scratch3 back, so
                            // getChipItems writes the same saved values again.
                            if (newShownValue) {
                                container.findChild(FIELD_MIN_AMOUNT).defaultValue = null;
                                container.findChild(FIELD_MAX_AMOUNT).defaultValue = null;
                            } else {
                                container.findChild(FIELD_MIN_AMOUNT).defaultValue = (String) ((ChartMatrixBinding) state).scratch2;
                                container.findChild(FIELD_MAX_AMOUNT).defaultValue = (String) ((ChartMatrixBinding) state).scratch3;
                            }
                            // refreshVisibility is called only when visibility actually changed.
                            containerView.refreshVisibility();
                        }
                        break;
                    }
                }
                break;
            }
        }
    }

    @Override
    public final void onChange(View view) {
        // Only QR mode reacts to field changes; card and category modes leave the form as it is.
        switch (variant) {
            case CARDS: {
                break;
            }
            case CATEGORIES: {
                break;
            }
            case LONG_READS: {
                FieldView2 qrHolder = (FieldView2) view;
                BaseField field = qrHolder.getFormField();

                // Only the B2B/C2B toggle is handled here; changes to any other field are ignored.
                if (FIELD_PAYMENT_TYPE.equals(field.name)) {
                    FieldView2 payHolder = (FieldView2) fieldViews.get(FIELD_QR_TYPE);
                    BaseField payField = payHolder.getFormField();

                    // The toggle value decides which type dictionary the QR type field opens next.
                    // "02" selects B2B, and any other value selects C2B.
                    boolean isB2B = "02".equals(field.defaultValue);

                    payField.value = isB2B ? QR_TYPES_B2B_DIC : QR_TYPES_C2B_DIC;

                    // The current type code is swapped for its counterpart of the other kind. For
                    // example, "01" (qrMultiC2B in qrTypeLabel) becomes "03" (qrMultiB2B), and
                    // "04" becomes "02". A null, "0" or unknown code matches no case and keeps its
                    // value and label.
                    switch (payField.format == null ? "" : payField.format) {
                        case "01": {
                            payField.defaultValue = resolveString(ResourceIds.qrMultiB2B);
                            payField.format = "03";
                            break;
                        }
                        case "02": {
                            payField.defaultValue = resolveString(ResourceIds.qrSingleB2B);
                            payField.format = "04";
                            break;
                        }
                        case "03": {
                            payField.defaultValue = resolveString(ResourceIds.qrMultiC2B);
                            payField.format = "01";
                            break;
                        }
                        case "04": {
                            payField.defaultValue = resolveString(ResourceIds.qrSingleC2B);
                            payField.format = "02";
                            break;
                        }
                    }
                    // The QR type view is redrawn even when no case matched and its code stayed
                    // the same.
                    payHolder.refreshView();
                }
                break;
            }
        }
    }

    @Override
    public final boolean canExpand() {
        // Returns false only in QR mode, when both amount bounds are set, the maximum is below the
        // minimum and the fragment has an activity. Every other path reaches the final return
        // true.
        switch (variant) {
            case CARDS: {
                break;
            }
            case CATEGORIES: {
                break;
            }
            case LONG_READS: {
                // A form without the range view skips the check.
                SubgroupLayout layout = (SubgroupLayout) fieldViews.get(FIELD_AMOUNT_RANGE);
                if (layout == null) break;

                FieldContainer cont = layout.getSubgroupField();
                BaseField minSum = cont.findChild(FIELD_MIN_AMOUNT);
                BaseField maxSum = cont.findChild(FIELD_MAX_AMOUNT);
                String min = minSum.defaultValue;
                String max = maxSum.defaultValue;

                // The bounds are compared only when both are non-empty, so a single bound always
                // passes.
                if (!TextUtils.isEmpty(min) && !TextUtils.isEmpty(max)) {
                    // For example, min "500" and max "100" give 100 below 500 and show the dialog.
                    // Equal bounds pass, because Double.compare returns 0 for them.
                    double min_dec = FragmentStringUtils.getDoubleSetting(0.0, min);
                    double max_dec = FormUtils.objectToDouble(max, 0.0);
                    // Минимальная сумма больше максимальной — показываем ошибку
                    if (Double.compare(max_dec, min_dec) < 0) {
                        // Without an activity the dialog cannot be shown, and the method falls
                        // through to return true.
                        if (fragment.getActivity() != null) {
                            String message = resolveString(ResourceIds.minAmountMustLessThenMaxAmount);
                            // The dialog receives a MinAmountResetAction built over the range
                            // container and its view, and the method returns false right after
                            // showing it.
                            DialogHelper.showInfoDialogWithListener((AppCompatActivity) fragment.getActivity(), message, new MinAmountResetAction(cont, layout, 10));
                            return false;
                        }
                    }
                }
                break;
            }
        }
        return true;
    }

    // Переносит сохранённое состояние в поля формы
    @Override
    public final void onExpanding() {
        // Copies the saved state into the existing views, the reverse of getChipItems. Values
        // cleared by onChipSelected therefore appear cleared once this runs.
        switch (variant) {
            case CARDS:
                // Keys that match no case continue the loop, skipping the shared refreshView at
                // the end of each pass.
                for (Object item : fieldViews.entrySet()) {
                    Map.Entry entry = (Map.Entry) item;
                    switch ((String) entry.getKey()) {
                        case FIELD_ACCOUNT: {
                            ((FieldView2) entry.getValue()).getFormField().defaultValue = accountLabel(((CardFormState) state).accountId);
                            ((FieldView2) entry.getValue()).getFormField().format = String.valueOf(((CardFormState) state).accountId);
                            break;
                        }
                        case FIELD_STATUS: {
                            ((FieldView2) entry.getValue()).getFormField().defaultValue = ((CardFormState) state).statusLabel;
                            ((FieldView2) entry.getValue()).getFormField().format = ((CardFormState) state).statusCode;
                            break;
                        }
                        case FIELD_CARD_NUMBER: {
                            ((FieldView2) entry.getValue()).getFormField().defaultValue = ((CardFormState) state).cardNumber;
                            break;
                        }
                        case FIELD_CARD_OWNER: {
                            ((FieldView2) entry.getValue()).getFormField().defaultValue = ((CardFormState) state).cardOwner;
                            break;
                        }
                        default:
                            continue;
                    }
                    ((FieldView2) entry.getValue()).refreshView();
                }
                break;
            case CATEGORIES:
                // Category mode restores the period preset and both dates into the period field
                // and its two sub-fields, and the codes with labels into the other fields.
                for (Object item : fieldViews.entrySet()) {
                    Map.Entry entry = (Map.Entry) item;
                    switch ((String) entry.getKey()) {
                        case FIELD_PERIOD: {
                            PeriodField field = (PeriodField) ((FieldView2) entry.getValue()).getFormField();
                            app.ui.list.RowBinding vm = (app.ui.list.RowBinding) dataSource;
                            field.defaultValue = (String) vm.A;
                            field.startField.displayValue = (String) vm.B;
                            field.endField.displayValue = (String) vm.C;
                            break;
                        }
                        case FIELD_DOCUMENT_TYPE: {
                            ((FieldView2) entry.getValue()).getFormField().defaultValue = documentTypeLabel((String) ((app.ui.list.RowBinding) dataSource).z);
                            ((FieldView2) entry.getValue()).getFormField().format = (String) ((app.ui.list.RowBinding) dataSource).z;
                            break;
                        }
                        case FIELD_CATEGORY: {
                            ((FieldView2) entry.getValue()).getFormField().defaultValue = DocumentUtils2.getStatusLabel(fragment.getContext(), (String) ((app.ui.list.RowBinding) dataSource).D);
                            ((FieldView2) entry.getValue()).getFormField().format = (String) ((app.ui.list.RowBinding) dataSource).D;
                            break;
                        }
                        default:
                            continue;
                    }
                    ((FieldView2) entry.getValue()).refreshView();
                }
                break;
            // QR mode restores every field from the binding. The amount range is handled apart,
            // because it is not a FieldView2.
            case LONG_READS:
                for (Object item : fieldViews.entrySet()) {
                    Map.Entry entry = (Map.Entry) item;
                    switch ((String) entry.getKey()) {
                        case FIELD_PERIOD: {
                            PeriodField periodField = (PeriodField) ((FieldView2) entry.getValue()).getFormField();
                            ChartMatrixBinding vm = (ChartMatrixBinding) state;
                            periodField.defaultValue = (String) vm.scratch4;
                            periodField.startField.displayValue = (String) vm.tmpMatrix;
                            periodField.endField.displayValue = (String) vm.points;
                            break;
                        }
                        case FIELD_QR_TYPE: {
                            ((FieldView2) entry.getValue()).getFormField().defaultValue = qrTypeLabel((String) ((ChartMatrixBinding) state).inverseMatrix);
                            ((FieldView2) entry.getValue()).getFormField().format = (String) ((ChartMatrixBinding) state).inverseMatrix;
                            break;
                        }
                        case FIELD_AMOUNT_TYPE: {
                            ((FieldView2) entry.getValue()).getFormField().defaultValue = amountIndicationLabel((String) ((ChartMatrixBinding) state).matrixB);
                            ((FieldView2) entry.getValue()).getFormField().format = (String) ((ChartMatrixBinding) state).matrixB;
                            break;
                        }
                        case FIELD_TSP: {
                            ChartMatrixBinding vm = (ChartMatrixBinding) state;
                            ((FieldView2) entry.getValue()).getFormField().defaultValue = (String) vm.scratch1;
                            ((FieldView2) entry.getValue()).getFormField().format = (String) vm.bounds;
                            break;
                        }
                        // Only the toggle's selected value is restored; its list of choices stays
                        // as it was built.
                        case FIELD_PAYMENT_TYPE: {
                            ((FieldView2) entry.getValue()).getFormField().defaultValue = (String) ((ChartMatrixBinding) state).target;
                            break;
                        }
                        case FIELD_AMOUNT_RANGE: {
                            // The range entry is a SubgroupLayout, so it is refreshed with
                            // refreshVisibility. The continue keeps it away from the FieldView2
                            // cast at the end of the loop.
                            FieldContainer container = ((SubgroupLayout) entry.getValue()).getSubgroupField();
                            container.findChild(FIELD_MIN_AMOUNT).defaultValue = (String) ((ChartMatrixBinding) state).scratch2;
                            container.findChild(FIELD_MAX_AMOUNT).defaultValue = (String) ((ChartMatrixBinding) state).scratch3;
                            ((SubgroupLayout) entry.getValue()).refreshVisibility();
                            continue;
                        }
                        // The QR status value and its label are restored from matrixA, although
                        // the field itself stays hidden until shown elsewhere.
                        case FIELD_QR_STATUS: {
                            ((FieldView2) entry.getValue()).getFormField().defaultValue = qrStatusLabel((String) ((ChartMatrixBinding) state).matrixA);
                            ((FieldView2) entry.getValue()).getFormField().format = (String) ((ChartMatrixBinding) state).matrixA;
                            break;
                        }
                        default:
                            continue;
                    }
                    ((FieldView2) entry.getValue()).refreshView();
                }
                break;
        }
    }

    /**
     * Сохраняет значения полей в состояние и собирает чипы активных фильтров.
     * Чип статуса карты или периода ставится первым.
     */
    @Override
    public final List getChipItems() {
        // Chips collect here in fieldViews iteration order. The status or period chip is kept
        // apart in firstChip and inserted first at the end.
        List<FilterChipItem> items = new ArrayList<>();
        FilterChipItem firstChip = null;
        switch (variant) {
            case CARDS:
                for (Object item : fieldViews.entrySet()) {
                    Map.Entry entry = (Map.Entry) item;
                    switch ((String) entry.getKey()) {
                        case FIELD_STATUS: {
                            // The status code and label are saved first. A chip is built only when
                            // the label is not empty.
                            BaseField f = ((FieldView2) entry.getValue()).getFormField();
                            ((CardFormState) state).statusLabel = f.defaultValue;
                            ((CardFormState) state).statusCode = f.format;
                            if (!TextUtils.isEmpty(((CardFormState) state).statusLabel))
                                firstChip = new FilterChipItem(FIELD_STATUS, ((CardFormState) state).statusLabel, true);
                            break;
                        }
                        case FIELD_CARD_NUMBER: {
                            ((CardFormState) state).cardNumber = ((FieldView2) entry.getValue()).getFormField().defaultValue;
                            if (!TextUtils.isEmpty(((CardFormState) state).cardNumber))
                                items.add(new FilterChipItem(FIELD_CARD_NUMBER, ((CardFormState) state).cardNumber, true));
                            break;
                        }
                        case FIELD_ACCOUNT: {
                            ((CardFormState) state).accountId = FragmentStringUtils.getIntSetting(0, ((FieldView2) entry.getValue()).getFormField().format);
                            // No account chip is added for an id that AccountUtils treats as the
                            // default account. Any other id gets a chip labelled by accountLabel.
                            if (!AccountUtils.isDefaultAccount(((CardFormState) state).accountId))
                                items.add(new FilterChipItem((String) entry.getKey(), accountLabel(((CardFormState) state).accountId), true));
                            break;
                        }
                        case FIELD_CARD_OWNER: {
                            ((CardFormState) state).cardOwner = ((FieldView2) entry.getValue()).getFormField().defaultValue;
                            if (!TextUtils.isEmpty(((CardFormState) state).cardOwner))
                                items.add(new FilterChipItem(FIELD_CARD_OWNER, ((CardFormState) state).cardOwner, true));
                            break;
                        }
                    }
                }
                break;
            case CATEGORIES:
                for (Object item : fieldViews.entrySet()) {
                    Map.Entry entry = (Map.Entry) item;
                    switch ((String) entry.getKey()) {
                        case FIELD_PERIOD: {
                            PeriodField periodField = (PeriodField) ((FieldView2) entry.getValue()).getFormField();
                            String dateFrom = periodField.startField.displayValue;
                            String dateTo = periodField.endField.displayValue;
                            app.ui.list.RowBinding vm = (app.ui.list.RowBinding) dataSource;
                            // The preset and both dates are saved to the binding before the chip
                            // test, so an empty period is saved as well.
                            vm.A = periodField.defaultValue;
                            vm.B = dateFrom;
                            vm.C = dateTo;
                            // A chip appears when at least one date is set, and a missing side
                            // prints as "...". For example, only a start date gives the formatted
                            // start followed by " - ...".
                            if (!TextUtils.isEmpty(dateFrom) || !TextUtils.isEmpty(dateTo))
                                firstChip = new FilterChipItem((String) entry.getKey(), String.format("%s - %s",
                                        TextUtils.isEmpty(dateFrom) ? "..." : DateFormatter.formatDate(dateFrom),
                                        TextUtils.isEmpty(dateTo) ? "..." : DateFormatter.formatDate(dateTo)), true);
                            break;
                        }
                        case FIELD_DOCUMENT_TYPE: {
                            String docType = ((FieldView2) entry.getValue()).getFormField().format;
                            ((app.ui.list.RowBinding) dataSource).z = docType;
                            // A null document type, shown as the allLabel caption, adds no chip.
                            // Any non-null code does.
                            if (docType != null)
                                items.add(new FilterChipItem((String) entry.getKey(), documentTypeLabel(docType), true));
                            break;
                        }
                        case FIELD_CATEGORY: {
                            String category = ((FieldView2) entry.getValue()).getFormField().format;
                            ((app.ui.list.RowBinding) dataSource).D = category;
                            // Category "ALL" adds no chip. Any other code, null included, adds
                            // one.
                            if (!"ALL".equals(category))
                                items.add(new FilterChipItem((String) entry.getKey(), DocumentUtils2.getStatusLabel(fragment.getContext(), category), true));
                            break;
                        }
                    }
                }
                break;
            case LONG_READS:
                for (Object item : fieldViews.entrySet()) {
                    Map.Entry entry = (Map.Entry) item;
                    switch ((String) entry.getKey()) {
                        case FIELD_PERIOD: {
                            PeriodField periodField = (PeriodField) ((FieldView2) entry.getValue()).getFormField();
                            String dateFrom = periodField.startField.displayValue;
                            String dateTo = periodField.endField.displayValue;
                            ChartMatrixBinding vm = (ChartMatrixBinding) state;
                            // The QR period works like the category one but saves into scratch4,
                            // tmpMatrix and points.
                            vm.scratch4 = periodField.defaultValue;
                            vm.tmpMatrix = dateFrom;
                            vm.points = dateTo;
                            if (!TextUtils.isEmpty(dateFrom) || !TextUtils.isEmpty(dateTo))
                                firstChip = new FilterChipItem((String) entry.getKey(), String.format("%s - %s",
                                        TextUtils.isEmpty(dateFrom) ? "..." : DateFormatter.formatDate(dateFrom),
                                        TextUtils.isEmpty(dateTo) ? "..." : DateFormatter.formatDate(dateTo)), true);
                            break;
                        }
                        // The QR type code is saved but does not become a chip.
                        case FIELD_QR_TYPE: {
                            ((ChartMatrixBinding) state).inverseMatrix = ((FieldView2) entry.getValue()).getFormField().format;
                            break;
                        }
                        case FIELD_AMOUNT_TYPE: {
                            BaseField bf = ((FieldView2) entry.getValue()).getFormField();
                            String amountType = bf.format;
                            ((ChartMatrixBinding) state).matrixB = amountType;
                            // An empty value and "2" both mean no amount filter, and "2" is also
                            // the value restored by onChipSelected.
                            if (!TextUtils.isEmpty(amountType)
                                    && !"2".equals(amountType))
                                items.add(new FilterChipItem((String) entry.getKey(), bf.defaultValue, true));
                            break;
                        }
                        case FIELD_TSP: {
                            BaseField field = ((FieldView2) entry.getValue()).getFormField();
                            String tspId = field.format;
                            ((ChartMatrixBinding) state).bounds = tspId;
                            ((ChartMatrixBinding) state).scratch1 = field.defaultValue;
                            // The TSP id and name are both saved. The chip, labelled with the
                            // name, appears only when an id is set.
                            if (!TextUtils.isEmpty(tspId))
                                items.add(new FilterChipItem((String) entry.getKey(), field.defaultValue, true));
                            break;
                        }
                        // The toggle's value is saved to target, with no chip.
                        case FIELD_PAYMENT_TYPE: {
                            BaseField field = ((FieldView2) entry.getValue()).getFormField();
                            ((ChartMatrixBinding) state).target = field.defaultValue;
                            break;
                        }
                        case FIELD_AMOUNT_RANGE: {
                            FieldContainer fieldCont = ((SubgroupLayout) entry.getValue()).getSubgroupField();
                            String minSum = fieldCont.findChild(FIELD_MIN_AMOUNT).defaultValue;
                            String maxSum = fieldCont.findChild(FIELD_MAX_AMOUNT).defaultValue;
                            ((ChartMatrixBinding) state).scratch2 = fieldCont.findChild(FIELD_MIN_AMOUNT).defaultValue;
                            ((ChartMatrixBinding) state).scratch3 = fieldCont.findChild(FIELD_MAX_AMOUNT).defaultValue;
                            // Both bounds are saved even when empty. The chip shows when either is
                            // set; for example, min "100" and an empty max give the formatted 100
                            // followed by " - ...".
                            if (!TextUtils.isEmpty(minSum) || !TextUtils.isEmpty(maxSum)) {
                                minSum = TextUtils.isEmpty(minSum) ? "..." : AmountFormat.formatParsedAmount(minSum);
                                maxSum = TextUtils.isEmpty(maxSum) ? "..." : AmountFormat.formatParsedAmount(maxSum);
                                items.add(new FilterChipItem((String) entry.getKey(), String.format("%s - %s", minSum, maxSum), true));
                            }
                            break;
                        }
                    }
                }
                break;
        }
        // firstChip is inserted at index 0 after the loop, so it leads whatever order the map
        // yields.
        if (firstChip != null)
            items.add(0, firstChip);

        return items;
    }

    /**
     * Сбрасывает сохранённое значение фильтра для поля fieldName и уведомляет слушателя.
     */
    @Override
    public final void onChipSelected(String fieldName) {
        // Clears one saved value by field name without touching the views. onExpanding is what
        // copies the state back into them.
        switch (variant) {
            case CARDS: {
                switch (fieldName) {
                    case FIELD_STATUS: {
                        ((CardFormState) state).statusCode = null;
                        ((CardFormState) state).statusLabel = null;
                        break;
                    }
                    case FIELD_CARD_NUMBER: {
                        ((CardFormState) state).cardNumber = null;
                        break;
                    }
                    // The account resets to id 0, the same value onDictionaryClosed uses for a
                    // missing or unreadable Value.
                    case FIELD_ACCOUNT: {
                        ((CardFormState) state).accountId = 0;
                        break;
                    }
                    case FIELD_CARD_OWNER: {
                        ((CardFormState) state).cardOwner = null;
                        break;
                    }
                }
                break;
            }
            case CATEGORIES: {
                switch (fieldName) {
                    // The period resets to the PERIOD preset's string form with both dates
                    // cleared. Once this is copied into the view, getChipItems builds no period
                    // chip.
                    case FIELD_PERIOD: {
                        ((app.ui.list.RowBinding) dataSource).A = DatePreset.PERIOD.toString();
                        ((app.ui.list.RowBinding) dataSource).B = null;
                        ((app.ui.list.RowBinding) dataSource).C = null;
                        break;
                    }
                    case FIELD_DOCUMENT_TYPE: {
                        ((app.ui.list.RowBinding) dataSource).z = null;
                        break;
                    }
                    // The category resets to "ALL", the value getChipItems skips.
                    case FIELD_CATEGORY: {
                        ((app.ui.list.RowBinding) dataSource).D = "ALL";
                        break;
                    }
                }
                break;
            }
            case LONG_READS: {
                switch (fieldName) {
                    case FIELD_PERIOD: {
                        ((ChartMatrixBinding) state).scratch4 = DatePreset.PERIOD.toString();
                        ((ChartMatrixBinding) state).tmpMatrix = null;
                        ((ChartMatrixBinding) state).points = null;
                        break;
                    }
                    // The amount indication resets to "2", which amountIndicationLabel shows as
                    // the allLabel caption.
                    case FIELD_AMOUNT_TYPE: {
                        ((ChartMatrixBinding) state).matrixB = "2";
                        break;
                    }
                    case FIELD_TSP: {
                        ((ChartMatrixBinding) state).bounds = null;
                        ((ChartMatrixBinding) state).scratch1 = null;
                        break;
                    }
                    // Both bounds are cleared to null, so the range chip disappears once the empty
                    // values reach the views.
                    case FIELD_AMOUNT_RANGE: {
                        ((ChartMatrixBinding) state).scratch2 = null;
                        ((ChartMatrixBinding) state).scratch3 = null;
                        break;
                    }
                    // The QR status gets no chip in getChipItems, but its saved value can still be
                    // cleared by name here.
                    case FIELD_QR_STATUS: {
                        ((ChartMatrixBinding) state).matrixA = null;
                        break;
                    }
                }
                break;
            }
        }
        // The listener, when set, is notified after every call, whatever the mode or field name,
        // including names that matched no case.
        if (listener != null)
            listener.onUpdated();
    }

    // ─── Хелперы ──────────────────────────────────────────────────────────────
    public final String accountLabel(int accountId) {
        // accountLabel casts dataSource to BankData, which holds only in card and QR modes. It is
        // called only from card-mode branches.
        if (AccountUtils.isDefaultAccount(accountId))
            return ResourceStrings.getString(fragment.getContext(), ResourceIds.onAllAccounts);
        // A non-default id is looked up in the bank data, and its account number is shortened by
        // AccountUtils.shortenNumber with false as the second argument.
        return AccountUtils.shortenNumber(((BankData) dataSource).findAccountById(accountId).accountNumber, false);
    }

    public final String documentTypeLabel(String docTypeId) {
        // null yields the allLabel caption. Any other code goes to DocumentUtils2 for its full
        // title.
        return docTypeId == null ? ResourceStrings.getString(fragment.getContext(), ResourceIds.allLabel)
                : DocumentUtils2.getDocumentFullTitle(fragment.getContext(), docTypeId);
    }

    public final String qrTypeLabel(String value) {
        // null and unknown codes give an empty string, while "0" gives the allLabel caption.
        if (value == null) return "";
        final int stringId;
        // "01" and "02" map to the C2B captions and "03" and "04" to the B2B ones. onChange swaps
        // the codes in these pairs when the toggle moves.
        switch (value) {
            case "0":
                stringId = ResourceIds.allLabel;
                break;
            case "01":
                stringId = ResourceIds.qrMultiC2B;
                break;
            case "02":
                stringId = ResourceIds.qrSingleC2B;
                break;
            case "03":
                stringId = ResourceIds.qrMultiB2B;
                break;
            case "04":
                stringId = ResourceIds.qrSingleB2B;
                break;
            default:
                return "";
        }
        return resolveString(stringId);
    }

    public final String qrStatusLabel (String value) {
        // A null or empty status gives the allLabel caption. Other codes go to StatusHelper with
        // requireContext, which throws when the fragment has no context.
        if (TextUtils.isEmpty(value)) return resolveString(ResourceIds.allLabel);
        return StatusHelper.getQrStatusText(fragment.requireContext(), value);
    }

    public final String amountIndicationLabel(String value) {
        // Starts from allLabel, and only "0" or "1" override it. For example, "2", null or any
        // other value all yield the allLabel caption.
        int stringId = ResourceIds.allLabel;
        if ("0".equals(value)) stringId = ResourceIds.withoutAmount;
        else if ("1".equals(value)) stringId = ResourceIds.withAmount;
        return resolveString(stringId);
    }
}
