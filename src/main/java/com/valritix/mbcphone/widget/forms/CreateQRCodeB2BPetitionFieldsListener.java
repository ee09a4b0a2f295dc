/*
 * Drives a form for creating a QR-code B2B petition: it fills and shows or hides fields, keeps the
 * VAT amount, VAT rate and payment purpose text consistent, and checks the form before it is sent.
 * Every field is looked up by name in the GroupedFieldsAdapter behind the RecyclerView, and values
 * are read and written through each field's defaultValue. Changes are pushed to the screen with
 * refreshField or regroup. setupForm sets the initial state. Field events and dictionary picks
 * then rerun the same setup and recalculation helpers. The saved amount, VAT and rate values let
 * the lost-focus handlers skip a recalculation when nothing changed.
 */
package com.valritix.mbcphone.widget.forms;

import android.content.ContentValues;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.Account;
import com.valritix.mbcphone.structures.Branch;
import com.valritix.mbcphone.structures.Customer;
import com.valritix.mbcphone.structures.FunctionalitySettings;
import com.valritix.mbcphone.structures.NDSCalculationType;
import com.valritix.mbcphone.structures.SimpleDictItem;
import com.valritix.mbcphone.widget.fields.model.BaseField;
import com.valritix.mbcphone.widget.fields.model.RangeField;

import app.bank.PermissionChecker;
import app.document.actions.AmountFormat;
import app.document.actions.DocumentUtils2;
import app.model.BankData;
import app.parse.FragmentStringUtils;
import app.resources.ResourceIds;
import app.attachment.upload.ResourceStrings;
import app.util.DialogHelper;
import app.util.FormUtils;
import app.ui.list.GroupedFieldsAdapter;
import app.widget.field.FieldView;
import app.widget.field.FieldView2;
import app.model.ConfigKey;

import listeners.DictionaryListener2;
import listeners.FieldsListener;
import listeners.FormAdapter;
import listeners.FormFieldListener;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Acts as the form's field listener, fields listener and dictionary listener at once, so every
 * callback from the form lands here and works on the same adapter fields.
 */
public class CreateQRCodeB2BPetitionFieldsListener implements FormFieldListener, FieldsListener, DictionaryListener2 {

    /**
     * Matches a VAT phrase in the purpose text, with or without a leading newline, together with
     * everything after it on that line; buildGround removes these matches before inserting fresh
     * VAT text.
     */
    private static final String NDS_STRING_REGEX = "(\\n([Вв])\\sтом\\s|([Вв])\\sтом\\s).*НДС(.*р\\.|.*%|.*)";
    /**
     * Matches the "not subject to VAT" phrase; buildGround uses it instead of the pattern above
     * when the purpose text already holds the without-VAT resource string.
     */
    private static final String NDSALT_STRING_REGEX = "(\\nНДС|\\sНДС|НДС) не облагается";
    private static final String QR_TYPE_TEXT_FIELD_NAME = "QrTypeText";
    private static final String MERCHANT_NAME_TEXT_FIELD_NAME = "MerchantNameText";
    private static final String MEDIA_TYPE_TEXT_FIELD_NAME = "MediaTypeText";

    /**
     * QR lifetime limits for the day, hour and minute units: 90 days, 2160 hours and 129600
     * minutes.
     */
    private static final int QR_TTL_MAX_DAYS = 90;
    private static final int QR_TTL_MAX_HOURS = QR_TTL_MAX_DAYS * 24;
    private static final int QR_TTL_MAX_MINUTES = QR_TTL_MAX_HOURS * 60;

    private final RecyclerView recyclerView;
    /**
     * Amount, VAT and rate as last written by calcNDSAndFillFields; the lost-focus handlers
     * compare against them to decide whether to recalculate.
     */
    private double savedAmount;
    private double savedNDS;
    private double savedNDSPercent;
    private final BankData bankData;
    private final String imageSizeTooltip;
    /**
     * Highest allowed amount, taken from the functionality settings minus one kopeck.
     */
    private final double maxAmount;
    private ArrayList<SimpleDictItem> fileFormats;
    private ArrayList<SimpleDictItem> timeTermUnits;

    public CreateQRCodeB2BPetitionFieldsListener(RecyclerView recyclerView, BankData bankData) {
        this.recyclerView = recyclerView;
        this.bankData = bankData;

        FunctionalitySettings functionalitySettings = MBSClient.instance.sessionManager.getFunctionalitySettings();
        String setting = functionalitySettings.getSetting("systemFastPay", ConfigKey.SBP_B2B_MAX_AMOUNT.toString());
        final double MAX_AMOUNT = 1_000_000.01;
        // If the setting is missing or cannot be parsed, the default 1000000.01 minus 0.01 gives a
        // limit of 1000000.00.
        maxAmount = FormUtils.parseDoubleOrDefault(setting, MAX_AMOUNT) - 0.01;
        imageSizeTooltip = functionalitySettings.getSetting("systemFastPay", ConfigKey.SBP_QR_FORM_IMAGE_TOOLTIP_.toString());
    }

