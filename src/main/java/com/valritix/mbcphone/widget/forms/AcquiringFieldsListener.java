/*
 * Drives the editable fields of an acquiring application form shown in a RecyclerView, reading and
 * writing the adapter's field map by field name. setupForm(Acquiring) prepares the form: it stores
 * the allowed account ids and sets labels, the account required flag, address and tariff
 * visibility and the three offer fields. It must run before the account dictionary opens, because
 * onCallDictionary filters accounts with the ids it stores. User events then come back through the
 * listener callbacks. Dictionary picks fill account, bank, register and calculation-type fields,
 * date picks store timestamps as text, and losing focus with turnover and quantity filled asks the
 * edit controller for tariffs. Most changes reach the screen by refreshing only the affected
 * field.
 */
package com.valritix.mbcphone.widget.forms;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.URLUtil;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.document.actions.AccountUtils;
import app.model.BankData;
import app.model.BankDetails;
import app.resources.Drawables;
import app.resources.ResourceIds;
import app.attachment.upload.ResourceStrings;
import app.util.DialogHelper;
import app.util.ThemeUtils;
import app.util.FormUtils;
import app.ui.list.GroupedFieldsAdapter;
import app.widget.field.DateFieldView;
import app.widget.field.FieldView2;
import app.widget.field.TextField;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.dialogs.DatePickerFragment;
import com.valritix.mbcphone.structures.Account;
import com.valritix.mbcphone.structures.Acquiring;
import com.valritix.mbcphone.structures.Branch;
import com.valritix.mbcphone.widget.fields.model.BaseField;
import com.valritix.mbcphone.widget.fields.model.RangeField;

import listeners.ControllerProvider;
import listeners.DictionaryListener2;
import listeners.FieldsListener;
import listeners.FormAdapter;
import listeners.FormFieldListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Abstract, so only subclasses are created; the adapter behind recyclerView must be both a
 * FormAdapter and a GroupedFieldsAdapter, because the methods here cast it to each.
 */
public abstract class AcquiringFieldsListener implements FormFieldListener, DictionaryListener2, FieldsListener  {
    /**
     * Keys into the adapter's field map; each must match a field defined by the form, because most
     * lookups below use the result without a null check.
     */
    protected static final String ACCOUNT_ID_FIELD_NAME = "AccountId";
    protected static final String CHARGE_ACCOUNT_ID_FIELD_NAME = "ChargeAccountId";
    protected static final String BRANCH_BANK_RECORD_ID_FIELD_NAME = "BranchBankRecordID";
    protected static final String ACCOUNT_FIELD_NAME = "Account";
    protected static final String RECEIVER_BANK_NAME_FIELD_NAME = "ReceiverBankName";
    protected static final String RECEIVER_BANK_BIC_FIELD_NAME = "ReceiverBankBic";
    protected static final String CHARGE_ACCOUNT_FIELD_NAME = "ChargeAccount";
    protected static final String BOXED_PRODUCT_NAME_FIELD_NAME = "PackageName";
    protected static final String ACTIVITY_TYPE_ID_FIELD_NAME = "ActivityTypeId";
    protected static final String TARIFF_PERCENT_FIELD_NAME = "Tariff";
    /**
     * The Dict/Id pairs work together: the Id field receives the dictionary item's Value and the
     * Dict field shows its Description.
     */
    protected static final String TYPE_CALC_DICT_FIELD_NAME = "typeCalcCashDict";
    protected static final String TYPE_CALC_ID_FIELD_NAME = "TypeCalcCash";
    protected static final String TARIFF_ID_FIELD_NAME = "TariffId";
    protected static final String OPERATION_REGISTER_ID_FIELD_NAME = "OperationRegister";
    protected static final String OPERATION_REGISTER_DICT_FIELD_NAME = "operationRegisterDict";
    protected static final String DOCUMENT_NUMBER_FIELD_NAME = "DocumentNumber";
    protected static final String ORG_REG_ADDRESS_NAME_FIELD_NAME = "OrgRegAddress";
    protected static final String ORG_LEGAL_ADDRESS_NAME_FIELD_NAME = "OrgLegalAddress";
    protected static final String AVERAGE_MONTHLY_TURNOVER_FIELD_NAME = "AverageMonthlyTurnover";
    protected static final String OUR_BANK_TARIFF_NAME_FIELD_NAME = "OurBankCardsTariff";
    protected static final String OTHER_BANK_TARIFF_NAME_FIELD_NAME  = "OtherBankCardsTariff";
    protected static final String EQUIPMENT_QUANTITY_FIELD_NAME = "EquipmentQuantity";
    protected static final String ORGANIZATION_NAME_FIELD_NAME = "OrgName";
    /**
     * Offer fields get their label, title and agreement text in setupOfferField, and onClick shows
     * or opens that text.
     */
    protected static final String OFFER_ACCEPT_TEXT_FIELD_NAME = "offerAcceptText";
    protected static final String OFFER_PAY_TEXT_FIELD_NAME = "offerPayText";
    protected static final String OFFER_TEXT_FIELD_NAME = "offerText";

