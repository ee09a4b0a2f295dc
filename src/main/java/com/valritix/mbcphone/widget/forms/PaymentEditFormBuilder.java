/*
 * Builds the edit form for a payment order. It picks the field map stored under the payment type,
 * copies document values into the fields and fills the payer and receiver account fields from meta
 * ids. It then binds the fields to a RecyclerView through a GroupedFieldsAdapter, whose change
 * listener is a new PaymentFieldsListener. After binding, buildForm runs that listener's setup
 * steps, chosen by payment type and action id, then refreshes the adapter and sets the toolbar
 * title. Validation responses come back through onValidationResult, which, for payment type 3,
 * moves tax-period data to another key before the base class applies it.
 */
package com.valritix.mbcphone.widget.forms;

import com.valritix.mbcphone.widget.fields.model.Field2;
import com.valritix.mbcphone.widget.fields.model.GroupField;
import java.util.HashMap;
import java.util.TreeMap;
import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.document.actions.AccountUtils;
import app.ui.list.GroupedFieldsAdapter;
import app.model.BankData;
import app.model.DataBundle;
import app.parse.FragmentStringUtils;
import app.resources.ResourceIds;
import app.resources.ViewIds;
import app.attachment.upload.ResourceStrings;
import app.util.FormUtils;
import app.validation.FieldValidator;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.Account;
import com.valritix.mbcphone.structures.BaseDocument;
import com.valritix.mbcphone.structures.BaseStructure;
import com.valritix.mbcphone.structures.Branch;
import com.valritix.mbcphone.structures.PaymentOrder;
import com.valritix.mbcphone.structures.Tooltip;
import com.valritix.mbcphone.widget.fields.model.BaseField;
import com.valritix.mbcphone.widget.fields.model.RangeField;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;

public class PaymentEditFormBuilder extends DocumentEditFormBuilder {

    /**
     * Passed to each new PaymentFieldsListener; the constructor also reads its card to decide
     * whether a FieldValidator is created.
     */
    private final BankData bankData;
    /**
     * Stays null until buildForm gets past the field-group lookup, so getFieldsListener returns
     * null before that.
     */
    private PaymentFieldsListener fieldsListener;
    /**
     * Fixed in the constructor and combined with paymentType 1 when account fields are filled; it
     * is also handed to PaymentFieldsListener.
     */
    private final boolean areDifferentBICsAvailable;
    private final FieldValidator fieldValidator;
    /**
     * Only used by buildForm, so it must be set through setReceiverCheckData before the form is
     * built to reach setTrafficLight.
     */
    private Bundle receiverCheckData;

    public PaymentEditFormBuilder(BankData bankData) {
        this.bankData = bankData;
        String currentCustomerID = AccountUtils.getCurrentCustomerId();

        // The BIC count reads the push controller's bank data, not the bankData argument; when
        // push is not ready the flag is simply false.
        if (MBSClient.instance.isPushReady()) {
            BankData rurBankData = (BankData)MBSClient.instance.pushController.bankData;

            List<Account> rurAccounts = rurBankData.getAvailableRurAccounts(currentCustomerID, null);
            HashSet<String> bics = new HashSet<>();

            // Empty or missing branch BICs are skipped and the set drops duplicates: accounts with
            // BICs A, A and B give {A, B}, so the flag is true; two accounts sharing one BIC give
            // a flag of false.
            for (Account account : rurAccounts) {
                Branch branch = rurBankData.getRelation(account.accountType).branch;
                if(branch != null && !TextUtils.isEmpty(branch.bic)) {
                    bics.add(branch.bic);
                }
            }
            areDifferentBICsAvailable = bics.size() > 1 ? true : false;
        } else {
            areDifferentBICsAvailable = false;
        }

        // With validation disabled the validator stays null, and syncFormFieldWithStructure
        // then attaches no validator to the fields.
        if(!bankData.card.hasNoBankSystem()) {
            fieldValidator = new FieldValidator();
        } else {
            fieldValidator = null;
        };
    }

