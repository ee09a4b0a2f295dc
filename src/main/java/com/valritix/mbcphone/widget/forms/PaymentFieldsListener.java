/*
 * Keeps the fields of a payment order form consistent with each other as the user edits them. The
 * fields live in a name-keyed map owned by the RecyclerView adapter, and the handled areas are the
 * VAT amount, rate and ground text, payer and receiver bank requisites, tax period parts,
 * contractor notification, traffic-light check state and pre-submit validation. Field views reach
 * the handlers through onChange, onLostFocus and onClick, which pass the method name stored in the
 * field's hint, placeholder or label to FormUtils.invokeMethod together with this listener. Most
 * handlers write BaseField.defaultValue or display flags, then refresh one field, regroup or
 * redraw the whole list. Bank settings are split into sets once in the constructor and read by the
 * account predicates, while snapshots of VAT, rate, receiver INN and template name let lost-focus
 * handlers tell an edit from an unchanged value.
 */
package com.valritix.mbcphone.widget.forms;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.list.GroupedFieldsAdapter;
import app.resources.ResourceIds;
import app.util.DialogHelper;
import app.widget.field.DateFieldView;
import app.widget.field.FieldView2;
import listeners.ConfirmDialogListener;
import listeners.ControllerProvider;
import listeners.DictionaryListener2;
import listeners.FieldsListener;
import listeners.FormAdapter;
import listeners.FormFieldListener;
import app.util.FormUtils;
import app.document.actions.AccountUtils;
import app.document.actions.AmountFormat;
import app.document.actions.DateUtils;
import app.document.actions.DocumentUtils2;
import app.validation.ErrorLevel;
import app.model.BankData;
import app.model.ConfigKey;
import app.model.FormatType;
import app.model.ShortcutType;
import app.parse.FragmentStringUtils;
import app.bank.PermissionChecker;
import app.attachment.upload.ResourceStrings;
import app.network.RequestQueue;

import com.valritix.mbcphone.activities.ZHKUPaymentFormActivity;
import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.dialogs.DatePickerFragment;
import com.valritix.mbcphone.structures.Account;
import com.valritix.mbcphone.structures.Branch;
import com.valritix.mbcphone.structures.Contractor;
import com.valritix.mbcphone.structures.CorrAccount;
import com.valritix.mbcphone.structures.Customer;
import com.valritix.mbcphone.structures.CustomerAddress;
import com.valritix.mbcphone.structures.FilterStatement$Statement;
import com.valritix.mbcphone.structures.FunctionalitySettings;
import com.valritix.mbcphone.structures.NDSCalculationType;
import com.valritix.mbcphone.structures.PaySendType;
import com.valritix.mbcphone.view.Keyboard;
import com.valritix.mbcphone.widget.fields.model.BaseField;
import com.valritix.mbcphone.widget.fields.model.Field2;
import com.valritix.mbcphone.widget.fields.model.RangeField;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One instance serves as the form's field listener, its confirm-dialog and dictionary callback
 * target and, through onCallDatePicker, the date picker's listener. It keeps no copy of the field
 * map and fetches it from the adapter whenever it needs it.
 */
