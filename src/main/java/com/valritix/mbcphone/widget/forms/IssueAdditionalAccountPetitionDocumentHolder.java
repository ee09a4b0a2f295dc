/*
 * Creates a new petition document or reuses an existing one, then limits the branch choice to the
 * current customer's accounts that pass the additional-accounts permission check. For a new
 * document, every form field gets a default first, and the agreement and currency fields come from
 * the given currency when there is one. createDocument assigns the shared document field before
 * setupBranches writes into it. getAllowedBranchesIds returns null until createDocument has run
 * once.
 */
package com.valritix.mbcphone.widget.forms;

import app.bank.PermissionChecker;
import app.document.actions.AccountUtils;
import app.model.BankData;

import com.valritix.mbcphone.structures.AdditionalAccountsCurrency;
import com.valritix.mbcphone.structures.Branch;
import com.valritix.mbcphone.structures.Customer;
import com.valritix.mbcphone.structures.IssueAdditionalAccountPetition;

import java.util.ArrayList;
import java.util.List;

public class IssueAdditionalAccountPetitionDocumentHolder implements IDocumentHolder<IssueAdditionalAccountPetition> {

    /**
     * The same list object is cleared and refilled on each setup, so a reference handed out
     * earlier shows the newest branch ids.
     */
    private List<String> allowedBranchesIds;
    private IssueAdditionalAccountPetition document;

    /**
     * Reads customer.accounts, so the customer must have been found in the bank data, and
     * this.document must already be assigned.
     */
    private void setupBranches(final Customer customer) {
        final List<Branch> allowedBranches = new ArrayList<>();

        if (allowedBranchesIds == null) {
            allowedBranchesIds = new ArrayList<>();
        }

        // Clearing keeps the list that callers already hold, rather than swapping in a new one
        // they would never see.
        allowedBranchesIds.clear();

        for (Branch branch : customer.accounts) {
            final String customerId = customer.bankRecordId;
            final String branchId = branch.bankRecordId;

            if (PermissionChecker.getInstance().canUseAdditionalAccountsFor(customerId, branchId)) {
                allowedBranches.add(branch);
                allowedBranchesIds.add(branchId);
            }
        }

        // A single allowed branch is filled in right away
        if (allowedBranches.size() == 1) {
            final Branch branch = allowedBranches.get(0);
            // With zero or several allowed branches these fields are left alone: empty strings for
            // a new document, saved values when editing.
            this.document.setFieldValue(branch.bankRecordId, "BranchBankRecordID");
            this.document.setFieldValue(branch.nameShort, "BranchName");
            this.document.setFieldValue(branch.bic, "BIC");
        }
    }

    public IssueAdditionalAccountPetition createDocument(String documentNumber, long documentDate, BankData bankData, String mode, IssueAdditionalAccountPetition existingDocument, AdditionalAccountsCurrency currency) {
        // Any mode other than "EDIT", null included, starts a fresh document; "EDIT" keeps the
        // passed document with its saved values.
        this.document = (!"EDIT".equals(mode)) ? new IssueAdditionalAccountPetition() : existingDocument;
        final Customer customer = bankData.findCustomer(AccountUtils.getCurrentCustomerId());

        // Defaults are applied only to fresh documents, but the branch list below is rebuilt in
        // both modes.
        if (!"EDIT".equals(mode)) {
            this.document.setFieldValue(AccountUtils.getCurrentCustomerId(), "CustomerBankRecordID");
            this.document.setFieldValue(documentDate, "DocumentDate");
            // A null number is stored as an empty string.
            this.document.setFieldValue(documentNumber == null ? "" : documentNumber, "DocumentNumber");
            this.document.setFieldValue(0, "Status");
            this.document.setFieldValue("", "BranchName");
            this.document.setFieldValue("", "BIC");
            this.document.setFieldValue("", "Comment");
            this.document.setFieldValue("", "ContactPersonName");
            this.document.setFieldValue("", "ContactPersonPhone");
            this.document.setFieldValue("0", "SpecifyCommentAllowed");
            this.document.setFieldValue("0", "SpecifyContactPersonAllowed");
            this.document.setFieldValue("", "TypeAcc");

            // Without a currency, the agreement and currency fields stay unset.
            if (currency != null) {
                this.document.setFieldValue(currency.content, "AgreementContent");
                this.document.setFieldValue(currency.agreementTerms, "AgreementTerms");
                this.document.setFieldValue(currency.agreementType, "AgreementType");
                // Booleans are stored as "1"/"0" strings, like the flag defaults above.
                this.document.setFieldValue(currency.isAttachmentsAllowed ? "1" : "0", "AttachmentsByClient");
                this.document.setFieldValue(currency.isCommentAllowed ? "1" : "0", "CommentAllowed");
                this.document.setFieldValue(currency.currencyName, "NameCurr");
                this.document.setFieldValue(currency.swiftCode, "IDType");
                this.document.setFieldValue(currency.currencyIsoCode, "ISOCode");
            }
        }

        // Runs after the defaults, so a single allowed branch overwrites the empty BranchName and
        // BIC set above.
        setupBranches(customer);

        return this.document;

    }

    public List<String> getAllowedBranchesIds() {
        return allowedBranchesIds;
    }

    @Override
    public IssueAdditionalAccountPetition getDocument() {
        return document;
    }

    @Override
    public void setDocument(IssueAdditionalAccountPetition document) {
        this.document = document;
    }

}
