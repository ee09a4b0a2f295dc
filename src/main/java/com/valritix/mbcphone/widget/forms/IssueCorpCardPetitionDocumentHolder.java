/*
 * Fills a corporate card petition with defaults for a new or edited form. createDocument either
 * reuses the given document in EDIT mode or makes a blank one with status, number, customer and
 * date. setupDocument then fills organisation fields from the customer, picks a branch and
 * resolves delivery fields and the default card currency from the CorpCard functionality settings.
 * fillIssueDeliveryType runs before fillIssueDeliveryBranchName, and both branch on the
 * DigitalCard flag and forceDeliveryBranchEnabled. The document lives in a field that both helpers
 * change in place.
 */
package com.valritix.mbcphone.widget.forms;

import android.os.Bundle;
import android.text.TextUtils;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.Branch;
import com.valritix.mbcphone.structures.CorpCardDeliveryType;
import com.valritix.mbcphone.structures.Customer;
import com.valritix.mbcphone.structures.FunctionalitySettings;
import com.valritix.mbcphone.structures.IssueCorpCardPetition;

import app.attachment.upload.CurrencyDictionary;
import app.document.actions.AccountUtils;
import app.document.actions.DocumentUtils2;
import app.model.BankData;
import app.model.ConfigKey;
import app.parse.FragmentStringUtils;

import java.util.List;

public class IssueCorpCardPetitionDocumentHolder implements IDocumentHolder<IssueCorpCardPetition> {

    private IssueCorpCardPetition document;

    public IssueCorpCardPetition createDocument(String documentNumber, long processingDate, BankData bankData, String module, IssueCorpCardPetition baseDocument, boolean forceDeliveryBranchEnabled) {
        // In EDIT mode baseDocument is filled in place; in other modes it is ignored, and a null
        // documentNumber is stored as an empty string.
        document = "EDIT".equals(module) ? baseDocument : new IssueCorpCardPetition();
        if (!"EDIT".equals(module)) {
            document.setFieldValue(0, "Status");
            if (documentNumber == null)
                documentNumber = "";
            document.setFieldValue(documentNumber, "DocumentNumber");
            document.setFieldValue(AccountUtils.getCurrentCustomerId(), "CustomerBankRecordID");
            document.setFieldValue(processingDate, "DocumentDate");
        }
        setupDocument(bankData, forceDeliveryBranchEnabled);
        return document;
    }

    private void setupDocument(BankData bankData, boolean forceDeliveryBranchEnabled) {
        // If no customer matches the document's customer id, the organisation fields keep their
        // values.
        Customer customer = bankData.findCustomer(document.customerBankRecordId);

        if (customer != null) {
            document.setFieldValue(customer.shortName, "OrgName");
            document.setFieldValue(customer.inn, "OrgInn");
            document.setFieldValue(customer.okpo, "OrgOKPO");
        }

        String branchBankRecordId = document.branchBankRecordId;

        Bundle filterArgs = new Bundle(2);
        filterArgs.putBoolean("OnlyBranchesWithLicenseAdvanced", true);
        filterArgs.putBoolean("ONLY_WITH_CORP_CARDS_LICENSE", true);
        List<Branch> filteredBranches = DocumentUtils2.filterBranches(bankData, filterArgs);

        Branch defaultBranch = null;
        // The loop has no break, so the last match wins. If the document's branch is not among the
        // filtered branches, the first filtered branch is used; with no branches at all, both name
        // and id become empty strings.
        for(Branch branch: filteredBranches){
            if(branch.bankRecordId.equals(branchBankRecordId)){
                defaultBranch = branch;
            }
        }
        if(defaultBranch == null && filteredBranches.size() > 0){
            defaultBranch =  filteredBranches.get(0);
        }

        String branchName = defaultBranch != null ?  defaultBranch.nameShort  : "";
        branchBankRecordId = defaultBranch != null ? defaultBranch.bankRecordId : "";

        document.setFieldValue(branchBankRecordId, "BranchBankRecordID");
        document.setFieldValue(branchName, "BranchName");

        FunctionalitySettings settings = MBSClient.instance.sessionManager.getFunctionalitySettings();

        // Delivery display is on only when the CorpCard setting for CORP_CARDS_SHOW_DELIVERY
        // matches "1".
        boolean isDeliveryEnabled = FragmentStringUtils.settingEquals(ConfigKey.CORP_CARDS_SHOW_DELIVERY, settings, "CorpCard", "1");
        String defaultDeliveryType = settings.getSetting("CorpCard", ConfigKey.CORP_CARD_NEW_DELIVERY_DEFAULT.toString());
        fillIssueDeliveryType(forceDeliveryBranchEnabled);
        fillIssueDeliveryBranchName(forceDeliveryBranchEnabled, isDeliveryEnabled, defaultDeliveryType, branchBankRecordId, branchName);

        // The currency is filled only when the document has none; the ISO alpha code is looked up
        // from the settings value through CurrencyDictionary.
        String targetCurrency = document.getStringValue("CardCurrencyCode");

        if (TextUtils.isEmpty(targetCurrency)) {
            String settingsDefaultCurrencyValue = settings.getSetting("CorpCard", ConfigKey.CORP_CARD_NEW_CUR_DEFAULT.toString());
            if (!TextUtils.isEmpty(settingsDefaultCurrencyValue)) {
                document.setFieldValue(settingsDefaultCurrencyValue, "CardCurrencyCode");
                document.setFieldValue(CurrencyDictionary.getInstance().getAlphaCode(settingsDefaultCurrencyValue), "CardCurrencyIsoCode");
            }
        }

    }