public class PaymentFieldsListener implements FormFieldListener, ConfirmDialogListener,
        FieldsListener, DictionaryListener2 {
    private static final String ADD_AS_TEMPLATE_FIELD_NAME = "SaveTemplate";
    private static final String AMOUNT_FIELD_NAME = "Amount";
    private static final String BRANCH_BANK_RECORD_ID_FIELD_NAME = "BranchBankRecordID";
    private static final String BRANCH_ID_FIELD_NAME = "Branch_ID";
    /**
     * In dictionaryCallback, while the 58n rule is active, a chosen budget classification code
     * that does not start with this prefix forces the customs office code to "0".
     */
    private static final String CBC_58N_CODE = "153";
    private static final String CBC_CODE_FIELD_NAME = "CBCcode";
    private static final String CONTRACTOR_EMAIL_FIELD_NAME = "Email";
    private static final String CONTRACTOR_PHONE_FIELD_NAME = "Phone";
    private static final String CUSTOMS_OFFICE_CODE_FIELD_NAME = "CustomsOfficeCode";
    private static final String DOCUMENT_DATE_FIELD_NAME = "DocumentDate";
    private static final String DOCUMENT_NUMBER_FIELD_NAME = "DocumentNumber";
    private static final String DOC_DATE_PARAM1_FIELD_NAME = "DocDateParam1";
    private static final String DOC_DATE_PARAM2_FIELD_NAME = "DocDateParam2";
    private static final String DOC_DATE_PARAM3_FIELD_NAME = "DocDateParam3";
    private static final String DOC_DATE_PARAM_FIELD_NAME = "DocDateParam";
    private static final String DO_NOTIFY_CONTRACTOR_FIELD_NAME = "DoNotifyContractor";
    /**
     * Тэг для ЕНП в назначении платежа.
     */
    private static final String GROUND_ENP_TAG = "ЕНП";
    private static final String GROUND_FIELD_NAME = "Ground";
    private static final String INCOME_TYPE_CODE_FIELD_NAME = "IncomeTypeCode";
    private static final String IS_URGENT_FIELD_NAME = "IsUrgent";
    /**
     * Matches the "НДС не облагается" phrase whether it stands alone or follows a newline or
     * whitespace; buildGround uses it only when the ground already contains the without-VAT
     * resource text.
     */
    private static final String NDSALT_STRING_REGEX = "(\\nНДС|\\sНДС|НДС) не облагается";
    private static final String NDS_CALCULATION_TYPE_FIELD_NAME = "NDSCalculationType";
    private static final String NDS_FIELD_NAME = "NDS";
    private static final String NDS_PERCENT_FIELD_NAME = "NDSPercent";
    private static final String NDS_RULE_FIELD_NAME = "NDSRule";
    /**
     * Matches from "в том" (either case of the first letter, optionally after a newline) through
     * "НДС" and the rest of that line. The final group tries its alternatives in order: it ends at
     * the last "р." on the line, else at the last "%", else at the line end, because "." does not
     * cross a newline.
     */
    private static final String NDS_STRING_REGEX = "(\\n([Вв])\\sтом\\s|([Вв])\\sтом\\s).*НДС(.*р\\.|.*%|.*)";
    private static final String NDS_SYSTEM_NAME_FIELD_NAME = "NDSSystemName";
    private static final String NDS_TEMPLATE_FIELD_NAME = "NDSTemplate";
    private static final String OPER_CODE_FIELD_NAME = "OperCode";
    private static final String PAYER_ACCOUNT_FIELD_NAME = "PayerAccount";
    private static final String PAYER_ACCOUNT_ID_FIELD_NAME = "PayerAccountId";
    private static final String PAYER_BANK_NAME_FIELD_NAME = "PayerBankName";
    private static final String PAYER_BANK_TYPE_FIELD_NAME = "PayerBankType";
    private static final String PAYER_BIC_FIELD_NAME = "PayerBIC";
    private static final String PAYER_CORR_ACCOUNT_FIELD_NAME = "PayerCorrAccount";
    private static final String PAYER_INN_FIELD_NAME = "PayerINN";
    private static final String PAYER_KPP_FIELD_NAME = "PayerKPP";
    /**
     * Written by setupPayer into PayerKPP when the payer matches isPayerIE and its KPP is not
     * kept: the budget default for payment type 3, the contractor default for the other types.
     */
    public static final String PAYER_KPP_IE_BUDGET_DEFAULT_VALUE = "0";
    public static final String PAYER_KPP_IE_CONTRACTOR_DEFAULT_VALUE = "";
    private static final String PAYER_NAME_FIELD_NAME = "Payer";
    private static final String PAYER_PLACE_FIELD_NAME = "PayerPlace";
    private static final String PAYER_PLACE_TYPE_FIELD_NAME = "PayerPlaceType";
    private static final String PAYMENT_TYPE_FIELD_NAME = "PaymentType";
    private static final String PAYMENT_URGENT_FIELD_NAME = "PaymentUrgent";
    private static final String PAY_GRND_PARAM_FIELD_NAME = "PayGrndParam";
    private static final String PAY_TYPE_PARAM_FIELD_NAME = "PayTypeParam";
    private static final String RECEIVER_ACCOUNT_FIELD_NAME = "ReceiverAccount";
    private static final String RECEIVER_ACCOUNT_ID_FIELD_NAME = "ReceiverAccountId";
    private static final String RECEIVER_BANK_NAME_FIELD_NAME = "ReceiverBankName";
    private static final String RECEIVER_BANK_TYPE_FIELD_NAME = "ReceiverBankType";
    private static final String RECEIVER_BIC_FIELD_NAME = "ReceiverBIC";
    private static final String RECEIVER_CORR_ACCOUNT_FIELD_NAME = "ReceiverCorrAccount";
    private static final String RECEIVER_FIELD_NAME = "Receiver";
    private static final String RECEIVER_INN_FIELD_NAME = "ReceiverINN";
    private static final String RECEIVER_KPP_FIELD_NAME = "ReceiverKPP";
    private static final String RECEIVER_PLACE_FIELD_NAME = "ReceiverPlace";
    private static final String RECEIVER_PLACE_TYPE_FIELD_NAME = "ReceiverPlaceType";
    private static final String RESERV_23_FIELD_NAME = "Reserv23";
    /**
     * setupOperCodeVisibility writes this operation code into OperCode for payment type 1 when a
     * non-resident prefix matches; the field stays hidden in that case.
     */
    private static final String SELF_NON_RESIDENT_DEFAULT_OPER_CODE = "60070";
    private static final String SEND_TYPE_CODE_FIELD_NAME = "SendTypeCode";
    private static final String SEND_TYPE_FIELD_NAME = "SendType";
    private static final String STAT1256_FIELD_NAME = "Stat1256";
    private static final String TAX_PAY_TYPE_FIELD_NAME = "TaxPayType";
    private static final String TAX_PERIOD_CODE_FIELD_NAME = "TaxPeriodCode";
    private static final String TAX_PERIOD_DATE_FIELD_NAME = "TaxPeriodDate";
    private static final String TAX_PERIOD_HALF_YEAR_FIELD_NAME = "TaxPeriodHalfYear";
    private static final String TAX_PERIOD_MONTH_FIELD_NAME = "TaxPeriodMonth";
    private static final String TAX_PERIOD_PARAM1_FIELD_NAME = "TaxPeriodParam1";
    private static final String TAX_PERIOD_PARAM2_FIELD_NAME = "TaxPeriodParam2";
    private static final String TAX_PERIOD_PARAM3_FIELD_NAME = "TaxPeriodParam3";
    private static final String TAX_PERIOD_PARAM_DICT_FIELD_NAME = "TaxPeriodParamDict";
    private static final String TAX_PERIOD_QUARTER_FIELD_NAME = "TaxPeriodQuarter";
    private static final String TAX_PERIOD_YEAR_FIELD_NAME = "TaxPeriodYear";
    private static final String TEMPLATE_NAME_FIELD_NAME = "TemplateName";
    private static final String TRAFFIC_LIGHT_REPORT_FIELD_NAME = "TrafficLightReport";

    /**
     * Source of accounts, their branches and customers; payer and receiver bank requisites, the
     * payer name and the payer KPP are copied from it.
     */
    private BankData bankData;
    private final FunctionalitySettings functionalitySettings;
    /**
     * Supplied by the creator; together with payment type 1 it decides the
     * allowToSelectTheSameAccounts flag that dictionaryCallback gives to
     * FormUtils.fillAccountFields.
     */
    private boolean areDifferentBICsAvailable;
    /**
     * Способ доставки по умолчанию для несрочного платежа.
     */
    private PaySendType defaultSendTypeDictItem;
    /**
     * Способ доставки для срочного платежа.
     */
    private PaySendType urgentlySendTypeDictItem;
    /**
     * Set in the constructor from whether the notification-method setting contains "email"; with
     * isContractorPhoneAvailable it drives the visibility and the emptiness checks of the
     * contractor contact fields.
     */
    private boolean isContractorEmailAvailable;
    /**
     * Phone counterpart of isContractorEmailAvailable, set from the same setting containing
     * "phone".
     */
    private boolean isContractorPhoneAvailable;
    /**
     * Gives access to the adapter, cast to FormAdapter for the field map and to
     * GroupedFieldsAdapter for refresh and regroup. It also gives the context, cast to Activity,
     * AppCompatActivity or ControllerProvider for dialogs, focus lookups and controller requests.
     */
    private RecyclerView recyclerView;
    /**
     * Read once in the constructor. When true it hides TaxPayType, turns the customs office code
     * into a digits field, enables the ENP ground and the CBC prefix rule, and changes which
     * conditions make the payer name read-only or show the address button.
     */
    private boolean isTimeFor58nLaw;
    /**
     * Rate written into NDSPercent when the VAT rule is 6.
     */
    private double ndsPercentFromSetting;
    /**
     * Последнее сохранённое значение НДС для определения, было ли оно изменено.
     */
    private double savedNDS;
    /**
     * Последнее сохранённое значение ставки НДС для определения, было ли оно изменено.
     */
    private double savedNDSPercent;
    /**
     * Сохранённый ИНН получателя для определения, был ли он изменён.
     */
    private String savedReceiverINN;
    /**
     * Сохранённое наименование шаблона для определения, было ли оно изменено.
     */
    private String savedTemplateName;
    /**
     * Маски счетов ИП.
     */
    private Set<String> masksAccountsIE;
    /**
     * Маски счетов, на которых находится банк-плательщик.
     */
    private Set<String> masksAccountsPayerBankCorresp;
    /**
     * Маски счетов, которые требуют заполнить платежные реквизиты плательщика.
     */
    private Set<String> masksAccountsBudgetPayments;
    /**
     * Маски счетов банков-нерезидентов.
     */
    private Set<String> masksAccountsBanksNonResidents;
    /**
     * True from showTooBigNDSAlert until handleTooBigNdsOk runs; callers read it through
     * isNDSMessageDialogShowing.
     */
    private boolean isNDSMessageDialogShowing;
    /**
     * Список статусов плательщика, при которых поле плательщика редактируется.
     */
    private Set<String> statusIndicators;
    /**
     * Список префиксов счетов нерезидентов.
     */
    private Set<String> nonResidentsPrefixes;
    /**
     * Kept as an ordered list because findPayerAddress tries the types in setting order and stops
     * at the first hit; an empty setting gives an empty list and therefore no address.
     */
    private List<String> jurTypeAddresses;
    /**
     * Counterpart of jurTypeAddresses, searched instead of it when the payer matches isPayerIE.
     */
    private List<String> ieTypeAddresses;
    /**
     * Restored into PayerINN by setupPayerINN whenever that field is editable under payment type
     * 3; supplied through setOriginalPayerINN and null until then.
     */
    private String originalPayerINN;
    /**
     * Список статусов плательщика, для которых нужно заполнить ИНН.
     */
    private Set<String> taxPayerStatuses;
    /**
     * Список кодов бюджетной классификации для ЕНП.
     */
    private List<String> enpCbcCodes;

    /**
     * Reads session and bank settings once. The semicolon-separated lists are split here into the
     * sets and lists the predicates use, so a later change of those settings is not seen by this
     * instance. The init calls have to run here, because the predicate methods iterate those
     * collections without checking them for null.
     */
    public PaymentFieldsListener(RecyclerView view, BankData bankData, boolean areDifferentBICsAvailable) {
        recyclerView = view;
        this.bankData = bankData;
        this.areDifferentBICsAvailable = areDifferentBICsAvailable;
        functionalitySettings = MBSClient.instance.sessionManager.getFunctionalitySettings();
        initNonResidentPrefixes();
        initMasksAccountsBanksNonResidents();
        initMasksAccountsIE();
        initMasksAccountsPayerBankCorresp();
        initMasksAccountsBudgetPayments();
        initStatusIndicators();
        initJurTypeAddresses();
        initIETypeAddresses();
        initEnpCbcCodes();
        initTaxPayerStatus();

        // A substring test is used, so a value containing both words enables both channels. A null
        // setting leaves both disabled, which also hides the notify checkbox in
        // setupContractorNotification.
        String contractorNotificationMethods = functionalitySettings.getSetting("PaymentOrder",
                ConfigKey.PAYMENT_ORDER_CONTRACTOR_NOTIFICATION_METHOD.toString());
        isContractorEmailAvailable = contractorNotificationMethods != null
                && contractorNotificationMethods.contains("email");
        isContractorPhoneAvailable = contractorNotificationMethods != null
                && contractorNotificationMethods.contains("phone");
        // The urgent send type is looked up through the push controller by code "4" and the
        // default one by code "1". Either may be null, and onIsUrgentChange turns a null item into
        // an empty description.
        urgentlySendTypeDictItem = MBSClient.instance.pushController.findSendType("4");
        defaultSendTypeDictItem = DocumentUtils2.getPaySendType("1");
        // The VAT rate for rule 6 and the 58n flag stay fixed for the lifetime of the listener.
        ndsPercentFromSetting = DocumentUtils2.getLawVatRate();
        isTimeFor58nLaw = DocumentUtils2.isLaw58NActive();
    }

    public void setOriginalPayerINN(String originalPayerINN) {
        this.originalPayerINN = originalPayerINN;
    }

    /**
     * Sends the current Ground text to the utility-payment activity under the "GROUND" extra with
     * request code 90; onZHKUInputResult reads the same key from a result bundle.
     */
    public void openZHKUForm() {
        Map<String, BaseField> accounts = ((FormAdapter) recyclerView.getAdapter()).getFields();
        String ground = accounts.get(GROUND_FIELD_NAME).defaultValue;
        Intent intent = new Intent(recyclerView.getContext(), ZHKUPaymentFormActivity.class);
        intent.putExtra("GROUND", ground);
        ((Activity) recyclerView.getContext()).startActivityForResult(intent, 90);
    }

    /**
     * Replaces Ground with the returned text, or with an empty string when the bundle lacks
     * "GROUND", marks it changed and refreshes only that field.
     */
    public void onZHKUInputResult(Bundle data) {
        String ground = data.getString("GROUND", "");
        Map<String, BaseField> accounts = ((FormAdapter) recyclerView.getAdapter()).getFields();
        accounts.get(GROUND_FIELD_NAME).defaultValue = ground;
        accounts.get(GROUND_FIELD_NAME).notifyChanged();
        ((GroupedFieldsAdapter) recyclerView.getAdapter()).refreshField((Field2) accounts.get(GROUND_FIELD_NAME));
    }

    /**
     * Runs the pre-submit checks, collecting every message in one builder with newline separators
     * and putting an ERROR validator on each failing field. The checks do not stop at the first
     * failure, so one dialog lists all problems and the method returns false. True means no
     * message was appended.
     */
    @Override
    public boolean checkControls() {
        Map<String, BaseField> form = ((FormAdapter) recyclerView.getAdapter()).getFields();
        StringBuilder sb = new StringBuilder();

        // Сумма должна быть заполнена
        if (TextUtils.isEmpty(form.get(AMOUNT_FIELD_NAME).defaultValue)) {
            // The amount is checked only as text here, so "0" passes; the type-0 VAT checks below
            // apply only to a positive amount.
            String warningNeedAmount = ResourceStrings.getString(recyclerView.getContext(), ResourceIds.warningNeedAmount);
            sb.append(warningNeedAmount);
            setValidationError(AMOUNT_FIELD_NAME, warningNeedAmount);
        }

        // Payment type 1 skips the VAT, budget-status and notification checks, leaving only the
        // amount and template name checks.
        int paymentType = FragmentStringUtils.getIntSetting(0, form.get(PAYMENT_TYPE_FIELD_NAME).defaultValue);

        if (paymentType != 1) {
            BaseField ndsRuleField = form.get(NDS_RULE_FIELD_NAME);
            // The rule field's value holds its dictionary name, as onCallDictionary shows, so
            // hasMatchingAccount receives the chosen code together with that dictionary name.
            if (!DocumentUtils2.hasMatchingAccount(ndsRuleField.defaultValue, ndsRuleField.value)) {
                String messageNoNds = ResourceStrings.getString(recyclerView.getContext(), ResourceIds.ndsTypeNotSpecified);
                if (sb.length() > 0) {
                    sb.append("\n");
                }
                sb.append(messageNoNds);
                setValidationError(NDS_RULE_FIELD_NAME, messageNoNds);
            }
            Double percentDouble = FormUtils.objectToDouble(form.get(NDS_PERCENT_FIELD_NAME).defaultValue, 0.);
            Double ndsDouble = FormUtils.objectToDouble(form.get(NDS_FIELD_NAME).defaultValue, 0.);
            int ndsCalculationType = FragmentStringUtils.getIntSetting(0, form.get(NDS_CALCULATION_TYPE_FIELD_NAME).defaultValue);
            // Calculation type 1 is the rate-based mode of calcNDS, so a zero rate would give zero
            // VAT there and is rejected.
            if (ndsCalculationType == 1 && percentDouble.equals(0.0)) {
                String messageNoNds = ResourceStrings.getString(recyclerView.getContext(), ResourceIds.messageNoNds);
                if (sb.length() > 0) {
                    sb.append("\n");
                }
                sb.append(messageNoNds);
                setValidationError(NDS_PERCENT_FIELD_NAME, messageNoNds);
            }
            Double amountDouble = FormUtils.objectToDouble(form.get(AMOUNT_FIELD_NAME).defaultValue, 0.);
            // Type 0 is the mode that onNDSLostFocus and onNDSPercentLostFocus switch to. With a
            // positive amount the VAT must be above zero and strictly below the amount. Example:
            // amount 1000 with VAT 0 fails the first check, VAT 1000 fails the second, and VAT 200
            // passes both.
            if (ndsCalculationType == 0 && amountDouble > 0) {
                if (ndsDouble.compareTo(0.0) <= 0) {
                    String noNDSAmountValue = ResourceStrings.getString(recyclerView.getContext(), ResourceIds.noNDSAmountValue);
                    if (sb.length() > 0) {
                        sb.append("\n");
                    }
                    sb.append(noNDSAmountValue);
                    setValidationError(NDS_FIELD_NAME, noNDSAmountValue);
                }
                if (amountDouble.compareTo(ndsDouble) <= 0) {
                    String warningNoNds = ResourceStrings.getString(recyclerView.getContext(), ResourceIds.warningNdsGreaterThanAmount);
                    if (sb.length() > 0) {
                        sb.append("\n");
                    }
                    sb.append(warningNoNds);
                    setValidationError(NDS_FIELD_NAME, warningNoNds);
                }
            }

            // Payment type 3 also needs a Stat1256 status, with a missing field counted as empty.
            // DocDateParam must be empty or accepted by isZeroOrPhone, the same rule
            // onDocDateParamLostFocus applies.
            if (paymentType == 3) {
                BaseField contractorStatusField = form.get(STAT1256_FIELD_NAME);
                String contractorStatus = contractorStatusField == null
                        ? null : contractorStatusField.defaultValue;
                if (contractorStatus == null || contractorStatus.isEmpty()) {
                    String warningOrEmptyStatus = ResourceStrings.getString(recyclerView.getContext(),
                            ResourceIds.stat1256Empty);
                    if (sb.length() > 0) {
                        sb.append("\n");
                    }
                    sb.append(warningOrEmptyStatus);
                    setValidationError(STAT1256_FIELD_NAME, warningOrEmptyStatus);
                }
                String docDateParamString = form.get(DOC_DATE_PARAM_FIELD_NAME).defaultValue;
                if (!TextUtils.isEmpty(docDateParamString) && !DocumentUtils2.isZeroOrPhone(docDateParamString)) {
                    String warningOrEmptyStatus = ResourceStrings.getString(recyclerView.getContext(),
                            ResourceIds.docDateParamIsInvalid);
                    if (sb.length() > 0) {
                        sb.append("\n");
                    }
                    sb.append(warningOrEmptyStatus);
                    setValidationError(DOC_DATE_PARAM_FIELD_NAME, warningOrEmptyStatus);
                }
            }

            String doNotifyContractor = form.get(DO_NOTIFY_CONTRACTOR_FIELD_NAME).defaultValue;
            boolean notifyContractorEnabled = "1".equals(doNotifyContractor);
            // Only channels enabled in settings are checked. With both enabled, one filled contact
            // is enough, and both fields get the message when both are empty; with one enabled,
            // that contact is mandatory. The three flags exclude each other, so this block adds at
            // most one message.
            if ((isContractorPhoneAvailable || isContractorEmailAvailable)
                    && notifyContractorEnabled) {
                // email и телефон
                boolean emailAndPhoneEmpty = isContractorPhoneAvailable
                        && isContractorEmailAvailable
                        && TextUtils.isEmpty(form.get(CONTRACTOR_EMAIL_FIELD_NAME).defaultValue)
                        && TextUtils.isEmpty(form.get(CONTRACTOR_PHONE_FIELD_NAME).defaultValue);
                // телефон
                boolean phoneIsEmpty = isContractorPhoneAvailable
                        && !isContractorEmailAvailable
                        && TextUtils.isEmpty(form.get(CONTRACTOR_PHONE_FIELD_NAME).defaultValue);
                // email
                boolean emailIsEmpty = !isContractorPhoneAvailable
                        && isContractorEmailAvailable
                        && TextUtils.isEmpty(form.get(CONTRACTOR_EMAIL_FIELD_NAME).defaultValue);
                if (emailAndPhoneEmpty) {
                    String emailAndPhoneEmptyText = ResourceStrings.getString(recyclerView.getContext(),
                            ResourceIds.contractorEmailAndPhoneAreEmpty);
                    if (sb.length() > 0) {
                        sb.append("\n");
                    }
                    sb.append(emailAndPhoneEmptyText);
                    setValidationError(CONTRACTOR_EMAIL_FIELD_NAME, emailAndPhoneEmptyText);
                    setValidationError(CONTRACTOR_PHONE_FIELD_NAME, emailAndPhoneEmptyText);
                }
                if (phoneIsEmpty) {
                    String phoneEmptyText = ResourceStrings.getString(recyclerView.getContext(),
                            ResourceIds.contractorPhoneIsEmpty);
                    if (sb.length() > 0) {
                        sb.append("\n");
                    }
                    sb.append(phoneEmptyText);
                    setValidationError(CONTRACTOR_PHONE_FIELD_NAME, phoneEmptyText);
                }
                if (emailIsEmpty) {
                    String emailEmptyText = ResourceStrings.getString(recyclerView.getContext(),
                            ResourceIds.contractorEmailIsEmpty);
                    if (sb.length() > 0) {
                        sb.append("\n");
                    }
                    sb.append(emailEmptyText);
                    setValidationError(CONTRACTOR_EMAIL_FIELD_NAME, emailEmptyText);
                }
            }
        }
        // Сохранить как шаблон
        boolean saveTemplateChecked = "1".equals(
                form.get(ADD_AS_TEMPLATE_FIELD_NAME).defaultValue);
        boolean fieldTemplateNameEmpty = TextUtils.isEmpty(
                form.get(TEMPLATE_NAME_FIELD_NAME).defaultValue);

        // The template-name check applies to every payment type, including type 1.
        if (saveTemplateChecked && fieldTemplateNameEmpty) {
            String warningTemplateNameEmpty = ResourceStrings.getString(recyclerView.getContext(),
                    ResourceIds.templateNameIsEmpty);
            if (sb.length() > 0) {
                sb.append("\n");
            }
            sb.append(warningTemplateNameEmpty);
            setValidationError(TEMPLATE_NAME_FIELD_NAME, warningTemplateNameEmpty);
        }
        // The failing fields were already marked one by one; the dialog only summarises their
        // messages.
        if (sb.length() > 0) {
            DialogHelper.showInfo((AppCompatActivity) recyclerView.getContext(), sb.toString());
            return false;
        }
        return true;
    }

    /**
     * Устанавливает сообщение об ошибке на поле с заданным именем.
     *
     * @param fieldName    имя поля
     * @param errorMessage сообщение об ошибке
     */
    private void setValidationError(String fieldName, String errorMessage) {
        // A null or empty message removes the validator, which the CBCCodes branch uses to clear
        // the customs office code error. expandable is raised in both cases before the field is
        // refreshed.
        BaseField field = ((FormAdapter) recyclerView.getAdapter()).getFields().get(fieldName);
        if (!TextUtils.isEmpty(errorMessage)) {
            field.validator = new RequestQueue(errorMessage,
                    ErrorLevel.ERROR);
        } else {
            field.validator = null;
        }
        field.expandable = true;
        ((GroupedFieldsAdapter) recyclerView.getAdapter()).refreshField(field);
    }

    @Override
    public void setupForm() {
    }

    @Override
    public void updateDocumentNumber(String documentNumber) {
        Map<String, BaseField> form = ((FormAdapter) recyclerView.getAdapter()).getFields();
        ((BaseField) form.get(DOCUMENT_NUMBER_FIELD_NAME)).defaultValue = documentNumber;
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    /**
     * The amount takes part in the non-resident threshold test that controls payer name
     * editability and the address button, so payer setup runs again. Passing false keeps the KPP
     * of a payer that does not match isPayerIE.
     */
    public void onAmountLostFocus() {
        setupPayer(false);
    }

    /**
     * Recalculates VAT from the current calculation type and rate without reading the VAT field as
     * input, and rewrites the ground.
     */
    public void calcNDS() {
        calcNDSAndFillFields(false, true);
    }

    /**
     * Acts only when the typed VAT differs from savedNDS, the snapshot left by the last
     * calcNDSAndFillFields. A changed VAT switches the calculation type to 0 and rebuilds the
     * template text. A VAT at or above the amount opens a warning; otherwise the rate is derived
     * from the VAT. Example: amount 1200 and VAT 200 give a rate of 100 * 200 / 1000 = 20.
     */
    public void onNDSLostFocus() {
        Map<String, BaseField> fields = ((FormAdapter) recyclerView.getAdapter()).getFields();
        Double newNds = FormUtils.objectToDouble(fields.get(NDS_FIELD_NAME).defaultValue, 0.);
        if (newNds.compareTo(savedNDS) != 0) {
            ((BaseField) fields.get(NDS_CALCULATION_TYPE_FIELD_NAME)).defaultValue = String.valueOf(0);
            onChangeNDSType();
            Double amount = FormUtils.objectToDouble(fields.get(AMOUNT_FIELD_NAME).defaultValue, 0.);
            if (newNds.compareTo(amount) >= 0) {
                showTooBigNDSAlert();
            } else {
                calcNDSAndFillFields(true, true);
            }
        }
    }

    /**
     * The flag is raised after the dialog is requested; handleTooBigNdsOk, passed as the dialog
     * callback, clears it.
     */
    private void showTooBigNDSAlert() {
        String warningMessage = ResourceStrings.getString(recyclerView.getContext(), ResourceIds.warningNdsGreaterThanAmount);
        DialogHelper.showInfoDialogWithListener((AppCompatActivity) recyclerView.getContext(), warningMessage,
                this::handleTooBigNdsOk);
        isNDSMessageDialogShowing = true;
    }

    public boolean isNDSMessageDialogShowing() {
        return isNDSMessageDialogShowing;
    }

    /**
     * An edited rate also switches the type to 0, but false is passed, so calcNDS falls through to
     * the rate formula. The VAT is recomputed from the new rate instead of the rate from the VAT.
     */
    public void onNDSPercentLostFocus() {
        Map<String, BaseField> fields = ((FormAdapter) recyclerView.getAdapter()).getFields();
        Double newNdsPercent = FormUtils.objectToDouble(fields.get(NDS_PERCENT_FIELD_NAME).defaultValue, 0.);
        if (newNdsPercent.compareTo(savedNDSPercent) != 0) {
            ((BaseField) fields.get(NDS_CALCULATION_TYPE_FIELD_NAME)).defaultValue = String.valueOf(0);
            onChangeNDSType();
            calcNDSAndFillFields(false, true);
        }
    }

    /**
     * Runs when the user confirms the warning. VAT is set to "0" and recalculated with false, so
     * under type 0 it comes from the rate formula. The focused field name is read before the
     * recalculation so that field can be marked secured afterwards, as setTrafficLight does. The
     * VAT field's whole group row is then redrawn and the dialog flag cleared.
     */
    private void handleTooBigNdsOk(Bundle bundle) {
        String forcedFocusFieldName = Keyboard.getFocusedFieldText((Activity) recyclerView.getContext());
        Map<String, BaseField> accounts = ((FormAdapter) recyclerView.getAdapter()).getFields();
        BaseField ndsField = accounts.get(NDS_FIELD_NAME);
        ndsField.defaultValue = "0";
        ndsField.notifyChanged();

        calcNDSAndFillFields(false, true);
        if (!TextUtils.isEmpty(forcedFocusFieldName)) {
            accounts.get(forcedFocusFieldName).secured = true;
        }
        int index = ((GroupedFieldsAdapter) recyclerView.getAdapter()).indexOfGroup(ndsField.group);
        recyclerView.getAdapter().notifyItemChanged(index);
        isNDSMessageDialogShowing = false;
    }

    /**
     * Visible and searchable follow the same condition per channel, so a hidden contact field is
     * never left searchable. Regroup runs before the two refreshes.
     */
    public void onNotifyContractorStateChange() {
        Map<String, BaseField> form = ((FormAdapter) recyclerView.getAdapter()).getFields();
        String doNotifyContractor = form.get(DO_NOTIFY_CONTRACTOR_FIELD_NAME).defaultValue;
        boolean notifyContractorEnabled = "1".equals(doNotifyContractor);
        BaseField contractorEmailField = form.get(CONTRACTOR_EMAIL_FIELD_NAME);
        BaseField contractorPhoneField = form.get(CONTRACTOR_PHONE_FIELD_NAME);

        contractorEmailField.visible = isContractorEmailAvailable && notifyContractorEnabled;
        contractorPhoneField.visible = isContractorPhoneAvailable && notifyContractorEnabled;
        contractorEmailField.searchable = isContractorEmailAvailable
                && notifyContractorEnabled;
        contractorPhoneField.searchable = isContractorPhoneAvailable
                && notifyContractorEnabled;

        ((GroupedFieldsAdapter) recyclerView.getAdapter()).regroup();
        ((GroupedFieldsAdapter) recyclerView.getAdapter()).refreshField(contractorEmailField);
        ((GroupedFieldsAdapter) recyclerView.getAdapter()).refreshField(contractorPhoneField);
    }

    /**
     * The phone field becomes searchable only while notification is on, the email is empty and the
     * phone channel is enabled; filling the email therefore clears the phone field's searchable
     * flag.
     */
    public void onContractorEmailChange() {
        Map<String, BaseField> form = ((FormAdapter) recyclerView.getAdapter()).getFields();
        String doNotifyContractor = form.get(DO_NOTIFY_CONTRACTOR_FIELD_NAME).defaultValue;
        boolean notifyContractorEnabled = "1".equals(doNotifyContractor);
        boolean email = TextUtils.isEmpty(form.get(CONTRACTOR_EMAIL_FIELD_NAME).defaultValue);
        boolean isPhone = notifyContractorEnabled && email && isContractorPhoneAvailable;

        BaseField contractorPhoneField = form.get(CONTRACTOR_PHONE_FIELD_NAME);
        contractorPhoneField.searchable = isPhone;
        contractorPhoneField.notifyChanged();
        contractorPhoneField.expandable = true;
        ((GroupedFieldsAdapter) recyclerView.getAdapter()).refreshField(contractorPhoneField);
    }

    /**
     * Mirror of onContractorEmailChange: the email field stays searchable only while the phone is
     * empty.
     */
    public void onContractorPhoneChange() {
        Map<String, BaseField> form = ((FormAdapter) recyclerView.getAdapter()).getFields();
        String doNotifyContractor = form.get(DO_NOTIFY_CONTRACTOR_FIELD_NAME).defaultValue;
        boolean notifyContractorEnabled = "1".equals(doNotifyContractor);
        boolean isPhoneEmpty = TextUtils.isEmpty(form.get(CONTRACTOR_PHONE_FIELD_NAME).defaultValue);
        boolean isEmail = notifyContractorEnabled && isPhoneEmpty && isContractorEmailAvailable;

        BaseField contractorEmailField = form.get(CONTRACTOR_EMAIL_FIELD_NAME);
        contractorEmailField.searchable = isEmail;
        contractorEmailField.notifyChanged();
        contractorEmailField.expandable = true;
        ((GroupedFieldsAdapter) recyclerView.getAdapter()).refreshField(contractorEmailField);
    }

    /**
     * Urgent writes the literal code "4", the same code the constructor used to find
     * urgentlySendTypeDictItem, together with that item's description. Non-urgent writes the
     * default item's code and description. A missing item gives an empty description, and for
     * non-urgent an empty code as well.
     */
    public void onIsUrgentChange() {
        Map<String, BaseField> form = ((FormAdapter) recyclerView.getAdapter()).getFields();
        String isUrgent = ((BaseField) form.get(IS_URGENT_FIELD_NAME)).defaultValue;
        boolean isUrgentChecked = "1".equals(isUrgent);
        String sendTypeCode;
        String sendType;
        sendTypeCode = isUrgentChecked ? "4" : defaultSendTypeDictItem != null
                ? defaultSendTypeDictItem.code : "";
        sendType = isUrgentChecked ? urgentlySendTypeDictItem != null
                ? urgentlySendTypeDictItem.description : "" : defaultSendTypeDictItem != null
                ? defaultSendTypeDictItem.description : "";
        ((BaseField) form.get(SEND_TYPE_CODE_FIELD_NAME)).defaultValue = sendTypeCode;
        ((BaseField) form.get(SEND_TYPE_FIELD_NAME)).defaultValue = sendType;
        ((GroupedFieldsAdapter) recyclerView.getAdapter()).refreshField((Field2) form.get(SEND_TYPE_CODE_FIELD_NAME));
        ((GroupedFieldsAdapter) recyclerView.getAdapter()).refreshField((Field2) form.get(SEND_TYPE_FIELD_NAME));
    }

    /**
     * Splits DocDateParam into three part fields. A value matching zeroPeriodPattern goes whole
     * into part 1. Any other value accepted by isZeroOrPhone is split on dots, so "a.b.c" gives
     * "a", "b" and "c". A rejected value clears all three, and setupDocDateParam performs the
     * reverse join.
     */
    public void onDocDateParamChange() {
        Map<String, BaseField> form = ((FormAdapter) recyclerView.getAdapter()).getFields();
        String docDateParam = ((BaseField) form.get(DOC_DATE_PARAM_FIELD_NAME)).defaultValue;
        String[] paramArr;
        if (DocumentUtils2.isZeroOrPhone(docDateParam)) {
            if (DocumentUtils2.zeroPeriodPattern.matcher(docDateParam).matches()) {
                paramArr = new String[] { docDateParam, "", "" };
            } else {
                paramArr = docDateParam.split("\\.");
            }
        } else {
            paramArr = new String[] { "", "", "" };
        }
        ((BaseField) form.get(DOC_DATE_PARAM1_FIELD_NAME)).defaultValue = paramArr[0];
        ((BaseField) form.get(DOC_DATE_PARAM2_FIELD_NAME)).defaultValue = paramArr[1];
        ((BaseField) form.get(DOC_DATE_PARAM3_FIELD_NAME)).defaultValue = paramArr[2];
    }

    /**
     * TaxPeriodDate stores milliseconds as text. The value is formatted with the server offset as
     * dd.MM.yyyy and split into day, month and year, which become TaxPeriodParam1 to
     * TaxPeriodParam3. An empty date clears all three.
     */
    public void onTaxPeriodDateChange() {
        Map<String, BaseField> fields = ((FormAdapter) recyclerView.getAdapter()).getFields();
        String taxPeriodDateString = ((BaseField) fields.get(TAX_PERIOD_DATE_FIELD_NAME)).defaultValue;
        Long millis = TextUtils.isEmpty(taxPeriodDateString) ? null
                : Long.valueOf(taxPeriodDateString);
        String result;
        String[] paramArr;
        if (millis == null) {
            paramArr = new String[] { "", "", "" };
        } else {
            result = DateUtils.formatWithServerOffset(millis, "dd.MM.yyyy");
            paramArr = result.split("\\.");
        }
        ((BaseField) fields.get(TAX_PERIOD_PARAM1_FIELD_NAME)).defaultValue = paramArr[0];
        ((BaseField) fields.get(TAX_PERIOD_PARAM2_FIELD_NAME)).defaultValue = paramArr[1];
        ((BaseField) fields.get(TAX_PERIOD_PARAM3_FIELD_NAME)).defaultValue = paramArr[2];
    }

    /**
     * Month, half-year and quarter all write TaxPeriodParam2; for a given period code, setupTax
     * shows only one of those three fields.
     */
    public void onTaxPeriodMonthChange() {
        Map<String, BaseField> form = ((FormAdapter) recyclerView.getAdapter()).getFields();
        ((BaseField) form.get(TAX_PERIOD_PARAM2_FIELD_NAME)).defaultValue = ((BaseField) form.get(TAX_PERIOD_MONTH_FIELD_NAME)).defaultValue;
    }

    public void onTaxPeriodHalfYearChange() {
        Map<String, BaseField> form = ((FormAdapter) recyclerView.getAdapter()).getFields();
        ((BaseField) form.get(TAX_PERIOD_PARAM2_FIELD_NAME)).defaultValue = ((BaseField) form.get(TAX_PERIOD_HALF_YEAR_FIELD_NAME)).defaultValue;
    }

    public void onTaxPeriodQuarterChange() {
        Map<String, BaseField> form = ((FormAdapter) recyclerView.getAdapter()).getFields();
        ((BaseField) form.get(TAX_PERIOD_PARAM2_FIELD_NAME)).defaultValue = ((BaseField) form.get(TAX_PERIOD_QUARTER_FIELD_NAME)).defaultValue;
    }

    /**
     * The year is written to the third period part.
     */
    public void onTaxPeriodYearChange() {
        Map<String, BaseField> form = ((FormAdapter) recyclerView.getAdapter()).getFields();
        ((BaseField) form.get(TAX_PERIOD_PARAM3_FIELD_NAME)).defaultValue = ((BaseField) form.get(TAX_PERIOD_YEAR_FIELD_NAME)).defaultValue;
    }

    /**
     * Writes the same bank fields as the "BankRu" dictionary branch but leaves the BIC as it is.
     * Null values clear corr account, type, name, place type and place, and the bank name also
     * becomes the BIC field's alias. checkCurrentCorrAccount runs last and may replace the corr
     * account just written.
     */
    public void onReceiverBankLoaded(ContentValues values) {
        Map<String, BaseField> fields = ((FormAdapter) recyclerView.getAdapter()).getFields();
        boolean law732pOn = FragmentStringUtils.settingEquals(ConfigKey.LAW_732P,
                functionalitySettings, "Law", "1");
        // Склеенное имя используется, только если оно заполнено.
        boolean useGluedName = law732pOn && values != null
                && !TextUtils.isEmpty(values.getAsString("GluedName"));
        ((BaseField) fields.get(RECEIVER_CORR_ACCOUNT_FIELD_NAME)).defaultValue =
                values != null ? values.getAsString("CorrAccount") : "";
        ((BaseField) fields.get(RECEIVER_BANK_TYPE_FIELD_NAME)).defaultValue =
                values != null ? values.getAsString("Type") : "";
        String receiverBankName = values == null
                ? "" : values.getAsString(useGluedName ? "GluedName" : "Name");
        ((BaseField) fields.get(RECEIVER_BANK_NAME_FIELD_NAME)).defaultValue =
                receiverBankName;
        ((BaseField) fields.get(RECEIVER_BIC_FIELD_NAME)).alias = receiverBankName;
        ((BaseField) fields.get(RECEIVER_PLACE_TYPE_FIELD_NAME)).defaultValue =
                values != null ? values.getAsString("PlaceType") : "";
        ((BaseField) fields.get(RECEIVER_PLACE_FIELD_NAME)).defaultValue =
                values != null ? values.getAsString("Place") : "";

        recyclerView.getAdapter().notifyDataSetChanged();
        checkCurrentCorrAccount();
    }

    /**
     * With both the receiver account and the BIC present, the controller is asked to load the
     * contractor by INN, KPP, account and BIC. Otherwise the corr account is checked against the
     * stored defaults at once.
     */
    private void onReceiverBicChangedByDict() {
        Map<String, BaseField> formFields = ((FormAdapter) recyclerView.getAdapter()).getFields();
        String bic = formFields.get(RECEIVER_BIC_FIELD_NAME).defaultValue;
        String account = formFields.get(RECEIVER_ACCOUNT_FIELD_NAME).defaultValue;
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(bic)) {
            checkCurrentCorrAccount();
        } else {
            String inn = formFields.get(RECEIVER_INN_FIELD_NAME).defaultValue;
            String kpp = formFields.get(RECEIVER_KPP_FIELD_NAME).defaultValue;
            ((PaymentEditFormController) ((ControllerProvider) recyclerView.getContext()).getController()).loadContractor(inn, kpp, account, bic);
        }
    }

    /**
     * TaxPayType "1" sets the period code to "0", its dictionary description, and TaxPeriodParam1
     * to "0"; any other type clears the code and all three parts. Example: switching to "2" leaves
     * code, param1, param2 and param3 empty, so setupTax shows an empty customs office code.
     */
    public void onChangeTaxType() {
        Map<String, BaseField> form = ((FormAdapter) recyclerView.getAdapter()).getFields();
        String taxPayType = ((BaseField) form.get(TAX_PAY_TYPE_FIELD_NAME)).defaultValue;
        boolean isTaxTypeUfk = "1".equals(taxPayType);
        String paramDefaultValue = "0";
        if (isTaxTypeUfk) {
            // Установка значений по умолчанию.
            String description = DocumentUtils2.findTaxPeriodValue("0");
            ((BaseField) form.get(TAX_PERIOD_CODE_FIELD_NAME)).defaultValue = "0";
            ((BaseField) form.get(TAX_PERIOD_PARAM_DICT_FIELD_NAME)).defaultValue = description == null ? "" : description;
        }
        if (!"1".equals(taxPayType)) {
            paramDefaultValue = "";
        }
        ((BaseField) form.get(TAX_PERIOD_PARAM1_FIELD_NAME)).defaultValue = paramDefaultValue;
        ((BaseField) form.get(TAX_PERIOD_PARAM2_FIELD_NAME)).defaultValue = "";
        ((BaseField) form.get(TAX_PERIOD_PARAM3_FIELD_NAME)).defaultValue = "";
        ((BaseField) form.get(TAX_PERIOD_CODE_FIELD_NAME)).defaultValue = paramDefaultValue;
        setupTax();
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    /**
     * Stores the picked date as millisecond text, or as formatDateOrDash text for TAX_DATE fields,
     * and then runs the change listener named in the field's hint. For payment type 2 a new
     * DocumentDate re-evaluates IncomeTypeCode visibility against that date. An unknown field name
     * skips the write but still reaches the payment type check.
     */
    @Override
    public void onSelectDate(Bundle extras) {
        String fieldName = extras.getString("FieldName");
        long newIndex = extras.getLong("Date");
        Map<String, BaseField> form = ((FormAdapter) recyclerView.getAdapter()).getFields();
        BaseField field = form.get(fieldName);
        if (field != null) {
            boolean isWithTime = field.layoutParams == FormatType.TAX_DATE;
            field.defaultValue = isWithTime ? DateUtils.formatDateOrDash(newIndex) : String
                    .valueOf(newIndex);
            field.notifyChanged();
            String listenersName = field.hint;
            if (!TextUtils.isEmpty(listenersName)) {
                FormUtils.invokeMethod(this, listenersName);
            }
            ((GroupedFieldsAdapter) recyclerView.getAdapter()).refreshField((Field2) form
                    .get(fieldName));
        }
        if (Integer.parseInt(((BaseField) form.get(PAYMENT_TYPE_FIELD_NAME)).defaultValue) == 2) {
            if (fieldName.equals(DOCUMENT_DATE_FIELD_NAME)) {
                setupIncomeTypeCodeVisibility(newIndex);
                recyclerView.getAdapter().notifyDataSetChanged();
            }
        }
    }

    /**
     * Clears the field to null and runs its hint listener. For payment type 2, a cleared
     * DocumentDate makes setupIncomeTypeCodeVisibility fall back to the server's current day; an
     * unknown field name changes nothing.
     */
    @Override
    public void onClearDate(Bundle extras) {
        String fieldName = extras.getString("FieldName");
        Map<String, BaseField> form = ((FormAdapter) recyclerView.getAdapter()).getFields();
        BaseField field = form.get(fieldName);
        if (field != null) {
            field.defaultValue = null;
            field.notifyChanged();
            String listenersName = field.hint;
            if (!TextUtils.isEmpty(listenersName)) {
                FormUtils.invokeMethod(this, listenersName);
            }
            if (Integer.parseInt(((BaseField) form.get(PAYMENT_TYPE_FIELD_NAME)).defaultValue) == 2) {
                if (fieldName.equals(DOCUMENT_DATE_FIELD_NAME)) {
                    setupIncomeTypeCodeVisibility(null);
                }
            }
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * Maps the rule to a calculation type: rules 1, 2, 3 and 6 give 1 (rate-based), rule 4 gives 3
     * (zero VAT), and any other rule gives 0. Rules 1 to 4 also write a fixed rate, rule 6 writes
     * the configured rate, and other rules keep the current rate. Example: rule 3 sets type 1 and
     * rate 10, so an amount of 1100 gives VAT 10 * 1100 / 110 = 100.
     */
    public void onChangeNDSRule() {
        Map<String, BaseField> fields = ((FormAdapter) recyclerView.getAdapter()).getFields();
        int ndsRule = FragmentStringUtils.getIntSetting(5, ((BaseField) fields.get(NDS_RULE_FIELD_NAME)).defaultValue);
        int ndsCalcType = (ndsRule == 1 || ndsRule == 2 || ndsRule == 3) ? 1
                : (ndsRule == 4 ? 3 : (ndsRule == 6 ? 1 : 0));
        ((BaseField) fields.get(NDS_CALCULATION_TYPE_FIELD_NAME)).defaultValue = String.valueOf(ndsCalcType);
        switch (ndsRule) {
            case 1:
                ((BaseField) fields.get(NDS_PERCENT_FIELD_NAME)).defaultValue = "18";
                break;
            case 2:
                ((BaseField) fields.get(NDS_PERCENT_FIELD_NAME)).defaultValue = "20";
                break;
            case 3:
                ((BaseField) fields.get(NDS_PERCENT_FIELD_NAME)).defaultValue = "10";
                break;
            case 4:
                ((BaseField) fields.get(NDS_PERCENT_FIELD_NAME)).defaultValue = "0";
                break;
            case 6:
                ((BaseField) fields.get(NDS_PERCENT_FIELD_NAME)).defaultValue = String.valueOf(ndsPercentFromSetting);
                break;
        }
        // The template texts are rebuilt before the recalculation because calcNDSAndFillFields
        // formats the ground from NDSTemplate; setupNDS then updates visibility and read-only
        // state.
        onChangeNDSType();
        calcNDSAndFillFields(false, true);
        setupNDS();
    }

    /**
     * Rule 5 makes VAT and rate read-only while keeping the VAT container visible. For any other
     * rule both fields are editable, and the container is shown only when hasMatchingAccount
     * returns false for the rule value.
     */
    public void setupNDS() {
        Map<String, BaseField> fields = ((FormAdapter) recyclerView.getAdapter()).getFields();
        BaseField ndsRuleField = (BaseField) fields.get(NDS_RULE_FIELD_NAME);
        int ndsRuleIndex = FragmentStringUtils.getIntSetting(5, ndsRuleField.defaultValue);
        boolean hasMatchingAccount = DocumentUtils2.hasMatchingAccount(ndsRuleField.defaultValue,
                ndsRuleField.value);
        boolean enabledNDS = !hasMatchingAccount || ndsRuleIndex == 5;
        boolean readonly = ndsRuleIndex == 5;
        BaseField ndsField = (BaseField) fields.get(NDS_FIELD_NAME);
        BaseField percent = (BaseField) fields.get(NDS_PERCENT_FIELD_NAME);

        ndsField.container.visible = enabledNDS;
        ndsField.readOnly = readonly;
        percent.readOnly = readonly;

        ((GroupedFieldsAdapter) recyclerView.getAdapter()).regroup();
        ((GroupedFieldsAdapter) recyclerView.getAdapter()).refreshField(ndsField);
        ((GroupedFieldsAdapter) recyclerView.getAdapter()).refreshField(percent);
    }

    /**
     * NDSTemplate receives a format string that calcNDSAndFillFields fills with the rate and then
     * the VAT. NDSSystemName comes from the calculation-type dictionary item or, when none is
     * found, from vatCodeName for the same index.
     */
    private void onChangeNDSType() {
        Map<String, BaseField> fields = ((FormAdapter) recyclerView.getAdapter()).getFields();
        int ndsCalcTypeIndex = FragmentStringUtils.getIntSetting(0,
                ((BaseField) fields.get(NDS_CALCULATION_TYPE_FIELD_NAME)).defaultValue);

        NDSCalculationType ndsCalculationType = DocumentUtils2.findNdsCalculationType(
                ndsCalcTypeIndex, null);
        ((BaseField) fields.get(NDS_TEMPLATE_FIELD_NAME)).defaultValue =
                DocumentUtils2.paymentGroundText(recyclerView.getContext(), ndsCalcTypeIndex);
        ((BaseField) fields.get(NDS_SYSTEM_NAME_FIELD_NAME)).defaultValue =
                ndsCalculationType != null ? ndsCalculationType.systemName :
                        DocumentUtils2.vatCodeName(ndsCalcTypeIndex);
    }

    /**
     * The visibility and searchable state of TemplateName follow the checkbox, and regroup runs
     * before the field is refreshed.
     */
    public void onAddAsTemplateStateChange() {
        Map<String, BaseField> forms = ((FormAdapter) recyclerView.getAdapter()).getFields();
        boolean addAsTemplate = "1".equals(((BaseField) forms.get(
                ADD_AS_TEMPLATE_FIELD_NAME)).defaultValue);
        BaseField templateName = ((BaseField) forms.get(TEMPLATE_NAME_FIELD_NAME));
        templateName.visible = addAsTemplate;
        templateName.searchable = addAsTemplate;
        templateName.notifyChanged();
        ((GroupedFieldsAdapter) recyclerView.getAdapter()).regroup();
        ((GroupedFieldsAdapter) recyclerView.getAdapter()).refreshField(templateName);
    }

    /**
     * Copies the receiver name into the template name and snapshots it, so onTemplateNameLostFocus
     * does not treat the copied name as a user edit.
     */
    public void onReceiverNameChange() {
        Map<String, BaseField> fields = ((FormAdapter) recyclerView.getAdapter()).getFields();
        ((BaseField) fields.get(TEMPLATE_NAME_FIELD_NAME)).defaultValue =
                ((BaseField) fields.get(RECEIVER_FIELD_NAME)).defaultValue;
        ((BaseField) fields.get(TEMPLATE_NAME_FIELD_NAME)).notifyChanged();
        saveTemplateName();
        ((GroupedFieldsAdapter) recyclerView.getAdapter()).refreshField((Field2) fields.get(TEMPLATE_NAME_FIELD_NAME));
    }

    /**
     * No-argument variant that lets the income type code visibility be recomputed.
     */
    public void onChangeReceiverAccount() {
        onChangeReceiverAccount(true);
    }

    /**
     * Operation code visibility, which may rewrite the ground prefix, and payer setup, which reads
     * the receiver account for the non-resident and budget masks, run before the type-specific
     * work. For payment type 1 the receiver bank requisites are copied from the branch of the
     * receiver's own account. For type 2, callers pass false to skip the income type code step, as
     * the Contractors branch does when the receiver account is empty.
     */
    public void onChangeReceiverAccount(boolean callSetupIncomeTypeCodeVisibility) {
        setupOperCodeVisibility();
        setupPayer(false);
        Map<String, BaseField> fields = ((FormAdapter) recyclerView.getAdapter()).getFields();
        String paymentType = ((BaseField) fields.get(PAYMENT_TYPE_FIELD_NAME)).defaultValue;

        boolean inner = Integer.valueOf(paymentType) == 1;
        boolean tax = Integer.valueOf(paymentType) == 2;
        if (inner) {
            // Under type 1, ReceiverAccountId holds the numeric id of an account in bankData, and
            // its branch supplies the bank fields.
            int receiverAccountID = Integer.valueOf(fields.get("ReceiverAccountId").defaultValue);
            Account account = bankData.findAccountById(receiverAccountID);
            Branch branch = bankData.getRelation(account.accountType).branch;
            boolean law732pOn = FragmentStringUtils.settingEquals(ConfigKey.LAW_732P,
                    functionalitySettings, "Law", "1");
            // Склеенное имя используется, только если оно заполнено.
            boolean useGluedName = law732pOn && !TextUtils.isEmpty(branch.paymentGluedName);

            // Заполняем реквизиты банка получателя по отделению его счёта.
            ((BaseField) fields.get("ReceiverBIC")).defaultValue = branch.bic;
            ((BaseField) fields.get("ReceiverBIC")).notifyChanged();
            ((BaseField) fields.get("ReceiverCorrAccount")).defaultValue = branch.corrAccount;
            ((BaseField) fields.get("ReceiverBankType")).defaultValue = branch.type;
            String receiverBankName = useGluedName ? branch.paymentGluedName : branch.paymentName;
            ((BaseField) fields.get("ReceiverBankName")).defaultValue = receiverBankName;
            ((BaseField) fields.get("ReceiverBIC")).alias = receiverBankName;
            ((BaseField) fields.get("ReceiverPlace")).defaultValue = branch.place;
            ((BaseField) fields.get("ReceiverPlaceType")).defaultValue = branch.placeType;
            recyclerView.getAdapter().notifyDataSetChanged();
        }
        if (tax) {
            if (callSetupIncomeTypeCodeVisibility) {
                // DocumentDate holds millisecond text here, so the income type code is judged
                // against the document's own date.
                setupIncomeTypeCodeVisibility(Long.parseLong(((BaseField) fields.get("DocumentDate")).defaultValue));
            }
            setupPayTypeParamVisibility();
        }
    }

    /**
     * Copies the payer bank requisites, branch id and bank record id from the branch of the
     * selected account; the 732P setting selects the glued bank name when it is filled. For other
     * payment types, payer setup then runs as an account change, which reloads the KPP from the
     * customer for payers not matched by isPayerIE. Type 1 instead keeps payer and receiver apart.
     */
    private void onChangePayerAccount() {
        Map<String, BaseField> fields = ((FormAdapter) recyclerView.getAdapter()).getFields();
        int payerAccountID = Integer.valueOf(fields.get(PAYER_ACCOUNT_ID_FIELD_NAME).defaultValue);
        Account account = bankData.findAccountById(payerAccountID);
        Branch branch = bankData.getRelation(account.accountType).branch;
        boolean law732pOn = FragmentStringUtils.settingEquals(ConfigKey.LAW_732P,
                functionalitySettings, "Law", "1");
        // Склеенное имя используется, только если оно заполнено.
        boolean useGluedName = law732pOn && !TextUtils.isEmpty(branch.paymentGluedName);

        ((BaseField) fields.get(PAYER_CORR_ACCOUNT_FIELD_NAME)).defaultValue = branch.corrAccount;
        ((BaseField) fields.get(PAYER_BANK_TYPE_FIELD_NAME)).defaultValue = branch.type;
        ((BaseField) fields.get(PAYER_BANK_NAME_FIELD_NAME)).defaultValue = useGluedName ?
                branch.paymentGluedName : branch.paymentName;
        ((BaseField) fields.get(PAYER_PLACE_TYPE_FIELD_NAME)).defaultValue = branch.placeType;
        ((BaseField) fields.get(PAYER_PLACE_FIELD_NAME)).defaultValue = branch.place;
        ((BaseField) fields.get(PAYER_BIC_FIELD_NAME)).defaultValue = branch.bic;
        ((BaseField) fields.get(BRANCH_ID_FIELD_NAME)).defaultValue = String.valueOf(branch.documentId);
        ((BaseField) fields.get(BRANCH_BANK_RECORD_ID_FIELD_NAME)).defaultValue =
                branch.bankRecordId;
        setupOperCodeVisibility();
        int paymentType = Integer.valueOf(((BaseField) fields.get(PAYMENT_TYPE_FIELD_NAME)).defaultValue);
        boolean inner = paymentType == 1;
        if (!inner) {
            setupPayer(true);
        } else {
            BaseField payerAccountId = fields.get(PAYER_ACCOUNT_ID_FIELD_NAME);
            BaseField receiverAccountId = fields.get(RECEIVER_ACCOUNT_ID_FIELD_NAME);
            RangeField receiverAccount = (RangeField) fields.get(RECEIVER_ACCOUNT_FIELD_NAME);

            String customerId = AccountUtils.getCurrentCustomerId();
            String[] currency = new String[] { "RUR" };
            int[] types = new int[] { 0, 5 };
            ArrayList<Account> acc = bankData.getFilteredAccounts(customerId, currency, types, null);
            // With exactly two RUR accounts of types 0 and 5, the receiver becomes the account
            // that is not the payer. Example: ids 10 and 20 with payer "20" give index 0 and
            // receiver 10; payer "10" gives index 1 and receiver 20. The choice goes through
            // dictionaryCallback, so the receiver side is filled as for a dictionary pick.
            if (acc.size() == 2 && !TextUtils.isEmpty(payerAccountId.defaultValue)) {
                // Если счетов ровно два, получателем выбираем второй счёт.
                int index = String.valueOf(acc.get(0).documentId).equals(payerAccountId.defaultValue) ? 1 : 0;
                ContentValues contentValues = new ContentValues();
                contentValues.put("Value", String.valueOf(acc.get(index).documentId));
                dictionaryCallback("Account", RECEIVER_ACCOUNT_FIELD_NAME, contentValues);
            } else {
                String payerValue = payerAccountId.defaultValue;
                String accountValue = receiverAccountId.defaultValue;
                // Otherwise a receiver equal to the payer is cleared, together with every range
                // part of the receiver account field.
                if (payerValue != null && payerValue.equals(accountValue)) {
                    receiverAccountId.defaultValue = "";
                    receiverAccount.defaultValue = "";
                    receiverAccount.alias = "";
                    receiverAccount.startValue = "";
                    receiverAccount.endValue = "";
                    receiverAccount.minValue = "";
                }
            }
        }
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    /**
     * Applies a dictionary pick selected by dictionary name; fieldName matters only for "Account",
     * where it separates payer from receiver. Branches run the dependent setups of the fields they
     * write, and every path ends in a full list redraw. An unknown dictionary name causes only the
     * redraw.
     */
    public void dictionaryCallback(String dictionaryName, String fieldName, ContentValues values) {
        Map<String, BaseField> form = ((FormAdapter) recyclerView.getAdapter()).getFields();

        switch (dictionaryName) {
            case "IncomeType":
                // Код вида дохода
                ((BaseField) form.get(INCOME_TYPE_CODE_FIELD_NAME)).defaultValue = values.getAsString("Code");
                break;
            case "PayOperTypeInt138i":
                // Код операции
                ((BaseField) form.get(OPER_CODE_FIELD_NAME)).defaultValue = values.getAsString("Code");
                setupNDS138();
                break;
            case "PayTypeParam":
                ((BaseField) form.get(PAY_TYPE_PARAM_FIELD_NAME)).defaultValue = values.getAsString(PAY_TYPE_PARAM_FIELD_NAME);
                break;
            case "TaxPeriodParam":
                // Налоговый период
                ((BaseField) form.get(TAX_PERIOD_CODE_FIELD_NAME)).defaultValue = values.getAsString("Value");
                ((BaseField) form.get(TAX_PERIOD_PARAM_DICT_FIELD_NAME)).defaultValue = values.getAsString("Description");
                setTaxParamsByDict();
                break;
            case "PayUrgentType":
                // признак срочности
                ((BaseField) form.get(PAYMENT_URGENT_FIELD_NAME)).defaultValue = values.getAsString("Code");
                break;
            case "PayGrndParam":
                // Основание платежа.
                ((BaseField) form.get(PAY_GRND_PARAM_FIELD_NAME)).defaultValue = values.getAsString(PAY_GRND_PARAM_FIELD_NAME);
                break;
            // While the 58n rule is active, a code outside the CBC_58N_CODE prefix forces the
            // customs office code to "0", clears its error and copies it into TaxPeriodParam1.
            // setup58nLawGround may then put the ENP tag into an empty ground.
            case "CBCCodes": {
                String codeCode = values.getAsString("CBCcode");
                ((BaseField) form.get(CBC_CODE_FIELD_NAME)).defaultValue = codeCode;
                if (isTimeFor58nLaw && !TextUtils.isEmpty(codeCode) && !codeCode.startsWith(CBC_58N_CODE)) {
                    ((BaseField) form.get(CUSTOMS_OFFICE_CODE_FIELD_NAME)).defaultValue = "0";
                    setValidationError(CUSTOMS_OFFICE_CODE_FIELD_NAME, null);
                    setTaxParamByCustomsOfficeCode();
                }
                setup58nLawGround();
                break;
            }
            // The status decides PayerINN editability and the payer name and KPP rules, so both
            // are recomputed; setupPayer(false) leaves the KPP of a payer that does not match
            // isPayerIE unchanged.
            case "Stat1256":
                ((BaseField) form.get(STAT1256_FIELD_NAME)).defaultValue = values.getAsString("Stat1256");
                setupPayerINN();
                setupPayer(false);
                break;
            // allowToSelectTheSameAccounts is true only for payment type 1 with different BICs
            // available. Any fieldName other than PayerAccount is treated as the receiver side.
            // The id is stored before fillAccountFields runs, and the change handler runs after
            // both.
            case "Account": {
                int value = Integer.valueOf(values.getAsString("Value"));
                boolean allowToSelectTheSameAccounts = FragmentStringUtils.getIntSetting(
                        0, ((BaseField) form.get(PAYMENT_TYPE_FIELD_NAME)).defaultValue)
                        == 1 && areDifferentBICsAvailable;
                boolean law732pOn = FragmentStringUtils.settingEquals(ConfigKey.LAW_732P,
                        functionalitySettings, "Law", "1");

                if (PAYER_ACCOUNT_FIELD_NAME.equals(fieldName)) {
                    ((BaseField) form.get(PAYER_ACCOUNT_ID_FIELD_NAME)).defaultValue = String.valueOf(value);
                    FormUtils.fillAccountFields((RangeField) form.get(PAYER_ACCOUNT_FIELD_NAME), value,
                            allowToSelectTheSameAccounts, law732pOn);
                    onChangePayerAccount();
                } else {
                    ((BaseField) form.get(RECEIVER_ACCOUNT_ID_FIELD_NAME)).defaultValue = String.valueOf(value);
                    FormUtils.fillAccountFields((RangeField) form.get(RECEIVER_ACCOUNT_FIELD_NAME), value,
                            allowToSelectTheSameAccounts, law732pOn);
                    onChangeReceiverAccount();
                }
                break;
            }
            // Fills the receiver bank fields as onReceiverBankLoaded does. With non-null values
            // the BIC is replaced too, and when the new BIC is null or differs from the old one,
            // onReceiverBicChangedByDict checks the account and BIC pair. Null values clear the
            // bank fields but leave the BIC.
            case "BankRu": {
                boolean law732pOn12 = FragmentStringUtils.settingEquals(ConfigKey.LAW_732P,
                        functionalitySettings, "Law", "1");
                // Склеенное имя используется, только если оно заполнено.
                boolean useGluedName = law732pOn12 && values != null
                        && !TextUtils.isEmpty(values.getAsString("GluedName"));
                ((BaseField) form.get(RECEIVER_CORR_ACCOUNT_FIELD_NAME)).defaultValue =
                        values != null ? values.getAsString("CorrAccount") : "";
                ((BaseField) form.get(RECEIVER_BANK_TYPE_FIELD_NAME)).defaultValue =
                        values != null ? values.getAsString("Type") : "";
                String receiverBankName = values == null
                        ? "" : values.getAsString(useGluedName ? "GluedName" : "Name");
                ((BaseField) form.get(RECEIVER_BANK_NAME_FIELD_NAME)).defaultValue =
                        receiverBankName;
                ((BaseField) form.get(RECEIVER_BIC_FIELD_NAME)).alias = receiverBankName;
                ((BaseField) form.get(RECEIVER_PLACE_TYPE_FIELD_NAME)).defaultValue =
                        values != null ? values.getAsString("PlaceType") : "";
                ((BaseField) form.get(RECEIVER_PLACE_FIELD_NAME)).defaultValue =
                        values != null ? values.getAsString("Place") : "";
                if (values != null) {
                    // The old BIC is read before it is overwritten; read afterwards, the
                    // comparison would always see equal values.
                    String oldBic = ((BaseField) form.get(RECEIVER_BIC_FIELD_NAME)).defaultValue;
                    String bic = values.getAsString("BIC");
                    ((BaseField) form.get(RECEIVER_BIC_FIELD_NAME)).defaultValue =
                            bic;
                    if (bic == null || !bic.equals(oldBic)) {
                        onReceiverBicChangedByDict();
                    }
                }
                break;
            }
            // Fills every receiver requisite and both contact fields from the contractor row. The
            // old BIC is captured first, so the bank lookup in onReceiverBicChange runs only when
            // the BIC changed or is null.
            case "Contractors": {
                String oldBic = ((BaseField) form.get(RECEIVER_BIC_FIELD_NAME)).defaultValue;
                String bic = values.getAsString("BIC");

                ((BaseField) form.get(RECEIVER_INN_FIELD_NAME)).defaultValue =
                        values.getAsString("INN");
                ((BaseField) form.get(RECEIVER_CORR_ACCOUNT_FIELD_NAME)).defaultValue =
                        values.getAsString("CorrAccount");
                ((BaseField) form.get(RECEIVER_KPP_FIELD_NAME)).defaultValue =
                        values.getAsString("FiscalReasonCode");
                ((BaseField) form.get(RECEIVER_FIELD_NAME)).defaultValue =
                        values.getAsString("NameShort");
                ((BaseField) form.get(RECEIVER_ACCOUNT_FIELD_NAME)).defaultValue =
                        values.getAsString("Account");
                ((BaseField) form.get(RECEIVER_BANK_TYPE_FIELD_NAME)).defaultValue =
                        values.getAsString("BankType");
                ((BaseField) form.get(RECEIVER_BANK_NAME_FIELD_NAME)).defaultValue =
                        values.getAsString("BankName");
                ((BaseField) form.get(RECEIVER_BIC_FIELD_NAME)).alias =
                        values.getAsString("BankName");
                ((BaseField) form.get(RECEIVER_PLACE_TYPE_FIELD_NAME)).defaultValue =
                        values.getAsString("BankPlaceType");
                ((BaseField) form.get(RECEIVER_PLACE_FIELD_NAME)).defaultValue =
                        values.getAsString("BankPlace");
                ((BaseField) form.get(RECEIVER_BIC_FIELD_NAME)).defaultValue =
                        bic;

                String phone = values.getAsString("Phone");
                // Телефон подставляем, только если он соответствует шаблону.
                ((BaseField) form.get(CONTRACTOR_PHONE_FIELD_NAME)).defaultValue =
                        TextUtils.isEmpty(phone) ? ""
                                : DocumentUtils2.russianPhonePattern.matcher(phone)
                                .matches() ? phone : "";
                ((BaseField) form.get(CONTRACTOR_EMAIL_FIELD_NAME)).defaultValue =
                        values.getAsString("Email");

                // Runs the notifyChanged, expandable and refresh sequence on seven of the written
                // fields, in the given order; bank type, bank name, place, corr account and
                // receiver name are not in the list.
                validateFields(RECEIVER_INN_FIELD_NAME, RECEIVER_KPP_FIELD_NAME,
                        RECEIVER_ACCOUNT_FIELD_NAME, RECEIVER_BIC_FIELD_NAME, GROUND_FIELD_NAME,
                        CONTRACTOR_PHONE_FIELD_NAME, CONTRACTOR_EMAIL_FIELD_NAME);

                // Keeps the template name in step with the new receiver name and snapshots it.
                onReceiverNameChange();

                if (bic == null || !bic.equals(oldBic)) {
                    onReceiverBicChange();
                }
                // Passing false for an empty receiver account skips the DocumentDate-based income
                // type code step; checkReceiverINNIfNeeded then compares the new INN with the
                // snapshot.
                onChangeReceiverAccount(!TextUtils.isEmpty(((BaseField) form.get(RECEIVER_ACCOUNT_FIELD_NAME)).defaultValue));
                checkReceiverINNIfNeeded();
                break;
            }
            case "CorrAccounts":
                // Корсчет
                ((BaseField) form.get(RECEIVER_CORR_ACCOUNT_FIELD_NAME)).defaultValue = values.getAsString("AccountNumber");
                break;
            case "CustomerKPP":
                // КПП плательщика.
                ((BaseField) form.get(PAYER_KPP_FIELD_NAME)).defaultValue = values.getAsString("Code");
                break;
            default:
                break;
        }
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    /**
     * Each field is looked up in the map by name and processed in argument order.
     */
    private void validateFields(String... fieldNames) {
        Map<String, BaseField> form = ((FormAdapter) recyclerView.getAdapter()).getFields();
        for (int i = 0; i < fieldNames.length; i++) {
            BaseField field = form.get(fieldNames[i]);
            field.notifyChanged();
            field.expandable = true;
            ((GroupedFieldsAdapter) recyclerView.getAdapter()).refreshField(field);
        }
    }

    /**
     * Unpacks the dictionary name, target field and chosen row from the result bundle under the
     * same keys onCallDictionary put in.
     */
    private void onDictionaryItemChosen(Bundle result) {
        String dictionaryName = result.getString("DictionaryName");
        String fieldName = result.getString("FieldName");
        ContentValues dictionaryItemData = (ContentValues) result
                .getParcelable("DictionaryItemData");
        dictionaryCallback(dictionaryName, fieldName, dictionaryItemData);
    }

    /**
     * Открывает справочник для поля, добавляя параметры в зависимости от справочника.
     */
    @Override
    public void onCallDictionary(View view) {
        // The field's value holds the dictionary name and its name is the target field; both go
        // into the bundle under DictionaryName and FieldName.
        FieldView2 fieldView = (FieldView2) view;
        String dictionaryName = fieldView.getFormField().value;
        String fieldName = fieldView.getFormField().name;

        Bundle b = FragmentStringUtils.bundleOfPairs("DictionaryName", dictionaryName, "FieldName", fieldName);
        // For Account, picking the payer passes the receiver id as AccountID, and picking the
        // receiver passes the payer id. Under payment type 1 only the receiver pick passes it, so
        // a payer pick there gets no AccountID.
        if ("Account".equals(dictionaryName)) {
            String field = PAYER_ACCOUNT_FIELD_NAME.equals(fieldName) ? RECEIVER_ACCOUNT_ID_FIELD_NAME
                    : PAYER_ACCOUNT_ID_FIELD_NAME;
            Map<String, BaseField> fields = ((FormAdapter) recyclerView.getAdapter()).getFields();
            int paymentType = FragmentStringUtils.getIntSetting(0,
                    ((BaseField) fields.get(PAYMENT_TYPE_FIELD_NAME)).defaultValue);
            b.putAll(DocumentUtils2.buildAccountSelectionArgs());
            BaseField formField = (BaseField) fields.get(field);
            if (formField != null && !TextUtils.isEmpty(formField.defaultValue) && (paymentType != 1
                    || fieldName.equals(RECEIVER_ACCOUNT_FIELD_NAME))) {
                b.putInt("AccountID", Integer.valueOf(formField.defaultValue));
            }
        } else if ("Contractors".equals(dictionaryName)) {
            // OnlyBudget is "1" for payment type 3 and "0" otherwise.
            b.putString("OnlyBudget",
                    FragmentStringUtils.getIntSetting(2, ((BaseField) ((FormAdapter) recyclerView.getAdapter()).getFields().get(PAYMENT_TYPE_FIELD_NAME)).defaultValue)
                            == 3 ? "1" : "0");
        } else if ("CorrAccounts".equals(dictionaryName)) {
            // Corr accounts are filtered by the receiver BIC, the same filter
            // checkCurrentCorrAccount applies when a BIC is set.
            Map<String, BaseField> form = ((FormAdapter) recyclerView.getAdapter()).getFields();
            String bic = form.get(RECEIVER_BIC_FIELD_NAME).defaultValue;
            FilterStatement$Statement filterStatement = new FilterStatement$Statement("BIC", bic);
            ArrayList<FilterStatement$Statement> filter = new ArrayList<>(1);
            filter.add(filterStatement);
            b.putParcelableArrayList("Filter", filter);
        } else if ("IncomeType".equals(dictionaryName)) {
            b.putBoolean("IS_MAX_LENGTH_LIMIT", true);
        }
        FormUtils.showDictionary((AppCompatActivity) recyclerView.getContext(), b, this, fieldView
                .getFormField());
    }

    /**
     * The field's hint carries the listener method for value changes; onSelectDate, onClearDate
     * and onDictionaryClosed run the same hint.
     */
    @Override
    public void onChange(View view) {
        FormUtils.invokeMethod(this, ((FieldView2) view).getFormField().hint);
    }

    /**
     * The field's placeholder carries the lost-focus method name.
     */
    @Override
    public void onLostFocus(View view) {
        FormUtils.invokeMethod(this, ((FieldView2) view).getFormField().placeholder);
    }

    /**
     * The field's label carries the click method name.
     */
    @Override
    public void onClick(View view) {
        FormUtils.invokeMethod(this, ((FieldView2) view).getFormField().label);
    }

    /**
     * A stored date is passed only for fields other than TAX_DATE, because onSelectDate writes
     * formatted text into those and Long.valueOf would not read it. The field name goes along, and
     * onSelectDate and onClearDate read it back to find the field.
     */
    @Override
    public void onCallDatePicker(View view) {
        BaseField formField = ((DateFieldView) view).getFormField();
        Bundle activityData = new Bundle();
        if (!TextUtils.isEmpty(formField.defaultValue) && formField.layoutParams != FormatType.TAX_DATE) {
            activityData.putLong("Date", Long.valueOf(formField.defaultValue));
        }
        activityData.putString("FieldName", formField.name);
        DatePickerFragment datePickerFragment = new DatePickerFragment();
        datePickerFragment.setArguments(activityData);
        datePickerFragment.listener = this;
        datePickerFragment.show(((AppCompatActivity) recyclerView.getContext())
                .getSupportFragmentManager(), "datePicker");
    }

    /**
     * Получает наименование и КПП контрагента и подставляет их в поля получателя,
     * если они пусты, иначе запрашивает подтверждение замены.
     */
    public void onContractorDataReceived(Bundle data) {
        // When both receiver name and KPP are empty, the data is applied silently. Otherwise a
        // confirmation appears only when the name or the KPP differs, and the dialog bundle
        // carries the received data so handleContractorDataConfirmed can apply it. Example: a
        // filled name with an empty KPP and a non-empty received KPP opens the dialog; identical
        // values do nothing.
        Map<String, BaseField> form = ((FormAdapter) recyclerView.getAdapter()).getFields();
        String name = data.getString("Name", "");
        String kpp = data.getString("KPP", "");
        boolean isReceiverEmpty = TextUtils.isEmpty(
                form.get(RECEIVER_FIELD_NAME).defaultValue);
        boolean isReceiverKppEmpty = TextUtils.isEmpty(
                form.get(RECEIVER_KPP_FIELD_NAME).defaultValue);
        if (isReceiverEmpty && isReceiverKppEmpty) {
            setReceiverData(data);
            return;
        }
        if (!name.equals(form.get(RECEIVER_FIELD_NAME).defaultValue)
                || !kpp.equals(form.get(RECEIVER_KPP_FIELD_NAME).defaultValue)) {
            String inn = form.get(RECEIVER_INN_FIELD_NAME).defaultValue;
            Bundle dialogData = new Bundle();
            dialogData.putString("Text", ResourceStrings.format(recyclerView.getContext(),
                    ResourceIds.changeContractorDataConfirmTextTmpl, new Object[] { inn, name, kpp }));
            dialogData.putAll(data);
            DialogHelper.showMessageDialog((AppCompatActivity) recyclerView
                    .getContext(), null, dialogData, this::handleContractorDataConfirmed);
        }
    }

    /**
     * Asks the controller only for INNs of 10 or 12 characters; empty values and other lengths are
     * ignored.
     */
    public void requestLinkContractor() {
        Map<String, BaseField> form = ((FormAdapter) recyclerView.getAdapter()).getFields();
        String inn = ((BaseField) form.get(RECEIVER_INN_FIELD_NAME)).defaultValue;

        if (!TextUtils.isEmpty(inn) && (inn.length() == 10 || inn.length() == 12)) {
            ((PaymentEditFormController) ((ControllerProvider) recyclerView.getContext()).getController())
                    .requestLinkContractor(inn);
        }
    }

    /**
     * Подставляет наименование и КПП получателя из полученных данных.
     */
    private void setReceiverData(Bundle data) {
        String name = data.getString("Name");
        String kpp = data.getString("KPP");
        Map<String, BaseField> form = ((FormAdapter) recyclerView.getAdapter()).getFields();

        ((BaseField) form.get(RECEIVER_FIELD_NAME)).defaultValue = name;
        ((BaseField) form.get(RECEIVER_FIELD_NAME)).notifyChanged();
        ((BaseField) form.get(RECEIVER_KPP_FIELD_NAME)).defaultValue = kpp;
        ((BaseField) form.get(RECEIVER_KPP_FIELD_NAME)).notifyChanged();

        // The focused field is read after the fields are written and before the refreshes, then
        // marked secured and refreshed again.
        String forcedFocusFieldName = Keyboard.getFocusedFieldText((Activity) recyclerView.getContext());
        ((GroupedFieldsAdapter) recyclerView.getAdapter()).refreshField((Field2) form.get(RECEIVER_FIELD_NAME));
        ((GroupedFieldsAdapter) recyclerView.getAdapter()).refreshField((Field2) form.get(RECEIVER_KPP_FIELD_NAME));

        if (!TextUtils.isEmpty(forcedFocusFieldName)) {
            ((BaseField) form.get(forcedFocusFieldName)).secured = true;
            ((GroupedFieldsAdapter) recyclerView.getAdapter()).refreshField((Field2) form.get(forcedFocusFieldName));
        }
    }

    /**
     * A filled BIC starts a bank lookup through the controller; an empty BIC goes straight to the
     * default corr account check.
     */
    public void onReceiverBicChange() {
        Map<String, BaseField> form = ((FormAdapter) recyclerView.getAdapter()).getFields();
        String bic = form.get(RECEIVER_BIC_FIELD_NAME).defaultValue;
        if (!TextUtils.isEmpty(bic)) {
            ((PaymentEditFormController) ((ControllerProvider) recyclerView.getContext()).getController())
                    .requestBankRuDataByBIC(bic, true);
        } else {
            checkCurrentCorrAccount();
        }
    }

    /**
     * Подставляет в поле "Корсчет получателя" сохранённый в базе корсчет
     * для указанного в поле "БИК получателя" значения.
     * Скрывает поле "Корсчет получателя", если для указанного БИКа
     * был сохранён всего один корсчет.
     */
    private void checkCurrentCorrAccount() {
        // The lookup always adds IsDefault = 1 and adds a BIC filter only for a non-empty BIC, so
        // an empty BIC takes the first default corr account of any bank. The current value is kept
        // when its number exists in the local CorrAccounts table, which is checked by number
        // alone. Otherwise it is replaced by the default, or by an empty string when none is
        // found.
        Map<String, BaseField> form = ((FormAdapter) recyclerView.getAdapter()).getFields();
        String bic = ((BaseField) form.get(RECEIVER_BIC_FIELD_NAME)).defaultValue;
        ArrayList<FilterStatement$Statement> list = new ArrayList<>();
        if (!TextUtils.isEmpty(bic)) {
            FilterStatement$Statement filterStatement = new FilterStatement$Statement("BIC", bic);
            list.add(filterStatement);
        }
        list.add(new FilterStatement$Statement("IsDefault", "1"));
        // ищем корсчет с признаком isDefault=1
        ArrayList<CorrAccount> corrAccounts =
                MBSClient.instance.pushController.queryDictionary("CorrAccounts", list);
        String defaultCorrAccount = corrAccounts != null && !corrAccounts.isEmpty() ?
                corrAccounts.get(0).accountNumber : "";
        BaseField field = (BaseField) form.get(RECEIVER_CORR_ACCOUNT_FIELD_NAME);
        boolean contains = MBSClient.instance.encryptedDatabase
                .hasAccountNumber("CorrAccounts", field.defaultValue);

        ((BaseField) form.get(RECEIVER_CORR_ACCOUNT_FIELD_NAME)).defaultValue =
                contains ? field.defaultValue : defaultCorrAccount;

        setupReceiverCorrAccount();
    }

    /**
     * Показывает поле корсчёта получателя, если для БИКа в справочнике больше одного корсчёта,
     * иначе подставляет единственный корсчёт в пустое поле.
     */
    private void setupReceiverCorrAccount() {
        // Counts stored corr accounts for the BIC. More than one shows the field; zero or one
        // hides it, and then an empty value is filled from findCorrAccountName. Example: a BIC
        // with three rows shows the field, a BIC with one row hides it.
        Map<String, BaseField> form = ((FormAdapter) recyclerView.getAdapter()).getFields();
        BaseField field = (BaseField) form.get(RECEIVER_CORR_ACCOUNT_FIELD_NAME);
        String existingCorrAccount = ((BaseField) form.get(RECEIVER_CORR_ACCOUNT_FIELD_NAME)).defaultValue;
        String defaultBic = ((BaseField) form.get(RECEIVER_BIC_FIELD_NAME)).defaultValue;

        int count = MBSClient.instance.encryptedDatabase
                .countRows("CorrAccounts", "BIC = ?", new String[] { defaultBic });
        boolean hasAlternatives = count > 1;
        field.visible = hasAlternatives;

        if (existingCorrAccount.isEmpty() && !hasAlternatives) {
            field.defaultValue = DocumentUtils2.findCorrAccountName(defaultBic);
        }

        ((GroupedFieldsAdapter) recyclerView.getAdapter()).regroup();
        ((GroupedFieldsAdapter) recyclerView.getAdapter()).refreshField((Field2) form.get(RECEIVER_CORR_ACCOUNT_FIELD_NAME));
    }

    /**
     * Runs the same snapshot-based INN check that the Contractors branch runs after filling the
     * INN.
     */
    public void onReceiverINNLostFocus() {
        checkReceiverINNIfNeeded();
    }

    /**
     * checkLicense is called before payload is read. The result of the session service call for
     * the current customer and ZHKU_PAYMENT is stored in the Ground field's collapsible flag.
     */
    public void setupZHKUBtnVisibility() {
        PermissionChecker permissionChecker = PermissionChecker.getInstance();
        String customerId = AccountUtils.getCurrentCustomerId();
        permissionChecker.checkLicense();
        boolean service = ((app.bank.SessionService) permissionChecker.payload)
                .S(customerId, ShortcutType.ZHKU_PAYMENT);
        ((BaseField) ((FormAdapter) recyclerView.getAdapter()).getFields().get(GROUND_FIELD_NAME)).collapsible = service;
    }

    /**
     * The ground hint setting becomes the Ground field's alias.
     */
    public void setupGroundHint() {
        String groundHint = MBSClient.instance.sessionManager.getFunctionalitySettings()
                .getSetting("PaymentOrder", ConfigKey.PAYMENT_ORDER_GROUND_HINT.toString());
        Map<String, BaseField> form = ((FormAdapter) recyclerView.getAdapter()).getFields();
        ((BaseField) form.get(GROUND_FIELD_NAME)).alias = groundHint;
        ((GroupedFieldsAdapter) recyclerView.getAdapter()).refreshField((Field2) form.get(GROUND_FIELD_NAME));
    }

    /**
     * Изменение ИНН получателя. Нужно скинуть результаты проверки на неблагонадежность.
     */
    private void checkReceiverINNIfNeeded() {
        // Without traffic-light permission nothing happens, not even the snapshot.
        // savedReceiverINN starts as null, so the first call counts any INN as changed. On a
        // change the report is cleared and hidden, both required flags are dropped, the snapshot
        // is taken, and a new check starts for a non-empty INN.
        boolean hasLightPermissions = PermissionChecker.getInstance().canUseTrafficLight(AccountUtils.getCurrentCustomerId());
        if (!hasLightPermissions) {
            return;
        }
        Map<String, BaseField> form = ((FormAdapter) recyclerView.getAdapter()).getFields();
        boolean isChanged = isReceiverINNChanged();
        if (isChanged) {
            ((BaseField) form.get(TRAFFIC_LIGHT_REPORT_FIELD_NAME)).caption = "";
            ((BaseField) form.get(TRAFFIC_LIGHT_REPORT_FIELD_NAME)).defaultValue = "";
            ((BaseField) form.get(TRAFFIC_LIGHT_REPORT_FIELD_NAME)).visible = false;
            ((BaseField) form.get(TRAFFIC_LIGHT_REPORT_FIELD_NAME)).required = false;
            ((BaseField) form.get(RECEIVER_INN_FIELD_NAME)).required = false;
            saveReceiverINN();
            if (savedReceiverINN.length() > 0) {
                checkReceiverByINN();
            }
            ((GroupedFieldsAdapter) recyclerView.getAdapter()).refreshField((Field2) form.get(TRAFFIC_LIGHT_REPORT_FIELD_NAME));
            ((GroupedFieldsAdapter) recyclerView.getAdapter()).refreshField((Field2) form.get(RECEIVER_INN_FIELD_NAME));
        }
    }

    /**
     * Проверка на неблагонадежность.
     */
    private void checkReceiverByINN() {
        // Only INNs of 10 or 12 characters are checked. Counterpart data is requested only when
        // the bank setting allows it and the permission holds, while the contractor check is
        // requested whenever the INN length fits.
        Map<String, BaseField> form = ((FormAdapter) recyclerView.getAdapter()).getFields();
        String inn = ((BaseField) form.get(RECEIVER_INN_FIELD_NAME)).defaultValue;
        if (TextUtils.isEmpty(inn) || (inn.length() != 10 && inn.length() != 12)) {
            return;
        }
        boolean showReport = MBSClient.instance.sessionManager.getBankSettings().trafficLightAllowedAnyWay
                && PermissionChecker.getInstance().canUseTrafficLight(AccountUtils.getCurrentCustomerId());
        PaymentEditFormController controller = (PaymentEditFormController) ((ControllerProvider) recyclerView.getContext()).getController();
        if (showReport) {
            controller.requestCounterpartData(inn);
        }
        controller.requestCheckContractor(inn);
    }

    /**
     * Shows the check result: the description becomes the report text and the colour its caption.
     * The report becomes required when FormUtils.isTrafficLightStatus accepts the colour. The INN
     * field is marked required, and checkReceiverINNIfNeeded drops that flag on the next INN
     * change.
     */
    public void setTrafficLight(Bundle data) {
        String lightColor = data.getString("TRAFFIC_LIGHT_COLOR");
        String description = data.getString("TRAFFIC_LIGHT_DESCRIPTION");
        Map<String, BaseField> form = ((FormAdapter) recyclerView.getAdapter()).getFields();
        ((BaseField) form.get(RECEIVER_INN_FIELD_NAME)).required = true;
        ((BaseField) form.get(TRAFFIC_LIGHT_REPORT_FIELD_NAME)).defaultValue = description;
        ((BaseField) form.get(TRAFFIC_LIGHT_REPORT_FIELD_NAME)).caption = lightColor;
        ((BaseField) form.get(TRAFFIC_LIGHT_REPORT_FIELD_NAME)).visible = true;
        ((BaseField) form.get(TRAFFIC_LIGHT_REPORT_FIELD_NAME)).required = FormUtils
                .isTrafficLightStatus(lightColor);

        // Запомнили, какое поле было в фокусе, чтобы к нему вернуться.
        String forcedFocusFieldName = Keyboard.getFocusedFieldText((Activity) recyclerView.getContext());

        ((GroupedFieldsAdapter) recyclerView.getAdapter()).refreshField((Field2) form.get(TRAFFIC_LIGHT_REPORT_FIELD_NAME));
        ((GroupedFieldsAdapter) recyclerView.getAdapter()).refreshField((Field2) form.get(RECEIVER_INN_FIELD_NAME));

        if (!TextUtils.isEmpty(forcedFocusFieldName)) {
            ((BaseField) form.get(forcedFocusFieldName)).secured = true;
            ((GroupedFieldsAdapter) recyclerView.getAdapter()).refreshField((Field2) form.get(forcedFocusFieldName));
        }
    }

    /**
     * Type 0 takes the typed VAT when isAverageByNDSField is set and otherwise recurses as type 1.
     * Type 1 extracts the VAT contained in a gross amount as percent * amount / (100 + percent);
     * 20 percent of 1200 gives 20 * 1200 / 120 = 200. Type 3 and any other type give 0.
     */
    private double calcNDS(int ndsCalcTypeIndex, double percent, double amount,
            boolean isAverageByNDSField) {
        double nds;
        switch (ndsCalcTypeIndex) {
            case 0:
                Map<String, BaseField> fields = ((FormAdapter) recyclerView.getAdapter()).getFields();
                if (isAverageByNDSField) {
                    /* Если изменили сумму НДС, то берём её из поля, */
                    nds = FragmentStringUtils.getDoubleSetting(0,
                            ((BaseField) fields.get(NDS_FIELD_NAME)).defaultValue);
                    break;
                } else {
                    /* иначе считаем по ставке. */
                    return calcNDS(1, percent, amount, isAverageByNDSField);
                }
            case 1:
                nds = percent * amount / (100. + percent);
                break;
            case 3:
            default:
                nds = 0;
                break;
        }
        return nds;
    }

    /**
     * Computes the VAT and the rate to show, formats both, and builds the VAT sentence from
     * NDSTemplate. The sentence is merged into Ground unless flag is false or it is already there.
     * Field writes depend on the type, the ground is written for every type, and saveNDS then
     * snapshots the result for the lost-focus handlers.
     */
    public void calcNDSAndFillFields(boolean isAverageByNDSField, boolean flag) {
        Map<String, BaseField> fields = ((FormAdapter) recyclerView.getAdapter()).getFields();
        double amount =
                FragmentStringUtils.getDoubleSetting(0, ((BaseField) fields.get(AMOUNT_FIELD_NAME)).defaultValue);
        double percent = FragmentStringUtils.getDoubleSetting(0, ((BaseField) fields.get(NDS_PERCENT_FIELD_NAME)).defaultValue);
        int ndsCalcTypeIndex = FragmentStringUtils.getIntSetting(0, ((BaseField) fields.get(NDS_CALCULATION_TYPE_FIELD_NAME)).defaultValue);
        String ground = ((BaseField) fields.get(GROUND_FIELD_NAME)).defaultValue;
        String nds_template = ((BaseField) fields.get(NDS_TEMPLATE_FIELD_NAME)).defaultValue;
        double nds = calcNDS(ndsCalcTypeIndex, percent, amount, isAverageByNDSField);
        double newNDSPercent;
        // With type 0 and a typed VAT, the rate is derived from the net amount as 100 * nds /
        // (amount - nds), so VAT 200 of 1200 gives 20. A VAT not below the amount gives 0, so the
        // net in the divisor is always positive. Type 3 shows 0, and other types keep the entered
        // rate.
        if (ndsCalcTypeIndex == 0 && isAverageByNDSField) {
            /* Ставку НДС пересчитываем по сумме НДС */
            if (Double.compare(nds, amount) < 0) {
                newNDSPercent = 100 * nds / (amount - nds);
            } else {
                newNDSPercent = 0;
            }
        } else if (ndsCalcTypeIndex == 3) {
            newNDSPercent = 0;
        } else {
            newNDSPercent = percent;
        }
        // Amounts are written with a dot separator and without spaces, so the ground text does not
        // depend on the locale format. The VAT field keeps this rounded text too, as the form shows it.
        String ndsStr = AmountFormat.formatAmount(nds, null,
                -1, -1).replace(AmountFormat.decimalSeparator, '.').replace(String.valueOf(' '), "");
        // Only the decimal separator is replaced in the rate text; spaces are removed from the VAT
        // text alone.
        String vatRateStr = AmountFormat.formatAmount(newNDSPercent, null, -1,
                -1).replace(AmountFormat.decimalSeparator, '.');
        // The template is prefixed with a newline, so the VAT sentence starts its own line; the
        // rate fills the first placeholder and the VAT the second. The containment check uses the
        // trimmed sentence, so an identical sentence already in the ground is not added twice.
        String ndsReplacement = String.format("\n".concat(nds_template), vatRateStr, ndsStr);
        String newGround = ground;
        if (flag && !ground.contains(ndsReplacement.trim())) {
            newGround = buildGround(ground, ndsReplacement);
        }

        // Type 0 writes both fields and makes them searchable only for a positive amount, but
        // refreshes only the rate row. Type 1 writes the VAT and leaves the rate as typed. Type 3
        // writes String.valueOf values such as "0.0" instead of formatted text, and other types
        // write no VAT fields.
        switch (ndsCalcTypeIndex) {
            case 0:
                // percent
                ((BaseField) fields.get(NDS_PERCENT_FIELD_NAME)).searchable = amount > 0;
                ((BaseField) fields.get(NDS_PERCENT_FIELD_NAME)).defaultValue =
                        String.valueOf(newNDSPercent);
                ((BaseField) fields.get(NDS_PERCENT_FIELD_NAME)).notifyChanged();
                ((BaseField) fields.get(NDS_PERCENT_FIELD_NAME)).expandable = true;
                // nds
                ((BaseField) fields.get(NDS_FIELD_NAME)).searchable = amount > 0;
                ((BaseField) fields.get(NDS_FIELD_NAME)).defaultValue =
                        ndsStr;
                ((BaseField) fields.get(NDS_FIELD_NAME)).notifyChanged();
                ((BaseField) fields.get(NDS_FIELD_NAME)).expandable = true;
                ((GroupedFieldsAdapter) recyclerView.getAdapter()).refreshField((Field2) fields.get(NDS_PERCENT_FIELD_NAME));
                break;
            case 1:
                // percent
                ((BaseField) fields.get(NDS_PERCENT_FIELD_NAME)).searchable = true;
                // nds
                ((BaseField) fields.get(NDS_FIELD_NAME)).searchable = true;
                ((BaseField) fields.get(NDS_FIELD_NAME)).defaultValue =
                        ndsStr;
                ((BaseField) fields.get(NDS_FIELD_NAME)).notifyChanged();
                ((BaseField) fields.get(NDS_FIELD_NAME)).expandable = true;
                ((GroupedFieldsAdapter) recyclerView.getAdapter()).refreshField((Field2) fields.get(NDS_FIELD_NAME));
                break;
            case 3:
                // percent
                ((BaseField) fields.get(NDS_PERCENT_FIELD_NAME)).searchable = true;
                ((BaseField) fields.get(NDS_PERCENT_FIELD_NAME)).defaultValue =
                        String.valueOf(newNDSPercent);
                // nds
                ((BaseField) fields.get(NDS_FIELD_NAME)).searchable = true;
                ((BaseField) fields.get(NDS_FIELD_NAME)).defaultValue = String.valueOf(nds);
                ((BaseField) fields.get(NDS_PERCENT_FIELD_NAME)).expandable = true;
                ((BaseField) fields.get(NDS_FIELD_NAME)).expandable = true;
                ((GroupedFieldsAdapter) recyclerView.getAdapter()).refreshField((Field2) fields.get(NDS_PERCENT_FIELD_NAME));
                ((GroupedFieldsAdapter) recyclerView.getAdapter()).refreshField((Field2) fields.get(NDS_FIELD_NAME));
                break;
        }

        // Не забудем вставить значения и в строку назначения платежа.
        ((BaseField) fields.get(GROUND_FIELD_NAME)).defaultValue = newGround;
        ((BaseField) fields.get(GROUND_FIELD_NAME)).notifyChanged();
        ((BaseField) fields.get(GROUND_FIELD_NAME)).expandable = true;
        ((GroupedFieldsAdapter) recyclerView.getAdapter()).refreshField((Field2) fields.get(GROUND_FIELD_NAME));
        // The snapshot is read back from the fields, so it matches the text written there rather
        // than the unrounded double.
        saveNDS();
    }

    /**
     * Picks the regex by whether the ground contains the without-VAT resource text. When the
     * ground contains "\n<" and ends with ">", a match is replaced in place, otherwise the
     * sentence is inserted just before the first "\n<". Without that block, every match is removed
     * and the sentence goes where the first match began, or at the end. Example: a ground with no
     * match gets the sentence appended.
     */
    private String buildGround(String currentGround, String newGround) {
        Pattern p;
        // Если назначение содержит текст «без НДС», ищем фрагмент «НДС не облагается»,
        // иначе — фрагмент «в том числе НДС».
        if (currentGround
                .contains(ResourceStrings.getString(recyclerView.getContext(), ResourceIds.paymentGroundWithoutNds))) {
            p = Pattern.compile(NDSALT_STRING_REGEX);
        } else {
            p = Pattern.compile(NDS_STRING_REGEX);
        }
        Matcher m = p.matcher(currentGround);
        String buildGround;

        if (currentGround.contains("\n<") && currentGround.endsWith(">")) {
            if (m.find()) {
                buildGround = currentGround.replaceAll(p.pattern(), newGround);
            } else {
                int index = currentGround.indexOf("\n<");
                buildGround = new StringBuilder(currentGround).insert(index, newGround)
                        .toString();
            }
        } else {
            // The index comes from the original text, and removing the matches does not shift it,
            // because the first match starts there and the text before it is untouched.
            int index = (m.find()) ? m.start() : currentGround.length();
            String newString = m.replaceAll("");
            buildGround = new StringBuilder(newString).insert(index, newGround).toString();
        }
        return buildGround;
    }

    // Парсинг списка кодов бюджетной классификации для ЕНП.
    private void initEnpCbcCodes() {
        // An empty setting leaves the list empty, so setup58nLawGround never writes the ENP tag.
        String cbcCodes = functionalitySettings.getSetting("PaymentOrder",
                ConfigKey.PAYMENT_ORDER_CBC_ENP.toString());
        enpCbcCodes = new ArrayList<>();
        if (!TextUtils.isEmpty(cbcCodes)) {
            String[] split = cbcCodes.split(";");
            Collections.addAll(enpCbcCodes, split);
        }
    }

    /**
     * Подставить ЕНП.
     */
    private void setup58nLawGround() {
        // Acts only under the 58n rule, for payment type 3 and a CBC code listed in the ENP
        // setting. The ground is replaced only when it is null, empty or holds nothing but the
        // without-VAT text, so other ground text is kept.
        if (!isTimeFor58nLaw) {
            return;
        }
        Map<String, BaseField> form = ((FormAdapter) recyclerView.getAdapter()).getFields();
        String paymentType = ((BaseField) form.get(PAYMENT_TYPE_FIELD_NAME)).defaultValue;
        int paymentTypeIndex = FragmentStringUtils.getIntSetting(0, paymentType);
        if (paymentTypeIndex == 3) {
            String cbcCode = ((BaseField) form.get(CBC_CODE_FIELD_NAME)).defaultValue;
            if (!TextUtils.isEmpty(cbcCode) && enpCbcCodes.contains(cbcCode)) {
                String currentGround = ((BaseField) form.get(GROUND_FIELD_NAME)).defaultValue;
                String groundWithoutNds = ResourceStrings.getString(recyclerView.getContext(), ResourceIds.paymentGroundWithoutNds);
                if (currentGround == null || currentGround.isEmpty() || currentGround.trim().equals(groundWithoutNds)) {
                    ((BaseField) form.get(GROUND_FIELD_NAME)).defaultValue = GROUND_ENP_TAG;
                    ((BaseField) form.get(GROUND_FIELD_NAME)).notifyChanged();
                }
            }
        }
    }

    /**
     * Удаляет прежний префикс {VO…} из назначения платежа и добавляет новый по коду операции.
     */
    public void setupNDS138() {
        // The length of voTemplatePattern's group(1) is cut from the start of the ground, plus one
        // following space when more text remains. A non-empty operation code is then put in front
        // as "{VO" + code + "} ". Example: code 123 on ground "abc" gives "{VO123} abc", and an
        // empty code leaves the ground without a prefix.
        Map<String, BaseField> fields = ((FormAdapter) recyclerView.getAdapter())
                .getFields();
        BaseField groundField = fields.get(GROUND_FIELD_NAME);
        String ground = groundField.defaultValue;
        BaseField oper = fields.get(OPER_CODE_FIELD_NAME);
        String operCode = oper.defaultValue;

        String voCode = null;
        Matcher matcher = DocumentUtils2.voTemplatePattern.matcher(ground);
        if (matcher.find()) {
            voCode = matcher.group(1);
        }
        if (voCode != null) {
            ground = ground.substring(voCode.length());
            if (ground.length() > 1 && ground.charAt(0) == ' ') {
                ground = ground.substring(1);
            }
        }

        String newGround = !TextUtils.isEmpty(operCode)
                ? "{VO".concat(operCode).concat("} ").concat(ground) : ground;
        groundField.defaultValue = newGround;
        groundField.notifyChanged();
        groundField.expandable = true;
        ((GroupedFieldsAdapter) recyclerView.getAdapter()).refreshField((Field2) groundField);
    }

    /**
     * Показывает кнопку добавления адреса к наименованию плательщика, если это требуется.
     */
    private void setupAddAddressBtnVisibility() {
        // Payer.collapsible is the flag the javadoc calls the add-address button. Type 1 returns
        // early and leaves the flag unchanged. The button shows when the type is not 3 or the 58n
        // rule is off, and either an address exists with a receiver above the non-resident
        // threshold, or type 3 has a status, an address and a payer matching isPayerIE with a
        // budget receiver match or no budget masks.
        GroupedFieldsAdapter adapter = (GroupedFieldsAdapter) recyclerView.getAdapter();
        Map<String, BaseField> fields = adapter.allFields;
        String paymentType = ((BaseField) fields.get(PAYMENT_TYPE_FIELD_NAME)).defaultValue;
        int paymentTypeIndex = FragmentStringUtils.getIntSetting(0, paymentType);
        if (paymentTypeIndex == 1) {
            return;
        }
        boolean hasAddress = !TextUtils.isEmpty(findPayerAddress());
        boolean receiverIsNonResident = isReceiverNonResidentAndAmountEnough();
        boolean isTime58nLawNotActive = paymentTypeIndex != 3
                || !isTimeFor58nLaw;
        boolean isPayerAddressRequired = (hasAddress && receiverIsNonResident);

        boolean receiverRequires68nLaw = paymentTypeIndex == 3
                && hasAddress
                && !TextUtils.isEmpty(((BaseField) fields.get(STAT1256_FIELD_NAME)).defaultValue)
                && (
                (isPayerIE() && isReceiverRequirePayerEditing())
                        || (isPayerIE() && masksAccountsBudgetPayments.isEmpty())
        );
        boolean visible = isTime58nLawNotActive && (isPayerAddressRequired || receiverRequires68nLaw);
        BaseField payer = (BaseField) fields.get(PAYER_NAME_FIELD_NAME);
        if (payer.collapsible != visible) {
            payer.collapsible = visible;
            adapter.notifyItemChanged(adapter.indexOfGroup(payer.group));
        }
    }

    /**
     * Shows OperCode when the payer or receiver account starts with a non-resident prefix and the
     * type is not 1. Without a match the code is cleared; type 1 with a match gets the default
     * code while hidden; other types keep the entered code. The ground prefix is rebuilt
     * afterwards, and the return value reports whether a prefix matched.
     */
    public boolean setupOperCodeVisibility() {
        Map<String, BaseField> fields = ((FormAdapter) recyclerView.getAdapter()).getFields();
        // Ищем счета плательщика или получателя с префиксом нерезидента.
        boolean noNonResidentAccount = true;
        if (!nonResidentsPrefixes.isEmpty()) {
            String payerAccount = ((BaseField) fields.get(PAYER_ACCOUNT_FIELD_NAME)).defaultValue;
            String receiverAccount = ((BaseField) fields.get(RECEIVER_ACCOUNT_FIELD_NAME)).defaultValue;
            for (String prefix : nonResidentsPrefixes) {
                if (payerAccount.startsWith(prefix) || receiverAccount.startsWith(prefix)) {
                    noNonResidentAccount = false;
                    break;
                }
            }
        }
        BaseField operCode = (BaseField) fields.get(OPER_CODE_FIELD_NAME);
        String paymentType = ((BaseField) fields.get(PAYMENT_TYPE_FIELD_NAME)).defaultValue;
        int paymentTypeIndex = FragmentStringUtils.getIntSetting(0, paymentType);
        operCode.visible = !noNonResidentAccount && paymentTypeIndex != 1;
        if (noNonResidentAccount) {
            operCode.defaultValue = "";
        } else if (paymentTypeIndex == 1) {
            operCode.defaultValue = SELF_NON_RESIDENT_DEFAULT_OPER_CODE;
        }
        setupNDS138();

        int groupIndex = ((GroupedFieldsAdapter) recyclerView.getAdapter()).indexOfGroup(operCode.group);
        recyclerView.getAdapter().notifyItemChanged(groupIndex);
        return !noNonResidentAccount;
    }

    /**
     * Splits the semicolon-separated setting into a set, and an empty setting yields an empty set,
     * so setupOperCodeVisibility finds no match. The other set-building init methods follow the
     * same pattern.
     */
    private void initNonResidentPrefixes() {
        String nonResidentStr = MBSClient.instance.sessionManager
                .getBankSettings().nonResidentPrefixes;
        if (!TextUtils.isEmpty(nonResidentStr)) {
            String[] params = nonResidentStr.split(";");
            nonResidentsPrefixes = new HashSet<>(params.length);
            Collections.addAll(nonResidentsPrefixes, params);
        } else {
            nonResidentsPrefixes = Collections.emptySet();
        }
    }

    /**
     * Status values matched exactly by isStat1256RequirePayerEditing; under type 3, a listed
     * status makes the payer name read-only.
     */
    private void initStatusIndicators() {
        String statusIndicatorsStr = MBSClient.instance.sessionManager
                .getBankSettings().listStatusIndicators;
        if (!TextUtils.isEmpty(statusIndicatorsStr)) {
            String[] split = statusIndicatorsStr.split(";");
            statusIndicators = new HashSet<>(split.length);
            Collections.addAll(statusIndicators, split);
        } else {
            statusIndicators = Collections.emptySet();
        }
    }

    /**
     * Receiver account prefixes that, with an amount above amountPaymentNonResidentBank, make the
     * payer name read-only and can show the address button.
     */
    private void initMasksAccountsBanksNonResidents() {
        String allowedNonResidentsStr = MBSClient.instance.sessionManager
                .getBankSettings().listMasksAccountsBanksNonResidents;
        if (!TextUtils.isEmpty(allowedNonResidentsStr)) {
            String[] split = allowedNonResidentsStr.split(";");
            masksAccountsBanksNonResidents = new HashSet<>(split.length);
            Collections.addAll(masksAccountsBanksNonResidents, split);
        } else {
            masksAccountsBanksNonResidents = Collections.emptySet();
        }
    }

    /**
     * Receiver account prefixes read by isReceiverRequirePayerEditing; in the type 3 payer rules,
     * an empty set counts as a condition of its own.
     */
    private void initMasksAccountsBudgetPayments() {
        String allowedBudgetPaymentsStr = MBSClient.instance.sessionManager
                .getBankSettings().listMasksAccountsBudgetPayments;
        if (!TextUtils.isEmpty(allowedBudgetPaymentsStr)) {
            String[] split = allowedBudgetPaymentsStr.split(";");
            masksAccountsBudgetPayments = new HashSet<>(split.length);
            Collections.addAll(masksAccountsBudgetPayments, split);
        } else {
            masksAccountsBudgetPayments = Collections.emptySet();
        }
    }

    /**
     * Payer account prefixes read by isPayerIE; an empty set also makes findPayerAddress return an
     * empty string.
     */
    private void initMasksAccountsIE() {
        String allowedIEStr = MBSClient.instance.sessionManager
                .getBankSettings().listMasksAccountsIe;
        if (!TextUtils.isEmpty(allowedIEStr)) {
            String[] split = allowedIEStr.split(";");
            masksAccountsIE = new HashSet<>(split.length);
            Collections.addAll(masksAccountsIE, split);
        } else {
            masksAccountsIE = Collections.emptySet();
        }
    }

    /**
     * Payer account prefixes read by isPayerCorrespondentBank; a match makes the payer name
     * read-only.
     */
    private void initMasksAccountsPayerBankCorresp() {
        String allowedBankCorrespStr = MBSClient.instance.sessionManager
                .getBankSettings().listMasksAccountsPayerBankCorresp;
        if (!TextUtils.isEmpty(allowedBankCorrespStr)) {
            String[] split = allowedBankCorrespStr.split(";");
            masksAccountsPayerBankCorresp = new HashSet<>(split.length);
            Collections.addAll(masksAccountsPayerBankCorresp, split);
        } else {
            masksAccountsPayerBankCorresp = Collections.emptySet();
        }
    }

    /**
     * Типы адресов ИП, которые можно прикрепить к наименованию плательщика.
     */
    private void initIETypeAddresses() {
        // An empty setting leaves the list empty, so no address is found for payers matching
        // isPayerIE.
        String ieAddressTypes = MBSClient.instance.sessionManager.getBankSettings().typeAddressIe;
        ieTypeAddresses = new ArrayList<>();

        if (!TextUtils.isEmpty(ieAddressTypes)) {
            String[] split = ieAddressTypes.split(";");
            Collections.addAll(ieTypeAddresses, split);
        }
    }

    /**
     * Типы адресов ЮЛ, которые можно прикрепить к наименованию плательщика.
     */
    private void initJurTypeAddresses() {
        // An empty setting leaves the list empty, so no address is found for payers not matching
        // isPayerIE.
        String jurAddressTypes = MBSClient.instance.sessionManager.getBankSettings().typeAddressJur;
        jurTypeAddresses = new ArrayList<>();

        if (!TextUtils.isEmpty(jurAddressTypes)) {
            String[] split = jurAddressTypes.split(";");
            Collections.addAll(jurTypeAddresses, split);
        }
    }

    /**
     * Statuses for which PayerINN becomes read-only and, under type 3, a payer matching isPayerIE
     * keeps its KPP.
     */
    private void initTaxPayerStatus() {
        String taxPayerStatusStr = MBSClient.instance.sessionManager
                .getBankSettings().stat1256ForPayerInn;
        if (!TextUtils.isEmpty(taxPayerStatusStr)) {
            String[] split = taxPayerStatusStr.split(";");
            taxPayerStatuses = new HashSet<>(split.length);
            Collections.addAll(taxPayerStatuses, split);
        } else {
            taxPayerStatuses = Collections.emptySet();
        }
    }

    /**
     * Добавляет адрес плательщика к его наименованию.
     */
    public void addPayerAddress() {
        // Does nothing when the name already contains the address, and an empty address always
        // counts as contained. Otherwise the greedy pattern removes everything from the first "//"
        // to the last, the address is appended and "////" becomes "//". A name over maxLength is
        // then cut to maxLength - 1 characters; for maxLength 10, a 12-character result keeps 9.
        Map<String, BaseField> fields = ((FormAdapter) recyclerView.getAdapter()).getFields();

        String payer = fields.get(PAYER_NAME_FIELD_NAME).defaultValue;
        String address = findPayerAddress();
        if (payer.contains(address)) {
            return;
        }
        payer = payer.replaceAll("//.*//", "");
        payer = payer + address;

        if (payer.contains("////")) {
            payer = payer.replace("////", "//");
        }

        int maxLength = fields.get(PAYER_NAME_FIELD_NAME).maxLength;
        payer = (payer.length() > maxLength ? payer.substring(0, maxLength - 1) : payer);

        fields.get(PAYER_NAME_FIELD_NAME).defaultValue = payer;
        ((GroupedFieldsAdapter) recyclerView.getAdapter()).refreshField((Field2) fields.get(PAYER_NAME_FIELD_NAME));
    }

    /**
     * Returns an empty string unless IE masks are configured and a payer account is set. isPayerIE
     * chooses the type list. For each type in order, the first customer address whose addressValue
     * equals it, ignoring case, supplies its addressType wrapped as "//…//". The first type with a
     * hit ends the search, so at most one segment is returned.
     */
    private String findPayerAddress() {
        Map<String, BaseField> fields = ((FormAdapter) recyclerView.getAdapter()).getFields();
        BaseField field = fields.get(PAYER_ACCOUNT_FIELD_NAME);
        String result = "";
        if (!masksAccountsIE.isEmpty() && !TextUtils.isEmpty(field.defaultValue)) {
            String customerId = AccountUtils.getCurrentCustomerId();
            Customer customer = bankData.findCustomer(customerId);
                if (isPayerIE()) {
                    if (!ieTypeAddresses.isEmpty()) {
                        for (String type : ieTypeAddresses) {
                            for (CustomerAddress address : (List<CustomerAddress>) customer.addresses) {
                                if (address.addressValue.equalsIgnoreCase(type)) {
                                    result = result + "//" + address.addressType + "//";
                                    break;
                                }
                            }
                            if (!TextUtils.isEmpty(result)) {
                                // Берём первый найденный адрес.
                                break;
                            }
                        }
                    }
                } else {
                    if (!jurTypeAddresses.isEmpty()) {
                        for (String type : jurTypeAddresses) {
                            for (CustomerAddress address : (List<CustomerAddress>) customer.addresses) {
                                if (address.addressValue.equalsIgnoreCase(type)) {
                                    result = result + "//" + address.addressType + "//";
                                    break;
                                }
                            }
                            if (!TextUtils.isEmpty(result)) {
                                // Берём первый найденный адрес.
                                break;
                            }
                        }
                    }
                }
        }
        return result;
    }

    /**
     * Exact comparison of the Stat1256 value with each configured status; an empty set gives
     * false.
     */
    private boolean isStat1256RequirePayerEditing() {
        if (!statusIndicators.isEmpty()) {
            Map<String, BaseField> fields = ((FormAdapter) recyclerView.getAdapter()).getFields();
            String status = fields.get(STAT1256_FIELD_NAME).defaultValue;
            for (String statusIndicator : statusIndicators) {
                if (status.equals(statusIndicator)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Prefix test of the receiver account against the budget masks; an empty set gives false.
     */
    private boolean isReceiverRequirePayerEditing() {
        if (!masksAccountsBudgetPayments.isEmpty()) {
            Map<String, BaseField> fields = ((FormAdapter) recyclerView.getAdapter()).getFields();
            String account = fields.get(RECEIVER_ACCOUNT_FIELD_NAME).defaultValue;
            for (String masksAccountsBudgetPayment : masksAccountsBudgetPayments) {
                if (account.startsWith(masksAccountsBudgetPayment)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Prefix test of the payer account against the IE masks; an empty set gives false.
     */
    private boolean isPayerIE() {
        if (!masksAccountsIE.isEmpty()) {
            Map<String, BaseField> fields = ((FormAdapter) recyclerView.getAdapter()).getFields();
            String account = fields.get(PAYER_ACCOUNT_FIELD_NAME).defaultValue;
            for (String maskAccountsIE : masksAccountsIE) {
                if (account.startsWith(maskAccountsIE)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Prefix test of the payer account against the correspondent-bank masks; an empty set gives
     * false.
     */
    private boolean isPayerCorrespondentBank() {
        if (!masksAccountsPayerBankCorresp.isEmpty()) {
            Map<String, BaseField> fields = ((FormAdapter) recyclerView.getAdapter()).getFields();
            String account = fields.get(PAYER_ACCOUNT_FIELD_NAME).defaultValue;
            for (String maskAccountsPayerBankCorresp : masksAccountsPayerBankCorresp) {
                if (account.startsWith(maskAccountsPayerBankCorresp)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * True only when a receiver prefix matches and the amount is strictly above the bank
     * threshold. An amount equal to the threshold gives false, and parseDoubleOrDefault falls back
     * to 0.0 for the amount text.
     */
    private boolean isReceiverNonResidentAndAmountEnough() {
        if (!masksAccountsBanksNonResidents.isEmpty()) {
            Map<String, BaseField> fields = ((FormAdapter) recyclerView.getAdapter()).getFields();
            double amount = app.util.ValueParser.parseDoubleOrDefault(0.0, fields.get(AMOUNT_FIELD_NAME).defaultValue);
            double thresholdForStartNDS = MBSClient.instance.sessionManager.getBankSettings().amountPaymentNonResidentBank;
            String account = fields.get(RECEIVER_ACCOUNT_FIELD_NAME).defaultValue;
            for (String maskAccountsBanksNonResidents : masksAccountsBanksNonResidents) {
                if (account.startsWith(maskAccountsBanksNonResidents)) {
                    if (Double.compare(amount, thresholdForStartNDS) > 0) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Вызывается после синхронизации формы.
     */
    @Override
    public void onAfterSync(View root) {
    }

    /**
     * The bundle names the method of this listener to run with the dialog's boolean result.
     */
    @Override
    public void onConfirmDialogResult(Bundle data, boolean result) {
        String methodName = data.getString("MethodName");
        FormUtils.invokeMethod(this, methodName, result);
    }

    /**
     * savedReceiverINN starts as null, so the first comparison reports a change.
     */
    private boolean isReceiverINNChanged() {
        Map<String, BaseField> form = ((FormAdapter) recyclerView.getAdapter()).getFields();
        return !((BaseField) form.get(RECEIVER_INN_FIELD_NAME)).defaultValue.equals(
                savedReceiverINN);
    }

    private void handleContractorDataConfirmed(Bundle data, boolean result) {
        if (result) {
            setReceiverData(data);
        }
    }

    /**
     * Baseline that isReceiverINNChanged compares against.
     */
    public void saveReceiverINN() {
        Map<String, BaseField> form = ((FormAdapter) recyclerView.getAdapter()).getFields();
        savedReceiverINN = ((BaseField) form.get(RECEIVER_INN_FIELD_NAME)).defaultValue;
    }

    /**
     * Baselines for onNDSLostFocus and onNDSPercentLostFocus, parsed from the field texts.
     */
    public void saveNDS() {
        Map<String, BaseField> fields = ((FormAdapter) recyclerView.getAdapter()).getFields();
        savedNDS = FragmentStringUtils.getDoubleSetting(0,
                ((BaseField) fields.get(NDS_FIELD_NAME)).defaultValue);
        savedNDSPercent = FragmentStringUtils.getDoubleSetting(0,
                ((BaseField) fields.get(NDS_PERCENT_FIELD_NAME)).defaultValue);
    }

    /**
     * Очищает некорректное значение параметра даты документа.
     */
    private void handleDocDateParamLostFocus(BaseField field, Bundle data) {
        // Clearing DocDateParam also clears its three parts through onDocDateParamChange.
        field.defaultValue = "";
        ((GroupedFieldsAdapter) recyclerView.getAdapter()).refreshField(field);
        onDocDateParamChange();
    }

    /**
     * Uses the same acceptance rule as checkControls; the field is cleared only from the dialog's
     * callback, after the warning is closed.
     */
    public void onDocDateParamLostFocus() {
        BaseField field = (BaseField) ((FormAdapter) recyclerView.getAdapter()).getFields().get(DOC_DATE_PARAM_FIELD_NAME);
        String initialDate = field.defaultValue;
        if (!TextUtils.isEmpty(initialDate) && !DocumentUtils2.isZeroOrPhone(initialDate)) {
            String warningDocDatePInvalid = ResourceStrings.getString(recyclerView.getContext(), ResourceIds.docDateParamIsInvalid);
            DialogHelper.showInfoDialogWithListener((AppCompatActivity) recyclerView.getContext(),
                    warningDocDatePInvalid, data -> handleDocDateParamLostFocus(field, data));
        }
    }

    /**
     * PayTypeParam is shown for an empty receiver account or one starting with "40817" or "40820";
     * otherwise it is hidden and emptied.
     */
    public void setupPayTypeParamVisibility() {
        Map<String, BaseField> form = ((FormAdapter) recyclerView.getAdapter()).getFields();
        String receiverAccount = ((BaseField) form.get(RECEIVER_ACCOUNT_FIELD_NAME)).defaultValue;
        boolean isVisible = TextUtils.isEmpty(receiverAccount)
                || receiverAccount.startsWith("40817") || receiverAccount.startsWith("40820");
        ((BaseField) form.get(PAY_TYPE_PARAM_FIELD_NAME)).visible = isVisible;
        if (!isVisible) {
            // Поле в этом состоянии всегда скрыто.
            ((BaseField) form.get(PAY_TYPE_PARAM_FIELD_NAME)).defaultValue = "";
        }
    }

    /**
     * Joins the three parts with dots. If the result is not a valid date, only part 1 is kept,
     * which restores a value that onDocDateParamChange put whole into part 1. Example: "0", "" and
     * "" give "0..", which is invalid, so the field becomes "0".
     */
    public void setupDocDateParam() {
        Map<String, BaseField> form = ((FormAdapter) recyclerView.getAdapter()).getFields();
        String day = ((BaseField) form.get(DOC_DATE_PARAM1_FIELD_NAME)).defaultValue;
        String month = ((BaseField) form.get(DOC_DATE_PARAM2_FIELD_NAME)).defaultValue;
        String year = ((BaseField) form.get(DOC_DATE_PARAM3_FIELD_NAME)).defaultValue;
        BaseField field = (BaseField) form.get(DOC_DATE_PARAM_FIELD_NAME);
        String dateAttempt = day.concat(".").concat(month).concat(".").concat(year);
        field.defaultValue = DateUtils.isValidDate(dateAttempt) ? dateAttempt : day;
    }

    /**
     * The LAW_383P setting is read as a long. The field is shown only when that setting is present
     * and getCalendarFieldDiff from the server's current day to it is not negative. A hidden field
     * is emptied, and the return value reports visibility.
     */
    public boolean setupReserv23Visibility() {
        Long stringSetting = FormUtils.objectToLongOrDefault(
                functionalitySettings.getSetting("Law",
                        ConfigKey.LAW_383P.toString()), null);
        boolean needReserve23Field = stringSetting != null
                && DateUtils.getCalendarFieldDiff(DateUtils.getServerDayStartMillis(), stringSetting) >= 0L;
        Map<String, BaseField> formMap = ((FormAdapter) recyclerView.getAdapter()).getFields();
        ((BaseField) formMap.get(RESERV_23_FIELD_NAME)).visible = needReserve23Field;
        if (!needReserve23Field) {
            ((BaseField) formMap.get(RESERV_23_FIELD_NAME)).defaultValue = "";
        }
        return needReserve23Field;
    }

    /**
     * The checkbox shows when either channel is enabled; the contact fields are then updated from
     * its current state.
     */
    public void setupContractorNotification() {
        BaseField doNotifyContractor =
                (BaseField) ((FormAdapter) recyclerView.getAdapter()).getFields().get(DO_NOTIFY_CONTRACTOR_FIELD_NAME);
        doNotifyContractor.visible = isContractorEmailAvailable
                || isContractorPhoneAvailable;
        onNotifyContractorStateChange();
    }

    /**
     * The snapshot is taken after the initial visibility setup, giving onTemplateNameLostFocus its
     * baseline.
     */
    public void setupTemplateName() {
        onAddAsTemplateStateChange();
        saveTemplateName();
    }

    /**
     * @see #onReceiverNameChange()
     */
    private void saveTemplateName() {
        Map<String, BaseField> form = ((FormAdapter) recyclerView.getAdapter()).getFields();
        savedTemplateName = ((BaseField) form.get(TEMPLATE_NAME_FIELD_NAME)).defaultValue;
    }

    /**
     * Needs a snapshot from setupTemplateName or onReceiverNameChange. Clearing a previously
     * filled name unticks the checkbox and hides the name field; any change updates the snapshot.
     * Example: snapshot "Rent" and an empty name untick the box, while an empty snapshot and a new
     * name only update the snapshot.
     */
    public void onTemplateNameLostFocus() {
        Map<String, BaseField> form = ((FormAdapter) recyclerView.getAdapter()).getFields();
        String name = ((BaseField) form.get(TEMPLATE_NAME_FIELD_NAME)).defaultValue;
        if (!savedTemplateName.equals(name)) {
            // Если наименование шаблона стёрли, сбрасываем чекбокс.
            if (!TextUtils.isEmpty(savedTemplateName) && TextUtils.isEmpty(name)) {
                ((BaseField) form.get(ADD_AS_TEMPLATE_FIELD_NAME)).defaultValue = "0";
                ((GroupedFieldsAdapter) recyclerView.getAdapter()).refreshField((Field2) form.get(ADD_AS_TEMPLATE_FIELD_NAME));
                onAddAsTemplateStateChange();
            }
            saveTemplateName();
        }
    }

    /**
     * A null contractor clears the corr account, and checkCurrentCorrAccount then fills in a
     * stored default when one exists.
     */
    public void onContractorLoaded(Contractor contractor) {
        String corrAccount = "";
        if (contractor != null) {
            corrAccount = contractor.corrAccount;
        }
        Map<String, BaseField> form = ((FormAdapter) recyclerView.getAdapter()).getFields();
        ((BaseField) form.get(RECEIVER_CORR_ACCOUNT_FIELD_NAME)).defaultValue = corrAccount;
        checkCurrentCorrAccount();
    }

    /**
     * Only marks the field changed and redraws it; its value stays as it was.
     */
    @Override
    public void onDictionaryDismissed(Bundle data) {
        Map<String, BaseField> formMap = ((FormAdapter) recyclerView.getAdapter()).getFields();
        String fieldName = data.getString("FieldName");
        BaseField field = (BaseField) formMap.get(fieldName);
        field.notifyChanged();
        ((GroupedFieldsAdapter) recyclerView.getAdapter()).refreshField((Field2) formMap.get(fieldName));
    }

    /**
     * A chosen row goes through dictionaryCallback. Free text under "Text" is written directly,
     * with the alias cleared and the field's hint listener run. The field fetched at the start is
     * redrawn in both cases.
     */
    @Override
    public void onDictionaryClosed(Bundle data) {
        Map<String, BaseField> formMap = ((FormAdapter) recyclerView.getAdapter()).getFields();
        String fieldName = data.getString("FieldName");
        BaseField field = (BaseField) formMap.get(fieldName);
        if (data.containsKey("DictionaryItemData")) {
            onDictionaryItemChosen(data);
        } else if (data.containsKey("Text") && data.containsKey("FieldName")) {
            field.defaultValue = data.getString("Text");
            field.alias = "";
            String changeListener = field.hint;
            if (!TextUtils.isEmpty(changeListener)) {
                FormUtils.invokeMethod(this, changeListener);
            }
        }
        field.notifyChanged();
        ((GroupedFieldsAdapter) recyclerView.getAdapter()).refreshField((Field2) formMap.get(fieldName));
    }

    /**
     * Показывает кнопку выбора счёта плательщика, если доступных счетов не один.
     */
    private void setupPayerAccountBtnVisibility() {
        // The required flag is set whenever the number of selectable accounts differs from one,
        // zero included.
        Map<String, BaseField> accounts = ((FormAdapter) recyclerView.getAdapter()).getFields();
        List<Account> accs = DocumentUtils2.filterAccounts(bankData, DocumentUtils2.buildAccountSelectionArgs());
        accounts.get(PAYER_ACCOUNT_FIELD_NAME).required = accs.size() != 1;
        ((GroupedFieldsAdapter) recyclerView.getAdapter()).refreshField((Field2) accounts.get(
                PAYER_ACCOUNT_FIELD_NAME));
    }

    /**
     * For type 3, PayerINN is read-only when the status is in taxPayerStatuses; otherwise it is
     * editable and reset to originalPayerINN, which replaces typed text. Other types leave the
     * field untouched.
     */
    public void setupPayerINN() {
        Map<String, BaseField> form = ((FormAdapter) recyclerView.getAdapter()).getFields();
        int paymentType = FragmentStringUtils.getIntSetting(0, ((BaseField) form.get(PAYMENT_TYPE_FIELD_NAME)).defaultValue);
        if (paymentType == 3) {
            BaseField payerInnField = (BaseField) form.get(PAYER_INN_FIELD_NAME);
            payerInnField.readOnly = checkStat1256ForInnOrKpp();
            if (!payerInnField.readOnly) {
                payerInnField.defaultValue = originalPayerINN;
            }
        }
    }

    /**
     * Editability sets readOnly and the address-button step sets collapsible, and both flags are
     * read below. An editable payer under a type other than 1 gets the customer's short name,
     * replacing typed text. A payer matching isPayerIE keeps its KPP only under type 3 with a
     * listed status; other payers get the customer KPP on an account change.
     */
    public void setupPayer(boolean isAccountChange) {
        setupPayerNameEditability();
        setupPayerAccountBtnVisibility();
        setupAddAddressBtnVisibility();

        Map<String, BaseField> form = ((FormAdapter) recyclerView.getAdapter()).getFields();
        BaseField payer = (BaseField) form.get(PAYER_NAME_FIELD_NAME);
        BaseField payerKpp = (BaseField) form.get(PAYER_KPP_FIELD_NAME);
        String payerAccount = ((BaseField) form.get(PAYER_ACCOUNT_FIELD_NAME)).defaultValue;
        String paymentType = ((BaseField) form.get(PAYMENT_TYPE_FIELD_NAME)).defaultValue;
        int paymentTypeCode = FragmentStringUtils.getIntSetting(0, paymentType);

        Customer customer = bankData.findCustomer(AccountUtils.getCurrentCustomerId());

        boolean isAllowedToEdit = paymentTypeCode != 1
                && !payer.collapsible && !payer.readOnly;
        if (isAllowedToEdit) {
            payer.defaultValue = customer.shortName;
            ((GroupedFieldsAdapter) recyclerView.getAdapter()).refreshField(payer);
        }

        boolean showKpp = false;
        boolean isIE = isPayerIE();
        if (isIE) {
            // Example: IE payer, type 3, unlisted status gives showKpp false, KPP "0" and a hidden
            // field; IE payer under type 2 gives an empty hidden KPP. A non-IE payer's KPP shows
            // whenever a payer account is set.
            String emptyKpp = paymentTypeCode == 3 ? PAYER_KPP_IE_BUDGET_DEFAULT_VALUE
                    : PAYER_KPP_IE_CONTRACTOR_DEFAULT_VALUE;
            showKpp = paymentTypeCode == 3
                    ? checkStat1256ForInnOrKpp() : false;
            payerKpp.defaultValue = !TextUtils.isEmpty(payerKpp.defaultValue) && showKpp
                    ? payerKpp.defaultValue : emptyKpp;
        } else if (isAccountChange) {
            payerKpp.defaultValue = customer.kpp;
        }
        payerKpp.visible = isIE && showKpp || !isIE && !TextUtils.isEmpty(payerAccount);

        ((GroupedFieldsAdapter) recyclerView.getAdapter()).regroup();
        ((GroupedFieldsAdapter) recyclerView.getAdapter()).refreshField(payerKpp);
    }

    /**
     * Определяет, можно ли редактировать наименование плательщика.
     */
    private void setupPayerNameEditability() {
        // Read-only when the payer account matches the correspondent-bank masks or the receiver is
        // non-resident above the threshold. Under type 3 with a status, it is also read-only when
        // the status is listed or, while the 58n rule is off, the payer matches isPayerIE with a
        // budget receiver or no budget masks. An editable name loses any "//…//" address segment,
        // and type 1 returns early.
        Map<String, BaseField> form = ((FormAdapter) recyclerView.getAdapter()).getFields();
        String paymentType = ((BaseField) form.get(PAYMENT_TYPE_FIELD_NAME)).defaultValue;
        int paymentTypeCode = FragmentStringUtils.getIntSetting(0, paymentType);
        if (paymentTypeCode == 1) {
            return;
        }
        boolean isCorrespondentBankOrNonResident = isPayerCorrespondentBank()
                || isReceiverNonResidentAndAmountEnough();
        boolean payRequiredAndReadOnlyFor68 = paymentTypeCode == 3
                && !TextUtils.isEmpty(((BaseField) form.get(STAT1256_FIELD_NAME)).defaultValue)
                && (
                isStat1256RequirePayerEditing()
                        || (!isTimeFor58nLaw && (
                        isPayerIE() && isReceiverRequirePayerEditing()
                                || (isPayerIE() && masksAccountsBudgetPayments.isEmpty())
                ))
        );
        BaseField payer = (BaseField) form.get(PAYER_NAME_FIELD_NAME);
        payer.readOnly = isCorrespondentBankOrNonResident || payRequiredAndReadOnlyFor68;
        if (!payer.readOnly) {
            payer.defaultValue = payer.defaultValue.replaceAll("//.*//", "");
        }
        ((GroupedFieldsAdapter) recyclerView.getAdapter()).refreshField(payer);
    }

    /**
     * Param1 takes the period code, param2 becomes "00" for code "ГД" and empty otherwise, and
     * param3 is cleared; setupTax then shows the matching part fields.
     */
    private void setTaxParamsByDict() {
        Map<String, BaseField> form = ((FormAdapter) recyclerView.getAdapter()).getFields();
        String taxPeriodCode = ((BaseField) form.get(TAX_PERIOD_CODE_FIELD_NAME)).defaultValue;
        ((BaseField) form.get(TAX_PERIOD_PARAM1_FIELD_NAME)).defaultValue =
                "".equals(taxPeriodCode) ? "" : taxPeriodCode;
        ((BaseField) form.get(TAX_PERIOD_PARAM2_FIELD_NAME)).defaultValue =
                "ГД".equals(taxPeriodCode) ? "00" : "";
        ((BaseField) form.get(TAX_PERIOD_PARAM3_FIELD_NAME)).defaultValue = "";
        setupTax();
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    /**
     * A null date means the server's current day. The field shows when the LAW_5286U setting is
     * present with a non-negative getCalendarFieldDiff, and the receiver account is non-empty and
     * either starts with a LAW_5286UPREFIXES prefix or exists in the SalaryAccount table. A hidden
     * code is emptied.
     */
    public void setupIncomeTypeCodeVisibility(Long documentDate) {
        Map<String, BaseField> form = ((FormAdapter) recyclerView.getAdapter()).getFields();
        documentDate = (documentDate == null ? DateUtils.getServerDayStartMillis()
                : documentDate);

        String law5286u = functionalitySettings.getSetting("Law",
                ConfigKey.LAW_5286U.toString());
        Long stringSetting = FormUtils.objectToLongOrDefault(law5286u, null);
        boolean isAfterLaw = stringSetting != null && DateUtils.getCalendarFieldDiff(
                documentDate, stringSetting) >= 0L;
        String prefixes = functionalitySettings.getSetting("Law",
                ConfigKey.LAW_5286UPREFIXES.toString());
        String receiverAccount = ((BaseField) form.get(RECEIVER_ACCOUNT_FIELD_NAME)).defaultValue;
        boolean startWithPrefix = isReceiverAccountHasPrefix(receiverAccount, prefixes);
        boolean accountExists = MBSClient.instance
                .encryptedDatabase.hasAccountNumber("SalaryAccount", receiverAccount);
        boolean isReceiverAccountValid = !TextUtils.isEmpty(receiverAccount)
                && (startWithPrefix || accountExists);
        boolean isIncomeTypeCodeVisible = isAfterLaw && isReceiverAccountValid;
        ((BaseField) form.get(INCOME_TYPE_CODE_FIELD_NAME)).visible = isIncomeTypeCodeVisible;
        if (!isIncomeTypeCodeVisible) {
            ((BaseField) form.get(INCOME_TYPE_CODE_FIELD_NAME)).defaultValue = "";
        }
    }

    /**
     * Настраивает поля налогового периода в зависимости от типа налогового платежа.
     */
    public void setupTax() {
        // Type "1": "МС" shows the month, "ПЛ" the half-year, "КВ" the quarter; any code other
        // than "" and "0" shows the year, and an empty code shows a full date parsed from the
        // three parts. Example: "КВ" shows quarter and year, filled from param2 and param3. Type
        // "2" shows only the customs office code, taken from param1.
        Map<String, BaseField> form = ((FormAdapter) recyclerView.getAdapter()).getFields();
        String taxPayType = form.get(TAX_PAY_TYPE_FIELD_NAME).defaultValue;
        String taxPeriodCode = form.get(TAX_PERIOD_CODE_FIELD_NAME).defaultValue;
        String param1 = form.get(TAX_PERIOD_PARAM1_FIELD_NAME).defaultValue;
        String param2 = form.get(TAX_PERIOD_PARAM2_FIELD_NAME).defaultValue;
        String param3 = form.get(TAX_PERIOD_PARAM3_FIELD_NAME).defaultValue;

        switch (taxPayType) {
            case "1":
                boolean isOperation20_38 = "МС".equals(taxPeriodCode);
                boolean isOperation21 = !"".equals(taxPeriodCode)
                        && !"0".equals(taxPeriodCode);
                boolean isOperationHalfYear = "ПЛ".equals(taxPeriodCode);
                boolean isOperationQuarter = "КВ".equals(taxPeriodCode);
                boolean isOperationOther = "".equals(taxPeriodCode);
                form.get(TAX_PERIOD_MONTH_FIELD_NAME).defaultValue =
                        isOperation20_38 ? param2 : "";
                form.get(TAX_PERIOD_MONTH_FIELD_NAME).visible = isOperation20_38;
                form.get(TAX_PERIOD_YEAR_FIELD_NAME).defaultValue =
                        isOperation21 ? param3 : "";
                form.get(TAX_PERIOD_YEAR_FIELD_NAME).visible = isOperation21;
                form.get(TAX_PERIOD_HALF_YEAR_FIELD_NAME).defaultValue =
                        isOperationHalfYear ? param2 : "";
                form.get(TAX_PERIOD_HALF_YEAR_FIELD_NAME).visible = isOperationHalfYear;
                form.get(TAX_PERIOD_QUARTER_FIELD_NAME).defaultValue =
                        isOperationQuarter ? param2 : "";
                form.get(TAX_PERIOD_QUARTER_FIELD_NAME).visible = isOperationQuarter;
                Long timeStamp = isOperationOther ? DocumentUtils2.parseDotDate(param1, param2, param3)
                        : null;
                form.get(TAX_PERIOD_DATE_FIELD_NAME).defaultValue =
                        timeStamp != null ? timeStamp.toString() : "";
                form.get(TAX_PERIOD_DATE_FIELD_NAME).visible = isOperationOther;
                form.get(TAX_PERIOD_CODE_FIELD_NAME).container.visible = !"0"
                        .equals(taxPeriodCode);
                form.get(TAX_PERIOD_PARAM_DICT_FIELD_NAME).visible = true;
                form.get(CUSTOMS_OFFICE_CODE_FIELD_NAME).visible = false;
                break;
            case "2":
                form.get(TAX_PERIOD_CODE_FIELD_NAME).container.visible = false;
                form.get(TAX_PERIOD_PARAM_DICT_FIELD_NAME).visible = false;
                if (isTimeFor58nLaw) {
                    form.get(CUSTOMS_OFFICE_CODE_FIELD_NAME).code =
                            ResourceStrings.getString(recyclerView.getContext(), ResourceIds.customsOfficeCode);
                    form.get(CUSTOMS_OFFICE_CODE_FIELD_NAME).layoutParams = FormatType
                            .DIGITS;
                }
                form.get(CUSTOMS_OFFICE_CODE_FIELD_NAME).defaultValue =
                        param1;
                form.get(CUSTOMS_OFFICE_CODE_FIELD_NAME).visible = true;
                break;
        }

        form.get(TAX_PAY_TYPE_FIELD_NAME).visible = !isTimeFor58nLaw;
        // Пересобираем группы, чтобы скрыть и показать нужные поля.
        ((GroupedFieldsAdapter) recyclerView.getAdapter()).regroup();
    }

    /**
     * Mirrors the customs office code into TaxPeriodParam1, the value setupTax copies back into
     * the customs field for type "2".
     */
    public void setTaxParamByCustomsOfficeCode() {
        Map<String, BaseField> form = ((FormAdapter) recyclerView.getAdapter()).getFields();
        ((BaseField) form.get(TAX_PERIOD_PARAM1_FIELD_NAME)).defaultValue =
                ((BaseField) form.get(CUSTOMS_OFFICE_CODE_FIELD_NAME)).defaultValue;
    }

    /**
     * The bank name becomes the BIC alias, and the corr account check runs only when a BIC is set.
     */
    public void setupReceiverBank() {
        Map<String, BaseField> form = ((FormAdapter) recyclerView.getAdapter()).getFields();
        String receiverBankName = ((BaseField) form.get(RECEIVER_BANK_NAME_FIELD_NAME)).defaultValue;
        ((BaseField) form.get(RECEIVER_BIC_FIELD_NAME)).alias = receiverBankName;
        if (!TextUtils.isEmpty(((BaseField) form.get(RECEIVER_BIC_FIELD_NAME)).defaultValue)) {
            checkCurrentCorrAccount();
        }
    }

    /**
     * Parses the semicolon list on each call; an empty or missing list gives false.
     */
    private boolean isReceiverAccountHasPrefix(String receiverAccount, String
            accountsPrefixesStr) {
        Set<String> accountsPrefixes;
        if (!TextUtils.isEmpty(accountsPrefixesStr)) {
            String[] prefixes = accountsPrefixesStr.split(";");
            accountsPrefixes = new HashSet<>(prefixes.length);
            Collections.addAll(accountsPrefixes, prefixes);
        } else {
            accountsPrefixes = Collections.emptySet();
        }
        if (!accountsPrefixes.isEmpty()) {
            for (String accountsPrefix : accountsPrefixes) {
                if (receiverAccount.startsWith(accountsPrefix)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * taxPayerStatus.equals is called on the configured value, so a null status gives false; an
     * empty set gives false too.
     */
    private boolean checkStat1256ForInnOrKpp() {
        if (!taxPayerStatuses.isEmpty()) {
            Map<String, BaseField> fields = ((FormAdapter) recyclerView.getAdapter()).getFields();
            String contractorStatus = fields.get(STAT1256_FIELD_NAME).defaultValue;
            for (String taxPayerStatus : taxPayerStatuses) {
                if (taxPayerStatus.equals(contractorStatus)) {
                    return true;
                }
            }
        }
        return false;
    }
}
