/*
 * Drives an invoice form shown in a RecyclerView. Every handler reads and writes BaseField objects
 * through the adapter's field map, keyed by the name constants, and then redraws rows. Goods items
 * are created or edited in InvoiceGoodsFormActivity, started with request code 75. The result
 * comes back through onChangeItem, which updates the goods list and recomputes the VAT rows and
 * the total through setupNDS. Payer data comes from the contractors dictionary or from a
 * counterpart lookup keyed by the INN, with a confirmation dialog whenever it would overwrite
 * different values. savedTemplateName and savedPayerINN hold the last-seen values, so the focus
 * handlers act only when a value has changed.
 */
package com.valritix.mbcphone.widget.forms;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.valritix.mbcphone.activities.InvoiceGoodsFormActivity;
import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.dialogs.DatePickerFragment;
import com.valritix.mbcphone.structures.Currency;
import com.valritix.mbcphone.structures.InvoiceGoods;
import com.valritix.mbcphone.view.Keyboard;
import com.valritix.mbcphone.widget.fields.model.BaseField;
import com.valritix.mbcphone.widget.fields.model.CheckableListField;
import com.valritix.mbcphone.widget.fields.model.TableField;

import app.ui.list.GroupedFieldsAdapter;
import app.util.DialogHelper;
import app.model.BankData;
import app.parse.FragmentStringUtils;
import app.widget.field.DateFieldView;
import app.widget.field.FieldView2;
import app.widget.field.InvoiceGoodsField;
import app.util.FormUtils;
import listeners.ControllerProvider;
import listeners.ControlsValidator;
import listeners.DictionaryListener;
import listeners.DictionaryListener2;
import listeners.FieldsListener;
import app.host.FilterController;
import listeners.FormAdapter;
import listeners.FormFieldListener;
import app.bank.PermissionChecker;
import app.resources.ResourceIds;
import app.attachment.upload.ResourceStrings;
import app.document.actions.AccountUtils;
import app.document.actions.AmountFormat;
import app.document.actions.CurrencyUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Declared abstract, so a concrete form subclass is what gets created. Every handler casts the
 * adapter to FormAdapter to get the field map, and most also cast it to GroupedFieldsAdapter to
 * redraw, so the adapter must implement both.
 */