    @Override
    public void setupForm() {
        // The order matters: the type text, account and merchant are set before the time term and
        // image fields are regrouped, and setupNDSFields must run after the amount and VAT fields
        // exist so that calcNDSAndFillFields can read them.
        setupQrTypeText();
        setupAccount();
        setupMerchantName();
        setupQrTimeTerm();
        setupImageFields();
        setupNDSFields();
        setupUIPFields();
        setupQrNameField();
    }

    @Override
    public void updateDocumentNumber(String dateString) {
    }

    @Override
    public boolean checkControls() {
        // Checks stop at the first failure, so the user sees only one alert dialog at a time.
        if (!checkAmount()) {
            return false;
        }

        if (!checkNDS()) {
            return false;
        }

        if (!checkQrcTtl()) {
            return false;
        }

        // Image size is required only when an image is ordered ("1"); otherwise empty width and
        // height are accepted.
        boolean orderQrImage = "1".equals(getField("OrderImage").defaultValue);
        if (orderQrImage) {
            String w = getField("ImageWidth").defaultValue;
            String h = getField("ImageHeight").defaultValue;
            if (TextUtils.isEmpty(w) || TextUtils.isEmpty(h)) {
                String errorMsg = ResourceStrings.getString(recyclerView.getContext(), ResourceIds.needImageSize);
                DialogHelper.showAlertDialog(recyclerView.getContext(), errorMsg, null, null);
                return false;
            }
        }
        return true;
    }

    /**
     * Shows an alert and returns false when the amount breaks a rule; returns true otherwise.
     */
    private boolean checkAmount() {
        String amount = getField("Amount").defaultValue;
        double dAmount = app.util.ValueParser.parseDoubleOrDefault(0.0, amount);
        String qrType = getField("QrcType").defaultValue;
        String msg = null;
        // A zero amount, including an empty or unparsable one, is rejected only for the single QR
        // type "04"; other types may leave the amount open.
        if (Double.compare(dAmount, 0) == 0 && "04".equals(qrType)) {
            msg = ResourceStrings.getString(recyclerView.getContext(), ResourceIds.warningNeedAmountSbp);
        } else if (Double.compare(dAmount, maxAmount) > 0) {
            msg = ResourceStrings.getFormattedString(recyclerView.getContext(), ResourceIds.warningNeedAmountSmallerThenTmpl, maxAmount);
        }
        if (!TextUtils.isEmpty(msg)) {
            DialogHelper.showAlertDialog(recyclerView.getContext(), msg, null, null);
            return false;
        }
        return true;
    }

    /**
     * Validates the VAT amount against the current form state, showing an alert and returning
     * false on the first rule that fails.
     */
    private boolean checkNDS() {
        String amount = getField("Amount").defaultValue;
        double dAmount = app.util.ValueParser.parseDoubleOrDefault(0.0, amount);
        String ndsSum = getField("NDSSum").defaultValue;
        double dNdsSum = app.util.ValueParser.parseDoubleOrDefault(0.0, ndsSum);
        String qrType = getField("QrcType").defaultValue;
        String msg;
        // An empty VAT amount counts as missing only when VAT is switched on and the QR type is
        // "04".
        if ("1".equals(getField("NDS").defaultValue) && TextUtils.isEmpty(ndsSum) && "04".equals(qrType)) {
            msg = ResourceStrings.getString(recyclerView.getContext(), ResourceIds.warningNeedNDSSum);
        } else if (Double.compare(dNdsSum, dAmount) > 0) {
            msg = ResourceStrings.getString(recyclerView.getContext(), ResourceIds.warningNeedNDSSumSmallerThenAmount);
        } else {
            msg = null;
        }
        if (!TextUtils.isEmpty(msg)) {
            DialogHelper.showAlertDialog(recyclerView.getContext(), msg, null, null);
            return false;
        }
        return true;
    }

    /**
     * Requires a positive lifetime for the single QR type "04"; other types skip this rule.
     */
    private boolean checkQrcTtl() {
        String qrcType = getField("QrcType").defaultValue;
        // An empty or unparsable lifetime becomes -1 and so fails the positive check.
        int qrcTtl = app.util.ValueParser.parseIntOrDefault(-1, getField("QrcTtl").defaultValue);
        if ("04".equals(qrcType) && qrcTtl <= 0) {
            String msg = ResourceStrings.getString(recyclerView.getContext(), ResourceIds.periodOfUseOnlyPositiveNumbers);
            DialogHelper.showAlertDialog(recyclerView.getContext(), msg, null, null);
            return false;
        }

        return true;
    }