    /**
     * Does nothing for a field that is not a RangeField (null included) or for an empty id. The id
     * is parsed as an int with 0 as fallback, so "abc" becomes 0, and isPayerAccount is passed as
     * false even for the payer field.
     */
    private void fillAccountDataIfNeeded(BaseField field, String accountId, int paymentType) {
        if (!(field instanceof RangeField)) { return; }
        if (TextUtils.isEmpty(accountId)) { return; }
        // Example: paymentType 1 with accounts at two BICs gives internal true; the same type with
        // one BIC, or any other type, gives false.
        boolean isInternalPayment = paymentType == 1 && areDifferentBICsAvailable;
        boolean isPayerAccount = false;

        int intId = FormUtils.parseIntOrDefault(accountId, 0);
        FormUtils.fillAccountFields((RangeField)field, intId, isInternalPayment, isPayerAccount);
    }

    /**
     * The field map is looked up under "editForm_" plus the payment type, for example
     * "editForm_3". If it is absent, the method returns before any view or listener is touched.
     */
    @Override
    public void buildForm(BaseDocument document, String actionId) {
        // Поиск карты полей формы для платежки по типу платежа
        Pair<TreeMap<GroupField, List<Field2>>, HashMap<String, BaseField>> dialogFieldsPair =document.getFieldGroups("editForm_" + ((PaymentOrder)document).paymentType);

        if (dialogFieldsPair == null) return;

        SortedMap<GroupField, List<Field2>> groupsData = dialogFieldsPair.first;
        Map<String, BaseField> fieldsData = dialogFieldsPair.second;

        // Синхронизация данных платежки и полей формы
        syncFormDataWithStructure(fieldsData, document);// Синхронизация данных платежки и полей формы
        syncGroupData(groupsData.keySet());// Синхронизация данных групп

        // The RecyclerView comes from formView, so formView must already be inflated when
        // buildForm runs.
        final RecyclerView recyclerView = (RecyclerView) formView.findViewById(ViewIds.recyclerView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(formView.getContext()));

        // A new listener replaces any earlier one on each build, and the adapter reports field
        // changes to it.
        fieldsListener = new PaymentFieldsListener(recyclerView, bankData, areDifferentBICsAvailable);
        GroupedFieldsAdapter adapter = new GroupedFieldsAdapter();
        adapter.changeListener = fieldsListener;
        adapter.setFields(groupsData, fieldsData);
        recyclerView.setAdapter(adapter);

        PaymentOrder paymentOrder = (PaymentOrder)document;

        if (paymentOrder.paymentType != 1) { // 1 - внутренний
            fieldsListener.setupNDS();
            // setupPayer gets false for EDIT and ADD and true for every other action id, null
            // included.
            final boolean setupPayerState = !"EDIT".equals(actionId) &&
                    !"ADD".equals(actionId);
            fieldsListener.setupPayer(setupPayerState);

            if ("NEW".equals(actionId) ||
                    "ADD".equals(actionId) ||
                    "EDIT".equals(actionId) ||
                    "NEW_FROM_TEMPLATE".equals(actionId) ||
                    "REPEAT_PAYMENT".equals(actionId) ||
                    "BACK_PAYMENT".equals(actionId) ||
                    "NEW_FROM_PHOTO".equals(actionId)) {
                fieldsListener.saveReceiverINN();

                if (receiverCheckData != null) {
                    fieldsListener.setTrafficLight(receiverCheckData);
                }

                // Boxing to Double and using equals means only +0.0 counts as zero; -0.0 compares
                // unequal under Double.equals.
                boolean isNdsZero = ((Double)paymentOrder.nds.doubleValue())
                        .equals(0.0D);
                // The XOR recalculates NDS when it is zero for a non-photo action, or non-zero for
                // NEW_FROM_PHOTO. Example: NEW with NDS 0 recalculates; NEW_FROM_PHOTO with NDS 18
                // recalculates; NEW_FROM_PHOTO with NDS 0 skips.
                if (isNdsZero
                        ^ "NEW_FROM_PHOTO".equals(actionId)) {
                    // recalcDoc is true only for NEW or NEW_FROM_PHOTO on a document whose
                    // bankRecordId is empty.
                    boolean recalcDoc = ("NEW".equals(actionId)
                            || "NEW_FROM_PHOTO".equals(actionId)) && document.bankRecordId.isEmpty();

                    fieldsListener.calcNDSAndFillFields(false, recalcDoc);
                }

                // Runs after any recalculation, so the saved NDS is the value the form now shows.
                fieldsListener.saveNDS();
            }
        }

        if (paymentOrder.paymentType != 1) {
            fieldsListener.setupReceiverBank();

            boolean isReserv23Visible = fieldsListener.setupReserv23Visibility();
            // When the field is hidden, both the property and the stored field value are cleared,
            // so the document carries an empty Reserv23 rather than a value the user can no longer
            // see.
            if (!isReserv23Visible) {
                paymentOrder.reserv23 = "";
                paymentOrder.setFieldValue(paymentOrder.reserv23, "Reserv23");
            }
            fieldsListener.setupContractorNotification();
        }

        // Unlike the blocks above, OperCode visibility is set up for every payment type, with the
        // same clearing when it is hidden.
        boolean isOperCodeVisible = fieldsListener.setupOperCodeVisibility();
        if (!isOperCodeVisible) {
            paymentOrder.operCode = "";
            paymentOrder.setFieldValue(paymentOrder.operCode, "OperCode");
        }
        fieldsListener.setupTemplateName();

        if (paymentOrder.paymentType == 3) {
            fieldsListener.setupTax();
            fieldsListener.setupDocDateParam();
            // The current payer INN is handed to the listener before setupPayerINN runs.
            fieldsListener.setOriginalPayerINN(paymentOrder.payerInn);
            fieldsListener.setupPayerINN();
        }

        if (paymentOrder.paymentType == 2) {
            fieldsListener.setupGroundHint();
            fieldsListener.setupZHKUBtnVisibility();
            fieldsListener.setupIncomeTypeCodeVisibility(document.documentDate);
            fieldsListener.setupPayTypeParamVisibility();
        }

        // Refreshes once, after all setup calls, so visibility and value changes made by the
        // listener are shown together.
        adapter.refresh();
        setupActionBarTitle(paymentOrder.paymentType);
    }