    /**
     * A digital card (DigitalCard == 1) or forced branch delivery clears the delivery id and
     * address. Otherwise a non-empty DeliveryBranchId is resolved to a branch name from the push
     * bank data, and the name is set to null when push is not ready or the branch is unknown.
     */
    private void fillIssueDeliveryType(boolean forceDeliveryBranchEnabled) {
        int isDigitalCard = document.getIntValue("DigitalCard");
        boolean isDeliveryDocument = isDigitalCard == 1;
        if (forceDeliveryBranchEnabled || isDeliveryDocument) {
            document.setFieldValue("", "DeliveryId");
            document.setFieldValue("", "DeliveryAddressFull");
        } else {
            String deliveryBranchId = document.getStringValue("DeliveryBranchId");
            if (!TextUtils.isEmpty(deliveryBranchId)) {
                String deliveryBranchBankRecordId = null;

                if (MBSClient.instance.isPushReady()) {
                    BankData bankData = (BankData) MBSClient.instance.pushController.bankData;
                    Branch branch = bankData.findBranch(deliveryBranchId);
                    // Despite its name, this variable holds the branch's short name, which is what
                    // gets stored.
                    deliveryBranchBankRecordId = branch != null ? branch.nameShort : null;
                }

                document.setFieldValue(deliveryBranchBankRecordId, "DeliveryBranchName");
            }
        }
    }

    /**
     * There are three cases. A digital card clears all delivery branch fields, and forced branch
     * delivery copies in the chosen branch; both of these end by setting IsDeliveryAddressRequired
     * to 0. The third case looks up the CCDeliveryType record and sets the flag from it before
     * returning.
     */
    private void fillIssueDeliveryBranchName(boolean forceDeliveryBranchEnabled, boolean isDeliveryEnabled, String defaultDeliveryType, String branchBankRecordId, String branchName) {
        int isDigitalCard = document.getIntValue("DigitalCard");
        boolean isDeliveryDocument = isDigitalCard == 1;
        if (isDeliveryDocument) {
            document.setFieldValue("", "DeliveryBranchId");
            document.setFieldValue("", "DeliveryBranchName");
            document.setFieldValue("", "Delivery");
        } else if (forceDeliveryBranchEnabled) {
            document.setFieldValue(branchBankRecordId, "DeliveryBranchId");
            document.setFieldValue(branchName, "DeliveryBranchName");

            // Delivery is set to this fixed text when delivery display is off or the configured
            // default equals the same text; otherwise Delivery keeps its value.
            if (!isDeliveryEnabled || "\u041e\u0442\u0434\u0435\u043b\u0435\u043d\u0438\u0435 \u0431\u0430\u043d\u043a\u0430".equals(defaultDeliveryType)) {
                String delForm = "\u041e\u0442\u0434\u0435\u043b\u0435\u043d\u0438\u0435 \u0431\u0430\u043d\u043a\u0430";
                document.setFieldValue(delForm, "Delivery");
            }
        } else {
            String deliveryId = document.getStringValue("DeliveryId");

            boolean isAddressRequired = false;
            String deliveryName = "";

            CorpCardDeliveryType delivery = MBSClient.instance.isPushReady() ?
                    (CorpCardDeliveryType) MBSClient.instance.pushController.findRecord("CCDeliveryType", "BankRecordID", deliveryId) : null;

            // If the delivery type is unknown, or push is not ready, DeliveryId is cleared,
            // Delivery becomes empty and no address is required.
            if (delivery == null) {
                document.setFieldValue("", "DeliveryId");
            } else {
                deliveryName = delivery.name;
                isAddressRequired = delivery.isAddressRequired;
            }

            document.setFieldValue(deliveryName, "Delivery");
            document.setFieldValue(isAddressRequired ? 1 : 0, "IsDeliveryAddressRequired");
            return;
        }
        document.setFieldValue(0, "IsDeliveryAddressRequired");
    }

    @Override
    public IssueCorpCardPetition getDocument() {
        return document;
    }

    @Override
    public void setDocument(IssueCorpCardPetition document) {
        this.document = document;
    }
}