    @Override
    public void onAfterSync(View v) {
        // The view is assumed to be a FieldView2 carrying its form field; the cast fails for any
        // other view.
        BaseField formField = ((FieldView2) v).getFormField();
        String fieldName = formField.name;
        // Only the VAT rate field gets its text reformatted after a sync.
        if ("NDSPercent".equals(fieldName)) {
            FormUtils.applyFormattedText((FieldView) v);
        }
    }

    @Override
    public void onChange(View v) {
        BaseField formField = ((FieldView2) v).getFormField();
        // The field's hint string is handed to FormUtils.invokeMethod with this listener, so the
        // hint picks the action run on change; the click and lost-focus handlers below do the same
        // with the label and placeholder.
        FormUtils.invokeMethod(this, formField.hint);
    }

    @Override
    public void onClick(View v) {
        BaseField formField = ((FieldView2) v).getFormField();
        // Clicks are routed through the field's label string.
        FormUtils.invokeMethod(this, formField.label);
    }

    @Override
    public void onLostFocus(View v) {
        BaseField formField = ((FieldView2) v).getFormField();
        // Lost-focus events are routed through the placeholder string, which is how handlers such
        // as onAmountLostFocus are reached.
        FormUtils.invokeMethod(this, formField.placeholder);
    }

    @Override
    public void onCallDatePicker(View v) {
    }

    @Override
    public void onCallDictionary(View v) {
        BaseField formField = ((FieldView2) v).getFormField();
        String dictionaryName = formField.value;
        String fieldName = formField.name;

        Bundle bundle = new Bundle();
        bundle.putString("DictionaryName", dictionaryName);
        bundle.putString("FieldName", fieldName);

        // Local dictionaries get their items supplied in the bundle, and Account gets filter
        // parameters; any other dictionary name passes only its name and field name.
        switch (dictionaryName) {
            case "FileFormat":
                bundle.putParcelableArrayList("DICTIONARY_ITEMS", getFileFormats());
                break;
            case "TimeTermUnit":
                bundle.putParcelableArrayList("DICTIONARY_ITEMS", getTimeTermUnits());
                break;
            // The account list is limited to the branches the current customer may use.
            case "Account":
                String customerId = getField("CustomerBankRecordID").defaultValue;
                bundle.putAll(getAccountListParams(bankData, customerId));
                break;
        }

        FormUtils.showDictionary((AppCompatActivity) recyclerView.getContext(), bundle, this, formField);
    }

    /**
     * Builds the account dictionary arguments: the default account args plus the customer ID and
     * the IDs of the customer's branches that pass the QR B2B permission check.
     */
    public static Bundle getAccountListParams(BankData bankData, String customerId) {
        Bundle bundle = DocumentUtils2.buildDefaultAccountArgs();
        Customer customer = bankData.findCustomer(customerId);
        HashSet<String> availableBranches = new HashSet<>();
        // The customer's accounts collection is iterated as Branch objects, and each branch ID is
        // kept only if the permission check allows it.
        for (Branch branch : (ArrayList<Branch>) customer.accounts) {
            String branchId = branch.bankRecordId;
            if (PermissionChecker.getInstance().canUseSbpQrB2bFor(customerId, branchId)) {
                availableBranches.add(branchId);
            }
        }
        bundle.putString("CustomerBankRecordId", customerId);
        // The HashSet drops duplicate branch IDs, so each branch is passed once, in no fixed
        // order.
        bundle.putStringArray("BRANCHES_IDS", availableBranches.toArray(new String[0]));
        return bundle;
    }

    @Override
    public void onClearDate(Bundle b) {
    }

    @Override
    public void onSelectDate(Bundle b) {
    }

    @Override
    public void onDictionaryClosed(Bundle b) {
        // The bundle carries the field name that onCallDictionary put into it.
        String fieldName = b.getString("FieldName");
        BaseField formField = getField(fieldName);
        if (b.containsKey("DictionaryItemData")) {
            onDictionaryItemChosen(b);
        }
        // The field is refreshed even when the dictionary closed without a choice.
        notifyFieldChanged(formField);
    }

    @Override
    public void onDictionaryDismissed(Bundle b) {
    }

