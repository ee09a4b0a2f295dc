/*
 * Runs the editing logic of a corporate card issue petition form: it reacts to taps, value
 * changes, focus loss, date and dictionary picks and list row buttons by rewriting the
 * defaultValue, visible, readOnly, required and type of fields looked up by name in the adapter's
 * field map. Settings are read once in the constructor; every later step reads and writes the
 * shared field map and then refreshes the adapter. Dictionary picks go out through
 * onCallDictionary and return through onDictionaryClosed into dictionaryCallback, which fans out
 * to the setup helpers. setupForm must run once the adapter holds all fields, because every helper
 * looks fields up by fixed names.
 */
package com.valritix.mbcphone.widget.forms;

import android.content.ContentValues;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.list.GroupedFieldsAdapter;
import app.bank.PermissionChecker;
import app.database.BankDatabase;
import app.database.CursorMapper;
import app.util.DialogHelper;
import app.document.actions.DateUtils;
import app.document.actions.DocumentUtils2;
import app.document.actions.StatusHelper;
import app.widget.field.DateFieldView;
import app.widget.field.FieldView2;
import app.model.BankData;
import app.model.ConfigKey;
import app.model.NamedList;
import app.model.PaymentDetails;
import app.model.ScreenState;
import app.parse.FragmentStringUtils;
import app.resources.ArrayRes;
import app.resources.ResourceIds;
import app.attachment.upload.ResourceStrings;
import app.attachment.upload.TransliterationHelper;
import app.util.FormUtils;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.dialogs.DatePickerFragment;
import com.valritix.mbcphone.screen.model.docs.bank.Office;
import com.valritix.mbcphone.structures.Account;
import com.valritix.mbcphone.structures.BaseStructure;
import com.valritix.mbcphone.structures.Branch;
import com.valritix.mbcphone.structures.CorpCardLimit;
import com.valritix.mbcphone.structures.Currency;
import com.valritix.mbcphone.structures.DocumentAttachment;
import com.valritix.mbcphone.structures.FilterStatement$Statement;
import com.valritix.mbcphone.structures.FunctionalitySettings;
import com.valritix.mbcphone.widget.fields.model.BaseField;
import com.valritix.mbcphone.widget.fields.model.FieldContainer;
import com.valritix.mbcphone.widget.fields.model.ItemsField;
import com.valritix.mbcphone.widget.fields.model.RangeField;
import com.valritix.mbcphone.widget.fields.model.RowsField;
import com.valritix.mbcphone.widget.fields.model.WidgetType;

import listeners.ControllerProvider;
import listeners.DictionaryListener;
import listeners.DictionaryListener2;
import listeners.FieldsListener;
import listeners.FormAdapter;
import listeners.FormFieldListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import views.ViewFinder;

/**
 * One instance serves as form, fields, dictionary and date-picker listener, so it passes itself to
 * the dictionary screen and the date picker and gets their results back through the interface
 * methods below.
 */
public class IssueCorpCardPetitionFieldsListener implements FormFieldListener, FieldsListener, DictionaryListener2, DictionaryListener {

    /**
     * Field name shared by the delivery helpers and dictionaryCallback, so the branch picks and
     * the address copy all write the same field.
     */
    private static final String DELIVERY_PLACE_FIELD_NAME = "DeliveryPlace";

    /**
     * Ids of field containers, not fields; they are looked up in GroupedFieldsAdapter.fieldsById
     * to show, hide or clear whole subgroups at once.
     */
    private static final String EMPLOYEE_MIGRATION_CARD_SUBGROUP_NAME = "employee_migration_card";
    private static final String EMPLOYEE_MIGRATION_DOC_SUBGROUP_NAME = "employee_migration_doc";
    private static final String EMPLOYEE_RESIDENCE_ADDRESS_SUBGROUP_NAME = "employee_residence_address";
    /**
     * Its adapter is cast to both FormAdapter and GroupedFieldsAdapter throughout, so the adapter
     * set on this view must be both.
     */
    private final RecyclerView recyclerView;
    private final BankData bankData;
    /**
     * Read once from the screen state at construction; only setupDeliveryPlace uses it to decide
     * whether delivery fields are hidden.
     */
    private final boolean isNewIC;
    private final String deleteAttachmentConfirmText;
    private final String deleteCardLimitConfirmText;
    /**
     * When it equals "1" the delivery place field opens the map-style branch dictionary instead of
     * the plain branch list.
     */
    private final String corpCardDep;
    private final int attachmentMaxCount;
    private final double attachmentsMaxTotalSizeInKb;
    /**
     * Lower-cased, comma-split account type names passed to the account dictionary; empty when the
     * setting is absent.
     */
    private final String[] allowedAccountTypesNames;
    private final boolean isAdditionalCardAllowed;
    /**
     * Comma-split status values passed to the main card dictionary; unlike the account types these
     * are not lower-cased.
     */
    private final String[] allowedStatusesForAdditionalKind;
    private final boolean isUrgentAllowed;
    private final boolean useCardTypeFlagIssueAvailable;
    private final boolean corpCardsShowDelivery;
    private final String agreementAcceptedLabel;
    private final TransliterationHelper transliterator;

    /**
     * The screen state and settings come from the MBSClient singleton, so both must already be set
     * up when the listener is built.
     */
    public IssueCorpCardPetitionFieldsListener(RecyclerView recyclerView, BankData bankData) {
        this.recyclerView = recyclerView;
        this.bankData = bankData;
        // The push controller's screen state must be a ScreenState; the same object later supplies
        // the payment details used for digital card holders.
        ScreenState state = (ScreenState) MBSClient.instance.pushController.screenState;
        isNewIC = state.isReady();

        Context context = recyclerView.getContext();
        deleteAttachmentConfirmText = ResourceStrings.getString(context, ResourceIds.deleteAttachmentConfirmText);
        deleteCardLimitConfirmText = ResourceStrings.getString(context, ResourceIds.deleteCardLimitConfirmText);
        FunctionalitySettings settings = MBSClient.instance.sessionManager.getFunctionalitySettings();
        corpCardDep = settings.getSetting("CorpCard", "CorpCardDep");

        // Both limits fall back to the defaults passed here (0 and 0.0) when the setting cannot be
        // read as a number; they are forwarded unchanged to the file picker.
        attachmentMaxCount = FragmentStringUtils.getIntSetting(0, settings.getSetting("CorpCard", ConfigKey.CORP_CARD_ATTACHMENT_MAX_COUNT.toString()));
        attachmentsMaxTotalSizeInKb = FragmentStringUtils.getDoubleSetting(0.0, settings.getSetting("CorpCard", ConfigKey.CORP_CARD_ATTACHMENTS_MAX_TOTAL_SIZE_KB.toString()));
        String strValue = settings.getSetting("CorpCard", ConfigKey.CORP_CARD_NEW_ACCOUNT_TYPES_NAMES.toString());
        // Null is turned into an empty string before lower-casing, so a missing setting ends up as
        // an empty array instead of failing.
        if (strValue == null) strValue = "";
        else strValue = strValue.toLowerCase();
        // For example a setting of "Current,Card" gives ["current", "card"]; split keeps any
        // spaces around the commas, so " card" would stay distinct from "card".
        allowedAccountTypesNames = TextUtils.isEmpty(strValue) ? new String[0] : strValue.split(",");
        // Each boolean flag is true only when the setting equals "1"; any other value or a missing
        // setting leaves the feature off.
        isAdditionalCardAllowed = FragmentStringUtils.settingEquals(ConfigKey.CORP_CARD_NEW_ADDITIONAL, settings, "CorpCard", "1");
        String allowedStatuses = settings.getSetting("CorpCard", ConfigKey.CORP_CARD_ADDITIONAL.toString());
        // An empty or missing setting gives a zero-length array, and onCallDictionary then omits
        // SYSTEM_STATUSES entirely.
        allowedStatusesForAdditionalKind = TextUtils.isEmpty(allowedStatuses) ? new String[0] : allowedStatuses.split(",");
        isUrgentAllowed = FragmentStringUtils.settingEquals(ConfigKey.CORP_CARD_NEW_URGENTLY, settings, "CorpCard", "1");
        useCardTypeFlagIssueAvailable = FragmentStringUtils.settingEquals(ConfigKey.CORP_CARD_NEW_USE_AVAILABLE, settings, "CorpCard", "1");
        corpCardsShowDelivery = FragmentStringUtils.settingEquals(ConfigKey.CORP_CARDS_SHOW_DELIVERY, settings, "CorpCard", "1");
        // Stored as-is and written into the AgreementAccepted field's code by
        // setupAgreementAcceptedField.
        agreementAcceptedLabel = settings.getSetting("CorpCard", ConfigKey.CORP_CARD_NEW_AGREEMENT_TEXT.toString());
        // Lazily builds the shared transliterator from "char|replacement" rules
        if (TransliterationHelper.instance == null) {
            // The helper is filled before it is published to the static instance, so other
            // listeners never see a half-built map.
            TransliterationHelper helper = new TransliterationHelper();
            String[] rules = MBSClient.instance.getResources().getStringArray(ArrayRes.transliteration_rules);
            helper.replacements = new HashMap<>(rules.length);
            for (String rule : rules) {
                // The split is on a literal pipe; "x|ks" yields two parts and maps 'x' to "ks",
                // while "x|" yields one part because String.split drops trailing empty strings, so
                // that rule is skipped.
                String[] parts = rule.split("[|]");
                // Rules with a key longer than one character or more than one pipe are ignored,
                // since the map is keyed by a single char.
                if (parts.length == 2 && parts[0].length() == 1) {
                    helper.replacements.put(parts[0].charAt(0), parts[1]);
                }
            }
            TransliterationHelper.instance = helper;
        }
        // Every instance shares the static helper, so the rules are parsed only once per process.
        transliterator = TransliterationHelper.instance;
    }