    /**
     * This is only a prefix test, so https links match as well; URLUtil.isValidUrl then checks the
     * whole string.
     */
    private static final String LINK_HTTP_SCHEME = "http";

    protected final RecyclerView recyclerView;
    /**
     * Taken from the global client when the listener is built, then used for every account and
     * branch lookup.
     */
    protected final BankData bankData;

    /**
     * Null until setupForm(Acquiring) runs; it holds bank record ids, not document ids.
     */
    private List<String> allowedAccountIds;

    public AcquiringFieldsListener(final RecyclerView recyclerView) {
        this.bankData = (BankData) MBSClient.instance.pushController.bankData;
        this.recyclerView = recyclerView;
    }

    /**
     * Writes one chosen account into an id/name field pair; only the name field is redrawn, and
     * the id field changes without a refresh.
     */
    private void setupAccountField(final Map<String, BaseField> fieldMap,
                                     final Account account,
                                     final String idName,
                                     final String nameName) {
        // The id field gets the account's bank id while the name field is filled from accountId;
        // onCallDictionary compares allowedAccountIds against the bank id as well, so the two places
        // must keep using the same member.
        fieldMap.get(idName).defaultValue = account.bankRecordId;
        final RangeField field = (RangeField) fieldMap.get(nameName);
        FormUtils.fillAccountFields(field, account.documentId, false, false);
        ((GroupedFieldsAdapter) recyclerView.getAdapter()).refreshField(field);
    }

    /**
     * Only non-empty values overwrite the three tariff fields, so an empty value keeps the old
     * one, and visibility is then computed from whatever each field holds. Example: with bankName
     * "A" and empty city and BIC, and all three fields empty before, only TariffId becomes
     * visible; if OurBankCardsTariff already held text, it stays visible.
     */
    public void handleTariffData(final BankDetails bankDetails) {
        final FormAdapter adapter = (FormAdapter) recyclerView.getAdapter();
        final Map<String, BaseField> fields = adapter.getFields();

        if (!TextUtils.isEmpty(bankDetails.bankName)) {
            fields.get(TARIFF_ID_FIELD_NAME).defaultValue = bankDetails.bankName;
        }
        if (!TextUtils.isEmpty(bankDetails.bankCity)) {
            fields.get(OUR_BANK_TARIFF_NAME_FIELD_NAME).defaultValue = bankDetails.bankCity;
        }
        if (!TextUtils.isEmpty(bankDetails.bankBic)) {
            fields.get(OTHER_BANK_TARIFF_NAME_FIELD_NAME).defaultValue = bankDetails.bankBic;
        }

        setupFieldsVisibility(
                fields,
                TARIFF_ID_FIELD_NAME,
                OUR_BANK_TARIFF_NAME_FIELD_NAME,
                OTHER_BANK_TARIFF_NAME_FIELD_NAME
        );
    }