    /**
     * Applies a chosen dictionary item to the form, keyed by dictionary name; calls with a missing
     * item, field name or dictionary name are ignored.
     */
    private void dictionaryCallback(String dictionaryName,
                                    String fieldName,
                                    ContentValues attr) {
        if (attr == null || TextUtils.isEmpty(fieldName) || TextUtils.isEmpty(dictionaryName)) {
            return;
        }

        BaseField formField = getField(fieldName);

        switch (dictionaryName) {
            case "QrCodeB2BTypes": {
                String id = attr.getAsString("Value");

                BaseField qrcField = getField("QrcType");
                String qrcTypeOld = qrcField.defaultValue;
                // Picking the same QR type again changes nothing, so the lifetime the user entered
                // is not reset.
                if (qrcTypeOld != null && qrcTypeOld.equals(id)) {
                    break;
                }

                qrcField.defaultValue = id;

                // Switching to type "04" presets a lifetime of 3 in unit "1", which
                // setupQrTimeTerm labels as days; any other type clears both values.
                boolean isSingleQR = "04".equals(id);
                getField("QrcTtl").defaultValue = isSingleQR ? String.valueOf(3) : "";
                getField("UnitTime").defaultValue = isSingleQR ? "1" : "";

                setupQrTimeTerm();
                setupQrTypeText();
                setupUIPFields();
                break;
            }
            case "Account": {
                // A missing or unparsable value becomes -1, and the account fields are then left
                // untouched.
                int accountId = app.util.ValueParser.parseIntOrDefault(-1, attr.getAsString("Value"));
                if (accountId < 0) {
                    break;
                }

                RangeField accountField = (RangeField) formField;
                FormUtils.fillAccountFields(accountField, accountId, false, false);
                Account account = bankData.findAccountById(accountId);
                // The branch is found through the account type's relation, and its record ID is
                // stored for the request.
                Branch branch = bankData.getRelation(account.accountType).branch;
                getField("BranchBankRecordID").defaultValue = branch.bankRecordId;
                break;
            }
            case "TSP": {
                String id = attr.getAsString("BankRecordID");
                String sbpName = attr.getAsString("Name");
                String merchantName = attr.getAsString("CustomName");
                String address = attr.getAsString("Address");

                // The merchant's ID, display name, registered name and address are copied into
                // hidden form fields, and then the visible merchant text is rebuilt from them.
                getField("MerchantId").defaultValue = id;
                //поле MerchantName на самом деле поле Наименование ТСП (наименование для отображения клиенту)
                getField("MerchantName").defaultValue = merchantName;
                getField("MerchantRegName").defaultValue = sbpName;
                getField("AddressTSP").defaultValue = address;

                updateMerchantNameText();
                break;
            }
            case "TimeTermUnit": {
                String id = attr.getAsString("Value");
                // After the unit changes, the label is updated first, and then the entered
                // lifetime is clamped to the new unit's limit.
                getField("UnitTime").defaultValue = id;
                setupQrTimeTerm();
                updateQrTtl();
                break;
            }
            case "FileFormat": {
                String id = attr.getAsString("Value");
                getField("MediaType").defaultValue = id;
                setupMediaTypeText();
                break;
            }
        }

    }

    /**
     * Unpacks the chosen item from the bundle; a missing dictionary name becomes an empty string,
     * which dictionaryCallback ignores.
     */
    private void onDictionaryItemChosen(Bundle b) {
        String dictionaryName = b.getString("DictionaryName", "");
        String fieldName = b.getString("FieldName");
        ContentValues attr = b.getParcelable("DictionaryItemData");
        dictionaryCallback(dictionaryName, fieldName, attr);
    }

    /**
     * Preselects the account when the permitted branches leave exactly one account.
     */
    private void setupAccount() {
        String customerId = getField("CustomerBankRecordID").defaultValue;
        Bundle params = getAccountListParams(bankData, customerId);
        ArrayList<Account> availableAccounts = DocumentUtils2.filterAccounts(bankData, params);
        // With zero or several matching accounts, the user must pick one from the dictionary.
        if (availableAccounts.size() == 1) {
            Account account = availableAccounts.get(0);
            RangeField field = (RangeField) getField("Account");
            FormUtils.fillAccountFields(field, account.documentId, false, false);
            // The field is marked not required once an account has been filled in automatically.
            field.required = false;
            Branch branch = bankData.getRelation(account.accountType).branch;
            BaseField branchIdField = getField("BranchBankRecordID");
            branchIdField.defaultValue = branch.bankRecordId;
        }
    }

    private void setupMerchantName() {
        // The row count of the local TSP table decides the mode: with exactly one merchant the
        // text field is hidden and cleared, and with none or several it is shown.
        int merchantNameMode = MBSClient.instance.encryptedDatabase.countRows("TSP", null, null);
        boolean showMerchantName = merchantNameMode != 1;

        BaseField merchantNameTextField = getField(MERCHANT_NAME_TEXT_FIELD_NAME);
        merchantNameTextField.visible = showMerchantName;

        if (showMerchantName) {
            updateMerchantNameText();
        } else {
            merchantNameTextField.defaultValue = "";
        }
    }

