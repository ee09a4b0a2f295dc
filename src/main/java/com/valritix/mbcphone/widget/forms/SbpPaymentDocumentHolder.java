/*
 * Keeps one SbpPayment and prepares it for the payment form. createDocument either reuses the
 * document being edited or creates a new SbpPayment or SbpBackPayment. A new document gets default
 * values and, optionally, receiver data from a statement operation. In every case it then fills
 * the payer data from the current customer. The private fill methods write into the held document,
 * so they run only after createDocument has assigned it. setDocument replaces the document, and
 * updateReceiverFields clears the receiver identity.
 */
package com.valritix.mbcphone.widget.forms;

import androidx.annotation.NonNull;

import com.valritix.mbcphone.structures.Account;
import com.valritix.mbcphone.structures.Branch;
import com.valritix.mbcphone.structures.Customer;
import com.valritix.mbcphone.structures.SbpBackPayment;
import com.valritix.mbcphone.structures.SbpOperation;
import com.valritix.mbcphone.structures.SbpPayment;

import app.model.BankData;
import app.document.actions.AccountUtils;
import app.document.actions.DocumentUtils2;

import java.util.ArrayList;

/** Класс-обертка для документа платежа */
public class SbpPaymentDocumentHolder {
    private SbpPayment document;

    /** Заполнить поля шаблона документа данными из операции выписки */
    private void fillDocumentByStatementDoc(SbpOperation operation) {

        // RefOperationID links the new document back to the source operation; ReceiverPAM,
        // ReceiverAccount and IncomeCode are blanked rather than copied.
        document.setFieldValue(operation.sbpOperationId, "RefOperationID");
        document.setFieldValue(operation.ndsPercent, "ReceiverID");
        document.setFieldValue("", "ReceiverPAM");
        document.setFieldValue(operation.receiverInn, "ReceiverINN");
        document.setFieldValue(operation.receiverName, "ReceiverName");
        document.setFieldValue(operation.receiverMiddleName, "ReceiverMiddleName");
        document.setFieldValue(operation.receiverSurname, "ReceiverSurname");
        document.setFieldValue(operation.receiverSbpBankName, "ReceiverSbpBankName");
        document.setFieldValue(operation.receiverSbpBankBic, "ReceiverSbpBankBIC");
        document.setFieldValue(operation.receiverSbpBankMemberId, "ReceiverSbpBankMemberID");
        document.setFieldValue("", "ReceiverAccount");
        document.setFieldValue(operation.merchantId, "MerchantId");
        document.setFieldValue(operation.merchantRegName, "MerchantRegName");
        document.setFieldValue(operation.merchantName, "MerchantName");
        document.setFieldValue(operation.ground, "Ground");
        document.setFieldValue("", "IncomeCode");

    }

    /**
     * Заполнить данные плательщика:
     * - используется выбранный ранее счет, если он есть среди доступных;
     * - иначе используется единственный доступный счет, если он один
     */
    private void setupPayer(BankData bankData, Customer cus, String selectedAccount, String systemFastPay) {
        String customerBankRecordId = cus.bankRecordId;
        // The candidate accounts are filtered with parameters built from the template type and the
        // customer record id.
        ArrayList<Account> accs = DocumentUtils2.filterAccounts(bankData, SbpPaymentFieldsListener.getAccountListParams(bankData, systemFastPay, customerBankRecordId));
        Account defaultAcc = null;
        if (selectedAccount != null) {
            defaultAcc = bankData.findAccountInCustomer(selectedAccount, customerBankRecordId);
        }
        // For example, a preselected account that is missing from the filtered list is dropped:
        // with exactly one candidate that one is used, and with two or more no account is chosen.
        if ((defaultAcc == null) || !accs.contains(defaultAcc)) {
            defaultAcc = accs.size() == 1 ? accs.get(0) : null;
        }
        document.setFieldValue(customerBankRecordId, "CustomerBankRecordID");
        document.setFieldValue(cus.shortName, "PayerName");
        document.setFieldValue(cus.inn, "PayerINN");
        // Without a chosen account, PayerAccount, BranchBankRecordID and PayerBankBIC are not
        // written here, while the customer fields above always are.
        if (defaultAcc != null) {
            Branch branch = bankData.findBranch(defaultAcc.accountOwner);
            document.setFieldValue(defaultAcc.branchName, "PayerAccount");
            document.setFieldValue(branch.bankRecordId, "BranchBankRecordID");
            document.setFieldValue(branch.bic, "PayerBankBIC");
        }

    }

    /**
     * Создать документ
     *
     * @param docNumber     номер документа
     * @param docDate       дата документа
     * @param formState     статус формы (EDIT для редактирования)
     * @param selectedDoc   документ для редактирования
     * @param templateType  тип шаблона, для SystemFastPayBack создается возврат платежа
     * @param fromStatement операция с выписки для формирования шаблона
     */
    public SbpPayment createDocument(String docNumber, long docDate, @NonNull BankData bankData,
                                     String formState, SbpPayment selectedDoc, String templateType, SbpOperation fromStatement) {

        String selectedAccount = null;
        // Reuse needs both EDIT and a non-null selectedDoc; EDIT with a null selectedDoc creates a
        // new document, but the check below still skips the defaults.
        if ("EDIT".equals(formState) && selectedDoc != null) {
            document = selectedDoc;
            selectedAccount = selectedDoc.getStringValue("PayerAccount");

        } else  {
            // Only the SystemFastPayBack template produces an SbpBackPayment; any other value,
            // including null, gives an SbpPayment.
            if ("SystemFastPayBack".equals(templateType))
                document = new SbpBackPayment();
            else
            document = new SbpPayment();
        }

        String customerBankRecordId = AccountUtils.getCurrentCustomerId();
        Customer cus = bankData.findCustomer(customerBankRecordId);

        if (!"EDIT".equals(formState)) { //инициализация полей значениями по умолчанию
            // A new document starts with status 0, ID and Branch_ID of -1 and currency RUB, and a
            // null number becomes an empty string.
            document.setFieldValue(0, "Status");
            document.setFieldValue(docNumber == null ? "" : docNumber, "DocumentNumber");
            document.setFieldValue(-1, "ID");
            document.setFieldValue(-1, "Branch_ID");
            document.setFieldValue("RUB", "CurrCode");
            document.setFieldValue(docDate, "DocumentDate");
            if (fromStatement != null) {
                fillDocumentByStatementDoc(fromStatement);
                // The statement's payer account becomes the preferred account that setupPayer
                // tries first.
                selectedAccount = fromStatement.payerAccount;
            }
        }

        // The template type is passed as the systemFastPay filter parameter for the account list.
        setupPayer(bankData,cus, selectedAccount, templateType);

        return document;
    }

    public SbpPayment getDocument() {
        return document;
    }

    public void setDocument(SbpPayment document) {
        this.document = document;
    }

    /**
     * Clears only the receiver's names, INN and PAM, and only when mustReset is true and a
     * document is held; receiver bank and merchant fields are left as they are.
     */
    public void updateReceiverFields(boolean mustReset) {

        if (document != null && mustReset) {

            document.setFieldValue("", "ReceiverName");
            document.setFieldValue("", "ReceiverMiddleName");
            document.setFieldValue("", "ReceiverSurname");
            document.setFieldValue("", "ReceiverINN");
            document.setFieldValue("", "ReceiverPAM");
        }

    }

}