    @Override
    public void onAfterSync(final View extraContentView) {

    }

    /**
     * Always reports the controls as valid, so nothing here blocks the form.
     */
    @Override
    public boolean checkControls() {
        return true;
    }

    @Override
    public void onCallDatePicker(final View view) {
        final DateFieldView dateField = (DateFieldView) view;
        final BaseField field = dateField.getFormField();

        final Bundle args = new Bundle();
        if (!TextUtils.isEmpty(field.defaultValue)) {
            // The field keeps its date as a numeric timestamp string (see onSelectDate), which
            // Long.valueOf turns back into the picker's preset; an empty value opens the picker
            // without a preset.
            args.putLong("Date", Long.valueOf(field.defaultValue));
        }
        // onSelectDate and onClearDate find the field again through this same FieldName key.
        args.putString("FieldName", field.name);

        final DatePickerFragment fragment = new DatePickerFragment();
        fragment.setArguments(args);
        fragment.listener = this;
        // The RecyclerView's context must be an AppCompatActivity so that its fragment manager can
        // host the picker.
        fragment.show(((AppCompatActivity) recyclerView.getContext()).getSupportFragmentManager(), "datePicker");
    }

    /**
     * Opens the dictionary named by the tapped field's value, not its name, and adds an account
     * filter only for the Account dictionary.
     */
    @Override
    public void onCallDictionary(final View view) {
        final FormAdapter adapter = (FormAdapter) recyclerView.getAdapter();
        final Map<String, BaseField> fields = adapter.getFields();

        final Bundle args = new Bundle();
        final FieldView2 fieldView = (FieldView2) view;
        final String dictionaryName = fieldView.getFormField().value;

        args.putString("DictionaryName", dictionaryName);

        if (ACCOUNT_FIELD_NAME.equals(dictionaryName)) {
            // Row ids passed to the dictionary: the currently selected account and every account not allowed
            final List<Integer> allowedAccountRowIds = new ArrayList<>();
            // The selection is looked up among the current customer's accounts, and its document
            // id is used directly, so the value must name one of that customer's accounts.
            final String selectedAccountId = fields.get(ACCOUNT_FIELD_NAME).defaultValue;
            if (!TextUtils.isEmpty(selectedAccountId)) {
                allowedAccountRowIds.add(bankData.findAccountInCustomer(
                        selectedAccountId, AccountUtils.getCurrentCustomerId()).documentId);
            }
            // Example: accounts with bank ids 10, 20, 30 and document ids 1, 2, 3, allowed ids
            // [10, 20], and a selection resolving to document 1 give [1, 3].
            for (final Account account : (List<Account>) bankData.accounts) {
                if (!allowedAccountIds.contains(account.bankRecordId)) {
                    allowedAccountRowIds.add(account.documentId);
                }
            }

            // Bundle.putIntArray needs a primitive array, so the boxed list is unboxed here.
            final int[] forbiddenRowIds = allowedAccountRowIds.stream()
                    .mapToInt((i) -> i).toArray();
            args.putIntArray("AccountsIds", forbiddenRowIds);
        }

        FormUtils.showDictionary((AppCompatActivity) recyclerView.getContext(),
                args, this, fieldView.getFormField());
    }

    @Override
    public void onChange(final View view) {

    }

    /**
     * Unknown field names are ignored; for a known field, the date is emptied so the next picker
     * opens without a preset.
     */
    @Override
    public void onClearDate(final Bundle bundle) {
        final String name = bundle.getString("FieldName");

        final FormAdapter adapter = (FormAdapter) recyclerView.getAdapter();
        final Map<String, BaseField> fields = adapter.getFields();
        final BaseField field = fields.get(name);
        if (field != null) {
            field.defaultValue = null;
            ((GroupedFieldsAdapter) recyclerView.getAdapter()).refreshField(fields.get(name));
        }
    }