    /**
     * Resets all delivery choices; all six fields must exist in the form, since each lookup result
     * is used directly.
     */
    private void clearDeliveryData() {
        Map<String, BaseField> fields = ((FormAdapter) recyclerView.getAdapter()).getAllFields();
        BaseField deliveryField = fields.get("Delivery");
        BaseField deliveryBranchIdField = fields.get("DeliveryBranchId");
        BaseField deliveryBranchNameField = fields.get("DeliveryBranchName");
        BaseField isDeliveryAddressRequiredField = fields.get("IsDeliveryAddressRequired");
        BaseField deliveryAddressFullField = fields.get("DeliveryAddressFull");
        BaseField deliveryPlaceField = fields.get(DELIVERY_PLACE_FIELD_NAME);
        
        deliveryField.defaultValue = "";
        deliveryBranchIdField.defaultValue = "";
        deliveryBranchNameField.defaultValue = "";
        // The address-required flag is reset to "0" rather than empty, because the delivery code
        // tests it with "1".equals.
        isDeliveryAddressRequiredField.defaultValue = "0";
        deliveryAddressFullField.defaultValue = "";
        deliveryPlaceField.defaultValue = "";

        ((GroupedFieldsAdapter) recyclerView.getAdapter()).refreshField(deliveryField);
        ((GroupedFieldsAdapter) recyclerView.getAdapter()).refreshField(deliveryBranchIdField);
        ((GroupedFieldsAdapter) recyclerView.getAdapter()).refreshField(deliveryBranchNameField);
        ((GroupedFieldsAdapter) recyclerView.getAdapter()).refreshField(isDeliveryAddressRequiredField);
        ((GroupedFieldsAdapter) recyclerView.getAdapter()).refreshField(deliveryAddressFullField);
        ((GroupedFieldsAdapter) recyclerView.getAdapter()).refreshField(deliveryPlaceField);
    }