public abstract class InvoiceFieldsListener
        implements FormFieldListener, DictionaryListener, FieldsListener, ControlsValidator, DictionaryListener2 {
    /**
     * Keys into the adapter's field map. The handlers call methods on fields.get results without
     * null checks, so a form lacking one of these keys throws NullPointerException.
     */
    protected static final String TEMPLATE_NAME_FIELD_NAME = "TemplateName";
    protected static final String ADD_AS_TEMPLATE_FIELD_NAME = "SaveTemplate";
    protected static final String PAYER_INN_FIELD_NAME = "PayerINN";
    protected static final String PAYER_KPP_FIELD_NAME = "PayerKPP";
    protected static final String PAYER_FIELD_NAME = "PayerName";
    protected static final String PAYER_LEGAL_ADDRESS_FIELD_NAME = "PayerJurAddress";
    protected static final String DOCUMENT_NUMBER_FIELD_NAME = "DocumentNumber";
    protected static final String AMOUNT_FIELD_NAME = "DocSum";
    protected static final String NDS_SUM_FIELD_NAME = "NdsSum";
    protected static final String INVOICE_GOODS_FIELD_NAME = "Products";
    protected RecyclerView recyclerView;
    protected BankData bankData;
    /**
     * Baseline for onTemplateNameLostFocus, which calls equals on it. setupTemplateName must
     * therefore run before that handler can fire.
     */
    protected String savedTemplateName;
    /**
     * Stays null until savePayerINN runs, so isPayerINNChanged reports a change for the first
     * non-null INN.
     */
    protected String savedPayerINN;

    public InvoiceFieldsListener(RecyclerView recyclerView, BankData bankData) {
        this.recyclerView = recyclerView;
        this.bankData = bankData;
    }

    /**
     * setPayerData and dictionaryCallback fill the legal address only while this flag leaves the
     * field visible.
     */
    public void setupLegalAddressVisibility() {
        boolean visible = MBSClient.instance.sessionManager.getBankSettings().counterpartLegalAddressRequired;
        Map<String, BaseField> fields = ((FormAdapter) recyclerView.getAdapter()).getFields();
        fields.get(PAYER_LEGAL_ADDRESS_FIELD_NAME).visible = visible;
    }

    /**
     * Visibility is synced first, and only then is the current name recorded as the baseline for
     * later change checks.
     */
    public void setupTemplateName() {
        onAddAsTemplateStateChange();
        saveTemplateName();
    }

    public void onAddAsTemplateStateChange() {
        Map<String, BaseField> fields = ((FormAdapter) recyclerView.getAdapter()).getFields();
        // A checked box stores "1". Any other value, including null, hides the template name
        // field.
        boolean visible = "1".equals(fields.get(ADD_AS_TEMPLATE_FIELD_NAME).defaultValue);
        fields.get(TEMPLATE_NAME_FIELD_NAME).visible = visible;
        ((GroupedFieldsAdapter) recyclerView.getAdapter()).regroup();
        ((GroupedFieldsAdapter) recyclerView.getAdapter()).refreshField(fields.get(TEMPLATE_NAME_FIELD_NAME));
    }

    @Override
    public void onDeleteButtonClick(View itemView, int adapterPosition, Bundle extras) {
    }

    /**
     * No "Position" extra is put, which is how onChangeItem recognises an addition. The host
     * activity's extras are forwarded so the goods form gets the same context.
     */
    public void addInvoiceGoods() {
        Intent intent = new Intent(recyclerView.getContext(), InvoiceGoodsFormActivity.class);
        intent.putExtras(((Activity) recyclerView.getContext()).getIntent().getExtras());
        ((Activity) recyclerView.getContext()).startActivityForResult(intent, 75);
    }

    /**
     * Static entry points for dialog callbacks. They only forward their arguments to the private
     * instance methods.
     */
    public static void onContractorDataConfirmed(InvoiceFieldsListener listener, Bundle extras, boolean confirmed) {
        listener.confirmContractorData(extras, confirmed);
    }

    public static void onDeleteConfirmed(InvoiceFieldsListener listener, View itemView, int adapterPosition, Bundle extras, boolean confirmed) {
        listener.confirmDelete(itemView, adapterPosition, extras, confirmed);
    }

    /**
     * Does nothing unless the user confirmed. After removing the item it recomputes VAT and DocSum
     * before the redraw, so the total never keeps the deleted item's sum.
     */
    private void confirmDelete(View itemView, int adapterPosition, Bundle extras, boolean confirmed) {
        if (confirmed) {
            ((CheckableListField) ((InvoiceGoodsField) itemView).getFormField()).items.remove(adapterPosition);
            setupNDS();
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public void onDeleteButtonClick(View itemView, int adapterPosition) {
        // The dialog's answer reaches onDeleteConfirmed through FieldsDispatchCallback, which is
        // given this listener, the row view and its position.
        Bundle extras = new Bundle();
        extras.putString("Text", ResourceStrings.getString(recyclerView.getContext(), ResourceIds.deleteGoodsConfirmText));
        DialogHelper.showMessageDialog((AppCompatActivity) recyclerView.getContext(),
                null, extras, new FieldsDispatchCallback(this, itemView, adapterPosition, 2));
    }

    /**
     * Rebuilds the NdsSum table and the DocSum total from the goods list. The VAT share of a gross
     * sum is nds*sum/(100+nds): a Sum of 120 at Nds 20 gives 20*120/120 = 20. Items with the same
     * rate are added into one map entry, so two such items give a single row of 40.
     */
    public void setupNDS() {
        Map<String, BaseField> fields = ((FormAdapter) recyclerView.getAdapter()).getFields();
        ArrayList<InvoiceGoods> fieldItemList = ((CheckableListField) fields.get(INVOICE_GOODS_FIELD_NAME)).items;
        // VAT amount per rate, calculated from the gross sum of each item
        HashMap<Double, Double> ndsSumsMap = new HashMap<>();
        double amountSum = 0;
        for (InvoiceGoods invoiceGoods : fieldItemList) {
            double sum = invoiceGoods.getMetaField("Sum").getDoubleOrDefault(0.0d);
            double nds = invoiceGoods.getMetaField("Nds").getDoubleOrDefault(0.0d);
            // Items with a zero or missing rate produce no VAT row, but their Sum still counts
            // toward amountSum below.
            if (Double.compare(nds, 0.0d) > 0) {
                double ndsSum = (nds * sum) / (100.0d + nds);
                Double fullNdsSum = ndsSumsMap.get(nds);
                if (fullNdsSum != null) {
                    ndsSum += fullNdsSum;
                }
                ndsSumsMap.put(nds, ndsSum);
            }
            amountSum += sum;
        }
        ArrayList<Pair<String, String>> nds = new ArrayList<>();
        // Rows are always labelled in roubles, whatever the items hold. The currency symbol
        // replaces the ISO code when CurrencyUtils knows one.
        String currencyCode = Currency.RUR.isoCode;
        String currency = CurrencyUtils.getCurrencySymbol(currencyCode);
        if (currency != null) {
            currencyCode = currency;
        }
        // HashMap iteration order decides the row order, so rows are not sorted by rate.
        for (Map.Entry<Double, Double> ndsSum : ndsSumsMap.entrySet()) {
            // Only the rate has its trailing zeros trimmed for the title template. The VAT amount
            // keeps its full formatting.
            String fNds = AmountFormat.trimTrailingZeros(AmountFormat.formatAmount(ndsSum.getKey(), null, -1, -1));
            String fNdsSum = AmountFormat.formatAmount(ndsSum.getValue(), null, -1, -1);
            String title = ResourceStrings.formatString(recyclerView.getContext(), ResourceIds.invoiceNdsTmpl, new Object[]{fNds});
            String amount = fNdsSum.concat(" ").concat(currencyCode);
            nds.add(new Pair<>(title, amount));
        }
        ((TableField) fields.get(NDS_SUM_FIELD_NAME)).rows = nds;
        // Double.toString gives strings such as "1500.0". An empty goods list gives "0.0", which
        // checkControls rejects as a zero amount.
        fields.get(AMOUNT_FIELD_NAME).defaultValue = Double.valueOf(amountSum).toString();
    }

    /**
     * Acts only when the name differs from the baseline. Clearing a previously set name unchecks
     * SaveTemplate and hides the name field. Typing a name where none was set does not check the
     * box. Either way the new value becomes the baseline.
     */
    public void onTemplateNameLostFocus() {
        Map<String, BaseField> fields = ((FormAdapter) recyclerView.getAdapter()).getFields();
        String newTemplateName = fields.get(TEMPLATE_NAME_FIELD_NAME).defaultValue;
        if (!savedTemplateName.equals(newTemplateName)) {
            if (!TextUtils.isEmpty(savedTemplateName) && TextUtils.isEmpty(newTemplateName)) {
                fields.get(ADD_AS_TEMPLATE_FIELD_NAME).defaultValue = "0";
                ((GroupedFieldsAdapter) recyclerView.getAdapter()).refreshField(fields.get(ADD_AS_TEMPLATE_FIELD_NAME));
                onAddAsTemplateStateChange();
            }
            saveTemplateName();
        }
    }

    public void onPayerINNLostFocus() {
        loadPayerDataIfNeeded();
    }

    /**
     * Three conditions must all hold: the bank allows loading, the customer may use the check, and
     * the INN changed since the last save. The INN is saved before the length test, so an INN of
     * the wrong length is not tried again until it changes.
     */
    public void loadPayerDataIfNeeded() {
        if (MBSClient.instance.sessionManager.getBankSettings().counterpartDataLoadingAllowed
                && PermissionChecker.getInstance().canUseTrafficLight(AccountUtils.getCurrentCustomerId())
                && isPayerINNChanged()) {
            savePayerINN();
            // INN has 10 digits for organisations and 12 for individuals
            if (!TextUtils.isEmpty(savedPayerINN) && (savedPayerINN.length() == 10 || savedPayerINN.length() == 12)) {
                ((FilterController) ((ControllerProvider) recyclerView.getContext()).getController()).requestCounterpartData(savedPayerINN);
            }
        }
    }

    /**
     * Calls equals on the field's value, so a null INN field throws. A null savedPayerINN compares
     * as unequal.
     */
    public boolean isPayerINNChanged() {
        Map<String, BaseField> fields = ((FormAdapter) recyclerView.getAdapter()).getFields();
        return !fields.get(PAYER_INN_FIELD_NAME).defaultValue.equals(savedPayerINN);
    }

    public void savePayerINN() {
        Map<String, BaseField> fields = ((FormAdapter) recyclerView.getAdapter()).getFields();
        savedPayerINN = fields.get(PAYER_INN_FIELD_NAME).defaultValue;
    }

    private void saveTemplateName() {
        Map<String, BaseField> fields = ((FormAdapter) recyclerView.getAdapter()).getFields();
        savedTemplateName = fields.get(TEMPLATE_NAME_FIELD_NAME).defaultValue;
    }

    /**
     * When both payer name and KPP are empty, the received data is applied at once. Otherwise a
     * dialog appears only if the name or the KPP differs, and identical data changes nothing. The
     * received extras are copied into the dialog bundle so confirmContractorData can apply them
     * later.
     */
    public void onContractorDataReceived(Bundle extras) {
        Map<String, BaseField> fields = ((FormAdapter) recyclerView.getAdapter()).getFields();
        // The empty-string defaults keep the equals comparisons below from failing when a key is
        // missing.
        String legalName = extras.getString("Name", "");
        String kpp = extras.getString("KPP", "");
        if (!TextUtils.isEmpty(fields.get(PAYER_FIELD_NAME).defaultValue)
                || !TextUtils.isEmpty(fields.get(PAYER_KPP_FIELD_NAME).defaultValue)) {
            if (!legalName.equals(fields.get(PAYER_FIELD_NAME).defaultValue) ||
                    !kpp.equals(fields.get(PAYER_KPP_FIELD_NAME).defaultValue)) {
                Object[] args = new Object[3];
                args[0] = fields.get(PAYER_INN_FIELD_NAME).defaultValue;
                args[1] = legalName;
                args[2] = kpp;
                String message = ResourceStrings.formatString(recyclerView.getContext(), ResourceIds.changeContractorDataConfirmTextTmpl, args);
                Bundle bundle = new Bundle();
                bundle.putString("Text", message);
                bundle.putAll(extras);
                DialogHelper.showMessageDialog((AppCompatActivity) recyclerView.getContext(),
                        null, bundle, new MultiTargetCallback(15, this));
            }
        } else {
            setPayerData(extras);
        }
    }

    /**
     * Unlike onContractorDataReceived, these reads have no defaults, so a missing key writes null
     * into the field.
     */
    private void setPayerData(Bundle extras) {
        String legalName = extras.getString("Name");
        String kpp = extras.getString("KPP");
        String legalAddress = extras.getString("ADDRESS");
        Map<String, BaseField> fields = ((FormAdapter) recyclerView.getAdapter()).getFields();
        fields.get(PAYER_FIELD_NAME).defaultValue = legalName;
        fields.get(PAYER_KPP_FIELD_NAME).defaultValue = kpp;
        if (fields.get(PAYER_LEGAL_ADDRESS_FIELD_NAME).visible) {
            fields.get(PAYER_LEGAL_ADDRESS_FIELD_NAME).defaultValue = legalAddress;
        }
        // The name is read before the redraws. After them, the field with that name is marked
        // secured and redrawn. An empty name skips that step.
        String focusedFieldName = Keyboard.getFocusedFieldText((Activity) recyclerView.getContext());
        ((GroupedFieldsAdapter) recyclerView.getAdapter())
                .refreshField(fields.get(PAYER_FIELD_NAME));
        ((GroupedFieldsAdapter) recyclerView.getAdapter())
                .refreshField(fields.get(PAYER_KPP_FIELD_NAME));
        ((GroupedFieldsAdapter) recyclerView.getAdapter())
                .refreshField(fields.get(PAYER_LEGAL_ADDRESS_FIELD_NAME));
        if (!TextUtils.isEmpty(focusedFieldName)) {
            fields.get(focusedFieldName).secured = true;
            ((GroupedFieldsAdapter) recyclerView.getAdapter()).refreshField(fields.get(focusedFieldName));
        }
    }

    /**
     * Declining leaves every payer field untouched.
     */
    void confirmContractorData(Bundle extras, boolean confirmed) {
        if (confirmed) {
            setPayerData(extras);
        }
    }

    @Override
    public void updateDocumentNumber(String newDocumentNumber) {
        Map<String, BaseField> fields = ((FormAdapter) recyclerView.getAdapter()).getFields();
        fields.get(DOCUMENT_NUMBER_FIELD_NAME).defaultValue = newDocumentNumber;
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    /**
     * Gathers every failed check into one newline-separated message, shows it once and returns
     * false. Returns true only when no check failed.
     */
    @Override
    public boolean checkControls() {
        Map<String, BaseField> fields = ((FormAdapter) recyclerView.getAdapter()).getFields();
        StringBuilder result = new StringBuilder();
        // A value objectToDouble cannot read falls back to 0.0 and is reported as a zero amount.
        Double amount = FormUtils.objectToDouble(fields.get(AMOUNT_FIELD_NAME).defaultValue, 0.0d);
        if (amount.equals(0.0d)) {
            result.append(ResourceStrings.getString(recyclerView.getContext(), ResourceIds.errorDocumentHasZeroAmount));
        }
        boolean isAddAsTemplate = "1".equals(fields.get(ADD_AS_TEMPLATE_FIELD_NAME).defaultValue);
        boolean isTemplateNameEmpty = TextUtils.isEmpty(fields.get(TEMPLATE_NAME_FIELD_NAME).defaultValue);
        if (isAddAsTemplate && isTemplateNameEmpty) {
            if (result.length() > 0) {
                result.append("\n");
            }
            result.append(ResourceStrings.getString(recyclerView.getContext(), ResourceIds.templateNameIsEmpty));
        }
        if (result.length() > 0) {
            DialogHelper.showInfo((AppCompatActivity) recyclerView.getContext(), result.toString());
            return false;
        }
        return true;
    }

    @Override
    public void setupForm() {

    }

    @Override
    public void onAfterSync(View view) {
    }

    /**
     * Subclass hook. It runs after Date and FieldName are put, so an override can add to those
     * arguments or replace them.
     */
    public void setupDatePickerParams(BaseField baseField, Bundle baseBundle) {
    }

    @Override
    public void onCallDatePicker(View view) {
        BaseField formField = ((DateFieldView) view).getFormField();
        Bundle bundle = new Bundle();
        // The field holds epoch milliseconds as a decimal string, the same form onSelectDate
        // writes. Other text makes Long.valueOf throw NumberFormatException.
        if (!TextUtils.isEmpty(formField.defaultValue)) {
            bundle.putLong("Date", Long.valueOf(formField.defaultValue));
        }
        bundle.putString("FieldName", formField.name);
        setupDatePickerParams(formField, bundle);
        DatePickerFragment datePicker = new DatePickerFragment();
        datePicker.setArguments(bundle);
        datePicker.listener = this;
        datePicker.show(((AppCompatActivity) recyclerView.getContext()).getSupportFragmentManager(), "datePicker");
    }

    @Override
    public void onClearDate(Bundle extras) {
        // An unknown or missing field name is ignored without error.
        String fieldName = extras.getString("FieldName");
        Map<String, BaseField> fields = ((FormAdapter) recyclerView.getAdapter()).getFields();
        BaseField field = fields.get(fieldName);
        if (field != null) {
            field.defaultValue = null;
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public void onSelectDate(Bundle extras) {
        String fieldName = extras.getString("FieldName");
        // getLong returns 0 when the bundle has no "Date" entry.
        long ms = extras.getLong("Date");
        Map<String, BaseField> fields = ((FormAdapter) recyclerView.getAdapter()).getFields();
        BaseField field = fields.get(fieldName);
        if (field != null) {
            field.defaultValue = String.valueOf(ms);
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public void onCallDictionary(View view) {
        FieldView2 formFieldView = (FieldView2) view;
        Bundle dictionaryExtras = FragmentStringUtils.bundleOfPairs("DictionaryName", formFieldView.getFormField().value,
                "FieldName", formFieldView.getFormField().name);
        FormUtils.showDictionary((AppCompatActivity) recyclerView.getContext(), dictionaryExtras, this, formFieldView.getFormField());
    }

    @Override
    public void onDictionaryClosed(Bundle extras) {
        // A chosen dictionary item takes priority. Otherwise free text plus a field name is
        // written directly and the alias is cleared. With neither, nothing happens.
        if (extras.containsKey("DictionaryItemData")) {
            onDictionaryItemChosen(extras);
        } else if (extras.containsKey("Text") && extras.containsKey("FieldName")) {
            Map<String, BaseField> fields = ((FormAdapter) recyclerView.getAdapter()).getFields();
            String fieldName = extras.getString("FieldName");
            String text = extras.getString("Text");
            // Unlike the date handlers, there is no null check, so an unknown field name throws.
            fields.get(fieldName).defaultValue = text;
            fields.get(fieldName).alias = "";
            ((GroupedFieldsAdapter) recyclerView.getAdapter()).refreshField(fields.get(fieldName));
        }
    }

    /**
     * Only the "Contractors" dictionary fills the payer fields, from its INN, FiscalReasonCode,
     * NameShort and LegalAddress values. Since the INN may now differ, a counterpart lookup can
     * follow. Every dictionary result redraws the whole list.
     */
    public void dictionaryCallback(String dictionaryValue, ContentValues result) {
        Map<String, BaseField> fields = ((FormAdapter) recyclerView.getAdapter()).getFields();
        if (dictionaryValue.equals("Contractors")) {
            fields.get(PAYER_INN_FIELD_NAME).defaultValue = result.getAsString("INN");
            fields.get(PAYER_KPP_FIELD_NAME).defaultValue = result.getAsString("FiscalReasonCode");
            fields.get(PAYER_FIELD_NAME).defaultValue = result.getAsString("NameShort");
            if (fields.get(PAYER_LEGAL_ADDRESS_FIELD_NAME).visible) {
                fields.get(PAYER_LEGAL_ADDRESS_FIELD_NAME).defaultValue = result.getAsString("LegalAddress");
            }
            loadPayerDataIfNeeded();
        }
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    private void onDictionaryItemChosen(Bundle extras) {
        dictionaryCallback(extras.getString("DictionaryName"),
                (ContentValues) extras.getParcelable("DictionaryItemData"));
    }

    @Override
    public void onDictionaryDismissed(Bundle extras) {

    }

    /**
     * These three handlers are driven by field settings. onClick passes the field's label,
     * onLostFocus its placeholder and onChange its hint, each with this listener, to
     * FormUtils.invokeMethod.
     */
    @Override
    public void onClick(View view) {
        FormUtils.invokeMethod(this, ((FieldView2) view).getFormField().label);
    }

    @Override
    public void onLostFocus(View view) {
        FormUtils.invokeMethod(this, ((FieldView2) view).getFormField().placeholder);
    }

    @Override
    public void onChange(View view) {
        FormUtils.invokeMethod(this, ((FieldView2) view).getFormField().hint);
    }

    @Override
    public void onActionButtonClick(View view, int adapterPosition, Bundle extras) {
    }

    /**
     * The edit path. The item and its position travel to the goods form, so onChangeItem finds
     * "Position" and replaces the item in place.
     */
    @Override
    public void onActionButtonClick(View itemView, int adapterPosition) {
        InvoiceGoods invoiceGoods = (InvoiceGoods) ((CheckableListField) ((InvoiceGoodsField) itemView).getFormField()).items.get(adapterPosition);
        Intent intent = new Intent(recyclerView.getContext(), InvoiceGoodsFormActivity.class);
        intent.putExtra("Position", adapterPosition);
        intent.putExtra("DATA", invoiceGoods);
        intent.putExtras(((Activity) recyclerView.getContext()).getIntent().getExtras());
        ((Activity) recyclerView.getContext()).startActivityForResult(intent, 75);
    }

    /**
     * Without "Position" the returned item is appended. With it, the item at that index is
     * replaced, and an out-of-range index throws. VAT and the total are then recomputed before the
     * redraw.
     */
    @Override
    public void onChangeItem(Bundle extras) {
        boolean isAddition = !extras.containsKey("Position");
        Map<String, BaseField> fields = ((FormAdapter) recyclerView.getAdapter()).getFields();
        CheckableListField listField = (CheckableListField) fields.get(INVOICE_GOODS_FIELD_NAME);
        InvoiceGoods invoiceGoods = (InvoiceGoods) extras.getParcelable("DATA");
        if (isAddition) {
            listField.items.add(invoiceGoods);
        } else {
            int itemPosition = extras.getInt("Position");
            listField.items.set(itemPosition, invoiceGoods);
        }
        setupNDS();
        recyclerView.getAdapter().notifyDataSetChanged();
    }

}