    @Override
    public void onClick(final View view) {
        // Only TextField views react; their form field's format holds either a link or a text to
        // display.
        if (view instanceof TextField) {
            final Context context = view.getContext();
            final TextField field = (TextField) view;

            final String link = field.getFormField().format;

            // Text that fails either test, such as plain offer wording, goes to the dialog instead
            // of the browser.
            if (link.startsWith(LINK_HTTP_SCHEME) && URLUtil.isValidUrl(link)) {
                final Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
                view.getContext().startActivity(browserIntent);
            }
            else {
                // For offer fields, iconName holds the offer title string and format holds the
                // document's agreement text, as set by setupOfferField.
                DialogHelper.showActionDoneDialog(context,
                        field.getFormField().iconName,
                        field.getFormField().format,
                        ResourceStrings.getString(context, ResourceIds.close),
                        null, ThemeUtils.loadDrawable(context,
                                ResourceIds.key_operationWarningIcon,
                                Drawables.ic_circle_warning_2,
                                false, false),
                        null, null);
            }
        }
    }

    @Override
    public void onDictionaryClosed(final Bundle bundle) {
        String name = bundle.getString("DictionaryName");
        // A close without a dictionary name or without chosen item data is ignored, and names
        // other than the three cases below change nothing.
        if (name == null) return;
        final ContentValues data = bundle.getParcelable("DictionaryItemData");
        if (data == null) return;
        final FormAdapter adapter = (FormAdapter) recyclerView.getAdapter();
        final Map<String, BaseField> fields = adapter.getFields();

        switch (name) {
            case ACCOUNT_FIELD_NAME: {
                // Value carries the account's document id as text; Integer.valueOf throws
                // NumberFormatException on non-numeric text.
                final Account account = bankData.findAccountById(
                        Integer.valueOf(data.getAsString("Value")));
                final Branch branch = bankData.findBranch(account.accountOwner);
                // The account owner serves both as the branch record id and as the key that finds
                // the branch for the receiver bank details.
                fields.get(BRANCH_BANK_RECORD_ID_FIELD_NAME).defaultValue = account.accountOwner;

                // The same account fills both the main and the charge account pairs.
                setupAccountField(fields, account, ACCOUNT_ID_FIELD_NAME, ACCOUNT_FIELD_NAME);
                setupAccountField(fields, account, CHARGE_ACCOUNT_ID_FIELD_NAME,
                        CHARGE_ACCOUNT_FIELD_NAME);

                // The receiver bank name changes without a refresh; only the BIC field is redrawn,
                // with the payment name as its alias.
                fields.get(RECEIVER_BANK_NAME_FIELD_NAME).defaultValue =
                        branch.paymentName;
                final BaseField receiverBic = fields.get(RECEIVER_BANK_BIC_FIELD_NAME);
                receiverBic.defaultValue = branch.bic;
                receiverBic.alias = branch.paymentName;
                ((GroupedFieldsAdapter) recyclerView.getAdapter()).refreshField(receiverBic);
                break;
            }
            case OPERATION_REGISTER_ID_FIELD_NAME: {
                // Value goes to the register id field and Description to the display field; only
                // the display field is refreshed.
                fields.get(OPERATION_REGISTER_ID_FIELD_NAME).defaultValue =
                        data.getAsString("Value");
                final BaseField dictField = fields.get(OPERATION_REGISTER_DICT_FIELD_NAME);
                dictField.defaultValue = data.getAsString("Description");
                ((GroupedFieldsAdapter) recyclerView.getAdapter()).refreshField(dictField);
                break;
            }
            // The CashCalcType dictionary fills the TypeCalcCash pair in the same Value and
            // Description way.
            case "CashCalcType": {
                fields.get(TYPE_CALC_ID_FIELD_NAME).defaultValue = data.getAsString("Value");
                final BaseField dictField = fields.get(TYPE_CALC_DICT_FIELD_NAME);
                dictField.defaultValue = data.getAsString("Description");
                ((GroupedFieldsAdapter) recyclerView.getAdapter()).refreshField(dictField);
                break;
            }
        }
    }

