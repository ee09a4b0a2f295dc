/*
 * Creates the QR petition document for a form, or reuses the given one when editing, and fills its
 * defaults. New documents get status, number, identifiers, RUB currency, the current customer,
 * date and QR type fields. Every document then gets the template version, a permitted account and,
 * when there is only one, the sale point. The two helpers write into the held document, and
 * getDocument returns null until createDocument or setDocument has run.
 */
package com.valritix.mbcphone.widget.forms;

import android.os.Bundle;

import app.model.BankData;
import app.document.actions.AccountUtils;
import app.document.actions.DocumentUtils2;

import com.valritix.mbcphone.application.MBSClient;
import com.valritix.mbcphone.structures.Account;
import com.valritix.mbcphone.structures.Branch;
import com.valritix.mbcphone.structures.CreateQRCodeB2BPetition;
import com.valritix.mbcphone.structures.Customer;
import com.valritix.mbcphone.structures.SalePoint;

import java.util.List;
import java.util.SortedMap;

public class CreateQRCodeB2BPetitionDocumentHolder {

    private CreateQRCodeB2BPetition document;

    private void setupAccountData(BankData bankData, String customerBankRecordId, String formMode) {
        Bundle accountParams = CreateQRCodePetitionFieldsListener.getAccountListParams(bankData, customerBankRecordId);
        List<Account> accountList = DocumentUtils2.filterAccounts(bankData, accountParams);

        // With zero or several permitted accounts, nothing is written for a new form.
        if (accountList.size() == 1) {
            // 1. Нашли единственный счет, заносим его
            Account account = accountList.get(0);
            document.setFieldValue(account.accountOwner, "BranchBankRecordID");
            document.setFieldValue(account.branchName, "Account");
            return;
        }

        // New documents keep the empty BranchBankRecordID set in createDocument.
        if (!"EDIT".equals(formMode)) {
            return;
        }

        // 2. Редактируется счет, на который нет разрешения => отменяем выбор счета
        String accountNumber = document.getStringValue("Account");
        // The branch BIC is needed to look up the linked account; an unknown branch gives an empty
        // BIC.
        Branch branch = bankData.findBranch(document.getStringValue("BranchBankRecordID"));
        String branchBic = branch != null ? branch.bic : "";
        Account account = bankData.findLinkedAccount(accountNumber, branchBic);
        if (account == null || !accountList.contains(account)) {
            document.setFieldValue("", "BranchBankRecordID");
            document.setFieldValue("", "Account");
        }
    }

    /**
     * Fills the merchant fields from the TSP dictionary only when it holds exactly one sale point.
     * A null result, an empty list or several points leave them unchanged.
     */
    private void setupSalePoint() {
        //noinspection ConstantConditions
        List<SalePoint> points = MBSClient.instance.pushController.queryDictionary("TSP", null);
        if (points == null || points.size() != 1) {
            return;
        }

        SalePoint sp = points.get(0);
        document.setFieldValue(sp.bankRecordId, "MerchantId");
        document.setFieldValue(sp.customName, "MerchantName");
        document.setFieldValue(sp.name, "MerchantRegName");
    }

    public CreateQRCodeB2BPetition createDocument(final String docNumber, final long date, final BankData bankData,
            final String formMode, final CreateQRCodeB2BPetition initDocument, String typeId) {
        // The given document is reused only on an edit form with a non-null initDocument. An edit
        // form without one gets a blank document that also skips the new-document defaults below.
        document = "EDIT".equals(formMode) && initDocument != null ? initDocument : new CreateQRCodeB2BPetition();

        // The current customer is dereferenced without a check, so it must exist in bankData.
        Customer customer = bankData.findCustomer(AccountUtils.getCurrentCustomerId());
        //===================================
        // Заполнение нов. док-та
        //===================================
        if (!"EDIT".equals(formMode)) {
            // Type "04" sets UnitTime "1" and QrcTtl "3"; every other type leaves both empty.
            boolean isTimed = "04".equals(typeId);
            document.setFieldValue(0, "Status");
            document.setFieldValue(docNumber != null ? docNumber : "", "DocumentNumber");
            document.setFieldValue(-1, "ID");
            document.setFieldValue(-1, "Branch_ID");
            document.setFieldValue("", "BranchBankRecordID");
            document.setFieldValue("RUB", "CurrCode");
            document.setFieldValue(customer.documentId, "Customer_ID");
            document.setFieldValue(customer.bankRecordId, "CustomerBankRecordID");
            document.setFieldValue(date, "DocumentDate");

            document.setFieldValue(typeId, "QrcType");
            document.setFieldValue(isTimed ? "1" : "", "UnitTime");
            document.setFieldValue(isTimed ? String.valueOf(3) : "", "QrcTtl");
            document.setFieldValue("0", "OrderImage");
        }

        //==========================================
        // Заполнение по-умолчанию происходит уже и
        // для существующих документов
        //==========================================
        document.setFieldValue("01", "TemplateVersion");
        // Установка доступного по разрешению счета
        setupAccountData(bankData, customer.bankRecordId, formMode);
        // Установка единственной точки ТСП
        setupSalePoint();

        return document;
    }

    public CreateQRCodeB2BPetition getDocument() {
        return document;
    }

    /**
     * Replaces the held document without filling any defaults.
     */
    public void setDocument(CreateQRCodeB2BPetition document) {
        this.document = document;
    }
}
