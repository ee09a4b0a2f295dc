/*
 * Prepares an SBP B2B payment for its form: it makes a new document or reuses the one being
 * edited, then fills the payer fields from the current customer. createDocument sets defaults only
 * when the action is not "EDIT", then calls setupPayer. setupPayer limits the payer account to
 * branches where B2B SBP payment is allowed and picks the account and branch. The document it
 * worked on stays available through getDocument.
 */
package com.valritix.mbcphone.widget.forms;

import android.os.Bundle;

import com.valritix.mbcphone.structures.Account;
import com.valritix.mbcphone.structures.Branch;
import com.valritix.mbcphone.structures.Customer;
import com.valritix.mbcphone.structures.SbpB2BPayment;

import java.util.ArrayList;
import java.util.List;

import app.bank.PermissionChecker;
import app.document.actions.AccountUtils;
import app.document.actions.DocumentUtils2;
import app.model.BankData;

public class SbpB2BPaymentDocumentHolder {

    /**
     * Shared by createDocument and setupPayer; setupPayer writes into whatever document is held.
     */
    private SbpB2BPayment document;

    public SbpB2BPaymentDocumentHolder() {}

    private void setupPayer(final BankData bankData, final Customer customer,
                            final String accountInternalId) {
        final String customerId = customer.bankRecordId;
        document.setFieldValue(customerId, "CustomerBankRecordID");
        document.setFieldValue(customer.shortName, "PayerName");
        document.setFieldValue(customer.inn, "PayerINN");

        // Collects the ids of the customer's branches where B2B SBP payment is permitted.
        final List<String> allowedBranches = new ArrayList<>();
        for (final Branch branch : customer.accounts) {
            final String branchId = branch.bankRecordId;
            if (PermissionChecker.getInstance().canUseSbpPaymentB2bFor(customerId,
                    branchId)) {
                allowedBranches.add(branchId);
            }
        }

        // Account choices are limited to this customer and the allowed branches.
        final Bundle selArgs = DocumentUtils2.buildDefaultAccountArgs();
        selArgs.putString("CustomerBankRecordId", customerId);
        selArgs.putStringArray("BRANCHES_IDS", allowedBranches.toArray(new String[0]));
        final List<Account> customerAccounts = DocumentUtils2.filterAccounts(bankData, selArgs);

        Account account = null;
        if (accountInternalId != null) {
            account = bankData.findAccountInCustomer(accountInternalId, customerId);
        }

        Branch branch;
        // A saved account is kept only while it is still among the allowed accounts. Otherwise the
        // first allowed branch is used, and that path needs allowedBranches to be non-empty.
        if(account != null && customerAccounts.contains(account)) {
            // Счёт плательщика принадлежит обслуживаемому юр. лицу
            branch = bankData.findBranch(account.accountOwner);
        } else {
            // Используем первое разрешенное подразделение
            branch = bankData.findBranch(allowedBranches.get(0));

            // Picks an account only when the fallback branch has exactly one allowed account. For
            // example, two accounts leave the payer account unset.
            final List<Account> branchAccounts = new ArrayList<>();
            for (final Account acc : customerAccounts) {
                if(acc.accountOwner.equals(branch.bankRecordId)) {
                    branchAccounts.add(acc);
                }
            }

            // Если только один счет в подразделении - берём его
            account = branchAccounts.size() == 1 ? branchAccounts.get(0) : null;
        }

        // Счёт плательщика может быть не определён
        if (account != null) {
            // When no account was chosen, PayerAccount keeps its previous value.
            document.setFieldValue(account.branchName, "PayerAccount");
        }

        // Branch fields are written only when the branch was found.
        if (branch != null) {
            document.setFieldValue(branch.bankRecordId, "BranchBankRecordID");
            document.setFieldValue(branch.nameShort, "BranchName");
            document.setFieldValue(branch.bic, "PayerBankBIC");
        }
    }

    public SbpB2BPayment createDocument(String docNumber, long docDate, BankData bankData, final String actionId, final SbpB2BPayment sourceDoc) {
        String accountInternalId = null;
        // With "EDIT" and a null sourceDoc, a blank document is made, yet the defaults below are
        // skipped because that check reads only actionId.
        if(!"EDIT".equals(actionId) || sourceDoc == null) {
            // Новый документ
            this.document = new SbpB2BPayment();
        } else {
            this.document = sourceDoc;
            // The saved payer account is handed to setupPayer so it survives if still allowed.
            accountInternalId = sourceDoc.getStringValue("PayerAccount");
        }

        final Customer customer = bankData.findCustomer(AccountUtils.getCurrentCustomerId());

        if(!"EDIT".equals(actionId)) {
            // New documents start at status 0, with ID and Branch_ID set to -1, currency RUB, and
            // an empty number when docNumber is null.
            document.setFieldValue(0, "Status");
            document.setFieldValue((docNumber == null) ? "" : docNumber, "DocumentNumber");
            document.setFieldValue(-1, "ID");
            document.setFieldValue(-1, "Branch_ID");
            document.setFieldValue("RUB", "CurrCode");
            document.setFieldValue(docDate, "DocumentDate");
        }

        setupPayer(bankData, customer, accountInternalId);
        return document;
    }

    public SbpB2BPayment getDocument() {
        return document;
    }

    public void setDocument(SbpB2BPayment document) {
        this.document = document;
    }
}
