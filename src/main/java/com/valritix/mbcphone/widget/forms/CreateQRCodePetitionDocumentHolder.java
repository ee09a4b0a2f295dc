/*
 * Creates or re-initializes a QR code petition document for the form and keeps it for later use.
 * For EDIT, createDocument reuses the source document; otherwise it creates a new one filled with
 * defaults. In both cases it then stamps the template version, resolves the account from the
 * customer's eligible accounts and copies merchant data from the column spec. The document field
 * is shared state: getDocument returns null until createDocument or setDocument has run.
 */
package com.valritix.mbcphone.widget.forms;

import com.valritix.mbcphone.structures.Account;
import com.valritix.mbcphone.structures.Branch;
import com.valritix.mbcphone.structures.CreateQRCodePetition;
import com.valritix.mbcphone.structures.Customer;

import java.util.ArrayList;

import app.document.actions.DocumentUtils2;
import app.document.actions.AccountUtils;
import app.model.BankData;
import app.model.ColumnSpec;

public class CreateQRCodePetitionDocumentHolder {

    private CreateQRCodePetition document;

    /**
     * With exactly one eligible account it is filled in automatically. Otherwise, in EDIT only,
     * the stored account is kept if it is still eligible, and both account fields are cleared if
     * it is not. A new document with zero or several accounts keeps the empty values set by
     * createDocument.
     */
    private void setupAccountData(BankData bankData, String customerId, String action) {
        ArrayList<Account> accounts = DocumentUtils2.filterAccounts(bankData,
                CreateQRCodePetitionFieldsListener.getAccountListParams(bankData, customerId));
        if (accounts.size() == 1) {
            Account account = accounts.get(0);
            // Account's names are crossed: accountOwner holds the branch id and branchName the
            // account number.
            document.setFieldValue(account.accountOwner, "BranchBankRecordID");
            document.setFieldValue(account.branchName, "Account");
        } else {
            if ("EDIT".equals(action)) {

                String number = document.getStringValue("Account");
                Branch branch = bankData.findBranch(document.getStringValue("BranchBankRecordID"));
                String bic = branch != null ? branch.bic : "";
                // The lookup uses the branch BIC; a branch not found gives an empty BIC.
                Account account = bankData.findLinkedAccount(number, bic);
                if (account == null || !accounts.contains(account)) {
                    document.setFieldValue("", "BranchBankRecordID");
                    document.setFieldValue("", "Account");
                }
            }
        }
    }

    /**
     * Copies the spec's name, type and constraint into the three merchant fields, overwriting them
     * on edits as well.
     */
    private void setupTsp(ColumnSpec spec) {
        document.setFieldValue(spec.name, "MerchantId");
        document.setFieldValue(spec.type, "MerchantName");
        document.setFieldValue(spec.constraint, "MerchantRegName");
    }

    public CreateQRCodePetition createDocument(String number, long docDate, ColumnSpec spec, BankData bankData, String action
            , CreateQRCodePetition sourceDocument, String qrType) {
        if ("EDIT".equals(action) && sourceDocument != null) {
            document = sourceDocument;
        } else {
            document = new CreateQRCodePetition();
        }

        // The current customer must resolve in bankData, because it is dereferenced below in both
        // the create and edit paths.
        Customer customer = bankData.findCustomer(AccountUtils.getCurrentCustomerId());

        if (!"EDIT".equals(action)) {
            // QrcType "02" marks a dynamic code, which gets UnitTime "1" and QrcTtl "3"; any other
            // type leaves both empty.
            boolean dynamic = "02".equals(qrType);

            document.setFieldValue(0, "Status");
            document.setFieldValue(number != null ? number : "", "DocumentNumber");
            document.setFieldValue(-1, "ID");
            document.setFieldValue(-1, "Branch_ID");
            document.setFieldValue("", "BranchBankRecordID");
            document.setFieldValue("RUB", "CurrCode");
            document.setFieldValue(customer.documentId, "Customer_ID");
            document.setFieldValue(customer.bankRecordId, "CustomerBankRecordID");
            document.setFieldValue(docDate, "DocumentDate");

            document.setFieldValue(qrType, "QrcType");
            document.setFieldValue(dynamic ? "1" : "", "UnitTime");
            document.setFieldValue(dynamic ? String.valueOf(3) : "", "QrcTtl");
            document.setFieldValue("1", "OrderImage");
            document.setFieldValue(300, "ImageHeight");
            document.setFieldValue(300, "ImageWidth");
            document.setFieldValue("1", "MediaType");
        }
        // Set on every call, including edits of an existing document.
        document.setFieldValue("01", "TemplateVersion");

        setupAccountData(bankData, customer.bankRecordId, action);
        setupTsp(spec);

        return document;
    }

    public CreateQRCodePetition getDocument() {

        return document;
    }

    public void setDocument(CreateQRCodePetition document) {
        this.document = document;
    }
}
