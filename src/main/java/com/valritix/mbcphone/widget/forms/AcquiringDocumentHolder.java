/*
 * Prepares an Acquiring application document for an edit form according to a mode string. "EDIT"
 * keeps the current document; "NEW", or no current document, builds one from the source through
 * the subclass's getNewDocument; any other mode builds one from the current document. In every
 * mode the agreement flags, their texts and the allowed accounts are set from the source. Apart
 * from EDIT, the method also fills status, number, date, the organization from BankData, account
 * and receiving-bank details, and transferred defaults. The result is kept in the document field,
 * which getDocument and setDocument share.
 */
package com.valritix.mbcphone.widget.forms;

import android.text.TextUtils;

import app.document.actions.AccountUtils;
import app.model.BankData;

import com.valritix.mbcphone.structures.Account;
import com.valritix.mbcphone.structures.Acquiring;
import com.valritix.mbcphone.structures.Branch;
import com.valritix.mbcphone.structures.Customer;
import com.valritix.mbcphone.structures.CustomerAddress;

import java.util.List;

public abstract class AcquiringDocumentHolder implements IDocumentHolder<Acquiring> {

    protected Acquiring document;

    /**
     * The source is read in every mode, so it must be non-null even for EDIT; a null docNumber is
     * stored as an empty string.
     */
    public Acquiring createDocument(Acquiring currentDocument, Acquiring source, String flowView, BankData bankData, String docNumber, long docDate, String docMode) {
        if ("EDIT".equals(docMode)) {
            document = currentDocument;
        } else {
            if ("NEW".equals(docMode) || currentDocument == null){
                document = getNewDocument(source);
            } else {
                document = getNewDocument(currentDocument);
            }
        }

        // The three flags are forced to "1" in every mode, including EDIT, so reopening a saved
        // document sets them again.
        document.setFieldValue("1", "AgreementFlag");
        document.setFieldValue("1", "AgreementPayFlag");
        document.setFieldValue("1", "AgreementAcceptFlag");

        // описание условий по флагам
        document.setFieldValue(source.getStringField("AgreementFlagText", ""), "AgreementFlagText");
        document.setFieldValue(source.getStringField("AgreementPayFlagText", ""), "AgreementPayFlagText");
        document.setFieldValue(source.getStringField("AgreementAcceptFlagText", ""), "AgreementAcceptFlagText");

        // допустимые счета для выбора
        document.setFieldValue(source.getMetaField("AllowedAccountIds").value, "AllowedAccountIds");

        // Editing returns here, so an existing document keeps its status, number, organization and
        // account fields.
        if ("EDIT".equals(docMode)) {
            return document;
        }
        document.setFieldValue(0, "Status");
        document.setFieldValue(docNumber == null ? "" : docNumber, "DocumentNumber");
        document.setFieldValue(AccountUtils.getCurrentCustomerId(), "CustomerBankRecordID");
        document.setFieldValue(docDate, "DocumentDate");

        Customer customer = bankData.findCustomer(AccountUtils.getCurrentCustomerId());
        document.setFieldValue(customer.shortName, "OrgName");
        document.setFieldValue(customer.inn, "OrgInn");
        document.setFieldValue(customer.kpp, "OrgKpp");
        CustomerAddress address = customer.findAddress("juridical");
        // A customer without this address type leaves the target field as getNewDocument produced
        // it; the same holds for the two lookups below.
        if (address != null) {
            document.setFieldValue(address.addressType, "OrgLegalAddress");
        }

        address = customer.findAddress("actual");
        if (address != null) {
            document.setFieldValue(address.addressType, "OrgActualAddress");
        }

        address = customer.findAddress("registration");
        if (address != null) {
            document.setFieldValue(address.addressType, "OrgRegAddress");
        }

        // отображение в форме номера счета
        String dAccountId = document.getStringField("DefaultAccountId", "");
        List<String> allowedAccounts = (List<String>) document.getMetaField("AllowedAccountIds").value;
        // Example: allowed accounts ["A1"] selects A1 even if DefaultAccountId is "B2". With two
        // allowed accounts a non-empty DefaultAccountId is used. With neither, no account fields
        // are set.
        if (allowedAccounts != null && allowedAccounts.size() == 1) {
            dAccountId = allowedAccounts.get(0);
            setupAccount(bankData, dAccountId);
        } else if (!TextUtils.isEmpty(dAccountId)) {
            setupAccount(bankData, dAccountId);
        }


        // умолчания переносимых полей
        document.setFieldValue("next", "TypeCalcCash");
        document.setFieldValue("1", "EquipmentQuantity");
        document.setFieldValue(flowView, "MarketId");


        return document;
    }

    public abstract Acquiring getNewDocument(Acquiring currentDocument);

    /**
     * Looks up the account by code, then its branch by accountOwner. It writes the same account
     * into both the main and charge slots and records the branch's id, BIC and short name as the
     * receiving bank.
     */
    private void setupAccount(BankData bankData, String dAccountId) {
        Account acc = bankData.findAccountByCode(dAccountId);
        Branch br = bankData.findBranch(acc.accountOwner);

        document.setFieldValue(acc.bankRecordId, "AccountId");
        document.setFieldValue(acc.branchName, "Account");
        document.setFieldValue(acc.bankRecordId, "ChargeAccountId");
        document.setFieldValue(acc.branchName, "ChargeAccount");
        document.setFieldValue(br.bankRecordId, "BranchBankRecordID");
        document.setFieldValue(br.bic, "ReceiverBankBic");
        document.setFieldValue(br.nameShort, "ReceiverBankName");
    }

    @Override
    public Acquiring getDocument() {
        return document;
    }

    @Override
    public void setDocument(Acquiring document) {
        this.document = document;
    }
}