    private void setupQrTypeText() {
        String qrTypeCode = getField("QrcType").defaultValue;

        Context context = recyclerView.getContext();
        // Type "04" shows the single-QR label; every other code, including null, shows the
        // multi-QR label.
        String nameCodeQr = "04".equals(qrTypeCode) ?
                ResourceStrings.getString(context, ResourceIds.qrSingleB2B)
                : ResourceStrings.getString(context, ResourceIds.qrMultiB2B);

        getField(QR_TYPE_TEXT_FIELD_NAME).defaultValue = nameCodeQr;
    }

    /**
     * Looks a field up by name in the adapter and throws IllegalArgumentException instead of
     * returning null, so a wrong name fails at once.
     */
    private BaseField getField(String fieldName) {
        GroupedFieldsAdapter adapter = (GroupedFieldsAdapter) recyclerView.getAdapter();
        BaseField field = (BaseField) adapter.allFields.get(fieldName);
        if (field == null) {
            throw new IllegalArgumentException("Not found form field: " + fieldName);
        }
        return field;
    }

    /**
     * Shows the width, height and file-type text only when an image is ordered, attaches the size
     * tooltip to width and height, and regroups the adapter so the visibility change takes effect.
     */
    private void setupImageFields() {
        boolean orderQrImage = "1".equals(getField("OrderImage").defaultValue);
        BaseField width = getField("ImageWidth");
        BaseField height = getField("ImageHeight");

        width.visible = orderQrImage;
        width.linkText = imageSizeTooltip;
        height.visible = orderQrImage;
        height.linkText = imageSizeTooltip;
        BaseField mediaTypeField = getField(MEDIA_TYPE_TEXT_FIELD_NAME);
        mediaTypeField.visible = orderQrImage;
        if (orderQrImage) {
            setupMediaTypeText();
        }
        ((GroupedFieldsAdapter) recyclerView.getAdapter()).regroup();
    }

    /**
     * Clamps the lifetime to the maximum for the selected unit and refreshes the field only when
     * it had to be lowered.
     */
    private void updateQrTtl() {
        String unitTimeId = getField("UnitTime").defaultValue;
        // An empty unit is treated as "2", which has the hour limit.
        if (TextUtils.isEmpty(unitTimeId)) {
            unitTimeId = "2";
        }

        BaseField field = getField("QrcTtl");
        String defaultValue = field.defaultValue;
        int ttl = app.util.ValueParser.parseIntOrDefault(0, defaultValue);

        int MAX_TTL = 0;
        // Unit "1" allows 90, "2" allows 2160 and "3" or any unknown unit allows 129600; for
        // example, 120 entered in days is cut to 90.
        switch (unitTimeId) {
            case "1":
                MAX_TTL = QR_TTL_MAX_DAYS;
                break;
            case "2":
                MAX_TTL = QR_TTL_MAX_HOURS;
                break;
            case "3":
                MAX_TTL = QR_TTL_MAX_MINUTES;
                break;
            default:
                MAX_TTL = QR_TTL_MAX_MINUTES;
                break;
        }

        // An unparsable lifetime parses to 0 and is never clamped.
        if (ttl > MAX_TTL) {
            field.defaultValue = String.valueOf(MAX_TTL);
            notifyFieldChanged(field);
        }
    }

    /**
     * The VAT amount's container is shown only when VAT is on, and the VAT values and purpose text
     * are then recalculated from the amount and rate.
     */
    private void setupNDSFields() {
        boolean NDS = "1".equals(getField("NDS").defaultValue);
        BaseField ndsSumField = getField("NDSSum");
        ndsSumField.container.visible = NDS;
        calcNDSAndFillFields(false);
    }

    private void setupUIPFields() {
        // The UIP field is visible only for the single QR type "04" and is marked as optional.
        boolean singleQRC = "04".equals(getField("QrcType").defaultValue);
        BaseField ufpField = getField("UIP");
        ufpField.visible = singleQRC;
        ufpField.alias = ResourceStrings.getString(recyclerView.getContext(), ResourceIds.optionalToFill);
        ((GroupedFieldsAdapter) recyclerView.getAdapter()).refreshField(ufpField);
    }

    private void setupMediaTypeText() {
        // Media type "1" shows the PNG label; any other value shows SVG.
        boolean mediaTypePng = "1".equals(getField("MediaType").defaultValue);

        String mediaTypeText = mediaTypePng
                ? ResourceStrings.getString(recyclerView.getContext(), ResourceIds.PNG)
                : ResourceStrings.getString(recyclerView.getContext(), ResourceIds.SVG);

        getField(MEDIA_TYPE_TEXT_FIELD_NAME).defaultValue = mediaTypeText;
    }

