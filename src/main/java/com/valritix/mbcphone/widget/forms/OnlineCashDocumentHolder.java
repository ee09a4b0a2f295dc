/*
 * Builds and holds the OnlineCash document that the edit form works on. createDocument chooses
 * between editing the active document and copying a base document, depending on the action. It
 * then stamps agreement flags and texts taken from the selected template. For anything but an
 * edit, it also resets status, number, customer, date, account fields and fixed dictionary codes.
 * The result is kept in the holder's field, which getDocument reads and setDocument replaces.
 */
package com.valritix.mbcphone.widget.forms;

import android.text.TextUtils;

import com.valritix.mbcphone.structures.Account;
import com.valritix.mbcphone.structures.Branch;
import com.valritix.mbcphone.structures.OnlineCash;

import app.document.actions.AccountUtils;
import app.model.BankData;

import java.util.List;

public class OnlineCashDocumentHolder implements IDocumentHolder<OnlineCash> {

    private OnlineCash document;

    /**
     * Writes one account's record id and branch name into both the main and the charge account
     * fields, then the owner branch's record id. Expects the code to resolve to an account whose
     * owner resolves to a branch.
     */
    private void setupAccount(BankData bankData, String account) {
        Account acc = bankData.findAccountByCode(account);
        Branch branch = bankData.findBranch(acc.accountOwner);
        document.setFieldValue(acc.bankRecordId, "AccountId");
        document.setFieldValue(acc.branchName, "Account");
        document.setFieldValue(acc.bankRecordId, "ChargeAccountId");
        document.setFieldValue(acc.branchName, "ChargeAccount");
        document.setFieldValue(branch.bankRecordId, "BranchBankRecordID");
    }

    /**
     * For "EDIT", activeDocument is changed in place and must be non-null. For "NEW", or when
     * there is no active document, selectedDocument is copied. For any other action the active
     * document is copied.
     */
    public OnlineCash createDocument(OnlineCash activeDocument, OnlineCash selectedDocument, String marketType, BankData bankData, String documentNumber, long documentDate, String action) {
        if (!"EDIT".equals(action)) {
            if ("NEW".equals(action) || (activeDocument == null)) {
                activeDocument = new OnlineCash(selectedDocument);
            } else {
                activeDocument = new OnlineCash(activeDocument);
            }
        }
        document = activeDocument;

        // The flags are forced to "1" on every call, edits included. The texts are always read
        // from selectedDocument, so it is needed even for an edit.
        document.setFieldValue("1", "AgreementFlag");
        document.setFieldValue("1", "AgreementPayFlag");
        document.setFieldValue("1", "AgreementAcceptFlag");
        document.setFieldValue("1", "AgreementMarketFlag");
        document.setFieldValue("1", "AgreementPersFlag");

        document.setFieldValue(selectedDocument.getStringValue("AgreementFlagText"), "AgreementFlagText");
        document.setFieldValue(selectedDocument.getStringValue("AgreementPayFlagText"), "AgreementPayFlagText");
        document.setFieldValue(selectedDocument.getStringValue("AgreementAcceptFlagText"), "AgreementAcceptFlagText");
        document.setFieldValue(selectedDocument.getStringValue("AgreementMarketFlagText"), "AgreementMarketFlagText");
        document.setFieldValue(selectedDocument.getStringValue("AgreementPersFlagText"), "AgreementPersFlagText");
        document.setFieldValue(selectedDocument.getMetaField("AllowedAccountIds").value, "AllowedAccountIds");

        // An edit skips this block, so it keeps its status, number, date, accounts and codes.
        if (!"EDIT".equals(action)) {
            document.setFieldValue(0, "Status");
            // A null number is stored as an empty string.
            document.setFieldValue((documentNumber == null) ? "" : documentNumber, "DocumentNumber");
            document.setFieldValue(AccountUtils.getCurrentCustomerId(), "CustomerBankRecordID");
            document.setFieldValue(documentDate, "DocumentDate");
            // AllowedAccountIds was just copied from selectedDocument, so the list read here is
            // the template's.
            String account = document.getStringValue("DefaultAccountId");
            List<String> allowedAccounts = (List<String>) document.getMetaField("AllowedAccountIds").value;
            // Exactly one allowed account wins over the default account. With none or several, a
            // non-empty default is used. Otherwise the account fields stay as copied.
            if (allowedAccounts != null && allowedAccounts.size() == 1) {
                account = allowedAccounts.get(0);
                setupAccount(bankData, account);
            } else if (!TextUtils.isEmpty(account)) {
                setupAccount(bankData, account);
            }
            document.setFieldValue("next", "TypeCalcCash");
            document.setFieldValue("physical_point", "UseCashDesk");
            document.setFieldValue("products", "PurposeOnlineCash");
            document.setFieldValue(marketType, "MarketId");
        }
        return document;
    }

    @Override
    public OnlineCash getDocument() {
        return document;
    }

    @Override
    public void setDocument(OnlineCash document) {
        this.document = document;
    }
}