    @Override
    public void onDictionaryDismissed(final Bundle bundle) {

    }


    /**
     * Any focus loss asks for tariffs again once turnover and equipment quantity are both filled.
     * Turnover falls back to 0.0 if it cannot be parsed, while a non-integer quantity skips the
     * request.
     */
    @Override
    public void onLostFocus(final View view) {
        final Map<String, BaseField> fields
                = ((FormAdapter) recyclerView.getAdapter()).getFields();
        final String avgMonthlyTurnoverValue =
                fields.get(AVERAGE_MONTHLY_TURNOVER_FIELD_NAME).defaultValue;
        final String equipmentQuantity =
                fields.get(EQUIPMENT_QUANTITY_FIELD_NAME).defaultValue;

        // The request goes through casts, so the activity must be a ControllerProvider whose
        // controller is an AcquiringEditFormController.
        if (!TextUtils.isEmpty(avgMonthlyTurnoverValue) && !TextUtils.isEmpty(equipmentQuantity)) {
            final String activityTypeId = fields.get(ACTIVITY_TYPE_ID_FIELD_NAME).defaultValue;
            final int quantity;
            try {
                // Integer.valueOf rejects "2.5", " 3" and values beyond int range, and each of
                // these ends the handler with no request; a signed value such as "-1" is accepted.
                quantity = Integer.valueOf(equipmentQuantity);
            } catch (NumberFormatException e) {
                return;
            }
            ((AcquiringEditFormController)
                    ((ControllerProvider) recyclerView.getContext()).getController())
                    .requestTariffData(activityTypeId,
                            FormUtils.parseLocalizedDouble(avgMonthlyTurnoverValue, 0.0),
                            quantity);
        }
    }

    @Override
    public void onSelectDate(final Bundle bundle) {
        final String name = bundle.getString("FieldName");

        // Bundle.getLong returns 0 when the Date key is missing.
        final long timeStamp = bundle.getLong("Date");

        final FormAdapter adapter = (FormAdapter) recyclerView.getAdapter();
        final Map<String, BaseField> fields = adapter.getFields();

        // Unknown field names are ignored; otherwise the timestamp is stored as decimal text, and
        // notifyChanged runs before the row is redrawn.
        final BaseField field = fields.get(name);
        if (field != null) {
            field.defaultValue = String.valueOf(timeStamp);
            field.notifyChanged();
            ((GroupedFieldsAdapter) recyclerView.getAdapter()).refreshField(fields.get(name));
        }
    }

    /**
     * Shows each named field exactly when its defaultValue is non-empty, then redraws it; every
     * name must exist in the map.
     */
    public void setupFieldsVisibility(final Map<String, BaseField> commonFields,
                                      final String... fieldNames) {
        final GroupedFieldsAdapter adapter = (GroupedFieldsAdapter) recyclerView.getAdapter();
        for (String fieldName : fieldNames) {
            final BaseField field = commonFields.get(fieldName);
            field.visible = !TextUtils.isEmpty(field.defaultValue);
            adapter.refreshField(field);
        }
    }

    /**
     * This no-argument hook does nothing; the work is done in setupForm(Acquiring).
     */
    @Override
    public void setupForm() {
    }