    /**
     * Shows the lifetime field only for type "04" and sets its unit label from UnitTime, leaving
     * the label unchanged when no unit is set.
     */
    private void setupQrTimeTerm() {
        String qrType = getField("QrcType").defaultValue;
        boolean orderWithTimeTerm = "04".equals(qrType);
        BaseField timeTermField = getField("QrcTtl");
        timeTermField.visible = orderWithTimeTerm;

        ((GroupedFieldsAdapter) recyclerView.getAdapter()).regroup();

        if (orderWithTimeTerm) {
            String timeTermUnits = getField("UnitTime").defaultValue;

            if (TextUtils.isEmpty(timeTermUnits)) {
                return;
            }

            // Maps the unit code to a label choice: "1" is days, "3" is minutes, and "2" or
            // anything else falls to the hours default below.
            int timeTermType = -1;
            switch (timeTermUnits) {
                case "1":
                    timeTermType = 0;
                    break;
                case "3":
                    timeTermType = 1;
                    break;
                case "2":
                    timeTermType = 2;
                    break;
            }

            int timeTermTypeId;
            switch (timeTermType) {
                case 0: //В днях
                    timeTermTypeId = ResourceIds.expireQrDays;
                    break;
                case 1: //В минутах
                    timeTermTypeId = ResourceIds.expireQrMinutes;
                    break;
                default: //В часах
                    timeTermTypeId = ResourceIds.expireQrHours;
                    break;
            }

            // The unit label is stored in the field's code property.
            timeTermField.code = ResourceStrings.getString(recyclerView.getContext(), timeTermTypeId);

        }
        // The refresh runs for every QR type, so hiding the field is also shown on screen.
        notifyFieldChanged(timeTermField);
    }

    /**
     * Copies the height into the width, so the ordered image stays square.
     */
    public void onImageHeightLostFocus() {
        BaseField formField = getField("ImageHeight");
        BaseField widthField = getField("ImageWidth");
        widthField.defaultValue = formField.defaultValue;
        notifyFieldChanged(widthField);
    }

    /**
     * Copies the width into the height, the mirror of the handler above.
     */
    public void onImageWidthLostFocus() {
        BaseField formField = getField("ImageHeight");
        BaseField widthField = getField("ImageWidth");
        formField.defaultValue = widthField.defaultValue;
        notifyFieldChanged(formField);
    }

    /**
     * Turning image ordering on presets a 300 by 300 size and media type "1" (PNG); turning it off
     * clears all three.
     */
    public void onOrderQrImageChange() {
        boolean orderQrImage = "1".equals(getField("OrderImage").defaultValue);
        BaseField widthField = getField("ImageWidth");
        BaseField heightField = getField("ImageHeight");

        // The values are set before setupImageFields so that the media type text it builds
        // reflects the new media type.
        widthField.defaultValue = orderQrImage ? String.valueOf(300) : "";
        heightField.defaultValue = orderQrImage ? String.valueOf(300) : "";
        getField("MediaType").defaultValue = orderQrImage ? "1" : "";

        setupImageFields();
        notifyFieldChanged(widthField);
        notifyFieldChanged(heightField);
        notifyFieldChanged(getField(MEDIA_TYPE_TEXT_FIELD_NAME));
    }

    /**
     * Reacts to the VAT switch: it shows or hides the VAT amount, fills in the standard rate when
     * VAT is turned on, and recalculates.
     */
    public void onSubjectNDSChange() {
        boolean NDS = "1".equals(getField("NDS").defaultValue);
        BaseField field = getField("NDSSum");
        field.container.visible = NDS;
        ((GroupedFieldsAdapter) recyclerView.getAdapter()).regroup();
        ((GroupedFieldsAdapter) recyclerView.getAdapter()).refreshField(field);

        if (NDS) {
            //автоматически прописать ставку НДС
            String vatRate = String.valueOf(DocumentUtils2.getVatRate());
            // The standard rate is written into the rate field before the recalculation, so the
            // VAT amount is derived from it.
            field = getField("NDSPercent");
            field.defaultValue = vatRate;
            ((GroupedFieldsAdapter) recyclerView.getAdapter()).refreshField(field);
        }
        calcNDSAndFillFields(false);
    }

    /**
     * Shows the display name if one is set, and otherwise falls back to the registered name.
     */
    private void updateMerchantNameText() {
        String merchantName = getField("MerchantName").defaultValue;

        if (TextUtils.isEmpty(merchantName)) {
            merchantName = getField("MerchantRegName").defaultValue;
        }
        getField(MERCHANT_NAME_TEXT_FIELD_NAME).defaultValue = merchantName;
    }