    /**
     * Applies a picked dictionary row to the form: each case copies columns from data into named
     * fields and then calls the helpers that depend on them. Names not listed fall through the
     * switch and only trigger the final refresh; CorpCardKind with an unchanged value returns
     * early and skips it.
     */
    private void dictionaryCallback(String dictionaryName, String fieldName, ContentValues data) {
        Map<String, BaseField> fields = ((FormAdapter) recyclerView.getAdapter()).getAllFields();

        switch (dictionaryName) {
            case "Country": {
                // The three target fields come from the field that opened the dictionary; any name
                // other than the registration or nationality text maps to the residence fields.
                String strValue = data.getAsString("ISONumericCode");
                String isoAlpha3Code = data.getAsString("ISOAlpha3Code");
                String text = data.getAsString("Name");
                // Captured before the fields are overwritten, so the nationality change test below
                // compares the old value with the new one.
                String prevNationalityCode = fields.get("HolderNationalityCode").defaultValue;
                String codeFieldName = getCountryCodeFieldName(fieldName);
                String isoCodeFieldName = getCountryIsoCodeFieldName(fieldName);
                String nameFieldName = getCountryNameFieldName(fieldName);

                fields.get(codeFieldName).defaultValue = strValue;
                fields.get(isoCodeFieldName).defaultValue = isoAlpha3Code;
                fields.get(nameFieldName).defaultValue = text;
                // Rebuilds the combined "code name" text shown in the field that opened the
                // dictionary.
                setupCountry(fieldName);

                // Only a real nationality change rebuilds the migration document groups; picking a
                // registration or residence country, or the same nationality again, leaves them
                // alone. For example a previous code "100" and a new code "200" triggers it, "200"
                // again does not.
                if ("HolderNationalityCode".equals(codeFieldName) && !strValue.equals(prevNationalityCode)) {
                    setupEmployeeDocs();
                }

                break;
            } case "Gender": {
                String strValue = data.getAsString("Value");
                String text = data.getAsString("Description");
                fields.get("CardHolderSGender").defaultValue = strValue;
                fields.get("CardHolderSGenderDesc").defaultValue = text;
                break;
            } case "DocResidenceProof": {
                String strValue = data.getAsString("BankRecordID");
                String text = data.getAsString("Name");
                fields.get("DocStayRFId").defaultValue = strValue;
                fields.get("DocStayRFName").defaultValue = text;
                break;
            } case "DocIdentityProof": {
                String strValue = data.getAsString("BankRecordID");
                String text = data.getAsString("Name");
                fields.get("PersonalDocTypeId").defaultValue = strValue;
                fields.get("PersonalDocTypeName").defaultValue = text;
                break;
            } case "CCCardType": {
                String type = data.getAsString("Type");
                String bankRecordId = data.getAsString("BankRecordID");
                fields.get("CardTypeName").defaultValue = type;
                fields.get("CardTypeId").defaultValue = bankRecordId;
                // The change test compares the stored DigitalCard flag with the new IsDigital
                // value and must run before the flag is overwritten; going from "0" to a digital
                // type gives true.
                boolean isDigital = data.getAsBoolean("IsDigital");
                boolean cardCategoryChanged = "1".equals(fields.get("DigitalCard").defaultValue) != isDigital;
                fields.get("DigitalCard").defaultValue = (isDigital) ? "1" : "0";
                // Runs after DigitalCard is updated, because the helper reads the new flag to
                // decide whether to clear delivery data.
                onCardCategorySpecified(cardCategoryChanged);

                // A chosen main card must match the selected card type, so any stored main card of
                // a different type is cleared.
                if (!type.equals(fields.get("MainCardTypeName").defaultValue)) {
                    fields.get("MainCardId").defaultValue = "";
                    fields.get("MainCardNumber").defaultValue = "";
                    fields.get("MainCardTypeName").defaultValue = "";
                    fields.get("MainCardNumberMasked").defaultValue = "";
                    fields.get("MainCard").defaultValue = "";
                    fields.get("MainCard").alias = "";
                }
                break;
            } case "CCDeliveryType": {
                String bankRecordId = data.getAsString("BankRecordID");
                String text = data.getAsString("Name");
                boolean value = data.getAsBoolean("IsAddressRequired");
                fields.get("DeliveryId").defaultValue = bankRecordId;
                fields.get("Delivery").defaultValue = text;
                fields.get("IsDeliveryAddressRequired").defaultValue = (value) ? "1" : "0";
                // Old branch and address choices are cleared first, then setupDeliveryPlace lays
                // the place field out again for the new type.
                onDeliveryTypeChanged();
                setupDeliveryPlace();
                break;
            } case "BranchesMapViewMode":
                fields.get("DeliveryBranchId").defaultValue = data.getAsString("BankRecordID");
                fields.get("DeliveryBranchName").defaultValue = data.getAsString("Name");
                fields.get(DELIVERY_PLACE_FIELD_NAME).defaultValue = data.getAsString("Name");
                break;
            case "Branches":
                // The same dictionary serves two fields: the delivery branch picker, handled here,
                // and the issuing branch field, handled in the else part.
                if ("DeliveryBranchName".equals(fieldName)) {
                    fields.get("DeliveryBranchId").defaultValue = data.getAsString("BankRecordID");
                    fields.get("DeliveryBranchName").defaultValue = data.getAsString("Name");
                    fields.get(DELIVERY_PLACE_FIELD_NAME).defaultValue = data.getAsString("Name");
                } else {
                    String code = data.getAsString("Value");
                    String value = data.getAsString("Description");
                    String prevBranch = fields.get("BranchBankRecordID").defaultValue;
                    // A null previous branch means this is the first pick, so nothing is cleared;
                    // a different branch clears the account, currency, main card and card type,
                    // since those depend on the branch.
                    if (prevBranch != null && !prevBranch.equals(code)) {
                        fields.get("Account").defaultValue = "";
                        setupCardAccountField();
                        fields.get("CardCurrencyCode").defaultValue = "";
                        fields.get("CardCurrencyIsoCode").defaultValue = "";
                        setupCurrency();
                        fields.get("MainCard").defaultValue = "";
                        fields.get("MainCard").alias = "";
                        fields.get("MainCardId").defaultValue = "";
                        fields.get("MainCardNumber").defaultValue = "";
                        fields.get("MainCardTypeName").defaultValue = "";
                        fields.get("MainCardNumberMasked").defaultValue = "";

                        fields.get("CardTypeName").defaultValue = "";
                        fields.get("CardTypeId").defaultValue = "";
                        fields.get("DigitalCard").defaultValue = "0";
                    }
                    // Writes the description into whichever field opened the dictionary, then
                    // records the branch id used by the account and permission checks.
                    fields.get(fieldName).defaultValue = value;
                    fields.get("BranchBankRecordID").defaultValue = code;
                    boolean isDigitalCard = "1".equals(fields.get("DigitalCard").defaultValue);
                    // A non-digital card delivers to the issuing branch by default; a digital card
                    // has no delivery, so the delivery branch stays empty.
                    if (isDigitalCard) {
                        fields.get("DeliveryBranchId").defaultValue = "";
                        fields.get("DeliveryBranchName").defaultValue = "";
                    } else {
                        fields.get("DeliveryBranchId").defaultValue = code;
                        fields.get("DeliveryBranchName").defaultValue = value;
                    }

                }
                break;
            case "Account": {
                // The "Value" column holds the account's document id; 0 is the not-specified row
                // the dictionary is asked to show, so it clears the account and currency.
                int accountId = Integer.parseInt(data.getAsString("Value"));
                Account account = accountId == 0 ? null : bankData.findAccountById(accountId);
                String branch = "";
                String strNumericCode = "";
                String isoCode = "";

                if (account != null) {
                    branch = account.branchName;
                    Currency currency = account.currency;
                    strNumericCode = currency.numericCode;
                    isoCode = currency.isoCode;
                    // The issuing branch is replaced by the branch linked to the account's type,
                    // so picking an account also fixes the branch; with no account the branch
                    // fields are left unchanged.
                    Branch relationBranch = bankData.getRelation(account.accountType).branch;
                    fields.get("BranchName").defaultValue = relationBranch.nameShort;
                    fields.get("BranchBankRecordID").defaultValue = relationBranch.bankRecordId;
                }
                // The account's branchName is written into the Account field, and
                // setupCardAccountField then resolves that value against the customer's accounts.
                fields.get("Account").defaultValue = branch;
                setupCardAccountField();
                // For a cleared account both currency codes become empty, so setupCurrency shows
                // an empty CurrencyText.
                fields.get("CardCurrencyCode").defaultValue = strNumericCode;
                fields.get("CardCurrencyIsoCode").defaultValue = isoCode;
                setupCurrency();
                break;
            } case "Currency": {
                String strNumericCode = data.getAsString("NumericCode");
                String isoCode = data.getAsString("IsoCode");
                fields.get("CardCurrencyCode").defaultValue = strNumericCode;
                fields.get("CardCurrencyIsoCode").defaultValue = isoCode;
                setupCurrency();
                break;
            } case "CorpCardKind":
                String prevAdditional = fields.get("Additional").defaultValue;
                String year = data.getAsString("Value");
                // Picking the kind that is already set returns at once, so no field is cleared and
                // no refresh is made.
                if (year.equals(prevAdditional)) return;

                String text = data.getAsString("Description");
                fields.get("Additional").defaultValue = year;
                fields.get("CardKindName").defaultValue = text;

                // Only a switch into or out of "1" clears the account and currency, because the
                // account field is shown only when Additional is not "1" and the main card only
                // when it is; for example "0" to "1" hides the account and shows the main card.
                if ("1".equals(year) || "1".equals(prevAdditional)) {
                    fields.get("Account").defaultValue = "";
                    setupCardAccountField();
                    setupMainCard();
                    fields.get("CardCurrencyCode").defaultValue = "";
                    fields.get("CardCurrencyIsoCode").defaultValue = "";
                    setupCurrency();
                }

                break;
            case "CorpCard": {
                // A picked main card fixes the new card's type, digital flag, currency and branch
                // from that card's data.
                String recordId = data.getAsString("BankRecordID");
                String cardKindId = data.getAsString("TypeId");
                String cardKindName = data.getAsString("Type");
                String cardMask = data.getAsString("CardNumberMasked");
                String cardNumber = data.getAsString("CardNumberEncoded");
                String currencyCode = data.getAsString("CurrCode");
                String currencyIsoCode = data.getAsString("CurrISOCode");
                boolean currentDigitalValue = ("1".equals(fields.get("DigitalCard").defaultValue));
                int value = data.getAsInteger("IsDigital");
                boolean isDigital = value == 1;
                boolean cardCategoryChanged = (currentDigitalValue != isDigital);
                String accountNumber = data.getAsString("AccountNumber");
                String customerId = fields.get("CustomerBankRecordID").defaultValue;
                // The account is found by the card's account number within the current customer,
                // and its type's branch becomes the issuing branch.
                Account account = bankData.findAccountInCustomer(accountNumber, customerId);
                Branch branch = bankData.getRelation(account.accountType).branch;

                fields.get("MainCard").defaultValue = cardMask;
                fields.get("MainCard").alias = cardKindName;
                fields.get("MainCardId").defaultValue = recordId;
                fields.get("MainCardNumber").defaultValue = cardNumber;
                fields.get("MainCardTypeName").defaultValue = cardKindName;
                fields.get("MainCardNumberMasked").defaultValue = cardMask;
                fields.get("CardTypeId").defaultValue = cardKindId;
                fields.get("CardTypeName").defaultValue = cardKindName;
                fields.get("DigitalCard").defaultValue = (isDigital) ? "1" : "0";
                // Runs before the currency is set, so a change of digital flag clears delivery and
                // reloads holder data first.
                onCardCategorySpecified(cardCategoryChanged);
                fields.get("CardCurrencyCode").defaultValue = currencyCode;
                fields.get("CardCurrencyIsoCode").defaultValue = currencyIsoCode;
                setupCurrency();
                fields.get("BranchName").defaultValue = branch.nameShort;
                fields.get("BranchBankRecordID").defaultValue = branch.bankRecordId;
                break;
            }
        }

        // A single full refresh at the end shows every field the case changed, including those not
        // refreshed on their own.
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    /**
     * Collects the document ids of the customer's accounts that a main card may be drawn from.
     * With an issuing branch chosen an account qualifies only if its owner equals that branch id;
     * otherwise PermissionChecker decides per account. An empty result makes onCallDictionary
     * leave the AccountsIds filter out.
     */
    private int[] getAllowedAccountsIdsForMainCard() {
        Map<String, BaseField> fields = ((FormAdapter) recyclerView.getAdapter()).getAllFields();
        String customerId = fields.get("CustomerBankRecordID").defaultValue;
        String branchId = fields.get("BranchBankRecordID").defaultValue;
        ArrayList<Account> accounts = bankData.getFilteredAccounts(customerId, null, null, null);
        ArrayList<Integer> accountsIds = new ArrayList<>(accounts.size());

        for (Account account : accounts) {
            boolean canUse;
            if (!TextUtils.isEmpty(branchId)) {
                canUse = branchId.equals(account.accountOwner);
            } else {
                PermissionChecker permissionChecker = PermissionChecker.getInstance();
                canUse = permissionChecker.canUseCorpCardsFor(account.accountNumber, account.accountOwner);
            }

            if (canUse) accountsIds.add(account.documentId);
        }

        // Copied into a primitive array because the result is passed to Bundle.putIntArray.
        int[] result = new int[accountsIds.size()];
        for (int i = 0; i < accountsIds.size(); i++) result[i] = accountsIds.get(i);
        return result;
    }

    /**
     * Reports whether the card type dictionary would show any row: false at once when the
     * configured category is not allowed for the customer, otherwise it counts CCCardType rows
     * matching the same filter the dictionary gets.
     */
    private boolean hasCardTypes() {
        if (!isCardCategoryAllowed()) return false;
        ArrayList<FilterStatement$Statement> filter = getFilterForCardTypeDictionary();
        CursorMapper db = MBSClient.instance.encryptedDatabase;
        int count;

        if (filter != null && !filter.isEmpty()) {
            ArrayList<String> params = new ArrayList<>();
            NamedList namedList = new NamedList("CCCardType");
            namedList.items.addAll(filter);
            // buildSearchClause fills params with the bound values in clause order, and they are
            // passed to countRows as a String array.
            String query = BankDatabase.buildSearchClause(namedList, params, false);
            String[] queryParams = new String[params.size()];
            params.toArray(queryParams);
            count = db.countRows("CCCardType", query, queryParams);
        } else {
            // With no filter all card types count, so any row in the table makes the dictionary
            // available.
            count = db.countRows("CCCardType", null, null);
        }

        return count > 0;
    }

    /**
     * With an issuing branch chosen the permission is checked for that customer and branch;
     * otherwise for the customer as a whole.
     */
    private boolean isCorpCardAllowed() {
        Map<String, BaseField> fields = ((FormAdapter) recyclerView.getAdapter()).getAllFields();
        String customerId = fields.get("CustomerBankRecordID").defaultValue;
        String branchId = fields.get("BranchBankRecordID").defaultValue;
        
        if (!TextUtils.isEmpty(branchId)) {
            return PermissionChecker.getInstance().canUseCorpCardsFor(customerId, branchId);
        } else {
            return PermissionChecker.getInstance().canUseCorpCards(customerId);
        }
    }

    /**
     * Mirrors isCorpCardAllowed, but for digital cards.
     */
    private boolean isDigitalCardAllowed() {
        Map<String, BaseField> fields = ((FormAdapter) recyclerView.getAdapter()).getAllFields();
        String customerId = fields.get("CustomerBankRecordID").defaultValue;
        String branchId = fields.get("BranchBankRecordID").defaultValue;
        
        if (!TextUtils.isEmpty(branchId)) {
            return PermissionChecker.getInstance().canUseDigitalCardsFor(customerId, branchId);
        } else {
            return PermissionChecker.getInstance().canUseDigitalCards(customerId);
        }
    }

    /**
     * A digital card always drops delivery data, even when the flag did not change; holder data
     * and the delivery layout are rebuilt only when the category actually changed.
     */
    private void onCardCategorySpecified(boolean cardCategoryChanged) {
        Map<String, BaseField> fields = ((FormAdapter) recyclerView.getAdapter()).getAllFields();
        boolean isDigitalCard = "1".equals(fields.get("DigitalCard").defaultValue);

        if (isDigitalCard) clearDeliveryData();
        if (cardCategoryChanged) {
            setupCardHolderData();
            setupDeliveryPlace();
        }
    }
    
    /**
     * Clears the old branch and address without refreshing; callers refresh the view afterwards.
     */
    private void onDeliveryTypeChanged() {
        Map<String, BaseField> fields = ((FormAdapter) recyclerView.getAdapter()).getAllFields();
        fields.get("DeliveryBranchId").defaultValue = "";
        fields.get("DeliveryBranchName").defaultValue = "";
        fields.get("DeliveryAddressFull").defaultValue = "";
        fields.get(DELIVERY_PLACE_FIELD_NAME).defaultValue = "";
    }

    /**
     * Deletes the attachment's local file when it has a FilePath, then drops the row; position
     * must be a valid index in the list.
     */
    private void removeAttachment(int position) {
        Map<String, BaseField> fields = ((FormAdapter) recyclerView.getAdapter()).getAllFields();
        ItemsField itemsField = (ItemsField) fields.get("Attachments");
        DocumentAttachment attachment = (DocumentAttachment) itemsField.items.get(position);
        String filePath = FormUtils.toStringOrDefault(attachment.getMetaField("FilePath").value, "");

        if (!TextUtils.isEmpty(filePath)) {
            ViewFinder.deleteFile(filePath);
        }

        itemsField.items.remove(position);
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    /**
     * Removes the limit row at position; the index must be valid in the Limits list.
     */
    private void removeCardLimit(int position) {
        Map<String, BaseField> fields = ((FormAdapter) recyclerView.getAdapter()).getAllFields();
        RowsField rowsField = (RowsField) fields.get("Limits");
        rowsField.items.remove(position);
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    private void setupAgreementAcceptedField() {
        Map<String, BaseField> fields = ((FormAdapter) recyclerView.getAdapter()).getAllFields();
        BaseField field = fields.get("AgreementAccepted");
        // The agreement label from settings is kept in the field's code property.
        field.code = agreementAcceptedLabel;
    }

    /**
     * Marks the issuing branch as required unless the choice is already settled: exactly one
     * branch passes the license filters and it is the one selected. For example one eligible
     * branch "B" with "B" selected makes it optional; two eligible branches always make it
     * required.
     */
    private void setupBranch() {
        Map<String, BaseField> fields = ((FormAdapter) recyclerView.getAdapter()).getAllFields();
        String currentBranch = fields.get("BranchBankRecordID").defaultValue;
        BaseField branchField = fields.get("BranchName");
        Bundle filterParams = new Bundle(2);
        // The same two filters are sent to the branch dictionary in onCallDictionary, so this
        // count matches what the user could pick.
        filterParams.putBoolean("OnlyBranchesWithLicenseAdvanced", true);
        filterParams.putBoolean("ONLY_WITH_CORP_CARDS_LICENSE", true);
        List<Branch> branches = DocumentUtils2.filterBranches(bankData, filterParams);
        boolean isRequired = !(branches.size() == 1 && branches.get(0).bankRecordId.equals(currentBranch));
        branchField.required = isRequired;
    }

    /**
     * Resolves the account number held in the Account field against the current customer. A match
     * fills the range field from the account; no match or an empty value resets it to an empty
     * value with the source label as startValue.
     */
    private void setupCardAccountField() {
        Map<String, BaseField> fields = ((FormAdapter) recyclerView.getAdapter()).getAllFields();
        RangeField accountField = (RangeField) fields.get("Account");
        String accountNumber = accountField.defaultValue;
        String customerId = fields.get("CustomerBankRecordID").defaultValue;
        Account account = TextUtils.isEmpty(accountNumber) ? null : bankData.findAccountInCustomer(accountNumber, customerId);

        if (account != null) {
            FormUtils.fillAccountFields(accountField, account.documentId, false, false);
        } else {
            accountField.defaultValue = "";
            accountField.startValue = DocumentUtils2.getAccountSourceLabel("Account");
            accountField.endValue = "";
            accountField.minValue = "";
        }

        String strAdditional = fields.get("Additional").defaultValue;
        // The account field is hidden for additional cards, which draw on their main card instead.
        accountField.visible = !"1".equals(strAdditional);
    }

    /**
     * For a digital card the holder fields are prefilled from the first PaymentDetails stored in
     * the screen state's filters under the customer id and stay editable; otherwise they are
     * emptied and made read-only. The mapping is name to PersonClientId, account to surname, bik
     * to first name, corrAccount to middle name and inn to email.
     */
    private void setupCardHolderData() {
        Map<String, BaseField> fields = ((FormAdapter) recyclerView.getAdapter()).getAllFields();
        String customerId = fields.get("CustomerBankRecordID").defaultValue;
        boolean isDigitalCard = "1".equals(fields.get("DigitalCard").defaultValue);
        List<PaymentDetails> payments = isDigitalCard
                ? (List<PaymentDetails>) ((ScreenState) MBSClient.instance.pushController.screenState).filters.get(customerId)
                : null;
        // A missing or empty list leaves details null, so every holder field becomes empty.
        PaymentDetails details = (payments == null || payments.isEmpty()) ? null : payments.get(0);
        BaseField namePersonalField = fields.get("PersonClientId");
        BaseField lastNameField = fields.get("CardHolderSurname");
        BaseField firstNameField = fields.get("CardHolderName");
        BaseField middleNameField = fields.get("CardHolderMiddleName");
        BaseField emailField = fields.get("HolderEmail");
        namePersonalField.defaultValue = details != null ? details.name : "";
        lastNameField.defaultValue = details != null ? details.account : "";
        firstNameField.defaultValue = details != null ? details.bik : "";
        middleNameField.defaultValue = details != null ? details.corrAccount : "";
        emailField.defaultValue = details != null ? details.inn : "";
        boolean readOnly = !isDigitalCard;
        lastNameField.readOnly = readOnly;
        firstNameField.readOnly = readOnly;
        middleNameField.readOnly = readOnly;
        emailField.readOnly = readOnly;

        ((GroupedFieldsAdapter) recyclerView.getAdapter()).refreshField(lastNameField);
        ((GroupedFieldsAdapter) recyclerView.getAdapter()).refreshField(firstNameField);
        ((GroupedFieldsAdapter) recyclerView.getAdapter()).refreshField(middleNameField);
        ((GroupedFieldsAdapter) recyclerView.getAdapter()).refreshField(emailField);

        // The embossed name is rebuilt last, from the holder names just set.
        transliterate();
    }

    /**
     * Forces the kind to main ("0") when additional cards are off, then shows the matching label;
     * the kind field is visible only when additional cards are allowed.
     */
    private void setupCardKind() {
        Map<String, BaseField> fields = ((FormAdapter) recyclerView.getAdapter()).getAllFields();
        if (!isAdditionalCardAllowed) fields.get("Additional").defaultValue = "0";

        Context context = recyclerView.getContext();
        String strAdditional = fields.get("Additional").defaultValue;
        String text = "1".equals(strAdditional) ? ResourceStrings.getString(context, ResourceIds.additionalCard) : ResourceStrings.getString(context, ResourceIds.mainCard);
        fields.get("CardKindName").visible = isAdditionalCardAllowed;
        fields.get("CardKindName").defaultValue = text;
    }

    /**
     * Builds the display text as "code name", for example code "100" and name "Land" gives "100
     * Land"; an empty code gives empty text whatever the name.
     */
    private void setupCountry(String fieldName) {
        Map<String, BaseField> fields = ((FormAdapter) recyclerView.getAdapter()).getAllFields();
        String code = fields.get(getCountryCodeFieldName(fieldName)).defaultValue;
        String name = fields.get(getCountryNameFieldName(fieldName)).defaultValue;
        String value = (!TextUtils.isEmpty(code)) ? String.format("%s %s", code, name) : "";
        fields.get(fieldName).defaultValue = value;
    }

    /**
     * The three name helpers map the same display fields the same way and must stay in step; any
     * unknown name falls back to the residence fields.
     */
    private String getCountryCodeFieldName(String fieldName) {
        switch (fieldName) {
            case "RegistrationCountryText":
                return "RegistrationCountryCode";
            case "HolderNationalityText":
                return "HolderNationalityCode";
            default:
                return "ResidenceCountryCode";
        }
    }

    private String getCountryNameFieldName(String fieldName) {
        switch (fieldName) {
            case "RegistrationCountryText":
                return "RegistrationCountry";
            case "HolderNationalityText":
                return "HolderNationality";
            default:
                return "ResidenceCountry";
        }
    }

    private String getCountryIsoCodeFieldName(String fieldName) {
        switch (fieldName) {
            case "RegistrationCountryText":
                return "RegistrationCountryIsoCode";
            case "HolderNationalityText":
                return "HolderNationalityIsoCode";
            default:
                return "ResidenceCountryIsoCode";
        }
    }

    /**
     * Shows the card currency as joined code and ISO code, and sets the Limits field's format to
     * the ISO code so limit rows use the card currency.
     */
    private void setupCurrency() {
        Map<String, BaseField> fields = ((FormAdapter) recyclerView.getAdapter()).getAllFields();
        String currencyCode = fields.get("CardCurrencyCode").defaultValue;
        String currencyIsoCode = fields.get("CardCurrencyIsoCode").defaultValue;
        String text = Currency.joinNonEmpty(currencyCode, currencyIsoCode);
        fields.get("CurrencyText").defaultValue = text;
        boolean isAdditionalCard = "1".equals(fields.get("Additional").defaultValue);
        // CurrencyText is visible only for a main card with no account chosen; otherwise the
        // currency follows the account or the main card.
        fields.get("CurrencyText").visible = !isAdditionalCard && TextUtils.isEmpty(fields.get("Account").defaultValue);
        RowsField limitsField = (RowsField) fields.get("Limits");
        limitsField.format = currencyIsoCode;
    }

    /**
     * Lays out the delivery group and the delivery place field for the current card type and
     * delivery type, then regroups the adapter so the expanded state takes effect.
     */
    private void setupDeliveryPlace() {
        Map<String, BaseField> fields = ((FormAdapter) recyclerView.getAdapter()).getAllFields();
        boolean isDigitalCard = "1".equals(fields.get("DigitalCard").defaultValue);
        /*
            - Если (новый ИК и НЕ необходимо отображать данные по доставке) или (цифровая карта), то:
            -- задаем признак, по которому в этой форме скрываем поля, относящиеся к способу доставки.
         */
        if ((isNewIC && !corpCardsShowDelivery) || isDigitalCard) {
            BaseField field = fields.get("Delivery");
            field.group.expanded = false;
        } else {
            BaseField field = fields.get("Delivery");
            field.group.expanded = true;
            String deliveryId = fields.get("DeliveryId").defaultValue;
            // Delivery counts as filled when a delivery type id is set or the Delivery text equals
            // the fixed branch-delivery label, even without an id.
            boolean deliveryFilled = !TextUtils.isEmpty(deliveryId) || "Отделение банка".equals(fields.get("Delivery").defaultValue);
            String strRequired = fields.get("IsDeliveryAddressRequired").defaultValue;
            boolean required = "1".equals(strRequired);

            field = fields.get(DELIVERY_PLACE_FIELD_NAME);
            field.visible = deliveryFilled;
            // When an address is required the place is a text field showing DeliveryAddressFull;
            // otherwise it is a dictionary field whose value names the branch dictionary to open,
            // and readOnly mirrors the required flag.
            field.type = required ? WidgetType.EDIT_TEXT : WidgetType.DICTIONARY;
            field.readOnly = required;
            if (required) {
                BaseField adrField = fields.get("DeliveryAddressFull");
                field.defaultValue = adrField.defaultValue;
            } else {
                // The dictionary name stored in value is what onCallDictionary later reads to
                // decide which list to open.
                field.value = "1".equals(corpCardDep) ? "BranchesMapViewMode" : "Branches";
            }
        }

        GroupedFieldsAdapter adapter = ((GroupedFieldsAdapter) recyclerView.getAdapter());
        adapter.regroup();
    }

    /**
     * Shows the migration card and migration document groups only when a nationality code is set
     * and it is not "643"; hidden groups are cleared so they keep no leftover values.
     */
    private void setupEmployeeDocs() {
        String code = ((BaseField) ((FormAdapter) recyclerView.getAdapter()).getAllFields().get("HolderNationalityCode")).defaultValue;
        boolean isRussian = "643".equals(code);
        boolean visible = !TextUtils.isEmpty(code) && !isRussian;
        Map<String, FieldContainer> subGroups = ((GroupedFieldsAdapter) recyclerView.getAdapter()).fieldsById;
        FieldContainer migrationCardGroup = subGroups.get(EMPLOYEE_MIGRATION_CARD_SUBGROUP_NAME);
        FieldContainer migrationDocGroup = subGroups.get(EMPLOYEE_MIGRATION_DOC_SUBGROUP_NAME);
        migrationCardGroup.visible = visible;
        migrationDocGroup.visible = visible;
        if (!visible) {
            FormUtils.clearFieldValues(migrationCardGroup);
            FormUtils.clearFieldValues(migrationDocGroup);
        }
    }

    /**
     * Shows the main card only for additional cards, taking its mask and type name from the stored
     * main card fields; for a main card those fields are cleared.
     */
    private void setupMainCard() {
        Map<String, BaseField> fields = ((FormAdapter) recyclerView.getAdapter()).getAllFields();
        String strAdditional = fields.get("Additional").defaultValue;
        boolean isAdditional = "1".equals(strAdditional);
        String cardMask = "";
        String cardName = "";
        if (isAdditional) {
            cardMask = fields.get("MainCardNumberMasked").defaultValue;
            cardName = fields.get("MainCardTypeName").defaultValue;
        } else {
            fields.get("MainCardId").defaultValue = "";
            fields.get("MainCardNumber").defaultValue = "";
            fields.get("MainCardNumberMasked").defaultValue = "";
            fields.get("MainCardTypeName").defaultValue = "";
        }

        fields.get("MainCard").defaultValue = cardMask;
        fields.get("MainCard").alias = cardName;
        fields.get("MainCard").visible = isAdditional;
    }

    /**
     * Hides the residence address group when the holder's address matches registration and shows
     * the registration date instead. The residence date is always copied from the registration
     * date; clearValues is false during setupForm so saved values survive loading, and true when
     * the user toggles the match.
     */
    private void setupResidenceAddress(boolean clearValues) {
        Map<String, BaseField> fields = ((FormAdapter) recyclerView.getAdapter()).getAllFields();
        String strIsSame = fields.get("HolderAddressMatch").defaultValue;
        boolean isSame = "1".equals(strIsSame);
        FieldContainer group =  (FieldContainer) ((GroupedFieldsAdapter) recyclerView.getAdapter()).fieldsById.get(EMPLOYEE_RESIDENCE_ADDRESS_SUBGROUP_NAME);
        BaseField residenceDate = fields.get("ResidenceLivingDate");
        BaseField registrationDate = fields.get("RegistrationLivingDate");
        boolean visible = !isSame;
        residenceDate.visible = visible;
        group.visible = visible;
        registrationDate.visible = isSame;
        residenceDate.defaultValue = registrationDate.defaultValue;
        if (isSame && clearValues) FormUtils.clearFieldValues(group);
        GroupedFieldsAdapter adapter = ((GroupedFieldsAdapter) recyclerView.getAdapter());
        adapter.regroup();
    }

    /**
     * Resets the urgent flag to "0" and hides it when urgent issue is not allowed, so a stored
     * value cannot stay selected while hidden.
     */
    private void setupUrgent() {
        Map<String, BaseField> fields = ((FormAdapter) recyclerView.getAdapter()).getAllFields();
        if (!isUrgentAllowed) fields.get("IsUrgently").defaultValue = "0";
        fields.get("IsUrgently").visible = isUrgentAllowed;
    }

    /**
     * Appends a picked file as a DocumentAttachment with its name, size, path and temporary id;
     * the path is what removeAttachment later deletes.
     */
    public void addAttachment(String fileName, String pathName, double size, String attachmentTempId) {
        Map<String, BaseField> fields = ((FormAdapter) recyclerView.getAdapter()).getAllFields();
        ItemsField itemsField = (ItemsField) fields.get("Attachments");
        BaseStructure meta = new DocumentAttachment();
        meta.setFieldValue(fileName, "FileName");
        meta.setFieldValue(size, "FileSize");
        meta.setFieldValue(pathName, "FilePath");
        meta.setFieldValue(attachmentTempId, "AttachmentTempID");
        itemsField.items.add(meta);
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    /**
     * Builds the card type filter. An IsDigital filter is added when the category and permissions
     * point to one kind: category "2" with digital allowed gives "1", category "1" with corporate
     * allowed gives "0", and category "0" picks the only allowed kind. With both kinds allowed
     * under "0" there is no IsDigital filter. An IssueAvailable filter is added when the setting
     * is on; with neither filter it returns null.
     */
    private ArrayList<FilterStatement$Statement> getFilterForCardTypeDictionary() {
        boolean corpCardAllowed = isCorpCardAllowed();
        boolean digitalCardAllowed = isDigitalCardAllowed();
        String cardCategory = StatusHelper.getCorpCardCategory("CorpCardNew");
        boolean addDigitalFilter = digitalCardAllowed && ("2".equals(cardCategory) || ((!corpCardAllowed) && ("0".equals(cardCategory))));
        boolean addCorpFilter = corpCardAllowed && ("1".equals(cardCategory) || ((!digitalCardAllowed) && ("0".equals(cardCategory))));
        // The digital filter wins when both could apply; with neither the value is null and no
        // statement is built.
        String isDigitalValue = (addDigitalFilter) ? "1" : ((addCorpFilter) ? "0" : null);
        FilterStatement$Statement isDigitalFilter = !TextUtils.isEmpty(isDigitalValue) ? new FilterStatement$Statement("IsDigital", isDigitalValue) : null;
        FilterStatement$Statement useAvailableFilter = (useCardTypeFlagIssueAvailable) ? new FilterStatement$Statement("IssueAvailable", "1") : null;

        if (isDigitalFilter == null && useAvailableFilter == null ) {
            return null;
        }

        ArrayList<FilterStatement$Statement> result = new ArrayList<>(2);
        if (isDigitalFilter != null)  result.add(isDigitalFilter);
        if (useAvailableFilter != null)  result.add(useAvailableFilter);
        return result;
    }

    /**
     * An empty category is always allowed; "0" needs either kind, "1" corporate cards and "2"
     * digital cards. Any other category value is refused.
     */
    private boolean isCardCategoryAllowed() {
        boolean corpCardAllowed = isCorpCardAllowed();
        boolean digitalCardAllowed = isDigitalCardAllowed();
        String cardCategory = StatusHelper.getCorpCardCategory("CorpCardNew");
        boolean allowed = TextUtils.isEmpty(cardCategory)
                || ("0".equals(cardCategory) && (corpCardAllowed || digitalCardAllowed))
                || ("1".equals(cardCategory) && corpCardAllowed)
                || ("2".equals(cardCategory) && digitalCardAllowed);
        return allowed;
    }

    @Override
    public void updateDocumentNumber(String documentNumber) { /* do nothing */ }

    @Override
    public boolean checkControls() {
        return true;
    }

    /**
     * The field's label holds the name of the method to call on this listener, so click handling
     * is set up by the form definition.
     */
    @Override
    public void onClick(View v) {
        BaseField field = ((FieldView2) v).getFormField();
        FormUtils.invokeMethod(this, field.label);
    }

    /**
     * Value changes are routed the same way, by the method name stored in the field's hint.
     */
    @Override
    public void onChange(View v) {
        BaseField field = ((FieldView2) v).getFormField();
        FormUtils.invokeMethod(this, field.hint);
    }

    /**
     * Focus loss is routed by the method name stored in the field's placeholder.
     */
    @Override
    public void onLostFocus(View v) {
        BaseField field = ((FieldView2) v).getFormField();
        FormUtils.invokeMethod(this, field.placeholder);
    }

    /**
     * The date is kept as a millisecond string; an empty value opens the picker without a preset
     * date. The birth date may not be later than today, and the field name goes with the args so
     * onSelectDate knows which field to fill.
     */
    @Override
    public void onCallDatePicker(View v) {
        BaseField field = ((DateFieldView) v).getFormField();
        Bundle args = new Bundle();
        if (!TextUtils.isEmpty(field.defaultValue)) {
            long value = Long.valueOf(field.defaultValue);
            args.putLong("Date", value);
        }
        if ("HolderBirthDate".equals(field.name)) {
            long maxDate = DateUtils.getTodayMillis();
            args.putLong("MaxDate", maxDate);
        }
        args.putString("FieldName", field.name);

        DatePickerFragment fragment = new DatePickerFragment();
        fragment.setArguments(args);
        fragment.listener = this;
        fragment.show(((AppCompatActivity) recyclerView.getContext()).getSupportFragmentManager(), "datePicker");
    }

    /**
     * Clears the date to null, not empty; the residence date change is copied to the registration
     * date as well.
     */
    @Override
    public void onClearDate(Bundle data) {
        String fieldName = data.getString("FieldName");
        Map<String, BaseField> fields = ((FormAdapter) recyclerView.getAdapter()).getAllFields();
        BaseField field = fields.get(fieldName);
        if (field != null) {
            field.defaultValue = null;
            if ("ResidenceLivingDate".equals(fieldName)) {
                // синхронизируем детей
                fields.get("RegistrationLivingDate").defaultValue = null;
            }
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * Stores the picked millis as a string; an unknown field name is ignored with no refresh.
     */
    @Override
    public void onSelectDate(Bundle data) {
        String fieldName = data.getString("FieldName");
        long selectedDate = data.getLong("Date");
        Map<String, BaseField> fields = ((FormAdapter) recyclerView.getAdapter()).getAllFields();
        BaseField field = fields.get(fieldName);
        if (field != null) {
            field.defaultValue = String.valueOf(selectedDate);
            if ("ResidenceLivingDate".equals(fieldName)) {
                // синхронизируем детей
                fields.get("RegistrationLivingDate").defaultValue = field.defaultValue;
            }
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * Opens the dictionary named by the field's value, first refusing the card type list with a
     * message when no card type is available.
     */
    @Override
    public void onCallDictionary(View v) {
        FieldView2 view = (FieldView2) v;
        BaseField field = view.getFormField();
        String dictionaryName = field.value;

        if ("CCCardType".equals(dictionaryName) && !hasCardTypes()) {
            Context context = recyclerView.getContext();
            String message = ResourceStrings.getString(context, ResourceIds.noAvailableCardTypesMessage);
            DialogHelper.showInfo(((AppCompatActivity) recyclerView.getContext()), message);
            return;
        }

        Bundle data = new Bundle();
        // The activity's intent extras are copied in first, so the per-dictionary keys below are
        // added to them.
        data.putAll(((AppCompatActivity) recyclerView.getContext()).getIntent().getExtras());
        data.putString("DictionaryName", dictionaryName);
        Map<String, BaseField> fields = ((FormAdapter) recyclerView.getAdapter()).getAllFields();

        switch (dictionaryName) {
            case "Country":
                // Country and currency lists open pre-searched with the current name or ISO code.
                field = fields.get(getCountryNameFieldName(field.name));
                data.putString("Search", field.defaultValue);
                break;
            case "Branches":
                // Only the issuing branch picker is limited to licensed branches; the delivery
                // branch picker gets no filter.
                if ("BranchName".equals(field.name)) {
                    data.putBoolean("OnlyBranchesWithLicenseAdvanced", true);
                    data.putBoolean("ONLY_WITH_CORP_CARDS_LICENSE", true);
                }
                break;
            case "Currency":
                field = fields.get("CardCurrencyIsoCode");
                data.putString("Search", field.defaultValue);
                break;
            case "BranchesMapViewMode":
                data.putInt("TYPE", Office.TYPE_ISSUE_COR_CARD);
                break;
            case "Account":
                // Account lists include a not-specified row, which returns 0 and clears the
                // account in dictionaryCallback; type and branch filters are added only when set.
                data.putBoolean("SHOW_ITEM_NOT_SPECIFIED", true);
                data.putBoolean("ONLY_WITH_CORP_CARDS_LICENSE", true);
                String[] accountsTypesNames = allowedAccountTypesNames;
                if (accountsTypesNames.length > 0) data.putStringArray("ACCOUNTS_TYPES_NAMES", accountsTypesNames);
                String branchId = fields.get("BranchBankRecordID").defaultValue;
                if (!TextUtils.isEmpty(branchId)) data.putStringArray("BRANCHES_IDS", new String[] {branchId});
                break;
            case "CCCardType":
                ArrayList<FilterStatement$Statement> isDigitalFilter = getFilterForCardTypeDictionary();
                if (isDigitalFilter != null) data.putParcelableArrayList("Filter", isDigitalFilter);
                break;
            case "CorpCard":
                // The main card list is limited to the configured statuses, the chosen card type
                // and the accounts allowed for a main card, each only when non-empty.
                String[] statuses = allowedStatusesForAdditionalKind;
                if (statuses.length > 0) data.putStringArray("SYSTEM_STATUSES", statuses);
                String cardTypeId = fields.get("CardTypeId").defaultValue;
                if (!TextUtils.isEmpty(cardTypeId)) data.putStringArray("CORP_CARD_TYPES_IDS", new String[] {cardTypeId});
                int[] allowedAccountsIds = getAllowedAccountsIdsForMainCard();
                if (allowedAccountsIds.length > 0) data.putIntArray("AccountsIds", allowedAccountsIds);
                break;
        }

        FormUtils.showDictionary((AppCompatActivity) recyclerView.getContext(), data, this, view.getFormField());
    }

    @Override
    public void onDictionaryClosed(Bundle data) {
        // The dictionary name, the opening field and the picked row all come back in the result
        // bundle and are passed straight to dictionaryCallback.
        String dictionaryName = data.getString("DictionaryName");
        String fieldName = data.getString("FieldName");
        ContentValues dictionaryItemData = data.getParcelable("DictionaryItemData");
        dictionaryCallback(dictionaryName, fieldName, dictionaryItemData);
    }

    @Override
    public void onDictionaryDismissed(Bundle data) { /* do nothing */ }

    /**
     * For limits the row opens in the limit form along with the whole list; for attachments the
     * file is shared through the activity's controller, so the context must be a
     * ControllerProvider whose controller is the petition edit form.
     */
    @Override
    public void onActionButtonClick(View v, int position) {
        BaseField field = ((FieldView2) v).getFormField();
        switch (field.type) {
            case CORP_CARD_LIMITS:
                RowsField repeatable = (RowsField) field;
                Object obj = repeatable.items.get(position);
                FormUtils.openCorpCardLimitForm((AppCompatActivity) recyclerView.getContext(), repeatable.items, (CorpCardLimit) obj);
                break;
            case ATTACHMENTS_LIST:
                ItemsField items = (ItemsField) field;
                DocumentAttachment attachment = (DocumentAttachment) items.items.get(position);
                IssueCorpCardPetitionEditFormController editForm = (IssueCorpCardPetitionEditFormController) ((ControllerProvider) recyclerView.getContext()).getController();
                editForm.shareAttachment(attachment);
                break;
        }
    }

    /**
     * Each delete asks for confirmation first; the last callback argument is 1 for a limit and 0
     * for an attachment, so the two are removed by different paths.
     */
    @Override
    public void onDeleteButtonClick(View v, int position) {
        BaseField field = ((FieldView2) v).getFormField();
        switch (field.type) {
            case CORP_CARD_LIMITS:
                DialogHelper.showMessageDialog((AppCompatActivity) recyclerView.getContext(), deleteCardLimitConfirmText, null,
                        new IssueCorpCardPetitionFieldsCallback(this, position, 1));
                break;
            case ATTACHMENTS_LIST:
                DialogHelper.showMessageDialog((AppCompatActivity) recyclerView.getContext(), deleteAttachmentConfirmText, null,
                        new IssueCorpCardPetitionFieldsCallback(this, position, 0));
                break;
        }
    }

    @Override
    public void onChangeItem(Bundle data) {
        // A bundle without Position means a new limit, which is appended; otherwise the limit at
        // that position is replaced.
        boolean isCreated = !data.containsKey("Position");
        Map<String, BaseField> fields = ((FormAdapter) recyclerView.getAdapter()).getAllFields();
        RowsField repeatable = (RowsField) fields.get("Limits");
        CorpCardLimit obj = data.getParcelable("DATA");

        if (isCreated) {
            repeatable.items.add(obj);
        } else {
            int position = data.getInt("Position");
            repeatable.items.set(position, obj);
        }

        recyclerView.getAdapter().notifyDataSetChanged();
    }

    public void onAddAttachmentClick() {
        Map<String, BaseField> fields = ((FormAdapter) recyclerView.getAdapter()).getAllFields();
        ItemsField attachments = (ItemsField) fields.get("Attachments");
        // A null list counts as zero attachments; the current count and total size go to the
        // picker with the configured limits.
        int attachmentsCount = (attachments.items == null) ? 0 : attachments.items.size();
        double attachmentsSize = DocumentUtils2.sumAttachmentSizes(attachments.items);
        FormUtils.pickAttachmentFile((AppCompatActivity) recyclerView.getContext(), attachmentsCount, attachmentsSize, attachmentMaxCount, attachmentsMaxTotalSizeInKb, null);
    }

    public void onAddCardLimitClick() {
        Map<String, BaseField> fields = ((FormAdapter) recyclerView.getAdapter()).getAllFields();
        RowsField repeatable = (RowsField) fields.get("Limits");
        // A null limit opens the form to create a new entry, which comes back through onChangeItem
        // without a Position.
        FormUtils.openCorpCardLimitForm((AppCompatActivity) recyclerView.getContext(), repeatable.items, null);
    }

    @Override
    public void setupForm() {
        setupResidenceAddress(false);
        setupEmployeeDocs();
        setupCountry("HolderNationalityText");
        setupCountry("RegistrationCountryText");
        setupCountry("ResidenceCountryText");
        setupCardAccountField();
        setupCurrency();
        setupCardKind();
        setupMainCard();
        setupUrgent();
        setupAgreementAcceptedField();
        setupDeliveryPlace();
        setupBranch();
    }

    /**
     * Called through a field's stored method name when the address match changes; values in the
     * hidden group are cleared.
     */
    public void onRegistrationIsResidenceStateChange() {
        setupResidenceAddress(true);
        ((GroupedFieldsAdapter) recyclerView.getAdapter()).notifyDataSetChanged();
    }

    /**
     * Copies the typed delivery place into DeliveryAddressFull, the field shown as the place when
     * an address is required.
     */
    public void onDeliveryPlaceLostFocus() {
        Map<String, BaseField> fields = ((FormAdapter) recyclerView.getAdapter()).getAllFields();
        BaseField field = fields.get(DELIVERY_PLACE_FIELD_NAME);
        BaseField addressField = fields.get("DeliveryAddressFull");
        addressField.defaultValue = field.defaultValue;
    }

    /**
     * Builds the embossed name as first name, then a space and the surname when the surname is
     * non-empty; with an empty first name and a surname the result starts with a space.
     */
    public void transliterate() {
        Map<String, BaseField> fields = ((FormAdapter) recyclerView.getAdapter()).getAllFields();
        BaseField firstName = fields.get("CardHolderName");
        BaseField lastName = fields.get("CardHolderSurname");
        BaseField name = fields.get("CardEmbossedName");
        String firstNameLatin = transliterator.transliterate(firstName.defaultValue);
        String lastNameLatin = transliterator.transliterate(lastName.defaultValue);
        name.defaultValue = firstNameLatin.concat(!TextUtils.isEmpty(lastNameLatin) ? " ".concat(lastNameLatin) : lastNameLatin);
        ((GroupedFieldsAdapter) recyclerView.getAdapter()).refreshField(name);
    }

    @Override
    public void onDeleteButtonClick(View v, int position, Bundle data) { /* do nothing */ }

    @Override
    public void onActionButtonClick(View v, int position, Bundle data) { /* do nothing */ }

    /**
     * Static entry points for the confirmation callback; the bundle is passed on but not used, and
     * removal happens only when confirmed.
     */
    public static void confirmRemoveCardLimit(IssueCorpCardPetitionFieldsListener presenter, int position, Bundle data, boolean isConfirmed) {
        presenter.removeCardLimitIfConfirmed(position, data, isConfirmed);
    }

    public static void confirmRemoveAttachment(IssueCorpCardPetitionFieldsListener presenter, int position, Bundle data, boolean isConfirmed) {
        presenter.removeAttachmentIfConfirmed(position, data, isConfirmed);
    }

    /**
     * Removes nothing unless the user confirmed the dialog.
     */
    private void removeCardLimitIfConfirmed(int position, Bundle data, boolean isConfirmed) {

        if (isConfirmed) {
            removeCardLimit(position);
        }
    }

    private void removeAttachmentIfConfirmed(int position, Bundle data, boolean isConfirmed) {
        if (isConfirmed) {
            removeAttachment(position);
        }
    }

    @Override
    public void onAfterSync(View v) { /* do nothing */ }
}