    @Override
    public PaymentFieldsListener getFieldsListener() {
        return fieldsListener;
    }

    @Override
    public boolean isAmountField(BaseField field) {
        // Matching is exact and case-sensitive on the field name; only Amount and NDS count as
        // amount fields.
        String fieldName = field.name;
        return "Amount".equals(fieldName)
          || "NDS".equals(fieldName);
    }

    public void onValidationResult(DataBundle response) {
        // A null response is ignored. Otherwise the adapter is cast to GroupedFieldsAdapter, so
        // buildForm must already have bound one.
        if (response == null) return;

        final RecyclerView recyclerView = (RecyclerView) formView.findViewById(ViewIds.recyclerView);
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        GroupedFieldsAdapter fieldsAdapter = (GroupedFieldsAdapter)adapter;

        syncFormDataWithValidationResult(fieldsAdapter.allFields, response);

        fieldsAdapter.refresh();
    }

    @Override
    public void syncFormDataWithStructure(Map<String, BaseField> fieldsData, BaseStructure structure) {
        // The base sync runs first. The account fields are then filled from the PayerAccountId and
        // ReceiverAccountId meta fields, and a missing value becomes "" and is skipped.
        super.syncFormDataWithStructure(fieldsData, structure);
        BaseField payerAccountField = fieldsData.get("PayerAccount");

        int paymentType =  ((PaymentOrder)structure).paymentType;

        String payerAccount = FormUtils.toStringOrDefault(
          structure.getMetaField("PayerAccountId").value, "");
        fillAccountDataIfNeeded(payerAccountField, payerAccount, paymentType);

        BaseField receiverAccountField = fieldsData.get("ReceiverAccount");
        String receiverAccount = FormUtils.toStringOrDefault(
          structure.getMetaField("ReceiverAccountId").value, "");
        fillAccountDataIfNeeded(receiverAccountField, receiverAccount, paymentType);
    }