    /**
     * Derives the VAT amount from the rate, or the rate from the amount when isNDSSumChanged is
     * true, then stores the calculation type and system name, updates the purpose text and records
     * the saved values.
     */
    public void calcNDSAndFillFields(boolean isNDSSumChanged) {
        Map<String, ? extends BaseField> allFields = ((FormAdapter) recyclerView.getAdapter()).getAllFields();

        double dAmount = FragmentStringUtils.getDoubleSetting(0d, allFields.get("Amount").defaultValue);

        double NDS = FragmentStringUtils.getDoubleSetting(0d, allFields.get("NDSSum").defaultValue);
        double NDSPercent = FragmentStringUtils.getDoubleSetting(0d, allFields.get("NDSPercent").defaultValue);
        String ground = allFields.get("QrcPose").defaultValue;

        boolean NDSOn = "1".equals(allFields.get("NDS").defaultValue);

        // The VAT is treated as included in the amount.
        if (NDSOn) {     // NDS вкл.
            if (isNDSSumChanged) {
                // For example, amount 120 with VAT 20 gives 100*20/(120-20) = 20; a VAT amount not
                // below the total gives a rate of 0.
                NDSPercent = Double.compare(NDS, dAmount) < 0
                        ? 100 * NDS / (dAmount - NDS)
                        : 0;
                NDSPercent = Double.parseDouble(AmountFormat.formatDouble(NDSPercent));


            } else {
                // For example, rate 20 and amount 120 give 20*120/120 = 20; the result is rounded
                // through formatDouble and parsed back.
                NDS = NDSPercent * dAmount / (100 + NDSPercent);
                NDS = Double.parseDouble(AmountFormat.formatDouble(NDS));
            }
        } else {             // NDS вык.
            NDS = 0;
            NDSPercent = 0;
        }

        final double vatRate = DocumentUtils2.getVatRate();

        // The type is 1 when VAT is on at exactly the standard rate, 0 when VAT is on at another
        // rate, and 3 when VAT is off.
        final int ndsType = NDSOn
                ? Double.compare(NDSPercent, vatRate) == 0 ? 1 : 0
                : 3;

        allFields.get("NDSCalculationType").defaultValue = String.valueOf(ndsType);
        NDSCalculationType ndsCalculationType = DocumentUtils2.findNdsCalculationType(ndsType, null);
        // Uses the system name from the calculation-type lookup, and falls back to vatCodeName
        // when the lookup returns null.
        allFields.get("NDSSystemName").defaultValue = ndsCalculationType != null
                ? ndsCalculationType.systemName
                : DocumentUtils2.vatCodeName(ndsType);

        String ndsText = DocumentUtils2.paymentGroundText(recyclerView.getContext(), ndsType);

        if (NDSOn) {
            // The amounts are formatted with '.' as the decimal separator, and spaces are removed
            // from the VAT amount; both are then placed into the VAT phrase template as the rate
            // and the amount.
            String NDSStr = AmountFormat.formatAmount(NDS, null, -1, -1).replace(AmountFormat.decimalSeparator, '.').replace(String.valueOf(' '), "");
            String NDSPercentStr = AmountFormat.formatAmount(NDSPercent, null, -1, -1).replace(AmountFormat.decimalSeparator, '.');
            ndsText = String.format(ndsText, NDSPercentStr, NDSStr);
        }

        // The purpose text is rewritten only when it does not already contain the current VAT
        // phrase, so repeated recalculations do not add copies.
        if (!ground.contains(ndsText.trim())) {
            ground = buildGround(ground, ndsText);
            allFields.get("QrcPose").defaultValue = ground;
            ((GroupedFieldsAdapter) recyclerView.getAdapter()).refreshField((BaseField) allFields.get("QrcPose"));
        }

        // Zero values are written as empty strings, so the fields look blank instead of showing 0.
        allFields.get("NDSPercent").defaultValue = (Double.compare(NDSPercent, 0) != 0 ? String.valueOf(NDSPercent) : "");
        allFields.get("NDSSum").defaultValue = (Double.compare(NDS, 0) != 0 ? String.valueOf(NDS) : "");
        ((GroupedFieldsAdapter) recyclerView.getAdapter()).refreshField((BaseField) allFields.get("NDSPercent"));
        ((GroupedFieldsAdapter) recyclerView.getAdapter()).refreshField((BaseField) allFields.get("NDSSum"));
        // These snapshots let the lost-focus handlers skip the next recalculation if the user
        // leaves a field unchanged.
        savedAmount = dAmount;
        savedNDS = NDS;
        savedNDSPercent = NDSPercent;
    }