    /**
     * fieldValue is the field key: the shown value becomes the nameResourceId string, iconName
     * becomes the iconResourceId string, and format becomes the document's text under formatField,
     * or "" when that text is absent.
     */
    public void setupOfferField(final Acquiring document, final Map<String, BaseField> fields,
                                final String formatField, final String fieldValue,
                                final int nameResourceId, final int iconResourceId) {
        fields.get(fieldValue).defaultValue = recyclerView.getContext()
                .getResources()
                .getString(nameResourceId);
        fields.get(fieldValue).iconName = ResourceStrings.getString(recyclerView.getContext(),
                iconResourceId);
        fields.get(fieldValue).format = document.getStringField(formatField, "");
    }

    /**
     * Puts the given record id into DocumentNumber and redraws the whole list rather than a single
     * field.
     */
    @Override
    public void updateDocumentNumber(final String bankRecordId) {
        final FormAdapter adapter = (FormAdapter) recyclerView.getAdapter();
        final Map<String, BaseField> fields = adapter.getFields();
        fields.get(DOCUMENT_NUMBER_FIELD_NAME).defaultValue = bankRecordId;
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    public void setupForm(final Acquiring document) {
        // The meta value is cast to a list of strings without a check; it drives both the account
        // filter in onCallDictionary and the required flag below.
        allowedAccountIds = (List<String>) document.getMetaField(
                "AllowedAccountIds").value;
        final Map<String, BaseField> commonFields =
                ((GroupedFieldsAdapter) recyclerView.getAdapter()).allFields;
        // The organization name label is a formatted resource string built from the document's
        // OrgInn, or from "" when that is absent.
        commonFields.get(ORGANIZATION_NAME_FIELD_NAME).alias =
                ResourceStrings.getFormattedString(recyclerView.getContext(),
                        ResourceIds.organizationInnKio, document.getStringField("OrgInn", ""));
        commonFields.get(RECEIVER_BANK_BIC_FIELD_NAME).alias =
                document.getStringField("ReceiverBankName", "");
        // One allowed account leaves the Account field optional, two or more make it required, and
        // an empty list also leaves it optional.
        commonFields.get(ACCOUNT_FIELD_NAME).required = allowedAccountIds.size() > 1;

        // At most one address field shows: with both filled, only legal shows; with legal alone,
        // legal; with registration alone, registration; with both empty, the empty legal field.
        final boolean orgLegalAddressEmpty = document.getStringField(
                ORG_LEGAL_ADDRESS_NAME_FIELD_NAME, "").isEmpty();
        final boolean orgRegAddressEmpty = document.getStringField(
                ORG_REG_ADDRESS_NAME_FIELD_NAME, "").isEmpty();
        commonFields.get(ORG_LEGAL_ADDRESS_NAME_FIELD_NAME).visible = !orgLegalAddressEmpty
                || orgRegAddressEmpty;
        commonFields.get(ORG_REG_ADDRESS_NAME_FIELD_NAME).visible = orgLegalAddressEmpty
                && !orgRegAddressEmpty;

        // Boxed product and tariff fields with no value yet are hidden.
        setupFieldsVisibility(commonFields,
                BOXED_PRODUCT_NAME_FIELD_NAME,
                TARIFF_PERCENT_FIELD_NAME,
                OUR_BANK_TARIFF_NAME_FIELD_NAME,
                OTHER_BANK_TARIFF_NAME_FIELD_NAME
        );

        // All three offer fields use the offer text resource as their label and the title resource
        // as iconName.
        setupOfferField(document, commonFields, "AgreementFlagText",
                OFFER_TEXT_FIELD_NAME, ResourceIds.acquiringMainOfferText,
                ResourceIds.acquiringMainOfferTitle);
        setupOfferField(document, commonFields, "AgreementPayFlagText",
                OFFER_PAY_TEXT_FIELD_NAME, ResourceIds.acquiringPayOfferText,
                ResourceIds.acquiringPayOfferTitle);
        setupOfferField(document, commonFields, "AgreementAcceptFlagText",
                OFFER_ACCEPT_TEXT_FIELD_NAME, ResourceIds.acquiringAcceptOfferText,
                ResourceIds.acquiringAcceptOfferTitle);
    }
}