    /**
     * Синхронизация данных валидации с полями формы
     */
    @Override
    public void syncFormDataWithValidationResult(Map<String, BaseField> fieldsData, DataBundle response) {
        BaseField field = fieldsData.get("PaymentType");
        // The payment type comes from the PaymentType field's defaultValue, with 0 when it cannot
        // be read.
        int paymentType = FragmentStringUtils.getIntSetting(0, field.defaultValue);

        // Для платежа в бюджет данные TaxPeriodParam1 переносятся на поле, соответствующее типу налогового платежа
        if (paymentType == 3) {
            // TaxPayType "1" sends the data to TaxPeriodParamDict; any other value sends it to
            // CustomsOfficeCode.
            String oldKey = fieldsData.get("TaxPayType").defaultValue.equals("1") ? "TaxPeriodParamDict" : "CustomsOfficeCode";
            String newKey = "TaxPeriodParam1";

            // The entry is moved only when present, so the base class never sees TaxPeriodParam1
            // for this payment type.
            Map taxPeriodParams = (Map) response.index.get(newKey);
            if (taxPeriodParams != null) {
                response.index.remove(newKey);
                response.index.put(oldKey, taxPeriodParams);
            }
        }

        super.syncFormDataWithValidationResult(fieldsData, response);
    }

    @Override
    public void syncFormFieldWithStructure(BaseField field, BaseStructure structure) {
        if ("CustomsOfficeCode".equals(field.name)) {
            // CustomsOfficeCode reuses the TaxPeriodParam1 tooltip, matching the key move in
            // syncFormDataWithValidationResult; the put happens even if that tooltip is null.
            Tooltip tooltip = this.tooltips.get("TaxPeriodParam1");
            this.tooltips.put("CustomsOfficeCode", tooltip);
        }

        if (fieldValidator != null) {
            // One validator instance is shared by every field, and its paymentMode is overwritten
            // with the current type on each call.
            fieldValidator.paymentMode = ((PaymentOrder)structure).paymentType;
            field.listener = fieldValidator;
        }
        super.syncFormFieldWithStructure(field, structure);
    }

    private void setupActionBarTitle(int paymentType) {
        String toolbarTitleText = getNewPaymentTitle(paymentType);

        View appbar = ((Activity) formView.getContext()).findViewById(ViewIds.appbar);
        TextView viewTitle = (TextView) appbar.findViewById(ViewIds.title);
        viewTitle.setText(toolbarTitleText);
    }

    /**
     * Types 0 and 2, and any unknown type, get the contractor title; only 3 and 1 have their own
     * titles.
     */
    private String getNewPaymentTitle(int paymentType) {
        int toolbarTitleId;
        switch (paymentType) {
            case 0:
                toolbarTitleId = ResourceIds.newPaymentToContractor;
                break;
            case 3:
                toolbarTitleId = ResourceIds.newPaymentToBudget;
                break;
            case 1:
                toolbarTitleId = ResourceIds.newPaymentToMyselfTitle;
                break;
            default:
                toolbarTitleId = ResourceIds.newPaymentToContractor;
                break;
        }
        return ResourceStrings.getString(formView.getContext(), toolbarTitleId);
    }

    /**
     * Must be called before buildForm; buildForm uses the bundle for setTrafficLight when it is
     * non-null.
     */
    public void setReceiverCheckData(Bundle receiverCheckData) {
        this.receiverCheckData = receiverCheckData;
    }
}