    /**
     * Shows the VAT warning if needed but goes on anyway, then derives the rate from a changed VAT
     * amount.
     */
    public void onNDSSumLostFocus() {
        checkNDS();
        Double NDSSum = FormUtils.objectToDouble(((BaseField) ((FormAdapter) recyclerView.getAdapter()).getAllFields().get("NDSSum")).defaultValue, 0d);
        if (NDSSum.compareTo(savedNDS) != 0) {
            calcNDSAndFillFields(true);
        }
    }

    /**
     * Shows the amount warning if needed, then recalculates the VAT from the rate when the amount
     * differs from the last calculation.
     */
    public void onAmountLostFocus() {
        checkAmount();
        Double Amount = FormUtils.parseDoubleOrDefault(getField("Amount").defaultValue, Double.valueOf(0d));
        if (Amount.compareTo(savedAmount) != 0) {
            calcNDSAndFillFields(false);
        }
    }

    /**
     * Recalculates the VAT amount only when the rate differs from the saved one.
     */
    public void onNDSPercentLostFocus() {
        Double NDSPercent = FormUtils.objectToDouble(((BaseField) ((FormAdapter) recyclerView.getAdapter()).getAllFields().get("NDSPercent")).defaultValue, 0d);
        if (NDSPercent.compareTo(savedNDSPercent) != 0) {
            calcNDSAndFillFields(false);
        }
    }

    /**
     * Replaces every VAT phrase in the purpose text with ndsVat, placed where the first match
     * began.
     */
    private String buildGround(String ground, String ndsVat) {
        final String NDS_REG = ground.contains(ResourceStrings.getString(recyclerView.getContext(), ResourceIds.paymentGroundWithoutNds))
                ? NDSALT_STRING_REGEX
                : NDS_STRING_REGEX;

        Pattern pt = Pattern.compile(NDS_REG);
        Matcher m = pt.matcher(ground);
        // With no match, the insertion point is the end of the text, so the new phrase is appended
        // on a new line.
        int firstNdsPosition = ground.length();
        if (m.find()) {
            firstNdsPosition = m.start();
        }
        // Text before the first match is not changed by the removal, so the saved position still
        // points to the same place after replaceAll.
        ground = m.replaceAll("");
        StringBuilder sb = new StringBuilder(ground);
        // A newline is added before the phrase unless it goes at the very start of the text.
        sb.insert(firstNdsPosition, (firstNdsPosition == 0 ? ndsVat : "\n" + ndsVat));
        return sb.toString();
    }

    /**
     * Clamps the lifetime first, so the positive check sees the value that will be sent.
     */
    public void onTimeTermLostFocus() {
        updateQrTtl();
        checkQrcTtl();
    }

    /**
     * Builds the two file formats once, "1" for PNG and "2" for SVG, and reuses the list
     * afterwards.
     */
    private ArrayList<SimpleDictItem> getFileFormats() {
        if (fileFormats == null || fileFormats.isEmpty()) {
            fileFormats = new ArrayList<>(2);
            fileFormats.add(new SimpleDictItem("1", recyclerView.getContext().getString(ResourceIds.PNG)));
            fileFormats.add(new SimpleDictItem("2", recyclerView.getContext().getString(ResourceIds.SVG)));
        }
        return fileFormats;

    }

    /**
     * Builds the lifetime units once, in the order minutes "3", hours "2" and days "1", using the
     * same codes that updateQrTtl and setupQrTimeTerm read.
     */
    private ArrayList<SimpleDictItem> getTimeTermUnits() {
        if (timeTermUnits == null || timeTermUnits.isEmpty()) {
            timeTermUnits = new ArrayList<>(3);
            timeTermUnits.add(new SimpleDictItem("3", ResourceStrings.getString(recyclerView.getContext(), ResourceIds.minutes)));
            timeTermUnits.add(new SimpleDictItem("2", ResourceStrings.getString(recyclerView.getContext(), ResourceIds.hours)));
            timeTermUnits.add(new SimpleDictItem("1", ResourceStrings.getString(recyclerView.getContext(), ResourceIds.days)));
        }
        return timeTermUnits;

    }

    /**
     * Redraws one field from its current values through the adapter.
     */
    private void notifyFieldChanged(BaseField formField) {
        ((GroupedFieldsAdapter) recyclerView.getAdapter()).refreshField(formField);
    }

    /**
     * Marks the QR name field as optional and redraws it.
     */
    private void setupQrNameField() {
        BaseField qrcName = getField("QrcName");
        qrcName.alias = ResourceStrings.getString(recyclerView.getContext(), ResourceIds.optionalToFill);
        ((GroupedFieldsAdapter) recyclerView.getAdapter()).refreshField(qrcName);

    }
}
